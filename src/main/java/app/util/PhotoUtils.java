package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera photos are written to a file made before the camera starts; its path is kept in the
 * session (SessionManager temp image path) and read back when the camera returns.
 */
public class PhotoUtils {

    /** What a photo is for; getImgFor is the file-name prefix. */
    public enum ImageCategory {
        COMMENT_IMG("COMMENT_IMG_"),
        ORGANIZATION_IMG("ORGANIZATION_IMG_");

        private final String imgFor;

        ImageCategory(String imgFor) {
            this.imgFor = imgFor;
        }

        public String getImgFor() {
            return imgFor;
        }
    }

    /** The path stored by createImageFile, or "" when none was prepared. */
    public static String getCapturedImagePath(Context context) {
        return new SessionManager(context).getTempImagePath();
    }

    /**
     * Makes an empty .jpg under the storage root's "vallafen" folder for the camera to write into,
     * and stores its path for getCapturedImagePath.
     */
    public static File createImageFile(Context context, ImageCategory imageCategory) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = new File(MiscUtil.getStorageRoot() + "/" + "vallafen" + "/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageCategory.getImgFor() + timeStamp + "_", ".jpg", storageDir);
        new SessionManager(context).setTempImagePath(image.getAbsolutePath());
        return image;
    }
}
