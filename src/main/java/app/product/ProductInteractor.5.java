package app.product;

import app.db.ColumnNames;
import exception.DataException;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.model.Product;
import app.model.Product2;
import app.organization.StockAuditFragment;
import app.util.MiscUtil;
import app.util.StockAuditCartManager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.catalogue.Catalogue;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local data access for products, categories and stock audits, working on the SQLite database
 * passed in, with background tasks for catalogue search.
 */
public class ProductInteractor {
    SQLiteDatabase database;
    Context context;
    ColumnNames columns = new ColumnNames();
    List<Product> products = new ArrayList<>();
    List<Product2> products2 = new ArrayList<>();
    LocationManager2 databaseHelper;
    MiscUtil utils;
    ProductSearchTask productSearchTask;
    ProductPageTask productPageTask;
    Product2ListTask product2ListTask;
    ProductListTask productListTask;
    private Activity activity;
    private Fragment fragment;
    private Fragment parentFragment;
    private String query;

    public ProductInteractor(final Context c, SQLiteDatabase db) {
        context = c;
        databaseHelper = new LocationManager2(c);
        database = db;
        utils = new MiscUtil(c);

    }
    /**
     * Each element needs numeric "product_id" and "category_id" strings, and every row is stored
     * with status 1.
     */
    public void insertProductCategories(JSONArray catArray) {

        ContentValues catValues;
        JSONObject catObject;
        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < catArray.length(); i++) {
                catValues = new ContentValues();
                if (catArray.getJSONObject(i) != null) {
                    catObject = catArray.getJSONObject(i);
                    // A non-numeric id throws here, and the catch below stops the loop, so any
                    // later elements are not inserted.
                    catValues.put(columns.productId, Integer.parseInt(catObject.getString("product_id")));
                    catValues.put(columns.categoryId, Integer.parseInt(catObject.getString("category_id")));
                    catValues.put(columns.status, 1);
                    ensureDatabase(context);
                    // CONFLICT_REPLACE lets the same mapping arrive again and overwrite the old
                    // row instead of failing.
                    database.insertWithOnConflict(columns.maProductToCategory, null, catValues, SQLiteDatabase.CONFLICT_REPLACE);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(context);

            // The transaction is marked successful even when the loop stopped on an exception, so
            // rows inserted before the failure are kept.
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }
    /**
     * Writes one stock audit group plus one history entry per item, taken either from the
     * fragment's selection or from the cart.
     */
    public void addStockAuditHistory(int warehouseId) throws CloneNotSupportedException {
        int group_id =1;

        // Nothing is written when the cart is empty, unless selection mode is on with at least one
        // selected item.
        if (StockAuditCartManager.getCartSize() <= 0 && !(StockAuditFragment.selectionEnabled && StockAuditFragment.selectedItems.size() > 0)) {
            Log.e("cart size is 0", "nothing to insert in ProdToOrgQuan");
        } else {


            String sql = "SELECT max(" + columns.maStockAuditGroupId + ") FROM " + columns.maStockAuditHistory;
            Log.e("StockAuditGroupSql ", sql + "");
            ensureDatabase(context);
            Cursor cursorMaxId = database.rawQuery(sql, null);
            int maxId;
            // group_id stays 1 only when the cursor has no rows. Otherwise it is derived from the
            // current maximum group id.
            if (cursorMaxId != null && cursorMaxId.getCount() > 0) {

                cursorMaxId.moveToFirst();
                maxId = cursorMaxId.getInt(cursorMaxId.getColumnIndex("max(" + columns.maStockAuditGroupId + ")"));

                group_id = MiscUtil.nextCode(maxId);

                cursorMaxId.close();
            }

            Log.e("Stock Audit", " Group ID is " + group_id);

            String maxHistoryIdSql = "SELECT MAX(" + columns.maStockAuditHistoryId + ") as history_id FROM " + columns.maStockAuditHistory;
            Log.e("Sql for max history id ",maxHistoryIdSql+"");
            ensureDatabase(context);
            Cursor maxHistoryIdCursor = database.rawQuery(maxHistoryIdSql, null);
            maxHistoryIdCursor.moveToFirst();
            String historyId = maxHistoryIdCursor.getString(0);
            maxHistoryIdCursor.close();

            // An empty history table gives a null maximum, so numbering is derived from a base of
            // 1.
            int internalHistoryId = historyId != null && !historyId.equalsIgnoreCase("") ? Integer.parseInt(historyId) : 1;
            int historyIds = MiscUtil.nextCode(internalHistoryId);
            Log.e("History id generated ", historyIds+"");
            String dateAdded;
            Date date;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            date = new Date();
            dateAdded = sdf2.format(date);
            int total_qunatity = 0;
            ArrayList<Product2> packProducts = new ArrayList<>();
            if (StockAuditFragment.selectionEnabled) {
                ArrayList<Product2> packSizeProducts = new ArrayList<>();
                for (int i = 0; i < StockAuditFragment.products.size(); i++) {
                    Product2 currentProduct = StockAuditFragment.products.get(i);
                    // The key has the form productId-batchId, such as "12-7", and must match the
                    // entries stored in selectedItems.
                    String itemUid = currentProduct.getProductId()+"-"+currentProduct.getBatchId();
                    if (StockAuditFragment.selectedItems.contains(itemUid)) {
                        // A product that is selected in the fragment but not marked selected on
                        // the item is still written, with a flag set.
                        if (!currentProduct.isSelected()) {
                            currentProduct.setFlagged(true);
                        }
                        packSizeProducts.add(currentProduct);
                    }
                }
                // An item whose pack size differs from its batch is split into a pack entry and a batch entry
                for (int i = 0; i < packSizeProducts.size(); i++) {
                    Product2 productP2 = packSizeProducts.get(i);

                    if (productP2.getPackSize() != null) {
                        if (productP2.getPackSize().length() > 0) {
                            if (!productP2.getPackSize().equals(productP2.getBatchId())) {

                                Product2 p = (Product2) productP2.clone();

                                // A rank of Integer.MIN_VALUE means no rank was set, so the
                                // quantity is used in its place.
                                if (productP2.getRank() == Integer.MIN_VALUE) {
                                    // Here the pack entry takes the counted value as its rank and
                                    // a quantity of 0. The batch entry below takes a rank of 0 and
                                    // keeps the quantity.
                                    p.setRank(Integer.parseInt(productP2.getQuantity()));
                                } else {
                                    p.setRank(productP2.getRank());

                                }

                                p.setBatchId(productP2.getPackSize());

                                p.setQuantity("0");

                                Product2 p1 = (Product2) productP2.clone();

                                p1.setRank(0);
                                p1.setQuantity(productP2.getQuantity());

                                p1.setBatchId(productP2.getBatchId());


                                // One item becomes two. For example, an item with pack "P", batch
                                // "B", quantity 5 and no rank becomes (P, rank 5, qty 0) followed
                                // by (B, rank 0, qty 5).
                                packSizeProducts.remove(productP2);
                                packSizeProducts.add(i, p);
                                packSizeProducts.add(i + 1, p1);
                                // This skips the batch entry just inserted, so it is not examined
                                // a second time.
                                i = i + 1;

                            }
                        }
                    }
                }
                // Entries with the same product and batch are merged by summing their quantities
                HashMap<String, Product2> productHashMap = new HashMap<>();
                for (int i = 0; i < packSizeProducts.size(); i++) {
                    Product2 product2Parsed = packSizeProducts.get(i);
                    String productIdBatchId = product2Parsed.getProductId() + "-" + product2Parsed.getBatchId();
                    if (productHashMap.containsKey(productIdBatchId)) {
                        Product2 product2Tobe = productHashMap.get(productIdBatchId);
                        if (product2Tobe != null) {
                            // Ranks are summed, using quantity wherever a rank is unset. For
                            // example, rank 4 plus an unset rank with quantity "3" gives rank 7,
                            // truncated to int.
                            float newOrderQty = product2Tobe.getRank() == Integer.MIN_VALUE ? Float.parseFloat(product2Tobe.getQuantity()) : product2Tobe.getRank();
                            product2Tobe.setRank((int) (newOrderQty + 0 + (product2Parsed.getRank() == Integer.MIN_VALUE ? Float.parseFloat(product2Parsed.getQuantity()) : product2Parsed.getRank())));
                            // Quantities are summed as floats. For example, "2.5" plus "1" gives
                            // the formatted value of 3.5.
                            product2Tobe.setQuantity(MiscUtil.formatFloatValue(Float.parseFloat(product2Tobe.getQuantity()) + 0 + Float.parseFloat(product2Parsed.getQuantity())));
                        }
                    } else {
                        productHashMap.put(productIdBatchId, product2Parsed);
                    }
                }


                // HashMap iteration order is unspecified, so the order of the entries, and of
                // their history ids, can differ between runs.
                for (Map.Entry mapElement : productHashMap.entrySet()) {
                    packProducts.add((Product2) mapElement.getValue());
                }

                for (int b =0;b<packProducts.size();b++){
                    Product2 product2 = packProducts.get(b);
                    // Entries with a null batch or batch "0" do not update batch quantities.
                    if(product2.getBatchId()!=null&&!product2.getBatchId().equals("0")){
                        updateLocalBatchQty(product2.getBatchId(),product2.getProductId(),warehouseId,product2.getQuantity());
                    }
                }

            } else {
                // Cart items are used as they are, without pack splitting or merging.
                packProducts = (ArrayList<Product2>) StockAuditCartManager.getCartItems();
            }
            // Each entry gets the next history id in turn, plus the warehouse, the timestamp, the
            // group id and a pending status.
            for (Product2 product1 : packProducts) {
                product1.setMinOrder(historyIds);
                product1.setPosition(warehouseId);
                product1.setCategoryName(dateAdded);
                product1.setShortName("Pending upload");
                product1.setOffer(group_id);
                // The group total is the sum of rank minus quantity. For example, rank 8 and
                // quantity "5" add 3, and quantity must parse as an integer.
                total_qunatity += product1.getRank() - Integer.parseInt(product1.getQuantity());
                updateOrgQuantity(product1);
                historyIds++;
            }

            ContentValues contentValueStockAuditGroup = new ContentValues();
            contentValueStockAuditGroup.put(columns.maStockAuditGroupId, group_id);
            contentValueStockAuditGroup.put(columns.total, total_qunatity);
            contentValueStockAuditGroup.put(columns.totalPrice, StockAuditCartManager.calculateCollectedTotal());
            contentValueStockAuditGroup.put(columns.comment,StockAuditCartManager.getCartMessage());
            contentValueStockAuditGroup.put(columns.dateAdded, dateAdded);
            contentValueStockAuditGroup.put(columns.organizationId, StockAuditCartManager.getSessionId());
            contentValueStockAuditGroup.put(columns.customerId,StockAuditCartManager.getStockLimit());
            contentValueStockAuditGroup.put(columns.status, "Pending Upload");
            contentValueStockAuditGroup.put(columns.orgRequisitionId, "");
            contentValueStockAuditGroup.put(columns.organizationName,StockAuditCartManager.getCartCode());
            contentValueStockAuditGroup.put(columns.address1,StockAuditCartManager.getCartTitle());
            contentValueStockAuditGroup.put(columns.address2,StockAuditCartManager.getCartNote());
            contentValueStockAuditGroup.put(columns.type, "4");
            Log.e("StockAudit Group", "" + new Gson().toJson(contentValueStockAuditGroup));
            ensureDatabase(context);
            // CONFLICT_REPLACE means an existing row with the same group id is overwritten.
            database.insertWithOnConflict(columns.maStockAuditGroupHistory, null, contentValueStockAuditGroup, SQLiteDatabase.CONFLICT_REPLACE);


            // The attendance snapshot is stored with the group id in its signal strength field, so
            // the location can be linked to this audit.
            if (StockAuditCartManager.getCurrentSession() != null) {
                contentValueStockAuditGroup.clear();
                AttendanceSnapshot currentSession = StockAuditCartManager.getCurrentSession();
                currentSession.setData(currentSession.toSelfieJson());
                currentSession.setSignalStrength(group_id);
                currentSession.setBatteryLevel(31);
                Log.i("ProductInteractorImpl", "addStockAuditHistory : location inserted " + databaseHelper.insertLocation(currentSession, false));
            }

        }
    }
    /**
     * A SQLite failure is logged and rethrown as DataException with the support message.
     */
    public void deleteProductCategories(int prod_id) throws DataException {

        String sqlViewNote;
        try {
            sqlViewNote = "Delete from " + columns.maProductToCategory + " where " + columns.productId + " = " + prod_id;
            ensureDatabase(context);
            database.execSQL(sqlViewNote);

        } catch (SQLiteException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }
    public void logMessage(String msg) {
        Log.e("ProductInteractorImpl", msg + "");
    }
    public void release() {


    }
    public void deleteById(int id) {
        // The id is concatenated into the SQL, so it must be an int as declared.
        String deleteSql = "delete  from " + columns.maProductToOrganizationQuantity + " where " + columns.prodToOrgId + " = " + id;
        ensureDatabase(context);
        database.execSQL(deleteSql, new String[]{});
    }
    public void deleteByIds(int productId,int batchId) {
        String deleteSql = "delete  from " + columns.maProductBatchQuantity + " where "+ columns.productToOrganizationId + " = " + productId + " AND " + columns.batchId + " = " + batchId;
        ensureDatabase(context);
        database.execSQL(deleteSql, new String[]{});
    }
    /**
     * Clears every row of the cart products table. A failure becomes a DataException.
     */
    public void deleteAllRecords() throws DataException {
        try {
            String sql = "DELETE FROM " + columns.maCartProducts + ";";
            ensureDatabase(context);
            database.execSQL(sql);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        }
    }
    /**
     * Loads one page of products for the Catalogue screen, optionally filtered by a search text.
     */
    public class ProductSearchTask extends AsyncTask<String, Void, ArrayList<Product>> {
        @Override
        protected ArrayList<Product> doInBackground(String... params) {
            Log.e("ProductInteractorImpl", "Getting product for catalogue background");
            products = new ArrayList<>();
            try {
                String sqlQuery = "Select * from " + columns.maProduct;
                String[] selectionArgs = null;
                // With a null or empty search text, no filter is applied and all products are
                // paged.
                if (!TextUtils.isEmpty(params[0])) {
                    // This is a substring match on the name, the model or any of field1 to field5.
                    // The pattern is bound as an argument, not concatenated into the SQL.
                    String pattern = "%" + params[0] + "%";
                    sqlQuery = sqlQuery
                            + " where "
                            + columns.name + " like ? or "
                            + columns.model + " like ? or "
                            + columns.field1 + " like ? or "
                            + columns.field2 + " like ? or "
                            + columns.field3 + " like ? or "
                            + columns.field4 + " like ? or "
                            + columns.field5 + " like ? ";
                    selectionArgs = new String[]{pattern, pattern, pattern, pattern, pattern, pattern, pattern};
                }
                // SQLite "limit offset,count" uses the current paging values in Catalogue. For
                // example, an offset of 20 and a page size of 10 return rows 21 to 30.
                sqlQuery += " limit " + Catalogue.offset + "," + Catalogue.pageSize;


                logMessage("Products for Catalogue " + sqlQuery);
                ensureDatabase(context);
                Cursor cursorProducts = database.rawQuery(sqlQuery, selectionArgs);
                products.clear();
                if (cursorProducts != null && cursorProducts.getCount() > 0) {
                    cursorProducts.moveToFirst();
                    for (int i = 0; i < cursorProducts.getCount(); i++) {
                        Log.e("ProductInteractorImpl", "list for product for catalogue is not empty");
                        Product product = new Product();
                        int prodid;
                        String price;
                        String name;
                        String customField1;
                        String customField2;
                        String customField3;
                        String customField4;
                        String customField5;

                        String field1;
                        String field2;
                        String field3;
                        String field4;
                        String field5;

                        int requiredField1;
                        int requiredField2;
                        int requiredField3;
                        int requiredField4;
                        int requiredField5;

                        int imageStatus = cursorProducts.getInt(cursorProducts.getColumnIndex(columns.imageStatus));
                        String tempImage = cursorProducts.getString(cursorProducts.getColumnIndex(columns.image));
                        name = cursorProducts.getString(cursorProducts.getColumnIndex(columns.name));
                        name = MiscUtil.stripHtml(name);
                        price = (cursorProducts.getString(cursorProducts.getColumnIndex(columns.price)));
                        // The product id and the required_field columns must hold integer strings.
                        // Any parse error ends the loop through the catch, and the rows read so
                        // far are returned.
                        int tempProductId = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex(columns.productId)));
                        prodid = tempProductId;
                        field1 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field1));
                        field2 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field2));
                        field3 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field3));
                        field4 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field4));
                        field5 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field5));

                        requiredField1 = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex("required_field1")));
                        requiredField2 = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex("required_field2")));
                        requiredField3 = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex("required_field3")));
                        requiredField4 = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex("required_field4")));
                        requiredField5 = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex("required_field5")));

                        customField1 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.customField1));
                        customField2 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.customField2));
                        customField3 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.customField3));
                        customField4 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.customField4));
                        customField5 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.customField5));

                        // Price must parse as a double and is rounded to two decimals before it is
                        // shown.
                        price = String.valueOf(roundTwoDecimals(Double.parseDouble(price)));
                        product.setProductId(prodid);
                        product.setImagesJson(tempImage);
                        product.setProductName(name);
                        product.setSellingPrice(price);

                        product.setRequiredField1(String.valueOf(requiredField1));
                        product.setRequiredField2(String.valueOf(requiredField2));
                        product.setRequiredField3(String.valueOf(requiredField3));
                        product.setRequiredField4(String.valueOf(requiredField4));
                        product.setRequiredField5(String.valueOf(requiredField5));

                        product.setField1(field1);
                        product.setField2(field2);
                        product.setField3(field3);
                        product.setField4(field4);
                        product.setField5(field5);

                        product.setExtraField1("");
                        product.setExtraField2("");
                        product.setExtraField3("");
                        product.setExtraField4("");
                        product.setExtraField5("");

                        product.setCustomField1(customField1);
                        product.setCustomField2(customField2);
                        product.setCustomField3(customField3);
                        product.setCustomField4(customField4);
                        product.setCustomField5(customField5);

                        product.setImageStatus(imageStatus);
                        product.setModelNumber(cursorProducts.getString(cursorProducts.getColumnIndex(columns.model)));
                        products.add(product);
                        cursorProducts.moveToNext();
                    }

                }
                cursorProducts.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared products field is returned, and it is the same list that onPreExecute
            // clears.
            return (ArrayList<Product>) products;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> product) {
            super.onPostExecute(product);
            Log.e("ProductInteractorImpl", "getting product complete background");
            if (product != null) {
                Log.e("ProductInteractorImpl", "setting screen for catalogue");
                ((Catalogue) activity).addProducts(product);
            } else {
                new MiscUtil(context).showToast(context.getString(R.string.support_1006), true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("ProductInteractorImpl", "getting product background start");
            if (products != null) {
                Log.e("ProductInteractorImpl", "list not null before search");
                products.clear();
            }
        }
    }
}
