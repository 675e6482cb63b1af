/*
 * Keeps the local SQLite product, price, batch, category, scheme and stock-audit tables and builds
 * Product and Product2 lists from them. Methods that save JSON arrays upsert rows inside a
 * transaction that their finally blocks mark successful, so rows written before a failing item are
 * kept. Start methods store the caller's fragment, filter and search text in fields, cancel the
 * previous task of that kind and start an AsyncTask. That task builds SQL from those fields and
 * hands its list to a fragment or activity by casting. Every query goes through one shared handle
 * that ensureDatabase reopens when it is null or closed.
 */
package app.product;

import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.model.ContactCard;
import app.model.Invoice;
import app.model.Organization;
import app.model.PageWindow;
import app.model.Product;
import app.model.Product2;
import app.model.Scheme;
import app.model.Summary;
import app.organization.CatalogueFragment;
import app.organization.StockAuditFragment;
import app.util.BuyerQueryHelper;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util.StockAuditCartManager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.vallafen.reports.StockAuditHistoryDetails;
import com.vallafen.reports.StockHistoryReport;
import com.vallafen.util.Vallafen;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Saves product, category, scheme, price grade and stock audit data into the local database
// and updates stock quantities.
/**
 * Turns local SQLite rows into Product and Product2 models. It attaches each product's last
 * ordered quantity, its prices with and without tax, its units and its scheme. It keeps one shared
 * database handle and reopens it through ensureDatabase before queries.
 * <p>
 * Reads and writes the local product, batch, category and stock-audit tables through one shared
 * SQLiteDatabase, and starts the product list and search tasks. Each load or search method keeps
 * one task per kind and cancels the running one before starting another.
 * <p>
 * Local data access for products, categories and stock audits, working on the SQLite database
 * passed in, with background tasks for catalogue search.
 * <p>
 * Loads product data from the local database for the {@link StockAuditFragment}
 * by using {@link AsyncTask}s.
 */
public class ProductInteractor {

    /**
     * Fragment that ProductLoadTask, ProductPageTask and CatalogueLoadTask cast to
     * CatalogueFragment in onPostExecute. loadDirectProducts, searchByBarcode and searchProducts
     * overwrite it before each start, so it must be a CatalogueFragment whenever one of those
     * tasks finishes.
     */
    private Fragment fragment;
    /**
     * Activity set by startCodeSearch. ProductSearchTask casts it to Catalogue to deliver its
     * list, so only a Catalogue instance works here.
     */
    private Activity activity;
    /**
     * Search text set by startBatchLoad. CartSyncTask binds it first as the prefix pattern "text%"
     * and then as "%text%"; a null value is concatenated as the word null.
     */
    private String query;
    ProductPageTask productPageTask;
    /**
     * Filter read by the catalogue and stock-audit tasks. getPhone holds a category path id that
     * adds the category joins and a GROUP BY. getCompany and getJobTitle are SQL text appended as
     * they are after the WHERE clause, and getSurname replaces the ORDER BY expression. Each part
     * is skipped when it is null or empty.
     */
    private ContactCard filter;
    /**
     * Fragment that receives the results.
     */
    private Fragment parentFragment;
    private ContactCard callback;
    /**
     * Search text set by searchByBarcode and searchProducts. ProductPageTask matches it against
     * the EAN column, and CatalogueLoadTask against name, model and field1 to field5, first as
     * "text%" and then as "%text%".
     */
    private String barcode;
    CatalogueLoadTask catalogueLoadTask;
    ProductSearchTask productSearchTask;
    List<Product> tmpArray = new ArrayList<>();
    /**
     * Source of every table and column name in the SQL strings built here. The queries are plain
     * concatenations of these names, so renaming one changes every query that mentions it.
     */
    ColumnNames columns = new ColumnNames();
    List<Product2> tmpArray2 = new ArrayList<>();
    List<Product> bList = new ArrayList<>();

    /**
     * Preference file name read by cursorToListings. The other methods pass the same name as a
     * literal, and all of them read organizationId from it with "0" as the default.
     */
    private static final String PREFS_NAME = "Vallafen";
    /**
     * Used for preferences, resource strings, toasts and reopening the database. ReportLoadTask
     * and LoadHistoryTask also cast it to StockHistoryReport and StockAuditHistoryDetails, so the
     * methods that start those tasks need the matching activity as their context.
     */
    Context context;
    MiscUtil appManager;
    LocationManager2 locationManager;
    /**
     * Shared handle used by every query and write. The one-argument constructor fills it from the
     * getDatabase helper and the two-argument one takes the caller's handle. ensureDatabase
     * replaces it through getDatabase whenever it is null or closed, while a few methods reopen it
     * through openDatabase instead.
     */
    SQLiteDatabase database;

    /**
     * Same MiscUtil object as appManager when the one-argument constructor is used.
     * updateOrgQuantity and getOrCreateProductOrgId use it for integer parsing and the current
     * date-time.
     */
    MiscUtil utils;
    /**
     * Used by addStockAuditHistory to store the session's location record. The one-argument
     * constructor points it at the same object as locationManager.
     */
    LocationManager2 databaseHelper;
    /**
     * ProductPageTask started by searchByBarcode. It is cancelled before each new barcode search,
     * so only the latest search keeps running.
     */
    ProductPageTask listTask;
    /**
     * ProductSearchTask started by startCodeSearch, cancelled before the next one starts.
     */
    ProductSearchTask barcodeLookupTask;
    /**
     * ProductLoadTask started by loadDirectProducts; each call cancels the running one first.
     */
    ProductLoadTask directProductsTask;
    ProductLoadTask productLoadTask;
    /**
     * Async task for searching products by the search query.
     */
    CartSyncTask searchTask;
    CartSyncTask syncTask;
    /**
     * ProductLoadTask2 started by startQuantityLoad; cancelled and replaced on each call.
     */
    ProductLoadTask2 batchLoadTask;
    /**
     * CatalogueLoadTask started by searchProducts; cancelled and replaced on each call.
     */
    CatalogueLoadTask catalogueTask;
    private ContactCard batchListener;
    private ContactCard def;
    /**
     * Shared result list. ProductSearchTask and ProductLoadTask replace it with a new list and
     * return that list. CatalogueLoadTask and ProductPageTask clear it in onPreExecute, so its
     * contents change whenever any of those tasks runs.
     */
    List<Product> products = new ArrayList<>();
    /**
     * List of product listings.
     */
    List<Product2> products2 = new ArrayList<>();
    /**
     * Cached products.
     */
    List<Product> cachedProducts = new ArrayList<>();

    /**
     * Opens the shared database through ensureDatabase and creates the helpers. utils and
     * databaseHelper are aliases of appManager and locationManager, so either name reaches the
     * same objects.
     */
    public ProductInteractor(Context context)
    {
        this.context = context;
        ensureDatabase(context);
        appManager = new MiscUtil(context);
        locationManager = new LocationManager2(context);
        utils = appManager;
        databaseHelper = locationManager;
    }

    /**
     * Takes the caller's database handle as the shared one without checking it. appManager and
     * locationManager stay null with this constructor, and the methods here reach the helpers only
     * through utils and databaseHelper, which it sets.
     */
    public ProductInteractor(final Context c, SQLiteDatabase db) {
        context = c;
        databaseHelper = new LocationManager2(c);
        database = db;
        utils = new MiscUtil(c);

    }

    /**
     * Builds one Product per row of a catalogue query and closes the cursor when done. The cursor
     * must carry the Id alias, prices, tax, quantity, variant, show weight, brand, image, name and
     * the three field groups. Id and the required fields must parse as integers, and price and tax
     * as numbers. sellerWise 0 treats buyerId as the buyer in the last-order lookup; any other
     * value treats it as the seller. Each row costs a seller lookup, a last-order query and, for
     * non-zero ids, a unit query and a scheme lookup.
     */
    private List<Product> cursorToProducts(Cursor cursor, int buyerId, int sellerWise, int manufacturerId) {
        List<Product> listProducts = new ArrayList<>();
        // The loop runs on getCount, not on moveToNext's result, so the moveToNext at the end of
        // each pass keeps the cursor in step with i. An empty cursor skips the loop entirely.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Product product = new Product();
            // Id is the alias the calling queries give the product id column; text that is not an
            // integer throws NumberFormatException.
            int product_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
            String images =  cursor.getString(cursor.getColumnIndex(columns.image));

           String title =  MiscUtil.formatText(cursor.getString(cursor.getColumnIndex(columns.name)));
            String mrp =cursor.getString(cursor.getColumnIndex(columns.price));
            String f1 = cursor.getString(cursor.getColumnIndex(columns.field1));
            String f2 =  cursor.getString(cursor.getColumnIndex(columns.field2));
            String f3 = cursor.getString(cursor.getColumnIndex(columns.field3));
            String f4 =  cursor.getString(cursor.getColumnIndex(columns.field4));
            String f5 = cursor.getString(cursor.getColumnIndex(columns.field5));
            // Required field flags are parsed to int and written back as strings, so "01" comes
            // out as "1" and text that is not an integer throws NumberFormatException.
            int r1 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field1")));
            int r2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field2")));
            int r3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field3")));
            int r4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field4")));
            int r5 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field5")));
            String c1 = cursor.getString(cursor.getColumnIndex(columns.customField1));
            String c2 = cursor.getString(cursor.getColumnIndex(columns.customField2));
            String c3 = cursor.getString(cursor.getColumnIndex(columns.customField3));
            String c4 = cursor.getString(cursor.getColumnIndex(columns.customField4));
            String c5 = cursor.getString(cursor.getColumnIndex(columns.customField5));
            // The list price is rounded to two places before any price logic, so "99.999" becomes
            // "100.0". The price branches below use this rounded value as the base when no selling
            // price is set.
            String price = String.valueOf(roundTwoDecimals(Double.parseDouble(mrp)));
            String quantity = cursor.getString(cursor.getColumnIndex(columns.quantity));
            String variant_name = cursor.getString(cursor.getColumnIndex("variant"));
            String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
            String show_weight = cursor.getString(cursor.getColumnIndex(columns.showWeight));
            String brand = cursor.getString(cursor.getColumnIndex(columns.brand));
            Log.e("Received "," Product selling proice is "+selling_price);
            String tax = cursor.getString(cursor.getColumnIndex(columns.taxRate));

            // Only an empty variant becomes "NA"; a SQL NULL stays null here.
            if("".equals(variant_name)) {
                variant_name="NA";
            }

            product.setProductId(product_id);
            product.setImagesJson(images);
            product.setProductName(title);
            product.setMrp(price);
            product.setRequiredField1(String.valueOf(r1));
            product.setRequiredField2(String.valueOf(r2));
            product.setRequiredField3(String.valueOf(r3));
            product.setRequiredField4(String.valueOf(r4));
            product.setRequiredField5(String.valueOf(r5));
            product.setField1(f1);
            product.setField2(f2);
            product.setField3(f3);
            product.setField4(f4);
            product.setField5(f5);
            product.setColor("");
            product.setUnit("");
            product.setTaxLabel("");
            product.setOriginalPrice("");
            product.setDiscountInfo("");
            product.setCustomField1(c1);
            product.setCustomField2(c2);
            product.setCustomField3(c3);
            product.setCustomField4(c4);
            product.setCustomField5(c5);
            product.setVariantName(variant_name);
            product.setBrandName(brand);
            product.setShowWeight(show_weight);

            // Read once per row. The logged-in organization id from preferences, default "0", is
            // the fallback seller when the buyer has no relation row below.
            SharedPreferences pref =  context.getSharedPreferences("Vallafen",0);
            int sellerId = Integer.parseInt(pref.getString("organizationId","0"));

            // the seller linked to this buyer overrides the logged-in organization
            String seller_query = "SELECT  mor."+columns.sellerId+" from ma_organization mo JOIN "+
                    columns.maOrganizationRelations+" mor ON mo."+columns.maOrganizationId+" = mor."+columns.sellerId+" WHERE mor."+columns.buyerId+" = "+buyerId;
            Log.d("ProductInteractorImpl","Seller query is"+seller_query);
            // Reopens through getDatabase directly, the same check that ensureDatabase performs.
            if(database == null || !database.isOpen())
                database = Vallafen.getDatabase(context);
            Cursor cr = database.rawQuery(seller_query, null);
            // When the buyer has relation rows, the first row's seller id replaces the preference
            // value; with none, the preference value stays. For example, buyerId 12 related to
            // seller 40 makes 40 the organization used in the last-order query.
            if(cr.getCount()>0) {
                cr.moveToFirst();
                sellerId = cr.getInt(cr.getColumnIndex(columns.sellerId));
            }

            cr.close();
            int organization_id = sellerId;
            String query = "";
            // sellerWise 0 puts buyerId in the order's buyer column and the organization in the
            // seller column. Any other value swaps them, so the same method serves lists seen from
            // either side of an order.
            if(sellerWise==0) {
                // Reads this product's quantity on the newest order, the one with the largest
                // order id, between the two parties. The inner SELECT finds that order id with the
                // same filters, so quantities from older orders are not read.
                query = "select "+columns.quantity+" from "+columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+" = mo."+columns.orderId+" ) where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.buyerId + "= " + buyerId + " AND mo." + columns.sellerId + "= "
                        + organization_id+ " AND mo."+columns.orderId+" = (select max(mo."+columns.orderId+") as "+columns.orderId+" from "
                        +columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+"=mo."+columns.orderId+") where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.buyerId + "= " + buyerId + " AND mo." + columns.sellerId + "= "
                        + organization_id+");";
            }
            else {
                query = "select "+columns.quantity+" from "+columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+" = mo."+columns.orderId+" ) where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.sellerId + "= " + buyerId + " AND mo." + columns.buyerId + "= "
                        + organization_id+ " AND mo."+columns.orderId+" = (select max(mo."+columns.orderId+") as "+columns.orderId+" from "
                        +columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+"=mo."+columns.orderId+") where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.sellerId + "= " + buyerId + " AND mo." + columns.buyerId + "= "
                        + organization_id+");";
            }


            Log.d("ProductInteractorImpl","Product cursor nm query is ====="+query);
            ensureDatabase(context);
            Cursor movement_cr = database.rawQuery(query, null);
            Log.e("Count for cursor is ",""+movement_cr.getCount());
            // No matching order, or a null or empty quantity, gives "0". Otherwise the text goes
            // through Float, so "5" is stored as "5.0" and "2.50" as "2.5".
            if(movement_cr.getCount()>0) {
                movement_cr.moveToFirst();
                if (movement_cr.getString(movement_cr.getColumnIndex(columns.quantity)) != null && movement_cr.getString(movement_cr.getColumnIndex(columns.quantity)).length() > 0)
                    product.setLastOrderQuantity(String.valueOf(Float.parseFloat(movement_cr.getString(movement_cr.getColumnIndex(columns.quantity)))));
                else
                    product.setLastOrderQuantity("0");
            }
            else {
                product.setLastOrderQuantity("0");
            }
            movement_cr.close();

            // A selling price from the price table wins. The literal text "null" or an empty
            // string falls back to the rounded list price.
            if(selling_price.equals("null")||selling_price.equals("")) {
                double p = Double.parseDouble(price);
                String priceWithTax = String.valueOf(roundTwoDecimals(p));
                product.setSellingPrice(priceWithTax);
                // This adds tax as a percentage. For example, a base of 100.0 with tax "18" gives
                // 100 * 1.18 = 118.0 as the final price. The order line keeps the base, on which
                // OrderInteractorImpl adds the tax.
                String taxedPrice = String.valueOf(roundTwoDecimals(p*(Double.parseDouble(tax)/100+1)));
                product.setFinalPrice(taxedPrice);
                // sellingPrice, taxedPrice and priceWithoutTax all hold the same untaxed figure;
                // only finalPrice includes tax.
                product.setTaxedPrice(priceWithTax);
                try {
                    // priceValue copies priceWithoutTax through its getter. An exception from
                    // these setters is printed and the product is still added.
                    product.setPriceWithoutTax(priceWithTax);
                    product.setPriceValue(product.getPriceWithoutTax());
                    product.setTaxPercent(tax);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
                // Fills the same price fields as the branch above, built from the selling price
                // instead. For example, 80 with tax "5" gives 80.0 in the untaxed fields and 84.0
                // as the final price.
                double p = Double.parseDouble(selling_price);
                String priceWithTax = String.valueOf(roundTwoDecimals(p));
                product.setSellingPrice(priceWithTax);
                String taxedPrice = String.valueOf(roundTwoDecimals(p*(Double.parseDouble(tax)/100+1)));
                product.setFinalPrice(taxedPrice);
                product.setTaxedPrice(priceWithTax);
                try {
                    product.setPriceWithoutTax(priceWithTax);
                    product.setPriceValue(product.getPriceWithoutTax());
                    product.setTaxPercent(tax);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logMessage("Price without tax is " + product.getPriceWithoutTax());

            logMessage("SP set is   " + product.getSpOverride());
            // The catalogue quantity column becomes the product quantity, with "0" when it is null
            // or empty.
            if (quantity != null && quantity.length() > 0)
                product.setQuantity(quantity);
            else
                product.setQuantity("0");
            product.setCategoryName("");
            // The tax text is parsed again, as a float for taxRate. A tax that is not a number has
            // already failed in the price branch above.
            product.setTaxRate(Float.parseFloat(tax));
            product.setVariantName(variant_name);

            // Units are loaded only for non-zero ids. getProductUnits also returns every unit row
            // stored with organization id 0, whatever its product.
            if(product.getProductId()!=0)
                product.setUnitVoList(getProductUnits(product.getProductId()));

        Log.e("Getting schemeVO","Start");
        // The scheme is matched against buyerId and manufacturerId as passed in, not against the
        // seller found above. It stays null when nothing matches.
        if(product.getProductId()!= 0)
        {
            Scheme scheme = loadScheme(buyerId,manufacturerId,product.getProductId());
            product.setSchemeVo(scheme);
        }
        else
        {
            Log.e("new product id ",""+product.getProductId());
        }

            listProducts.add(product);
            cursor.moveToNext();
        }
        // Closes the cursor the caller passed in, so callers must not read it afterwards.
        cursor.close();
        return listProducts;

    }

    /**
     * Finds the scheme that applies to product pId for a buyer of a manufacturer. The first
     * relation row with a non-zero seller supplies the channel, level and grade ids, and the
     * buyer's organization row supplies its zone. The first active scheme is returned whose four
     * ids are each 0 or the buyer's value and whose date window includes today. No relation, no
     * scheme or any exception gives null.
     */
    private Scheme loadScheme(Integer buyerId, Integer manufactureId, int pId) {
        Scheme scheme = null;
        try {
            // look up the buyer's relation to the manufacturer
            Organization organization = null;
            String organization_query = "SELECT ors.* FROM " + columns.maOrganizationRelations + " ors WHERE "
                    + "ors." + columns.manufactureId + " = " + manufactureId + " AND "
                    + "ors." + columns.buyerId + " = " + buyerId + " AND "
                    + "" + columns.sellerId + " <> 0";
            Log.e("sql for buyer ", "" + organization_query);
            ensureDatabase(context);
            Cursor organization_cursor = database.rawQuery(organization_query,null);
            if (organization_cursor != null) {
                if(organization_cursor.getCount()>0) {
                    organization_cursor.moveToFirst();
                    organization = new Organization();
                    // Organization only carries values here: shiftCode holds the channel id,
                    // workLocation the level id and role the grade id. The scheme query below
                    // reads them back.
                    organization.setShiftCode(organization_cursor.getString(organization_cursor.getColumnIndex(columns.channelId)));
                    organization.setWorkLocation(organization_cursor.getString(organization_cursor.getColumnIndex(columns.levelId)));
                    organization.setRole(organization_cursor.getString(organization_cursor.getColumnIndex(columns.gradeId)));
                }
                organization_cursor.close();
            }
            if (organization != null) {
                // Today's date as yyyy-MM-dd, so SQLite's DATE() can compare it with the scheme's
                // start and end dates.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String zone_query = "SELECT " + columns.maZoneId + " FROM " + columns.maOrganization
                        + " WHERE " + columns.maOrganizationId + " = " + buyerId;
                Log.e("Zone id sql ", "" + zone_query);
                ensureDatabase(context);
                Cursor zone_cursor = database.rawQuery(zone_query, null);
                // Defaults to "0", and a null zone also becomes "0". The zone test then reads IN
                // (0,0), so only schemes without a zone match.
                String zone_id = "0";
                if (zone_cursor != null && zone_cursor.getCount() > 0) {
                    zone_cursor.moveToFirst();
                    zone_id = zone_cursor.getString(zone_cursor.getColumnIndex(columns.maZoneId));
                    if (zone_id == null)
                        zone_id = "0";
                    Log.e("Zone id selected is ", "" + zone_id);
                    zone_cursor.close();
                }
                else
                {
                    Log.e("Zone id cursor is null","or count 0");
                }
                // Each id test accepts 0 or the buyer's value: with channel 3, "IN (0,3)" matches
                // schemes for all channels and schemes for channel 3. A start or end of
                // '0000-00-00' leaves that side of the window open, and '==' is SQLite's equality
                // operator.
                String scheme_query = "SELECT mps.* FROM "
                        + columns.maProductScheme + " mps "
                        + "WHERE " + columns.productId + " = " + pId + " AND "
                        + columns.status + " = 1 AND "
                        + " mps." + columns.channelId + " IN (0," + organization.getShiftCode() + ") AND "
                        + " mps." + columns.levelId + " IN (0," + organization.getWorkLocation() + ") AND "
                        + " mps." + columns.gradeId + " IN (0," + organization.getRole() + ") AND "
                        + " mps." + columns.maZoneId + " IN (0," + zone_id + ") AND "
                        + " (mps." + columns.dateStart + " == '0000-00-00' OR DATE(mps." + columns.dateStart + ") <= DATE('" + currentDate + "')) AND "
                        + " (mps." + columns.dateEnd + " == '0000-00-00' OR DATE(mps." + columns.dateEnd + ") >= DATE('" + currentDate + "'))";
                Log.e("Scheme Sql ", "" + scheme_query);
                ensureDatabase(context);
                Cursor scheme_cursor = database.rawQuery(scheme_query, null);
                if (scheme_cursor != null) {
                    if(scheme_cursor.getCount()>0) {
                        scheme_cursor.moveToFirst();
                        scheme = new Scheme();
                        // Scheme fields are filled from columns whose names differ from the
                        // setters, such as productId into MaxQty and dateStart into Rate. Keep
                        // these mappings together when editing.
                        scheme.setDiscountType(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.schemeId)));
                        scheme.setCode(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.name)));
                        scheme.setMaxQty(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.productId)));
                        scheme.setPriority(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.schemeTypeId)));
                        scheme.setTier(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.channelId)));
                        scheme.setMinQty(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.levelId)));
                        scheme.setLimit(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.gradeId)));
                        // A null zone column gives flag 0.
                        if (scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.maZoneId)) != null)
                            scheme.setFlag(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.maZoneId)));
                        else
                            scheme.setFlag(0);
                        scheme.setQuantity(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.orderQuantity)));
                        scheme.setUnit(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.discount)));
                        scheme.setRate(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.dateStart)));
                        scheme.setLabel(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.dateEnd)));
                        scheme.setCount(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.status)));
                        // dateEnd feeds both label and name, so the two always hold the same text.
                        scheme.setName(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.dateEnd)));
                        scheme.setTarget(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.dateModified)));
                    }
                    scheme_cursor.close();
                }
            }
            else
            {
                Log.e("Organization is null","yup");
            }

        } catch (Exception e) {
            // Any failure, including an unknown column name, is printed. The method then returns
            // null, unless the failure came after the scheme object was created.
            e.printStackTrace();

        }
        return scheme;
    }

    /**
     * Product2 counterpart of cursorToProducts for stock-audit listings. It reads the same
     * columns, maps them onto Product2 setters, stores the last ordered quantity in code and
     * stores the units as batches. Unlike cursorToProducts, it takes the organization straight
     * from preferences without a seller lookup, sets no scheme and puts the taxed price in
     * sellingPrice. The cursor is closed at the end.
     */
    private List<Product2> cursorToListings(Cursor cursor, int id, int sellerWise) {

        List<Product2> listProducts = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Product2 product = new Product2();
            int product_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
            String images =  cursor.getString(cursor.getColumnIndex(columns.image));

            String title =  MiscUtil.formatText(cursor.getString(cursor.getColumnIndex(columns.name)));
            String mrp = cursor.getString(cursor.getColumnIndex(columns.price));
            String f1 = cursor.getString(cursor.getColumnIndex(columns.field1));
            String f2 =  cursor.getString(cursor.getColumnIndex(columns.field2));
            String f3 = cursor.getString(cursor.getColumnIndex(columns.field3));
            String f4 =  cursor.getString(cursor.getColumnIndex(columns.field4));
            String f5 = cursor.getString(cursor.getColumnIndex(columns.field5));
            int r1 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field1")));
            int r2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field2")));
            int r3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field3")));
            int r4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field4")));
            int r5 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field5")));
            String c1 = cursor.getString(cursor.getColumnIndex(columns.customField1));
            String c2 = cursor.getString(cursor.getColumnIndex(columns.customField2));
            String c3 = cursor.getString(cursor.getColumnIndex(columns.customField3));
            String c4 = cursor.getString(cursor.getColumnIndex(columns.customField4));
            String c5 = cursor.getString(cursor.getColumnIndex(columns.customField5));
            String price = String.valueOf(roundTwoDecimals(Double.parseDouble(mrp)));
            String quantity = cursor.getString(cursor.getColumnIndex(columns.quantity));
            String variant_name = cursor.getString(cursor.getColumnIndex("variant"));
            String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
            String tax = cursor.getString(cursor.getColumnIndex(columns.taxRate));

            if("".equals(variant_name)) {
                variant_name="NA";
            }
            product.setProductId(product_id);
            product.setImages(images);
            product.setTitle(title);
            product.setMrp(price);
            // Required field flags land in weight, dimension, origin, warranty and grade. field1
            // to field5 go to model number, specification, EAN, HSN and vendor code, and the
            // custom fields to supplier, manufacturer, color, size and material. ProductLoadTask2
            // uses the same mapping.
            product.setWeight(String.valueOf(r1));
            product.setDimension(String.valueOf(r2));
            product.setOrigin(String.valueOf(r3));
            product.setWarranty(String.valueOf(r4));
            product.setGrade(String.valueOf(r5));
            product.setModelNumber(f1);
            product.setSpecification(f2);
            product.setEan(f3);
            product.setHsn(f4);
            product.setVendorCode(f5);
            product.setPack("");
            product.setBundle("");
            product.setSubtitle("");
            product.setTag("");
            product.setNote("");
            product.setSupplier(c1);
            product.setManufacturer(c2);
            product.setColor(c3);
            product.setSize(c4);
            product.setMaterial(c5);
            product.setComment(variant_name);

            // The organization comes only from preferences here, default 0. id is matched against
            // the buyer side when sellerWise is 0 and against the seller side otherwise.
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,0);
            int organization = Integer.parseInt(pref.getString("organizationId","0"));
            String query = "";
            if(sellerWise==0) {
                query = "select "+columns.quantity+" from "+columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+" = mo."+columns.orderId+" ) where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.buyerId + "= " + id + " AND mo." + columns.sellerId + "= "
                        + organization+ " AND mo."+columns.orderId+" = (select max(mo."+columns.orderId+") as "+columns.orderId+" from "
                        +columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+"=mo."+columns.orderId+") where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.buyerId + "= " + id + " AND mo." + columns.sellerId + "= "
                        + organization+");";
            }
            else {
                query = "select "+columns.quantity+" from "+columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+" = mo."+columns.orderId+" ) where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.sellerId + "= " + id + " AND mo." + columns.buyerId + "= "
                        + organization+ " AND mo."+columns.orderId+" = (select max(mo."+columns.orderId+") as "+columns.orderId+" from "
                        +columns.maOrderProduct+" mop LEFT JOIN " + columns.maOrder
                        + " mo ON (mop."+columns.orderId+"=mo."+columns.orderId+") where "+columns.productId+" = "
                        + product_id + " AND mo." + columns.sellerId + "= " + id + " AND mo." + columns.buyerId + "= "
                        + organization+");";
            }


            Log.d("ProductInteractorImpl","query is "+query);
            ensureDatabase(context);
            Cursor movement_cr = database.rawQuery(query,null);
            // On an empty cursor, moveToFirst just returns false, and the count check below then
            // sets "0".
            movement_cr.moveToFirst();
            if(movement_cr.getCount()>0) {
                if (movement_cr.getString(movement_cr.getColumnIndex(columns.quantity)) != null && movement_cr.getString(movement_cr.getColumnIndex(columns.quantity)).length() > 0)
                    product.setCode(String.valueOf(Float.parseFloat(movement_cr.getString(movement_cr.getColumnIndex(columns.quantity)))));
                else
                    product.setCode("0");
            }
            else {
                product.setCode("0");
            }
            movement_cr.close();

            // priceWithoutTax gets the rounded base and sellingPrice the taxed amount, so a base
            // of 200 with tax "5" gives "200.0" and "210.0". The base is the selling price when
            // one is present, otherwise the rounded list price.
            if(selling_price.equals("null")||selling_price.equals("")) {
                double p = Double.parseDouble(price);
                String priceWithTax = String.valueOf(roundTwoDecimals(p));
                product.setPriceWithoutTax(priceWithTax);
                product.setSellingPrice(String.valueOf(roundTwoDecimals(p*(Double.parseDouble(tax)/100+1))));
            }
            else {
                double p = Double.parseDouble(selling_price);
                String priceWithTax = String.valueOf(roundTwoDecimals(p));
                product.setPriceWithoutTax(priceWithTax);
                product.setSellingPrice(String.valueOf(roundTwoDecimals(p*(Double.parseDouble(tax)/100+1))));
            }
            if (quantity != null && quantity.length() > 0)
                product.setQuantity(quantity);
            else
                product.setQuantity("0");
            product.setCategoryName("");
            product.setTaxRate(Float.parseFloat(tax));
            product.setComment(variant_name);

            if(product.getProductId()!=0)
                product.setBatches(getProductUnits(product.getProductId()));
            listProducts.add(product);
            cursor.moveToNext();
        }
        cursor.close();
        return listProducts;

    }

    // Reopens the database if it is missing or closed.
    private void ensureDatabase(Context context) {
        // Reads the field once, so the null test and the isOpen test look at the same handle; only
        // a null or closed handle is replaced.
        SQLiteDatabase current = database;
        if (current == null || !current.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }


	/**
	 * Removes one stock audit group and undoes its batch changes. For each history row of a
	 * batch-enabled product, it deletes the batch quantity row when the link id is 90000000 or
	 * more, and otherwise writes the row's initial quantity back as the batch quantity. Products
	 * without batches only lose their history rows. Collected link rows are deleted next, then the
	 * history rows, then the group row. SQLite errors become a DataException, and rows already
	 * changed stay changed.
	 */
	public void deleteStockAuditHistory(int groupHistoryId) throws DataException {
		try {
			String filterUnits;
			// Collects link ids so each link row is deleted once, even when several batches of the
			// same product appear in the group.
			HashSet<Integer> setProductOrgIds = new HashSet<>();
			String queryDeleteFromSaveQuantity = "Select " + columns.productId + ", " + columns.organizationId + ", " + columns.maInitialQuantity + ", " + columns.batchId + " from " + columns.maStockAuditHistory + " where " + columns.maStockAuditGroupId + "=" + groupHistoryId;

			Log.d("ProductInteractorImpl", "query to delete local qty entries " + queryDeleteFromSaveQuantity);

			if (database == null || !database.isOpen()) {

				database = Vallafen.openDatabase(context);
			}
			Cursor cursor = database.rawQuery(queryDeleteFromSaveQuantity, null);
			String initialQuantity;
			int productId;
			int organizationId;
			String batchId;

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					initialQuantity = cursor.getString(cursor.getColumnIndex(columns.maInitialQuantity));
					productId = cursor.getInt(cursor.getColumnIndex(columns.productId));
					organizationId = cursor.getInt(cursor.getColumnIndex(columns.organizationId));
					// The batch id is read as an int and turned into text, so a null column
					// becomes "0".
					batchId = String.valueOf(cursor.getInt(cursor.getColumnIndex(columns.batchId)));

					// May insert a new link row with quantity 0 when the product has none for this
					// organization.
					String productOrgId = getOrCreateProductOrgId(productId, organizationId);


					if (isBatchEnabled(productId)) {
						// 9 * 10000000 is 90000000. A link id such as 90000005 is removed together
						// with its batch row, while a smaller id such as 120 gets its batch
						// quantity set back to the recorded initial value. The isEmpty test keeps
						// parseInt away from an empty id.
						if (!productOrgId.isEmpty() && Integer.parseInt(productOrgId) >= 9 * 10000000) {
							setProductOrgIds.add(Integer.parseInt(productOrgId));
							deleteByIds(Integer.parseInt(productOrgId), Integer.parseInt(batchId));

						} else {
							updateLocalBatchQty(batchId, productId, organizationId, initialQuantity);
						}
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

			// Link rows are deleted only after every history row is processed.
			// getOrCreateProductOrgId inside the loop would otherwise create a new link for a
			// later row of the same product.
			for (int i : setProductOrgIds) {
				deleteById(i);
			}
			// History rows are removed before the group row, both selected by the same group id.
			filterUnits = "DELETE from " + columns.maStockAuditHistory + " where " + columns.maStockAuditGroupId + "=" + groupHistoryId;
			Log.e("Deleting StockAudit", " History " + filterUnits);
			ensureDatabase(context);
			database.execSQL(filterUnits);

			filterUnits = "DELETE from " + columns.maStockAuditGroupHistory + " where " + columns.maStockAuditGroupId + "=" + groupHistoryId;
			Log.e("Deleting ", " StockAudit Group History " + filterUnits);
			ensureDatabase(context);
			database.execSQL(filterUnits);

		} catch (SQLiteException ex) {
			Log.d("ProductInteractorImpl", context.getString(R.string.support_1005) + ex.getMessage());
			throw new DataException(context.getString(R.string.support_1005));
		}
	}

	/**
	 * Deletes the location rows of type 31 that carry this transaction id, which is written into
	 * the SQL as a quoted literal. SQLite and cursor errors become a DataException.
	 */
	public void deleteLocationStock(int locationTransactionId) throws DataException {
		try {
			String filterUnits = "delete from " + columns.maLocation + " where " + columns.locationTransactionId + " = '" + locationTransactionId + "' AND (" + columns.type + " =  31 )";
			ensureDatabase(context);
			database.execSQL(filterUnits, new String[]{});
			Log.i("delete", " StockAudit location " + filterUnits);
		} catch (SQLiteException e) {
			Log.d("ProductInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
			throw new DataException(context.getString(R.string.support_1000));
		} catch (CursorIndexOutOfBoundsException e) {
			Log.d("ProductInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
			throw new DataException(context.getString(R.string.support_1000));
		}
	}

	/**
	 * Returns a selection list for one product at one organization. The first entry is named
	 * "Choose Batch" with id "0" and stock "0", followed by one entry per batch that has a
	 * quantity row under the product's link. With no link row, the subquery yields NULL, nothing
	 * joins, and only the first entry comes back. Errors become a DataException, thrown unchecked.
	 */
	public ArrayList<Product> getBatches(int productId, int organizationId) {
		// DataException leaves this method unchecked, as its signature declares none
		try {
			ArrayList<Product> batchItems = new ArrayList<>();
			Product filterUnit =new Product();
			filterUnit.setBatchName("Choose Batch");
			filterUnit.setBatchId("0");
			filterUnit.setBatchStockQuantity("0");
			batchItems.add(filterUnit);
			try {
				// The inner join drops batches that have no quantity row. The subquery is expected
				// to find the single link id for the product and organization pair; if it found
				// several, SQLite would use the first.
				String getBatchList = "Select pbl."+columns.batchId+" as batchId, pbl."+columns.batchName+", pbl."+columns.expiryDate+" as expiryDate, pbq."+columns.batchStockQuantity+" from "+columns.maProductBatchList+" as pbl " +
						"inner join "+columns.maProductBatchQuantity+" as pbq on pbl."+columns.batchId+" = pbq."+columns.batchId+" where pbq."+columns.productToOrganizationId+" = " +
						"(Select "+columns.prodToOrgId+" from "+columns.maProductToOrganizationQuantity+" where "+columns.productId+" = "+productId+" and "+
						columns.organizationId+" = "+organizationId+")";
				ensureDatabase(context);
				Log.i("ProductInteractorImpl","query to get batch list "+getBatchList);
				Cursor cursor = database.rawQuery(getBatchList,null);
				if(cursor!=null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							Product batchItem = new Product();
							batchItem.setBatchId(String.valueOf(cursor.getInt(cursor.getColumnIndex("batchId"))));
							batchItem.setBatchName(cursor.getString(cursor.getColumnIndex(columns.batchName)));
							batchItem.setBatchStockQuantity(cursor.getString(cursor.getColumnIndex(columns.batchStockQuantity)));
							batchItem.setExpiryDate(cursor.getString(cursor.getColumnIndex("expiryDate")));
							// Every batch entry starts with quantity "0", so the caller fills in
							// the counted amount.
							batchItem.setQuantity("0");
							batchItems.add(batchItem);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				return batchItems;
			} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
				throw new DataException(context.getString(R.string.support_1006));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Lists the active children of categoryId, each labelled with its name and the count of its
	 * own active children, for example "Drinks (3)". Summary total holds the category id, failed
	 * the parent id and pending the status. Any exception is printed and the categories read so
	 * far are returned, so a failed query gives an empty list.
	 */
	public ArrayList<Summary> getCategories(int categoryId) {
		ArrayList<Summary> categories = new ArrayList<>();


		try {
			String queryCat = "select cat.*,(SELECT COUNT(*) FROM " + columns.maCategory + " where " +
					columns.parentId + " = cat." + columns.categoryId + " AND " + columns.status + " = 1 ) as count FROM " + columns.maCategory + " cat where cat." + columns.parentId + " = " + categoryId + " AND " + columns.status + " = 1";
			Log.e("Sql for categories ", "" + queryCat);
			ensureDatabase(context);
			Cursor cursor = database.rawQuery(queryCat, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						Summary category = new Summary();
						category.setTotal(cursor.getInt(cursor.getColumnIndex(columns.categoryId)));
						category.setFailed(cursor.getInt(cursor.getColumnIndex(columns.parentId)));
						category.setLabel(cursor.getString(cursor.getColumnIndex(columns.name)) + " (" + cursor.getInt(cursor.getColumnIndex("count")) + ")");
						category.setPending(cursor.getInt(cursor.getColumnIndex(columns.status)));
						categories.add(category);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return categories;
	}

	/**
	 * Returns the value of the first type-14 row in the values table. It falls back to the default
	 * sortOrder column when there is no row, the value is null or empty, or the query fails.
	 * updateSortValues writes that row.
	 */
	public String getLastSortOrder() {
		String sortOrder = "";
		try {
			String queryBrandNameLength = "SELECT * FROM " + columns.maValues + " WHERE " + columns.type + " = 14";
			Log.i("Last SortOrder", " query is " + queryBrandNameLength);
			if (database == null || !database.isOpen()) {
				database = Vallafen.openDatabase(context);
			}
			Cursor cursor = database.rawQuery(queryBrandNameLength, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int recordId = cursor.getInt(cursor.getColumnIndex(columns.recordId));
				sortOrder = cursor.getString(cursor.getColumnIndex(columns.value));
				cursor.close();

			} else {
				sortOrder = "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (sortOrder == null || sortOrder.equals(""))
			return columns.sortOrder;
		else
			return sortOrder;
	}

	/**
	 * Returns the product's manufacturer id as text, or "" when the product row is not found. The
	 * read runs inside a transaction that the finally block ends as successful. When another
	 * transaction is already open, as on the path from expandBatchQuantities through
	 * isBatchEnabled, it nests inside that one. SQLite and cursor errors become a DataException
	 * after the finally block has run.
	 */
	public String getManufacturerId(int productId) throws DataException {
		String manufactureId = "";
		try {
            Cursor cursor;
            String filterUnits = "Select " + columns.manufacturerId + "  from " + columns.maProduct + " where " + columns.productId + " = " + productId;
			ensureDatabase(context);
			database.beginTransaction();
			Log.d("ProductInteractorImpl", "get manufacturer id Query is " + filterUnits);
			cursor = database.rawQuery(filterUnits, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();
					manufactureId = cursor.getString(cursor.getColumnIndex(columns.manufacturerId));
				}

				cursor.close();
			}
		} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
			throw new DataException(context.getString(R.string.support_1006));
		} finally {
			ensureDatabase(context);
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}

		return manufactureId;
	}

	/**
	 * Derives the next link id from the largest stored one through MiscUtil.nextCode. MAX over an
	 * empty table still returns one row holding NULL, so nextCode receives whatever getInt reads
	 * from it. The starting value 1 is returned only when the query yields no row at all.
	 */
	public String nextProductOrgId() {
		int extraQuantityId = 1;
		String getMappedProductList = "SELECT max(" + columns.prodToOrgId + ") as maxProdOrgID FROM " + columns.maProductToOrganizationQuantity;

		Log.e("ProductInteractorImpl", "max prod_to_org_id sql" + getMappedProductList);
		ensureDatabase(context);
		Cursor cursorProdId = database.rawQuery(getMappedProductList, null);
		if (cursorProdId != null && cursorProdId.getCount() > 0) {
			cursorProdId.moveToFirst();
			extraQuantityId = MiscUtil.nextCode(cursorProdId.getInt(cursorProdId.getColumnIndex("maxProdOrgID")));

			cursorProdId.close();
		}

		return String.valueOf(extraQuantityId);
	}

	/**
	 * Starts a ProductSearchTask for keyword after cancelling the previous one; the result goes to
	 * the given activity, which must be a Catalogue. The shared executor is used when one exists,
	 * otherwise AsyncTask's default serial execution.
	 */
	public void startCodeSearch(Activity activity, String keyword) {

		this.activity = activity;

		if (barcodeLookupTask != null) {
			barcodeLookupTask.cancel(true);
		}

		barcodeLookupTask = new ProductSearchTask();

		if (Vallafen.hasExecutor()) {
			logMessage("Vallafen executor is not null");
			barcodeLookupTask.executeOnExecutor(Vallafen.executor, keyword);
		} else {
			barcodeLookupTask.execute(keyword);
		}
	}

	/**
	 * Looks up a product by its id, bound as a query argument. Returns its name with HTML
	 * stripped, image JSON, description, model as variant name and price as MRP, or null when no
	 * product has that id. Selling prices, quantities and fields are not filled.
	 */
	public Product getProductByCode(String code) {
		String queryStringText;

		queryStringText = "Select " + columns.name + ", " + columns.image
				+ ", " + columns.imageStatus + ", " + columns.price
				+ ", " + columns.model + ", " + columns.description + " from "
				+ columns.maProduct + " where " + columns.productId
				+ " = ?";
		ensureDatabase(context);
		Cursor cursorMessageText = database.rawQuery(queryStringText, new String[]{String.valueOf(code)});
		cursorMessageText.moveToFirst();
		if (cursorMessageText.getCount() > 0) {
			Product product = new Product();
			product.setProductName(MiscUtil.stripHtml(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.name))));
			product.setImagesJson(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.image)));
			product.setDescription(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.description)));
			product.setVariantName(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.model)));
			product.setMrp(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.price)));

			return product;
		}
		cursorMessageText.close();
		return null;
	}

	/**
	 * Returns the link id joining a product to an organization in the quantity table, creating the
	 * link when none exists. The new row gets an id from nextProductOrgId, the current date and
	 * quantity 0, inserted with replace-on-conflict. Callers such as saveBatchQuantity,
	 * updateLocalBatchQty and expandBatchQuantities therefore get an id unless SQLite fails, and
	 * may add a row as a side effect.
	 */
	public String getOrCreateProductOrgId(int productId, int organizationId) {
		// DataException leaves this method unchecked, as its signature declares none
		try {
			try {
				String filterUnits = "Select " + columns.prodToOrgId + "  from " + columns.maProductToOrganizationQuantity + " where " + columns.productId + " = " + productId + " and " + columns.organizationId + " = " + organizationId;
				ensureDatabase(context);
				Log.d("ProductInteractorImpl", "get product org id Query is " + filterUnits);
				Cursor cursor = database.rawQuery(filterUnits, null);
				String productOrgId;
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// When several rows exist for the pair, the first one's id is used.
					productOrgId = cursor.getString(cursor.getColumnIndex(columns.prodToOrgId));
					cursor.close();
				} else {

					productOrgId = nextProductOrgId();
					ContentValues values = new ContentValues();
					values.put(columns.prodToOrgId, productOrgId);
					values.put(columns.productId, productId);
					values.put(columns.organizationId, organizationId);
					values.put(columns.dateAdded, utils.getCurrentDateTime());
					values.put(columns.quantity, 0);
					ensureDatabase(context);
					database.insertWithOnConflict(columns.maProductToOrganizationQuantity, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}

				return productOrgId;

			} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
				throw new DataException(context.getString(R.string.support_1006));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	/**
	 * Stores fragment and filter for ProductLoadTask, cancels the previous run and starts a new
	 * one. The three integers arrive in order as params[0], params[1] and params[2]. The first is
	 * compared with the relation's buyer or seller id, the second with the manufacturer id, and
	 * the third picks the buyer branch when it is 0. Paging comes from CatalogueFragment's static
	 * offset and size, not from these arguments.
	 */
	public void loadDirectProducts(int offset, ContactCard filter, int productGroupId, int categoryId, Fragment fragment) {
		Log.e("Getting direct products", "yup");
		this.fragment = fragment;
		this.filter = filter;

		if (directProductsTask != null) {
			directProductsTask.cancel(true);
		}
		directProductsTask = new ProductLoadTask();

		if (Vallafen.hasExecutor()) {
			logMessage("Vallafen executor is not null");
			directProductsTask.executeOnExecutor(Vallafen.executor, offset,
					productGroupId, categoryId);
		} else {
			logMessage("Vallafen executor is null");
			directProductsTask.execute(offset, productGroupId, categoryId);
		}
	}

	/**
	 * Stores the barcode, filter and fragment, cancels the previous ProductPageTask and starts one
	 * that matches the barcode against the EAN column. The integers become the task's org[0],
	 * org[1] and org[2], in the same roles as in loadDirectProducts.
	 */
	public void searchByBarcode(String barcode, ContactCard filter, int offset,
			   int productGroupId, int categoryId, Fragment fragment) {

		this.fragment = fragment;
		this.barcode = barcode;
		this.filter = filter;

		if (listTask != null) {
			listTask.cancel(true);
		}

		Log.i("ProductInteractorImpl", "Searching products for Barcode "
				+ this.barcode);
		listTask = new ProductPageTask();

		if (Vallafen.hasExecutor()) {
			listTask.executeOnExecutor(Vallafen.executor, offset, productGroupId,
					categoryId);
		} else {
			listTask.execute(offset, productGroupId, categoryId);
		}
	}

	/**
	 * Completes a product from the local tables, using ids from its discount info: page is the
	 * organization matched in the quantity join and the relation, and limit is the manufacturer.
	 * When both are 0, only catalogue columns and quantity are read. Otherwise the price table and
	 * relations are joined, prices with and without tax are computed and the scheme is attached. A
	 * level of 0 matches page against the relation's buyer; any other level matches it against the
	 * seller. SQLite and cursor errors become a DataException.
	 */
	public Product fillProductDetails(Product product) throws DataException {

		try {
			String queryGetMappedSellerUser;
			int levelId = product.getLevel();
			String colums = "mp."+columns.field1 + ",mp."+columns.field2 + ",mp."+columns.field3 + ",mp."+columns.field4 + ",mp."+columns.field5 + ",mp."+columns.customField1 + ",mp."+columns.customField2 + ",mp."+columns.customField3 + ",mp."+columns.customField4 + ",mp."+columns.customField5
					+ ",mp."+columns.requiredField1 + ",mp."+columns.weight + ",mp."+columns.requiredField3 + ",mp."+columns.requiredField4 + ",mp."+columns.requiredField5;


			if (product.getDiscountInfo().getPage() == 0 && product.getDiscountInfo().getLimit() == 0) {
				Log.e("ID WITH 0", "************");
				queryGetMappedSellerUser = "SELECT " + colums + ",  mp." + columns.productId + " as Id, " +
						"mp." + columns.description + " as description," +
						"mp." + columns.price + ", " +
						"mpoq." + columns.quantity + ", " +
						"mp." + columns.model + " as variant, mp." + columns.image + ", " +
						"mp." + columns.model + " as model,mp." + columns.name + " FROM " + columns.maProduct + " mp " +
						"LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on " +
						"mp." + columns.productId + " = mpoq." + columns.productId + " and mpoq." + columns.organizationId + " = '" + product.getDiscountInfo().getPage() + "' " +
						"where mp." + columns.productId + " = " + product.getProductId() + " order by " + columns.sortOrder + " LIMIT 1";
				Log.e("ProductInteractorImpl", "Product Query is " + queryGetMappedSellerUser);
				ensureDatabase(context);
				Cursor cursorSellerUsers = database.rawQuery(queryGetMappedSellerUser, null);

					cursorSellerUsers.moveToFirst();
					if(cursorSellerUsers.getCount()!=0){
						product.setProductId(Integer.parseInt(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex("Id"))));
						product.setImagesJson(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.image)));
						product.setProductName(MiscUtil.stripHtml(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.name))));
						product.setDescription(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.description)));
						product.setQuantity(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.quantity)));
						product.setVariantName(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.model)));
						// A null model becomes "NA"; an empty model stays empty.
						if (product.getVariantName() == null)
							product.setVariantName("NA");
						if (product.getVariantName() == null || product.getVariantName().equals(""))
							product.setVariantName("");
						product.setField1(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field1)));
						product.setField2(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field2)));
						product.setField3(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field3)));
						product.setField4(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field4)));
						product.setField5(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field5)));
						cursorSellerUsers.close();
					}

				return product;
			} else {
				Log.e("ID WITH NOT 0", "****************");
				String sellingPrice;
				String price = "0";
				String sellingPrice11 = "0";
				String taxRate = "0";
				if (levelId == 0) {
					queryGetMappedSellerUser = "SELECT " + colums + ",  mp." + columns.productId + " as Id, " +
							"mp." + columns.description + " as description," +
							"mp." + columns.price + ", " +
							"mpoq." + columns.quantity + ", " +
							"mp." + columns.model + " as variant, mp." + columns.image + ", " +
							"mp." + columns.model + " as model,mp." + columns.name + "," +
							"mop." + columns.price + " as selling_price, " +
							"mop." + columns.taxRate + " FROM " + columns.maProduct + " mp " +
							"left join " + columns.maProductPrice + " as mop on " +
							"mp." + columns.productId + " = mop." + columns.productId + " " +
							"left join " + columns.maOrganizationRelations + " as ors on " +
							"ors." + columns.channelId + " = mop." + columns.channelId + " and " +
							"ors." + columns.levelId + " = mop." + columns.levelId + " and " +
							"ors." + columns.gradeId + " = mop." + columns.gradeId + " " +
							"LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and " +
							"mp." + columns.productId + " = mpoq." + columns.productId + " and mpoq." + columns.organizationId + " = '" + product.getDiscountInfo().getPage() + "' " +
							"where ors." + columns.manufactureId + " = '" + product.getDiscountInfo().getLimit() + "' " +
							"and ors." + columns.buyerId + " = '" + product.getDiscountInfo().getPage() + "' and " +
							"mp." + columns.productId + " = " + product.getProductId() + " order by " + columns.sortOrder + " LIMIT 1";

				} else {
					queryGetMappedSellerUser = "SELECT " + colums + ",  mp." + columns.productId + " as Id, " +
							"mp." + columns.description + " as description, " +
							"mp." + columns.price + ", " +
							"mpoq." + columns.quantity + ", " +
							"mp." + columns.model + " as variant, mp." + columns.image + ", " +
							"mp." + columns.model + " as model,mp." + columns.name + "," +
							"mop." + columns.price + " as selling_price, " +
							"mop." + columns.taxRate + " FROM " + columns.maProduct + " mp " +
							"left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId + " " +
							"left join " + columns.maOrganizationRelations + " as ors on ors." + columns.channelId + " = mop." + columns.channelId + " and " +
							"ors." + columns.levelId + " = mop." + columns.levelId + " and " +
							"ors." + columns.gradeId + " = mop." + columns.gradeId + " " +
							"LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " " +
							"and mp." + columns.productId + " = mpoq." + columns.productId + " and mpoq." + columns.organizationId + " = '" + product.getDiscountInfo().getPage() + "' " +
							"where ors." + columns.manufactureId + " = '" + product.getDiscountInfo().getLimit() + "' " +
							"and ors." + columns.sellerId + " = '" + product.getDiscountInfo().getPage() + "' and " +
							"mp." + columns.productId + " = " + product.getProductId() + " order by " + columns.sortOrder + " LIMIT 1";
				}

				ensureDatabase(context);
				Log.d("ProductInteractorImpl", "Product Query is " + queryGetMappedSellerUser);
				Cursor cursorSellerUsers = database.rawQuery(queryGetMappedSellerUser, null);
					cursorSellerUsers.moveToFirst();
					// Price columns are copied only when a row was found. Otherwise price, selling
					// price and tax keep their "0" defaults.
					if(cursorSellerUsers.getCount()!=0){
						product.setProductId(Integer.parseInt(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex("Id"))));
						product.setImagesJson(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.image)));
						product.setProductName(MiscUtil.stripHtml(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.name))));
						Log.d("ProductInteractorImpl", "product description " +cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.description)));
						product.setDescription(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.description)));
						product.setListPrice(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.price)));
						product.setQuantity(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.quantity)));
						product.setVariantName(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.model)));
						price = cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.price));
						sellingPrice11 = cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex("selling_price"));
						taxRate = cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.taxRate));

						if (product.getVariantName() == null)
							product.setVariantName("NA");
						if (product.getVariantName() == null || product.getVariantName().equals(""))
							product.setVariantName("");
					}

				// Prefers the price-table selling price and falls back to the list price, and MRP
				// gets the same taxed value as sellingPrice. For example, a base of 100 with tax
				// "12" gives priceWithoutTax "100.0" and sellingPrice and MRP "112.0".
				if (sellingPrice11.equals("null") || sellingPrice11.equals("")) {
					double priceWithoutTax = Double.parseDouble(price);
					    product.setPriceWithoutTax(String.valueOf(roundTwoDecimals(priceWithoutTax)));

					double priceWithtax = priceWithoutTax
							* (1 + Double.parseDouble(taxRate) / 100);
					sellingPrice = String.valueOf(roundTwoDecimals(priceWithtax));
					product.setSellingPrice(sellingPrice);
					product.setMrp(sellingPrice);
				} else {
					double priceWithoutTax = Double.parseDouble(sellingPrice11);
				       product.setPriceWithoutTax(String.valueOf(roundTwoDecimals(priceWithoutTax)));
					double priceWithtax = priceWithoutTax
							* (1 + Double.parseDouble(taxRate) / 100);
					sellingPrice = String.valueOf(roundTwoDecimals(priceWithtax));
					product.setSellingPrice(sellingPrice);
					product.setMrp(sellingPrice);
				}

				product.setField1(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field1)));
				product.setField2(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field2)));
				product.setField3(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field3)));
				product.setField4(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field4)));
				product.setField5(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field5)));

				// The scheme lookup uses page as the buyer and limit as the manufacturer,
				// whichever side the query above matched.
				product.setSchemeVo(loadScheme(product.getDiscountInfo().getPage(),product.getDiscountInfo().getLimit(),product.getProductId()));
				cursorSellerUsers.close();
			}

			return product;
		} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
			throw new DataException(context.getString(R.string.support_1006));
		}
	}

    /**
     * Stores the search text in barcode and the callback in filter, so the callback's getters
     * shape the SQL as described at the filter field. It then cancels and restarts
     * CatalogueLoadTask. page, pageSize and categoryId become strings[0], [1] and [2], used as the
     * relation id, the manufacturer id and the branch choice. The LIMIT comes from
     * CatalogueFragment.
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
     * Stores the product name in query and the fragment in parentFragment, then cancels and
     * restarts CartSyncTask, whose result reaches parentFragment as a StockAuditFragment. page,
     * pageSize and categoryId become params[0], [1] and [2]: the relation id, the manufacturer id
     * and the branch choice. The LIMIT comes from StockAuditFragment.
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
     * Stores the fragment and callback, then cancels and restarts ProductLoadTask2, whose result
     * goes to parentFragment as a StockAuditFragment. filterId, page and pageSize become
     * params[0], [1] and [2], which the task reads as the relation id, the manufacturer id and the
     * branch choice. Paging comes from StockAuditFragment.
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
     * Finds the active relation row for the order's buyer and seller and takes its primary scheme
     * id when schemeType is 0, otherwise its secondary one, before calling loadScheme. Any failure
     * is printed and null is returned. Because of the LEFT JOIN, an order without a relation still
     * yields one row, with NULL relation columns.
     */
    public Scheme getOrderScheme(int orderId, int schemeType) {
        Scheme scheme = null;
        try {
            String query = "select mor.* from " + columns.maOrder + " o LEFT JOIN " + columns.maOrganizationRelations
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
     * Returns the id and name of every product whose name contains searchQuery. Single quotes are
     * doubled before the text goes into the LIKE literal, so "O'Neil" becomes "O''Neil". A null
     * searchQuery is concatenated as the text null, and % and _ keep their LIKE meaning.
     */
    public ArrayList<Product> findProductsByName(int orgId, String searchQuery) {
        ArrayList<Product> products = new ArrayList<Product>();

        if (searchQuery != null)
            searchQuery = searchQuery.replaceAll("'", "''");

        String query = "SELECT * FROM " + columns.maProduct + " WHERE " + columns.name + " LIKE '%"
                + searchQuery + "%'";

        ensureDatabase(context);
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Product product = new Product();

                    product.setProductId(cursor.getInt(cursor.getColumnIndex(columns.productId)));
                    product.setProductName(cursor.getString(cursor.getColumnIndex(columns.name)));
                    products.add(product);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return products;
    }

    /**
     * Returns an open cursor over the type-31 location rows for one transaction id, which is bound
     * as an argument. The caller owns the cursor and must close it.
     */
    public Cursor queryProductLinks(String orderPlaceId) throws DataException {
        try {
            String query = "select * from " + columns.maLocation + " l where l." + columns.locationTransactionId
                    + " = ? AND (l." + columns.type + " =  31 "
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
     * Returns an open cursor over the group's history rows still marked 'Pending Upload', as
     * updateOrgQuantity writes them. The caller closes it.
     */
    public Cursor queryStockAuditByGroup(int groupId) throws DataException {
        try {
            String query = "select * from " + columns.maStockAuditHistory + " where " + columns
                    .status + "= 'Pending Upload' AND " + columns.maStockAuditGroupId + " = " + groupId + ";";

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
     * Returns an open cursor over every group row with status 'Pending Upload', as
     * addStockAuditHistory writes them. Groups saved by saveRequisitionHistory carry "Downloaded"
     * and are left out. The caller closes the cursor.
     */
    public Cursor queryPendingStockAudits() throws DataException {
        try {
            String query = "select * from " + columns.maStockAuditGroupHistory + " where " + columns
                    .status + "= 'Pending Upload';";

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
     * Lists every stored batch of a product, with the batch name in barcode, quantity "0" and
     * packSize equal to the batch id. addStockAuditHistory splits an item only when its pack size
     * differs from its batch id, so these entries stay whole.
     */
    public ArrayList<Product2> getBatchList(int product_id) {
        // DataException is rethrown without being declared
        try {
            ArrayList<Product2> batchProducts = new ArrayList<Product2>();
            try {
                String query = "Select * from " + columns.maProductBatchList + " where " + columns.productId +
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
                            batchProduct.setBarcode(cursor.getString(cursor.getColumnIndex(columns.batchName)));
                            batchProduct.setExpiryDate(cursor.getString(cursor.getColumnIndex(columns.expiryDate)));
                            batchProduct.setQuantity("0");
                            batchProduct.setPackSize(batchProduct.getBatchId());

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
     * Starts LoadHistoryTask for one group and returns null at once. The group arrives later
     * through showDetails on the context, which must be a StockAuditHistoryDetails. The task uses
     * AsyncTask's default execution, not the shared executor.
     */
    public ArrayList<Invoice> fetchItemAsync(int invoiceId) {
        LoadHistoryTask task = new LoadHistoryTask();
        task.execute(invoiceId);
        return null;
    }

    /**
     * Starts ReportLoadTask for one group type and returns an empty list at once. The loaded list
     * reaches showList on the context, which must be a StockHistoryReport.
     */
    public ArrayList<Invoice> fetchItemsAsync(int niche) {
        ReportLoadTask task = new ReportLoadTask();
        task.execute(niche);
        return new ArrayList<Invoice>();
    }

    /**
     * Returns an open cursor over products whose image status is '0'. saveProducts stores 0 for
     * every product it writes and markOrderItemAdded sets 1, so the cursor holds products not yet
     * passed through markOrderItemAdded. The caller closes it.
     */
    public Cursor queryUnsyncedOrders() {
        // DataException is rethrown without being declared
        try {
            try {
                String orderStatus = "0";

                String query = "select * from " + columns.maProduct + " where "
                        + columns.imageStatus + "= '" + orderStatus + "'";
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
     * Replaces one element of the product's stored image JSON array and sets the product's image
     * status to 1. JSONArray.put at an index past the end pads with nulls. For example, ["a","b"]
     * with index 1 and "c" gives ["a","c"], and with index 3 gives ["a","b",null,"c"].
     */
    public void markOrderItemAdded(String productId, String item, int index) {
        ensureDatabase(context);
        String updateQuery3 = "Select " + columns.image + " from " + columns
                .maProduct + " where " + columns.productId + " = ?";

        Cursor cur1 = database.rawQuery(updateQuery3, new String[]{productId});

        // If there is no row, temp stays empty and no row is updated. Stored text that is not a
        // JSON array is kept as it is, and the row is still marked synced.
        String temp = "";
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            try {
                String vehicleArray = cur1.getString(cur1.getColumnIndex(columns.image));
                temp = vehicleArray;

                JSONArray ar = new JSONArray(vehicleArray);
                ar.put(index, item);
                temp = ar.toString();

            } catch (JSONException m) {
                m.printStackTrace();
            }
        }

        cur1.close();
        String updateQuery2 = "update " + columns.maProduct + " SET "
                + columns.image + " = ? , " + columns.imageStatus + " = 1 WHERE "
                + columns.productId + " = ? ";
        database.execSQL(updateQuery2, new String[]{temp, productId});
    }

    /**
     * Returns every unit row with organization id 0, whatever its product, together with every row
     * stored for this product. PageWindow carries start = unit row id, label = unit text, step =
     * unit status, offset = organization id, limit = value and total = product id. The read sits
     * in a transaction ended as successful in finally, and any exception returns the list as far
     * as it got.
     */
    public ArrayList<PageWindow> getProductUnits(int product_id) {
        ArrayList<PageWindow> units = new ArrayList<PageWindow>();
        String query = "SELECT * FROM " + columns.maProductUnits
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

                        unit.setStart(cursor.getInt(cursor.getColumnIndex(columns.maProductUnitId)));
                        unit.setLabel(cursor.getString(cursor.getColumnIndex(columns.maUnit)));
                        unit.setStep(cursor.getInt(cursor.getColumnIndex(columns.maUnitStatus)));
                        unit.setOffset(cursor.getInt(cursor.getColumnIndex(columns.organizationId)));
                        unit.setLimit(cursor.getInt(cursor.getColumnIndex(columns.value)));
                        unit.setTotal(cursor.getInt(cursor.getColumnIndex(columns.productId)));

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
     * Replaces each batch-enabled product with one clone per batch quantity row of its link to
     * stockId. Each clone gets the batch id as batchId and packSize, the stored quantity as
     * availableQuantity, and a batch level one above the replaced product's. Products without
     * batches, or without batch rows, stay unchanged. The list is changed in place and returned;
     * for example, [A, B] where A has batches 7 and 9 becomes [A/7, A/9, B].
     */
    public ArrayList<Product2> expandBatchQuantities(ArrayList<Product2> products, int stockId) throws CloneNotSupportedException {

        SQLiteDatabase db = database;
        if (db == null || !db.isOpen()) {
            database = Vallafen.openDatabase(context);
        }
        try {
            // All lookups run in one transaction. isBatchEnabled and getManufacturerId open nested
            // ones inside it, and the finally block below closes this level.
            database.beginTransaction();
            int i = 0;
            // A batch-enabled product is replaced in place by one copy per stored batch
            while (i < products.size()) {
                final Product2 product = products.get(i);
                if (isBatchEnabled(product.getProductId())) {
                    // Looking up the link may create one with quantity 0. A new link has no batch
                    // rows, so in that case the product stays unchanged.
                    String batchLink = getOrCreateProductOrgId(product.getProductId(), stockId);
                    if (batchLink != null && batchLink.length() > 0) {

                        String query = "Select pbq." + columns.batchId + ", pbq."
                                + columns.quantity + " from " + columns.maProductBatchQuantity
                                + " as pbq where pbq." + columns.productToOrganizationId + " = " + batchLink;
                        Cursor cursor = database.rawQuery(query, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // The replaced product leaves the list and its clones are inserted
                            // from index i onwards. i moves past each clone, and the continue
                            // skips the final i++ so the next product is not skipped.
                            products.remove(product);
                            for (int j = 0; j < cursor.getCount(); j++) {
                                String availableQuantityText = cursor.getString(cursor.getColumnIndex(columns.quantity));
                                String batchIdText = cursor.getString(cursor.getColumnIndex(columns.batchId));
                                float availableQuantity = 0;
                                // A null or empty stored quantity counts as 0.
                                if (availableQuantityText != null && availableQuantityText.length() > 0) {
                                    availableQuantity = Float.parseFloat(availableQuantityText);
                                }
                                Product2 loadedProduct = (Product2) product.clone();
                                loadedProduct.setBatchId(batchIdText);
                                loadedProduct.setPackSize(batchIdText);
                                loadedProduct.setAvailableQuantity(MiscUtil.formatFloatValue(availableQuantity));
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
            // Any exception is printed, and the list is returned as far as it was expanded.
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
     * Upserts product id and quantity pairs into the employee stock table. The catalogue queries
     * join that table instead of the organization quantity table when isStatusN or isSingleOrgMode
     * is true. A bad item stops the loop, and the rows written before it are committed because the
     * finally block marks the open transaction successful.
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
                database.insertWithOnConflict(columns.maEmployeeStock, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
     * Upserts batch quantities keyed by link id and batch id; both ids must be integer text. The
     * loop stops at the first bad item, and the items before it are committed.
     */
    public void saveProductBatchQuantities(JSONArray responses) {
        Log.d("ProductInteractorImpl", "inside insert product batch quantity json " + responses);
        ensureDatabase(context);
        try {
            database.beginTransaction();
            for (int i = 0; i < responses.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject c = responses.getJSONObject(i);
                // Integer.parseInt stops the import at the first id that is not integer text.
                values.put(columns.productToOrganizationId, Integer.parseInt(c.getString("product_to_organization_id")));
                values.put(columns.batchId, Integer.parseInt(c.getString("batch_id")));
                values.put(columns.batchQuantity, c.getString("quantity"));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.maProductBatchQuantity, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
     * Upserts batch definitions: id, name, product and expiry date as given. As in the other save
     * methods, a bad item ends the loop and the items before it are committed.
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
                database.insertWithOnConflict(columns.maProductBatchList, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
     * Writes the quantity and remarks for the product at the organization held in
     * product.getPosition(), replacing the quantity row. getOrCreateProductOrgId runs first, so
     * the written row carries the pair's link id. SQLite and cursor errors become a DataException,
     * thrown unchecked.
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
                    cv.put(columns.prodToOrgId, linkId);
                }
                cv.put(columns.organizationId, product.getPosition());
                cv.put(columns.remarks, product.getRemarks());
                ensureDatabase(context);
                database.insertWithOnConflict(columns.maProductToOrganizationQuantity, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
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
     * Upserts quantity rows for product and organization pairs from JSON, with empty remarks and
     * the link id taken from each item. A JSONException or number error stops the loop and
     * propagates, while the finally block still commits the rows already written. SQLite and
     * cursor errors become a DataException.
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
                values.put(columns.prodToOrgId, Integer.parseInt(c.getString("product_to_organization_id ")));

                ensureDatabase(context);
                database.insertWithOnConflict(columns.maProductToOrganizationQuantity, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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

    /**
     * Upserts unit rows, each with status "1". A JSONException leaves the method unchecked through
     * sneakyThrow, and other exceptions are printed. In every case, the rows already written are
     * committed by the finally block.
     */
    public void saveProductUnits(JSONArray postResponse){
        // JSONException is rethrown without being declared
        try {
            ensureDatabase(context);
            database.beginTransaction();

            try {
                for (int i = 0; i < postResponse.length(); i++) {
                    JSONObject c = postResponse.getJSONObject(i);
                    ContentValues values = new ContentValues();

                    values.put(columns.maProductUnitId, Integer.parseInt(c.getString("product_unit_id")));
                    values.put(columns.organizationId, Integer.parseInt(c.getString("organization_id")));
                    values.put(columns.productId, Integer.parseInt(c.getString("product_id")));
                    values.put(columns.maUnit, c.getString("unit"));
                    values.put(columns.value, Integer.parseInt(c.getString("value")));
                    values.put(columns.maUnitStatus, "1");

                    ensureDatabase(context);
                    // The conflict argument 5 is the value of SQLiteDatabase.CONFLICT_REPLACE.
                    database.insertWithOnConflict(columns.maProductUnits, null, values, 5);
                }

                ensureDatabase(context);
                // The return inside try still runs the finally block, which commits the
                // transaction.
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

    /**
     * Stores downloaded stock audit groups. Each group row gets status "Downloaded". Its "history"
     * text, a JSON array held in a string, becomes one history row per item, tied to the group by
     * requisition_id and carrying the group's organization and customer ids. A failure stops the
     * import, and the rows written before it are committed.
     */
    public void saveRequisitionHistory(JSONArray jsonArray) {
            int requisitionId;
        ensureDatabase(context);
        try {
            database.beginTransaction();
            Log.d("ProductInteractorImpl", "stock audit history " + jsonArray.toString());
            for (int k =0; k<jsonArray.length(); k++ ){
                ContentValues contentValues = new ContentValues();
                JSONObject historyObj = jsonArray.getJSONObject(k);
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
                contentValues.put(columns.status, "Downloaded");

                ensureDatabase(context);
                database.insertWithOnConflict(columns.maStockAuditGroupHistory, null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);

                // Cleared so the group's columns do not carry over into the history rows that
                // reuse this object.
                contentValues.clear();

                String str = historyObj.getString("history");
                // Any history text containing "[]" is treated as having no items, so "[]" itself
                // yields no rows.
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
                        item.setTotal(requisitionId);

                        contentValues.put(columns.maStockAuditHistoryId, Integer.parseInt(historyItem.getString("history_id")));
                        contentValues.put(columns.productId, Integer.parseInt(historyItem.getString("product_id")));
                        contentValues.put(columns.maInitialQuantity, historyItem.getString("initial_inventory"));
                        contentValues.put(columns.maTransactionQuantity, historyItem.getString("transaction_quantity"));
                        contentValues.put(columns.maFinalQuantity, historyItem.getString("final_quantity"));
                        contentValues.put(columns.dateAdded, historyItem.getString("date"));
                        contentValues.put(columns.price, historyItem.getString("price"));
                        contentValues.put(columns.name, historyItem.getString("name"));
                        contentValues.put(columns.model, historyItem.getString("model"));
                        contentValues.put(columns.organizationId, historyObj.getInt("organization_id"));
                        contentValues.put(columns.customerId, historyObj.getInt("customer_id"));
                        contentValues.put(columns.maStockAuditGroupId,requisitionId);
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
     * Writes the counted quantity for one item and a 'Pending Upload' history row describing the
     * change. addStockAuditHistory passes the history id in minOrder, the organization in
     * position, the timestamp in categoryName and the group id in offer. Batch-enabled products
     * take rank as the initial quantity and save the sum of their batch rows as the link quantity.
     * Other products take the stored link quantity as initial and save the counted one. The
     * transaction quantity is final minus initial.
     */
    public void updateOrgQuantity(Product2 productInfo) {
        try {
        int initialQty = 0;
        String updatedQty = null;
        try {
        // The customer id from the session must be integer text; otherwise NumberFormatException
        // leaves through sneakyThrow.
        int customerId = Integer.parseInt(new SessionManager(context).getCustomerId());
            String sql = null;
            if(isBatchEnabled(productInfo.getProductId())) {


                String productToOrgId = getOrCreateProductOrgId(productInfo.getProductId(), productInfo.getPosition());

                // Sums every batch row of the link, so batches of 4 and 6 give "10", which is
                // saved as the link quantity. With no batch rows, the GROUP BY yields no row and
                // the saved quantity is an empty string.
                sql = "Select sum(" + columns.quantity + ") as sumQty from " + columns.maProductBatchQuantity + " where " + columns.productToOrganizationId + " = " + productToOrgId + " group by " + columns.productToOrganizationId;
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }
                Cursor cursor2 = database.rawQuery(sql, null);

                String quantityProductBatches = "";
                if (cursor2 != null && cursor2.getCount() > 0) {

                    cursor2.moveToFirst();
                    quantityProductBatches = cursor2.getString(cursor2.getColumnIndex("sumQty"));
                    cursor2.close();

                }
                // The item's rank becomes the initial quantity, and its own quantity the final
                // one, in the history row.
                initialQty = productInfo.getRank();
                saveBatchQuantity(productInfo, quantityProductBatches);
                updatedQty = productInfo.getQuantity();
            }
            else {

                Log.d("ProdDebug","update prod to org qty as batch is not enabled");
                String qry = "SELECT * FROM " + columns.maProductToOrganizationQuantity + " WHERE  "+columns.organizationId+" = "+productInfo.getPosition()+" AND  "+columns.productId+" = "+productInfo.getProductId()+";";
                ensureDatabase(context);
                Cursor cursor = database.rawQuery(qry, null);


                // A primary batch with a positive limit multiplies the count, so quantity "3" with
                // limit 12 saves 36. Otherwise the quantity text is saved as it is.
                if(productInfo.getPrimaryBatch()!=null && productInfo.getPrimaryBatch().getLimit()>0){
                    updatedQty = String.valueOf(utils.parseIntOrZero(productInfo.getQuantity())*productInfo.getPrimaryBatch().getLimit());
                }
                else {
                    updatedQty = productInfo.getQuantity();
                }

                 if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            // With several link rows for the pair, the last one read supplies the
                            // initial quantity; the same final quantity is saved on each pass.
                            initialQty = cursor.getInt(cursor.getColumnIndex(columns.quantity));
                            saveBatchQuantity(productInfo, updatedQty);


                        } while (cursor.moveToNext());
                    } else {
                        // With no link row yet, the initial quantity stays 0 and the save creates
                        // the link.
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
            // Transaction quantity is final minus initial; for example, 36 - 20 gives 16.
            values.put(columns.maTransactionQuantity, utils.parseIntOrZero(updatedQty)-initialQty);
            values.put(columns.maFinalQuantity, updatedQty);
            values.put(columns.maReason, "Manual Stock Audit Entry");
            values.put(columns.status, "Pending Upload");
            // categoryName carries the date-time text that addStockAuditHistory stamped on the
            // item.
            values.put(columns.dateAdded, productInfo.getCategoryName());
            values.put(columns.price, productInfo.getSellingPrice());
            values.put(columns.maStockAuditGroupId, productInfo.getOffer());
            values.put(columns.batchId,productInfo.getBatchId());
            values.put(columns.name,productInfo.getTitle());
            values.put(columns.model,productInfo.getComment());

            Log.e("ProdToOrgQuan"," StockAudit "+new Gson().toJson(values));
            ensureDatabase(context);
            database.insertWithOnConflict(columns.maStockAuditHistory, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1006));
        }
        } catch (Throwable thrown) {
            // DataException is checked but not declared here, so it is passed on unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when the product's manufacturer row has its batch flag equal to 1. No
     * manufacturer id, no manufacturer row or any other flag value gives false. The read runs in
     * its own transaction, nested when the caller already has one, and SQLite errors become a
     * DataException thrown unchecked.
     */
    public boolean isBatchEnabled(int productId){
        try {

        boolean isEnabled = false;
        int flag;
        String manId = getManufacturerId(productId);
        Log.i("ProductInteractorImpl","manufacturer id is "+manId+" of product id "+productId);
        if(manId.isEmpty()){
           return false;
        }
        try {
            // The manufacturer id is placed unquoted into the SQL, so it must be numeric text.
            String sql = "Select "+columns.isBatchEnabled+"  from "+columns.maManufacturers+" where "+columns.manufacturerId+" = "+manId;
            ensureDatabase(context);
            Log.d("ProductInteractorImpl", "get batch enabled flag Query is " + sql);
            if (database == null || !database.isOpen()) {
                database = Vallafen.openDatabase(context);
            }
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
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Upserts each category and then deletes that category's path rows. A bad item ends the loop,
     * and the items before it are committed.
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
                    // Deleting the paths right after the upsert leaves each saved category without
                    // paths until saveCategoryPaths stores them again. That method must therefore
                    // run after this one for the same categories.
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
     * Deletes the product row and its price rows. Category links, units, batches and schemes stay;
     * deleteProductCategories removes the category links separately.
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
     * Upserts category path rows of category id, path id and level. The catalogue tasks filter on
     * path id when the filter carries one. A bad item ends the loop, and the items before it are
     * committed.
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
     * Rounds half up to two decimals by scaling by 100: 2.456 gives 245.6, which rounds to 246, so
     * the result is 2.46. A value whose scaled form falls just below a half in binary, such as
     * 1.005, gives 1.0. String.valueOf of the result prints "2.46" or "100.0", without padding to
     * two places.
     */
    public double roundTwoDecimals(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    /**
     * Upserts products from JSON and stores image status 0 for each, so queryUnsyncedOrders
     * reports each product until markOrderItemAdded sets 1. A JSONException or number error stops
     * the loop and propagates after the finally block commits the rows already written. SQLite and
     * cursor errors become a DataException.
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
                // The product's category links stay: they come with the statuses, which every sync
                // downloads before the products.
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

    /**
     * Rewrites the existing type-14 row of the values table with the given record id, name and
     * current time; getLastSortOrder reads it back. It only updates, so with no such row nothing
     * is stored. The pattern's three y letters still print the full year, since SimpleDateFormat
     * pads numeric fields to at least that width.
     */
    public void updateSortValues(int type, String name) {
        try {
            Log.i("Updating ", " sort values with " + type + " and value "+name);
            ContentValues values = new ContentValues();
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
     * Upserts price rows per product, channel, level and grade, storing the tax rate as a float
     * and the visibility flag. The catalogue queries join these rows to relations on the three ids
     * and show only visibility 1. Errors behave as in saveProducts.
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
     * Sets the stored quantity of one batch under the product's link to the organization, creating
     * the link when needed. Any failure, including a link id that is not an integer, is printed
     * and ignored.
     */
    public void updateLocalBatchQty(String id, int productId, int organizationId, String qtyBatches) {
        try {
        ContentValues values = new ContentValues();
        String productToOrgId = getOrCreateProductOrgId(productId, organizationId);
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
     * Upserts the schemes that loadScheme reads; getInt also accepts numbers sent as text. A
     * JSONException stops the loop and propagates after the rows already written are committed.
     * SQLite errors become a DataException.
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

    /**
     * Upserts product and category links, each with status 1, which the catalogue tasks require
     * when filtering by category. A bad item ends the loop, and the earlier links are committed.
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
                    catValues.put(columns.productId, Integer.parseInt(catObject.getString("product_id")));
                    catValues.put(columns.categoryId, Integer.parseInt(catObject.getString("category_id")));
                    catValues.put(columns.status, 1);
                    ensureDatabase(context);
                    database.insertWithOnConflict(columns.maProductToCategory, null, catValues, SQLiteDatabase.CONFLICT_REPLACE);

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
     * Saves the current stock audit as one group. It takes the next group id and history id from
     * the stored maxima and builds the item list from StockAuditFragment's selection or from the
     * cart. Each item is stamped and passed to updateOrgQuantity. Then the group row is written
     * with status "Pending Upload" and type "4", plus a location record when a session snapshot
     * exists. There is no surrounding transaction, so a failure part way leaves the earlier rows
     * written.
     */
    public void addStockAuditHistory(int warehouseId) throws CloneNotSupportedException {
        int group_id =1;

        // Continues only when the cart has items, or when selection mode is on with at least one
        // selected key.
        if (StockAuditCartManager.getCartSize() <= 0 && !(StockAuditFragment.selectionEnabled && StockAuditFragment.selectedItems.size() > 0)) {
            Log.e("cart size is 0", "nothing to insert in ProdToOrgQuan");
        } else {


            String sql = "SELECT max(" + columns.maStockAuditGroupId + ") FROM " + columns.maStockAuditHistory;
            Log.e("StockAuditGroupSql ", sql + "");
            ensureDatabase(context);
            Cursor cursorMaxId = database.rawQuery(sql, null);
            int maxId;
            if (cursorMaxId != null && cursorMaxId.getCount() > 0) {

                cursorMaxId.moveToFirst();
                // The column is read by its expression text, "max(" plus the column name plus ")",
                // because the query gives it no alias.
                maxId = cursorMaxId.getInt(cursorMaxId.getColumnIndex("max(" + columns.maStockAuditGroupId + ")"));

                // With no stored group, MAX still returns one NULL row, so nextCode receives
                // whatever getInt reads from it. The starting value 1 stays only if no row comes
                // back.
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

            // A NULL maximum reads as null text and falls back to 1, which seeds nextCode. Each
            // later item takes the next integer after the previous item's id.
            int internalHistoryId = historyId != null && !historyId.equalsIgnoreCase("") ? Integer.parseInt(historyId) : 1;
            int historyIds = MiscUtil.nextCode(internalHistoryId);
            Log.e("History id generated ", historyIds+"");
            String dateAdded;
            Date date;
            // One timestamp for the whole group. It is used as the group's date and, through
            // categoryName, for every history row.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            date = new Date();
            dateAdded = sdf2.format(date);
            int total_qunatity = 0;
            ArrayList<Product2> packProducts = new ArrayList<>();
            if (StockAuditFragment.selectionEnabled) {
                ArrayList<Product2> packSizeProducts = new ArrayList<>();
                for (int i = 0; i < StockAuditFragment.products.size(); i++) {
                    Product2 currentProduct = StockAuditFragment.products.get(i);
                    // Selection keys have the form productId-batchId, for example "42-7".
                    String itemUid = currentProduct.getProductId()+"-"+currentProduct.getBatchId();
                    if (StockAuditFragment.selectedItems.contains(itemUid)) {
                        // An item whose key is selected but whose own selected flag is off is
                        // flagged before it is collected.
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
                            // For example, an item with batch "7", pack size "9", quantity "5" and
                            // unset rank gives p with batch "9", rank 5 and quantity "0", and p1
                            // with batch "7", rank 0 and quantity "5". Both take the item's place
                            // at i, and i is bumped so the loop moves past p1.
                            if (!productP2.getPackSize().equals(productP2.getBatchId())) {

                                Product2 p = (Product2) productP2.clone();

                                // Integer.MIN_VALUE marks an unset rank. The quantity is used
                                // instead, so it must be integer text.
                                if (productP2.getRank() == Integer.MIN_VALUE) {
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


                                packSizeProducts.remove(productP2);
                                packSizeProducts.add(i, p);
                                packSizeProducts.add(i + 1, p1);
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
                            // A repeated key adds its rank, or its quantity when the rank is
                            // unset, to the kept entry's rank, and also adds the quantities. For
                            // example, ranks 10 and unset with quantities "2" and "3" give rank 13
                            // and quantity 2 + 3, formatted by formatFloatValue.
                            float newOrderQty = product2Tobe.getRank() == Integer.MIN_VALUE ? Float.parseFloat(product2Tobe.getQuantity()) : product2Tobe.getRank();
                            product2Tobe.setRank((int) (newOrderQty + 0 + (product2Parsed.getRank() == Integer.MIN_VALUE ? Float.parseFloat(product2Parsed.getQuantity()) : product2Parsed.getRank())));
                            product2Tobe.setQuantity(MiscUtil.formatFloatValue(Float.parseFloat(product2Tobe.getQuantity()) + 0 + Float.parseFloat(product2Parsed.getQuantity())));
                        }
                    } else {
                        productHashMap.put(productIdBatchId, product2Parsed);
                    }
                }


                // HashMap iteration order is unspecified, so the merged list need not follow the
                // order shown on screen.
                for (Map.Entry mapElement : productHashMap.entrySet()) {
                    packProducts.add((Product2) mapElement.getValue());
                }

                for (int b =0;b<packProducts.size();b++){
                    Product2 product2 = packProducts.get(b);
                    // Batch id "0", the id getBatches gives its "Choose Batch" entry, is not
                    // written to the batch table.
                    if(product2.getBatchId()!=null&&!product2.getBatchId().equals("0")){
                        // Each batch gets its counted quantity before updateOrgQuantity sums the
                        // batch rows of the link, so that sum already includes these counts.
                        updateLocalBatchQty(product2.getBatchId(),product2.getProductId(),warehouseId,product2.getQuantity());
                    }
                }

            } else {
                // Without selection mode, the cart items are used as they are, with no split or
                // merge.
                packProducts = (ArrayList<Product2>) StockAuditCartManager.getCartItems();
            }
            for (Product2 product1 : packProducts) {
                // These values carry data into updateOrgQuantity: minOrder is the history id,
                // position the warehouse, categoryName the timestamp and offer the group id.
                product1.setMinOrder(historyIds);
                product1.setPosition(warehouseId);
                product1.setCategoryName(dateAdded);
                product1.setShortName("Pending upload");
                product1.setOffer(group_id);
                // Adds rank minus counted quantity for each item, so rank 20 with quantity "15"
                // adds 5. The quantity must be integer text here.
                total_qunatity += product1.getRank() - Integer.parseInt(product1.getQuantity());
                updateOrgQuantity(product1);
                // Each item gets the next history id.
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
            // Type "4" is the value that ReportLoadTask limits to the user's buyers for users
            // without administrator rights value 1.
            contentValueStockAuditGroup.put(columns.type, "4");
            Log.e("StockAudit Group", "" + new Gson().toJson(contentValueStockAuditGroup));
            ensureDatabase(context);
            database.insertWithOnConflict(columns.maStockAuditGroupHistory, null, contentValueStockAuditGroup, SQLiteDatabase.CONFLICT_REPLACE);


            // The session snapshot is stored as a location record through the location helper,
            // with its selfie JSON as data, the group id in signalStrength and 31 in batteryLevel.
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
     * Deletes every category link of the product; SQLite errors become a DataException.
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
    /**
     * Logs at error level under a fixed tag; a null message prints as null.
     */
    public void logMessage(String msg) {
        Log.e("ProductInteractorImpl", msg + "");
    }
    public void release() {


    }
    /**
     * Deletes one row of the quantity table by its link id.
     */
    public void deleteById(int id) {
        String deleteSql = "delete  from " + columns.maProductToOrganizationQuantity + " where " + columns.prodToOrgId + " = " + id;
        ensureDatabase(context);
        database.execSQL(deleteSql, new String[]{});
    }
    /**
     * Deletes one batch quantity row. Whatever the parameter name, the first argument is compared
     * with the link id column, and deleteStockAuditHistory passes a link id.
     */
    public void deleteByIds(int productId,int batchId) {
        String deleteSql = "delete  from " + columns.maProductBatchQuantity + " where "+ columns.productToOrganizationId + " = " + productId + " AND " + columns.batchId + " = " + batchId;
        ensureDatabase(context);
        database.execSQL(deleteSql, new String[]{});
    }
    /**
     * Empties the cart products table; SQLite and cursor errors become a DataException.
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
     * Searches the whole product table by name, model and field1 to field5, paged by Catalogue's
     * static offset and page size, and hands the list to the Catalogue activity. Prices are the
     * rounded list price only; no price table, tax, units or schemes are read.
     */
    public class ProductSearchTask extends AsyncTask<String, Void, ArrayList<Product>> {
        @Override
        protected ArrayList<Product> doInBackground(String... params) {
            Log.e("ProductInteractorImpl", "Getting product for catalogue background");
            // A fresh list replaces the shared products field and is returned at the end.
            products = new ArrayList<>();
            try {
                String sqlQuery = "Select * from " + columns.maProduct;
                String[] selectionArgs = null;
                // An empty keyword leaves out the WHERE clause, so the page holds all products.
                // Otherwise all seven placeholders receive "%keyword%".
                if (!TextUtils.isEmpty(params[0])) {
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
                // LIMIT offset,count uses Catalogue's static paging values as they are at this
                // moment.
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
                        int tempProductId = Integer.parseInt(cursorProducts.getString(cursorProducts.getColumnIndex(columns.productId)));
                        prodid = tempProductId;
                        field1 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field1));
                        field2 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field2));
                        field3 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field3));
                        field4 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field4));
                        field5 = cursorProducts.getString(cursorProducts.getColumnIndex(columns.field5));

                        // Required field columns are read by their literal names and must be
                        // integer text.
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

                        // The selling price shown is the list price rounded to two places, so
                        // "19.999" shows as "20.0".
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

                        product.setColor("");
                        product.setUnit("");
                        product.setTaxLabel("");
                        product.setOriginalPrice("");
                        product.setDiscountInfo("");

                        product.setCustomField1(customField1);
                        product.setCustomField2(customField2);
                        product.setCustomField3(customField3);
                        product.setCustomField4(customField4);
                        product.setCustomField5(customField5);

                        product.setImageStatus(imageStatus);
                        product.setVariantName(cursorProducts.getString(cursorProducts.getColumnIndex(columns.model)));
                        products.add(product);
                        cursorProducts.moveToNext();
                    }

                }
                cursorProducts.close();
            } catch (Exception e) {
                // Errors are printed and the products read so far are returned, so the activity
                // still receives a list.
                e.printStackTrace();
            }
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
            // Clears the shared list before the background step swaps in a new one.
            if (products != null) {
                Log.e("ProductInteractorImpl", "list not null before search");
                products.clear();
            }
        }
    }

    /**
     * Loads one catalogue page for CatalogueFragment. The query joins products to price rows and
     * to the relation rows with the same channel, level and grade, and filters by manufacturer and
     * by the relation's buyer (branch 0, active products only) or seller. It applies the filter's
     * category, SQL and ordering parts and pages by CatalogueFragment's static values. Each row
     * then gets its last ordered quantity, units and scheme. SQLite, cursor and
     * IllegalStateException errors return null, which shows a toast.
     */
    public class ProductLoadTask extends AsyncTask<Integer, Void, ArrayList<Product>> {
        /**
         * Created in onPreExecute and read in doInBackground to choose the stock source.
         */
        MiscUtil dialog;
        @Override
        protected ArrayList<Product> doInBackground(Integer... params) {
            try {
                String query;
                products = new ArrayList<>();

                // params: 0 = organization id, 1 = manufacturer id, 2 = query mode
                if (params[2] == 0) {
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.model + " as variant," +
                            "mp." + columns.field1 + ",mp." + columns.field2 + ",mp." + columns.field3 + ",mp." + columns.field4 + ",mp." + columns.field5 + "," +
                            "mp." + columns.requiredField1 + ",mp." + columns.requiredField2 + ",mp." + columns.requiredField3 + ",mp." + columns.requiredField4 + ",mp." + columns.requiredField5 + "," +
                            "mp." + columns.customField1 + ",mp." + columns.customField2 + ",mp." + columns.customField3 + ",mp." + columns.customField4 + ",mp." + columns.customField5 + ", " +
                            "mp." + columns.image + ", mp." + columns.name + ",mp." + columns.showWeight + ",mp." + columns.brand + ", mop." + columns.price + " as selling_price, mop." + columns.taxRate + " " +
                            "FROM " + columns.maProduct + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.maOrganizationRelations + " as ors on " +
                            "ors." + columns.channelId + " = mop." + columns.channelId + " and ors." + columns.levelId + " = mop." + columns.levelId + " and ors." + columns.gradeId + " = mop." + columns.gradeId;
                    // isStatusN picks the stock source: false joins the organization quantity
                    // table through the relation's seller, and true joins the employee stock table
                    // by product alone.
                    if (!dialog.isStatusN()) {
                        query += " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on " +
                                "ors." + columns.sellerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " = mpoq." + columns.productId;
                    } else {
                        query += " LEFT JOIN " + columns.maEmployeeStock + " mpoq on " +
                                "mp." + columns.productId + " = mpoq." + columns.productId;
                    }
                    // A category path id adds the product-category and category-path joins; the
                    // matching WHERE test and GROUP BY are added further down.
                    if (filter != null && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        query += " LEFT JOIN " + columns.maProductToCategory + " mpc ON mp." + columns.productId + " = mpc." + columns.productId;
                        query += " LEFT JOIN " + columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." + columns.categoryId;
                    }
                    // params[1] and params[0] go into quoted literals. Visibility '1' and status
                    // '1' keep hidden price rows and inactive products out.
                    query += " where ors." + columns.manufactureId + " = '" + params[1] + "' and ors." + columns.buyerId + " = '" + params[0] + "' and mop." + columns.visibility + " = '1' and mp." + columns.status + " = '1' ";
                    // getCompany and getJobTitle are appended as raw SQL right after the WHERE
                    // conditions, so they must begin with a connector such as AND.
                    if (filter != null && filter.getCompany() != null && filter.getCompany().length() > 0) {
                        query += filter.getCompany();
                    }
                    if (filter != null && filter.getJobTitle() != null && filter.getJobTitle().length() > 0) {
                        query += filter.getJobTitle();
                    }
                    if (filter != null && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        // GROUP BY product id keeps one row per product when the product sits in
                        // several categories under the path.
                        query += " AND mcp." + columns.pathId + " = " + filter.getPhone() + " AND mpc." + columns.status + " = 1  GROUP BY mp." + columns.productId + " ";
                    }
                    if (filter != null && filter.getSurname() != null && filter.getSurname().length() > 0) {
                        // getSurname is used as the whole ORDER BY expression; without it, the
                        // static CatalogueFragment.lastSort applies.
                        query += "order by " + filter.getSurname();
                    } else {
                        query += "order by " + CatalogueFragment.lastSort;
                    }
                    query += " limit " + CatalogueFragment.pageOffset + "," + CatalogueFragment.pageSize + "";

                } else {
                    // Seller branch: matches params[0] against the relation's seller, joins
                    // quantities through the relation's buyer and has no product status test.
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.model + " as variant," +
                            "mp." + columns.field1 + ",mp." + columns.field2 + ",mp." + columns.field3 + ",mp." + columns.field4 + ",mp." + columns.field5 + "," +
                            "mp." + columns.requiredField1 + ",mp." + columns.requiredField2 + ",mp." + columns.requiredField3 + ",mp." + columns.requiredField4 + ",mp." + columns.requiredField5 + "," +
                            "mp." + columns.customField1 + ",mp." + columns.customField2 + ",mp." + columns.customField3 + ",mp." + columns.customField4 + ",mp." + columns.customField5 + ", " +
                            "mp." + columns.image + ", mp." + columns.name + ",mp." + columns.showWeight + ",mp." + columns.brand + ", mop." + columns.price + " as selling_price, mop." + columns.taxRate + " " +
                            "FROM " + columns.maProduct + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.maOrganizationRelations + " as ors on " +
                            "ors." + columns.channelId + " = mop." + columns.channelId + " and ors." + columns.levelId + " = mop." + columns.levelId + " and ors." + columns.gradeId + " = mop." + columns.gradeId + "" +
                            " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on " +
                            "ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " =   mpoq." + columns.productId + "";
                    if (filter != null && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        query += " LEFT JOIN " + columns.maProductToCategory + " mpc ON mp." + columns.productId + " = mpc." + columns.productId;
                        query += " LEFT JOIN " + columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." + columns.categoryId;
                    }
                    query += " where ors." + columns.manufactureId + " = '" + params[1] + "' and ors." + columns.sellerId + " = '" + params[0] + "' and mop." + columns.visibility + " = '1' ";
                    if (filter != null && filter.getCompany() != null && filter.getCompany().length() > 0) {
                        query += filter.getCompany();
                    }
                    if (filter != null && filter.getJobTitle() != null && filter.getJobTitle().length() > 0) {
                        query += filter.getJobTitle();
                    }
                    if (filter != null && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        query += " AND mcp." + columns.pathId + " = " + filter.getPhone() + " AND mpc." + columns.status + " = 1  GROUP BY mp." + columns.productId + " ";
                    }
                    if (filter != null && filter.getSurname() != null && filter.getSurname().length() > 0) {
                        query += "order by " + filter.getSurname();
                    } else {
                        query += "order by " + CatalogueFragment.lastSort;
                    }
                    query += " limit " + CatalogueFragment.pageOffset + "," + CatalogueFragment.pageSize + ";";
                }

                Log.d("ProductInteractorImpl", "Product Query is " + query);
                Log.d("ProductInteractorImpl", "params 0 " + params[0] + " 1 " + params[1] + " 2 " + params[2]);

                ensureDatabase(context);
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }

                Cursor cursor = database.rawQuery(query, null);
                products.clear();
                cursor.moveToFirst();
                Log.e("ProductInteractorImpl", "cursor count is " + cursor.getCount());
                for (int i = 0; i < cursor.getCount(); i++) {
                    Product product = new Product();
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
                    String imageUrl = cursor.getString(cursor.getColumnIndex(columns.image));
                    // The name is stripped of HTML and stored as the description below; this task
                    // does not call setProductName.
                    String name = MiscUtil.stripHtml(cursor.getString(cursor.getColumnIndex(columns.name)));
                    String price = cursor.getString(cursor.getColumnIndex(columns.price));

                    int requiredField1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField1)));
                    int requiredField2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField2)));
                    int requiredField3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField3)));
                    int requiredField4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField4)));
                    int requiredField5 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField5)));

                    String customField1 = cursor.getString(cursor.getColumnIndex(columns.customField1));
                    String customField2 = cursor.getString(cursor.getColumnIndex(columns.customField2));
                    String customField3 = cursor.getString(cursor.getColumnIndex(columns.customField3));
                    String customField4 = cursor.getString(cursor.getColumnIndex(columns.customField4));
                    String customField5 = cursor.getString(cursor.getColumnIndex(columns.customField5));
                    String field1 = cursor.getString(cursor.getColumnIndex(columns.field1));
                    String field2 = cursor.getString(cursor.getColumnIndex(columns.field2));
                    String field3 = cursor.getString(cursor.getColumnIndex(columns.field3));
                    String field4 = cursor.getString(cursor.getColumnIndex(columns.field4));
                    String field5 = cursor.getString(cursor.getColumnIndex(columns.field5));

                    String finalPrice = String.valueOf(roundTwoDecimals(Double.parseDouble(price)));
                    String quntity_value = cursor.getString(cursor.getColumnIndex(columns.quantity));
                    String variant = cursor.getString(cursor.getColumnIndex("variant"));
                    String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
                    String tax_rate = cursor.getString(cursor.getColumnIndex(columns.taxRate));
                    String showWeight = cursor.getString(cursor.getColumnIndex(columns.showWeight));
                    String brand = cursor.getString(cursor.getColumnIndex(columns.brand));

                    if ("".equals(variant)) {
                        variant = "NA";
                    }

                    // Preference organization, default "0", which the buyer's related seller
                    // replaces below when one exists. The lookup runs once per row.
                    int sid = Integer.parseInt(context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE).getString("organizationId", "0"));

                    // Get the sellerId
                    String sellerId = "SELECT  mor."+columns.sellerId+" from ma_organization mo JOIN " +columns.maOrganizationRelations+ " mor " +
                            "ON mo."+columns.maOrganizationId+" = mor."+columns.sellerId+" WHERE mor."+columns.buyerId+" = "+params[0];
                    Log.d("ProductInteractorImpl", "query is" + sellerId);

                    if(database == null || !database.isOpen()) {
                        database = Vallafen.openDatabase(context);
                    }

                    Cursor sellerCursor = database.rawQuery(sellerId, null);
                    if (sellerCursor.getCount() > 0) {
                        sellerCursor.moveToFirst();
                        sid = sellerCursor.getInt(sellerCursor.getColumnIndex(columns.sellerId));
                    }
                    sellerCursor.close();

                    String lastOrderQuery;
                    // Branch 0 reads the last order in which params[0] bought from sid; the other
                    // branch reads the last order in which params[0] sold to sid.
                    if (params[2] == 0) {

                        lastOrderQuery = "select " + columns.quantity + " from " + columns.maOrderProduct + " mop LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + " = mo." + columns.orderId + " ) where " +
                                columns.productId + " = " + id + " AND mo." + columns.buyerId + "= " + params[0] + " AND mo." + columns.sellerId + "= " + sid + " AND mo." + columns.orderId + " = (select max(mo." + columns.orderId + ")" + " as " + columns.orderId + " from " + columns.maOrderProduct + " mop LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + "=mo." + columns.orderId + ")" +
                                " where " + columns.productId + " = " + id + " AND mo." + columns.buyerId + "= " + params[0] + " AND mo." + columns.sellerId + "= " + sid + ");";
                    } else {

                        //string query to get last order quantity for the seller
                        lastOrderQuery = "select " + columns.quantity + " from " + columns.maOrderProduct + " mop LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + " = mo." + columns.orderId + " ) where " +
                                columns.productId + " = " + id + " AND mo." + columns.sellerId + "= " + params[0] + " AND mo." + columns.buyerId + "= " + sid + " AND mo." + columns.orderId + " = (select max(mo." + columns.orderId + ")" + " as " + columns.orderId + " from " + columns.maOrderProduct + " mop LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + "=mo." + columns.orderId + ")" +
                                " where " + columns.productId + " = " + id + " AND mo." + columns.sellerId + "= " + params[0] + " AND mo." + columns.buyerId + "= " + sid + ");";
                    }
                    Log.d("ProductInteractorImpl", "last ordered query is " + lastOrderQuery);


                    ensureDatabase(context);
                    Cursor cursor1 = database.rawQuery(lastOrderQuery, null);
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        // Float parsing turns "5" into "5.0"; a null or empty quantity, or no
                        // order, gives "0".
                        if (cursor1.getString(cursor1.getColumnIndex(columns.quantity)) != null && cursor1.getString(cursor1.getColumnIndex(columns.quantity)).length() > 0) {
                            float lastOrdered = Float.parseFloat(cursor1.getString(cursor1.getColumnIndex(columns.quantity)));
                            product.setLastOrderQuantity(String.valueOf(lastOrdered));
                            Log.e("LastORDER Quantity is ", "------" + product.getLastOrderQuantity());
                        } else {
                            product.setLastOrderQuantity("0");
                        }

                    } else {
                        product.setLastOrderQuantity("0");
                    }
                    cursor1.close();

                    product.setProductId(id);
                    product.setImagesJson(imageUrl);
                    product.setDescription(name);
                    product.setMrp(finalPrice);

                    // setting placeholder values in the product object
                    product.setField1(field1);
                    product.setField2(field2);
                    product.setField3(field3);
                    product.setField4(field4);
                    product.setField5(field5);
                    product.setRequiredField1(String.valueOf(requiredField1));
                    product.setRequiredField2(String.valueOf(requiredField2));
                    product.setRequiredField3(String.valueOf(requiredField3));
                    product.setRequiredField4(String.valueOf(requiredField4));
                    product.setRequiredField5(String.valueOf(requiredField5));
                    product.setColor("");
                    product.setUnit("");
                    product.setTaxLabel("");
                    product.setOriginalPrice("");
                    product.setDiscountInfo("");
                    product.setCustomField1(customField1);
                    product.setCustomField2(customField2);
                    product.setCustomField3(customField3);
                    product.setCustomField4(customField4);
                    product.setCustomField5(customField5);

                    product.setVariantName(variant);
                    product.setShowWeight(showWeight);
                    product.setBrandName(brand);

                    // The price-table price wins over the list price. sellingPrice and taxedPrice
                    // both get the rounded untaxed figure, and the tax is kept only as taxRate.
                    if (!selling_price.equals("null") && !selling_price.equals("")) {
                        double sellingPrice = Double.parseDouble(selling_price);
                        product.setSellingPrice(String.valueOf(roundTwoDecimals(sellingPrice)));
                        product.setTaxedPrice(String.valueOf(roundTwoDecimals(sellingPrice)));
                    } else {

                        double sellingPrice = Double.parseDouble(finalPrice);
                        product.setSellingPrice(String.valueOf(roundTwoDecimals(sellingPrice)));
                        product.setTaxedPrice(String.valueOf(roundTwoDecimals(sellingPrice)));
                    }

                    if (quntity_value != null && quntity_value.length() > 0) {

                        product.setQuantity(quntity_value);

                    } else {

                        product.setQuantity("0");
                    }
                    product.setCategoryName("");
                    product.setTaxRate(Float.parseFloat(tax_rate));
                    product.setVariantName(variant);

                    //get associated units
                    if (product.getProductId() != 0) {
                        product.setUnitVoList(getProductUnits(product.getProductId()));
                    }

                    Log.e("Getting schemeVO", "Start");

                    if (product.getProductId() != 0) {
                        // The scheme lookup uses params[0] as buyer and params[1] as manufacturer
                        // in both branches.
                        product.setSchemeVo(loadScheme(params[0], params[1], product.getProductId()));
                    } else {
                        Log.e("new product id ", "" + product.getProductId());
                    }
                    products.add(product);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                e.printStackTrace();
                // null makes onPostExecute show a toast instead of rendering.
                return null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                return null;
            }
            return (ArrayList<Product>) products;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> result) {
            super.onPostExecute(result);
            if (result != null) {
                ((CatalogueFragment) fragment).renderProducts(result);
            } else {
                MiscUtil utils = new MiscUtil(context);
                utils.showToast(context.getString(R.string.support_1006), true);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // doInBackground reads the MiscUtil made here through dialog.
            dialog = new MiscUtil(context);

            if (products != null) {
                Log.e("ProductInteractorImpl", "was not null before searching  yup");
                products.clear();
            }
        }
    }

    /**
     * Async task to search product from the search query
     */
    public class CartSyncTask extends AsyncTask<Integer, Void, ArrayList<Product2>> {

        MiscUtil dialog;
        /**
         * Rows matching the prefix pattern. After the merge it also holds the remaining substring
         * matches, and it is the task's result.
         */
        List<Product2> prefixMatches = new ArrayList<>();
        /**
         * Rows matching the substring pattern, minus those already in prefixMatches.
         */
        List<Product2> containsMatches = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ensureDatabase(context);
            dialog = new MiscUtil(context);
        }

        @Override
        protected ArrayList<Product2> doInBackground(Integer... params) {
            Cursor cursor = null;
            String baseQuery = "SELECT " +
                    "mp." + columns.field1 + ",mp." + columns.field2 + ",mp." + columns.field3 +
                    ",mp." + columns.field4 + ",mp." + columns.field5 + ",mp." + columns.customField1 +
                    ",mp." + columns.customField2 + ",mp." + columns.customField3 +
                    ",mp." + columns.customField4 + ",mp." + columns.customField5 +
                    ",mp." + columns.requiredField1 + ",mp." + columns.requiredField2 +
                    ",mp." + columns.requiredField3 + ",mp." + columns.requiredField4 + ",mp." + columns.requiredField5;

            String SelectQuery = null;

            // params[2] 0 matches params[0] as the relation's buyer, any other value as its
            // seller. Both branches join quantities through the relation's buyer and sort by that
            // quantity, highest first, then by name ignoring case.
            if (params[2] == 0) {
                baseQuery = baseQuery + ",  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity +
                        ", mp." + columns.model + " as variant, mp." + columns.image + ", mp." + columns.name + "," +
                        "mop." + columns.price + " as selling_price, mop." + columns.taxRate +
                        " FROM " + columns.maProduct + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                        " left join " + columns.maOrganizationRelations + " as ors" +
                        " on ors." + columns.channelId + " = mop." + columns.channelId +
                        " and ors." + columns.levelId + " = mop." + columns.levelId +
                        " and ors." + columns.gradeId + " = mop." + columns.gradeId;


                baseQuery = baseQuery + " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq" +
                        " on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " = mpoq." + columns.productId;
                // The seven "like ?" placeholders are bound in the order name, model, field1 to
                // field5, and paging uses StockAuditFragment's static offset and size.
                SelectQuery = baseQuery + " where ors." + columns.manufactureId + " = '" + params[1] +
                        "' and ors." + columns.buyerId + " = '" + params[0] + "' and " +
                        "mop." + columns.visibility + " = '1' and (mp." + columns.name + " like  ? or mp." + columns.model + " like ? or mp." + columns.field1 + " like ? or mp." + columns.field2 + " like ? or mp." + columns.field3 + " like ? or mp." + columns.field4 + " like ? or mp." + columns.field5 + " like ? ) and " +
                        "mp." + columns.status + " = '1' " +
                        "order by mpoq." + columns.quantity + " DESC ,mp." + columns.name + " COLLATE NOCASE limit " + StockAuditFragment.pageOffset + "," + StockAuditFragment.pageSize + ";";
            } else {
                SelectQuery = baseQuery + ",  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity +
                        ", mp." + columns.model + " as variant, mp." + columns.image + ", mp." + columns.name + "," +
                        "mop." + columns.price + " as selling_price, mop." + columns.taxRate +
                        " FROM " + columns.maProduct + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                        " left join " + columns.maOrganizationRelations + " as ors" +
                        " on ors." + columns.channelId + " = mop." + columns.channelId +
                        " and ors." + columns.levelId + " = mop." + columns.levelId +
                        " and ors." + columns.gradeId + " = mop." + columns.gradeId +

                        " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq" +
                        " on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " =   mpoq." + columns.productId +
                        " where ors." + columns.manufactureId + " = '" + params[1] + "' and ors." + columns.sellerId + " = '" + params[0] + "' and " +
                        "mop." + columns.visibility + " = '1' and (mp." + columns.name + " like  ? or mp." + columns.model + " like ? or mp." + columns.field1 + " like ? or mp." + columns.field2 + " like ? or mp." + columns.field3 + " like ? or mp." + columns.field4 + " like ? or mp." + columns.field5 + " like ? ) " +
                        " and mp." + columns.status + " = '1' order by mpoq." + columns.quantity + " DESC ,mp." + columns.name + " COLLATE NOCASE limit " + StockAuditFragment.pageOffset + "," + StockAuditFragment.pageSize + " ;";

            }

            try {
                Log.d("ProductInteractorImpl", "SQL Select is " + SelectQuery);
                products2.clear();
                if (database == null || !database.isOpen()) {
                    ensureDatabase(context);
                }
                database.beginTransaction();
                // The query has seven "like ?" placeholders, and the prefix pattern "query%" is
                // bound to each of them.
                cursor = database.rawQuery(SelectQuery, new String[]{query + "%", query + "%", query + "%", query + "%", query + "%", query + "%", query + "%"});
                prefixMatches = cursorToListings(cursor, params[0], params[2]);
                cursor.close();
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }


                if (database == null || !database.isOpen()) {
                    ensureDatabase(context);
                }
                database.beginTransaction();
                // The same SQL runs again with "%text%", which matches text anywhere, so the
                // prefix hits come back a second time.
                cursor = database.rawQuery(SelectQuery, new String[]{"%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%"});
                containsMatches = cursorToListings(cursor, params[0], params[2]);
                cursor.close();
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }

                // Prefix matches first, then the remaining "contains" matches
                containsMatches.removeAll(prefixMatches);
                prefixMatches.addAll(containsMatches);

                // Numbers the merged list from 1, prefix hits first, so three results get stock
                // levels 1, 2 and 3. Batch clones are made afterwards from these numbered items.
                for (int i = 0, j = 1; i < prefixMatches.size(); i++, j++) {
                    prefixMatches.get(i).setStockLevel(j);
                }

                // Expands batch-enabled products, using params[0] as the organization for each
                // product's link.
                prefixMatches = expandBatchQuantities((ArrayList<Product2>) prefixMatches, params[0]);


            } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                // null makes onPostExecute show a toast. Clone and data errors instead return the
                // list as it stood at that point.
                return null;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            } finally {
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
            return (ArrayList<Product2>) prefixMatches;
        }

        @Override
        protected void onPostExecute(ArrayList<Product2> products) {
            super.onPostExecute(products);
            // Results of a cancelled task are dropped.
            if (!isCancelled()) {
                if (products != null) {
                    ((StockAuditFragment) parentFragment).addProducts(products);
                } else {
                    MiscUtil toast = new MiscUtil(context);
                    toast.showToast(context.getString(R.string.support_1006), true);
                }
            }
        }

    }

    /**
     * Loads every stock audit group of one type for the StockHistoryReport activity, newest first
     * by date added. The Invoice fields carry group columns: total is the group id, amount the
     * organization, version the customer, prefix the comment, number the total price, series the
     * total and notes the status. region holds the date, city the organization name, title the
     * requisition id, status and source the two address lines, and reference the type.
     */
    private class ReportLoadTask extends AsyncTask<Integer, Void, ArrayList<Invoice>> {

        ArrayList<Invoice> reports = new ArrayList<>();

        @Override
        protected ArrayList<Invoice> doInBackground(Integer... params) {


            try {

                String reportQuery = " SELECT * FROM " + columns.maStockAuditGroupHistory + " gh " +
                        " WHERE gh.type = " + params[0];

                try {
                    // Only type 4, for a user whose administrator rights value is not 1, is
                    // limited to the organizations from BuyerQueryHelper. An empty list leaves the
                    // query unrestricted.
                    if (params[0] == 4 && new SessionManager(context).getAdministratorRights() != 1) {

                        BuyerQueryHelper buyerQueryHelper = new BuyerQueryHelper(context);

                        String buyersByBeatQuery = buyerQueryHelper.getBuyersByBeat(database);

                        if (buyersByBeatQuery.length() > 0) {
                            // The helper's text is placed after IN as it is, so it must be a
                            // parenthesised SQL list such as (3,8).
                            reportQuery += " AND gh."+ columns.organizationId+" IN " + buyersByBeatQuery;
                        }
                    }

                } catch (Exception e) {
                    // Errors while building the restriction are printed, and the report then runs
                    // without it.
                    e.printStackTrace();
                }

                reportQuery += " ORDER BY gh."+ columns.dateAdded+" desc";
                ensureDatabase(context);

                Log.e("Report type " + params[0], "" + reportQuery);

                Cursor cursor = database.rawQuery(reportQuery, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();

                        do {
                            Invoice invoice = new Invoice();
                            invoice.setTotal(cursor.getInt(cursor.getColumnIndex(columns.maStockAuditGroupId)));
                            invoice.setAmount(cursor.getInt(cursor.getColumnIndex(columns.organizationId)));
                            invoice.setVersion(cursor.getInt(cursor.getColumnIndex(columns.customerId)));
                            invoice.setPrefix(cursor.getString(cursor.getColumnIndex(columns.comment)));
                            invoice.setNumber(cursor.getString(cursor.getColumnIndex(columns.totalPrice)));
                            invoice.setSeries(cursor.getString(cursor.getColumnIndex(columns.total)));
                            invoice.setNotes(cursor.getString(cursor.getColumnIndex(columns.status)));
                            invoice.setRegion(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                            invoice.setCity(cursor.getString(cursor.getColumnIndex(columns.organizationName)));
                            invoice.setTitle(cursor.getString(cursor.getColumnIndex(columns.orgRequisitionId)));
                            invoice.setStatus(cursor.getString(cursor.getColumnIndex(columns.address1)));
                            invoice.setSource(cursor.getString(cursor.getColumnIndex(columns.address2)));
                            invoice.setReference(cursor.getString(cursor.getColumnIndex(columns.type)));

                            reports.add(invoice);

                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                } else {
                    Log.e("Cursor is null", "yup");
                }
            } catch (Exception e) {
                // Any failure is printed, and the groups read so far are still shown.
                e.printStackTrace();
            }

            Log.e("Size is ", "" + reports.size());

            return reports;
        }

        @Override
        protected void onPostExecute(ArrayList<Invoice> invoices) {
            super.onPostExecute(invoices);

            ((StockHistoryReport) context).showList(invoices);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Loads one page of stock-audit products as Product2 items for StockAuditFragment. The price
     * and relation joins are as in ProductLoadTask, quantities join through the relation's buyer,
     * rows are sorted by that quantity highest first, and paging uses StockAuditFragment's static
     * values. Each row gets its last ordered quantity, prices and units. Items are numbered
     * through stockLevel, and batch-enabled products are then split per batch.
     */
    public class ProductLoadTask2 extends AsyncTask<Integer, Void, ArrayList<Product2>> {

        MiscUtil dialog;

        @Override
        protected ArrayList<Product2> doInBackground(Integer... params) {

            String query = "";

            try {

                products2 = new ArrayList<Product2>();

                // params[2] == 0 matches params[0] against the buyer side of the relation, otherwise the seller side
                if (params[2] == 0) {
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.model + " as variant,mp." + columns.field1 + ",mp." + columns.field2 + ",mp." + columns.field3 + ",mp." + columns.field4 + ",mp." + columns.field5 + ",mp." + columns.requiredField1 + ",mp." + columns.requiredField2 + ",mp." + columns.requiredField3 + ",mp." + columns.requiredField4 + ",mp." + columns.requiredField5 + ",mp." + columns.customField1 + ",mp." + columns.customField2 + ",mp." + columns.customField3 + ",mp." + columns.customField4 + ",mp." + columns.customField5 + ", mp." + columns.image+ ", mp." +columns.name+ ", mop."+columns.price+" as selling_price, mop."+ columns.taxRate + " FROM " + columns.maProduct + " mp" +
                            " left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.maOrganizationRelations + " as ors on ors." + columns.channelId + " = mop." + columns.channelId +
                            " and ors." + columns.levelId + " = mop." + columns.levelId + " and ors." + columns.gradeId + " = mop." + columns.gradeId +
                            " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors."+columns.buyerId+" = mpoq."+ columns.organizationId+ " and mp." + columns.productId + " = mpoq."+ columns.productId +
                            " where ors." + columns.manufactureId + " = '" + params[1] + "' and ors." + columns.buyerId + " = '" + params[0] + "'" +
                            " and mop." +columns.visibility+ " = '1' and mp."+ columns.status+" = '1' ";

                    // Only the filter's getCompany text is applied here, and only in the buyer
                    // branch; it is appended as raw SQL after the status test.
                    if (filter != null && filter.getCompany() != null && filter.getCompany().length() > 0 ) {
                        query = query + filter.getCompany();
                    }

                    query += "order by mpoq."+ columns.quantity+ " DESC ";

                    query += " limit " + StockAuditFragment.pageOffset + "," + StockAuditFragment.pageSize;


                } else {
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.model + " as variant,mp." + columns.field1 + ",mp." + columns.field2 + ",mp." + columns.field3 + ",mp." + columns.field4 + ",mp." + columns.field5 + ",mp." + columns.requiredField1 + ",mp." + columns.requiredField2 + ",mp." + columns.requiredField3 + ",mp." + columns.requiredField4 + ",mp." + columns.requiredField5 + ",mp." + columns.customField1 + ",mp." + columns.customField2 + ",mp." + columns.customField3 + ",mp." + columns.customField4 + ",mp." + columns.customField5 + ", mp." + columns.image+ ", mp." +columns.name+ ", mop."+columns.price+" as selling_price, mop."+ columns.taxRate+ " FROM " + columns.maProduct + " mp" +
                            " left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.maOrganizationRelations + " as ors on ors." + columns.channelId + " = mop." + columns.channelId +
                            " and ors." + columns.levelId + " = mop." + columns.levelId + " and ors." + columns.gradeId + " = mop." + columns.gradeId + "" +
                            " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " =   mpoq." + columns.productId +
                            " where ors." + columns.manufactureId + " = '" + params[1] + "' and ors." + columns.sellerId + " = '" + params[0] + "'" +
                            " and mop." + columns.visibility + " = '1' order by mpoq."+ columns.quantity+ " DESC limit " + StockAuditFragment.pageOffset + "," + StockAuditFragment.pageSize + ";";
                }

                Log.d("ProductInteractorImpl", "StockAudit Product normal Query is " + query);
                ensureDatabase(context);
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }
                Cursor cursor = database.rawQuery(query, null);
                products2.clear();
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    Product2 product = new Product2();
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
                    String image = cursor.getString(cursor.getColumnIndex(columns.image));
                    String title = cursor.getString(cursor.getColumnIndex(columns.name));
                    title = MiscUtil.stripHtml(title);
                    String mrp = cursor.getString(cursor.getColumnIndex(columns.price));

                    // Required field columns must be integer text for these parses.
                    int weight = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField1)));
                    int dimension = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField2)));
                    int origin = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField3)));
                    int warranty = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField4)));
                    int grade = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.requiredField5)));

                    String supply = cursor.getString(cursor.getColumnIndex(columns.customField1));
                    String manu = cursor.getString(cursor.getColumnIndex(columns.customField2));
                    String cus3 = cursor.getString(cursor.getColumnIndex(columns.customField3));
                    String size = cursor.getString(cursor.getColumnIndex(columns.customField4));
                    String material = cursor.getString(cursor.getColumnIndex(columns.customField5));
                    String model = cursor.getString(cursor.getColumnIndex(columns.field1));
                    String specification = cursor.getString(cursor.getColumnIndex(columns.field2));
                    String Ean = cursor.getString(cursor.getColumnIndex(columns.field3));
                    String Hsn = cursor.getString(cursor.getColumnIndex(columns.field4));
                    String Vendor = cursor.getString(cursor.getColumnIndex(columns.field5));


                    mrp = String.valueOf(roundTwoDecimals(Double.parseDouble(mrp)));
                    String qty = cursor.getString(cursor.getColumnIndex(columns.quantity));
                    String comment = cursor.getString(cursor.getColumnIndex("variant"));
                    String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
                    String tax = cursor.getString(cursor.getColumnIndex(columns.taxRate));
                    if ("".equals(comment)) {
                        comment = "NA";
                    }

                    // Per-row preference organization, replaced by the buyer's related seller when
                    // one exists, as in ProductLoadTask.
                    int currentOrg = Integer.parseInt(context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE)
                            .getString("organizationId", "0"));
                    String agencyQuery = "SELECT  mor." + columns.sellerId + " from ma_organization mo" +
                            " JOIN " + columns.maOrganizationRelations + " mor ON mo." + columns.maOrganizationId + " = mor." + columns.sellerId + " WHERE mor." + columns.buyerId +
                            " = " + params[0];

                    Log.d("ProductInteractorImpl", "query is" + agencyQuery);

                    if (database == null || !database.isOpen()) {
                        database = Vallafen.openDatabase(context);
                    }
                    Cursor cursor_01 = database.rawQuery(agencyQuery, null);

                    if (cursor_01.getCount() > 0) {
                        cursor_01.moveToFirst();
                        currentOrg = cursor_01.getInt(cursor_01.getColumnIndex(columns.sellerId));
                    }

                    cursor_01.close();
                    // Branch 0 looks for orders in which params[0] bought from currentOrg; the
                    // other branch looks for orders in which params[0] sold to currentOrg.
                    if (params[2] == 0) {
                        query = "select " + columns.quantity + " from " + columns.maOrderProduct + " mop" +
                                " LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + " = mo." + columns.orderId + " )" +
                                " where " + columns.productId + " = " + id + " AND mo." + columns.buyerId + "= " + params[0] + " AND mo." + columns.sellerId + "= " + currentOrg + " AND mo." + columns.orderId + " = (select max(mo." + columns.orderId + ") as " + columns.orderId + " from " + columns.maOrderProduct + " mop" +
                                " LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + "=mo." + columns.orderId + ") where " + columns.productId + " = " + id + " AND mo." + columns.buyerId + "= " + params[0] + " AND mo." + columns.sellerId + "= " + currentOrg + ");";
                    } else {
                        query = "select " + columns.quantity + " from " + columns.maOrderProduct + " mop" +
                                " LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + " = mo." + columns.orderId + " )" +
                                " where " + columns.productId + " = " + id + " AND mo." + columns.sellerId + "= " + params[0] + " AND mo." + columns.buyerId + "= " + currentOrg + " AND mo." + columns.orderId + " = (select max(mo." + columns.orderId + ") as " + columns.orderId + " from " + columns.maOrderProduct + " mop" +
                                " LEFT JOIN " + columns.maOrder + " mo ON (mop." + columns.orderId + "=mo." + columns.orderId + ") where " + columns.productId + " = " + id + " AND mo." + columns.sellerId + "= " + params[0] + " AND mo." + columns.buyerId + "= " + currentOrg + ");";
                    }

                    Log.d("ProductInteractorImpl", "last ordered query is " + query);
                    if (database == null || !database.isOpen()) {
                        database = Vallafen.openDatabase(context);
                    }
                    cursor_01 = database.rawQuery(query, null);

                    cursor_01.moveToFirst();
                    if (cursor_01.getCount() > 0) {
                        if (cursor_01.getString(cursor_01.getColumnIndex(columns.quantity)) != null && cursor_01.getString(cursor_01.getColumnIndex(columns.quantity)).length() > 0) {
                            float x = Float.parseFloat(cursor_01.getString(cursor_01.getColumnIndex(columns.quantity)));
                            // code holds the last ordered quantity as float text, or "0" when
                            // there is none.
                            product.setCode(String.valueOf(x));
                        } else {
                            product.setCode("0");
                        }
                    } else {
                        product.setCode("0");
                    }
                    cursor_01.close();
                    product.setProductId(id);
                    product.setImages(image);
                    product.setTitle(title);
                    product.setMrp(mrp);
                    product.setModelNumber(model);
                    product.setSpecification(specification);
                    product.setEan(Ean);
                    product.setHsn(Hsn);
                    product.setVendorCode(Vendor);


                    product.setWeight(String.valueOf(weight));
                    product.setDimension(String.valueOf(dimension));
                    product.setOrigin(String.valueOf(origin));
                    product.setWarranty(String.valueOf(warranty));
                    product.setGrade(String.valueOf(grade));
                    product.setPack("");
                    product.setBundle("");
                    product.setSubtitle("");
                    product.setTag("");
                    product.setNote("");

                    product.setSupplier(supply);
                    product.setManufacturer(manu);
                    product.setColor(cus3);
                    product.setSize(size);
                    product.setMaterial(material);

                    product.setComment(comment);
                    // The stock level is the 1-based row position within this page, assigned
                    // before batch expansion.
                    product.setStockLevel(i+1);

                    // priceWithoutTax gets the rounded base and sellingPrice the taxed value, so a
                    // base of 50 with tax "18" gives "50.0" and "59.0".
                    if (selling_price.equals("null") || selling_price.equals("")) {

                        double basePrice = Double.parseDouble(mrp);

                        product.setPriceWithoutTax(String.valueOf(roundTwoDecimals(basePrice)));

                        selling_price = String.valueOf(roundTwoDecimals(basePrice * (1 + Double.parseDouble(tax) / 100)));

                        product.setSellingPrice(selling_price);


                    } else {

                        double basePrice = Double.parseDouble(selling_price);

                        product.setPriceWithoutTax(String.valueOf(roundTwoDecimals(basePrice)));

                        selling_price = String.valueOf(roundTwoDecimals(basePrice * (1 + Double.parseDouble(tax) / 100)));

                        product.setSellingPrice(selling_price);

                    }

                    if (qty != null && qty.length() > 0) {
                        product.setQuantity(qty);
                    } else {
                        product.setQuantity("0");
                    }
                    product.setLongName("");
                    product.setTaxRate(Float.parseFloat(tax));
                    product.setComment(comment);

                    if (product.getProductId() != 0){
                        // The unit list is stored through setBatches, as in cursorToListings.
                        product.setBatches(getProductUnits(product.getProductId()));
                    }

                    products2.add(product);


                    cursor.moveToNext();
                }

                // Expansion uses params[0] as the organization for each product's link.
                products2 = expandBatchQuantities((ArrayList<Product2>) products2,params[0]);

                cursor.close();

            } catch (android.database.sqlite.SQLiteException e) {

                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                e.printStackTrace();
                return null;

            } catch (IllegalStateException e) {
                e.printStackTrace();

                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                return null;

            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                e.printStackTrace();
                return null;

            } catch (CloneNotSupportedException e) {
                // Clone and data errors are printed, and the list is returned as it stood at that
                // point.
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }
            return (ArrayList<Product2>) products2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new MiscUtil(context);
        }

        @Override
        protected void onPostExecute(ArrayList<Product2> result) {
            super.onPostExecute(result);

            if (result != null) {
                ((StockAuditFragment)parentFragment).addProducts(result);
            }
            else {
                MiscUtil manager = new MiscUtil(context);
                manager.showToast(context.getString(R.string.support_1006), true);
            }


        }
    }

	/**
	 * Finds catalogue products whose EAN matches the stored barcode, first as a prefix and then
	 * anywhere, and shows them in CatalogueFragment with prefix hits first. org[0] is matched as
	 * the relation's buyer when org[2] is 0, otherwise as its seller, and org[1] as the
	 * manufacturer. There is no LIMIT, so every match is returned.
	 */
	public class ProductPageTask extends AsyncTask<Integer, Void, ArrayList<Product>> {

		/**
		 * Created in onPreExecute; in the buyer branch, isSingleOrgMode chooses the stock table.
		 */
		MiscUtil miscUtil;
		/**
		 * These two lists shadow the outer products and products2 fields. Inside this task the
		 * plain names mean these lists, and ProductInteractor.this.products reaches the shared
		 * one.
		 */
		List<Product> products = new ArrayList<Product>();
		List<Product> products2 = new ArrayList<Product>();

		@Override
		protected ArrayList<Product> doInBackground(Integer... org) {

			String sqlSelect = "";

			StringBuilder sb = new StringBuilder();
			sb.append("mp.")
					.append(columns.field1)
					.append(",mp.")
					.append(columns.field2)
					.append(",mp.")
					.append(columns.field3)
					.append(",mp.")
					.append(columns.field4)
					.append(",mp.")
					.append(columns.field5)
					.append(",mp.")
					.append(columns.customField1)
					.append(",mp.")
					.append(columns.customField2)
					.append(",mp.")
					.append(columns.customField3)
					.append(",mp.")
					.append(columns.customField4)
					.append(",mp.")
					.append(columns.customField5)
					.append(",mp.")
					.append(columns.requiredField1)
					.append(",mp.")
					.append(columns.requiredField2)
					.append(",mp.")
					.append(columns.requiredField3)
					.append(",mp.")
					.append(columns.requiredField4)
					.append(",mp.")
					.append(columns.requiredField5);

			String queryParamList = sb.toString();

			try {
				if (org[2] == 0) {

					StringBuilder selectSql = new StringBuilder();
					selectSql.append("SELECT " + queryParamList + ", "
							+ " mp." + columns.productId + " as Id, " + "mp." + columns.price
							+ ", mpoq." + columns.quantity + ", mp." + columns.model
							+ " as variant, mp." + columns.image + ", mp." + columns.name
							+ ",mp." + columns.showWeight + ",mp." + columns.brand
							+ ",mop." + columns.price + " as selling_price, mop." + columns.taxRate + " " +
							"FROM " + columns.maProduct + " mp " +
							"left join " + columns.maProductPrice + " as mop on mp." + columns.productId
							+ " = mop." + columns.productId + " " +
							"left join " + columns.maOrganizationRelations + " as ors on ors." + columns.levelId
							+ " = mop." + columns.levelId
							+ " and ors." + columns.gradeId + " = mop." + columns.gradeId + " "
							+ "and ors." + columns.channelId + " = mop." + columns.channelId);
					// Outside single-organization mode, quantities join through the relation's
					// seller; in that mode, they join employee stock by product alone.
					if (!miscUtil.isSingleOrgMode()) {
						selectSql.append(" LEFT JOIN " + columns.maProductToOrganizationQuantity
								+ " mpoq on ors." + columns.sellerId + " = mpoq."
								+ columns.organizationId + " and mp." + columns.productId + " = mpoq."
								+ columns.productId);
					} else {
						selectSql.append(" LEFT JOIN " + columns.maEmployeeStock
								+ " mpoq on mp." + columns.productId + " = mpoq."
								+ columns.productId);
					}

					if (filter != null && filter.getPhone() != null
							&& filter.getPhone().length() > 0) {
						selectSql.append(" LEFT JOIN " + columns.maProductToCategory + " mpc ON mp" +
								"." + columns.productId + " = mpc." + columns.productId).append(" LEFT JOIN " +
								columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." +
								columns.categoryId);

					}
					// The single "like ?" placeholder is the EAN test. It receives the prefix
					// pattern on the first run and the substring pattern on the second.
					selectSql.append(" where ors." + columns.manufactureId + " = '" + org[1]
							+ "' and ors." + columns.buyerId + " = '" + org[0]
							+ "' and mop." + columns.visibility + " = '1' and (mp."
							+ columns.ean + " like  ? ) and mp." + columns.status + " = '1' ");

					if (filter != null && filter.getCompany() != null
							&& filter.getCompany().length() > 0) {
						selectSql.append(filter.getCompany());
					}
					if (filter != null && filter.getJobTitle() != null
							&& filter.getJobTitle().length() > 0) {
						selectSql.append(filter.getJobTitle());
					}

					if (filter != null && filter.getPhone() != null
							&& filter.getPhone().length() > 0) {
						selectSql
								.append(" AND mcp." + columns.pathId + " = "
										+ filter.getPhone() + " AND mpc." + columns.status
										+ " = 1  GROUP BY mp." + columns.productId + " ");

					}

					if (filter != null && filter.getSurname() != null
							&& filter.getSurname().length() > 0) {
						selectSql.append(" order by " + filter.getSurname());
					} else {
						// Without an ordering from the filter, products follow the sort order
						// column.
						selectSql.append("order by " + columns.sortOrder);
					}

					sqlSelect = selectSql.toString();
				} else {

					// Seller branch: org[0] is matched against the relation's seller, and
					// quantities join through the relation's buyer.
					sqlSelect = "SELECT " + queryParamList + ", "
							+ " mp." + columns.productId + " as Id, " + "mp." + columns.price
							+ ", mpoq." + columns.quantity + "," + " mp." + columns.model
							+ " as variant, mp." + columns.image + ", mp." + columns.name
							+ ",mp." + columns.showWeight + ",mp." + columns.brand
							+ ",mop." + columns.price + " as selling_price, mop." + columns.taxRate
							+ " FROM "
							+ columns.maProduct
							+ " mp left join "
							+ columns.maProductPrice
							+ " as mop on mp." + columns.productId + " = mop." + columns.productId
							+ " left join " + columns.maOrganizationRelations
							+ " as ors on ors." + columns.levelId + " = mop." + columns.levelId
							+ " and ors." + columns.gradeId + " = mop." + columns.gradeId
							+ " and ors." + columns.channelId + " = mop." + columns.channelId
							+ " LEFT JOIN " + columns.maProductToOrganizationQuantity
							+ " mpoq on ors." + columns.buyerId + " = mpoq." + columns.organizationId
							+ " and mp." + columns.productId + " =   mpoq." + columns.productId;

					if (filter != null && (filter.getPhone() != null && filter
							.getPhone().length() > 0)) {
						sqlSelect += " LEFT JOIN " + columns.maProductToCategory + " mpc ON mp" +
								"." + columns.productId + " = mpc." + columns.productId + " LEFT" +
								" JOIN " + columns.maCategoryPath + " mcp ON mcp." + columns
								.categoryId + " = mpc." + columns.categoryId;
					}
					sqlSelect += " where ors." + columns.manufactureId + " = '"
							+ org[1] + "' and ors." + columns.sellerId + " = '"
							+ org[0] + "' and mop." + columns.visibility + " = '1' and (mp."
							+ columns.ean + " like  ? )  and mp." + columns.status + " = '1' ";

					if (filter != null
							&& (filter.getCompany() != null && filter.getCompany()
							.length() > 0)) {
						sqlSelect += filter.getCompany();
					}
					if (filter != null
							&& (filter.getJobTitle() != null && filter.getJobTitle()
							.length() > 0)) {
						sqlSelect += filter.getJobTitle();
					}

					if (filter != null
							&& (filter.getPhone() != null && filter.getPhone().length() > 0)) {
						sqlSelect += " AND mcp." + columns.pathId + " = " + filter
								.getPhone() + " AND mpc." + columns.status + " = 1  GROUP BY mp"
								+ "." + columns.productId + " ";

					}

					if (filter != null && filter.getSurname() != null
							&& filter.getSurname().length() > 0) {
						sqlSelect += "order by " + filter.getSurname();
					} else {
						sqlSelect += "order by " + columns.sortOrder;
					}

				}


				Log.d("ProductInteractorImpl", "SQL Select is " + sqlSelect);

				// Clears the shared list, which this task does not fill.
				ProductInteractor.this.products.clear();


				if (database == null || !database.isOpen()) {
					database = Vallafen.getDatabase(context);
				}

				database.beginTransaction();

				// Prefix matches first, then the remaining substring matches
				Cursor cursor = database.rawQuery(sqlSelect, new String[]{barcode + "%"});


				// cursorToProducts closes the cursor itself and adds last-order quantities, units
				// and schemes per row; org[2] decides the buyer or seller side.
				products = cursorToProducts(cursor, org[0], org[2], org[1]);
				cursor.close();
				ensureDatabase(context);
				if (database.inTransaction()) {
					database.setTransactionSuccessful();
					database.endTransaction();
				}
				if (database == null || !database.isOpen()) {
					database = Vallafen.getDatabase(context);
				}

				cursor = database.rawQuery(sqlSelect, new String[]{"%" + barcode + "%"});


				products2 = cursorToProducts(cursor, org[0], org[2], org[1]);
				cursor.close();
				ensureDatabase(context);
				if (database.inTransaction()) {
					database.setTransactionSuccessful();
					database.endTransaction();
				}
				// removeAll relies on Product.equals to drop the substring hits that were already
				// prefix hits; the rest are appended after them.
				products2.removeAll(products);


				products.addAll(products2);
			} catch (SQLiteException e) {
				e.printStackTrace();
				Log.d("ProductInteractorImpl",
						context.getString(R.string.support_1006) + e.getMessage());

				return null;
			}catch (CursorIndexOutOfBoundsException e){
				e.printStackTrace();
				Log.d("ProductInteractorImpl",
						context.getString(R.string.support_1006) + e.getMessage());

				return null;
			} finally {
				// Ends a transaction still open after an error without marking it successful; on
				// the normal path, both transactions have already ended.
				if (database != null && database.inTransaction()) {
					database.endTransaction();
				}
			}

			return (ArrayList<Product>) products;
		}

		@Override
		protected void onPostExecute(ArrayList<Product> result) {

			super.onPostExecute(result);

			if (result != null) {
				Log.e("--------BARCODE-------","Result size is " + result.size());
			}else{
				Log.e("--------BARCODE-------", "Result size is Empty");
			}

			// A cancelled task shows nothing, and without a fragment the result is only logged.
			if (!isCancelled()) {
				if (fragment != null) {

					if (result != null) {
						((CatalogueFragment) fragment).renderProducts(result);
					} else {
						new MiscUtil(context).showToast(context
								.getString(R.string.support_1006), true);
					}
				} else {
					if (result != null) {
						Log.e("Product list size is ", "" + result.size());
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			ensureDatabase(context);

			miscUtil = new MiscUtil(context);

			if (ProductInteractor.this.products != null) {
				Log.i("ProductInteractorImpl", "Was not null by Barcode yup");
				ProductInteractor.this.products.clear();
			}
		}

	}

    /**
     * Name search for the catalogue. The barcode field's text is matched against name, model and
     * field1 to field5, first as a prefix and then anywhere. The filter's parts and
     * CatalogueFragment's paging are applied, and the merged list goes to CatalogueFragment with
     * prefix hits first.
     */
    public class CatalogueLoadTask extends AsyncTask<Integer, Void, ArrayList<Product>> {

        /**
         * Created in onPreExecute; isStatusN chooses the stock table in the buyer branch, as in
         * ProductLoadTask.
         */
        MiscUtil utils;
        /**
         * Prefix matches; after the merge this list is the task's result.
         */
        List<Product> productResults = new ArrayList<>();
        List<Product> temp = new ArrayList<>();
        @Override
        protected ArrayList<Product> doInBackground(Integer... strings) {

            try {
                String sql = "";
                if (strings[2] == 0) {
                    String sql1 = "SELECT mp."+columns.field1 +",mp."+columns.field2 +",mp."+columns.field3 +",mp."+columns.field4 +",mp."+columns.field5 +",mp."+columns.customField1 +",mp."+columns.customField2 +",mp."+columns.customField3 +",mp."+columns.customField4 +",mp."+columns.customField5+",mp."+columns.requiredField1 +",mp."+columns.requiredField2 +",mp."+columns.requiredField3+",mp."+columns.requiredField4+",mp."+columns.requiredField5 + ",  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq."
                            + columns.quantity + ", mp." + columns.model + " as variant, mp." + columns.image
                            + ", mp." + columns.name+",mp." + columns.showWeight+",mp." + columns.brand+ ",mop."+ columns.price
                            + " as selling_price, mop."+columns.taxRate+" FROM " + columns.maProduct + " mp left join " + columns.maProductPrice
                            + " as mop on mp." + columns.productId + " = mop." + columns.productId + " left join " + columns.maOrganizationRelations
                            + " as ors on ors."+columns.channelId+" = mop."+columns.channelId+" and ors."+columns.levelId+" = mop."+columns.levelId+" and ors."+columns.gradeId+" = mop."+columns.gradeId+"";
                    // isStatusN false joins the organization quantity table through the relation's
                    // seller; true joins employee stock by product alone.
                    if (!utils.isStatusN()) {
                        sql1 += " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors."
                                + columns.sellerId + " = mpoq." + columns.organizationId
                                + " and mp." + columns.productId + " = mpoq." + columns.productId
                                ;
                    } else {
                        sql1 += " LEFT JOIN " + columns.maEmployeeStock + " mpoq on mp."
                                + "" + columns.productId + " = mpoq." + columns.productId + "";
                    }

                    if (null != filter && filter.getPhone() != null && filter.getPhone().length() > 0) {

                        sql1 += " LEFT JOIN " + columns.maProductToCategory + " mpc ON mp." + columns.productId + " = mpc." + columns.productId;
                        sql1 += " LEFT JOIN " + columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." + columns.categoryId;

                    }
                    // The relation's manufacturer must equal strings[1] and its buyer strings[0].
                    // The seven placeholders follow in the order name, model, field1 to field5.
                    sql += sql1 + " where " + "ors." + columns.manufactureId + " = '" + strings[1] + "' and " +
                            "ors." + columns.buyerId + " = '" + strings[0] + "' and " +
                            "mop." + columns.visibility + " = '1' and " +
                            "(mp." + columns.name + " like  ? or mp." + columns.model + " like ? or mp." + columns.field1 +
                            " like ? or mp." + columns.field2 + " like ? or mp." + columns.field3 + " like ? or mp." + columns.field4 +
                            " like ? or mp." + columns.field5 + " like ? ) and mp." + columns.status + " = '1' ";
                    if (null != filter && filter.getCompany() != null && filter.getCompany().length() > 0) {
                        sql += filter.getCompany();
                    }
                    if (null != filter && filter.getJobTitle() != null && filter.getJobTitle().length() > 0) {
                        sql += filter.getJobTitle();
                    }
                    if (null != filter && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        sql += " AND mcp." + columns.pathId + " = " + filter.getPhone() + " AND mpc." + columns.status + " = 1  GROUP BY mp." + columns.productId + " ";
                    }
                    if (null != filter && filter.getSurname() != null && filter.getSurname().length() > 0) {
                        sql += " order by " + filter.getSurname();
                    } else {
                        sql += " order by " + CatalogueFragment.lastSort;
                    }
                    sql += " limit " + CatalogueFragment.pageOffset + "," + CatalogueFragment.pageSize + ";";
                } else {
                    // The organization quantity join uses the buyer here, and the seller filters the relations
                    String sql1 = "SELECT mp."+columns.field1 +",mp."+columns.field2 +",mp."+columns.field3 +",mp."+columns.field4 +",mp."+columns.field5 +",mp."+columns.customField1 +",mp."+columns.customField2 +",mp."+columns.customField3 +",mp."+columns.customField4 +",mp."+columns.customField5+",mp."+columns.requiredField1 +",mp."+columns.requiredField2 +",mp."+columns.requiredField3+",mp."+columns.requiredField4+",mp."+columns.requiredField5 + ",  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq."
                            + columns.quantity + ", mp." + columns.model + " as variant, mp." + columns.image
                            + ", mp." + columns.name+",mp." + columns.showWeight+",mp." + columns.brand+ ",mop."+ columns.price
                            + " as selling_price, mop."+columns.taxRate+" FROM " + columns.maProduct + " mp left join " + columns.maProductPrice
                            + " as mop on mp." + columns.productId + " = mop." + columns.productId + " left join " + columns.maOrganizationRelations
                            + " as ors on ors."+columns.channelId+" = mop."+columns.channelId+" and ors."+columns.levelId+" = mop."+columns.levelId+" and ors."+columns.gradeId+" = mop."+columns.gradeId
                            + " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors."
                            + columns.buyerId + " = mpoq." + columns.organizationId
                            + " and mp." + columns.productId + " =   mpoq." + columns.productId;

                    if (null != filter && filter.getPhone() != null && filter.getPhone().length() > 0) {

                        sql1 += " LEFT JOIN " + columns.maProductToCategory + " mpc ON mp." + columns.productId + " = mpc." + columns.productId;
                        sql1 += " LEFT JOIN " + columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." + columns.categoryId;

                    }
                    sql += sql1 + " where " + "ors." + columns.manufactureId + " = '" + strings[1] + "' and " +
                            "ors." + columns.sellerId + " = '" + strings[0] + "' and " +
                            "mop." + columns.visibility + " = '1' and " +
                            "(mp." + columns.name + " like  ? or mp." + columns.model + " like ? or mp." + columns.field1 +
                            " like ? or mp." + columns.field2 + " like ? or mp." + columns.field3 + " like ? or mp." + columns.field4 +
                            " like ? or mp." + columns.field5 + " like ? )  and mp." + columns.status + " = '1' ";
                    if (null != filter && filter.getCompany() != null && filter.getCompany().length() > 0) {
                        sql += filter.getCompany();
                    }
                    if (null != filter && filter.getJobTitle() != null && filter.getJobTitle().length() > 0) {
                        sql += filter.getJobTitle();
                    }
                    if (null != filter && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        sql += " AND mcp." + columns.pathId + " = " + filter.getPhone() + " AND mpc." + columns.status + " = 1  GROUP BY mp." + columns.productId + " ";
                    }
                    if (null != filter && filter.getSurname() != null && filter.getSurname().length() > 0) {
                        sql += "order by " + filter.getSurname();
                    } else {
                        sql += "order by " + CatalogueFragment.lastSort;
                    }
                    sql += " limit " + CatalogueFragment.pageOffset + "," + CatalogueFragment.pageSize + " ;";
                }

                Log.d("ProductInteractorImpl", "SQL Select is " + sql);
                products.clear();
                ensureDatabase(context);
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }

                database.beginTransaction();

                // Each of the seven placeholders gets "text%" on this first run.
                Cursor cursor = database.rawQuery(sql, new String[]{barcode + "%", barcode + "%", barcode + "%", barcode + "%", barcode + "%", barcode + "%", barcode + "%"});
                productResults = cursorToProducts(cursor, strings[0], strings[2], strings[1]);
                cursor.close();
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }

                ensureDatabase(context);
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }

                database.beginTransaction();

                Cursor catCursor = database.rawQuery(sql, new String[]{"%" +
                        barcode + "%", "%" + barcode + "%", "%" + barcode + "%", "%" + barcode + "%", "%" + barcode + "%", "%" + barcode + "%", "%" + barcode + "%"});
                temp = cursorToProducts(catCursor, strings[0], strings[2], strings[1]);
                catCursor.close();
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                // Substring hits already found as prefix hits are removed through Product.equals,
                // and the rest follow the prefix hits.
                temp.removeAll(productResults);
                productResults.addAll(temp);
                logMessage("Product vo list 1 after removal" + productResults.size());
            } catch (SQLiteException | CursorIndexOutOfBoundsException ex) {
                ex.printStackTrace();
                Log.d("ProductInteractorImpl",context.getString(R.string.support_1006)+ ex.getMessage());
                // SQLite and cursor errors return null, which makes onPostExecute show a toast.
                return null;
            }
            return (ArrayList<Product>) productResults;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> productsList) {
            super.onPostExecute(productsList);
            if (!isCancelled()) {
                if (null != productsList) {
                    ((CatalogueFragment)fragment).renderProducts(productsList);
                } else {
                    new MiscUtil(context).showToast(context.getString(R.string.support_1006), true);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ensureDatabase(context);
            utils = new MiscUtil(context);
            if (products != null) {
                Log.e("Was not null by name ", "yup");
                products.clear();
            }
        }
    }

    /**
     * Loads one stock audit group and its history rows for StockAuditHistoryDetails. The group
     * header comes from the first joined row, and each row becomes one child Invoice. Returns null
     * when the group id does not exist or any error occurs.
     */
    public class LoadHistoryTask extends AsyncTask<Integer, Void, Invoice> {

        List<Invoice> history = new ArrayList<>();

        MiscUtil utils;

        @Override
        protected Invoice doInBackground(Integer... integers) {
            try {
                // The LEFT JOIN keeps a group that has no history rows. It then yields one row
                // with NULL history columns, and one child is still built from that row.
                String sql2 = " SELECT * FROM " + columns.maStockAuditGroupHistory + " gh " +
                        "LEFT JOIN " + columns.maStockAuditHistory + " sh " +
                        "ON gh." + columns.maStockAuditGroupId + " = sh." + columns.maStockAuditGroupId +
                        " WHERE gh." + columns.maStockAuditGroupId + " = " + integers[0];
                Log.e("Sql for history by id ", "" + sql2);
                ensureDatabase(context);
                Cursor logCursor = database.rawQuery(sql2, null);
                int i = 0;
                Invoice group = null;
                if (logCursor != null && logCursor.getCount() > 0) {
                    group = new Invoice();
                    ArrayList<Invoice> logs = new ArrayList<>();
                    logCursor.moveToFirst();
                    do {
                        // Group columns are copied only from the first row; every row, the first
                        // included, also becomes a child.
                        if (i == 0) {
                            group.setTotal(logCursor.getInt(logCursor.getColumnIndex(columns.maStockAuditGroupId)));
                            group.setAmount(logCursor.getInt(logCursor.getColumnIndex(columns.organizationId)));
                            group.setVersion(logCursor.getInt(logCursor.getColumnIndex(columns.customerId)));
                            group.setPrefix(logCursor.getString(logCursor.getColumnIndex(columns.comment)));
                            group.setNumber(logCursor.getString(logCursor.getColumnIndex(columns.totalPrice)));
                            group.setSeries(logCursor.getString(logCursor.getColumnIndex(columns.total)));
                            group.setNotes(logCursor.getString(logCursor.getColumnIndex(columns.status)));
                            group.setRegion(logCursor.getString(logCursor.getColumnIndex(columns.dateAdded)));

                            group.setCity(logCursor.getString(logCursor.getColumnIndex(columns.organizationName)));
                            group.setStatus(logCursor.getString(logCursor.getColumnIndex(columns.address1)));
                            group.setReference(logCursor.getString(logCursor.getColumnIndex(columns.type)));
                            group.setSource(logCursor.getString(logCursor.getColumnIndex(columns.address2)));
                            i++;
                        }
                        Invoice log = new Invoice();
                        log.setTotal(logCursor.getInt(logCursor.getColumnIndex(columns.maStockAuditGroupId)));
                        // Child fields: rank is the history id, page the product id, category the
                        // name and description the model. kind, label and signature hold the
                        // initial, transaction and final quantities, and owner holds the price.
                        log.setRank(logCursor.getInt(logCursor.getColumnIndex(columns.maStockAuditHistoryId)));
                        log.setAmount(logCursor.getInt(logCursor.getColumnIndex(columns.organizationId)));
                        log.setVersion(logCursor.getInt(logCursor.getColumnIndex(columns.customerId)));
                        log.setPage(logCursor.getInt(logCursor.getColumnIndex(columns.productId)));
                        log.setCategory(logCursor.getString(logCursor.getColumnIndex(columns.name)));
                        log.setDescription(logCursor.getString(logCursor.getColumnIndex(columns.model)));
                        log.setKind(logCursor.getString(logCursor.getColumnIndex(columns.maInitialQuantity)));
                        log.setLabel(logCursor.getString(logCursor.getColumnIndex(columns.maTransactionQuantity)));
                        log.setSignature(logCursor.getString(logCursor.getColumnIndex(columns.maFinalQuantity)));
                        log.setOwner(logCursor.getString(logCursor.getColumnIndex(columns.price)));
                        logs.add(log);
                    } while (logCursor.moveToNext());
                    group.setChildren(logs);
                    logCursor.close();
                }
                return group;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                // Any failure returns null, which showDetails then receives.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Invoice aVoid) {
            super.onPostExecute(aVoid);
            ((StockAuditHistoryDetails)context).showDetails(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ensureDatabase(context);
            utils = new MiscUtil(context);
        }
    }

    // Rethrows any Throwable, checked ones included, without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the Throwable is thrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e), so
        // the compiler sees that path end, though the method never returns.
        throw (T) thrown;
    }
}
