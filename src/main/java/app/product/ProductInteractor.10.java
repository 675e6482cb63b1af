package app.product;

import app.model.ContactCard;
import app.model.Invoice;
import app.model.Product;
import app.model.Product2;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;
import app.db.ColumnNames;
import app.organization.CatalogueFragment;

import com.vallafen.R;
import com.vallafen.reports.StockAuditHistoryDetails;
import com.vallafen.util.Vallafen;
import app.util.MiscUtil;
import java.util.ArrayList;
import java.util.List;

public class ProductInteractor {
    Context context;

    List<Product2> products2 = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Product> cachedProducts = new ArrayList<>();
    MiscUtil utils;
    private Activity activity;
    private Fragment fragment;
    private ContactCard filter;
    private ContactCard def;
    private String query;
    private String barcode;
    private Fragment parentFragment;
    ColumnNames columns = new ColumnNames();
    ProductPageTask listTask;
    ProductSearchTask barcodeLookupTask;
    CatalogueLoadTask catalogueTask;
    Product2PageTask product2PageTask;
    Product2LoadTask batchLoadTask;
    ProductLoadTask directProductsTask;


    SQLiteDatabase database;

    public class CatalogueLoadTask extends AsyncTask<Integer, Void, ArrayList<Product>> {

        MiscUtil utils;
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
                            + " as ors on ors."+columns.priceListId+" = mop."+columns.priceListId+" and ors."+columns.levelId+" = mop."+columns.levelId+" and ors."+columns.gradeId+" = mop."+columns.gradeId+"";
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
                            + " as ors on ors."+columns.priceListId+" = mop."+columns.priceListId+" and ors."+columns.levelId+" = mop."+columns.levelId+" and ors."+columns.gradeId+" = mop."+columns.gradeId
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

                Cursor cursor = database.rawQuery(sql, new String[]{barcode + "%", barcode + "%", barcode + "%", barcode + "%", barcode + "%", barcode + "%", barcode + "%"});
                productResults = readProducts(cursor, strings[0], strings[2], strings[1]);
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
                temp = readProducts(catCursor, strings[0], strings[2], strings[1]);
                catCursor.close();
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                temp.removeAll(productResults);
                productResults.addAll(temp);
                logMessage("Product vo list 1 after removal" + productResults.size());
            } catch (SQLiteException | CursorIndexOutOfBoundsException ex) {
                ex.printStackTrace();
                Log.d("ProductInteractorImpl",context.getString(R.string.support_1006)+ ex.getMessage());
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

    public class LoadHistoryTask extends AsyncTask<Integer, Void, Invoice> {

        List<Invoice> history = new ArrayList<>();

        MiscUtil utils;

        @Override
        protected Invoice doInBackground(Integer... integers) {
            try {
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
                    List<Invoice> logs = new ArrayList<>();
                    logCursor.moveToFirst();
                    do {
                        if (i == 0) {
                            group.setTotal(logCursor.getInt(logCursor.getColumnIndex(columns.maStockAuditGroupId)));
                            group.setAmount(logCursor.getInt(logCursor.getColumnIndex(columns.organizationId)));
                            group.setVersion(logCursor.getInt(logCursor.getColumnIndex(columns.customerId)));
                            group.setPrefix(logCursor.getString(logCursor.getColumnIndex(columns.comment)));
                            group.setNumber(logCursor.getString(logCursor.getColumnIndex(columns.totalPrice)));
                            group.setSeries(logCursor.getString(logCursor.getColumnIndex(columns.total)));
                            group.setNotes(logCursor.getString(logCursor.getColumnIndex(columns.status)));
                            group.setRegion(logCursor.getString(logCursor.getColumnIndex(columns.region)));

                            group.setCity(logCursor.getString(logCursor.getColumnIndex(columns.organizationName)));
                            group.setStatus(logCursor.getString(logCursor.getColumnIndex(columns.address1)));
                            group.setReference(logCursor.getString(logCursor.getColumnIndex(columns.type)));
                            group.setSource(logCursor.getString(logCursor.getColumnIndex(columns.address2)));
                            i++;
                        }
                        Invoice log = new Invoice();
                        log.setTotal(logCursor.getInt(logCursor.getColumnIndex(columns.maStockAuditGroupId)));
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
                return null;
            }
        }

        @Override
        protected void onPostExecute(Invoice aVoid) {
            super.onPostExecute(aVoid);
            ((StockAuditHistoryDetails)context).showHistory(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ensureDatabase(context);
            utils = new MiscUtil(context);
        }
    }

}
