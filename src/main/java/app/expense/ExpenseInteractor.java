/*
 * Stores and reads expense records and their lookup lists (expense categories, expense types and
 * payment methods) in a local SQLite database, and adds a location record to an expense when one
 * is saved or edited. Each public method calls openDatabase before it touches the database, which
 * reuses the held handle while it is open and otherwise gets a new one. Server data arrives as
 * JSON arrays and is written row by row inside one transaction per array, with CONFLICT_REPLACE so
 * that downloading an id again overwrites the stored row. Expenses created locally are written
 * with isSynced 0, and markExpenseUploaded later sets it to 1, which is the flag
 * getUnsyncedExpenses filters on. Methods that return a Cursor leave closing it to the caller.
 */
package app.expense;

import app.db.ColumnNames;
import app.exception.DataException;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.model.ContactCard;
import app.model.Option;
import app.model.Report;
import app.util.MiscUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseInteractor {
    String tag = "ExpenseInteractorImpl";
    MiscUtil appManager;
    Context context;
    ColumnNames columns;
    /**
     * Held across calls and replaced by openDatabase whenever it is null or closed; the first
     * constructor leaves it null, so the first query opens it.
     */
    SQLiteDatabase database;
    /**
     * Receives the location record that insertExpense and updateExpense build from an expense's
     * detail.
     */
    LocationManager2 locationStore;

    /**
     * Builds the helpers without a database handle; the handle is obtained on first use through
     * openDatabase.
     */
    public ExpenseInteractor(Context context) {
        this.context = context;
        columns = new ColumnNames();
        appManager = new MiscUtil(context);
        locationStore = new LocationManager2(context);
    }

    /**
     * Uses the given handle for every query while it stays open, and openDatabase replaces it only
     * once it is closed; appManager is not set by this constructor.
     */
    public ExpenseInteractor(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
        columns = new ColumnNames();
        locationStore = new LocationManager2(context);
        this.context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
    }

    /**
     * Reads the largest stored expense id and passes it through MiscUtil.nextCode to get the id
     * for a new row.
     */
    private int nextId() {
        String eodQuery = "SELECT MAX(" + columns.expenseId + ") FROM " + columns.expensesTable + ";";
        openDatabase(context);
        Cursor cursor = database.rawQuery(eodQuery, null);
        int nextId = 0;
        // SQL MAX always returns exactly one row, even over an empty table, so this check only
        // guards against a null cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            nextId = cursor.getInt(cursor.getColumnIndex("MAX(" + columns.expenseId + ")"));
        }
        return MiscUtil.nextCode(nextId);
    }

    /**
     * Maps each row of a payment-method cursor to an Option, with the method id as position and
     * the method name as text; a null or empty cursor gives an empty list.
     */
    private ArrayList<Option> readPaymentMethods(Cursor cursor) {
        ArrayList<Option> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Option option = new Option();
                option.setPosition(cursor.getInt(cursor.getColumnIndex(columns.methodId)));
                option.setText(cursor.getString(cursor.getColumnIndex(columns.methodName)));
                data.add(option);
            } while (cursor.moveToNext());
            logError("Payment Methods Size is " + data.size());
        }
        return data;
    }

    /**
     * Reopens only when the handle is missing or closed, so calling it before each statement, as
     * the methods below do, costs little and recovers a closed handle.
     */
    private void openDatabase(Context context) {
        if (this.database == null || !this.database.isOpen())
            this.database = Vallafen.openDatabase(context);
    }

    /**
     * Gets the expense records that are not synced with the server.
     *
     * @return Returns a cursor over all expenses that have not been synced with the server.
     */
    public Cursor getUnsyncedExpenses() {
        // The returned cursor stays open and belongs to the caller; both catch branches log the
        // cause and rethrow a DataException carrying the support_1005 message.
        Cursor cursor = null;
        try {
            openDatabase(context);
            String query = "SELECT * FROM " + columns.expensesTable + " WHERE " + columns.isSynced + " = 0";
            cursor = database.rawQuery(query, null);
        } catch (SQLiteException ex) {
            Log.d(tag, context.getString(R.string.support_1005) + ex.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
        return cursor;
    }

    /**
     * detailLevel 1 keeps the id the expense already carries (getHeight); any other value derives
     * a new id from nextId. Because the insert uses CONFLICT_REPLACE, an existing row with the
     * same id is replaced rather than rejected.
     */
    public void insertExpense(Report expense, int detailLevel) {
        int maxId = 0;
        ContentValues values = new ContentValues();
        if (detailLevel == 1) {
            maxId = expense.getHeight();
            values.put(columns.expenseId, expense.getHeight());
        } else {
            // nextId already applies MiscUtil.nextCode to the stored maximum, and its result
            // passes through nextCode once more before it is stored as the id.
            maxId = nextId();
            maxId = MiscUtil.nextCode(maxId);
            values.put(columns.expenseId, maxId);
        }
        // Each Report getter is paired with one column here, getWidth with customer id, getTitle
        // with date, getRatio with amount and so on, and getExpense reads them back with the same
        // pairing, so a change on one side must be made on the other.
        values.put(columns.customerId, expense.getWidth());
        values.put(columns.date, expense.getTitle());
        values.put(columns.amount, expense.getRatio());
        values.put(columns.payee, expense.getName());
        values.put(columns.description, expense.getLabel());
        values.put(columns.images, expense.getNote());
        values.put(columns.methodId, expense.getPriority());
        values.put(columns.dateAdded, expense.getFooter());
        values.put(columns.dateModified, expense.getCaption());
        values.put(columns.status, expense.getSummary());
        values.put(columns.expenseType, expense.getSeparator());
        // The expense's row list is stored as one JSON string in the rowsJson column, produced by
        // Gson.
        Gson gson = new Gson();
        values.put(columns.header, expense.getHeader());
        values.put(columns.rowsJson, gson.toJson(expense.getRows()));
        // A row written here always starts unsynced, which makes it visible to getUnsyncedExpenses
        // until markExpenseUploaded sets the flag.
        values.put(columns.isSynced, 0);
        values.put(columns.statusCode, expense.getStatus());
        openDatabase(context);
        database.insertWithOnConflict(columns.expensesTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        //insert location
        if (detailLevel == 0 && expense.getDetail() != null) {
            values.clear();
            AttendanceSnapshot selfieLocation = expense.getDetail();
            selfieLocation.setData(selfieLocation.toSelfieJson());
            // The id used for the expense row goes into signalStrength and 29 into batteryLevel;
            // 29 is also one of the two location-type values that deleteExpenseLocation and
            // getExpenseLocations filter on.
            selfieLocation.setSignalStrength(maxId);
            selfieLocation.setBatteryLevel(29);

            // The second argument to insertLocation is false here and in updateExpense, and the
            // returned row id is only logged.
            long saved = locationStore.insertLocation(selfieLocation, false);
            Log.i(tag, "add expense : location inserted " + saved);
        }
    }

    /**
     * Writes every category object in the array in a single transaction. Numeric fields arrive as
     * strings and go through Integer.parseInt, so "12" becomes 12, while a non-numeric value
     * throws.
     */
    public void saveExpenseCategories(JSONArray data) {
        openDatabase(context);
        try {
            // Any exception inside the loop skips setTransactionSuccessful, so endTransaction in
            // the finally block rolls back every row written so far, and the caller gets a
            // DataException with the support_1000 message.
            database.beginTransaction();

            for (int i = 0; i < data.length(); i++) {
                ContentValues values = new ContentValues();
                Report expense = new Report();
                if (data.getJSONObject(i) != null) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    values.put(columns.amountCategoryId, Integer.parseInt(jsonObject.getString("amount_category_id")));
                    values.put(columns.organizationId, Integer.parseInt(jsonObject.getString("organization_id")));
                    values.put(columns.categoryName, jsonObject.getString("category_name"));
                    values.put(columns.sortOrder, Integer.parseInt(jsonObject.getString("sort_order")));
                    values.put(columns.status, Integer.parseInt(jsonObject.getString("status")));
                    values.put(columns.dateAdded, jsonObject.getString("date_added"));
                    openDatabase(context);
                    database.insertWithOnConflict(columns.expenseCategoriesTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        } finally {
            // openDatabase runs again before inTransaction because the handle is read from the
            // field, and endTransaction is called only while a transaction is still open.
            openDatabase(context);
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Writes every downloaded expense in one transaction and marks each row with the status
     * "downloaded" and isSynced 0.
     */
    public void saveExpenses(JSONArray data) {
        openDatabase(context);
        try {
            database.beginTransaction();

            for (int i = 0; i < data.length(); i++) {
                ContentValues values = new ContentValues();
                Report expense = new Report();
                if (data.getJSONObject(i) != null) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    values.put(columns.expenseId, Integer.parseInt(jsonObject.getString("expense_id")));
                    values.put(columns.customerId, Integer.parseInt(jsonObject.getString("customer_id")));
                    values.put(columns.date, jsonObject.getString("date"));
                    values.put(columns.payee, jsonObject.getString("payee"));
                    values.put(columns.description, jsonObject.getString("description"));
                    values.put(columns.images, jsonObject.getString("images"));
                    // Downloaded rows store the payment method's name rather than its id;
                    // getExpense prefers this column over the name joined from the payment methods
                    // table.
                    values.put(columns.paymentMethodName, jsonObject.getString("payment_method_name"));
                    values.put(columns.expenseType, jsonObject.getString("expense_type"));
                    // The JSON key here is the header column name itself, and a missing key stores
                    // null instead of throwing the way the getString calls around it do.
                    values.put(columns.header, jsonObject.optString(columns.header, null));
                    values.put(columns.dateAdded, jsonObject.getString("date_added"));
                    values.put(columns.dateModified, jsonObject.getString("date_modified"));
                    values.put(columns.status, "downloaded");
                    // The server can send the text "null" for the amount, which stores 0;
                    // otherwise "12.5" is parsed to 12.5f. A missing amount key makes getString
                    // throw and aborts the whole batch.
                    if (!jsonObject.getString("amount").equals("null"))
                        values.put(columns.amount, Float.parseFloat(jsonObject.getString("amount")));
                    else values.put(columns.amount, 0);

                    values.put(columns.isSynced, 0);
                    // statusCode is written only when present. CONFLICT_REPLACE deletes the
                    // conflicting row before it inserts, so a column left out here takes its
                    // default value, not the previous one.
                    if (jsonObject.has(columns.statusCode)) {
                        values.put(columns.statusCode, jsonObject.getInt(columns.statusCode));
                    }

                    openDatabase(context);
                    database.insertWithOnConflict(columns.expensesTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(tag, "Error adding expense", e);
            Log.e(tag, Log.getStackTraceString(e));
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        } finally {
            openDatabase(context);
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Follows the same single-transaction pattern as saveExpenseCategories. The target table name
     * is the value of columns.expenseType, the same constant insertExpense uses as a column of the
     * expenses table.
     */
    public void saveExpenseTypes(JSONArray data) {
        openDatabase(context);
        try {
            database.beginTransaction();

            for (int i = 0; i < data.length(); i++) {
                ContentValues values = new ContentValues();
                Report expense = new Report();
                if (data.getJSONObject(i) != null) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    values.put(columns.id, Integer.parseInt(jsonObject.getString("id")));
                    values.put(columns.organizationId, Integer.parseInt(jsonObject.getString("organization_id")));
                    values.put(columns.customerGroupId, Integer.parseInt(jsonObject.getString("customer_group_id")));
                    values.put(columns.name, jsonObject.getString("name"));
                    values.put(columns.da, jsonObject.getString("da"));
                    values.put(columns.status, Integer.parseInt(jsonObject.getString("status")));
                    values.put(columns.addedBy, Integer.parseInt(jsonObject.getString("added_by")));
                    values.put(columns.dateAdded, jsonObject.getString("date_added"));
                    values.put(columns.dateModified, jsonObject.getString("date_modified"));
                    openDatabase(context);
                    database.insertWithOnConflict(columns.expenseType, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        } finally {
            openDatabase(context);
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Stores payment methods keyed by method id, replacing any existing row with the same id; the
     * JSON key "name" fills the method-name column.
     */
    public void savePaymentMethods(JSONArray data) {
        openDatabase(context);
        try {
            database.beginTransaction();

            for (int i = 0; i < data.length(); i++) {
                ContentValues values = new ContentValues();
                if (data.getJSONObject(i) != null) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    values.put(columns.methodId, Integer.parseInt(jsonObject.getString("method_id")));
                    values.put(columns.methodName, jsonObject.getString("name"));
                    values.put(columns.organizationId, Integer.parseInt(jsonObject.getString("organization_id")));
                    values.put(columns.dateModified, jsonObject.getString("date_modified"));
                    openDatabase(context);
                    database.insertWithOnConflict(columns.paymentMethodsTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        } finally {
            openDatabase(context);
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Logs at error level under this class's tag; concatenating with "" turns a null message into
     * the text "null".
     */
    public void logError(String error) {
        Log.e(tag, "" + error);
    }

    /**
     * Removes only the expense row with the given id; its location rows stay in place until
     * deleteExpenseLocation removes them.
     */
    public void deleteExpense(int id)
            throws DataException {
        try {
            String deleteExpenseQuery = "delete from " + columns.expensesTable + " where " + columns.expenseId + " = " + id + ";";
            openDatabase(context);
            database.execSQL(deleteExpenseQuery, new String[]{});
            Log.d("delete expenses", "executed successfully");
        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Deletes location rows whose reference id equals the expense id, compared as quoted text, and
     * whose location type is 29 or 30, the same two numbers insertExpense and updateExpense put
     * into batteryLevel.
     */
    public void deleteExpenseLocation(int id)
            throws DataException {
        try {
            String deleteExpenseLocationQuery = "delete  from " + columns.locationsTable + " where " + columns.referenceId +
                    " = '" + id + "' AND (" + columns.locationType + " =  29 OR " + columns.locationType + " =  30 )";
            openDatabase(context);
            database.execSQL(deleteExpenseLocationQuery, new String[]{});
            Log.d("delete Expense location", "" + deleteExpenseLocationQuery);
        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Returns the location rows for one expense with location type 29 or 30. The id is bound as a
     * parameter, and the cursor belongs to the caller.
     */
    public Cursor getExpenseLocations(String expenseId)
            throws DataException {
        Cursor cursor = null;
        try {
            String selectExpenseLocationQuery = "select * from " + columns.locationsTable + " l where l." + columns.referenceId +
                    " = ? AND (l." + columns.locationType + " =  29 OR " + columns.locationType + " =  30 )";
            Log.i("Getting", " expense location " + selectExpenseLocationQuery);
            openDatabase(context);
            cursor = database.rawQuery(selectExpenseLocationQuery, new String[]{String.valueOf(expenseId)});
            if (cursor != null) {
                Log.e("Expense location count ", "" + cursor.getCount());
            } else Log.e("Expense location count ", "null");
        } catch (SQLiteException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
        return cursor;
    }

    /**
     * Returns null when the expense is null, when its id (getHeight) is not positive, or when no
     * row matches; otherwise only the first matching row is read.
     */
    public Report getExpense(Report expense) {
        Report entity = null;

        if (expense != null && expense.getHeight() > 0) {
            // The LEFT JOIN keeps expenses whose method id has no payment-method row; for those
            // the joined method name is null.
            String billQuery = "SELECT *, mpm." + columns.methodName + " FROM " + columns.expensesTable + " me LEFT JOIN " + columns.paymentMethodsTable + " mpm ON me." + columns.methodId + " = mpm." + columns.methodId + " WHERE me." + columns.expenseId + " = " + expense.getHeight() + ";";
            openDatabase(context);
            Cursor cursor = database.rawQuery(billQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                logError("Count is " + cursor.getCount());
                if (cursor.moveToNext()) {
                    entity = new Report();
                    entity.setHeight(cursor.getInt(cursor.getColumnIndex(columns.expenseId)));
                    entity.setWidth(cursor.getInt(cursor.getColumnIndex(columns.customerId)));
                    entity.setTitle(cursor.getString(cursor.getColumnIndex(columns.date)));
                    entity.setRatio(cursor.getDouble(cursor.getColumnIndex(columns.amount)));
                    entity.setName(cursor.getString(cursor.getColumnIndex(columns.payee)));
                    entity.setLabel(cursor.getString(cursor.getColumnIndex(columns.description)));
                    entity.setNote(cursor.getString(cursor.getColumnIndex(columns.images)));
                    entity.setPriority(cursor.getInt(cursor.getColumnIndex(columns.methodId)));
                    entity.setFooter(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                    entity.setHeader(cursor.getString(cursor.getColumnIndex(columns.header)));
                    entity.setSeparator(cursor.getString(cursor.getColumnIndex(columns.expenseType)));
                    entity.setCaption(cursor.getString(cursor.getColumnIndex(columns.dateModified)));
                    // a new expense keeps only the method's id until the sync: its name comes from the join
                    String method = cursor.getString(cursor.getColumnIndex(columns.paymentMethodName));
                    // Example: a downloaded row whose payment method name is "Cash" shows "Cash";
                    // a local row with a null name and method id 3 shows the name joined for id 3,
                    // or null if there is none.
                    entity.setSuffix(method != null ? method : cursor.getString(cursor.getColumnIndex(columns.methodName)));
                    entity.setSummary(cursor.getString(cursor.getColumnIndex(columns.status)));
                }
            }
        }
        return entity;
    }

    /**
     * Runs SQL supplied by the caller and maps each row to a Report. The result set must supply
     * every column read below, since getColumnIndex gives -1 for a column that is absent.
     */
    public ArrayList<Report> getExpensesByQuery(String expenseQuery) {
        ArrayList<Report> expenses = new ArrayList<>();
        logError("Expense query is " + expenseQuery);
        openDatabase(context);
        Cursor cursor = database.rawQuery(expenseQuery, null);
        // An empty result gives an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            logError("Count is " + cursor.getCount());
            while (cursor.moveToNext()) {
                Report entity = new Report();
                entity.setHeight(cursor.getInt(cursor.getColumnIndex(columns.expenseId)));
                entity.setWidth(cursor.getInt(cursor.getColumnIndex(columns.customerId)));
                entity.setTitle(cursor.getString(cursor.getColumnIndex(columns.date)));
                entity.setRatio(cursor.getDouble(cursor.getColumnIndex(columns.amount)));
                entity.setName(cursor.getString(cursor.getColumnIndex(columns.payee)));
                entity.setLabel(cursor.getString(cursor.getColumnIndex(columns.description)));
                entity.setNote(cursor.getString(cursor.getColumnIndex(columns.images)));
                entity.setPriority(cursor.getInt(cursor.getColumnIndex(columns.methodId)));
                entity.setFooter(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                entity.setCaption(cursor.getString(cursor.getColumnIndex(columns.dateModified)));
                // The method name must come from a column the query provides, such as the join in
                // searchExpenses; unlike getExpense, this method does not fall back on the stored
                // payment method name.
                entity.setSuffix(cursor.getString(cursor.getColumnIndex(columns.methodName)));
                entity.setSummary(cursor.getString(cursor.getColumnIndex(columns.status)));
                expenses.add(entity);
            }
        }
        return expenses;
    }

    /**
     * Selects expenses whose status is exactly 'Pending Upload' or 'Pending Edit Upload'; the
     * caller owns the returned cursor and must close it.
     */
    public Cursor getPendingUploadExpenses()
            throws DataException {
        Cursor cursor = null;
        try {
            String selectExpensesQuery = "select * from " + columns.expensesTable + " where "
                    + columns.status + "= 'Pending Upload' or "
                    + columns.status + " = 'Pending Edit Upload' ;";

            openDatabase(context);
            cursor = database.rawQuery(selectExpensesQuery, null);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d(tag, context.getString(R.string.support_1004) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1004));
        }
        return cursor;
    }

    public ArrayList<Report> searchExpenses(String searchString, ContactCard sortOrder, int customerId) {
        // quotes are doubled so the search text stays inside the SQL literal
        String escapedSearch = searchString == null ? null : searchString.replace("'", "''");
        String expenseQuery = "SELECT *, mpm." + columns.methodName + " FROM " + columns.expensesTable + " me LEFT JOIN " + columns.paymentMethodsTable + " mpm ON me." + columns.methodId + " = mpm." + columns.methodId + " WHERE ";
        // Example: "O'Neil" becomes "O''Neil", giving LIKE '%O''Neil%'. A null search string is
        // concatenated as the text null.
        expenseQuery += " (me." + columns.payee + " LIKE " + "'%" + escapedSearch + "%') ";

        // The value of getCompany is appended after "me." as the ORDER BY expression, so it must
        // name a column of the expenses table. Without it, results are ordered by date descending
        // and compared without regard to case.
        if (sortOrder != null && sortOrder.getCompany() != null) {
            expenseQuery += " ORDER BY me." + sortOrder.getCompany();
        } else expenseQuery += " ORDER BY me." + columns.date + " COLLATE NOCASE desc ";
        expenseQuery += " ;";
        logError("Sql for filtered Expenses is " + expenseQuery);
        // A DataException from the query is printed and turned into an empty list.
        try {
            return getExpensesByQuery(expenseQuery);
        } catch (DataException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Returns the active categories (status 1) of one organization as Options holding category id
     * and name; an organizationId of 0 or less returns an empty list without a query.
     */
    public ArrayList<Option> getExpenseCategories(int organizationId) {
        ArrayList<Option> options = new ArrayList<>();
        if (organizationId > 0) {
            openDatabase(context);
            String sql = "SELECT * FROM " + columns.expenseCategoriesTable + " WHERE " + columns.organizationId + " = "
                    + organizationId + " AND " + columns.status + "= 1 ;";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                do {
                    Option option = new Option();
                    option.setPosition(cursor.getInt(cursor.getColumnIndex(columns.amountCategoryId)));
                    option.setText(cursor.getString(cursor.getColumnIndex(columns.categoryName)));
                    options.add(option);
                } while (cursor.moveToNext());
                logError("Expense Category Size is " + options.size());
            }

        }

        return options;
    }

    /**
     * Reads the payment methods of one organization; an organizationId of 0 or less returns an
     * empty list without a query.
     */
    public ArrayList<Option> getPaymentMethods(int organizationId) {
        ArrayList<Option> payMethods = new ArrayList<>();
        if (organizationId > 0) {
            openDatabase(context);
            int payMethodSize = 0;

            String sql = "SELECT * FROM " + columns.paymentMethodsTable + " WHERE " + columns.organizationId + " = " + organizationId + ";";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                payMethodSize = cursor.getCount();
                payMethods = readPaymentMethods(cursor);
            }
            // no methods for this organization: fall back to those stored under organization 0
            if (payMethodSize <= 0) {
                // Example: for organization 7 with no rows of its own, the methods stored under
                // organization 0 are returned; if those are missing as well, the list is empty.
                String sql2 = "SELECT * FROM " + columns.paymentMethodsTable + " WHERE " + columns.organizationId + " = 0;";
                Cursor cursor2 = database.rawQuery(sql2, null);
                payMethods = readPaymentMethods(cursor2);
            }

        }
        return payMethods;
    }

    /**
     * Works like getExpenseCategories, but reads the table named by columns.expenseType and maps
     * the id and name of rows with status 1.
     */
    public ArrayList<Option> getExpenseTypes(int organizationId) {
        ArrayList<Option> options = new ArrayList<>();
        if (organizationId > 0) {
            openDatabase(context);
            String sql = "SELECT * FROM " + columns.expenseType + " WHERE " + columns.organizationId + " = "
                    + organizationId + " AND " + columns.status + "= 1 ;";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                do {
                    Option option = new Option();
                    option.setPosition(cursor.getInt(cursor.getColumnIndex(columns.id)));
                    option.setText(cursor.getString(cursor.getColumnIndex(columns.name)));
                    options.add(option);
                } while (cursor.moveToNext());
                logError("Expense Type Size is " + options.size());
            }

        }

        return options;
    }

    /**
     * Reports whether any expense has exactly this date and an expense type that matches either
     * organizationId as a number or organizationName as text. Example: for 5 and "Travel", a row
     * of type 5 or "Travel" on that date makes it return true.
     */
    public boolean expenseExists(String date, int organizationId, String organizationName) {
        String expenseQuery = "SELECT * FROM " + columns.expensesTable + " WHERE ";
        expenseQuery += "(" + columns.date + "= ?) AND ";

        // The CAST to TEXT lets the second bound value match a type stored as text; organizationId
        // is concatenated into the SQL, while the date and the name are bound.
        expenseQuery += "(" + columns.expenseType + "=" + organizationId + " OR CAST(" + columns.expenseType + " AS TEXT)= ?)";

        openDatabase(context);
        Cursor cursor = database.rawQuery(expenseQuery, new String[]{String.valueOf(date), String.valueOf(organizationName)});
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else return false;
    }

    /**
     * Updates an existing row by id (getHeight). Expense type, header and rows are not in the
     * update, so they keep their stored values, and isSynced comes from getDepth, so the caller
     * decides whether the edit counts as synced.
     */
    public void updateExpense(Report expense) {
        openDatabase(context);
        ContentValues values = new ContentValues();
        try {

            values.put(columns.customerId, expense.getWidth());
            values.put(columns.date, expense.getTitle());
            values.put(columns.amount, expense.getRatio());
            values.put(columns.payee, expense.getName());
            values.put(columns.description, expense.getLabel());
            values.put(columns.images, expense.getNote());
            values.put(columns.methodId, expense.getPriority());
            values.put(columns.dateAdded, expense.getFooter());
            values.put(columns.dateModified, expense.getCaption());
            values.put(columns.status, expense.getSummary());
            values.put(columns.isSynced, expense.getDepth());
            values.put(columns.statusCode, expense.getStatus());

            openDatabase(context);
            // An id that matches no row is not an error; the update changes nothing and the
            // location below is still inserted.
            database.update(columns.expensesTable, values, columns.expenseId + " = ? ", new String[]{String.valueOf(expense.getHeight())});
            //insert location
            if (expense.getDetail() != null) {
                values.clear();
                AttendanceSnapshot selfieLocation = expense.getDetail();
                selfieLocation.setSignalStrength(expense.getHeight());
                selfieLocation.setData(selfieLocation.toSelfieJson());
                selfieLocation.setBatteryLevel(30);

                long saved = locationStore.insertLocation(selfieLocation, false);
                Log.i(tag, "update expense : location inserted " + saved);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expenses whose image is still a web address, to be downloaded. The caller closes the cursor.
     */
    public Cursor getImagesToDownload() {
        // The pattern is bound as 'http%', so rows whose image text begins with http are returned;
        // SQLite LIKE ignores ASCII case, so "HTTP" matches as well.
        openDatabase(context);
        return database.rawQuery("SELECT * FROM " + columns.expensesTable + " WHERE " + columns.images + " LIKE ?", new String[]{"http%"});
    }

    /**
     * Stores the local path of a downloaded expense image in place of its web address.
     */
    public void updateImage(String expense_id, String localPath) {
        // Only the image column changes; isSynced keeps its current value.
        ContentValues values = new ContentValues();
        values.put(columns.images, localPath);
        openDatabase(context);
        database.update(columns.expensesTable, values, columns.expenseId + " = ? ", new String[]{expense_id});
    }

    /**
     * After an upload, the image column holds the server-side id and isSynced becomes 1, which
     * drops the row from getUnsyncedExpenses; the expense id is bound as text.
     */
    public void markExpenseUploaded(String expense_id, String serviceId) {
        ContentValues values = new ContentValues();
        values.put(columns.images, serviceId);
        values.put(columns.isSynced, 1);
        openDatabase(context);
        database.update(columns.expensesTable, values, columns.expenseId + " = ? ", new String[]{expense_id});
    }
}
