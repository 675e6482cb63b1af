package returns;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import app.db.ColumnNames;
import app.exception.DataException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes returns and their reason and status tables: the rows the server sends, and the deletion
 * of a return that is still waiting for upload.
 */
public class ReturnRepository {

    Context context;
    SQLiteDatabase database;
    private final ColumnNames columns = new ColumnNames();

    public ReturnRepository(Context context) {
        this.context = context;
        openDatabase(context);
    }

    private void openDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    /**
     * Saves the server's returns in one transaction; a return already stored under the same id
     * is replaced.
     */
    public void insertReturnsFromJson(JSONArray returns) throws JSONException {
        openDatabase(context);
        database.beginTransaction();
        try {
            for (int i = 0; i < returns.length(); i++) {
                JSONObject item = returns.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.returnId, item.getInt("return_id"));
                values.put(columns.orderId, item.getInt("order_id"));
                values.put(columns.productId, item.getInt("product_id"));
                values.put(columns.customerId, item.getInt("customer_id"));
                values.put(columns.buyerOrganizationId, item.getInt("buyer_organization_id"));
                values.put(columns.sellerOrganizationId, item.getInt("seller_organization_id"));
                values.put(columns.firstname, item.getString("firstname"));
                values.put(columns.lastname, item.getString("lastname"));
                values.put(columns.product, item.getString("product"));
                values.put(columns.model, item.getString("model"));
                values.put(columns.quantity, item.getInt("quantity"));
                values.put(columns.opened, item.getInt("opened"));
                values.put(columns.returnReasonId, item.getInt("return_reason_id"));
                values.put(columns.returnActionId, item.getInt("return_action_id"));
                values.put(columns.returnStatusId, item.getInt("return_status_id"));
                values.put(columns.comment, item.getString("comment"));
                values.put(columns.image, item.getString("image"));
                values.put(columns.dateAdded, item.getString("date_added"));
                values.put(columns.dateModified, item.getString("date_modified"));
                database.insertWithOnConflict(columns.maReturn, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Saves the reasons a return can be given, replacing a reason stored under the same id.
     */
    public void insertReturnReasons(JSONArray reasons) throws JSONException {
        openDatabase(context);
        database.beginTransaction();
        try {
            for (int i = 0; i < reasons.length(); i++) {
                JSONObject item = reasons.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.returnReasonId, item.getInt("return_reason_id"));
                values.put(columns.reasonName, item.getString("name"));
                database.insertWithOnConflict(columns.maReturnReason, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Saves the statuses a return can have, replacing a status stored under the same id.
     */
    public void insertReturnStatuses(JSONArray statuses) throws JSONException {
        openDatabase(context);
        database.beginTransaction();
        try {
            for (int i = 0; i < statuses.length(); i++) {
                JSONObject item = statuses.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.returnStatusId, item.getInt("return_status_id"));
                values.put(columns.name, item.getString("name"));
                database.insertWithOnConflict(columns.maReturnStatusTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the return with this id.
     */
    public void deleteReturn(int returnId) throws DataException {
        try {
            openDatabase(context);
            database.delete(columns.maReturn, columns.returnId + " = ?", new String[]{String.valueOf(returnId)});
        } catch (SQLiteException e) {
            Log.d("ReturnRepository", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * The database is shared by the whole app and stays open, so there is nothing to release.
     */
    public void release() {
    }
}
