/*
 * Supplies a prebuilt SQLite database that ships as an app asset. prepareDatabase first tries to
 * open the file at the fixed path; if that fails, it lets SQLiteOpenHelper create an empty file
 * and then overwrites it byte for byte with the asset. openDatabase then opens the copy into the
 * database field, and close releases that connection together with the helper's own. onCreate and
 * onUpgrade are empty, so the schema comes only from the copied file, and at version 1 no
 * migration ever runs.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CountryStateCityDbHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.

    private static String DB_PATH = "/data/data/" + "com.vallafen" + "/databases/";

    private static String DB_NAME = "countryStateCityDatabase";

    private SQLiteDatabase database;

    private final Context context;

    public CountryStateCityDbHelper(Context context) {

        // The null factory gives default cursors; while the version stays at 1, onUpgrade is never
        // called.
        super(context, DB_NAME, null, 1);// 1? its Datab ase Version
        this.context = context;
    }

    public void logMessage(String msg) {
        Log.e("COUNTRY_STATE_CITYDB", "-->" + msg);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Must run before openDatabase, which cannot create a missing file.
     */
    public void prepareDatabase() {
        boolean dbExist = checkDatabaseExists();
        if (!dbExist) {
            // create blank database
            logMessage("DATABASE NOT EXISTS");
            // getReadableDatabase creates the databases directory and an empty file so
            // FileOutputStream has somewhere to write; closing it right away keeps the helper from
            // holding the file while it is overwritten.
            this.getReadableDatabase().close();
            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();

                logMessage("EXCEPTION IN COPYING DATABASE");
            }
        } else {
            logMessage("DATABASE EXISTS");
        }
    }

    /**
     * Opening read-only fails if the file is absent, so any successful open counts as
     * existing; only an SQLiteException leaves db null and returns false.
     */
    private boolean checkDatabaseExists() {
        boolean exists = false;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // Lists the tables purely for logging; the result depends only on whether the open
            // succeeded.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master  WHERE type='table'", null);
            Log.e("No of table ", "" + c.getCount());
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {

                    Log.e("Table name", "" + c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
            if (db.isOpen())
                Log.e("Db is open", "-------------------");
            else
                Log.e("Db is not open", "-------------------");

        } catch (SQLiteException e) {
            Log.e("Exceptn in Country db ", "" + e.getMessage());
        }
        // db is non-null only when openDatabase returned, which is the sole case counted as
        // existing.
        if (db != null) {
            db.close();
            exists = true;
        }
        return exists;
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream mInputStream = null;
        mInputStream = context.getAssets().open(
                "country_state_city.sqlite");
        String outFileName = DB_PATH + DB_NAME;

        OutputStream mOutputStream = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte asset takes
        // three reads of 1024, 1024 and 452 bytes.
        while ((length = mInputStream.read(buffer)) > 0) {
            mOutputStream.write(buffer, 0, length);
        }
        mOutputStream.flush();
        mOutputStream.close();
        mInputStream.close();
    }

    public void openDatabase() {

        // Without OPEN_READONLY the file opens read-write, and without CREATE_IF_NECESSARY it
        // throws if the file is absent.
        database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public synchronized void close() {

        // Closes the directly opened connection before letting the helper close its own.
        if (database != null) {
            database.close();
        }
        super.close();

    }

}
