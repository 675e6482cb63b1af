package app.product;

import app.db.ColumnNames;
import app.model.ContactCard;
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
import app.organization.CatalogueFragment;

import com.vallafen.R;
import com.vallafen.util.Vallafen;
import app.util.MiscUtil;
import java.util.ArrayList;
import java.util.List;

public class ProductInteractor {

	Context context;
	private Fragment fragment;
	private Activity activity;

	List<Product> products = new ArrayList<Product>();

	MiscUtil utils;

	SQLiteDatabase database;

	ColumnNames columns = new ColumnNames();

	CartSyncTask syncTask;

	ProductPageTask listTask;

	private ContactCard batchListener;

	private ContactCard filter;

	ProductSearchTask searchTask;

	private Fragment parentFragment;

	List<Product2> products2 = new ArrayList<Product2>();
	List<Product> cachedProducts = new ArrayList<>();

	ProductLoadTask productLoadTask;

	private String query;

	private String barcode;

	CatalogueLoadTask catalogueTask;

	public class ProductPageTask extends AsyncTask<Integer, Void, ArrayList<Product>> {

		MiscUtil miscUtil;
		List<Product> products = new ArrayList<Product>();
		List<Product> products2 = new ArrayList<Product>();

		@Override
		protected ArrayList<Product> doInBackground(Integer... org) {

			String sqlSelect = "";

			StringBuilder sb = new StringBuilder();
			sb.append("mp.")
					.append(columns.productCode)
					.append(",mp.")
					.append(columns.shortDescription)
					.append(",mp.")
					.append(columns.brandName)
					.append(",mp.")
					.append(columns.categoryName)
					.append(",mp.")
					.append(columns.unitName)
					.append(",mp.")
					.append(columns.mrp)
					.append(",mp.")
					.append(columns.taxPercent)
					.append(",mp.")
					.append(columns.imagePath)
					.append(",mp.")
					.append(columns.hsnCode)
					.append(",mp.")
					.append(columns.packSize)
					.append(",mp.")
					.append(columns.minOrderQuantity)
					.append(",mp.")
					.append(columns.maxOrderQuantity)
					.append(",mp.")
					.append(columns.weight)
					.append(",mp.")
					.append(columns.schemeInfo)
					.append(",mp.")
					.append(columns.displayFlag);

			String queryParamList = sb.toString();

			try {
				if (org[2] == 0) {

					StringBuilder selectSql = new StringBuilder();
					selectSql.append("SELECT " + queryParamList + ", "
							+ " mp." + columns.productId + " as Id, " + "mp." + columns.price
							+ ", mpoq." + columns.orderQuantity + ", mp." + columns.variantName
							+ " as variant, mp." + columns.productType + ", mp." + columns.productName
							+ ",mop." + columns.price + " as selling_price, mop." + columns.stockQuantity + " " +
							"FROM " + columns.productTable + " mp " +
							"left join " + columns.orgProductTable + " as mop on mp." + columns.productId
							+ " = mop." + columns.productId + " " +
							"left join " + columns.orgRelationTable + " as ors on ors." + columns.companyId
							+ " = mop." + columns.companyId
							+ " and ors." + columns.divisionId + " = mop." + columns.divisionId + " "
							+ "and ors." + columns.channelId + " = mop." + columns.channelId);
					if (!miscUtil.isSingleOrgMode()) {
						selectSql.append(" LEFT JOIN " + columns.orderQuantityTable
								+ " mpoq on ors." + columns.buyerOrgId + " = mpoq."
								+ columns.orgId + " and mp." + columns.productId + " = mpoq."
								+ columns.productId);
					} else {
						selectSql.append(" LEFT JOIN " + columns.ownOrderQuantityTable
								+ " mpoq on mp." + columns.productId + " = mpoq."
								+ columns.productId);
					}

					if (filter != null && filter.getCategoryId() != null
							&& filter.getCategoryId().length() > 0) {
						selectSql.append(" LEFT JOIN " + columns.productCategoryTable + " mpc ON mp" +
								"." + columns.productId + " = mpc." + columns.productId).append(" LEFT JOIN " +
								columns.categoryTable + " mcp ON mcp." + columns.categoryId + " = mpc." +
								columns.categoryId);

					}
					selectSql.append(" where ors." + columns.relationUserId + " = '" + org[1]
							+ "' and ors." + columns.sellerOrgId + " = '" + org[0]
							+ "' and mop." + columns.isListed + " = '1' and (mp."
							+ columns.barcodeValue + " like  ? ) and mp." + columns.isActive + " = '1' ");

					if (filter != null && filter.getBrandCondition() != null
							&& filter.getBrandCondition().length() > 0) {
						selectSql.append(filter.getBrandCondition());
					}
					if (filter != null && filter.getPriceCondition() != null
							&& filter.getPriceCondition().length() > 0) {
						selectSql.append(filter.getPriceCondition());
					}

					if (filter != null && filter.getCategoryId() != null
							&& filter.getCategoryId().length() > 0) {
						selectSql
								.append(" AND mcp." + columns.parentCategoryId + " = "
										+ filter.getCategoryId() + " AND mpc." + columns.isActive
										+ " = 1  GROUP BY mp." + columns.productId + " ");

					}

					if (filter != null && filter.getSortOrder() != null
							&& filter.getSortOrder().length() > 0) {
						selectSql.append(" order by " + filter.getSortOrder());
					} else {
						selectSql.append("order by " + columns.displayOrder);
					}

					sqlSelect = selectSql.toString();
				} else {

					sqlSelect = "SELECT " + queryParamList + ", "
							+ " mp." + columns.productId + " as Id, " + "mp." + columns.price
							+ ", mpoq." + columns.orderQuantity + "," + " mp." + columns.variantName
							+ " as variant, mp." + columns.productType + ", mp." + columns.productName
							+ ",mop." + columns.price + " as selling_price, mop." + columns.stockQuantity
							+ " FROM "
							+ columns.productTable
							+ " mp left join "
							+ columns.orgProductTable
							+ " as mop on mp." + columns.productId + " = mop." + columns.productId
							+ " left join " + columns.orgRelationTable
							+ " as ors on ors." + columns.companyId + " = mop." + columns.companyId
							+ " and ors." + columns.divisionId + " = mop." + columns.divisionId
							+ " and ors." + columns.channelId + " = mop." + columns.channelId
							+ " LEFT JOIN " + columns.orderQuantityTable
							+ " mpoq on ors." + columns.sellerOrgId + " = mpoq." + columns.orgId
							+ " and mp." + columns.productId + " =   mpoq." + columns.productId;

					if (filter != null && (filter.getCategoryId() != null && filter
							.getCategoryId().length() > 0)) {
						sqlSelect += " LEFT JOIN " + columns.productCategoryTable + " mpc ON mp" +
								"." + columns.productId + " = mpc." + columns.productId + " LEFT" +
								" JOIN " + columns.categoryTable + " mcp ON mcp." + columns
								.categoryId + " = mpc." + columns.categoryId;
					}
					sqlSelect += " where ors." + columns.relationUserId + " = '"
							+ org[1] + "' and ors." + columns.buyerOrgId + " = '"
							+ org[0] + "' and mop." + columns.isListed + " = '1' and (mp."
							+ columns.barcodeValue + " like  ? )  and mp." + columns.isActive + " = '1' ";

					if (filter != null
							&& (filter.getBrandCondition() != null && filter.getBrandCondition()
							.length() > 0)) {
						sqlSelect += filter.getBrandCondition();
					}
					if (filter != null
							&& (filter.getPriceCondition() != null && filter.getPriceCondition()
							.length() > 0)) {
						sqlSelect += filter.getPriceCondition();
					}

					if (filter != null
							&& (filter.getCategoryId() != null && filter.getCategoryId().length() > 0)) {
						sqlSelect += " AND mcp." + columns.parentCategoryId + " = " + filter
								.getCategoryId() + " AND mpc." + columns.isActive + " = 1  GROUP BY mp"
								+ "." + columns.productId + " ";

					}

					if (filter != null && filter.getSortOrder() != null
							&& filter.getSortOrder().length() > 0) {
						sqlSelect += "order by " + filter.getSortOrder();
					} else {
						sqlSelect += "order by " + columns.displayOrder;
					}

				}


				Log.d("ProductInteractorImpl", "SQL Select is " + sqlSelect);

				ProductInteractor.this.products.clear();


				if (database == null || !database.isOpen()) {
					database = Vallafen.getDatabase(context);
				}

				database.beginTransaction();

				// Prefix matches first, then the remaining substring matches
				Cursor cursor = database.rawQuery(sqlSelect, new String[]{barcode + "%"});


				products = parseProducts(cursor, org[0], org[2], org[1]);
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


				products2 = parseProducts(cursor, org[0], org[2], org[1]);
				cursor.close();
				ensureDatabase(context);
				if (database.inTransaction()) {
					database.setTransactionSuccessful();
					database.endTransaction();
				}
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

}
