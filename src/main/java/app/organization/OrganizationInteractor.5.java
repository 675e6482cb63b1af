package app.organization;

import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.model.Category;
import app.model.Option;
import app.model.Organization;
import app.util.AlertHelper;
import app.util2.ServerDataDownloader;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import com.vallafen.R;
import com.vallafen.organization.EditOrganizationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class OrganizationInteractor {

    Context context;
    SQLiteDatabase database;
    int counter;
    EditOrganizationActivity activity;
    AlertHelper alertHelper;
    ColumnNames columns = new ColumnNames();

    LoadOrganizationListTask channelListTask;
    SendOrganizationTask checkInLoadTask;
    LocationManager2 localStore;

    public Category getChannel(int buyerId, int sellerId) {
        ArrayList<Category> channels = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        Category category = new Category();

        // Takes the distinct levels from this buyer–seller relation and joins them to the channel
        // names. When nothing matches, the Category is returned with empty child and tag lists.
        String query = "Select distinct a." + columns.level + "," + columns.name
                + " from " + "(SELECT distinct " + columns.level + " FROM " + columns.maOrganizationRelations
                + " where " + columns.buyerId + " = " + buyerId + " and "
                + columns.manufactureId + " = " + sellerId + ") a join " + columns.maChannels
                + " c on a." + columns.level + " = c." + columns.level + ";";

        Log.d("OrganizationInteractor", "getChannel query is " + query);


        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    Category channel = new Category();

                    channel.setLevel(cursor.getInt(cursor.getColumnIndex(columns.level)));
                    channel.setName(cursor.getString(cursor.getColumnIndex(columns.name)));

                    channels.add(channel);
                    // Tags are kept parallel to the children: names[i] is the name of channels[i].
                    names.add(channel.getName());
                } while (cursor.moveToNext());
            }
            cursor.close();

        category.setChildren(channels);
        category.setTags(names);

        return category;
    }

    /**
     * Returns the inverse of the stored flag: a combined value of 1 gives false and 0 gives true.
     * When no manufacturer row matches, the result is false.
     */
    public boolean isOutOfStockOrder(int buyerId, int sellerId){
        boolean outOfStockFlag = false;

        logError("---------------------------------------");
        logError("Buyer Id is " + buyerId + " AND ManufacturerId is "
                + sellerId);


        // The flag is 1 when either the manufacturer or the seller organization linked through the
        // buyer relation has it set. The LEFT JOINs keep the manufacturer row even when no
        // relation or organization matches.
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

        JSONObject o = null;
        ContentValues value = null;
        ensureDatabaseOpen(context);
        database.beginTransaction();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                o = jsonArray.getJSONObject(i);

                value = new ContentValues();
                value.put(columns.beatId, o.getInt("beat_id"));
                // HTML is stripped from beat names before they are stored.
                value.put(columns.beatName, ServerDataDownloader.stripHtml(o.getString("beat_name")));
                // The organization id and the status are stored as text even though they arrive as
                // integers.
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
                // The server's date_added is written to both the modified and the added columns.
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
     * Each Option carries the city id in its position, the name in its text and the zone id in its
     * count.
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

    public boolean hasSellerTaxDetails(int sellerId){
        boolean hasTaxDetails =false;

        ensureDatabaseOpen(context);
        String sellerTaxId ="";

        // Only a non-empty tax id counts as tax details. A seller with no row or a blank value
        // returns false.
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

    public void insertBuyer(Organization organization) {
        ContentValues values = new ContentValues();// insert into beat_to_buyers table
        // A cycle of 0 leaves the beat-to-buyer id out of the insert, so the table supplies it.
        // Any other value is used as the id and replaces a row that has the same id.
        if(organization.getCycle() != 0) {
            values.put(columns.beatToBuyerid, organization.getCycle());
        }
        // The Organization getters are reused as carriers for beat-to-buyer fields. Each getter is
        // mapped to the column it is paired with here.
        values.put(columns.beatId, organization.getMode());
        values.put(columns.buyerId, organization.getPage());
        values.put(columns.status, organization.getContactName());
        values.put(columns.sortOrder, organization.getBatchSize());
        values.put(columns.dateModified, organization.getNote());
        values.put(columns.dateAdded, organization.getHint());

        ensureDatabaseOpen(context);
        database.insertWithOnConflict(columns.maBeatToBuyers, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Option> getCityList(int zoneId) {
        String LOG_TAG = "OrganizationInteractor";
        try {
            try {
                List<Option> cities = new ArrayList<>();
                String query = "select * from " + columns.maCities + " where " + columns.maZoneId + " = " + zoneId;
                ensureDatabaseOpen(context);
                Cursor cursor = database.rawQuery(query, null);

                // A placeholder with position 0 always comes first, so the list is never empty and
                // real cities begin at index 1.
                Option option = new Option();
                option.setPosition(0);
                option.setText("Select City");
                cities.add(option);

                if (cursor.moveToFirst()) {
                    do {
                        Option city = new Option();
                        // Columns are read by position: the first must be the numeric city id and
                        // the second the name. A non-numeric id makes the parse throw.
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
            throw sneakyThrow(undeclared);
        }
    }

    // Method to get the check in status
    public Option getCheckInStatus() {

        // The current date in the device's local time zone is compared with the stored date
        // through strftime, so only today's type 13 rows are matched.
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

                // When several check-in rows match today, each one overwrites the result, so the
                // last row returned wins.
                do {

                    checkinStatus.setPosition(cursor.getInt(cursor.getColumnIndex(columns.recordId)));
                    String value = cursor.getString(cursor.getColumnIndex(columns.value));

                    // A blank or null value counts as 0. Any other value must parse as an integer,
                    // or the exception is caught below and whatever fields were already set are
                    // returned.
                    if(value == null || value.trim().equals("")){
                        checkinStatus.setCount(0);
                    }else {
                        checkinStatus.setCount(Integer.parseInt(value));
                    }

                    // Only a positive record id is looked up as an organization. A missing or
                    // blank name falls back to "Buyer".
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
        JSONObject jo = null;
        ContentValues value = null;
        ensureDatabaseOpen(context);
        database.beginTransaction();

        for (int i = 0; i < jsonArray.length(); i++) {
            jo = jsonArray.getJSONObject(i);

            value = new ContentValues();
            value.put(columns.beatToBuyerid, jo.getInt("beat_to_buyer_id"));
            value.put(columns.beatId, jo.getInt("beat_id"));
            value.put(columns.buyerId, jo.getInt("buyer_id"));
            value.put(columns.status, String.valueOf(jo.getInt("status")));
            value.put(columns.sortOrder, jo.getInt("sort_order"));
            // The modified date is always reset to an empty string on sync.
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
    }

    /**
     * The returned cursor is left open, and the caller must close it.
     */
    public Cursor getLocationCursor(int transactionId)
            throws DataException {
        String LOG_TAG = "OrganizationInteractor";
        try {
            // Only location rows of type 36 for this transaction id are returned.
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
     * Returns the value of the first type 56 row, or an empty string when there is none. The value
     * may be null if the stored column is NULL.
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

    public int addBuyerHistory(Organization organization, int from) {

        Log.d("OrganizationInteractor","addBuyerHistory: from " + from);
        int buyerHistoryId = 0;
        String query = "select max(buyer_history_id) from " + columns.maBuyerHistory + ";";

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);


        // An empty table yields a NULL maximum, so counting starts from 1. For example, a maximum
        // of 41 passes 41 to nextCode, and a NULL passes 1.
        buyerHistoryId = value != null && !value.equalsIgnoreCase("") ? Integer.parseInt(value) : 1;
        buyerHistoryId = AlertHelper.nextCode(buyerHistoryId);

        ContentValues contentValues = new ContentValues();

        // The history row is written with CONFLICT_REPLACE, so an id that already exists
        // overwrites the earlier row instead of failing.
        contentValues.put(columns.buyerHistoryId, buyerHistoryId);
        contentValues.put(columns.buyerId, organization.getPage());
        contentValues.put(columns.sellerId, organization.getLimit());
        contentValues.put(columns.customerId, organization.getDescription());
        contentValues.put(columns.commentType, organization.getSettings().getSeats());
        contentValues.put(columns.comment, organization.getSettings().getName());
        contentValues.put(columns.dateAdded, organization.getHint());

        contentValues.put(columns.uploadStatus, organization.getSettings().getCapacity());
        contentValues.put(columns.sourceType, organization.getSettings().getType());


        ensureDatabaseOpen(context);
        long num = database.insertWithOnConflict(columns.maBuyerHistory, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        Log.d("OrganizationInteractor","insert in buyer history "+ num);

        cursor.close();

        // Only when from is 1 and the vendor location is known is a location row written. It
        // carries the new history id in its signal-strength field so the two records can be
        // joined.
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
                    location.setData(AlertHelper.encodeText(""));
                    location.setSignalStrength(buyerHistoryId);
                    location.setBatteryLevel(34);

                    boolean result = localStore.insertLocation(location, false);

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

        ArrayList<Organization> buyers = new ArrayList<>();

        String query = "Select * from " + columns.maOrganization + " WHERE " + columns.maStatus + " = 4";

        Log.e("Getting editBuyers","" +query);

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);

        // Only the first matching row is turned into an Organization, even when several buyers
        // have status 4. The result therefore holds at most one element.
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

            // Latitude and longitude stored as NULL are read back as 0.0.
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
     * Same as the check-out lookup, but for type 51 rows. The transaction is only used to wrap the
     * read and is always committed.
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

                // Comment type 2 is stored with upload status 3 and every other type with 1, so
                // rows from the server are kept apart from locally created ones by status.
                if(tye == 2){
                    value.put(columns.uploadStatus, 3);
                }else
                    value.put(columns.uploadStatus, 1);

                value.put(columns.dateAdded, date);

                // The optional source type is looked up in the JSON using the column name as its
                // key, so renaming that column also changes the JSON field that is read.
                if(jo.has(columns.sourceType)) {
                    String source = columns.sourceType;

                    value.put(source, jo.getInt(source));
                }

                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.maBuyerHistory, null,
                        value, SQLiteDatabase.CONFLICT_REPLACE);

            }

            // The latest check-in gives the buyer and its date. That buyer's latest status date is
            // then used as the check-out date for the comparison below.
            Pair<Integer, String> lastChecked = getLatestSort();

            String lastDate = lastChecked.second;
            int buyerId = lastChecked.first;

            Log.d("OrganizationInteractor","last checked in buyer " + buyerId + " last date " + lastDate);

            String lastCheckedOutDate = getLatestStatus(buyerId);

            Log.d("OrganizationInteractor","last checked out buyer date " + lastCheckedOutDate);

            // A check-in is treated as still open only when a last check-in date exists and there
            // is either no check-out date or the check-out came before it. This runs inside the
            // same transaction as the inserts above, so the history rows just saved are included.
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
        ArrayList<Organization> relations = new ArrayList<>();

        // Only relations with status 4 for this buyer are returned, one Organization per row.
        String query = "SELECT * FROM " + columns.maOrganizationRelations + " WHERE " + columns.status
                + " = 4 AND " + columns.buyerId + " = " + buyerId;

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                Organization relation = new Organization();
                relation.setRelationAmount(cursor.getDouble(cursor.getColumnIndex(columns.relationAmount)));
                // The level is read as text into the level text field, not as an integer.
                relation.setLevelText(cursor.getString(cursor.getColumnIndex(columns.level)));
                relation.setRelationCode(cursor.getString(cursor.getColumnIndex(columns.relationCode)));
                relation.setRelationDetail(cursor.getString(cursor.getColumnIndex(columns.relationDetail)));
                relation.setManufactureId(cursor.getInt(cursor.getColumnIndex(columns.manufactureId)));

                relations.add(relation);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return relations;
    }

}
