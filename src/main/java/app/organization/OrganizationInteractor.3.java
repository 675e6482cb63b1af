package app.organization;

import app.model.Booking;
import app.model.Category;
import app.model.Option;
import app.model.Organization;

import app.db.ColumnNames;

import exception.DataException;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.util.SessionManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Reads sellers, beats, states and channel grades from the local database.
@SuppressLint("Range")
public class OrganizationInteractor {
    SessionManager session;
    LoadOrganizationListTask channelListTask;
    SQLiteDatabase database;
    ColumnNames columns = new ColumnNames();
    Context context;

    public ArrayList<Option> getOtherSellers(int customerId) {
        ArrayList<Option> sellers = new ArrayList<>();
        // The subquery keeps each seller once and leaves out seller id 0 and relations whose buyer
        // is the given customer.
        String query = "SELECT  " + columns.maName + ", " + columns.maOrganizationId + " from ma_organization where " + columns.maOrganizationId + " in (Select distinct " + columns.sellerId + " from " + columns.maOrganizationRelations + " where " + columns.buyerId + " != " + customerId + " and " + columns.sellerId + " != " + 0 + ")";
        Log.e("Getting all seller ", "query " + query);
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);
        // No rows gives an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                Option seller = new Option();
                int localId = cursor.getInt(cursor.getColumnIndex(columns.maOrganizationId));
                String name = cursor.getString(cursor.getColumnIndex(columns.maName));
                // The organization id is stored as the option's position and the name as its text.
                seller.setPosition(localId);
                seller.setText(name);
                sellers.add(seller);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sellers;
    }

    /**
     * The output has the form {"permissions":[{"route":...,"status":...}]}. An empty table gives
     * an empty array.
     */
    public String getPermissionsJson() {
        JSONArray permissionsArray = new JSONArray();
        try {
            new ArrayList<>();
            String query = "Select * from " + columns.maPermissions + ";";

            ensureDatabaseOpen(context);
            Cursor statusRouteCursor = database.rawQuery(query, null);
            // Moving before the count check is harmless, since an empty cursor never enters the
            // loop.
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
            // A database failure returns an empty string, not JSON. A JSON failure falls through
            // and also returns an empty string.
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }


    public List<Organization> getBeats() {
        List<Organization> beatList = new ArrayList<>();
        String query = "";
        // Administrators see every active beat, ordered by name. Everyone else gets beats through
        // the employee join, which requires both the mapping and the beat to be active, and that
        // query has no ORDER BY.
        if (session.getAdministratorRights() == 1) {
            query = "Select * from " + columns.maBeat + " where " + columns.status + "= 1  Order by " + columns.beatName;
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
                // Beat columns are stored in setters whose names do not match them. For example,
                // the day-of-week flags go into priority through grace minutes. Readers of these
                // objects rely on this exact mapping, so keep both sides in step.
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
                // The status column is kept as a string in the contact name.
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
        Organization buyer = new Organization();
        // The seller is found through a scalar subquery, so if a buyer has several relations only
        // the first seller row is used.
        String query = "SELECT  " + columns.maName + "," + columns.maOrganizationId + " from ma_organization where " + columns.maOrganizationId + " = (Select " + columns.sellerId + " from " + columns.maOrganizationRelations + " where " + columns.buyerId + " = " + buyerId + ")";
        Log.e("Getting seller ", "from buyer id query " + query);
        ensureDatabaseOpen(context);
        Cursor cursor = database.rawQuery(query, null);
        // If no seller is found, an empty Organization is returned, never null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The seller id goes into limit and the name into pin code.
            buyer.setLimit(cursor.getInt(cursor.getColumnIndex(columns.maOrganizationId)));
            buyer.setPinCode(cursor.getString(cursor.getColumnIndex(columns.maName)));
        }
        cursor.close();
        return buyer;
    }

    public ArrayList<Integer> getBeatIdsForBuyer(int buyerId) {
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
            // The read runs inside a transaction that the finally block always closes.
            database.beginTransaction();
            // The search text is bound as a parameter instead of being pasted into the SQL
            Cursor sellersCursor = database.rawQuery(sellersQuery, new String[]{"%" + query + "%", "%" + query + "%"});
            sellerList = new ArrayList<>();
            sellerList.clear();
            sellersCursor.moveToFirst();
            Log.e("Size of sellers ", "cursor  is " + sellersCursor.getCount());
            // The loop is driven by the row count, so an empty cursor yields an empty list without
            // reading any row.
            for (int loopVar = 0; loopVar < sellersCursor.getCount(); loopVar++) {
                Organization seller = new Organization();
                // Integer.parseInt throws NumberFormatException on a null or non-numeric value.
                // The catch below does not list that exception, so it propagates to the caller.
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
                // The approved flag goes into the display name and the status flag into the
                // contact name, both as strings, so the check below can compare them.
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

                // Only sellers whose status and approved values both read "1" are returned. Both
                // strings come from Integer.parseInt and then String.valueOf, so a stored "01"
                // also passes.
                if (seller.getContactName().equals("1") && seller.getDisplayName().equals("1")) {
                    sellerList.add(seller);
                }

                sellersCursor.moveToNext();
            }
            sellersCursor.close();
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(com.vallafen.R.string.support_1003) + e.getMessage());
            e.printStackTrace();
            // Callers get a DataException carrying the support message, not the SQLite exception.
            throw new DataException(context.getString(com.vallafen.R.string.support_1003));
        } finally {
            // Whenever a transaction is open it is marked successful and ended, whichever way the
            // try block exited.
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return sellerList;
    }

    public String getBeatNameForBuyer(int buyerId) {
        // "None" is returned when the buyer has no active beat.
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
                // With several matching beats, the name from the last row wins.
                beatName = beatCursor.getString(beatCursor.getColumnIndex(columns.beatName));
            } while (beatCursor.moveToNext());
        }

        beatCursor.close();
        return beatName;
    }

    public List<Organization> getSellersForBuyer(int customerId) throws DataException {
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

                // Same rule as the search: only rows whose status and approved are both "1" are
                // kept.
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
                // The face-required flag carries the result of isScheduledToday for that row.
                organization.setFaceRequired(isScheduledToday(beatCursor));
                beatList.add(organization);
            } while (beatCursor.moveToNext());
        }
        beatCursor.close();
        return beatList;
    }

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
        // Administrators skip the level lookup and always use the NOT IN branch. A null or empty
        // lookup result also falls back to that branch.
        if (session.getAdministratorRights() != 1) {
            validLevelCustomerId = findValidLevel("" + customerId);
        }
        if (validLevelCustomerId != null && !validLevelCustomerId.equalsIgnoreCase("")) {
            // The looked-up value is pasted between parentheses, giving "level_id = (value)".
            sellersQuery += " = (" + validLevelCustomerId + ") ";
        } else {
            // This excludes the level with the highest sort order for the row's relation, since
            // the subquery is sorted descending with LIMIT 1.
            sellersQuery += " NOT IN " +
                    "(SELECT " + columns.levelId + " from " + columns.maLevels + " ml WHERE ml." + columns.relationId + " = mor." + columns.relationId
                    + " ORDER BY ml." + columns.sortOrder + " DESC LIMIT 1)";
        }
        // The closing parenthesis ends derived table "a". Only approved, active relations whose
        // manufacturer is the given customer are kept.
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
            // Starting at -1 makes the first row open a header unless its sort order is itself -1.
            int slot = -1;
            do {
                // A header entry is added whenever the level changes
                if (slot != sellerCursor.getInt(sellerCursor.getColumnIndex(columns.sortOrder))) {
                    Category sellerLevel = new Category();
                    // A count of -1 marks a header. Seller entries carry the buyer id in count
                    // instead.
                    sellerLevel.setCount(-1);
                    // Sort order 0 is labelled with the manufacturer string, not the level name.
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
                // The tags list stays index-aligned with the children list, headers included.
                tags.add(seller.getName());
            } while (sellerCursor.moveToNext());
        }
        sellerCursor.close();

        category.setChildren(levels);
        category.setTags(tags);
        logError("ChannelGradeVo " + new Gson().toJson(category));
        return category;
    }

    public ArrayList<Organization> getBeatsForSeller(int sellerId) {
        ArrayList<Organization> beatList = new ArrayList<>();
        String query = "";
        if (session.getAdministratorRights() == 1) {
            // For administrators, a seller id of 0 means every active beat, with no customer
            // filter.
            if (sellerId != 0) {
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
            // Non-administrators ignore the seller id and get the same beat set as
            // getBeatsForSession.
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
        ensureDatabaseOpen(context);
        String stateQuery = "select * from " + columns.maStates + " WHERE " + columns.stateName + " = ?;";
        // The name is bound as a parameter. String.valueOf turns a null name into the text "null".
        Cursor stateCursor = database.rawQuery(stateQuery, new String[]{String.valueOf(stateName)});
        // 0 is returned when no state matches. When several rows match, only the first is read.
        int state = 0;
        if (stateCursor.getCount() > 0) {
            stateCursor.moveToFirst();
            state = stateCursor.getInt(stateCursor.getColumnIndex(columns.stateId));
        }
        stateCursor.close();
        return state;
    }

    public JSONArray getBeatsJson(String customerId) throws JSONException {
        // The id is pasted into the query unquoted, and unlike getBeatIdsForBuyer, inactive links
        // are included.
        String beatsQuery = " SELECT * FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = " + customerId;
        ensureDatabaseOpen(context);
        Cursor beatsCursor = database.rawQuery(beatsQuery, null);
        JSONArray beatArray = new JSONArray();

        // An empty cursor gives an empty JSON array, not null.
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
     * SneakyThrows lets the checked DataException escape without a throws clause.
     */
    @SneakyThrows
    public List<Option> getStates() {
        List<Option> stateOptionList;
        try {
            stateOptionList = new ArrayList<>();
            String query = "select * from " + columns.maStates + ";";
            ensureDatabaseOpen(context);
            Cursor stateCursor = database.rawQuery(query, null);
            // A placeholder at position 0 always comes first, so the list is never empty even when
            // the table is.
            Option option1 = new Option();
            option1.setPosition(0);
            option1.setText("Select State");
            stateOptionList.add(option1);
            if (stateCursor.moveToFirst()) {
                do {
                    Option stateOption = new Option();
                    // The columns are read by position, so this depends on the id being column 0
                    // and the name column 1. A non-numeric id throws NumberFormatException, which
                    // is not caught here.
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

    @SneakyThrows
    public ArrayList<Organization> getActiveBeats() {
        ArrayList<Organization> beatArray = new ArrayList<>();
        try {

            // Beats are selected by upload status, not by the status column.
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
                        // The specific-dates column is read only here, into the office code.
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
        // Any earlier task is cancelled first so that only the latest request delivers results.
        if (channelListTask != null) {
            channelListTask.cancel(true);
        }
        channelListTask = new LoadOrganizationListTask();
        channelListTask.execute(customerTypeId);
        return null;
    }
}
