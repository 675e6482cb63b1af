/*
 * Reads and writes the lead side of the app's local SQLite database. This covers leads, their
 * history rows, lead-to-contact links and the lookup lists of types, stages, statuses, sources,
 * industry segments, states and employees. Screens use the query methods to list, search and load
 * leads. The add, update, check-in and delete methods change local rows and tag them with an
 * upload status or a 'Pending History Upload' status, which the pending-upload getters later
 * select. The save...FromServer and lookup save methods upsert server JSON inside a transaction.
 * Most methods first call openDatabase to refresh the shared database field, and the current
 * check-in is kept in the type 58 row of the values table.
 */
package app.lead.data;

import app.model.AttendanceSnapshot;
import app.model.MenuNode;
import app.model.Option;
import app.model.Organization;
import app.model.Product3;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.util.Pair;

import com.vallafen.R;
import com.vallafen.lead.AddLeadActivity;
import com.vallafen.util.Vallafen;

import app.customfield.WidgetUtils;
import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager;
import app.util.MiscUtil;
import app.util2.ServerDataDownloader;
import app.widget.FormInteractorImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class LeadRepository {
    /**
     * Stores the selfie and location snapshot written with each added lead, edited lead or lead
     * copied to a contact (addLead, updateLead, copyLeadToContacts).
     */
    LocationManager locationTracker;
    Context context;
    /**
     * Shared handle that openDatabase replaces at the start of most methods, so a handle passed to
     * the second constructor is only used until the first such call.
     */
    SQLiteDatabase database;
    /**
     * Source of most table and column names. A few queries use literal names such as ma_leads,
     * ma_lead_history and ma_contacts, which must stay in step with it.
     */
    ColumnNames schema = new ColumnNames();
    /**
     * The administratorRights preference as text. "1" lets searchLeads, getLeadsForOrganization
     * and canAccessLead skip the supervisor-chain filter; any other value applies it.
     */
    String adminRights;
    /**
     * Opens the database through the shared helper and reads the rights once, so a later change to
     * the preference only affects repositories built after it.
     */
    public LeadRepository(Context context) {
        this.context = context;
        openDatabase(context);
        // The preference defaults to 0, so a user with no stored rights is treated as a non-admin
        // and gets the supervisor filter.
        adminRights = String.valueOf(context.getSharedPreferences( "Vallafen",
              Context.MODE_PRIVATE ).getInt( "administratorRights", 0 ));

        locationTracker = new LocationManager(context);

    }

    /**
     * Uses the given database instead of opening one, but reads the rights and builds the location
     * tracker the same way as the other constructor.
     */
    public LeadRepository(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
        adminRights = String.valueOf(context.getSharedPreferences("Vallafen",
                Context.MODE_PRIVATE).getInt("administratorRights", 0));
        locationTracker = new LocationManager(context);

    }

    /**
     * Sets each node's sort index from that lead's latest check event today: 0 when there is none,
     * 1 when it is type 4, 2 when it is type 5. Runs one query per lead, so a list of n leads
     * costs n extra queries. The same list object is changed in place and returned.
     */
    private List<MenuNode> applyTodayCheckStatus(List<MenuNode> leads){
        //first we check if lead is checked-in today
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (MenuNode lead : leads) {
            // Rows sort by status text ascending before date, so a 'Pending History Upload' row
            // comes ahead of a 'Server version' row. For example, a pending type 5 row at noon
            // wins over a server type 4 row later that day, giving sort index 2.
            String checkStatusQuery = " SELECT "+ schema.type +","+ schema.status + " FROM " + schema.maLeadHistory + " WHERE " + schema.leadId + " = " +
                    lead.getNumber() + " AND  strftime ('%Y-%m-%d'," + schema.dateAdded + ") = '" + formattedDate + "' AND (" + schema.type + " = 4 OR " + schema.type + " = 5)  ORDER BY "+ schema.status
                    +" ASC," + schema.dateAdded + " DESC LIMIT 1 ";
            // openDatabase runs again for every lead, refreshing the field from
            // Vallafen.getDatabase before each query.
            openDatabase(context);
            Cursor checkData = database.rawQuery(checkStatusQuery, null);
            // Because of LIMIT 1 only the first row matters; an empty result means the lead has no
            // type 4 or type 5 row dated today.
            if(checkData.getCount() > 0){
                checkData.moveToFirst();
                int type = checkData.getInt(checkData.getColumnIndex(schema.type));
                // The query admits only types 4 and 5, so any type other than 4 reaching the else
                // branch is 5.
                if(type == 4){
                    lead.setSortIndex(1);
                }else {
                    lead.setSortIndex(2);
                }
            }else{
                lead.setSortIndex(0);
            }
            checkData.close();
        }
        return leads;
    }

    /**
     * Replaces the shared field with whatever Vallafen.getDatabase returns for the context; the
     * previous handle is not closed here.
     */
    private void openDatabase(Context ctx) {
        database = Vallafen.getDatabase(ctx);
    }
    /**
     * Returns every history row of the lead, newest history id first, each joined with the
     * employee who wrote it. A lead with no history gives an empty list.
     */
    public List<MenuNode> getLeadHistory(int leadId) throws DataException {

        try {
            // The left join keeps history rows whose employee row is missing, leaving the caption
            // null for them.
            String sql = "select * from ma_lead_history lh left join " + schema.maEmployees + " as emp ON(emp." + schema.employeeId + " = lh." + schema.employeeId + ") where lead_id ='" + leadId + "' " +
                    "order by lead_history_id desc";
            openDatabase(context);
            Cursor historyData = database.rawQuery(sql, null);
            List<MenuNode> leadHistory = new ArrayList<>();
            int leadHistoryCount = 0;
            // The count is read first so the loop below never touches an empty cursor.
            if(historyData.getCount() != 0) {
                leadHistoryCount = historyData.getCount();
                historyData.moveToFirst();
            }
            for (int i = 0; i < leadHistoryCount; i++) {
                MenuNode history = new MenuNode();
                history.setTag(historyData.getString(historyData.getColumnIndex("comment")));
                history.setCaption(historyData.getString(historyData.getColumnIndex("employee_name")));
                // type must hold integer text; a null type throws NumberFormatException, which
                // neither catch below converts.
                history.setDepth(Integer.parseInt(historyData.getString(historyData.getColumnIndex("type"))));
                history.setIconPath(historyData.getString(historyData.getColumnIndex("date_added")));
                leadHistory.add(history);
                historyData.moveToNext();
            }
            historyData.close();
            return leadHistory;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }
    /**
     * Returns an open cursor the caller must close. Each row is a pending history row of the lead
     * plus the latitude, longitude, start time and battery level of a matching location row.
     */
    public Cursor getPendingHistoryForLead(String leadId) throws DataException {
        try{
            // Location rows match when their transaction id equals the lead id. Because the WHERE
            // clause then requires l.type 7 or 8, history rows with no such location row are left
            // out even though the join is LEFT.
            String query = "Select lh.*,l."+ schema.latitude+",l."+schema.longitude + ",l."+schema.startTimestamp + " ,l. "+schema.batteryLevel+" " +
                    "from " + schema.maLeadHistory + " lh LEFT JOIN "+schema.maLocation+" l ON (l."+schema.locationTransactionId+" = lh."+schema.leadId+" )  " +
                    "LEFT JOIN " + schema.maLeads + " led ON (lh." + schema.leadId + " = led." + schema.leadId + ") " +
                    "where lh." +
                    schema.status + " ='Pending History Upload' AND (l." + schema.type + " = 8" +
                    " OR l." + schema.type + " = 7)";
                    // The lead id is the only bound argument and is tested through the join with
                    // the leads table, so history of a lead no longer in ma_leads is not returned.
                    query += " AND led."+ schema.leadId + " = ?";
                    // Grouping by history id keeps one row per history entry when several type 7
                    // or 8 location rows share the lead id.
                    query = query + " GROUP BY lh."+schema.leadHistoryId;
            Log.d("LeadInteractorImpl","Lead history query is "+query);
            openDatabase(context);
            return database.rawQuery(query, new String[]{String.valueOf(leadId)});
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Returns an open cursor over the lead's type 4 and type 5 history rows still marked 'Pending
     * History Upload'; the caller must close it.
     */
    public Cursor getPendingCheckInOutForLead(String leadId) throws DataException {
        try{
            String query = "Select * from " + schema.maLeadHistory + " " +
                    "where " +
                    schema.status + " ='Pending History Upload' and (" + schema.type + " = 4" +
                    " or " + schema.type + " = 5)  and " + schema.leadId + " = ?";
            Log.d("LeadInteractorImpl","Lead history query for check in-out is "+query);
            openDatabase(context);
            return database.rawQuery(query, new String[]{String.valueOf(leadId)});
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Builds options from the first two columns of each segment row, read as id and name. Unlike
     * getLeadStages, getLeadStatuses and getLeadTypes, it adds no placeholder entry.
     */
    public List<Option> getIndustrySegments() throws DataException {
        try {

            List<Option> list = new ArrayList<>();
            openDatabase(context);
            String query = "select * from " + schema.maLeadIndustrySegment + ";";
            Cursor cursor = database.rawQuery(query, null);
            // moveToFirst returns false on an empty table, so the do-while only runs when a first
            // row exists.
            if (cursor.moveToFirst()) {
                do {
                    Option option = new Option();
                    // The first column must hold integer text; a null id throws
                    // NumberFormatException rather than DataException.
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Lists the leads of the organization given as schemeId, filtered by the map and optionally by
     * searchText, sorted by the sortBy column and tagged by applyTodayCheckStatus. Non-admins only
     * see leads whose owner matches customerId in the supervisor chain.
     */
    public List<MenuNode> searchLeads(String schemeId, HashMap<String, Integer> filterMap, String sortBy, String searchText, int customerId, String crmSchemeId) {
        List<MenuNode> leads = new ArrayList<>();
        String sql = "select * from " + schema.maLeads + " l  ";
        boolean administrator = false;
        // The supervisor filter opens the WHERE clause and ends with 'and', so the organization
        // test below must follow it directly.
        if (!adminRights.equals("1")) {
            // customerId must be a whole entry of the chain, in any position. For example, the
            // chains "12,34,56" and "34" match customerId 34, while "12,345" does not.
            sql += " LEFT JOIN " + schema.maEmployees + " me ON l." + schema.leadOwnerId + " = me." + schema.employeeId + " WHERE ("
                    + schema.supervisorChainMatch("me", String.valueOf(customerId)) + ") and ";
            // The flag is true exactly when the non-admin branch has already opened the WHERE
            // clause; it is false for admins.
            administrator = true;
        }
        String scheme = String.valueOf(schemeId);
        // The organization id is always the first placeholder, so every argument array below
        // starts with scheme.
        if (administrator) {
            sql += " l. " + schema.organizationId + " = ? ";
        } else {
            sql += " WHERE " + " l. " + schema.organizationId + " = ? ";
        }
        // Each recognised key, matched case-insensitively, adds an equality test with its Integer
        // value written straight into the SQL text. Unknown keys are ignored, and a null value
        // yields '= null', which matches no row.
        for (String key : filterMap.keySet()) {
            if (key.equalsIgnoreCase("LeadOwnerName")) {
                sql += " and (l." + schema.leadOwnerId + "=" + filterMap.get(key);
                sql += " )";
            } else if (key.equalsIgnoreCase("LeadStatus")) {
                sql += " and (l." + schema.leadStatus + "=" + filterMap.get(key);
                sql += " )";
            } else if (key.equalsIgnoreCase("LeadStage")) {
                sql += " and (l." + schema.leadStageId + "=" + filterMap.get(key);
                sql += " )";
            } else if (key.equalsIgnoreCase("LeadType")) {
                sql += " and (l." + schema.leadType + "=" + filterMap.get(key);
                sql += " )";
            }
        }
        // With search text, two queries run: prefix matches on name or mobile first, then
        // substring matches on name, company or mobile. Prefix hits therefore come first in the
        // result.
        if (searchText != null) {
            List<MenuNode> personByName = new ArrayList<>();
            List<MenuNode> personByMobile = new ArrayList<>();
            // The text goes in as a bound LIKE pattern, so % or _ typed by the user act as
            // wildcards. For example, 'ann' becomes 'ann%' for the first query and '%ann%' for the
            // second.
            String startsWith = searchText + "%";
            String contains = "%" + searchText + "%";
            String
                    query = sql + " and (l." + schema.contactPersonName + " like ? OR l." + schema.contactPersonMobile + " like ?) ";

            query += " order by l." + sortBy;
            // Argument order follows the placeholders: organization, then the same prefix pattern
            // for name and for mobile.
            personByName = queryLeads(query, new String[]{scheme, startsWith, startsWith});
            query = sql + " and (l." + schema.contactPersonName + " like ? OR l." + schema.companyName + " like ? OR l." + schema.contactPersonMobile + " like ?) ";

            query += " order by l." + sortBy;
            personByMobile = queryLeads(query, new String[]{scheme, contains, contains, contains});
            // Appends substring hits the prefix list does not already contain, judged by MenuNode
            // equality. The result keeps the prefix hits in sortBy order, followed by the
            // remaining hits in sortBy order.
            Iterator<MenuNode> iterator = personByMobile.iterator();
            while (iterator.hasNext()) {
                MenuNode x = iterator.next();
                if (!personByName.contains(x)) {
                    personByName.add(x);
                }
            }
            return applyTodayCheckStatus(personByName);
        } else {
            // Without search text only the organization argument is bound.
            sql += " order by l." + sortBy;
            leads = queryLeads(sql, new String[]{scheme});
        }
        return applyTodayCheckStatus(leads);
    }
    /**
     * Returns an open cursor over type 7 location rows whose transaction id equals the lead id;
     * the caller must close it.
     */
    public Cursor getLeadStageHistory(String leadId) throws DataException {
        try{
            String query = "select * from "+ schema.maLocation + " l where l."+ schema.locationTransactionId +" = ? AND l." + schema.type +" = 7 ";
            openDatabase(context);
            return database.rawQuery(query, new String[]{String.valueOf(leadId)});
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Same build as getIndustrySegments: id and name from the first two columns, no placeholder,
     * table order.
     */
    public List<Option> getLeadSources() throws DataException {
        try {

            List<Option> list = new ArrayList<>();
            openDatabase(context);
            String query = "select * from " + schema.maLeadSource + ";";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Option option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    /**
     * Stage options sorted by name, after a placeholder at position 0 that means no selection. A
     * stage stored with id 0 could not be told apart from that placeholder.
     */
    public List<Option> getLeadStages() throws DataException {
        try {
            List<Option> list = new ArrayList<>();
            openDatabase(context);
            String query = "select * from " + schema.maLeadStage + " order by " + schema.leadStageName;
            Cursor cursor = database.rawQuery(query, null);
            // The placeholder goes in before any row, so the list is never empty, even for an
            // empty table.
            Option option = new Option();
            option.setPosition(0);
            option.setText("Select Lead Stage");
            list.add(option);

            if (cursor.moveToFirst()) {
                do {
                    option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Same placeholder-then-rows build as getLeadStages, ordered by status name.
     */
    public List<Option> getLeadStatuses() throws DataException {
        try {

            List<Option> list = new ArrayList<>();
            openDatabase(context);
            String query = "select * from " + schema.maLeadStatus + " order by " + schema.leadStatusName;
            Cursor cursor = database.rawQuery(query, null);
            Option option = new Option();
            option.setPosition(0);
            option.setText("Select Lead Status");
            list.add(option);

            if (cursor.moveToFirst()) {
                do {
                    option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Same placeholder-then-rows build as getLeadStages, ordered by type name.
     */
    public List<Option> getLeadTypes() throws DataException {
        try {
            List<Option> list = new ArrayList<Option>();
            openDatabase(context);
            String query = "select * from " + schema.maLeadType + " order by " + schema.leadTypeName;
            Cursor cursor = database.rawQuery(query, null);
            Option option = new Option();
            option.setPosition(0);
            option.setText("Select Lead Type");
            list.add(option);

            if (cursor.moveToFirst()) {
                do {
                    option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }

            cursor.close();
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Runs a ready-made SQL string with no bound arguments. The string must select the ma_leads
     * columns that the private overload reads.
     */
    public List<MenuNode> queryLeads(String query) {
        return queryLeads(query, null);
    }

    /**
     * Turns every row into a MenuNode. The query must return lead id, contact name, estimated
     * value, company, upload status, both dates, owner, status, stage and type columns, or
     * getColumnIndex finds nothing.
     */
    private List<MenuNode> queryLeads(String query, String[] selectionArgs) {
        String sql=query;
        Log.d("LeadInteractorImpl","query is"+sql);

        openDatabase(context);
        Cursor cursor = database.rawQuery(sql,selectionArgs);
        List<MenuNode> leadList = new ArrayList<>();
        leadList.clear();
        // On an empty cursor getCount is 0 and the loop runs zero times, so an empty result gives
        // an empty list.
        cursor.moveToFirst();
        for(int i=0;i<cursor.getCount();i++){
            MenuNode leadItem = new MenuNode();
            // Lead id, owner, status, stage and type are parsed as integers. A null or non-numeric
            // value in any of them throws NumberFormatException, which this method does not catch.
            int leadId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.leadId)));
            String contactPerson = cursor.getString(cursor.getColumnIndex(schema.contactPersonName));
            String estimatedValue = cursor.getString(cursor.getColumnIndex(schema.leadEstimatedValue));
            String companyName = cursor.getString(cursor.getColumnIndex(schema.companyName));
            String uploadStatus = cursor.getString(cursor.getColumnIndex(schema.leadUploadStatus));
            String dateAdded = cursor.getString(cursor.getColumnIndex(schema.dateAdded));
            String dateModified = cursor.getString(cursor.getColumnIndex(schema.dateModified));
            String leadOwnderId = cursor.getString(cursor.getColumnIndex(schema.leadOwnerId));
            String leadStageId = cursor.getString(cursor.getColumnIndex(schema.leadStageId));
            String leadStatus = cursor.getString(cursor.getColumnIndex(schema.leadStatus));
            String leadType = cursor.getString(cursor.getColumnIndex(schema.leadType));
            // Slots used: number holds the lead id, note the contact, url the estimated value,
            // href the company and summary the upload status. iconPath and icon hold the added and
            // modified dates; height, level, childCount and sequence hold owner, status, stage and
            // type.
            leadItem.setNumber(leadId);
            leadItem.setNote(contactPerson);
            leadItem.setUrl(estimatedValue);
            leadItem.setHref(companyName);
            leadItem.setSummary(uploadStatus);
            leadItem.setIconPath(dateAdded);
            leadItem.setIcon(dateModified);
            leadItem.setHeight(Integer.parseInt(leadOwnderId));
            leadItem.setLevel(Integer.parseInt(leadStatus));
            leadItem.setChildCount(Integer.parseInt(leadStageId));
            leadItem.setSequence(Integer.parseInt(leadType));
            leadList.add(leadItem);
            cursor.moveToNext();
        }

        cursor.close();
        return leadList;
    }

    /**
     * Lists every row of the employees table as an option, id and name from its first two columns,
     * sorted by employee name.
     */
    public List<Option> getCustomers(int organizationId, String query) throws DataException {
        try {

            List<Option> list = new ArrayList<>();
            String sql="select * from " + schema.maEmployees + " order by " + schema.employeeName;

            openDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            // moveToFirst runs before the count test; the do-while then reads the current row,
            // which is only valid because the count must be positive to enter it.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    Option option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            Log.d("LeadInteractorImpl","customer_group_id is "+sql);
            Log.d("LeadInteractorImpl","customer_group_id is "+query);
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Lists the distinct employees that own at least one lead, sorted by name, with id and name
     * from the first two employee columns.
     */
    public List<Option> getLeadOwners(int organizationId, String query) throws DataException {
        try {

            List<Option> list = new ArrayList<>();
            // GROUP BY on the joined employee id gives one row per owner. A lead whose owner has
            // no employee row produces a group with a null id, and parseInt below throws
            // NumberFormatException on it.
            String sql="select me.* from "+ schema.maLeads +" l "+
                    "LEFT JOIN "+schema.maEmployees+" me ON me."+schema.employeeId+" = l."+schema.leadOwnerId+" "+
                    "GROUP BY me."+schema.employeeId+ " order by " + schema.employeeName;

            openDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    Option option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            Log.d("LeadInteractorImpl","customer_group_id is "+query);
            Log.d("LeadInteractorImpl","customer_group_id is "+sql);
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * States list with a placeholder at position 0, then rows in table order, since there is no
     * ORDER BY.
     */
    public List<Option> getStates() throws DataException {
        try {
            List<Option> list = new ArrayList<Option>();
            openDatabase(context);
            String query = "select * from " + schema.maStates + ";";
            Cursor cursor = database.rawQuery(query, null);
            Option option = new Option();
            option.setPosition(0);
            option.setText("Select State");
            list.add(option);
            if (cursor.moveToFirst()) {
                do {
                    option = new Option();
                    option.setPosition(Integer.parseInt(cursor.getString(0)));
                    option.setText(cursor.getString(1));
                    list.add(option);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Returns an open cursor over every lead whose upload status is not 1. This covers the 0
     * written by addLead and the 2 written by markLeadPendingEdit and updateLead. The caller must
     * close it.
     */
    public Cursor getPendingUploadLeads() throws DataException {
        Cursor pendingUploadLeads=null;
        try{
            String query = "select * from " + schema.maLeads + " ld where ld." + schema.leadUploadStatus + " != 1 ";
            openDatabase(context);
            pendingUploadLeads = database.rawQuery(query,null);
            Log.d("LeadInteractorImpl","Lead Query is "+query);
            Log.d("LeadInteractorImpl","pendingUploadLeads is "+pendingUploadLeads.getCount());
            return pendingUploadLeads;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Reads today's type 58 row of the values table, which updateCheckInOut and saveCheckInOut
     * maintain. Returns its record id as position, its value as count and that lead's contact name
     * as text. Failures are only printed, so the caller may get a bare or half-filled Option.
     */
    public Option getLastCheckedInLead(){
        Log.d("LeadInteractorImpl","inside last lead check in");
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Option lastLead = new Option();
        Cursor  checkData=null;
        try {
            // Only a row dated today counts; a row left from an earlier day yields the Option as
            // created, with nothing set on it.
            String query = "SELECT * FROM " + schema.maValues + "  WHERE  strftime ('%Y-%m-%d'," + schema.dateAdded + ") = '" + formattedDate + "' AND " + schema.type + " = 58";
            Log.e("CheckStatus Query is ",""+query);

            openDatabase(context);
            checkData = database.rawQuery(query, null);
            if (checkData != null && checkData.getCount() > 0) {
                checkData.moveToFirst();
                do {
                    // If several rows match, each overwrites the same Option, so the last row read
                    // wins.
                    int leadId = checkData.getInt(checkData.getColumnIndex(schema.recordId));
                    lastLead.setPosition(leadId);
                    String value = checkData.getString(checkData.getColumnIndex(schema.value));
                    // A null or blank value counts as 0. Other text must be an integer, or the
                    // outer catch swallows the NumberFormatException.
                    if(value == null || value.trim().equals("")){
                        lastLead.setCount(0);
                    }else{
                        lastLead.setCount(Integer.parseInt(value));
                    }

                    // Record id 0, which the check-in writers store for type 0, means no lead: no
                    // name is looked up and the text is cleared.
                    if (lastLead.getPosition() > 0) {
                        String leadQuery = "SELECT " + schema.contactPersonName + " FROM " + schema.maLeads + " WHERE " + schema.leadId + " = " + lastLead.getPosition();
                        openDatabase(context);
                        Cursor leadData = database.rawQuery(leadQuery, null);
                        if (leadData != null && leadData.getCount() > 0) {
                            leadData.moveToFirst();
                            do {
                                String leadName = leadData.getString(leadData.getColumnIndex(schema.contactPersonName));
                                lastLead.setText(leadName);
                            } while (leadData.moveToNext());
                            leadData.close();
                        }
                    }else{
                        lastLead.setText("");
                    }
                } while (checkData.moveToNext());
                checkData.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        if(checkData != null){
            checkData.close();
        }

        return  lastLead;
    }

    /**
     * Finds organizations whose name, email or telephone contains searchKey and returns them as id
     * and name options in table order.
     */
    public ArrayList<Option> searchBuyers(String searchKey, int start) {
        ArrayList<Option> buyersList = new ArrayList<>();
        String query = "SELECT * FROM "+schema.maOrganization+" WHERE "+ schema.maName+" like ?  OR "+ schema.maEmail+" like ?  OR "+schema.maTelephone+" like ? " ;
        String pattern = "%" + searchKey + "%";

        // Unlike most methods, this one reopens the database only when the field is null or
        // closed.
        if(database == null || ! database.isOpen()){
            if(context != null){
                openDatabase(context);
            }
        }
        Log.d("LeadInteractorImpl","Buyer SEARCH QUERY : "+query);
        Cursor buyerData  = database.rawQuery(query,new String[]{pattern, pattern, pattern});
        if(buyerData != null && buyerData.getCount() > 0){
            // A fresh cursor sits before the first row, so moveToNext alone visits every row and
            // no moveToFirst is needed.
            while(buyerData.moveToNext()){
                Option buyerOption = new Option();
                buyerOption.setPosition(buyerData.getInt(buyerData.getColumnIndex(schema.maOrganizationId)));
                buyerOption.setText(buyerData.getString(buyerData.getColumnIndex(schema.maName)));
                buyersList.add(buyerOption);
            }
        }
        return buyersList;
    }

    /**
     * Suggestion text is the contact person name and the company name, a space between them, so
     * that a word of either matches. If either is null, the string "null" appears in the text.
     */
    public ArrayList<Option> searchLeadSuggestions(String searchKey, int start) {
        ArrayList<Option> buyersList = new ArrayList<>();
        // Matches the key anywhere in the contact name or company name; each option's position
        // holds the lead id.
        String query = "SELECT * FROM "+schema.maLeads+" WHERE "+ schema.contactPersonName+" like ?  OR "+ schema.companyName+" like ? " ;
        String pattern = "%" + searchKey + "%";

        if(database == null || ! database.isOpen()){
            if(context != null){
                openDatabase(context);
            }
        }
        Log.d("LeadInteractorImpl","LEAD SEARCH QUERY : "+query);
        Cursor buyerData  = database.rawQuery(query,new String[]{pattern, pattern});
        if(buyerData != null && buyerData.getCount() > 0){
            while(buyerData.moveToNext()){
                Option buyerOption = new Option();
                buyerOption.setPosition(buyerData.getInt(buyerData.getColumnIndex(schema.leadId)));
                buyerOption.setText(buyerData.getString(buyerData.getColumnIndex(schema.contactPersonName)) + " " + buyerData.getString(buyerData.getColumnIndex(schema.companyName)));
                buyersList.add(buyerOption);
            }
        }
        return buyersList;
    }

    /**
     * Marks a lead as edited locally: lead status becomes 8 and upload status 2, so
     * getPendingUploadLeads selects it again.
     */
    public void markLeadPendingEdit(int leadId) throws DataException{
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put(schema.leadStatus, "8");
            contentValues.put(schema.leadUploadStatus, "2");
            openDatabase(context);
            database.update(schema.maLeads, contentValues, schema.leadId + " = ? ", new String[]{Integer.toString(leadId)});
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Overwrites every type 58 row of the values table with the check type as value and the
     * current time. Type 0 stores record id 0, which getLastCheckedInLead treats as no lead. An
     * update inserts nothing, so the row must already exist.
     */
    public void updateCheckInOut(int type, int leadId){
        String formattedDate = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
        Log.d("LeadInteractorImpl","update values table for check in "+type);
        ContentValues contentValues = new ContentValues();
        // Any non-zero type keeps the lead id as record id, so getLastCheckedInLead can look up
        // its contact name.
        if(type == 0){
          contentValues.put(schema.recordId, 0);//lead id
        }else {
            contentValues.put(schema.recordId, leadId);//lead id
        }
        contentValues.put(schema.value, type);
        contentValues.put(schema.dateAdded, formattedDate);
        openDatabase(context);
        database.update(schema.maValues, contentValues, " " + schema.type + " = 58", null);
        Log.d("LeadInteractorImpl","lead checkInOut updated in values table");

    }
    /**
     * Same write as updateCheckInOut but with the caller's timestamp. saveLeadHistoryFromServer
     * uses it to restore a check-in with its original time; getLastCheckedInLead only sees that
     * row if the time falls on today.
     */
    public void saveCheckInOut(int type, int leadId, String formattedDate){
        Log.d("LeadInteractorImpl","update values table for check in "+type);
        ContentValues contentValues = new ContentValues();
        if(type == 0){
            contentValues.put(schema.recordId, 0);//lead id
        }else {
            contentValues.put(schema.recordId, leadId);//lead id
        }
        contentValues.put(schema.value, type);
        contentValues.put(schema.dateAdded, formattedDate);
        openDatabase(context);
        database.update(schema.maValues, contentValues, " " + schema.type + " = 58", null);
        Log.d("LeadInteractorImpl","lead checkInOut updated in values table");

    }

    /**
     * statusValue is stored as given; "1" means uploaded for getPendingUploadLeads and everything
     * else means pending. A lead never uploaded keeps "0", so it is still sent as new.
     */
    public void setLeadUploadStatus(int leadId, String statusValue) throws DataException{
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put(schema.leadUploadStatus, statusValue);
            openDatabase(context);
            // The extra != '0' test leaves never-uploaded leads untouched. For example, a lead at
            // status 0 passed '1' stays at 0, while one at 2 becomes 1.
            database.update(schema.maLeads, contentValues, schema.leadId + " = ? AND " + schema.leadUploadStatus + " != ?", new String[]{Integer.toString(leadId), "0"});
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Returns an open cursor over every type 3 history row; the caller must close it.
     */
    public Cursor getMeetingHistory() {
        try {
            Cursor meetngHistory = null;
            try {
                openDatabase(context);
                String query = "select * from ma_lead_history where type= 3";
                meetngHistory = database.rawQuery(query, null);
            } catch (SQLiteException e) {
                Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
                throw new DataException(context.getString(R.string.support_1005));
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
                throw new DataException(context.getString(R.string.support_1005));
            }
            return meetngHistory;
        } catch (Throwable t) {
            // sneakyThrow lets the DataException out although the method declares no throws
            // clause; callers receive it unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the comment of one history row to the given text and its type to 2. The row is matched
     * by lead_history_id and no other column changes.
     */
    public void updateHistoryComment(String historyId, String sourcetype){
        openDatabase(context);
        ContentValues cv = new ContentValues();
        cv.put("comment",sourcetype);
        cv.put("type","2");
        String where = "lead_history_id = ? ";
        String[] values = {historyId};
        database.update("ma_lead_history",cv, where,values);
    }


    /**
     * Copies the lead's contact and address fields into a new contact row, links that contact to
     * the lead, and stores the given snapshot as a location carrying the new contact id.
     */
    public void copyLeadToContacts(int leadId, AttendanceSnapshot paylaod) throws DataException{
        try {
            openDatabase(context);
            String sql="select * from ma_leads WHERE lead_id = '"+leadId+"' ";
            Cursor leadHistoryData = database.rawQuery(sql,null);
            // An id with no lead row leaves the cursor before the first row, so the next getString
            // throws CursorIndexOutOfBoundsException, reported as DataException.
            leadHistoryData.moveToFirst();

            int org_id = Integer.parseInt(leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.organizationId)));
            String contactPersonName = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.contactPersonName));
            String mobileNumber = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.contactPersonMobile));
            String phoneNumber = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.contactPersonPhone));
            String email = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.contactPersonEmail));
            String organizationName = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.companyName));
            String address1 = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.companyAddress1));
            String address2 = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.companyAddress2));
            String city = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.companyCity));
            // Organization, state and owner must hold integer text; a null value throws
            // NumberFormatException, which is not converted to DataException.
            int state = Integer.parseInt(leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.companyState)));
            String postcode = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.companyPostcode));
            int ownerId = Integer.parseInt(leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.leadOwnerId)));
            leadHistoryData.close();
            // The new contact id is built from the current maximum, or from 1 when ma_contacts is
            // empty, passed through MiscUtil.nextCode.
            String maxID = "select max(contact_id) as contact_id from ma_contacts;";
            Cursor data = database.rawQuery(maxID, null);
            data.moveToFirst();
            String max1 = data.getString(0);
            int contactId = max1 == null || max1.equalsIgnoreCase("") ? 1 : Integer.parseInt(max1);
            contactId = MiscUtil.nextCode(contactId);
            data.close();
            String addedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues cv = new ContentValues();
            cv.put(schema.contactId, contactId);
            cv.put(schema.name, contactPersonName);
            cv.put(schema.mobileNumber, mobileNumber);
            cv.put(schema.phoneNumber, phoneNumber);
            cv.put(schema.email, email);
            cv.put(schema.organizationName, organizationName);
            cv.put(schema.address1, address1);
            cv.put(schema.address2, address2);
            cv.put(schema.city, city);
            cv.put(schema.state, state);
            cv.put(schema.pincode, postcode);
            cv.put(schema.ownerId, ownerId);
            cv.put(schema.uploadStatus, 0);
            cv.put(schema.dateAdded, addedDate);
            cv.put(schema.dateModified, addedDate);
            // The new contact starts at upload status 0, and so does the link row below, so
            // getPendingContacts returns the link.
            database.insert(schema.maContacts, null, cv);

            //insert into lead to contact
            ContentValues lead_contact = new ContentValues();
            lead_contact.put(schema.organizationId, org_id);
            lead_contact.put(schema.leadId, leadId);
            lead_contact.put(schema.contactId,contactId);
            lead_contact.put(schema.uploadStatus, 0);
            lead_contact.put(schema.dateAdded, addedDate);
            lead_contact.put(schema.dateModified, addedDate);
            database.insert(schema.maLeadToContact, null, lead_contact);
            cv.clear();
            //save location of contact

            paylaod.setData(paylaod.toSelfieJson());
            paylaod.setSignalStrength(contactId);
            paylaod.setBatteryLevel(11);
            Log.i("LeadInteractorImpl", "addContactFromLead : location inserted " + locationTracker.insertLocation(paylaod, true));

        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }
    /**
     * Inserts a new lead with a generated id, one pending history row per child node, a location
     * snapshot and any form responses. The steps run one after another with no transaction around
     * them.
     */
    public void addLead(MenuNode lead) throws DataException {
        try {
            openDatabase(context);
            // The id is built from the current max lead_id, or from 1 when ma_leads is empty (max1
            // null), passed through MiscUtil.nextCode.
            String maxLeadID = "select max(lead_id) as lead_id from ma_leads;";
            Cursor data = database.rawQuery(maxLeadID, null);
            data.moveToFirst();
            String max1 = data.getString(0);
            int leadId = max1 == null || max1.equalsIgnoreCase("") ? 1 : Integer.parseInt(max1);
            leadId = MiscUtil.nextCode(leadId);
            data.close();
            String addedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues lead_information = new ContentValues();
            lead_information.put(schema.leadId, leadId);
            // The slots match those getLead fills for type, stage, address, contact, status,
            // source, value, segment, owner, company and the three dates. The organization comes
            // from order and the creator from flags.
            lead_information.put(schema.leadType, lead.getVersion());
            lead_information.put(schema.leadStageId, lead.getChildCount());
            lead_information.put(schema.companyAddress1, lead.getName());
            lead_information.put(schema.companyAddress2, lead.getPath());
            lead_information.put(schema.companyCity, lead.getSlug());
            lead_information.put(schema.companyPostcode, lead.getHint());
            lead_information.put(schema.companyState, lead.getPriority());
            lead_information.put(schema.companyWebsite, lead.getOwner());
            lead_information.put(schema.contactPersonName, lead.getNote());
            lead_information.put(schema.contactPersonDesignation, lead.getSortKey());
            lead_information.put(schema.contactPersonPhone, lead.getHelp());
            lead_information.put(schema.contactPersonMobile, lead.getTitle());
            lead_information.put(schema.contactPersonEmail, lead.getHeading());
            lead_information.put(schema.leadStatus, lead.getLevel());
            lead_information.put(schema.leadStatusComment, lead.getSubtitle());
            lead_information.put(schema.leadSource, lead.getPosition());
            lead_information.put(schema.leadEstimatedValue, lead.getUrl());
            lead_information.put(schema.leadIndustrySegment, lead.getWidth());
            lead_information.put(schema.leadOwnerId, lead.getHeight());
            lead_information.put(schema.companyName, lead.getHref());
            lead_information.put(schema.organizationId, lead.getOrder());
            lead_information.put(schema.dateModified, addedDate);
            // Upload status "0" marks a lead never sent: setLeadUploadStatus leaves it at 0 and
            // updateLead keeps it at 0.
            lead_information.put(schema.leadUploadStatus, "0");
            lead_information.put(schema.dateAdded, addedDate);
            lead_information.put(schema.followUpDate, lead.getPrefix());
            lead_information.put(schema.expectedClosingDate, lead.getExtra());
            lead_information.put(schema.actualClosedDate, lead.getAlt());
            lead_information.put(schema.leadCreator, lead.getFlags());
            database.insert(schema.maLeads, null, lead_information);
            //Lead History
            for (Map.Entry<Integer, MenuNode> historyNode : lead.getChildren().entrySet()) {
                openDatabase(context);
                String maxQuery = "select max(lead_history_id) as lead_his_id from ma_lead_history;";
                Cursor dataCursor = database.rawQuery(maxQuery, null);
                dataCursor.moveToFirst();
                String max = dataCursor.getString(0);
                int maxId = max == null || max.equalsIgnoreCase("") ? 1 : Integer.parseInt(max);
                maxId = MiscUtil.nextCode(maxId);

                String formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                ContentValues cv = new ContentValues();
                cv.put(schema.leadHistoryId , maxId);
                cv.put(schema.leadId , leadId);
                // The author of every history row is lead.getCount(), not a value from the child
                // node.
                cv.put(schema.employeeId, lead.getCount());
                cv.put(schema.comment, historyNode.getValue().getTag());
                cv.put(schema.type, historyNode.getValue().getDepth());
                cv.put(schema.dateAdded,formatDate);
                // 'Pending History Upload' is the status that getPendingHistoryForLead,
                // getPendingCheckInOutForLead and deleteLeadCascade select on.
                cv.put(schema.status,"Pending History Upload");
                cv.put(schema.sourceType, historyNode.getValue().getState());
                database.insert(schema.maLeadHistory, null, cv);
            }

            //save location of lead agaist HISTORY
            lead_information.clear();

            // getGroup must return a snapshot. Its signal strength carries the new lead id and its
            // battery level is set to 7 before insertLocation stores it with false as the second
            // argument.
            AttendanceSnapshot lt = lead.getGroup();
            String selfie = lt.toSelfieJson();

            lt.setData(selfie);
            lt.setSignalStrength(leadId);
            lt.setBatteryLevel(7); //Battery Level field for Mutation type Create leads
            Boolean locationStatus = locationTracker.insertLocation(lt, false);
            Log.i("LeadInteractorImpl", "addLead : location inserted " + locationStatus);

            // Each form response is saved against the new lead id as an ADD_WIDGET response.
            if(lead.getItems() != null && lead.getItems().size() > 0){
                FormInteractorImpl formProcess = new FormInteractorImpl(context);
                for (Product3 product3 : lead.getItems()) {
                    formProcess.saveFormResponseWithType(product3, leadId, WidgetUtils.WidgetType.ADD_WIDGET);
                }
            }
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }

    }

    /**
     * Upserts each server lead by its key, strips HTML from free-text fields and sets upload
     * status 1, so getPendingUploadLeads skips it.
     */
    public void saveLeadsFromServer(JSONArray leads) throws DataException, JSONException {

        try {
            openDatabase(context);
            // One transaction covers the whole array. The finally block marks it successful, so
            // rows written before any failure are committed.
            database.beginTransaction();
            for (int i = 0; i < leads.length(); i++) {
                ContentValues contentValues = new ContentValues();
                if (leads.getJSONObject(i) != null) {
                    JSONObject jsonObject = leads.getJSONObject(i);
                    // Numeric fields arrive as strings and are parsed. A missing key throws
                    // JSONException and non-numeric text throws NumberFormatException; both leave
                    // the method after the finally block commits.
                    contentValues.put(schema.leadId, Integer.parseInt(jsonObject.getString("lead_id")));
                    contentValues.put(schema.leadType, Integer.parseInt(jsonObject.getString("lead_type")));
                    contentValues.put(schema.leadStageId, Integer.parseInt(jsonObject.getString("lead_stage_id")));
                    contentValues.put(schema.companyAddress1, ServerDataDownloader.stripHtml(jsonObject.getString("company_address_1")));
                    contentValues.put(schema.companyAddress2, ServerDataDownloader.stripHtml(jsonObject.getString("company_address_2")));
                    contentValues.put(schema.companyCity, ServerDataDownloader.stripHtml(jsonObject.getString("company_city")));
                    contentValues.put(schema.companyPostcode, ServerDataDownloader.stripHtml(jsonObject.getString("company_postcode")));
                    contentValues.put(schema.companyState, Integer.parseInt(jsonObject.getString("company_state")));
                    contentValues.put(schema.companyWebsite, ServerDataDownloader.stripHtml(jsonObject.getString("company_website")));
                    contentValues.put(schema.contactPersonName, ServerDataDownloader.stripHtml(jsonObject.getString("contact_person_name")));
                    contentValues.put(schema.contactPersonDesignation, ServerDataDownloader.stripHtml(jsonObject.getString("contact_person_designation")));
                    // Phone, mobile and the three dates are stored as sent, without stripHtml.
                    contentValues.put(schema.contactPersonPhone, jsonObject.getString("contact_person_phone"));
                    contentValues.put(schema.contactPersonMobile, jsonObject.getString("contact_person_mobile"));
                    contentValues.put(schema.contactPersonEmail, ServerDataDownloader.stripHtml(jsonObject.getString("contact_person_email")));
                    contentValues.put(schema.leadStatus, Integer.parseInt(jsonObject.getString("lead_status")));
                    contentValues.put(schema.leadStatusComment, ServerDataDownloader.stripHtml(jsonObject.getString("lead_status_comment")));
                    contentValues.put(schema.leadSource, Integer.parseInt(jsonObject.getString("lead_source")));
                    contentValues.put(schema.leadEstimatedValue, ServerDataDownloader.stripHtml(jsonObject.getString("lead_estimated_value")));
                    contentValues.put(schema.leadIndustrySegment, Integer.parseInt(jsonObject.getString("lead_industry_segment")));
                    contentValues.put(schema.leadOwnerId, Integer.parseInt(jsonObject.getString("lead_owner_id")));
                    contentValues.put(schema.companyName, ServerDataDownloader.stripHtml(jsonObject.getString("company_name")));
                    contentValues.put(schema.organizationId, Integer.parseInt(jsonObject.getString("organization_id")));
                    contentValues.put(schema.dateModified, jsonObject.getString("date_modified"));
                    contentValues.put(schema.leadUploadStatus, "1");
                    contentValues.put(schema.dateAdded, jsonObject.getString("date_added"));
                    contentValues.put(schema.leadCreator, Integer.parseInt(jsonObject.getString("lead_creator")));
                    contentValues.put(schema.followUpDate, jsonObject.getString("follow_up_date"));//follow up date
                    contentValues.put(schema.expectedClosingDate, jsonObject.getString("expected_closing_date"));//expected close up date
                    contentValues.put(schema.actualClosedDate, jsonObject.getString("actual_closed_date"));//actual close up date
                    openDatabase(context);
                    // CONFLICT_REPLACE replaces any existing row with the same key, so downloading
                    // a lead again overwrites the local copy.
                    database.insertWithOnConflict(schema.maLeads, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            openDatabase(context);
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } finally {
            // Only a transaction that is still open is marked successful and ended; this commits
            // whatever the loop wrote.
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Inserts one history row for node.getNumber() with a new id from the max history id, marked
     * as pending upload. The date comes from the node's iconPath, not from the clock.
     */
    public void addLeadHistory(MenuNode lead){
        Log.d("LeadInteractorImpl","add lead history");
        String maxQuery="select max(lead_history_id) from " +schema.maLeadHistory+";";
        openDatabase(context);
        Cursor dataCursor = database.rawQuery(maxQuery,null);
        dataCursor.moveToFirst();
        String max = dataCursor.getString(0);
        int maxId = max== null || max.equalsIgnoreCase("") ?1: Integer.parseInt(max);
        maxId = MiscUtil.nextCode(maxId);
        ContentValues lead_contact = new ContentValues();
        lead_contact.put(schema.leadHistoryId, maxId);
        lead_contact.put(schema.leadId, lead.getNumber());
        // The author comes from getRank and the type from getVersion here, while addLead and
        // updateLead take the type from getDepth of each child node.
        lead_contact.put(schema.employeeId,lead.getRank());
        lead_contact.put(schema.type,lead.getVersion());
        lead_contact.put(schema.status,"Pending History Upload");
        lead_contact.put(schema.dateAdded, lead.getIconPath());
        lead_contact.put(schema.comment, lead.getTag());
        lead_contact.put(schema.sourceType, lead.getState());
        openDatabase(context);
        // CONFLICT_REPLACE only changes the outcome if the generated id is already in use.
        long response = database.insertWithOnConflict(schema.maLeadHistory, null, lead_contact,SQLiteDatabase.CONFLICT_REPLACE);
        Log.d("LeadInteractorImpl", "insert in lead history " + response);
        dataCursor.close();
    }

    /**
     * Upserts server history rows marked 'Server version' with remapped types. It then restores
     * the current check-in in the values table when the newest type 4 row has no later type 5 row
     * for the same lead.
     */
    public void saveLeadHistoryFromServer(JSONArray leadHistoryArray) throws DataException, JSONException {
        MiscUtil miscUtil = new MiscUtil(context);
        try {
            openDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < leadHistoryArray.length(); i++) {
                MenuNode lead = new MenuNode();
                if (leadHistoryArray.getJSONObject(i) != null) {
                    ContentValues contentValues = new ContentValues();
                    JSONObject jsonObject = leadHistoryArray.getJSONObject(i);
                    int leadId = Integer.parseInt(jsonObject.getString("lead_id"));
                    String leadAddedDate = jsonObject.getString("date_added");
                    contentValues.put(schema.leadHistoryId, Integer.parseInt(jsonObject.getString("lead_history_id")));
                    contentValues.put(schema.leadId, leadId);
                    contentValues.put(schema.employeeId,Integer.parseInt(jsonObject.getString("customer_id")));
                    contentValues.put(schema.comment, jsonObject.getString("comment"));
                    contentValues.put(schema.dateAdded, leadAddedDate);
                    // Type mapping: '2' becomes 3, '4' and '5' stay as they are, and anything else
                    // becomes 1; for example '7' is stored as 1. A non-numeric type throws
                    // NumberFormatException at the first test.
                    String type = jsonObject.getString("type");
                    int mutationType = 1;

                    if(Integer.parseInt(type) == 2){
                        mutationType = 3;
                    }else if(type.equals("4") || type.equals("5")){
                        mutationType = Integer.parseInt(type);
                    }
                    contentValues.put(schema.type, mutationType);
                    // 'Server version' keeps these rows out of the pending-upload queries. Because
                    // it sorts after 'Pending History Upload', these rows also come after local
                    // rows in applyTodayCheckStatus.
                    contentValues.put(schema.status,"Server version");
                    // The source type is copied only when the server sends that key; otherwise the
                    // column is left out of the insert.
                    if(jsonObject.has(schema.sourceType)){
                        contentValues.put(schema.sourceType,jsonObject.getInt(schema.sourceType));
                    }
                    openDatabase(context);
                    database.insertWithOnConflict(schema.maLeadHistory, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            // Restore the checked-in state of the last checked-in lead when no later check-out exists
            Pair<Integer, String> record = getLastCheckIn();
            String lastDateCheckedIn = record.second;
            int lastCheckedInLead = record.first;
            Log.d("LeadInteractorImpl","last checked in lead "+lastCheckedInLead+" last date "+lastDateCheckedIn);
            // With no type 4 row the lead is 0 and the date empty, so the test below skips the
            // restore.
            String lastCheckedOutDate = getLastCheckOutDate(lastCheckedInLead);
            Log.d("LeadInteractorImpl","last checked out lead date "+lastCheckedOutDate);
            // Restores when a check-in date exists and either that lead has no type 5 row or
            // MiscUtil.isBefore reports its newest check-out as earlier than the check-in.
            if(lastDateCheckedIn.length() > 0 && (lastCheckedOutDate.length() == 0 || miscUtil.isBefore(lastCheckedOutDate,lastDateCheckedIn))){
                // Type 1 writes the lead id into the values row together with the original
                // check-in time.
                saveCheckInOut(1,lastCheckedInLead,lastDateCheckedIn);
            }else{
                Log.d("LeadInteractorImpl","no pending checked in lead");
            }

            openDatabase(context);
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } finally {
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Upserts industry segments by id. Any exception is printed, rows written before it are
     * committed, and the method returns true in every case.
     */
    public boolean saveIndustrySegments(JSONArray segments) {

        openDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < segments.length(); i++) {
                ContentValues contentValues = new ContentValues();
                JSONObject jsonObject = segments.getJSONObject(i);

                contentValues.put(schema.leadIndustrySegmentId, jsonObject.getInt("lead_industry_segment_id"));
                contentValues.put(schema.leadIndustrySegmentName, ServerDataDownloader.stripHtml(jsonObject.getString("lead_industry_segment_name")));
                openDatabase(context);
                database.insertWithOnConflict(schema.maLeadIndustrySegment, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Upserts lead-to-contact links by link id with upload status 1, so getPendingContacts skips
     * them and deleteUploadedContacts keeps them.
     */
    public boolean saveLeadContacts(JSONArray contacts) {

        openDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < contacts.length(); i++) {
                ContentValues contentValues = new ContentValues();
                JSONObject jsonObject = contacts.getJSONObject(i);

                contentValues.put(schema.leadContactId, jsonObject.getInt("lead_contact_id"));
                contentValues.put(schema.organizationId, jsonObject.getInt("organization_id"));
                contentValues.put(schema.leadId, jsonObject.getInt("lead_id"));
                contentValues.put(schema.contactId, jsonObject.getInt("contact_id"));
                contentValues.put(schema.dateModified, jsonObject.getString("date_modified"));
                contentValues.put(schema.dateAdded, jsonObject.getString("date_added"));
                contentValues.put(schema.uploadStatus, 1);
                openDatabase(context);
                database.insertWithOnConflict(schema.maLeadToContact, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }


    /**
     * Applies server stage changes: status 0 deletes that stage id, and any other status upserts
     * the id with its stripped name. An exception ends the loop and is printed, the rows already
     * handled are committed, and true is returned regardless.
     */
    public boolean saveLeadStages(JSONArray stages) {

        openDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < stages.length(); i++) {
                ContentValues contentValues = new ContentValues();
                JSONObject jsonObject = stages.getJSONObject(i);
                // For example, {status 0, lead_stage_id 3} deletes stage 3, while {status 1,
                // lead_stage_id 3} inserts or replaces stage 3.
                if (jsonObject.getInt("status") == 0) {
                    try {
                        String deleteQuery = "delete from " + schema.maLeadStage + " where " + schema.leadStageId + "= " + jsonObject.getInt("lead_stage_id") + ";";
                        openDatabase(context);
                        // A DataException thrown here is caught by the outer catch (Exception), so
                        // it never reaches the caller.
                        database.execSQL(deleteQuery, new String[]{});
                    } catch (SQLiteException e) {
                        throw new DataException(context.getString(R.string.support_1000));
                    } catch (CursorIndexOutOfBoundsException e) {
                        throw new DataException(context.getString(R.string.support_1000));
                    }
                } else {
                    contentValues.put(schema.leadStageId, jsonObject.getInt("lead_stage_id"));
                    contentValues.put(schema.leadStageName, ServerDataDownloader.stripHtml(jsonObject.getString("lead_stage_name")));
                    openDatabase(context);
                    database.insertWithOnConflict(schema.maLeadStage, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same delete-or-upsert rule as saveLeadStages, keyed on lead_status_id.
     */
    public boolean saveLeadStatuses(JSONArray statuses) {

        openDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < statuses.length(); i++) {
                ContentValues contentValues = new ContentValues();
                JSONObject jsonObject = statuses.getJSONObject(i);
                if (jsonObject.getInt("status") == 0) {
                    try {
                        String deleteQuery = "delete from " + schema.maLeadStatus + " where " + schema.leadStatusId + "= " + jsonObject.getInt("lead_status_id") + ";";
                        openDatabase(context);
                        database.execSQL(deleteQuery, new String[]{});
                    } catch (SQLiteException e) {
                        throw new DataException(context.getString(R.string.support_1000));
                    } catch (CursorIndexOutOfBoundsException e) {
                        throw new DataException(context.getString(R.string.support_1000));
                    }

                } else {
                    contentValues.put(schema.leadStatusId, jsonObject.getInt("lead_status_id"));
                    contentValues.put(schema.leadStatusName, ServerDataDownloader.stripHtml(jsonObject.getString("lead_status_name")));
                    openDatabase(context);
                    database.insertWithOnConflict(schema.maLeadStatus, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same delete-or-upsert rule as saveLeadStages, keyed on lead_source_id.
     */
    public boolean saveLeadSources(JSONArray sources) {

        openDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < sources.length(); i++) {
                JSONObject jsonObject = sources.getJSONObject(i);
                // Deletes through database.delete with a bound id instead of raw SQL; the effect
                // is the same as the raw deletes in the sibling methods.
                if (jsonObject.getInt("status") == 0) {
                    database.delete(schema.maLeadSource, schema.leadSourceId + " = ?", new String[]{String.valueOf(jsonObject.getInt("lead_source_id"))});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(schema.leadSourceId, jsonObject.getInt("lead_source_id"));
                    contentValues.put(schema.leadSourceName, ServerDataDownloader.stripHtml(jsonObject.getString("lead_source_name")));
                    database.insertWithOnConflict(schema.maLeadSource, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same delete-or-upsert rule as saveLeadStages, keyed on lead_type_id.
     */
    public boolean saveLeadTypes(JSONArray types) {

        openDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < types.length(); i++) {
                ContentValues contentValues = new ContentValues();
                JSONObject jsonObject = types.getJSONObject(i);
                if (jsonObject.getInt("status") == 0) {
                    try {
                        String deleteQuery = "delete from " + schema.maLeadType + " where " + schema.leadTypeId + "= " + jsonObject.getInt("lead_type_id") + ";";
                        openDatabase(context);
                        database.execSQL(deleteQuery, new String[]{});
                    } catch (SQLiteException e) {
                        throw new DataException(context.getString(R.string.support_1000));
                    } catch (CursorIndexOutOfBoundsException e) {
                        throw new DataException(context.getString(R.string.support_1000));
                    }

                } else {
                    contentValues.put(schema.leadTypeId, jsonObject.getInt("lead_type_id"));
                    contentValues.put(schema.leadTypeName, ServerDataDownloader.stripHtml(jsonObject.getString("lead_type_name")));
                    openDatabase(context);
                    database.insertWithOnConflict(schema.maLeadType, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if(database.inTransaction()){
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Returns true when the lead has no row in the lead-to-contact table, whatever the upload
     * status of such rows.
     */
    public Boolean hasNoLeadContacts(int leadId) throws DataException {
        try {
            String checkQuery = "select * from " + schema.maLeadToContact + " WHERE " + schema.leadId + " = '" + leadId + "' ";
            openDatabase(context);
            Cursor leadContacts = database.rawQuery(checkQuery, null);
            leadContacts.moveToFirst();
            if (leadContacts.getCount() == 0) {//lead does not have contact
                leadContacts.close();
                return true;
            } else {
                leadContacts.close();
                return false;
            }
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Does nothing; no cursor or database handle is closed here.
     */
    public void release() {

    }
    /**
     * Deletes only the ma_leads row. Its history, contact links and location rows remain, unlike
     * in deleteLeadCascade.
     */
    public void deleteLead(int leadId) throws DataException{
        try {
            openDatabase(context);
            String oldquery = "delete from " + schema.maLeads + " where " + schema.leadId + "= " + leadId + " ";
            database.execSQL(oldquery);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Removes every lead-to-contact link whose upload status is not 1. Links saved from the server
     * (status 1) remain, and links made locally (status 0) are removed.
     */
    public void deleteUploadedContacts() throws DataException{
        try {
            openDatabase(context);
            String query_contact = "delete from " + schema.maLeadToContact + "  where "+schema.uploadStatus+" != 1";
            database.execSQL(query_contact);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Deletes the lead row, its history rows still pending upload, and location rows of types 7, 8
     * and 11 whose transaction id is the lead id. History rows marked 'Server version' are kept.
     */
    public void deleteLeadCascade(int leadId) throws DataException {
        try {
                //Delete Lead
            String query = "delete from " + schema.maLeads + " where " + schema.leadId + "= " + leadId + ";";
            openDatabase(context);
            database.execSQL(query, new String[]{});

            //Delete Lead History
            String sql_history="delete from "+schema.maLeadHistory+" where "+schema.leadId+" = "+leadId+"" +
                    " AND status LIKE '"+ "Pending History Upload"+"';";
            openDatabase(context);
            database.execSQL(sql_history, new String[]{});

            //Delete Lead from location table
            String sql_location="delete from "+schema.maLocation+" where "+schema.transactionId+"= "+leadId+" AND "+schema.type+" IN (7,8,11)";
            Log.e("DELETING LEAD  ","LOC "+sql_location);
            openDatabase(context);
            database.execSQL(sql_location, new String[]{});
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Rewrites a lead from the node and mirrors its address and contact fields into its linked
     * contact. It then appends the child nodes as pending history, stores a location snapshot and
     * saves any form responses. Every exception is rethrown unchecked through sneakyThrow.
     */
    public void updateLead(MenuNode menuNode){
        try {
            try {
                // Upload status 2 marks an edit of an uploaded lead. A lead still at 0 keeps 0 so
                // it is later sent as new; for example, a lead added offline and edited before any
                // upload stays at 0.
                int status=2;
                String addedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String q = "select lead_upload_status from ma_leads where lead_id = '" + menuNode.getNumber() + "'";
                openDatabase(context);
                Cursor lead_contact_cursor = database.rawQuery(q, null);
                lead_contact_cursor.moveToFirst();
                // A missing lead makes getString throw CursorIndexOutOfBoundsException, and a null
                // upload status makes equals throw NullPointerException; both leave through
                // sneakyThrow.
                if (lead_contact_cursor.getString(0).equals("0")) {
                    status = 0;
                }
                lead_contact_cursor.close();

                ContentValues lead_contact = new ContentValues();
                lead_contact.put(schema.leadType, menuNode.getVersion());
                lead_contact.put(schema.leadStageId, menuNode.getChildCount());
                lead_contact.put(schema.companyAddress1, menuNode.getName());
                lead_contact.put(schema.companyAddress2, menuNode.getPath());
                lead_contact.put(schema.companyCity, menuNode.getSlug());
                lead_contact.put(schema.companyPostcode, menuNode.getHint());
                lead_contact.put(schema.companyState, menuNode.getPriority());
                lead_contact.put(schema.companyWebsite, menuNode.getOwner());
                lead_contact.put(schema.contactPersonName, menuNode.getNote());
                lead_contact.put(schema.contactPersonDesignation, menuNode.getSortKey());
                lead_contact.put(schema.contactPersonPhone, menuNode.getHelp());
                lead_contact.put(schema.contactPersonMobile, menuNode.getTitle());
                lead_contact.put(schema.contactPersonEmail, menuNode.getHeading());
                lead_contact.put(schema.leadStatus, menuNode.getLevel());
                lead_contact.put(schema.leadSource, menuNode.getPosition());
                lead_contact.put(schema.leadEstimatedValue, menuNode.getUrl());
                lead_contact.put(schema.leadIndustrySegment, menuNode.getWidth());
                lead_contact.put(schema.leadOwnerId, menuNode.getHeight());
                lead_contact.put(schema.companyName, menuNode.getHref());
                lead_contact.put(schema.organizationId, menuNode.getOrder());
                lead_contact.put(schema.dateModified, addedDate);
                lead_contact.put(schema.leadUploadStatus, status);
                lead_contact.put(schema.leadStatusComment, menuNode.getSubtitle());
                lead_contact.put(schema.followUpDate, menuNode.getPrefix());
                lead_contact.put(schema.expectedClosingDate, menuNode.getExtra());
                lead_contact.put(schema.actualClosedDate, menuNode.getAlt());
                lead_contact.put(schema.leadCreator, menuNode.getFlags());

                // date_added and the lead id stay as stored; date_modified takes the current time.
                database.update(schema.maLeads, lead_contact, schema.leadId + " = ? ", new String[]{Integer.toString(menuNode.getNumber())});

                String query = "select contact_id from ma_lead_to_contact where lead_id = '" + menuNode.getNumber() + "'";
                Cursor cursor = database.rawQuery(query, null);
                cursor.moveToFirst();
                // A contact is updated only when exactly one contact is linked; with none or
                // several, contacts are left as they are.
                if (cursor.getCount() == 1) {
                    int contactId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.contactId)));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(schema.address1, menuNode.getName());
                    contentValues.put(schema.address2, menuNode.getPath());
                    contentValues.put(schema.city, menuNode.getSlug());
                    contentValues.put(schema.pincode, menuNode.getHint());
                    contentValues.put(schema.state, menuNode.getPriority());
                    contentValues.put(schema.name, menuNode.getNote());
                    contentValues.put(schema.phoneNumber, menuNode.getHelp());
                    contentValues.put(schema.mobileNumber, menuNode.getTitle());
                    contentValues.put(schema.email, menuNode.getHeading());
                    contentValues.put(schema.ownerId, menuNode.getHeight());
                    contentValues.put(schema.organizationName, menuNode.getHref());
                    contentValues.put(schema.dateModified, addedDate);
                    contentValues.put(schema.uploadStatus, status);
                    database.update(schema.maContacts, contentValues, schema.contactId + " = ? ", new String[]{Integer.toString(contactId)});
                }
                cursor.close();

                Iterator iterator = menuNode.getChildren().entrySet().iterator();
                String leadHistoryIdQuery="select max("+schema.leadHistoryId+") as historyid from "+schema.maLeadHistory+";";
                Cursor cursor1 = database.rawQuery(leadHistoryIdQuery,null);
                cursor1.moveToFirst();
                String max=cursor1.getString(0);
                int maxId = max== null || max.equalsIgnoreCase("") ?1: Integer.parseInt(max);
                // Ids for the new history rows start at nextCode of the current max and then rise
                // by one per child, unlike addLead, which re-reads the max for every child.
                maxId = MiscUtil.nextCode(maxId);
                cursor1.close();
                while(iterator.hasNext()){
                    Map.Entry child = (Map.Entry) iterator.next();
                    MenuNode item = (MenuNode) child.getValue();
                    String formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    ContentValues cv = new ContentValues();
                    cv.put(schema.leadHistoryId, maxId);
                    cv.put(schema.leadId, menuNode.getNumber());
                    cv.put(schema.employeeId,menuNode.getCount());
                    cv.put(schema.comment, item.getTag());
                    cv.put(schema.type, item.getDepth());
                    cv.put(schema.dateAdded,formatDate);
                    cv.put(schema.status,"Pending History Upload");
                    cv.put(schema.sourceType, item.getState());
                    database.insert(schema.maLeadHistory, null, cv);
                    maxId++;
                }
                lead_contact.clear();

                //Save location of updated lead
                AttendanceSnapshot lt = menuNode.getGroup();

                String selfie = lt.toSelfieJson();
                lt.setData(selfie);
                lt.setSignalStrength(menuNode.getNumber());
                // Battery level 8 here, against 7 in addLead and 11 in copyLeadToContacts. Here
                // true is the second insertLocation argument.
                lt.setBatteryLevel(8);
                Boolean locationStatus = locationTracker.insertLocation(lt, true);
                Log.i("LeadInteractorImpl", "editLead : location inserted " + locationStatus);

                // Form responses are saved as EDIT_WIDGET against the existing lead id.
                if(menuNode.getItems() != null && menuNode.getItems().size() > 0){
                    FormInteractorImpl formProcess = new FormInteractorImpl(context);
                    for (Product3 product3 : menuNode.getItems()) {
                        formProcess.saveFormResponseWithType(product3, menuNode.getNumber(), WidgetUtils.WidgetType.EDIT_WIDGET);
                    }
                }

            } catch (SQLiteException e) {
                Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
                throw new DataException(context.getString(R.string.support_1000));
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
                throw new DataException(context.getString(R.string.support_1000));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Admins (rights "1") can access every lead. Otherwise access requires that the lead's owner
     * has customerId in the supervisor chain, matched as in searchLeads.
     * groupId is not used.
     */
    public Boolean canAccessLead(int customerId, int leadId, String groupId) throws DataException {
        try{
            if(adminRights.equals("1")){
                return true; //admin
            } else {
                String query;
                openDatabase(context);
                query = "select * from " + schema.maLeads + " l ";
                query += " LEFT JOIN " + schema.maEmployees + " me ON l." + schema.leadOwnerId + " = me." + schema.employeeId + " WHERE ("
                        + schema.supervisorChainMatch("me", String.valueOf(customerId)) + ") AND  l." + schema.leadId+" = '"+leadId+"' ";
                Cursor cursor = database.rawQuery(query, null);
                cursor.moveToFirst();

                // Any matching row grants access; only the row count is checked.
                if (cursor.getCount() > 0) {
                    return true; //lead exist
                }
            }
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
        // Reached only by non-admins for whom no matching row exists.
        return false;
    }

    /**
     * Starts the background load that fills the autocomplete. The repository must have been built
     * with an AddLeadActivity as its context.
     */
    public void startAutocompleteLoad(){
        new AutocompleteTask().execute();
    }

    /**
     * Returns the date_added text of the lead's newest type 5 history row, or an empty string when
     * there is none. Rows are ordered as text, so the result depends on all dates sharing one
     * format.
     */
    public String getLastCheckOutDate(int leadId) throws DataException{
        try {
            openDatabase(context);
            String query = "Select "+schema.dateAdded+" from " + schema.maLeadHistory + " where " + schema.leadId + " = " + leadId + " and "+
                    schema.type + " = 5 order by "+schema.dateAdded+" desc limit 1";
            Cursor leadHistoryData = database.rawQuery(query,null);
            String checkedOutOnDate = "";
            if (leadHistoryData.getCount() > 0) {
                leadHistoryData.moveToFirst();
                checkedOutOnDate = leadHistoryData.getString(leadHistoryData.getColumnIndex(schema.dateAdded));
            }
            leadHistoryData.close();
            return checkedOutOnDate;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Returns the lead id and date of the newest type 4 history row across all leads, or (0, "")
     * when there is none.
     */
    public Pair<Integer, String> getLastCheckIn() throws DataException{
       Pair<Integer, String> last = new Pair<>(0, "");
        try {
            openDatabase(context);
            // Newest is decided by date_added text order over every lead, not per lead.
            String query = "Select "+schema.leadId+", "+schema.dateAdded+" from " + schema.maLeadHistory + " where " +
                    schema.type + " = 4 order by "+schema.dateAdded+" desc limit 1";
            Cursor checkIn = database.rawQuery(query, null);
            if (checkIn.getCount() > 0) {
                checkIn.moveToFirst();
                int checkedInLead = Integer.parseInt(checkIn.getString(checkIn.getColumnIndex(schema.leadId)));
                String checkedInDate = checkIn.getString(checkIn.getColumnIndex(schema.dateAdded));
                last = new Pair<>(checkedInLead,checkedInDate);
            }
            checkIn.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
        return last;
    }
    /**
     * Loads one lead with the names of its type, stage, status, source, segment, owner and state
     * joined in. The values go into the slots addLead and updateLead read, except organization
     * (order) and creator (flags), which stay unset. An unknown id returns an empty node rather
     * than an error.
     */
    public MenuNode getLead(int leadId) throws DataException {
        try {

            // The named lookup columns after * give getColumnIndex a column to find for each name
            // read below.
            String query = "select *,lt.lead_type_name,lst.lead_stage_name, ls.lead_source_name, lis.lead_industry_segment_name, lst.lead_status_name  from ma_leads l LEFT JOIN ma_lead_type lt ON (l.lead_type = lt.lead_type_id) " +
                    "LEFT JOIN ma_lead_status lst ON(l.lead_status = lst.lead_status_id) " +
                    "LEFT JOIN ma_lead_source ls ON(l.lead_source = ls.lead_source_id) " +
                    "LEFT JOIN ma_lead_industry_segment lis ON(l.lead_industry_segment = lis.lead_industry_segment_id) " +
                    "LEFT JOIN ma_lead_stage lst ON(lst.lead_stage_id=l.lead_stage_id) " +
                    "LEFT JOIN ma_employees emp ON(emp.employee_id=l.lead_owner_id) " +
                    "LEFT JOIN ma_states st ON(l.company_state=st.state_id) " +
                    "where lead_id = '" + leadId + "'";
            openDatabase(context);
            Cursor leadCursor = database.rawQuery(query, null);
            MenuNode lead = new MenuNode();
            if (leadCursor != null && leadCursor.getCount() > 0) {
                leadCursor.moveToFirst();
                lead.setNumber(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_id"))));
                // Type, stage and state fall back to 0, and the type and stage names to empty
                // text, when null. Source, segment, owner and status have no fallback and must
                // hold integer text.
                if (leadCursor.getString(leadCursor.getColumnIndex("lead_type")) == null) {
                    lead.setVersion(0);
                } else {
                    lead.setVersion(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_type"))));
                }
                if (leadCursor.getString(leadCursor.getColumnIndex("lead_type_name")) == null) {
                    lead.setCssClass("");
                } else {
                    lead.setCssClass(leadCursor.getString(leadCursor.getColumnIndex("lead_type_name")));
                }
                if (leadCursor.getString(leadCursor.getColumnIndex("lead_stage_id")) == null) {
                    lead.setChildCount(0);
                } else {
                    lead.setChildCount(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_stage_id"))));
                }

                if (leadCursor.getString(leadCursor.getColumnIndex("lead_stage_name")) == null) {
                    lead.setKey("");
                } else {
                    lead.setKey(leadCursor.getString(leadCursor.getColumnIndex("lead_stage_name")));
                }
                lead.setName(leadCursor.getString(leadCursor.getColumnIndex("company_address_1")));
                lead.setPath(leadCursor.getString(leadCursor.getColumnIndex("company_address_2")));
                lead.setSlug(leadCursor.getString(leadCursor.getColumnIndex("company_city")));
                lead.setHint(leadCursor.getString(leadCursor.getColumnIndex("company_postcode")));
                lead.setDescription(leadCursor.getString(leadCursor.getColumnIndex("state_name")));
                if (leadCursor.getString(leadCursor.getColumnIndex("company_state")) == null) {
                    lead.setPriority(0);
                } else {
                    lead.setPriority(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("company_state"))));
                }
                lead.setOwner(leadCursor.getString(leadCursor.getColumnIndex("company_website")));
                lead.setNote(leadCursor.getString(leadCursor.getColumnIndex("contact_person_name")));
                lead.setSortKey(leadCursor.getString(leadCursor.getColumnIndex("contact_person_designation")));
                lead.setHelp(leadCursor.getString(leadCursor.getColumnIndex("contact_person_phone")));
                lead.setTitle(leadCursor.getString(leadCursor.getColumnIndex("contact_person_mobile")));
                lead.setHeading(leadCursor.getString(leadCursor.getColumnIndex("contact_person_email")));
                lead.setLabel(leadCursor.getString(leadCursor.getColumnIndex("lead_source_name")));
                lead.setPosition(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_source"))));
                lead.setUrl(leadCursor.getString(leadCursor.getColumnIndex("lead_estimated_value")));
                lead.setTooltip(leadCursor.getString(leadCursor.getColumnIndex("lead_industry_segment_name")));
                lead.setWidth(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_industry_segment"))));
                lead.setTarget(leadCursor.getString(leadCursor.getColumnIndex("employee_name")));
                lead.setHeight(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_owner_id"))));
                lead.setHref(leadCursor.getString(leadCursor.getColumnIndex("company_name")));
                lead.setBadge(leadCursor.getString(leadCursor.getColumnIndex("lead_status_name")));
                lead.setLevel(Integer.parseInt(leadCursor.getString(leadCursor.getColumnIndex("lead_status"))));
                lead.setSummary(leadCursor.getString(leadCursor.getColumnIndex("lead_upload_status")));
                lead.setSubtitle(leadCursor.getString(leadCursor.getColumnIndex("lead_status_comment")));
                lead.setPrefix(leadCursor.getString(leadCursor.getColumnIndex("follow_up_date")));//follow up date
                lead.setExtra(leadCursor.getString(leadCursor.getColumnIndex("expected_closing_date")));//expected close date
                lead.setAlt(leadCursor.getString(leadCursor.getColumnIndex("actual_closed_date")));//actual close date
            }
            leadCursor.close();
            return lead;
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * The caller owns and must close the cursor. The argument is bound against the lead id
     * column.
     */
    public Cursor getPendingContacts(String leadId) throws DataException{
        try {
            openDatabase(context);
            // == is SQLite's alternative spelling of =. Only links whose upload status is not 1,
            // such as those copyLeadToContacts writes with 0, are returned.
            String query = "select * from " + schema.maLeadToContact + " where " + schema.uploadStatus + " != " + 1 + " AND " + schema.leadId + " == ? ";
            return database.rawQuery(query, new String[]{String.valueOf(leadId)});
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Lists an organization's leads sorted by contact name, ignoring case, and tags them with
     * applyTodayCheckStatus. For non-admins, only leads whose owner matches customerId in the
     * supervisor chain are returned.
     */
    public List<MenuNode> getLeadsForOrganization(String organizationId, boolean checkCount, int customerId, String crmSchemeId) throws DataException{
        try{
            // The result is discarded; the call only makes a non-numeric id throw
            // NumberFormatException before the id is written into the SQL text.
            Integer.parseInt(organizationId);
            String query = "select * from " + schema.maLeads + " l ";
            boolean administrator = false;
            Log.d("LeadInteractorImpl","admin customer is "+adminRights);
            //rewrite query to include employees supervised by this employee
            if (!adminRights.equals("1")) {
                query += " LEFT JOIN " + schema.maEmployees + " me ON l." + schema.leadOwnerId + " = me." + schema.employeeId + " WHERE ("
                        + schema.supervisorChainMatch("me", String.valueOf(customerId)) + ") and ";
                administrator = true;
            }
            // For organization '5', an admin's query ends with WHERE l.<organization column> = '5'
            // and the sort. A non-admin's query ends with (<supervisor test>) and l.<organization
            // column> = '5' and the sort.
            if(administrator){
                query += " l." + schema.organizationId + " = " +"'" +organizationId+"'"+" Order by l." + schema.contactPersonName + " COLLATE NOCASE" + ";";
            }else{
                query += " WHERE " + " l." + schema.organizationId + " = " +"'" +organizationId+"'"+" Order by l." + schema.contactPersonName + " COLLATE NOCASE" + ";";
            }
            Log.d("LeadInteractorImpl","query "+query);
            new ArrayList<>();
            // queryLeads runs with no bound arguments because the organization id is already in
            // the text.
            return applyTodayCheckStatus(queryLeads(query));
        } catch (SQLiteException e) {
            Log.d("LeadInteractorImpl",context.getString(R.string.support_1000)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("LeadInteractorImpl",context.getString(R.string.support_1000)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable leaves unchanged. The
        // declared RuntimeException return only lets callers write 'throw sneakyThrow(t)' so the
        // compiler sees the method end.
        throw (T) thrown;
    }

    /**
     * Loads contacts and organizations on a background thread and hands them to the activity on
     * the main thread. As an inner class, it uses the repository's context and database field.
     */
    public class AutocompleteTask extends AsyncTask<String,String,String> {

        /**
         * Filled by doInBackground and read in onPostExecute; names and ids get one entry per row,
         * at the same index as the matching entry in list.
         */
        ArrayList<Organization> list = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the database field is set before
            // the query.
            openDatabase(context);
        }

        @Override
        protected String doInBackground(String... strings) {

            // UNION joins contact rows marked 'true' with organization rows marked 'false', and
            // also drops rows that are identical in all four columns.
            String query = "SELECT DISTINCT(" + schema.contactId + ") as id ," + schema.name + " ," + schema.organizationName + ",'true' as fromContactTable FROM " + schema.maContacts + " "+
                    "UNION SELECT "+schema.maOrganizationId+" ,"+schema.maContactPersonName+" ,"+schema.maName+",'false' as fromContactTable FROM "+schema.maOrganization+";";

            Cursor cursor = database.rawQuery(query,null);
            Log.d("LeadInteractorImpl","query is for autocomplete "+query+" , "+cursor.getCount());
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                do{
                    Organization contact = new Organization();
                    contact.setKey(cursor.getInt(cursor.getColumnIndex(schema.recordId)));
                    contact.setDutyNote(cursor.getString(cursor.getColumnIndex(schema.name)));
                    contact.setOfficeAddress(cursor.getString(cursor.getColumnIndex(schema.organizationName)));
                    contact.setPhotoUrl(cursor.getString(cursor.getColumnIndex("fromContactTable")));
                    list.add(contact);
                    // ids receives the organization name and names receives the person name of
                    // each row.
                    ids.add(contact.getOfficeAddress());
                    names.add(contact.getDutyNote());
                }while (cursor.moveToNext());
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The context is cast to AddLeadActivity; any other context type throws
            // ClassCastException here.
            super.onPostExecute(s);
            ((AddLeadActivity)context).setupAutoComplete(list,names,ids);
        }
    }
}
