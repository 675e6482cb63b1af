package app.organization;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import app.db.AppConstants;
import app.db.ColumnNames;
import exception.DataException;
import app.model.Category;
import app.util2.ServerDataDownloader;
import app.util.MiscUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Column indexes come from getColumnIndex on names built in ColumnNames, so the lint check for a
 * possibly negative index is silenced for the whole class.
 */
@SuppressLint("Range")
public class OrganizationInteractor {
    Context context;
    ColumnNames columns=new ColumnNames();

    MiscUtil alertHelper;
    SQLiteDatabase database;

    /**
     * Lists the distinct grades linked to one manufacturer, channel and level, leaving out links
     * whose buyer equals buyerId. Every id column must be above zero, so rows with a 0 in any of
     * them are never offered.
     */
    public ArrayList<Category> loadOptions(int manufacturerId,int channelId, int parentCatId, int buyerId) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        // The ids are joined into the SQL text as ints, so they cannot carry quotes. Grouping by
        // grade gives one row per grade. The left joins feed only the grade name, which is null
        // when no grade row matches.
        String sqlQuery = "Select mor."+columns.manufacturerId+", mor."+columns.channelId+", mor."+columns.levelId+", mor."+columns.gradeId+", g."+columns.gradeName+" from "+columns.buyerSellerLinkTable+" as mor " +
                " left join "+columns.manufacturerTable+" as m on m."+columns.manufacturerTableId+" = mor."+columns.manufacturerId+" " +
                "left join "+columns.channelTable+" as c on c."+columns.channelId+" = mor."+columns.channelId+" " +
                "left join "+columns.levelTable+" as l on l."+columns.levelId+" = mor."+columns.levelId+" " +
                "left join "+columns.gradeTable+" as g on g."+columns.gradeId+" = mor."+columns.gradeId+" " +
                "where mor."+columns.manufacturerId+">0 and mor."+columns.channelId+">0 and mor."+columns.sellerId+">0 and mor."+columns.buyerId+"!="+buyerId+" and mor."+columns.levelId+">0 and mor."+columns.gradeId+">0 and mor."+columns.manufacturerId+"="+manufacturerId+" and mor."+columns.channelId+"="+channelId+" and mor."+columns.levelId+"="+parentCatId+" group by mor."+columns.gradeId+" " +
                "order by mor."+columns.manufacturerId+",mor."+columns.channelId +",mor."+columns.levelId+",mor."+columns.gradeId+" asc;";

        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(sqlQuery, null);

        // The list is filled only when the query returns two or more grades. With zero or one
        // grade the caller gets an empty list, not a single entry.
        if (cursor.getCount() > 1) {
            // A leading "All" entry with parentId -1 lets the caller pick every grade at once. -1
            // can never clash with a real grade, because grade ids are filtered to values above
            // zero.
            Category category = new Category();
            category.setParentId(-1);
            category.setDescription("All");

            categoryArrayList.add(category);

            cursor.moveToFirst();
            do {
                Category categories = new Category();
                // In this list, parentId holds the grade id and sortOrder holds the level id.
                // Readers of Category must use these meanings, not the field names.
                categories.setParentId(cursor.getInt(cursor.getColumnIndex(columns.gradeId)));
                categories.setSortOrder(cursor.getInt(cursor.getColumnIndex(columns.levelId)));
                categories.setDescription(cursor.getString(cursor.getColumnIndex(columns.gradeName)));

                categoryArrayList.add(categories);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryArrayList;
    }

    /**
     * Writes the check-in state into the single settings row of type 13. A status of 0 means
     * checked out, so the organization id is stored as 0 whatever was passed in. Any other status
     * records organizationId.
     */
    public void updateCheckin(int status, int organizationId, String checkedInAt) {
        Log.d("OrganizationInteractor", "updateCheckin: ");
        ContentValues values = new ContentValues();
        if(status == 0){
            values.put(columns.organizationId, 0);
        }else{
            values.put(columns.organizationId, organizationId);
        }

        values.put(columns.value,status);
        values.put(columns.dateTime,checkedInAt);
        ensureDatabaseOpen(context);
        // No row is inserted here. If no type 13 row exists yet, the update changes nothing.
        database.update(columns.settingsTable, values, " "+columns.settingType+" = 13" , null);
        Log.d("OrganizationInteractor", "checkInOut updated in values table");
    }

    /**
     * Stores one buyer-seller-manufacturer link and returns true. Database failures come back as a
     * DataException, which is rethrown unchecked, so callers that need it must catch it
     * themselves.
     */
    public boolean saveRecord(int buyerId, int sellerId, int manufacturerId, String manufacturerName, int channelId, int levelId, int gradeId, int status, int approved, String dateModified, String upiId, double creditLimit) {
        try {
            try {

                String sqlQuery = "select * from " + columns.buyerSellerLinkTable + " where " +
                        "" + columns.buyerId + "='" + buyerId + "' and " +
                        "" + columns.sellerId + "='" + sellerId + "' and " +
                        "" + columns.manufacturerId + " = '" + manufacturerId + "'";

                // The lookup result is not read. The cursor only gates the cleanup below.
                Cursor cursor = database.rawQuery(sqlQuery, null);
                if (cursor != null) {
                    // Removes the placeholder link for this buyer and seller that has manufacturer
                    // 0, so it does not sit beside the real link inserted next.
                    String sqlQuery5 = "delete from " + columns.buyerSellerLinkTable + " where " +
                            "" + columns.buyerId + "='" + buyerId + "' and " +
                            "" + columns.sellerId + "='" + sellerId + "' and " +
                            "" + columns.manufacturerId + "='0' ";
                    database.execSQL(sqlQuery5);
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                values.put(columns.buyerId, buyerId);
                values.put(columns.sellerId, sellerId);
                values.put(columns.manufacturerId, manufacturerId);
                values.put(columns.manufacturerName, manufacturerName);
                values.put(columns.channelId, channelId);
                values.put(columns.levelId, levelId);
                values.put(columns.gradeId, gradeId);
                values.put(columns.status, status);
                values.put(columns.approved, approved);
                values.put(columns.dateModified, dateModified);
                values.put(columns.creditLimit, creditLimit);

                ensureDatabaseOpen(context);
                // REPLACE means a row clashing on a unique key is deleted and rewritten, not kept.
                // Columns not set here, such as amount due, fall back to their defaults on the new
                // row.
                int conflictStrategy = SQLiteDatabase.CONFLICT_REPLACE;
                database.insertWithOnConflict(columns.buyerSellerLinkTable, null, values, conflictStrategy);

                return true;

            } catch (SQLiteException | CursorIndexOutOfBoundsException databaseException) {
                Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + databaseException.getMessage());
                throw new DataException(context.getString(com.vallafen.R.string.support_1003));
            }
        } catch (Throwable thrown) {
            // DataException is thrown on without being declared
            throw sneakyThrow(thrown);
        }

    }
    /**
     * The returned cursor stays open. The caller owns it and must close it.
     */
    public Cursor getUnsynced(){
        String sqlQuery = "Select * from " + columns.organizationTable + " where "+columns.syncFlag+" = 0";
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(sqlQuery, null);
        return cursor;
    }

    public void markSynced() {
        ensureDatabaseOpen(context);
        ContentValues values=new ContentValues();
        values.put(columns.maStatus, "1");
        values.put(columns.maApproved, "1");
        // 4+1-1 is 4. Only organizations whose status is the string "4" are set to status "1" and
        // approved "1". Rows with any other status are untouched.
        database.update(columns.organizationTable, values, columns.maStatus + " = ?", new String[]{Integer.toString(4+1-1)});
    }

    /**
     * Saves server link records inside one transaction. Each array element must hold every key
     * read below as a string. A missing key or a non-numeric id, credit limit or amount throws
     * JSONException or NumberFormatException partway through the loop.
     */
    public void saveOrganizationLinks(JSONArray links) throws DataException, JSONException {
        try{
            ensureDatabaseOpen(context);
            database.beginTransaction();
            // One ContentValues is shared by all elements. Both branches put the same set of keys,
            // so each element fully overwrites the previous one's values.
            ContentValues values = new ContentValues();
            for(int i=0;i<links.length();i++){
                JSONObject link = links.getJSONObject(i);
                int buyerId = Integer.parseInt(link.getString("buyer_id"));
                int sellerId = Integer.parseInt(link.getString("seller_id"));
                int manufacturerId = Integer.parseInt(link.getString("manufacturer_id"));

                // This checks whether the buyer already has a link to this manufacturer through
                // any non-zero seller. That decides between update and insert.
                String sqlQuery2 = "select * from " + columns.buyerSellerLinkTable + " where " +
                        "" + columns.buyerId + "='" + buyerId + "' and " +
                        "" + columns.sellerId + "!= 0 and " +
                        "" + columns.manufacturerId + " = '" + manufacturerId + "'";
                ensureDatabaseOpen(context);
                Cursor cursor2 = database.rawQuery(sqlQuery2,null);
                if(cursor2.getCount()>0){
                    // As in saveRecord, the manufacturer 0 placeholder for this buyer and seller
                    // is dropped before the real link is written.
                    String sqlQuery4 = "delete from "+ columns.buyerSellerLinkTable+" where " +
                            ""+columns.buyerId+"='"+buyerId+"' and " +
                            ""+columns.sellerId+"='"+sellerId+"' and " +
                            ""+columns.manufacturerId+"='0' ";
                    ensureDatabaseOpen(context);
                    database.execSQL(sqlQuery4);

                    values.put(columns.buyerId,buyerId);
                    values.put(columns.sellerId,sellerId);
                    values.put(columns.manufacturerId,manufacturerId);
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
                    // With a real seller, every row for this buyer and manufacturer is
                    // overwritten, including rows for other channels. With seller 0, only the row
                    // on the same channel is changed.
                    if(sellerId!=0) {
                        database.update(columns.buyerSellerLinkTable, values, columns.buyerId + " =  ? AND " + columns.manufacturerId + "= ? ", new String[]{String.valueOf(buyerId), String.valueOf(manufacturerId)});
                    }else{
                        database.update(columns.buyerSellerLinkTable, values, columns.buyerId + " =  ? AND " + columns.manufacturerId + "= ? AND " + columns.channelId + "= ? ", new String[]{String.valueOf(buyerId),String.valueOf(manufacturerId), link.getString("channel_id")});
                    }
                }else{
                    values.put(columns.buyerId,buyerId);
                    values.put(columns.sellerId,sellerId);
                    values.put(columns.manufacturerId,manufacturerId);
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
                    // Reached only when the buyer has no non-zero-seller row for this
                    // manufacturer. REPLACE overwrites any clashing row.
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

    /**
     * Returns the newest dateTime logged for this organization with status code 4. Returns "" when
     * there is none, so callers must treat an empty string as "never".
     */
    public String getLatestStatus(int ma_organization_id) throws DataException {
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



    /**
     * Rewrites the order id on every order row of the linked organization. A trailing "^" marks
     * the order as sent, and passing false writes the bare id back. Returns false on any
     * exception. A null isSent throws on unboxing and also ends here.
     */
    public boolean markPending(String orderId,String organizationId,Boolean isSent) {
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

    /**
     * Saves organizations and their per-organization settings inside one transaction. Every row
     * written in one call shares the same timestamp, taken once before the loop.
     */
    public void saveOrganizations(JSONArray organizations) throws DataException, JSONException {
        try {
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values=new ContentValues();
            ensureDatabaseOpen(context);
            database.beginTransaction();
            for(int i=0;i<organizations.length();i++){
                JSONObject organization=organizations.getJSONObject(i);
                values.put(columns.maOrganizationId,Integer.parseInt(organization.getString("ma_organization_id")));
                values.put(columns.maName,ServerDataDownloader.stripHtml(organization.getString("ma_name")));
                values.put(columns.contactPersonName,ServerDataDownloader.stripHtml(organization.getString("contact_person_name")));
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
                // Country and default flag (1+1-1 is 1) are fixed values, not taken from the
                // server.
                values.put(columns.maCountry,"99");
                values.put(columns.maDateAdded,ServerDataDownloader.stripHtml(organization.getString("ma_date_added")));
                values.put(columns.maDateModified,ServerDataDownloader.stripHtml(organization.getString("ma_date_modified")));
                values.put(columns.maState,ServerDataDownloader.stripHtml(organization.getString("ma_state")));
                values.put(columns.maDefaultFlag,1+1-1);
                values.put(columns.maNote,"test");
                values.put(columns.syncFlag,0);
                values.put(columns.maImage,organization.getString("ma_image"));
                values.put(columns.syncFlag,0);
                values.put(columns.maZoneId,organization.getString("ma_zone_id"));

                // getString never returns null, and a JSON null reads back as the text "null".
                // That text and the null check both store 0. Any other non-numeric text throws
                // NumberFormatException.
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

                // out_of_stock_order_flag is required and throws JSONException when absent. The
                // extra order flag is written only when the server sends it.
                values.put(columns.outOfStockOrderFlag,organization.getInt("out_of_stock_order_flag"));
                if(organization.has(columns.extraOrderFlag)){
                    values.put(columns.extraOrderFlag,organization.getInt(columns.extraOrderFlag));
                }

                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.organizationTable,null,values,SQLiteDatabase.CONFLICT_REPLACE);


                // The same ContentValues is reused for the settings rows, so it is cleared to keep
                // organization columns out of them.
                values.clear();
                // For settings, settingId equals settingType (16+1-1 is 16, and so on). That is
                // why each type maps to exactly one row.
                values.put(columns.settingId,16+1-1);
                values.put(columns.settingType,16+1-1);
                values.put(columns.value,organization.getString("ma_timings_from"));
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.settingsTable,null,values,SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                values.put(columns.settingId,17+1-1);
                values.put(columns.settingType,17+1-1);
                values.put(columns.value,organization.getString("ma_timings_to"));
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                // The second argument is the null-column hack and only matters when values is
                // empty. It is never empty here, so this insert behaves the same as the ones
                // passing null.
                database.insertWithOnConflict(columns.settingsTable,columns.settingType,values,SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                values.put(columns.settingId,18+1-1);
                values.put(columns.settingType,18+1-1);
                values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_weekly_off")));
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                database.insertWithOnConflict(columns.settingsTable,columns.settingType,values,SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                values.put(columns.settingId,22);
                values.put(columns.settingType,22);
                values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_selfie_flag")));
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                // From type 22 onward, the code updates the existing row of that type and inserts
                // only when the update changes nothing. This keeps one row per type, so the last
                // organization in the array decides the value.
                int result = database.update(columns.settingsTable,values,columns.settingType+" = 22",null);
                if(result == 0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }


                values.clear();
                values.put(columns.settingId,45);
                values.put(columns.settingType,45);
                values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_validate_checkin_flag")));
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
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
                // and SESSION_TIMEOUT for the location interval.
                if (organization.has("ma_first_validate_mobile_flag"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_first_validate_mobile_flag")));
                else
                    values.put(columns.value,"0");
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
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
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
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
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 53",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                values.clear();
                values.put(columns.settingId,52);
                values.put(columns.settingType,52);
                if (organization.has("ma_checkin_radius_flag")) {
                    // A radius that cannot be parsed is stored as 0 by parseIntOrZero, not as the
                    // default of 50.
                    int checkInRadialDistance = alertHelper.parseIntOrZero(organization.getString("ma_checkin_radius_flag"));
                    values.put(columns.value, checkInRadialDistance);
                }
                else
                    values.put(columns.value,50);
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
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
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = 54",null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                values.clear();
                // This setting uses SERVICE_INTERVAL_MILLISECOND as both its id and its type. The
                // update filter must use the same constant.
                values.put(columns.settingId,AppConstants.SERVICE_INTERVAL_MILLISECOND);
                values.put(columns.settingType,AppConstants.SERVICE_INTERVAL_MILLISECOND);
                if (organization.has("ma_location_service_interval_flag"))
                    values.put(columns.value,ServerDataDownloader.stripHtml(organization.getString("ma_location_service_interval_flag")));
                else
                    values.put(columns.value,String.valueOf(AppConstants.SESSION_TIMEOUT));
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
                values.put(columns.dateTime,currentDateTime);
                ensureDatabaseOpen(context);
                if(database.update(columns.settingsTable,values,columns.settingType+" = "+AppConstants.SERVICE_INTERVAL_MILLISECOND,null)==0) {
                    database.insertWithOnConflict(columns.settingsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                Log.d("OrganizationInteractor", "location service interval flag "+ alertHelper.getStatusH());

                values.clear();
                values.put(columns.settingId,55);
                values.put(columns.settingType,55);
                if (organization.has("ma_checkout_radius_flag")) {
                    // As with check-in, an unparseable check-out radius becomes 0, not 200.
                    int checkOutRadialDistance = alertHelper.parseIntOrZero(organization.getString("ma_checkout_radius_flag"));
                    values.put(columns.value, checkOutRadialDistance);
                }
                else
                    values.put(columns.value,200);
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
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
                values.put(columns.organizationId,organization.getString("ma_organization_id"));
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

}
