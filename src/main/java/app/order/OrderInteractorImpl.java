/*
 * Reads, writes and prices sales orders held in the app's local SQLite database, across the
 * orders, order-products, order-history, order-totals and order-status tables named by
 * ColumnNames. Query text comes from OrderSqlBuilder and SqlBuilder and runs on one shared
 * database handle, which ensureDatabase reopens before use; results come back mostly as
 * AttendanceRecord or Product objects whose general-purpose setters carry order fields.
 * insertOrder drives the write path: it takes the next ids, prices each line through
 * computeLineTotals (which can call fillPrice), writes lines, stock changes, totals and the
 * header, and on an exception clears the new id from all four order tables through
 * deleteOrderAllTables. The save methods that take a JSONArray replace rows from downloaded data,
 * each inside one transaction. startLoad must set entityId and userType before OrderLoadTask reads
 * them on a background thread.
 */
package app.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import app.customfield.WidgetUtils;
import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager2;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Option;
import app.model.Organization;
import app.model.PageWindow;
import app.model.Product;
import app.model.Product3;
import app.model.Scheme;
import app.model.ShiftInfo;
import app.payment.AddPaymentFragment;
import app.product.ProductInteractor;
import app.util.BuyerQueryHelper;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util.SqlBuilder;
import app.util2.ServerDataDownloader;
import app.widget.FormInteractorImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state such as rowCount, entityId, userType and the database handle is shared by every
 * call on one object, including the background OrderLoadTask, so calls on one instance are not
 * isolated from each other.
 */
public class OrderInteractorImpl {
    /**
     * Row count written by queryOrders and getOrderReport and then used as their loop bound;
     * because it is a field, each of those calls leaves its last count here for the next one.
     */
    int rowCount = 0;
    /**
     * Source of every table name, column name and ContentValues key used in this class, so a
     * renamed column has to change there, not here.
     */
    private final ColumnNames dbColumns = new ColumnNames();
    public StringBuilder logBuilder = new StringBuilder();
    Context context;
    MiscUtil utils;
    LocationManager2 locationRepository;
    /**
     * Shared handle for all reads and writes; it is fetched again whenever it is null or closed,
     * which is why nearly every method calls ensureDatabase before touching it.
     */
    SQLiteDatabase database;
    Calendar calendar = Calendar.getInstance();
    /**
     * Filled in by startLoad and read by OrderLoadTask: userType 0 makes entityId match the
     * buyer-id column, and any other value makes it match the seller-id column.
     */
    int userType = 0, entityId;
    /**
     * Builds the order-specific statements, while queryBuilder on the next line produces the
     * generic select, where, update, delete and ordering fragments that get wrapped around them.
     */
    OrderSqlBuilder sqlBuilder;
    SqlBuilder queryBuilder;
    /**
     * Administrator rights read from here decide whether reports and lists are narrowed to the
     * buyer list returned by sessionHelper.getBuyersByBeat.
     */
    SessionManager prefs;
    BuyerQueryHelper sessionHelper;
    /**
     * The most recently started background load; startLoad cancels it before replacing it, so at
     * most one result from this field reaches a listener.
     */
    OrderLoadTask loadTask;

    /**
     * Opens the database first, passing the argument because the context field is not assigned
     * yet, then creates the helpers that later query methods depend on; all of them take the same
     * context.
     */
    public OrderInteractorImpl(Context context) {
        ensureDatabase(context);
        this.context = context;
        sessionHelper = new BuyerQueryHelper(context);
        utils = new MiscUtil(context);
        prefs = new SessionManager(context);
        locationRepository = new LocationManager2(context);
        queryBuilder = new SqlBuilder(context);
        sqlBuilder = new OrderSqlBuilder(context);
    }

    /**
     * Keeps the current handle while it is open and asks for a new one only when none is held or
     * the held one has been closed, so calling it before each query costs little.
     */
    private void ensureDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    private void logInfo(String message) {
        android.util.Log.i("OrderInteractorImpl", message);
    }

    /**
     * Appends one AttendanceRecord per row of sql to the caller's list: order number goes to
     * totalDays, prefix to reason, date added to folder, display name to date, buyer row id to
     * hours, total to distance and order id to key.
     */
    private void loadOrders(ArrayList<AttendanceRecord> attendanceVos, String sql) {
        ensureDatabase(context);
        Cursor cursor = database.rawQuery(sql, null);
        // The do-while only starts after this count check, so an empty result adds nothing, and
        // the cursor is closed on both paths.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                AttendanceRecord vo = new AttendanceRecord();
                vo.setTotalDays(cursor.getInt(cursor.getColumnIndex(dbColumns.orderNumber)));
                vo.setReason(cursor.getString(cursor.getColumnIndex(dbColumns.orderPrefix)));
                vo.setFolder(cursor.getString(cursor.getColumnIndex(dbColumns.dateAdded)));
                vo.setDate(cursor.getString(cursor.getColumnIndex(dbColumns.displayName)));
                vo.setHours(cursor.getInt(cursor.getColumnIndex(dbColumns.buyerRowId)));
                vo.setDistance(cursor.getFloat(cursor.getColumnIndex(dbColumns.total)));
                vo.setKey(cursor.getInt(cursor.getColumnIndex(dbColumns.orderId)));
                attendanceVos.add(vo);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Records which buyer or seller to load for, then starts a fresh OrderLoadTask; the listener
     * must be an AddPaymentFragment because doInBackground casts it to that type.
     */
    public void startLoad(int entityId, int userType, Fragment listener) {
        this.entityId = entityId;
        this.userType = userType;
        if (loadTask != null) {
            // Cancelling with interruption stops an older load from delivering its result through
            // onPostExecute, since AsyncTask calls onCancelled instead for a cancelled task.
            loadTask.cancel(true);
        }
        loadTask = new OrderLoadTask();
        // Uses the shared executor when the platform check allows it, so loads can run alongside
        // other tasks; otherwise falls back to the default execute.
        if (Vallafen.supportsExecutor()) {
            loadTask.executeOnExecutor(Vallafen.executor, listener);
        } else {
            loadTask.execute(listener);
        }
    }

    //UTIL METHOD FOR ANALYSING SCHEME
    public ShiftInfo computeLineTotals(Product product) {
        // Turns one product line into a ShiftInfo that insertOrder reads as: startTime the stored
        // quantity, endTime the unit price, venue the line total, label the line tax, sequence and
        // shiftName the scheme id and name, checkIn the base price and checkOut the original tax.
        // It returns null when the quantity is null or blank. On any exception it returns the
        // object as filled so far, and insertOrder's parsing of those fields then fails.
        ShiftInfo orderLine = new ShiftInfo();
        try {
            float orderQuantity;
            // The entered quantity is counted in the chosen unit and scaled to base units by the
            // unit's limit, so "2" with a limit of 12 gives an orderQuantity of 24; the raw text
            // is kept in breakDuration.
            if (product.getOrderQuantity() != null) {
                if (!product.getOrderQuantity().trim().equalsIgnoreCase("")) {
                    orderLine.setBreakDuration(product.getOrderQuantity());
                    orderQuantity = Float.parseFloat(product.getOrderQuantity()) * product.getUnitVo().getLimit();
                } else {
                    android.util.Log.e("product vo quantity is ", "null");
                    return null;
                }
            } else {
                android.util.Log.e("product vo quantity is ", "null");
                return null;
            }
            android.util.Log.e("Order quantity is ", "" + orderQuantity);

            logInfo("Is price changed" + product.isDiscountApplied());
            Product product1;
            // A product with no scheme, or one whose discount is already applied, is priced
            // plainly at its taxed price and stored with scheme id 0 and an empty scheme name.
            if (product.getSchemeVo() == null || product.isDiscountApplied()) {
                // Plain pricing multiplies price by the base quantity: a price of "10" with
                // orderQuantity 24 gives a line total of 240, and tax is that same product times
                // the tax rate divided by 100.
                double prodTotal = Float.parseFloat(product.getTaxedPrice()) * orderQuantity;
                double prodPrice = Float.parseFloat(product.getTaxedPrice());
                float taxTotal = Float.parseFloat(product.getTaxedPrice()) * orderQuantity * (product.getTaxRate() / 100);
                logInfo("Without scheme : prodTotal " + prodTotal + " AND ProdPrice " + prodPrice + " AND taxTotal " + taxTotal);
                orderLine.setStartTime(String.valueOf(orderQuantity));
                orderLine.setEndTime(String.valueOf(product.getTaxedPrice()));
                orderLine.setVenue(String.valueOf(prodTotal));
                orderLine.setLabel(String.valueOf(taxTotal));
                orderLine.setSequence(0);
                orderLine.setShiftName("");
            } else {
                android.util.Log.e("Scheme id is ", "" + product.getSchemeVo().getDiscountType());
                // The scheme's id and code are stored on the line before the switch, so every
                // branch keeps them unless it resets them to 0 and a single space.
                orderLine.setSequence(product.getSchemeVo().getDiscountType());
                orderLine.setShiftName(product.getSchemeVo().getCode());
                android.util.Log.e("Scheme type id is ", "" + product.getSchemeVo().getPriority());

                double prodTotal, prodPrice;
                float taxTotal;

                // The scheme's priority value picks the pricing rule; a value that matches none of
                // the cases listed below falls to default and is priced plainly, but keeps the
                // scheme id and name stored above.
                switch (product.getSchemeVo().getPriority()) {
                    case 1://DISCOUNTED SCHEME
                        // The discount applies only when the scheme carries a non-empty unit
                        // value, which this case reads as a percentage off the unit price.
                        if (product.getSchemeVo().getUnit() != null && !product.getSchemeVo().getUnit().equalsIgnoreCase("") && !product.isDiscountApplied()) {
                            // Whole multiples of the scheme quantity in the order, truncated: 12
                            // units against a scheme quantity of 10 gives 1, while 9 units gives 0
                            // and leaves the price unchanged.
                            int discountedQuantity = (int) (orderQuantity / Float.parseFloat(product.getSchemeVo().getQuantity()));
                            double unitPrice;
                            if (discountedQuantity < 1) {
                                unitPrice = Float.parseFloat(product.getTaxedPrice());
                            } else {
                                // With at least one multiple, the entire line gets the discount:
                                // price 100 with unit "10" gives a unit price of 90, so 12 units
                                // total 1080.
                                unitPrice = Float.parseFloat(product.getTaxedPrice()) * (1 - Float.parseFloat(product.getSchemeVo().getUnit()) / 100);
                            }
                            prodTotal = orderQuantity * unitPrice;
                            android.util.Log.e("Product", " total for discounted " + prodTotal);
                            android.util.Log.e("Quant  products ", "" + discountedQuantity);
                            if (unitPrice > 0) {
                                unitPrice = prodTotal / orderQuantity;
                                android.util.Log.e("Updated price for ", "discount scheme products is " + unitPrice);
                            }
                            orderLine.setEndTime(String.valueOf(unitPrice));
                            // prodPrice only feeds the log line in this case; the stored unit
                            // price is the endTime already set from unitPrice.
                            prodPrice = 0;
                        } else {
                            android.util.Log.e("Not applying scheme", "because product price is changed " + product.isDiscountApplied());
                            // Without a usable scheme unit the line is priced plainly and its
                            // scheme id and name are reset, so insertOrder stores it as a line
                            // without a scheme.
                            prodTotal = Float.parseFloat(String.valueOf(orderQuantity)) * Float.parseFloat(product.getTaxedPrice());
                            prodPrice = Float.parseFloat(product.getTaxedPrice());
                            orderLine.setEndTime(String.valueOf(product.getTaxedPrice()));
                            orderLine.setSequence(0);
                            orderLine.setShiftName(" ");
                        }
                        // Tax is computed on the undiscounted taxed price, so for the 12 units at
                        // 100 above it is based on 1200 even though the line total is 1080.
                        taxTotal = Float.parseFloat(product.getTaxedPrice()) * orderQuantity * (product.getTaxRate() / 100);
                        logInfo("Scheme Discount : prodTotal " + prodTotal + " AND ProdPrice " + prodPrice + " AND taxTotal " + taxTotal);

                        orderLine.setStartTime(String.valueOf(orderQuantity));
                        orderLine.setVenue(String.valueOf(prodTotal));
                        orderLine.setLabel(String.valueOf(taxTotal));
                        break;
                    case 3://IF M THEN N FREE SCHEME
                        // For the free-goods rule the buyer pays for the ordered quantity only: 12
                        // units at 10 cost 120 whatever the number of free units.
                        prodTotal = Float.parseFloat(product.getTaxedPrice()) * orderQuantity;
                        float freeSets = (int) (orderQuantity / Float.parseFloat(product.getSchemeVo().getQuantity()));
                        // Free units are the scheme unit value times the number of whole scheme
                        // sets: quantity "5" and unit "1" on 12 units give 2 sets and a total of
                        // 14 units.
                        float total = orderQuantity + Float.parseFloat(product.getSchemeVo().getUnit()) * freeSets;
                        android.util.Log.e("Total Discounted ", "products total is " + total + " ");
                        // The effective unit price spreads the paid total across paid and free
                        // units, so 120 over 14 units gives about 8.571.
                        prodPrice = prodTotal / total;
                        android.util.Log.e("Total ExtraProducts are", "" + freeSets * Float.parseFloat(product.getSchemeVo().getUnit()));
                        // Here tax is charged on all 14 units, free ones included, at the full
                        // taxed price.
                        taxTotal = Float.parseFloat(product.getTaxedPrice()) * total * (product.getTaxRate() / 100);

                        logInfo("Scheme M+N : prodTotal " + prodTotal + " AND ProdPrice " + prodPrice + " AND taxTotal " + taxTotal);
                        // The stored quantity becomes the count including free units, so
                        // insertOrder writes 14 rather than 12 to the order line and to stock.
                        orderLine.setStartTime(String.valueOf(total));
                        orderLine.setEndTime(String.valueOf(prodPrice));
                        orderLine.setVenue(String.valueOf(prodTotal));
                        orderLine.setLabel(String.valueOf(taxTotal));
                        break;
                    case 4://CHANGE SP FOR DISCOUNT
                        logInfo("Is price changed " + product.isDiscountApplied());
                        if (product.getSchemeVo().getUnit() != null && !product.getSchemeVo().getUnit().equalsIgnoreCase("") && !product.isDiscountApplied()) {
                            // fillPrice changes the product it is given and returns that same
                            // object, so the caller's product carries the recomputed price after
                            // this call.
                            product1 = fillPrice(product);
                            double spPrice = Float.parseFloat(product1.getTaxedPrice());
                            prodTotal = orderQuantity * spPrice;
                            android.util.Log.e("Price without tax is", "" + product1.getTaxedPrice());
                            android.util.Log.e("Product ", "total for CHANGE SP SCHEME " + prodTotal);
                            orderLine.setEndTime(String.valueOf(spPrice));
                            prodPrice = 0;
                        } else {
                            android.util.Log.e("Not applying scheme", "because product price is changed " + product.isDiscountApplied());
                            prodTotal = Float.parseFloat(String.valueOf(orderQuantity)) * Float.parseFloat(product.getTaxedPrice());
                            prodPrice = Float.parseFloat(product.getTaxedPrice());
                            orderLine.setEndTime(String.valueOf(product.getTaxedPrice()));
                            orderLine.setSequence(0);
                            orderLine.setShiftName(" ");
                            product1 = product;
                        }
                        // In both branches product1 is the caller's product, so tax follows
                        // whatever price the product reports after fillPrice has run.
                        taxTotal = Float.parseFloat(product1.getTaxedPrice()) * orderQuantity * (product1.getTaxRate() / 100);
                        logInfo("Scheme change sp : prodTotal " + prodTotal + " AND ProdPrice " + prodPrice + " AND taxTotal " + taxTotal);

                        orderLine.setStartTime(String.valueOf(orderQuantity));
                        orderLine.setVenue(String.valueOf(prodTotal));
                        orderLine.setLabel(String.valueOf(taxTotal));
                        break;
                    case 5://P MARGIN SCHEME
                        // Margin pricing works like the selling-price change above: the override
                        // is converted to a pre-tax price through fillPrice and the line is
                        // charged at that price.
                        if (product.getSchemeVo().getUnit() != null && !product.getSchemeVo().getUnit().equalsIgnoreCase("") && !product.isDiscountApplied()) {
                            product1 = fillPrice(product);
                            double marginPrice = Float.parseFloat(product1.getTaxedPrice());
                            prodTotal = orderQuantity * marginPrice;
                            android.util.Log.e("Price without tax is", "" + product1.getTaxedPrice());
                            android.util.Log.e("Product total ", "for P MARGIN SCHEME " + prodTotal);
                            orderLine.setEndTime(String.valueOf(marginPrice));
                        } else {
                            android.util.Log.e("Not applying scheme", "because product price is changed " + product.isDiscountApplied());
                            product1 = product;
                            prodTotal = Float.parseFloat(String.valueOf(orderQuantity)) * Float.parseFloat(product.getTaxedPrice());
                            orderLine.setEndTime(String.valueOf(product.getTaxedPrice()));
                        }
                        taxTotal = Float.parseFloat(product1.getTaxedPrice()) * orderQuantity * (product1.getTaxRate() / 100);
                        logInfo("Scheme margin : prodTotal " + prodTotal + " AND ProdPrice " + 0.0 + " AND taxTotal " + taxTotal);

                        orderLine.setStartTime(String.valueOf(orderQuantity));
                        orderLine.setVenue(String.valueOf(prodTotal));
                        orderLine.setLabel(String.valueOf(taxTotal));
                        break;
                    case 6://P ADDITIONAL SCHEME
                        if (product.getSchemeVo().getUnit() != null && !product.getSchemeVo().getUnit().equalsIgnoreCase("") && !product.isDiscountApplied()) {
                            // This rule charges the overridden selling price directly, without
                            // removing tax from it, so an override of "118" on 5 units gives a
                            // line total of 590.
                            double additionalPrice = Float.parseFloat(product.getSpOverride());
                            prodTotal = orderQuantity * additionalPrice;
                            android.util.Log.e("Price without tax is", "" + product.getTaxedPrice());
                            android.util.Log.e("Product total ", "for P ADDITIONAL SCHEME " + prodTotal);
                            orderLine.setEndTime(String.valueOf(additionalPrice));
                            prodPrice = 0;
                        } else {
                            android.util.Log.e("Not applying scheme", "because product price is changed " + product.isDiscountApplied());
                            prodTotal = Float.parseFloat(String.valueOf(orderQuantity)) * Float.parseFloat(product.getTaxedPrice());
                            prodPrice = Float.parseFloat(product.getTaxedPrice());
                            orderLine.setEndTime(String.valueOf(product.getTaxedPrice()));
                            orderLine.setSequence(0);
                            orderLine.setShiftName(" ");
                        }
                        // Tax for this rule still comes from the taxed price and not from the
                        // override.
                        taxTotal = Float.parseFloat(product.getTaxedPrice()) * orderQuantity * (product.getTaxRate() / 100);
                        logInfo("Scheme ADDITIONAL : prodTotal " + prodTotal + " AND ProdPrice " + prodPrice + " AND taxTotal " + taxTotal);

                        orderLine.setStartTime(String.valueOf(orderQuantity));
                        orderLine.setVenue(String.valueOf(prodTotal));
                        orderLine.setLabel(String.valueOf(taxTotal));
                        break;
                    default:
                        // The default case prices plainly but, unlike the first branch, keeps the
                        // scheme id and name that were stored before the switch.
                        prodTotal = Float.parseFloat(String.valueOf(orderQuantity)) * Float.parseFloat(product.getTaxedPrice());
                        prodPrice = Float.parseFloat(product.getTaxedPrice());
                        taxTotal = Float.parseFloat(product.getTaxedPrice()) * orderQuantity * (product.getTaxRate() / 100);
                        logInfo("Without scheme : prodTotal " + prodTotal + " AND ProdPrice " + prodPrice + " AND taxTotal " + taxTotal);
                        orderLine.setStartTime(String.valueOf(orderQuantity));
                        orderLine.setEndTime(String.valueOf(product.getTaxedPrice()));
                        orderLine.setVenue(String.valueOf(prodTotal));
                        orderLine.setLabel(String.valueOf(taxTotal));
                        break;
                }
            }
            // The base price is stored unchanged so that the order line keeps the price it had
            // before any scheme was applied.
            orderLine.setCheckIn(product.getBasePrice());
            if (product.getDiscountInfoText() != null && !product.getDiscountInfoText().equalsIgnoreCase("")) {
                logInfo("Old tax before quantity multiply : " + product.getDiscountInfoText());
                // The original tax for one unit is the base price times the percentage text over
                // 100: a base of "200" with "18" gives 36.
                orderLine.setCheckOut(String.valueOf(Float.parseFloat(product.getBasePrice()) * (Float.parseFloat(product.getDiscountInfoText()) / 100)));
                logInfo("Setting original tax to be multiplied by quantity");

            } else {
                logInfo("Setting original tax to be multiplied by quantity");

                orderLine.setCheckOut("0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderLine;
    }

    /**
     * Lists a customer's orders, newest id first. filter must be the customer id as integer text;
     * a NumberFormatException from it is not caught here. orderBy is a name search term rather
     * than a sort key, and status is passed to queryOrders to choose buyer or seller columns.
     */
    public List<AttendanceRecord> searchOrders(String filter, String orderBy, int status) {
        try {
            List<AttendanceRecord> vos = new ArrayList<>();
            List<AttendanceRecord> list1;
            List<AttendanceRecord> list2;
            list1 = new ArrayList<>();
            list2 = new ArrayList<>();
            int customerId = Integer.parseInt(filter);
            String query = sqlBuilder.selectOrdersForCustomer(customerId);
            if (orderBy != null) {
                orderBy = orderBy.trim();
                // Doubling single quotes lets the trimmed term sit inside an SQL string literal
                // that buildNameSearchSQL splices into the query.
                orderBy = orderBy.replaceAll("'", "''");
                String orderSearch = "";
                orderSearch += sqlBuilder.buildNameSearchSQL(query, dbColumns.sellerName, orderBy);
                vos = queryOrders(queryBuilder.orderBy(orderSearch, dbColumns.orderId, "desc", ""), status);
                orderSearch = "";
                orderSearch += sqlBuilder.buildNameSearchSQL(query, dbColumns.sellerName, orderBy);
                list2 = queryOrders(queryBuilder.orderBy(orderSearch, dbColumns.orderId, "desc", ""), status);
                // Rows from the second query are appended only when vos does not already contain
                // an equal AttendanceRecord, as decided by that class's equals.
                for (AttendanceRecord u : list2) {
                    if (!vos.contains(u)) {
                        vos.add(u);
                    }
                }
            } else {
                // With no search term the plain customer query is ordered by order id descending
                // and run as it is.
                vos = queryOrders(queryBuilder.orderBy(query, dbColumns.orderId, "desc", ""), status);
            }
            return vos;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Appends one Product per history row of the order to historyModels and returns that same
     * list. Each entry is marked with item type -17, which saveOrder and insertOrder test to send
     * entries back to insertOrderHistory rather than treat them as product lines.
     */
    public List loadOrderHistory(int orderId, List historyModels) {
        try {
            String sql = queryBuilder.selectWhere(dbColumns.orderHistoryTable, dbColumns.orderId, queryBuilder.quote(String.valueOf(orderId)));
            android.util.Log.d("OrderInteractorImpl", "order history is" + sql);
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            // With no rows the caller's list is returned unchanged.
            if (cursor.getCount() != 0) {
                int rowCount = cursor.getCount();
                for (int i = 0; i < rowCount; i++) {
                    Product p = new Product();
                    String notify = cursor.getString(cursor.getColumnIndex(dbColumns.comment));
                    String statusId = cursor.getString(cursor.getColumnIndex(dbColumns.type));
                    String orderDate = cursor.getString(cursor.getColumnIndex(dbColumns.dateAdded));
                    String displayName = cursor.getString(cursor.getColumnIndex(dbColumns.name));
                    String imageUrl = cursor.getString(cursor.getColumnIndex(dbColumns.imageUrl));
                    p.setDescription(notify);
                    // The type column must hold integer text; anything else throws a
                    // NumberFormatException, which the catch below does not handle.
                    p.setMinQuantity(Integer.parseInt(statusId));
                    p.setOrderDate(orderDate);
                    p.setProductName(notify);
                    p.setVariantName(displayName);
                    p.setProductId(orderId);
                    p.setSubtitleValue("");
                    // The product id of each entry carries the order id, and the comment fills
                    // both description and product name.
                    p.setItemType(-17);
                    p.setImageUrl(imageUrl);
                    historyModels.add(p);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return historyModels;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Maps every row of sql to an AttendanceRecord. type 0 reads buyer name and buyer id (stored
     * in hours); any other value reads seller name and seller id (stored in day). Reads run inside
     * a transaction that the finally block marks successful and ends. Any exception is printed,
     * and the rows mapped before it are returned.
     */
    public List<AttendanceRecord> queryOrders(String sql, int type) {
        android.util.Log.d("OrderInteractorImpl", "query is in get order list is " + sql);
        List<AttendanceRecord> vos = new ArrayList<>();
        try {
            ensureDatabase(context);
            // The transaction wraps only reads, and the finally block ends it whether or not the
            // loop completes.
            database.beginTransaction();
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() != 0) {
                rowCount = cursor.getCount();
                cursor.moveToFirst();
            }

            for (int i = 0; i < rowCount; i++) {
                String code, mainField;
                int key;
                int orderId;
                AttendanceRecord vo = new AttendanceRecord();
                // A row with no order id gets id 0, number 0 and prefix "or"; the number and
                // prefix columns are not read in that case.
                if (cursor.getString(cursor.getColumnIndex(dbColumns.orderId)) != null) {
                    orderId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.orderId)));
                    key = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.orderNumber)));
                    code = cursor.getString(cursor.getColumnIndex(dbColumns.orderPrefix));
                } else {
                    orderId = 0;
                    key = 0;
                    code = "or";
                }
                String orderDate = cursor.getString(cursor.getColumnIndex(dbColumns.dateAdded));
                // The total is read as text through MiscUtil.columnText and converted with
                // Float.valueOf, so a non-numeric total ends the loop through the catch.
                String total = MiscUtil.columnText(cursor, cursor.getColumnIndex(dbColumns.orderTotal));
                if (type == 0) {
                    mainField = cursor.getString(cursor.getColumnIndex(dbColumns.buyerName));
                    vo.setHours(cursor.getInt(cursor.getColumnIndex(dbColumns.buyerId)));

                } else {
                    mainField = cursor.getString(cursor.getColumnIndex(dbColumns.sellerName));
                    vo.setDay(cursor.getInt(cursor.getColumnIndex(dbColumns.sellerId)));
                }
                String statusName = cursor.getString(cursor.getColumnIndex("order_status"));
                // The order-type column must be integer text; it is stored in lateMinutes, which
                // insertOrder and loadOrderDetails later test against 0.
                vo.setLateMinutes(Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.orderType))));
                vo.setKey(orderId);
                vo.setTotalDays(key);
                vo.setReason(code);
                vo.setFolder(orderDate);
                vo.setDate(mainField);
                vo.setDistance(Float.valueOf(total));
                vo.setAddress(statusName);
                vo.setPresent(false);
                vos.add(vo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return vos;
    }

    // Recomputes the price without tax from the overridden selling price
    public Product fillPrice(Product product) {
        // Mutates the given product and returns it. A selling-price override that does not parse
        // leaves the price as it was and only prints the error.
        try {
            float sellingPrice = Float.parseFloat(product.getSpOverride());
            float taxRate = product.getTaxRate();
            logInfo("-------------------");
            logInfo("Old Price without tax " + product.getTaxedPrice());
            logInfo("Old SP " + product.getOriginalPrice());
            logInfo("New SP " + product.getSpOverride());
            logInfo("Tax rate " + product.getTaxRate());
            logInfo("Old price without tax is " + product.getTaxedPrice());
            // Removes tax from a tax-inclusive price: an override of 118 at a rate of 18 gives 118
            // / 1.18 = 100.
            float newPriceWithoutTax = sellingPrice / (taxRate / 100 + 1);
            logInfo("New price without tax is " + newPriceWithoutTax);
            logInfo("New ");
            product.setPriceWithoutTax(String.valueOf(newPriceWithoutTax));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Builds one Product per line of the order, including header fields (buyer, seller, status)
     * and custom labels and fields. The unit lookup runs in its own try, so a line whose unit data
     * fails is still added without those fields. SQLite and cursor errors become a DataException.
     */
    public List loadOrdersById(int orderId) {
        try {
            String sql = sqlBuilder.selectProductsInOrderBySQL(orderId);
            android.util.Log.d("OrderInteractorImpl", "order query by order id is " + sql);

            List vos = new ArrayList<>();
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    Product product = new Product();
                    Organization org = new Organization();
                    int productId;
                    // A null or blank product id becomes 0, and the product code lookup below then
                    // runs for id 0.
                    if (cursor.getString(cursor.getColumnIndex("product_id")) != null && !(cursor.getString(cursor.getColumnIndex("product_id")).trim().equals(""))) {
                        productId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("product_id")));
                    } else {
                        productId = 0;
                    }
                    String productCode = getProductCode(productId);
                    String productName = cursor.getString(cursor.getColumnIndex(dbColumns.name));
                    productName = MiscUtil.stripHtml(productName);
                    // The price is rounded to whole hundredths: "12.3456" becomes 1234.56, rounds
                    // to 1235 and gives 12.35.
                    long price = Math.round(Double.parseDouble(cursor.getString(cursor.getColumnIndex(dbColumns.price))) * 100);
                    double taxedPrice = (double) price / 100;
                    double total = Double.parseDouble(cursor.getString(cursor.getColumnIndex(dbColumns.total)));
                    // The display text puts a currency sign and a space before the two-decimal
                    // price, while priceNoFormat keeps the bare number for later parsing.
                    String priceWithoutTax = "\u20B9" + " " + String.format("%.2f", taxedPrice);
                    String priceNoFormat = String.format("%.2f", taxedPrice);
                    String availableStock = cursor.getString(cursor.getColumnIndex(dbColumns.quantity));
                    String address = cursor.getString(cursor.getColumnIndex(dbColumns.model));
                    String customer = cursor.getString(cursor.getColumnIndex(dbColumns.buyerName));
                    int page = cursor.getInt(cursor.getColumnIndex(dbColumns.buyerId));
                    int limit = cursor.getInt(cursor.getColumnIndex(dbColumns.sellerId));
                    String orderStatus = cursor.getString(cursor.getColumnIndex("order_status"));
                    int orderStatusId = cursor.getInt(cursor.getColumnIndex(dbColumns.orderStatusId));
                    String customField1, customField2, customField3, customField4, customField5, customLabel1, customLabel2, customLabel3, customLabel4, customLabel5;
                    // A model value that is null or empty is replaced by a single space before
                    // being stored as the variant name.
                    if (address == "" || address == null || address.equals(null)) {
                        address = " ";
                    }
                    // These literal column names must be present in the result of
                    // selectProductsInOrderBySQL; a missing one gives index -1 and the read fails.
                    customLabel1 = cursor.getString(cursor.getColumnIndex("custom_label1"));
                    customLabel2 = cursor.getString(cursor.getColumnIndex("custom_label2"));
                    customLabel3 = cursor.getString(cursor.getColumnIndex("custom_label3"));
                    customLabel4 = cursor.getString(cursor.getColumnIndex("custom_label4"));
                    customLabel5 = cursor.getString(cursor.getColumnIndex("custom_label5"));
                    customField1 = cursor.getString(cursor.getColumnIndex("custom_field1"));
                    customField2 = cursor.getString(cursor.getColumnIndex("custom_field2"));
                    customField3 = cursor.getString(cursor.getColumnIndex("custom_field3"));
                    customField4 = cursor.getString(cursor.getColumnIndex("custom_field4"));
                    customField5 = cursor.getString(cursor.getColumnIndex("custom_field5"));
                    product.setOrderId(orderId);
                    product.setProductId(productId);
                    product.setProductCode(productCode);
                    product.setProductName(productName);
                    product.setPriceText(priceWithoutTax);
                    product.setPriceValue(priceNoFormat);
                    product.setPriceWithoutTax(priceNoFormat);
                    // The stored quantity goes into three fields, one of them logSuffix, which
                    // insertOrder later writes as the original quantity.
                    product.setTotalExtra(availableStock);
                    product.setQuantity(availableStock);
                    product.setLogSuffix(availableStock);
                    long total1;
                    // The same rounding is repeated to fill the display price, while grossPrice on
                    // the next lines keeps the unrounded column text.
                    total1 = Math.round(Double.parseDouble(cursor.getString(cursor.getColumnIndex(dbColumns.price))) * 100);
                    double total_in_rupees = (double) total1 / 100;
                    product.setPriceDisplay(String.format("%.2f", total_in_rupees));
                    product.setGrossPrice(cursor.getString(cursor.getColumnIndex(dbColumns.price)));
                    product.setItemType(12);
                    product.setFinalTotal(String.valueOf(total));
                    org.setOfficeAddress(customer);
                    org.setPage(page);
                    org.setLimit(limit);
                    product.setDiscountInfo(org);
                    product.setVariantName(address);
                    product.setSubtitleValue(orderStatus);
                    product.setOrderStatusId(orderStatusId);
                    product.setCustomLabel1(customLabel1);
                    product.setCustomLabel2(customLabel2);
                    product.setCustomLabel3(customLabel3);
                    product.setCustomLabel4(customLabel4);
                    product.setCustomLabel5(customLabel5);
                    product.setCustomField1(customField1);
                    product.setCustomField2(customField2);
                    product.setCustomField3(customField3);
                    product.setCustomField4(customField4);
                    product.setCustomField5(customField5);

                    // Failures in the unit block, such as a missing unit list or a zero unit
                    // value, are logged and skipped, and the product is still added.
                    try {
                        int manufacturerId = cursor.getInt(cursor.getColumnIndex(dbColumns.manufacturerId));
                        int unitValue = cursor.getInt(cursor.getColumnIndex(dbColumns.value));
                        String unitName = cursor.getString(cursor.getColumnIndex(dbColumns.unit));
                        // Product id 0 skips the unit list lookup, so in that case the loop below
                        // reads whatever list the new Product holds by default.
                        if (product.getProductId() != 0) {
                            ProductInteractor interactor = new ProductInteractor(context);
                            product.setUnitVoList(interactor.getProductUnits(product.getProductId()));
                        }
                        PageWindow unit = new PageWindow();

                        // Picks the product unit whose value and label both match the stored line,
                        // and copies its start value onto the line's unit and into appliedTimes.
                        for (PageWindow innerUnit :
                                product.getUnitVoList()) {
                            if (innerUnit.getLimit() == unitValue && innerUnit.getLabel().equals(unitName)) {
                                unit.setStart(innerUnit.getStart());
                                product.setAppliedTimes(innerUnit.getStart());
                                break;
                            }
                        }
                        // The unit object carries the product id in its total field, along with
                        // the stored value and label.
                        unit.setTotal(productId);
                        unit.setLimit(unitValue);
                        unit.setLabel(unitName);
                        product.setUnitVo(unit);
                        // The line as getFinalTotal (the invoice's amount) reads it: its quantity in
                        // the ordered unit, at its price.
                        product.setOrderQuantity(String.valueOf(Float.parseFloat(availableStock) / unitValue));
                        // The selling price is set to the rounded two-decimal price text rather
                        // than the raw column value.
                        product.setSellingPrice(priceNoFormat);
                        product.setManufacturerId(String.valueOf(manufacturerId));
                    } catch (Exception e) {
                        Log.e("Issue in Getting Order ", "Products");
                        e.printStackTrace();
                    }

                    // Only the scheme id and name are restored from the line; other scheme fields
                    // such as priority are left at their defaults.
                    Scheme scheme = new Scheme();
                    scheme.setDiscountType(cursor.getInt(cursor.getColumnIndex("scheme_id")));
                    scheme.setCode(cursor.getString(cursor.getColumnIndex("scheme_name")));
                    product.setSchemeVo(scheme);
                    vos.add(product);
                    cursor.moveToNext();
                }
                cursor.close();

            }

            return vos;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Returns an open cursor over the order's product rows; the caller owns it and has to close
     * it.
     */
    public Cursor getProductsCursor(int orderId) throws DataException {
        String sql = queryBuilder.selectWhere(dbColumns.orderProductsTable, dbColumns.orderId, queryBuilder.quote(String.valueOf(orderId)));
        return rawQuery(sql);
    }

    /**
     * The caller owns the returned cursor; the id text is handed to the builder as it is.
     */
    public Cursor getRawCursor(String id) throws DataException {
        return rawQuery(sqlBuilder.selectPendingHistoryOrdersByUser(id));
    }

    /**
     * Returns the status text of the order whose id is dayId, or an empty string when no such
     * order exists.
     */
    public String getStatus(int dayId) {
        String status = "";
        String sql = queryBuilder.selectSingleField(dbColumns.status, dbColumns.ordersTable, dbColumns.orderId, String.valueOf(dayId));
        Cursor cursor;
        ensureDatabase(context);
        cursor = database.rawQuery(sql, null);
        // The null check guards against a missing cursor before the count is read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status = cursor.getString(cursor.getColumnIndex(dbColumns.status));
        }
        return status;
    }

    /**
     * Looks up the display name of an order-status id. An unknown id leaves the cursor before its
     * first row, so the read throws CursorIndexOutOfBoundsException, which reaches the caller as a
     * DataException.
     */
    public String getStatusName(int count) {
        try {
            String sql = queryBuilder.selectSingleField(dbColumns.name, dbColumns.orderStatusTable, dbColumns.orderStatusId, String.valueOf(count));
            android.util.Log.d("OrderInteractorImpl", "order status id is " + count);
            android.util.Log.d("OrderInteractorImpl", "order status id quer  is " + sql);
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            String status = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
            return status;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    public Cursor getOrderTotalsCursor(int orderId) throws DataException {
        String sql = queryBuilder.selectWhere(dbColumns.orderTotalsTable, dbColumns.orderId, queryBuilder.quote(String.valueOf(orderId)));
        return rawQuery(sql);
    }

    /**
     * Sums quantities and totals over the rows of buildSearchOrderSql for the date range. The
     * result holds each row as a Product in attachments, the quantity sum as text in photoPath and
     * the money total in distance. The name argument is not used in the query.
     */
    public AttendanceRecord getOrderReport(String name, String startDate, String endDate) {
        android.util.Log.d("OrderInteractorImpl", "Get orders for Report");
        ArrayList<Product> orders = new ArrayList<Product>();
        android.util.Log.d("OrderInteractorImpl", "date is " + startDate + " AND TO IS " + endDate);
        AttendanceRecord vo = new AttendanceRecord();
        String strAttachedList = "";
        boolean isadminRight = true;
        try {
            // Users without administrator rights (any value other than 1) get a buyer list; a
            // failure while building it leaves the list empty and is only printed.
            if (prefs.getAdministratorRights() != 1) {
                strAttachedList = sessionHelper.getBuyersByBeat(database);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag passed to the builder is true only for a user without administrator rights who
        // also has a non-empty buyer list; everyone else gets the unrestricted query.
        if (strAttachedList.length() > 0 && prefs.getAdministratorRights() != 1) {
            isadminRight = true;
        } else {
            isadminRight = false;
        }

        String query = sqlBuilder.buildSearchOrderSql(isadminRight, strAttachedList, startDate, endDate);

        android.util.Log.d("OrderInteractorImpl", "query is " + query);
        ensureDatabase(context);
        Cursor cursor = database.rawQuery(query, null);
        // The count is kept in the shared rowCount field and then used as the loop bound below.
        rowCount = cursor.getCount();
        if (rowCount != 0) {
            cursor.moveToFirst();
        }
        android.util.Log.d("OrderInteractorImpl", "count is " + rowCount);
        float ordersTotal = 0;
        int orderCounter = 0;
        for (int i = 0; i < rowCount; i++) {
            Product product = new Product();
            product.setPriceValue(MiscUtil.columnText(cursor, cursor.getColumnIndex("total")));
            product.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
            product.setDescription(cursor.getString(cursor.getColumnIndex("name")));
            if (cursor.getString(cursor.getColumnIndex("quantity")) != null) {
                // orderCounter is an int, so each += of a float is truncated: quantities 1.5 and
                // 1.5 add up to 1 and then 2, not 3.
                orderCounter += Float.parseFloat(cursor.getString(cursor.getColumnIndex("quantity")));
            }
            if (cursor.getString(cursor.getColumnIndex("total")) != null) {
                // Null totals are skipped, and others are read as text through MiscUtil.columnText
                // before being parsed.
                ordersTotal += Float.parseFloat(MiscUtil.columnText(cursor, cursor.getColumnIndex("total")));
            }
            orders.add(product);
            cursor.moveToNext();
        }
        vo.setAttachments(orders);
        vo.setPhotoPath(String.valueOf(orderCounter));
        vo.setDistance(ordersTotal);
        cursor.close();
        return vo;
    }

    /**
     * Returns the product code from the first column of the lookup, or an empty string when no
     * product has that id.
     */
    public String getProductCode(int productId) {
        try {
            String sql = queryBuilder.selectSingleField(dbColumns.productCode, dbColumns.productsTable, dbColumns.productId, String.valueOf(productId));
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            String code = "";
            if (cursor.getCount() > 0) {
                code = cursor.getString(0);
            }
            cursor.close();
            return code;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Runs a query and returns the open cursor to the caller, who must close it; SQLite and cursor
     * failures are logged and turned into a DataException with the support message.
     */
    public Cursor rawQuery(String sql) throws DataException {
        try {
            ensureDatabase(context);
            return database.rawQuery(sql, null);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * The key is passed to the builder unchanged, and the returned cursor belongs to the caller.
     */
    public Cursor queryRawCursor(String key) throws DataException {
        return rawQuery(sqlBuilder.selectLineItemsInOrderHistoryByRefCode(key));
    }

    /**
     * Reads the outstanding balance of a buyer or seller (the id arrives in orderId). isCustomer 0
     * matches the buyer-id column and any other value matches the seller-id column. Any error is
     * printed and 0 is returned.
     */
    public float getOrderAmount(int orderId, int isCustomer) {
        float amount = 0;
        try {
            ensureDatabase(context);
            database.beginTransaction();
            String sql;
            if (isCustomer == 0) {
                sql = queryBuilder.selectSingleField(dbColumns.balanceAmount, dbColumns.balanceTable, dbColumns.buyerId, String.valueOf(orderId));
            } else {
                sql = queryBuilder.selectSingleField(dbColumns.balanceAmount, dbColumns.balanceTable, dbColumns.sellerId, String.valueOf(orderId));
            }
            Cursor cursor = database.rawQuery(sql, null);
            // A balance is taken only when exactly one row matches; no rows or several rows leave
            // the amount at 0.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                amount = cursor.getFloat(cursor.getColumnIndex(dbColumns.balanceAmount));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ensureDatabase(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return amount;
    }

    /**
     * Groups orders into weeks with a count and a total per row. The date range applies only when
     * both dates are given, a status filter only when orderStatus is above 0, and
     * non-administrators are limited to their buyer list. WeekStart, WeekEnd and Orders must be
     * columns that groupOrdersByWeek produces.
     */
    public ArrayList<AttendanceRecord> getWeeklyReport(String startDate, String endDate, int orderStatus) {
        ArrayList<AttendanceRecord> vos = new ArrayList<AttendanceRecord>();
        boolean where = false;
        String query = sqlBuilder.fetchOrdersSummary();
        // The first condition needs whereClause to open a WHERE, and every later one goes through
        // combineConditions; the where flag records which step has already happened.
        if (startDate != null && endDate != null) {
            query = queryBuilder.whereClause(query, dbColumns.dateAdded, ">=", queryBuilder.quote(startDate));
            query = queryBuilder.combineConditions(query, dbColumns.dateAdded, "<=", queryBuilder.quote(endDate));
            where = true;
        }
        if (orderStatus > 0) {
            if (where == false) {
                query = queryBuilder.whereClause(query, dbColumns.orderStatusId, "=", String.valueOf(orderStatus));
                where = true;
            } else {
                query = queryBuilder.combineConditions(query, dbColumns.orderStatusId, "=", String.valueOf(orderStatus));
            }
        }

        String conjunction = "";
        String strAttachedList;
        // The conjunction tells groupOrdersByWeek whether the buyer list has to open a WHERE or
        // join an existing one; it stays empty for administrators or when the list is empty.
        if (prefs.getAdministratorRights() != 1) {
            strAttachedList = sessionHelper.getBuyersByBeat(database);
            if (strAttachedList.length() > 0) {
                if (where == false) {
                    conjunction = "where";
                } else {
                    conjunction = "and";
                }
            }
        } else {
            strAttachedList = "";
        }
        // The finished SQL contains the grouping and buyer filter produced by the builder; the
        // cursor columns read below depend on it.
        String sql = sqlBuilder.groupOrdersByWeek(query, conjunction, strAttachedList);
        android.util.Log.d("OrderInteractorImpl", "sql is " + sql);
        ensureDatabase(context);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                AttendanceRecord vo = new AttendanceRecord();
                // Each week row becomes a record whose folder holds the week start, remarks the
                // week end, date the buyer name, totalDays the order count and distance the total.
                String start = cursor.getString(cursor.getColumnIndex("WeekStart"));
                String end = cursor.getString(cursor.getColumnIndex("WeekEnd"));
                String due = cursor.getString(cursor.getColumnIndex(dbColumns.buyerName));
                int numberOfOrders = cursor.getInt(cursor.getColumnIndex("Orders"));
                float orderTotal = cursor.getFloat(cursor.getColumnIndex(dbColumns.total));
                vo.setFolder(start);
                vo.setRemarks(end);
                vo.setDate(due);
                vo.setTotalDays(numberOfOrders);
                vo.setDistance(orderTotal);
                vos.add(vo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return vos;
    }

    /**
     * Reads the settings row whose type is 29 and allows editing unless that row holds a non-empty
     * value whose integer reading is not 1. A missing row, a null value or an empty value all
     * leave editing allowed.
     */
    public boolean isOrderEditAfterInvoiceAllowed() {
        ColumnNames columnNames = new ColumnNames();
        ensureDatabase(context);
        String query1 = queryBuilder.selectSingleField(columnNames.value, columnNames.settingsTable, columnNames.type, String.valueOf(29));
        android.util.Log.e("Getting edit ", "order after invoice query " + query1);

        boolean isEditAllowed = true;

        Cursor cursor = database.rawQuery(query1, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getString(cursor.getColumnIndex(columnNames.value)) != null && !cursor.getString(cursor.getColumnIndex(columnNames.value)).equalsIgnoreCase("")) {
                    // A value of "0" gives false and "1" keeps true; the earlier text check means
                    // only rows with content can turn editing off.
                    if (cursor.getInt(cursor.getColumnIndex(columnNames.value)) != 1) {
                        isEditAllowed = false; //not allowed
                    }
                }
            }
            cursor.close();
        }
        android.util.Log.e("OrderInteractorImpl", "isOrderEditAfterInvoiceIsAllowed " + isEditAllowed);

        return isEditAllowed;
    }

    /**
     * Applies stock changes for every line of an order and then deletes the order's product rows.
     * Each line produces one product-level statement and, when batch_info holds a JSON array, one
     * statement per batch. SQLite and cursor failures become a DataException; rows already deleted
     * or updated stay as they are.
     */
    public void updateBatchQuantities(int orderId) {
        try {
            String sql = sqlBuilder.fetchProductsInOrderSQL(orderId);
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Quantities are rounded to whole units before the stock statement is built: "2.5"
                // becomes 3 and "2.4" becomes 2.
                int quantity = Math.round(Float.parseFloat(cursor.getString(cursor.getColumnIndex(dbColumns.quantity))));
                int productId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.productId)));
                int buyerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.buyerId)));
                int sellerId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.sellerId)));
                String batchInfo = cursor.getString(cursor.getColumnIndex(dbColumns.batchInfo));
                // The product-level statement is built with the buyer id and flag true, and it
                // runs only after that line's batch statements.
                String stock = sqlBuilder.buildWhereClauseForOrderedQtyUpdate(String.valueOf(quantity), productId, buyerId, true);

                // A JSON error in batch_info is logged and skips the remaining batches of that
                // line, but the product-level statement below still runs.
                if (batchInfo != null) {
                    try {
                        if (batchInfo.length() > 0) {
                            JSONArray batches = new JSONArray(batchInfo);
                            for (int m = 0; m < batches.length(); m++) {
                                JSONObject object = batches.getJSONObject(m);
                                String batchId = object.getString("batchId") == null ? "0" : object.getString("batchId");
                                String batchQty = object.getString("qty") == null ? "0" : object.getString("qty");
                                String batchSql = sqlBuilder.generateOrderedQtiesUpdateSql(batchQty, batchId,
                                        productId,
                                        sellerId,
                                        true);
                                // Each batch statement uses that batch's quantity and id together
                                // with the product and the seller id.
                                database.execSQL(batchSql);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("OrderInteractorImpl", "error while updating batch quantity locally...");
                    }
                }
                database.execSQL(stock);
                cursor.moveToNext();
            }
            cursor.close();
            // The product rows are removed only after every line has been processed, since the
            // cursor was reading those same rows.
            deleteProductsByOrderId(orderId);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Removes an order's rows from the orders, products, history and totals tables with four
     * separate statements. insertOrder calls this after a failure, with id 0 when the failure
     * happens before an id is chosen.
     */
    public void deleteOrderAllTables(int orderId) {
        ensureDatabase(context);
        String sql = queryBuilder.deleteWhere(dbColumns.ordersTable, dbColumns.orderId, orderId);
        database.execSQL(sql);

        sql = queryBuilder.deleteWhere(dbColumns.orderProductsTable, dbColumns.orderId, orderId);
        database.execSQL(sql);

        sql = queryBuilder.deleteWhere(dbColumns.orderHistoryTable, dbColumns.orderId, orderId);
        database.execSQL(sql);

        sql = queryBuilder.deleteWhere(dbColumns.orderTotalsTable, dbColumns.orderId, orderId);
        database.execSQL(sql);

    }

    /**
     * Applies each line's rounded quantity to stock for the given warehouse, using flag true, and
     * then deletes the order's product rows; SQLite and cursor failures become a DataException.
     */
    public void updateStockFromOrder(int orderId, int wareHouseId) {
        try {
            String query = sqlBuilder.returnOrderProductIdsByOrderSQL(orderId);
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            ensureDatabase(context);
            for (int i = 0; i < cursor.getCount(); i++) {
                int quantity = Math.round(Float.parseFloat(cursor.getString(cursor.getColumnIndex(dbColumns.quantity))));
                int productId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.productId)));
                // Quantity text is rounded to whole units the same way as in
                // updateBatchQuantities.
                String sql = sqlBuilder.buildWhereClauseForOrderedQtyUpdate(String.valueOf(quantity), productId, wareHouseId, true);
                database.execSQL(sql);
                cursor.moveToNext();
            }
            cursor.close();
            // Deletion follows the loop because the cursor reads the very rows being deleted.
            deleteProductsByOrderId(orderId);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Runs a single statement that returns no rows; the delete helpers below all go through this
     * method to share its error translation.
     */
    public void execute(String sql) {
        try {
            ensureDatabase(context);
            database.execSQL(sql);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Saves edits to an existing order: mode 1 writes a new status id, taken from vo.getAddress();
     * then each history entry (item type -17) becomes a history row; then the order is flagged for
     * history upload; then custom form answers are saved as edit widgets. No transaction wraps
     * these steps.
     */
    public void saveOrder(AttendanceRecord vo, int mode) throws DataException {
        ensureDatabase(context);
        if (mode == 1) {
            String sql = queryBuilder.updateSetFieldWhere(dbColumns.ordersTable, dbColumns.orderStatusId, vo.getAddress(), dbColumns.orderId, vo.getKey());
            database.execSQL(sql);
        }
        // Only attachments with item type -17 produce rows here; product lines in the list are
        // ignored by this method.
        int rowCount = vo.getAttachments().size();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int rowOffset = 0; rowOffset < rowCount; rowOffset++) {
            Product product = (Product) vo.getAttachments().get(rowOffset);
            AttendanceRecord history = new AttendanceRecord();
            // Each history row gets the same timestamp from the start of this call, has "Pending
            // Upload" as its status text and takes its status id from vo.getAddress().
            if (product.getItemType() == -17) {
                history.setKey(vo.getKey());
                history.setNote(product.getProductName());
                history.setPhone(String.valueOf(product.getMinQuantity()));
                history.setAddress("Pending Upload");
                history.setFolder(date);
                history.setDate(vo.getDate());
                history.setStatus(vo.getAddress());
                history.setAttempts(vo.getAttempts());
                history.setAttendanceType(product.getSchemeType());
                insertOrderHistory(history);
            }
        }

        // The added condition leaves an order whose status is still "Pending Upload" as it is, so
        // an order that was never uploaded is not moved to the history-upload state.
        String sqlUpdate = queryBuilder.updateSetFieldWhere(dbColumns.ordersTable, dbColumns.status, "Pending History Upload", dbColumns.orderId, vo.getKey());
        sqlUpdate = queryBuilder.combineConditions(sqlUpdate, dbColumns.status, "!=", queryBuilder.quote("Pending Upload"));
        database.execSQL(sqlUpdate);

        // Form answers are saved against the order key with the edit widget type, while
        // insertOrder uses the add widget type for the same kind of data.
        if (vo.getEntries() != null && vo.getEntries().size() > 0) {
            FormInteractorImpl formInteractor = new FormInteractorImpl(context);
            for (Product3 customWidget : vo.getEntries()) {
                formInteractor.saveFormResponseWithType(customWidget, vo.getKey(), WidgetUtils.WidgetType.EDIT_WIDGET);
            }
        }


    }

    /**
     * Creates an order from vo: it picks the next order id and number, fills the shipping address,
     * stores a location row, inserts each product line with stock changes, inserts sub-total, tax
     * and total rows, then the order header, then form answers. Any exception deletes the order id
     * from the four order tables and is rethrown as a DataException; the location row and stock
     * statements already run are separate writes.
     */
    public void insertOrder(AttendanceRecord vo) {
        // Declared before the try so both catch blocks can pass the chosen id, still 0 if the
        // failure came first, to deleteOrderAllTables.
        int maxOrderId = 0;
        try {

            String sql;
            String date;
            int rowCount;
            Cursor maxOrderCursor;
            int maxOrderNumber;
            String orderPrefix;
            ContentValues newProductValues;
            String mStatus;

            ensureDatabase(context);
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            // Reads the current highest order id and number in one row; the prefix for the new
            // order is taken from the same row.
            sql = sqlBuilder.selectMaxOrder();
            maxOrderCursor = database.rawQuery(sql, null);
            maxOrderCursor.moveToFirst();
            // A null first column means there is no previous order, so numbering starts at id 1,
            // number 1, prefix "or".
            if (maxOrderCursor.getString(0) == null) {
                orderPrefix = "or";
                maxOrderId = 1;
                maxOrderNumber = 1;
            } else {
                // MiscUtil.nextCode derives the new id from column 0 and the new order number from
                // column 1; both columns must hold integer text.
                maxOrderId = MiscUtil.nextCode(Integer.parseInt(maxOrderCursor.getString(0)));
                maxOrderNumber = MiscUtil.nextCode(Integer.parseInt(maxOrderCursor.getString(1)));
                orderPrefix = maxOrderCursor.getString(maxOrderCursor.getColumnIndex(dbColumns.orderPrefix));
            }
            maxOrderCursor.close();

            // lateMinutes 0 marks a buyer-side order, whose address comes from the buyer id in
            // hours; any other value uses the seller id in day.
            int addressId = vo.getLateMinutes() == 0 ? vo.getHours() : vo.getDay();
            // When utils.isStatusL() is false, the four address values are copied onto vo and
            // later written into the header's shipping columns.
            if (!utils.isStatusL()) {
                String sql1 = sqlBuilder.selectOrderAddress(addressId);
                Cursor addressCursor = database.rawQuery(sql1, null);
                addressCursor.moveToFirst();
                String shippingAddress1 = addressCursor.getString(0);
                String shippingAddress2 = addressCursor.getString(1);
                String dueValue = addressCursor.getString(2);
                String dueText = addressCursor.getString(3);
                maxOrderCursor.close();
                vo.setZone(shippingAddress1);
                vo.setRegion(shippingAddress2);
                vo.setCountry(dueValue);
                vo.setCountryName("India");
                vo.setShift(dueText);
                addressCursor.close();
            }
            ContentValues values1 = new ContentValues();
            // The order's location must be set on vo; the new order id goes into its
            // signal-strength field and battery level is set to 1 before it is stored.
            AttendanceSnapshot location = vo.getLocation();
            location.setSignalStrength(maxOrderId);
            location.setBatteryLevel(1);
            location.setData(location.toSelfieJson());
            long status1 = locationRepository.insertLocation(location, false);
            android.util.Log.d("OrderInteractorImpl", "order location inserted " + status1);

            // Line ids come from the current maximum order-product id through MiscUtil.nextCode,
            // with 1 as the input when the table holds none.
            sql = queryBuilder.selectMax(dbColumns.orderProductsTable, dbColumns.orderProductId);
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            mStatus = cursor.getString(0);
            int lastId = MiscUtil.nextCode(mStatus != null && !mStatus.equalsIgnoreCase("") ? Integer.parseInt(mStatus) : 1);
            rowCount = vo.getAttachments().size();

            ShiftInfo orderLine;
            float lineTotal;
            float lineTax;
            float totalTax = 0;
            Product product;
            // Attachments are processed in list order, and each product line gets the next
            // consecutive line id.
            for (int rowOffset = 0; rowOffset < rowCount; rowOffset++) {
                product = (Product) vo.getAttachments().get(rowOffset);
                // History entries reuse vo itself as the history record, so its key, note, phone,
                // address, folder and attendance type are overwritten; the key becomes the new
                // order id.
                if (product.getItemType() == -17) {
                    vo.setKey(maxOrderId);
                    vo.setNote(product.getProductName());
                    vo.setPhone(String.valueOf(product.getMinQuantity()));
                    vo.setAddress("Pending Upload");
                    vo.setFolder(date);
                    vo.setAttendanceType(product.getSchemeType());

                    insertOrderHistory(vo);
                    // History entries skip pricing, stock and line insertion, and they do not use
                    // up a line id.
                    continue;
                }
                android.util.Log.d("OrderInteractorImpl", "product price is " + product.getTaxedPrice() + " , " + product.getProductId());
                // A null result or missing fields here throw on the next lines and send the whole
                // order to the catch blocks, which remove it.
                orderLine = computeLineTotals(product);
                // The computed quantity and unit price are written back onto the product, so the
                // stock statements below use the quantity from computeLineTotals, free units
                // included.
                product.setOrderQuantity(orderLine.getStartTime());
                product.setTaxedPrice(orderLine.getEndTime());
                lineTotal = Float.parseFloat(orderLine.getVenue());
                lineTax = Float.parseFloat(orderLine.getLabel());
                product.setPriceWithoutTax(orderLine.getEndTime());

                newProductValues = new ContentValues();

                newProductValues.put(dbColumns.orderProductId, lastId);
                newProductValues.put(dbColumns.orderId, maxOrderId);
                newProductValues.put(dbColumns.productId, product.getProductId());
                newProductValues.put(dbColumns.name, product.getProductName());
                newProductValues.put(dbColumns.model, product.getVariantName());
                newProductValues.put(dbColumns.quantity, product.getOrderQuantity());
                newProductValues.put(dbColumns.price, product.getTaxedPrice());
                // Line total and line tax come straight from the pricing step; totalTax
                // accumulates the tax values for the Net Tax row.
                newProductValues.put(dbColumns.total, lineTotal);
                newProductValues.put(dbColumns.tax, lineTax);
                newProductValues.put(dbColumns.field1, product.getField1());
                newProductValues.put(dbColumns.field2, product.getField2());
                newProductValues.put(dbColumns.field3, product.getField3());
                newProductValues.put(dbColumns.field4, product.getField4());
                newProductValues.put(dbColumns.field5, product.getField5());
                newProductValues.put(dbColumns.customField1, product.getCustomField1());
                newProductValues.put(dbColumns.customField2, product.getCustomField2());
                newProductValues.put(dbColumns.customField3, product.getCustomField3());
                newProductValues.put(dbColumns.customField4, product.getCustomField4());
                newProductValues.put(dbColumns.customField5, product.getCustomField5());

                newProductValues.put(dbColumns.dateAdded, date);

                // A product without a unit object throws here, which aborts the order.
                newProductValues.put(dbColumns.unit, product.getUnitVo().getLabel());
                newProductValues.put(dbColumns.value, product.getUnitVo().getLimit());
                // A missing batch description is stored as an empty string, and that empty value
                // is what updateBatchQuantities tests by length.
                if (product.getBatchInfo() != null)
                    newProductValues.put(dbColumns.batchInfo, product.getBatchInfo());
                else
                    newProductValues.put(dbColumns.batchInfo, "");
                // With a scheme attached, the id and name are taken from the priced line, which
                // may have reset them to 0 and a space; without one they are stored as 0 and a
                // space directly.
                if (product.getSchemeVo() != null) {
                    logInfo("inserting order product " + product.getProductName() + " with scheme_id " + product.getSchemeVo().getDiscountType());
                    newProductValues.put(dbColumns.schemeId, orderLine.getSequence());
                    newProductValues.put(dbColumns.schemeName, orderLine.getShiftName());
                } else {
                    logInfo("inserting order product " + product.getProductName() + " withoout scheme ");
                    newProductValues.put(dbColumns.schemeId, 0);
                    newProductValues.put(dbColumns.schemeName, " ");
                }
                // A failure while filling the three original-value columns stores "0" in all
                // three, leaving the rest of the line intact.
                try {
                    newProductValues.put(dbColumns.originalPrice, orderLine.getCheckIn());
                    newProductValues.put(dbColumns.originalTax, orderLine.getCheckOut());
                    newProductValues.put(dbColumns.originalQuantity, product.getLogSuffix());
                } catch (Exception e) {
                    e.printStackTrace();
                    newProductValues.put(dbColumns.originalPrice, "0");
                    newProductValues.put(dbColumns.originalTax, "0");
                    newProductValues.put(dbColumns.originalQuantity, "0");
                }

                ensureDatabase(context);
                // Each line is inserted before its stock change runs, so a later failure removes
                // the line through deleteOrderAllTables but does not undo stock statements already
                // executed.
                database.insert(dbColumns.orderProductsTable, null, newProductValues);


                newProductValues.clear();
                // Line ids are taken from a counter held in this method, so consecutive product
                // lines get consecutive ids.
                lastId++;
                totalTax += lineTax;

                // When product stock is not in use, the ordered quantity is recorded against the
                // seller id in day with flag false; otherwise it is subtracted from the product's
                // stock column.
                if (!utils.useProductStock()) {
                    mStatus = sqlBuilder.buildWhereClauseForOrderedQtyUpdate(product.getOrderQuantity(), product.getProductId(), vo.getDay(), false);
                    android.util.Log.d("OrderInteractorImpl", "update stock query " + mStatus);
                    database.execSQL(mStatus);
                } else {
                    mStatus = queryBuilder.updateQuantitySubtract(dbColumns.stock, product.getOrderQuantity(), product.getProductId());
                    android.util.Log.d("OrderInteractorImpl", "update stock query " + mStatus);
                    database.execSQL(mStatus);
                }
                // For an order with status id "5" and batch data, each batch quantity is also
                // recorded against the seller with flag false; batch_info must be a JSON array
                // whose objects carry qty and batchId, or the JSONException aborts the order.
                if (vo.getStatus().equals("5") && product.getBatchInfo() != null) {
                    JSONArray batches = new JSONArray(product.getBatchInfo());
                    for (int m = 0; m < batches.length(); m++) {
                        JSONObject object = batches.getJSONObject(m);
                        String batchSql = sqlBuilder.generateOrderedQtiesUpdateSql(object.getString("qty"), object.getString("batchId"), product.getProductId(), vo.getDay(), false);
                        database.execSQL(batchSql);
                    }
                }

            }
            ensureDatabase(context);
            // The sub-total is the order total in distance minus the summed line tax: a total of
            // 1180 with 180 of tax gives 1000.
            float subTotal = vo.getDistance() - totalTax;

            sql = queryBuilder.selectMax(dbColumns.orderTotalsTable, dbColumns.orderTotalId);
            ensureDatabase(context);
            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            mStatus = cursor.getString(0);
            // Totals rows take consecutive ids starting from the value nextCode derives from the
            // current maximum, and that value is incremented after each insert.
            int totalId = MiscUtil.nextCode(mStatus != null && !mStatus.equalsIgnoreCase("") ? Integer.parseInt(mStatus) : 1);
            cursor.close();
            // Each amount is formatted to two decimals and written to both the text and value
            // columns of its totals row.
            Formatter fmt1, fmt2, fmt3;
            fmt1 = new Formatter();
            fmt1.format("%.2f", subTotal);
            android.util.Log.d("OrderInteractorImpl", "format is subtotal " + fmt1);

            ContentValues values = new ContentValues();
            values.put(dbColumns.orderTotalId, totalId);
            values.put(dbColumns.orderId, maxOrderId);
            values.put(dbColumns.code, "sub_total");
            values.put(dbColumns.title, "Sub-Total");
            values.put(dbColumns.text, fmt1.toString());
            values.put(dbColumns.value, fmt1.toString());
            ensureDatabase(context);
            database.insert(dbColumns.orderTotalsTable, null, values);
            values.clear();
            totalId++;

            fmt2 = new Formatter();
            fmt2.format("%.2f", totalTax);
            android.util.Log.d("OrderInteractorImpl", "format is taxtotal " + fmt2);

            values.put(dbColumns.orderTotalId, totalId);
            values.put(dbColumns.orderId, maxOrderId);
            values.put(dbColumns.code, "tax");
            values.put(dbColumns.title, "Net Tax");
            values.put(dbColumns.text, fmt2.toString());
            values.put(dbColumns.value, fmt2.toString());
            database.insert(dbColumns.orderTotalsTable, null, values);
            values.clear();
            totalId++;

            fmt3 = new Formatter();
            fmt3.format("%.2f", vo.getDistance());
            android.util.Log.d("OrderInteractorImpl", "format is total " + fmt3);

            values.put(dbColumns.orderTotalId, totalId);
            values.put(dbColumns.orderId, maxOrderId);
            values.put(dbColumns.code, "total");
            values.put(dbColumns.title, "Total");
            values.put(dbColumns.text, fmt3.toString());
            values.put(dbColumns.value, fmt3.toString());
            database.insert(dbColumns.orderTotalsTable, null, values);
            values.clear();


            // The header is written after all lines and totals, so the order row only appears once
            // those writes have succeeded.
            values.put("order_id", maxOrderId);
            values.put(dbColumns.orderNumber, maxOrderNumber);
            values.put(dbColumns.orderPrefix, orderPrefix);
            // The header's buyer_name holds vo.getDate() for buyer-side orders and the device name
            // otherwise, while the seller name column always takes the device name.
            if (vo.getLateMinutes() == 0) {
                values.put("buyer_name", vo.getDate());
            } else {
                values.put("buyer_name", vo.getDeviceName());
            }
            // Locally created orders start as "Pending Upload" with both created-locally and
            // pending-sync set to 1, whereas saveOrders writes empty strings to those two columns.
            values.put(dbColumns.status, "Pending Upload");

            values.put(dbColumns.dateAdded, date);
            values.put(dbColumns.total, vo.getDistance());
            // The amount due comes from vo's latitude field, the field OrderLoadTask also uses for
            // amounts.
            values.put(dbColumns.amountDue, vo.getLatitude());
            values.put(dbColumns.createdLocally, 1);
            values.put(dbColumns.pendingSync, 1);
            values.put(dbColumns.shippingAddress1, vo.getZone());
            values.put(dbColumns.shippingAddress2, vo.getRegion());
            values.put(dbColumns.shippingCity, vo.getCountry());
            values.put(dbColumns.shippingPostcode, vo.getShift());
            values.put(dbColumns.paymentMethod, vo.getImageUrl());
            values.put(dbColumns.shippingMethod, vo.getExtra());
            values.put(dbColumns.sellerId, vo.getDay());
            values.put(dbColumns.buyerId, vo.getHours());
            values.put(dbColumns.sellerName, vo.getDeviceName());
            values.put(dbColumns.orderType, vo.getLateMinutes());
            values.put(dbColumns.orderStatusId, vo.getStatus());
            values.put(dbColumns.month, vo.getMonth());
            ensureDatabase(context);
            database.insert(dbColumns.ordersTable, null, values);
            values.clear();
            // Form answers are saved against the new order id with the add widget type after the
            // header exists.
            if (vo.getEntries() != null && vo.getEntries().size() > 0) {
                FormInteractorImpl formInteractor = new FormInteractorImpl(context);
                for (Product3 customWidget : vo.getEntries()) {
                    formInteractor.saveFormResponseWithType(customWidget, maxOrderId, WidgetUtils.WidgetType.ADD_WIDGET);
                }
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException cursorIndexOutOfBoundsException) {
            deleteOrderAllTables(maxOrderId);
            cursorIndexOutOfBoundsException.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + cursorIndexOutOfBoundsException.getMessage());
            throw new DataException(context.getString(R.string.support_1004));

        } catch (Exception e) {
            deleteOrderAllTables(maxOrderId);
            e.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Writes one history row from an AttendanceRecord: branch is the history id, key the order id,
     * attempts the customer id, note the comment, phone the type, address the status text, folder
     * the date, status the status id and attendanceType the interval type.
     */
    public void insertOrderHistory(AttendanceRecord record) throws DataException {
        try {
            ContentValues values = new ContentValues();
            values.put(dbColumns.orderHistoryId, record.getBranch());
            values.put(dbColumns.orderId, record.getKey());
            values.put(dbColumns.historyCustomerId, record.getAttempts());
            values.put(dbColumns.notify, "");
            values.put(dbColumns.comment, record.getNote());
            values.put(dbColumns.type, record.getPhone());
            values.put(dbColumns.status, record.getAddress());
            values.put(dbColumns.dateAdded, record.getFolder());
            // An entry saved on the phone is the user's own.
            android.content.SharedPreferences user = context.getSharedPreferences("Vallafen", 0);
            // Both name parts default to empty, so with nothing saved the stored name is a single
            // space.
            values.put(dbColumns.name, user.getString("firstName", "") + " " + user.getString("lastName", ""));
            values.put(dbColumns.orderStatusId, record.getStatus());
            values.put(dbColumns.intervalType, record.getAttendanceType());
            ensureDatabase(context);
            // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts this one,
            // so writing the same history id again overwrites the earlier row.
            database.insertWithOnConflict(dbColumns.orderHistoryTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Replaces history rows from a downloaded array inside one transaction. The finally block
     * marks the transaction successful and ends it, so rows written before an exception are kept.
     * JSON and file errors propagate to the caller as they are.
     */
    public void saveOrderHistories(JSONArray records) throws IOException, DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                ContentValues values = new ContentValues();
                if (records.getJSONObject(i) != null) {
                    JSONObject record = records.getJSONObject(i);
                    String comment = "";
                    // Type 2 entries carry a Base64 image in thumb; it is written to a PNG file,
                    // and the comment column holds that file's path instead of text.
                    if (Integer.parseInt(record.getString("type")) == 2) {
                        byte[] valueDecoded = Base64.decode(record.getString("thumb").getBytes(), Base64.DEFAULT);
                        // The file name joins order_id and order_history_id with no separator, so
                        // order 15 with history 3 gives "153.png".
                        File f = resolveHistoryImage(MiscUtil.getExternalFilesPath() + "/vallafen/", record.getString("order_id") + record.getString("order_history_id") + ".png");
                        FileOutputStream os = new FileOutputStream(f);
                        os.write(valueDecoded);
                        os.flush();
                        os.close();
                        // The stored path is built from the same directory and name strings as the
                        // file written above.
                        comment = MiscUtil.getExternalFilesPath() + "/vallafen/" + record.getString("order_id") + record.getString("order_history_id") + ".png";
                    } else {
                        comment = record.getString("comment");
                    }
                    values.put(dbColumns.orderHistoryId, record.getString("order_history_id"));
                    values.put(dbColumns.orderId, Integer.parseInt(record.getString("order_id")));
                    values.put(dbColumns.historyCustomerId, Integer.parseInt(record.getString("customer_id")));
                    values.put(dbColumns.notify, "");
                    values.put(dbColumns.status, record.getString("order_status_id"));
                    values.put(dbColumns.comment, comment);
                    values.put(dbColumns.type, record.getString("type"));
                    values.put(dbColumns.dateAdded, record.getString("date_added"));
                    values.put(dbColumns.name, record.getString("name"));
                    values.put(dbColumns.imageUrl, record.getString("image_url"));
                    values.put(dbColumns.orderStatusId, record.getString("order_status_id"));
                    // The interval type is written only when the record has that key, so on
                    // replacement a row without it stores no interval type value.
                    if (record.has(dbColumns.intervalType)) {
                        values.put(dbColumns.intervalType, record.getInt(dbColumns.intervalType));
                    }
                    ensureDatabase(context);
                    // Rows are replaced by key, so downloading the same history twice leaves a
                    // single row for each history id.
                    database.insertWithOnConflict(dbColumns.orderHistoryTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the file for fileName inside dirPath, and throws IOException when the canonical path
     * of the result lies outside that directory: with a dirPath of "/a/img", the name "../x.png"
     * resolves to "/a/x.png" and is rejected.
     */
    private File resolveHistoryImage(String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        File file = new File(dir, fileName);
        String basePath = dir.getCanonicalPath();
        // Adding the separator stops a sibling directory that shares the prefix, such as
        // "/a/img2", from passing the comparison.
        if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IOException("Invalid order history image name: " + fileName);
        }
        return file;
    }

    /**
     * Replaces order headers from a downloaded array inside one transaction, stripping HTML from
     * names, prefixes and address fields. Ids and the customer id must be integer text; a failure
     * leaves earlier rows committed by the finally block.
     */
    public void saveOrders(JSONArray records) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                ContentValues values = new ContentValues();
                if (records.getJSONObject(i) != null) {
                    JSONObject record = records.getJSONObject(i);
                    values.put(dbColumns.orderId, Integer.parseInt(record.getString("order_id")));
                    values.put(dbColumns.buyerId, Integer.parseInt(record.getString("buyer_id")));
                    values.put(dbColumns.orderNumber, Integer.parseInt(record.getString("order_number")));
                    values.put(dbColumns.orderPrefix, ServerDataDownloader.stripHtml(record.getString("order_prefix")));
                    values.put(dbColumns.sellerId, Integer.parseInt(record.getString("seller_id")));
                    values.put(dbColumns.sellerName, ServerDataDownloader.stripHtml(record.getString("seller_name")));
                    values.put(dbColumns.buyerName, ServerDataDownloader.stripHtml(record.getString("buyer_name")));
                    values.put(dbColumns.status, record.getString("status"));
                    values.put(dbColumns.dateAdded, record.getString("date_added"));
                    // utils.orZeroIfNull supplies the total when the JSON value is missing or
                    // null.
                    values.put(dbColumns.total, utils.orZeroIfNull(record.getString("total")));
                    // Empty strings here mark rows that came from the server, while insertOrder
                    // marks local orders with 1 in both columns.
                    values.put(dbColumns.createdLocally, "");
                    values.put(dbColumns.pendingSync, "");
                    values.put(dbColumns.shippingAddress1, ServerDataDownloader.stripHtml(record.getString("shipping_address_1")));
                    values.put(dbColumns.shippingAddress2, ServerDataDownloader.stripHtml(record.getString("shipping_address_2")));
                    values.put(dbColumns.shippingCity, ServerDataDownloader.stripHtml(record.getString("shipping_city")));
                    values.put(dbColumns.shippingPostcode, ServerDataDownloader.stripHtml(record.getString("shipping_postcode")));
                    values.put(dbColumns.paymentMethod, ServerDataDownloader.stripHtml(record.getString("payment_method")));
                    values.put(dbColumns.shippingMethod, ServerDataDownloader.stripHtml(record.getString("shipping_method")));
                    values.put(dbColumns.orderStatusId, record.getString("order_status_id"));
                    String amountDue = record.getString("amount_due");
                    // org.json returns the text "null" for a JSON null, so that text and the empty
                    // string are both stored as 0.
                    if (amountDue != null && amountDue.length() > 0 && !amountDue.equals("null")) {
                        values.put(dbColumns.amountDue, Float.parseFloat(amountDue));
                    } else {
                        values.put(dbColumns.amountDue, 0);

                    }
                    // Every downloaded order is stored with order type 0, the buyer-side value
                    // that queryOrders and loadOrderDetails test.
                    values.put(dbColumns.orderType, 0);
                    values.put(dbColumns.customerId, Integer.parseInt(record.getString("customer_id")));
                    values.put(dbColumns.customer, record.getString("customer"));
                    ensureDatabase(context);
                    database.insertWithOnConflict(dbColumns.ordersTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Replaces order lines from a downloaded array inside one transaction. Every line gets the
     * device's current time as its date instead of a value from the server, and rows written
     * before a failure stay committed.
     */
    public void saveOrderProducts(JSONArray records) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            // One timestamp is taken before the loop, so all lines in a batch share the same date
            // value.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (int i = 0; i < records.length(); i++) {
                ContentValues values = new ContentValues();
                if (records.getJSONObject(i) != null) {
                    JSONObject record = records.getJSONObject(i);
                    values.put(dbColumns.orderProductId, Integer.parseInt(record.getString("order_product_id")));
                    values.put(dbColumns.orderId, Integer.parseInt(record.getString("order_id")));
                    values.put(dbColumns.productId, record.getString("product_id"));
                    values.put(dbColumns.field1, ServerDataDownloader.stripHtml(record.getString("field1")));
                    values.put(dbColumns.field2, ServerDataDownloader.stripHtml(record.getString("field2")));
                    values.put(dbColumns.field3, ServerDataDownloader.stripHtml(record.getString("field3")));
                    values.put(dbColumns.field4, ServerDataDownloader.stripHtml(record.getString("field4")));
                    values.put(dbColumns.field5, ServerDataDownloader.stripHtml(record.getString("field5")));
                    values.put(dbColumns.customField1, ServerDataDownloader.stripHtml(record.getString("custom_field1")));
                    values.put(dbColumns.customField2, ServerDataDownloader.stripHtml(record.getString("custom_field2")));
                    values.put(dbColumns.customField3, ServerDataDownloader.stripHtml(record.getString("custom_field3")));
                    values.put(dbColumns.customField4, ServerDataDownloader.stripHtml(record.getString("custom_field4")));
                    values.put(dbColumns.customField5, ServerDataDownloader.stripHtml(record.getString("custom_field5")));
                    values.put(dbColumns.name, ServerDataDownloader.stripHtml(record.getString("name")));
                    values.put(dbColumns.model, ServerDataDownloader.stripHtml(record.getString("model")));
                    values.put(dbColumns.quantity, record.getString("quantity"));
                    values.put(dbColumns.price, record.getString("price"));
                    values.put(dbColumns.total, record.getString("total"));
                    values.put(dbColumns.tax, Float.parseFloat(record.getString("tax")));
                    values.put(dbColumns.dateAdded, date);
                    if (record.has("batch_info")) {
                        values.put(dbColumns.batchInfo, record.getString("batch_info"));
                    } else {
                        values.put(dbColumns.batchInfo, "");
                    }
                    // A blank or missing unit name is stored as "Unit".
                    if (record.getString("unit") != null && !record.getString("unit").trim().equalsIgnoreCase("")) {
                        values.put(dbColumns.unit, record.getString("unit"));
                    } else {
                        values.put(dbColumns.unit, "Unit");
                    }
                    // A blank, missing or "0" unit value is stored as 1, so the division by unit
                    // value in loadOrdersById never divides these rows by zero.
                    if (record.getString("unit_value") != null && !record.getString("unit_value").trim().equalsIgnoreCase("")
                            && !record.getString("unit_value").trim().equalsIgnoreCase("0")) {
                        values.put(dbColumns.value, Integer.parseInt(record.getString("unit_value")));
                    } else {
                        values.put(dbColumns.value, 1);
                    }

                    values.put(dbColumns.schemeName, record.getString("scheme_name"));
                    values.put(dbColumns.schemeId, record.getInt("scheme_id"));

                    values.put(dbColumns.originalPrice, record.getString("original_price"));
                    values.put(dbColumns.originalQuantity, record.getString("original_quantity"));
                    values.put(dbColumns.originalTax, record.getString("original_tax"));

                    ensureDatabase(context);
                    database.insertWithOnConflict(dbColumns.orderProductsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Replaces order statuses inside one transaction. Any exception stops the loop and is only
     * printed; the rows written so far are committed and the method returns true in every case.
     */
    public boolean saveOrderStatuses(JSONArray records) {
        ensureDatabase(context);
        database.beginTransaction();
        try {
            for (int i = 0; i < records.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject record = records.getJSONObject(i);
                values.put(dbColumns.orderStatusId, String.valueOf(record.getInt("order_status_id")));
                values.put(dbColumns.name, ServerDataDownloader.stripHtml(record.getString("name")));
                values.put(dbColumns.organizationId, ServerDataDownloader.stripHtml(record.getString("organization_id")));
                values.put(dbColumns.status, ServerDataDownloader.stripHtml(record.getString("status")));
                values.put(dbColumns.invUpdateType, Integer.parseInt(record.getString("inv_update_type")));
                ensureDatabase(context);
                database.insertWithOnConflict(dbColumns.orderStatusTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
        // The return value is the same in every case, so callers cannot tell from it whether any
        // status was saved.
        return true;
    }

    /**
     * Replaces totals rows from a downloaded array inside one transaction; ids must be integer
     * text, and rows written before a failure stay committed.
     */
    public void saveOrderTotals(JSONArray records) throws DataException, JSONException {
        try {
            ensureDatabase(context);
            database.beginTransaction();
            for (int i = 0; i < records.length(); i++) {
                ContentValues values = new ContentValues();
                if (records.getJSONObject(i) != null) {
                    JSONObject record = records.getJSONObject(i);
                    values.put(dbColumns.orderTotalId, Integer.parseInt(record.getString("order_total_id")));
                    values.put(dbColumns.orderId, Integer.parseInt(record.getString("order_id")));
                    values.put(dbColumns.code, record.getString("code"));
                    values.put(dbColumns.title, record.getString("title"));
                    values.put(dbColumns.text, record.getString("text"));
                    values.put(dbColumns.value, record.getString("value"));
                    values.put(dbColumns.sortOrder, record.getString("sort_order"));
                    ensureDatabase(context);
                    database.insertWithOnConflict(dbColumns.orderTotalsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            ensureDatabase(context);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Deletes only the header row; the order's lines, history and totals stay until deleted
     * separately.
     */
    public void deleteOrderById(int orderId) {
        String sql = queryBuilder.deleteWhere(dbColumns.ordersTable, dbColumns.orderId, orderId);
        execute(sql);
    }

    /**
     * The argument is matched against the history id column, not the order id.
     */
    public void deleteHistoryByOrderHistoryId(int orderId) {
        String sql = queryBuilder.deleteWhere(dbColumns.orderHistoryTable, dbColumns.orderHistoryId, orderId);
        execute(sql);
    }

    /**
     * Deletes the history rows whose order id matches the argument; order-product rows are left
     * untouched.
     */
    public void deleteProductsByOrderProductId(int orderId) {
        String sql = queryBuilder.deleteWhere(dbColumns.orderHistoryTable, dbColumns.orderId, orderId);
        execute(sql);
    }

    /**
     * Removes every product line of the order; updateBatchQuantities and updateStockFromOrder call
     * this after their stock changes.
     */
    public void deleteProductsByOrderId(int orderId) {
        String sql = queryBuilder.deleteWhere(dbColumns.orderProductsTable, dbColumns.orderId, orderId);
        execute(sql);
    }

    /**
     * Removes the sub-total, tax and total rows of the order.
     */
    public void deleteTotalsByOrderId(int orderId) {
        String sql = queryBuilder.deleteWhere(dbColumns.orderTotalsTable, dbColumns.orderId, orderId);
        execute(sql);
    }

    /**
     * Returns status options (status id in position, name in text) built from
     * selectOrdersByCustomerFlag for the session's organization id.
     */
    public ArrayList<Option> getEmployees() {
        try {
            SessionManager session = new SessionManager(context);
            String orgId = new SessionManager(context).getOrganizationId();
            String sql = sqlBuilder.selectOrdersByCustomerFlag(orgId);
            ArrayList<Option> vos = new ArrayList<Option>();

            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);

            // The do-while reads before checking for rows, so an empty result throws
            // CursorIndexOutOfBoundsException, which reaches the caller as a DataException.
            cursor.moveToFirst();
            do {
                Option option = new Option();
                option.setPosition(cursor.getInt(cursor.getColumnIndex(dbColumns.orderStatusId)));
                option.setText(cursor.getString(cursor.getColumnIndex(dbColumns.name)));
                vos.add(option);
            } while (cursor.moveToNext());
            cursor.close();
            return vos;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Selects a buyer row by its row id; the argument is named page but is used as that id, and
     * the caller owns the cursor.
     */
    public Cursor getOrderCursorById(int page) throws DataException {
        String sql = queryBuilder.selectWhere(dbColumns.buyersTable, dbColumns.buyerRowId, String.valueOf(page));
        return rawQuery(sql);
    }

    /**
     * Searches orders by filter, limiting non-administrators to their buyer list. With a wardId it
     * runs two queries and merges them; without one it runs a single query with the last builder
     * flag false.
     */
    public ArrayList<AttendanceRecord> searchOrdersByFilter(String filter, int scope, String wardId) {

        ArrayList<AttendanceRecord> vos = new ArrayList<AttendanceRecord>();
        ensureDatabase(context);
        String strAttachedList = "";
        try {
            // A failure while building the buyer list is printed and leaves the list empty, so the
            // search runs unrestricted.
            if (prefs.getAdministratorRights() != 1) {
                strAttachedList = sessionHelper.getBuyersByBeat(database);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String sql = sqlBuilder.selectProductsInOrderSQL(strAttachedList);

        if (wardId != null && wardId.length() > 0) {
            String nextSql = sql;
            ArrayList<AttendanceRecord> list1;
            ArrayList<AttendanceRecord> list2;
            // The check is case-sensitive, so a lowercase "where" in the builder's SQL would lead
            // to a second WHERE being appended.
            if (nextSql.contains("WHERE")) {
                nextSql = nextSql + "AND";
            } else {
                nextSql = nextSql + "WHERE";
            }
            String query1 = sqlBuilder.buildOrdersByNameSearchSQL(nextSql, wardId, filter, scope, true);
            android.util.Log.d("OrderInteractorImpl", "query1 is " + query1);
            //load records inside array list
            list1 = new ArrayList<AttendanceRecord>();
            loadOrders(list1, query1);

            String query2 = sqlBuilder.buildOrdersByNameSearchSQL(nextSql, wardId, filter, scope, true);
            android.util.Log.d("OrderInteractorImpl", "query2 is " + query2);
            //load records inside array list
            list2 = new ArrayList<AttendanceRecord>();
            loadOrders(list2, query2);
            //avoid duplicates in list
            Iterator<AttendanceRecord> iter = list2.iterator();
            // Entries of the second list are dropped when any entry of the first list has the same
            // hours value, which holds the buyer row id, so each buyer appears at most once after
            // the merge.
            while (iter.hasNext()) {
                AttendanceRecord values3 = iter.next();
                android.util.Log.d("OrderInteractorImpl", "values3 are " + values3.getDate() + " , " + values3.getHours());
                for (AttendanceRecord values4 : list1) {
                    android.util.Log.d("OrderInteractorImpl", "values4 are " + values4.getDate() + " , " + values4.getHours());
                    if (values3.getHours() == values4.getHours()) {
                        iter.remove();
                        break;
                    }
                }
            }
            // Entries from the first query come first, followed by the remaining entries of the
            // second.
            list1.addAll(list2);
            return list1;

        } else {
            // Without a wardId the base SQL is passed unchanged and the builder gets false as its
            // last flag.
            String query = sqlBuilder.buildOrdersByNameSearchSQL(sql, wardId, filter, scope, false);
            android.util.Log.d("OrderInteractorImpl", "query is " + query);
            loadOrders(vos, query);
        }
        return vos;
    }

    /**
     * Returns the status value column for key as text, or "0" when there is no row or the value is
     * null.
     */
    public String getStatusValue(int key) {
        String score = "0";

        String sql = sqlBuilder.selectOrderStatusValue();
        logInfo(sql);
        ensureDatabase(context);
        // The key is bound as the query's only argument rather than spliced into the text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(key)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            score = cursor.getString(cursor.getColumnIndex(dbColumns.statusValue));
            if (score == null) {
                score = "0";
            }
            cursor.close();
        }
        return score;
    }

    /**
     * Lists orders filtered by the hm map, an optional name search and beat limits. status 0 uses
     * the order-products query with buyer names; any other status uses the orders query with
     * seller names. customerId is used as the ordering term for groupAndOrder.
     */
    public List<AttendanceRecord> filterOrders(int status, String sort, HashMap<String, String> hm, String customerId, String search) {

        List<AttendanceRecord> vos = new ArrayList<>();
        List<AttendanceRecord> list2;
        ensureDatabase(context);

        // The buyer list is fetched for every caller, but it is applied only when the user's
        // rights value is 0, the list is non-empty and status is 0.
        String strAttachedList = sessionHelper.getBuyersByBeat(database);
        String sql;

        if (status == 0) {
            sql = sqlBuilder.returnOrderProductsExceptSQL(sort);
        } else {
            sql = sqlBuilder.selectOrdersExceptSQL(sort);
        }

        if (prefs.getAdministratorRights() == 0 && strAttachedList.length() > 0 && status == 0) {
            sql = sqlBuilder.buildQueryCheckingOrderDetails(sql, strAttachedList, "od");
        }


        // Keys are compared case-insensitively: "from" and "to" bound the date added,
        // "OrderStatus" matches the status id, "EmployeeName" the customer id and "SellerName" the
        // seller id; any other key is ignored.
        for (String key : hm.keySet()
                ) {
            if (key.equalsIgnoreCase("from")) {
                sql = sqlBuilder.addDateFilter(sql, queryBuilder.qualify(dbColumns.dateAdded, "od"), ">=", queryBuilder.quote(hm.get(key)));
            } else if (key.equalsIgnoreCase("to")) {
                sql = sqlBuilder.addDateFilter(sql, queryBuilder.qualify(dbColumns.dateAdded, "od"), "<=", queryBuilder.quote(hm.get(key)));
            } else if (key.equalsIgnoreCase("OrderStatus")) {
                sql = queryBuilder.combineConditions(sql, queryBuilder.qualify(dbColumns.orderStatusId, "od"), "=", hm.get(key));
            } else if (key.equalsIgnoreCase("EmployeeName")) {
                sql = queryBuilder.combineConditions(sql, queryBuilder.qualify(dbColumns.customerId, "od"), "=", hm.get(key));
            } else if (key.equalsIgnoreCase("SellerName")) {
                sql = queryBuilder.combineConditions(sql, queryBuilder.qualify(dbColumns.sellerId, "od"), "=", hm.get(key));
            }
        }

        // The search term is trimmed and its quotes doubled before buildOrderSearchSQL puts it
        // into the query.
        if (search != null) {
            String col;
            String orderSearch = "";
            search = search.trim();
            search = search.replaceAll("'", "''");
            if (status == 0) {
                col = dbColumns.buyerName;
            } else {
                col = dbColumns.sellerName;
            }

            orderSearch += sqlBuilder.buildOrderSearchSQL(sql, col, search);
            // Grouping by order id and ordering by the given term are added after the search
            // condition, so every row returned stands for one order.
            orderSearch = queryBuilder.groupAndOrder(orderSearch, queryBuilder.qualify(dbColumns.orderId, "od"), queryBuilder.qualify(customerId, "od"));
            vos = queryOrders(orderSearch, status);

            orderSearch = "";
            orderSearch += sqlBuilder.buildOrderSearchSQL(sql, col, search);
            orderSearch = queryBuilder.groupAndOrder(orderSearch, queryBuilder.qualify(dbColumns.orderId, "od"), queryBuilder.qualify(customerId, "od"));
            list2 = queryOrders(orderSearch, status);

            // Entries from the second query are appended only when the first list has no equal
            // AttendanceRecord.
            for (AttendanceRecord u : list2) {
                if (!vos.contains(u)) {
                    vos.add(u);
                }
            }
        } else {
            // Without a search term the filtered SQL is grouped, ordered and run once.
            sql = queryBuilder.groupAndOrder(sql, queryBuilder.qualify(dbColumns.orderId, "od"), queryBuilder.qualify(customerId, "od"));
            vos = queryOrders(sql, status);
        }
        return vos;

    }

    /**
     * Lists orders between two dates using the optimized search builder, with status choosing
     * buyer-side or seller-side queries as in filterOrders; the ordering is fixed to order id
     * descending.
     */
    public List<AttendanceRecord> getOrdersByDate(int status, String sort, String dateFrom, String dateTo) {

        List<AttendanceRecord> vos = new ArrayList<>();
        List<AttendanceRecord> list2;

        // Null dates become empty strings, and that empty text is what reaches
        // buildOrderSearchSQLOptimized.
        if (dateFrom == null) {
            dateFrom = "";
        }
        if (dateTo == null) {
            dateTo = "";
        }

        // This string is the ordering term, despite its name, and is qualified with od when passed
        // to groupAndOrder.
        String customerId = dbColumns.orderId + " desc";

        ensureDatabase(context);
        String strAttachedList = sessionHelper.getBuyersByBeat(database);
        String sql;

        if (status == 0) {
            sql = sqlBuilder.returnOrderProductsForFilterSQL(sort);
        } else {
            sql = sqlBuilder.returnOrdersForFilterSQL(sort);
        }

        // As in filterOrders, the buyer list applies only to users whose rights value is 0, with a
        // non-empty list, on buyer-side queries.
        if (prefs.getAdministratorRights() == 0 && strAttachedList.length() > 0 && status == 0) {
            sql = sqlBuilder.buildQueryCheckingOrderDetails(sql, strAttachedList, "od");
        }

        String col;
        if (status == 0) {
            col = dbColumns.buyerName;
        } else {
            col = dbColumns.sellerName;
        }

        // Both queries are grouped by order id, and the merge below adds only entries of the
        // second list that are not already present.
        String orderSearch = sqlBuilder.buildOrderSearchSQLOptimized(sql, col, dateFrom, dateTo);
        vos = queryOrders(queryBuilder.groupAndOrder(orderSearch, queryBuilder.qualify(dbColumns.orderId, "od"), queryBuilder.qualify(customerId, "od")), status);

        orderSearch = sqlBuilder.buildOrderSearchSQLOptimized(sql, col, dateFrom, dateTo);
        list2 = queryOrders(queryBuilder.groupAndOrder(orderSearch, queryBuilder.qualify(dbColumns.orderId, "od"), queryBuilder.qualify(customerId, "od")), status);

        for (AttendanceRecord u : list2) {
            if (!vos.contains(u)) {
                vos.add(u);
            }
        }
        return vos;

    }

    /**
     * Loads the order whose id is detailRecord's key: buyer and seller ids, the seller's group
     * name, names, address, payment and shipping methods, date, total, status and invoice id, plus
     * every totals row as a child record. detailRecord's lateMinutes decides which party's name
     * goes in date and which in deviceName.
     */
    public AttendanceRecord loadOrderDetails(AttendanceRecord detailRecord) {
        try {
            AttendanceRecord vo = new AttendanceRecord();
            String sql = sqlBuilder.selectOrderWithCustomer(detailRecord.getKey());
            ensureDatabase(context);
            Cursor cursor = database.rawQuery(sql, null);
            android.util.Log.d("OrderInteractorImpl", "Query is " + sql);
            cursor.moveToFirst();
            // When the order row is missing, the result holds only the totals children and default
            // header fields.
            if (cursor.getCount() != 0) {
                vo.setHours(Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.buyerId))));
                vo.setDay(Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.sellerId))));

                // The seller id is looked up in the buyers table by row id to find its group name;
                // a missing row leaves the group name unset.
                String sql2 = " SELECT " + dbColumns.groupName + " FROM " + dbColumns.buyersTable + " WHERE " + dbColumns.buyerRowId + " = " + cursor.getString(cursor.getColumnIndex(dbColumns.sellerId));
                Cursor cursor2 = database.rawQuery(sql2, null);
                cursor2.moveToFirst();
                if (cursor2.getCount() != 0) {
                    vo.setGroupName(cursor2.getString(cursor2.getColumnIndex(dbColumns.groupName)));
                }
                cursor2.close();
                vo.setTotalDays(Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.orderNumber))));
                vo.setReason(cursor.getString(cursor.getColumnIndex(dbColumns.orderPrefix)));

                // lateMinutes 0 puts the buyer name in date and the seller in deviceName; any
                // other value swaps them, matching the name columns insertOrder wrote for each
                // side.
                if (detailRecord.getLateMinutes() == 0) {
                    vo.setDate(cursor.getString(cursor.getColumnIndex(dbColumns.buyerName)));
                    vo.setDeviceName(cursor.getString(cursor.getColumnIndex(dbColumns.sellerName)));
                } else {
                    vo.setDate(cursor.getString(cursor.getColumnIndex(dbColumns.sellerName)));
                    vo.setDeviceName(cursor.getString(cursor.getColumnIndex(dbColumns.buyerName)));
                }
                vo.setZone(cursor.getString(cursor.getColumnIndex(dbColumns.shippingAddress1)));
                vo.setRegion(cursor.getString(cursor.getColumnIndex(dbColumns.shippingAddress2)));
                vo.setCountry(cursor.getString(cursor.getColumnIndex(dbColumns.shippingCity)));
                vo.setDesignation(cursor.getString(cursor.getColumnIndex(dbColumns.status)));
                vo.setImageUrl(cursor.getString(cursor.getColumnIndex(dbColumns.paymentMethod)));
                vo.setExtra(cursor.getString(cursor.getColumnIndex(dbColumns.shippingMethod)));
                vo.setFolder(cursor.getString(cursor.getColumnIndex(dbColumns.dateAdded)));
                vo.setDistance(cursor.getFloat(cursor.getColumnIndex(dbColumns.total)));
                vo.setCheckIn(cursor.getString(cursor.getColumnIndex(dbColumns.maTelephone)));
                vo.setTitle(cursor.getString(cursor.getColumnIndex(dbColumns.customer)));
                String status = "";
                // The status name is looked up only when the session's activity flag is 0;
                // otherwise the status text is empty while the numeric id is still set below.
                if (new SessionManager(context).getActivityFlag() == 0) {
                    int orderStatusId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.orderStatusId)));
                    status = getStatusName(orderStatusId);
                }
                android.util.Log.d("OrderInteractorImpl", "status of order by id" + status);
                vo.setAddress(status);
                // Parsing and re-formatting turns the status id into plain integer text, so "05"
                // becomes "5"; non-numeric text throws a NumberFormatException.
                vo.setStatus(String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex(dbColumns.orderStatusId)))));
                vo.setOvertime(cursor.getString(cursor.getColumnIndex(dbColumns.invoiceId)));
            }
            cursor.close();

            // Totals rows are matched by the unquoted order id, and each becomes a child with
            // title in firstName, value in department, text in lastName and code in lateReason.
            String totalsSql = queryBuilder.selectWhere(dbColumns.orderTotalsTable, dbColumns.orderId, String.valueOf(detailRecord.getKey()));

            ArrayList<AttendanceRecord> vos = new ArrayList<AttendanceRecord>();
            ensureDatabase(context);
            Cursor totalsCursor = database.rawQuery(totalsSql, null);
            if (totalsCursor.getCount() > 0) {
                totalsCursor.moveToFirst();
                do {
                    AttendanceRecord vo3 = new AttendanceRecord();
                    vo3.setFirstName(totalsCursor.getString(totalsCursor.getColumnIndex(dbColumns.title)));
                    vo3.setDepartment(MiscUtil.columnText(totalsCursor, totalsCursor.getColumnIndex(dbColumns.value)));
                    vo3.setLastName(totalsCursor.getString(totalsCursor.getColumnIndex(dbColumns.text)));
                    vo3.setLateReason(totalsCursor.getString(totalsCursor.getColumnIndex(dbColumns.code)));
                    vos.add(vo3);
                } while (totalsCursor.moveToNext());
            }
            vo.setChildren(vos);

            return vo;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Returns an open cursor over the orders selected for pending upload; the caller closes it.
     */
    public Cursor getAllOrdersCursor() throws DataException {
        return rawQuery(sqlBuilder.selectAllOrdersForPendingUpload());
    }

    /**
     * Lists the orders of one customer, limited for non-administrators to their buyer list. sort
     * is a buyer-name search term; scope is passed to queryOrders to choose buyer or seller
     * columns.
     */
    public List<AttendanceRecord> listOrdersForSeller(String id, String sort, int scope) {
        // Parsing happens before the try, so a non-numeric id throws NumberFormatException rather
        // than DataException.
        int customerId = Integer.parseInt(id);
        try {
            List<AttendanceRecord> vos = new ArrayList<>();
            List<AttendanceRecord> list1;
            List<AttendanceRecord> list2;
            list1 = new ArrayList<>();
            list2 = new ArrayList<>();

            ensureDatabase(context);
            String strAttachedList = sessionHelper.getBuyersByBeat(database);
            String sql = sqlBuilder.selectOrderDetails(customerId);
            // The restriction applies only when the rights value is exactly 0 and the buyer list
            // is non-empty.
            if (prefs.getAdministratorRights() == 0 && strAttachedList.length() > 0) {
                sql = sqlBuilder.buildQueryCheckingOrderDetails(sql, strAttachedList, "od");
            }
            if (sort != null) {
                sort = sort.trim();
                sort = sort.replaceAll("'", "''");
                String orderSearch = "";
                orderSearch += sqlBuilder.buildNameSearchSQL(sql, dbColumns.buyerName, sort);
                vos = queryOrders(queryBuilder.orderBy(orderSearch, dbColumns.orderId, "desc", "od"), scope);
                orderSearch = "";
                orderSearch += sqlBuilder.buildNameSearchSQL(sql, dbColumns.buyerName, sort);
                list2 = queryOrders(queryBuilder.orderBy(orderSearch, dbColumns.orderId, "desc", "od"), scope);
                for (AttendanceRecord u : list2) {
                    if (!vos.contains(u)) {
                        vos.add(u);
                    }
                }
            } else {
                // Without a search term, orders are sorted by date added descending; with one they
                // are sorted by order id descending.
                vos = queryOrders(queryBuilder.orderBy(sql, dbColumns.dateAdded, "desc", "od"), scope);
            }
            return vos;
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            android.util.Log.d("OrderInteractorImpl", context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
    }

    /**
     * Loads in the background the balance of one buyer or seller together with its orders that
     * still have an amount due above 0, then hands the result to the fragment on the main thread.
     * Its results go to listener.showOrderDetails, with the balance in latitude and the orders in
     * children.
     */
    public class OrderLoadTask extends AsyncTask<Fragment, Void, AttendanceRecord> {
        /**
         * Set in doInBackground and read in onPostExecute; it stays null if doInBackground fails
         * before the cast.
         */
        AddPaymentFragment listener;

        @Override
        protected AttendanceRecord doInBackground(Fragment... params) {
            // The first parameter must be an AddPaymentFragment, or the cast throws
            // ClassCastException and the task fails.
            listener = (AddPaymentFragment) params[0];
            ArrayList<AttendanceRecord> vos = new ArrayList<AttendanceRecord>();
            AttendanceRecord vo = new AttendanceRecord();
            ensureDatabase(context);
            // getOrderAmount reads the entity's balance using the same userType convention: 0 for
            // buyer, any other value for seller.
            vo.setLatitude(getOrderAmount(entityId, userType));
            String query = queryBuilder.selectAll(dbColumns.ordersTable);
            // userType 0 filters on the buyer id and any other value on the seller id, in the same
            // way as the balance lookup.
            if (userType == 0) {
                query = queryBuilder.whereClause(query, dbColumns.buyerId, "=", String.valueOf(entityId));
            } else {
                query = queryBuilder.whereClause(query, dbColumns.sellerId, "=", String.valueOf(entityId));
            }
            // Only orders with an amount due above 0 are listed, each with its id, prefix, number,
            // total, amount due and date.
            query = queryBuilder.combineConditions(query, dbColumns.amountDue, ">", "0");
            try {
                ensureDatabase(context);
                // As in queryOrders, the read runs in a transaction that the finally block marks
                // successful and ends, and errors are only printed.
                database.beginTransaction();

                Cursor cursor = database.rawQuery(query, null);

                android.util.Log.d("OrderInteractorImpl", "sql is " + query + " , " + cursor.getCount());
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        AttendanceRecord values = new AttendanceRecord();
                        values.setKey(cursor.getInt(cursor.getColumnIndex(dbColumns.orderId)));
                        values.setReason(cursor.getString(cursor.getColumnIndex(dbColumns.orderPrefix)));
                        values.setTotalDays(cursor.getInt(cursor.getColumnIndex(dbColumns.orderNumber)));
                        values.setDistance(cursor.getFloat(cursor.getColumnIndex(dbColumns.total)));
                        values.setLatitude(cursor.getFloat(cursor.getColumnIndex(dbColumns.amountDue)));
                        values.setFolder(cursor.getString(cursor.getColumnIndex(dbColumns.dateAdded)));
                        vos.add(values);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
            vo.setChildren(vos);
            return vo;
        }

        /**
         * Runs on the main thread and passes the result, balance and order list, to the fragment
         * captured in doInBackground.
         */
        @Override
        protected void onPostExecute(AttendanceRecord vo) {
            listener.showOrderDetails(vo);
            super.onPostExecute(vo);
        }

        /**
         * Makes sure the handle is open on the main thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ensureDatabase(context);
        }
    }
}
