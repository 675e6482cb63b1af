package app.organization;

import app.model.Organization;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import com.vallafen.R;
import com.vallafen.organization.EditOrganizationActivity;
import com.vallafen.util.Vallafen;

import app.util.BuyerQueryHelper;
import app.util.SessionManager;
import app.util.SqlBuilder;
import app.util.MiscUtil;

import app.db.ColumnNames;
import exception.DataException;
import app.location3.LocationManager2;
import app.model.Category;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * getColumnIndex can return -1 for an absent column. The lint check for that is turned off, so
 * every column name used must be present in its query.
 */
@SuppressLint("Range")
public  class OrganizationInteractor {
    MiscUtil alertHelper;
    ColumnNames columns = new ColumnNames();
    Fragment fragment;
    Context context,fragmentContext;

    SessionManager session;
    EditOrganizationActivity activity;
    LocationManager2 localStore;
    SQLiteDatabase database;
    SendOrganizationTask checkInLoadTask;
    LoadOrganizationTask loadTask;
    LoadOrganizationListTask channelListTask;

    BuyerQueryHelper buyerFilter;
    int counter;


    public OrganizationInteractor(Context context) {
        ensureDatabaseOpen(context);
        this.context=context;
        session = new SessionManager(context);
        alertHelper = new MiscUtil(context);
        localStore = new LocationManager2(context);
        
    }



    /**
     * breakLimit is set from today's most recent history entry of type 3 or 4. A type 3 entry
     * gives 1, a type 4 entry gives 2, and no entry today gives 0. Every organization in the list
     * is updated in place, and the same list is returned.
     */
    private List<Organization> updateOrderStatuses(List<Organization> organizations) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = s.format(new Date());
        for (Organization organization : organizations) {

            String sql = " SELECT "+columns.commentType+" FROM "+columns.maBuyerHistory+" WHERE "+columns.buyerId+" = "+
                    organization.getKey() +" AND  strftime ('%Y-%m-%d',"+columns.dateAdded+") = '"+ currentDate +"'"+" AND ("+
                    columns.commentType+" = 3 OR "+columns.commentType+" = 4) "+" ORDER BY "+columns.dateAdded+" DESC LIMIT 1 ";
            ensureDatabaseOpen(context);
            try {
                database.beginTransaction();
                Cursor managerCursor = database.rawQuery(sql, null);
                if (managerCursor.getCount() > 0) {
                    managerCursor.moveToFirst();
                    // Type 3 is checked here, so a type 4 entry falls through to the else branch.
                    if(managerCursor.getInt(managerCursor.getColumnIndex(columns.commentType)) == 3){
                        organization.setBreakLimit(1);
                    }else{
                        organization.setBreakLimit(2);
                    }
                }else{
                    organization.setBreakLimit(0);
                }
                managerCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The finally block marks the transaction successful and ends it even after an
                // exception. The transaction only wraps a read, so no writes are lost or kept by
                // this.
                ensureDatabaseOpen(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
        }
        return organizations;
    }
    private boolean isScheduledToday(Cursor cursor) {

        int scheduled = 0;

        Calendar calendar = Calendar.getInstance();
        // Calendar gives Sunday as 1 and Saturday as 7, so this maps Sunday to cursor column 2 and
        // Saturday to 8. For example, Monday (2) becomes 2-1-1+3 = 3. The schedule query must
        // therefore return the seven weekday flags in positions 2 to 8, Sunday first.
        int index = calendar.get(Calendar.DAY_OF_WEEK)-1-1+3;

        int isWeekDayScheduled = cursor.getInt(index);
        String specificDateString = cursor.getString(cursor.getColumnIndex("specific_dates"));
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = s.format(new Date());
        int repeat = cursor.getInt(cursor.getColumnIndex(columns.repeatFrequency));
        int currentWeek = alertHelper.getCurrentWeekOfYear();

        int specialWeek ;
        // Weeks 1, 3 and 5 count as alternate week 1, and every other week, including 7 and later,
        // counts as week 2. For example, week 7 gives specialWeek 2.
        if(currentWeek==1 || currentWeek==3 || currentWeek==5){
            specialWeek=1;
        }else{
            specialWeek=2;
        }


        int scheduleWeek = cursor.getInt(cursor.getColumnIndex(columns.week));


        // This is a substring match on today's "yyyy-MM-dd" text, so any list format that contains
        // the date counts. A matching specific date schedules the day whatever the weekday flag or
        // repeat rule says.
        if(specificDateString.contains(currentDate)){
            scheduled =1;
        }else {
            // Repeat 1 means every week, 2 means alternating weeks matched against specialWeek,
            // and 3 means a single week of the year matched exactly. Any other repeat value never
            // schedules through the weekday path.
            if (isWeekDayScheduled==1 && (repeat==1|| ( repeat==2 && scheduleWeek == specialWeek)||( repeat==3 && scheduleWeek == currentWeek) ) ) {
                scheduled = 1;
            }
        }

        return scheduled == 1;
    }
    //Database related
    private ArrayList<Organization> getOrganizationList(String sql,int isReportMode) {
        ArrayList<Organization> organizationList = new ArrayList<Organization>();
        try {
            Log.d("OrganizationInteractor", "organizationList query is " + sql);
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = s.format(new Date());
            ensureDatabaseOpen(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int index = 0; index < cursor.getCount(); index++) {
                    Organization organization = new Organization();

                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.maOrganizationId)));
                    // Column 7 is read by position, not by name, so the list query's column order
                    // must keep that field at index 7.
                    int lastLocationId = Integer.parseInt(cursor.getString(7));
                    int defaultFixedPrice = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.manufactureId)));
                    int salesPerson = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.approved)));
                    String displayName = cursor.getString(cursor.getColumnIndex(columns.maName));
                    String contactName = cursor.getString(cursor.getColumnIndex(columns.maCity));
                    String contactPhone = cursor.getString(cursor.getColumnIndex(columns.maAddress1));
                    String companyName = cursor.getString(cursor.getColumnIndex(columns.maAddress2));
                    String manufacturerName = cursor.getString(cursor.getColumnIndex(columns.manufacturerName));
                    organization.setKey(id);
                    organization.setDisplayName(String.valueOf(salesPerson));
                    organization.setContactName(String.valueOf(lastLocationId));
                    organization.setOfficeAddress(displayName);
                    organization.setTimeZone(contactName);
                    organization.setCompanyName(contactPhone);
                    organization.setAddressLine(companyName);
                    organization.setCount(defaultFixedPrice);
                    organization.setBranch(manufacturerName);

                    organization.setDeviceCode(cursor.getString(cursor.getColumnIndex(columns.name)));

                    if (isReportMode == 1) {
                        // These counts run once per row and only in report mode (1). An exception
                        // from either one ends the loop, and the method then returns the rows
                        // collected so far.
                        organization.setRetryInterval(countOrdersForDate(id, currentDate)); // orders
                        organization.setTimeoutMinutes(countEnquiriesForDate(id, currentDate)); // enquiry
                    }
                    organization.setGeoDistance(cursor.getFloat(cursor.getColumnIndex(columns.creditLimit)));
                    organization.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex( columns.buyerId))));
                    organization.setLimit(Integer.parseInt(cursor.getString(cursor.getColumnIndex( columns.sellerId))));
                        // Only rows where both the column 7 value and the approved value are "1"
                        // are kept. Here getContactName holds the column 7 value and
                        // getDisplayName holds approved, because of how the setters above are
                        // filled. Every other row is only logged.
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
        int count = 0;
        // The date is compared as the "yyyy-MM-dd" text form of date_added, so rows whose
        // timestamps cannot be parsed never match.
        String sql = " SELECT count(" + columns.enquiryId + ") as total FROM ma_enquiry WHERE buyer_id  = "
                + organizationId + " AND strftime ('%Y-%m-%d',date_added ) = '" + currentDate + "' ";
        ensureDatabaseOpen(context);
        try {
            database.beginTransaction();
            Cursor managerCursor = database.rawQuery(sql, null);
            if (managerCursor.getCount() > 0) {
                managerCursor.moveToFirst();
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

    private int countOrdersForDate(int organizationId, String currentDate) {
        int count = 0;
        String sql = " SELECT count(" + columns.orderId + ") as total FROM ma_order WHERE buyer_id  = "
                + organizationId + " AND strftime ('%Y-%m-%d',date_added ) = '" + currentDate + "' ";
        ensureDatabaseOpen(context);
        // There is no try block here, so query errors reach the caller.
        Cursor managerCursor = database.rawQuery(sql, null);
        if (managerCursor.getCount() > 0) {
            managerCursor.moveToFirst();
            count = managerCursor.getInt(managerCursor.getColumnIndex(columns.total));
        }
        managerCursor.close();
        return count;
    }
    private String getNameForId(int id) {
        String name = "";
        // A missing channel gives an empty string, not null.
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
            database = Vallafen.openDatabase(context);
        }
    }
    private String getTitleById(int id) {
        String name = "";
        // A missing grade gives an empty string, not null.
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

    private String getLabelById(int id) {
        String name = "";
        // A missing level gives an empty string, not null.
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
                // The dashboard is on only when the type 31 value is exactly 1. A missing row or
                // any other value means off.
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

    public Category getLevelsForOrganization(int existing_channel_id,int organization_id, int manufacturer_id) {
        ensureDatabaseOpen(context);
        int levelId = 0;
        ArrayList<Category> list = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        Category category = new Category();

        String checkExitingLevel = "Select " + columns.levelId + " from " + columns.maOrganizationRelations + " where " +
                columns.buyerId + " = " + organization_id + " and " + columns.manufactureId + " = " + manufacturer_id + " and " + columns.channelId + " = " + existing_channel_id;
        Log.d("OrganizationInteractor", "get level from org query is " + checkExitingLevel);
        Cursor cursor = database.rawQuery(checkExitingLevel, null);
        cursor.moveToFirst();

        // If several relation rows match, only the first one's level is used.
        if (cursor.getCount() > 0) {
            levelId = cursor.getInt(cursor.getColumnIndex(columns.levelId));
        }

        // A levelId of 0 means no relation row was found, so all levels with a sort order above 0
        // are offered. Otherwise only the levels ranked after the current one are offered.
        String sql = (levelId == 0) ?
                "SELECT * FROM " + columns.maLevels + " WHERE " + columns.sortOrder + " > 0 and "+columns.channelId + " = " + existing_channel_id + " and "+
                        columns.manufacturerId + " = " + manufacturer_id
                :
                "SELECT * FROM " + columns.maLevels + " WHERE " + columns.sortOrder + " > (SELECT " + columns.sortOrder + " from " + columns.maLevels + " WHERE " +
                        columns.levelId + " = " + levelId + ") and "+columns.channelId + " = " + existing_channel_id + " and "+
                        columns.manufacturerId + " = " + manufacturer_id;

        sql = sql + " ORDER BY " + columns.sortOrder;
        Log.d("OrganizationInteractor", "get level query is " + sql);
        Cursor cursor1 = database.rawQuery(sql, null);
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                Category category1 = new Category();
                // The level id is stored in sortOrder, and callers read it from there.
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

    public void updateOrganizationName(String organizationId, String name) {
        ContentValues values = new ContentValues();
        values.put(columns.maImage, name);
        // imageStatus 1 is written together with the new image value on every rename.
        values.put(columns.imageStatus, 1);
        ensureDatabaseOpen(context);
        database.update(columns.maOrganization, values, columns.maOrganizationId + " = ? ", new String[]{organizationId});
        // An empty session id skips the splash update. A non-numeric id on either side throws
        // NumberFormatException after the row has already been updated.
        if (session.getOrganizationId().isEmpty() == false) {
            if (Integer.parseInt(session.getOrganizationId()) == Integer.parseInt(organizationId)) {
                session.setSplashImage(name);
            }
        }
    }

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
                // The reports are on only when the type 32 value is exactly 1. A missing row or
                // any other value means off.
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
        if (cursor.getCount() > 0) {
            if (cursor.getCount() > 0) {
                Category category = new Category();
                // The "All" entry uses -1 as its id and is placed first. The inner check repeats
                // the outer one, so "All" is added whenever at least one level exists.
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


    public boolean isOverLimit(Organization organization) {
        boolean isOverLimit = false;
        float balance = 0;
        if (organization != null) {
            if (database == null || !database.isOpen()) {
                ensureDatabaseOpen(context);
            }
            // The credit limit is stored in geoDistance. A limit of 0 skips the check, so the
            // method returns false.
            if (organization.getGeoDistance() != 0.0 && organization.getGeoDistance() != 0.0) {
                SqlBuilder sqlBuilder = new SqlBuilder(context);
                String sql = sqlBuilder.selectSingleField(columns.totalAmountDue, columns.maOrganizationRelations, columns.buyerId, String.valueOf(organization.getKey()));
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    // A balance is read only when exactly one relation row exists. Zero rows or
                    // several rows are treated as a balance of 0, which never exceeds a positive
                    // limit.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        balance = cursor.getFloat(cursor.getColumnIndex(columns.totalAmountDue));
                    } else {
                        balance = 0;
                    }
                    cursor.close();
                    // Being equal to the limit is not over the limit, because the comparison is
                    // strictly greater than.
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
        String name= "";
        try {
            String sql = "select " + columns.manufacturerName + " as  name "
                    + " from " + columns.maOrganizationRelations + " where "+ columns.manufactureId +" = "+manufacturerId+" LIMIT 1";
            logError("Getting manufactuere name from id "+sql);

            ensureDatabaseOpen(context);
            Cursor cursor = database.rawQuery(sql, null);
            // The cursor is closed only when rows were found. An empty cursor is left open.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                name =  cursor.getString(cursor.getColumnIndex("name"));
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return name;

    }

    public void notifyDataChanged() {
    }

    public Category getManufacturerOptions() {
        ArrayList<Category> list = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        Category category = new Category();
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
                // The manufacturer id is stored in childCount, and callers read it from there.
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

    public void onStateReset() {
    }

    public ArrayList<Category> getManufacturerList(int organizationId) {
        ArrayList<Category> categoryList = new ArrayList<>();
        String sql = "Select " + columns.manufactureId + ", " + columns.manufacturerName + " from " + columns.maOrganizationRelations
                + " where " + columns.manufactureId + ">0 and "+ columns.sellerId+ ">0 and "+ columns.buyerId + " != " + organizationId
                +" group by "+columns.manufactureId+";";
        ensureDatabaseOpen(context);

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            // Unlike the level options, "All" is added here only when there is more than one
            // manufacturer to choose between.
            if (cursor.getCount() > 1) {
                Category category = new Category();
                // -1 marks the "All" choice, and real manufacturer ids are greater than 0 because
                // of the query filter.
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
        Log.e("OrganizationInteractor", "" + logMessage);
    }


    public Organization getOfficeTimings(String organizationIds){
        try {
            try {
                Organization org = new Organization();
                // A null or empty id list becomes "0", so the IN clause stays valid. Record id 0,
                // the shared default, is always included as well.
                if(organizationIds == null || organizationIds.equalsIgnoreCase("")){
                    organizationIds = "0";
                }
                String sql = "SELECT * from "+columns.maValues+" WHERE "+columns.type+" IN (16, 17) AND "+columns.recordId+" IN (0,"+organizationIds+")";
                Log.e("Sql for officeTimings", "" + sql);
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // When both the default row and an organization's own row exist, the row read
                    // last sets the time. The query has no ORDER BY, so which row comes last is
                    // not fixed.
                    do{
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
               // Only SQLite and cursor errors are mapped to DataException. The outer catch passes
               // every Throwable on unchecked.
               throw new DataException(context.getString(R.string.support_1003));
            }
        } catch (Throwable thrown) {
            // passes the checked DataException on without declaring it
            throw rethrowUnchecked(thrown);
        }
    }
    public void deleteProductBatches(int manufacturerId) throws DataException {
        try {
            ensureDatabaseOpen(context);
            // This removes batch rows for every product of the manufacturer in a single statement.
            // notifyDataChanged runs only if the statement succeeded.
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



}
