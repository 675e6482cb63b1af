package app.product;

import app.model.ContactCard;
import app.model.Organization;
import app.model.Product;
import app.model.Product2;
import app.model.Scheme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.util.Vallafen;
import util.AppManager;
import app.db.ColumnNames;
import app.location3.LocationManager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns local SQLite rows into Product and Product2 models. It attaches each product's last
 * ordered quantity, its prices with and without tax, its units and its scheme. It keeps one shared
 * database handle and reopens it through ensureDatabase before queries.
 */
public class ProductInteractor {

    private Fragment fragment;
    private Activity activity;
    private String query;
    ProductListTask productListTask;
    ProductPageTask productPageTask;
    private ContactCard filter;
    private Fragment parentFragment;
    private ContactCard callback;
    private String barcode;
    ListingLoadTask listingLoadTask;
    ListingPageTask listingPageTask;
    CatalogueLoadTask catalogueLoadTask;
    ProductSearchTask productSearchTask;
    List<Product> tmpArray = new ArrayList<>();
    ColumnNames columns = new ColumnNames();
    List<Product2> tmpArray2 = new ArrayList<>();
    List<Product> bList = new ArrayList<>();

    private static final String PREFS_NAME = "Vallafen";
    Context context;
    AppManager appManager;
    LocationManager2 locationManager;
    SQLiteDatabase database;

    public ProductInteractor(Context context)
    {
        this.context = context;
        ensureDatabase(context);
        appManager = new AppManager(context);
        locationManager = new LocationManager2(context);
    }

    /**
     * Builds one Product per cursor row and closes the cursor before returning, so the caller must
     * not reuse it. An empty cursor gives an empty list. A null or non-numeric Id, required_field,
     * MRP or tax value throws and aborts the whole list.
     */
    private List<Product> cursorToProducts(Cursor cursor, int buyerId, int sellerWise, int manufacturerId) {
        List<Product> listProducts = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Product product = new Product();
            int product_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
            String images =  cursor.getString(cursor.getColumnIndex(columns.IMAGES));

           String title =  AppManager.formatText(cursor.getString(cursor.getColumnIndex(columns.TITLE)));
            String mrp =cursor.getString(cursor.getColumnIndex(columns.MRP));
            String f1 = cursor.getString(cursor.getColumnIndex(columns.FIELD1));
            String f2 =  cursor.getString(cursor.getColumnIndex(columns.FIELD2));
            String f3 = cursor.getString(cursor.getColumnIndex(columns.FIELD3));
            String f4 =  cursor.getString(cursor.getColumnIndex(columns.FIELD4));
            String f5 = cursor.getString(cursor.getColumnIndex(columns.FIELD5));
            int r1 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field1")));
            int r2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field2")));
            int r3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field3")));
            int r4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field4")));
            int r5 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field5")));
            String c1 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD1));
            String c2 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD2));
            String c3 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD3));
            String c4 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD4));
            String c5 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD5));
            // MRP is rounded to two decimals here, and the rounded string becomes the fallback
            // base price below.
            String price = String.valueOf(roundTwoDecimals(Double.parseDouble(mrp)));
            String quantity = cursor.getString(cursor.getColumnIndex(columns.QUANTITY));
            String variant_name = cursor.getString(cursor.getColumnIndex("variant"));
            String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
            String show_weight = cursor.getString(cursor.getColumnIndex(columns.SHOW_WEIGHT));
            String brand = cursor.getString(cursor.getColumnIndex(columns.BRAND));
            Log.e("Received "," Product selling proice is "+selling_price);
            String tax = cursor.getString(cursor.getColumnIndex(columns.TAX));

            // Only an empty variant becomes "NA"; a null variant passes through unchanged.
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
            product.setBrand(brand);
            product.setShowWeight(show_weight);

            // The organization id stored in preferences is the default seller; the string default
            // "0" is used when nothing is stored.
            SharedPreferences pref =  context.getSharedPreferences("Vallafen",0);
            int sellerId = Integer.parseInt(pref.getString("organizationId","0"));

            // the seller linked to this buyer overrides the logged-in organization
            String seller_query = "SELECT  mor."+columns.SELLER_ID+" from ma_organization mo JOIN "+
                    columns.ORGANIZATION_RELATION_TABLE+" mor ON mo."+columns.ORGANIZATION_ID+" = mor."+columns.SELLER_ID+" WHERE mor."+columns.BUYER_ID+" = "+buyerId;
            Log.d("ProductInteractorImpl","Seller query is"+seller_query);
            if(database == null || !database.isOpen())
                database = Vallafen.getDatabase(context);
            Cursor cr = database.rawQuery(seller_query, null);
            // If several relation rows match the buyer, only the first one's seller id is used.
            if(cr.getCount()>0) {
                cr.moveToFirst();
                sellerId = cr.getInt(cr.getColumnIndex(columns.SELLER_ID));
            }

            cr.close();
            int organization_id = sellerId;
            String query = "";
            // sellerWise 0 treats buyerId as the order's buyer and the resolved organization as
            // its seller. Any other value swaps the two roles in both the outer query and the max
            // subquery.
            if(sellerWise==0) {
                // The subquery picks the highest order id for this product and pair, so only the
                // most recent order's quantity is read.
                query = "select "+columns.QUANTITY+" from "+columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+" = mo."+columns.ORDER_ID+" ) where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.BUYER_ID + "= " + buyerId + " AND mo." + columns.SELLER_ID + "= "
                        + organization_id+ " AND mo."+columns.ORDER_ID+" = (select max(mo."+columns.ORDER_ID+") as "+columns.ORDER_ID+" from "
                        +columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+"=mo."+columns.ORDER_ID+") where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.BUYER_ID + "= " + buyerId + " AND mo." + columns.SELLER_ID + "= "
                        + organization_id+");";
            }
            else {
                query = "select "+columns.QUANTITY+" from "+columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+" = mo."+columns.ORDER_ID+" ) where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.SELLER_ID + "= " + buyerId + " AND mo." + columns.BUYER_ID + "= "
                        + organization_id+ " AND mo."+columns.ORDER_ID+" = (select max(mo."+columns.ORDER_ID+") as "+columns.ORDER_ID+" from "
                        +columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+"=mo."+columns.ORDER_ID+") where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.SELLER_ID + "= " + buyerId + " AND mo." + columns.BUYER_ID + "= "
                        + organization_id+");";
            }


            Log.d("ProductInteractorImpl","Product cursor nm query is ====="+query);
            ensureDatabase(context);
            Cursor movement_cr = database.rawQuery(query, null);
            Log.e("Count for cursor is ",""+movement_cr.getCount());
            // No previous order, or an empty quantity, gives "0". A stored "5" becomes "5.0" after
            // passing through Float.
            if(movement_cr.getCount()>0) {
                movement_cr.moveToFirst();
                if (movement_cr.getString(movement_cr.getColumnIndex(columns.QUANTITY)) != null && movement_cr.getString(movement_cr.getColumnIndex(columns.QUANTITY)).length() > 0)
                    product.setQuantity(String.valueOf(Float.parseFloat(movement_cr.getString(movement_cr.getColumnIndex(columns.QUANTITY)))));
                else
                    product.setQuantity("0");
            }
            else {
                product.setQuantity("0");
            }
            movement_cr.close();

            // The literal text "null" and an empty string both mean there is no selling price, so
            // the rounded MRP is used instead. A real SQL NULL would make equals throw.
            if(selling_price.equals("null")||selling_price.equals("")) {
                double p = Double.parseDouble(price);
                String priceWithTax = String.valueOf(roundTwoDecimals(p));
                product.setSellingPrice(priceWithTax);
                // This adds tax as a percentage. For example, a base of 100.0 with tax "18" gives
                // 100 * 1.18 = 118.0, which is stored as both the final and the taxed price.
                String taxedPrice = String.valueOf(roundTwoDecimals(p*(Double.parseDouble(tax)/100+1)));
                product.setFinalPrice(taxedPrice);
                product.setTaxedPrice(taxedPrice);
                // A failure in price-value or tax-percent derivation is only logged, and the
                // product is still added.
                try {
                    product.setPriceValue(product.getPriceWithoutTax());
                    product.setTaxPercent(tax);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
                double p = Double.parseDouble(selling_price);
                String priceWithTax = String.valueOf(roundTwoDecimals(p));
                product.setSellingPrice(priceWithTax);
                String taxedPrice = String.valueOf(roundTwoDecimals(p*(Double.parseDouble(tax)/100+1)));
                product.setFinalPrice(taxedPrice);
                product.setTaxedPrice(taxedPrice);
                try {
                    product.setPriceValue(product.getPriceWithoutTax());
                    product.setTaxPercent(tax);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logMessage("Price without tax is " + product.getPriceWithoutTax());

            logMessage("SP set is   " + product.getSpOverride());
            // The catalogue quantity column is used as the minimum order quantity, with "0" when
            // it is null or empty.
            if (quantity != null && quantity.length() > 0)
                product.setMinQuantity(quantity);
            else
                product.setMinQuantity("0");
            product.setCategoryName("");
            product.setTaxRate(Float.parseFloat(tax));
            product.setVariantName(variant_name);

            // Id 0 means there is no stored product, so units and scheme lookups are skipped.
            if(product.getProductId()!=0)
                product.setUnitVoList(getProductUnits(product.getProductId()));

        Log.e("Getting schemeVO","Start");
        if(product.getProductId()!= 0)
        {
            // The scheme may be null when no relation or active scheme matches, or when the lookup
            // fails.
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
        cursor.close();
        return listProducts;

    }

    /**
     * Finds one active scheme for the product that fits the buyer's relation to the manufacturer.
     * Any exception is printed and yields null, so callers must accept a missing scheme.
     */
    private Scheme loadScheme(Integer buyerId, Integer manufactureId, int pId) {
        Scheme scheme = null;
        try {
            // look up the buyer's relation to the manufacturer
            Organization organization = null;
            // Relation rows with seller id 0 are excluded, so only relations that have a real
            // seller qualify.
            String organization_query = "SELECT ors.* FROM " + columns.ORGANIZATION_RELATION_TABLE + " ors WHERE "
                    + "ors." + columns.MANUFACTURER_ID + " = " + manufactureId + " AND "
                    + "ors." + columns.BUYER_ID + " = " + buyerId + " AND "
                    + "" + columns.SELLER_ID + " <> 0";
            Log.e("sql for buyer ", "" + organization_query);
            ensureDatabase(context);
            Cursor organization_cursor = database.rawQuery(organization_query,null);
            if (organization_cursor != null) {
                // Only the first matching relation supplies shift code, work location and role.
                if(organization_cursor.getCount()>0) {
                    organization_cursor.moveToFirst();
                    organization = new Organization();
                    organization.setShiftCode(organization_cursor.getString(organization_cursor.getColumnIndex(columns.SHIFT_CODE)));
                    organization.setWorkLocation(organization_cursor.getString(organization_cursor.getColumnIndex(columns.WORK_LOCATION)));
                    organization.setRole(organization_cursor.getString(organization_cursor.getColumnIndex(columns.ROLE)));
                }
                organization_cursor.close();
            }
            if (organization != null) {
                // Today's date is in yyyy-MM-dd form so that SQLite DATE() can compare it with the
                // stored start and end dates.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String zone_query = "SELECT " + columns.ZONE_ID + " FROM " + columns.ORGANIZATION_TABLE
                        + " WHERE " + columns.ORGANIZATION_ID + " = " + buyerId;
                Log.e("Zone id sql ", "" + zone_query);
                ensureDatabase(context);
                Cursor zone_cursor = database.rawQuery(zone_query, null);
                // A buyer with no zone row or a null zone uses zone "0", which matches only
                // schemes open to all zones.
                String zone_id = "0";
                if (zone_cursor != null && zone_cursor.getCount() > 0) {
                    zone_cursor.moveToFirst();
                    zone_id = zone_cursor.getString(zone_cursor.getColumnIndex(columns.ZONE_ID));
                    if (zone_id == null)
                        zone_id = "0";
                    Log.e("Zone id selected is ", "" + zone_id);
                    zone_cursor.close();
                }
                else
                {
                    Log.e("Zone id cursor is null","or count 0");
                }
                // In each IN (0, x) filter, a scheme value of 0 means the scheme applies to any
                // value of that attribute. A start or end date of '0000-00-00' means that side has
                // no limit.
                String scheme_query = "SELECT mps.* FROM "
                        + columns.PRODUCT_SCHEME_TABLE + " mps "
                        + "WHERE " + columns.PRODUCT_ID + " = " + pId + " AND "
                        + columns.STATUS + " = 1 AND "
                        + " mps." + columns.SHIFT_CODE + " IN (0," + organization.getShiftCode() + ") AND "
                        + " mps." + columns.WORK_LOCATION + " IN (0," + organization.getWorkLocation() + ") AND "
                        + " mps." + columns.ROLE + " IN (0," + organization.getRole() + ") AND "
                        + " mps." + columns.ZONE_ID + " IN (0," + zone_id + ") AND "
                        + " (mps." + columns.START_DATE + " == '0000-00-00' OR DATE(mps." + columns.START_DATE + ") <= DATE('" + currentDate + "')) AND "
                        + " (mps." + columns.END_DATE + " == '0000-00-00' OR DATE(mps." + columns.END_DATE + ") >= DATE('" + currentDate + "'))";
                Log.e("Scheme Sql ", "" + scheme_query);
                ensureDatabase(context);
                Cursor scheme_cursor = database.rawQuery(scheme_query, null);
                if (scheme_cursor != null) {
                    // When several schemes match, the first row returned is used; the query has no
                    // ORDER BY.
                    if(scheme_cursor.getCount()>0) {
                        scheme_cursor.moveToFirst();
                        scheme = new Scheme();
                        // Scheme fields are filled from columns whose names differ from the
                        // setters, such as PRODUCT_ID into MaxQty and START_DATE into Rate. Keep
                        // these mappings together when editing.
                        scheme.setDiscountType(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.DISCOUNT_TYPE)));
                        scheme.setCode(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.TITLE)));
                        scheme.setMaxQty(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.PRODUCT_ID)));
                        scheme.setPriority(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.PRIORITY)));
                        scheme.setTier(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.SHIFT_CODE)));
                        scheme.setMinQty(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.WORK_LOCATION)));
                        scheme.setLimit(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.ROLE)));
                        // getString is checked first because getInt would turn a NULL zone into 0
                        // without any sign of it. Either way, NULL ends up as flag 0.
                        if (scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.ZONE_ID)) != null)
                            scheme.setFlag(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.ZONE_ID)));
                        else
                            scheme.setFlag(0);
                        scheme.setQuantity(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.SCHEME_QUANTITY)));
                        scheme.setUnit(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.SCHEME_UNIT)));
                        scheme.setRate(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.START_DATE)));
                        scheme.setLabel(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.END_DATE)));
                        scheme.setCount(scheme_cursor.getInt(scheme_cursor.getColumnIndex(columns.STATUS)));
                        scheme.setName(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.DESCRIPTION)));
                        scheme.setTarget(scheme_cursor.getString(scheme_cursor.getColumnIndex(columns.TARGET)));
                    }
                    scheme_cursor.close();
                }
            }
            else
            {
                Log.e("Organization is null","yup");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return scheme;
    }

    /**
     * Builds Product2 rows much like cursorToProducts, but with no seller-relation override and no
     * scheme lookup. It also closes the cursor it is given.
     */
    private List<Product2> cursorToListings(Cursor cursor, int id, int sellerWise) {

        List<Product2> listProducts = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Product2 product = new Product2();
            int product_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
            String images =  cursor.getString(cursor.getColumnIndex(columns.IMAGES));

            String title =  AppManager.formatText(cursor.getString(cursor.getColumnIndex(columns.TITLE)));
            String mrp = cursor.getString(cursor.getColumnIndex(columns.MRP));
            String f1 = cursor.getString(cursor.getColumnIndex(columns.FIELD1));
            String f2 =  cursor.getString(cursor.getColumnIndex(columns.FIELD2));
            String f3 = cursor.getString(cursor.getColumnIndex(columns.FIELD3));
            String f4 =  cursor.getString(cursor.getColumnIndex(columns.FIELD4));
            String f5 = cursor.getString(cursor.getColumnIndex(columns.FIELD5));
            int r1 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field1")));
            int r2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field2")));
            int r3 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field3")));
            int r4 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field4")));
            int r5 =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("required_field5")));
            String c1 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD1));
            String c2 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD2));
            String c3 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD3));
            String c4 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD4));
            String c5 = cursor.getString(cursor.getColumnIndex(columns.CUSTOM_FIELD5));
            String price = String.valueOf(roundTwoDecimals(Double.parseDouble(mrp)));
            String quantity = cursor.getString(cursor.getColumnIndex(columns.QUANTITY));
            String variant_name = cursor.getString(cursor.getColumnIndex("variant"));
            String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
            String tax = cursor.getString(cursor.getColumnIndex(columns.TAX));

            if("".equals(variant_name)) {
                variant_name="NA";
            }
            product.setProductId(product_id);
            product.setImages(images);
            product.setTitle(title);
            product.setMrp(price);
            // The required_field values are parsed to int and stored back as strings, so "07"
            // becomes "7".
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
            product.setCustomField3(c3);
            product.setSize(c4);
            product.setMaterial(c5);
            product.setComment(variant_name);

            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,0);
            // The seller here is always the organization id from preferences, unlike
            // cursorToProducts, which prefers the seller linked to the buyer.
            int organization = Integer.parseInt(pref.getString("organizationId","0"));
            String query = "";
            // Roles follow the same rule as in cursorToProducts: sellerWise 0 means id is the
            // buyer, and any other value makes id the seller.
            if(sellerWise==0) {
                query = "select "+columns.QUANTITY+" from "+columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+" = mo."+columns.ORDER_ID+" ) where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.BUYER_ID + "= " + id + " AND mo." + columns.SELLER_ID + "= "
                        + organization+ " AND mo."+columns.ORDER_ID+" = (select max(mo."+columns.ORDER_ID+") as "+columns.ORDER_ID+" from "
                        +columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+"=mo."+columns.ORDER_ID+") where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.BUYER_ID + "= " + id + " AND mo." + columns.SELLER_ID + "= "
                        + organization+");";
            }
            else {
                query = "select "+columns.QUANTITY+" from "+columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+" = mo."+columns.ORDER_ID+" ) where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.SELLER_ID + "= " + id + " AND mo." + columns.BUYER_ID + "= "
                        + organization+ " AND mo."+columns.ORDER_ID+" = (select max(mo."+columns.ORDER_ID+") as "+columns.ORDER_ID+" from "
                        +columns.ORDER_PRODUCT_TABLE+" mop LEFT JOIN " + columns.ORDER_TABLE
                        + " mo ON (mop."+columns.ORDER_ID+"=mo."+columns.ORDER_ID+") where "+columns.PRODUCT_ID+" = "
                        + product_id + " AND mo." + columns.SELLER_ID + "= " + id + " AND mo." + columns.BUYER_ID + "= "
                        + organization+");";
            }


            Log.d("ProductInteractorImpl","query is "+query);
            ensureDatabase(context);
            Cursor movement_cr = database.rawQuery(query,null);
            movement_cr.moveToFirst();
            // The last ordered quantity goes into Code, and it is "0" when there is no prior order
            // or the quantity is empty.
            if(movement_cr.getCount()>0) {
                if (movement_cr.getString(movement_cr.getColumnIndex(columns.QUANTITY)) != null && movement_cr.getString(movement_cr.getColumnIndex(columns.QUANTITY)).length() > 0)
                    product.setCode(String.valueOf(Float.parseFloat(movement_cr.getString(movement_cr.getColumnIndex(columns.QUANTITY)))));
                else
                    product.setCode("0");
            }
            else {
                product.setCode("0");
            }
            movement_cr.close();

            // Pricing matches cursorToProducts: a base of 200.0 with tax "5" gives a selling price
            // of 210.0. The untaxed figure goes into PriceWithoutTax.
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
            // The catalogue quantity becomes Quantity here, with "0" when it is null or empty.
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
        SQLiteDatabase current = database;
        if (current == null || !current.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }
}
