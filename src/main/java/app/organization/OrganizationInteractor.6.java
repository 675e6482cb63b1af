package app.organization;

import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.model.Category;
import app.model.Option;
import app.model.Organization;
import app.model.Product3;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util2.ServerDataDownloader;
import app.widget.FormInteractorImpl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;
import com.vallafen.R;
import com.vallafen.util.Vallafen;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Stores synced JSON records in the local database and reads or updates
// organization, employee, city and grade data.
@SuppressLint("Range")
public class OrganizationInteractor {

	int counter;
	JsonSyncTask checkInLoadTask;
	FetchOrganizationTask loadTask;
	ColumnNames columns = new ColumnNames();
	Context context;
	SessionManager session;
	MiscUtil alertHelper;
	LocationManager2 localStore;
	SQLiteDatabase database;

	public void saveChannels(JSONArray jsonArray) throws JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();

			// Entries whose channel_id is missing or the literal string "null" are skipped. All
			// others replace any row with the same key, so re-syncing the same list is idempotent.
			if (jsonObject.getString("channel_id") != null && !jsonObject.getString("channel_id").equalsIgnoreCase("null")) {
				values.put(columns.sellerId,"");
				values.put(columns.channelId, Integer.parseInt(jsonObject.getString("channel_id")));
				values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
				values.put(columns.name, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.dateModified, jsonObject.getString("date_modified"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maChannels, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}

		ensureDatabaseOpen(context);
		// Commit happens only if the transaction is still open. A parse exception in the loop
		// leaves this point unreached.
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	public String getEmployeeImage(String employeeId) {
		String image = "";
		try {
			String sql = "select " + columns.employeeImage + " as  image  from " + columns.maEmployees + " where " + columns.employeeId + " = " + employeeId;
			logError("Getting Employee image from " + sql);
			ensureDatabaseOpen(context);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				image = cursor.getString(cursor.getColumnIndex("image"));
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public void loadJson(JSONObject jsonObject, int type) {
		// The type is kept in counter for the task to read. Starting a new load cancels any
		// previous one still running.
		counter = type;
		if (checkInLoadTask != null) {
			checkInLoadTask.cancel(true);
		}
		checkInLoadTask = new JsonSyncTask();

		if (Vallafen.isExecutorAvailable()) {
			checkInLoadTask.executeOnExecutor(Vallafen.executor, jsonObject);
		} else {
			checkInLoadTask.execute(jsonObject);
		}
	}

	public void saveCities(JSONArray jsonArray) throws DataException, JSONException {
		try {
			ensureDatabaseOpen(context);
			database.beginTransaction();

			for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ContentValues values = new ContentValues();
					values.put(columns.maCityId, Integer.parseInt(jsonObject.getString("city_id")));
					values.put(columns.maZoneId, Integer.parseInt(jsonObject.getString("zone_id")));
					values.put(columns.maCityName, jsonObject.getString("city_name"));
					ensureDatabaseOpen(context);
					database.insertWithOnConflict(columns.maCities, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}
			ensureDatabaseOpen(context);

		} catch (SQLiteException e) {
			throw new DataException(e.getMessage());
		} finally {
			// The transaction is marked successful in finally, so rows inserted before an
			// SQLiteException are kept even though DataException is thrown.
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}

	}

	public String getEmployeeName(int customerId) {
		String name = "";
		String sql = " SELECT * FROM " + columns.maEmployees + " WHERE " + columns.employeeId + " = " + customerId;
		logError("Sql for employee name " + sql);
		ensureDatabaseOpen(context);
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// If several rows match, the last one's name is returned. No match returns "".
				do {
					name = cursor.getString(cursor.getColumnIndex(columns.employeeName));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return name;

	}

	public void updateSortOrders(ArrayList<Organization> buyers) {

		for (int i = 0; i < buyers.size(); i++) {
			ContentValues values = new ContentValues();
			// Sort order is 1-based and follows list position, so the first buyer gets 1.
			values.put(columns.sortOrder, i + 1);
			ensureDatabaseOpen(context);
			// Rows are matched by beat-to-buyer id. A buyer whose id is absent updates nothing.
			database.update(columns.maBeatToBuyers, values, columns.beatToBuyerid + " = ?", new String[]{String.valueOf(buyers.get(i).getBeatToBuyerId())});

		}

	}

	public void saveCustomerBeats(JSONArray jsonArray) {

		ensureDatabaseOpen(context);
		try {
			database.beginTransaction();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put(columns.customerId, jsonObject.getInt("customer_id"));
				values.put(columns.beatId, jsonObject.getInt("beat_id"));
				values.put(columns.status, jsonObject.getInt("status"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maCustomerToBeat, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Any exception stops the loop but is swallowed, and rows stored so far are still
			// committed.
			ensureDatabaseOpen(context);
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	public ArrayList<Option> getActiveEmployees() {
		ArrayList<Option> employees = new ArrayList<>();
		try {
			String sql = "SELECT * FROM " + columns.maEmployees;
			String organizationId = new SessionManager(context).getCustomerId();

			// Only employees with status 1 are returned.
			sql += " where " + columns.status + " = 1";
			sql += " and " + columns.supervisorChain + " LIKE ?";


			Log.e("Employees query ", "" + sql);

			ensureDatabaseOpen(context);

			// This is a substring match on the supervisor chain, so an id of 12 also matches
			// chains containing 112 or 120.
			Cursor cursor = database.rawQuery(sql, new String[]{"%" + organizationId + "%"});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					Option employee = new Option();
					employee.setPosition(cursor.getInt(cursor.getColumnIndex(columns.employeeId)));
					employee.setText(cursor.getString(cursor.getColumnIndex(columns.employeeName)));

					employees.add(employee);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return employees;
	}

	public ArrayList<Option> searchCities(String query) {
		ArrayList<Option> cities = new ArrayList<>();

		String sql = "SELECT * FROM " + columns.maCities + " WHERE " + columns.maCityName + " like ?;";

		Log.d("OrganizationInteractor", "CITY SEARCH QUERY : " + sql);

		ensureDatabaseOpen(context);

		Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%"});
		if (cursor != null && cursor.getCount() > 0) {

			// moveToNext from the initial position lands on the first row, so no row is skipped.
			// The count field carries the zone id, not a count.
			while (cursor.moveToNext()) {
				Option city = new Option();
				city.setPosition(cursor.getInt(cursor.getColumnIndex(columns.maCityId)));
				city.setText(cursor.getString(cursor.getColumnIndex(columns.maCityName)));
				city.setCount(cursor.getInt(cursor.getColumnIndex(columns.maZoneId)));

				cities.add(city);
			}
		}
		return cities;
	}

	public void saveEmployees(JSONArray jsonArray) throws DataException, JSONException {
		try {
			ensureDatabaseOpen(context);
			database.beginTransaction();

			for (int i = 0; i < jsonArray.length(); i++) {

				ContentValues values = new ContentValues();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				values.put(columns.employeeId, Integer.parseInt(jsonObject.getString("customer_id")));
				values.put(columns.employeeName, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.employeeGroup, ServerDataDownloader.stripHtml(jsonObject.getString("customer_group")));
				values.put(columns.supervisorChain, jsonObject.getString("supervisor_chain"));
				if (jsonObject.has("customer_image")) {
					// A "^" is appended to every stored image value, so readers of employeeImage
					// get the server string plus that suffix. A missing key stores "".
					values.put(columns.employeeImage, jsonObject.getString("customer_image") + "^");
				} else {
					values.put(columns.employeeImage, "");
				}
				// A status absent from the JSON defaults to 1, which is the value
				// getActiveEmployees filters on.
				if (jsonObject.has("status")) {
					values.put(columns.status, jsonObject.getString("status"));
				} else {
					values.put(columns.status, 1);
				}

				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maEmployees, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}


			ensureDatabaseOpen(context);

		} catch (SQLiteException | CursorIndexOutOfBoundsException exception) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + exception.getMessage());
			exception.printStackTrace();
			throw new DataException(context.getString(R.string.support_1003));
		} finally {
			// This commits in finally like saveCities, so a partial list is kept when
			// DataException is thrown.
			if (database.inTransaction()) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}

	}

	public String getEmployeeGroup(String employeeId) {
		String image = "";
		try {
			String sql = "select " + columns.employeeGroup + " as  image  from " + columns.maEmployees + " where " + columns.employeeId + " = " + employeeId;
			logError("Getting Employee group  from " + sql);
			ensureDatabaseOpen(context);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				image = cursor.getString(cursor.getColumnIndex("image"));
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public void updateAdFlags() {

		try {
			// Rows of type 15 are read for record id 0 and for the current organization. An empty
			// organization id collapses to IN (0, 0).
			String sql = "SELECT * FROM " + columns.maValues + " WHERE " + columns.type + " = " + 15
					+ " AND " + columns.recordId + " IN ( 0, " + (session.getOrganizationId().equalsIgnoreCase("") ? 0 : session.getOrganizationId()) + ")";


			Log.e("Query for ", "advertisement flag is " + sql);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Every matching row overwrites the ad flag, so the last row returned decides.
				// Only the exact value "0" disables ads. Null, empty or any other value enables
				// them.
				do {

					String value = cursor.getString(cursor.getColumnIndex(columns.value));

					Log.e("Value for Ad Flag", "" + value);
					if (value != null && !value.equalsIgnoreCase("")) {

						if (value.equalsIgnoreCase("0")) {
							session.setAdEnabled(false);
						} else {
							session.setAdEnabled(true);
						}
					} else {
						session.setAdEnabled(true);
					}
				} while (cursor.moveToNext());

				cursor.close();
			}

		} catch (SQLiteException | CursorIndexOutOfBoundsException exception) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + exception.getMessage());
			exception.printStackTrace();
			Toast.makeText(context, context.getString(R.string.support_1003), Toast.LENGTH_SHORT).show();
		}

	}

	public void saveGrades(JSONArray jsonArray) throws JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();
			// Grades with a missing or "null" grade_id are skipped. All others replace existing
			// rows with the same key.
			if (jsonObject.getString("grade_id") != null && !jsonObject.getString("grade_id").equalsIgnoreCase("null")) {
				Category grade = new Category();
				values.put(columns.gradeId, Integer.parseInt(jsonObject.getString("grade_id")));
				values.put(columns.levelId, Integer.parseInt(jsonObject.getString("level_id")));
				values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
				values.put(columns.sortOrder, Integer.parseInt(jsonObject.getString("sort_order")));
				values.put(columns.name, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.dateModified, jsonObject.getString("date_modified"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maGrades, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}
		}

		ensureDatabaseOpen(context);
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	public void updateBuyerImage(Organization organization) {

		try {

			Log.e("Updating buyer image", "yup");

			if (organization != null) {


				Log.d("OrganizationInteractor", "compay and tac are " + organization.getOwner() + " , " + organization.getEmail());
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String currentDate = dateFormat.format(date);

				ContentValues values = new ContentValues();
				// Status "4" marks the organization as changed locally. The row is found by the id
				// held in getPage.
				values.put(columns.maStatus, "4");
				values.put(columns.maDateModified, currentDate);
				values.put(columns.sourceType, organization.getCaptureMode());

				// The image is taken from getOfficeWifi, matching the field addOrganization stores
				// as maImage.
				values.put(columns.maImage, organization.getOfficeWifi());


				Log.e("Content values ", "for buyer " + new Gson().toJson(values));

				Log.e("For buyer id ", organization.getPage() + " and name " + organization.getOfficeAddress());

				ensureDatabaseOpen(context);

				long id = database.update(columns.maOrganization, values, columns.maOrganizationId + " = ?", new String[]{String.valueOf(organization.getPage())});

				Log.d("OrganizationInteractor", "id is " + id);

				values.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void saveChannelLevels(JSONArray jsonArray) throws JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();
			// Levels with a missing or "null" channel_id are skipped, as in saveChannels.
			if (jsonObject.getString("channel_id") != null && !jsonObject.getString("channel_id").equalsIgnoreCase("null")) {
				Category channel = new Category();
				values.put(columns.channelId, Integer.parseInt(jsonObject.getString("channel_id")));
				values.put(columns.levelId, Integer.parseInt(jsonObject.getString("level_id")));
				values.put(columns.manufacturerId, Integer.parseInt(jsonObject.getString("manufacturer_id")));
				values.put(columns.sortOrder, Integer.parseInt(jsonObject.getString("sort_order")));
				values.put(columns.name, ServerDataDownloader.stripHtml(jsonObject.getString("name")));
				values.put(columns.dateModified, jsonObject.getString("date_modified"));
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maLevels, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			}
		}

		ensureDatabaseOpen(context);
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	public String getGradeName(String gradeId) {
		String gradeName = "";
		try {
			String sql = "SELECT " + columns.name + " FROM " + columns.maGrades + " mo " + " WHERE mo." + columns.gradeId + " = " + gradeId;
			Cursor c = database.rawQuery(sql, null);
			// With no match, the count is 0 and gradeName stays "".
			c.moveToFirst();

			if (c.getCount() > 0) {
				gradeName = c.getString(c.getColumnIndex(columns.name));
			}
			c.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return gradeName;
	}

	public void updateOrganizationCheckin(Organization organization) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = dateFormat.format(date);
		ContentValues values = new ContentValues();
		// This uses the same status "4" and getPage key as updateBuyerImage, here recording the
		// check-in coordinates.
		values.put(columns.maStatus, "4");
		
		values.put(columns.maDateModified,currentDate);
		values.put(columns.latitude, organization.getLocation().getLatitude());
		values.put(columns.longitude, organization.getLocation().getLongitude());
		ensureDatabaseOpen(context);
		long result = database.update(columns.maOrganization, values, columns.maOrganizationId + " = ?", new String[]{String.valueOf(organization.getPage())});
		Log.d("OrganizationInteractor", "updating org with checkin is " + result);
		values.clear();
	}
	public void saveManufacturers(JSONArray jsonArray) throws DataException, JSONException {

		ensureDatabaseOpen(context);
		database.beginTransaction();

		Log.d("OrganizationInteractor", "man json " + jsonArray);

		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put(columns.manufacturerId, (jsonObject.getInt("manufacturer_id")));
			values.put(columns.name, jsonObject.getString("name"));
			values.put(columns.outOfStockOrder, jsonObject.getInt("out_of_stock_order_flag"));

			// A manufacturer flagged with isBatchEnable 1 has its local batch rows and batch data
			// deleted before the row is saved, so fresh batch data must follow from the server.
			if (jsonObject.has("isBatchEnable")) {

				values.put(columns.isBatchEnabled, jsonObject.getInt("isBatchEnable"));
				if (jsonObject.getInt("isBatchEnable") == 1) {
					Log.d("OrganizationInteractor", "should update batch data have disabled data");

					int brandId = jsonObject.getInt("manufacturer_id");
					deleteProductBatches(brandId);
					deleteProductBatchData(brandId);
				}
			}

			if (jsonObject.has("isExpiryDateEnable")) {
				values.put(columns.isExpiryDateEnabled, jsonObject.getInt("isExpiryDateEnable"));
			}
			String sql = "SELECT * FROM " + columns.maManufacturers + " WHERE " + columns.manufacturerId + " = " + jsonObject.getInt("manufacturer_id");
			logError(sql);
			ensureDatabaseOpen(context);
			Cursor cursor = database.rawQuery(sql, null);

			// An existing manufacturer row is updated in place rather than replaced, so columns
			// absent from this JSON, such as the expiry flag when its key is missing, keep their
			// stored values.
			if (cursor != null && cursor.getCount() > 0) {
				ensureDatabaseOpen(context);
				database.update(columns.maManufacturers, values, columns.manufacturerId + " = " + jsonObject.getInt("manufacturer_id"), null);
				cursor.close();
			} else {
				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maManufacturers, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
		ensureDatabaseOpen(context);

		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}

	}

	public Category getGrades(int levelId) {
		ArrayList<Category> children = new ArrayList<>();
		ArrayList<String> tags = new ArrayList<>();
		Category parent = new Category();
		String query = "SELECT * FROM " + columns.maGrades + " WHERE " + columns.levelId + " = "
				+ levelId;
		ensureDatabaseOpen(context);
		Log.d("OrganizationInteractor", "getgrades query is " + query);
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Category child = new Category();
				// The grade id is carried in parentId, and tags holds the names in the same order
				// as children.
				child.setParentId(cursor.getInt(cursor.getColumnIndex(columns.gradeId)));
				child.setName(cursor.getString(cursor.getColumnIndex(columns.name)));
				children.add(child);
				tags.add(child.getName());
			} while (cursor.moveToNext());
		}
		cursor.close();
		parent.setChildren(children);
		parent.setTags(tags);
		return parent;
	}

	public void updateCheckInOut(int checkInOut, int employeeId) {

		Log.d("OrganizationInteractor", "updateCheckin: ");
		ContentValues values = new ContentValues();
		// A check-out (0) clears the record id to 0, and any other value stores the employee id.
		// The value column keeps the raw checkInOut.
		if (checkInOut == 0) {

			values.put(columns.recordId, 0);
		} else {

			values.put(columns.recordId, employeeId);
		}
		DateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDate = dateFormat.format(date);
		values.put(columns.value, checkInOut);
		values.put(columns.dateAdded, currentDate);

		ensureDatabaseOpen(context);
		// This update touches every row of type 13, not just one for this employee.
		database.update(columns.maValues, values, " " + columns.type + " = 13", null);
		Log.d("OrganizationInteractor", "checkInOut updated in values table");
	}

	public boolean addOrganization(Organization organization) {

		try {
			try {

				Log.d("OrganizationInteractor", "compay and tac are " + organization.getOwner() + " , " + organization.getEmail());
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String currentDate = dateFormat.format(date);

				int organizationId = 1;

				String sql1 = "select max(" + columns.maOrganizationId + ") from " + columns.maOrganization + ";";

				ensureDatabaseOpen(context);
				Cursor cursor = database.rawQuery(sql1, null);

				cursor.moveToFirst();

				// max() yields a NULL row when the table is still empty
				if (cursor.getCount() > 0 && !cursor.isNull(0)) {
					int id = Integer.parseInt(cursor.getString(0));
					organizationId = id;
				}
				cursor.close();
				organizationId = MiscUtil.nextCode(organizationId);
				ContentValues values = new ContentValues();
				values.put(columns.maOrganizationId, organizationId);
				values.put(columns.maOrganizationName, organization.getOfficeAddress());
				values.put(columns.maContactPersonName, organization.getDutyNote());
				values.put(columns.maEmail, organization.getCode());
				values.put(columns.maTelephone, organization.getName());
				// New organizations start unsynced and unapproved, with status "0" and approved
				// "0". The update methods below move status to "4".
				values.put(columns.maStatus, "0");
				values.put(columns.maApproved, "0");
				values.put(columns.maCompanyId, organization.getOwner());
				values.put(columns.maTaxId, organization.getEmail());
				values.put(columns.maAddress1, organization.getCompanyName());
				values.put(columns.maAddress2, organization.getAddressLine());
				values.put(columns.maCity, organization.getTimeZone());
				values.put(columns.maPincode, organization.getStreet());
				values.put(columns.maCountry, "99");
				values.put(columns.maDateAdded, currentDate);

				values.put(columns.maDateModified, currentDate);

				values.put(columns.maState, organization.getDeviceId());

				values.put(columns.maZoneId, organization.getGroupCode());
				values.put(columns.maAddedByOrg, organization.getLimit());
				values.put(columns.maAddedAs, "buyer");

				values.put(columns.latitude, organization.getLocation().getLatitude());
				values.put(columns.longitude, organization.getLocation().getLongitude());
				values.put(columns.maImage, organization.getOfficeWifi());
				values.put(columns.maCityId, organization.getMinutes());
				values.put(columns.maActivationFlag, organization.getSequence());
				values.put(columns.sourceType, organization.getCaptureMode());

				ensureDatabaseOpen(context);
				database.insertWithOnConflict(columns.maOrganization, null, values, SQLiteDatabase.CONFLICT_REPLACE);

				int access = organization.getLimit();
				int level = organization.getCount();
				String state = organization.getBranch();
				int group = Integer.parseInt(organization.getShiftCode());
				int channel = Integer.parseInt(organization.getWorkLocation());
				int grade = Integer.parseInt(organization.getRole());
				// The id is derived from the current maximum, not taken from the caller: an empty
				// table starts from 1 and passes through MiscUtil.nextCode, and so does a table
				// whose max is 41, starting from 41. Two calls that read the same maximum produce
				// the same id, and CONFLICT_REPLACE then lets the second row overwrite the first.
				double distance = organization.getGeoDistance();
				// The saveRecord return value is the method's result, so a false here reports
				// failure even when the organization row itself was written.
				boolean inserted = saveRecord(organizationId, access, level, state, group, channel, grade, 3, 2, currentDate, "", distance);

				// Only children whose mode is not 0 are stored. Each is tied to the new
				// organization id and stamped with the same timestamp before insertBuyer.
				for (Organization buyer : organization.getChildren()) {
					if (buyer.getMode() != 0) {
						buyer.setPage(organizationId);
						buyer.setHint(currentDate);
						buyer.setNote(currentDate);

						insertBuyer(buyer);
					}
				}

				values.clear();

				// The location row is linked to the organization through setSignalStrength, and
				// its battery level is fixed at 9, so readers of that table must not treat these
				// fields as device readings.
				AttendanceSnapshot location = organization.getLocation();
				location.setData(location.toSelfieJson());
				location.setSignalStrength(organizationId);
				location.setBatteryLevel(9);
				Log.i("OrganizationInteractor", "addOrganization : location inserted " + localStore.insertLocation(location, false));

				// Form responses are saved only after the organization id exists, because each
				// response is keyed by that id.
				if (organization.getEntries() != null && organization.getEntries().size() > 0) {
					FormInteractorImpl interactor = new FormInteractorImpl(context);
					for (Product3 product : organization.getEntries()) {

						interactor.saveFormResponseWithType(product, organizationId, app.customfield.WidgetUtils.WidgetType.ADD_WIDGET);
					}
				}

				return inserted;
			} catch (SQLiteException | CursorIndexOutOfBoundsException exception) {
				exception.printStackTrace();
				Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + exception.getMessage());
				throw new DataException(context.getString(R.string.support_1003));
			}
		} catch (Throwable undeclared) {
			// Any Throwable, including the DataException below, leaves this method unchecked, so
			// callers see the failure without a throws clause. Return false is not how errors are
			// reported here.
			throw rethrowUnchecked(undeclared);
		}
	}
}
