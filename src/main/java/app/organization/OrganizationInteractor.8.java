package app.organization;

import app.model.AttendanceSnapshot;
import app.model.Booking;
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
import android.util.Pair;
import android.view.View;
import android.widget.Toast;
import com.vallafen.R;
import com.vallafen.organization.AddCommentActivity;
import com.vallafen.organization.AddOrganizationActivity;
import com.vallafen.organization.EditOrganizationActivity;

import app.util.BuyerQueryHelper;
import app.util.HttpRequester;
import app.util.MiscUtil;
import app.util.SessionManager;

import app.db.ColumnNames;

import app.customfield.WidgetUtils;
import app.location3.LocationManager2;
import app.widget.FormInteractorImpl;

import app.exception.DataException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database-backed organization operations: buyer updates, sort records,
 * zones, levels and OTP verification.
 */
@SuppressLint("Range")
public class OrganizationInteractor {

    Context context;
    EditOrganizationActivity activity;

    LocationManager2 localStore;

    SessionManager session;


    SQLiteDatabase database;


    BuyerQueryHelper buyerFilter;


    ColumnNames columns = new ColumnNames();

    // Selects which screen receives the OTP result: 0 = add organization, 1 = edit organization
    int counter;


    FetchOrganizationTask loadTask;

    private Context fragmentContext;

    MiscUtil alertHelper;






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
        // The default is returned when no type-3 row exists for the session value, so callers see
        // id 0 and an empty date instead of an exception.
        Pair<Integer, String> sortInfo = new Pair<>(0, "");
        try {
            ensureDatabaseOpen(context);
            // The session value is concatenated into the SQL unquoted, so it has to be a bare
            // number for the where clause to match.
            String query = "Select " + columns.C + ", " + columns.j + " from "
                    + columns.p4 + " where " + columns.r4
                    + " = 3 and " + columns.e + " = "
                    + session.r() +
                    " order by " + columns.j + " desc limit 1";
            Cursor cursor = database.rawQuery(query, null);

            // Only the first row matters: the query orders by date descending and limits to one
            // row, so this is the latest sort.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The id column is read as text and parsed, so a non-numeric value throws
                // NumberFormatException, which neither catch clause handles.
                int id = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(columns.C)) );
                String date = cursor
                        .getString(cursor.getColumnIndex(columns.j));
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
        try {
            Log.i("Updating ", " sort Date with sortId  value " + sortId);
            ContentValues values = null;
            values = new ContentValues();
            // Row 56 of the settings table holds the sort date; the where clause below matches on
            // this same key, so the key value is rewritten unchanged.
            values.put(columns.K, 56);
            String sortIdValue = "" + sortId;
            values.put(columns.Y, sortIdValue);
            // "yyy" still prints the full four-digit year, because SimpleDateFormat shortens the
            // year only when the pattern letter count is exactly 2.
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            String sortDate = format.format(new Date());
            values.put(columns.j, sortDate);
            ensureDatabaseOpen(context);
            // If no row with key 56 exists, nothing changes and no row is created. Every failure
            // is logged and swallowed, so callers never learn of it.
            database.update(columns.x4, values, " " + columns.K + " = 56", null);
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
            values.put(columns.K3, sortDate);
            values.put(columns.G, buyerCount);
            values.put(columns.H, quantity);
            values.put(columns.I, totalPrice);

            ensureDatabaseOpen(context);
            // CONFLICT_REPLACE means a record that collides on a unique key replaces the existing
            // row instead of failing.
            database.insertWithOnConflict(columns.J3, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            throw new DataException(e.getMessage());
        }
    }

    /**
     * Updates sort specific values inside db
     *
     */
    public void updateSortValues(String sortId) {
        try {
            Log.i("Updating ", " sort values with sortId  value " + sortId);
            ContentValues values = null;
            values = new ContentValues();
            // Same pattern as updateSortDate, but it targets settings row 51. The two rows are
            // kept apart only by this key.
            values.put(columns.K, 51);
            String sortIdValue = "" + sortId;
            values.put(columns.Y, sortIdValue);
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            String sortDate =format.format(new Date());
            values.put(columns.j, sortDate);
            ensureDatabaseOpen(context);
            // A missing row 51 leaves the table unchanged and is not reported.
            database.update(columns.x4, values, " " + columns.K + " = 51", null);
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
        try {
            ensureDatabaseOpen(context);
            // All zones are written in one transaction, so a long array costs one commit instead
            // of one per row.
            database.beginTransaction();

            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                // zone_id comes as a string and is parsed. A non-numeric id throws
                // NumberFormatException, which is not turned into a DataException.
                values.put(columns.S2, Integer.parseInt(category.getString("zone_id")));
                values.put(columns.T2, category.getString("name"));

                ensureDatabaseOpen(context);
                // A zone id that is sent again replaces the stored row, so resending a list
                // updates names without creating duplicates.
                database.insertWithOnConflict(columns.R2, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            ensureDatabaseOpen(context);
        } catch (SQLiteException e) {
            throw new DataException(e.getMessage());
        } finally {
            // The transaction is committed here on every exit path where one is open, whether or
            // not the loop finished.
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
        // An empty string is returned both when the level id is unknown and when the lookup
        // throws. Callers cannot tell the two cases apart.
        String levelName ="";
        try{
            String query = "SELECT " +columns.h+ " FROM " +columns.t4
                    +" mo  WHERE mo."+columns.S+" = ?";
            // This uses the database field directly without reopening it, so the instance must
            // have been built with the constructor that takes a database.
            Cursor cursor = database.rawQuery(query,new String[]{levelId});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                levelName = cursor.getString(cursor.getColumnIndex(columns.h));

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

        ContentValues values = new ContentValues();
        values.put(columns.U1, latitude);
        values.put(columns.V1, longitude);
        // e2 is set to the same "4" that updateOrganization writes when it changes an organization
        // row.
        values.put(columns.e2,"4");

        ensureDatabaseOpen(context);
        // count is the number of rows changed. It is 0 when organizationId matches no row, and
        // that case is only logged.
        int count = database.update(columns.Y1
                , values
                ,columns.Z1+" = ?"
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
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String todaysDate = format.format(new Date());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            String today = dateFormat.format(new Date());
            // One ContentValues is reused for every organization. Each branch puts the same full
            // set of keys, so no value from a previous organization is left over.
            ContentValues values = new ContentValues();

            if(organizations!=null && organizations.size()>0){
                for(Organization organization:organizations) {
                    // organization.e() is concatenated into the SQL unquoted, so it has to be
                    // numeric.
                    String query = "SELECT * FROM " + columns.L3 +
                            " WHERE " + columns.M3 + " = " + organization.e();
                    ensureDatabaseOpen(context);
                    Cursor cursor = database.rawQuery(query, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                           String allDates =  cursor.getString(cursor.getColumnIndex(columns.w4));
                           // w4 holds a comma-separated list of yyyy-MM-dd days. With stored "A,B"
                           // and today T not present, the list becomes "A,B,T". If the column is
                           // empty, it becomes just "T".
                           if(allDates!=null && !allDates.equalsIgnoreCase("")){
                               // The presence test is a substring match on the whole list. A row
                               // that already lists today is left untouched, so calling this twice
                               // on the same day resets the counters only once.
                               if(!allDates.contains(today)){
                                   allDates= allDates+","+today;
                                  values.put(columns.w4,allDates);
                                   // Starting a new day clears the nine counter columns, sets g0
                                   // to 1 and stamps C1 with the full timestamp.
                                   values.put(columns.O3, 0);
                                   values.put(columns.P3, 0);
                                   values.put(columns.Q3, 0);
                                   values.put(columns.R3, 0);
                                   values.put(columns.S3, 0);
                                   values.put(columns.T3, 0);
                                   values.put(columns.U3, 0);
                                   values.put(columns.V3, 0);
                                   values.put(columns.W3, 0);
                                   values.put(columns.g0, 1);
                                   values.put(columns.C1, todaysDate);
                                   ensureDatabaseOpen(context);
                                   database.update(columns.L3, values, " " + columns.M3 + " = " + organization.e(), null);


                               }
                           }else{
                               values.put(columns.w4,today);
                               values.put(columns.O3, 0);
                               values.put(columns.P3, 0);
                               values.put(columns.Q3, 0);
                               values.put(columns.R3, 0);
                               values.put(columns.S3, 0);
                               values.put(columns.T3, 0);
                               values.put(columns.U3, 0);
                               values.put(columns.V3, 0);
                               values.put(columns.W3, 0);
                               values.put(columns.g0, 1);
                               values.put(columns.C1, todaysDate);
                               ensureDatabaseOpen(context);
                               database.update(columns.L3, values, " " + columns.M3 + " = " + organization.e(), null);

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
        String valid_levelId = "";
        try {
             // Settings rows with key 33 hold candidate level ids in column Y. Every such row is
             // checked, not just the first.
             String query = "SELECT * FROM " + columns.x4 + " where " + columns.K + " = 33";
            ensureDatabaseOpen(context);

            Cursor cursorOut = database.rawQuery(query, null);
            if (cursorOut != null && cursorOut.getCount() > 0) {
                cursorOut.moveToFirst();

                do {
                    String levelId = cursorOut.getString(cursorOut.getColumnIndex(columns.Y));
                    logError("This statement is for displaying value"+levelId);
                    // Null, empty and "0" level ids are skipped and never treated as a match.
                    if(levelId!= null && !levelId.equalsIgnoreCase("") && !levelId.equalsIgnoreCase("0")){
                        /**query to check if selected seller is valid*/

                          String valid_level_queryforbuyers = "Select l."+columns.S+"   from " +
                                "(SELECT distinct "+columns.C+","+columns.S+" FROM "+columns.v2+" mor " +
                                "WHERE " +columns.S;
                        valid_level_queryforbuyers = valid_level_queryforbuyers +" NOT " +
                                "IN (SELECT "+columns.S+" from "+columns.t4+
                                " ml WHERE ml."+columns.R+" = mor."+columns.R+" ";
                        valid_level_queryforbuyers = valid_level_queryforbuyers+
                                "ORDER BY ml."+columns.Q+" DESC LIMIT 1)";
                        valid_level_queryforbuyers = valid_level_queryforbuyers+ " and "+columns.P+
                                " = ? AND mor."+columns.G+" = 1 AND mor."+
                                columns.x2+" = 1) " +" a join "+columns.Y1+" o on a."+columns.C+
                                " = o."+columns.Z1 +" LEFT JOIN " +
                                ""+columns.t4 +" l ON a."+columns.S+" = l."+columns.S+" ORDER BY  " +
                                "l."+columns.Q;


                        logError("Check if valid seller is selected "+valid_level_queryforbuyers);
                        // The manufacturer id is bound as a parameter, so it is the only external
                        // value in this query that is not concatenated into the text.
                        Cursor cursorSeller = database.rawQuery(valid_level_queryforbuyers,new String[]{manufacturerId});
                        boolean foundValidSeller = false;
                        if(cursorSeller!= null && cursorSeller.getCount()>0){
                            cursorSeller.moveToFirst();
                            do {
                                int selectedLevelId = cursorSeller.getInt(cursorSeller.getColumnIndex(columns.S));
                                // levelId has to parse as an integer. A non-numeric setting
                                // throws, and the catch below returns whatever match was found
                                // before it.
                                if (selectedLevelId == Integer.parseInt(levelId)){
                                    logError("Found level id mentioned in previous seller query "+selectedLevelId);
                                    foundValidSeller = true;
                                    break;
                                }


                            } while (cursorSeller.moveToNext());

                            // The outer loop keeps running after a match, so when several settings
                            // qualify, the last matching one wins.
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
        // Despite its name, this holds update() return values, which are affected row counts, not
        // an id.
        int myOrganizationID = 0;
        String QUERY = "";
        try {
            Log.d("OrganizationInteractor","compay and tac are "+organization.r()+" , "+organization.A0());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = df.format(new Date());

            ContentValues values = new ContentValues();

            values.put(columns.a2, organization.d0());
            values.put(columns.A4, organization.s());
            values.put(columns.b2, organization.J());
            values.put(columns.c2, organization.B0());
            values.put(columns.s2, organization.O());

            // Fixed markers are written on every edit: e2 = "4", f2 = "0", m2 = "99", r2 =
            // "buyer". Both n2 and o2 get the current timestamp.
            values.put(columns.e2, "4");
            values.put(columns.f2, "0");
            values.put(columns.g2, organization.r());
            values.put(columns.h2, organization.A0());
            values.put(columns.i2, organization.b());
            values.put(columns.j2, organization.c());
            values.put(columns.k2, organization.n());
            values.put(columns.l2, organization.n0());
            values.put(columns.m2, "99");
            values.put(columns.n2, date);
            values.put(columns.o2, date);
            values.put(columns.p2, organization.y0());
            values.put(columns.Y5, organization.J0());
            values.put(columns.q2, organization.s0());
            values.put(columns.r2, "buyer");
            // organization.W() is dereferenced without a check, so a null W() throws and the
            // method returns false.
            values.put(columns.U1, organization.W().g());
            values.put(columns.V1, organization.W().i());
            values.put(columns.W5, organization.o());
            values.put(columns.T9, organization.v0());

            ensureDatabaseOpen(context);
            myOrganizationID = database.update(columns.Y1
                    , values
                    , columns.Z1 + " = ?"
                    , new String[]{String.valueOf(organization.N())});

            Log.d("OrganizationInteractor","id is "+myOrganizationID);


            values.clear();

            Log.e("Is credit limit ","changed is "+organization.K0());
            Log.e("Is grade changed ",""+organization.M0());
            Log.e(" condition result is ",""+(organization.K0() || organization.M0()));



            // The relation row is touched only when the credit limit (K0) or the grade (M0)
            // changed. Otherwise the mapping table stays as it is.
            if(organization.K0() || organization.M0()){

                Log.e("Changing relation ","in update buyer");
                if(organization.M0()){
                    values.put(columns.T, organization.c0());
                }

                values.put(columns.b5, organization.u());
                values.put(columns.G, 4);
                // The row is matched on six columns, with T compared against L(). The new grade
                // c0() is written into T only when the grade changed, so L() acts as the value
                // currently stored.
                myOrganizationID = database.update(columns.v2, values, columns.C + " = ? AND " + columns.D +
                                " = ? AND " + columns.P + " = ? AND " + columns.R + " = ? AND " + columns.S + " = ? AND " + columns.T + " = ?",
                        new String[]{String.valueOf(organization.N()), String.valueOf(organization.s0()), String.valueOf(organization.Z()),
                                String.valueOf(organization.j()), String.valueOf(organization.T()), String.valueOf(organization.L())});

                Log.d("OrganizationInteractor","id is "+myOrganizationID);

            }else{
                Log.d("OrganizationInteractor","Organization Relation Stayed The Same ");
            }
            // Child rows are replaced wholesale: all X3 rows for this organization are deleted,
            // then re-inserted from f().
            QUERY = "DELETE FROM " + columns.X3 + " WHERE " + columns.C + " = " + organization.N();
            database.execSQL(QUERY);
            for (Organization organization1 : organization.f()) {
                // Children with e() == 0 are dropped during the rebuild. They are not re-inserted,
                // so they disappear.
                if (organization1.e() != 0) {
                    organization1.a1(organization.N());
                    organization1.x1(date);
                    organization1.y1(date);
                    insertBuyer(organization1);
                }
            }



            values.clear();
            double latitude = 0;
            double longitude = 0;
            // Without a stored location the current timestamp is used
            String lastUpdated = date;
            if(organization.H()!=null){
                latitude = organization.H().g();
                longitude = organization.H().i();
                lastUpdated = organization.H().q();
            }
            AttendanceSnapshot mycoordinates = new AttendanceSnapshot();
            mycoordinates.A(latitude);
            mycoordinates.C(longitude);
            // The -99 accuracy and type 36 mark this location as coming from an organization edit
            // rather than a live fix.
            mycoordinates.t(-99.0f);
            mycoordinates.M(lastUpdated);
            mycoordinates.y(organization.N());
            mycoordinates.N(36);


            long returnLocation = localStore.f(mycoordinates,false);
            Log.i("OrganizationInteractor","updateOrganization : location inserted "+returnLocation);

            if(organization.v()!= null && organization.v().size()>0){
                FormInteractorImpl formInteractor = new FormInteractorImpl(context);
                for (Product3 productPro: organization.v()) {
                    formInteractor.W(productPro, organization.N(), WidgetUtils.WidgetType.EDIT_WIDGET);
                }
            }
           return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * This constructor sets neither database nor localStore. Methods that use those fields
     * directly, such as getLevelName, updateOrganization and ChannelListTask, need the other
     * constructor.
     */
    public OrganizationInteractor(Context context, EditOrganizationActivity activity) {
        this.context = context;
        this.activity = activity;
        session = new SessionManager(context);
        alertHelper = new MiscUtil(context);
    }

    public OrganizationInteractor(Context context, SQLiteDatabase database) {
        this.database = database;
        this.context = context;
        session = new SessionManager(context);
        alertHelper = new MiscUtil(context);
        localStore = new LocationManager2(context);

    }




    public class ChannelListTask extends AsyncTask <String,Void,ArrayList<Booking>>{
        ArrayList<Booking> comments = new ArrayList<>();
        @Override
        protected ArrayList<Booking> doInBackground(String... strings) {
            try{
                // The single argument is a comma-separated id list, and surrounding spaces are
                // trimmed from each id.
                String[] ids = strings[0].split(",");
                // The leading "0" keeps the IN list valid even with no ids. Each id adds one "?",
                // so the placeholder count always equals ids.length. For example, "5, 7" gives IN
                // (0,?,?) with arguments "5" and "7".
                StringBuilder placeholders = new StringBuilder("0");
                for (int i = 0; i < ids.length; i++) {
                    placeholders.append(",?");
                    ids[i] = ids[i].trim();
                }
                String query = "SELECT * FROM "+columns.g8+" WHERE "+columns.N+" IN ("+placeholders+")"
                        +" AND "+columns.G+" = 1";
                Log.e("OrganizationInteractor", "Sql for template comments is "+query);
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(query, ids);
                if(cursor!=null){
                    if(cursor.getCount()>0){
                        cursor.moveToFirst();

                        do{
                            Booking comment = new Booking();
                            comment.m(cursor.getString(cursor.getColumnIndex(columns.J)));
                            comment.n(cursor.getString(cursor.getColumnIndex(columns.z8)));
                            comments.add(comment);

                        }while (cursor.moveToNext());
                    }

                    cursor.close();
                }

            }catch (Exception e){e.printStackTrace();}
            // On any failure, whatever rows were already collected are returned, possibly an empty
            // list.
            return comments;
        }

        @Override
        protected void onPostExecute(ArrayList<Booking> list) {
            super.onPostExecute(list);
            try{
                Context context = OrganizationInteractor.this.context;
                // Results are delivered only when the interactor's context is an
                // AddCommentActivity. In any other context they are dropped.
                if(context != null && context instanceof AddCommentActivity){
                    ((AddCommentActivity)context).i0(list);
                }
            }catch (Exception e){e.printStackTrace();}


        }
    }




    public class JsonSyncTask extends AsyncTask<JSONObject,Void,String> {

        @Override
        protected String doInBackground(JSONObject... jsonObjects) {
            HttpRequester requestHandler = new HttpRequester(context);
            String syncDate = session.P();
            // Spaces in the stored sync date become '*' so the date can sit in the query string
            // without spaces.
            syncDate = syncDate.replace(" ", "*");
            String token = alertHelper.y0(25);
            JSONObject json = jsonObjects[0];
            URL url = null;
            final String finalToken = token;
            final String finalSyncDate = syncDate;

            String rest_api_route = "feed/rest_api_v3/verifyOTP";
            try {
                url = new URL("https://portal.example/index.php?route="+ rest_api_route +
                        "&token=" +finalToken + "&key=API_KEY_PLACEHOLDER" + "&syncdate=" + finalSyncDate);

            } catch (MalformedURLException e) {
                e.printStackTrace(); }
            String quiz = "";
            try{
                // On an IOException the result stays "", which falls through to the generic toast
                // in onPostExecute.
                quiz = requestHandler.d(String.valueOf(url), json.toString());
            } catch (IOException e){
                e.printStackTrace();
            }

            return quiz;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // counter picks the target screen: 0 updates the static views of
            // AddOrganizationActivity, 1 updates the EditOrganizationActivity passed to the
            // constructor.
            if (counter == 0) {

                // The replies are matched as exact JSON substrings, so any change in key order,
                // spacing or message text from the server sends the result to the generic toast.
                if (result.contains("{\"success\":true,\"message\":\"OTP sent successfully\"}")) {
                    AddOrganizationActivity.Z0.setVisibility(View.GONE);
                } else if (result.contains("{\"success\":true,\"message\":\"Mobile number verified successfully\"}")) {
                    AddOrganizationActivity.a1.setVisibility(View.GONE);
                    AddOrganizationActivity.Z0.setVisibility(View.VISIBLE);
                    AddOrganizationActivity.Z0.setText("");
                    AddOrganizationActivity.J0(1,context);
                    AddOrganizationActivity.Z0.setEnabled(false);
                    AddOrganizationActivity.Z0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verified_check_24, 0, 0, 0);
                } else if (result.contains("{\"success\":false,\"message\":\"Invalid OTP\"}")) {
                    AddOrganizationActivity.Z0.setVisibility(View.GONE);
                    AddOrganizationActivity.J0(0,context);

                } else {
                    Toast.makeText(context, "Something Wrong Contact admin", Toast.LENGTH_SHORT).show();
                }
            }
            else if (counter == 1) {
                if (result.contains("{\"success\":true,\"message\":\"OTP sent successfully\"}")) {
                    activity.j1.setVisibility(View.GONE);
                } else if (result.contains("{\"success\":true,\"message\":\"Mobile number verified successfully\"}")) {

                    activity.k1.setVisibility(View.GONE);
                    activity.j1.setVisibility(View.VISIBLE);
                    activity.j1.setText("");
                    activity.L0(1,context);
                    activity.j1.setEnabled(false);
                    activity.j1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verified_check_24, 0, 0, 0);
                } else if (result.contains("{\"success\":false,\"message\":\"Invalid OTP\"}")) {
                    activity.j1.setVisibility(View.GONE);
                    activity.L0(0,context);

                } else {
                    Toast.makeText(context, "Something Wrong Contact admin", Toast.LENGTH_SHORT).show();
                }
            }


        }


    }


}
