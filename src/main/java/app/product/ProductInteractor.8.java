package app.product;

import app.model.ContactCard;
import app.model.Invoice;
import app.model.Product;
import app.model.Product2;
import app.db.ColumnNames;
import app.organization.StockAuditFragment;
import util.AppManager;
import app.util.BuyerQueryHelper;
import util.SessionPreferences;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.reports.StockHistoryReport;
import com.vallafen.util.Vallafen;

import exceptions.DataException;

import java.util.ArrayList;
import java.util.List;

public class ProductInteractor {

    List<Product> products = new ArrayList<>();
    List<Product2> products2 = new ArrayList<>();

    List<Product> cachedProducts = new ArrayList<>();

    ColumnNames columns = new ColumnNames();

    SQLiteDatabase database;
    Context context;
    private Fragment fragment;

    CatalogueLoadTask catalogueTask;
    ProductLoadTask directProductsTask;
    ProductLoadTask2 batchLoadTask;
    CartSyncTask searchTask;
    ProductPageTask listTask;
    ProductSearchTask barcodeLookupTask;

    private ContactCard filter;
    private ContactCard batchListener;
    private Fragment parentFragment;
    private Activity activity;
    private String query;

    private class ReportLoadTask extends AsyncTask<Integer, Void, ArrayList<Invoice>> {

        ArrayList<Invoice> reports = new ArrayList<>();

        @Override
        protected ArrayList<Invoice> doInBackground(Integer... params) {


            try {

                // The report type is concatenated straight into the SQL, so only the Integer
                // passed as params[0] shapes this condition.
                String reportQuery = " SELECT * FROM " + columns.stockHistoryTable + " gh " +
                        " WHERE gh.type = " + params[0];

                try {
                    // Only report type 4 is narrowed for users whose administrator rights are not
                    // 1. Their rows are limited to outlets returned by the beat query, and an
                    // empty result leaves the report unfiltered.
                    if (params[0] == 4 && new SessionPreferences(context).getAdministratorRights() != 1) {

                        BuyerQueryHelper buyerQueryHelper = new BuyerQueryHelper(context);

                        String buyersByBeatQuery = buyerQueryHelper.getBuyersByBeat(database);

                        if (buyersByBeatQuery.length() > 0) {
                            reportQuery += " AND gh."+ columns.outletId+" IN " + buyersByBeatQuery;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Newest rows come first. Ordering is added after the optional outlet filter so
                // the clause order stays valid.
                reportQuery += " ORDER BY gh."+ columns.createdAt+" desc";
                ensureDatabase(context);

                // The full SQL is logged at error level under a tag that changes with the report
                // type.
                Log.e("Report type " + params[0], "" + reportQuery);

                Cursor cursor = database.rawQuery(reportQuery, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();

                        do {
                            Invoice invoice = new Invoice();
                            invoice.setTotal(cursor.getInt(cursor.getColumnIndex(columns.total)));
                            invoice.setAmount(cursor.getInt(cursor.getColumnIndex(columns.outletId)));
                            invoice.setVersion(cursor.getInt(cursor.getColumnIndex(columns.version)));
                            invoice.setPrefix(cursor.getString(cursor.getColumnIndex(columns.prefix)));
                            invoice.setNumber(cursor.getString(cursor.getColumnIndex(columns.number)));
                            invoice.setSeries(cursor.getString(cursor.getColumnIndex(columns.series)));
                            invoice.setNotes(cursor.getString(cursor.getColumnIndex(columns.status)));
                            invoice.setRegion(cursor.getString(cursor.getColumnIndex(columns.createdAt)));
                            invoice.setCity(cursor.getString(cursor.getColumnIndex(columns.city)));
                            invoice.setTitle(cursor.getString(cursor.getColumnIndex(columns.reportTitle)));
                            invoice.setStatus(cursor.getString(cursor.getColumnIndex(columns.reportStatus)));
                            invoice.setSource(cursor.getString(cursor.getColumnIndex(columns.source)));
                            invoice.setReference(cursor.getString(cursor.getColumnIndex(columns.reference)));

                            reports.add(invoice);

                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                } else {
                    Log.e("Cursor is null", "yup");
                }
            } catch (Exception e) {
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

    public class ProductLoadTask2 extends AsyncTask<Integer, Void, ArrayList<Product2>> {

        AppManager dialog;

        @Override
        protected ArrayList<Product2> doInBackground(Integer... params) {

            String query = "";

            try {

                // products2 is a shared field that is replaced here. Other readers of the field
                // see the new, partly filled list until this method returns.
                products2 = new ArrayList<Product2>();

                // params[2] == 0 matches params[0] against the buyer side of the relation, otherwise the seller side
                if (params[2] == 0) {
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.variant + " as variant,mp." + columns.modelNumber + ",mp." + columns.specification + ",mp." + columns.ean + ",mp." + columns.hsn + ",mp." + columns.vendorCode + ",mp." + columns.weight + ",mp." + columns.dimension + ",mp." + columns.origin + ",mp." + columns.warranty + ",mp." + columns.grade + ",mp." + columns.supplier + ",mp." + columns.manufacturer + ",mp." + columns.customField3 + ",mp." + columns.size + ",mp." + columns.material + ", mp." + columns.images+ ", mp." +columns.title+ ", mop."+columns.price+" as selling_price, mop."+ columns.taxRate + " FROM " + columns.productTable + " mp" +
                            " left join " + columns.productPriceTable + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.organizationRelationTable + " as ors on ors." + columns.firstPriceKey + " = mop." + columns.firstPriceKey +
                            " and ors." + columns.secondPriceKey + " = mop." + columns.secondPriceKey + " and ors." + columns.thirdPriceKey + " = mop." + columns.thirdPriceKey +
                            " LEFT JOIN " + columns.productOrderQuantityTable + " mpoq on ors."+columns.buyerId+" = mpoq."+ columns.outletId+ " and mp." + columns.productId + " = mpoq."+ columns.productId +
                            " where ors." + columns.relationType + " = '" + params[1] + "' and ors." + columns.buyerId + " = '" + params[0] + "'" +
                            " and mop." +columns.priceEnabled+ " = '1' and mp."+ columns.status+" = '1' ";

                    // The filter text is spliced into the WHERE clause as is. It must start with
                    // its own connector such as AND, and end with whitespace, because "order by"
                    // is appended directly after it.
                    if (filter != null && filter.getCompany() != null && filter.getCompany().length() > 0 ) {
                        query = query + filter.getCompany();
                    }

                    // Rows with the largest ordered quantity come first, and products with no
                    // quantity row sort last under SQLite's DESC null ordering.
                    query += "order by mpoq."+ columns.quantity+ " DESC ";

                    // This uses SQLite's "limit offset,count" form taken from the shared paging
                    // fields. An offset of 20 with a page size of 10 returns rows 21 to 30 of the
                    // quantity-sorted list.
                    query += " limit " + StockAuditFragment.pageOffset + "," + StockAuditFragment.pageSize;


                } else {
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.variant + " as variant,mp." + columns.modelNumber + ",mp." + columns.specification + ",mp." + columns.ean + ",mp." + columns.hsn + ",mp." + columns.vendorCode + ",mp." + columns.weight + ",mp." + columns.dimension + ",mp." + columns.origin + ",mp." + columns.warranty + ",mp." + columns.grade + ",mp." + columns.supplier + ",mp." + columns.manufacturer + ",mp." + columns.customField3 + ",mp." + columns.size + ",mp." + columns.material + ", mp." + columns.images+ ", mp." +columns.title+ ", mop."+columns.price+" as selling_price, mop."+ columns.taxRate+ " FROM " + columns.productTable + " mp" +
                            " left join " + columns.productPriceTable + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.organizationRelationTable + " as ors on ors." + columns.firstPriceKey + " = mop." + columns.firstPriceKey +
                            " and ors." + columns.secondPriceKey + " = mop." + columns.secondPriceKey + " and ors." + columns.thirdPriceKey + " = mop." + columns.thirdPriceKey + "" +
                            " LEFT JOIN " + columns.productOrderQuantityTable + " mpoq on ors." + columns.buyerId + " = mpoq." + columns.outletId + " and mp." + columns.productId + " =   mpoq." + columns.productId +
                            " where ors." + columns.relationType + " = '" + params[1] + "' and ors." + columns.sellerId + " = '" + params[0] + "'" +
                            " and mop." + columns.priceEnabled + " = '1' order by mpoq."+ columns.quantity+ " DESC limit " + StockAuditFragment.pageOffset + "," + StockAuditFragment.pageSize + ";";
                }

                Log.d("ProductInteractorImpl", "StockAudit Product normal Query is " + query);
                ensureDatabase(context);
                // The connection is checked and reopened before each rawQuery, because
                // ensureDatabase alone is not relied on to leave it open.
                if (database == null || !database.isOpen()) {
                    database = Vallafen.openDatabase(context);
                }
                Cursor cursor = database.rawQuery(query, null);
                // The list was just recreated, so it is already empty here. Clearing it keeps the
                // loop starting from an empty list.
                products2.clear();
                cursor.moveToFirst();
                // The loop is driven by the count rather than moveToNext's result, so moveToFirst
                // must come before it. With zero rows the loop body never runs.
                for (int i = 0; i < cursor.getCount(); i++) {
                    Product2 product = new Product2();
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Id")));
                    String image = cursor.getString(cursor.getColumnIndex(columns.images));
                    String title = cursor.getString(cursor.getColumnIndex(columns.title));
                    title = AppManager.stripHtml(title);
                    String mrp = cursor.getString(cursor.getColumnIndex(columns.price));

                    // These five columns must hold integer text. Anything else throws
                    // NumberFormatException, which none of the catches below handle.
                    int weight = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.weight)));
                    int dimension = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.dimension)));
                    int origin = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.origin)));
                    int warranty = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.warranty)));
                    int grade = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.grade)));

                    String supply = cursor.getString(cursor.getColumnIndex(columns.supplier));
                    String manu = cursor.getString(cursor.getColumnIndex(columns.manufacturer));
                    String cus3 = cursor.getString(cursor.getColumnIndex(columns.customField3));
                    String size = cursor.getString(cursor.getColumnIndex(columns.size));
                    String material = cursor.getString(cursor.getColumnIndex(columns.material));
                    String model = cursor.getString(cursor.getColumnIndex(columns.modelNumber));
                    String specification = cursor.getString(cursor.getColumnIndex(columns.specification));
                    String Ean = cursor.getString(cursor.getColumnIndex(columns.ean));
                    String Hsn = cursor.getString(cursor.getColumnIndex(columns.hsn));
                    String Vendor = cursor.getString(cursor.getColumnIndex(columns.vendorCode));


                    // The MRP is normalised through roundTwoDecimals before any price is worked
                    // out from it, so the fallback price below starts from the rounded value.
                    mrp = String.valueOf(roundTwoDecimals(Double.parseDouble(mrp)));
                    String qty = cursor.getString(cursor.getColumnIndex(columns.quantity));
                    String comment = cursor.getString(cursor.getColumnIndex("variant"));
                    String selling_price = cursor.getString(cursor.getColumnIndex("selling_price"));
                    String tax = cursor.getString(cursor.getColumnIndex(columns.taxRate));
                    // Only an empty variant becomes "NA". A null variant stays null.
                    if ("".equals(comment)) {
                        comment = "NA";
                    }

                    // This falls back to the stored organization id ("0" when unset). It is
                    // replaced by the seller of the first relation in which params[0] is the
                    // buyer.
                    int currentOrg = Integer.parseInt(context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE)
                            .getString("organizationId", "0"));
                    String agencyQuery = "SELECT  mor." + columns.sellerId + " from ma_organization mo" +
                            " JOIN " + columns.organizationRelationTable + " mor ON mo." + columns.organizationId + " = mor." + columns.sellerId + " WHERE mor." + columns.buyerId +
                            " = " + params[0];

                    Log.d("ProductInteractorImpl", "query is" + agencyQuery);

                    if (database == null || !database.isOpen()) {
                        database = Vallafen.openDatabase(context);
                    }
                    Cursor cursor_01 = database.rawQuery(agencyQuery, null);

                    // With no matching relation, currentOrg keeps its value from the preferences.
                    if (cursor_01.getCount() > 0) {
                        cursor_01.moveToFirst();
                        currentOrg = cursor_01.getInt(cursor_01.getColumnIndex(columns.sellerId));
                    }

                    cursor_01.close();
                    // This finds the quantity from the most recent order (highest order id)
                    // between params[0] and currentOrg, taking each side's role the same way as
                    // the main query.
                    if (params[2] == 0) {
                        query = "select " + columns.quantity + " from " + columns.orderProductTable + " mop" +
                                " LEFT JOIN " + columns.orderTable + " mo ON (mop." + columns.orderId + " = mo." + columns.orderId + " )" +
                                " where " + columns.productId + " = " + id + " AND mo." + columns.buyerId + "= " + params[0] + " AND mo." + columns.sellerId + "= " + currentOrg + " AND mo." + columns.orderId + " = (select max(mo." + columns.orderId + ") as " + columns.orderId + " from " + columns.orderProductTable + " mop" +
                                " LEFT JOIN " + columns.orderTable + " mo ON (mop." + columns.orderId + "=mo." + columns.orderId + ") where " + columns.productId + " = " + id + " AND mo." + columns.buyerId + "= " + params[0] + " AND mo." + columns.sellerId + "= " + currentOrg + ");";
                    } else {
                        query = "select " + columns.quantity + " from " + columns.orderProductTable + " mop" +
                                " LEFT JOIN " + columns.orderTable + " mo ON (mop." + columns.orderId + " = mo." + columns.orderId + " )" +
                                " where " + columns.productId + " = " + id + " AND mo." + columns.sellerId + "= " + params[0] + " AND mo." + columns.buyerId + "= " + currentOrg + " AND mo." + columns.orderId + " = (select max(mo." + columns.orderId + ") as " + columns.orderId + " from " + columns.orderProductTable + " mop" +
                                " LEFT JOIN " + columns.orderTable + " mo ON (mop." + columns.orderId + "=mo." + columns.orderId + ") where " + columns.productId + " = " + id + " AND mo." + columns.sellerId + "= " + params[0] + " AND mo." + columns.buyerId + "= " + currentOrg + ");";
                    }

                    Log.d("ProductInteractorImpl", "last ordered query is " + query);
                    if (database == null || !database.isOpen()) {
                        database = Vallafen.openDatabase(context);
                    }
                    cursor_01 = database.rawQuery(query, null);

                    cursor_01.moveToFirst();
                    if (cursor_01.getCount() > 0) {
                        if (cursor_01.getString(cursor_01.getColumnIndex(columns.quantity)) != null && cursor_01.getString(cursor_01.getColumnIndex(columns.quantity)).length() > 0) {
                            // The quantity goes through float, so a stored "5" becomes the code
                            // "5.0". A missing or empty value, or no order at all, gives "0".
                            float x = Float.parseFloat(cursor_01.getString(cursor_01.getColumnIndex(columns.quantity)));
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
                    product.setCustomField3(cus3);
                    product.setSize(size);
                    product.setMaterial(material);

                    product.setComment(comment);
                    // The stock level is the 1-based position of the row within the current page,
                    // not a stored value.
                    product.setStockLevel(i+1);

                    // A price column read as the text "null" or as empty means no selling price
                    // row was joined. In that case the rounded MRP becomes the base price.
                    if (selling_price.equals("null") || selling_price.equals("")) {

                        double basePrice = Double.parseDouble(mrp);

                        product.setPriceWithoutTax(String.valueOf(roundTwoDecimals(basePrice)));

                        // Tax is added on top of the base price. For example, a base of 100 at a
                        // tax rate of 18 gives 100 × 1.18 = 118, then rounded by roundTwoDecimals.
                        selling_price = String.valueOf(roundTwoDecimals(basePrice * (1 + Double.parseDouble(tax) / 100)));

                        product.setSellingPrice(selling_price);


                    } else {

                        // The joined selling price is treated as the price without tax, and the
                        // tax rate is applied to it just as for the MRP.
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

                    // Batches are loaded only for a non-zero id, so a row parsed as id 0 gets
                    // none.
                    if (product.getProductId() != 0){
                        product.setBatches(getProductUnits(product.getProductId()));
                    }

                    products2.add(product);


                    cursor.moveToNext();
                }

                // Batch quantities are expanded once, after every row is built, using the same
                // organization id as the main query.
                products2 = expandBatchQuantities((ArrayList<Product2>) products2,params[0]);

                cursor.close();

            } catch (android.database.sqlite.SQLiteException e) {

                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                e.printStackTrace();
                // Returning null tells onPostExecute to show the support toast instead of adding
                // products.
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
                // These two exceptions do not return null. The task returns whatever products2
                // holds at that point, which may be a partial page.
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }
            return (ArrayList<Product2>) products2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new AppManager(context);
        }

        @Override
        protected void onPostExecute(ArrayList<Product2> result) {
            super.onPostExecute(result);

            if (result != null) {
                ((StockAuditFragment)parentFragment).addProducts(result);
            }
            else {
                AppManager manager = new AppManager(context);
                manager.showToast(context.getString(R.string.support_1006), true);
            }


        }
    }


}
