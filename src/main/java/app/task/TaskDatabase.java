/*
 * Stores and reads tasks, their priority and status lookup lists and the locations linked to tasks
 * in the app's SQLite database, mapping each task row to and from a Shipment whose general-purpose
 * fields carry the task columns. Rows arrive either from the app (addTask, editTask, deleteTask)
 * or from server sync JSON (saveTasks, saveTaskPriorities, saveTaskStatuses), and both paths
 * insert with replace-on-conflict, so a row with an existing key is overwritten. Each method that
 * touches the database fetches a handle through openDatabase right before its statement, and the
 * lookup readers close that handle when they finish. The task-list and calendar queries limit
 * tasks to those created by or assigned to the customer id from SessionManager, and the date
 * helpers expand a task's start and end into one entry per day.
 */
package app.task;

import app.model.AttendanceSnapshot;
import app.model.ContactCard;
import app.model.Option;
import app.model.Shipment;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import app.util.SessionManager;
import app.util.MiscUtil;

import app.db.AppConstants;
import app.db.ColumnNames;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.exception.DataException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.location3.LocationManager2;

/**
 * Holds one Context and builds its column-name, utility and location helpers per instance; the
 * database field is refreshed from Vallafen.getDatabase before each statement, so code that runs
 * after a lookup reader's database.close() gets its handle again through openDatabase.
 */
public class TaskDatabase {

    /** Open task lists watch this; saveTasks tells them when a sync has stored tasks under new ids. */
    public static final Uri TASKS_URI = Uri.parse("content://" + AppConstants.providerAuthority + "/tasks");

    /**
     * Current handle; it is never set in the constructor and is reassigned by openDatabase on each
     * database call, so it is null until the first such call.
     */
    SQLiteDatabase database;
    MiscUtil miscUtil;
    ColumnNames schema;
    String tag = "TaskInteractorImpl";
    Context context;
    /**
     * Result list of getTaskDates; replaced with a fresh list on every call, and that same object
     * is what the caller receives.
     */
    ArrayList<TaskIdHolder> dates = null;
    /**
     * Writes the location rows that addTask and editTask attach to a task.
     */
    LocationManager2 locationDao;

    /**
     * Only wires helpers; no database access happens during construction.
     */
    public TaskDatabase(Context context) {
        this.context = context;
        schema = new ColumnNames();
        miscUtil = new MiscUtil(context);
        locationDao = new LocationManager2(context);
    }

    /**
     * Has an empty body, so every diagnostic message passed to it is discarded; use Log directly
     * to see output.
     */
    private void log(String message) {
    }

    /**
     * Expands two dates, given as text, into a list holding the start instant and then one entry
     * per one-day step. Example: start Mon 09:00 and end Wed 17:00 yield Mon 09:00, Tue 09:00 and
     * Wed 09:00; the loop stops because Thu 09:00 is after the end, and Wed 17:00 is appended,
     * giving four entries.
     */
    private static List<Date> datesBetween(String date1, String date2) {
        List<Date> dates = new ArrayList<Date>();
        // The pattern follows the layout Date.toString produces, which is the text getTaskDates
        // hands in; Locale.US keeps the English day and month names parseable whatever the device
        // language.
        String DATE_FORMAT = "E MMM dd HH:mm:ss Z yyyy";
        DateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        Date startDate = null, endDate = null;
        try {
            startDate = sdf.parse(date1);
            endDate = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (startDate == null && endDate == null) {
            return null;
        }

        Calendar start_day_cal = Calendar.getInstance();
        start_day_cal.setTime(startDate);

        Calendar end_day_cal = Calendar.getInstance();
        end_day_cal.setTime(endDate);

        // A start or end in the year 2000 or earlier makes the method return null, and
        // getTaskDates then adds no dates for that task.
        if ((start_day_cal.get(Calendar.DATE) <= 0) || (end_day_cal.get(Calendar.DATE) <= 0) ||
                (start_day_cal.get(Calendar.MONTH) + 1 <= 0) || (end_day_cal.get(Calendar.MONTH) + 1 <= 0) ||
                (start_day_cal.get(Calendar.YEAR) <= 2000) || (end_day_cal.get(Calendar.YEAR) <= 2000)) {
            // WRONG TASK
            Log.e("Returning because of", "wrong dates");
            return null;
        }

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);


        // after() is strict, so a start equal to the end is still added; each pass moves one day
        // forward and keeps the start's time of day.
        while (!startCal.after(endCal)) {
            dates.add(startCal.getTime());
            startCal.add(Calendar.DATE, 1);
        }

        // The end instant is appended after the loop in every case, so the list holds one more
        // entry than the daily steps; with equal start and end the same instant appears twice.
        dates.add(endCal.getTime());
        return dates;
    }

    /**
     * Refreshes the shared database field from Vallafen.getDatabase; callers invoke it right
     * before each statement instead of relying on a handle taken earlier.
     */
    private void openDatabase(Context context) {
        database = Vallafen.getDatabase(context);
    }

    /**
     * From the App
     *
     * @param task the task to store
     * @param type 1 keeps the task's own id, 0 assigns a new id from the highest stored one
     */
    public void addTask(Shipment task, int type) throws DataException {

        // maxId keeps the newly derived id so the attached location can refer to it; it stays 0
        // when type is 1. A type other than 0 or 1 puts no task id into the row at all.
        int maxId = 0;
        int maxTaskId = 0;
        try {
            Log.d("" + tag, "IN ADD TASK");
            ContentValues row = new ContentValues();

            if (type == 1) {
                row.put(schema.maTaskId, task.getSequence());

            } else if (type == 0) {
                // getMaxTaskId returns 1 for an empty table, and its DataException is the only
                // error this method lets escape; MiscUtil.nextCode turns that value into the id
                // for the new row.
                maxTaskId = getMaxTaskId();
                maxId = MiscUtil.nextCode(maxTaskId);
                row.put(schema.maTaskId, maxId);
            }

            // Shipment's general-purpose fields carry the task columns (width holds the org id,
            // height the creator, depth the assignee, carrier the name, and so on); these getters
            // must stay in step with the setters used by getTasksByBuyer, getTaskById and
            // getFilteredTasks, or values land in the wrong columns.
            row.put(schema.maOrgId, task.getWidth());
            row.put(schema.maCreatedBy, task.getHeight());
            row.put(schema.maAssignedTo, task.getDepth());
            row.put(schema.taskName, task.getCarrier());
            row.put(schema.maDescription, task.getDestination());
            row.put(schema.maTaskOwner, task.getMemo());
            row.put(schema.maPriorityId, task.getPieces());
            row.put(schema.maPriorityName, task
                    .getBarcode());
            row.put(schema.maStatusId, task
                    .getPriority());
            row.put(schema.maStatusName, task.getRemark());
            row.put(schema.maDueDate, task.getOrigin());
            row.put(schema.maStartDateTime, task.getRecipient());
            row.put(schema.maEndDateTime, task.getSender());
            int duration = task.getRetries();

            row.put(schema.maDuration, duration);
            row.put(schema.taskDateAdded, task.getTrackingCode());
            row.put(schema.maTaskDateModified, task.getStatus());
            // Rows written from the app are always stored as enabled.
            row.put(schema.maEnable, 1);
            row.put(schema.customerId, task.getLines());
            row.put(schema.leadId, task.getParcels());
            row.put(schema.buyerId, task.getVolume());


            openDatabase(context);
            // CONFLICT_REPLACE removes any row that clashes on a unique key and inserts this one,
            // so a type 1 call with an id already present overwrites that task.
            database.insertWithOnConflict(schema.maTasks, null, row, SQLiteDatabase.CONFLICT_REPLACE);

            // the location is attached only when a new task is inserted
            if (type == 0) {
                // The task's address becomes a location row whose signal strength holds the new
                // task id and whose battery level is 27; 27 is one of the two literals, with 28
                // from editTask, that deleteTaskLocations and getLocationsByDate test in the type
                // column.
                if (task.getAddress() != null) {
                    row.clear();
                    AttendanceSnapshot location = task.getAddress();
                    // The snapshot's data is set to its own selfie JSON before insertion, so the
                    // stored row carries that serialized form.
                    location.setData(location.toSelfieJson());
                    location.setSignalStrength(maxId);
                    location.setBatteryLevel(27);
                    long id = locationDao.insertLocation(location, false);
                    Log.i(tag, "addTask : location inserted " + id);
                }
            }
            notifyChanged();
        } catch (SQLiteException e) {
            // SQLite and cursor errors are only logged, so a failed insert returns normally and
            // the caller gets no signal of it.
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
        }
    }

    /**
     * From the SYNC with server
     */

    public void saveTasks(JSONArray arr) throws JSONException {

        // All inserts run inside one transaction; the finally block marks it successful and ends
        // it whether or not an error occurred, so rows written before a failure are kept.
        try {

            openDatabase(context);
            database.beginTransaction();

            for (int i = 0; i < arr.length(); i++) {

                ContentValues row = new ContentValues();

                if (arr.getJSONObject(i) != null) {
                    JSONObject taskObject = arr.getJSONObject(i);

                    // Numeric fields arrive as JSON strings and go through Integer.parseInt, so a
                    // non-numeric value throws NumberFormatException, which is not caught here;
                    // the finally block still commits earlier rows, and the TASKS_URI notification
                    // is skipped.
                    row.put(schema.maTaskId, Integer.parseInt(taskObject.getString("task_id")));
                    row.put(schema.maOrgId, Integer.parseInt(taskObject
                            .getString
                                    ("org_id")));
                    row.put(schema.taskName, taskObject.getString
                            ("task_name"));
                    row.put(schema.maDescription, taskObject
                            .getString("task_description"));
                    row.put(schema.maTaskOwner, taskObject
                            .getString("task_owner"));
                    row.put(schema.maAssignedTo, Integer
                            .parseInt(taskObject.getString("assigned_to_id")));
                    row.put(schema.maCreatedBy, Integer.parseInt(taskObject
                            .getString
                                    ("created_by")));
                    row.put(schema.maPriorityId, Integer.parseInt(taskObject.getString("priority_id")));
                    row.put(schema.maPriorityName, taskObject
                            .getString("priority"));
                    row.put(schema.maStatusId, Integer.parseInt(taskObject.getString("status_id")));
                    row.put(schema.maStatusName, taskObject
                            .getString("status"));
                    row.put(schema.maDueDate, taskObject
                            .getString("due_date"));
                    row.put(schema.maStartDateTime, taskObject
                            .getString("start_date_time"));
                    row.put(schema.maEndDateTime, taskObject
                            .getString("end_date_time"));
                    row.put(schema.maDuration, Integer
                            .parseInt(taskObject.getString("duration")));
                    row.put(schema.taskDateAdded, taskObject
                            .getString("date_added"));
                    row.put(schema.maTaskDateModified,
                            taskObject.getString("date_modified"));
                    // getString returns the text null for a JSON null, so a null lead or buyer id
                    // leaves that column out of the row; because CONFLICT_REPLACE replaces the
                    // whole row, such a column then takes its default rather than keeping an
                    // earlier value.
                    if (!taskObject.getString("lead_id").equals("null")) {
                        row.put(schema.leadId, taskObject
                                .getInt("lead_id"));
                    }

                    if (!taskObject.getString("buyer_id").equals("null")) {
                        row.put(schema.buyerId, taskObject
                                .getInt("buyer_id"));
                    }


                    row.put(schema
                            .maEnable, 1);

                    openDatabase(context);
                    // Keyed replacement lets a repeated sync overwrite the same task id instead of
                    // adding a second row; customerId is not among the synced fields, so after
                    // replacement that column holds its default.
                    database.insertWithOnConflict(schema.maTasks, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            openDatabase(context);

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
        } finally {
            // setTransactionSuccessful always precedes endTransaction here, so this commits after
            // a normal run and after a caught or escaping error alike; nothing in the method rolls
            // back.
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        // Reached after caught SQLite errors too, so observers are told of a change even when some
        // inserts failed; a JSONException or number parse error skips it.
        context.getContentResolver().notifyChange(TASKS_URI, null);
    }


    /**
     * Replaces priority lookup rows from a sync array, keyed by priority_id. Unlike saveTasks,
     * SQLite and cursor errors become a DataException carrying the support_1002 message, yet the
     * finally block still commits inserts made before the error; no observers are notified.
     */
    public void saveTaskPriorities(JSONArray arr) throws DataException, JSONException {

        try {
            openDatabase(context);

            database.beginTransaction();

            for (int i = 0; i < arr.length(); i++) {

                ContentValues row = new ContentValues();

                if (arr.getJSONObject(i) != null) {
                    JSONObject taskObject = arr.getJSONObject(i);

                    // Date fields are stored as the server's text unchanged.
                    row.put(schema.maPriorityId, Integer.parseInt(taskObject.getString("priority_id")));
                    row.put(schema.maPriorityName, taskObject
                            .getString("name"));
                    row.put(schema.dateAdded, taskObject
                            .getString("date_added"));
                    row.put(schema.dateModified,
                            taskObject.getString("date_modified"));

                    openDatabase(context);
                    database.insertWithOnConflict(schema.maTaskPriority, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            openDatabase(context);

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Same flow as saveTaskPriorities for the status lookup table keyed by status_id, including
     * the commit of earlier rows on error; getStatusName and getStatuses read the rows written
     * here.
     */
    public void saveTaskStatuses(JSONArray arr) throws DataException, JSONException {

        try {
            openDatabase(context);

            database.beginTransaction();

            for (int i = 0; i < arr.length(); i++) {

                ContentValues row = new ContentValues();

                if (arr.getJSONObject(i) != null) {
                    JSONObject taskObject = arr.getJSONObject(i);

                    row.put(schema.maStatusId, Integer.parseInt(taskObject.getString("status_id")));
                    row.put(schema.maStatusName, taskObject.getString("name"));
                    row.put(schema.dateAdded, taskObject.getString("date_added"));
                    row.put(schema.dateModified, taskObject.getString("date_modified"));

                    openDatabase(context);
                    database.insertWithOnConflict(schema.maTaskStatus, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            openDatabase(context);

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Has an empty body, so the calls to it across this class change nothing; the only observer
     * notification sent is the notifyChange on TASKS_URI at the end of saveTasks.
     */
    public void notifyChanged() {
    }

    /**
     * Removes only the task row; its location rows stay until deleteTaskLocations runs with the
     * same id. Deleting an id that does not exist is not an error, and SQLite failures surface as
     * DataException with the support_1000 message.
     */
    public void deleteTask(int taskId) throws DataException {

        try {

            // taskId is an int, so the concatenated text is a plain number.
            String sql = "delete from " + schema.maTasks + " where " + schema.maTaskId + " = "
                    + taskId + ";";
            openDatabase(context);
            database.execSQL(sql, new String[]{});
            Log.d("delete tasks", "executed successfully");

            notifyChanged();

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        }

    }

    /**
     * Deletes the location rows whose transaction id equals the task id, compared as quoted text,
     * and whose type is 27 or 28, the same literals addTask and editTask pass to setBatteryLevel;
     * other location types for that id are left alone.
     */
    public void deleteTaskLocations(int taskId) throws DataException {

        try {

            final String sql = "delete from " + schema.maLocation + "  where " + schema.locationTransactionId + " = '" + taskId + "' AND ("
                    + schema.type + " =  27 OR " + schema.type + " =  28 )";
            openDatabase(context);
            database.execSQL(sql, new String[]{});
            Log.d("delete tasks location", "" + sql);

            notifyChanged();

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        }
    }

    //EDIT A TASK
    public void editTask(Shipment task, int type) {

        // Updates the row whose id equals task.getSequence(); when no row matches nothing is
        // inserted and u is 0. The id and buyer id columns are not written, so they keep their
        // stored values.
        try {
            Log.e("Editing task", " " + task.getCarrier() + " " + task.getDestination() + " " + task.getSequence());
            ContentValues row = new ContentValues();

            row.put(schema.maOrgId, task.getWidth());
            row.put(schema.maCreatedBy, task.getHeight());
            row.put(schema.maAssignedTo, task.getDepth());
            row.put(schema.taskName, task.getCarrier());
            row.put(schema.maDescription, task.getDestination());
            row.put(schema.maTaskOwner, task.getMemo());
            row.put(schema.maPriorityId, task.getPieces());
            row.put(schema.maPriorityName, task
                    .getBarcode());
            row.put(schema.maStatusId, task
                    .getPriority());
            row.put(schema.maStatusName, task.getRemark());
            row.put(schema.maDueDate, task.getOrigin());
            row.put(schema.maStartDateTime, task.getRecipient());
            row.put(schema.maEndDateTime, task.getSender());
            int duration = task.getRetries();
            row.put(schema.maDuration, duration);
            row.put(schema.taskDateAdded, task.getTrackingCode());
            row.put(schema.maTaskDateModified, task.getStatus());
            row.put(schema.maEnable, 1);
            row.put(schema.customerId, task.getLines());
            row.put(schema.leadId, task.getParcels());

            openDatabase(context);
            int u = database.update(schema.maTasks, row, schema.maTaskId + " = ? ", new String[]{String.valueOf(task.getSequence())});
            Log.e("Updated or not ", u + "");
            // A location with battery level 28 and the task id as signal strength is added on each
            // edit unless the status name equals the pending-upload text, compared ignoring case;
            // getRemark must not be null at this point.
            if (!task.getRemark().equalsIgnoreCase("Pending Server Upload") && task.getAddress() != null) {
                row.clear();
                AttendanceSnapshot location = task.getAddress();
                location.setData(location.toSelfieJson());
                location.setSignalStrength(task.getSequence());
                location.setBatteryLevel(28);
                long id = locationDao.insertLocation(location, false);
                Log.i(tag, "editTask : location inserted " + id);
            } else {
                Log.e("Skipping", " attaching location because task not synced");
            }
            notifyChanged();


        } catch (SQLiteException e) {
            // Errors are logged only, as in addTask, so the caller cannot tell a failed update
            // from a successful one.
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1002) + e.getMessage());
        }


    }

    /**
     * Builds calendar marks for the current user's tasks: for each task created by or assigned to
     * the SessionManager customer id, each day from start to end becomes a TaskIdHolder with that
     * day's time in milliseconds. Example: start 2016-10-29 16:43:06 and end 2016-10-31 09:00:00
     * give the 29th and 30th at 16:43:06 plus the 31st at 09:00:00, three entries.
     */
    public ArrayList<TaskIdHolder> getTaskDates() {
        dates = new ArrayList<>();
        openDatabase(context);
        ArrayList<Shipment> taskVOArrayList = new ArrayList<>();
        String sql = "Select * from " + schema.maTasks;
        // getCustomerId must hold a numeric string, otherwise parseInt throws
        // NumberFormatException out of this method.
        int user_id_from_prefs = Integer.parseInt(new SessionManager(context).getCustomerId());
        sql += " WHERE (" + schema.maCreatedBy + " = '" + user_id_from_prefs + "' OR "
                + schema.maAssignedTo + " = '" + user_id_from_prefs + "')";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    String date_start_task = cursor.getString(cursor.getColumnIndex(schema.maStartDateTime));
                    String date_end_task = cursor.getString(cursor.getColumnIndex(schema.maEndDateTime));
                    // A row is skipped only when both dates are empty; if just one is empty its
                    // parse throws ParseException, which is printed, and that row adds nothing.
                    if (date_start_task != null && date_end_task != null)
                        if (!(date_start_task.equals("") && date_end_task.equals(""))) {


                            Date s = null;
                            // Stored times are expected as yyyy-MM-dd HH:mm:ss and are parsed in
                            // the device's default time zone.
                            SimpleDateFormat st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date se = null;
                            SimpleDateFormat et = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                s = st.parse(date_start_task);
                                se = et.parse(date_end_task);

                                // Each Date is turned back into Date.toString text so datesBetween
                                // can parse it with its own pattern; a null result adds nothing
                                // for this task.
                                List<Date> datesInRange = datesBetween(String.valueOf(s), String.valueOf(se));
                                if (datesInRange != null)
                                    for (Date date : datesInRange) {
                                        TaskIdHolder taskIdHolder = new TaskIdHolder(date.getTime());
                                        dates.add(taskIdHolder);
                                    }
                            } catch (ParseException t) {
                                t.printStackTrace();
                            }
                        }
                }
            }
            cursor.close();
        }
        notifyChanged();
        return dates;
    }

    /**
     * Maps a count onto R.array.color_array: 0 or less gives the first color and 1 to 20 give
     * entries 0 to 19; above 20 the recursive call receives 20 minus the value, which is negative,
     * so it also returns the first color, e.g. 25 becomes getTaskColor(-5) and yields
     * taskColors[0]. A value of 20 needs an array of at least 20 entries.
     */
    public int getTaskColor(int minus_value) {
        Resources res = context.getResources();
        int[] taskColors = res.getIntArray(R.array.color_array);
        if (minus_value <= 0) {
            return taskColors[0];
        } else if (minus_value > 20) {
            return getTaskColor(20 - minus_value);
        } else {
            return taskColors[minus_value - 1];
        }
    }

    // GET THE EMPLOYEES
    public ArrayList<Option> getEmployees(int org_id) {
        // Column 0 becomes the option position and column 1 its text, so this depends on the
        // table's column order.
        openDatabase(context);
        ArrayList<Option> employees_array = new ArrayList<>();
        Option option = null;
        String sql = "SELECT * FROM " + schema.maEmployees;

        log("Employees Query is " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    option = new Option();
                    option.setPosition(cursor.getInt(0));
                    option.setText(cursor.getString(1));
                    employees_array.add(option);
                }
            }
        }
        // Closes the handle that openDatabase set; later methods fetch one again before use.
        database.close();
        return employees_array;
    }

    // GET MAXIMUM TASK ID AVAILABLE ON DEVICE
    public int getMaxTaskId() throws DataException {
        // Returns the highest stored task id, 1 when the table is empty because max() then yields
        // a single null row, and 0 only when rawQuery gives no cursor. Example: stored ids 3 and 7
        // return 7.
        int maxId = 0;
        String maxTaskId = null;
        try {

            // The alias is read back through schema.maTaskId, so it must equal that column name
            // for getColumnIndex to find it.
            String sql = "select max( " + schema.maTaskId + " ) as ma_task_id from " + schema.maTasks + " ";
            log("MAX TaskId Query is " + sql);
            openDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                maxId = 1;
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    maxTaskId = cursor.getString(cursor.getColumnIndex(schema.maTaskId));
                    Log.e("Max task", " id in fun recvd " + maxTaskId);
                    if (maxTaskId != null && !maxTaskId.equalsIgnoreCase(""))
                        maxId = Integer.parseInt(maxTaskId);

                    cursor.close();
                }
                return maxId;
            }
            notifyChanged();

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        }
        return maxId;
    }

    // GET STATUS NAME
    public String getStatusName(int status_code) {
        // Returns the empty string when no status row has that id and also when any exception
        // occurs, since every exception is caught and printed.
        String status_name = "";
        try {
            String sql = "SELECT " + schema.maStatusName + " FROM " + schema.maTaskStatus + " WHERE " + schema.maStatusId + " = '" + status_code + "' ;";
            log("StatusId Query is " + sql);
            openDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                log("Status Id query op is with stat id" + status_code + cursor.getCount());
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {

                    status_name = cursor.getString(cursor.getColumnIndex(schema.maStatusName));
                }
                cursor.close();
            }
            notifyChanged();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return status_name;
    }

    // GET ALL THE TASKS FOR A BUYER
    public ArrayList<Shipment> getTasksByBuyer(int buyer_id) {
        // Returns every task whose buyer id equals buyer_id, without the user filter the list
        // queries apply; the result is an empty list, not null, when nothing matches.
        openDatabase(context);
        ArrayList<Shipment> taskVOArrayList = new ArrayList<>();
        String sql = "Select * from " + schema.maTasks;
        sql += " where " + schema.buyerId + " = " + buyer_id;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Shipment taskVO = new Shipment();

                    taskVO.setSequence(cursor.getInt(cursor.getColumnIndex(schema.maTaskId)));
                    taskVO.setLines(cursor.getInt(cursor.getColumnIndex(schema.customerId)));
                    taskVO.setWidth(cursor.getInt(cursor.getColumnIndex(schema.maOrgId)));
                    taskVO.setCarrier(cursor.getString(cursor.getColumnIndex(schema.taskName)));
                    taskVO.setHeight(cursor.getInt(cursor
                            .getColumnIndex(schema.maCreatedBy)));
                    taskVO.setDepth(cursor.getInt(cursor
                            .getColumnIndex(schema.maAssignedTo)));
                    taskVO.setDestination(cursor.getString(cursor.getColumnIndex(schema.maDescription)));
                    taskVO.setPieces(cursor.getInt(cursor
                            .getColumnIndex(schema.maPriorityId)));
                    taskVO.setPriority(cursor.getInt
                            (cursor.getColumnIndex(schema.maStatusId)));
                    taskVO.setOrigin(cursor.getString(cursor.getColumnIndex(schema.maDueDate)));
                    taskVO.setRecipient(cursor.getString(cursor.getColumnIndex(schema.maStartDateTime)));
                    taskVO.setSender(cursor.getString(cursor.getColumnIndex(schema.maEndDateTime)));
                    taskVO.setRetries(cursor.getInt(cursor.getColumnIndex(schema.maDuration)));
                    taskVO.setTrackingCode(cursor.getString(cursor.getColumnIndex(schema.taskDateAdded)));
                    taskVO.setStatus(cursor.getString(cursor.getColumnIndex(schema.maTaskDateModified)));
                    taskVO.setRemark(cursor.getString(cursor.getColumnIndex(schema.maStatusName)));
                    taskVO.setBarcode(cursor.getString(cursor.getColumnIndex(schema.maPriorityName)));
                    taskVO.setMemo(cursor.getString(cursor.getColumnIndex(schema.maTaskOwner)));
                    taskVO.setVolume(cursor.getInt(cursor.getColumnIndex(schema.buyerId)));

                    taskVOArrayList.add(taskVO);
                }
            }
            cursor.close();
        }

        notifyChanged();
        return taskVOArrayList;
    }

    // GET TASK BY ID
    public Shipment getTaskById(int task_id) {
        // Returns null when no row has task_id; with several matches the loop writes each into the
        // same Shipment, so the last row's values win. It also fills parcels from the lead id and
        // volume from the buyer id.
        openDatabase(context);
        Shipment taskVO = null;
        String sql = "Select * from " + schema.maTasks;
        sql += " where " + schema.maTaskId + " = " + task_id;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                taskVO = new Shipment();
                while (cursor.moveToNext()) {
                    log("Getting Task information of Task ID " + task_id);
                    log("Task Name is " + cursor.getString(cursor.getColumnIndex(schema.taskName)));
                    taskVO.setSequence(cursor.getInt(cursor.getColumnIndex(schema.maTaskId)));
                    taskVO.setLines(cursor.getInt(cursor.getColumnIndex(schema.customerId)));
                    taskVO.setWidth(cursor.getInt(cursor.getColumnIndex(schema.maOrgId)));
                    taskVO.setCarrier(cursor.getString(cursor.getColumnIndex(schema.taskName)));
                    taskVO.setHeight(cursor.getInt(cursor
                            .getColumnIndex(schema.maCreatedBy)));
                    taskVO.setDepth(cursor.getInt(cursor
                            .getColumnIndex(schema.maAssignedTo)));
                    taskVO.setDestination(cursor.getString(cursor.getColumnIndex(schema.maDescription)));
                    taskVO.setPieces(cursor.getInt(cursor
                            .getColumnIndex(schema.maPriorityId)));
                    taskVO.setPriority(cursor.getInt
                            (cursor.getColumnIndex(schema.maStatusId)));
                    taskVO.setOrigin(cursor.getString(cursor.getColumnIndex(schema.maDueDate)));
                    taskVO.setRecipient(cursor.getString(cursor.getColumnIndex(schema.maStartDateTime)));
                    taskVO.setSender(cursor.getString(cursor.getColumnIndex(schema.maEndDateTime)));
                    taskVO.setRetries(cursor.getInt(cursor.getColumnIndex(schema.maDuration)));
                    taskVO.setTrackingCode(cursor.getString(cursor.getColumnIndex(schema.taskDateAdded)));
                    taskVO.setStatus(cursor.getString(cursor.getColumnIndex(schema.maTaskDateModified)));
                    taskVO.setRemark(cursor.getString(cursor.getColumnIndex(schema.maStatusName)));
                    taskVO.setBarcode(cursor.getString(cursor.getColumnIndex(schema.maPriorityName)));
                    taskVO.setMemo(cursor.getString(cursor.getColumnIndex(schema.maTaskOwner)));
                    taskVO.setParcels(cursor.getInt(cursor.getColumnIndex(schema.leadId)));
                    taskVO.setVolume(cursor.getInt(cursor.getColumnIndex(schema.buyerId)));
                }
            }
        }

        notifyChanged();
        if (taskVO == null) {
            log("taskvo is empty");
        }
        return taskVO;
    }

    // GET THE PENDING UPLOADS
    public Cursor getPendingUploads() throws DataException {
        // Returns an open cursor over tasks whose status name is either pending-upload text, the
        // same text editTask checks; the caller must close it. SQLite and cursor errors throw
        // DataException with support_1004, while any other exception is printed and null is
        // returned.
        Cursor cursor = null;
        try {
            String sql = "select * from " + schema.maTasks + " where " + schema.maStatusName + " = 'Pending Server Upload' OR " + schema.maStatusName +
                    " = 'Pending Server Edit Upload'";
            openDatabase(context);
            log("Task Uploads Query is " + sql);
            cursor = database.rawQuery(sql, null);
        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1004) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1004));
            throw eeException;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1004) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1004));
            throw eeException;
        } catch (Exception exc) {
            log("Exception while getting tasks by Status names ");
            exc.printStackTrace();
        }
        return cursor;
    }


    // GET THE LOCATIONS ATTACHED TO A TASK
    public Cursor getLocationsByDate(String activityId) throws DataException {
        // Selects location rows whose transaction id equals activityId, bound as a parameter, and
        // whose type is 27 or 28, the same set deleteTaskLocations removes; the returned cursor
        // stays open for the caller to close.
        try {

            String sql = "select * from " + schema.maLocation + " l where l." + schema.locationTransactionId + " = ? AND (l." +
                    schema.type + " =  27 OR " + schema.type + " =  28 )";

            openDatabase(context);
            return database.rawQuery(sql, new String[]{String.valueOf(activityId)});

        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            DataException eeException = new DataException(context.getString(R.string.support_1000));
            throw eeException;
        }
    }

    // GET THE PRIORITY LIST
    public ArrayList<Option> getPriorities(int org_id) {
        // Reads the table filled by saveTaskPriorities, taking column 0 as position and column 1
        // as text, then closes the handle; there is no count check, and none is needed because
        // moveToNext is false on an empty cursor.
        openDatabase(context);
        ArrayList<Option> priorities_array = new ArrayList<>();
        Option option = null;
        String sql = "SELECT * FROM " + schema.maTaskPriority;
        log("Priority Query is " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                option = new Option();
                option.setPosition(cursor.getInt(0));
                option.setText(cursor.getString(1));
                priorities_array.add(option);
            }
        }
        database.close();
        return priorities_array;
    }

    // GET THE STATUS LIST
    public ArrayList<Option> getStatuses(int org_id) {
        // Same shape as getPriorities over the table that saveTaskStatuses fills.
        openDatabase(context);
        ArrayList<Option> status_array = new ArrayList<>();
        Option option = null;
        String sql = "SELECT * FROM " + schema.maTaskStatus;

        log("Status Query is " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                option = new Option();
                option.setPosition(cursor.getInt(0));
                option.setText(cursor.getString(1));
                status_array.add(option);
            }
        }
        database.close();
        return status_array;
    }

    //Calling Task By Sort Status(All Priority In) , Sort By (Date or Code)
    public ArrayList<Shipment> getFilteredTasks(int sort_status_id, ArrayList<ContactCard> contact_vos, int lead_id, String calendar_date, String search_query) {
        // Builds one WHERE clause from optional filters, giving the first present filter WHERE and
        // each later one AND: lead_id of -1, a null calendar_date and a null search_query each
        // switch their filter off, and sort_status_id adds a status filter only when it is 3. The
        // creator-or-assignee filter for the session customer id is always appended last.
        openDatabase(context);
        ArrayList<Shipment> taskVOArrayList = new ArrayList<>();
        ArrayList<String> selectionArgs = new ArrayList<>();
        String sql = "Select * from " + schema.maTasks + " as tsk ";

        if (lead_id != -1)
            sql += " where " + schema.leadId + " = " + lead_id;

        if (calendar_date != null) {
            // The task's start date must fall on or before calendar_date and its end date on or
            // after it, compared as text against SQLite's date() output, so calendar_date must be
            // YYYY-MM-DD. Example: lead_id -1, date 2016-10-30 and no search give WHERE
            // (date(tsk.start)) <= ? AND (date(tsk.end)) >= ? AND (creator = id OR assignee = id),
            // with the date bound twice.
            sql += (lead_id != -1 ? " AND (" : " WHERE (") + "date(" + "tsk." + schema.maStartDateTime + ")) <= ?" + " AND " + "(" + "date(" + "tsk." + schema.maEndDateTime + ")) >= ?";
            selectionArgs.add(calendar_date);
            selectionArgs.add(calendar_date);
            Log.e("Ssql", sql);
        }

        if (search_query != null) {
            if (lead_id != -1)
                sql += " AND " + schema.taskName + " LIKE ?";
            else if (calendar_date != null)
                sql += " AND " + schema.taskName + " LIKE ?";
            else
                sql += " WHERE " + schema.taskName + " LIKE ?";
            // The search text is wrapped in % on both sides, so it matches anywhere in the task
            // name; the LIKE pattern and the dates are bound, while the lead and user ids are
            // concatenated into the SQL.
            selectionArgs.add("%" + search_query + "%");
        }
        if (sort_status_id == 3) {
            sql += (lead_id != -1 || calendar_date != null || search_query != null ? " AND " : " WHERE ") + schema.maStatusId + " = '" + 3 + "' ";
        }
        int user_id_from_prefs = Integer.parseInt(new SessionManager(context).getCustomerId());
        sql += (lead_id != -1 || calendar_date != null || search_query != null || sort_status_id == 3 ? " AND (" : " WHERE (") + schema.maCreatedBy + " = '" + user_id_from_prefs + "' OR "
                + schema.maAssignedTo + " = '" + user_id_from_prefs + "')";

        // A null contact_vos sorts by start time, descending and ignoring case; a non-empty list
        // puts the first card's getCompany() text after order by as the sort expression; an empty
        // list adds no ordering.
        if (contact_vos != null) {
            if (contact_vos.size() > 0)
                sql += " order by " + contact_vos.get(0).getCompany();
        } else {
            sql += " order by " + schema.maStartDateTime + " COLLATE NOCASE desc";
        }

        // Bind arguments follow the order their placeholders were appended: the date twice, then
        // the search pattern.
        Cursor cursor = database.rawQuery(sql, selectionArgs.toArray(new String[0]));

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Shipment taskVO = new Shipment();

                    taskVO.setSequence(cursor.getInt(cursor.getColumnIndex(schema.maTaskId)));
                    taskVO.setLines(cursor.getInt(cursor.getColumnIndex(schema.customerId)));
                    taskVO.setWidth(cursor.getInt(cursor.getColumnIndex(schema.maOrgId)));
                    taskVO.setCarrier(cursor.getString(cursor.getColumnIndex(schema.taskName)));
                    taskVO.setHeight(cursor.getInt(cursor
                            .getColumnIndex(schema.maCreatedBy)));
                    taskVO.setDepth(cursor.getInt(cursor
                            .getColumnIndex(schema.maAssignedTo)));
                    taskVO.setDestination(cursor.getString(cursor.getColumnIndex(schema.maDescription)));
                    taskVO.setPieces(cursor.getInt(cursor
                            .getColumnIndex(schema.maPriorityId)));
                    taskVO.setPriority(cursor.getInt
                            (cursor.getColumnIndex(schema.maStatusId)));
                    taskVO.setOrigin(cursor.getString(cursor.getColumnIndex(schema.maDueDate)));
                    taskVO.setRecipient(cursor.getString(cursor.getColumnIndex(schema.maStartDateTime)));
                    taskVO.setSender(cursor.getString(cursor.getColumnIndex(schema.maEndDateTime)));
                    taskVO.setRetries(cursor.getInt(cursor.getColumnIndex(schema.maDuration)));
                    taskVO.setTrackingCode(cursor.getString(cursor.getColumnIndex(schema.taskDateAdded)));
                    taskVO.setStatus(cursor.getString(cursor.getColumnIndex(schema.maTaskDateModified)));

                    taskVO.setRemark(cursor.getString(cursor.getColumnIndex(schema.maStatusName)));
                    taskVO.setBarcode(cursor.getString(cursor.getColumnIndex(schema.maPriorityName)));
                    taskVO.setMemo(cursor.getString(cursor.getColumnIndex(schema.maTaskOwner)));
                    taskVO.setParcels(cursor.getInt(cursor.getColumnIndex(schema.leadId)));

                    taskVOArrayList.add(taskVO);
                }
            }
            cursor.close();
        }

        notifyChanged();
        return taskVOArrayList;
    }

    /**
     * Returns the time parts of the start and end strings joined by a dash. Example: 2016-10-29
     * 16:43:06 and 2016-10-29 18:00:00 give 16:43:06 - 18:00:00; only a start gives 16:43:06 -
     * with a trailing dash, only an end gives 18:00:00, and neither gives the empty string.
     */
    public String getTaskDateRange(Shipment taskVO) {
        String date_time = "";
        if (taskVO.getRecipient() != null || taskVO.getSender() != null) {
            // Extracting the time part from the date time strings
            // Example 2016-10-29 16:43:06
            if (taskVO.getRecipient() != null && taskVO.getRecipient().length() > 3) {
                // Strings of three characters or fewer, or with no whitespace, add nothing;
                // splitting on runs of whitespace makes the second token the time part.
                String date_start_NA_hours = taskVO.getRecipient().trim();
                String[] list_date_start = date_start_NA_hours.split("\\s+");
                if (list_date_start.length >= 2) {
                    date_time = list_date_start[1] + " - ";
                }
            }
            if (taskVO.getSender() != null && taskVO.getSender().length() > 3) {
                String date_deadline_withHours = taskVO.getSender().trim();
                String[] list_deadline_withHours = date_deadline_withHours.split("\\s+");
                if (list_deadline_withHours.length >= 2) {
                    date_time += list_deadline_withHours[1];
                }
            }
        }
        return date_time;
    }

}
