/*
 * Stores server-sent feature flags in the table named by ColumnNames.maValues, one row per numeric
 * type code, and reads them back. applyFlags walks a JSON array and sends each recognised key to
 * saveFlag or saveFlagText. Those two update the row for that type, or insert it when none exists.
 * The two boolean getters and getCommentDialogText each select the row for one type. All paths
 * share the db field, which is reopened lazily when null or closed, so no setup call is needed
 * before use.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.ColumnNames;

import com.vallafen.util.Vallafen;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class FlagStore {

    private static final String LOG_TAG = "q";
    MiscUtil prefs;
    /**
     * Shared by every query method; null until the first open, and replaced whenever it is found
     * closed.
     */
    SQLiteDatabase db;
    SessionManager session;
    Context context;

    public FlagStore(Context context) {
        this.context = context;
        prefs = new MiscUtil(this.context);
        session = new SessionManager(this.context);
    }
    /**
     * Reuses the cached connection while it is open; otherwise fetches a new one from
     * Vallafen.getDatabase with the given context.
     */
    private  void openDatabaseConnection(Context ctx) {

        if (db == null || !db.isOpen()) {
            db = Vallafen.getDatabase(ctx);
        }
    }

    /**
     * Each element may carry any of three keys, and one element can hold several; an element with
     * none is skipped. A repeated key in a later element overwrites the earlier one, since each
     * save targets the same type row. A missing "value" or "text" field throws JSONException and
     * stops the loop, leaving rows from earlier elements already written.
     */
    public void applyFlags(JSONArray array) throws JSONException {

        // Opened first so db is non-null when it is passed to the save methods below.
        openDatabaseConnection(context);
        Log.d(LOG_TAG, "flag array length "+array.length());


        for (int i = 0; i < array.length(); i++) {
            JSONObject flag = array.getJSONObject(i);

            if(flag.has("show_work_type_comment_dialog")) {
                JSONObject data = flag.getJSONObject("show_work_type_comment_dialog");

                Log.d(LOG_TAG, "data " + data);
                // The string goes through prefs.orZeroIfNull before parsing; anything still not
                // numeric throws NumberFormatException.
                int  visibility = Integer.parseInt(prefs.orZeroIfNull((data.getString("value"))));
                Log.d(LOG_TAG, "value " + visibility);

                String  comment_text = data.getString("text");
                Log.d(LOG_TAG, "data we get " + comment_text);

                // Type 59 keeps the dialog text only when the flag is on; for any other number,
                // such as 0 or 2, it is cleared to an empty string, which getCommentDialogText
                // then returns.
                if (visibility == 1) {
                    saveFlagText(59, comment_text, db);
                }else {
                    saveFlagText(59,"", db);
                }
            }

            if(flag.has("bulk_orders_report")) {
                JSONObject data = flag.getJSONObject("bulk_orders_report");

                Log.d(LOG_TAG, "data " + data);
                int  visibility = Integer.parseInt(prefs.orZeroIfNull((data.getString("value"))));
                Log.d(LOG_TAG, "value " + 1);

                // Type 60 stores 1 only for value 1; every other number stores 0, so "2" stores 0.
                if (visibility == 1) {
                    saveFlag(60,1 ,db);
                }else {
                    saveFlag(60,0,db);
                    Log.d(LOG_TAG, "not have bulk_orders_report type comment flag");
                }
            }

            if(flag.has("attendance_regulization")) {
                JSONObject data = flag.getJSONObject("attendance_regulization");

                Log.d(LOG_TAG, "data " + data);
                int  visibility = Integer.parseInt(prefs.orZeroIfNull((data.getString("value"))));
                Log.d(LOG_TAG, "value " + 1);

                // Type 61 follows the same 1-or-0 rule as type 60 and is read back by
                // isAttendanceRegulized.
                if (visibility == 1) {
                    saveFlag(61,1 ,db);
                }else {
                    saveFlag(61,0,db);
                    Log.d(LOG_TAG, "not have bulk_orders_report type comment flag");
                }
            }

        }
    }

    /**
     * Returns true only when a type-61 row exists and its value column reads 1; no row, or any
     * other value, gives false. Only the first matching row is consulted.
     */
    public boolean isAttendanceRegulized() {

        ColumnNames fields = new ColumnNames();
        boolean status = false;
        openDatabaseConnection(context);

        String selectQuery = "SELECT " + fields.value + " FROM "
                + fields.maValues + " WHERE " + fields.type + " = 61";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null ) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                int val = cursor.getInt(cursor.getColumnIndex(fields.value));

                if(val == 1) {
                    status = true;
                } else {
                    status = false;
                }
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Same lookup as isAttendanceRegulized, but for the type-60 row written from the
     * bulk_orders_report flag.
     */
    public boolean isBulkOrdersReported() {

        ColumnNames fields = new ColumnNames();
        boolean status = false;
        openDatabaseConnection(context);

        String selectQuery = "SELECT " + fields.value + " FROM "
                + fields.maValues + " WHERE " + fields.type + " = 60";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null ) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                int val = cursor.getInt(cursor.getColumnIndex(fields.value));

                if(val == 1) {
                    status = true;
                } else {
                    status = false;
                }
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Upserts one integer flag. A select on the type decides between updating the value of every
     * row with that type and inserting a new row with recordId 0 and the current time. The update
     * leaves dateAdded unchanged. Queries run on the database argument rather than the db field,
     * so callers must pass an open connection.
     */
    public void saveFlag(int type, int value, SQLiteDatabase database) {

        ColumnNames fields = new ColumnNames();
        openDatabaseConnection(context);

        String selectQuery = "SELECT " + fields.type + " FROM "
                + fields.maValues + " WHERE " + fields.type + " = " + type;
        Cursor cursor = database.rawQuery(selectQuery, null);
        String currentTime = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues cValue = new ContentValues();
        if (cursor.getCount() > 0) {
            cValue.put(fields.value, value);
            int  updateId = database.update(fields.maValues, cValue, fields.type + " = ?",
                    new String[] { String.valueOf(type) });
            Log.d(LOG_TAG, "value updated " + updateId);
        } else {
            cValue.put(fields.type, type);
            cValue.put(fields.recordId, 0);
            cValue.put(fields.value, value);
            cValue.put(fields.dateAdded, currentTime);
            // CONFLICT_REPLACE makes a constraint clash on insert replace the clashing row instead
            // of failing.
            database.insertWithOnConflict(fields.maValues, null, cValue,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        cursor.close();
    }

    /**
     * Same upsert as saveFlag, but stores a string, which is how type-59 rows hold text in the
     * value column.
     */
    public void saveFlagText(int type, String value, SQLiteDatabase database) {

        ColumnNames fields = new ColumnNames();
        openDatabaseConnection(context);

        String selectQuery = "SELECT " + fields.type + " FROM "
                + fields.maValues + " WHERE " + fields.type + " = " + type;
        Cursor cursor = database.rawQuery(selectQuery, null);
        String currentTime = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues cValue = new ContentValues();
        if (cursor.getCount() > 0) {
            cValue.put(fields.value, value);
            int  updateId = database.update(fields.maValues, cValue, fields.type + " = ?",
                    new String[] { String.valueOf(type) });
            Log.d(LOG_TAG, "value updated " + updateId);
        } else {
            cValue.put(fields.type, type);
            cValue.put(fields.recordId, 0);
            cValue.put(fields.value, value);
            cValue.put(fields.dateAdded, currentTime);
            database.insertWithOnConflict(fields.maValues, null, cValue,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        cursor.close();
    }

    /**
     * Returns the value column of the first type-59 row, or an empty string when no such row
     * exists.
     */
    public String getCommentDialogText() {

        ColumnNames devColumns = new ColumnNames();
        String value = "";
        String selectQuery = "SELECT " + devColumns.value +
                " FROM " + devColumns.maValues +
                " where " + devColumns.type + " = 59";

        Log.e("SELECT QUERY for device", "--> " + selectQuery);
        if (db == null || !db.isOpen()) {
            db = Vallafen.getDatabase(context);
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.e("size FOR DEV iNFO data", "--> " + cursor.getCount());
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            value = cursor.getString(cursor.getColumnIndex(devColumns.value));

        }

        return value;
    }
}
