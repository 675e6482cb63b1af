/*
 * Keeps payments, their comments, status definitions and linked location snapshots in the app's
 * local SQLite database, and turns stored rows back into Payment2 objects. Local adds and edits
 * mark a payment row "Pending Upload" with uploadAction 1 or 2, and write its comments with
 * syncStatus 0. Server imports replace rows by key with uploadAction 0 and syncStatus 1 or 2.
 * Every method calls openDatabase first, so all of them share one handle that is fetched again
 * only when it is null or closed. Methods that return a Cursor leave it open for the caller to
 * read and close.
 */
package app.payment;

import app.db.ColumnNames;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.model.Payment2;
import app.util.BuyerQueryHelper;
import app.util.SessionManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import app.exception.DataException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds its SQL from the names in ColumnNames, so a renamed column only needs
 * changing there.
 */
public class PaymentStore {
    /**
     * Shared by every method. The second constructor injects it, and openDatabase swaps it only
     * when it is null or closed.
     */
    SQLiteDatabase database;
    Context context;
    /**
     * Supplies every table and column name used to build the queries below.
     */
    private ColumnNames columns = new ColumnNames();
    /**
     * Stores the location snapshot that addPayment and updatePayment attach to each payment.
     */
    LocationManager2 locationRepo;

    /**
     * Opens the database right away. Only this constructor creates buyerAccess, which
     * searchPayments needs for its beat filter.
     */
    public PaymentStore(Context context) {
        this.context = context;
        openDatabase(context);
        buyerAccess = new BuyerQueryHelper(context);
        locationRepo = new LocationManager2(context);
    }

    /**
     * Uses the handle it is given. openDatabase keeps that handle as long as it stays open, so no
     * new one is fetched.
     */
    public PaymentStore(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
        locationRepo = new LocationManager2(context);
    }

    public void reset() {
        // No-op.
    }

    /**
     * Add payment to the local database
     */
    public boolean addPayment(Payment2 payment) throws DataException {
        // Stays false until every step has finished. A SQLiteException, or an empty read-back
        // cursor, ends the call as a DataException instead of a false return.
        boolean paymentStored = false;
        try {


        // Taken once so the payment row and all of its comments carry the same timestamp.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        ContentValues newLocation = new ContentValues();
        newLocation.put(columns.customerId, payment.getCustomerId());
        newLocation.put(columns.organizationId, payment.getOrganizationId());
        newLocation.put(columns.buyerId, payment.getBuyerId());
        newLocation.put(columns.paymentAmount, payment.getAmount());
        newLocation.put(columns.paymentType, payment.getType());
        newLocation.put(columns.paymentStatus,payment.getStatusId());
        newLocation.put(columns.dateAdded, date);
        // "Pending Upload" together with uploadAction 1 marks a new local row. getPendingUploads
        // selects on this exact text, updatePayment writes uploadAction 2 and importPayments
        // writes 0.
        newLocation.put(columns.status, "Pending Upload");
        newLocation.put(columns.uploadAction, 1);
        newLocation.put(columns.flagTick, "0");
        newLocation.put(columns.sellerId, payment.getSellerId());
        newLocation.put(columns.manufacturerId, payment.getManufacturerId());

        openDatabase(context);
        database.insert(columns.paymentTable, null, newLocation);
        newLocation.clear();

        // Reads the id the insert produced by taking the row with the highest transactionId. This
        // assumes the new row sorts last.
        String query = "select *from " + columns.paymentTable + " order by " + columns.transactionId + " DESC" + " limit 1";
            Cursor cursor_tot_value = database.rawQuery(query, null);

        // If the table is empty, moveToFirst fails and getString throws
        // CursorIndexOutOfBoundsException. The catch below turns that into a DataException.
        cursor_tot_value.moveToFirst();
        String x = cursor_tot_value.getString(cursor_tot_value.getColumnIndex(columns.transactionId));
            cursor_tot_value.close();

            // The new transaction id goes into the snapshot's signal strength, and the fixed 6
            // goes into its battery level, before insertLocation. The location queries below pick
            // rows with type 6.
            AttendanceSnapshot loc = payment.getLocation();
            loc.setAddedBy(loc.getUserId());
            loc.setSignalStrength(Integer.parseInt(x));
            loc.setBatteryLevel(6);
            Log.i("PaymentInteractorImpl", "addPayment : location inserted " + locationRepo.insertLocation(loc, false));


            // Comments are written only after the payment row exists, because each one needs the
            // transaction id read back above. A null or empty list writes nothing.
            if (payment.getComments() != null) {

                if (payment.getComments().size() > 0) {
                    SessionManager sessionManager = new SessionManager(context);
                    for (Payment2 itm : payment.getComments()) {
                        itm.setTransactionId(Integer.parseInt(x));
                        // A session customer id that is not numeric throws NumberFormatException.
                        // That exception is not caught here, so it leaves the method as is.
                        itm.setCustomerId(Integer.parseInt(sessionManager.getCustomerId()));
                        itm.setDateAdded(date);
                        // syncStatus 0 marks a local, not-yet-uploaded comment. getUnsyncedItems
                        // and deleteItems select on this value.
                        itm.setSyncStatus(0);
                        insertItem(itm);

                    }
                }
            }

        paymentStored = true;
        } catch (SQLiteException sqe) {
            sqe.printStackTrace();
            // Both failure kinds give the caller the same support_1002 message, so the logged text
            // is the only thing that tells them apart.
            Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + sqe.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        } catch (CursorIndexOutOfBoundsException coe) {
            coe.printStackTrace();
            Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + coe.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        }


        return paymentStored;
    }

    /**
     * Deletes rows from the location table, not the comment table: those whose transactionId
     * equals the id and whose type is 6.
     */
    public void deleteComments(int id) {
        String querys = "delete from " + columns.locationTable + " where " + columns.transactionId + "= " + id +
                " AND "+columns.type+" = 6";
        Log.e("DELETING PAYMENT ", "COMMENT LOC " + querys);
        openDatabase(context);
        // The id is concatenated into the statement and the bind array is empty, so nothing is
        // bound.
        database.execSQL(querys, new String[]{});

    }

    /**
     * Deletes only the payment row. Its comments and location rows stay until deleteItems and
     * deleteComments are called.
     */
    public void deletePayment(int payment_id) throws DataException {

       try {
        String query = "delete from " + columns.paymentTable + " where " + columns.transactionId + " = " + payment_id + "; ";
        openDatabase(context);
        database.execSQL(query, new String[]{});
       } catch (SQLiteException sqe) {
           Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + sqe.getMessage());
           throw new DataException(context.getString(R.string.support_1002));
       } catch (CursorIndexOutOfBoundsException coe) {
           Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + coe.getMessage());
           throw new DataException(context.getString(R.string.support_1002));
       }
    }

    /**
     * Runs the same DELETE as deletePayment and has the same error mapping.
     */
    public void deletePaymentRow(int payment_id) throws DataException {
 try {
        String query = "delete from " + columns.paymentTable + " where " + columns.transactionId + "= " + payment_id + ";";
        openDatabase(context);
        database.execSQL(query, new String[]{});
    } catch (SQLiteException sqe) {
     Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + sqe.getMessage());
     throw new DataException(context.getString(R.string.support_1002));
 } catch (CursorIndexOutOfBoundsException coe) {
     Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + coe.getMessage());
     throw new DataException(context.getString(R.string.support_1002));
 }
    }

    /**
     * Removes only comments with syncStatus 0. Imported comments (1) and edited ones (2) for the
     * same transaction stay.
     */
    public void deleteItems(int payId) {
        String querys = "delete from " + columns.paymentCommentTable + " where " + columns.transactionId + "= " + payId
                + " AND " + columns.syncStatus + " = " + 0;
        openDatabase(context);
        database.execSQL(querys, new String[]{});
    }

    /**
     * Changes only the customer, the payment status and the upload markers; amount, type and buyer
     * keep their stored values. uploadAction 2 marks an edit. There is no try/catch, so a
     * SQLiteException reaches the caller directly.
     */
    public void updatePayment(Payment2 payment) {
        SessionManager sessionManager = new SessionManager(context);

        ContentValues update_transaction = new ContentValues();
        update_transaction.put(columns.customerId, Integer.parseInt(sessionManager.getCustomerId()));
        update_transaction.put(columns.paymentStatus, payment.getStatusId());
        update_transaction.put(columns.status, "Pending Upload");
        update_transaction.put(columns.uploadAction, 2);
        openDatabase(context);
        database.update(columns.paymentTable, update_transaction, columns.transactionId + " = ?", new String[]{String.valueOf(payment.getTransactionId())});

        // Each edit adds a new location snapshot, keyed by the existing transaction id instead of
        // one read back from the table.
        AttendanceSnapshot loc = payment.getLocation();
        loc.setAddedBy(loc.getUserId());
        loc.setSignalStrength(payment.getTransactionId());
        loc.setBatteryLevel(6);
        Log.i("PaymentInteractorImpl", "editPayment : location inserted " + locationRepo.insertLocation(loc, false));
        // New comments are added next to the existing ones. insertItem replaces a row only when
        // the values collide with an existing key.
        if (payment.getComments() != null) {

            if (payment.getComments().size() > 0) {
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (Payment2 itm : payment.getComments()) {
                    itm.setTransactionId(payment.getTransactionId());
                    itm.setCustomerId(Integer.parseInt(sessionManager.getCustomerId()));
                    itm.setDateAdded(date);
                    itm.setSyncStatus(0);
                    insertItem(itm);

                }
            }
        }


    }

    /**
     * Joins the organization row whose id equals the payment's buyerId, and aliases its name and
     * address as the buyer fields. When no payment matches, it returns a blank Payment2 with none
     * of its fields set.
     */
    public Payment2 getPayment(int payment_id) {
        Payment2 payment = new Payment2();
        String query = "select *,org." + columns.orgName + " AS " + columns.supplierName + ",org." + columns.orgAddress + " AS buyer_address from " + columns.paymentTable + " pmt LEFT JOIN " + columns.organizationTable + " org ON(org." + columns.orgId + "=pmt." + columns.buyerId + ") " +
                "where " + columns.transactionId + " = '" + payment_id + "'";

        Log.d("PaymentInteractorImpl", "payment details query is" + query);

        openDatabase(context);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            payment.setTransactionId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.transactionId))));
            payment.setType(cursor.getString(cursor.getColumnIndex(columns.paymentType)));
            // The amount is read as text and parsed. A NULL amount would make Float.parseFloat
            // throw.
            payment.setAmount(Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.paymentAmount))));
            payment.setBuyerName(cursor.getString(cursor.getColumnIndex(columns.supplierName)));
            payment.setBuyerAddress(cursor.getString(cursor.getColumnIndex("buyer_address")));
            payment.setUploadStatus(cursor.getString(cursor.getColumnIndex(columns.status)));
            payment.setStatusId(cursor.getInt(cursor.getColumnIndex(columns.paymentStatus)));
            // loadStatus returns a blank Payment2 when the id is missing, so the status name can
            // be null here.
            payment.setStatusName(loadStatus(payment.getStatusId()).getStatusName());
            Log.d("PaymentInteractorImpl", "payment status is " + payment.getStatusName() + " , " + payment.getStatusId());
            // Comments come from a second query keyed by the same payment id.
            payment.setComments(loadItems(payment_id));
            cursor.close();
        }
        return payment;
    }

    /**
     * Returns an open cursor that the caller must close. The argument is inserted into the SQL
     * unquoted, so it has to be a numeric string.
     */
    public Cursor getUnsyncedItems(String transactionId1) {
        String querys = "SELECT * FROM " + columns.paymentCommentTable + " WHERE " + columns.transactionId + " = " + transactionId1 + " AND " + columns.syncStatus + " = 0";
        openDatabase(context);
        Cursor items = database.rawQuery(querys, null);
        return items;
    }

    /**
     * Rows with syncStatus 2 are those that importComments stored for comments of type 2. The
     * caller closes the cursor.
     */
    public Cursor getEditedItems() {
        String querys = "SELECT * FROM " + columns.paymentCommentTable + " WHERE " + columns.syncStatus + " = 2";
        openDatabase(context);
        Cursor items = database.rawQuery(querys, null);
        return items;
    }

    /**
     * CONFLICT_REPLACE means a row that collides with an existing key overwrites it instead of
     * failing.
     */
    public void insertItem(Payment2 item) {

        ContentValues newItem = new ContentValues();
        newItem.put(columns.transactionId, item.getTransactionId());
        newItem.put(columns.commentCustomerId, item.getCustomerId());
        newItem.put(columns.comment, item.getComment());
        newItem.put(columns.type, item.getType());
        newItem.put(columns.syncStatus, item.getSyncStatus());
        newItem.put(columns.dateAdded, item.getDateAdded());
        newItem.put(columns.commentFlag,item.getCommentFlag());

        openDatabase(context);
        database.insertWithOnConflict(columns.paymentCommentTable, null, newItem, SQLiteDatabase.CONFLICT_REPLACE);


    }

    /**
     * Imports all payments inside one transaction and replaces existing rows by key with
     * uploadAction 0. The finally block marks the transaction successful and ends it even when an
     * exception is escaping, so rows inserted before a failure are kept.
     */
    public void importPayments(JSONArray jsonPayments) throws DataException, JSONException{
try {
        openDatabase(context);
        database.beginTransaction();
        JSONObject payObj = null;
        SessionManager session = new SessionManager(context);
        for (int i = 0; i < jsonPayments.length(); i++) {

            ContentValues payments = new ContentValues();
            if (jsonPayments.getJSONObject(i) != null) {
                payObj = jsonPayments.getJSONObject(i);
                // Every numeric field arrives as a string and is parsed. A malformed value throws
                // NumberFormatException, which is not among the catches.
                payments.put(columns.transactionId, Integer.parseInt(payObj.getString("transaction_id")));
                payments.put(columns.customerId, Integer.parseInt(payObj.getString("customer_id")));
                payments.put(columns.organizationId, Integer.parseInt(payObj.getString("organization_id")));
                payments.put(columns.buyerId, Integer.parseInt(payObj.getString("buyer_id")));
                payments.put(columns.paymentAmount, Float.parseFloat(payObj.getString("payment_amount")));
                payments.put(columns.paymentType, payObj.getString("payment_type"));
                payments.put(columns.paymentStatus, payObj.getString("payment_status"));
                payments.put(columns.dateAdded, payObj.getString("date_added"));
                payments.put(columns.status, payObj.getString("status"));
                payments.put(columns.uploadAction, 0);
                // The JSON key is read exactly as "Flag_tick".
                payments.put(columns.flagTick, Integer.parseInt(payObj.getString("Flag_tick")));
                payments.put(columns.sellerId, Integer.parseInt(payObj.getString("seller_id")));
                payments.put(columns.manufacturerId, Integer.parseInt(payObj.getString("manufacturer_id")));

                openDatabase(context);
                database.insertWithOnConflict(columns.paymentTable, null, payments, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        openDatabase(context);
    } catch (SQLiteException sqe) {
        Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + sqe.getMessage());
        throw new DataException(context.getString(R.string.support_1002));
    } catch (CursorIndexOutOfBoundsException coe) {
        Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + coe.getMessage());
        throw new DataException(context.getString(R.string.support_1002));
    } finally {
    // Any transaction still open at this point is committed, whether the loop finished or threw.
    if(database.inTransaction()){
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
    }

    /**
     * Imports all comments in one transaction. The commit below runs only when the loop finishes.
     * If any step throws, the finally block ends the transaction without marking it successful, so
     * none of the comment rows are kept.
     */
    public void importComments(JSONArray comments) throws JSONException {
        openDatabase(context);
        database.beginTransaction();
        try {
        JSONObject obj = null;

        for (int i = 0; i < comments.length(); i++) {
            ContentValues comment = new ContentValues();
            obj = comments.getJSONObject(i);
            comment.put(columns.id, Integer.parseInt(obj.getString("comment_id")));
            comment.put(columns.transactionId, Integer.parseInt(obj.getString("transaction_id")));
            comment.put(columns.commentCustomerId, Integer.parseInt(obj.getString("customer_id")));
            comment.put(columns.type, obj.getString("type"));
            // Type 2 comments are stored with syncStatus 2 so getEditedItems returns them; every
            // other type gets 1. For example, "type":"2" gives 2 and "type":"5" gives 1.
            if ((Integer.parseInt(obj.getString("type"))) == 2)
                comment.put(columns.syncStatus, 2);
            else
                comment.put(columns.syncStatus, 1);

            comment.put(columns.comment, obj.getString("comment"));
            comment.put(columns.dateAdded, obj.getString("date_added"));
            // The flag is optional and is looked up under the column name itself. When it is
            // absent, the column is left out of the row values.
            if (obj.has(columns.commentFlag)) {
                comment.put(columns.commentFlag, obj.getInt(columns.commentFlag));
            }
            openDatabase(context);
            database.insertWithOnConflict(columns.paymentCommentTable, null, comment, SQLiteDatabase.CONFLICT_REPLACE);
        }
        openDatabase(context);

        // Committing here leaves the finally block nothing to end on the success path.
        if(database.inTransaction()){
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
     * Imports statuses under the same commit-or-roll-back pattern as importComments. Every row is
     * stamped with the date argument rather than a date from the JSON.
     */
    public void importStatuses(JSONArray statuses, String date) throws JSONException {
        openDatabase(context);
        database.beginTransaction();
        try {
        JSONObject obj = null;
        for (int i = 0; i < statuses.length(); i++) {
            ContentValues status = new ContentValues();
            obj = statuses.getJSONObject(i);
            status.put(columns.id, Integer.parseInt(obj.getString("transaction_status_id")));
            status.put(columns.organizationId, Integer.parseInt(obj.getString("organization_id")));
            status.put(columns.name, obj.getString("name"));
            status.put(columns.status, obj.getString("status"));
            // amount_due_update_type and method_id must be integer strings. method_id 0 is matched
            // by getAvailableStatuses for every method.
            status.put(columns.amountDueUpdateType, Integer.parseInt(obj.getString("amount_due_update_type")));
            status.put(columns.methodId, Integer.parseInt(obj.getString("method_id")));
            status.put(columns.dateAdded, date);
            openDatabase(context);
            database.insertWithOnConflict(columns.transactionStatusTable, null, status, SQLiteDatabase.CONFLICT_REPLACE);
        }
        openDatabase(context);

        if(database.inTransaction()){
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
     * Builds the comment list for a payment. It reads only id, comment, type and date, so customer
     * id and sync status stay unset. No rows gives an empty list.
     */
    private ArrayList<Payment2> loadItems(int payment_id) {
        ArrayList<Payment2> items = new ArrayList<>();
        String query = "SELECT * FROM " + columns.paymentCommentTable + " WHERE " + columns.transactionId + " = " + payment_id;
        openDatabase(context);
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Payment2 item = new Payment2();
                item.setId(cursor.getInt(cursor.getColumnIndex(columns.id)));
                item.setTransactionId(payment_id);
                item.setComment(cursor.getString(cursor.getColumnIndex(columns.comment)));
                item.setType(cursor.getString(cursor.getColumnIndex(columns.type)));
                item.setDateAdded(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns a blank Payment2 when no status has the id. If several rows share the id, the last
     * one read wins.
     */
    private Payment2 loadStatus(int status_id) {
        Payment2 status = new Payment2();
        String query = " SELECT * FROM " + columns.transactionStatusTable + " WHERE " + columns.id + " = " + status_id;
        openDatabase(context);
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                status.setStatusId(cursor.getInt(cursor.getColumnIndex(columns.id)));
                status.setOrganizationId(cursor.getInt(cursor.getColumnIndex(columns.organizationId)));
                status.setStatusName(cursor.getString(cursor.getColumnIndex(columns.name)));
                status.setDateAdded(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return status;
    }

    /**
     * Returns the session organization's active statuses for this method or for method 0. Only
     * when that set is empty does the NOT EXISTS branch return the active statuses of organization
     * 0, for any method. For example, if organization 12 has no active status for method 3 or
     * method 0, the result is organization 0's active rows.
     */
    public ArrayList<Payment2> getAvailableStatuses(int methodId) {
        ArrayList<Payment2> statuses = new ArrayList<>();
        SessionManager sessionManager = new SessionManager(context);
        String querys = "SELECT * FROM " + columns.transactionStatusTable + " WHERE "
                + columns.organizationId + " =  " + sessionManager.getOrganizationId() + "  and "
                + columns.status + " = 1 and( "+columns.methodId+" = "+methodId+" or "+columns.methodId+" = 0 )"
                + " UNION ALL SELECT * FROM " + columns.transactionStatusTable
                + " WHERE " + columns.organizationId + "= 0 and "
                + columns.status + " = 1 "
                + " AND NOT EXISTS ( SELECT 1 FROM " + columns.transactionStatusTable + " WHERE "
                + columns.organizationId + " = "
                + sessionManager.getOrganizationId() + " and " + columns.status + " = 1"
                + " and ("+columns.methodId+" =" + methodId + " or "+columns.methodId+" = 0) )";

        Log.d("PaymentInteractorImpl", "Query is " + querys);
        openDatabase(context);
        Cursor cursor = database.rawQuery(querys, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Payment2 status = new Payment2();
                status.setStatusId(cursor.getInt(cursor.getColumnIndex(columns.id)));
                status.setOrganizationId(cursor.getInt(cursor.getColumnIndex(columns.organizationId)));
                status.setStatusName(cursor.getString(cursor.getColumnIndex(columns.name)));
                status.setDateAdded(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                statuses.add(status);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return statuses;
    }

    ///////////////////////// Search Query for payment list view

    public List<Payment2> searchPayments(String organization_id, String key) throws DataException {
        // Empty and null keys list every payment of the organization, newest transaction first.
        List<Payment2> searched_Payments = new ArrayList<>();
        try {

        // The payment's status is aliased as payment_upload_status because the joined organization
        // table is also selected with *. queryPayments reads this alias.
        String query = "select *,p." + columns.status + " AS payment_upload_status from " + columns.paymentTable + " as p LEFT JOIN " + columns.organizationTable + " as o ON(o."
                + columns.orgId + "=p." + columns.buyerId + ") where " + " p."
                + columns.organizationId + " = " + organization_id;
         openDatabase(context);
        // The helper's return value is appended directly after IN, so it has to be a complete
        // parenthesized list. An empty string skips the buyer filter.
        String buyer_ids = buyerAccess.getBuyersByBeat(database);
        if (!buyer_ids.equals("")) {
            query += " AND  p." + columns.buyerId + " IN " + buyer_ids + " ";
        }

        if (key != null && key.length() > 0) {

            // Doubling single quotes keeps the key inside the SQL string literal.
            String quotKey = key.replaceAll("'", "''");
            query += " and ( o." + columns.orgName + " like '%" + quotKey + "%' " + " OR CAST(p." + columns.transactionId + " AS VARCHAR) " + " like '%" + quotKey + "%') ";
            // Grouping by transaction id leaves one row per payment.
            query += " Group by p." + columns.transactionId;
            // Organization names that start with the key sort first, then names that only contain
            // it. With key "ab", "Abcd" comes before "Cab".
            query += " Order by o." + columns.orgName + " like '" + quotKey + "%' collate nocase desc" + "," + "o." + columns.orgName + " like '%" + quotKey + "%' collate nocase desc";
        } else {
            query += " Group by p." + columns.transactionId;
            query += " Order by p." + columns.transactionId + " desc";
        }

        Log.d("PaymentInteractorImpl", "query is" + query);

        searched_Payments = queryPayments(query);
        } catch (SQLiteException sqe) {
            sqe.printStackTrace();
            throw new DataException(context.getString(R.string.support_1002));
        } catch (CursorIndexOutOfBoundsException coe) {
            coe.printStackTrace();
            throw new DataException(context.getString(R.string.support_1002));
        }

        return searched_Payments;
    }

    /**
     * Joins the organization on the payment's organizationId, not its buyerId, so the name and
     * address are that organization's. The buyer_id must parse as an int, or NumberFormatException
     * escapes the catches.
     */
    public List<Payment2> searchBuyerPayments(String buyer_id, String key) throws DataException {
        List<Payment2> searched_buyerPayments = new ArrayList<>();
        try {
            String query = "select *,p." + columns.status + " AS payment_status from " + columns.organizationTable + " as o inner join " + columns.paymentTable + " as p on o." + columns.orgId + " = p." + columns.organizationId + " where p."
                    + columns.buyerId + " = " + Integer.parseInt(buyer_id);

            if (key != null && key.length() > 0) {

                String quotKey = key.replaceAll("'", "''");
                query += " and o." + columns.orgName + " like " + "'%" + quotKey + "%'";
                query += " Order by o." + columns.orgName + " like '" + quotKey + "%' collate nocase desc" + "," + "o." + columns.orgName + " like '%" + quotKey + "%' collate nocase desc";
            } else {
                query += " Order by p." + columns.transactionId + " desc";
            }

            openDatabase(context);
            Cursor transaction_value = database.rawQuery(query, null);

            // The list is new, so this clear removes nothing.
            searched_buyerPayments.clear();

            transaction_value.moveToFirst();
            for (int i = 0; i < transaction_value.getCount(); i++) {

                Payment2 payment = new Payment2();

                int sln0 = Integer.parseInt(transaction_value.getString(transaction_value
                        .getColumnIndex(columns.transactionId)));
                String sln1 = transaction_value.getString(transaction_value
                        .getColumnIndex(columns.dateAdded));
                float sln2 = Float.parseFloat(transaction_value.getString(transaction_value
                        .getColumnIndex(columns.paymentAmount)));
                int sln13 = Integer.parseInt(transaction_value.getString(transaction_value
                        .getColumnIndex(columns.orgId)));
                String org_name = transaction_value.getString(transaction_value
                        .getColumnIndex(columns.orgName));
                // The upload status text, read through the payment_status alias, is stored as the
                // status name.
                String sln3 = transaction_value.getString(transaction_value
                        .getColumnIndex("payment_status"));
                String address = transaction_value.getString(transaction_value
                        .getColumnIndex(columns.orgAddress));
                String sln4 = transaction_value.getString(transaction_value
                        .getColumnIndex(columns.dateAdded));

                payment.setBuyerId(sln13);
                payment.setTransactionId(sln0);
                payment.setPaymentDate(sln1);
                payment.setAmount(sln2);
                payment.setBuyerName(org_name);
                payment.setBuyerAddress(address);
                payment.setStatusName(sln3);
                payment.setDateAdded(sln4);
                searched_buyerPayments.add(payment);

                // The loop runs getCount() times with a manual moveToNext, so an empty cursor
                // gives zero iterations.
                transaction_value.moveToNext();

            }
            transaction_value.close();
        } catch (SQLiteException sqe) {
            Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + sqe.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
        } catch (CursorIndexOutOfBoundsException coe) {
            Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + coe.getMessage());
            throw new DataException(context.getString(R.string.support_1002));
            }


        return searched_buyerPayments;
    }

    /**
     * The query must select the payment_upload_status alias that searchPayments adds. Each row
     * also triggers one loadStatus query to resolve its status name.
     */
    private List<Payment2> queryPayments(String query) {
        openDatabase(context);
        Cursor transaction_value = database.rawQuery(query, null);
        Log.d("PaymentInteractorImpl","query is "+query);

        List<Payment2> payments = new ArrayList<>();

        payments.clear();

        transaction_value.moveToFirst();
        for (int i = 0; i < transaction_value.getCount(); i++) {

            Payment2 payment = new Payment2();

            int sln0 = Integer.parseInt(transaction_value.getString(transaction_value
                    .getColumnIndex(columns.transactionId)));
            String sln1 = transaction_value.getString(transaction_value
                    .getColumnIndex(columns.dateAdded));
            float sln2 = Float.parseFloat(transaction_value.getString(transaction_value
                    .getColumnIndex(columns.paymentAmount)));

            int sln13 = Integer.parseInt(transaction_value.getString(transaction_value
                    .getColumnIndex(columns.orgId)));


            String org_name = transaction_value.getString(transaction_value
                    .getColumnIndex(columns.orgName));
            String payment_status = transaction_value.getString(transaction_value
                    .getColumnIndex("payment_upload_status"));
            int status_id = transaction_value.getInt(transaction_value
                    .getColumnIndex(columns.paymentStatus));
            String address = transaction_value.getString(transaction_value
                    .getColumnIndex(columns.orgAddress));
            String type = transaction_value.getString(transaction_value
                    .getColumnIndex(columns.paymentType));

            payment.setBuyerId(sln13);
            payment.setTransactionId(sln0);
            payment.setPaymentDate(sln1);
            payment.setAmount(sln2);
            payment.setBuyerName(org_name);
            payment.setBuyerAddress(address);
            payment.setUploadStatus(payment_status);
            payment.setType(type);
            // The status id is turned into its name here, so n payments cost n extra queries.
            payment.setStatusName(loadStatus(status_id).getStatusName());
            payment.setDateAdded(sln1);
            payments.add(payment);

            transaction_value.moveToNext();

        }


        transaction_value.close();
        return payments;

    }

    //////////////////////////// Get Pending Records ////////////////////

    public Cursor getPendingUploads() throws DataException {
        // The WHERE filter on l.type 6 removes payments that have no matching location row, even
        // though the join is a LEFT join. The cursor stays open and is returned to the caller.
        try {
            String query = "select * from " + columns.paymentTable +
                    " as p " + " left join " + columns.locationTable + " as l " +
                    "ON(p." +
                    columns.referenceId + "= l." + columns.transactionId + ") " +
                    " where  l." + columns.type + "= 6 AND p."
                    + columns.status + " = 'Pending Upload' " +
                    "group by p.transaction_id";
            Log.d("PaymentInteractorImpl", "Query is " + query);
            openDatabase(context);
            Cursor cursor = database.rawQuery(query, null);
            return cursor;
        } catch (SQLiteException sqe) {
            Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + sqe.getMessage());
            sqe.printStackTrace();
            throw new DataException(context.getString(R.string.support_1002));
        } catch (CursorIndexOutOfBoundsException coe) {
            Log.d("PaymentInteractorImpl", context.getString(R.string.support_1002) + coe.getMessage());
            coe.printStackTrace();
            throw new DataException(context.getString(R.string.support_1002));
        }

    }

    /**
     * Fetches a handle only when there is none or the current one has been closed, so repeated
     * calls reuse the same connection.
     */
    private void openDatabase(Context context) {
        if (database == null || database.isOpen() == false)
            database = Vallafen.getDatabase(context);
    }

    /**
     * Sets syncStatus 1 and writes the second argument into the comment column of the row whose id
     * is noteid.
     */
    public void markCommentSynced(String noteid, String org_commentId) {
        ContentValues values = new ContentValues();
        values.put(columns.syncStatus, 1);
        values.put(columns.comment, org_commentId);
        openDatabase(context);
        database.update(columns.paymentCommentTable, values, columns.id + " = ?", new String[]{noteid});
    }




    /**
     * Set only by the one-argument constructor. searchPayments reads it to get the beat's buyer
     * list.
     */
    BuyerQueryHelper buyerAccess;
}
