/*
 * Stores enquiries in local SQLite tables and reads them back as view objects. Each enquiry has
 * one enquiry row, a history table that gains a row for every change, and product-history and
 * comment rows tied to an enquiry id and a history id; stage, status, custom-field and location
 * lookups sit alongside. Local saves mint new ids from the current maximum through
 * MiscUtil.nextCode and mark their rows "Pending Upload". The saveServer methods write downloaded
 * JSON with CONFLICT_REPLACE inside a transaction and mark rows as server versions. Readers turn
 * cursors into Product, Catalog and Option objects, and methods that return a Cursor leave closing
 * it to the caller.
 */
package app.repository;

import app.customfield.WidgetUtils;
import app.db.ColumnNames;
import app.exception.DataException;
import app.location2.LocationHelper;
import app.location3.LocationManager2;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Catalog;
import app.model.Option;
import app.model.Organization;
import app.model.PageWindow;
import app.model.Product;
import app.model.Product3;
import app.product.ProductInteractor;
import app.text.TextCleaner;
import app.util.MiscUtil;
import app.util.BuyerQueryHelper;
import app.util.CartManager;
import app.util.SessionManager;
import app.widget.FormInteractorImpl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes enquiries, their histories, products, comments and
 * related lookup data in the local database.
 */
public class EnquiryInteractorImpl {
    /**
     * Replaced by openDatabase at the start of nearly every method, so a database passed to the
     * second constructor is used only until the first such call.
     */
    SQLiteDatabase database;
    Context context;
    /**
     * Supplies most table and column names for the SQL built here; a few statements also spell
     * names out literally, such as enquiry_id in the joins and ma_enquiry in the upload-status
     * updates, and those must stay in step with the names it holds.
     */
    private ColumnNames columns = new ColumnNames();
    /**
     * Gives the buyer subquery that searchEnquiriesByName and filterEnquiries append after IN, and
     * runs their list queries through queryItems to build Catalog objects.
     */
    BuyerQueryHelper queryHelper;
    /**
     * Writes the location snapshots recorded by saveNewEnquiry, updateEnquiry and
     * updateHistoryStatusForOrder.
     */
    LocationManager2 locationStore;


	/**
	 * openDatabase reads its Context parameter rather than the field, so it can run before the
	 * field is assigned; both helpers are built from the same context.
	 */
	public EnquiryInteractorImpl(Context context) {

		openDatabase(context);
		this.context = context;

        queryHelper = new BuyerQueryHelper(context);
        locationStore = new LocationManager2(context);

	}

    // Uses the given database instead of opening one
    public EnquiryInteractorImpl(Context context, SQLiteDatabase database) {
        // Kept only until the first method call, since each query method begins with openDatabase
        // and overwrites this field.
        this.database = database;
        this.context = context;

        queryHelper = new BuyerQueryHelper(context);
        locationStore = new LocationManager2(context);

    }

    private void openDatabase(Context context) {
        // Reassigns the field on every call; calling it at the top of a method means that method
        // works on whatever database the static getDatabase helper returns at that moment.
        database = Vallafen.getDatabase(context);
    }

    /**
     * Returns every history row of the enquiry, highest history id first; the cursor is left open
     * and unmoved, and the caller closes it.
     */
    public Cursor getHistoryCursor(int enquiryId) throws DataException {
        try {
            String Query = "select * from " + columns.enquiryHistoryTable + " where " + columns.enquiryId + " ='"
                    + enquiryId + "' order by " + columns.enquiryHistoryId + " desc";
            Log.d("EnquiryInteractorImpl", "History query is " + Query);
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Returns the comment rows of one history of one enquiry, unmoved; the caller positions and
     * closes the cursor.
     */
    public Cursor getHistoryCommentCursor(int enquiryId, int historyId)
            throws DataException {
        try {
            String Query = "select * from " + columns.historyCommentTable + " where " + columns.enquiryId + " ='"
                    + enquiryId + "' and " + columns.enquiryHistoryId + " = '" + historyId
                    + "'";
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Appends the comment rows of a history to the caller's list as Product objects and returns
     * that same list. A history id of 0 means the enquiry's newest history by date added. Each
     * comment becomes a product whose name is the comment text, minimum quantity the type column,
     * selling price the date added, subtitle the name column and product id the enquiry id.
     * Product name and minimum quantity are the fields saveNewEnquiry and updateEnquiry write back
     * into the comment and type columns.
     */
    public List<Product> fillProductList(int param, List<Product> list,
                                         int enquiryhistoryid) throws DataException {
        String Query;
        try {
            openDatabase(context);
            if (enquiryhistoryid == 0) {
                Query = "select " + columns.enquiryHistoryId + " from " + columns.enquiryHistoryTable + " where "
                        + columns.enquiryId + "='" + param + "' order by "
                        + columns.dateAdded + " desc limit 1";
                Cursor c = database.rawQuery(Query, null);
                // An enquiry with no history leaves this cursor empty, so getString below throws
                // CursorIndexOutOfBoundsException and the call ends in DataException.
                c.moveToFirst();
                // A null id keeps 0, and the comment query below then looks for history id 0.
                String s = c.getString(0);
                if (s != null)
                    enquiryhistoryid = Integer.parseInt(c.getString(0));

                c.close();
            } else
                Query = "select * from " + columns.historyCommentTable + " where "
                        + columns.enquiryHistoryId + " = '" + enquiryhistoryid + "' and "
                        + columns.enquiryId + "='" + param + "'";
            Log.d("EnquiryInteractorImpl", "SQL IS " + Query);
            // The query that runs filters on the history id alone; the enquiry id only reaches the
            // products as their product id.
            Query = "select * from " + columns.historyCommentTable + " where "
                    + columns.enquiryHistoryId + " = '" + enquiryhistoryid + "'";

            Cursor cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();
            // Walks exactly getCount rows after the moveToFirst above, advancing once per pass; an
            // empty result adds nothing to the list.
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = new Product();
                String description = cursor.getString(cursor.getColumnIndex(columns.comment));
                String name = cursor.getString(cursor.getColumnIndex(columns.name));
                // The type column is parsed as an int; a null or non-numeric value throws
                // NumberFormatException, which neither catch below handles, so it reaches the
                // caller unwrapped.
                int quantity = Integer.parseInt((cursor.getString(cursor.getColumnIndex(columns.type))));
                String selling_price = cursor.getString(cursor.getColumnIndex(columns.dateAdded));

                product.setProductName(description);
                product.setMinQuantity(quantity);
                product.setProductId(param);
                product.setSellingPrice(selling_price);
                product.setSubtitle(name);
                // -17 marks a history comment row
                product.setItemType(-17);
                list.add(product);
                cursor.moveToNext();

            }
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Returns location rows whose reference id equals orderId and whose type is 4, binding orderId
     * as a query parameter; errors here map to the support_1000 text and print no stack trace.
     */
    public Cursor getHistoryLocationCursor(String orderId) throws DataException {
        try {
            String Query = "select * from " + columns.locationTable + " l where l." + columns.locationReferenceId
                    + " = ? AND l."
                    + columns.type + " = " + "4 ";

            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, new String[]{orderId});
            return cursor;
        } catch (SQLiteException e) {
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e){
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Returns the product-history rows of one history of one enquiry with the cursor already moved
     * to its first row, so callers read the current row directly and test getCount first when the
     * result may be empty.
     */
    public Cursor getProductHistoryCursor(int param, int enquiryhistoryid) throws DataException {
        try {
            String Query = "select * from " + columns.productHistoryTable + " where " + columns.enquiryId + "='" + param + "' and "
                    + columns.enquiryHistoryId + " = '" + enquiryhistoryid + "'";
            Log.d("EnquiryInteractorImpl","Enquiry product history query is "+Query);
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

	@SneakyThrows
	public List<Product> getProductsForHistory(int position,
			int enquiryhistoryid) {
		String Query;
        ArrayList<Product> list_products = new ArrayList<>();

		try{
		
			openDatabase(context);
			if(enquiryhistoryid==0){
				// This lookup reads the product-history table, not the history table, so it finds
				// the newest history that has products.
				Query="select "+columns.enquiryHistoryId+" from "+columns.productHistoryTable+" where "+columns.enquiryId+"='"+position+"' order by "+columns.dateAdded+" desc limit 1";
				Cursor	c=database.rawQuery(Query, null);
				c.moveToFirst();
				Log.d("EnquiryInteractorImpl","query is "+Query);
				// No product history for the enquiry leaves the cursor empty; getString then
				// throws CursorIndexOutOfBoundsException, which becomes DataException.
				String s = c.getString(0);
				if(s!=null)
					enquiryhistoryid=Integer.parseInt(c.getString(0));
				
				c.close();
			}
		
			// The left join keeps history rows whose product is gone from the product table, with
			// null product columns. Price and quantity are aliased from the history side; its
			// custom values come back as enquiry_custom_field1 to 5 and the product's values of
			// the same columns as custom_field1_label to 5, which the setters below read by those
			// alias names.
			Query="select *,eph.price as price, eph.quantity as quantity, eph." + columns.customField1 + " AS enquiry_custom_field1,eph." + columns.customField2 + " AS enquiry_custom_field2,eph." + columns.customField3 + " AS enquiry_custom_field3,eph." + columns.customField4 + " AS enquiry_custom_field4,eph." + columns.customField5 + " AS enquiry_custom_field5,p." + columns.customField1 + " AS custom_field1_label,p." + columns.customField2 + " AS custom_field2_label,p." + columns.customField3 + " AS custom_field3_label,p." + columns.customField4 + " AS custom_field4_label,p." + columns.customField5 + " AS custom_field5_label  from "+columns.productHistoryTable+" eph left join "+columns.productTable+" p ON(p."+columns.productId+"=eph."+columns.productId+") "+" where "+columns.enquiryHistoryId+" = '"+enquiryhistoryid+"' and "+columns.enquiryId+"='"+position+"'";
			
			Log.d("EnquiryInteractorImpl","EnquiryHistoryProductByID Query is "+Query);
			Cursor cursor =database.rawQuery(Query, null);
			cursor.moveToFirst();
			if(cursor.getCount()!=0){
				for(int i=0 ; i< cursor.getCount() ; i++){
					Log.e(cursor.getCount()+ "", "Count is");
					Product product = new Product();
					String productidStr=cursor.getString(cursor.getColumnIndex(columns.productId));
					int productid;
					Log.e("Product id in "," EnqInteractor is "+cursor.getString(3));
					// A null, blank or literal "null" product id becomes 0; any other text must
					// parse as an int or NumberFormatException reaches the caller.
					if(productidStr==null || productidStr.trim().equals("null") || productidStr.trim().length()<=0){
						productid = 0;
						Log.e("Product id "," in EnqInteractor is "+productidStr);
					}
					else
						productid=Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.productId)));
						
					String product_image_url="";
					
					// The product's description column becomes the image URL; for id 0 or an
					// unknown product it is the empty string.
					product_image_url = getProductDescription(productid);
					String product_name = cursor.getString(cursor.getColumnIndex(columns.name));
					product_name = MiscUtil.stripHtml(product_name);
					double total_price = Double.parseDouble((cursor.getString(cursor.getColumnIndex(columns.price))))*100;

					// Example: a stored price of "12.5" becomes "12.50". String.format follows the
					// default locale, so the decimal mark depends on the device settings.
					double price=Double.parseDouble(cursor.getString(cursor.getColumnIndex(columns.price)));
					String selling_price=String.format("%.2f", price);


					String quantity = cursor.getString(cursor.getColumnIndex(columns.quantity));
					String model=cursor.getString(cursor.getColumnIndex(columns.model));
					// The row total becomes the MRP text through String.valueOf, so a total of 250
					// shows as "250.0".
					double sub_total_price= Double.parseDouble(cursor.getString(cursor.getColumnIndex(columns.total)));
					product.setMrp(String.valueOf(sub_total_price));
					
					if(model=="")
							model="NA";
					
					product.setProductId(productid);
					product.setImageUrl(product_image_url);
					product.setProductName(product_name);
					product.setSellingPrice(selling_price);
                    product.setMrp(String.valueOf(sub_total_price));
                    product.setQuantity(quantity);
                    product.applyScheme(quantity);

                    product.setQuantityLabel(quantity);

                    String formatted_price=String.format("%.2f", Double.parseDouble(cursor.getString(cursor.getColumnIndex(columns.price))));
					product.setPriceDisplay(formatted_price);
					// Float.parseFloat on a null tax throws NullPointerException, which is not
					// caught here and reaches the caller.
					product.setTaxRate(Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.tax))));
					
					product.setSubtitle(model);
					product.setVariantName(model); // the order and the edit's save read the model here
					product.setCustomField1(cursor.getString(cursor.getColumnIndex("enquiry_custom_field1")));
					product.setCustomField2(cursor.getString(cursor.getColumnIndex("enquiry_custom_field2")));
					product.setCustomField3(cursor.getString(cursor.getColumnIndex("enquiry_custom_field3")));
					product.setCustomField4(cursor.getString(cursor.getColumnIndex("enquiry_custom_field4")));
					product.setCustomField5(cursor.getString(cursor.getColumnIndex("enquiry_custom_field5")));
					product.setCustomLabel1(cursor.getString(cursor.getColumnIndex("custom_field1_label")));
					product.setCustomLabel2(cursor.getString(cursor.getColumnIndex("custom_field2_label")));
					product.setCustomLabel3(cursor.getString(cursor.getColumnIndex("custom_field3_label")));
					product.setCustomLabel4(cursor.getString(cursor.getColumnIndex("custom_field4_label")));
					product.setCustomLabel5(cursor.getString(cursor.getColumnIndex("custom_field5_label")));
                    product.setManufacturerId(cursor.getString(cursor.getColumnIndex(columns.manufacturerId)));
                    //Get the unit vo
                    try {
                        // PageWindow carries the unit: total holds the product id, limit the unit
                        // value and label the unit name. Any failure in this block is only logged,
                        // so the product is still added, just without a unit.
                        PageWindow unitVo = new PageWindow();
                        unitVo.setTotal(productid);
                        int unit_value = cursor.getInt(cursor.getColumnIndex(columns.unitValue));
                        unitVo.setLimit(unit_value);
                        String unit_label = cursor.getString(cursor.getColumnIndex(columns.unit));
                        Log.e("Unit is", "" + unit_label);
                        unitVo.setLabel(unit_label);
                        product.setUnitVo(unitVo);

                        Gson gson = new Gson();
                        Log.e("For product id " + productid, " UNIT VO IS " + gson.toJson(unitVo));

                    }catch(Exception e){
                        Log.e("Issue in Getting Order ", "Products");
                        e.printStackTrace();
                    }
                    // Added after the unit block whether or not that block succeeded.
                    list_products.add(product);
					cursor.moveToNext();

				}
			}
			cursor.close();
			return list_products;
		}catch(SQLiteException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));

        } catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
}

    /**
     * Works like getHistoryLocationCursor but returns type 3 rows keyed by the enquiry id.
     */
    public Cursor getLocationCursor(String enquiryId) throws DataException {
        try {
            String Query = "select * from " + columns.locationTable + " l where l." + columns.locationReferenceId
                    + " = ? AND l."
                    + columns.type + " = " + "3 ";

            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, new String[]{enquiryId});
            return cursor;
        } catch (SQLiteException e) {
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e){
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


	
	/**
	 * Returns the name and probability of a stage in a Catalog, name as comment and probability as
	 * owner. An unknown stage id yields the fallback pair "Qualification" and "10" instead of an
	 * error.
	 */
	@SneakyThrows
	public Catalog getQualification(int enquiry_stage) {
		String Query="";
		String qualification="";
		String probability="";
		try {
			Query="select "+columns.name+","+columns.probability+" from "+columns.enquiryStageTable+" where "+columns.enquiryStageId+"="+enquiry_stage+";";
			openDatabase(context);
			
			Cursor cursor = database.rawQuery(Query, null);
			cursor.moveToFirst();
			
			// The empty case is tested before any read, so only a query error reaches the catches
			// below.
			if(cursor.getCount()==0)
			{
				qualification="Qualification";
				probability="10";
			}
			else
			{
				qualification=cursor.getString(0);
				probability=cursor.getString(1);
			}
			
			Catalog c=new Catalog();
			c.setComment(qualification);
			c.setOwner(probability);
			cursor.close();
			return c;
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
}
	
	
	/**
	 * Lists every stage row as an Option, id in position and name in text; the raw List return
	 * type hides the Option element type from callers, and an empty table gives an empty list.
	 */
	@SneakyThrows
	public List getStageList() {
		try {
			openDatabase(context);
				List<Option> list=new ArrayList<Option>();
				
				String Query="select * from "+columns.enquiryStageTable+";";
				Cursor cursor=database.rawQuery(Query, null);
				
				if(cursor.moveToFirst()){
	    			do {
	    				Option stage = new Option();
	    				// Reads by column index, so the stage table must keep its id first and its
	    				// name second; a non-numeric id throws NumberFormatException.
	    				stage.setPosition(Integer.parseInt(cursor.getString(0)));
	    				stage.setText(cursor.getString(1));
	    				list.add(stage);
	    			} while (cursor.moveToNext());
				}
				cursor.close();
				
				return list;
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
	}
	
	/**
	 * Returns the name of one status. An id with no row leaves the cursor empty, getString throws
	 * CursorIndexOutOfBoundsException and the caller receives DataException; getBuyerEnquiries
	 * calls this once for each row it lists.
	 */
	@SneakyThrows
	public String getStatusName(int status) {
			String Query="";
			String statusname="";
		try {
			Query="select "+columns.name+" from "+columns.enquiryStatusTable+" where "+columns.enquiryStatusId+"="+status+";";
			openDatabase(context);
			
			Cursor cursor=database.rawQuery(Query, null);
			cursor.moveToFirst();
			statusname=cursor.getString(0);

			cursor.close();
			return statusname;
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
			throw new DataException(context.getString(R.string.support_1005));
		}catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
	}
	
	/**
	 * Returns every status row as an Option, in the same id-then-name column order that
	 * getStageList reads.
	 */
	@SneakyThrows
	public List getAllStatuses(String order_status) {
		String Query="";
		try{
			List<Option> list=new ArrayList<Option>();
			Query="select * from "+columns.enquiryStatusTable;
			
			openDatabase(context);
			
			Cursor cursor=database.rawQuery(Query, null);
	    	
	    	if(cursor.moveToFirst()){
	    		 do {
	    			 Option status=new Option();
	    			 status.setPosition(Integer.parseInt(cursor.getString(0)));
	    			 status.setText(cursor.getString(1));
	    			 list.add(status);
	                 } while (cursor.moveToNext());
	    	 }
			cursor.close();
			return list;
		
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
	}
	
	/**
	 * Builds display products from the enquiry's highest history id, then converts each stored
	 * quantity from base units into the matching unit of the product. Example: 24 stored, a unit
	 * of value 12 labelled "Box" in the product's unit list and a price of 50 give a shown
	 * quantity of 2 and an MRP of "100.0". When the enquiry has no history, max returns null, the
	 * id stays 0 and the list comes back empty.
	 */
	@SneakyThrows
	public List<Product> getLatestProducts(int enquiry_id) {
		String Query;
		ArrayList<Product> list_products = new ArrayList<Product>();
		int enquiryhistoryid=0;
		
		try {
			// max() returns one row even for an enquiry with no history, so the read below does
			// not throw; the order and limit clauses do not change that single row.
			Query="select max("+columns.enquiryHistoryId+") from "+columns.enquiryHistoryTable+" where "+columns.enquiryId+"='"+enquiry_id+"' order by "+columns.dateAdded+" desc limit 1";
			openDatabase(context);

			Cursor c=database.rawQuery(Query, null);
			c.moveToFirst();
			Log.d("EnquiryInteractorImpl","query is "+Query);
			String s = c.getString(0);
			if(s!=null)
				enquiryhistoryid=Integer.parseInt(c.getString(0));
			
			c.close();
		
			Query="select *,eph.price as price, eph.quantity as quantity, eph." + columns.customField1 + " AS enquiry_custom_field1,eph." + columns.customField2 + " AS enquiry_custom_field2,eph." + columns.customField3 + " AS enquiry_custom_field3,eph." + columns.customField4 + " AS enquiry_custom_field4,eph." + columns.customField5 + " AS enquiry_custom_field5,p." + columns.customField1 + " AS custom_field1_label,p." + columns.customField2 + " AS custom_field2_label,p." + columns.customField3 + " AS custom_field3_label,p." + columns.customField4 + " AS custom_field4_label,p." + columns.customField5 + " AS custom_field5_label  from "+columns.productHistoryTable+" eph left join "+columns.productTable+" p ON(p."+columns.productId+"=eph."+columns.productId+") "+" where "+columns.enquiryHistoryId+" = '"+enquiryhistoryid+"' and "+columns.enquiryId+"='"+enquiry_id+"'";
			Log.d("EnquiryInteractorImpl","EnquiryHistoryProductByID Query is "+Query);
			Cursor cursor =database.rawQuery(Query, null);
			cursor.moveToFirst();
			if(cursor.getCount()!=0){
				for(int i=0 ; i< cursor.getCount() ; i++){
					Product product = new Product();
					// Unlike getProductsForHistory there is no fallback for a null product id
					// here; Integer.parseInt throws NumberFormatException, which reaches the
					// caller.
					int product_id=Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.productId)));

					String product_image_url="";
					product_image_url = getProductDescription(product_id);
					String product_name = cursor.getString(cursor.getColumnIndex(columns.name));
					product_name = MiscUtil.stripHtml(product_name);
					// The two-decimal price text is reused as price text, selling price, taxed
					// price and display price.
					String selling_price=String.format("%.2f", Double.parseDouble((cursor.getString(cursor.getColumnIndex(columns.price)))));

					product.setPriceText(selling_price);
					String quantity = cursor.getString(cursor.getColumnIndex(columns.quantity));
					String model=cursor.getString(cursor.getColumnIndex(columns.model));
					double sub_total_price= Double.parseDouble(cursor.getString(cursor.getColumnIndex(columns.total)));
					product.setMrp(String.valueOf(sub_total_price));


					if(model=="")
							model="NA";
					
					product.setProductId(product_id);
					product.setImageUrl(product_image_url);
					product.setProductName(product_name);
					product.setSellingPrice(selling_price);
					product.setTaxedPrice(selling_price);
					product.setMrp(String.valueOf(sub_total_price));
					product.setQuantity(quantity);
					product.applyScheme(quantity);
					product.setQuantityLabel(quantity);

					String formatted_price=String.format("%.2f", Double.parseDouble((cursor.getString(cursor.getColumnIndex(columns.price)))));
					product.setPriceDisplay(formatted_price);
					product.setTaxRate(Float.parseFloat(cursor.getString(cursor.getColumnIndex(columns.tax))));
					
					product.setSubtitle(model);
					product.setVariantName(model); // the order and the edit's save read the model here
					product.setCustomField1(cursor.getString(cursor.getColumnIndex("enquiry_custom_field1")));
					product.setCustomField2(cursor.getString(cursor.getColumnIndex("enquiry_custom_field2")));
					product.setCustomField3(cursor.getString(cursor.getColumnIndex("enquiry_custom_field3")));
					product.setCustomField4(cursor.getString(cursor.getColumnIndex("enquiry_custom_field4")));
					product.setCustomField5(cursor.getString(cursor.getColumnIndex("enquiry_custom_field5")));
					product.setCustomLabel1(cursor.getString(cursor.getColumnIndex("custom_field1_label")));
					product.setCustomLabel2(cursor.getString(cursor.getColumnIndex("custom_field2_label")));
					product.setCustomLabel3(cursor.getString(cursor.getColumnIndex("custom_field3_label")));
					product.setCustomLabel4(cursor.getString(cursor.getColumnIndex("custom_field4_label")));
					product.setCustomLabel5(cursor.getString(cursor.getColumnIndex("custom_field5_label")));
                    product.setManufacturerId(cursor.getString(cursor.getColumnIndex(columns.manufacturerId)));

                    try {
                        // ProductInteractor supplies the units defined for the product, and the
                        // row's own unit is matched against them below. A failure anywhere in this
                        // block is logged and the product is still added, possibly with its
                        // unconverted quantity and MRP.
                        product.setUnitVoList(new ProductInteractor(context).getProductUnits(product_id));

                        PageWindow unitVO=new PageWindow();
                        unitVO.setTotal(product_id);
                        // A stored unit value of 0 or less is taken as 1 and a blank label as
                        // "Unit", matching the defaults saveNewEnquiry and updateEnquiry write.
                        int unitValue=cursor.getInt(cursor.getColumnIndex(columns.unitValue));
                        if(unitValue>0)
                            unitVO.setLimit(unitValue);
                        else
                            unitVO.setLimit(1);

                        String unitLabel=cursor.getString(cursor.getColumnIndex(columns.unit));
                        if(unitLabel==null || unitLabel.trim().equalsIgnoreCase(""))
                            unitVO.setLabel("Unit");
                        else
                            unitVO.setLabel(unitLabel);

                        PageWindow selectedUnitVO=null;
                        double unit_based_price=0;
                        for(PageWindow vo:product.getUnitVoList())
                        {
                            // A unit matches when its product id, value and label, ignoring case,
                            // equal those of the stored row; the first match ends the loop.
                            if(vo.getTotal()==product_id){
                                if(vo.getLimit()==unitVO.getLimit()&&vo.getLabel().equalsIgnoreCase(unitVO.getLabel()))
                                {
                                    selectedUnitVO=vo;
                                    int quan=0;
                                    // Conversion happens only for a positive quantity; a zero or
                                    // missing quantity keeps the matched unit but leaves quantity
                                    // and MRP as read from the row.
                                    if(product.getQuantityValue()!=null&&Integer.parseInt(product.getQuantityValue())>0)
                                    {
                                        // Integer division drops the remainder: 25 stored with a
                                        // unit of 12 gives 2.
                                        quan=Integer.parseInt(product.getQuantityValue())/vo.getLimit();
                                        Log.i("New Order"," Quantity calculated for product "+product_name+" quan "+quan);
                                        Log.e("old Q "+product.getQuantityValue()," value "+vo.getLimit());
                                        product.applyScheme(String.valueOf(quan));
                                        product.setQuantityLabel(String.valueOf(quan));
                                        product.setQuantity(String.valueOf(quan));
                                        double actual_price=Double.parseDouble(cursor.getString(cursor.getColumnIndex(columns.price)));
                                        // With the break below, at most one term is ever added, so
                                        // this is quan times the row price.
                                        unit_based_price= unit_based_price+(quan*actual_price);
                                    }
                                    break;
                                }
                            }
                        }

                        if(selectedUnitVO!=null)
                            product.setUnitVo(selectedUnitVO);

                        if(unit_based_price>0)
                            product.setMrp(String.valueOf(unit_based_price));

                        // When no unit was set by the matching loop, the unit built from the row
                        // is used and flagged as the default with 1.
                        if((product.getUnitVo())==null)
                        {
                            unitVO.setDefaultFlag(1);
                            product.setUnitVo(unitVO);
                        }
                    }catch (Exception e)
                    {
                        Log.i("Issue in","Converting Order Products");
                        e.printStackTrace();
                    }
                    list_products.add(product);
					cursor.moveToNext();
				}
			}
			cursor.close();
			return list_products;
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
			e.printStackTrace();
			Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
	}

    /**
     * Returns the delivery time of an enquiry as text, read from the relation row that links its
     * buyer and seller with active flag 1. It returns "0" when the enquiry or the relation is
     * missing or the value is null. There is no try block, so an SQLiteException reaches the
     * caller as is.
     */
    public String getEnquiryField(int enquiry) {
		String Query = "select " + columns.deliveryTime + " from "
				+ columns.enquiryTable + " me LEFT JOIN " + columns.relationTable + " ocr ON (me." + columns.buyerId + " = ocr."
				+ columns.buyerId + " AND me." + columns.sellerId + " = ocr." + columns.sellerId + " AND ocr."
				+ columns.activeFlag + " = 1) where me." + columns.enquiryId +" = " + enquiry;
		String deliveryTime = "0";

		logDebug(Query);
		openDatabase(context);
		Cursor c = database.rawQuery(Query, null);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			deliveryTime = c
					.getString(c.getColumnIndex(columns.deliveryTime));

			if (deliveryTime == null)
				deliveryTime = "0";
			c.close();
		}
		return deliveryTime;
	}

    /**
     * Returns the description of a product: the empty string when no row exists, and null when the
     * column itself is null.
     */
    public String getProductDescription(int productid) throws DataException {
        try {
            String Query = "select "+columns.description+" from "+columns.productTable+" where "+columns.productId+"="+productid+";";
            Log.d("EnquiryInteractorImpl","Query is "+Query);
            openDatabase(context);
            Cursor cursor=database.rawQuery(Query, null);
            cursor.moveToFirst();

            String description="";
            if(cursor.getCount()>0){
                description=cursor.getString(0);
            }

            cursor.close();
            return description;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }

    }



	/**
	 * Counts history rows still marked "Pending Upload" by loading them and taking getCount; only
	 * the history table is consulted, not the enquiry table's own status.
	 */
	public int countPendingUploads() throws DataException {
        try {
            String query = "select * from " + columns.enquiryHistoryTable + " where  " + columns.uploadStatus + " = 'Pending Upload'";
            openDatabase(context);

            Cursor cursor = database.rawQuery(query, null);

            int size = cursor.getCount();
            cursor.close();
            return size;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    // Saves a new enquiry with its first history, products, comments,
    // location and form responses. On failure the enquiry rows are removed.
    @SneakyThrows
    public boolean saveNewEnquiry(AttendanceRecord enquiry) {

        String Query;
        int enquiryid = 0;
        try {
            // The lowest stage id becomes the stage of the first history. An empty stage table
            // throws CursorIndexOutOfBoundsException here, before any id is minted, so the catch
            // runs clearEnquiryRows with id 0.
            Query = "select " + columns.enquiryStageId + " from " + columns.enquiryStageTable + " ORDER BY " + columns.enquiryStageId
                    + " LIMIT 1 ;";
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();
            String buyerStatusId = cursor.getString(0);
            cursor.close();

            // One timestamp is shared by the enquiry, its history, comments and products, so they
            // all carry the same date added.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tsLong = sdf.format(new Date());

            Query = "select max(" + columns.enquiryId + ") as enquiryid from "
                    + columns.enquiryTable + ";";
            cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();

            String enquiryidstr = cursor.getString(0);

            // Seed for the history id; an empty history table keeps 1 before nextCode runs.
            int enquiryhistoryid = 1;
            int lastEnquiryId = 1;

            if (enquiryidstr != null && !enquiryidstr.equalsIgnoreCase(""))
                lastEnquiryId = Integer.parseInt(enquiryidstr);

            // New local ids are max(existing id) passed through MiscUtil.nextCode. When the
            // table is empty, max() returns null and the seed stays 1. Ids are read and written
            // outside a transaction, so two saves running at the same time can compute the same
            // id. With CONFLICT_REPLACE, the second insert then overwrites the first.
            enquiryid = MiscUtil.nextCode(lastEnquiryId);

            cursor.close();

            Query = "select max(" + columns.enquiryHistoryId + ")as his_id from "
                    + columns.enquiryHistoryTable + ";";
            cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();
            String enquiryhistoryidstr = cursor.getString(0);

            if (enquiryhistoryidstr != null && !enquiryhistoryidstr.equalsIgnoreCase(""))
                enquiryhistoryid = Integer.parseInt(enquiryhistoryidstr);

            enquiryhistoryid = MiscUtil.nextCode(enquiryhistoryid);

            cursor.close();

            ContentValues enquiryvalues = new ContentValues();
            enquiryvalues.put(columns.enquiryId, enquiryid);
            // A local enquiry gets prefix "penq" and number "0"; rows written by
            // saveServerEnquiries carry the prefix and number sent by the server.
            enquiryvalues.put(columns.enquiryPrefix, "penq");
            enquiryvalues.put(columns.enquiryNumber, "0");
            // The buyer id comes from getHours() and the seller id from getDay() of the
            // AttendanceRecord.
            enquiryvalues.put(columns.buyerId, enquiry.getHours());
            enquiryvalues.put(columns.sellerId, enquiry.getDay());
            // A late-minutes value of 0 chooses getDate() as the enquiry name and, below, seller
            // status 2; any other value chooses getDeviceName() and seller status 1.
            if (enquiry.getLateMinutes() == 0)
                enquiryvalues.put(columns.name, enquiry.getDate());
            else
                enquiryvalues.put(columns.name, enquiry.getDeviceName());
            enquiryvalues.put(columns.uploadStatus, "Pending Upload");
            enquiryvalues.put(columns.dateAdded, tsLong);

            // Nothing here runs inside a transaction, so each insert is written at once; on
            // failure the catches remove these rows through clearEnquiryRows.
            database.insertWithOnConflict(columns.enquiryTable, null, enquiryvalues,
                    SQLiteDatabase.CONFLICT_REPLACE);

            ContentValues values = new ContentValues();
            values.put(columns.enquiryHistoryId, enquiryhistoryid);
            values.put(columns.enquiryId, enquiryid);
            values.put(columns.customerId, enquiry.getAttempts());
            values.put(columns.name, enquiry.getTitle());
            if (enquiry.getLateMinutes() == 0) {
                values.put(columns.sellerStatus, 2);
            } else {
                values.put(columns.sellerStatus, 1);
            }

            values.put(columns.buyerStatus, Integer.valueOf(1));
            values.put(columns.uploadStatus, "Pending Upload");
            // The history total comes from getDistance(), its customer id from getAttempts() and
            // its name from getTitle().
            values.put(columns.total, enquiry.getDistance());
            values.put(columns.enquiryStage, buyerStatusId);
            values.put(columns.dateAdded, tsLong);
            values.put(columns.assignee, "0");
            Log.d("EnquiryInteractorImpl", "History id is " + enquiryhistoryid);
            database.insertWithOnConflict(columns.enquiryHistoryTable, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            // Comment ids restart at 1 for each new enquiry and count only the comment items, in
            // list order.
            int i = 1;
            List list_products = enquiry.getAttachments();

            for (int j = 0; j < list_products.size(); j++) {

                // Comment items and product items share one list; any element that is not a
                // Product fails the cast, and the catch-all turns the ClassCastException into
                // DataException after removing the rows.
                Product product = (Product) list_products.get(j);
                if (product.getItemType() == -17) {
                    ContentValues mycommentval = new ContentValues();

                    mycommentval.put(columns.commentId, Integer.valueOf(i));
                    mycommentval.put(columns.enquiryHistoryId, enquiryhistoryid);
                    mycommentval.put(columns.enquiryId, enquiryid);
                    mycommentval.put(columns.customerId, enquiry.getAttempts());
                    // The comment's name is getDate(), the same value the enquiry name takes when
                    // late minutes is 0.
                    mycommentval.put(columns.name, enquiry.getDate());
                    mycommentval.put(columns.comment, product.getProductName());
                    mycommentval.put(columns.type, product.getMinQuantity());
                    mycommentval.put(columns.dateAdded, tsLong);
                    mycommentval.put(columns.commentFlag, product.getSchemeType());
                    database.insertWithOnConflict(columns.historyCommentTable, null, mycommentval,
                            SQLiteDatabase.CONFLICT_REPLACE);

                    i = i + 1;

                } else {

                    Log.d("EnquiryInteractorImpl","Tax is "+((Product) CartManager.getCartItems().get(j)).getTaxRate());
                    // Strips tax from the tax-inclusive price using the tax rate of the product at
                    // the same index j in CartManager.getCartItems(). Example: 118 / (1 +
                    // 18/100) = 100.0. That list must be at least as long as the enquiry's product
                    // list, or this line throws and the catch-all below undoes the enquiry. The
                    // result is only logged.
                    float pricewithouttax = Float.parseFloat(product.getPriceWithoutTax()) / (1+((float) (((Product) CartManager.getCartItems().get(j)).getTaxRate()) / (100)));

                    float quantity=0;
                    // The quantity in base units is the order quantity times the unit value: "3"
                    // with a unit of 12 gives 36. A null unit throws NullPointerException, which
                    // the catch-all below handles by undoing the enquiry.
                    if (product.getOrderQuantity() != null && !(product.getOrderQuantity().trim().equalsIgnoreCase(""))) {
                        quantity = Float.parseFloat(product.getOrderQuantity()) * product.getUnitVo().getLimit();
                        Log.e("Order quantity is ", "" + quantity);
                    }

                    float quantity_price = 0;
                    // A blank order quantity or a unit value of 0 or less leaves 0 or less here,
                    // and the fallback parses the order quantity as is; a blank one throws
                    // NumberFormatException and the enquiry is undone.
                    if (quantity<= 0) {
                        quantity= Float.parseFloat(product.getOrderQuantity());
                        quantity_price= Float.parseFloat(product.getPriceWithoutTax())  *quantity;

                    }
                    else {
                        product.applyScheme(String.valueOf(quantity));
                        // Example: a price without tax of "100" and 36 base units give a total of
                        // 3600.0, while the quantity column below still stores the order quantity
                        // "3".
                        quantity_price= Float.parseFloat(product.getPriceWithoutTax())  *quantity;

                    }


                    // The maximum is read again for every product, so each insert sees the row
                    // written by the previous pass and ids stay distinct within one save.
                    String Query1="select max("+columns.productHistoryId+")as pro_his_id from "+columns.productHistoryTable+";";
                    Cursor cursor1=database.rawQuery(Query1, null);
                    cursor1.moveToFirst();
                    String enquiryproductidstr=cursor1.getString(0);
                    int enquiryproductid=1;

                    if(enquiryproductidstr!=null && !enquiryproductidstr.equalsIgnoreCase(""))
                        enquiryproductid=Integer.parseInt(enquiryproductidstr);

                    enquiryproductid=MiscUtil.nextCode(enquiryproductid);

                    cursor1.close();

                    ContentValues productvalues = new ContentValues();
                    productvalues.put(columns.productHistoryId, enquiryproductid);
                    productvalues.put(columns.enquiryHistoryId, enquiryhistoryid);
                    productvalues.put(columns.enquiryId, enquiryid);
                    productvalues.put(columns.productId, product.getProductId());
                    productvalues.put(columns.name, product.getProductName());
                    productvalues.put(columns.model, product.getVariantName());
                    productvalues.put(columns.field1,product.getField1());
                    productvalues.put(columns.field2,product.getField2());
                    productvalues.put(columns.field3,product.getField3());
                    productvalues.put(columns.field4,product.getField4());
                    productvalues.put(columns.field5,product.getField5());
                    productvalues.put(columns.quantity, product.getOrderQuantity());
                    productvalues.put(columns.price, product.getPriceWithoutTax());
                    productvalues.put(columns.total, quantity_price);

                    logDebug("---------------");
                    logDebug("PriceWithoutTax price is "+product.getPriceWithoutTax());
                    logDebug("Selling price is "+product.getSellingPrice());
                    logDebug("Product price is "+pricewithouttax);
                    logDebug("Tax calculated is " + (Float.parseFloat(product.getSellingPrice()) - Math.ceil(pricewithouttax)));
                    logDebug("---------------");

                    // Stores a per-unit tax amount, not a rate: a selling price of "118" and a
                    // price without tax of "100" store 18.0.
                    productvalues.put(columns.tax, Float.parseFloat(product.getSellingPrice())-Float.parseFloat(product.getPriceWithoutTax()));

                    productvalues.put(columns.customField1, product.getCustomField1());
                    productvalues.put(columns.customField2, product.getCustomField2());
                    productvalues.put(columns.customField3, product.getCustomField3());
                    productvalues.put(columns.customField4, product.getCustomField4());
                    productvalues.put(columns.customField5, product.getCustomField5());
                    productvalues.put(columns.dateAdded, tsLong);

                    // A blank or missing label is written as "Unit", and below a value of 0 or
                    // less as 1, the same defaults getLatestProducts applies when reading.
                    if(product.getUnitVo().getLabel()==null || product.getUnitVo().getLabel().trim().equalsIgnoreCase("")) {
                        productvalues.put(columns.unit, "Unit");
                        Log.e("Inserting dummy unit  ", "in enq product history");
                    }
                    else
                        productvalues.put(columns.unit, product.getUnitVo().getLabel());

                    if(product.getUnitVo().getLimit()<=0) {
                        productvalues.put(columns.unitValue, 1);
                        Log.e("Inserting ", "dummy unit value in enq product history");
                    }
                    else
                        productvalues.put(columns.unitValue, product.getUnitVo().getLimit());

                    database.insertWithOnConflict(columns.productHistoryTable, null, productvalues,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            // Save location
            AttendanceSnapshot location = enquiry.getLocation();
            // The snapshot is tied to the new enquiry id through setSignalStrength and given 3
            // through setBatteryLevel before insertLocation stores it.
            location.setSignalStrength(enquiryid);
            location.setData(location.toSelfieJson());
            location.setBatteryLevel(3);
            long locationinsert = locationStore.insertLocation(location, true);

            Log.i("EnquiryInteractorImpl", "place enquiry : location inserted " + locationinsert);

            // Each form entry is saved against the new enquiry id with ADD_WIDGET. The location
            // stored above is not among the rows clearEnquiryRows deletes, so it stays if a later
            // step fails.
            if (enquiry.getEntries() != null && enquiry.getEntries().size() > 0) {

                FormInteractorImpl fi = new FormInteractorImpl(context);
                for (Product3 product3 : enquiry.getEntries()) {
                    fi.saveFormResponseWithType(product3, enquiryid, WidgetUtils.WidgetType.ADD_WIDGET);

                }
            }

            return true;

        }
        catch(SQLiteException e){
            // A failure before the id was minted passes 0; afterwards it passes the new id and
            // removes whatever enquiry, history, product and comment rows were already written.
            clearEnquiryRows(enquiryid);
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));

        } catch (CursorIndexOutOfBoundsException e){
            clearEnquiryRows(enquiryid);
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (Exception e) {
            clearEnquiryRows(enquiryid);
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", "Something went wrong in Enquiry addition" + e.getMessage());
            throw new DataException("Something went wrong in Enquiry addition" + e.getMessage());
        }
    }

    /**
     * Deletes the enquiry, history, product history and comment rows of the
     * given enquiry. Used to undo a failed enquiry addition.
     */
    public void clearEnquiryRows(int enquiryId) {
        // Runs four separate deletes keyed by enquiry id, outside a transaction; location rows
        // written for the enquiry are not touched.
        openDatabase(context);

        String enquiryQry = "DELETE from " + columns.enquiryTable + " where " +
                columns.enquiryId + "=" + enquiryId;
        database.execSQL(enquiryQry);

        String enquiryHistQry = "DELETE from " + columns.enquiryHistoryTable + " where " +
                columns.enquiryId + "=" + enquiryId;
        database.execSQL(enquiryHistQry);

        String enquiryProdQry = "DELETE from " + columns.productHistoryTable + " where " +
                columns.enquiryId + "=" + enquiryId;
        database.execSQL(enquiryProdQry);

        String enquiryCommentQry = "DELETE from " + columns.historyCommentTable + " where " +
                columns.enquiryId + "=" + enquiryId;
        database.execSQL(enquiryCommentQry);

    }


    /**
     * Appends a new history row, with its comments and products, to an existing enquiry and flags
     * the enquiry for a history upload. The Catalog's number is the enquiry id; summary, region
     * and count are the fields getEnquiryDetail fills from stage, total and assignee, so a detail
     * read there can be passed back. Rank is the status to set, and the profile supplies the
     * customer key and name. Unlike saveNewEnquiry, a failure does not remove rows already
     * written.
     */
    @SneakyThrows
    public boolean updateEnquiry(Catalog c,int buyerStatus) {
        try {
            openDatabase(context);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tsLong = sdf.format(new Date());

            ContentValues uploadStatusValues = new ContentValues();

            // Spells the table and column names literally instead of taking them from columns, so
            // they must match the names ColumnNames holds.
            uploadStatusValues.put("upload_status", "Pending History Upload");

            // Mark the enquiry for history upload unless it still waits for its first upload
            int i = database.update("ma_enquiry", uploadStatusValues, "enquiry_id = ? AND upload_status != ?", new String[]{Integer.toString(c.getNumber()), "Pending Upload"});

            // History ids are global: the new id follows the largest id across all enquiries, not
            // just this one.
            String Query = "select max(" + columns.enquiryHistoryId + ") as historyid from "
                    + columns.enquiryHistoryTable + ";";
            Cursor cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();

            int enquiryhistoryid = 1;
            String enquiryhistoryidstr = cursor.getString(0);

            if (enquiryhistoryidstr != null && !(enquiryhistoryidstr.equalsIgnoreCase("")))
                enquiryhistoryid = Integer.parseInt(enquiryhistoryidstr);

            enquiryhistoryid = MiscUtil.nextCode(enquiryhistoryid);
            cursor.close();

            int sellerStatus = c.getRank();

            ContentValues values = new ContentValues();
            values.put(columns.enquiryHistoryId, enquiryhistoryid);
            values.put(columns.enquiryId, c.getNumber());
            values.put(columns.customerId, c.getProfile().getKey());
            values.put(columns.name, c.getProfile().getName());


            // buyerStatus picks which side takes the rank: 0 writes buyer status "2" and seller
            // status rank, any other value writes buyer status rank and seller status "2".
            // Example: rank 5 with buyerStatus 0 gives buyer 2 and seller 5.
            if (buyerStatus == 0) {

                values.put(columns.buyerStatus, "2");
                values.put(columns.sellerStatus, sellerStatus);

                values.put(columns.enquiryStage, c.getSummary());


            } else {
                values.put(columns.buyerStatus, sellerStatus);
                values.put(columns.sellerStatus, "2");


            }
            // The new history is marked "Pending Upload", while the enquiry row itself was set to
            // "Pending History Upload" above.
            values.put(columns.uploadStatus, "Pending Upload");
            values.put(columns.enquiryStage, c.getSummary());
            values.put(columns.total, c.getRegion());
            values.put(columns.assignee, c.getCount());
            values.put(columns.dateAdded, tsLong);

            database.insertWithOnConflict(columns.enquiryHistoryTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);


            for (int i1=0; i1<c.getEntries().size(); i1++) {

                Product product = (Product) c.getEntries().get(i1);

                // Comment rows written here get no comment id from this code, and their name is
                // the item's subtitle, the field fillProductList fills from the name column.
                if (product.getItemType() == -17) {
                    ContentValues values1 = new ContentValues();

                    values1.put(columns.enquiryHistoryId, enquiryhistoryid);
                    values1.put(columns.enquiryId, c.getNumber());
                    values1.put(columns.customerId, c.getProfile().getKey());
                    values1.put(columns.comment, product.getProductName());
                    values1.put(columns.type, product.getMinQuantity());
                    values1.put(columns.dateAdded, tsLong);
                    values1.put(columns.name, product.getSubtitle());
                    values1.put(columns.commentFlag, product.getSchemeType());

                    database.insertWithOnConflict(columns.historyCommentTable, null, values1, SQLiteDatabase.CONFLICT_REPLACE);

                } else {

                    float quantity=0;


                    // With a unit, the base quantity is the quantity value times the unit value;
                    // without one, or with a blank quantity value, it stays 0 and the fallback
                    // below applies.
                    if (product.getUnitVo() != null && product.getQuantityValue() != null && !(product.getQuantityValue().trim().equalsIgnoreCase(""))) {

                        quantity = Float.parseFloat(product.getQuantityValue()) * product.getUnitVo().getLimit();
                        Log.e("Order quantity is ", "" + quantity);
                    }


                    float quantity_price=0;
                    float tax=0;

                    logDebug("K is "+quantity);
                    // The fallback total is quantity value times selling price, both parsed
                    // directly; a blank quantity value throws NumberFormatException into the
                    // catch-all. Example: "4" at "25" gives 100.0.
                    if(quantity<=0){
                        quantity_price= Float.parseFloat(product.getQuantityValue())  *Float.parseFloat(product.getSellingPrice());
                        // The tax column gets the product's tax rate here, whereas saveNewEnquiry
                        // stores the difference between selling price and price without tax.
                        tax = (((Product) c.getEntries().get(i1)).getTaxRate());
                        logDebug("Tax total with K is "+tax);

                    }
                    else{

                        product.applyScheme(String.valueOf(quantity));
                        // Example: a quantity value of 2 with a unit of 12 and a selling price of
                        // 10 gives 24 base units and a total of 240.0.
                        quantity_price= Float.parseFloat(product.getSellingPrice())*quantity;
                        tax = (((Product) c.getEntries().get(i1)).getTaxRate());
                        logDebug("Tax total without K is "+tax);

                    }

                    // Each product reads the maximum afresh, as in saveNewEnquiry, so consecutive
                    // inserts in one update get distinct ids.
                    Query = "select max(" + columns.productHistoryId + ")as pro_his_id from "
                            + columns.productHistoryTable + ";";
                    Cursor cursor1 = database.rawQuery(Query, null);
                    cursor1.moveToFirst();
                    String enquiryhistoryproductidstr = cursor1.getString(0);
                    int enquiryhistoryproductid = 1;

                    if (enquiryhistoryproductidstr != null && !(enquiryhistoryproductidstr.equalsIgnoreCase("")))
                        enquiryhistoryproductid = Integer.parseInt(enquiryhistoryproductidstr);

                    enquiryhistoryproductid = MiscUtil.nextCode(enquiryhistoryproductid);

                    ContentValues values4 = new ContentValues();
                    values4.put(columns.productHistoryId, enquiryhistoryproductid);
                    values4.put(columns.enquiryHistoryId, enquiryhistoryid);
                    values4.put(columns.enquiryId, c.getNumber());
                    values4.put(columns.name, product.getProductName());
                    values4.put(columns.model, product.getVariantName());
                    values4.put(columns.productId, product.getProductId());
                    // Stores getOrderQuantity(), whereas the totals above are computed from
                    // getQuantityValue(). The two must agree in unit for the stored row to be
                    // consistent.
                    values4.put(columns.quantity, product.getOrderQuantity());

                    values4.put(columns.price, product.getSellingPrice());
                    values4.put(columns.total, quantity_price);
                    values4.put(columns.tax, tax);
                    values4.put(columns.customField1, product.getCustomField1());
                    values4.put(columns.customField2, product.getCustomField2());
                    values4.put(columns.customField3, product.getCustomField3());
                    values4.put(columns.customField4, product.getCustomField4());
                    values4.put(columns.customField5, product.getCustomField5());
                    values4.put(columns.dateAdded, tsLong);
                    if((product.getUnitVo()==null) || product.getUnitVo().getLabel().trim().equalsIgnoreCase(""))
                        values4.put(columns.unit, "Unit");
                    else
                        values4.put(columns.unit, product.getUnitVo().getLabel());

                    // A missing unit or a unit value of 0 or less stores 1, matching the default
                    // getLatestProducts applies.
                    if(product.getUnitVo()!=null  &&  product.getUnitVo().getLimit()>0)
                        values4.put(columns.unitValue, product.getUnitVo().getLimit());
                    else
                        values4.put(columns.unitValue, 1);

                    database.insertWithOnConflict(columns.productHistoryTable, null, values4, SQLiteDatabase.CONFLICT_REPLACE);

                }
            }

            //Inserting location
            AttendanceSnapshot location = c.getDetail();
            location.setSignalStrength(enquiryhistoryid);
            location.setData(location.toSelfieJson());
            location.setBatteryLevel(4);
            long locationinsert = locationStore.insertLocation(location, true);

            Log.i("EnquiryInteractorImpl", "update enquiry : location inserted " + locationinsert);

            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tsLong1 = sdFormat.format(new Date());

            // Form entries here come from getItems(), not from the product list, and are saved
            // against the enquiry id with EDIT_WIDGET.
            if (c.getItems() != null && c.getItems().size() > 0) {

                FormInteractorImpl fi = new FormInteractorImpl(context);
                for (Product3 product3 : c.getItems()) {
                    fi.saveFormResponseWithType(product3, c.getNumber(), WidgetUtils.WidgetType.EDIT_WIDGET);

                }
            }

            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }catch (Exception e)
        {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", "Something went wrong in Enquiry update" + e.getMessage());
            throw new DataException("Something went wrong in Enquiry update" + e.getMessage());
        }
}
    /**
     * Adds a history with buyer and seller status 4 to the enquiry, copying total, stage and
     * assignee from the latest history, then copies that history's products onto the new one and
     * stores the device's last known location for it. The enquiry is first flagged for a history
     * upload unless it is still "Pending Upload". The customer comes from shared preferences, and
     * failures escape as unchecked exceptions with no DataException wrapping.
     */
    public void updateHistoryStatusForOrder(int enquiryid) {

        openDatabase(context);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tsLong = sdf.format(new Date());

        SharedPreferences sp = context.getSharedPreferences("Vallafen", 0);


        // Needs a numeric "customerId" in the "Vallafen" preferences. When it is absent, the
        // default "" makes parseInt throw NumberFormatException, which this method does not catch.
        int userId = Integer.parseInt(sp.getString("customerId", ""));
        // Missing names give " " or a name with a stray space, since both parts default to the
        // empty string.
        String fullName = sp.getString("firstName", "") + " " + sp.getString("lastName", "");


        ContentValues uploadStatusValues = new ContentValues();

        uploadStatusValues.put("upload_status", "Pending History Upload");

        // Mark the enquiry for history upload unless it still waits for its first upload
        int i = database.update("ma_enquiry", uploadStatusValues, "enquiry_id = ? AND upload_status != ?", new String[]{Integer.toString(enquiryid), "Pending Upload"});
        uploadStatusValues.clear();

        int enquiryhistoryid = 0;
        // SQLite fills the bare columns of a max() query from the row holding the maximum, so
        // total, stage and assignee below come from the latest history. With no history the single
        // row is all null and the new history gets null copies.
        String Query1 = "select max(" + columns.enquiryHistoryId + "),* from " + columns.enquiryHistoryTable + " where "
                + columns.enquiryId + "='" + enquiryid + "' order by "
                + columns.dateAdded + " desc limit 1";
        Cursor c = database.rawQuery(Query1, null);
        c.moveToFirst();
        String s = c.getString(0);
        if (s != null)
            enquiryhistoryid = Integer.parseInt(c.getString(0));

        // No history id is supplied here; the id the new row receives is read back by the max()
        // query after the insert.
        ContentValues values = new ContentValues();
        values.put(columns.enquiryId, enquiryid);
        values.put(columns.customerId, userId);
        values.put(columns.name, fullName);
        values.put(columns.sellerStatus, 4);
        values.put(columns.buyerStatus, 4);
        values.put(columns.uploadStatus, "Pending Upload");
        values.put(columns.total, c.getString(c.getColumnIndex(columns.total)));
        values.put(columns.enquiryStage, c.getString(c.getColumnIndex(columns.enquiryStage)));
        values.put(columns.dateAdded, tsLong);
        values.put(columns.assignee, c.getString(c.getColumnIndex(columns.assignee)));
        database.insertWithOnConflict(columns.enquiryHistoryTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        c.close();

        // The largest history id of the enquiry is taken as the new row's id and used for the
        // copied products and the location.
        Query1 = "select max(" + columns.enquiryHistoryId + ") from " + columns.enquiryHistoryTable + " where "
                + columns.enquiryId + "='" + enquiryid + "' order by "
                + columns.dateAdded + " desc limit 1";
        Cursor cursor1 = database.rawQuery(Query1, null);
        cursor1.moveToFirst();

        int historyid = 0;
        if (cursor1.getString(0) != null)
            historyid = Integer.parseInt(cursor1.getString(0));

        cursor1.close();

        // Selects the products of the previous history, the one found before the insert, so they
        // are copied forward to the new history.
        String query = "select * from " + columns.productHistoryTable + " where "
                + columns.enquiryId + "='" + enquiryid + "' and "
                + columns.enquiryHistoryId + " = '" + enquiryhistoryid + "' order by " + columns.dateAdded + " desc ";
        Log.d("EnquiryInteractorImpl", "updateEnquiryHistoryStatusForOrder query is " + query);

        Cursor cursor = database.rawQuery(query, null);

        // The copy runs only when the previous history has at least one product.
        if (cursor.moveToFirst()) do {

            // Product history id, unit and unit value are not copied; every other product column
            // is, with the current timestamp as date added.
            ContentValues values2 = new ContentValues();
            values2.put(columns.enquiryHistoryId, historyid);
            values2.put(columns.enquiryId, enquiryid);
            values2.put(columns.productId, cursor.getString(cursor.getColumnIndex(columns.productId)));
            values2.put(columns.name, cursor.getString(cursor.getColumnIndex(columns.name)));
            values2.put(columns.model, cursor.getString(cursor.getColumnIndex(columns.model)));
            values2.put(columns.field1, cursor.getString(cursor.getColumnIndex(columns.field1)));
            values2.put(columns.field2, cursor.getString(cursor.getColumnIndex(columns.field2)));
            values2.put(columns.field3, cursor.getString(cursor.getColumnIndex(columns.field3)));
            values2.put(columns.field4, cursor.getString(cursor.getColumnIndex(columns.field4)));
            values2.put(columns.field5, cursor.getString(cursor.getColumnIndex(columns.field5)));
            values2.put(columns.quantity, cursor.getString(cursor.getColumnIndex(columns.quantity)));
            values2.put(columns.price, cursor.getString(cursor.getColumnIndex(columns.price)));
            values2.put(columns.total, cursor.getString(cursor.getColumnIndex(columns.total)));
            values2.put(columns.tax, cursor.getString(cursor.getColumnIndex(columns.tax)));
            values2.put(columns.customField1, cursor.getString(cursor.getColumnIndex(columns.customField1)));
            values2.put(columns.customField2, cursor.getString(cursor.getColumnIndex(columns.customField2)));
            values2.put(columns.customField3, cursor.getString(cursor.getColumnIndex(columns.customField3)));
            values2.put(columns.customField4, cursor.getString(cursor.getColumnIndex(columns.customField4)));
            values2.put(columns.customField5, cursor.getString(cursor.getColumnIndex(columns.customField5)));
            values2.put(columns.dateAdded, tsLong);
            database.insertWithOnConflict(columns.productHistoryTable, null, values2, SQLiteDatabase.CONFLICT_REPLACE);
        } while (cursor.moveToNext());
        cursor.close();

        // Without a last location the snapshot keeps 0 and 0 as coordinates, an accuracy of -999
        // and an empty address.
        double latitude = 0, longitude = 0;
        float accuracy = -999;
        String address = "";
        Location location1 = LocationHelper.INSTANCE.getLastLocation();
        if (location1 != null) {
            Log.d("EnquiryInteractorImpl", "location are " + location1.getLatitude() + " " + location1.getLongitude());
            latitude = location1.getLatitude();
            longitude = location1.getLongitude();
            accuracy = location1.getAccuracy();
            address = new MiscUtil(context).getAddress(location1);
        }
        String time = LocationHelper.INSTANCE.getLastLocationTime();
        AttendanceSnapshot location = new AttendanceSnapshot();

        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);

        // The address field of the snapshot receives the last location time, and the encoded
        // address goes into data. The type is 4, keyed by the new history id.
        location.setAddress(time);
        location.setSignalStrength(historyid);
        location.setData(MiscUtil.encodeText(address));
        location.setBatteryLevel(4);
        long locationinsert = locationStore.insertLocation(location, true);

        Log.i("EnquiryInteractorImpl", "updateEnquiryHistoryStatusForOrder : location inserted " + locationinsert);


    }

    // Returns the history comments whose type is 3
    public Cursor getPendingLocations() {
        Cursor cursor;
        // saveHistoryComments stores server comments of type 2 as 3, and updateHistoryComment sets
        // a row back to 2, so this lists rows that call has not yet updated.
        String Query = "select * from " + columns.historyCommentTable + " where " + columns.type
                + "= '3'";

        openDatabase(context);
        cursor = database.rawQuery(Query, null);
        return cursor;
    }

    /**
     * Replaces the text of the comment with this id and sets its type to 2, but only while its
     * type is 3; a row of any other type is left alone, and nothing reports how many rows changed.
     */
    public void updateHistoryComment(String historyid, String comments) {
        ContentValues cv = new ContentValues();
        cv.put(columns.comment, comments);
        cv.put(columns.type, "2");

        openDatabase(context);
        int i = database.update(columns.historyCommentTable, cv, columns.commentId + " = ? AND "
                + columns.type + " = ?", new String[]{historyid, Integer.toString(3)});

        Log.e("Updating Enquiry", " history comment with type 2 and comment" + comments + " comment id " + historyid);
    }

    /**
     * @descprition : This method is called to save enquiry comments in local
     *              database.
     * */

    public void saveHistoryComments(JSONArray commentsJSONArray)
        throws DataException, JSONException {
        // Writes downloaded comments in one transaction. The finally block marks it successful
        // whenever one is open, so rows written before an exception are kept, and parse errors
        // such as NumberFormatException pass through unwrapped.
        try {

            openDatabase(context);



            database.beginTransaction();

            for (int j = 0; j < commentsJSONArray.length(); j++) {
                ContentValues productvalues = new ContentValues();

                if (commentsJSONArray.getJSONObject(j) != null) {
                    JSONObject jsonObject = commentsJSONArray.getJSONObject(j);
                    String comment = "";
                    // For type 2 the stored text is the "thumb" value instead of "comment", and
                    // the type is stored as 3 below.
                    if (Integer.parseInt(jsonObject.getString("type"))==2) {
                        comment = jsonObject.getString("thumb");
                    } else
                        comment = jsonObject.getString("comment");

                    productvalues
                            .put(columns.commentId,
                                    Integer.parseInt(jsonObject.getString("comment_id")));
                    // The history id stays text as sent, while the enquiry and customer ids are
                    // parsed to int.
                    productvalues.put(columns.enquiryHistoryId,
                            jsonObject.getString("enquiry_history_id"));
                    productvalues.put(columns.enquiryId, Integer.parseInt(jsonObject
                            .getString("enquiry_id")));
                    productvalues.put(columns.customerId, Integer.parseInt(jsonObject
                            .getString("customer_id")));
                    productvalues.put(columns.comment, comment);
                    productvalues.put(columns.dateAdded,
                            jsonObject.getString("date_added"));
                    productvalues.put(columns.name, TextCleaner.clean(jsonObject.getString("name")));
                    if (jsonObject.getString("type").equals("2")) {
                        productvalues.put(columns.type, "3");
                    } else {
                        productvalues.put(columns.type, jsonObject.getString("type"));
                    }

                    // The comment flag is copied only when the JSON carries a key spelled exactly
                    // like the column name.
                    if (jsonObject.has(columns.commentFlag))
                        productvalues.put(columns.commentFlag, jsonObject.getInt(columns.commentFlag));
                    openDatabase(context);
                    // A downloaded comment takes the place of an earlier copy of the same server
                    // comment, never of a comment whose history still waits to go up.
                    database.delete(columns.historyCommentTable, columns.commentId + " = ? AND " + columns.enquiryHistoryId
                            + " NOT IN (SELECT " + columns.enquiryHistoryId + " FROM " + columns.enquiryHistoryTable
                            + " WHERE " + columns.uploadStatus + " = ?)", new String[]{jsonObject.getString("comment_id"), "Pending Upload"});

                    // Inserts with CONFLICT_REPLACE, so a row that still clashes on a key after
                    // the delete above is replaced.
                    database.insertWithOnConflict(columns.historyCommentTable, null, productvalues,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            openDatabase(context);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } finally {
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * @descprition : This method is called to save enquiry histories in local
     *              database.
     * */

    public void saveServerHistories(JSONArray historiesJSONArray)
            throws DataException, JSONException {

        // Writes downloaded histories in one transaction, each marked "Server Version"; as in
        // saveHistoryComments, the finally block commits whatever was written before an exception.
        try {
            openDatabase(context);
            database.beginTransaction();

            for (int j = 0; j < historiesJSONArray.length(); j++) {

                ContentValues ordervalues = new ContentValues();

                if (historiesJSONArray.getJSONObject(j) != null) {
                    JSONObject jsonObject = historiesJSONArray.getJSONObject(j);
                    ordervalues.put(columns.enquiryHistoryId,
                            jsonObject.getString("enquiry_history_id"));
                    ordervalues.put(
                            columns.enquiryId,
                            Integer.parseInt(jsonObject
                                    .getString("enquiry_id")));
                    ordervalues
                            .put(columns.customerId,
                                    Integer.parseInt(jsonObject
                                            .getString("customer_id")));
                    ordervalues.put(columns.buyerStatus,
                            (jsonObject.getString("buyer_status")));
                    ordervalues.put(columns.sellerStatus,
                            (jsonObject.getString("seller_status")));
                    // org.json's getString returns the text "null" for a JSON null, so it is the
                    // comparison with "null" that sends a missing stage to 0.
                    if ((jsonObject.getString("enquiry_stage") != null)
                            && !(jsonObject.getString("enquiry_stage")
                            .equals("null")))
                        ordervalues.put(columns.enquiryStage,
                                Integer.parseInt(jsonObject
                                        .getString("enquiry_stage")));
                    else
                        ordervalues.put(columns.enquiryStage, 0);
                    ordervalues.put(columns.uploadStatus, "Server Version");
                    ordervalues.put(columns.total, jsonObject.getString("total"));

                    // Integer.valueOf throws NumberFormatException for a null or non-numeric
                    // assignee; that exception passes the catches, and the rows already written
                    // are still committed.
                    ordervalues.put(columns.assignee, Integer.valueOf(jsonObject.getString("assignee")));


                    ordervalues.put(columns.dateAdded,
                            jsonObject.getString("date_added"));
                    ordervalues.put(columns.name, TextCleaner.clean(jsonObject.getString("name")));
                    openDatabase(context);
                    database.insertWithOnConflict(columns.enquiryHistoryTable, null, ordervalues,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }

            }
            openDatabase(context);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } finally {

            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * @descprition : This method is called to save enquiry prodcut in local
     *              database.
     * */

    public void saveServerProductHistories(JSONArray productsJSONArray)
            throws DataException, JSONException {

        // Writes downloaded product rows in one transaction with CONFLICT_REPLACE; text fields go
        // through TextCleaner, while quantity, price and total stay as sent and tax is parsed to
        // float.
        try {
            openDatabase(context);
            database.beginTransaction();

            for (int j = 0; j < productsJSONArray.length(); j++) {

                ContentValues productvalues = new ContentValues();

                if (productsJSONArray.getJSONObject(j) != null) {

                    JSONObject jsonObject = productsJSONArray.getJSONObject(j);
                    productvalues.put(columns.productHistoryId,
                            Integer.parseInt(jsonObject
                                    .getString("enquiry_product_history_id")));
                    productvalues.put(columns.enquiryHistoryId,
                            jsonObject.getString("enquiry_history_id"));
                    productvalues.put(
                            columns.enquiryId,
                            Integer.parseInt(jsonObject
                                    .getString("enquiry_id")));
                    productvalues.put(
                            columns.productId,
                            Integer.parseInt(jsonObject
                                    .getString("product_id")));
                    productvalues.put(columns.name, TextCleaner.clean(jsonObject
                            .getString("name")));
                    productvalues.put(columns.model, TextCleaner.clean(jsonObject
                            .getString("model")));
                    productvalues.put(columns.field1, TextCleaner.clean(jsonObject
                            .getString("field1")));
                    productvalues.put(columns.field2, TextCleaner.clean(jsonObject
                            .getString("field2")));
                    productvalues.put(columns.field3, TextCleaner.clean(jsonObject
                            .getString("field3")));
                    productvalues.put(columns.field4, TextCleaner.clean(jsonObject
                            .getString("field4")));
                    productvalues.put(columns.field5, TextCleaner.clean(jsonObject
                            .getString("field5")));
                    productvalues.put(columns.customField1, TextCleaner.clean(jsonObject
                            .getString("custom_field1")));
                    productvalues.put(columns.customField2, TextCleaner.clean(jsonObject
                            .getString("custom_field2")));
                    productvalues.put(columns.customField3, TextCleaner.clean(jsonObject
                            .getString("custom_field3")));
                    productvalues.put(columns.customField4, TextCleaner.clean(jsonObject
                            .getString("custom_field4")));
                    productvalues.put(columns.customField5, TextCleaner.clean(jsonObject
                            .getString("custom_field5")));
                    productvalues.put(columns.quantity,
                            jsonObject.getString("quantity"));
                    productvalues.put(columns.price,
                            jsonObject.getString("price"));
                    productvalues.put(columns.total,
                            jsonObject.getString("total"));
                    productvalues.put(columns.tax,
                            Float.parseFloat(jsonObject.getString("tax")));
                    productvalues.put(columns.dateAdded,
                            jsonObject.getString("date_added"));

                    // A blank unit is stored as "Unit" and, in the branch below, a unit value of
                    // 1, the same defaults the local saves use.
                    if ((jsonObject.getString("unit") != null) && !(jsonObject.getString("unit").trim().equalsIgnoreCase(""))) {
                        productvalues.put(columns.unit, jsonObject.getString("unit"));
                    } else {
                        productvalues.put(columns.unit, "Unit");
                    }
                    if ((jsonObject.getString("unit_value") != null) && !(jsonObject.getString("unit").trim().equalsIgnoreCase("")) && !(jsonObject.getString("unit").trim().equalsIgnoreCase("0")))
                        productvalues.put(columns.unitValue, Integer.parseInt(jsonObject.getString("unit_value")));
                    else
                        productvalues.put(columns.unitValue, 1);
                    openDatabase(context);
                    database.insertWithOnConflict(columns.productHistoryTable, null,
                            productvalues, SQLiteDatabase.CONFLICT_REPLACE);

                }

            }

            openDatabase(context);

        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } finally {

            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * @descprition : This method is called to save enquiries in local database.
     *
     * */

    public void saveServerEnquiries(JSONArray orderJsonArray)
            throws DataException, JSONException {
        // Writes downloaded enquiries, keyed by enquiry id, in one transaction; the organization
        // text becomes the enquiry name and the upload status is "Server version", which neither
        // pending query matches.
        try {
            openDatabase(context);
            database.beginTransaction();

            for (int i = 0; i < orderJsonArray.length(); i++) {

                if (orderJsonArray.getJSONObject(i) != null) {

                    ContentValues enquiryvalues = new ContentValues();
                    JSONObject jsonObject = orderJsonArray.getJSONObject(i);

                    new SessionManager(context).getStringByKey("organization_Id");
                    enquiryvalues.put(columns.enquiryId, Integer.parseInt(jsonObject.getString("enquiry_id")));
                    enquiryvalues.put(columns.enquiryPrefix, TextCleaner.clean(jsonObject.getString("enquiry_prefix")));
                    enquiryvalues.put(columns.enquiryNumber, jsonObject.getString("enquiry_number"));
                    enquiryvalues.put(columns.sellerId, Integer.parseInt(jsonObject.getString("seller_id")));
                    enquiryvalues.put(columns.buyerId, Integer.parseInt(jsonObject.getString("buyer_id")));
                    enquiryvalues.put(columns.name, TextCleaner.clean(jsonObject.getString("organization")));
                    enquiryvalues.put(columns.dateAdded, jsonObject.getString("date_added"));
                    enquiryvalues.put(columns.uploadStatus, "Server version");

                    openDatabase(context);
                    database.insertWithOnConflict(columns.enquiryTable, null, enquiryvalues,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }

            }

            openDatabase(context);

        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } finally {

            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * @descprition : This method is called to save enquiry stages in the
     *              local database.
     * */
    public boolean saveEnquiryStages(JSONArray jsonArray) {

        // Writes stage rows in one transaction, and its only return value is true: any exception
        // in the loop is only printed, and the finally block commits the rows written before it.
        openDatabase(context);
        database.beginTransaction();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                values.put(columns.enquiryStageId, jsonObj.getInt("enquiry_stage_id"));
                values.put(columns.name, TextCleaner.clean(jsonObj.getString("name")));
                // The probability is read as an int and stored as its text, so 40 becomes "40";
                // getQualification later returns that text.
                values.put(columns.probability, String.valueOf(jsonObj.getInt("probability")));
                openDatabase(context);
                database.insertWithOnConflict(columns.enquiryStageTable, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDatabase(context);
            if (database.inTransaction()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Follows the same pattern as saveEnquiryStages for statuses, storing the organization id as
     * text and returning true even after a caught failure.
     */
    public boolean saveEnquiryStatuses(JSONArray jsonArray)
    {
        openDatabase(context);
        database.beginTransaction();

        try{
            for(int i=0; i<jsonArray.length(); i++){
                ContentValues values = new ContentValues();
                JSONObject obj = jsonArray.getJSONObject(i);
                values.put(columns.enquiryStatusId, obj.getInt("enquiry_status_id"));
                values.put(columns.name, TextCleaner.clean(obj.getString("name")));
                values.put(columns.organizationId, obj.getString("organization_id"));
                openDatabase(context);
                database.insertWithOnConflict(columns.enquiryStatusTable, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            openDatabase(context);
            if(database.inTransaction())
            {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return true;
    }

    public void clear() {

    }


    /**
     * Logs at error level under a fixed tag; the empty-string concatenation prints a null argument
     * as "null".
     */
    public void logDebug(String string) {
        Log.e("------", ""+string );
    }

    /**
     * Removes the enquiry row and every history, comment and product row with its id, one
     * statement at a time outside a transaction; location rows are left for deleteLocations.
     */
    public void deleteEnquiry(int enquiryid) throws DataException {
        try {
            openDatabase(context);
            String Query = "delete from " + columns.enquiryHistoryTable + " where " + columns.enquiryId + " = '" + enquiryid + "'";
            database.execSQL(Query);
            Query = "delete from " + columns.historyCommentTable + " where " + columns.enquiryId + " = '" + enquiryid + "'";
            database.execSQL(Query);
            Query = "delete from " + columns.productHistoryTable + " where " + columns.enquiryId + " = '" + enquiryid + "'";
            database.execSQL(Query);
            Query = "delete from " + columns.enquiryHistoryTable + " where " + columns.enquiryId + " = '" + enquiryid + "'";
            database.execSQL(Query);
            Query = "delete from " + columns.enquiryTable + " where " + columns.enquiryId + " = '" + enquiryid + "'";
            database.execSQL(Query);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }



    /**
     * Deletes location rows of type 3 or 4 for one item id; any other type does nothing.
     */
    public void deleteLocations(int identifier, int type) {
        String query;
        if (type == 3) {

            query = "delete from " + columns.locationTable
                    + " where " + columns.locationItemId + "= " + identifier + " AND " + columns.type + " = 3";
            Log.e("DELETING Enq  ", "LOC " + query);

            openDatabase(context);
            database.execSQL(query, new String[0]);

        } else if (type == 4) {

            query = "delete from " + columns.locationTable
                    + " where " + columns.locationItemId + "= " + identifier + " AND " + columns.type + " = 4";

            Log.e("DELETING Enq ", "his LOC " + query);
            openDatabase(context);
            database.execSQL(query, new String[0]);
        }

    }

    /**
     * Deletes one history row by history id; its comments and products need deleteHistoryComments
     * and deleteProductHistory.
     */
    public void deleteHistory(int enquiryhistoryid) throws DataException {
        try {
            String Query="delete from "+columns.enquiryHistoryTable+" where "+columns.enquiryHistoryId+"= '"+enquiryhistoryid+"'";
            openDatabase(context);
            database.execSQL(Query);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }

    }

    /**
     * Deletes every comment row of one history.
     */
    public void deleteHistoryComments(int enquiryhistoryid) throws DataException {
        try {
            String Query="delete from "+columns.historyCommentTable+" where "+columns.enquiryHistoryId+"= '"+enquiryhistoryid+"'";
            openDatabase(context);
            database.execSQL(Query);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }

    }

    /**
     * Deletes every product row of one history.
     */
    public void deleteProductHistory(int enquiryhistoryid) throws DataException {
        try {
            String Query="delete from "+columns.productHistoryTable+" where "+columns.enquiryHistoryId+"= '"+enquiryhistoryid+"'";
            openDatabase(context);
            database.execSQL(Query);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }

    }



    /**
     * Removes the enquiry row only while it is still "Pending Upload"; its history, product and
     * comment rows stay in place.
     */
    public void deletePendingEnquiry(int enquiryid) throws DataException {
        try {
            Log.d("EnquiryInteractorImpl","Enquiry id in enquiry is "+enquiryid);

            String Query="delete from "+columns.enquiryTable+" where "+columns.enquiryId+"='"+enquiryid+"' and "+columns.uploadStatus+" = 'Pending Upload';";
            Log.d("EnquiryInteractorImpl","Query is "+Query);
            openDatabase(context);
            database.execSQL(Query);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }

    }

    /**
     * Removes all histories of an enquiry with their products and comments, and keeps the enquiry
     * row itself.
     */
    public void deleteEnquiryHistories(int enquiryid) throws DataException {
        try {
            String Query="select "+columns.enquiryHistoryId+" from "+columns.enquiryHistoryTable+" where "+columns.enquiryId+"='"+enquiryid+"'";

            openDatabase(context);

            Cursor cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();

            // Each pass deletes the products and comments of one history id.
            for (int i = 0; i < cursor.getCount(); i++) {
                Query = "delete from " + columns.productHistoryTable + " where "
                        + columns.enquiryHistoryId + "='" + cursor.getString(0) + "'";
                database.execSQL(Query);
                Query = "delete from " + columns.historyCommentTable + " where "
                        + columns.enquiryHistoryId + "='" + cursor.getString(0) + "'";
                database.execSQL(Query);
                cursor.moveToNext();
            }
            cursor.close();

            // Runs after the loop so the history ids read through the cursor are used before their
            // rows disappear.
            Query="delete from "+columns.enquiryHistoryTable+" where "+columns.enquiryId+"= "+enquiryid+" ";
            database.execSQL(Query);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Reads the first custom-field row for the item into an Organization, filling device name,
     * device code and office in and out times; no row gives an empty Organization.
     */
    @SneakyThrows
    public Organization getCustomFields(int itemId) {
        String Query="";
        Organization organization = new Organization();
        try {
            Query = "select * from " + columns.customFieldTable + " where " + columns.customFieldItemId + " =" + itemId + ";";
            Log.d("EnquiryInteractorImpl", "Query is " + Query);
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);

            if (cursor == null || cursor.getCount() <= 0) {
            } else {
                // moveToNext from the initial position lands on the first row.
                cursor.moveToNext();
                organization.setDeviceName(cursor.getString(cursor.getColumnIndex(columns.deviceName)));
                organization.setDeviceCode(cursor.getString(cursor.getColumnIndex(columns.deviceCode)));
                organization.setOfficeInTime(cursor.getString(cursor.getColumnIndex(columns.officeInTime)));
                organization.setOfficeOutTime(cursor.getString(cursor.getColumnIndex(columns.officeOutTime)));
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
        return organization;
    }

    /**
     * Returns all custom-field rows for the id, unmoved; the caller closes the cursor.
     */
    public Cursor getCustomFieldsCursor(int enquiryId) throws DataException {
        try {
            String Query = "select * from " + columns.customFieldTable + " where " + columns.customFieldItemId + " =" + enquiryId + ";";
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Lists stage options with a "None" entry at position 0 first, then each row as id and name,
     * so an empty table still gives one option.
     */
    @SneakyThrows
    public List<Option> getAllEnquiryStages() {
        try {
            List<Option> list = new ArrayList<Option>();

            String Query = "select * from " + columns.stageOptionTable + " ;";
            openDatabase(context);

            Cursor cursor = database.rawQuery(Query, null);
            Option none = new Option();
            none.setPosition(0);
            none.setText("None");
            list.add(none);
            if (cursor.moveToFirst()) {
                do {
                    Option stage = new Option();
                    stage.setPosition(Integer.parseInt(cursor.getString(0)));
                    stage.setText(cursor.getString(1));
                    list.add(stage);
                } while (cursor.moveToNext());
            }
            cursor.close();

            return list;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }


    /**
     * Searches enquiries by name or by prefix followed by number with two queries: one for values
     * starting with the text and one for values containing it. Prefix matches come first, then
     * contains matches not already in the list according to Catalog.equals. Apostrophes are
     * doubled so the text can sit inside the quoted LIKE patterns.
     */
    @SneakyThrows
    public List<Catalog> searchEnquiriesByName(String userid, String searchString) {
        String Query = "";
        int userid_int;
        try {
            userid_int = Integer.parseInt(userid);
            if (searchString != null)
                searchString = searchString.replace("'", "''");

            openDatabase(context);
            // A non-empty result is appended after IN to keep only the buyers it lists; an empty
            // string adds no buyer filter.
            String linkedInQuery = queryHelper.getBuyersByBeat(database);

            Query = "SELECT * FROM (";
            // Joins each enquiry to its histories, adds the status names for the history's buyer
            // and seller status, and drops enquiries with no history through the IS NOT NULL test.
            Query = Query + "select e.name as buyer_name, "
                    + "(SELECT es.name FROM " + columns.enquiryStatusTable + " es "
                    + "WHERE es." + columns.enquiryStatusId + "=eh."
                    + columns.buyerStatus + ") as buyer_status_text, "
                    + "(SELECT es.name FROM " + columns.enquiryStatusTable + " es "
                    + "WHERE es." + columns.enquiryStatusId + "=eh."
                    + columns.sellerStatus + ") as seller_status_text, * from "
                    + columns.enquiryTable + " as e LEFT JOIN " + columns.enquiryHistoryTable
                    + " as eh ON (e.enquiry_id=eh.enquiry_id) WHERE eh.enquiry_history_id IS NOT NULL ";

            if (!linkedInQuery.equals("")) {
                Query += "AND e." + columns.buyerId + " IN " + linkedInQuery + " ";
            }
            if (searchString != null)
                Query = Query + "AND (e." + columns.name + " like '" + searchString + "%' or (e." + columns.enquiryPrefix + "||e." + columns.enquiryNumber + ")  like  '" + searchString + "%' )";
            // The outer GROUP BY keeps one row per enquiry, and the result is ordered by date
            // added, newest first.
            Query = Query + "ORDER BY eh." + columns.dateAdded + " asc) as temp GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + columns.dateAdded + " desc";
            Log.d("EnquiryInteractorImpl", "Enquiry list1 Query is " + Query);
            List<Catalog> list1 = queryHelper.queryItems(Query, database);

            Query = "SELECT * FROM (";
            Query = Query + "select e.name as buyer_name, "
                    + "(SELECT es.name FROM " + columns.enquiryStatusTable + " es "
                    + "WHERE es." + columns.enquiryStatusId + "=eh."
                    + columns.buyerStatus + ") as buyer_status_text, "
                    + "(SELECT es.name FROM " + columns.enquiryStatusTable + " es "
                    + "WHERE es." + columns.enquiryStatusId + "=eh."
                    + columns.sellerStatus + ") as seller_status_text, * from "
                    + columns.enquiryTable + " as e LEFT JOIN " + columns.enquiryHistoryTable
                    + " as eh ON (e.enquiry_id=eh.enquiry_id) WHERE eh.enquiry_history_id IS NOT NULL ";

            if (!linkedInQuery.equals("")) {
                Query += "AND e." + columns.buyerId + " IN " + linkedInQuery + " ";
            }

            if (searchString != null)
                Query = Query + "AND (e." + columns.name + " like '%" + searchString + "%' or (e." + columns.enquiryPrefix + "||e." + columns.enquiryNumber + ")  like  '%" + searchString + "%' )";
            Query = Query + "ORDER BY eh." + columns.dateAdded + " asc) as temp GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + columns.dateAdded + " desc";
            Log.d("EnquiryInteractorImpl", "Enquiry list2 Query is " + Query);

            List<Catalog> list2 = queryHelper.queryItems(Query, database);

            // Example: searching "ab" finds "Abbot" in the first list and "Cabot" only in the
            // second, so "Abbot" stays ahead of "Cabot"; SQLite LIKE ignores ASCII case.
            for (Catalog o : list2) {
                if (list1.contains(o))
                    continue;
                else {
                    list1.add(o);
                }
            }
            return list1;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Lists one Catalog per enquiry of a buyer, matching the text anywhere in the name or in
     * prefix plus number; the buyer id is bound as a parameter while the search text is quoted
     * into the SQL.
     */
    @SneakyThrows
    public List<Catalog> getBuyerEnquiries(String buyerId, String searchString) {
        try {
            if (searchString != null)
                searchString = searchString.replace("'", "''");
            String Query = "SELECT * FROM (";
            Query = Query + "select *,e.name as name from " + columns.enquiryTable
                    + " e LEFT JOIN " + columns.enquiryHistoryTable + " as eh ON (e.enquiry_id=eh.enquiry_id) WHERE eh.enquiry_history_id IS NOT NULL AND " + columns.buyerId
                    + " = ? ";
            if (searchString != null)
                Query = Query + "AND (e." + columns.name + " like '%" + searchString + "%' or (e." + columns.enquiryPrefix + "||e." + columns.enquiryNumber + ")  like  '%" + searchString + "%' )";

            Query = Query
                    + "ORDER BY eh." + columns.dateAdded
                    + " asc) as temp GROUP BY temp." + columns.enquiryId
                    + " ORDER BY temp." + columns.dateAdded + " desc";


            Log.d("EnquiryInteractorImpl", "Query is " + Query);
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, new String[]{buyerId});

            int count = 0;

            List<Catalog> list = new ArrayList<Catalog>();

            // An empty result leaves count at 0, and the loop never reads the cursor.
            if (cursor.getCount() != 0) {
                count = cursor.getCount();
                cursor.moveToFirst();
            }

            for (int i = 0; i < count; i++) {
                String buyer_prefix = cursor.getString(cursor
                        .getColumnIndex(columns.enquiryPrefix));
                String buyer_alias_number = cursor.getString(cursor
                        .getColumnIndex(columns.enquiryNumber));
                int enquiryid = 0;
                String Enquiryidstr = cursor.getString(cursor
                        .getColumnIndex(columns.enquiryId));
                if (Enquiryidstr != null) {
                    enquiryid = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(columns.enquiryId)));
                }
                int buyerid = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(columns.buyerId)));
                int sellerid = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(columns.sellerId)));
                String stage = cursor.getString(cursor
                        .getColumnIndex(columns.uploadStatus));
                String date_added = cursor.getString(cursor
                        .getColumnIndex(columns.dateAdded));
                String order_seller_status_id = cursor.getString(cursor
                        .getColumnIndex(columns.sellerStatus));
                String assignee = cursor.getString(cursor
                        .getColumnIndex(columns.enquiryStage));
                String total = cursor.getString(cursor
                        .getColumnIndex(columns.total));
                String buyername = cursor.getString(cursor
                        .getColumnIndex("name"));
                String order_buyer_status_id = "";
                // The status name is looked up only when the buyer status text is not "null"; each
                // lookup is a separate query through getStatusName.
                if (!((cursor.getString(cursor.getColumnIndex(columns.buyerStatus))
                        .equals(null)) || (cursor.getString(cursor
                        .getColumnIndex(columns.buyerStatus))
                        .equalsIgnoreCase("null")))) {
                    order_buyer_status_id = getStatusName(Integer.parseInt(cursor
                            .getString(cursor.getColumnIndex(columns.buyerStatus))));
                }

                // A missing upload status is reported as "1".
                if (stage == null)
                    stage = "1";

                {
                    Catalog catalogObj = new Catalog();
                    Organization organization = new Organization();

                    // Field map: enquiry id in number, prefix and number in prefix and alias, date
                    // in path, buyer status name in title, seller status id in subtitle, stage in
                    // summary, upload status in tag and total in region; the profile holds the
                    // buyer id in page, the seller id in limit and the enquiry name in office
                    // address.
                    catalogObj.setNumber(enquiryid);
                    catalogObj.setPrefix(buyer_prefix);
                    catalogObj.setAlias(buyer_alias_number);
                    organization.setPage(buyerid);
                    organization.setLimit(sellerid);
                    organization.setOfficeAddress(buyername);
                    catalogObj.setPath(date_added);
                    catalogObj.setTitle(order_buyer_status_id);
                    catalogObj.setSubtitle(order_seller_status_id);
                    catalogObj.setSummary(assignee);
                    catalogObj.setTag(stage);
                    catalogObj.setRegion(total);
                    catalogObj.setProfile(organization);

                    list.add(catalogObj);
                }
                cursor.moveToNext();
            }

            cursor.close();
            return list;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }


    /**
     * Filters enquiries by stage, status and search text. A value of 0 lists every enquiry the
     * buyer subquery allows and filters status on the seller status; any other value lists only
     * enquiries whose buyer id is userid and filters status on the buyer status. sorting is
     * inserted after "temp." as is, for example a column name followed by asc or desc. There is no
     * try block, so database and parse errors reach the caller unwrapped.
     */
    public List<Catalog> filterEnquiries(int value, String userid, HashMap<String, Integer> keyValueMap, String sorting, String searchString) {
        String Query = "";
        int userid_int;
        // userid must be numeric; it is parsed even when value is 0 and the branch below does not
        // use it.
        userid_int = Integer.parseInt(userid);
        if (searchString != null)
            searchString = searchString.replace("'", "''");


        int count = 0;

            List<Catalog> possible_intersect_list2, possible_intersect_list3;
            List<Catalog> possible_intersect_list = new ArrayList<Catalog>();
            openDatabase(context);
            String linkedInQuery = queryHelper.getBuyersByBeat(database);

        if (value == 0) {

            Query = "SELECT * FROM (SELECT * FROM (";
            Query = Query + "select e.name as buyer_name, "
                    + "(SELECT es.name FROM " + columns.enquiryStatusTable + " es "
                    + "WHERE es." + columns.enquiryStatusId + "=eh."
                    + columns.buyerStatus + ") as buyer_status_text, "
                    + "(SELECT es.name FROM " + columns.enquiryStatusTable + " es "
                    + "WHERE es." + columns.enquiryStatusId + "=eh."
                    + columns.sellerStatus + ") as seller_status_text, * from "
                    + columns.enquiryTable + " as e LEFT JOIN " + columns.enquiryHistoryTable
                    + " as eh ON (e.enquiry_id=eh.enquiry_id) ";

            Query = Query + "WHERE eh.enquiry_history_id IS NOT NULL  ";

            if (!linkedInQuery.equals("")) {
                Query += "AND e." + columns.buyerId + " IN " + linkedInQuery + " ";
            }
            // In this branch, grouping and sorting happen inside the temp2 subquery, so the
            // filters below apply to one row per enquiry.
            Query = Query + "ORDER BY eh." + columns.dateAdded + " asc) as temp GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + sorting + ") as temp2 ";

            // Only the keys EnquiryStage and EnquiryStatus, in any case, add conditions, and count
            // decides whether the next one needs "and". Example: {EnquiryStage=2} appends "where
            // temp2.<stage column>=2".
            if (!keyValueMap.isEmpty()) {
                Query =Query+ " where ";

                for (String key : keyValueMap.keySet()) {
                    if (key.equalsIgnoreCase("EnquiryStage")) {
                        if (count != 0) {
                            Query = Query + " and temp2." + columns.enquiryStage
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";

                        } else {
                            Query = Query + " temp2." + columns.enquiryStage
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";
                        }
                        count++;

                    } else if (key.equalsIgnoreCase("EnquiryStatus")) {
                        if (count != 0) {
                            Query = Query + " and temp2." + columns.sellerStatus
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";
                        } else {
                            Query = Query + " temp2." + columns.sellerStatus
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";
                        }
                        count++;
                    }
                }
            }
            if (searchString != null) {


                // With filters already written, the search conditions join them with "and";
                // without any, they open their own where clause.
                if (count != 0) {

                    possible_intersect_list2 = queryHelper.queryItems(Query + " and (temp2."
                            + columns.name + " like '" + searchString + "%' or (temp2."
                            + columns.enquiryPrefix + "|| temp2." + columns.enquiryNumber
                            + ")  like  '" + searchString + "%' )", database);

                    possible_intersect_list3 = queryHelper.queryItems(Query + " and (temp2."
                            + columns.name + " like '%" + searchString + "%' or (temp2."
                            + columns.enquiryPrefix + "|| temp2." + columns.enquiryNumber
                            + ")  like  '%" + searchString + "%' )", database);
                } else {

                    possible_intersect_list2 = queryHelper.queryItems(Query + " where (temp2."
                            + columns.name + " like '" + searchString + "%' or (temp2."
                            + columns.enquiryPrefix + "||temp2." + columns.enquiryNumber
                            + ")  like  '" + searchString + "%' )", database);

                    possible_intersect_list3 = queryHelper.queryItems(Query + " where (temp2."
                            + columns.name + " like '%" + searchString + "%' or (temp2."
                            + columns.enquiryPrefix + "|| temp2." + columns.enquiryNumber
                            + ")  like  '%" + searchString + "%' )", database);
                }
                // Prefix matches stay first and contains matches are appended when not already
                // present, as in searchEnquiriesByName.
                for (Catalog o : possible_intersect_list3) {
                    if (possible_intersect_list2.contains(o))
                        continue;
                    else
                        possible_intersect_list2.add(o);
                }
                possible_intersect_list = possible_intersect_list2;
            } else {
                possible_intersect_list = queryHelper.queryItems(Query, database);
            }

        } else {
            Query = "SELECT *,temp.name as buyer_name," +

                    "(SELECT es.name FROM " + columns.enquiryStatusTable + " es " +
                    "WHERE es." + columns.enquiryStatusId + "=temp." +
                    columns.buyerStatus + ") as buyer_status_text, " +
                    "(SELECT es.name FROM " + columns.enquiryStatusTable + " es " +
                    "WHERE es." + columns.enquiryStatusId + "=temp." +
                    columns.sellerStatus + ") as seller_status_text  " +
                    "FROM (select *,e.name as name from " + columns.enquiryTable + " e LEFT JOIN " + columns.enquiryHistoryTable + " as eh ON (e.enquiry_id=eh.enquiry_id)" +
                    " WHERE eh.enquiry_history_id IS NOT NULL AND " + columns.buyerId + " =" + userid_int + " ";
            // Here the subquery only orders rows; the filters apply to its rows, and grouping and
            // sorting are appended after them.
            Query = Query + "ORDER BY eh." + columns.dateAdded + " asc) as temp ";

            if (!keyValueMap.isEmpty()) {

                Query += " where ";

                for (String key : keyValueMap.keySet()) {

                    if (key.equalsIgnoreCase("EnquiryStage")) {
                        if (count != 0) {
                            Query = Query + " and temp." + columns.enquiryStage
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";

                        } else {
                            Query = Query + " temp." + columns.enquiryStage
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";
                        }
                        count++;

                    } else if (key.equalsIgnoreCase("EnquiryStatus")) {
                        if (count != 0) {
                            Query = Query + " and temp." + columns.buyerStatus
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";

                        } else {
                            Query = Query + " temp." + columns.buyerStatus
                                    + "=" + String.valueOf(keyValueMap.get(key)) + " ";
                        }
                        count++;

                    }

                }

            }

            if (searchString != null) {

                if (count != 0) {
                    possible_intersect_list2 = queryHelper.queryItems(Query + " AND (temp." + columns.name + " like '" + searchString + "%' or ("
                            + "temp." + columns.enquiryPrefix + "||temp." + columns.enquiryNumber
                            + ")  like  '" + searchString + "%' )"
                            + " GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + sorting, database);

                    possible_intersect_list3 = queryHelper.queryItems(Query + " AND (temp." + columns.name + " like '%" + searchString + "%' or ("
                            + "temp." + columns.enquiryPrefix + "||temp." + columns.enquiryNumber
                            + ")  like  '%" + searchString + "%' )"
                            + " GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + sorting, database);
                } else {
                    possible_intersect_list2 = queryHelper.queryItems(Query + " where (temp." + columns.name + " like '" + searchString + "%' or ("
                            + "temp." + columns.enquiryPrefix + "|| temp." + columns.enquiryNumber
                            + ")  like  '" + searchString + "%' )"
                            + " GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + sorting, database);

                    possible_intersect_list3 = queryHelper.queryItems(Query + " where (temp." + columns.name + " like '%" + searchString + "%' or ("
                            + "temp." + columns.enquiryPrefix + "||temp." + columns.enquiryNumber
                            + ")  like  '%" + searchString + "%' )"
                            + " GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + sorting, database);
                }

                for (Catalog o : possible_intersect_list3) {
                    if (possible_intersect_list2.contains(o))
                        continue;
                    else
                        possible_intersect_list2.add(o);
                }
                possible_intersect_list = possible_intersect_list2;
            } else {
                // Without search text, grouping and sorting are appended directly to the filtered
                // query.
                Query += " GROUP BY temp." + columns.enquiryId + " ORDER BY temp." + sorting;
                possible_intersect_list = queryHelper.queryItems(Query, database);
            }
        }
        return possible_intersect_list;
    }


    /**
     * Reads one enquiry with one of its histories into a Catalog: a history id of 0 picks the
     * enquiry's highest history id, any other value that exact history. A missing row makes the
     * first getString throw CursorIndexOutOfBoundsException, which becomes DataException.
     */
    @SneakyThrows
    public Catalog getEnquiryDetail(int enquiryid, int enquiryhistory) {

        String Query="";
        Catalog details = new Catalog();
        Organization organization = new Organization();

        try {

            if(enquiryhistory==0){
                // The status name is looked up for the history's seller status, and the enquiry's
                // upload status is selected once more after the star columns.
                Query = "select *,(SELECT name FROM " + columns.enquiryStatusTable + " WHERE "
                        + columns.enquiryStatusId + "=eh." + columns.sellerStatus
                        + ") as seller_status_text,e."
                        + columns.uploadStatus + " from " + columns.enquiryTable + " as e LEFT JOIN " + columns.enquiryHistoryTable + " as eh ON e."
                        + columns.enquiryId + "=eh." + columns.enquiryId
                        + " where e." + columns.enquiryId + "=" + enquiryid+" ORDER BY eh."+columns.enquiryHistoryId+" desc;";
            }

            else{
                Query = "select *,(SELECT name FROM " + columns.enquiryStatusTable + " WHERE "
                        + columns.enquiryStatusId + "=eh." + columns.sellerStatus
                        + ") as seller_status_text,e."
                        + columns.uploadStatus + " from " + columns.enquiryTable + " as e LEFT JOIN " + columns.enquiryHistoryTable + " as eh ON e."
                        + columns.enquiryId + "=eh." + columns.enquiryId
                        + " where eh." + columns.enquiryHistoryId + "=" + enquiryhistory+";";
            }

            Log.d("EnquiryInteractorImpl","query is"+Query);
            openDatabase(context);

            Cursor cursor = database.rawQuery(Query, null);
            cursor.moveToFirst();

            details.setPrefix(cursor.getString(cursor.getColumnIndex(columns.enquiryPrefix)));
            details.setAlias(cursor.getString(cursor.getColumnIndex(columns.enquiryNumber)));
            details.setTitle(cursor.getString(cursor.getColumnIndex(columns.buyerStatus)));
            details.setSubtitle(cursor.getString(cursor.getColumnIndex(columns.sellerStatus)));
            details.setCategory(cursor.getString(cursor.getColumnIndex("seller_status_text")));
            details.setSummary(cursor.getString(cursor.getColumnIndex(columns.enquiryStage)));
            // Non-numeric or null buyer or seller ids throw NumberFormatException, which the
            // catches below do not handle.
            organization.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.buyerId))));
            organization.setLimit(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.sellerId))));
            details.setRegion(cursor.getString(cursor.getColumnIndex(columns.total)));
            details.setCode(cursor.getString(cursor.getColumnIndex(columns.uploadStatus)));
            details.setCount(cursor.getInt(cursor.getColumnIndex(columns.assignee)));
            details.setProfile(organization);

            cursor.close();
            return details;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));

        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Lists enquiries waiting for either kind of upload, one row per enquiry id;
     * getPendingHistoryCursor gives the pending histories of each such enquiry.
     */
    public Cursor getPendingUploadCursor() throws DataException {
        try {
            String Query="select * from "+columns.enquiryTable +" where "+columns.uploadStatus+" = 'Pending Upload' or "+columns.uploadStatus+" ='Pending History Upload' GROUP BY enquiry_id";
            Log.d("EnquiryInteractorImpl","Query is "+Query);
            openDatabase(context);
            Cursor cursor = database.rawQuery(Query, null);
            return cursor;

        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * Lists the history rows of one enquiry still marked "Pending Upload", the status
     * saveNewEnquiry, updateEnquiry and updateHistoryStatusForOrder give their new histories.
     */
    public Cursor getPendingHistoryCursor(int enquiryId) throws DataException {
        try {
            String Query = "select * from "+columns.enquiryHistoryTable+" eh where eh." + columns.enquiryId + " ='" + enquiryId + "' and eh." + columns.uploadStatus
                    + "= 'Pending Upload' ";
            Log.d("EnquiryInteractorImpl","Enquiry history query is "+Query);

            openDatabase(context);
            Cursor cursor =database.rawQuery(Query, null);
            return cursor;

        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e){
            e.printStackTrace();
            Log.d("EnquiryInteractorImpl",context.getString(R.string.support_1005)+e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }
}
