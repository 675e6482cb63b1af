package app.product;

import app.model.ContactCard;
import app.model.Product;
import app.model.Summary;
import app.db.ColumnNames;
import app.location3.LocationManager2;
import app.util.MiscUtil;
import exception.DataException;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.util.Vallafen;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads and writes the local product, batch, category and stock-audit tables through one shared
 * SQLiteDatabase, and starts the product list and search tasks. Each load or search method keeps
 * one task per kind and cancels the running one before starting another.
 */
public class ProductInteractor {

	private Fragment fragment;
	private ContactCard filter;
	private String barcode;

	Context context;
	MiscUtil utils;
	LocationManager2 databaseHelper;
    SQLiteDatabase database;
    ColumnNames columns = new ColumnNames();

	ProductPageTask listTask;
	ProductSearchTask barcodeLookupTask;
	ProductLoadTask directProductsTask;
	CartSyncTask searchTask;
	private Activity activity;


	public void deleteStockAuditHistory(int groupHistoryId) throws DataException {
		try {
			String filterUnits;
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

			// On an empty result the cursor is not closed here, and history deletion still goes
			// ahead.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					initialQuantity = cursor.getString(cursor.getColumnIndex(columns.maInitialQuantity));
					productId = cursor.getInt(cursor.getColumnIndex(columns.productId));
					organizationId = cursor.getInt(cursor.getColumnIndex(columns.organizationId));
					// The batch id is read as an int and then turned into a string, so a NULL
					// batch column comes back as "0".
					batchId = String.valueOf(cursor.getInt(cursor.getColumnIndex(columns.batchId)));

					// This lookup inserts a new product-to-organization row when none exists, so
					// undoing an audit can add a mapping row with quantity 0 for any pair that
					// lacks one.
					String productOrgId = getOrCreateProductOrgId(productId, organizationId);


					if (isBatchEnabled(productId)) {
						// Rows whose product-org id is at or above 90,000,000 are removed outright
						// along with their batch rows, and each id is kept in the set so its
						// parent row is deleted once after the loop. Rows with lower ids only get
						// their batch quantity put back to the recorded initial value.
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

			// Parent rows are deleted only after the cursor loop ends, and each id only once
			// because the set drops duplicates, even when several batches of the same product were
			// audited.
			for (int i : setProductOrgIds) {
				deleteById(i);
			}
			// The history rows go first and the group row last, since the select above reads the
			// history rows by group id.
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

	public void deleteLocationStock(int locationTransactionId) throws DataException {
		try {
			// Only rows of type 31 for this transaction are removed. The transaction id is put
			// inside quotes in the SQL, so it is compared as text.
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
	 * The result always begins with a "Choose Batch" placeholder whose batch id is "0", so the
	 * list is never empty, and real batches start at index 1.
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
				// The subquery has to return one product-org id. If no mapping row exists for the
				// product and organization, the join finds nothing and only the placeholder comes
				// back.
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
			// Any failure, the DataException included, is thrown again without being wrapped, so
			// callers get the DataException itself even though this method declares no checked
			// exception.
			throw sneakyThrow(thrown);
		}
	}

	public ArrayList<Summary> getCategories(int categoryId) {
		ArrayList<Summary> categories = new ArrayList<>();


		try {
			// Each child category carries a count of its own active children. That count is
			// appended to the label, for example "Paints (3)".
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
						// Summary fields are reused to hold category data: total holds the
						// category id, failed the parent id, and pending the status.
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
	 * Reads the value stored under type 14. If the row is missing or the value is null or empty,
	 * it falls back to the sortOrder column name.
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

	public String getManufacturerId(int productId) throws DataException {
		String manufactureId = "";
		try {
            Cursor cursor;
            String filterUnits = "Select " + columns.manufacturerId + "  from " + columns.maProduct + " where " + columns.productId + " = " + productId;
			ensureDatabase(context);
			// A transaction is opened around a single read. The finally block commits and ends it
			// on both success and error.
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
	 * Takes the current maximum prod-to-org id and passes it through MiscUtil.nextCode. The result
	 * is 1 only when no cursor row is returned.
	 */
	public String nextProductOrgId() {
		int extraQuantityId = 1;
		String getMappedProductList = "SELECT max(" + columns.prodToOrgId + ") as maxProdOrgID FROM " + columns.maProductToOrganizationQuantity;

		Log.e("ProductInteractorImpl", "max prod_to_org_id sql" + getMappedProductList);
		ensureDatabase(context);
		Cursor cursorProdId = database.rawQuery(getMappedProductList, null);
		if (cursorProdId != null && cursorProdId.getCount() > 0) {
			cursorProdId.moveToFirst();
			// On an empty table max() returns NULL, and getInt reads that as 0, so the value given
			// to nextCode is 0.
			extraQuantityId = MiscUtil.nextCode(cursorProdId.getInt(cursorProdId.getColumnIndex("maxProdOrgID")));

			cursorProdId.close();
		}

		return String.valueOf(extraQuantityId);
	}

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

	public Product getProductByCode(String code) {
		String queryStringText;

		queryStringText = "Select " + columns.name + ", " + columns.image
				+ ", " + columns.imageStatus + ", " + columns.price
				+ ", " + columns.model + ", " + columns.description + " from "
				+ columns.maProduct + " where " + columns.productId
				+ " = ?";
		ensureDatabase(context);
		// The code is bound as an argument against the product id column and is not concatenated
		// into the SQL.
		Cursor cursorMessageText = database.rawQuery(queryStringText, new String[]{String.valueOf(code)});
		cursorMessageText.moveToFirst();
		// When a product is found it is returned without closing the cursor. Only the not-found
		// path closes it.
		if (cursorMessageText.getCount() > 0) {
			Product product = new Product();
			product.setProductName(MiscUtil.stripHtml(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.name))));
			product.setVariantName(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.image)));
			product.setDescription(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.description)));
			product.setModel(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.model)));
			product.setPrice(cursorMessageText.getString(cursorMessageText.getColumnIndex(columns.price)));

			return product;
		}
		cursorMessageText.close();
		return null;
	}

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
					productOrgId = cursor.getString(cursor.getColumnIndex(columns.prodToOrgId));
					cursor.close();
				} else {

					// When no mapping exists, a new row is inserted with the next id and quantity
					// 0. CONFLICT_REPLACE overwrites any row that clashes on a unique key.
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
	 * The filter and fragment are kept in fields for the task to use. Starting a new load cancels
	 * the previous load.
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

	public void searchByBarcode(String barcode, ContactCard filter, int offset,
			   int productGroupId, int categoryId, Fragment fragment) {

		this.fragment = fragment;
		this.barcode = barcode;
		this.filter = filter;

		// A new barcode search cancels the pending page task, so only the latest search delivers
		// results.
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

	public Product fillProductDetails(Product product) throws DataException {

		try {
			String queryGetMappedSellerUser;
			int levelId = product.getLevel();
			String colums = "mp."+columns.field1 + ",mp."+columns.field2 + ",mp."+columns.field3 + ",mp."+columns.field4 + ",mp."+columns.field5 + ",mp."+columns.color + ",mp."+columns.size + ",mp."+columns.unit + ",mp."+columns.unitName + ",mp."+columns.brandName
					+ ",mp."+columns.categoryName + ",mp."+columns.weight + ",mp."+columns.packSize + ",mp."+columns.minQuantity + ",mp."+columns.taxLabel;


			// When both the buyer and seller ids are 0, only the base product fields are filled,
			// with no price or scheme. Any other case goes through the price and relations joins
			// below.
			if (product.getDiscountInfo().getBuyerId() == 0 && product.getDiscountInfo().getSellerId() == 0) {
				Log.e("ID WITH 0", "************");
				queryGetMappedSellerUser = "SELECT " + colums + ",  mp." + columns.productId + " as Id, " +
						"mp." + columns.description + " as description," +
						"mp." + columns.price + ", " +
						"mpoq." + columns.quantity + ", " +
						"mp." + columns.model + " as variant, mp." + columns.image + ", " +
						"mp." + columns.model + " as model,mp." + columns.name + " FROM " + columns.maProduct + " mp " +
						"LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors.+" + columns.buyerId + " = mpoq." + columns.organizationId + " and " +
						"mp." + columns.productId + " = mpoq." + columns.productId + " and mpoq." + columns.organizationId + " = '" + product.getDiscountInfo().getBuyerId() + "' " +
						"where mp." + columns.productId + " = " + product.getProductId() + " order by " + columns.sortOrder + " LIMIT 1";
				Log.e("ProductInteractorImpl", "Product Query is " + queryGetMappedSellerUser);
				ensureDatabase(context);
				Cursor cursorSellerUsers = database.rawQuery(queryGetMappedSellerUser, null);

					cursorSellerUsers.moveToFirst();
					if(cursorSellerUsers.getCount()!=0){
						product.setProductId(Integer.parseInt(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex("Id"))));
						product.setVariantName(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.image)));
						product.setProductName(MiscUtil.stripHtml(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.name))));
						product.setDescription(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.description)));
						product.setQuantity(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.quantity)));
						product.setModel(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.model)));
						if (product.getModel() == null)
							product.setModel("NA");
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
				// Level 0 matches the relation on its buyer column. Other levels match the buyer
				// id against the relation's seller column instead.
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
							"ors." + columns.productGroupId + " = mop." + columns.productGroupId + " and " +
							"ors." + columns.levelId + " = mop." + columns.levelId + " and " +
							"ors." + columns.gradeId + " = mop." + columns.gradeId + " " +
							"LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " and " +
							"mp." + columns.productId + " = mpoq." + columns.productId + " and mpoq." + columns.organizationId + " = '" + product.getDiscountInfo().getBuyerId() + "' " +
							"where ors." + columns.manufactureId + " = '" + product.getDiscountInfo().getSellerId() + "' " +
							"and ors." + columns.buyerId + " = '" + product.getDiscountInfo().getBuyerId() + "' and " +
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
							"left join " + columns.maOrganizationRelations + " as ors on ors." + columns.productGroupId + " = mop." + columns.productGroupId + " and " +
							"ors." + columns.levelId + " = mop." + columns.levelId + " and " +
							"ors." + columns.gradeId + " = mop." + columns.gradeId + " " +
							"LEFT JOIN " + columns.maProductToOrganizationQuantity + " mpoq on ors." + columns.buyerId + " = mpoq." + columns.organizationId + " " +
							"and mp." + columns.productId + " = mpoq." + columns.productId + " and mpoq." + columns.organizationId + " = '" + product.getDiscountInfo().getBuyerId() + "' " +
							"where ors." + columns.manufactureId + " = '" + product.getDiscountInfo().getSellerId() + "' " +
							"and ors." + columns.sellerId + " = '" + product.getDiscountInfo().getBuyerId() + "' and " +
							"mp." + columns.productId + " = " + product.getProductId() + " order by " + columns.sortOrder + " LIMIT 1";
				}

				ensureDatabase(context);
				Log.d("ProductInteractorImpl", "Product Query is " + queryGetMappedSellerUser);
				Cursor cursorSellerUsers = database.rawQuery(queryGetMappedSellerUser, null);
					cursorSellerUsers.moveToFirst();
					if(cursorSellerUsers.getCount()!=0){
						product.setProductId(Integer.parseInt(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex("Id"))));
						product.setVariantName(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.image)));
						product.setProductName(MiscUtil.stripHtml(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.name))));
						Log.d("ProductInteractorImpl", "product description " +cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.description)));
						product.setDescription(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.description)));
						product.setListPrice(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.price)));
						product.setQuantity(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.quantity)));
						product.setModel(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.model)));
						// If no row is found, price, selling price and tax rate keep their "0"
						// defaults, so the price step below gives 0.0.
						price = cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.price));
						sellingPrice11 = cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex("selling_price"));
						taxRate = cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.taxRate));

						if (product.getModel() == null)
							product.setModel("NA");
						if (product.getVariantName() == null || product.getVariantName().equals(""))
							product.setVariantName("");
					}

				// When there is no price-list row, the product's own price is used as the pre-tax
				// price. Tax is then added as a percentage, for example 100 at 18 gives 118.00.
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

				// These reads happen after the row check. If the query returned no rows they read
				// from an empty cursor and throw CursorIndexOutOfBoundsException, which leaves
				// this method as a DataException.
				product.setField1(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field1)));
				product.setField2(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field2)));
				product.setField3(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field3)));
				product.setField4(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field4)));
				product.setField5(cursorSellerUsers.getString(cursorSellerUsers.getColumnIndex(columns.field5)));

				// The scheme is looked up with the product id returned by the query, not the id
				// the product had when it was passed in.
				product.setScheme(loadScheme(product.getDiscountInfo().getBuyerId(),product.getDiscountInfo().getSellerId(),product.getProductId()));
				cursorSellerUsers.close();
			}

			return product;
		} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d("ProductInteractorImpl", context.getString(R.string.support_1006) + e.getMessage());
			throw new DataException(context.getString(R.string.support_1006));
		}
	}

}
