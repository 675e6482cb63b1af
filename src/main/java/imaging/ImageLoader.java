package imaging;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * The app's image loading entry, a front over Glide: with(context).load(image).withDefaults()
 * .into(view).
 */
public class ImageLoader {

    private final Context context;
    private RequestBuilder<Drawable> request;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(int drawableId) {
        request = Glide.with(context).load(drawableId);
        return this;
    }

    /** Centre-cropped, as the app's empty-state images are shown. */
    public ImageLoader withDefaults() {
        request = request.centerCrop();
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }
}
