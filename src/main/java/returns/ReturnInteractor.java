package returns;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import app.db.ColumnNames;
import app.exception.DataException;
import app.model.OrderItem;
import app.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads returns for the return list and detail screens. Each return comes back as an OrderItem:
 * brand = date added, sku = buyer name, name = buyer address, quantity = return id, minQty =
 * returned quantity, label = product, description = status, stock = order id, unitName = reason,
 * code = comment, unit = a Product whose images JSON is the return's image.
 */
public class ReturnInteractor {

    Context context;
    SQLiteDatabase database;
    private final ColumnNames columns = new ColumnNames();

    public ReturnInteractor(Context context) {
        this.context = context;
        openDatabase(context);
    }

    private void openDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    /**
     * Returns of the seller organization entered by this customer, newest first. A non-empty
     * filter keeps those whose buyer name or product contains it.
     */
    public List<OrderItem> searchReturns(String organizationId, String customerId, String filter) throws DataException {
        return queryReturns("r." + columns.sellerOrganizationId + " = ? AND r." + columns.customerId + " = ?",
                new String[]{organizationId, customerId}, filter);
    }

    /**
     * Returns made by the buyer organization, newest first, filtered as in searchReturns.
     */
    public List<OrderItem> getReturnsByOrganization(String organizationId, String filter) throws DataException {
        return queryReturns("r." + columns.buyerOrganizationId + " = ?", new String[]{organizationId}, filter);
    }

    /**
     * The return with this id, or an empty OrderItem (return id 0) when it is not stored.
     */
    public OrderItem getReturn(int returnId) throws DataException {
        List<OrderItem> items = queryReturns("r." + columns.returnId + " = ?", new String[]{String.valueOf(returnId)}, null);
        return items.isEmpty() ? new OrderItem() : items.get(0);
    }

    private List<OrderItem> queryReturns(String condition, String[] args, String filter) throws DataException {
        List<OrderItem> items = new ArrayList<>();
        String sql = "SELECT r.*, o." + columns.maName + " AS buyer_name, o." + columns.maAddress1 + " AS buyer_address, rr."
                + columns.reasonName + ", rs." + columns.name + " AS status_name FROM " + columns.maReturn + " r LEFT JOIN "
                + columns.maOrganization + " o ON o." + columns.maOrganizationId + " = r." + columns.buyerOrganizationId
                + " LEFT JOIN " + columns.maReturnReason + " rr ON rr." + columns.returnReasonId + " = r." + columns.returnReasonId
                + " LEFT JOIN " + columns.maReturnStatusTable + " rs ON rs." + columns.returnStatusId + " = r." + columns.returnStatusId
                + " WHERE " + condition;
        List<String> values = new ArrayList<>(Arrays.asList(args));
        if (filter != null && filter.trim().length() > 0) {
            sql += " AND (o." + columns.maName + " LIKE ? OR r." + columns.product + " LIKE ?)";
            values.add("%" + filter.trim() + "%");
            values.add("%" + filter.trim() + "%");
        }
        sql += " ORDER BY r." + columns.dateAdded + " DESC";
        try {
            openDatabase(context);
            Cursor cursor = database.rawQuery(sql, values.toArray(new String[0]));
            while (cursor.moveToNext()) {
                OrderItem item = new OrderItem();
                item.setBrand(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                item.setSku(cursor.getString(cursor.getColumnIndex("buyer_name")));
                item.setName(cursor.getString(cursor.getColumnIndex("buyer_address")));
                item.setQuantity(cursor.getInt(cursor.getColumnIndex(columns.returnId)));
                item.setMinQty(cursor.getInt(cursor.getColumnIndex(columns.quantity)));
                item.setLabel(cursor.getString(cursor.getColumnIndex(columns.product)));
                // A return saved on the phone keeps its own status text ("Pending Upload") until
                // the server sends it back with a status id.
                String status = cursor.getString(cursor.getColumnIndex(columns.status));
                item.setDescription(status != null ? status : cursor.getString(cursor.getColumnIndex("status_name")));
                item.setStock(cursor.getInt(cursor.getColumnIndex(columns.orderId)));
                item.setUnitName(cursor.getString(cursor.getColumnIndex(columns.reasonName)));
                item.setCode(cursor.getString(cursor.getColumnIndex(columns.comment)));
                Product image = new Product();
                image.setImagesJson(cursor.getString(cursor.getColumnIndex(columns.image)));
                item.setUnit(image);
                items.add(item);
            }
            cursor.close();
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("ReturnInteractor", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
        return items;
    }
}
