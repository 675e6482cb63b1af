/*
 * Builds report charts and lists from report tables in the local SQLite database, and stores
 * report JSON from elsewhere into those tables. Every loader except searchReports cancels the
 * previous task of its kind and starts an AsyncTask. That task's doInBackground queries and
 * aggregates rows into a ReportData, and its onPostExecute hands the result to the
 * ReportsDashboard; search results go to the activity instead. The save methods are the write
 * side, inserting the rows that the outlet, lines and attendance tasks later read back. Database
 * access goes through the shared db field, which ensureOpen reopens when it is null or closed.
 * Sales date filters come from buildDateList, and weekday beat scheduling from isReportDue.
 */
package com.vallafen.reports;

import app.model.ChartEntry;
import app.model.ReportData;
import app.model.Selection;
import app.model.BaseModel;
import app.db.ColumnNames;
import app.util.FlagStore;
import app.util.MiscUtil;
import app.util.SessionManager;
import attendance.AttendanceProvider;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceDetails {

    Context context;
    /**
     * Tag for messages written through logMessage and by isShowReportDashboardEnabled; the other
     * Log.e calls use their own tags.
     */
    String tag = "ReportsInteractorImpl";
    /**
     * Null until the first ensureOpen call. The background tasks all read this one field, and
     * ensureOpen replaces it only when it is null or no longer open.
     */
    SQLiteDatabase db;
    /**
     * Set only by searchReports. SearchReportsTask casts it to CustomModules to deliver its
     * results, so the activity passed there has to be of that type.
     */
    Activity activity;
    /**
     * Keeping one reference per task kind lets each loader cancel the request still running before
     * it starts a new one, so only the newest task of a kind is tracked.
     */
    LinesTask linesTask;
    OutletTask outletTask;
    SalesTotalsTask salesTask;

    AttendanceChartTask attendanceChartTask;

    CombinedAttendanceTask combinedTask;

    /**
     * Color resource ids rather than resolved color ints, passed to ReportData.setCounts by
     * LinesTask.
     */
    int[] pieColors = new int[]{R.color.red, R.color.green, R.color.yellow, R.color.purple};
    /**
     * Resource ids that OutletTask attaches to its results; a non-empty outlet result holds three
     * entries.
     */
    int[] chartColors = new int[]{R.color.colorPrimary, R.color.purple, R.color.colorAccent};
    /**
     * Unlike the two arrays above, these are packed color ints from android.graphics.Color, not
     * resource ids; AttendanceChartTask attaches them to its result.
     */
    int[] fallbackColors = new int[]{Color.BLUE, Color.GREEN, Color.RED};

    /**
     * Supplies every table and column name used to build the SQL below, so queries and inserts
     * stay in step with the same names.
     */
    ColumnNames columns;
    ReportsDashboard dashboard;

    MiscUtil miscUtil;
    /**
     * Read by LinesTask to choose between the coverage breakdown and the bulk and consumer pack
     * breakdown.
     */
    FlagStore flagStore;


    /**
     * Without a dashboard, each chart and sales task's onPostExecute falls through to a log
     * message instead of showing anything; only the search task, which reports to the activity, is
     * unaffected.
     */
    public AttendanceDetails(Context context) {
        this.context = context;
        columns = new ColumnNames();
        miscUtil = new MiscUtil(context);
        flagStore = new FlagStore(context);
    }

    /**
     * Use this form when results should be shown: each task passes its ReportData to one of the
     * dashboard's show methods, which AsyncTask calls on the main thread.
     */
    public AttendanceDetails(Context context, ReportsDashboard dashboard) {
        this.context = context;
        columns = new ColumnNames();
        this.dashboard = dashboard;
        miscUtil = new MiscUtil(context);
        flagStore = new FlagStore(context);
    }

    /*
     * Checks whether the given beat is scheduled for today
     * */
    private boolean isReportDue(int customerId, int beatId) {

        // Starts false, so a beat with no matching row is never due. The join keeps only rows
        // where both the beat and its customer link have status 1. With customerId 0 any active
        // link counts; otherwise only the link to that customer does.
        boolean isDue = false;
        Calendar calendar = Calendar.getInstance();

        String reqquery;

        if (customerId == 0) {
            reqquery = "SELECT *  FROM " + columns.maBeat + " b "
                    + " LEFT JOIN " + columns.maCustomerToBeat + " c2b ON (b. " + columns.beatId + " = c2b. " + columns.beatId + ")"
                    + " WHERE  c2b. " + columns.status + " = 1"
                    + " AND b." + columns.status + " = 1"
                    + " AND b." + columns.beatId + " =" + beatId;
        } else {
            reqquery = "SELECT *  FROM " + columns.maBeat + " b "
                    + " LEFT JOIN " + columns.maCustomerToBeat + " c2b ON (b. " + columns.beatId + " = c2b. " + columns.beatId + ")"
                    + " WHERE  c2b." + columns.customerId + " = " + customerId
                    + " AND c2b. " + columns.status + " = 1"
                    + " AND b." + columns.status + " = 1"
                    + " AND b." + columns.beatId + " =" + beatId;
        }

        // Must run before rawQuery, because db is still null the first time any method of this
        // object touches the database.
        ensureOpen(context);
        Cursor requestCursor = db.rawQuery(reqquery, null);

        if (requestCursor.getCount() > 0) {
            requestCursor.moveToFirst();

            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);
            // Reads the weekday flag by column position, not by name. DAY_OF_WEEK runs from 1 on
            // Sunday to 7 on Saturday, and dayIndex - 1 - 1 + 3 equals dayIndex + 1. So Sunday
            // reads column 2 and Saturday column 8 of the SELECT * join, and reordering the joined
            // columns would shift which flag is read.
            int day = requestCursor.getInt(dayIndex - 1 - 1 + 3);

            // Matched by substring against today's yyyy-MM-dd text, so today's date appearing
            // anywhere in this string makes the beat due whatever its weekday flag or frequency.
            String specificDates = requestCursor.getString(requestCursor.getColumnIndex("specific_dates"));
            String todayAsString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int repeatFrequency = requestCursor.getInt(requestCursor.getColumnIndex(columns.repeatFrequency));

            int currentWeek = 0;

            int currentWeekOfYear = miscUtil.getCurrentWeekOfYear();
            // Odd weeks of the year count as the first week of a two-week cycle. Even week
            // numbers, for example 2, 4 or 6, count as week 2.
            if (currentWeekOfYear % 2 == 1) {
                currentWeek = 1;
            } else {
                currentWeek = 2;
            }

            // For frequency 2 this is compared with currentWeek (1 or 2); for frequency 3 it is
            // compared with the raw week of the year. Example: frequency 2, weekTodo 2 and week of
            // year 14 give currentWeek 2, so the beat is due if today's weekday flag is 1.
            int weekTodo = requestCursor.getInt(requestCursor.getColumnIndex(columns.week));

            // due on a listed specific date, or on a scheduled weekday whose repeat frequency matches this week
            if (specificDates.contains(todayAsString)) {
                isDue = true;
            } else if (day == 1) {
                if (repeatFrequency == 1) {
                    isDue = true;
                } else if (repeatFrequency == 2 && weekTodo == currentWeek) {
                    isDue = true;
                } else if (repeatFrequency == 3 && weekTodo == currentWeekOfYear) {
                    isDue = true;
                }
            }
        }

        // Closed on both paths. An empty result skips all checks and the method returns false.
        requestCursor.close();

        return isDue;
    }

    /*
     * Inner Class for fetching reports in the backgound
     * */

    public class OutletTask extends AsyncTask<Integer, Void, ReportData> {

        @Override
        protected ReportData doInBackground(Integer... params) {
            // Created before the try, so a caught exception still returns a non-null ReportData;
            // onPostExecute then passes on whatever columns were set, possibly none.
            ReportData result = new ReportData();

            try{
                String query;
                ArrayList<ChartEntry> legends = new ArrayList<>();
                Cursor cursor;

                // Arguments arrive in the order loadOutletReports passes them. Zero for beatId or
                // customerId means no filter on that column, and mode changes the outcome only
                // when beatId is zero, because both mode branches for a given beat run the same
                // code.
                int type = params[0];
                int beatId = params[1];
                int customerId = params[2];
                int mode = params[3];

                if (customerId == 0) {

                    if (beatId == 0) {
                        // No customer, no beat, mode 0: rows of this type from the per-beat table
                        // are summed, but only for beats that isReportDue finds scheduled today.
                        // Each row costs one extra query for that check.
                        if (mode == 0) {

                            float totalOutlets = 0f, totalVisited = 0f, totalBilled = 0f;
                            query = "SELECT * FROM " + columns.maOutletsOnBeat
                                    + " WHERE " + columns.reportType + " = " + type;
                            logMessage(" Sql for outlet reports is " + query);
                            ensureOpen(context);
                            cursor = db.rawQuery(query, null);

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    for (int i = 0; i < cursor.getCount(); i++) {


                                        // excluding out of beat reports
                                        int miniBeatId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.beatId)));
                                        if (isReportDue(0, miniBeatId)) {

                                            // Counts are stored as text and parsed here. A null or
                                            // non-numeric value throws into the outer catch, which
                                            // leaves the result without columns.
                                            totalOutlets = totalOutlets + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                            totalVisited = totalVisited + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                            totalBilled = totalBilled + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                            try {
                                                float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                            } catch (Exception e) {
                                            }

                                        }
                                        cursor.moveToNext();

                                    }
                                }

                                // Remaining is derived rather than read: outlets minus visited,
                                // clamped at zero. Example: 40 outlets and 25 visited give 15; 20
                                // outlets and 25 visited give 0.
                                float rem = totalOutlets - totalVisited;
                                if (rem < 0) {
                                    Log.e("Seetting ", "rem " + 0.0f);
                                    rem = 0;
                                }

                                // Entries are added only when some total is positive, so no data
                                // gives an empty list rather than three zero slices. Visited keeps
                                // its own count as value but shows visited plus billed: 25 visited
                                // and 10 billed give value 25 and display 35.
                                if (totalOutlets + totalVisited + totalBilled > 0) {
                                    ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                    visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                    legends.add(visitedEntry);

                                    ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                    billedEntry.setDisplayValue(totalBilled);
                                    legends.add(billedEntry);

                                    ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                    remainingEntry.setDisplayValue(rem);
                                    legends.add(remainingEntry);
                                }
                                cursor.close();
                            }

                            result.setColumns(legends);
                            // Set on every path of this task, including the empty one, so the
                            // dashboard receives the same color ids whether or not entries exist.
                            result.setCounts(chartColors);
                        } else {
                            // No beat with a nonzero mode reads the pre-summarised outlet reports
                            // table instead, using only the first row of this type and applying no
                            // schedule filter.
                            query = "SELECT * FROM " + columns.maOutletReports
                                    + " WHERE " + columns.reportType + " = " + type;
                            logMessage(" Sql for outlet reports is " + query);
                            ensureOpen(context);
                            cursor = db.rawQuery(query, null);

                            if (cursor != null) {
                                float totalOutlets = 0, totalVisited = 0, totalBilled = 0;

                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    totalOutlets = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                    totalVisited = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                    totalBilled = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                    try {
                                        float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                    } catch (Exception e) {
                                    }

                                    float rem = totalOutlets - totalVisited;
                                    if (rem < 0) {
                                        Log.e("Seetting ", "rem " + 0.0f);
                                        rem = 0;
                                    }

                                    if (totalOutlets + totalVisited + totalBilled > 0) {
                                        ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                        visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                        legends.add(visitedEntry);

                                        ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                        billedEntry.setDisplayValue(totalBilled);
                                        legends.add(billedEntry);

                                        ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                        remainingEntry.setDisplayValue(rem);
                                        legends.add(remainingEntry);
                                    }

                                    logMessage("Visited " + totalVisited + ", billed " + totalBilled + ", remaining " + rem);
                                }

                                cursor.close();
                            }

                            result.setColumns(legends);
                            result.setCounts(chartColors);

                        }
                    } else {
                        // A specific beat for any customer: every row for that beat and type is
                        // summed without isReportDue, so the beat counts even on days it is not
                        // scheduled.
                        if (mode == 0) {
                            query = "SELECT * FROM " + columns.maOutletsOnBeat
                                    + " WHERE " + columns.reportType + " = " + type
                                    + " AND " + columns.beatId + " =   (" + beatId + ")";
                            logMessage(" Sql for outlet reports is " + query);
                            ensureOpen(context);
                            cursor = db.rawQuery(query, null);

                            float totalOutlets = 0f, totalVisited = 0f, totalBilled = 0f;

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    for (int i = 0; i < cursor.getCount(); i++) {

                                        totalOutlets = totalOutlets + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                        totalVisited = totalVisited + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                        totalBilled = totalBilled + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                        try {
                                            float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                        } catch (Exception e) {
                                        }
                                        cursor.moveToNext();

                                    }
                                }

                                cursor.close();
                            }

                            float rem = totalOutlets - totalVisited;
                            if (rem < 0) {
                                Log.e("Seetting ", "rem " + 0.0f);
                                rem = 0;
                            }

                            if (totalOutlets + totalVisited + totalBilled > 0) {
                                ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                legends.add(visitedEntry);

                                ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                billedEntry.setDisplayValue(totalBilled);
                                legends.add(billedEntry);

                                ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                remainingEntry.setDisplayValue(rem);
                                legends.add(remainingEntry);
                            }

                            result.setColumns(legends);
                            result.setCounts(chartColors);
                        } else {
                            // Same query and totals as the mode 0 branch just above; once a beat
                            // is given, mode makes no difference.
                            query = "SELECT * FROM " + columns.maOutletsOnBeat
                                    + " WHERE " + columns.reportType + " = " + type
                                    + " AND " + columns.beatId + " =   (" + beatId + ")";
                            logMessage(" Sql for outlet reports is " + query);
                            ensureOpen(context);
                            cursor = db.rawQuery(query, null);

                            float totalOutlets = 0f, totalVisited = 0f, totalBilled = 0f;

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    for (int i = 0; i < cursor.getCount(); i++) {

                                        totalOutlets = totalOutlets + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                        totalVisited = totalVisited + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                        totalBilled = totalBilled + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                        try {
                                            float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                        } catch (Exception e) {
                                        }
                                        cursor.moveToNext();

                                    }
                                }

                                cursor.close();
                            }

                            float rem = totalOutlets - totalVisited;
                            if (rem < 0) {
                                Log.e("Seetting ", "rem " + 0.0f);
                                rem = 0;
                            }

                            if (totalOutlets + totalVisited + totalBilled > 0) {
                                ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                legends.add(visitedEntry);

                                ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                billedEntry.setDisplayValue(totalBilled);
                                legends.add(billedEntry);

                                ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                remainingEntry.setDisplayValue(rem);
                                legends.add(remainingEntry);
                            }

                            result.setColumns(legends);
                            result.setCounts(chartColors);
                        }
                    }
                } else {
                    if (beatId == 0) {
                        // Customer given, all beats, mode 0: isReportDue receives this customer
                        // id, so a beat row counts only if the beat is active, linked to this
                        // customer and scheduled today.
                        if (mode == 0) {
                            // fetch all routes on customer with type given
                            query = "SELECT * FROM " + columns.maOutletsOnBeat
                                    + " WHERE " + columns.reportType + " = " + type
                                    + " AND " + columns.customerId + " = " + customerId;
                            logMessage(" Sql for outlet reports is " + query);
                            ensureOpen(context);
                            cursor = db.rawQuery(query, null);

                            float totalOutlets = 0f, totalVisited = 0f, totalBilled = 0f;

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    for (int i = 0; i < cursor.getCount(); i++) {

                                        // excluding out of beat reports
                                        int miniBeatId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.beatId)));
                                        if (isReportDue(customerId, miniBeatId)) {

                                            totalOutlets = totalOutlets + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                            totalVisited = totalVisited + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                            totalBilled = totalBilled + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                            try {
                                                float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                            } catch (Exception e) {
                                            }

                                        }
                                        cursor.moveToNext();

                                    }
                                }

                                cursor.close();
                            }

                            float rem = totalOutlets - totalVisited;
                            if (rem < 0) {
                                Log.e("Seetting ", "rem " + 0.0f);
                                rem = 0;
                            }

                            if (totalOutlets + totalVisited + totalBilled > 0) {
                                ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                legends.add(visitedEntry);

                                ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                billedEntry.setDisplayValue(totalBilled);
                                legends.add(billedEntry);

                                ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                remainingEntry.setDisplayValue(rem);
                                legends.add(remainingEntry);
                            }

                            result.setColumns(legends);
                            result.setCounts(chartColors);

                        } else {

                            // fetch all routes on customer with type given
                            query = "SELECT * FROM " + columns.maOutletsOnBeat
                                    + " WHERE " + columns.reportType + " = " + type
                                    + " AND " + columns.customerId + " = " + customerId;
                            logMessage(" Sql for outlet reports is " + query);
                            ensureOpen(context);
                            cursor = db.rawQuery(query, null);

                            // Nonzero mode for a customer drops the schedule filter and sums every
                            // beat row of this customer and type.
                            float totalOutlets = 0f, totalVisited = 0f, totalBilled = 0f;

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    for (int i = 0; i < cursor.getCount(); i++) {
                                        totalOutlets = totalOutlets + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                        totalVisited = totalVisited + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                        totalBilled = totalBilled + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                        try {
                                            float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                        } catch (Exception e) {
                                        }
                                        cursor.moveToNext();

                                    }
                                }

                                cursor.close();
                            }

                            float rem = totalOutlets - totalVisited;
                            if (rem < 0) {
                                Log.e("Seetting ", "rem " + 0.0f);
                                rem = 0;
                            }

                            if (totalOutlets + totalVisited + totalBilled > 0) {
                                ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                legends.add(visitedEntry);

                                ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                billedEntry.setDisplayValue(totalBilled);
                                legends.add(billedEntry);

                                ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                remainingEntry.setDisplayValue(rem);
                                legends.add(remainingEntry);
                            }

                            result.setColumns(legends);
                            result.setCounts(chartColors);
                        }
                    } else {
                        // Both beat and customer given: only the first matching row is read, so
                        // any further rows with the same beat, customer and type are ignored.
                        query = "SELECT * FROM " + columns.maOutletsOnBeat
                                + " WHERE " + columns.reportType + " = " + type
                                + " AND " + columns.beatId + " =   (" + beatId + ")"
                                + " AND " + columns.customerId + " =   (" + customerId + ")";
                        logMessage(" Sql for outlet reports is " + query);
                        ensureOpen(context);
                        cursor = db.rawQuery(query, null);

                        if (cursor != null) {
                            float totalOutlets = 0f, totalVisited = 0f, totalBilled = 0f;

                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                totalOutlets = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalOutlets)));
                                totalVisited = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                                totalBilled = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.billed)));
                                try {
                                    float z = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.remaining)));
                                } catch (Exception e) {
                                }

                                float rem = totalOutlets - totalVisited;
                                if (rem < 0) {
                                    Log.e("Seetting ", "rem " + 0.0f);
                                    rem = 0;
                                }

                                if (totalOutlets + totalVisited + totalBilled > 0) {
                                    ChartEntry visitedEntry = new ChartEntry("Visited", totalVisited);
                                    visitedEntry.setDisplayValue(totalVisited + totalBilled);
                                    legends.add(visitedEntry);

                                    ChartEntry billedEntry = new ChartEntry("Billed", totalBilled);
                                    billedEntry.setDisplayValue(totalBilled);
                                    legends.add(billedEntry);

                                    ChartEntry remainingEntry = new ChartEntry("Remaining", rem);
                                    remainingEntry.setDisplayValue(rem);
                                    legends.add(remainingEntry);
                                }

                                logMessage("Visited " + totalVisited + ", billed " + totalBilled + ", remaining " + rem);
                            }

                            cursor.close();
                        }

                        result.setColumns(legends);
                        result.setCounts(chartColors);
                    }

                }

            }catch (Exception e){
                // Exceptions are only printed, never rethrown, so the dashboard gets a result in
                // every case except cancellation.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ReportData reportData) {
            super.onPostExecute(reportData);

            // After cancel, AsyncTask calls onCancelled instead of this method, so a request
            // replaced by a newer loadOutletReports never reaches the dashboard.
            if (dashboard != null && reportData != null) {
                dashboard.showOutletsChart(reportData);
            } else {
                logMessage("Outlet Reports are null");
            }
        }
    }

    public class LinesTask extends AsyncTask<Integer, Void, ReportData> {

        @Override
        protected ReportData doInBackground(Integer... params) {
            ReportData result = new ReportData();
            try {
                String query;
                ArrayList<ChartEntry> legends = new ArrayList<>();

                Cursor cursor;

                // Parameters arrive as type, then customerId. The switch below reads type 1 as
                // daily, 2 as weekly and 3 as monthly.
                int type = params[0];
                int customerId = params[1];

                // All totals start at zero, so a table with no matching rows yields zero slices. A
                // type outside 1 to 3 leaves both counts zero and produces no entries.
                float dailyCovered = 0f, weeklyCovered = 0f, monthlyCovered = 0f, totalBuyersDaily = 0f,
                        totalBuyersWeekly = 0f, totalBuyersMonthly = 0f, totalProducts = 0f,
                        dailyConsumerProducts = 0f, dailyBulkProducts = 0f, weeklyConsumerProducts = 0f,
                        weeklyBulkProducts = 0f, monthlyConsumerProducts = 0f, monthlyBulkProducts = 0f;


                if (customerId == 0) {
                    // Customer 0 sums every row of the lines table, with no filter.
                    query = "SELECT * FROM " + columns.maLinesReports;
                    ensureOpen(context);
                    cursor = db.rawQuery(query, null);

                    if (cursor != null) {

                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {

                                totalProducts = totalProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalProducts)));
                                totalBuyersDaily = totalBuyersDaily + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalBuyersDaily)));
                                totalBuyersWeekly = totalBuyersWeekly + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalBuyersWeekly)));
                                totalBuyersMonthly = totalBuyersMonthly + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalBuyersMonthly)));
                                // The six bulk and consumer columns are optional in
                                // saveLinesReports, so a null value is skipped. The buyer, product
                                // and coverage columns are parsed unguarded, and a null there
                                // throws into the outer catch.
                                if (cursor.getString(cursor.getColumnIndex(columns.dailyConsumerProducts)) != null) {
                                    dailyConsumerProducts = dailyConsumerProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.dailyConsumerProducts)));
                                }
                                if (cursor.getString(cursor.getColumnIndex(columns.dailyBulkProducts)) != null) {
                                    dailyBulkProducts = dailyBulkProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.dailyBulkProducts)));
                                }

                                if (cursor.getString(cursor.getColumnIndex(columns.weeklyConsumerProducts)) != null) {
                                    weeklyConsumerProducts = weeklyConsumerProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.weeklyConsumerProducts)));
                                }
                                if (cursor.getString(cursor.getColumnIndex(columns.weeklyBulkProducts)) != null) {
                                    weeklyBulkProducts = weeklyBulkProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.weeklyBulkProducts)));
                                }

                                if (cursor.getString(cursor.getColumnIndex(columns.monthlyConsumerProducts)) != null) {
                                    monthlyConsumerProducts = monthlyConsumerProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.monthlyConsumerProducts)));
                                }
                                if (cursor.getString(cursor.getColumnIndex(columns.monthlyBulkProducts)) != null) {
                                    monthlyBulkProducts = monthlyBulkProducts + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.monthlyBulkProducts)));
                                }

                                dailyCovered = dailyCovered + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.daily)));
                                weeklyCovered = weeklyCovered + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.weekly)));
                                monthlyCovered = monthlyCovered + Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.monthly)));

                                cursor.moveToNext();
                            }
                        }

                        cursor.close();
                    }
                } else {
                    // A specific customer uses only the first matching row, assigning its values
                    // rather than adding them.
                    query = "SELECT * FROM " + columns.maLinesReports
                            + " WHERE " + columns.customerId + " = " + customerId;

                    logMessage(" Sql for outlet reports is " + query);
                    ensureOpen(context);
                    cursor = db.rawQuery(query, null);

                    if (cursor != null) {

                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            totalProducts = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalProducts)));
                            totalBuyersDaily = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalBuyersDaily)));
                            totalBuyersWeekly = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalBuyersWeekly)));
                            totalBuyersMonthly = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.totalBuyersMonthly)));

                            // Same null rule as the summing branch, written as a conditional: a
                            // missing bulk or consumer value counts as zero.
                            dailyConsumerProducts = cursor.getString(cursor.getColumnIndex(columns.dailyConsumerProducts)) == null ? 0 : Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.dailyConsumerProducts)));
                            dailyBulkProducts = cursor.getString(cursor.getColumnIndex(columns.dailyBulkProducts)) == null ? 0 : Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.dailyBulkProducts)));

                            weeklyConsumerProducts = cursor.getString(cursor.getColumnIndex(columns.weeklyConsumerProducts)) == null ? 0 : Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.weeklyConsumerProducts)));
                            weeklyBulkProducts = cursor.getString(cursor.getColumnIndex(columns.weeklyBulkProducts)) == null ? 0 : Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.weeklyBulkProducts)));

                            monthlyConsumerProducts = cursor.getString(cursor.getColumnIndex(columns.monthlyConsumerProducts)) == null ? 0 : Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.monthlyConsumerProducts)));
                            monthlyBulkProducts = cursor.getString(cursor.getColumnIndex(columns.monthlyBulkProducts)) == null ? 0 : Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.monthlyBulkProducts)));


                            dailyCovered = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.daily)));
                            weeklyCovered = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.weekly)));
                            monthlyCovered = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.monthly)));

                        }
                        cursor.close();
                    }
                }

                String covered = "", remaining = "";
                float mTotal = 0f, remainingCount = 0f, coveredCount = 0f;

                switch (type) {
                    case 1:
                        // Without bulk reporting, possible lines are buyers times products, and
                        // remaining is possible minus covered. Example: 5 daily buyers and 20
                        // products give 100, and 60 covered leaves 40 remaining. The difference is
                        // not clamped, so covered above the product gives a negative remaining.
                        if(!flagStore.isBulkOrdersReported()) {
                            mTotal = totalBuyersDaily * totalProducts;
                            logMessage("total for daily " + mTotal);
                            logMessage("total buyers for daily " + totalBuyersDaily);
                            logMessage("total products for daily " + totalProducts);
                            remainingCount = mTotal - dailyCovered;
                            logMessage("remaining for daily " + remainingCount);
                            remaining = "Remaining";
                            coveredCount = dailyCovered;
                            covered = "Daily Covered";
                        }else{
                            // With bulk reporting on, the bulk pack count takes the covered slot
                            // and the consumer pack count takes the remaining slot, and mTotal
                            // stays zero.
                            coveredCount = dailyBulkProducts;
                            covered = "Bulk pack";
                            remainingCount = dailyConsumerProducts;
                            remaining = "Consumer pack";
                        }
                        break;

                    case 2:
                        if(!flagStore.isBulkOrdersReported()) {
                            mTotal = totalBuyersWeekly * totalProducts;
                        logMessage("total for daily " + mTotal);
                        logMessage("total buyers for daily " + totalBuyersWeekly);
                        logMessage("total products for daily " + totalProducts);
                            remainingCount = mTotal - weeklyCovered;
                            remaining = "Remaining";
                            coveredCount = weeklyCovered;
                            covered = "Weekly Covered";
                        }
                        else{
                            coveredCount = weeklyBulkProducts;
                            covered = "Bulk pack";
                            remainingCount = weeklyConsumerProducts;
                            remaining = "Consumer pack";
                        }
                        break;

                    case 3:
                        if(!flagStore.isBulkOrdersReported()) {
                            mTotal = totalBuyersMonthly * totalProducts;
                        remainingCount = mTotal - monthlyCovered;
                        remaining = "Remaining";
                        coveredCount = monthlyCovered;
                        covered = "Monthly Covered";
                            logMessage("total for daily " + mTotal);
                            logMessage("total buyers for daily " + totalBuyersMonthly);
                            logMessage("total products for daily " + totalProducts);
                        }
                        else{
                            coveredCount = monthlyBulkProducts;
                            covered = "Bulk pack";
                            remainingCount = monthlyConsumerProducts;
                            remaining = "Consumer pack";
                        }
                        break;
                }
                logMessage("Total " + mTotal + " message " + covered + " covered lines " + coveredCount);

                // Both slices are added unless both counts are zero; the list always holds
                // remaining first and covered second.
                if (remainingCount != 0 || coveredCount != 0) {

                    ChartEntry entry = new ChartEntry(remaining, remainingCount);
                    legends.add(entry);

                    ChartEntry coveredEntry = new ChartEntry(covered, coveredCount);
                    legends.add(coveredEntry);

                }
                logMessage("R : " + remainingCount + ", message  : " + remaining + ", covered :" + coveredCount + ", message  : " + covered);

                result.setColumns(legends);
                result.setCounts(pieColors);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ReportData reportData) {
            super.onPostExecute(reportData);

            if (dashboard != null && reportData != null) {
                dashboard.showLinesChart(reportData);
            } else {
                logMessage("Outlet Reports are null");
            }

        }
    }

    public class SalesTotalsTask extends AsyncTask<Integer, Void, ReportData> {

        @Override
        protected ReportData doInBackground(Integer... params) {

            // Stays null if an exception is caught; onPostExecute then neither shows nor logs
            // anything.
            ReportData reportData = null;

            // Level 0 means totals across employees; any other value is used directly as a
            // customer id inside the IN clause.
            int level = params[0];

            if (level == 0) {
                try {

                    SessionManager session = new SessionManager(context);
                    String supervisorChain = session.getSupervisorChain();
                    // Access level 1 counts orders of every active employee. Any other level
                    // narrows this to employees whose supervisor chain contains the session's
                    // chain as a substring, through LIKE '%chain%'.
                    boolean fetchOnlyCustomers = Vallafen.currentUser.getAccessLevel() == 1;

                    String consumerReportsSql = "";
                    String consumerReports = "0";

                    if (fetchOnlyCustomers) {
                        // Key 1 limits the sum to today's orders; the next two queries differ only
                        // in their date list.
                        consumerReportsSql = "SELECT SUM(`" + columns.total + "`) as " + columns.total +
                                " FROM " + columns.maOrder + " WHERE DATE(`date_added`) IN " + buildDateList(1) +
                                " and " + columns.customerId + " in (Select " + columns.employeeId +
                                " from " + columns.maEmployees + " as e where e." + columns.status + " = 1)";

                    } else {
                        consumerReportsSql = "SELECT SUM(`" + columns.total + "`) as " + columns.total +
                                " FROM " + columns.maOrder + " WHERE DATE(`date_added`) IN " + buildDateList(1) +
                                " and " + columns.customerId + " in (Select " + columns.employeeId +
                                " from " + columns.maEmployees + " as e where " +
                                columns.supervisorChain + " LIKE '%" + supervisorChain + "%' and e." + columns.status + " = 1)";

                    }

                    logMessage(consumerReportsSql);

                    ensureOpen(context);
                    // SUM without GROUP BY always yields one row, holding NULL when nothing
                    // matched. So the count check passes, and the null or empty check below turns
                    // an empty sum into "0".
                    Cursor cursor = db.rawQuery(consumerReportsSql, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            consumerReports = MiscUtil.columnText(cursor, cursor.getColumnIndex(columns.total));
                            if (consumerReports == null || consumerReports.equalsIgnoreCase("")) {
                                consumerReports = "0";
                            }
                        }
                    }


                    String bulkReportsSql = "";
                    String bulkReports = "0";
                    if (fetchOnlyCustomers) {
                        // Key 2 covers the current week, from Sunday through today.
                        bulkReportsSql = "SELECT SUM(`" + columns.total + "`) as " + columns.total +
                                " FROM " + columns.maOrder + " WHERE DATE(`date_added`) IN " + buildDateList(2) +
                                " and " + columns.customerId + " in (Select " + columns.employeeId +
                                " from " + columns.maEmployees + " as e where e." + columns.status + " = 1)";

                    } else {
                        bulkReportsSql = "SELECT SUM(`" + columns.total + "`) as " + columns.total +
                                " FROM " + columns.maOrder + " WHERE DATE(`date_added`) IN " + buildDateList(2) +
                                " and " + columns.customerId + " in (Select " + columns.employeeId +
                                " from " + columns.maEmployees + " as e where " +
                                columns.supervisorChain + " LIKE '%" + supervisorChain + "%' and e." + columns.status + " = 1)";

                    }


                    logMessage(bulkReportsSql);
                    ensureOpen(context);
                    Cursor bCursor = db.rawQuery(bulkReportsSql, null);

                    if (bCursor != null) {
                        if (bCursor.getCount() > 0) {
                            bCursor.moveToFirst();
                            bulkReports = MiscUtil.columnText(bCursor, bCursor.getColumnIndex(columns.total));
                            if (bulkReports == null || bulkReports.equalsIgnoreCase("")) {
                                bulkReports = "0";
                            }
                        }
                    }

                    String benReportsSql = "";
                    String benReports = "0";
                    if (fetchOnlyCustomers) {
                        // Key 3 covers only the previous day.
                        benReportsSql = "SELECT SUM(`" + columns.total + "`) as " + columns.total +
                                " FROM " + columns.maOrder + " WHERE DATE(`date_added`) IN " + buildDateList(3) +
                                " and " + columns.customerId + " in (Select " + columns.employeeId +
                                " from " + columns.maEmployees + " as e where e." + columns.status + " = 1)";

                    } else {
                        benReportsSql = "SELECT SUM(`" + columns.total + "`) as " + columns.total +
                                " FROM " + columns.maOrder + " WHERE DATE(`date_added`) IN " + buildDateList(3) +
                                " and " + columns.customerId + " in (Select " + columns.employeeId +
                                " from " + columns.maEmployees + " as e where " +
                                columns.supervisorChain + " LIKE '%" + supervisorChain + "%' and e." + columns.status + " = 1)";

                    }


                    logMessage(benReportsSql);
                    ensureOpen(context);
                    Cursor benCursor = db.rawQuery(benReportsSql, null);

                    if (benCursor != null) {
                        if (benCursor.getCount() > 0) {
                            benCursor.moveToFirst();
                            benReports = MiscUtil.columnText(benCursor, benCursor.getColumnIndex(columns.total));
                            if (benReports == null || benReports.equalsIgnoreCase("")) {
                                benReports = "0";
                            }
                        }
                    }


                    // The three sums travel in general-purpose fields: today's goes into date,
                    // this week's into note and yesterday's into id. The dashboard side has to
                    // read them back from those same fields.
                    reportData = new ReportData();
                    reportData.setDate(consumerReports);
                    reportData.setNote(bulkReports);
                    reportData.setId(benReports);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The level is concatenated as a single id. The same three sums then run with
                    // today's, this week's and yesterday's date lists, and their results go into
                    // the same three fields as the team totals.
                    String sql = "SELECT SUM(`" + columns.total + "`) as " + columns.total + " FROM " + columns.maOrder
                            + " WHERE " + columns.customerId + " IN (" + level + ") AND";

                    sql = sql + " DATE(`date_added`) IN " + buildDateList(1);

                    logMessage(sql);
                    ensureOpen(context);
                    Cursor cursor = db.rawQuery(sql, null);
                    String daily = "0", weekly = "0", monthly = "0";
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            daily = MiscUtil.columnText(cursor, cursor.getColumnIndex(columns.total));
                            if (daily == null || daily.equalsIgnoreCase("")) {
                                daily = "0";
                            }
                        }
                    }

                    sql = "SELECT SUM(`" + columns.total + "`) as " + columns.total + " FROM " + columns.maOrder
                            + " WHERE " + columns.customerId + " IN (" + level + ") AND";

                    sql = sql + " DATE(`date_added`) IN " + buildDateList(2);

                    logMessage(sql);
                    ensureOpen(context);
                    cursor = db.rawQuery(sql, null);

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            weekly = MiscUtil.columnText(cursor, cursor.getColumnIndex(columns.total));
                            if (weekly == null || weekly.equalsIgnoreCase("")) {
                                weekly = "0";
                            }
                        }
                    }

                    sql = "SELECT SUM(`" + columns.total + "`) as " + columns.total + " FROM " + columns.maOrder
                            + " WHERE " + columns.customerId + " IN (" + level + ") AND";

                    sql = sql + " DATE(`date_added`) IN " + buildDateList(3);

                    logMessage(sql);
                    ensureOpen(context);
                    cursor = db.rawQuery(sql, null);

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            monthly = MiscUtil.columnText(cursor, cursor.getColumnIndex(columns.total));
                            if (monthly == null || monthly.equalsIgnoreCase("")) {
                                monthly = "0";
                            }
                        }
                    }

                    reportData = new ReportData();
                    reportData.setDate(daily);
                    reportData.setNote(weekly);
                    reportData.setId(monthly);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return reportData;
        }

        @Override
        protected void onPostExecute(ReportData result) {
            super.onPostExecute(result);
            // A null result, which only a caught exception produces, is ignored without a log
            // line.
            if (result != null) {
                if (dashboard != null) {
                    dashboard.showSalesTotals(result);
                } else {
                    logMessage("Sales Reports are null");
                }
            }
        }
    }

    public class SearchReportsTask extends AsyncTask<String, Void, ArrayList<ReportData>> {

        @Override
        protected ArrayList<ReportData> doInBackground(String... params) {
            ArrayList<ReportData> reports = new ArrayList<>();
            // Reads only the value rows of type 34; each row's value is expected to hold a JSON
            // description of one report.
            String query = "SELECT * from " + columns.maValues + " where " + columns.type + " = 34";

            if (params[0] != null) {
                // Doubling single quotes keeps the search text inside the SQL string literal. LIKE
                // '%text%' then matches it anywhere in the stored value. A null key means no text
                // filter.
                params[0] = params[0].replaceAll("'", "''");
                query += " AND " + columns.value + " LIKE '%" + params[0] + "%' ";
            }

            logMessage("Sql stmt for Manager reports " + query);
            ensureOpen(context);
            Cursor reportCursor = db.rawQuery(query, null);

            if (reportCursor != null && reportCursor.getCount() > 0) {
                reportCursor.moveToFirst();

                do {

                    ReportData report = new ReportData();
                    report.setTitle(reportCursor.getString(reportCursor.getColumnIndex(columns.valueId)));
                    String value = reportCursor.getString(reportCursor.getColumnIndex(columns.value));

                    // Inside a do-while, continue jumps to the while test, so the cursor still
                    // advances past a skipped row.
                    if (value == null || value.equalsIgnoreCase("")) {
                        continue;
                    }

                    try {
                        // A row is kept only if its value is a JSON object with both name and url.
                        // Name goes to status, url to summary and the value id to title; rows that
                        // fail to parse are dropped after their stack trace is printed.
                        JSONObject attrValue = new JSONObject(value);
                        if (attrValue.has("name") && attrValue.has("url") && attrValue.getString("name") != null && attrValue.getString("url") != null) {
                            report.setStatus(attrValue.getString("name"));
                            report.setSummary(attrValue.getString("url"));
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    reports.add(report);

                } while (reportCursor.moveToNext());

                reportCursor.close();
            }

            return reports;
        }

        @Override
        protected void onPostExecute(ArrayList<ReportData> reportDatas) {
            super.onPostExecute(reportDatas);
            // Relies on searchReports having set activity; the cast requires it to be a
            // CustomModules.
            if (reportDatas != null && activity != null) {
                ((CustomModules) activity).setReports(reportDatas);
            }
        }
    }


    public ArrayList<ChartEntry> loadOutletReports(int type, int beatId, int customerId, int mode) {
        // cancel(true) may interrupt the running background thread, and it stops the old task's
        // result from reaching onPostExecute.
        if (outletTask != null) {
            outletTask.cancel(true);
        }

        outletTask = new OutletTask();

        // canUseExecutor chooses between the shared executor and plain execute(), which runs
        // AsyncTasks one after another on the serial executor.
        if (Vallafen.canUseExecutor()) {
            outletTask.executeOnExecutor(Vallafen.executor, type, beatId, customerId, mode);
        } else {
            outletTask.execute(type, beatId, customerId, mode);
        }
        // Results arrive only through OutletTask.onPostExecute, so this return carries nothing;
        // loadLinesReports works the same way.
        return null;
    }


    public ArrayList<ChartEntry> loadLinesReports(int type, int customerId) {
        ArrayList<ChartEntry> result = new ArrayList<>();

        logMessage("Getting lines reports for type " + type);
        if (linesTask != null) {
            linesTask.cancel(true);
        }

        linesTask = new LinesTask();

        if (Vallafen.canUseExecutor()) {
            linesTask.executeOnExecutor(Vallafen.executor, type, customerId);
        } else {
            linesTask.execute(type, customerId);
        }
        return null;
    }

    /**
     * Level 0 asks for totals across employees; any other value is treated as one customer id (see
     * SalesTotalsTask).
     */
    public void loadSalesTotals(int level) {
        logMessage("Getting reports for Level Id " + level);

        if (salesTask != null) {
            salesTask.cancel(true);
        }

        salesTask = new SalesTotalsTask();

        if (Vallafen.canUseExecutor()) {
            salesTask.executeOnExecutor(Vallafen.executor, level);
        } else {
            salesTask.execute(level);
        }
    }

    /**
     * Takes no arguments: CombinedAttendanceTask reads every customer's attendance rows at once.
     */
    public void loadCombinedAttendance() {

        if (combinedTask != null) {
            combinedTask.cancel(true);
        }

        combinedTask = new CombinedAttendanceTask();

        if (Vallafen.canUseExecutor()) {
            combinedTask.executeOnExecutor(Vallafen.executor);
        } else {
            combinedTask.execute();
        }
    }

    /**
     * Returns an empty BaseModel at once; the chart data reaches the dashboard later through
     * showAttendanceCharts.
     */
    public BaseModel loadAttendanceChart(int customerId) {

        BaseModel result = new BaseModel();

        if (attendanceChartTask != null) {
            attendanceChartTask.cancel(true);
        }

        attendanceChartTask = new AttendanceChartTask();

        if (Vallafen.canUseExecutor()) {
            attendanceChartTask.executeOnExecutor(Vallafen.executor, customerId);
        } else {
            attendanceChartTask.execute(customerId);
        }

        return result;
    }

    public class AttendanceChartTask extends AsyncTask<Integer, Void, ReportData> {

        @Override
        protected ReportData doInBackground(Integer... params) {

            ReportData result = new ReportData();
            int customerId = params[0];

            ArrayList<AttendanceRecord> lines = new ArrayList<>();

            try {
                // Ordered by present date, so bar index i, header i and record i all refer to the
                // same day.
                String query = "SELECT * FROM " + columns.maAttendanceReports
                        + " WHERE " + columns.customerId + "=" + customerId + " ORDER BY " + columns.presentDate;
                logMessage("Sql for attendance reports " + query);

                ensureOpen(context);
                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {

                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();
                        ArrayList<BarEntry> bars = new ArrayList<>();
                        ArrayList<String> headers = new ArrayList<>();
                        ArrayList<String> hours = new ArrayList<>();
                        // Becomes the chart's upper value: the largest billed or visited count
                        // over all days, or 50 when every count is zero.
                        float max = 0;

                        // Shared HH:mm format, used both for the fixed reference times below and
                        // to strip dates and seconds from punch times.
                        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        Date earlyDate = format.parse("00:00");
                        Date latestDate = format.parse("23:59");
                        Date previousPlusOneDate = format.parse("23:59");
                        Date toSubDate = format.parse("23:58");
                        Date nextLastIntervalDate = format.parse("23:59");

                        // Fixed hour values on a 0 to 24 scale. A is 0.0 from 00:00. B, C and F
                        // are 23 + 59/60, about 23.98, from 23:59. E is 23 + 58/60, about 23.97.
                        float A = (float) earlyDate.getHours() + ((float) earlyDate.getMinutes()) / 60;
                        float B =  (float) latestDate.getHours()+((float) latestDate.getMinutes())/60;

                        float C = previousPlusOneDate.getHours() + (float) previousPlusOneDate.getMinutes() / 60;
                        float E = toSubDate.getHours() + (float) toSubDate.getMinutes()/60;
                        float F = nextLastIntervalDate.getHours() + (float) nextLastIntervalDate.getMinutes()/60;

                        for (int i = 0; i < cursor.getCount(); i++) {

                            // Despite the names, productive holds the visited count and
                            // productiveS starts as the billed count. The bar stacks billed, then
                            // visited minus billed floored at zero. Example: 10 visited and 4
                            // billed give {4, 6}; 3 visited and 4 billed give {4, 0}.
                            float productive = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.visited)));
                            float productiveS = Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.productive)));

                            float currentMax = productiveS;

                            productiveS = productive - productiveS;
                            productiveS = productiveS < 0 ? 0 : productiveS;

                            bars.add(new BarEntry(i, new float[]{currentMax, productiveS}));
                            Log.e("-------", "-----");
                            Log.e("Productive", currentMax + "");
                            Log.e("visited-productive", (productive - currentMax) + "");
                            Log.e("Xvalues", cursor.getString(cursor.getColumnIndex(columns.presentDate)));
                            // An empty date is kept as is. Otherwise yyyy-MM-dd is shown as day
                            // and abbreviated month in the default locale. A date that does not
                            // parse throws into the outer catch.
                            if(cursor.getString(cursor.getColumnIndex(columns.presentDate))==null || cursor.getString(cursor.getColumnIndex(columns.presentDate)).equalsIgnoreCase("")){
                                headers.add(cursor.getString(cursor.getColumnIndex(columns.presentDate)));
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date d = sdf.parse(cursor.getString(cursor.getColumnIndex(columns.presentDate)));
                                Log.e("PArsed date ", "" + (new SimpleDateFormat("dd-MMM").format(d)));
                                headers.add("" + (new SimpleDateFormat("dd-MMM").format(d)));
                            }

                            String attendanceIn = cursor.getString(cursor.getColumnIndex(columns.attendanceIn));
                            String attendanceOut = cursor.getString(cursor.getColumnIndex(columns.attendanceOut));

                            float attIn = 0f, attOut = 0f;

                            // The "null" text check matters because saveAttendance stores JSON
                            // nulls through getString, which writes the word null. A time such as
                            // 09:30:45 keeps only HH:mm and becomes 9.5 hours; seconds are
                            // dropped.
                            if (attendanceIn != null && !attendanceIn.equalsIgnoreCase("") && !attendanceIn.equalsIgnoreCase("null")) {
                                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                Date inDate = inFormat.parse(attendanceIn);
                                String parsedDate = format.format(inDate);
                                Date parsedDate2 = (Date) format.parse(parsedDate);
                                attIn = (float) (parsedDate2.getHours()+ (float) parsedDate2.getMinutes()/60);
                            }else{
                                attIn = 0.0f;
                            }

                            if (attendanceOut != null && !attendanceOut.equalsIgnoreCase("") && !attendanceOut.equalsIgnoreCase("null")) {
                                SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                Date outDate = outFormat.parse(attendanceOut);
                                String parsedDate = format.format(outDate);
                                Date parsedDate2 = (Date) format.parse(parsedDate);
                                attOut = (float) ((float) parsedDate2.getHours()+ (float) parsedDate2.getMinutes()/60);
                            }else{
                                attOut = 0.0f;
                            }

                            // Zero stands for no punch, so a punch at exactly 00:00 is treated as
                            // missing. Every record gets top B and bottom A. Absent days span C to
                            // E, a sliver just below midnight. One missing punch runs from attIn
                            // (0 if only out exists) to F. Otherwise the span is in to out.
                            boolean absent = false;
                            boolean missing = false;

                            if (attIn == 0F && attOut == 0F){
                                absent = true;
                            }
                            if(attIn == 0F || attOut == 0F) {
                                missing = true;
                            }
                            if (absent){
                                lines.add(new AttendanceRecord(i, B, A, C, E));
                            }else{
                                if(missing){
                                    lines.add(new AttendanceRecord(i, B, A, attIn, F));
                                } else {
                                    lines.add(new AttendanceRecord(i, B, A, attIn, attOut));
                                }
                            }

                            // Compares both the billed count and the visited count, so max ends as
                            // the larger of the two over all days.
                            if (currentMax > max) {
                                max = currentMax;
                            }

                            if (max < productive) {
                                max = productive;
                            }

                            cursor.moveToNext();

                        }

                        // Starts at Float.MAX_VALUE, so the first record always sets minHour to
                        // its start hour; the loop leaves the earliest start among all records.
                        float minHour = 0 , maxHour;
                        minHour = Float.MAX_VALUE;
                        maxHour = Float.MAX_VALUE;
                        for (int k = 0; k < lines.size(); k++) {
                            AttendanceRecord record = lines.get(k);
                            if(record.getStart() < minHour){
                                minHour = record.getStart();
                            }
                            if(record.getEnd() > maxHour){
                                maxHour = record.getEnd();
                            }

                        }

                        // Hour labels run from the whole hour of the earliest start through 24
                        // inclusive. An earliest start of 9.5 gives 9 to 24: sixteen labels, from
                        // 09:00 AM to 12:00 PM, which is how formatHour renders 24.
                        for(float hourIndex = (int)minHour;hourIndex<=24;hourIndex++){
                            hours.add(formatHour(Integer.parseInt(Integer.toString((int)hourIndex))));
                        }

                        ArrayList<CandleEntry> candles = new ArrayList<>();

                        for (int k = 0; k < lines.size(); k++) {
                            AttendanceRecord record = lines.get(k);

                            // Candle bodies are shifted so the earliest start sits at 2.0. With
                            // minHour 9.5, a 9.5 start opens at 2.0 and an 18.0 end closes at
                            // 10.5. The high and low, B and A, are not shifted.
                            float yStart = record.getStart() - minHour + 2.0f;
                            float yEnd = record.getEnd() - minHour + 2.0f;
                            float high = record.getTop();
                            float low = record.getBottom();
                            candles.add(new CandleEntry(k, high, low, yStart, yEnd));
                        }

                        Log.e("Max label count", max + "");
                        max = max > (float) 0 ? max : (float) 50;

                        // The result carries the chart data in general-purpose fields: max in
                        // total, stacked bars in taxes, candles in discounts and raw records in
                        // rows. It also holds date labels in headers, hour labels in footers and
                        // the color ints in counts.
                        result.setTotal(max);
                        result.setTaxes(bars);
                        result.setDiscounts(candles);
                        result.setRows(lines);
                        result.setHeaders(headers);

                        result.setFooters(hours);
                        result.setCounts(fallbackColors);

                    }
                    // An empty cursor leaves the result without chart fields; the dashboard still
                    // receives it, since it is never null.
                    cursor.close();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ReportData reportData) {
            super.onPostExecute(reportData);
            if (dashboard != null && reportData != null) {
                dashboard.showAttendanceCharts(reportData);
            } else {
                logMessage("Outlet Reports are null");
            }
        }
    }

    /**
     * One day's attendance span on the hour scale. The constructor takes top, bottom, start and
     * end in that order, which is not the field order, so argument order at call sites matters.
     */
    public class AttendanceRecord{

        private int index;
        private float end;
        private float start;
        private float top;
        private float bottom;

        public AttendanceRecord(int index, float top,float bottom,float start,  float end){
            this.index = index;
            this.top = top;
            this.bottom = bottom;
            this.start = start;
            this.end = end;
        }

        public float getEnd() {
            return end;
        }

        public float getTop() {
            return top;
        }

        public float getBottom() {
            return bottom;
        }

        public float getStart() {
            return start;
        }

    }


    public class CombinedAttendanceTask extends AsyncTask<Void, Void, ReportData> {

        @Override
        protected ReportData doInBackground(Void... params) {

            // No try block here: a query failure, or the date exception rethrown below, ends the
            // task without a result.
            ReportData result = new ReportData();
            String query = "";

            ArrayList<String> headers = new ArrayList<>();

            // GROUP BY the present date gives one row per distinct date across all customers.
            // Because the dates are yyyy-MM-dd text, ordering by them is chronological.
            query = "SELECT * FROM " + columns.maAttendanceReports + " GROUP BY " + columns.presentDate
                    + " ORDER BY " + columns.presentDate;

            ensureOpen(context);
            Cursor cursor = db.rawQuery(query, null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {

                        String date = cursor.getString(cursor.getColumnIndex(columns.presentDate));
                        if(date == null || date.equalsIgnoreCase("")){
                            headers.add(cursor.getString(cursor.getColumnIndex(columns.presentDate)));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date d = sdf.parse(cursor.getString(cursor.getColumnIndex(columns.presentDate)));
                                Log.e("PArsed date ", "" + (new SimpleDateFormat("dd-MMM").format(d)));
                                headers.add("" + (new SimpleDateFormat("dd-MMM").format(d)));
                            } catch (ParseException e) {
                                // A date that does not parse as yyyy-MM-dd is rethrown unchecked;
                                // nothing in this task catches it.
                                throw new RuntimeException(e);
                            }
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            result.setHeaders(headers);

            // One row per distinct customer id, carrying the name used as the row's label.
            String customer_details = " SELECT " + columns.customerId + "," +
                    columns.customerName + "  FROM " + columns.maAttendanceReports + " GROUP BY " + columns.customerId;

            logMessage(" Sql for outlet reports is " + customer_details);
            ensureOpen(context);
            Cursor customerDetailCursor = db.rawQuery(customer_details, null);
            ArrayList<Selection> rows = new ArrayList<>();

            if (customerDetailCursor != null && customerDetailCursor.getCount() > 0) {
                customerDetailCursor.moveToFirst();
                for (int i = 0; i < customerDetailCursor.getCount(); i++) {
                    Selection row = new Selection();
                    ArrayList<String> conditions = new ArrayList<>();
                    ArrayList<String> total = new ArrayList<>();

                    String customerName = customerDetailCursor.getString(customerDetailCursor.getColumnIndex(columns.customerName));
                    int customerId = Integer.parseInt(customerDetailCursor.getString(customerDetailCursor.getColumnIndex(columns.customerId)));

                    // The customer's name is stored as the row's query text; the per-customer
                    // query below reads this customer's records ordered by date.
                    row.setQuery(customerName);
                    query = " SELECT *  FROM " + columns.maAttendanceReports + " WHERE " + columns.customerId + " = " + customerId;
                    query = query + " ORDER BY " + columns.presentDate;

                    Cursor cursor1 = db.rawQuery(query, null);
                    if(cursor1!=null && cursor1.getCount()>0){
                        cursor1.moveToFirst();
                        for(int j = 0 ; j < cursor1.getCount();j++){
                            // For each of this customer's days, include gets the in time or a
                            // code: "-1" when there is no in time and is_absent is 0, "0" when
                            // absent. Exclude gets the out time or "0". Both lists follow the
                            // customer's own records in date order.
                            int absent = cursor1.getInt(cursor1.getColumnIndex(columns.isAbsent));

                            if (!cursor1.getString(cursor1.getColumnIndex(columns.attendanceIn)).equals("null")){
                                total.add(cursor1.getString(cursor1.getColumnIndex(columns.attendanceIn)));
                            }else{
                                if (absent == 0){
                                    total.add("-1");
                                }else{
                                    total.add("0");
                                }
                            }
                            if (!cursor1.getString(cursor1.getColumnIndex(columns.attendanceOut)).equals("null")){
                                conditions.add(cursor1.getString(cursor1.getColumnIndex(columns.attendanceOut)));
                            }else{
                                conditions.add("0");
                            }
                            cursor1.moveToNext();
                        }

                        row.setInclude(total);
                        row.setExclude(conditions);

                        // Only customers whose detail query returns at least one record get a row.
                        rows.add(row);
                    }

                    customerDetailCursor.moveToNext();

                    // Set on each pass with the same list, so after the loop offers holds every
                    // row. With no customers, offers is never set.
                    result.setOffers(rows);

                }

            }

            return result;
        }

        @Override
        protected void onPostExecute(ReportData reportData) {
            super.onPostExecute(reportData);
            if (dashboard != null && reportData != null) {
                dashboard.showAttendanceList(reportData);
            } else {
                logMessage("CombineAttendence  Reports are null");
            }
        }
    }


    /**
     * Returns a parenthesised list of SQLite DATE('yyyy-MM-dd') calls for use after IN. Key 1
     * gives today, key 3 yesterday, and any other key the days of the current week from Sunday
     * through today.
     */
    public String buildDateList(int key) {

        String dates = "(";

        if (key == 1) {

            logMessage("Getting dates for daily");
            SimpleDateFormat dataFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String todayOnStr = dataFormatter.format(new Date());
            todayOnStr = "DATE('" + todayOnStr + "')";

            dates = dates + todayOnStr;

        } else if (key == 3) {

            logMessage("Getting dates for previous date");
            Log.e("day " + 1, "date " + getDateDaysAgo(1));
            String nDay = "DATE('" + getDateDaysAgo(1) + "')";
            dates = dates + nDay;

        } else {

            logMessage("Getting dates for weekly");
            Calendar cal = Calendar.getInstance();

            int day = cal.get(Calendar.DAY_OF_WEEK);
            logMessage("Day of week Is " + day);
            // DAY_OF_WEEK is 1 on Sunday and 7 on Saturday, so the loop adds that many days
            // counting back from today. On a Wednesday (4) it lists today and the three days
            // before it, ending at Sunday.
            for (int i = 0; i < day; i++) {

                Log.e("day " + i, "date " + getDateDaysAgo(i));
                String nDay = "DATE('" + getDateDaysAgo(i) + "')";
                if (i == 0) {
                    dates = dates + nDay;
                } else {
                    dates = dates + ", " + nDay;
                }
            }

        }

        dates = dates + ")";

        Log.e("FinalDAte is ", "" + dates);

        return dates;

    }


    public String getDateDaysAgo(int daysAgo) {

        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so one day before the first of a
        // month gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Define the date format
        String dateString = dateFormat.format(calendar.getTime());

        return dateString;
    }

    /**
     * The parameter named context shadows the field and is stored as activity. The task starts
     * with plain execute() and is neither kept nor cancelled, unlike the other loaders.
     */
    public void searchReports(Activity context, String key) {
        try {
            activity = context;
            ArrayList<ReportData> reports = new ArrayList<>();
            SearchReportsTask task = new SearchReportsTask();
            task.execute(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowReportDashboardEnabled() {

        // Defaults to true: no row of type 30, or a null or empty value, leaves the dashboard
        // enabled. Otherwise only the first row is checked, and its value must equal 1.
        boolean result = true;
        ColumnNames columnNames = new ColumnNames();

        ensureOpen(context);
        String query = "SELECT " + columnNames.value
                + " FROM " + columnNames.maValues
                + " WHERE " + columnNames.type + " = 30";

        Log.e("Getting Show report ", "dashboard query " + query);
        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getString(cursor.getColumnIndex(columnNames.value))!=null && !cursor.getString(cursor.getColumnIndex(columnNames.value)).equalsIgnoreCase("")) {
                    result = cursor.getInt(cursor.getColumnIndex(columnNames.value)) == 1;
                }
            }
            cursor.close();
        }

        Log.e(tag, "isShowReportDashboardEnabled " + result);
        return result;
    }


    public void saveLinesReports(JSONArray lines) {

        ensureOpen(context);
        try {
            // Each JSON object becomes one row, and its record id is its position in the array,
            // not a value from the payload. Inserts use CONFLICT_REPLACE, so a row that clashes on
            // a unique key replaces the stored one.
            db.beginTransaction();

            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i) != null) {
                    ContentValues line = new ContentValues();
                    JSONObject object = lines.getJSONObject(i);

                    line.put(columns.recordId, String.valueOf(i));
                    // These keys and total_products are required: getString throws JSONException
                    // when one is missing, which stops the loop at that object.
                    line.put(columns.daily, object.getString("covered_daily"));
                    line.put(columns.weekly, object.getString("covered_weekly"));
                    line.put(columns.monthly, object.getString("covered_monthly"));
                    line.put(columns.customerId, object.getString("customer_id"));

                    // Optional keys are written only when present; a missing key leaves that
                    // column unset in the new row.
                    if (object.has("total_buyers_daily")) {
                        line.put(columns.totalBuyersDaily, object.getString("total_buyers_daily"));
                    }

                    if (object.has("total_buyers_weekly")) {
                        line.put(columns.totalBuyersWeekly, object.getString("total_buyers_weekly"));
                    }

                    if (object.has("total_buyers_monthly")) {
                        line.put(columns.totalBuyersMonthly, object.getString("total_buyers_monthly"));
                    }

                    if(object.has("daily_bulk_products")){
                        line.put(columns.dailyBulkProducts, object.getString("daily_bulk_products"));
                    }

                    if(object.has("daily_consumer_products")){
                        line.put(columns.dailyConsumerProducts, object.getString("daily_consumer_products"));
                    }

                    if(object.has("weekly_bulk_products")){
                        line.put(columns.weeklyBulkProducts, object.getString("weekly_bulk_products"));
                    }

                    if(object.has("weekly_consumer_products")){
                        line.put(columns.weeklyConsumerProducts, object.getString("weekly_consumer_products"));
                    }

                    if(object.has("monthly_bulk_products")){
                        line.put(columns.monthlyBulkProducts, object.getString("monthly_bulk_products"));
                    }

                    if(object.has("monthly_consumer_products")){
                        line.put(columns.monthlyConsumerProducts, object.getString("monthly_consumer_products"));
                    }

                    line.put(columns.totalProducts, object.getString("total_products"));

                    ensureOpen(context);
                    db.insertWithOnConflict(columns.maLinesReports, null, line, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Whenever a transaction is open, the transaction is marked successful and ended. So
            // rows inserted before an exception are committed rather than rolled back; the two
            // save methods below follow the same pattern.
            ensureOpen(context);
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    public void saveOutletReports(JSONArray reports) {
        ensureOpen(context);
        try {
            db.beginTransaction();

            for (int i = 0; i < reports.length(); i++) {
                if (reports.getJSONObject(i) != null) {
                    ContentValues report = new ContentValues();
                    JSONObject object = reports.getJSONObject(i);

                    report.put(columns.recordId, String.valueOf(i));
                    // The payload's total_buyers fills the outlets column that OutletTask reads as
                    // its outlet total. Type is parsed to an int, which OutletTask matches against
                    // its type argument.
                    report.put(columns.totalOutlets, object.getString("total_buyers"));
                    report.put(columns.visited, object.getString("total_visited"));
                    report.put(columns.billed, object.getString("total_billed"));
                    float rem = Float.parseFloat(object.getString("total_buyers")) - Float.parseFloat(object.getString("total_buyers"));
                    report.put(columns.remaining, String.valueOf(rem));
                    report.put(columns.reportType, Integer.parseInt(object.getString("type")));

                    ensureOpen(context);
                    db.insertWithOnConflict(columns.maOutletReports, null, report, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureOpen(context);
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    public void saveOutletsOnBeat(JSONArray reports) {
        ensureOpen(context);
        try {
            db.beginTransaction();

            for (int i = 0; i < reports.length(); i++) {
                if (reports.getJSONObject(i) != null) {
                    ContentValues report = new ContentValues();
                    JSONObject object = reports.getJSONObject(i);

                    report.put(columns.recordId, String.valueOf(i));
                    report.put(columns.totalOutlets, object.getString("total_buyers"));
                    report.put(columns.visited, object.getString("total_visited"));
                    report.put(columns.billed, object.getString("total_billed"));
                    // Beat and customer ids are stored here because OutletTask filters on them and
                    // checks each beat's schedule through isReportDue.
                    report.put(columns.beatId, object.getString("beat_id"));
                    report.put(columns.beatName, object.getString("beat_name"));
                    float rem = Float.parseFloat(object.getString("total_buyers")) - Float.parseFloat(object.getString("total_buyers"));
                    report.put(columns.remaining, String.valueOf(rem));
                    report.put(columns.reportType, Integer.parseInt(object.getString("type")));
                    report.put(columns.customerId, Integer.parseInt(object.getString("customer_id")));

                    ensureOpen(context);
                    db.insertWithOnConflict(columns.maOutletsOnBeat, null, report, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureOpen(context);
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    public void saveAttendance(JSONArray attendances) {
        ensureOpen(context);
        AttendanceProvider attendanceProvider = new AttendanceProvider(context);
        // Today's date in the same yyyy-MM-dd form as the payload's date, so the two can be
        // compared as strings.
        String todayOnStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        try {
            db.beginTransaction();
            for (int i = 0; i < attendances.length(); i++) {
                if (attendances.getJSONObject(i) != null) {
                    ContentValues lineValue = new ContentValues();
                    JSONObject object = attendances.getJSONObject(i);

                    lineValue.put(columns.recordId, String.valueOf(i));
                    // Every row gets the length of the whole array, not a per-customer count.
                    lineValue.put(columns.presentDays, String.valueOf(attendances.length()));
                    lineValue.put(columns.visited, object.getString("total_visited"));
                    lineValue.put(columns.productive, object.getString("total_billed"));
                    lineValue.put(columns.presentDate, object.getString("date"));
                    lineValue.put(columns.customerId, object.getString("customer_id"));
                    lineValue.put(columns.customerName, object.getString("customer_name"));
                    // Through getString, a JSON null is stored as the text "null", which is why
                    // the attendance tasks compare these columns with "null".
                    lineValue.put(columns.attendanceIn, object.getString("attendance_in"));
                    lineValue.put(columns.attendanceOut, object.getString("attendance_out"));
                    lineValue.put(columns.isAbsent, object.getString("is_absent"));

                    // Only the signed-in user's own rows change the local attendance status. For
                    // today, an in time without an out time sets 2, both times set 3, and no in
                    // time changes nothing. For another day, an in time without an out time sets
                    // 2.
                    if (object.getString("customer_id").equals(Vallafen.currentUser.getCustomerId())) {
                        if (object.getString("date").equals(todayOnStr)) {
                            if (!object.isNull("attendance_in") && object.isNull("attendance_out")) {
                                attendanceProvider.updateAttendanceStatus(object.getString("attendance_in"), 2);
                            } else if (!object.isNull("attendance_in") && !object.isNull("attendance_out")) {
                                attendanceProvider.updateAttendanceStatus(object.getString("attendance_in"), 3);
                            } else if (object.isNull("attendance_in")) {
                                if (!object.isNull("attendance_out")) {

                                }
                            }
                        } else {
                            if (!object.isNull("attendance_in") && object.isNull("attendance_out")) {
                                attendanceProvider.updateAttendanceStatus(object.getString("attendance_in"), 2);
                            }
                        }
                    }

                    ensureOpen(context);
                    db.insertWithOnConflict(columns.maAttendanceReports, null, lineValue, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureOpen(context);
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    public void logMessage(String message) {
        // Concatenating with the empty string turns a null message into the text "null"; otherwise
        // Log.e would have no message to print.
        Log.e(tag, "" + message);
    }

    public void ensureOpen(Context instance) {
        // Reopens only when needed, so repeated calls before each query are cheap and keep the
        // shared connection usable.
        if (db == null || !db.isOpen()) {
            db = Vallafen.getDatabase(instance);
        }
    }

    public String formatHour(int hour) {
        // Convert 24-hour format to 12-hour format
        int totalMinutes = hour * 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        // Minutes are always 0 because totalMinutes is a whole multiple of 60, so labels fall on
        // the hour. Examples: 0 gives 12:00 AM, 13 gives 01:00 PM, and 24 gives 12:00 PM because
        // 24 is not below 12.
        String amOrPm = hours < 12 ? "AM" : "PM";

        // Convert hours to 12-hour format
        int hours12 = hours % 12;
        hours12 = hours12 == 0 ? 12 : hours12;  // Change 0 hour to 12 AM/PM

        return String.format("%02d:%02d %s", hours12, minutes, amOrPm);
    }
}
