package v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.ColumnNames;

/**
 * Remembers which remote image URL was saved to which local file (table ma_image_cache), so an
 * image already downloaded is not fetched again. The type is the source of the image: 1 product,
 * 2 enquiry, 3 lead, 4 organization, 5 payment and comment history, 6 expense, 7 form, 8 form
 * history, 9 employee.
 */
public class ImageCache {

    Context context;
    SQLiteDatabase database;
    private final ColumnNames columns = new ColumnNames();

    public ImageCache(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Returns the local path saved for the URL, or null when the URL has not been saved.
     */
    public String getLocalPath(String url) {
        String localPath = null;
        Cursor cursor = database.query(columns.maImageCache, new String[]{columns.localPath},
                columns.imagePath + " = ?", new String[]{url}, null, null, null);
        if (cursor.moveToFirst()) {
            localPath = cursor.getString(0);
        }
        cursor.close();
        return localPath;
    }

    /**
     * Saves the local path of a downloaded URL; the URL is the key, so saving it again replaces
     * the earlier row.
     */
    public void saveImage(String url, int type, String localPath, String date) {
        ContentValues values = new ContentValues();
        values.put(columns.imagePath, url);
        values.put(columns.type, type);
        values.put(columns.localPath, localPath);
        values.put(columns.dateAdded, date);
        database.insertWithOnConflict(columns.maImageCache, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
