/*
 * Builds SQL id lists of buyer organizations for the signed-in user's beats, and turns the rows of
 * an enquiry query into Catalog objects. getBuyerFilters and getBuyersByBeat join employees,
 * customer-to-beat links, beats, beat-to-buyer links and organizations. They filter by the
 * session's customer id and by active status flags, then collapse the ids into a bracketed comma
 * list such as (1,2,3) for use in an SQL IN clause. getBuyerFilters also keeps only beats
 * scheduled for today. queryItems runs a query from the caller and reads a fixed set of columns
 * from each row, and each query method closes its cursor before returning.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.ColumnNames;
import app.model.Catalog;
import app.model.Organization;

import com.vallafen.util.Vallafen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class BuyerQueryHelper {
    Context context;
    SQLiteDatabase database;
    int counter = 0;
    /**
     * Supplies the table and column names that every SQL string in this class is built from.
     */
    ColumnNames schema = new ColumnNames();

    public BuyerQueryHelper(Context context) {
        this.context = context;
    }

    /**
     * Runs a statement that returns no rows and keeps the opened handle in database; an invalid
     * statement makes execSQL throw SQLException to the caller.
     */
    public void execSql(String sql) {
        database = Vallafen.getDatabase(context);
        database.execSQL(sql);
    }

    /**
     * Returns two strings: first the organization ids, then the distinct beat-to-buyer ids, both
     * as "(a,b,...)". When no row matches, it returns the pair "()", "()" instead of null.
     */
    public String[] getBuyerFilters(SQLiteDatabase db) {
        String day;
        MiscUtil appManager = new MiscUtil(context);
        String dayName = appManager.getDayOfWeek();
        int weekOfYear = appManager.getCurrentWeekOfYear();
        SessionManager sessionManager = new SessionManager(context);
        String user_id = sessionManager.getCustomerId();
        // Maps the English day name to the beat column that flags that weekday: Monday is
        // dayOfWeek1 through Saturday dayOfWeek6, and Sunday is dayOfWeek7. Any other name is used
        // directly as the column name.
        switch (dayName) {
            case "Sunday":
                day = schema.dayOfWeek7;
                break;
            case "Monday":
                day = schema.dayOfWeek1;
                break;
            case "Tuesday":
                day = schema.dayOfWeek2;
                break;
            case "Wednesday":
                day = schema.dayOfWeek3;
                break;
            case "Thursday":
                day = schema.dayOfWeek4;
                break;
            case "Friday":
                day = schema.dayOfWeek5;
                break;
            case "Saturday":
                day = schema.dayOfWeek6;
                break;
            default:
                day = dayName;
                break;
        }
        // Odd week numbers count as odd weeks (1); even week numbers give 2.
        int evenOdd = 2;
        if (weekOfYear % 2 == 1)
            evenOdd = 1;
        // Today's date in yyyy-MM-dd form, in the device's default time zone. It is matched as a
        // substring of specificDates, so a beat whose date text holds several dates qualifies if
        // any one of them is today.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A beat qualifies if its specific dates include today. It also qualifies if today's day
        // flag is 1 and the repeat frequency is 1, or is 2 with week equal to evenOdd, or is 3
        // with week equal to the week of the year. For example, in week 14, a frequency-2 beat
        // needs week = 2 and a frequency-3 beat needs week = 14. GROUP BY gives one row per
        // organization, and SQLite takes beatToBuyerid from one row of that group.
        String sql = "SELECT org." + schema.maOrganizationId + "," + "b2b." + schema.beatToBuyerid + " FROM  "
                + schema.maEmployees + " cto "
                + " LEFT JOIN " + schema.maCustomerToBeat + " c2b ON (c2b." + schema.customerId + " = cto." + schema.employeeId + ") "
                + "LEFT JOIN  " + schema.maBeat + " b  ON (b." + schema.beatId + " = c2b."
                + schema.beatId + ")"
                + "INNER JOIN " + schema.maBeatToBuyers + " b2b ON (b2b." + schema.beatId + " = b." + schema.beatId + ") "
                + "INNER JOIN " + schema.maOrganization + " org ON (b2b." + schema.buyerId + " = org." + schema.maOrganizationId + ") "
                + "WHERE " + schema.supervisorChainMatch("cto", user_id) + " AND c2b." + schema.status + " = 1 AND  b." + schema.status + "= 1  " +
                "AND ((b." + schema.specificDates + " like '%" + date + "%') OR (b." + day + " = 1 AND (b." + schema.repeatFrequency + "=1 OR (" +
                " b." + schema.repeatFrequency + "=2 AND  b." + schema.week + " =" + evenOdd + ") OR " +
                "(b." + schema.repeatFrequency + "=3 AND  b." + schema.week + " =" + weekOfYear + " )))) and b2b." + schema.status + " = 1 " +
                "group by org." + schema.maOrganizationId;
        Cursor cursor;
        cursor = Vallafen.getDatabase(context).rawQuery(sql, null);
        Log.d("DownloadInteractorImpl","beat query is" + sql);
        Log.d("DownloadInteractorImpl","Buyers is " + "");

        // A LinkedHashSet drops repeated beat-to-buyer ids and keeps them in the order they were
        // first seen.
        Set<String> buyers = new LinkedHashSet<>();
        StringBuilder buyer2Builder = new StringBuilder();

        String result = "(";
        buyer2Builder.append("(");
        // No rows: both lists are returned as "()" so callers always get two non-null strings.
        if (cursor.getCount() == 0) {
            cursor.close();
            return new String[]{"()", "()"};
        } else {
            cursor.moveToFirst();
            //Moves each row and forms a string like (1,2,3,4,5,)
            for (int i = 0; i < cursor.getCount(); i++) {
                String value = cursor.getString(
                        cursor.getColumnIndex(schema.maOrganizationId));
                result += value;
                result += ",";
                buyers.add(cursor.getString(
                        cursor.getColumnIndex(schema.beatToBuyerid)));
                cursor.moveToNext();
            }

            //removes last comma and adds closing bracket - Query will be (1,2,3,4,5)
            result = result.substring(0, result.length() - 1);
            // Trace: rows (5,12), (7,12), (9,15) build "(5,7,9," then "(5,7,9)", while the set
            // {12,15} becomes "(12,15)".
            result += ")";
            for (String buyer : buyers) {
                buyer2Builder.append(buyer + ",");
            }

            // At least one id was appended because the row count is non-zero, so a trailing comma
            // always exists to delete.
            buyer2Builder.deleteCharAt(buyer2Builder.lastIndexOf(",")).append(")");

        }
        cursor.close();
        return new String[]{result, buyer2Builder.toString()};
    }

    /**
     * Returns "" when the session's administrator rights equal 1, "()" when the user has no active
     * beats, and otherwise "(1,2,3)"-style organization ids. Callers must tell the empty string
     * apart from "()".
     */
    public String getBuyersByBeat(SQLiteDatabase db) {

        SessionManager sessionManager = new SessionManager(context);

        if (sessionManager.getAdministratorRights() == 1) {
            return "";
        }


        // Same joins and active-status filters as getBuyerFilters but with no weekday or date
        // check, so it covers every active beat of the user. DISTINCT together with GROUP BY
        // yields each organization id once.
        String sql = "SELECT DISTINCT(" + schema.maOrganizationId + ") FROM  " + schema.maEmployees + " cto " + " LEFT JOIN " + schema.maCustomerToBeat + " c2b ON(c2b." + schema.customerId + " = cto." + schema.employeeId + ") " +
                "LEFT JOIN  " + schema.maBeat + " b  ON (b." + schema.beatId + " = c2b." + schema.beatId + ")" +
                "INNER JOIN " + schema.maBeatToBuyers + " b2b ON (b2b." + schema.beatId + " = b." + schema.beatId + ") " +
                "INNER JOIN " + schema.maOrganization + " org ON (b2b." + schema.buyerId + " = org." + schema.maOrganizationId + ") " +
                "WHERE " + schema.supervisorChainMatch("cto", sessionManager.getCustomerId()) + " AND c2b." + schema.status + " = 1 AND  b." + schema.status + "= 1 and b2b." + schema.status + " = 1 group by " + schema.maOrganizationId;
        Log.e("Sql buyersbybeatlist", "" + sql);
        String result = "(";
        Cursor cursor;
        cursor = Vallafen.getDatabase(context).rawQuery(sql, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return "()";
        } else {
            cursor.moveToFirst();
            //Moves each row and forms a string like (1,2,3,4,5,)
            for (int i = 0; i < cursor.getCount(); i++) {
                String value = cursor.getString(
                        cursor.getColumnIndex(schema.maOrganizationId));
                result += value;
                result += ",";
                cursor.moveToNext();
            }

            //removes last comma and adds closing bracket - Query will be (1,2,3,4,5)
            result = result.substring(0, result.length() - 1);
            result += ")";


        }
        Log.d("DownloadInteractorImpl", "query is" + sql);
        Log.d("DownloadInteractorImpl","Buyers is " + "");
        cursor.close();
        return result;
    }

    /**
     * The query must return the columns named by schema for enquiry id, prefix and number, buyer,
     * seller, upload status, date added, stage and total, and also the aliases buyer_name,
     * buyer_status_text and seller_status_text. getColumnIndex gives -1 for an absent column, and
     * the read then fails.
     */
    public ArrayList<Catalog> queryItems(String query, SQLiteDatabase db) {
        Log.d("DownloadInteractorImpl","query is " + query);
        ArrayList<Catalog> arrayList = new ArrayList<Catalog>();
        Cursor cursor = Vallafen.getDatabase(context).rawQuery(query, null);
        int cursorLength = 0;
        // An empty result leaves cursorLength at 0, so the loop is skipped and moveToFirst is
        // never called.
        if (cursor.getCount() != 0) {
            cursorLength = cursor.getCount();
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursorLength; i++) {

            String enqId = cursor.getString(cursor.getColumnIndex(schema.enquiryId));
            String encPrefix = cursor.getString(cursor.getColumnIndex(schema.enquiryPrefix));
            String encNumber = cursor.getString(cursor.getColumnIndex((schema.enquiryNumber)));
            int enquiryId = 0;
            // A null enquiry id becomes 0. A non-numeric one throws NumberFormatException.
            if (enqId != null)
                enquiryId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.enquiryId)));
            // Buyer and seller ids are parsed with no null check, so a null or non-numeric value
            // throws NumberFormatException.
            int buyerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.buyerId)));
            int sellerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.sellerId)));
            String buyername = cursor.getString(cursor.getColumnIndex("buyer_name"));
            String statusString = cursor.getString(cursor.getColumnIndex(schema.uploadStatus));
            String createdAt = cursor.getString(cursor.getColumnIndex(schema.dateAdded));
            String statusInfo = cursor.getString(cursor.getColumnIndex("buyer_status_text"));
            String addInfo4 = cursor.getString(cursor.getColumnIndex("seller_status_text"));
            String del_status = cursor.getString(cursor.getColumnIndex(schema.enquiryStage));
            String del_region = cursor.getString(cursor.getColumnIndex(schema.total));
            // A row with no upload status yet is labelled "Pending Upload".
            if (statusString == null)
                statusString = "Pending Upload";
            Catalog element = new Catalog();
            Organization profile = new Organization();
            element.setNumber(enquiryId);
            element.setPrefix(encPrefix);
            element.setAlias(encNumber);
            // The buyer id is stored through setPage, the seller id through setLimit and the buyer
            // name through setOfficeAddress on the Organization attached to the Catalog.
            profile.setPage(buyerId);
            profile.setLimit(sellerId);
            profile.setOfficeAddress(buyername);
            element.setPath(createdAt);
            element.setTag(statusString);
            element.setProfile(profile);
            element.setTitle(statusInfo);
            element.setSubtitle(addInfo4);
            element.setSummary(del_status);
            element.setTag(statusString);
            element.setRegion(del_region);
            arrayList.add(element);

            // Moves to the next row; with cursorLength equal to the row count, the loop never
            // reads past the last row.
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }
}
