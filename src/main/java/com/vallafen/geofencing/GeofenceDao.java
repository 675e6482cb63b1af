/*
 * Reads and writes geofence data in the app's SQLite database: one table holds each fence's
 * centre, radius, status, timestamps and create/remove failure codes, and a log table holds
 * triggered events. Every public method first calls ensureOpen, which reuses the shared database
 * field while it is open and otherwise gets a handle from Vallafen.getDatabase. Read methods turn
 * cursor rows into GeofenceRecord objects through cursorToGeofence. All methods except
 * insertGeofence catch any exception, print it and return what they had built so far, so callers
 * get an empty list or null instead of an error.
 */
package com.vallafen.geofencing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.geofence.DebugLog;
import app.geofence.GeofenceEvent;
import app.geofence.GeofenceRecord;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.util.Vallafen;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDao {

    String logTag =  "GeofenceInterator";
    Context context;
    ColumnNames columns;
    SessionManager session;
    String userEmail;
    /**
     * Connection shared by every method. Only ensureOpen assigns it, and the constructor does not
     * open it.
     */
    SQLiteDatabase database;
    MiscUtil settings;

    public GeofenceDao(Context context) {
        this.context = context;
        columns = new ColumnNames();
        session = new SessionManager(context);
        // Filled once from SessionManager.getCustomerId(). No method here reads it.
        userEmail = session.getCustomerId();
        settings = new MiscUtil(context);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved onto a row
     * first. Columns are looked up by name, so the query must return all nine columns, as SELECT *
     * does. The result is null only when the cursor is null.
     */
    private GeofenceRecord cursorToGeofence(Cursor cursor) {
        GeofenceRecord requestedGeofence = null;
        if (cursor != null) {
            requestedGeofence = new GeofenceRecord(
                    cursor.getString(cursor.getColumnIndex(columns.geofenceId)),
                    cursor.getDouble(cursor.getColumnIndex(columns.latitude)),
                    cursor.getDouble(cursor.getColumnIndex(columns.longitude)),
                    cursor.getString(cursor.getColumnIndex(columns.dateCreated)),
                    cursor.getString(cursor.getColumnIndex(columns.dateModified)),
                    cursor.getFloat(cursor.getColumnIndex(columns.radius)),
                    cursor.getInt(cursor.getColumnIndex(columns.status)),
                    cursor.getString(cursor.getColumnIndex(columns.createFailureCode)),
                    cursor.getString(cursor.getColumnIndex(columns.removeFailureCode))
            );

        }
        return requestedGeofence;
    }

    /**
     * Keeps the current handle when it is non-null and still open. Otherwise it asks for a new
     * one, so a handle closed elsewhere is replaced on the next call.
     */
    private void ensureOpen(){
        database = database != null && database.isOpen()?database: Vallafen.getDatabase(context);
    }

    /**
     * Returns enabled geofences, newest date_created first. A null or empty activeFrom returns
     * every enabled row. Otherwise only rows whose date_created is at least activeFrom are
     * returned, with the value passed as a bound argument.
     */
    public ArrayList<GeofenceRecord> getActiveGeofences(String activeFrom) {
        ArrayList<GeofenceRecord> activeGeofences = new ArrayList<>();
        String query = "";
        Cursor cursor = null;
        try {
            // The status filter is written into the SQL as the quoted type of the ENABLE state, so
            // only that one state matches.
            query = "SELECT * FROM " + columns.maGeofence + " where " + columns.status+" = '"+ GeofenceConstants.GeofenceState.ENABLE.getType()+"'";
            String[] queryArgs = null;
            if(activeFrom != null && !activeFrom.isEmpty()){
                query = query+" AND ("+columns.dateCreated + " >= ?)";
                queryArgs = new String[]{activeFrom};
            }
            query = query + " ORDER BY " + columns.dateCreated + " DESC";
            DebugLog.logErrorWithTag(logTag, "Active Query is " + query);
            ensureOpen();
            cursor = database.rawQuery(query, queryArgs);

            // The do-while is reached only when at least one row exists, so moveToFirst always
            // lands on a row before the first cursorToGeofence call.
            if (cursor != null && cursor.getCount() > 0) {
                DebugLog.logErrorWithTag(logTag, "geofence count is " + cursor.getCount());
                cursor.moveToFirst();
                do {
                    activeGeofences.add(cursorToGeofence(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                DebugLog.logErrorWithTag(logTag, "Active geofence cursor is null=  " + (cursor == null) + " OR " + (cursor!= null && cursor.getCount() > 0));
            }
            DebugLog.logErrorWithTag(logTag, "Active GeofenceCount in local db is  " + activeGeofences.size());

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Also closes the cursor on the empty-result and exception paths.
            if (cursor != null) cursor.close();
        }
        return activeGeofences;
    }

    /**
     * Returns the first row whose id matches, or null when nothing matches or the query throws.
     */
    public GeofenceRecord getGeofenceById(String geofenceId) {
        GeofenceRecord requestedGeofence = null;
        String query = "";
        try {
            query = "SELECT * FROM " + columns.maGeofence + " where " + columns.geofenceId + " = ? LIMIT 1";
            DebugLog.logErrorWithTag(logTag,"geofenceby id : "+query);
            ensureOpen();
            // String.valueOf turns a null id into the text "null", so a null argument searches for
            // that literal id instead of failing.
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(geofenceId)});
            if (cursor != null && cursor.getCount() > 0) {
                DebugLog.logErrorWithTag(logTag, "geofence count is " + cursor.getCount());
                cursor.moveToFirst();
                requestedGeofence = cursorToGeofence(cursor);
                cursor.close();
            } else {
                DebugLog.logError("geofence count is 0 and cursor is null " + (cursor == null));
                if (cursor != null) cursor.close();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        DebugLog.logErrorWithTag(logTag,"Returning with result geofence "+(requestedGeofence!= null));
        return requestedGeofence;
    }

    /**
     * Returns only the id column of rows with the given status. The int is written into the SQL as
     * a quoted literal, so status 2 becomes "= '2'". Without a match or on an error, the list is
     * empty.
     */
    public List<String> getGeofenceIdsByStatus(int status) {
        List<String> geofences = new ArrayList<>();
        String query = "";
        try {
            query = "SELECT " + columns.geofenceId + " FROM " + columns.maGeofence + " where " + columns.status +" = '"+status+"'";
            Log.e("QUERY ","-->"+query);
            ensureOpen();
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.e("QUERY COUNT IS ","-->"+cursor.getCount());
                cursor.moveToFirst();
                // Steps through exactly getCount rows with moveToNext, starting from the first
                // row.
                for (int i = 0;i < cursor.getCount(); i++){
                    geofences.add(cursor.getString(cursor.getColumnIndex(columns.geofenceId)));
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("Query results","-->"+geofences);
        return geofences;
    }

    /**
     * INSERT OR REPLACE replaces any row that clashes on a unique key, so saving an existing
     * geofence overwrites it instead of failing. Every value is bound as a string through
     * String.valueOf, so a null failure code or date is stored as the text "null".
     */
    public void saveGeofence(GeofenceRecord geofence)   {
        String query = "";
        try {
            query = "INSERT OR REPLACE INTO `ma_geofence`(`geofence_id`,`latitude`,`longitude`,`radius`,`create_failure_code`,`remove_failure_code`,`status`,`date_created`,`date_modified`) " +
                    "VALUES(?,?,?,?,?,?,?,?,?);";
            DebugLog.logErrorWithTag(logTag,"Insert q "+query);
            ensureOpen();
            database.execSQL(query, new Object[]{
                    String.valueOf(geofence.getGeofenceId()), String.valueOf(geofence.getLatitude()),
                    String.valueOf(geofence.getLongitude()), String.valueOf(geofence.getRadius()),
                    String.valueOf(geofence.getCrateFailureCode()), String.valueOf(geofence.getRemoveFailureCode()),
                    String.valueOf(geofence.getStatus()), String.valueOf(geofence.getDateCreated()),
                    String.valueOf(geofence.getDateModified())});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one triggered event to the log table. There is no try/catch here, so an exception from
     * ensureOpen reaches the caller. SQLiteDatabase.insert itself reports a failed insert by
     * returning -1 instead of throwing.
     */
    public void insertGeofence(GeofenceEvent event) {
        ContentValues values = new ContentValues();
        values.put(columns.geofenceId,    event.getGeofenceId());
        values.put(columns.latitude,    event.getLatitude());
        values.put(columns.longitude, event.getLongitude());
        values.put(columns.triggeredTime, event.getTriggeredTime());
        values.put(columns.type, event.getType());
        ensureOpen();
        database.insert(columns.maGeofenceLog, null, values);
    }

    /**
     * Sets date_modified and status for one geofence, plus just one failure code: a true
     * isTypeCreate writes createFailureCode, and false writes removeFailureCode. The other code
     * column keeps its stored value. For example, status 1 with isTypeCreate true builds "SET
     * <dateModified> = ?, <status>= '1',<createFailureCode> = ? WHERE <geofenceId> = ?".
     */
    public void updateGeofence(boolean isTypeCreate, String geofenceId, String dateModified, int status, String createFailureCode, String removeFailureCode) {
        String query = "";
        try {
            query = "UPDATE " + columns.maGeofence + " SET " + columns.dateModified + " = ?, "
                    + columns.status + "= '" + status + "'";
            AppConstants.pendingMessage = "added som code to changed db data";
            if (isTypeCreate) {
                query = query + "," + columns.createFailureCode + " = ?";
            } else {
                query = query + "," + columns.removeFailureCode + " = ?";
            }
            query = query + " WHERE " + columns.geofenceId + " = ?";
            DebugLog.logErrorWithTag(logTag, "UPDATE GEOFENCE QUERY " + query);
            ensureOpen();
            // The three arguments must stay in placeholder order: modified date, the chosen
            // failure code, then the id.
            database.execSQL(query, new Object[]{String.valueOf(dateModified),
                    String.valueOf(isTypeCreate ? createFailureCode : removeFailureCode), String.valueOf(geofenceId)});
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
