package app.product;

import app.db.ColumnNames;
import app.error.DataException;
import app.model.ContactCard;
import app.model.Invoice;
import app.model.Product;
import app.model.Product2;
import app.util.AppManager;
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
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Saves product, category, scheme, price grade and stock audit data into the local database
// and updates stock quantities.
public class ProductInteractor {
    Context context;
    ColumnNames columns = new ColumnNames();
    AppManager utils;
    List<Product> cachedProducts = new ArrayList<>();
    List<Product2> products2 = new ArrayList<>();
    SQLiteDatabase database;
    ProductLoadTask2 batchLoadTask;
    private ContactCard batchListener;
    private String query;
    CartSyncTask searchTask;

    public void saveProductBatches(JSONArray jsonArray) {
            int requisitionId;
        ensureDatabase(context);
        try {
            // Every object in the array is written inside one transaction. The finally block
            // always marks it successful, so when an exception stops the loop partway, the rows
            // already inserted are still committed.
            database.beginTransaction();
            Log.d("ProductInteractorImpl", "stock audit history " + jsonArray.toString());
            for (int k =0; k<jsonArray.length(); k++ ){
                ContentValues contentValues = new ContentValues();
                JSONObject historyObj = jsonArray.getJSONObject(k);
                // The requisition id arrives as a string. A non-numeric value throws
                // NumberFormatException, which the catch-all below swallows, ending the whole
                // batch at this object.
                requisitionId = Integer.parseInt(historyObj.getString("requisition_id"));

                contentValues.put(columns.maStockAuditGroupId,requisitionId);
                contentValues.put(columns.comment, historyObj.getString("comment"));
                contentValues.put(columns.total, historyObj.getString("total_quantity"));
                contentValues.put(columns.totalPrice, historyObj.getString("total_price"));
                contentValues.put(columns.dateAdded, historyObj.getString("date_added"));
                contentValues.put(columns.organizationId, historyObj.getInt("organization_id"));
                contentValues.put(columns.customerId, historyObj.getInt("customer_id"));
                contentValues.put(columns.orgRequisitionId, historyObj.getString("org_requisition_id"));
                contentValues.put(columns.organizationName, historyObj.getString("organization_name"));
                contentValues.put(columns.address1, historyObj.getString("address_1"));
                contentValues.put(columns.address2, historyObj.getString("address_2"));
                contentValues.put(columns.type, historyObj.getString("type"));
                // Rows coming from the server are tagged "Downloaded". Rows made locally by
                // updateOrgQuantity are tagged "Pending Upload" instead.
                contentValues.put(columns.status, "Downloaded");

                ensureDatabase(context);
                database.insertWithOnConflict(columns.maStockAuditGroupHistory, null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);

                // The same ContentValues is reused for the item rows. Clearing it here keeps
                // group-only columns such as comment, total and address out of the history table.
                contentValues.clear();

                String str = historyObj.getString("history");
                // Any history string that contains "[]" anywhere is treated as having no items.
                // The string is blanked so no JSONArray is parsed from it.
                if (str.contains("[]")) {
                    str = "";
                }

                JSONArray historyItemsArray = null;
                if (!str.equalsIgnoreCase("")) {
                    historyItemsArray = new JSONArray(str);
                }

                if (historyItemsArray != null) {
                    for (int i = 0; i < historyItemsArray.length(); i++) {
                        JSONObject historyItem = historyItemsArray.getJSONObject(i);

                        Invoice item = new Invoice();
                        // This Invoice is built and given the requisition id but is never stored
                        // or returned.
                        item.setTotal(requisitionId);

                        // Each item row carries the same keys on every pass, so the values from
                        // the previous item are overwritten rather than cleared.
                        contentValues.put(columns.maStockAuditHistoryId, Integer.parseInt(historyItem.getString("history_id")));
                        contentValues.put(columns.productId, Integer.parseInt(historyItem.getString("product_id")));
                        contentValues.put(columns.maInitialQuantity, historyItem.getString("initial_inventory"));
                        contentValues.put(columns.maTransactionQuantity, historyItem.getString("transaction_quantity"));
                        contentValues.put(columns.maFinalQuantity, historyItem.getString("final_quantity"));
                        contentValues.put(columns.dateAdded, historyItem.getString("date"));
                        contentValues.put(columns.price, historyItem.getString("price"));
                        contentValues.put(columns.name, historyItem.getString("name"));
                        contentValues.put(columns.model, historyItem.getString("model"));
                        // Organization, customer and group id come from the parent group object,
                        // so every item in a group shares them.
                        contentValues.put(columns.organizationId, historyObj.getInt("organization_id"));
                        contentValues.put(columns.customerId, historyObj.getInt("customer_id"));
                        contentValues.put(columns.maStockAuditGroupId,requisitionId);
                        // The batch id is read from the group object, not from the item. When the
                        // group has no batch_id, 0 is stored.
                        if(historyObj.has("batch_id")) {
                            contentValues.put(columns.batchId, Integer.parseInt(historyObj.getString("batch_id")));
                        }
                        else {
                            contentValues.put(columns.batchId, 0);
                        }

                        ensureDatabase(context);
                        database.insertWithOnConflict(columns.maStockAuditHistory, null, contentValues,
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }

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
     * Records a manual stock audit entry for one product in one organization. It takes one of two
     * paths, depending on whether the product's manufacturer has batches enabled. Several Product2
     * getters are reused for unrelated columns: position is the organization id, rank is the
     * initial quantity in batch mode, minOrder is the history id, offer is the group id, and
     * categoryName is the date.
     */
    public void updateOrgQuantity(Product2 productInfo) {
        try {
        int initialQty = 0;
        String updatedQty = null;
        try {
        // The customer id from the session must be numeric. Otherwise parseInt throws
        // NumberFormatException, which escapes through the Throwable catch.
        int customerId = Integer.parseInt(new SessionManager(context).getCustomerId());
            String sql = null;
            if(isBatchEnabled(productInfo.getProductId())) {


                String productToOrgId = getOrCreateProductOrgId(productInfo.getProductId(), productInfo.getPosition());

                // This sums all batch rows for the product-to-organization link, giving the total
                // quantity across batches.
                sql = "Select sum(" + columns.quantity + ") as sumQty from " + columns.maProductBatchQuantity + " where " + columns.productToOrganizationId + " = " + productToOrgId + " group by " + columns.productToOrganizationId;
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }
                Cursor cursor2 = database.rawQuery(sql, null);

                // If no batch rows exist, the empty string is what gets passed to
                // saveBatchQuantity.
                String quantityProductBatches = "";
                if (cursor2 != null && cursor2.getCount() > 0) {

                    cursor2.moveToFirst();
                    quantityProductBatches = cursor2.getString(cursor2.getColumnIndex("sumQty"));
                    cursor2.close();

                }
                // In batch mode the starting quantity comes from the product itself, not from the
                // table.
                initialQty = productInfo.getRank();
                saveBatchQuantity(productInfo, quantityProductBatches);
                updatedQty = productInfo.getQuantity();
            }
            else {

                Log.d("ProdDebug","update prod to org qty as batch is not enabled");
                String qry = "SELECT * FROM " + columns.maProductToOrganizationQuantity + " WHERE  "+columns.organizationId+" = "+productInfo.getPosition()+" AND  "+columns.productId+" = "+productInfo.getProductId()+";";
                ensureDatabase(context);
                Cursor cursor = database.rawQuery(qry, null);


                if(productInfo.getPrimaryBatch()!=null && productInfo.getPrimaryBatch().getMultiplier()>0){
                    // The entered quantity is scaled by the primary batch multiplier. For example,
                    // a quantity of "3" with a multiplier of 12 is stored as "36". A multiplier of
                    // 0 or less leaves the quantity unscaled.
                    updatedQty = String.valueOf(utils.parseIntOrZero(productInfo.getQuantity())*productInfo.getPrimaryBatch().getMultiplier());
                }
                else {
                    updatedQty = productInfo.getQuantity();
                }

                 if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // saveBatchQuantity runs once per matching row. initialQty ends up as the
                        // quantity of the last row read.
                        do {
                            initialQty = cursor.getInt(cursor.getColumnIndex(columns.quantity));
                            saveBatchQuantity(productInfo, updatedQty);


                        } while (cursor.moveToNext());
                    } else {
                        // With no existing row, the initial quantity stays 0, so the whole updated
                        // quantity counts as the transaction.
                        saveBatchQuantity(productInfo, updatedQty);
                    }

                    cursor.close();
                }
            }
            ContentValues values = new ContentValues();

            values.put(columns.maStockAuditHistoryId, productInfo.getMinOrder());
            values.put(columns.organizationId, productInfo.getPosition());
            values.put(columns.customerId, customerId);
            values.put(columns.productId, productInfo.getProductId());
            values.put(columns.maInitialQuantity, initialQty);
            // The transaction quantity is the final quantity minus the initial quantity. For
            // example, an initial 10 and an updated 36 give 26; an initial 40 gives -4.
            values.put(columns.maTransactionQuantity, utils.parseIntOrZero(updatedQty)-initialQty);
            values.put(columns.maFinalQuantity, updatedQty);
            values.put(columns.maReason, "Manual Stock Audit Entry");
            values.put(columns.status, "Pending Upload");
            values.put(columns.dateAdded, productInfo.getCategoryName());
            values.put(columns.price, productInfo.getSellingPrice());
            values.put(columns.maStockAuditGroupId, productInfo.getOffer());
            values.put(columns.batchId,productInfo.getBatchId());
            values.put(columns.name,productInfo.getTitle());
            values.put(columns.model,productInfo.getDescription());

            Log.e("ProdToOrgQuan"," StockAudit "+new Gson().toJson(values));
            ensureDatabase(context);
            // CONFLICT_REPLACE overwrites any earlier audit row with the same key instead of
            // adding a second one.
            database.insertWithOnConflict(columns.maStockAuditHistory, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            // Only SQLite and cursor-index errors become DataException. Other runtime errors, such
            // as a parse failure, propagate as they are.
            throw new DataException(context.getString(R.string.support_1006));
        }
        } catch (Throwable thrown) {
            // DataException is checked but not declared here, so it is passed on unchanged
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only when the manufacturer row for the product has the flag set to exactly 1. A
     * missing manufacturer id, a missing row or any other flag value gives false.
     */
    public boolean isBatchEnabled(int productId){
        try {

        boolean isEnabled = false;
        int flag;
        String manId = getManufacturerId(productId);
        Log.i("ProductInteractorImpl","manufacturer id is "+manId+" of product id "+productId);
        // An empty manufacturer id means no lookup can be made, so batches are treated as
        // disabled.
        if(manId.isEmpty()){
           return false;
        }
        try {
            String sql = "Select "+columns.isBatchEnabled+"  from "+columns.maManufacturers+" where "+columns.manufacturerId+" = "+manId;
            ensureDatabase(context);
            Log.d("ProductInteractorImpl", "get batch enabled flag Query is " + sql);
            if (database == null || !database.isOpen()) {
                database = Vallafen.openDatabase(context);
            }
            // The read is wrapped in a transaction that the finally block always commits and ends.
            // This happens even when the query fails and a DataException is thrown.
            database.beginTransaction();
            Cursor cursor2 = database.rawQuery(sql, null);

            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                flag = cursor2.getInt(cursor2.getColumnIndex(columns.isBatchEnabled));
                Log.i("ProductInteractorImpl","is batch enabled "+flag);
                if(flag ==1){
                    isEnabled = true;
                }else{
                    isEnabled = false;
                }
            }
            else {
                if (cursor2 != null) {
                    cursor2.close();
                }
                Log.e("ProductInteractorImpl","some error while fetch batch enabled flag value");
                isEnabled = false;
            }

        } catch(SQLiteException | CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        }  finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }

    return isEnabled;
        } catch (Throwable thrown) {
            // DataException is checked but not declared here, so it is passed on unchanged
            throw rethrow(thrown);
        }
    }

    /**
     * Upserts categories in one transaction. A bad record aborts the rest of the array, but the
     * rows written before it are still committed.
     */
    public void saveCategories(JSONArray jsonArray) {
        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentValues values = new ContentValues();

                if (jsonArray.getJSONObject(i) != null) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    //Inserting category data
                    values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
                    values.put(columns.categoryId, Integer.parseInt(jsonObject.getString("category_id")));
                    values.put(columns.parentId, Integer.parseInt(jsonObject.getString("parent_id")));
                    values.put(columns.name, jsonObject.getString("name"));
                    values.put(columns.description, jsonObject.getString("description"));
                    values.put(columns.metaDescription, jsonObject.getString("meta_description"));
                    values.put(columns.metaKeyword, jsonObject.getString("meta_keyword"));
                    values.put(columns.sortOrder, Integer.parseInt(jsonObject.getString("sort_order")));
                    values.put(columns.status, Integer.parseInt(jsonObject.getString("status")));
                    values.put(columns.dateAdded, jsonObject.getString("date_added"));

                    ensureDatabase(context);
                    database.insertWithOnConflict(columns.maCategory, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    // The category's stored paths are removed after each upsert. saveCategoryPaths
                    // must run afterwards, or the category is left with no path rows.
                    String sql = "Delete from " + columns.maCategoryPath + " where " + columns.categoryId + " = " + Integer.parseInt(jsonObject.getString("category_id"));
                    ensureDatabase(context);
                    database.execSQL(sql);
                }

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
     * Removes the product and its price rows. These deletes run without a transaction, so a
     * failure on the second delete leaves the product row already gone.
     */
    public void deleteProductData(int productId) throws DataException {
        try {
            ensureDatabase(context);
            String deleteQuery = "DELETE from " + columns.maProduct + " where " + columns.productId + "=" + productId;
            database.execSQL(deleteQuery);

            deleteQuery = "DELETE from " + columns.maProductPrice + " where " + columns.productId + "=" + productId;
            database.execSQL(deleteQuery);
        } catch (SQLiteException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Fills the path rows that saveCategories cleared. Each row is upserted by category, path and
     * level.
     */
    public void saveCategoryPaths(JSONArray jsonArray) {
        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentValues values = new ContentValues();

                if (jsonArray.getJSONObject(i) != null) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    //Inserting category path data
                    values.put(columns.categoryId, Integer.parseInt(jsonObject.getString("category_id")));
                    values.put(columns.pathId, Integer.parseInt(jsonObject.getString("path_id")));
                    values.put(columns.level, Integer.parseInt(jsonObject.getString("level")));

                    ensureDatabase(context);
                    database.insertWithOnConflict(columns.maCategoryPath, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }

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
     * Rounds half up to two places. For example, 1.2367 becomes 123.67, rounds to 124, and gives
     * 1.24.
     */
    public double roundTwoDecimals(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    /**
     * Upserts products in one transaction that is committed in the finally block even when a
     * DataException is thrown. JSON errors propagate to the caller.
     */
    public void saveProducts(JSONArray jsonArray) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put(columns.productId, Integer.parseInt(jsonObject.getString("product_id")));
                values.put(columns.image, jsonObject.getString("thumb"));
                // A new or replaced product starts with image status 0, whatever its earlier value
                // was.
                values.put(columns.imageStatus, 0);
                values.put(columns.name, jsonObject.getString("name"));
                values.put(columns.model, jsonObject.getString("model"));
                values.put(columns.sortOrder, jsonObject.getString("sort_order"));

                values.put(columns.field1, jsonObject.getString("field1"));
                values.put(columns.field2, jsonObject.getString("field2"));
                values.put(columns.field3, jsonObject.getString("field3"));
                values.put(columns.field4, jsonObject.getString("field4"));
                values.put(columns.field5, jsonObject.getString("field5"));

                values.put(columns.customField1, jsonObject.getString("custom_field1"));
                values.put(columns.customField2, jsonObject.getString("custom_field2"));
                values.put(columns.customField3, jsonObject.getString("custom_field3"));
                values.put(columns.customField4, jsonObject.getString("custom_field4"));
                values.put(columns.customField5, jsonObject.getString("custom_field5"));

                values.put(columns.requiredField1, jsonObject.getString("required_field1"));
                values.put(columns.requiredField2, jsonObject.getString("required_field2"));
                values.put(columns.requiredField3, jsonObject.getString("required_field3"));
                values.put(columns.requiredField4, jsonObject.getString("required_field4"));
                values.put(columns.requiredField5, jsonObject.getString("required_field5"));

                values.put(columns.manufacturerId, jsonObject.getString("manufacturer_id"));
                values.put(columns.description, jsonObject.getString("description"));
                values.put(columns.price, jsonObject.getString("price"));
                values.put(columns.status, jsonObject.getString("status"));
                values.put(columns.ean, jsonObject.getString("ean"));
                values.put(columns.weight, jsonObject.getString("weight"));
                values.put(columns.brand, jsonObject.getString("brand"));
                ensureDatabase(context);
                database.insertWithOnConflict(columns.maProduct, null, values, SQLiteDatabase.CONFLICT_REPLACE);


                ensureDatabase(context);
                // The product's category links are removed after its row is replaced, so category
                // data loaded later is not mixed with stale links.
                deleteProductCategories(Integer.parseInt(jsonObject.getString("product_id")));
            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.e("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    public void updateSortValues(int type, String name) {
        try {
            Log.i("Updating ", " sort values with " + type + " and value "+name);
            ContentValues values = new ContentValues();
            // Only the row of value type 14 is touched. The type argument is stored as the record
            // id and the name as the value. If no type-14 row exists, nothing is written.
            values.put(columns.type, 14);
            values.put(columns.value, name + "");
            values.put(columns.recordId, type);
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            Date dateObject = new Date();
            String currentDateTimeString = format.format(dateObject);
            values.put(columns.dateAdded, currentDateTimeString);
            ensureDatabase(context);
            database.update(columns.maValues, values, " "+columns.type+" = 14", null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in"," Updating sort value");
        }
    }

    /**
     * Upserts price grades in one transaction. A tax_rate that is not a float throws
     * NumberFormatException, which is not caught here.
     */
    public void savePriceGrades(JSONArray jsonArray) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentValues values = new ContentValues();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //Inserting price data
                values.put(columns.productId, Integer.parseInt(jsonObject.getString("product_id")));
                values.put(columns.price, jsonObject.getString("price"));
                values.put(columns.taxRate, Float.parseFloat(jsonObject.getString("tax_rate")));
                values.put(columns.channelId, Integer.parseInt(jsonObject.getString("channel_id")));
                values.put(columns.levelId, Integer.parseInt(jsonObject.getString("level_id")));
                values.put(columns.gradeId, Integer.parseInt(jsonObject.getString("grade_id")));
                values.put(columns.visibility, Integer.parseInt(jsonObject.getString("flag_visibility")));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.maProductPrice, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Stores one batch quantity for a product in an organization. The link id is fetched or
     * created first, because the batch table is keyed by it. Any failure is logged and ignored.
     */
    public void updateLocalBatchQty(String id, int productId, int organizationId, String qtyBatches) {
        try {
        ContentValues values = new ContentValues();
        String productToOrgId = getOrCreateProductOrgId(productId, organizationId);
        // The link id comes back as a string and must be numeric to be stored.
        values.put(columns.productToOrganizationId, Integer.parseInt(productToOrgId));
        values.put(columns.batchId, id);
        values.put(columns.quantity, qtyBatches);
        database.insertWithOnConflict(columns.maProductBatchQuantity, null,values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (Exception e){
        e.printStackTrace();
            Log.d("ProductInteractorImpl","error while updating local batch qty for stock audit");
        }
    }

    /**
     * Upserts schemes in one transaction. The numeric fields are read with getInt, so a missing
     * key throws JSONException to the caller.
     */
    public void saveSchemes(JSONArray jsonArray) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentValues values = new ContentValues();
                if (jsonArray.getJSONObject(i) != null) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    //Inserting scheme data
                    values.put(columns.schemeId, jsonObject.getInt("scheme_id"));
                    values.put(columns.name, jsonObject.getString("scheme_name"));
                    values.put(columns.productId, jsonObject.getInt("product_id"));
                    values.put(columns.schemeTypeId, jsonObject.getInt("scheme_type_id"));
                    values.put(columns.channelId, jsonObject.getInt("channel_id"));
                    values.put(columns.levelId, jsonObject.getInt("level_id"));
                    values.put(columns.gradeId, jsonObject.getInt("grade_id"));
                    values.put(columns.maZoneId, jsonObject.getInt("zone_id"));
                    values.put(columns.orderQuantity, jsonObject.getString("order_quantity"));
                    values.put(columns.discount, jsonObject.getString("discount"));
                    values.put(columns.dateStart, jsonObject.getString("date_start"));
                    values.put(columns.dateEnd, jsonObject.getString("date_end"));
                    values.put(columns.status, jsonObject.getInt("status"));
                    values.put(columns.dateAdded, jsonObject.getString("date_added"));
                    values.put(columns.dateModified, jsonObject.getString("date_modified"));

                    ensureDatabase(context);
                    database.insertWithOnConflict(columns.maProductScheme, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }
}
