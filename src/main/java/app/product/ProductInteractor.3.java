package app.product;

import app.model.ContactCard;
import app.model.Invoice;
import app.model.PageWindow;
import app.model.Product;
import app.model.Product2;
import app.model.Scheme;
import app.db.ColumnNames;
import app.util.AppManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.util.Vallafen;
import app.exception.DataException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInteractor {
    SQLiteDatabase database;

    private Fragment fragment;
    private ContactCard filter;
    private String barcode;
    private String query;
    private ContactCard batchListener;
    private Fragment parentFragment;

    Context context;

    CartSyncTask searchTask;
    ProductLoadTask2 batchLoadTask;
    CatalogueLoadTask catalogueTask;

    ColumnNames columns = new ColumnNames();

    /**
     * Cancels any running catalogue load so that only the latest search delivers results. The
     * shared executor is used when present, and the default AsyncTask executor otherwise.
     */
    public void searchProducts(String searchInput, final ContactCard callback, int page, int pageSize,
                               int categoryId, Fragment fragment) {
        this.fragment = fragment;
        this.barcode = searchInput;
        this.filter = callback;

        if (catalogueTask != null) {
            catalogueTask.cancel(true);
        }
        Log.e("Searching products for ", searchInput + "");
        catalogueTask = new CatalogueLoadTask();
        if (Vallafen.hasExecutor()) {
            logMessage("Vallafen executor is not null");
            catalogueTask.executeOnExecutor(Vallafen.executor, page, pageSize, categoryId);
        } else {

            catalogueTask.execute(page, pageSize, categoryId);
        }
    }

    /**
     * Each call replaces the previous search task, so an older one never finishes after a newer
     * one starts.
     */
    public void startBatchLoad(String productName, final ContactCard callback, int page, int pageSize,
                                 int categoryId, Fragment fragment) {
        this.parentFragment = fragment;
        this.query = productName;

        if (searchTask != null) {
            searchTask.cancel(true);
        }

        searchTask = new CartSyncTask();
        if (Vallafen.hasExecutor()) {
            searchTask.executeOnExecutor(Vallafen.executor, page, pageSize, categoryId);
        } else {
            searchTask.execute(page, pageSize, categoryId);
        }
    }

    /**
     * Only the newest quantity load stays active; the previous one is cancelled first.
     */
    public void startQuantityLoad(int filterId, final ContactCard callback, int page, int pageSize,
                                  Fragment fragment) {
        this.parentFragment = fragment;

        this.batchListener = callback;
        if (batchLoadTask != null) {
            batchLoadTask.cancel(true);
        }

        batchLoadTask = new ProductLoadTask2();
        if (Vallafen.hasExecutor()) {
            batchLoadTask.executeOnExecutor(Vallafen.executor, filterId, page, pageSize);
        } else {
            batchLoadTask.execute(filterId, page, pageSize);
        }
    }

    /**
     * schemeType 0 reads the primary scheme id and any other value reads the secondary one. Only
     * the first joined row is used. Returns null when the order has no row or when any error
     * occurs.
     */
    public Scheme getOrderScheme(int orderId, int schemeType) {
        Scheme scheme = null;
        try {
            String query = "select mor.* from " + columns.orderTable + " o LEFT JOIN " + columns.schemeMappingTable
                    + " mor on (o.buyer_id = mor.buyer_id AND o.seller_id = mor.seller_id AND mor.status = 1)where o.order_id = "
                    + orderId;
            logMessage("Sql for scheme in vieworder prod " + query);
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int schemeId = schemeType == 0 ? cursor.getInt(cursor.getColumnIndex(columns.primarySchemeId))
                            : cursor.getInt(cursor.getColumnIndex(columns.secondarySchemeId));
                    int schemeTypeId = cursor.getInt(cursor.getColumnIndex(columns.schemeTypeId));
                    scheme = loadScheme(schemeId, schemeTypeId, schemeType);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scheme;
    }

    /**
     * Matches names containing searchQuery anywhere in the text.
     */
    public ArrayList<Product> findProductsByName(int orgId, String searchQuery) {
        ArrayList<Product> products = new ArrayList<Product>();

        // Doubling single quotes keeps a quote in the input inside the LIKE literal. A null query
        // is concatenated as the text "null", and % or _ in the input still act as wildcards.
        if (searchQuery != null)
            searchQuery = searchQuery.replaceAll("'", "''");

        String query = "SELECT * FROM " + columns.productTable + " WHERE " + columns.productName + " LIKE '%"
                + searchQuery + "%'";

        ensureDatabase(context);
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Product product = new Product();

                    product.setProductId(cursor.getInt(cursor.getColumnIndex(columns.productId)));
                    product.setProductName(cursor.getString(cursor.getColumnIndex(columns.productName)));
                    products.add(product);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return products;
    }

    /**
     * Returns only links with status 31 for the given place id. The caller owns the cursor and
     * must close it.
     */
    public Cursor queryProductLinks(String orderPlaceId) throws DataException {
        try {
            String query = "select * from " + columns.linkTable + " l where l." + columns.orderPlaceId
                    + " = ? AND (l." + columns.linkStatus + " =  31 "
                    + ")";

            ensureDatabase(context);
            return database.rawQuery(query, new String[]{orderPlaceId});
        } catch (SQLiteException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1000) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1000) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Returns audit history rows of one group that are still 'Pending Upload'. The caller closes
     * the cursor.
     */
    public Cursor queryStockAuditByGroup(int groupId) throws DataException {
        try {
            String query = "select * from " + columns.stockAuditHistoryTable + " where " + columns
                    .uploadStatus + "= 'Pending Upload' AND " + columns.auditGroupId + " = " + groupId + ";";

            Log.i("StockAuditHistory ", " by status and group " + query);
            ensureDatabase(context);
            return database.rawQuery(query, null);
        } catch (SQLiteException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1004) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1004) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Returns all stock audits still 'Pending Upload'. The caller closes the cursor.
     */
    public Cursor queryPendingStockAudits() throws DataException {
        try {
            String query = "select * from " + columns.stockAuditTable + " where " + columns
                    .uploadStatus + "= 'Pending Upload';";

            ensureDatabase(context);
            return database.rawQuery(query, null);
        } catch (SQLiteException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1004) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1004) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Lists stored batches of one product. Each starts with quantity "0" and selects its own batch
     * id. SQLite or cursor errors surface as DataException.
     */
    public ArrayList<Product2> getBatchList(int product_id) {
        // DataException is rethrown without being declared
        try {
            ArrayList<Product2> batchProducts = new ArrayList<Product2>();
            try {
                String query = "Select * from " + columns.batchTable + " where " + columns.productId +
                        " = " + product_id;
                ensureDatabase(context);
                Log.i("ProductInteractorImpl", "query to get batch list " + query);
                Cursor cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            Product2 batchProduct = new Product2();

                            batchProduct.setBatchId(cursor.getString(cursor.getColumnIndex(columns.batchId)));
                            batchProduct.setBatchName(cursor.getString(cursor.getColumnIndex(columns.batchName)));
                            batchProduct.setExpiryDate(cursor.getString(cursor.getColumnIndex(columns.expiryDate)));
                            batchProduct.setQuantity("0");
                            batchProduct.setSelectedBatchId(batchProduct.getBatchId());

                            batchProducts.add(batchProduct);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e
                        .getMessage());
                throw new DataException(context.getString(R.string.support_1006));
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e
                        .getMessage());
                throw new DataException(context.getString(R.string.support_1006));
            }

            return batchProducts;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Starts the history load and returns null immediately. Results never come back through the
     * return value.
     */
    public ArrayList<Invoice> fetchItemAsync(int invoiceId) {
        LoadHistoryTask task = new LoadHistoryTask();
        task.execute(invoiceId);
        return null;
    }

    /**
     * Starts the report load and returns an empty list at once, not the loaded items.
     */
    public ArrayList<Invoice> fetchItemsAsync(int niche) {
        ReportLoadTask task = new ReportLoadTask();
        task.execute(niche);
        return new ArrayList<Invoice>();
    }

    /**
     * Returns products whose sync status is still '0'; markOrderItemAdded sets it to 1. The caller
     * owns the cursor and must close it.
     */
    public Cursor queryUnsyncedOrders() {
        // DataException is rethrown without being declared
        try {
            try {
                String orderStatus = "0";

                String query = "select * from " + columns.productTable + " where "
                        + columns.syncStatus + "= '" + orderStatus + "'";
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }
                return database.rawQuery(query, null);
            } catch (SQLiteException e) {
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1005) + e
                        .getMessage());
                throw new DataException(context.getString(R.string.support_1005));
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1005) + e
                        .getMessage());
                throw new DataException(context.getString(R.string.support_1005));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes item at position index of the product's stored JSON array and flags the row with sync
     * status 1. JSONArray.put pads with nulls when index is past the end, and it throws for a
     * negative index.
     */
    public void markOrderItemAdded(String productId, String item, int index) {
        ensureDatabase(context);
        String updateQuery3 = "Select " + columns.itemArray + " from " + columns
                .productTable + " where " + columns.productId + " = ?";

        Cursor cur1 = database.rawQuery(updateQuery3, new String[]{productId});

        // If there is no row, or the stored text is not a JSON array, temp stays empty. The item
        // array column is then overwritten with an empty string, and the row is still marked
        // synced.
        String temp = "";
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            try {
                String vehicleArray = cur1.getString(cur1.getColumnIndex(columns.itemArray));

                JSONArray ar = new JSONArray(vehicleArray);
                ar.put(index, item);
                temp = ar.toString();

            } catch (JSONException m) {
                m.printStackTrace();
            }
        }

        cur1.close();
        String updateQuery2 = "update " + columns.productTable + " SET "
                + columns.itemArray + " = ? , " + columns.syncStatus + " = 1 WHERE "
                + columns.productId + " = ? ";
        database.execSQL(updateQuery2, new String[]{temp, productId});
    }

    /**
     * Returns the units shared across products (organization id 0) together with the units of this
     * product. Failures are printed and give a partial or empty list.
     */
    public ArrayList<PageWindow> getProductUnits(int product_id) {
        ArrayList<PageWindow> units = new ArrayList<PageWindow>();
        String query = "SELECT * FROM " + columns.unitTable
                + " WHERE " + columns.organizationId + " = "
                + 0 + " OR  " + columns.productId + " = "
                + product_id + " ";
        ensureDatabase(context);
        try {
            if (database == null || !database.isOpen()) {
                database = Vallafen.openDatabase(context);
            }
            database.beginTransaction();
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PageWindow unit = new PageWindow();

                        unit.setUnitId(cursor.getInt(cursor.getColumnIndex(columns.unitId)));
                        unit.setUnitName(cursor.getString(cursor.getColumnIndex(columns.unitName)));
                        unit.setStatus(cursor.getInt(cursor.getColumnIndex(columns.unitStatus)));
                        unit.setOrganizationId(cursor.getInt(cursor.getColumnIndex(columns.organizationId)));
                        unit.setValue(cursor.getInt(cursor.getColumnIndex(columns.unitValue)));
                        unit.setProductId(cursor.getInt(cursor.getColumnIndex(columns.productId)));

                        units.add(unit);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(this.context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return units;
    }

    /**
     * Expands every batch-enabled product into one copy per stored batch, in place, and returns
     * the same list. Products with no batch link or no batch rows stay as they are.
     */
    public ArrayList<Product2> expandBatchQuantities(ArrayList<Product2> products, int stockId) {

        SQLiteDatabase db = database;
        if (db == null || !db.isOpen()) {
            database = Vallafen.openDatabase(context);
        }
        try {
            database.beginTransaction();
            int i = 0;
            // A batch-enabled product is replaced in place by one copy per stored batch
            while (i < products.size()) {
                final Product2 product = products.get(i);
                if (isBatchEnabled(product.getProductId())) {
                    String batchLink = getOrCreateProductOrgId(product.getProductId(), stockId);
                    if (batchLink != null && batchLink.length() > 0) {

                        String query = "Select pbq." + columns.batchId + ", pbq."
                                + columns.quantity + " from " + columns.batchQuantityTable
                                + " as pbq where pbq." + columns.productToOrganizationId + " = " + batchLink;
                        Cursor cursor = database.rawQuery(query, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // A is removed only after at least one batch row is known to exist.
                            // With zero rows, the product keeps its place and the loop falls
                            // through to i++.
                            products.remove(product);
                            for (int j = 0; j < cursor.getCount(); j++) {
                                String availableQuantityText = cursor.getString(cursor.getColumnIndex(columns.quantity));
                                String batchIdText = cursor.getString(cursor.getColumnIndex(columns.batchId));
                                // An empty or null quantity counts as 0. Text that is not a number
                                // throws, and the catch below ends the whole expansion with the
                                // list partly expanded.
                                float availableQuantity = 0;
                                if (availableQuantityText != null && availableQuantityText.length() > 0) {
                                    availableQuantity = Float.parseFloat(availableQuantityText);
                                }
                                Product2 loadedProduct = (Product2) product.clone();
                                loadedProduct.setBatchId(batchIdText);
                                loadedProduct.setSelectedBatchId(batchIdText);
                                loadedProduct.setAvailableQuantity(AppManager.formatFloatValue(availableQuantity));
                                // Each copy sits one batch level deeper than its source, so copies
                                // can be told apart from unexpanded products.
                                loadedProduct.setBatchLevel(product.getBatchLevel() + 1);
                                products.add(i, loadedProduct);
                                i++;

                                cursor.moveToNext();
                            }
                            cursor.close();
                            continue;
                        }
                    }
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return products;
    }

    /**
     * Stores per-product quantities from the response, replacing existing rows. A failing element
     * stops the loop, and the earlier rows are still committed.
     */
    public void saveProductQuantities(JSONArray postreponse) {

        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < postreponse.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject c = postreponse.getJSONObject(i);

                values.put(columns.productId, c.getString("product_id"));
                values.put(columns.quantity, c.getString("quantity"));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.productQuantityTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Stores batch quantities keyed by product-to-organization link and batch id. The ids must be
     * integer strings, or the loop stops at that element.
     */
    public void saveProductBatchQuantities(JSONArray responses) {
        Log.d("ProductInteractorImpl", "inside insert product batch quantity json " + responses);
        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < responses.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject c = responses.getJSONObject(i);
                values.put(columns.productToOrganizationId, Integer.parseInt(c.getString("product_to_organization_id")));
                values.put(columns.batchId, Integer.parseInt(c.getString("batch_id")));
                values.put(columns.batchQuantity, c.getString("quantity"));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.batchQuantityTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Stores batch definitions, replacing any row with the same batch id.
     */
    public void saveProductBatches(JSONArray postreponse) {
        Log.d("ProductInteractorImpl", "product batch list json " + postreponse);
        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < postreponse.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject c = postreponse.getJSONObject(i);
                values.put(columns.batchId, Integer.parseInt(c.getString("batch_id")));
                values.put(columns.batchName, c.getString("batch_name"));
                values.put(columns.batchProductId, c.getString("product_id"));
                values.put(columns.expiryDate, c.getString("expiry_date"));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.batchTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * The product's position is used as the organization id, both for the link lookup and for the
     * stored row. The link column is written only when a link id comes back.
     */
    public void saveBatchQuantity(Product2 product, String quantity) {
        // DataException is rethrown without being declared
        try {
            try {
                ContentValues cv = new ContentValues();
                cv.put(columns.productId, product.getProductId());
                cv.put(columns.quantity, quantity);
                String linkId = getOrCreateProductOrgId(product.getProductId(), product.getPosition());
                if (linkId != null && linkId.length() > 0) {
                    cv.put(columns.productOrganizationId, linkId);
                }
                cv.put(columns.organizationId, product.getPosition());
                cv.put(columns.remarks, product.getRemarks());
                ensureDatabase(context);
                database.insertWithOnConflict(columns.orderQuantityTable, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e
                        .getMessage());
                throw new DataException(context.getString(R.string.support_1006));
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e
                        .getMessage());
                throw new DataException(context.getString(R.string.support_1006));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes order quantities from a server response in one transaction, replacing rows on
     * conflict. A missing key or a non-numeric id throws out of the loop, and the rows already
     * written are still committed in finally.
     */
    public void saveProductOrders(JSONArray postResponse) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < postResponse.length(); i++) {
                JSONObject c = postResponse.getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put(columns.productId, Integer.parseInt(c.getString("product_id")));
                values.put(columns.quantity, c.getString("quantity"));
                values.put(columns.organizationId, Integer.parseInt(c.getString("organization_id")));
                values.put(columns.remarks, "");
                values.put(columns.productOrganizationId, Integer.parseInt(c.getString("product_to_organization_id ")));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.orderQuantityTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            ensureDatabase(context);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e
                    .getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    public void saveProductUnits(JSONArray postResponse){
        // JSONException is rethrown without being declared
        try {
            ensureDatabase(context);
            database.beginTransaction();

            try {
                for (int i = 0; i < postResponse.length(); i++) {
                    JSONObject c = postResponse.getJSONObject(i);
                    ContentValues values = new ContentValues();

                    values.put(columns.unitId, Integer.parseInt(c.getString("product_unit_id")));
                    values.put(columns.organizationId, Integer.parseInt(c.getString("organization_id")));
                    values.put(columns.productId, Integer.parseInt(c.getString("product_id")));
                    values.put(columns.unitName, c.getString("unit"));
                    values.put(columns.unitValue, Integer.parseInt(c.getString("value")));
                    values.put(columns.unitStatus, "1");

                    ensureDatabase(context);
                    // 5 is the value of SQLiteDatabase.CONFLICT_REPLACE, so a repeated unit id
                    // overwrites the existing row.
                    database.insertWithOnConflict(columns.unitTable, null, values, 5);
                }

                ensureDatabase(context);
                // The return still runs the finally block, so the unit rows are committed there.
                return;
            } catch (JSONException jsonException) {
                throw jsonException;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

}
