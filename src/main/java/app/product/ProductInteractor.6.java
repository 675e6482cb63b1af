package app.product;

import app.db.ColumnNames;
import app.model.ContactCard;
import app.model.Product;
import app.model.Product2;
import app.organization.CatalogueFragment;
import app.util.AppManager;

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
import com.vallafen.util.Vallafen;
import java.util.ArrayList;
import java.util.List;

public class ProductInteractor {

    private String query;
    ProductPageTask listTask;
    CartSyncTask searchTask;
    CatalogueLoadTask catalogueTask;
    ProductSearchTask barcodeLookupTask;
    private ContactCard batchListener;
    private Fragment fragment, parentFragment;
    List<Product> products = new ArrayList<>();
    ColumnNames columns = new ColumnNames();
    private Activity activity;
    private ContactCard filter;
    SQLiteDatabase database;
    List<Product2> products2 = new ArrayList<>();
    List<Product> cachedProducts = new ArrayList<>();
    Context context;
    AppManager utils;


    public class ProductLoadTask extends AsyncTask<Integer, Void, ArrayList<Product>> {
        AppManager dialog;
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
                            "ors." + columns.schemeId + " = mop." + columns.schemeId + " and ors." + columns.levelId + " = mop." + columns.levelId + " and ors." + columns.gradeId + " = mop." + columns.gradeId;
                    if (!dialog.isStatusN()) {
                        query += " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on " +
                                "ors." + columns.sellerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " = mpoq." + columns.productId;
                    } else {
                        query += " LEFT JOIN " + columns.maEmployeeStock + " mpoq on " +
                                "mp." + columns.productId + " = mpoq." + columns.productId;
                    }
                    if (filter != null && filter.getPhone() != null && filter.getPhone().length() > 0) {
                        query += " LEFT JOIN " + columns.maProductToCategory + " mpc ON mp." + columns.productId + " = mpc." + columns.productId;
                        query += " LEFT JOIN " + columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." + columns.categoryId;
                    }
                    query += " where ors." + columns.manufactureId + " = '" + params[1] + "' and ors." + columns.buyerId + " = '" + params[0] + "' and mop." + columns.visibility + " = '1' and mp." + columns.status + " = '1' ";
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
                    query += " limit " + CatalogueFragment.pageOffset + "," + CatalogueFragment.pageSize + "";

                } else {
                    query = "SELECT  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity + ", mp." + columns.model + " as variant," +
                            "mp." + columns.field1 + ",mp." + columns.field2 + ",mp." + columns.field3 + ",mp." + columns.field4 + ",mp." + columns.field5 + "," +
                            "mp." + columns.requiredField1 + ",mp." + columns.requiredField2 + ",mp." + columns.requiredField3 + ",mp." + columns.requiredField4 + ",mp." + columns.requiredField5 + "," +
                            "mp." + columns.customField1 + ",mp." + columns.customField2 + ",mp." + columns.customField3 + ",mp." + columns.customField4 + ",mp." + columns.customField5 + ", " +
                            "mp." + columns.image + ", mp." + columns.name + ",mp." + columns.showWeight + ",mp." + columns.brand + ", mop." + columns.price + " as selling_price, mop." + columns.taxRate + " " +
                            "FROM " + columns.maProduct + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                            " left join " + columns.maOrganizationRelations + " as ors on " +
                            "ors." + columns.schemeId + " = mop." + columns.schemeId + " and ors." + columns.levelId + " = mop." + columns.levelId + " and ors." + columns.gradeId + " = mop." + columns.gradeId + "" +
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
                    String name = AppManager.stripHtml(cursor.getString(cursor.getColumnIndex(columns.name)));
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
                    product.setImage(imageUrl);
                    product.setDescription(name);
                    product.setPrice(finalPrice);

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
                    product.setPlaceholder1("");
                    product.setPlaceholder2("");
                    product.setPlaceholder3("");
                    product.setPlaceholder4("");
                    product.setPlaceholder5("");
                    product.setCustomField1(customField1);
                    product.setCustomField2(customField2);
                    product.setCustomField3(customField3);
                    product.setCustomField4(customField4);
                    product.setCustomField5(customField5);

                    product.setVariant(variant);
                    product.setShowWeight(showWeight);
                    product.setBrand(brand);

                    if (!selling_price.equals("null") && !selling_price.equals("")) {
                        double sellingPrice = Double.parseDouble(selling_price);
                        product.setSellingPrice(String.valueOf(roundTwoDecimals(sellingPrice)));
                        double tax = Double.parseDouble(tax_rate) / 100;

                        product.setPriceWithTax(String.valueOf(roundTwoDecimals(sellingPrice * (1 + tax))));
                    } else {

                        double sellingPrice = Double.parseDouble(finalPrice);
                        product.setSellingPrice(String.valueOf(roundTwoDecimals(sellingPrice)));
                        double tax = Double.parseDouble(tax_rate) / 100;

                        product.setPriceWithTax(String.valueOf(roundTwoDecimals(sellingPrice * (1 + tax))));
                    }

                    if (quntity_value != null && quntity_value.length() > 0) {

                        product.setQuantityValue(quntity_value);

                    } else {

                        product.setQuantityValue("0");
                    }
                    product.setPlaceholder6("");
                    product.setTaxRate(Float.parseFloat(tax_rate));
                    product.setVariant(variant);

                    //get associated units
                    if (product.getProductId() != 0) {
                        product.setProductUnits(getProductUnits(product.getProductId()));
                    }

                    Log.e("Getting schemeVO", "Start");

                    if (product.getProductId() != 0) {
                        product.setScheme(loadScheme(params[0], params[1], product.getProductId()));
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
                AppManager utils = new AppManager(context);
                utils.showToast(context.getString(R.string.support_1006), true);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new AppManager(context);

            if (products != null) {
                Log.e("ProductInteractorImpl", "was not null before searching  yup");
                products.clear();
            }
        }
    }

}
