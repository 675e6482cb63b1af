/*
 * Reads and writes the app's local SQLite tables for organizations (buyers and sellers), their
 * links to manufacturers, channels, levels and grades, beats and beat-to-buyer links, buyer
 * history comments, settings rows, cities, states and employees. It also runs three AsyncTasks:
 * one loads a profile, one loads comment templates and one posts an OTP request. Most methods call
 * ensureDatabaseOpen before touching the shared database field, so a handle closed elsewhere is
 * reopened through Vallafen. Sync methods such as saveOrganizations, saveBeats and
 * saveBuyerHistory take server JSON arrays and upsert rows inside one transaction. List queries
 * build SQL from ColumnNames and map each row onto Organization, Category, Option or Booking
 * objects, reusing their setters for unrelated fields. Async results go to whichever screen is
 * stored in context, fragment, fragmentContext or activity, so the matching constructor or load
 * method must set that target before the task finishes.
 */
package app.organization;

import app.customfield.WidgetUtils;
import app.db.AppConstants;
import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager2;
import app.location3.LocationStore;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Booking;
import app.model.Category;
import app.model.Option;
import app.model.Organization;
import app.model.Product3;
import app.order.OrderInteractorImpl;
import app.util.BuyerQueryHelper;
import app.util.HttpRequester;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util.SqlBuilder;
import app.util2.ServerDataDownloader;
import app.widget.AttachmentRepository;
import app.widget.FormInteractorImpl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.vallafen.R;
import com.vallafen.lead.AddLeadActivity;
import com.vallafen.organization.AddCommentActivity;
import com.vallafen.organization.AddOrganizationActivity;
import com.vallafen.organization.EditOrganizationActivity;
import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.organization.ViewProfileFragment;
import com.vallafen.organization.buyer.sortBeatBuyer.SortBeatBuyerActivity;
import com.vallafen.util.ProfileActivity;
import com.vallafen.util.Vallafen;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getColumnIndex can return -1 for an absent column. The lint check for that is turned off, so
 * every column name used must be present in its query.
 * <p>
 * Column indexes come from getColumnIndex on names built in ColumnNames, so the lint check for a
 * possibly negative index is silenced for the whole class.
 * <p>
 * Database-backed organization operations: buyer updates, sort records,
 * zones, levels and OTP verification.
 */
@SuppressLint("Range")
public class OrganizationInteractor {
    /**
     * Shared helper for week numbers, token values, date comparison and radius parsing.
     * FetchOrganizationTask declares its own field of the same name, which shadows this one inside
     * the task.
     */
    MiscUtil alertHelper;
    /**
     * Supplies every table and column name that goes into the SQL strings. Each interactor creates
     * its own instance, so a query works only if the names here exist in the tables it joins.
     */
    ColumnNames columns = new ColumnNames();
    /**
     * Set by loadBeatsWithFragment and cleared by loadBeatsWithContext. When it is non-null,
     * FetchOrganizationTask hands its result to this fragment, cast to ViewProfileFragment,
     * instead of to context.
     */
    private Fragment fragment;
    /**
     * Used to open the database, read string resources and show toasts. It is also the delivery
     * target for results, cast at run time to SortBeatBuyerActivity, AddCommentActivity,
     * ProfileActivity or AddLeadActivity depending on the caller.
     */
    Context context;
    /**
     * Set only by loadBeatsWithContext. FetchOrganizationTask passes it to
     * LocationStore.markCheckout when context is neither a profile screen nor a lead screen.
     */
    private Context fragmentContext;

    /**
     * Source of the admin-rights flag, the customer id, the organization id and the activity flag
     * that select which queries run. It also receives the splash image and ad flag.
     */
    SessionManager session;
    /**
     * Edit screen that JsonSyncTask updates when counter is 1. Only the two-argument constructor
     * sets it, so with any other constructor it stays null.
     */
    EditOrganizationActivity activity;
    /**
     * Stores location rows through insertLocation. addBuyerHistory, addOrganization and
     * updateOrganization each tag their row with a different batteryLevel value (34, 9 and 36).
     */
    LocationManager2 localStore;
    /**
     * Handle shared by all methods and inner tasks. ensureDatabaseOpen replaces it whenever it is
     * null or closed, so code must read the field after that call, never cache it earlier.
     */
    SQLiteDatabase database;
    /**
     * Last OTP task started by loadJson, kept so that a newer request can cancel it first.
     */
    JsonSyncTask checkInLoadTask;
    /**
     * Last profile load started by loadBeatsWithContext or loadBeatsWithFragment, cancelled before
     * a new one starts. startLoadingBeats does not store its task here.
     */
    FetchOrganizationTask loadTask;
    /**
     * Last template-comment task started by loadSellersAsync, cancelled when another starts.
     */
    ChannelListTask channelListTask;

    /**
     * Rebuilt on every call to queryOrganizations and searchOrganizations. It supplies the buyer
     * and beat IN-lists that restrict those queries.
     */
    BuyerQueryHelper buyerFilter;
    // Selects which screen receives the OTP result: 0 = add organization, 1 = edit organization
    int counter;


    /**
     * Opens the database straight away from the given context. It leaves activity null, so
     * JsonSyncTask must not be run with counter 1 on an instance built here.
     */
    public OrganizationInteractor(Context context) {
        ensureDatabaseOpen(context);
        this.context=context;
        session = new SessionManager(context);
        alertHelper = new MiscUtil(context);
        localStore = new LocationManager2(context);
        
    }

    /**
     * The activity given here receives the OTP result when counter is 1 (see JsonSyncTask).
     */
    public OrganizationInteractor(Context context, EditOrganizationActivity activity) {
        this.context = context;
        this.activity = activity;
        // The database is opened after context is stored. ensureDatabaseOpen takes the context as
        // a parameter anyway, so the order does not matter to it.
        ensureDatabaseOpen(context);
        session = new SessionManager(context);
        alertHelper = new MiscUtil(context);
        localStore = new LocationManager2(context);
    }

    /**
     * Adopts the caller's open handle instead of opening one. Later calls still go through
     * ensureDatabaseOpen, which swaps in a fresh handle only if this one is closed.
     */
    public OrganizationInteractor(Context context, SQLiteDatabase database) {
        this.database = database;
        this.context = context;
        session = new SessionManager(context);
        alertHelper = new MiscUtil(context);
        localStore = new LocationManager2(context);

    }




    /**
     * For each organization, finds today's latest buyer-history row with commentType 3 or 4 and
     * records it in breakLimit: 1 for type 3, 2 for type 4, 0 when there is none. The list is
     * changed in place and the same list object is returned. queryOrganizations and
     * searchOrganizations call this after filtering their rows.
     */
    private List<Organization> updateOrderStatuses(List<Organization> organizations) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        // The date is formatted in the device's default time zone and compared with strftime of
        // the stored dateAdded text. Rows are matched only when both sides use the same calendar
        // day.
        String currentDate = s.format(new Date());
        for (Organization organization : organizations) {

            // getKey() holds the organization id, pasted into the SQL unquoted as a number. Only
            // the newest matching row is read because of ORDER BY dateAdded DESC LIMIT 1.
            String sql = " SELECT "+columns.commentType+" FROM "+columns.maBuyerHistory+" WHERE "+columns.buyerId+" = "+
                    organization.getKey() +" AND  strftime ('%Y-%m-%d',"+columns.dateAdded+") = '"+ currentDate +"'"+" AND ("+
                    columns.commentType+" = 3 OR "+columns.commentType+" = 4) "+" ORDER BY "+columns.dateAdded+" DESC LIMIT 1 ";
            ensureDatabaseOpen(context);
            try {
                // Each organization's lookup runs in its own short transaction. The finally block
                // always marks that transaction successful and ends it.
                database.beginTransaction();
                Cursor managerCursor = database.rawQuery(sql, null);
                if (managerCursor.getCount() > 0) {
                    managerCursor.moveToFirst();
                    // The WHERE clause allows only types 3 and 4, so any value other than 3
                    // reaching the else branch is 4.
                    if(managerCursor.getInt(managerCursor.getColumnIndex(columns.commentType)) == 3){
                        organization.setBreakLimit(1);
                    }else{
                        organization.setBreakLimit(2);
                    }
                }else{
                    // No check-in or check-out row today leaves breakLimit 0, so a value from an
                    // earlier call never survives.
                    organization.setBreakLimit(0);
                }
                managerCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Reopens the handle before checking inTransaction, because the try block may have
                // failed after the database was closed.
                ensureDatabaseOpen(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
        }
        return organizations;
    }
    /**
     * Decides whether a beat row is due today from its weekday flags, specific dates, repeat
     * frequency and week. The cursor must be positioned on a row holding only ma_beat columns (as
     * from select * or b.*), because the weekday flag is read by position.
     */
    private boolean isScheduledToday(Cursor cursor) {

        int scheduled = 0;

        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday 1 through Saturday 7, so the index works out to DAY_OF_WEEK + 1.
        // On a Monday (2) it is 2 - 1 - 1 + 3 = 3, and on a Saturday (7) it is 8.
        int index = calendar.get(Calendar.DAY_OF_WEEK)-1-1+3;

        // Reads today's weekday flag by column position rather than by name. Changing the column
        // order of the beat table would shift which day is read.
        int isWeekDayScheduled = cursor.getInt(index);
        // The specific_dates text must not be null, because the contains check below calls a
        // method on it.
        String specificDateString = cursor.getString(cursor.getColumnIndex("specific_dates"));
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = s.format(new Date());
        int repeat = cursor.getInt(cursor.getColumnIndex(columns.repeatFrequency));
        // The week-of-year number comes from alertHelper. Its parity picks the alternate-week slot
        // below, and repeat type 3 compares it directly.
        int currentWeek = alertHelper.getCurrentWeekOfYear();

        int specialWeek ;
        // Odd weeks of the year count as alternate week 1, and even weeks count as week 2. For
        // example, week 7 gives specialWeek 1.
        if(currentWeek % 2 == 1){
            specialWeek=1;
        }else{
            specialWeek=2;
        }


        // The stored week is compared with specialWeek for repeat 2 and with the raw week of year
        // for repeat 3.
        int scheduleWeek = cursor.getInt(cursor.getColumnIndex(columns.week));


        // A listed date wins regardless of weekday and repeat. The test is a substring search, so
        // with a stored list "A,T" and today T it matches.
        if(specificDateString.contains(currentDate)){
            scheduled =1;
        }else {
            // Repeat 1 means every week when today's flag is 1. Repeat 2 means alternate weeks: a
            // beat stored with week 1 runs in week 7, since 7 is odd and gives specialWeek 1.
            // Repeat 3 requires the stored week to equal the week of the year itself.
            if (isWeekDayScheduled==1 && (repeat==1|| ( repeat==2 && scheduleWeek == specialWeek)||( repeat==3 && scheduleWeek == currentWeek) ) ) {
                scheduled = 1;
            }
        }

        return scheduled == 1;
    }
    //Database related
    private ArrayList<Organization> getOrganizationList(String sql,int isReportMode) {
        // Runs the caller's SQL and maps each row to an Organization. Only rows with status "1"
        // and approved "1" are kept. With isReportMode 1, today's order and enquiry counts are
        // added per row. The query must select the organization, relation and manufacturer columns
        // used below, and must keep status at column position 7.
        ArrayList<Organization> organizationList = new ArrayList<Organization>();
        try {
            Log.d("OrganizationInteractor", "organizationList query is " + sql);
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = s.format(new Date());
            ensureDatabaseOpen(context);
            // No transaction is begun here. The finally block below still ends any transaction
            // that is open on the handle, whoever began it.
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int index = 0; index < cursor.getCount(); index++) {
                    Organization organization = new Organization();

                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.maOrganizationId)));
                    // Status is read from column position 7 rather than by name, so
                    // searchOrganizations must keep that column order in its select * joins.
                    int status = Integer.parseInt(cursor.getString(7));
                    int manufacturerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.manufactureId)));
                    int approved = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.approved)));
                    String name = cursor.getString(cursor.getColumnIndex(columns.maName));
                    String city = cursor.getString(cursor.getColumnIndex(columns.maCity));
                    String address1 = cursor.getString(cursor.getColumnIndex(columns.maAddress1));
                    String address2 = cursor.getString(cursor.getColumnIndex(columns.maAddress2));
                    String manufacturerName = cursor.getString(cursor.getColumnIndex(columns.manufacturerName));
                    organization.setKey(id);
                    // The approved flag and the status flag are stored as strings in displayName
                    // and contactName. The filter further down compares those strings with "1".
                    organization.setDisplayName(String.valueOf(approved));
                    organization.setContactName(String.valueOf(status));
                    organization.setOfficeAddress(name);
                    organization.setTimeZone(city);
                    organization.setCompanyName(address1);
                    organization.setAddressLine(address2);
                    organization.setCount(manufacturerId);
                    organization.setBranch(manufacturerName);

                    organization.setDeviceCode(cursor.getString(cursor.getColumnIndex(columns.name)));

                    if (isReportMode == 1) {
                        // Two extra count queries run for every row, including rows that are
                        // skipped later, so a large page costs two queries per row.
                        organization.setRetryInterval(countOrdersForDate(id, currentDate)); // orders
                        organization.setTimeoutMinutes(countEnquiriesForDate(id, currentDate)); // enquiry
                    }
                    // geoDistance carries the relation's credit limit, page carries the buyer id
                    // and limit carries the seller id. isOverLimit and updateOrganization read
                    // those fields back.
                    organization.setGeoDistance(cursor.getFloat(cursor.getColumnIndex(columns.creditLimit)));
                    organization.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex( columns.buyerId))));
                    organization.setLimit(Integer.parseInt(cursor.getString(cursor.getColumnIndex( columns.sellerId))));
                        // Only active and approved relations (both "1") are listed. Other rows are
                        // logged by name and dropped.
                        if (organization.getContactName().equals("1") && organization.getDisplayName().equals("1")) {
                        organizationList.add(organization);
                    }
                    else {
                        try {
                            Log.e("Skipped ", "-------------");
                            Log.e("name "+organization.getOfficeAddress(), "status "+ organization.getContactName() + " approved "+ organization.getDisplayName());
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The cursor advances at the end of every pass, whether the row was added or
                    // skipped, so the loop visits exactly getCount() rows.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ensureDatabaseOpen(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return organizationList;
    }

    private int countEnquiriesForDate(int organizationId, String currentDate) {
        // Counts today's enquiries for one buyer by comparing the date part of date_added with
        // currentDate. The table and buyer column names are written literally instead of coming
        // from ColumnNames.
        int count = 0;
        String sql = " SELECT count(" + columns.enquiryId + ") as total FROM ma_enquiry WHERE buyer_id  = "
                + organizationId + " AND strftime ('%Y-%m-%d',date_added ) = '" + currentDate + "' ";
        ensureDatabaseOpen(context);
        try {
            database.beginTransaction();
            Cursor managerCursor = database.rawQuery(sql, null);
            if (managerCursor.getCount() > 0) {
                managerCursor.moveToFirst();
                // A count query always returns one row, so with no matching enquiries the value
                // read is 0 rather than an empty cursor.
                count = managerCursor.getInt(managerCursor.getColumnIndex(columns.total));
            }
            managerCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabaseOpen(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return count;
    }

    /**
     * Same count against ma_order, but with no transaction and no catch. A failure propagates to
     * the caller, and getOrganizationList and queryOrganizations both catch it.
     */
    private int countOrdersForDate(int organizationId, String currentDate) {
        int count = 0;
        String sql = " SELECT count(" + columns.orderId + ") as total FROM ma_order WHERE buyer_id  = "
                + organizationId + " AND strftime ('%Y-%m-%d',date_added ) = '" + currentDate + "' ";
        ensureDatabaseOpen(context);
        Cursor managerCursor = database.rawQuery(sql, null);
        if (managerCursor.getCount() > 0) {
            managerCursor.moveToFirst();
            count = managerCursor.getInt(managerCursor.getColumnIndex(columns.total));
        }
        managerCursor.close();
        return count;
    }
    /**
     * Looks up a channel's name by id, returning "" when the id has no row. FetchOrganizationTask
     * uses it to show the relation's channel.
     */
    private String getNameForId(int id) {
        String name = "";
        String sql = " SELECT " + columns.name + " FROM " + columns.maChannels + " WHERE " + columns.channelId + " = " + id;
        ensureDatabaseOpen(context);
        Cursor managerCursor = database.rawQuery(sql, null);
        if (managerCursor.getCount() > 0) {
            managerCursor.moveToFirst();
            name = managerCursor.getString(managerCursor.getColumnIndex(columns.name));
        }
        managerCursor.close();
        return name;
    }

    /**
     * Every query calls this first, because the shared database may have been closed elsewhere. A
     * closed or missing handle is replaced by a fresh one from Vallafen.
     */
    private void ensureDatabaseOpen(Context context) {
        if (database == null || !database.isOpen()) {
            // Opens through Vallafen with the parameter, not the field, so the constructors can
            // call this before this.context is set.
            database = Vallafen.openDatabase(context);
        }
    }
    /**
     * Looks up a grade's name by id in the grades table, returning "" when absent.
     */
    private String getTitleById(int id) {
        String name = "";
        String sql = " SELECT " + columns.name + " FROM " + columns.maGrades + " WHERE " + columns.gradeId + " = " + id;
        ensureDatabaseOpen(context);
        Cursor managerCursor = database.rawQuery(sql, null);
        if (managerCursor.getCount() > 0) {
            managerCursor.moveToFirst();
            name = managerCursor.getString(managerCursor.getColumnIndex(columns.name));
        }
        managerCursor.close();
        return name;
    }

    /**
     * Looks up a level's name by id in the levels table, returning "" when absent.
     */
    private String getLabelById(int id) {
        String name = "";
        String sql = " SELECT " + columns.name + " FROM " + columns.maLevels + " WHERE " + columns.levelId + " = " + id;
        ensureDatabaseOpen(context);
        Cursor managerCursor = database.rawQuery(sql, null);
        if (managerCursor.getCount() > 0) {
            managerCursor.moveToFirst();
            name = managerCursor.getString(managerCursor.getColumnIndex(columns.name));
        }
        managerCursor.close();
        return name;
    }


    /**
     * True only when the settings row of type 31 exists and its value is 1. A missing row or any
     * other value gives false.
     */
    public boolean isDashboardEnabled() {
        ColumnNames columnNames = new ColumnNames();
        ensureDatabaseOpen(context);
        String sql = "SELECT " + columnNames.value + " FROM " + columnNames.maValues + " WHERE "
                + columnNames.type + " = 31";
        Log.d("Show buyer ", "dashboard flag query " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        boolean status = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first row of type 31 is read. If several exist, the later ones are
                // ignored.
                if (cursor.getInt(cursor.getColumnIndex(columnNames.value)) == 1) {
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
     * Finds the buyer's current level for one manufacturer and channel, then lists that channel's
     * levels ranked after it. The result is a Category whose children carry the level ids (stored
     * in sortOrder) and whose tags hold the same names in the same order.
     */
    public Category getLevelsForOrganization(int existing_channel_id,int organization_id, int manufacturer_id) {
        ensureDatabaseOpen(context);
        int levelId = 0;
        ArrayList<Category> list = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        Category category = new Category();

        // If the buyer has several relation rows for this manufacturer and channel, only the first
        // row's level is used.
        String checkExitingLevel = "Select " + columns.levelId + " from " + columns.maOrganizationRelations + " where " +
                columns.buyerId + " = " + organization_id + " and " + columns.manufactureId + " = " + manufacturer_id + " and " + columns.channelId + " = " + existing_channel_id;
        Log.d("OrganizationInteractor", "get level from org query is " + checkExitingLevel);
        Cursor cursor = database.rawQuery(checkExitingLevel, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // A missing relation row and a stored level of 0 both leave levelId 0, and both take
            // the "all ranked levels" branch below.
            levelId = cursor.getInt(cursor.getColumnIndex(columns.levelId));
        }

        // With no level, every level whose sortOrder is above 0 is offered. With a current level
        // whose sortOrder is 2, only levels with sortOrder 3, 4 and so on for that channel and
        // manufacturer are offered.
        String sql = (levelId == 0) ?
                "SELECT * FROM " + columns.maLevels + " WHERE " + columns.sortOrder + " > 0 and "+columns.channelId + " = " + existing_channel_id + " and "+
                        columns.manufacturerId + " = " + manufacturer_id
                :
                "SELECT * FROM " + columns.maLevels + " WHERE " + columns.sortOrder + " > (SELECT " + columns.sortOrder + " from " + columns.maLevels + " WHERE " +
                        columns.levelId + " = " + levelId + ") and "+columns.channelId + " = " + existing_channel_id + " and "+
                        columns.manufacturerId + " = " + manufacturer_id;

        // Ascending sortOrder puts the next level up first in the returned children and tags.
        sql = sql + " ORDER BY " + columns.sortOrder;
        Log.d("OrganizationInteractor", "get level query is " + sql);
        Cursor cursor1 = database.rawQuery(sql, null);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                Category category1 = new Category();
                // The Category's sortOrder field carries the level id, not the level's sort order.
                // Callers must read it as an id.
                category1.setSortOrder(cursor1.getInt(cursor1.getColumnIndex(columns.levelId)));
                category1.setName(cursor1.getString(cursor1.getColumnIndex(columns.name)));
                list.add(category1);
                titles.add(category1.getName());
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        category.setChildren(list);
        category.setTags(titles);
        return category;
    }

    /**
     * Writes the given text into the organization's maImage column and sets imageStatus to 1,
     * which removes the row from getUnsynced (which selects imageStatus 0).
     */
    public void updateOrganizationName(String organizationId, String name) {
        ContentValues values = new ContentValues();
        values.put(columns.maImage, name);
        values.put(columns.imageStatus, 1);
        ensureDatabaseOpen(context);
        database.update(columns.maOrganization, values, columns.maOrganizationId + " = ? ", new String[]{organizationId});
        // Skips the session update when no organization id is stored, because parseInt would fail
        // on "". The ids are compared as integers, so "07" and "7" count as equal.
        if (session.getOrganizationId().isEmpty() == false) {
            if (Integer.parseInt(session.getOrganizationId()) == Integer.parseInt(organizationId)) {
                session.setSplashImage(name);
            }
        }
    }

    /**
     * Same check as isDashboardEnabled, but for the settings row of type 32. Only a value of 1
     * enables reports.
     */
    public boolean isReportsEnabled() {
        ColumnNames columnNames = new ColumnNames();
        ensureDatabaseOpen(context);
        String sql = "SELECT " + columnNames.value + " FROM " + columnNames.maValues + " WHERE "
                + columnNames.type + " = 32";
        Log.d("Show Manager ", "Reports flag query " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        boolean status = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndex(columnNames.value)) == 1) {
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
     * Builds the level filter for one manufacturer and channel from other buyers' relations that
     * have a seller, with one entry per level. Each entry's sortOrder holds the level id and its
     * icon holds the level name.
     */
    public ArrayList<Category> getSubcategoryOptions(int manufactureId, int channel_id, int organizationId) {
        ArrayList<Category> categoryList = new ArrayList<>();
        String sql = "Select mor." + columns.manufactureId + ", mor." + columns.channelId + ", mor." + columns.levelId + ", l." + columns.name + " from " + columns.maOrganizationRelations
                + " as mor  left join " + columns.maManufacturers + " as m on m." + columns.manufacturerId + " = mor." + columns.manufactureId
                + " left join " + columns.maChannels + " as c on c." + columns.channelId + " = mor." + columns.channelId
                + " left join " + columns.maLevels + " as l on l." + columns.levelId + " = mor." + columns.levelId
                + " where mor." + columns.manufactureId + ">0 and mor." + columns.channelId + ">0 and mor." +
                columns.sellerId + ">0 and mor." + columns.buyerId + "!=" + organizationId
                + " and mor." + columns.levelId + ">0 and mor." + columns.manufactureId + "=" + manufactureId
                + " and mor." + columns.channelId + "=" + channel_id
                + " group by mor." + columns.levelId
                + " order by mor." + columns.manufactureId + ",mor." + columns.channelId + ",mor." + columns.levelId + " asc;";
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(sql, null);
        // The "All" entry (sortOrder -1) comes first whenever at least one level row exists.
        // getManufacturerList, by contrast, adds its "All" entry only when there are two or more
        // rows.
        if (cursor.getCount() > 0) {
            if (cursor.getCount() > 0) {
                Category category = new Category();
                category.setSortOrder(-1);
                category.setIcon("All");
                categoryList.add(category);
            }
            cursor.moveToFirst();
            do {
                Category category = new Category();
                category.setSortOrder(cursor.getInt(cursor.getColumnIndex(columns.levelId)));
                category.setIcon(cursor.getString(cursor.getColumnIndex(columns.name)));
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryList;
    }


    /**
     * Tells whether a buyer's amount due exceeds its credit limit, which travels in geoDistance. A
     * null organization or a limit of 0 returns false without querying. For example, a limit of
     * 5000 and a due amount of 5200 returns true.
     */
    public boolean isOverLimit(Organization organization) {
        boolean isOverLimit = false;
        float balance = 0;
        if (organization != null) {
            if (database == null || !database.isOpen()) {
                ensureDatabaseOpen(context);
            }
            if (organization.getGeoDistance() != 0.0 && organization.getGeoDistance() != 0.0) {
                SqlBuilder sqlBuilder = new SqlBuilder(context);
                // SqlBuilder forms the query that selects totalAmountDue from the relation rows
                // whose buyerId equals the organization's key.
                String sql = sqlBuilder.selectSingleField(columns.totalAmountDue, columns.maOrganizationRelations, columns.buyerId, String.valueOf(organization.getKey()));
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    // Only exactly one relation row supplies a balance. Zero rows or several rows
                    // leave the balance at 0, which can never exceed a positive limit.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        balance = cursor.getFloat(cursor.getColumnIndex(columns.totalAmountDue));
                    } else {
                        balance = 0;
                    }
                    cursor.close();
                    if (balance > organization.getGeoDistance()) {
                        isOverLimit = true;
                    } else {
                        isOverLimit = false;
                        }
                }
            }
        }
        return isOverLimit;
    }
    public String getManufacturerName(int manufacturerId ){
        // Returns the manufacturer name stored on the first relation row for that manufacturer id.
        // It returns "" when there is no row or the query fails.
        String name= "";
        try {
            String sql = "select " + columns.manufacturerName + " as  name "
                    + " from " + columns.maOrganizationRelations + " where "+ columns.manufactureId +" = "+manufacturerId+" LIMIT 1";
            logError("Getting manufactuere name from id "+sql);

            ensureDatabaseOpen(context);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The column is aliased to "name" in the select, so it is read under that alias
                // rather than its table name.
                name =  cursor.getString(cursor.getColumnIndex("name"));
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return name;

    }

    /**
     * Does nothing. The delete methods call it after each change.
     */
    public void notifyDataChanged() {
    }

    /**
     * Lists the manufacturers that the session's own organization buys from, one entry per
     * manufacturer. Each entry's childCount holds the manufacturer id and its name holds the
     * manufacturer name, with the names repeated in the tags.
     */
    public Category getManufacturerOptions() {
        ArrayList<Category> list = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        Category category = new Category();
        // A relation qualifies if it has no seller (sellerId 0) or if its level is not the
        // highest-ranked level for that manufacturer and channel. The session organization id is
        // pasted unquoted, so it must be a non-empty number.
        String sql = "SELECT oor." + columns.manufactureId + ", oor." + columns.manufacturerName + " as " + columns.name + " FROM " + columns.maOrganizationRelations + " oor LEFT JOIN "
                + columns.maLevels + " l ON (oor."+columns.levelId + " = l."+columns.levelId+ ") WHERE oor." + columns.buyerId + "= " +
                session.getOrganizationId() + " AND  oor." + columns.manufactureId + " != 0 AND " +
                "((oor."+columns.sellerId +" = 0) OR (l."+columns.sortOrder+"  != (SELECT MAX(tl."+columns.sortOrder+") FROM " + columns.maLevels + " tl WHERE tl."+
                columns.manufacturerId + " = oor."+ columns.manufactureId + " AND  tl."+columns.channelId+" = oor."+columns.channelId+")))  GROUP BY oor." + columns.manufactureId + "";
        Log.d("OrganizationInteractor", "get manufacturer query is " + sql);
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Category category1 = new Category();
                category1.setChildCount(cursor.getInt(cursor.getColumnIndex(columns.manufactureId)));
                category1.setName(cursor.getString(cursor.getColumnIndex(columns.name)));
                list.add(category1);
                titles.add(category1.getName());
            } while (cursor.moveToNext());
        }
        cursor.close();
        category.setChildren(list);
        category.setTags(titles);
        return category;
    }

    /**
     * Does nothing. FetchOrganizationTask calls it between loading history and loading orders.
     */
    public void onStateReset() {
    }

    /**
     * Lists manufacturers that have a seller and are linked to any buyer other than the given one,
     * one entry per manufacturer. Each entry's childCount holds the id and its title holds the
     * name.
     */
    public ArrayList<Category> getManufacturerList(int organizationId) {
        ArrayList<Category> categoryList = new ArrayList<>();
        String sql = "Select " + columns.manufactureId + ", " + columns.manufacturerName + " from " + columns.maOrganizationRelations
                + " where " + columns.manufactureId + ">0 and "+ columns.sellerId+ ">0 and "+ columns.buyerId + " != " + organizationId
                +" group by "+columns.manufactureId+";";
        ensureDatabaseOpen(context);

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            // The "All" entry (childCount -1) is added only when there are at least two
            // manufacturers to choose between.
            if (cursor.getCount() > 1) {
                Category category = new Category();
                category.setChildCount(-1);
                category.setTitle("All");
                categoryList.add(category);
            }
            cursor.moveToFirst();
            do {
                Category category = new Category();
                category.setChildCount(cursor.getInt(cursor.getColumnIndex(columns.manufactureId)));
                category.setTitle(cursor.getString(cursor.getColumnIndex(columns.manufacturerName)));
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryList;
    }

    public void logError(String logMessage) {
        // Concatenating with "" makes a null message print as "null" under the fixed tag.
        Log.e("OrganizationInteractor", "" + logMessage);
    }


    public Organization getOfficeTimings(String organizationIds){
        // Reads the office in and out times from settings types 16 and 17, first for the default
        // record 0 and then for the given ids. saveOrganizations writes these rows from
        // ma_timings_from and ma_timings_to.
        try {
            try {
                Organization org = new Organization();
                if(organizationIds == null || organizationIds.equalsIgnoreCase("")){
                    // A null or empty id becomes "0", so only the default rows are read. The value
                    // is pasted into the IN list, so a comma-separated list of ids also works.
                    organizationIds = "0";
                }
                String sql = "SELECT * from "+columns.maValues+" WHERE "+columns.type+" IN (16, 17) AND "+columns.recordId+" IN (0,"+organizationIds+")";
                Log.e("Sql for officeTimings", "" + sql);
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do{
                        // When several rows share a type, the one read last in cursor order sets
                        // the time, so order between the default and organization rows decides the
                        // result.
                        if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.type))) == 16){
                            org.setOfficeInTime(cursor.getString(cursor.getColumnIndex(columns.value)));
                        }else if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.type))) == 17){
                            org.setOfficeOutTime(cursor.getString(cursor.getColumnIndex(columns.value)));
                        }
                    }while (cursor.moveToNext());

                    cursor.close();
                }
                return org;
            }
            catch (SQLiteException | CursorIndexOutOfBoundsException e) {
                Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
                e.printStackTrace();
               // The checked DataException is thrown here and passes through the outer catch,
               // which rethrows it unchecked to the caller.
               throw new DataException(context.getString(R.string.support_1003));
            }
        } catch (Throwable thrown) {
            // passes the checked DataException on without declaring it
            throw rethrowUnchecked(thrown);
        }
    }
    public void deleteProductBatches(int manufacturerId) throws DataException {
        // Deletes the batch-list rows of every product belonging to one manufacturer.
        // saveManufacturers calls this when a manufacturer arrives with isBatchEnable 1. Database
        // errors become a DataException carrying support_1000.
        try {
            ensureDatabaseOpen(context);
            String rowString = "Delete from " + columns.maProductBatchList + " where "+columns.productId+" in (Select "+ columns.productId +" from "+columns.maProduct + " where " + columns.manufacturerId + " = " + manufacturerId +")";
            Log.d("OrganizationInteractor", "delete product batch list data " + rowString);
            database.execSQL(rowString);
            notifyDataChanged();
        }catch (SQLiteException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }catch (CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }

    }

    public void loadBuyersForBeat(final int beatId) {
        // The list is created outside the Rx chain and captured by it, so each call fills its own
        // list.
        ArrayList<Organization> beats = new ArrayList<>();

        // Queries the active buyers of one beat on an io thread and delivers them on the main
        // thread. context must be a SortBeatBuyerActivity. The subscription is not kept, so the
        // load cannot be cancelled.
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                // Emits the beat id only to start the chain. The map step uses the captured beatId
                // rather than its argument.
                emitter.onSuccess(beatId);
            }
        }).map(new Function<Integer, ArrayList<Organization>>() {
            @Override
            public ArrayList<Organization> apply(Integer i) {


                // Every beat-to-buyer link with status 1 is joined to its organization and sorted
                // by the link's own sortOrder. That is the order SortBeatBuyerActivity shows and
                // later saves back.
                String selectQuery = " SELECT * FROM "
                        + columns.maBeatToBuyers + " b2b"
                        + " LEFT JOIN " + columns.maOrganization + " mo"
                        + " ON b2b." + columns.buyerId + "= mo." + columns.maOrganizationId
                        + " WHERE b2b." + columns.beatId + " = " + beatId
                        + " AND b2b." + columns.status + " = 1"
                        + " ORDER BY b2b." + columns.sortOrder;


                ensureDatabaseOpen(context);
                Cursor c = database.rawQuery(selectQuery, null);

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        Organization organization = new Organization();
                        // Ids and flags are read as strings and parsed, so a null column makes
                        // Integer.parseInt throw; onError below then shows the support message
                        // instead of the organizations.
                        final int organizationId = Integer.parseInt(c.getString(c.getColumnIndex(columns.maOrganizationId)));
                        final int status = Integer.parseInt(c.getString(c.getColumnIndex(columns.status)));
                        final int approved = Integer.parseInt(c.getString(c.getColumnIndex(columns.organizationApproved)));
                        final String organizationName = c.getString(c.getColumnIndex(columns.maName));
                        final String organizationCity = c.getString(c.getColumnIndex(columns.maCity));
                        final String organizationAddress1 = c.getString(c.getColumnIndex(columns.maAddress1));
                        final String organizationAddress2 = c.getString(c.getColumnIndex(columns.maAddress2));

                        organization.setKey(organizationId);
                        organization.setDisplayName(String.valueOf(approved));
                        organization.setContactName(String.valueOf(status));
                        organization.setOfficeAddress(organizationName);
                        organization.setTimeZone(organizationCity);
                        organization.setCompanyName(organizationAddress1);
                        organization.setAddressLine(organizationAddress2);
                        // cycle holds the beat-to-buyer link id, which updateSortOrders uses to
                        // write the new positions back to those rows.
                        organization.setCycle(c.getInt(c.getColumnIndex(columns.beatToBuyerid)));

                        beats.add(organization);

                    } while (c.moveToNext());

                }
                c.close();

                return beats;

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ArrayList<Organization>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(ArrayList<Organization> organizations) {
                ((SortBeatBuyerActivity) context).showOrganizations(organizations);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Any failure in the query or mapping reaches this callback, which shows the
                // support_1003 message instead of a list.
                new MiscUtil(context).showToast(context.getString(R.string.support_1003), true);

            }
        });

    }

    public void deleteProductBatchData(int organizationId) throws DataException {
        // Deletes the batch quantities for every batch of every product belonging to the given id,
        // which is matched against the product manufacturer column. The database field is used as
        // is, since saveManufacturers has opened it already.
        try {
            String query = "Delete from " + columns.maBatchQuantity + " where " + columns.batchId + " in " +
                    "(Select " + columns.batchId + " from " + columns.maProductBatch + " where " + columns.productId + " in" +
                    " (Select " + columns.productId + " from " + columns.maProduct + " where " + columns.manufacturerId + " = " + organizationId + "))";

            Log.d("OrganizationInteractor", "delete product batch quantity data " + query);
            database.execSQL(query);
            notifyDataChanged();
        } catch (SQLiteException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * @param buyerId  text matched against the organization name or telephone
     * @param orderBy  sort expression appended to the order by clause
     * @param beatId   if beatId is not 0, only the buyers of that beat are listed
     * @param levelId, if levelId = 0 fetch all.
     * @return the organizations with an accepted status and approval
     */
    public ArrayList<Organization> queryOrganizations(String buyerId, int loggedInBuyerId,
                                                      String today, int levelId,
                                                      String orderBy, String beatOrder, int beatId, int manufactureId, int segmentId, int brandId) {
        // The filter parameters described in the Javadoc are combined with access rules taken from
        // the session and BuyerQueryHelper to build one grouped query.
        ArrayList<Organization> organizationList = new ArrayList<>();

        ensureDatabaseOpen(context);

        buyerFilter = new BuyerQueryHelper(context);


        // Administrators (rights 1) are not restricted to active beats when BuyerQueryHelper
        // returns no buyer list.
        final boolean adminAccess = session.getAdministratorRights() == 1;
        // The returned text is appended after IN, so it must be empty or a parenthesized id list
        // such as (3,5).
        final String buyers = buyerFilter.getBuyersByBeat(database);

        String query;
        Log.d("OrganizationInteractor", "level organizationId and auto text is " + buyerId + " , " + levelId + " buyers " + buyers);

        // beatId 0 starts from the relation table. A non-zero beatId starts from the organizations
        // of that beat instead.
        if (beatId == 0) {

            query = "select * from " + columns.maOrganizationRelation
                    + " as mor INNER JOIN " + columns.maOrganization + " as mo"
                    + " on mor." + columns.buyerId + " = mo." + columns.maOrganizationId
                    + " LEFT JOIN " + columns.maLevels + " l on mor." + columns.levelId + " = l." + columns.levelId
                    + " WHERE "
                    + " mor." + columns.buyerId + " != '" + loggedInBuyerId + "'"
                    + " AND mor." + columns.sellerId + " != 0";

            // A buyer list from BuyerQueryHelper restricts the rows to those ids.
            if (!buyers.equals("")) {
                query = query + " AND mor." + columns.buyerId + " IN " + buyers + " ";
            } else if (!adminAccess) {
                // Without such a list, non-administrators are limited to buyers linked to an
                // active beat through an active link. This query replaces the one above entirely.
                query = "select * from " + columns.maOrganizationRelation
                        + " as mor INNER JOIN " + columns.maOrganization + " as mo"
                        + " on mor." + columns.buyerId + " = mo." + columns.maOrganizationId
                        + " LEFT JOIN " + columns.maLevels + " l on mor." + columns.levelId + " = l." + columns.levelId

                        + " LEFT JOIN " + columns.maBeatToBuyers + " b2b"
                        + " on  mor." + columns.buyerId + " = b2b." + columns.buyerId
                        + " JOIN " + columns.maBeat + " mb"
                        + " on b2b." + columns.beatId + " = mb." + columns.beatId

                        + " WHERE "
                        + " mor." + columns.buyerId + " != '" + loggedInBuyerId + "'"
                        + " AND mor." + columns.sellerId + " != 0"
                        + " AND b2b." + columns.status + " = 1"
                        + " AND mb." + columns.status + " = 1";

                Log.e("Modified sql", "" + query);
            }

        } else {

            // For one beat, only buyers with an active link to it are listed, excluding the
            // logged-in buyer.
            query = "select * from " + columns.maOrganization + " as mo"
                    + " inner join " + columns.maOrganizationRelation + " as mor on mor." + columns.buyerId + " = mo." + columns.maOrganizationId
                    + " join " + columns.maBeatToBuyers + " b2b on b2b." + columns.buyerId + "=mo." + columns.maOrganizationId
                    + " join " + columns.maBeat + " b on b2b." + columns.beatId + "=b." + columns.beatId
                    + " LEFT JOIN " + columns.maLevels + " l on mor." + columns.levelId + " = l." + columns.levelId
                    + " where   b." + columns.beatId + " ='" + beatId + "'  "
                    + "and b2b." + columns.status + "= 1"
                    + " and mo." + columns.maOrganizationId + " != '" + loggedInBuyerId + "' ";

        }


        List<String> queryArgs = new ArrayList<>();
        // The search text is bound twice, once for the name and once for the telephone, so quotes
        // in it need no escaping.
        if (buyerId != null && buyerId.length() > 0) {
            query += " AND (mo." + columns.maName + " LIKE ? OR mo." + columns.maTelephone + " LIKE ?)";
            queryArgs.add("%" + buyerId + "%");
            queryArgs.add("%" + buyerId + "%");
        }

        // Each of the level, manufacturer, segment and brand filters is added only when its id is
        // above 0. A value of 0 means no filter on that column.
        if (levelId > 0) {
            query += " and mor." + columns.levelId + " = " + levelId;
        }

        if (manufactureId > 0) {
            query += " and mor." + columns.manufactureId + " = " + manufactureId;

        }

        if (segmentId > 0) {
            query += " and mor." + columns.segmentId + " = " + segmentId;

        }

        if (brandId > 0) {
            query += " and mor." + columns.gradeId + " = " + brandId;
        }

        // Every branch groups by buyer, seller and manufacturer, so each relation appears once.
        // Sorting by abs(status * approved - 1) puts active, approved rows first: status 1 with
        // approved 1 gives 0, while status 3 with approved 2 gives 5.
        if (orderBy != null && orderBy.length() > 0) {
            if (beatId == 0) {
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by abs(mor." + columns.status + " * mor." + columns.approved + " -1)";

                if (beatOrder != null && beatOrder.length() > 0)
                    query += ("," + beatOrder + "," + orderBy);
                else
                    query += ("," + orderBy);
            } else if (beatOrder != null && beatOrder.length() > 0) {
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by " + beatOrder + "," + orderBy;
            } else
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by " + orderBy;

        } else if (beatId != 0) {

            // With a beat and no explicit orderBy, rows keep the beat's own sortOrder, optionally
            // after beatOrder.
            if (beatOrder != null && beatOrder.length() > 0)
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by " + beatOrder + ",b2b." + columns.sortOrder;
            else
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by b2b." + columns.sortOrder;

        } else {
            query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by abs(mor." + columns.status + " * mor." + columns.approved + " -1)";
            if (beatOrder != null && beatOrder.length() > 0)
                query += ("," + beatOrder);
        }

        Log.d("OrganizationInteractor", "organizationList by beat name query is" + query);

        final SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date currentTime = new Date();
        final String currentDateString = dbFormat.format(currentTime);

        // The read and the per-row count queries run inside one transaction, which the finally
        // block always marks successful.
        database.beginTransaction();
        try {
            // queryArgs holds exactly the two LIKE patterns when search text was given and is
            // empty otherwise, matching the placeholders added above.
            Cursor c = database.rawQuery(query, queryArgs.toArray(new String[0]));

            c.moveToFirst();

            if (c.getCount() > 0) {
                for (int i = 0; i < c.getCount(); i++) {
                    Organization organization = new Organization();
                    final int buyerIdInt = Integer.parseInt(c.getString(c.getColumnIndex(columns.maOrganizationId)));
                    final int status = Integer.parseInt(c.getString(c.getColumnIndex(columns.status)));
                    final int manufactureIdInt = Integer.parseInt(c.getString(c.getColumnIndex(columns.manufactureId)));
                    final int approved = Integer.parseInt(c.getString(c.getColumnIndex(columns.approved)));
                    final String organizationName = c.getString(c.getColumnIndex(columns.maName));
                    final String organizationCity = c.getString(c.getColumnIndex(columns.maCity));
                    final String organizationAddress1 = c.getString(c.getColumnIndex(columns.maAddress1));
                    final String organizationAddress2 = c.getString(c.getColumnIndex(columns.maAddress2));

                    // The organization's tax id travels in the email field of the returned object.
                    final String orgTaxId = c.getString(c.getColumnIndex(columns.orgTaxId));

                    organization.setKey(buyerIdInt);
                    organization.setDisplayName(String.valueOf(approved));
                    organization.setContactName(String.valueOf(status));
                    organization.setOfficeAddress(organizationName);
                    organization.setTimeZone(organizationCity);
                    organization.setCompanyName(organizationAddress1);
                    organization.setAddressLine(organizationAddress2);
                    organization.setCount(manufactureIdInt);
                    organization.setEmail(orgTaxId);
                    organization.setDeviceCode(c.getString(c.getColumnIndex(columns.name)));
                    // Today's order and enquiry counts are looked up for every row, before the
                    // status filter below decides whether the row is kept.
                    organization.setRetryInterval(countOrdersForDate(buyerIdInt, currentDateString));
                    organization.setTimeoutMinutes(countEnquiriesForDate(buyerIdInt, currentDateString));
                    organization.setGeoDistance(c.getFloat(c.getColumnIndex(columns.creditLimit)));

                    organization.setPage(Integer.parseInt(c.getString(c.getColumnIndex(columns.buyerId))));
                    organization.setLimit(Integer.parseInt(c.getString(c.getColumnIndex(columns.sellerId))));

                    // only these status and approval combinations are listed
                    if (organization.getContactName().equals("1") && organization.getDisplayName().equals("1")) {
                    } else if (organization.getContactName().equals("3") && organization.getDisplayName().equals("2")) {
                    } else if (organization.getContactName().equals("1") && organization.getDisplayName().equals("2")) {
                    } else {
                        // Rows outside the three accepted status/approved pairs (1/1, 3/2, 1/2)
                        // are skipped. The cursor must still advance before continue, or the same
                        // row would be read again.
                        c.moveToNext();
                        continue;
                    }

                    organizationList.add(organization);
                    c.moveToNext();
                }

            }

            // Adds each kept organization's check-in state for today while this method's
            // transaction is still open.
            organizationList = (ArrayList<Organization>) updateOrderStatuses(organizationList);


            c.close();
            ensureDatabaseOpen(context);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

        return organizationList;
    }

    public void deleteBeatById(int beatId) throws DataException {
        // Removes a beat row by id. Its beat-to-buyer links and customer-to-beat links are left in
        // place. Errors become a DataException carrying support_1000.
        try {
            String query = "delete from " + columns.maBeat + "  where " + columns.beatId + " = " + beatId;
            ensureDatabaseOpen(context);
            database.execSQL(query, new String[]{});
            Log.d("delete BEat by id", "" + query);
            notifyDataChanged();
        } catch (SQLiteException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    /**
     * Loads one organization's contact details by id, or returns null when there is no row or the
     * query fails. The database field is used without reopening it.
     */
    public Organization getOrganizationById(int buyerId) {
        String query = null;
        Organization organization = null;
        Cursor c = null;

        final SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date currentTime = new Date();
        final String currentDateString = dbFormat.format(currentTime);

        try {
            query = "SELECT * FROM " + columns.maOrganization + " mo "
                    + " WHERE mo." + columns.maOrganizationId + " = " + buyerId;
            c = database.rawQuery(query, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                organization = new Organization();
                final int buyerIdInt = Integer.parseInt(c.getString(c.getColumnIndex(columns.maOrganizationId)));
                final String organizationName = c.getString(c.getColumnIndex(columns.maName));
                final String organizationCity = c.getString(c.getColumnIndex(columns.maCity));
                final String organizationAddress1 = c.getString(c.getColumnIndex(columns.maAddress1));
                final String organizationAddress2 = c.getString(c.getColumnIndex(columns.maAddress2));
                final String phoneNumber = c.getString(c.getColumnIndex(columns.maTelephone));
                final String maEmail = c.getString(c.getColumnIndex(columns.maEmail));
                final String taxId = c.getString(c.getColumnIndex(columns.maTaxId));

                organization.setKey(buyerIdInt);
                organization.setOfficeAddress(organizationName);
                organization.setTimeZone(organizationCity);
                organization.setCompanyName(organizationAddress1);
                organization.setAddressLine(organizationAddress2);
                // The phone number goes into name, the email into code, the tax id into email and
                // the UPI id into orgName, which is how callers must read them back.
                organization.setName(phoneNumber);
                organization.setCode(maEmail);
                organization.setEmail(taxId);
                organization.setOrgName(c.getString(c.getColumnIndex(columns.maUpiId)));

            }
            c.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return organization;
    }


    public void deleteBeatBuyerLinks(int buyerId) {
        // Deletes all of a buyer's beat links, active or not.
        String query = " DELETE FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = " + buyerId;
        ensureDatabaseOpen(context);
        database.execSQL(query);

    }

    public void startLoadingBeats(int beatId) {
        // Starts a profile load without storing the task, so a later load does not cancel it. Its
        // result goes to whatever fragment or fragmentContext is set when it finishes.
        new FetchOrganizationTask().execute(beatId);
    }

    public void deleteBuyerHistory(int buyerHistoryId) {
        // Deletes one history row, then the location rows of type 34 tied to it. The value 34 is
        // the same one addBuyerHistory passes as batteryLevel and queryLocationsByComment filters
        // on.
        String query = "delete from " + columns.maBuyerHistory + " where " + columns.buyerHistoryId + " = " + buyerHistoryId + ";";
        Log.d("OrganizationInteractor", "buyer history delete query is " + query);
        ensureDatabaseOpen(context);

        // This first delete is not inside the try, so its failure reaches the caller. A failure in
        // the location delete is only logged.
        database.execSQL(query);

        try {
            String deleteQuery = "delete from " + columns.maLocation + " where " + columns.locationTransactionId + " = " + buyerHistoryId + " AND " + columns.type + " = 34;";
            ensureDatabaseOpen(context);
            database.execSQL(deleteQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadBeatsWithContext(final int organizationId, Context fragmentContext) {
        // Clearing fragment makes FetchOrganizationTask deliver to context, or to fragmentContext
        // through markCheckout, rather than to a fragment left over from an earlier load.
        if (fragment != null) {
            fragment = null;
        }
        this.fragmentContext = fragmentContext;
        // An unfinished earlier load is cancelled, so only the latest requested organization
        // reaches the screen.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FetchOrganizationTask();
        // Uses the shared executor when parallel execution is supported, so the load does not wait
        // behind other tasks on the default serial queue.
        if (Vallafen.isParallelExecutionSupported())
            loadTask.executeOnExecutor(Vallafen.executor, organizationId);
        else
            loadTask.execute(organizationId);
    }

    public void deleteBuyerByKey(final String locationId) throws DataException {
        // Deletes location rows with the given location id and type 36. The value 36 is the one
        // updateOrganization passes as batteryLevel and getLocationCursor filters on.
        try {
            String query = "delete from " + columns.maLocation + "  where " + columns.locationId + " = ? AND ("
                    + columns.type + " =  36 )";
            ensureDatabaseOpen(context);
            database.execSQL(query, new String[]{locationId});
            Log.d("delete Buyer ", "Edit location " + query);
            notifyDataChanged();
        } catch (SQLiteException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    public void loadBeatsWithFragment(final int organizationId, Fragment fragment) {
        // The fragment becomes the result target and fragmentContext is cleared, so markCheckout
        // is not reached with a context from an earlier call.
        this.fragment = fragment;
        if (fragmentContext != null) {
            fragmentContext = null;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FetchOrganizationTask();
        if (Vallafen.isParallelExecutionSupported())
            loadTask.executeOnExecutor(Vallafen.executor, organizationId);
        else
            loadTask.execute(organizationId);
    }

    public void deleteOrganization(int buyerId) throws DataException {
        // Deletes the organization only if its role is seller or buyer. Other roles remain.
        try {
            String query = "delete from " + columns.maOrganization + " where " + columns.maOrganizationId + " = " + buyerId + " AND ("
                    + columns.role + " = 'seller' or " + columns.role + " = 'buyer') ";
            ensureDatabaseOpen(context);
            database.execSQL(query);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1003));
        }
    }

    public void deleteOrganizationRelations(int buyerId) throws DataException {
        // Deletes relations where the id appears on either side, as buyer or as seller.
        try {
            String query = "delete from " + columns.maOrganizationRelation + " where " + columns.buyerId + "= " + buyerId + " or " + columns.sellerId + "= " + buyerId + " ";
            ensureDatabaseOpen(context);
            database.execSQL(query);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1003));
        }
    }

    public Location getOrganizationLocation(int buyerId) {
        // Returns an empty-provider Location holding the stored coordinates. A missing row or a
        // failure leaves latitude and longitude at 0. The database field is used without reopening
        // it.
        String query = null;
        Location location = new Location("");
        Cursor c = null;
        try {
            query = "SELECT * FROM " + columns.maOrganization + " mo "
                    + " WHERE mo." + columns.maOrganizationId + " = " + buyerId;
            c = database.rawQuery(query, null);
            c.moveToFirst();
            if (c.getCount() > 0) {

                double latitude = c.getDouble(c.getColumnIndex(columns.latitude));
                double longitude = c.getDouble(c.getColumnIndex(columns.longitude));
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public void deleteBuyerById(int buyerId) throws DataException {
        // Deletes location rows whose locationId equals the given id, of any type.
        try {
            String query = "delete from " + columns.maLocation + " where " + columns.locationId + "= " + buyerId + ";";
            ensureDatabaseOpen(context);
            database.execSQL(query);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1003));
        }
    }

    public List<Organization> getAllRoutes() throws DataException {
        // Reads every row of the permissions table into Organizations: route, status, readStatus
        // and modifyStatus. insertSortEntry writes the same four columns. A SQLiteException
        // becomes a DataException with its message.
        try {
            List<Organization> organizationList = new ArrayList<>();
            String query = "Select * from " + columns.maPermissions + ";";
            ensureDatabaseOpen(context);
            Cursor c = database.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Organization organization = new Organization();
                    organization.setRoute(c.getString(c.getColumnIndex("route")));
                    organization.setPermissionStatus(c.getInt(c.getColumnIndex("status")));
                    organization.setReadStatus(c.getInt(c.getColumnIndex(columns.readStatus)));
                    organization.setOrderIndex(c.getInt(c.getColumnIndex(columns.modifyStatus)));
                    organizationList.add(organization);
                } while (c.moveToNext());
            }
            c.close();

            return organizationList;
        } catch (SQLiteException e) {
            throw new DataException(e.getMessage());
        }
    }

    // Reads sellers, beats, states and channel grades from the local database.
    public ArrayList<Option> getOtherSellers(int customerId) {
        ArrayList<Option> sellers = new ArrayList<>();
        // Collects each distinct non-zero seller linked to any buyer other than customerId. Each
        // Option's position holds the seller id and its text holds the name.
        String query = "SELECT  " + columns.maName + ", " + columns.maOrganizationId + " from ma_organization where " + columns.maOrganizationId + " in (Select distinct " + columns.sellerId + " from " + columns.maOrganizationRelations + " where " + columns.buyerId + " != " + customerId + " and " + columns.sellerId + " != " + 0 + ")";
        Log.e("Getting all seller ", "query " + query);
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                Option seller = new Option();
                int localId = cursor.getInt(cursor.getColumnIndex(columns.maOrganizationId));
                String name = cursor.getString(cursor.getColumnIndex(columns.maName));
                seller.setPosition(localId);
                seller.setText(name);
                sellers.add(seller);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sellers;
    }

    public String getPermissionsJson() {
        // Builds {"permissions":[{"route":...,"status":...}]} from the permissions table. A SQL or
        // JSON failure returns "".
        JSONArray permissionsArray = new JSONArray();
        try {
            new ArrayList<>();
            String query = "Select * from " + columns.maPermissions + ";";

            ensureDatabaseOpen(context);
            Cursor statusRouteCursor = database.rawQuery(query, null);
            // The cursor is moved first and the count is checked after, so an empty table skips
            // the loop and yields an empty array.
            statusRouteCursor.moveToFirst();
            if (statusRouteCursor.getCount() > 0) {
                do {
                    JSONObject statusRouteObject = new JSONObject();
                    String route = statusRouteCursor.getString(statusRouteCursor.getColumnIndex("route"));
                    int status = statusRouteCursor.getInt(statusRouteCursor.getColumnIndex("status"));
                    statusRouteObject.put("route", route);
                    statusRouteObject.put("status", status);
                    permissionsArray.put(statusRouteObject);

                } while (statusRouteCursor.moveToNext());

            }
            statusRouteCursor.close();
            JSONObject root = new JSONObject();
            root.put("permissions", permissionsArray);

            return "" + root;
        } catch (SQLiteException e) {
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Lists active beats. Administrators see all of them, sorted by name. Others see the beats
     * assigned to employees matched by supervisorChainMatch against the session customer. The
     * seven weekday flags are mapped in order onto priority, radius, threshold, interval,
     * startHour, endHour and graceMinutes, then repeatFrequency onto maxDistance and week onto
     * breakMinutes.
     */
    public List<Organization> getBeats() {
        List<Organization> beatList = new ArrayList<>();
        String query = "";
        if (session.getAdministratorRights() == 1) {
            query = "Select * from " + columns.maBeat + " where " + columns.status + "= 1  Order by " + columns.beatName;
        } else {
            // The WHERE clause requires active link rows and active beats, so employees with no
            // active assignment contribute no rows despite the LEFT JOINs.
            query = "SELECT b.*  FROM " + columns.maEmployees + " cto  "
                    + "LEFT JOIN " + columns.maCustomerToBeat + " c2b ON(c2b." + columns.customerId + " = cto." + columns.employeeId
                    + ") LEFT JOIN " + columns.maBeat + " b ON (b." + columns.beatId + " = c2b." + columns.beatId + ")"
                    + " WHERE " + columns.supervisorChainMatch("cto", session.getCustomerId())
                    + " AND c2b." + columns.status + " = 1 "
                    + "AND b." + columns.status + " = 1";
        }
        ensureDatabaseOpen(context);
        Cursor beatCursor = database.rawQuery(query, null);
        if (beatCursor.getCount() > 0) {
            beatCursor.moveToFirst();
            do {
                Organization organization = new Organization();
                organization.setMode(beatCursor.getInt(beatCursor.getColumnIndex(columns.beatId)));
                organization.setSummary(beatCursor.getString(beatCursor.getColumnIndex(columns.beatName)));
                organization.setLabel(beatCursor.getString(beatCursor.getColumnIndex(columns.organizationId)));
                organization.setPriority(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek1)));
                organization.setRadius(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek2)));
                organization.setThreshold(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek3)));
                organization.setInterval(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek4)));
                organization.setStartHour(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek5)));
                organization.setEndHour(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek6)));
                organization.setGraceMinutes(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek7)));
                organization.setMaxDistance(beatCursor.getInt(beatCursor.getColumnIndex(columns.repeatFrequency)));
                organization.setBreakMinutes(beatCursor.getInt(beatCursor.getColumnIndex(columns.week)));
                organization.setContactName(beatCursor.getString(beatCursor.getColumnIndex(columns.status)));
                organization.setHint(beatCursor.getString(beatCursor.getColumnIndex(columns.dateAdded)));
                organization.setNote(beatCursor.getString(beatCursor.getColumnIndex(columns.dateModified)));
                beatList.add(organization);
            } while (beatCursor.moveToNext());
        }
        beatCursor.close();
        return beatList;
    }

    public Organization getSellerByBuyerId(int buyerId) {
        // Finds the seller of a buyer's relation. With several relations, the scalar subquery uses
        // the first sellerId returned. The seller's id goes into limit and its name into pinCode,
        // both left at defaults when nothing matches.
        Organization buyer = new Organization();
        String query = "SELECT  " + columns.maName + "," + columns.maOrganizationId + " from ma_organization where " + columns.maOrganizationId + " = (Select " + columns.sellerId + " from " + columns.maOrganizationRelations + " where " + columns.buyerId + " = " + buyerId + ")";
        Log.e("Getting seller ", "from buyer id query " + query);
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            buyer.setLimit(cursor.getInt(cursor.getColumnIndex(columns.maOrganizationId)));
            buyer.setPinCode(cursor.getString(cursor.getColumnIndex(columns.maName)));
        }
        cursor.close();
        return buyer;
    }

    public ArrayList<Integer> getBeatIdsForBuyer(int buyerId) {
        // Returns the ids of every beat the buyer is actively linked to (status 1), in table
        // order. The list is empty when there are none.
        ArrayList<Integer> beatIds = new ArrayList<>();
        String beatToBuyerQuery = "SELECT " + columns.beatId
                + " FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = " + buyerId
                + " AND " + columns.status + " = 1";
        ensureDatabaseOpen(context);
        Cursor beatCursor = database.rawQuery(beatToBuyerQuery, null);
        if (beatCursor.getCount() > 0) {
            beatCursor.moveToFirst();
            do {
                beatIds.add(beatCursor.getInt(beatCursor.getColumnIndex(columns.beatId)));
            } while (beatCursor.moveToNext());
        }
        beatCursor.close();
        return beatIds;
    }


    /**
     * Finds the sellers linked to customerId as buyer whose name or phone contains the query text,
     * active and approved rows first and then by name. Only status 1 with approved 1 is returned.
     */
    public List<Organization> searchSellers(String query, int customerId) throws DataException {
        String sellersQuery;
        List<Organization> sellerList;
        try {
            sellersQuery = "select * from " + columns.maOrganization
                    + " as mo inner join " + columns.maOrganizationRelations + " as mor"
                    + " on mor." + columns.sellerId + " = mo." + columns.maOrganizationId
                    + " where mor." + columns.buyerId + " = '" + customerId + "'"
                    + " AND mor." + columns.sellerId + " != 0 AND " + " "
                    + "(mo." + columns.maName + " like ? OR mo." + columns.maTelephone + " like ?)"
                    + " order by abs(mor." + columns.status + " * mor." + columns.approved + " -1),mo." + columns.maName + ";";
            ensureDatabaseOpen(context);
            Log.e("Seller by search query ", "" + sellersQuery);
            // The read runs in a transaction that the finally block marks successful. A SQL or
            // cursor error becomes a DataException carrying support_1003.
            database.beginTransaction();
            // The search text is bound as a parameter instead of being pasted into the SQL
            Cursor sellersCursor = database.rawQuery(sellersQuery, new String[]{"%" + query + "%", "%" + query + "%"});
            sellerList = new ArrayList<>();
            sellerList.clear();
            sellersCursor.moveToFirst();
            Log.e("Size of sellers ", "cursor  is " + sellersCursor.getCount());
            for (int loopVar = 0; loopVar < sellersCursor.getCount(); loopVar++) {
                Organization seller = new Organization();
                int saleOrganizationId = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maOrganizationId)));
                int sellerDeleteStatus = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.status)));
                int sellerManufactureId = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.manufactureId)));
                int sellerApprovalStatus = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.approved)));

                String sellerName = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maName));
                String sellerAltPhone = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maCity));
                String sellerDocNo = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maAddress1));
                String maURL = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maAddress2));
                String brandName = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.manufacturerName));

                seller.setKey(saleOrganizationId);
                seller.setDisplayName(String.valueOf(sellerApprovalStatus));
                seller.setContactName(String.valueOf(sellerDeleteStatus));
                seller.setOfficeAddress(sellerName);
                seller.setTimeZone(sellerAltPhone);
                seller.setCompanyName(sellerDocNo);
                seller.setAddressLine(maURL);
                seller.setCount(sellerManufactureId);
                seller.setBranch(brandName);
                seller.setGeoDistance(sellersCursor.getFloat(sellersCursor
                        .getColumnIndex(columns.creditLimit)));
                seller.setPage(Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.buyerId))));
                seller.setLimit(Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.sellerId))));

                // Rows failing the status "1" and approved "1" test are dropped after mapping, but
                // the cursor still advances past them.
                if (seller.getContactName().equals("1") && seller.getDisplayName().equals("1")) {
                    sellerList.add(seller);
                }

                sellersCursor.moveToNext();
            }
            sellersCursor.close();
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(com.vallafen.R.string.support_1003));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return sellerList;
    }

    public String getBeatNameForBuyer(int buyerId) {
        // Returns the name of a beat the buyer is actively linked to, where the beat is active
        // too. With several such beats the last row read wins, and "None" means no match.
        String beatName = "None";
        String beatNameQuery = "SELECT mb. " + columns.beatName
                + " FROM "
                + columns.maBeat + " mb ," + columns.maBeatToBuyers
                + " mbtb WHERE   mbtb." + columns.beatId + "  = mb." + columns.beatId
                + " and   mbtb." + columns.status + " = 1"
                + " and  mb." + columns.status + " = 1"
                + " And   mbtb." + columns.buyerId + " = '" + buyerId + "'";
        Log.d("OrganizationInteractor", "query is " + beatNameQuery);
        ensureDatabaseOpen(context);
        Cursor beatCursor = database.rawQuery(beatNameQuery, null);
        if (beatCursor.getCount() > 0) {
            beatCursor.moveToFirst();
            do {
                beatName = beatCursor.getString(beatCursor.getColumnIndex(columns.beatName));
            } while (beatCursor.moveToNext());
        }

        beatCursor.close();
        return beatName;
    }

    public List<Organization> getSellersForBuyer(int customerId) throws DataException {
        // Same mapping and filter as searchSellers, but with no text filter: every active,
        // approved seller of the buyer.
        String sellersQuery;
        List<Organization> sellerList;
        try {
            sellersQuery = "select * from " + columns.maOrganization
                    + " as mo inner join " + columns.maOrganizationRelations + " as mor"
                    + " on mor." + columns.sellerId + " = mo." + columns.maOrganizationId
                    + " where mor." + columns.buyerId + " = '" + customerId + "'"
                    + " AND mor." + columns.sellerId + " != 0"
                    + " order by abs(mor." + columns.status + " * mor." + columns.approved + " -1), mo." + columns.maName + ";";
            Log.e("Sql for get seller", "" + sellersQuery);
            ensureDatabaseOpen(context);
            database.beginTransaction();
            Cursor sellersCursor = database.rawQuery(sellersQuery, null);
            sellerList = new ArrayList<>();
            sellerList.clear();
            sellersCursor.moveToFirst();
            for (int loopVar = 0; loopVar < sellersCursor.getCount(); loopVar++) {
                Organization seller = new Organization();
                int saleOrganizationId = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maOrganizationId)));
                int sellerDeleteStatus = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.status)));
                int sellerManufactureId = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.manufactureId)));
                int sellerApprovalStatus = Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.approved)));

                String sellerName = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maName));
                String sellerAltPhone = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maCity));
                String sellerDocNo = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maAddress1));
                String maURL = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.maAddress2));
                String brandName = sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.manufacturerName));

                Log.i("Buyer name", sellerName);

                seller.setKey(saleOrganizationId);
                seller.setDisplayName(String.valueOf(sellerApprovalStatus));
                seller.setContactName(String.valueOf(sellerDeleteStatus));
                seller.setOfficeAddress(sellerName);
                seller.setTimeZone(sellerAltPhone);
                seller.setCompanyName(sellerDocNo);
                seller.setAddressLine(maURL);
                seller.setCount(sellerManufactureId);
                seller.setBranch(brandName);
                seller.setGeoDistance(sellersCursor.getFloat(sellersCursor
                        .getColumnIndex(columns.creditLimit)));
                seller.setPage(Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.buyerId))));
                seller.setLimit(Integer.parseInt(sellersCursor.getString(sellersCursor
                        .getColumnIndex(columns.sellerId))));

                if (seller.getContactName().equals("1") && seller.getDisplayName().equals("1")) {
                    sellerList.add(seller);
                }

                sellersCursor.moveToNext();
            }
            sellersCursor.close();
            Log.d("OrganizationInteractor", "query is" + sellersQuery);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(com.vallafen.R.string.support_1003));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return sellerList;
    }

    public ArrayList<Organization> getBeatsForSession() {
        // Lists active beats as in getBeats, but with only id and name, and flags each one with
        // whether it is due today. The administrator query is not ordered.
        ArrayList<Organization> beatList = new ArrayList<>();
        String query = "";
        if (session.getAdministratorRights() == 1) {
            query = "Select * from " + columns.maBeat + " where " + columns.status + "= 1;";
        } else {
            query = "SELECT b.*  FROM " + columns.maEmployees + " cto  "
                    + "LEFT JOIN " + columns.maCustomerToBeat + " c2b ON(c2b." + columns.customerId + " = cto." + columns.employeeId
                    + ") LEFT JOIN " + columns.maBeat + " b ON (b." + columns.beatId + " = c2b." + columns.beatId + ")"
                    + " WHERE " + columns.supervisorChainMatch("cto", session.getCustomerId())
                    + " AND c2b." + columns.status + " = 1 "
                    + "AND b." + columns.status + " = 1";
        }
        ensureDatabaseOpen(context);
        Cursor beatCursor = database.rawQuery(query, null);
        if (beatCursor.getCount() > 0) {
            beatCursor.moveToFirst();
            do {
                Organization organization = new Organization();
                Log.d("OrganizationInteractor", "beat names are " + beatCursor.getString(beatCursor.getColumnIndex(columns.beatName)));
                organization.setSummary(beatCursor.getString(beatCursor.getColumnIndex(columns.beatName)));
                organization.setMode(beatCursor.getInt(beatCursor.getColumnIndex(columns.beatId)));
                // Both queries return only ma_beat columns (select * from the beat table, or b.*),
                // so the positional weekday read in isScheduledToday lands on the right column.
                organization.setFaceRequired(isScheduledToday(beatCursor));
                beatList.add(organization);
            } while (beatCursor.moveToNext());
        }
        beatCursor.close();
        return beatList;
    }

    /**
     * Builds a flat list of level headers, each followed by the sellers at that level, for
     * relations where customerId is the manufacturer. Headers have count -1. Sellers carry their
     * buyer id in count.
     */
    public Category getSellerChannelGrades(int customerId) {
        ArrayList<Category> levels = new ArrayList<>();
        ArrayList<String> tags = new ArrayList<>();
        Category category = new Category();

        String sellersQuery = "Select "
                + "a." + columns.buyerId
                + ",o." + columns.maName + " as name, "
                + "l." + columns.name + " AS level_name, l." + columns.sortOrder + " from "
                + "(SELECT distinct " + columns.buyerId + "," + columns.levelId
                + " FROM " + columns.maOrganizationRelations + " mor WHERE "
                + columns.levelId;
        String validLevelCustomerId = null;
        // Non-administrators are limited to the single level picked by findValidLevel, when it
        // finds one.
        if (session.getAdministratorRights() != 1) {
            validLevelCustomerId = findValidLevel("" + customerId);
        }
        if (validLevelCustomerId != null && !validLevelCustomerId.equalsIgnoreCase("")) {
            // A level found by findValidLevel restricts the rows to exactly that level.
            sellersQuery += " = (" + validLevelCustomerId + ") ";
        } else {
            // Otherwise the top-ranked level of each relation (highest sortOrder) is excluded,
            // leaving the lower ones.
            sellersQuery += " NOT IN " +
                    "(SELECT " + columns.levelId + " from " + columns.maLevels + " ml WHERE ml." + columns.relationId + " = mor." + columns.relationId
                    + " ORDER BY ml." + columns.sortOrder + " DESC LIMIT 1)";
        }
        sellersQuery += " and " + columns.manufactureId + " = " + customerId
                + " AND mor." + columns.status
                + " = 1 AND mor." + columns.approved + " = 1)"
                + "  a join " + columns.maOrganization + " o on "
                + "a." + columns.buyerId + " = o." + columns.maOrganizationId
                + " LEFT JOIN " + columns.maLevels + " l ON a." + columns.levelId + " = l." + columns.levelId + " "
                + "ORDER BY  l." + columns.sortOrder;
        Log.d("OrganizationInteractor", "get sellers query is " + sellersQuery);
        ensureDatabaseOpen(context);
        Cursor sellerCursor = database.rawQuery(sellersQuery, null);
        if (sellerCursor.getCount() > 0) {
            sellerCursor.moveToFirst();
            // Starting at -1 guarantees a header before the first row, since no level has that
            // sortOrder. For sort orders 0, 0, 2 the list is: manufacturer header, seller, seller,
            // level header, seller.
            int slot = -1;
            do {
                // A header entry is added whenever the level changes
                if (slot != sellerCursor.getInt(sellerCursor.getColumnIndex(columns.sortOrder))) {
                    Category sellerLevel = new Category();
                    sellerLevel.setCount(-1);
                    // The level with sortOrder 0 is labelled with the manufacturer string resource
                    // instead of a level name.
                    if (sellerCursor.getInt(sellerCursor.getColumnIndex(columns.sortOrder)) == 0) {
                        sellerLevel.setName(context.getString(com.vallafen.R.string.manufacturer));
                    } else {
                        sellerLevel.setName(sellerCursor.getString(sellerCursor.getColumnIndex("level_name")));
                    }
                    slot = sellerCursor.getInt(sellerCursor.getColumnIndex(columns.sortOrder));
                    levels.add(sellerLevel);
                    tags.add(sellerLevel.getName());
                }
                Category seller = new Category();
                seller.setCount(sellerCursor.getInt(sellerCursor.getColumnIndex(columns.buyerId)));
                seller.setName(sellerCursor.getString(sellerCursor.getColumnIndex(columns.name)));
                levels.add(seller);
                tags.add(seller.getName());
            } while (sellerCursor.moveToNext());
        }
        sellerCursor.close();

        category.setChildren(levels);
        category.setTags(tags);
        logError("ChannelGradeVo " + new Gson().toJson(category));
        return category;
    }

    /**
     * Like getBeatsForSession, except that an administrator with a non-zero sellerId sees only
     * that customer's active beat assignments. Non-administrators ignore sellerId and get their
     * own supervisor-chain beats.
     */
    public ArrayList<Organization> getBeatsForSeller(int sellerId) {
        ArrayList<Organization> beatList = new ArrayList<>();
        String query = "";
        if (session.getAdministratorRights() == 1) {
            if (sellerId != 0) {
                // select * puts the beat's columns before the link's, so the positional weekday
                // read in isScheduledToday still lands within the beat's columns.
                query = "SELECT *  "
                        + "FROM " + columns.maBeat + " b "
                        + " LEFT JOIN " + columns.maCustomerToBeat + " c2b ON "
                        + "(b. " + columns.beatId
                        + " = c2b. " + columns.beatId + ") "
                        + "WHERE "
                        + " c2b." + columns.customerId + " = " + sellerId + " "
                        + "AND c2b. " + columns.status + " = 1 "
                        + "AND b." + columns.status + " = 1";
            } else {
                query = "Select * from " + columns.maBeat + " where " + columns.status + "= 1;";
            }
        } else {
            query = "SELECT b.*  FROM " + columns.maEmployees + " cto  "
                    + "LEFT JOIN " + columns.maCustomerToBeat + " c2b ON(c2b." + columns.customerId + " = cto." + columns.employeeId
                    + ") LEFT JOIN " + columns.maBeat + " b ON (b." + columns.beatId + " = c2b." + columns.beatId + ")"
                    + " WHERE " + columns.supervisorChainMatch("cto", session.getCustomerId())
                    + " AND c2b." + columns.status + " = 1 "
                    + "AND b." + columns.status + " = 1";
        }
        ensureDatabaseOpen(context);
        Cursor beatCursor = database.rawQuery(query, null);
        if (beatCursor.getCount() > 0) {
            beatCursor.moveToFirst();
            do {
                Organization organization = new Organization();
                Log.d("OrganizationInteractor", "beat names are " + beatCursor.getString(beatCursor.getColumnIndex(columns.beatName)));
                organization.setSummary(beatCursor.getString(beatCursor.getColumnIndex(columns.beatName)));
                organization.setMode(beatCursor.getInt(beatCursor.getColumnIndex(columns.beatId)));
                organization.setFaceRequired(isScheduledToday(beatCursor));
                beatList.add(organization);
            } while (beatCursor.moveToNext());
        }
        beatCursor.close();
        return beatList;
    }

    public int getStateId(String stateName) {
        // Returns the id of the state whose name equals stateName exactly, or 0 when none matches.
        // The name is bound as a parameter.
        ensureDatabaseOpen(context);
        String stateQuery = "select * from " + columns.maStates + " WHERE " + columns.stateName + " = ?;";
        Cursor stateCursor = database.rawQuery(stateQuery, new String[]{String.valueOf(stateName)});
        int state = 0;
        if (stateCursor.getCount() > 0) {
            stateCursor.moveToFirst();
            state = stateCursor.getInt(stateCursor.getColumnIndex(columns.stateId));
        }
        stateCursor.close();
        return state;
    }

    public JSONArray getBeatsJson(String customerId) throws JSONException {
        // Returns [{"beat_id":n},...] for every link of the buyer, whatever its status. customerId
        // is pasted unquoted, so it must be numeric text.
        String beatsQuery = " SELECT * FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = " + customerId;
        ensureDatabaseOpen(context);
        Cursor beatsCursor = database.rawQuery(beatsQuery, null);
        JSONArray beatArray = new JSONArray();

        if (beatsCursor.getCount() > 0) {
            beatsCursor.moveToFirst();
            do {
                JSONObject beatObject = new JSONObject();
                int beatId = beatsCursor.getInt(beatsCursor.getColumnIndex(columns.beatId));
                beatObject.put("beat_id", beatId);
                beatArray.put(beatObject);
            } while (beatsCursor.moveToNext());
        }
        beatsCursor.close();
        return beatArray;
    }

    /**
     * SneakyThrows lets the checked DataException thrown below leave without a throws clause. The
     * list starts with a "Select State" entry at position 0.
     */
    @SneakyThrows
    public List<Option> getStates() {
        List<Option> stateOptionList;
        try {
            stateOptionList = new ArrayList<>();
            String query = "select * from " + columns.maStates + ";";
            ensureDatabaseOpen(context);
            Cursor stateCursor = database.rawQuery(query, null);
            Option option1 = new Option();
            option1.setPosition(0);
            option1.setText("Select State");
            stateOptionList.add(option1);
            if (stateCursor.moveToFirst()) {
                do {
                    Option stateOption = new Option();
                    // Reads the id and name by column positions 0 and 1 of the states table, the
                    // two columns insertZones fills.
                    stateOption.setPosition(Integer.parseInt(stateCursor.getString(0)));
                    stateOption.setText(stateCursor.getString(1));
                    stateOptionList.add(stateOption);
                } while (stateCursor.moveToNext());
            }
            stateCursor.close();
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + e.getMessage());
            throw new DataException(context.getString(com.vallafen.R.string.support_1003));
        }
        return stateOptionList;
    }

    /**
     * Lists beats whose uploadStatus is 1, the value updateUsageDates sets. SneakyThrows passes
     * the DataException on unchecked.
     */
    @SneakyThrows
    public ArrayList<Organization> getActiveBeats() {
        ArrayList<Organization> beatArray = new ArrayList<>();
        try {

            String query = "SELECT * FROM " + columns.maBeat + " WHERE " + columns.uploadStatus + " = 1";
            Log.d("OrganizationInteractor", "query is " + query);
            ensureDatabaseOpen(context);
            Cursor beatCursor = database.rawQuery(query, null);
            if (beatCursor != null) {
                if (beatCursor.getCount() > 0) {
                    beatCursor.moveToFirst();
                    do {
                        Organization beat = new Organization();
                        beat.setMode(beatCursor.getInt(beatCursor.getColumnIndex(columns.beatId)));
                        beat.setSummary(beatCursor.getString(beatCursor.getColumnIndex(columns.beatName)));
                        beat.setLabel(beatCursor.getString(beatCursor.getColumnIndex(columns.organizationId)));
                        beat.setPriority(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek1)));
                        beat.setRadius(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek2)));
                        beat.setThreshold(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek3)));
                        beat.setInterval(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek4)));
                        beat.setStartHour(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek5)));
                        beat.setEndHour(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek6)));
                        beat.setGraceMinutes(beatCursor.getInt(beatCursor.getColumnIndex(columns.dayOfWeek7)));
                        beat.setMaxDistance(beatCursor.getInt(beatCursor.getColumnIndex(columns.repeatFrequency)));
                        beat.setBreakMinutes(beatCursor.getInt(beatCursor.getColumnIndex(columns.week)));
                        beat.setContactName(beatCursor.getString(beatCursor.getColumnIndex(columns.status)));
                        // Unlike getBeats, this mapping also carries the specific-dates list, in
                        // officeCode.
                        beat.setOfficeCode(beatCursor.getString(beatCursor.getColumnIndex(columns.specificDates)));
                        beat.setHint(beatCursor.getString(beatCursor.getColumnIndex(columns.dateAdded)));
                        beat.setNote(beatCursor.getString(beatCursor.getColumnIndex(columns.dateModified)));
                        beatArray.add(beat);
                    } while (beatCursor.moveToNext());
                }
                beatCursor.close();
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(com.vallafen.R.string.support_1003));
        }
        return beatArray;
    }

    // Results are delivered by the task; this always returns null
    public ArrayList<Booking> loadSellersAsync(String customerTypeId) {
        // customerTypeId is a comma-separated list of organization ids. An earlier template task
        // is cancelled so only the latest list reaches AddCommentActivity.
        if (channelListTask != null) {
            channelListTask.cancel(true);
        }
        channelListTask = new ChannelListTask();
        channelListTask.execute(customerTypeId);
        return null;
    }

	// Database queries for organizations, comments, locations and channels.
	/**
	 * Query organizations.
	 * 
	 * @return the cursor
	 */
	public Cursor queryOrganizations() throws DataException {
		try {
			// Returns an open cursor that the caller must close. It selects organizations with
			// status '0', added as seller or buyer, that have a location row of type 9 and a
			// relation with status 3. Those are the values addOrganization writes through
			// saveRecord and insertLocation.
			String query = " select mo.*,ml.*,mor."+columns.creditLimit+",mor."+columns.channelId+",mor."+columns.levelId+",mor."+columns.gradeId+",mor."+columns.manufactureId+" from "
					+ columns.maOrganization
					+ " mo "
					+ "left join "
					+ columns.maLocation
					+ " ml "
					+ "ON(ml."
					+ columns.locationTransactionId
					+ "= mo."
					+ columns.maOrganizationId
					+ ") "
					+ "left join "
					+ columns.maOrganizationRelations
					+" "
					+ " mor on mor."+columns.buyerId+" = mo."+columns.maOrganizationId
					+" where "
					+ " ml." + columns.type + "= 9" + " AND " + " mo." + columns.maStatus + " = '0'" + " and (" + columns.maAddedAs + " = 'seller' or " + columns.maAddedAs + " = 'buyer') and mor.status=3";
			Log.d("OrganizationInteractor", "query is " + query);
			ensureDatabaseOpen(context);
			return database.rawQuery(query, null);
		} catch (SQLiteException | CursorIndexOutOfBoundsException localException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localException.getMessage());
			localException.printStackTrace();
			throw new DataException(context.getString(R.string.support_1003));
		}
	}

	/**
	 * Gets all flagged comments
	 * @throws DataException
	 */
	public Cursor queryFlaggedComments() {
		// Returns an open cursor over comments with commentType 2 and uploadStatus 3, the pair
		// saveBuyerHistory writes for type 2. The caller must close it.
		try {
			Cursor cursor = null;
			try {

				String query = "select * from " + columns.maBuyerHistory + " where " + columns.uploadStatus + "= 3  and " + columns.commentType + " = 2";
				ensureDatabaseOpen(context);
				cursor = database.rawQuery(query,null);

			} catch (SQLiteException localSQLiteException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1005) + localSQLiteException.getMessage());
				throw new DataException(context.getString(R.string.support_1005));
			} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1005) + localCursorIndexOutOfBoundsException.getMessage());
				throw new DataException(context.getString(R.string.support_1005));
			}
			return cursor;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * Updates comment in buyer history
	 * @param id
	 * @param comment
	 */
	public void updateComment(String id, String comment){
		// Replaces the comment text and sets uploadStatus to 1, which removes the row from
		// getUnsyncedComments (which selects uploadStatus 0).
		ContentValues cv = new ContentValues();
		cv.put("comment",comment);
		cv.put(columns.uploadStatus,"1");
		ensureDatabaseOpen(context);
		database.update(columns.maBuyerHistory, cv,
				"buyer_history_id = ? ",new String[]{id});
	}

	/**
	 * all unsynced comments from buyerHistory
	 */
	public ArrayList<Organization> getUnsyncedComments() {
		// Collects history rows with uploadStatus 0. Buyer, seller and customer go into the
		// Organization (page, limit, description). Id, type, text, date and source type go into
		// the attached Booking (price, seats, name, status, type).
		Organization comment;
		Booking booking;
		ArrayList<Organization>  commentList = new ArrayList<>();
		String query = "Select * from " + columns.maBuyerHistory + " where " + columns.uploadStatus + " = 0";
		Log.d("OrganizationInteractor", "query is " + query);
		ensureDatabaseOpen(context);
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			do {
				comment = new Organization();
				booking = new Booking();
				comment.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.buyerId))));//Buyer Id
				comment.setLimit(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.sellerId))));//Seller Id
				comment.setDescription(cursor.getString(cursor.getColumnIndex(columns.customerId)));
				booking.setPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.buyerHistoryId))));//buyer history id
				booking.setSeats(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.commentType))));//Comment type
				booking.setName(cursor.getString(cursor.getColumnIndex(columns.comment)));//Comment
				booking.setStatus(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));//Date added
				// sourceType must be numeric text. saveBuyerHistory stores it only when the JSON
				// has it, so rows without it fail parseInt here.
				booking.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.sourceType))));
				comment.setSettings(booking);
				commentList.add(comment);
				Log.d("OrganizationInteractor","comment is "+ comment.getSettings().getName());
			} while (cursor.moveToNext());
		}
		cursor.close();
		return commentList;
	}


	/**
	 * Reads the weekly off days for the given id and the default entry (0).
	 *
	 * @param id
	 */
	public Organization getWeeklyOffDays(String id) {
		try {
			// Rows of settings type 18 for record 0 and for the given id are read. The value of
			// the last row in cursor order ends up in officeName. saveOrganizations writes type 18
			// from ma_weekly_off.
			Organization organization = null;
			String query = "";
			Cursor cursor = null;
			try {
				organization  = new Organization();
				if(id == null || id.equalsIgnoreCase("")){
					id = "0";
				}
				query = "SELECT * from "
						+ columns.maValues
						+ " WHERE "
						+columns.type+" = 18 AND "
						+columns.recordId + " IN (" + "0" +",?)"; 
				Log.e("Sql for weekly off",""+query);
				ensureDatabaseOpen(context);
				cursor = database.rawQuery(query, new String[]{id});
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						organization.setOfficeName(cursor.getString(cursor.getColumnIndex(columns.value)));
					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (SQLiteException localSQLiteException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
						+ localSQLiteException.getMessage());
				localSQLiteException.printStackTrace();
				throw new DataException(context.getString(R.string.support_1003));
			} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
						+ localCursorIndexOutOfBoundsException.getMessage());
				localCursorIndexOutOfBoundsException.printStackTrace();
				throw new DataException(context.getString(R.string.support_1003));
			}

			return organization;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	
	/**
	 * Query locations by comment.
	 * 
	 * @param commentId
	 *            the comment id
	 * @return the cursor
	 */
	public Cursor queryLocationsByComment(
			int commentId) throws DataException {
		// Returns an open cursor over the location rows of type 34 for one comment. The caller
		// must close it. deleteBuyerHistory removes the same rows.
		String query = "select * from " + columns.maLocation + " l where l."
				+ columns.locationTransactionId + " = '" + commentId + "'"
				+ " AND " + "(l." + columns.type + " =  "
				+ 34 + " )";
		Log.e("Llocation query ","for comment "+query);
		try {
			ensureDatabaseOpen(context);
			return database.rawQuery(query, null);
		} catch (SQLiteException localSQLiteException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1000)
					+ localSQLiteException.getMessage());
			throw new DataException(context.getString(R.string.support_1000));
		} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1000)
					+ localCursorIndexOutOfBoundsException.getMessage());
			throw new DataException(context.getString(R.string.support_1000));
		}
	}

	/**
	 * Query organization types.
	 * 
	 * @return the cursor
	 */
	public Cursor queryOrganizationTypes() throws DataException {
		// Returns an open cursor over location rows of types 0, 20, 23, 24, 25 and 26, oldest
		// startTimestamp first. The caller must close it.
		String query = null;
		try {
			query = "select * from " + columns.maLocation + " where type IN (0,20,23,24,25,26)"
					+ " order by " + columns.startTimestamp + " asc;";

			ensureDatabaseOpen(context);
			return database.rawQuery(query, null);
		} catch (SQLiteException localSQLiteException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localSQLiteException.getMessage());
			throw new DataException(context.getString(R.string.support_1003));
		} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localCursorIndexOutOfBoundsException.getMessage());
			throw new DataException(context.getString(R.string.support_1003));
		}
	}

	/**
	 * Search organizations.
	 * 
	 * @param searchString
	 *            the search string
	 * @return the list
	 */
	public List<Organization> searchOrganizations(String searchString,
			int buyerID, int levelId, String sortingId, String beatIds
			, int manufactureId, int channelId, int gradeId) {
		// Builds a paged organization search. Non-administrators are limited to active beats, and
		// optional level, manufacturer, channel and grade filters apply when the id is above 0.
		// Paging uses ListOrganizationsActivity.loadOffset and pageSize. Results keep only active,
		// approved relations, carry today's order and enquiry counts, and carry breakLimit from
		// updateOrderStatuses.
		List<Organization> organizationList = new ArrayList<Organization>();
		List<Organization> trackerOrganizationList = new ArrayList<Organization>();
		String query = "",searchQuery = "";

		try {
			if (searchString != null) {
				// The text is pasted inside '%...%' literals below, so each single quote is
				// doubled. O'Neil becomes O''Neil.
				searchString = searchString.replaceAll("'", "''");
				Log.e("REplacing escape char","yup");
			}

			String[] buyerData = null;
			int adminRights = 0;

			buyerFilter = new BuyerQueryHelper(context);
			// When present, the array holds the buyer IN-list at index 0 and the beat-link IN-list
			// at index 1, so a non-empty array needs both entries.
			buyerData = buyerFilter.getBuyerFilters(database);

			adminRights = session.getAdministratorRights();
			boolean isAdministrator;
			if (adminRights == 1) {
				isAdministrator = true;
			} else {
				isAdministrator = false;
			}

			String buyer;
			String beat;
			if(buyerData != null && buyerData.length > 0){
				buyer = buyerData[0];
				beat = buyerData[1];
			} else {
				buyer = "";
				beat = "";
			}

			query = "select * "
					+"from "
					+ ""+columns.maOrganizationRelations+" as mor"
					+" INNER JOIN "+columns.maOrganization+" as mo"
					+" on mor."+columns.buyerId+" = mo."+columns.maOrganizationId
					+" LEFT JOIN "+columns.maLevels+" l on mor."+columns.levelId+" = l."+columns.levelId;
			// Non-administrators always join the beat link and beat tables, so only buyers reached
			// through a beat are listed.
			if(!isAdministrator) {
				query += " JOIN " + columns.maBeatToBuyers + " b2b on mor." + columns.buyerId + " = b2b." + columns.buyerId+" JOIN "
						+ columns.maBeat + " mb on b2b."+columns.beatId+" = mb."+columns.beatId;
			}
			// An administrator with a beat filter joins only the link table, which gives the b2b
			// alias used by the IN clause and the sort below.
			if (beat != null
					&& beat.length() > 0 && isAdministrator) {
				query += " JOIN " + columns.maBeatToBuyers
						+ " b2b on mor."
						+ columns.buyerId + " = b2b."
						+ columns.buyerId;

			}
			// The logged-in buyer and buyer id 0 are always excluded.
			query+= " WHERE  mor." + columns.buyerId + " != '" +
					buyerID + "' AND mor." + columns.buyerId + " != 0 ";

			if(!isAdministrator) {
				query += "and b2b."+columns.status+" = 1 and mb."+columns.status+" = 1 ";
			}
			if (beat != null
					&& beat.length() > 0) {
				// The beat filter is compared with beat-to-buyer link ids, not beat ids, and must
				// be a parenthesized list.
				query += " AND b2b."
						+ columns.beatToBuyerid + " IN "
						+ beat + " ";

			}
			if (buyer != null && !buyer.equals("")) {
				query += " AND mor." + columns.buyerId + " IN "
						+ buyer + " ";

			}

			if (levelId > 0) {
				query += " and " + "mor."+columns.levelId + " = "
						+  levelId;
			}
			if(manufactureId>0) {
				query += " and " + "mor."+columns.manufactureId + " = "
						+  manufactureId;
			}
			if(channelId>0) {
				query += " and " + "mor."+columns.channelId + " = "
						+ channelId;
			}
			if(gradeId>0) {
				query += " and " + "mor."+columns.gradeId + " = "
						+ gradeId;
			}


			if (searchString != null
					&& searchString.length() > 0) {
				searchQuery = " AND" + " (mo." + columns.maName + " LIKE '%"
						+ searchString + "%'" + " OR " + "mo."
						+ columns.maTelephone + " LIKE '%" + searchString + "%'" +
						")";

				// Filters without the search clause, reused for the second query below
				String filterQuery = query;
				query += searchQuery;
				// With a beat filter the rows are sorted by the link's sortOrder first, then by
				// beatIds and sortingId or by name. For example, beat set with no other keys gives
				// "order by b2b.sort_order, mo.name collate nocase limit offset,size".
				query += " GROUP BY mor."+columns.buyerId+",mor."+columns.sellerId+",mor."+columns.manufactureId+" order by ";
				if(beat != null
						&& beat.length() > 0) {
					query += " b2b." + columns.sortOrder;

					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							// "limit a,b" skips a rows and returns at most b. With loadOffset 20
							// and pageSize 10, rows 21 to 30 are returned.
							query += "," + beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + ", mo." + columns.maName + " collate nocase  limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += ", mo." + columns.maName + " collate nocase  limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
						}
				}
				else {
					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += " mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
					}
				}

				// Report mode 1 adds today's order and enquiry counts to each kept row.
				organizationList = getOrganizationList(query, 1);

				// Second query with the same filters; its results not yet in the list are appended
				query = filterQuery + searchQuery;
				query += " GROUP BY mor."+columns.buyerId+",mor."+columns.sellerId+",mor."+columns.manufactureId+" order by ";
				if(beat != null
						&& beat.length() > 0) {
					query += " b2b." + columns.sortOrder;

					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
					}
				}
				else {
					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += " mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
					}
				}

				for (Organization organization : getOrganizationList(query, 1)) {
					if (!organizationList.contains(organization)) {
						organizationList.add(organization);
					}
				}
			} else {
				// Without search text, the sort keys are optional. The trailing " order by " is
				// removed when none apply.
				query += " GROUP BY mor."+columns.buyerId+",mor."+columns.sellerId+",mor."+columns.manufactureId+" order by ";
				boolean isOrderBy = false;
				if(beat != null
						&& beat.length() > 0) {
					isOrderBy = true;
					query += " b2b." + columns.sortOrder;

					// b2b.sortOrder always comes first when a beat filter is set. sortingId and
					// beatIds are appended when present, beatIds before sortingId when both are
					// set.
					if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds.equals("")) {
						query += ", " + sortingId;
					} else if (beatIds != null
							&& beatIds.length() > 0
							&& sortingId.equals("")) {
						query += ", " + beatIds;
					} else if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds != null
							&& beatIds.length() > 0) {
						query += ", " + beatIds + "," + sortingId;
					}
				}
				else {
					if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds.equals("")) {
						isOrderBy = true;
						query += sortingId;
					} else if (beatIds != null
							&& beatIds.length() > 0
							&& sortingId.equals("")) {
						isOrderBy = true;
						query += beatIds;
					} else if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds != null
							&& beatIds.length() > 0) {
						isOrderBy = true;
						query += beatIds + "," + sortingId;
					}
				}
				if (!isOrderBy) {
					// With no sort key chosen, removing " order by " leaves the GROUP BY clause
					// directly before the limit appended below.
					query = query.replace(" order by ", "");
				} else {
					// Case-insensitive collation is added only when a sortingId is given and the
					// query does not already contain it.
					if(sortingId != null
							&& sortingId.length() > 0
							&& (!query.contains("collate nocase")
							&& !query.contains("COLLATE NOCASE"))) {
						query += " collate nocase ";
					}
				}
				query+=" limit "+ListOrganizationsActivity.loadOffset+","+ListOrganizationsActivity.pageSize+";";

				organizationList = getOrganizationList(query, 1);

			}

			// breakLimit is filled in for whichever list the branch produced.
			organizationList = updateOrderStatuses(organizationList);

		} catch (SQLiteException localSQLiteException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localSQLiteException.getMessage());
			localSQLiteException.printStackTrace();
		} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localCursorIndexOutOfBoundsException.getMessage());
			localCursorIndexOutOfBoundsException.printStackTrace();
		}

		return organizationList;
	}

	/**
	 * Finds an organization whose email (1), telephone (2) or tax id (otherwise)
	 * equals the given value, skipping the given organization id when it is above 0.
	 * 
	 * @return the id and name of the last matching organization
	 */
	public Pair<Integer, String> findOrganizationField(
			String field, int fieldSelected, int organizationId) {
		Cursor cursor = null;

		int organizationID = 0;
		String organizationName = null;

		String query = " SELECT " + "* FROM " + columns.maOrganization
				+ " WHERE ";

		if (fieldSelected == 1) {
			query += columns.maEmail + " = ?";
		} else if (fieldSelected == 2) {
			query += columns.maTelephone + " = ?";
		} else {
			query += columns.maTaxId + " = ?";
		}

		// Excluding the organization being edited keeps its own email, phone or tax id from
		// counting as a duplicate.
		if (organizationId > 0) {
			query += " AND " + columns.maOrganizationId + " != "
					+ organizationId;
		}

		Log.d("OrganizationInteractor", "query is " + query);
		ensureDatabaseOpen(context);
		cursor = database.rawQuery(query, new String[]{String.valueOf(field)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Every match overwrites the previous one, so the last row read wins. With no match
			// the pair is (0, null).
			do {
				organizationName = cursor.getString(cursor
						.getColumnIndex(columns.maName));
				organizationID = cursor.getInt(cursor
						.getColumnIndex(columns.maOrganizationId));

			} while (cursor.moveToNext());

		}
		cursor.close();
		return new Pair<Integer, String>(organizationID, organizationName);
	}

	/**
	 * Lists channels for one manufacturer among other buyers' relations that have a seller, one
	 * per channel. Each entry's level holds the channel id and its code holds the channel name,
	 * after a leading "All" entry with level -1.
	 */
	public ArrayList<Category> getChannelFilters(int manufacturerId,int buyer ) {
		Cursor cursor = null;
		ArrayList<Category> categoryList = new ArrayList<Category>();
		Category category = null;
		String query = "";


		query = "select mor."+columns.manufactureId+", mor."+columns.channelId+", c."+columns.name+" as channel_name from "+columns.maOrganizationRelations+" as mor"+" left"
				+" join "+columns.maManufacturers+" as m on m."+columns.manufacturerId+" = mor."+columns.manufactureId
				+" left join "+columns.maChannels+" as c on c."+columns.channelId+" = mor."+columns.channelId
				+" where mor."+columns.manufactureId+">0 "+ "and mor."+columns.channelId+">0"
				+" and mor."+columns.sellerId+">0"+" and mor."+columns.buyerId+" != "+buyer +" and mor."
				+columns.manufactureId+" = "+manufacturerId+""
				+" group by mor."+columns.channelId+" order by mor."+columns.manufactureId+",mor."+columns.channelId +" asc;";

		ensureDatabaseOpen(context);
		cursor = database.rawQuery(query, null);

		if (cursor.getCount() > 0) {
			if (cursor.getCount() > 0) {
				category = new Category();
				category.setLevel(-1);
				category.setCode("All");
				categoryList.add(category);
			}

			cursor.moveToFirst();
			do {
				category = new Category();
				category.setLevel(cursor.getInt(cursor
						.getColumnIndex(columns.channelId)));
				category.setCode(cursor.getString(cursor
						.getColumnIndex("channel_name")));
				categoryList.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return categoryList;
	}

	/**Checks if check in is allowed out of geofence
	 */
	public boolean isCheckinAllowedFarFromBuyer(){
		// Reads settings type 28. Check-in stays allowed anywhere (true) when the row is missing
		// or its value is null, empty or 0. Any other number, such as 1, gives false.
		boolean isCheckinAllowedAnywhere = true;
		ColumnNames columnNames = new ColumnNames();

		String sql = "";

		ensureDatabaseOpen(context);
		sql = "SELECT " + columnNames.value
				+ " FROM " + columnNames.maValues +
				" WHERE "+columnNames.type+ " = 28";

		Log.e("Getting check in ","far from buyer query "+sql);

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				if(cursor.getString(cursor.getColumnIndex(columnNames.value)) != null) {
					if (!cursor.getString(cursor.getColumnIndex(columnNames.value)).equalsIgnoreCase("") ) {

						if(cursor.getInt(cursor.getColumnIndex(columnNames.value)) != 0)
						isCheckinAllowedAnywhere = false;
					}
				}

			}
			cursor.close();
		}

		Log.e("OrganizationInteractor","ISCheckinAllowedFarFromBuyer "+isCheckinAllowedAnywhere);
		return isCheckinAllowedAnywhere;
	}


	/**Used to get checkout type; 1 means checkout is mandatory
	 */
	public int getCheckoutType(){
		// Reads settings type 27 as a number. A missing, null or empty value leaves 0.
		int checkoutType = 0;
		ColumnNames columnNames = new ColumnNames();
		ensureDatabaseOpen(context);

		String sql = "SELECT " + columnNames.value
				+ " FROM " + columnNames.maValues +
				" WHERE "+columnNames.type+ " = 27";

		Log.e("Getting Mandatory ","checkout type query "+sql);

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				if(cursor.getString(cursor.getColumnIndex(columnNames.value)) != null) {
					if (!cursor.getString(cursor.getColumnIndex(columnNames.value)).equalsIgnoreCase("") ) {

						checkoutType = cursor.getInt(cursor.getColumnIndex(columnNames.value));
					}
				}

			}
			cursor.close();
		}
		Log.e("OrganizationInteractor","IsCheckoutMandatory "+(checkoutType == 1 ? "true":"false"));

		return checkoutType;
	}

	/**
	 * Returns the channel's name, or "" when it is missing or the query fails. The database field
	 * is used without reopening it.
	 */
	public String getChannelName(String id){
		String channelName = "";
		try{
			String query = "SELECT " + columns.name
					+ " FROM " + columns.maChannels + " mo " 
					+ " WHERE mo." + columns.channelId + " = ?";

			Cursor cursor = database.rawQuery(query, new String[]{id});
			cursor.moveToFirst();

			if(cursor.getCount() > 0){
				channelName = cursor.getString(cursor.getColumnIndex(columns.name));
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return channelName;
	}

	/**
	 * Used to check if a comment is added for a buyer or not
	 * @param organization
	 */
	public boolean isCommentAddedToday(Organization organization) {
		// True when the buyer in organization.getPage() has a history row with commentType 1 or 2
		// dated today, by the device's calendar date.
		Log.e("Checking if the ","Comment is added");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(new Date());
		String sql = " SELECT "+columns.commentType+" FROM "+columns.maBuyerHistory+" WHERE "
				+columns.buyerId+" = "+organization.getPage()+" AND  "
				+"strftime ('%Y-%m-%d',"+columns.dateAdded+") = '"+date+"'" +
				" AND ("+columns.commentType+" = "+1+" OR "+columns.commentType+" = "
				+2+")" +
				" ORDER BY "+columns.dateAdded+" DESC LIMIT 1 ";

		ensureDatabaseOpen(context);

		Cursor cursor = database.rawQuery(sql, null);

		Log.d("OrganizationInteractor", "query is " + sql+" , "+cursor.getCount());
		if(cursor.getCount() > 0) {
			cursor.close();
			return true;
		}else {
			cursor.close();
			return false;
		}

	}

    /**
     * Lists the channels linked between a buyer and a manufacturer. Each child's level holds the
     * channel id, and the tags repeat the names in the same order.
     */
    public Category getChannel(int buyerId, int sellerId) {
        ArrayList<Category> channels = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        Category category = new Category();

        // Takes the distinct channels from this buyer–seller relation and joins them to the channel
        // names. When nothing matches, the Category is returned with empty child and tag lists.
        String query = "Select distinct a." + columns.channelId + "," + columns.name
                + " from " + "(SELECT distinct " + columns.channelId + " FROM " + columns.maOrganizationRelations
                + " where " + columns.buyerId + " = " + buyerId + " and "
                + columns.manufactureId + " = " + sellerId + ") a join " + columns.maChannels
                + " c on a." + columns.channelId + " = c." + columns.channelId + ";";

        Log.d("OrganizationInteractor", "getChannel query is " + query);


        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    Category channel = new Category();

                    channel.setLevel(cursor.getInt(cursor.getColumnIndex(columns.channelId)));
                    channel.setName(cursor.getString(cursor.getColumnIndex(columns.name)));

                    channels.add(channel);
                    names.add(channel.getName());
                } while (cursor.moveToNext());
            }
            cursor.close();

        category.setChildren(channels);
        category.setTags(names);

        return category;
    }

    /**
     * Reads a combined flag that is 1 when either the manufacturer or the relation's seller
     * organization has its out-of-stock flag set. The method returns false for flag 1, true for
     * any other value, and false when the manufacturer has no row.
     */
    public boolean isOutOfStockOrder(int buyerId, int sellerId){
        boolean outOfStockFlag = false;

        logError("---------------------------------------");
        logError("Buyer Id is " + buyerId + " AND ManufacturerId is "
                + sellerId);


        // The LEFT JOINs keep the manufacturer row even when no relation or seller exists. The
        // missing flag then compares as NULL and the CASE yields 0.
        String query = "SELECT (CASE WHEN (m." + columns.outOfStockOrder
                + " == 1 OR o." + columns.outOfStockOrder + " == 1) THEN 1 ELSE 0 END) as "
                + columns.outOfStockOrder
                + "        from " + columns.maManufacturers + " m "
                + "        LEFT JOIN " + columns.maOrganizationRelations
                + " mor ON (mor." + columns.buyerId + " = '" + buyerId
                + "' AND mor." + columns.manufactureId + " = '" + sellerId + "')"
                + "        LEFT JOIN " + columns.maOrganization + " o ON (o."
                + columns.maOrganizationId + " = mor." + columns.sellerId + ")"
                + "        WHERE m." + columns.manufacturerId + " = " + sellerId;


        logError("Sql for getting outOfStockOrderFlag " + query);
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query,null);


        if(cursor != null){
            if(cursor.getCount()>0){
                cursor.moveToFirst();

                int flag = cursor.getInt(cursor.getColumnIndex(columns.outOfStockOrder));

                logError("Out of stock order flag is " + flag);
                if( flag ==1) {

                    logError("Setting flag to false");
                    outOfStockFlag = false;
                }else {

                    logError("Setting flag to true");
                    outOfStockFlag = true;
                }
            }
            cursor.close();
        }


        return outOfStockFlag;
    }

    // Saving all the beats
    public void saveBeats(JSONArray jsonArray) {

        // Each beat is upserted with CONFLICT_REPLACE inside one transaction. date_added fills
        // both dateAdded and dateModified. A bad record ends the loop, but the finally block still
        // commits the beats stored before it.
        JSONObject o = null;
        ContentValues value = null;
        ensureDatabaseOpen(context);
        database.beginTransaction();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                o = jsonArray.getJSONObject(i);

                value = new ContentValues();
                value.put(columns.beatId, o.getInt("beat_id"));
                // HTML is stripped from the beat name before storing. The organization id and
                // status are stored as text.
                value.put(columns.beatName, ServerDataDownloader.stripHtml(o.getString("beat_name")));
                value.put(columns.organizationId, String.valueOf(o.getInt("organization_id")));
                value.put(columns.dayOfWeek1, o.getInt("day_of_week_1"));
                value.put(columns.dayOfWeek2, o.getInt("day_of_week_2"));
                value.put(columns.dayOfWeek3, o.getInt("day_of_week_3"));
                value.put(columns.dayOfWeek4, o.getInt("day_of_week_4"));
                value.put(columns.dayOfWeek5, o.getInt("day_of_week_5"));
                value.put(columns.dayOfWeek6, o.getInt("day_of_week_6"));
                value.put(columns.dayOfWeek7, o.getInt("day_of_week_7"));
                value.put(columns.repeatFrequency, o.getInt("repeat_frequency"));
                value.put(columns.week, o.getInt("week"));
                value.put(columns.status, String.valueOf(o.getInt("status")));
                value.put(columns.dateModified, o.getString("date_added"));
                value.put(columns.dateAdded, o.getString("date_added"));
                value.put(columns.specificDates, o.getString("specific_dates"));

                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.maBeat, null, value, SQLiteDatabase.CONFLICT_REPLACE);
            }
            ensureDatabaseOpen(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Returns every city with its id in position, its name in text and its zone id in count. The
     * loop starts from before the first row, so no moveToFirst is needed.
     */
    public ArrayList<Option> getCities2() {
        ensureDatabaseOpen(context);
        ArrayList<Option> optionsList = new ArrayList<>();



        String query = "SELECT * FROM " + columns.maCities ;

        Log.d("OrganizationInteractor","CITY : "+ query);
        Cursor cursor = database.rawQuery(query,null);

        if(cursor!=null && cursor.getCount()>0){
            while(cursor.moveToNext()){
                Option option = new Option();
                option.setPosition(cursor.getInt(cursor.getColumnIndex(columns.maCityId)));
                option.setText(cursor.getString(cursor.getColumnIndex(columns.maCityName)));
                option.setCount(cursor.getInt(cursor.getColumnIndex(columns.maZoneId)));

                optionsList.add(option);
            }
        }
        return optionsList;
    }

    /**
     * True only when the seller's stored tax id is non-empty. A missing row or a null or empty tax
     * id gives false.
     */
    public boolean hasSellerTaxDetails(int sellerId){
        boolean hasTaxDetails =false;

        ensureDatabaseOpen(context);
        String sellerTaxId ="";

        String query ="select "+columns.maTaxId+" from "+columns.maOrganization+" where "+columns.maOrganizationId + " = " + sellerId;


        Cursor cursor = database.rawQuery(query, null);

        if(cursor!=null && cursor.getCount()>0) {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(columns.maTaxId)))){
                sellerTaxId = cursor.getString(cursor.getColumnIndex(columns.maTaxId));
                hasTaxDetails = true;
            }

            cursor.close();
        }

        Log.d("OrganizationInteractor","Query is " + query);
        Log.d("OrganizationInteractor","Tax details for the seller " + sellerId + " is  " + sellerTaxId);

        return hasTaxDetails;
    }

    /**
     * Upserts one beat-to-buyer link: mode is the beat, page the buyer, contactName the status,
     * batchSize the sort order, note and hint the dates. A cycle of 0 puts no link id, so the id
     * is left to the table.
     */
    public void insertBuyer(Organization organization) {
        ContentValues values = new ContentValues();// insert into beat_to_buyers table
        if(organization.getCycle() != 0) {
            values.put(columns.beatToBuyerid, organization.getCycle());
        }
        values.put(columns.beatId, organization.getMode());
        values.put(columns.buyerId, organization.getPage());
        values.put(columns.status, organization.getContactName());
        values.put(columns.sortOrder, organization.getBatchSize());
        values.put(columns.dateModified, organization.getNote());
        values.put(columns.dateAdded, organization.getHint());

        ensureDatabaseOpen(context);
        database.insertWithOnConflict(columns.maBeatToBuyers, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the cities of one zone after a "Select City" entry at position 0, reading the id and
     * name from columns 0 and 1. Errors become a DataException rethrown unchecked.
     */
    public List<Option> getCityList(int zoneId) {
        String LOG_TAG = "OrganizationInteractor";
        try {
            try {
                List<Option> cities = new ArrayList<>();
                String query = "select * from " + columns.maCities + " where " + columns.maZoneId + " = " + zoneId;
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(query, null);

                Option option = new Option();
                option.setPosition(0);
                option.setText("Select City");
                cities.add(option);

                if (cursor.moveToFirst()) {
                    do {
                        Option city = new Option();
                        city.setPosition(Integer.parseInt(cursor.getString(0)));
                        city.setText(cursor.getString(1));
                        cities.add(city);

                    } while (cursor.moveToNext());
                }
                cursor.close();
                return cities;
            } catch (SQLiteException | CursorIndexOutOfBoundsException ex) {
                Log.d(LOG_TAG, context.getString(R.string.support_1003)
                        + ex.getMessage());
                throw new DataException(
                        context.getString(R.string.support_1003));
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Method to get the check in status
    public Option getCheckInStatus() {

        // Reads today's settings row of type 13. Its recordId (the checked-in organization) goes
        // into position and its value into count, 0 when blank. The text is the organization's
        // name, or "Buyer" when the id is 0 or the name is blank. With no row dated today the
        // Option stays at its defaults.
        String formatable = "yyyy-MM-dd";
        String date = new SimpleDateFormat(formatable).format(new Date());

        Option checkinStatus= new Option();
        Cursor cursor = null;
        String query = "SELECT * FROM " + columns.maValues
                + "  WHERE  strftime ('%Y-%m-%d',"+ columns.dateAdded+") = '" + date + "' AND " + columns.type + " = 13";
        Log.e("CheckStatus Query is ", "" + query);

        try {
            ensureDatabaseOpen(context);
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {

                    checkinStatus.setPosition(cursor.getInt(cursor.getColumnIndex(columns.recordId)));
                    String value = cursor.getString(cursor.getColumnIndex(columns.value));

                    if(value == null || value.trim().equals("")){
                        checkinStatus.setCount(0);
                    }else {
                        checkinStatus.setCount(Integer.parseInt(value));
                    }

                    if(checkinStatus.getPosition()>0){

                        String buyerQuery = "SELECT " + columns.maName + " FROM " + columns.maOrganization
                                + " WHERE " + columns.maOrganizationId + " = " + checkinStatus.getPosition();

                        ensureDatabaseOpen(context);
                        Cursor buyerCursor = database.rawQuery(buyerQuery,null);

                        if(buyerCursor!=null && buyerCursor.getCount()>0){
                            buyerCursor.moveToFirst();

                            do{

                                String buyerName = buyerCursor.getString(buyerCursor.getColumnIndex(columns.maName));
                                buyerName = (buyerName==null || buyerName.trim().equals("")?"Buyer":buyerName);
                                checkinStatus.setText(buyerName);
                            }while (buyerCursor.moveToNext());

                            buyerCursor.close();
                        }
                    }else {
                        checkinStatus.setText("Buyer");
                    }

                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(cursor!=null) cursor.close();

        return checkinStatus;
    }

    // Method to save the beat to buyer records
    public void saveBeatToBuyers(JSONArray jsonArray) throws JSONException {
        // Upserts each link with an empty dateModified. Success is marked only after the whole
        // loop, so a bad record leaves the finally block to end the transaction unmarked, rolling
        // the batch back before the JSONException propagates.
        JSONObject jo = null;
        ContentValues value = null;
        ensureDatabaseOpen(context);
        database.beginTransaction();
        try {

        for (int i = 0; i < jsonArray.length(); i++) {
            jo = jsonArray.getJSONObject(i);

            value = new ContentValues();
            value.put(columns.beatToBuyerid, jo.getInt("beat_to_buyer_id"));
            value.put(columns.beatId, jo.getInt("beat_id"));
            value.put(columns.buyerId, jo.getInt("buyer_id"));
            value.put(columns.status, String.valueOf(jo.getInt("status")));
            value.put(columns.sortOrder, jo.getInt("sort_order"));
            value.put(columns.dateModified, "");
            value.put(columns.dateAdded, jo.getString("date_added"));

            ensureDatabaseOpen(context);
            database.insertWithOnConflict(columns.maBeatToBuyers, null, value, SQLiteDatabase.CONFLICT_REPLACE);
        }

        ensureDatabaseOpen(context);
        if(database.inTransaction()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns an open cursor over the location rows of type 36 for one transaction id. The caller
     * must close it.
     */
    public Cursor getLocationCursor(int transactionId)
            throws DataException {
        String LOG_TAG = "OrganizationInteractor";
        try {
            String query = "select * from " + columns.maLocation + " l where l."
                    + columns.locationTransactionId + " = '"
                    + transactionId + "' AND (l." + columns.type
                    + " =  36 )";

            ensureDatabaseOpen(context);
            return database.rawQuery(query, null);
        } catch (SQLiteException ex) {
            Log.d(LOG_TAG, context.getString(R.string.support_1000)
                    + ex.getMessage());
            throw new DataException(
                    context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException ex) {
            Log.d(LOG_TAG, context.getString(R.string.support_1000)
                    + ex.getMessage());
            throw new DataException(
                    context.getString(R.string.support_1000));
        }
    }

    /**
     * Returns the value of the settings row of type 56, which updateSortDate writes. It gives ""
     * when there is no row and null when the stored value is null. The database field is used
     * without reopening it.
     */
    public String getCheckOutSortOrder() {

        String value = "";

        try {
            String query = "SELECT * FROM " + columns.maValues + " WHERE " + columns.type + " = 56";

            Log.i("Last SortOrder", " query is " +query);
            database.beginTransaction();
            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                cursor.getInt(cursor.getColumnIndex(columns.recordId));
                value = cursor.getString(cursor.getColumnIndex(columns.value));

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

        if (value != null) {
            value.equals("");
        }


        return value;
    }

    /**
     * Inserts a history row with a new id derived through MiscUtil.nextCode from the current
     * maximum. When from is 1 and a vendor location is attached, a location row tagged 34 is
     * linked to that id. The new id is returned.
     */
    public int addBuyerHistory(Organization organization, int from) {

        Log.d("OrganizationInteractor","addBuyerHistory: from " + from);
        int buyerHistoryId = 0;
        String query = "select max(buyer_history_id) from " + columns.maBuyerHistory + ";";

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);


        // An empty table makes max() return null, so the derivation starts from 1 instead.
        buyerHistoryId = value != null && !value.equalsIgnoreCase("") ? Integer.parseInt(value) : 1;
        buyerHistoryId = MiscUtil.nextCode(buyerHistoryId);

        ContentValues contentValues = new ContentValues();

        contentValues.put(columns.buyerHistoryId, buyerHistoryId);
        contentValues.put(columns.buyerId, organization.getPage());
        contentValues.put(columns.sellerId, organization.getLimit());
        contentValues.put(columns.customerId, organization.getDescription());
        // commentType, comment text, uploadStatus and sourceType come from the attached Booking,
        // so getSettings() must not be null here.
        contentValues.put(columns.commentType, organization.getSettings().getSeats());
        contentValues.put(columns.comment, organization.getSettings().getName());
        contentValues.put(columns.dateAdded, organization.getHint());

        contentValues.put(columns.uploadStatus, organization.getSettings().getCapacity());
        contentValues.put(columns.sourceType, organization.getSettings().getType());


        ensureDatabaseOpen(context);
        long num = database.insertWithOnConflict(columns.maBuyerHistory, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        Log.d("OrganizationInteractor","insert in buyer history "+ num);

        cursor.close();

        // Only callers passing 1 record a location. Its batteryLevel 34 and signalStrength (the
        // history id) are the values deleteBuyerHistory and queryLocationsByComment filter on.
        if(from == 1) {
            try {
                if (organization.getSettings() != null
                        && organization.getSettings().getVendor() != null) {

                    contentValues.clear();

                    AttendanceSnapshot location = new AttendanceSnapshot();
                    location.setLatitude(organization.getSettings().getVendor().getLatitude());
                    location.setLongitude(organization.getSettings().getVendor().getLongitude());
                    location.setAccuracy(0.0F);
                    location.setAddress("");
                    location.setData(MiscUtil.encodeText(""));
                    location.setSignalStrength(buyerHistoryId);
                    location.setBatteryLevel(34);

                    long result = localStore.insertLocation(location, false);

                    Log.i("OrganizationInteractor","addBuyerHistory : location inserted "+ result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return buyerHistoryId;
    }

    // Method to get the buyers with status 4
    public ArrayList<Organization> getEditBuyers() {

        // Reads organizations with status 4, the value written by updateOrganization,
        // updateLocation, updateBuyerImage and updateOrganizationCheckin. Only the first such row
        // is mapped, so the list has at most one entry.
        ArrayList<Organization> buyers = new ArrayList<>();

        String query = "Select * from " + columns.maOrganization + " WHERE " + columns.maStatus + " = 4";

        Log.e("Getting editBuyers","" +query);

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);

        if(cursor.getCount()>0){
            Log.e("editBuyers count ",""+cursor.getCount());
            cursor.moveToFirst();

            Organization buyer = new Organization();
            buyer.setKey(cursor.getInt(cursor.getColumnIndex(columns.maOrganizationId)));
            buyer.setDutyNote(cursor.getString(cursor.getColumnIndex(columns.maContactPersonName)));
            buyer.setOfficeAddress(cursor.getString(cursor.getColumnIndex(columns.maName)));
            buyer.setOfficeWifi(cursor.getString(cursor.getColumnIndex(columns.maImage)));
            buyer.setCode(cursor.getString(cursor.getColumnIndex(columns.maEmail)));
            buyer.setName(cursor.getString(cursor.getColumnIndex(columns.maTelephone)));
            buyer.setOwner(cursor.getString(cursor.getColumnIndex(columns.maCompanyId)));
            buyer.setEmail(cursor.getString(cursor.getColumnIndex(columns.maTaxId)));
            buyer.setCompanyName(cursor.getString(cursor.getColumnIndex(columns.maAddress1)));
            buyer.setAddressLine(cursor.getString(cursor.getColumnIndex(columns.maAddress2)));
            buyer.setTimeZone(cursor.getString(cursor.getColumnIndex(columns.maCity)));
            buyer.setDeviceId(cursor.getString(cursor.getColumnIndex(columns.maState)));
            buyer.setGroupCode(cursor.getString(cursor.getColumnIndex(columns.maZoneId)));
            buyer.setSubtitle(cursor.getString(cursor.getColumnIndex(columns.maCountry)));
            buyer.setStreet(cursor.getString(cursor.getColumnIndex(columns.maPincode)));
            buyer.setHint(cursor.getString(cursor.getColumnIndex(columns.maDateAdded)));
            buyer.setNote(cursor.getString(cursor.getColumnIndex(columns.maDateModified)));

            AttendanceSnapshot location = new AttendanceSnapshot();

            double latitude = cursor.getDouble(cursor.getColumnIndex(columns.latitude));
            double longitude = cursor.getDouble(cursor.getColumnIndex(columns.longitude));

            location.setLatitude(latitude);
            location.setLongitude(longitude);

            buyer.setLocation(location);
            buyer.setCaptureMode(cursor.getInt(cursor.getColumnIndex(columns.sourceType)));

            buyers.add(buyer);
        }else {
            Log.e("Edit buyers count","null or zero");
        }
        cursor.close();

        return buyers;
    }

    /**
     * Returns the value of the settings row of type 51, which updateSortValues writes. It gives ""
     * when there is no row. The database field is used without reopening it.
     */
    public String getCheckInSortOrder() {

        String value = "";

        try {
            String query = "SELECT * FROM " + columns.maValues + " WHERE " + columns.type
                    + " = 51";

            Log.i("Last SortOrder", " query is " +query);
            database.beginTransaction();
            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                cursor.getInt(cursor.getColumnIndex(columns.recordId));
                value = cursor.getString(cursor.getColumnIndex(columns.value));

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            ensureDatabaseOpen(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

        if (value != null) {
            value.equals("");
        }


        return value;
    }

    public void saveBuyerHistory(JSONArray jsonArray) {

        // Upserts synced history rows and then recomputes the pending check-in. Errors are only
        // logged, and the finally block commits whatever was written.
        JSONObject jo = null;

        ContentValues value = null;
        ensureDatabaseOpen(context);
        database.beginTransaction();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);

                value = new ContentValues();

                String date = jo.getString("date_added");

                value.put(columns.buyerHistoryId, Integer.parseInt(jo.getString("buyer_history_id")));
                value.put(columns.buyerId, Integer.parseInt(jo.getString("buyer_id")));
                value.put(columns.sellerId, Integer.parseInt(jo.getString("seller_id")));
                value.put(columns.customerId, jo.getString("customer_id"));

                int tye = Integer.parseInt(jo.getString("comment_type"));
                value.put(columns.commentType, tye);
                value.put(columns.comment, jo.getString("comment"));

                // Type 2 comments are stored with uploadStatus 3, which queryFlaggedComments
                // selects. All other types get 1.
                if(tye == 2){
                    value.put(columns.uploadStatus, 3);
                }else
                    value.put(columns.uploadStatus, 1);

                value.put(columns.dateAdded, date);

                if(jo.has(columns.sourceType)) {
                    String source = columns.sourceType;

                    value.put(source, jo.getInt(source));
                }

                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.maBuyerHistory, null,
                        value, SQLiteDatabase.CONFLICT_REPLACE);

            }

            // The latest type 3 row for the session customer gives the last check-in buyer and
            // time. The latest status-4 entry for that buyer gives the last check-out.
            Pair<Integer, String> lastChecked = getLatestSort();

            String lastDate = lastChecked.second;
            int buyerId = lastChecked.first;

            Log.d("OrganizationInteractor","last checked in buyer " + buyerId + " last date " + lastDate);

            String lastCheckedOutDate = getLatestStatus(buyerId);

            Log.d("OrganizationInteractor","last checked out buyer date " + lastCheckedOutDate);

            // The check-in is restored as current when it exists and either no check-out is
            // recorded or isBefore reports the check-out earlier than the check-in.
            if(lastDate.length() > 0 &&
                    (lastCheckedOutDate.length() == 0   ||
                            alertHelper.isBefore(lastCheckedOutDate,lastDate))) {

                updateCheckin(1,buyerId, lastDate);
            } else {
                Log.d("OrganizationInteractor","no pending checked in buyer");
            }

            ensureDatabaseOpen(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

    }

    // Method to get the organization relations with status 4 for a buyer
    public ArrayList<Organization> getEditOrganizationRelations(int buyerId) {
        // Lists the relations of a buyer with status 4, the status updateOrganization writes on a
        // changed credit limit or grade. Amount, level, code, detail and manufacturer id are
        // mapped.
        ArrayList<Organization> relations = new ArrayList<>();

        String query = "SELECT * FROM " + columns.maOrganizationRelations + " WHERE " + columns.status
                + " = 4 AND " + columns.buyerId + " = " + buyerId;

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                Organization relation = new Organization();
                relation.setRelationAmount(cursor.getDouble(cursor.getColumnIndex(columns.relationAmount)));
                relation.setLevelText(cursor.getString(cursor.getColumnIndex(columns.level)));
                relation.setRelationCode(cursor.getString(cursor.getColumnIndex(columns.relationCode)));
                relation.setRelationDetail(cursor.getString(cursor.getColumnIndex(columns.relationDetail)));
                relation.setCount(cursor.getInt(cursor.getColumnIndex(columns.manufactureId)));

                relations.add(relation);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return relations;
    }

	// Stores synced JSON records in the local database and reads or updates
	// organization, employee, city and grade data.
	public void saveChannels(JSONArray jsonArray) throws JSONException {

		// Upserts channels whose channel_id is present. A JSON null reads as the text "null" and
		// is skipped. A failure rolls back the whole batch, because success is marked only after
		// the loop.
		ensureDatabaseOpen(context);
		database.beginTransaction();
		try {

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();

			if (jsonObject.getString("channel_id") != null && !jsonObject.getString("channel_id").equalsIgnoreCase("null")) {
				values.put(columns.sellerId,"");
				values.put(columns.channelId, Integer.parseInt(jsonObject.getString("channel_id")));
				values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
				values.put(columns.name, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.dateModified, jsonObject.getString("date_modified"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maChannels, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}

		ensureDatabaseOpen(context);
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	/**
	 * Returns the employee's image path, which may end in "^" as written by saveEmployees or
	 * updateEmployeeImage. It returns "" when missing.
	 */
	public String getEmployeeImage(String employeeId) {
		String image = "";
		try {
			String sql = "select " + columns.employeeImage + " as  image  from " + columns.maEmployees + " where " + columns.employeeId + " = " + employeeId;
			logError("Getting Employee image from " + sql);
			ensureDatabaseOpen(context);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				image = cursor.getString(cursor.getColumnIndex("image"));
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Stores the image path for the employee; pending keeps the trailing "^" that marks the image
	 * as still to be downloaded.
	 */
	public void updateEmployeeImage(String image, String employeeId, boolean pending) {
		ContentValues values = new ContentValues();
		values.put(columns.employeeImage, pending ? image + "^" : image);
		ensureDatabaseOpen(context);
		database.update(columns.maEmployees, values, columns.employeeId + " = ?", new String[]{employeeId});
	}

	public void loadJson(JSONObject jsonObject, int type) {
		// counter is read only when the task finishes, so a second call with another type before
		// then changes which screen receives the earlier result.
		counter = type;
		if (checkInLoadTask != null) {
			checkInLoadTask.cancel(true);
		}
		checkInLoadTask = new JsonSyncTask();

		// Uses the shared executor when available. Otherwise the task runs on the default serial
		// queue.
		if (Vallafen.isExecutorAvailable()) {
			checkInLoadTask.executeOnExecutor(Vallafen.executor, jsonObject);
		} else {
			checkInLoadTask.execute(jsonObject);
		}
	}

	public void saveCities(JSONArray jsonArray) throws DataException, JSONException {
		// Upserts cities in one transaction. The finally block marks success even after a
		// SQLiteException or JSONException, so the rows already inserted are kept.
		try {
			ensureDatabaseOpen(context);
			database.beginTransaction();

			for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ContentValues values = new ContentValues();
					values.put(columns.maCityId, Integer.parseInt(jsonObject.getString("city_id")));
					values.put(columns.maZoneId, Integer.parseInt(jsonObject.getString("zone_id")));
					values.put(columns.maCityName, jsonObject.getString("city_name"));
					ensureDatabaseOpen(context);
					database.insertWithOnConflict(columns.maCities, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}
			ensureDatabaseOpen(context);

		} catch (SQLiteException e) {
			throw new DataException(e.getMessage());
		} finally {
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}

	}

	public String getEmployeeName(int customerId) {
		// Returns the name of the employee with that id, or "" when there is none. customerId is
		// pasted unquoted.
		String name = "";
		String sql = " SELECT * FROM " + columns.maEmployees + " WHERE " + columns.employeeId + " = " + customerId;
		logError("Sql for employee name " + sql);
		ensureDatabaseOpen(context);
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					name = cursor.getString(cursor.getColumnIndex(columns.employeeName));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return name;

	}

	public void updateSortOrders(ArrayList<Organization> buyers) {

		for (int i = 0; i < buyers.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(columns.sortOrder, i + 1);
			ensureDatabaseOpen(context);
			database.update(columns.maBeatToBuyers, values, columns.beatToBuyerid + " = ?", new String[]{String.valueOf(buyers.get(i).getCycle())});

		}

	}

	/**
	 * Upserts customer-to-beat assignments. Errors are only logged, and the finally block commits
	 * the rows written before them.
	 */
	public void saveCustomerBeats(JSONArray jsonArray) {

		ensureDatabaseOpen(context);
		try {
			database.beginTransaction();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(columns.customerId, jsonObject.getInt("customer_id"));
				values.put(columns.beatId, jsonObject.getInt("beat_id"));
				values.put(columns.status, jsonObject.getInt("status"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maCustomerToBeat, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ensureDatabaseOpen(context);
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	public ArrayList<Option> getActiveEmployees() {
		// Returns active employees whose supervisor chain contains the session customer id as a
		// substring, bound as a LIKE pattern. Errors are logged and the list so far is returned.
		ArrayList<Option> employees = new ArrayList<>();
		try {
			String sql = "SELECT * FROM " + columns.maEmployees;
			String organizationId = new SessionManager(context).getCustomerId();

			sql += " where " + columns.status + " = 1";
			sql += " and " + columns.supervisorChain + " LIKE ?";


			Log.e("Employees query ", "" + sql);

			ensureDatabaseOpen(context);

			Cursor cursor = database.rawQuery(sql, new String[]{"%" + organizationId + "%"});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					Option employee = new Option();
					employee.setPosition(cursor.getInt(cursor.getColumnIndex(columns.employeeId)));
					employee.setText(cursor.getString(cursor.getColumnIndex(columns.employeeName)));

					employees.add(employee);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return employees;
	}

	public ArrayList<Option> searchCities(String query) {
		// Returns the cities whose name contains the text, case-insensitively for ASCII under
		// LIKE, with id, name and zone id.
		ArrayList<Option> cities = new ArrayList<>();

		String sql = "SELECT * FROM " + columns.maCities + " WHERE " + columns.maCityName + " like ?;";

		Log.d("OrganizationInteractor", "CITY SEARCH QUERY : " + sql);

		ensureDatabaseOpen(context);

		Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%"});
		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				Option city = new Option();
				city.setPosition(cursor.getInt(cursor.getColumnIndex(columns.maCityId)));
				city.setText(cursor.getString(cursor.getColumnIndex(columns.maCityName)));
				city.setCount(cursor.getInt(cursor.getColumnIndex(columns.maZoneId)));

				cities.add(city);
			}
		}
		return cities;
	}

	/**
	 * Upserts employees in one transaction. A SQL or cursor error becomes a DataException, but the
	 * finally block still commits the rows already written.
	 */
	public void saveEmployees(JSONArray jsonArray) throws DataException, JSONException {
		try {
			ensureDatabaseOpen(context);
			database.beginTransaction();

			for (int i = 0; i < jsonArray.length(); i++) {

				ContentValues values = new ContentValues();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				values.put(columns.employeeId, Integer.parseInt(jsonObject.getString("customer_id")));
				values.put(columns.employeeName, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.employeeGroup, ServerDataDownloader.stripHtml(jsonObject.getString("customer_group")));
				values.put(columns.supervisorChain, jsonObject.getString("supervisor_chain"));
				if (jsonObject.has("customer_image")) {
					// A received image path is stored with a trailing "^", the marker
					// updateEmployeeImage's Javadoc describes as still to be downloaded. Without
					// one the path is empty.
					values.put(columns.employeeImage, jsonObject.getString("customer_image") + "^");
				} else {
					values.put(columns.employeeImage, "");
				}
				if (jsonObject.has("status")) {
					values.put(columns.status, jsonObject.getString("status"));
				} else {
					// An employee with no status key is stored as active (1), so it appears in
					// getActiveEmployees.
					values.put(columns.status, 1);
				}

				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maEmployees, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}


			ensureDatabaseOpen(context);

		} catch (SQLiteException | CursorIndexOutOfBoundsException exception) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + exception.getMessage());
			exception.printStackTrace();
			throw new DataException(context.getString(R.string.support_1003));
		} finally {
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}

	}

	public String getEmployeeGroup(String employeeId) {
		// Returns the employee's group, read through an alias named "image". It returns "" when
		// missing.
		String image = "";
		try {
			String sql = "select " + columns.employeeGroup + " as  image  from " + columns.maEmployees + " where " + columns.employeeId + " = " + employeeId;
			logError("Getting Employee group  from " + sql);
			ensureDatabaseOpen(context);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				image = cursor.getString(cursor.getColumnIndex("image"));
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public void updateAdFlags() {

		try {
			// An empty session organization id is replaced by 0 so that the IN list stays valid.
			String sql = "SELECT * FROM " + columns.maValues + " WHERE " + columns.type + " = " + 15
					+ " AND " + columns.recordId + " IN ( 0, " + (session.getOrganizationId().equalsIgnoreCase("") ? 0 : session.getOrganizationId()) + ")";


			Log.e("Query for ", "advertisement flag is " + sql);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					String value = cursor.getString(cursor.getColumnIndex(columns.value));

					Log.e("Value for Ad Flag", "" + value);
					if (value != null && !value.equalsIgnoreCase("")) {

						if (value.equalsIgnoreCase("0")) {
							session.setAdEnabled(false);
						} else {
							session.setAdEnabled(true);
						}
					} else {
						session.setAdEnabled(true);
					}
				} while (cursor.moveToNext());

				cursor.close();
			}

		} catch (SQLiteException | CursorIndexOutOfBoundsException exception) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + exception.getMessage());
			exception.printStackTrace();
			Toast.makeText(context, context.getString(R.string.support_1003), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Upserts grades whose grade_id is present, skipping JSON nulls. The batch is rolled back on
	 * failure, because success is marked only after the loop.
	 */
	public void saveGrades(JSONArray jsonArray) throws JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();
		try {

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();
			if (jsonObject.getString("grade_id") != null && !jsonObject.getString("grade_id").equalsIgnoreCase("null")) {
				Category grade = new Category();
				values.put(columns.gradeId, Integer.parseInt(jsonObject.getString("grade_id")));
				values.put(columns.levelId, Integer.parseInt(jsonObject.getString("level_id")));
				values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
				values.put(columns.sortOrder, Integer.parseInt(jsonObject.getString("sort_order")));
				values.put(columns.name, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.dateModified, jsonObject.getString("date_modified"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maGrades, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}
		}

		ensureDatabaseOpen(context);
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	public void updateBuyerImage(Organization organization) {

		try {

			Log.e("Updating buyer image", "yup");

			if (organization != null) {


				Log.d("OrganizationInteractor", "compay and tac are " + organization.getOwner() + " , " + organization.getEmail());
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String currentDate = dateFormat.format(date);

				ContentValues values = new ContentValues();
				values.put(columns.maStatus, "4");
				values.put(columns.maDateModified, currentDate);
				values.put(columns.sourceType, organization.getCaptureMode());

				values.put(columns.maImage, organization.getOfficeWifi());


				Log.e("Content values ", "for buyer " + new Gson().toJson(values));

				Log.e("For buyer id ", organization.getPage() + " and name " + organization.getOfficeAddress());

				ensureDatabaseOpen(context);

				long id = database.update(columns.maOrganization, values, columns.maOrganizationId + " = ?", new String[]{String.valueOf(organization.getPage())});

				Log.d("OrganizationInteractor", "id is " + id);

				values.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Upserts channel levels whose channel_id is present into the levels table. On failure the
	 * finally block ends the transaction unmarked, so the batch is rolled back.
	 */
	public void saveChannelLevels(JSONArray jsonArray) throws JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();
		try {

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();
			if (jsonObject.getString("channel_id") != null && !jsonObject.getString("channel_id").equalsIgnoreCase("null")) {
				Category channel = new Category();
				values.put(columns.channelId, Integer.parseInt(jsonObject.getString("channel_id")));
				values.put(columns.levelId, Integer.parseInt(jsonObject.getString("level_id")));
				values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
				values.put(columns.sortOrder, Integer.parseInt(jsonObject.getString("sort_order")));
				values.put(columns.name, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.dateModified, jsonObject.getString("date_modified"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maLevels, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}
		}

		ensureDatabaseOpen(context);
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	public String getGradeName(String gradeId) {
		// Returns the grade's name, or "" when it is missing or the query fails. The database
		// field is used without reopening it.
		String gradeName = "";
		try {
			String sql = "SELECT " + columns.name + " FROM " + columns.maGrades + " mo " + " WHERE mo." + columns.gradeId + " = " + gradeId;
			Cursor c = database.rawQuery(sql, null);
			c.moveToFirst();

			if (c.getCount() > 0) {
				gradeName = c.getString(c.getColumnIndex(columns.name));
			}
			c.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return gradeName;
	}

	public void updateOrganizationCheckin(Organization organization) {
		// Marks the organization as edited (status 4) and stores the location attached to it, so
		// getLocation() must not be null.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = dateFormat.format(date);
		ContentValues values = new ContentValues();
		values.put(columns.maStatus, "4");
		
		values.put(columns.maDateModified,currentDate);
		values.put(columns.latitude, organization.getLocation().getLatitude());
		values.put(columns.longitude, organization.getLocation().getLongitude());
		ensureDatabaseOpen(context);
		long result = database.update(columns.maOrganization, values, columns.maOrganizationId + " = ?", new String[]{String.valueOf(organization.getPage())});
		Log.d("OrganizationInteractor", "updating org with checkin is " + result);
		values.clear();
	}
	public void saveManufacturers(JSONArray jsonArray) throws DataException, JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();
		try {

		Log.d("OrganizationInteractor", "man json " + jsonArray);

		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put(columns.manufacturerId, (jsonObject.getInt("manufacturer_id")));
			values.put(columns.name, jsonObject.getString("name"));
			values.put(columns.outOfStockOrder, jsonObject.getInt("out_of_stock_order_flag"));

			if (jsonObject.has("isBatchEnable")) {

				values.put(columns.isBatchEnabled, jsonObject.getInt("isBatchEnable"));
				// isBatchEnable 1 removes the manufacturer's batch lists and quantities inside the
				// same transaction, so they disappear only if the whole batch commits.
				if (jsonObject.getInt("isBatchEnable") == 1) {
					Log.d("OrganizationInteractor", "should update batch data have disabled data");

					int brandId = jsonObject.getInt("manufacturer_id");
					deleteProductBatches(brandId);
					deleteProductBatchData(brandId);
				}
			}

			if (jsonObject.has("isExpiryDateEnable")) {
				values.put(columns.isExpiryDateEnabled, jsonObject.getInt("isExpiryDateEnable"));
			}
			String sql = "SELECT * FROM " + columns.maManufacturers + " WHERE " + columns.manufacturerId + " = " + jsonObject.getInt("manufacturer_id");
			logError(sql);
			ensureDatabaseOpen(context);
			Cursor cursor = database.rawQuery(sql, null);

			// An existing row is updated in place. Otherwise the values are inserted.
			if (cursor != null && cursor.getCount() > 0) {
				ensureDatabaseOpen(context);
				database.update(columns.maManufacturers, values, columns.manufacturerId + " = " + jsonObject.getInt("manufacturer_id"), null);
				cursor.close();
			} else {
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maManufacturers, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
		ensureDatabaseOpen(context);

		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		} finally {
			if (database.inTransaction()) {
				database.endTransaction();
			}
		}

	}

	/**
	 * Lists the grades of one level. Each child's parentId holds the grade id, and the tags repeat
	 * the names.
	 */
	public Category getGrades(int levelId) {
		ArrayList<Category> children = new ArrayList<>();
		ArrayList<String> tags = new ArrayList<>();
		Category parent = new Category();
		String query = "SELECT * FROM " + columns.maGrades + " WHERE " + columns.levelId + " = "
				+ levelId;
		ensureDatabaseOpen(context);
		Log.d("OrganizationInteractor", "getgrades query is " + query);
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Category child = new Category();
				child.setParentId(cursor.getInt(cursor.getColumnIndex(columns.gradeId)));
				child.setName(cursor.getString(cursor.getColumnIndex(columns.name)));
				children.add(child);
				tags.add(child.getName());
			} while (cursor.moveToNext());
		}
		cursor.close();
		parent.setChildren(children);
		parent.setTags(tags);
		return parent;
	}

	public void updateCheckInOut(int checkInOut, int employeeId) {

		Log.d("OrganizationInteractor", "updateCheckin: ");
		ContentValues values = new ContentValues();
		if (checkInOut == 0) {

			values.put(columns.recordId, 0);
		} else {

			values.put(columns.recordId, employeeId);
		}
		// "yyy" prints the full year like "yyyy", since SimpleDateFormat truncates only with two
		// letters.
		DateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = dateFormat.format(date);
		values.put(columns.value, checkInOut);
		values.put(columns.dateAdded, currentDate);

		ensureDatabaseOpen(context);
		database.update(columns.maValues, values, " " + columns.type + " = 13", null);
		Log.d("OrganizationInteractor", "checkInOut updated in values table");
	}

	public boolean addOrganization(Organization organization) {

		try {
			try {

				Log.d("OrganizationInteractor", "compay and tac are " + organization.getOwner() + " , " + organization.getEmail());
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String currentDate = dateFormat.format(date);

				int organizationId = 1;

				String sql1 = "select max(" + columns.maOrganizationId + ") from " + columns.maOrganization + ";";

				ensureDatabaseOpen(context);
				Cursor cursor = database.rawQuery(sql1, null);

				cursor.moveToFirst();

				// max() yields a NULL row when the table is still empty
				if (cursor.getCount() > 0 && !cursor.isNull(0)) {
					int id = Integer.parseInt(cursor.getString(0));
					organizationId = id;
				}
				cursor.close();
				// MiscUtil.nextCode turns the current maximum, or 1 for an empty table, into the
				// id given to the new organization.
				organizationId = MiscUtil.nextCode(organizationId);
				ContentValues values = new ContentValues();
				values.put(columns.maOrganizationId, organizationId);
				values.put(columns.maOrganizationName, organization.getOfficeAddress());
				values.put(columns.maContactPersonName, organization.getDutyNote());
				values.put(columns.maEmail, organization.getCode());
				values.put(columns.maTelephone, organization.getName());
				values.put(columns.maStatus, "0");
				values.put(columns.maApproved, "0");
				values.put(columns.maCompanyId, organization.getOwner());
				values.put(columns.maTaxId, organization.getEmail());
				values.put(columns.maAddress1, organization.getCompanyName());
				values.put(columns.maAddress2, organization.getAddressLine());
				values.put(columns.maCity, organization.getTimeZone());
				values.put(columns.maPincode, organization.getStreet());
				values.put(columns.maCountry, "99");
				values.put(columns.maDateAdded, currentDate);

				values.put(columns.maDateModified, currentDate);

				values.put(columns.maState, organization.getDeviceId());

				values.put(columns.maZoneId, organization.getGroupCode());
				values.put(columns.maAddedByOrg, organization.getLimit());
				values.put(columns.maAddedAs, "buyer");

				values.put(columns.latitude, organization.getLocation().getLatitude());
				values.put(columns.longitude, organization.getLocation().getLongitude());
				values.put(columns.maImage, organization.getOfficeWifi());
				values.put(columns.maCityId, organization.getMinutes());
				values.put(columns.maActivationFlag, organization.getSequence());
				values.put(columns.sourceType, organization.getCaptureMode());

				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maOrganization, null, values, SQLiteDatabase.CONFLICT_REPLACE);

				int access = organization.getLimit();
				int level = organization.getCount();
				String state = organization.getBranch();
				// The channel, level and grade ids travel as text in shiftCode, workLocation and
				// role, and must parse as integers.
				int group = Integer.parseInt(organization.getShiftCode());
				int channel = Integer.parseInt(organization.getWorkLocation());
				int grade = Integer.parseInt(organization.getRole());
				double distance = organization.getGeoDistance();
				// By position, the buyer is the new id, the seller comes from limit, the
				// manufacturer from count and its name from branch, then channel, level and grade.
				// The relation is stored with status 3 and approved 2, which queryOrganizations()
				// selects on, and with the credit limit from geoDistance.
				boolean inserted = saveRecord(organizationId, access, level, state, group, channel, grade, 3, 2, currentDate, "", distance);

				for (Organization buyer : organization.getChildren()) {
					// Children whose mode (beat id) is 0 are skipped. The others are linked to the
					// new organization with today's timestamp.
					if (buyer.getMode() != 0) {
						buyer.setPage(organizationId);
						buyer.setHint(currentDate);
						buyer.setNote(currentDate);

						insertBuyer(buyer);
					}
				}

				values.clear();

				AttendanceSnapshot location = organization.getLocation();
				location.setData(location.toSelfieJson());
				location.setSignalStrength(organizationId);
				// signalStrength ties the location to the new organization, and batteryLevel 9 is
				// the same value queryOrganizations() filters location rows on.
				location.setBatteryLevel(9);
				Log.i("OrganizationInteractor", "addOrganization : location inserted " + localStore.insertLocation(location, false));

				if (organization.getEntries() != null && organization.getEntries().size() > 0) {
					FormInteractorImpl interactor = new FormInteractorImpl(context);
					for (Product3 product : organization.getEntries()) {

						interactor.saveFormResponseWithType(product, organizationId, app.customfield.WidgetUtils.WidgetType.ADD_WIDGET);
					}
				}

				return inserted;
			} catch (SQLiteException | CursorIndexOutOfBoundsException exception) {
				exception.printStackTrace();
				Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + exception.getMessage());
				throw new DataException(context.getString(R.string.support_1003));
			}
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}


    public ArrayList<Category> loadOptions(int manufacturerId,int channelId, int parentCatId, int buyerId) {
        // Lists the grades for one manufacturer, channel and level among other buyers' relations
        // that have a seller. Each entry's parentId holds the grade id and its sortOrder the level
        // id.
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        String sqlQuery = "Select mor."+columns.manufactureId+", mor."+columns.channelId+", mor."+columns.levelId+", mor."+columns.gradeId+", g."+columns.gradeName+" from "+columns.buyerSellerLinkTable+" as mor " +
                " left join "+columns.manufacturerTable+" as m on m."+columns.manufacturerTableId+" = mor."+columns.manufactureId+" " +
                "left join "+columns.channelTable+" as c on c."+columns.channelId+" = mor."+columns.channelId+" " +
                "left join "+columns.levelTable+" as l on l."+columns.levelId+" = mor."+columns.levelId+" " +
                "left join "+columns.gradeTable+" as g on g."+columns.gradeId+" = mor."+columns.gradeId+" " +
                "where mor."+columns.manufactureId+">0 and mor."+columns.channelId+">0 and mor."+columns.sellerId+">0 and mor."+columns.buyerId+"!="+buyerId+" and mor."+columns.levelId+">0 and mor."+columns.gradeId+">0 and mor."+columns.manufactureId+"="+manufacturerId+" and mor."+columns.channelId+"="+channelId+" and mor."+columns.levelId+"="+parentCatId+" group by mor."+columns.gradeId+" " +
                "order by mor."+columns.manufactureId+",mor."+columns.channelId +",mor."+columns.levelId+",mor."+columns.gradeId+" asc;";

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(sqlQuery, null);

        // Entries are built only with two or more grades. A single grade gives an empty list, with
        // no "All" entry.
        if (cursor.getCount() > 1) {
            Category category = new Category();
            category.setParentId(-1);
            category.setDescription("All");

            categoryArrayList.add(category);

            cursor.moveToFirst();
            do {
                Category categories = new Category();
                categories.setParentId(cursor.getInt(cursor.getColumnIndex(columns.gradeId)));
                categories.setSortOrder(cursor.getInt(cursor.getColumnIndex(columns.levelId)));
                categories.setDescription(cursor.getString(cursor.getColumnIndex(columns.gradeName)));

                categoryArrayList.add(categories);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryArrayList;
    }

    public void updateCheckin(int status, int organizationId, String checkedInAt) {
        // Sets the settings row of type 13 to the check-in state. saveBuyerHistory calls it with
        // status 1, the buyer and the check-in time. Status 0 clears recordId to 0.
        Log.d("OrganizationInteractor", "updateCheckin: ");
        ContentValues values = new ContentValues();
        if(status == 0){
            values.put(columns.recordId, 0);
        }else{
            values.put(columns.recordId, organizationId);
        }

        values.put(columns.value,status);
        values.put(columns.dateTime,checkedInAt);
        ensureDatabaseOpen(context);
        database.update(columns.settingsTable, values, " "+columns.settingType+" = 13" , null);
        Log.d("OrganizationInteractor", "checkInOut updated in values table");
    }

    public boolean saveRecord(int buyerId, int sellerId, int manufacturerId, String manufacturerName, int channelId, int levelId, int gradeId, int status, int approved, String dateModified, String upiId, double creditLimit) {
        // Stores a buyer–seller–manufacturer relation and returns true. Any failure reaches the
        // caller unchecked instead. The database field is used without reopening it for the first
        // query.
        try {
            try {

                String sqlQuery = "select * from " + columns.buyerSellerLinkTable + " where " +
                        "" + columns.buyerId + "='" + buyerId + "' and " +
                        "" + columns.sellerId + "='" + sellerId + "' and " +
                        "" + columns.manufactureId + " = '" + manufacturerId + "'";

                Cursor cursor = database.rawQuery(sqlQuery, null);
                // rawQuery returns a cursor even when it is empty, so the delete of the
                // placeholder row with manufacturer 0 for this buyer and seller runs before every
                // insert.
                if (cursor != null) {
                    String sqlQuery5 = "delete from " + columns.buyerSellerLinkTable + " where " +
                            "" + columns.buyerId + "='" + buyerId + "' and " +
                            "" + columns.sellerId + "='" + sellerId + "' and " +
                            "" + columns.manufactureId + "='0' ";
                    database.execSQL(sqlQuery5);
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                values.put(columns.buyerId, buyerId);
                values.put(columns.sellerId, sellerId);
                values.put(columns.manufactureId, manufacturerId);
                values.put(columns.manufacturerName, manufacturerName);
                values.put(columns.channelId, channelId);
                values.put(columns.levelId, levelId);
                values.put(columns.gradeId, gradeId);
                values.put(columns.status, status);
                values.put(columns.approved, approved);
                values.put(columns.dateModified, dateModified);
                values.put(columns.creditLimit, creditLimit);

                ensureDatabaseOpen(context);
                int conflictStrategy = SQLiteDatabase.CONFLICT_REPLACE;
                // CONFLICT_REPLACE overwrites a row that clashes on the table's unique key instead
                // of failing.
                database.insertWithOnConflict(columns.buyerSellerLinkTable, null, values, conflictStrategy);

                return true;

            } catch (SQLiteException | CursorIndexOutOfBoundsException databaseException) {
                Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + databaseException.getMessage());
                throw new DataException(context.getString(com.vallafen.R.string.support_1003));
            }
        } catch (Throwable thrown) {
            // DataException is thrown on without being declared
            throw rethrowUnchecked(thrown);
        }

    }
    public Cursor getUnsynced(){
        // Returns an open cursor over organizations with imageStatus 0, which saveOrganizations
        // writes and updateOrganizationName clears. The caller must close it.
        String sqlQuery = "Select * from " + columns.organizationTable + " where "+columns.imageStatus+" = 0";
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(sqlQuery, null);
        return cursor;
    }

    public void markSynced() {
        ensureDatabaseOpen(context);
        ContentValues values=new ContentValues();
        values.put(columns.maStatus, "1");
        values.put(columns.maApproved, "1");
        // 4+1-1 is 4, so every organization edited locally (status 4) becomes status 1 and
        // approved 1.
        database.update(columns.organizationTable, values, columns.maStatus + " = ?", new String[]{Integer.toString(4+1-1)});
    }

    public void saveOrganizationLinks(JSONArray links) throws DataException, JSONException {
        // Merges synced relations. When the buyer already has a seller-backed relation for the
        // manufacturer, the placeholder row is deleted and the existing rows are updated.
        // Otherwise the relation is inserted. The finally block commits even after an error, so
        // earlier links are kept.
        try{
            ensureDatabaseOpen(context);
            database.beginTransaction();
            // One ContentValues is reused for every link. It is safe to reuse because each branch
            // puts every column again before writing.
            ContentValues values = new ContentValues();
            for(int i=0;i<links.length();i++){
                JSONObject link = links.getJSONObject(i);
                int buyerId = Integer.parseInt(link.getString("buyer_id"));
                int sellerId = Integer.parseInt(link.getString("seller_id"));
                int manufacturerId = Integer.parseInt(link.getString("manufacturer_id"));

                String sqlQuery2 = "select * from " + columns.buyerSellerLinkTable + " where " +
                        "" + columns.buyerId + "='" + buyerId + "' and " +
                        "" + columns.sellerId + "!= 0 and " +
                        "" + columns.manufactureId + " = '" + manufacturerId + "'";
                ensureDatabaseOpen(context);
                Cursor cursor2 = database.rawQuery(sqlQuery2,null);
                if(cursor2.getCount()>0){
                    String sqlQuery4 = "delete from "+ columns.buyerSellerLinkTable+" where " +
                            ""+columns.buyerId+"='"+buyerId+"' and " +
                            ""+columns.sellerId+"='"+sellerId+"' and " +
                            ""+columns.manufactureId+"='0' ";
                    ensureDatabaseOpen(context);
                    database.execSQL(sqlQuery4);

                    values.put(columns.buyerId,buyerId);
                    values.put(columns.sellerId,sellerId);
                    values.put(columns.manufactureId,manufacturerId);
                    values.put(columns.manufacturerName,ServerDataDownloader.stripHtml(link.getString("manufacturer_name")));
                    values.put(columns.channelId,link.getString("channel_id"));
                    values.put(columns.levelId,link.getString("level_id"));
                    values.put(columns.gradeId,link.getString("grade_id"));
                    values.put(columns.status,link.getString("status"));
                    values.put(columns.approved,link.getString("approved"));
                    values.put(columns.creditLimit,Double.parseDouble(link.getString("credit_limit")));
                    values.put(columns.dateModified, link.getString("date_modified"));
                    values.put(columns.amountDue, Double.parseDouble(link.getString("amount_due")));

                    ensureDatabaseOpen(context);
                    // A non-zero seller updates every relation of the buyer and manufacturer.
                    // Seller 0 narrows the update to the link's channel.
                    if(sellerId!=0) {
                        database.update(columns.buyerSellerLinkTable, values, columns.buyerId + " =  ? AND " + columns.manufactureId + "= ? ", new String[]{String.valueOf(buyerId), String.valueOf(manufacturerId)});
                    }else{
                        database.update(columns.buyerSellerLinkTable, values, columns.buyerId + " =  ? AND " + columns.manufactureId + "= ? AND " + columns.channelId + "= ? ", new String[]{String.valueOf(buyerId),String.valueOf(manufacturerId), link.getString("channel_id")});
                    }
                }else{
                    values.put(columns.buyerId,buyerId);
                    values.put(columns.sellerId,sellerId);
                    values.put(columns.manufactureId,manufacturerId);
                    values.put(columns.manufacturerName, ServerDataDownloader.stripHtml(link.getString("manufacturer_name")));
                    values.put(columns.channelId, link.getString("channel_id"));
                    values.put(columns.levelId, link.getString("level_id"));
                    values.put(columns.gradeId, link.getString("grade_id"));
                    values.put(columns.status,link.getString("status"));
                    values.put(columns.approved,link.getString("approved"));
                    values.put(columns.creditLimit,Double.parseDouble(link.getString("credit_limit")));
                    values.put(columns.dateModified, link.getString("date_modified"));
                    values.put(columns.amountDue, Double.parseDouble(link.getString("amount_due")));

                    ensureDatabaseOpen(context);
                    database.insertWithOnConflict(columns.buyerSellerLinkTable,null,values,SQLiteDatabase.CONFLICT_REPLACE);
                }
                cursor2.close();
            }
            ensureDatabaseOpen(context);

        } catch (SQLiteException | CursorIndexOutOfBoundsException databaseException) {
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + databaseException.getMessage());
            databaseException.printStackTrace();
            throw new DataException(context.getString(com.vallafen.R.string.support_1003));
        }finally {
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    public String getLatestStatus(int ma_organization_id) throws DataException {
        // Returns the time of the latest status-log entry with code 4 for the organization, or ""
        // when none. saveBuyerHistory treats it as the last check-out.
        try {
            ensureDatabaseOpen(context);
            String sql = "Select "+columns.dateTime+" from "+columns.statusLogTable+" where "+columns.buyerId+" = "+ma_organization_id+" and "+columns.statusCode+" = "+4+" order by "+columns.dateTime+" desc limit 1";
            Cursor cursor = database.rawQuery(sql,null);
            String dateResult = "";
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                dateResult = cursor.getString(cursor.getColumnIndex(columns.dateTime));
            }
            cursor.close();
            return dateResult;
        }catch (SQLiteException databaseException) {
            databaseException.printStackTrace();
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1005) + databaseException.getMessage());
            throw new DataException(context.getString(com.vallafen.R.string.support_1005));
        }catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(com.vallafen.R.string.support_1005));
        }
    }



    public boolean markPending(String orderId,String organizationId,Boolean isSent) {
        // Writes the order id into the linked organization's order row, with a trailing "^" when
        // isSent is true. It returns false only when an exception was caught.
        try {

            ContentValues values = new ContentValues();
            if(isSent) {
                values.put(columns.orderId, orderId + "^");
            }else{
                values.put(columns.orderId, orderId );
            }
            ensureDatabaseOpen(context);
            database.update(columns.organizationOrderTable, values, columns.linkedOrganizationId + " = ?", new String[]{String.valueOf(organizationId)});
            return true;

        } catch (Exception e ) {
            e.printStackTrace();
        }
        return false;
    }

    public void saveOrganizations(JSONArray organizations) throws DataException, JSONException {
        // Upserts each organization and then its settings rows, all keyed by the organization id.
        // The finally block commits even when a SQLite error is turned into a DataException, so
        // organizations already processed are kept.
        try {
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // One ContentValues is reused throughout. Each settings block starts with clear() so
            // columns from the previous row are not carried over.
            ContentValues values=new ContentValues();
            ensureDatabaseOpen(context);
            database.beginTransaction();
            for(int i=0;i<organizations.length();i++){
                JSONObject organization=organizations.getJSONObject(i);
                values.put(columns.maOrganizationId,Integer.parseInt(organization.getString("ma_organization_id")));
                values.put(columns.maName,ServerDataDownloader.stripHtml(organization.getString("ma_name")));
                values.put(columns.maContactPersonName,ServerDataDownloader.stripHtml(organization.getString("contact_person_name")));
                values.put(columns.maEmail,ServerDataDownloader.stripHtml(organization.getString("ma_email")));
                values.put(columns.maTelephone,ServerDataDownloader.stripHtml(organization.getString("ma_telephone")));
                values.put(columns.maStatus,ServerDataDownloader.stripHtml(organization.getString("ma_status")));
                values.put(columns.maApproved,ServerDataDownloader.stripHtml(organization.getString("ma_approved")));
                values.put(columns.maCompanyId,ServerDataDownloader.stripHtml(organization.getString("ma_company_id")));
                values.put(columns.maTaxId,ServerDataDownloader.stripHtml(organization.getString("ma_tax_id")));
                values.put(columns.maAddress1,ServerDataDownloader.stripHtml(organization.getString("ma_address_1")));
                values.put(columns.maAddress2,ServerDataDownloader.stripHtml(organization.getString("ma_address_2")));
                values.put(columns.maCity,ServerDataDownloader.stripHtml(organization.getString("ma_city")));
                values.put(columns.maPincode,ServerDataDownloader.stripHtml(organization.getString("ma_pincode")));
                values.put(columns.maCountry,"99");
                values.put(columns.maDateAdded,ServerDataDownloader.stripHtml(organization.getString("ma_date_added")));
                values.put(columns.maDateModified,ServerDataDownloader.stripHtml(organization.getString("ma_date_modified")));
                values.put(columns.maState,ServerDataDownloader.stripHtml(organization.getString("ma_state")));
                // 1+1-1 is 1, so every synced organization gets the default flag 1.
                values.put(columns.maDefaultFlag,1+1-1);
                values.put(columns.maNote,"test");
                values.put(columns.imageStatus,0);
                values.put(columns.maImage,organization.getString("ma_image"));
                // imageStatus 0 puts every synced organization into getUnsynced until
                // updateOrganizationName sets it to 1.
                values.put(columns.imageStatus,0);
                values.put(columns.maZoneId,organization.getString("ma_zone_id"));

                // getString throws on a missing key and returns "null" for a JSON null. That value
                // is mapped to 0 instead of being parsed.
                if (null != organization.getString("ma_city_id") && !organization.getString("ma_city_id").equals("null")) {
                    values.put(columns.maCityId, Integer.parseInt(organization.getString("ma_city_id")));
                } else {
                    values.put(columns.maCityId, 0);
                }

                if (null != organization.getString("ma_activation_flag") && !organization.getString("ma_activation_flag").equals("null")) {
                    values.put(columns.maActivationFlag, Integer.parseInt(organization.getString("ma_activation_flag")));
                } else {
                    values.put(columns.maActivationFlag, 0);
                }

                values.put(columns.maUpiId,ServerDataDownloader.stripHtml(organization.getString("ma_upi_id")));

                values.put(columns.outOfStockOrderFlag,organization.getInt("out_of_stock_order_flag"));
                if(organization.has(columns.extraOrderFlag)){
                    values.put(columns.extraOrderFlag,organization.getInt(columns.extraOrderFlag));
                }

                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.organizationTable,null,values,SQLiteDatabase.CONFLICT_REPLACE);


                values.clear();
                // Types 16, 17 and 18 are inserted with CONFLICT_REPLACE, their setting id equal
                // to the type, and hold the office in-time, out-time and weekly off.
                values.put(columns.settingId,16+1-1);
                values.put(columns.settingType,16+1-1);
                values.put(columns.value,organization.getString("ma_timings_from"));
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.settingsTable,null,values,SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                values.put(columns.settingId,17+1-1);
                values.put(columns.settingType,17+1-1);
                values.put(columns.value,organization.getString("ma_timings_to"));
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.settingsTable,columns.settingType,values,SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                values.put(columns.settingId,18+1-1);
                values.put(columns.settingType,18+1-1);
                values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_weekly_off")));
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.settingsTable,columns.settingType,values,SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                values.put(columns.settingId,22);
                values.put(columns.settingType,22);
                values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_selfie_flag")));
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                // From type 22 on, each setting is updated first and inserted only when no row of
                // that type exists. The update matches every row of the type, whatever its
                // recordId.
                int result = database.update(columns.settingsTable,values,columns.settingType+" = 22",null);
                if(result == 0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }


                values.clear();
                values.put(columns.settingId,45);
                values.put(columns.settingType,45);
                values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_validate_checkin_flag")));
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                int result2 = database.update(columns.settingsTable,values,columns.settingType+" = 45",null);
                if(result2 == 0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }


                values.clear();
                values.put(columns.settingId,49);
                values.put(columns.settingType,49);
                // Optional flags fall back to a default when the key is missing: "0" for most, "1"
                // for the brand filter, 50 for the check-in radius, 200 for the check-out radius,
                // and sessionTimeoutMs for the location interval.
                if (organization.has("ma_first_validate_mobile_flag"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_first_validate_mobile_flag")));
                else
                    values.put(columns.value,"0");
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 49",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                values.clear();
                values.put(columns.settingId,50);
                values.put(columns.settingType,50);
                if (organization.has("ma_select_order_seller_flag"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_select_order_seller_flag")));
                else
                    values.put(columns.value,"0");
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 50",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                values.clear();
                values.put(columns.settingId,53);
                values.put(columns.settingType,53);
                if (organization.has("ma_otp_verification"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_otp_verification")));
                else
                    values.put(columns.value,"0");
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 53",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                values.clear();
                values.put(columns.settingId,52);
                values.put(columns.settingType,52);
                if (organization.has("ma_checkin_radius_flag")) {
                    // The check-in radius goes through parseIntOrZero. A missing key defaults to
                    // 50, and the check-out radius below defaults to 200.
                    int checkInRadialDistance = alertHelper.parseIntOrZero(organization.getString("ma_checkin_radius_flag"));
                    values.put(columns.value, checkInRadialDistance);
                }
                else
                    values.put(columns.value,50);
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 52",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                Log.d("OrganizationInteractor", "checkin radius value "+ alertHelper.getMaxLimit());

                values.clear();
                values.put(columns.settingId,54);
                values.put(columns.settingType,54);
                if (organization.has("ma_catalog_brand_filter_flag"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_catalog_brand_filter_flag")));
                else
                    values.put(columns.value,"1");
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 54",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                values.clear();
                // This setting uses codeThree, the location service interval type, as both its id
                // and its type. The update filter must use the same constant.
                values.put(columns.settingId,AppConstants.codeThree);
                values.put(columns.settingType,AppConstants.codeThree);
                if (organization.has("ma_location_service_interval_flag"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_location_service_interval_flag")));
                else
                    values.put(columns.value,String.valueOf(AppConstants.sessionTimeoutMs));
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                // The update filter uses the same codeThree constant as the setting id and type,
                // so the row written above is the one updated.
                if(database.update(columns.settingsTable,values,columns.settingType+" = "+AppConstants.codeThree,null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                Log.d("OrganizationInteractor", "location service interval flag "+ alertHelper.getStatusH());

                values.clear();
                values.put(columns.settingId,55);
                values.put(columns.settingType,55);
                if (organization.has("ma_checkout_radius_flag")) {
                    int checkOutRadialDistance = alertHelper.parseIntOrZero(organization.getString("ma_checkout_radius_flag"));
                    values.put(columns.value, checkOutRadialDistance);
                }
                else
                    values.put(columns.value,200);
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 55",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                Log.d("OrganizationInteractor", "checkout radius value "+ alertHelper.getMaxLimit());

                values.clear();
                values.put(columns.settingId,57);
                values.put(columns.settingType,57);
                if (organization.has("ma_share_order_pdf_flag"))
                    values.put(columns.value, ServerDataDownloader.stripHtml(organization.getString("ma_share_order_pdf_flag")));
                else
                    values.put(columns.value,"0");
                values.put(columns.recordId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 57",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

            }
            ensureDatabaseOpen(context);

        } catch (SQLiteException databaseException) {
            throw new DataException(databaseException.getMessage());
        } catch (CursorIndexOutOfBoundsException cursorException) {
            throw new DataException(cursorException.getMessage());
        } finally {
            if(database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }



    /**
     * Retrieves the latest sort ID and its corresponding date from the database.
     * <p>
     * This method executes a raw SQL query to fetch the most recent record of type 3
     * for the current session value, ordered by date in descending order.
     * </p>
     *
     * @return A {@link Pair} containing the latest sort ID as an Integer and the sort date as a String. 
     *         Returns a Pair with 0 and an empty String if no record is found.
     * @throws DataException if a database error or cursor index error occurs during retrieval.
     */
    public Pair<Integer, String> getLatestSort() throws DataException {
        Pair<Integer, String> sortInfo = new Pair<>(0, "");
        try {
            ensureDatabaseOpen(context);
            String query = "Select " + columns.buyerId + ", " + columns.dateAdded + " from "
                    + columns.maBuyerHistory + " where " + columns.commentType
                    + " = 3 and " + columns.customerId + " = "
                    + session.getCustomerId() +
                    " order by " + columns.dateAdded + " desc limit 1";
            Cursor cursor = database.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The buyer id must be numeric text, otherwise parseInt throws here.
                int id = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(columns.buyerId)) );
                String date = cursor
                        .getString(cursor.getColumnIndex(columns.dateAdded));
                sortInfo = new Pair<>(id, date);

            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("OrganizationInteractor", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("OrganizationInteractor", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }

        return sortInfo;
    }



    /**
     * Updates the sort date in the configuration table based on the provided sort ID.
     * The new date is captured as the current timestamp.
     *
     * @param sortId The unique identifier of the sort to associate with the current date.
     */
    public void updateSortDate(String sortId) {
        // Only an existing settings row of type 56 is rewritten with the value and a timestamp,
        // and getCheckOutSortOrder reads it back. A missing row gets nothing, and failures are
        // only logged.
        try {
            Log.i("Updating ", " sort Date with sortId  value " + sortId);
            ContentValues values = null;
            values = new ContentValues();
            values.put(columns.type, 56);
            String sortIdValue = "" + sortId;
            values.put(columns.value, sortIdValue);
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            String sortDate = format.format(new Date());
            values.put(columns.dateAdded, sortDate);
            ensureDatabaseOpen(context);
            database.update(columns.maValues, values, " " + columns.type + " = 56", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in", " Updating sort date");
        }

    }


    /**
     * Inserts a new sort record into the database, replacing a conflicting one.
     *
     * @throws DataException if a database error occurs during insertion.
     */
    public void insertSortEntry(String sortDate, int buyerCount, int quantity, int totalPrice)throws DataException {
        try {
            ContentValues values = new ContentValues();
            // The permissions table's route, status, readStatus and modifyStatus columns carry the
            // sort date, buyer count, quantity and total price. getAllRoutes reads them back in
            // the same order.
            values.put(columns.route, sortDate);
            values.put(columns.status, buyerCount);
            values.put(columns.readStatus, quantity);
            values.put(columns.modifyStatus, totalPrice);

            ensureDatabaseOpen(context);
            database.insertWithOnConflict(columns.maPermissions, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            throw new DataException(e.getMessage());
        }
    }

    /**
     * Updates sort specific values inside db
     *
     */
    public void updateSortValues(String sortId) {
        // Same as updateSortDate, but for the settings row of type 51 that getCheckInSortOrder
        // reads.
        try {
            Log.i("Updating ", " sort values with sortId  value " + sortId);
            ContentValues values = null;
            values = new ContentValues();
            values.put(columns.type, 51);
            String sortIdValue = "" + sortId;
            values.put(columns.value, sortIdValue);
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            String sortDate =format.format(new Date());
            values.put(columns.dateAdded, sortDate);
            ensureDatabaseOpen(context);
            database.update(columns.maValues, values, " " + columns.type + " = 51", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in", " Updating sort value");
        }

    }

    /**
     * Inserts an array of zone data into the database.
     * <p>
     * Iterates through the provided JSON array and maps each object's 
     * "zone_id" and "name" to the database columns inside a transaction.
     * </p>
     *
     * @param categories The JSON array containing zone details.
     * @throws DataException if a database error occurs during the operation.
     * @throws JSONException if the JSON structure is invalid.
     */

    public void insertZones(JSONArray categories) throws DataException, JSONException {
        // Zones are stored in the states table, which getStates and getStateId read. The finally
        // block commits even after a SQLiteException is turned into a DataException.
        try {
            ensureDatabaseOpen(context);
            database.beginTransaction();

            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.stateId, Integer.parseInt(category.getString("zone_id")));
                values.put(columns.stateName, category.getString("name"));

                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.maStates, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            ensureDatabaseOpen(context);
        } catch (SQLiteException e) {
            throw new DataException(e.getMessage());
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }


    /**
     * Retrieves the name of a level based on its provided ID.
     *
     * @param levelId The unique identifier of the level to retrieve the name for.
     * @return The name of the level if found, otherwise an empty string.
     */
    public String getLevelName(String levelId){
        // The level id is bound as a parameter. The database field is used without reopening it,
        // and errors leave "".
        String levelName ="";
        try{
            String query = "SELECT " +columns.name+ " FROM " +columns.maLevels
                    +" mo  WHERE mo."+columns.levelId+" = ?";
            Cursor cursor = database.rawQuery(query,new String[]{levelId});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                levelName = cursor.getString(cursor.getColumnIndex(columns.name));

            }

            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        return levelName;

    }


    /**
     * Updates the geographic coordinates for a specific organization in the database.
     *
     * @param latitude       The latitude of the organization's location.
     * @param longitude      The longitude of the organization's location.
     * @param organizationId The unique identifier of the organization to update.
     */
    public void updateLocation(double latitude,double longitude,String organizationId){

        // Sets the organization's coordinates. The row is matched by the organizationId string.
        ContentValues values = new ContentValues();
        values.put(columns.latitude, latitude);
        values.put(columns.longitude, longitude);
        // maStatus is set to the same "4" that updateOrganization writes when it changes an
        // organization row.
        values.put(columns.maStatus,"4");

        ensureDatabaseOpen(context);
        int count = database.update(columns.maOrganization
                , values
                ,columns.maOrganizationId+" = ?"
                ,new String[]{organizationId});

        Log.e("Updating Location ","for the organization "+organizationId+"-----YUP");
        Log.d("OrganizationInteractor","updated "+count);

    }


    /**
     * Updates the stored date history for multiple organizations.
     * <p>
     * For every matching row, today's date is appended to the stored date list
     * if it is not already present, several counter columns are reset to 0
     * and a flag column is set to 1.
     * </p>
     *
     * @param organizations List of organizations to update.
     * @throws DataException if a database error or cursor issue occurs.
     */
    public void updateUsageDates(ArrayList<Organization> organizations,String sessionStart)throws DataException{
        // todaysDate carries the full timestamp for dateModified, while today is the bare day
        // added to the date list.
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String todaysDate = format.format(new Date());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            String today = dateFormat.format(new Date());
            // One ContentValues serves every beat. Each update puts all of its columns again, so
            // nothing stale is written.
            ContentValues values = new ContentValues();

            if(organizations!=null && organizations.size()>0){
                for(Organization organization:organizations) {
                    // organization.getMode() is concatenated into the SQL unquoted, so it has to be
                    // numeric.
                    String query = "SELECT * FROM " + columns.maBeat +
                            " WHERE " + columns.beatId + " = " + organization.getMode();
                    ensureDatabaseOpen(context);
                    Cursor cursor = database.rawQuery(query, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                           String allDates =  cursor.getString(cursor.getColumnIndex(columns.specificDates));
                           // specificDates holds a comma-separated list of yyyy-MM-dd days. With
                           // stored "A,B" and today T not present, the list becomes "A,B,T". If
                           // the column is empty, it becomes just "T".
                           if(allDates!=null && !allDates.equalsIgnoreCase("")){
                               if(!allDates.contains(today)){
                                   allDates= allDates+","+today;
                                  values.put(columns.specificDates,allDates);
                                   // Starting a new day clears the seven weekday flags, repeat
                                   // frequency and week, sets uploadStatus to 1 and stamps
                                   // dateModified with the full timestamp.
                                   values.put(columns.dayOfWeek1, 0);
                                   values.put(columns.dayOfWeek2, 0);
                                   values.put(columns.dayOfWeek3, 0);
                                   values.put(columns.dayOfWeek4, 0);
                                   values.put(columns.dayOfWeek5, 0);
                                   values.put(columns.dayOfWeek6, 0);
                                   values.put(columns.dayOfWeek7, 0);
                                   values.put(columns.repeatFrequency, 0);
                                   values.put(columns.week, 0);
                                   values.put(columns.uploadStatus, 1);
                                   values.put(columns.dateModified, todaysDate);
                                   ensureDatabaseOpen(context);
                                   // The update is keyed by beat id only and applies to the row
                                   // just read.
                                   database.update(columns.maBeat, values, " " + columns.beatId + " = " + organization.getMode(), null);


                               }
                           }else{
                               values.put(columns.specificDates,today);
                               values.put(columns.dayOfWeek1, 0);
                               values.put(columns.dayOfWeek2, 0);
                               values.put(columns.dayOfWeek3, 0);
                               values.put(columns.dayOfWeek4, 0);
                               values.put(columns.dayOfWeek5, 0);
                               values.put(columns.dayOfWeek6, 0);
                               values.put(columns.dayOfWeek7, 0);
                               values.put(columns.repeatFrequency, 0);
                               values.put(columns.week, 0);
                               values.put(columns.uploadStatus, 1);
                               values.put(columns.dateModified, todaysDate);
                               ensureDatabaseOpen(context);
                               database.update(columns.maBeat, values, " " + columns.beatId + " = " + organization.getMode(), null);

                           }

                        } while (
                                cursor.moveToNext());

                        cursor.close();
                    }
                }

            }

        }catch (SQLiteException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }catch (CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }

    }


    /**
     * Determines a valid level ID for a given manufacturer.
     * <p>
     * Each level id stored in the settings table (key 33) is checked against the
     * levels of the active relations for the given manufacturer.
     * </p>
     *
     * @param manufacturerId The ID of the manufacturer being linked.
     * @return The validated level ID, or an empty string if no valid match is found.
     */

    public String findValidLevel(String manufacturerId){
        // Each candidate level is kept only if some active, approved relation for the manufacturer
        // sits at that level, and the top level of each channel does not count. When several
        // candidates pass, the last one read is returned.
        String valid_levelId = "";
        try {
             // Settings rows with type 33 hold candidate level ids in column value. Every such row is
             // checked, not just the first.
             String query = "SELECT * FROM " + columns.maValues + " where " + columns.type + " = 33";
            ensureDatabaseOpen(context);

            Cursor cursorOut = database.rawQuery(query, null);
            if (cursorOut != null && cursorOut.getCount() > 0) {
                cursorOut.moveToFirst();

                do {
                    String levelId = cursorOut.getString(cursorOut.getColumnIndex(columns.value));
                    logError("This statement is for displaying value"+levelId);
                    // Empty values and "0" are skipped. Any other value must be numeric, because a
                    // failed parse ends the search and returns the level found so far.
                    if(levelId!= null && !levelId.equalsIgnoreCase("") && !levelId.equalsIgnoreCase("0")){
                        /**query to check if selected seller is valid*/

                          String valid_level_queryforbuyers = "Select l."+columns.levelId+"   from " +
                                "(SELECT distinct "+columns.buyerId+","+columns.levelId+" FROM "+columns.maOrganizationRelations+" mor " +
                                "WHERE " +columns.levelId;
                        valid_level_queryforbuyers = valid_level_queryforbuyers +" NOT " +
                                "IN (SELECT "+columns.levelId+" from "+columns.maLevels+
                                " ml WHERE ml."+columns.channelId+" = mor."+columns.channelId+" ";
                        valid_level_queryforbuyers = valid_level_queryforbuyers+
                                "ORDER BY ml."+columns.sortOrder+" DESC LIMIT 1)";
                        valid_level_queryforbuyers = valid_level_queryforbuyers+ " and "+columns.manufactureId+
                                " = ? AND mor."+columns.status+" = 1 AND mor."+
                                columns.approved+" = 1) " +" a join "+columns.maOrganization+" o on a."+columns.buyerId+
                                " = o."+columns.maOrganizationId +" LEFT JOIN " +
                                ""+columns.maLevels +" l ON a."+columns.levelId+" = l."+columns.levelId+" ORDER BY  " +
                                "l."+columns.sortOrder;


                        logError("Check if valid seller is selected "+valid_level_queryforbuyers);
                        // The manufacturer id is bound as a parameter. The query lists the
                        // distinct levels of active, approved relations below their channel's top
                        // level.
                        Cursor cursorSeller = database.rawQuery(valid_level_queryforbuyers,new String[]{manufacturerId});
                        boolean foundValidSeller = false;
                        if(cursorSeller!= null && cursorSeller.getCount()>0){
                            cursorSeller.moveToFirst();
                            do {
                                int selectedLevelId = cursorSeller.getInt(cursorSeller.getColumnIndex(columns.levelId));
                                if (selectedLevelId == Integer.parseInt(levelId)){
                                    logError("Found level id mentioned in previous seller query "+selectedLevelId);
                                    foundValidSeller = true;
                                    break;
                                }


                            } while (cursorSeller.moveToNext());

                            if (foundValidSeller){valid_levelId = levelId;}
                            cursorSeller.close();
                        }
                    }
                } while (cursorOut.moveToNext());
                cursorOut.close();
            }

        }catch (Exception e){
            e.printStackTrace();
            logError("Another error");
        }
        logError("Getting levels for manufactuer_id "+manufacturerId+" : are "+valid_levelId);
        return valid_levelId;
    }


    /**
     * Updates the details of an existing organization in the database.
     * <p>
     * This method updates the main organization record and, if relation fields have changed 
     * (e.g., credit limit), updates the buyer mapping table. It then removes all existing 
     * relations for the organization and re-inserts the provided list.
     * </p>
     *
     * @param organization The organization object containing updated information.
     * @return True if the update was performed successfully; false otherwise.
     */

    public boolean updateOrganization(Organization organization) {
        // Saves the edited organization, then touches the relation row only when its grade or
        // credit limit changed. It rebuilds the beat links, records a location row tagged 36 and
        // saves form answers with the EDIT_WIDGET type. It returns true on success and false after
        // any logged exception.
        int myOrganizationID = 0;
        String QUERY = "";
        try {
            Log.d("OrganizationInteractor","compay and tac are "+organization.getOwner()+" , "+organization.getEmail());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = df.format(new Date());

            ContentValues values = new ContentValues();

            values.put(columns.maName, organization.getOfficeAddress());
            values.put(columns.maContactPersonName, organization.getDutyNote());
            values.put(columns.maEmail, organization.getCode());
            values.put(columns.maTelephone, organization.getName());
            values.put(columns.maImage, organization.getOfficeWifi());

            // Fixed markers are written on every edit: maStatus = "4", maApproved = "0", maCountry =
            // "99", maAddedAs = "buyer". Both maDateAdded and maDateModified get the current
            // timestamp.
            values.put(columns.maStatus, "4");
            values.put(columns.maApproved, "0");
            values.put(columns.maCompanyId, organization.getOwner());
            values.put(columns.maTaxId, organization.getEmail());
            values.put(columns.maAddress1, organization.getCompanyName());
            values.put(columns.maAddress2, organization.getAddressLine());
            values.put(columns.maCity, organization.getTimeZone());
            values.put(columns.maPincode, organization.getStreet());
            values.put(columns.maCountry, "99");
            values.put(columns.maDateAdded, date);
            values.put(columns.maDateModified, date);
            values.put(columns.maState, organization.getDeviceId());
            values.put(columns.maZoneId, organization.getGroupCode());
            values.put(columns.maAddedByOrg, organization.getLimit());
            values.put(columns.maAddedAs, "buyer");
            // organization.getLocation() is dereferenced without a check, so a null location throws
            // and the method returns false.
            values.put(columns.latitude, organization.getLocation().getLatitude());
            values.put(columns.longitude, organization.getLocation().getLongitude());
            values.put(columns.maCityId, organization.getMinutes());
            values.put(columns.sourceType, organization.getCaptureMode());

            ensureDatabaseOpen(context);
            // update returns the number of rows changed, which is only logged. No matching row
            // still counts as success.
            myOrganizationID = database.update(columns.maOrganization
                    , values
                    , columns.maOrganizationId + " = ?"
                    , new String[]{String.valueOf(organization.getPage())});

            Log.d("OrganizationInteractor","id is "+myOrganizationID);


            values.clear();

            Log.e("Is credit limit ","changed is "+organization.isCreditLimitChanged());
            Log.e("Is grade changed ",""+organization.isGradeChanged());
            Log.e(" condition result is ",""+(organization.isCreditLimitChanged() || organization.isGradeChanged()));



            // The relation row is touched only when the credit limit or the grade changed.
            // Otherwise the mapping table stays as it is.
            if(organization.isCreditLimitChanged() || organization.isGradeChanged()){

                Log.e("Changing relation ","in update buyer");
                if(organization.isGradeChanged()){
                    values.put(columns.gradeId, organization.getNewGrade());
                }

                values.put(columns.creditLimit, organization.getGeoDistance());
                // Status 4 marks the relation as edited, which getEditOrganizationRelations
                // selects.
                values.put(columns.status, 4);
                // The row is matched on six columns, with gradeId compared against getRole(). The
                // new grade getNewGrade() is written into gradeId only when the grade changed, so
                // getRole() acts as the value currently stored.
                myOrganizationID = database.update(columns.maOrganizationRelations, values, columns.buyerId + " = ? AND " + columns.sellerId +
                                " = ? AND " + columns.manufactureId + " = ? AND " + columns.channelId + " = ? AND " + columns.levelId + " = ? AND " + columns.gradeId + " = ?",
                        new String[]{String.valueOf(organization.getPage()), String.valueOf(organization.getLimit()), String.valueOf(organization.getCount()),
                                String.valueOf(organization.getShiftCode()), String.valueOf(organization.getWorkLocation()), String.valueOf(organization.getRole())});

                Log.d("OrganizationInteractor","id is "+myOrganizationID);

            }else{
                Log.d("OrganizationInteractor","Organization Relation Stayed The Same ");
            }
            // Child rows are replaced wholesale: all beat-to-buyer rows for this organization are
            // deleted, then re-inserted from getChildren().
            QUERY = "DELETE FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = " + organization.getPage();
            // The delete and re-insert are separate statements with no transaction, so a failure
            // partway leaves only the links already inserted.
            database.execSQL(QUERY);
            for (Organization organization1 : organization.getChildren()) {
                // Children with getMode() == 0 are dropped during the rebuild. They are not
                // re-inserted, so they disappear.
                if (organization1.getMode() != 0) {
                    organization1.setPage(organization.getPage());
                    organization1.setHint(date);
                    organization1.setNote(date);
                    insertBuyer(organization1);
                }
            }



            values.clear();
            double latitude = 0;
            double longitude = 0;
            // Without a stored location the current timestamp is used
            String lastUpdated = date;
            if(organization.getLocationData()!=null){
                latitude = organization.getLocationData().getLatitude();
                longitude = organization.getLocationData().getLongitude();
                lastUpdated = organization.getLocationData().getAddress();
            }
            AttendanceSnapshot mycoordinates = new AttendanceSnapshot();
            mycoordinates.setLatitude(latitude);
            mycoordinates.setLongitude(longitude);
            // The accuracy is -99 and the address carries the timestamp. batteryLevel 36 is the
            // value deleteBuyerByKey and getLocationCursor filter location rows on.
            mycoordinates.setAccuracy(-99.0f);
            mycoordinates.setAddress(lastUpdated);
            mycoordinates.setSignalStrength(organization.getPage());
            mycoordinates.setBatteryLevel(36);


            long returnLocation = localStore.insertLocation(mycoordinates,false);
            Log.i("OrganizationInteractor","updateOrganization : location inserted "+returnLocation);

            if(organization.getEntries()!= null && organization.getEntries().size()>0){
                FormInteractorImpl formInteractor = new FormInteractorImpl(context);
                for (Product3 productPro: organization.getEntries()) {
                    // Each form answer is saved against the organization id with EDIT_WIDGET,
                    // while addOrganization uses ADD_WIDGET.
                    formInteractor.saveFormResponseWithType(productPro, organization.getPage(), WidgetUtils.WidgetType.EDIT_WIDGET);
                }
            }
           return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }





    /**
     * Loads the active template comments for the given organization ids. Results reach
     * AddCommentActivity, and any other context discards them. A new task is created per call, so
     * its comments list starts empty.
     */
    public class ChannelListTask extends AsyncTask <String,Void,ArrayList<Booking>>{
        ArrayList<Booking> comments = new ArrayList<>();
        @Override
        protected ArrayList<Booking> doInBackground(String... strings) {
            try{
                // The ids come as one comma-separated string. A null argument throws here, is
                // caught below, and yields an empty list.
                String[] ids = strings[0].split(",");
                // The list starts with 0, so templates with organization id 0 are always included.
                // For "5, 8" the clause becomes IN (0,?,?) with the arguments "5" and "8".
                StringBuilder placeholders = new StringBuilder("0");
                for (int i = 0; i < ids.length; i++) {
                    placeholders.append(",?");
                    ids[i] = ids[i].trim();
                }
                String query = "SELECT * FROM "+columns.maComments+" WHERE "+columns.organizationId+" IN ("+placeholders+")"
                        +" AND "+columns.status+" = 1";
                Log.e("OrganizationInteractor", "Sql for template comments is "+query);
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(query, ids);
                if(cursor!=null){
                    if(cursor.getCount()>0){
                        cursor.moveToFirst();

                        do{
                            Booking comment = new Booking();
                            comment.setName(cursor.getString(cursor.getColumnIndex(columns.comment)));
                            comment.setNote(cursor.getString(cursor.getColumnIndex(columns.commentTag)));
                            comments.add(comment);

                        }while (cursor.moveToNext());
                    }

                    cursor.close();
                }

            }catch (Exception e){e.printStackTrace();}
            return comments;
        }

        @Override
        protected void onPostExecute(ArrayList<Booking> list) {
            super.onPostExecute(list);
            try{
                // The context is read when the task finishes, so it delivers to whichever screen
                // the interactor holds at that moment.
                Context context = OrganizationInteractor.this.context;
                if(context != null && context instanceof AddCommentActivity){
                    ((AddCommentActivity)context).showTemplates(list);
                }
            }catch (Exception e){e.printStackTrace();}


        }
    }




    /**
     * Posts the OTP JSON to the verifyOTP route and updates the add or edit screen from the reply
     * text. counter 0 targets AddOrganizationActivity's static views. counter 1 targets the
     * activity field, which must be set.
     */
    public class JsonSyncTask extends AsyncTask<JSONObject,Void,String> {

        @Override
        protected String doInBackground(JSONObject... jsonObjects) {
            HttpRequester requestHandler = new HttpRequester(context);
            String syncDate = session.getLastSyncDate();
            // Spaces in the sync date are replaced with '*' so the date has none in the query
            // string.
            syncDate = syncDate.replace(" ", "*");
            String token = alertHelper.getTokenValue(25);
            JSONObject json = jsonObjects[0];
            URL url = null;
            final String finalToken = token;
            final String finalSyncDate = syncDate;

            String rest_api_route = "feed/rest_api_v3/verifyOTP";
            try {
                // If the URL is malformed, url stays null and String.valueOf passes the text
                // "null" to sendJsonRequest.
                url = new URL(AppConstants.serverUrl + "/index.php?route="+ rest_api_route +
                        "&token=" +finalToken + "&key=API_KEY_PLACEHOLDER" + "&syncdate=" + finalSyncDate);

            } catch (MalformedURLException e) {
                e.printStackTrace(); }
            String quiz = "";
            try{
                // An IOException leaves the result "", which matches no reply below and shows the
                // error toast.
                quiz = requestHandler.sendJsonRequest(String.valueOf(url), json.toString());
            } catch (IOException e){
                e.printStackTrace();
            }

            return quiz;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (counter == 0) {

                // The reply is matched by exact substring, so the server's JSON must keep this
                // spacing and field order.
                if (result.contains("{\"success\":true,\"message\":\"OTP sent successfully\"}")) {
                    AddOrganizationActivity.verifyMobileView.setVisibility(View.GONE);
                } else if (result.contains("{\"success\":true,\"message\":\"Mobile number verified successfully\"}")) {
                    AddOrganizationActivity.otpLayout.setVisibility(View.GONE);
                    AddOrganizationActivity.verifyMobileView.setVisibility(View.VISIBLE);
                    AddOrganizationActivity.verifyMobileView.setText("");
                    // A verified number hides the OTP input, disables the verify button, shows the
                    // check icon and records the state through setMobileVerified(1).
                    AddOrganizationActivity.setMobileVerified(1,context);
                    AddOrganizationActivity.verifyMobileView.setEnabled(false);
                    AddOrganizationActivity.verifyMobileView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verified_check_24, 0, 0, 0);
                } else if (result.contains("{\"success\":false,\"message\":\"Invalid OTP\"}")) {
                    AddOrganizationActivity.verifyMobileView.setVisibility(View.GONE);
                    AddOrganizationActivity.setMobileVerified(0,context);

                } else {
                    // Any reply not among the three expected ones shows the same generic toast.
                    Toast.makeText(context, "Something Wrong Contact admin", Toast.LENGTH_SHORT).show();
                }
            }
            else if (counter == 1) {
                if (result.contains("{\"success\":true,\"message\":\"OTP sent successfully\"}")) {
                    activity.verifyMobileView.setVisibility(View.GONE);
                } else if (result.contains("{\"success\":true,\"message\":\"Mobile number verified successfully\"}")) {

                    activity.otpLayout.setVisibility(View.GONE);
                    activity.verifyMobileView.setVisibility(View.VISIBLE);
                    activity.verifyMobileView.setText("");
                    activity.setMobileVerified(1,context);
                    activity.verifyMobileView.setEnabled(false);
                    activity.verifyMobileView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verified_check_24, 0, 0, 0);
                } else if (result.contains("{\"success\":false,\"message\":\"Invalid OTP\"}")) {
                    activity.verifyMobileView.setVisibility(View.GONE);
                    activity.setMobileVerified(0,context);

                } else {
                    Toast.makeText(context, "Something Wrong Contact admin", Toast.LENGTH_SHORT).show();
                }
            }


        }


    }




    /**
     * Builds a full profile: the organization row, a missing-fields message, the relation with its
     * channel, level and grade names, comment history, the last two orders, the last check-in or
     * check-out time and form entries. A null result means a SQL or cursor error.
     */
    public class FetchOrganizationTask extends AsyncTask<Integer, Void, Organization> {
        Organization organization = new Organization();
        /**
         * Shadows the outer alertHelper. onPreExecute creates it on the main thread before
         * doInBackground uses it.
         */
        MiscUtil alertHelper;

        @Override
        protected Organization doInBackground(Integer... params) {
            try {
                SharedPreferences sharedpreferences = context.getSharedPreferences("Vallafen",
                        Context.MODE_PRIVATE);
                // The customer and organization ids come from the preferences file as text,
                // defaulting to "0".
                int customer = Integer.parseInt(sharedpreferences.getString("customerId", "0"));
                int limit = Integer.parseInt(sharedpreferences.getString("organizationId", "0"));
                String query = "select * from " + columns.maOrganization + " where " + columns.maOrganizationId + " =" + params[0] + ";";
                Log.d("OrganizationInteractor", "query is" + query);
                ensureDatabaseOpen(context);
                // names of the fields that are still empty
                ArrayList<String> arrayList = new ArrayList<>();
                database.beginTransaction();
                Cursor cursor = database.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    organization.setLabel(String.valueOf(params[0]));
                    organization.setOfficeAddress(cursor.getString(
                            cursor.getColumnIndex(columns.maName)));
                    organization.setName(cursor.getString(
                            cursor.getColumnIndex(columns.maTelephone)));
                    organization.setRegion(cursor.getString(
                            cursor.getColumnIndex(columns.maMobileVerification)));
                    organization.setCode(cursor.getString(
                            cursor.getColumnIndex(columns.maEmail)));
                    // A required field that is empty adds its localized label to arrayList, which
                    // is later turned into one message.
                    if (organization.getCode() == null || organization.getCode().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.email));
                    organization.setCompanyName(cursor.getString(
                            cursor.getColumnIndex(columns.maAddress1)));
                    organization.setAddressLine(cursor.getString(
                            cursor.getColumnIndex(columns.maAddress2)));
                    organization.setTimeZone(cursor.getString(
                            cursor.getColumnIndex(columns.maCity)));
                    organization.setStreet(cursor.getString(
                            cursor.getColumnIndex(columns.maPincode)));
                    organization.setDeviceId(cursor.getString(
                            cursor.getColumnIndex(columns.maState)));
                    organization.setGroupCode(cursor.getString(
                            cursor.getColumnIndex(columns.maZoneId)));
                    organization.setSubtitle(cursor.getString(
                            cursor.getColumnIndex(columns.maCountry)));
                    organization.setOfficeWifi(cursor.getString(
                            cursor.getColumnIndex(columns.maImage)));
                    organization.setCaptureMode(cursor.getInt(cursor.getColumnIndex(columns.sourceType)));
                    if (organization.getOfficeWifi() == null || organization.getOfficeWifi().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.image));
                    AttendanceSnapshot geoPoint = new AttendanceSnapshot();
                    geoPoint.setLatitude(cursor.getDouble(
                            cursor.getColumnIndex(columns.latitude)));
                    geoPoint.setLongitude(cursor.getDouble(cursor.getColumnIndex(columns.longitude)));
                    organization.setLocation(geoPoint);
                    // Either coordinate being exactly 0 counts the location as missing.
                    if (geoPoint.getLongitude() == 0. || geoPoint.getLatitude() == 0.)
                        arrayList.add(alertHelper.getLocalizedString(R.string.location));
                    organization.setDescription(String.valueOf(customer));
                    organization.setLimit(limit);
                    organization.setPage(params[0]);
                    organization.setEmail(cursor.getString(
                            cursor.getColumnIndex(columns.maTaxId)));
                    if (organization.getEmail() == null || organization.getEmail().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.gst));
                    organization.setOwner(cursor.getString(
                            cursor.getColumnIndex(columns.maCompanyId)));
                    if (organization.getOwner() == null || organization.getOwner().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.pan));
                    organization.setDutyNote(cursor.getString(
                            cursor.getColumnIndex(columns.maContactPersonName)));
                    organization.setSequence(cursor.getInt(cursor.getColumnIndex(columns.maActivationFlag)));
                }
                cursor.close();
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                // One missing field gives its label with field_is_missing. Two or three are joined
                // with commas and given fields_are_missing. Four or more give the generic message,
                // and none gives null. For two labels A and B the text is "A, B" with
                // fields_are_missing.
                switch (arrayList.size()) {
                    case 1:
                        organization.setWifiMac(arrayList.get(0) + context.getString(R.string.field_is_missing));
                        break;
                    case 2:
                    case 3:
                        String finalString = "";
                        for (String s : arrayList) {
                            finalString += s + ", ";
                        }
                        // Cutting at the last comma removes the trailing ", " left by the loop.
                        finalString = finalString.substring(0, finalString.lastIndexOf(","));

                        organization.setWifiMac(finalString + context.getString(R.string.fields_are_missing));
                        break;
                    case 0:
                        organization.setWifiMac(null);
                        break;
                    default:
                        organization.setWifiMac(context.getString(R.string.some_fields_are_missing));
                        break;
                }
                Cursor cursor1;
                String orgPlan = "";
                // The activity flag sets the direction of the relation lookup. With flag 0 the id
                // is matched against buyerId and the joined organization comes from sellerId.
                // With any other flag the two columns swap roles. The attendance and check-in
                // queries below follow the same split.
                if (session.getActivityFlag() == 0) {
                    orgPlan = "SELECT  mo." + columns.maName + ",mor." + columns.sellerId + ",mor." + columns.channelId + ",mor." + columns.levelId + ","
                            + "mor." + columns.gradeId + ",mor." + columns.manufactureId + " ,mor." + columns.creditLimit + " "
                            + "from ma_organization mo " +
                            "JOIN " + columns.maOrganizationRelations + " mor ON mo." + columns.maOrganizationId + " = mor." + columns.sellerId +
                            " WHERE mor." + columns.buyerId + " = " + params[0];
                } else {
                    orgPlan = "SELECT  mo." + columns.maName + ",mor." + columns.sellerId + ",mor." + columns.channelId + ",mor." + columns.levelId + ","
                            + "mor." + columns.gradeId + ",mor." + columns.manufactureId + " ,mor." + columns.creditLimit + " "
                            + "from ma_organization mo " +
                            "JOIN " + columns.maOrganizationRelations + " mor ON mo." + columns.maOrganizationId + " = mor." + columns.buyerId +
                            " WHERE mor." + columns.sellerId + " = " + params[0];
                }

                Log.d("OrganizationInteractor", "query for organizations  is with flag " + session.getActivityFlag() + " : " + orgPlan);
                database.beginTransaction();
                cursor1 = database.rawQuery(orgPlan, null);
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    organization.setPinCode(cursor1.getString(cursor1.getColumnIndex(columns.maName)));
                    organization.setCount(cursor1.getInt(cursor1.getColumnIndex(columns.manufactureId)));
                    organization.setGeoDistance(cursor1.getDouble(cursor1.getColumnIndex(columns.creditLimit)));
                    organization.setLimit(cursor1.getInt(cursor1.getColumnIndex(columns.sellerId)));
                    organization.setShiftCode(cursor1.getString(cursor1.getColumnIndex(columns.channelId)));
                    organization.setWorkLocation(cursor1.getString(cursor1.getColumnIndex(columns.levelId)));
                    organization.setRole(cursor1.getString(cursor1.getColumnIndex(columns.gradeId)));
                    // The channel, level and grade ids must be numeric text. Only SQLite and
                    // cursor exceptions are caught below.
                    organization.setQrCode(getNameForId(Integer.parseInt(organization.getShiftCode())));
                    organization.setDeviceCode(getLabelById(Integer.parseInt(organization.getWorkLocation())));
                    organization.setSerialNumber(getTitleById(Integer.parseInt(organization.getRole())));
                }
                cursor1.close();
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                Log.d("OrganizationInteractor", "values are inbackground " + organization.getKey() + " , " + organization.getLimit() + " , " +
                        organization.getCount() + " , " + organization.getShiftCode() + " , " +
                        organization.getWorkLocation() + " , " + organization.getRole());
                // This gets history rows whose commentType is 1 or 2 for this id, newest first by
                // dateAdded.
                String historyQuery = "select * from " + columns.maBuyerHistory + " where " + columns.buyerId + " =" + params[0] + " AND (" + columns.commentType + " = 1 OR " + columns.commentType + " = 2)" + " ORDER BY " + columns.dateAdded + " DESC" + ";";
                Log.d("OrganizationInteractor", "query is" + historyQuery);
                ArrayList<Booking> accountArrayList = new ArrayList<>();
                database.beginTransaction();
                cursor = database.rawQuery(historyQuery, null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        Booking bookingAttendanceRecord = new Booking();

                        bookingAttendanceRecord.setSeats(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.commentType))));
                        bookingAttendanceRecord.setName(cursor.getString(cursor.getColumnIndex(columns.comment)));
                        bookingAttendanceRecord.setStatus(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                        bookingAttendanceRecord.setDuration(cursor.getInt(cursor.getColumnIndex(columns.customerId)));
                        // The employee's name is fetched with one query per history row.
                        bookingAttendanceRecord.setCode(getEmployeeName(bookingAttendanceRecord.getDuration()));
                        bookingAttendanceRecord.setCapacity(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.uploadStatus))));
                        bookingAttendanceRecord.setPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.buyerHistoryId))));
                        accountArrayList.add(bookingAttendanceRecord);

                    } while (cursor.moveToNext());
                }

                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }

                organization.setItems(accountArrayList);
                Log.d("OrganizationInteractor", "size is " + accountArrayList.size());
                onStateReset();
                String attendanceQuery = "";
                if (session.getActivityFlag() == 0) {
                    // Only the two most recent rows by orderId are fetched. The id is compared as
                    // a quoted string literal, unlike the other queries.
                    attendanceQuery = "select *,od." + columns.status + " as order_status, od." + columns.total
                            + " as " + columns.orderTotal + "  from " + columns.maOrder
                            + " as od where  od." + columns.buyerId + " = '" + params[0] + "' Order by od." + columns.orderId + " desc LIMIT 2";
                } else {
                    attendanceQuery = "select *,od." + columns.status + " as order_status, od." + columns.total
                            + " as " + columns.orderTotal + "  from " + columns.maOrder
                            + " as od where  od." + columns.sellerId + " = '" + params[0] + "' Order by od." + columns.orderId + " desc LIMIT 2";
                }
                OrderInteractorImpl orderImpl = new OrderInteractorImpl(context);
                // OrderInteractorImpl.queryOrders runs the prepared query and supplies the order
                // records.
                ArrayList<AttendanceRecord> receiptsList = (ArrayList<AttendanceRecord>) orderImpl.queryOrders(attendanceQuery, 0);
                organization.setRecords(receiptsList);

                String checkin = "SELECT " + columns.dateAdded + " from " + columns.maBuyerHistory + " WHERE ";
                String attendanceQueryCheck = "";
                if (session.getActivityFlag() == 0)
                    attendanceQueryCheck = checkin + columns.buyerId + " = " + organization.getPage() + " AND ";
                else
                    attendanceQueryCheck = checkin + columns.sellerId + " = " + organization.getLimit() + " AND ";

                // Only the single latest row whose commentType is 3 or 4 is kept. Its dateAdded
                // value becomes the duty type.
                attendanceQueryCheck += " " + columns.commentType + " IN (3,4) ORDER BY " + columns.dateAdded + " DESC LIMIT 1";

                Log.e("Query for last ", "checkin out " + attendanceQueryCheck);
                ensureDatabaseOpen(context);
                database.beginTransaction();
                cursor = database.rawQuery(attendanceQueryCheck, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        organization.setDutyType(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                        Log.e("Checkin cursor date is ", "" + organization.getDutyType());
                    } else
                        Log.e("Checkin cursor ", "count is 0 yup");
                    cursor.close();
                    if (database.inTransaction()) {
                        database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                } else
                    Log.e("Checkin cursor is null", "yup");


                AttachmentRepository widgetImpl = new AttachmentRepository(context);
                // Form entries saved for this organization under the ORGANIZATION module type are
                // attached to the result.
                ArrayList<Product3> list = widgetImpl.getEntries(params[0], WidgetUtils.ModuleType.ORGANIZATION.getType());
                organization.setEntries(list);

            } catch (SQLiteException e2) {
                Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e2.getMessage());
                e2.printStackTrace();
                // Returning null makes onPostExecute show the support_1003 message instead of a
                // profile.
                return null;
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
                e.printStackTrace();
                return null;
            }
            return organization;
        }


        @Override
        protected void onPostExecute(Organization values1) {
            super.onPostExecute(values1);
            if (values1 != null) {

                // A fragment set by loadBeatsWithFragment takes priority over every context-based
                // target.
                if (fragment != null) { //if Interactor is being use by fragment
                    try {
                        Log.e("Organization VO ", "is Not Null Yup");
                        ((ViewProfileFragment) fragment).renderProfile(values1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The context type picks the receiver. Contexts that are neither a profile nor
                    // a lead screen go to LocationStore.markCheckout with fragmentContext.
                    if (context instanceof ProfileActivity) {
                        ((ProfileActivity) context).bindEmployee(values1);
                    } else if (context instanceof AddLeadActivity) {
                        ((AddLeadActivity) context).fillFromContact(values1);
                    } else
                        new LocationStore(context).markCheckout(values1, fragmentContext);
                }
            } else
                new MiscUtil(context).showToast(context.getString(R.string.support_1003), true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The database is opened on the main thread before doInBackground starts querying.
            ensureDatabaseOpen(context);
            alertHelper = new MiscUtil(context);
        }


    }


    // Rethrows any Throwable, checked ones included, without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type inference picks RuntimeException for T at the call sites, so a checked exception
        // passes without a throws clause. The erased cast throws the original object unchanged.
        // The method never returns; callers write "throw" before it only to end their code path.
        throw (T) thrown;
    }
}
