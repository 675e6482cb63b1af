package app.product;

import app.db.ColumnNames;
import app.exception.DataException;
import app.model.Product;
import app.model.Product2;
import app.organization.StockAuditFragment;
import app.util.AppManager;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads product data from the local database for the {@link StockAuditFragment}
 * by using {@link AsyncTask}s.
 */
public class ProductInteractor {

    Context context;
    /**
     * Fragment that receives the results.
     */
    private Fragment parentFragment;
    ProductPageTask listTask;
    CatalogueLoadTask catalogueTask;
    /**
     * Async task for searching products by the search query.
     */
    CartSyncTask searchTask;
    ProductSearchTask barcodeLookupTask;
    ColumnNames columns = new ColumnNames();
    /**
     * List of product listings.
     */
    List<Product2> products2 = new ArrayList<>();
    /**
     * Cached products.
     */
    List<Product> cachedProducts = new ArrayList<>();


    SQLiteDatabase database;
    private String query;

    /**
     * Async task to search product from the search query
     */
    public class CartSyncTask extends AsyncTask<Integer, Void, ArrayList<Product2>> {

        AppManager dialog;
        /**
         * Holds the prefix matches and, after merging, the final ordered result returned by
         * doInBackground.
         */
        List<Product2> prefixMatches = new ArrayList<>();
        List<Product2> containsMatches = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the database on the UI thread before doInBackground runs so the first query
            // has a handle.
            ensureDatabase(context);
            dialog = new AppManager(context);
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

            // params[2] picks the join filter: 0 matches the relation on buyer id, any other value
            // on seller id. params[0] is that buyer or seller id and params[1] the manufacturer
            // id, both written straight into the SQL text.
            if (params[2] == 0) {
                baseQuery = baseQuery + ",  mp." + columns.productId + " as Id, mp." + columns.price + ", mpoq." + columns.quantity +
                        ", mp." + columns.model + " as variant, mp." + columns.image + ", mp." + columns.name + "," +
                        "mop." + columns.price + " as selling_price, mop." + columns.taxRate +
                        " FROM " + columns.maProduct + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop." + columns.productId +
                        " left join " + columns.maOrganizationRelations + " as ors" +
                        " on ors." + columns.relationId + " = mop." + columns.relationId +
                        " and ors." + columns.levelId + " = mop." + columns.levelId +
                        " and ors." + columns.gradeId + " = mop." + columns.gradeId;


                baseQuery = baseQuery + " LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq" +
                        " on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and mp." + columns.productId + " = mpoq." + columns.productId;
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
                        " on ors." + columns.relationId + " = mop." + columns.relationId +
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
                // products2 is shared by the interactor and is emptied at the start of every
                // search.
                products2.clear();
                // The connection may have been closed between calls, so it is reopened before each
                // transaction starts.
                if (database == null || !database.isOpen()) {
                    ensureDatabase(context);
                }
                database.beginTransaction();
                // The query has seven "like ?" placeholders but only two arguments are bound here,
                // so the prefix pattern "query%" is passed for the first two placeholders only.
                cursor = database.rawQuery(SelectQuery, new String[]{query + "%", query + "%"});
                prefixMatches = cursorToListings(cursor, params[0], params[2]);
                cursor.close();
                // ensureDatabase is called again before ending the transaction so that
                // inTransaction is checked on an open handle.
                ensureDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }


                if (database == null || !database.isOpen()) {
                    ensureDatabase(context);
                }
                database.beginTransaction();
                // Second pass uses "%query%" so it also returns the prefix hits; those are removed
                // below so each product appears once.
                cursor = database.rawQuery(SelectQuery, new String[]{"%" + query + "%", "%" + query + "%"});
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

                // Numbers the merged list from 1 in display order, so prefix matches get the
                // lowest stock levels. An empty result leaves nothing to number.
                for (int i = 0, j = 1; i < prefixMatches.size(); i++, j++) {
                    prefixMatches.get(i).setStockLevel(j);
                }

                // The cast holds because cursorToListings results are used as ArrayList here and
                // addAll keeps the same list instance.
                prefixMatches = expandBatchQuantities((ArrayList<Product2>) prefixMatches, params[0]);


            } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
                // Null tells onPostExecute to show the support_1006 toast instead of adding
                // products.
                return null;
            } catch (CloneNotSupportedException e) {
                // On these exceptions execution falls through to the return below, so whatever
                // prefixMatches held at that point is still delivered to the fragment.
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            } finally {
                // Closes any transaction left open by an exception so the database is not left
                // locked for the next task.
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
            // A cancelled task delivers nothing, so a newer search is not overwritten by an older
            // one.
            if (!isCancelled()) {
                if (products != null) {
                    ((StockAuditFragment) parentFragment).addProducts(products);
                } else {
                    AppManager toast = new AppManager(context);
                    toast.showToast(context.getString(R.string.support_1006), true);
                }
            }
        }

    }
}
