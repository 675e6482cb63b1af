package app.organization;

import app.db.ColumnNames;
import app.exception.DataException;
import app.model.Organization;
import app.util.BuyerQueryHelper;
import app.util.SessionManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.util.Log;

import androidx.fragment.app.Fragment;
import com.vallafen.R;
import com.vallafen.organization.buyer.sortBeatBuyer.SortBeatBuyerActivity;
import com.vallafen.util.Vallafen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ld.g_2;
import ld.h_2;

import vd.a_2;

@SuppressLint("Range")
public class OrganizationInteractor {

    ColumnNames columns  = new ColumnNames();

    FetchOrganizationTask loadTask;

    SQLiteDatabase database;

    Context context;
    private Fragment fragment;
    private Context fragmentContext;

    SessionManager session;

    BuyerQueryHelper buyerFilter;


    public void loadBuyersForBeat(final int beatId) {
        ArrayList<Organization> beats = new ArrayList<>();

        ld.e_2.b(new h_2<Integer>() {
            @Override
            public void a(ld.f_2<Integer> emitter) {
                emitter.a(beatId);
            }
        }).c(new od.c_2<Integer, ArrayList<Organization>>() {
            @Override
            public ArrayList<Organization> apply(Integer i) {


                // Only active beat-to-buyer links of the given beat are returned, in their stored
                // sort order; the left join keeps a link even when its organization row is
                // missing.
                String selectQuery = " SELECT * FROM "
                        + columns.maBeatToBuyers + " b2b"
                        + " LEFT JOIN " + columns.maOrganization + " mo"
                        + " ON b2b." + columns.buyerId + "= mo." + columns.maOrganizationId
                        + " WHERE b2b." + columns.beatId + " = " + beatId
                        + " AND b2b." + columns.status + " = 1"
                        + " ORDER BY b2b." + columns.sortOrder;


                // Opened again on the worker thread because the query runs inside the chained
                // callback, not at the time this method is called.
                ensureDatabaseOpen(context);
                Cursor c = database.rawQuery(selectQuery, null);

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        Organization organization = new Organization();
                        // Ids and flags are read as strings and parsed, so a null column makes
                        // Integer.parseInt throw; onError below ignores that, and no organizations
                        // are then shown.
                        final int organizationId = Integer.parseInt(c.getString(c.getColumnIndex(columns.maOrganizationId)));
                        final int status = Integer.parseInt(c.getString(c.getColumnIndex(columns.status)));
                        final int approved = Integer.parseInt(c.getString(c.getColumnIndex(columns.organizationApproved)));
                        final String organizationName = c.getString(c.getColumnIndex(columns.maName));
                        final String organizationCity = c.getString(c.getColumnIndex(columns.maCity));
                        final String organizationAddress1 = c.getString(c.getColumnIndex(columns.maAddress1));
                        final String organizationAddress2 = c.getString(c.getColumnIndex(columns.maAddress2));

                        organization.setOrganizationId(organizationId);
                        organization.setApproved(String.valueOf(approved));
                        organization.setStatus(String.valueOf(status));
                        organization.setName(organizationName);
                        organization.setCity(organizationCity);
                        organization.setAddress1(organizationAddress1);
                        organization.setAddress2(organizationAddress2);
                        organization.setBeatToBuyerId(c.getInt(c.getColumnIndex(columns.beatToBuyerid)));

                        beats.add(organization);

                    } while (c.moveToNext());

                }
                c.close();

                return beats;

            }
        }).f(a_2.a()).d(kd.b_2.c()).g(new g_2<ArrayList<Organization>>() {
            @Override
            public void b(md.c_2 disposable) {

            }

            @Override
            public void a(ArrayList<Organization> organizations) {
                ((SortBeatBuyerActivity) context).showOrganizations(organizations);
            }

            @Override
            public void onError(Throwable e) {


            }
        });

    }

    public void deleteProductBatchData(int organizationId) throws DataException {
        try {
            // Removes batch quantities for every batch of every product owned by the organization;
            // the products and batches themselves remain.
            String query = "Delete from " + columns.maBatchQuantity + " where " + columns.batchQuantityBatchId + " in " +
                    "(Select " + columns.batchId + " from " + columns.maProductBatch + " where " + columns.productId + " in" +
                    " (Select " + columns.productId + " from " + columns.maProduct + " where " + columns.productOrganizationId + " = " + organizationId + "))";

            Log.d("OrganizationInteractor", "delete product batch quantity data " + query);
            database.execSQL(query);
            // Listeners are told of the change only when the delete succeeded, because a failure
            // leaves through the catch blocks first.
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
        ArrayList<Organization> organizationList = new ArrayList<>();

        ensureDatabaseOpen(context);

        buyerFilter = new BuyerQueryHelper(context);


        final boolean adminAccess = session.getAdministratorRights() == 1;
        final String buyers = buyerFilter.getBuyersByBeat(database);

        String query;
        Log.d("OrganizationInteractor", "level organizationId and auto text is " + buyerId + " , " + levelId + " buyers " + buyers);

        if (beatId == 0) {

            // Relations with seller id 0 and the logged-in buyer's own relations are excluded from
            // the unfiltered list.
            query = "select * from " + columns.maOrganizationRelation
                    + " as mor INNER JOIN " + columns.maOrganization + " as mo"
                    + " on mor." + columns.buyerId + " = mo." + columns.maOrganizationId
                    + " LEFT JOIN " + columns.maLevels + " l on mor." + columns.levelId + " = l." + columns.levelId
                    + " WHERE "
                    + " mor." + columns.buyerId + " != '" + loggedInBuyerId + "'"
                    + " AND mor." + columns.sellerId + " != 0";

            // A non-empty buyers string is pasted directly after IN, so it must already be a
            // bracketed, comma-separated list.
            if (!buyers.equals("")) {
                query = query + " AND mor." + columns.buyerId + " IN " + buyers + " ";
            } else if (!adminAccess) {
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

            // When a beat is given, only buyers linked to that beat with an active link are
            // selected, and the logged-in buyer's own organization is excluded.
            query = "select * from " + columns.maOrganization + " as mo"
                    + " inner join " + columns.maOrganizationRelation + " as mor on mor." + columns.buyerId + " = mo." + columns.maOrganizationId
                    + " join " + columns.maBeatToBuyers + " b2b on b2b." + columns.buyerId + "=mo." + columns.maOrganizationId
                    + " join " + columns.maBeat + " b on b2b." + columns.beatId + "=b." + columns.beatId
                    + " LEFT JOIN " + columns.maLevels + " l on mor." + columns.levelId + " = l." + columns.levelId
                    + " where   b." + columns.beatId + " ='" + beatId + "'  "
                    + "and b2b." + columns.status + "= 1"
                    + " and mo." + columns.maOrganizationId + " != '" + loggedInBuyerId + "' ";

        }


        // Only the search text is bound as arguments; the two placeholders take the same pattern,
        // matching the name or the telephone anywhere in the text.
        List<String> queryArgs = new ArrayList<>();
        if (buyerId != null && buyerId.length() > 0) {
            query += " AND (mo." + columns.maName + " LIKE ? OR mo." + columns.maTelephone + " LIKE ?)";
            queryArgs.add("%" + buyerId + "%");
            queryArgs.add("%" + buyerId + "%");
        }

        // Each numeric filter applies only when greater than zero, so 0 or a negative value means
        // no filter on that column.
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

        // Every branch groups by buyer, seller and manufacturer, so a buyer joined to several
        // beats or levels is listed once per relation rather than once per joined row.
        if (orderBy != null && orderBy.length() > 0) {
            if (beatId == 0) {
                // With no beat chosen, abs(status * approved - 1) is 0 only for status 1 and
                // approved 1, so fully active and approved buyers sort first; 3*2-1 gives 5 and
                // 1*2-1 gives 1, ordering the rest after.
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

            // For a single beat, the stored per-beat sort order of each buyer is the fallback
            // ordering, after the optional beat order.
            if (beatOrder != null && beatOrder.length() > 0)
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by " + beatOrder + ",b2b." + columns.sortOrder;
            else
                query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by b2b." + columns.sortOrder;

        } else {
            // Without a user sort or a beat, only the active-approved-first key and the optional
            // beat order decide row order.
            query += " GROUP BY mor." + columns.buyerId + ",mor." + columns.sellerId + ",mor." + columns.manufactureId + " order by abs(mor." + columns.status + " * mor." + columns.approved + " -1)";
            if (beatOrder != null && beatOrder.length() > 0)
                query += ("," + beatOrder);
        }

        Log.d("OrganizationInteractor", "organizationList by beat name query is" + query);

        // Today's date in yyyy-MM-dd form is the key used to count each buyer's orders and
        // enquiries for the current day.
        final SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date currentTime = new Date();
        final String currentDateString = dbFormat.format(currentTime);

        // The transaction only wraps reads; the finally block always marks it successful and ends
        // it, even after an exception, so nothing here is ever rolled back.
        database.beginTransaction();
        try {
            Cursor c = database.rawQuery(query, queryArgs.toArray(new String[0]));

            // The cursor is positioned before getCount is checked; the for loop then walks exactly
            // getCount rows with moveToNext, so an empty result yields an empty list.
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

                    final String orgTaxId = c.getString(c.getColumnIndex(columns.orgTaxId));

                    organization.setOrganizationId(buyerIdInt);
                    organization.setApproved(String.valueOf(approved));
                    organization.setStatus(String.valueOf(status));
                    organization.setName(organizationName);
                    organization.setCity(organizationCity);
                    organization.setAddress1(organizationAddress1);
                    organization.setAddress2(organizationAddress2);
                    organization.setManufactureId(manufactureIdInt);
                    organization.setOrgTaxId(orgTaxId);
                    organization.setLevelName(c.getString(c.getColumnIndex(columns.name)));
                    // Both counts run one query per listed row, so the cost grows with the number
                    // of buyers returned.
                    organization.setOrderCount(countOrdersForDate(buyerIdInt, currentDateString));
                    organization.setEnquiryCount(countEnquiriesForDate(buyerIdInt, currentDateString));
                    organization.setCreditLimit(c.getFloat(c.getColumnIndex(columns.creditLimit)));

                    organization.setBuyerId(Integer.parseInt(c.getString(c.getColumnIndex(columns.buyerId))));
                    organization.setSellerId(Integer.parseInt(c.getString(c.getColumnIndex(columns.sellerId))));

                    // only these status and approval combinations are listed
                    if (organization.getStatus().equals("1") && organization.getApproved().equals("1")) {
                    } else if (organization.getStatus().equals("3") && organization.getApproved().equals("2")) {
                    } else if (organization.getStatus().equals("1") && organization.getApproved().equals("2")) {
                    } else {
                        c.moveToNext();
                        continue;
                    }

                    organizationList.add(organization);
                    c.moveToNext();
                }

            }

            // Order statuses are applied to the filtered list after all rows are read, while the
            // transaction is still open.
            organizationList = (ArrayList<Organization>) updateOrderStatuses(organizationList);


            c.close();
            ensureDatabaseOpen(context);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Checked because an exception thrown before or inside beginTransaction would leave no
            // open transaction, and endTransaction without one would throw.
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

        return organizationList;
    }

    public void deleteBeatById(int beatId) throws DataException {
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
     * Returns null when no organization has this id or the read fails, so callers must check the
     * result.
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
            // Unlike most methods here, the database is not reopened first, so it must already be
            // open.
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

                organization.setOrganizationId(buyerIdInt);
                organization.setName(organizationName);
                organization.setCity(organizationCity);
                organization.setAddress1(organizationAddress1);
                organization.setAddress2(organizationAddress2);
                organization.setTelephone(phoneNumber);
                organization.setEmail(maEmail);
                organization.setTaxId(taxId);
                organization.setUpiId(c.getString(c.getColumnIndex(columns.maUpiId)));

            }
            c.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return organization;
    }


    /**
     * Removes the buyer from every beat, not from a single one.
     */
    public void deleteBeatBuyerLinks(int buyerId) {
        String query = " DELETE FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = " + buyerId;
        ensureDatabaseOpen(context);
        database.execSQL(query);

    }

    public void startLoadingBeats(int beatId) {
        new FetchOrganizationTask().execute(beatId);
    }

    /**
     * The history row is deleted first and its failure propagates; the related location rows of
     * type 34 are deleted afterwards and a failure there is only printed.
     */
    public void deleteBuyerHistory(int buyerHistoryId) {
        String query = "delete from " + columns.maBuyerHistory + " where " + columns.buyerHistoryId + " = " + buyerHistoryId + ";";
        Log.d("OrganizationInteractor", "buyer history delete query is " + query);
        ensureDatabaseOpen(context);

        database.execSQL(query);

        try {
            String deleteQuery = "delete from " + columns.maLocation + " where " + columns.locationTransactionId + " = " + buyerHistoryId + " AND " + columns.type + " = 34;";
            ensureDatabaseOpen(context);
            database.execSQL(deleteQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A context and a fragment are alternatives: setting one clears the other, so results go to
     * whichever was set last.
     */
    public void loadBeatsWithContext(final int organizationId, Context fragmentContext) {
        if (fragment != null) {
            fragment = null;
        }
        this.fragmentContext = fragmentContext;
        // Any running load is cancelled before a new one starts, so only the latest request
        // delivers results.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FetchOrganizationTask();
        // The shared executor is used when parallel execution is supported, so this load does not
        // wait behind other tasks on the default serial queue.
        if (Vallafen.isParallelExecutionSupported())
            loadTask.executeOnExecutor(Vallafen.executor, organizationId);
        else
            loadTask.execute(organizationId);
    }

    public void deleteBuyerByKey(final String locationId) throws DataException {
        try {
            // Only location entries of type 36 with this key are removed.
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
        try {
            // Only rows with role seller or buyer are removed; an organization with another role
            // stays.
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
        try {
            // The id is matched on both sides, so relations where it is the buyer and those where
            // it is the seller are both removed.
            String query = "delete from " + columns.maOrganizationRelation + " where " + columns.buyerId + "= " + buyerId + " or " + columns.sellerId + "= " + buyerId + " ";
            ensureDatabaseOpen(context);
            database.execSQL(query);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1003));
        }
    }

    /**
     * Never returns null: when the organization is missing or the read fails, the location keeps
     * its default coordinates.
     */
    public Location getOrganizationLocation(int buyerId) {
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
        try {
            String query = "delete from " + columns.maLocation + " where " + columns.locationId + "= " + buyerId + ";";
            ensureDatabaseOpen(context);
            database.execSQL(query);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1003));
        }
    }

    /**
     * Each permission row is returned as an Organization carrying only route, status and read and
     * modify flags; an empty table gives an empty list.
     */
    public List<Organization> getAllRoutes() throws DataException {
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
                    organization.setModifyStatus(c.getInt(c.getColumnIndex(columns.modifyStatus)));
                    organizationList.add(organization);
                } while (c.moveToNext());
            }
            c.close();

            return organizationList;
        } catch (SQLiteException e) {
            throw new DataException(e.getMessage());
        }
    }
}
