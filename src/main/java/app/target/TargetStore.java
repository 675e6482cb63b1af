package app.target;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallafen.util.Vallafen;

import app.db.ColumnNames;
import app.model.ContactCard;
import app.model.Item;
import app.util2.ServerDataDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the downloaded targets (ma_targets), target plans (ma_target_plan) and each employee's
 * achievement against a target (ma_employee_target_achieve), and lists them for the targets
 * screen. The JSON keys are the column names.
 */
public class TargetStore {
    SQLiteDatabase database;
    Context context;
    ColumnNames columns = new ColumnNames();

    public TargetStore(Context context) {
        this.context = context;
        database = Vallafen.getDatabase(context);
    }

    private void openDatabase() {
        if (database == null || !database.isOpen())
            database = Vallafen.getDatabase(context);
    }

    /**
     * Empties the three target tables; each download replaces them.
     */
    public void clearTargets() {
        openDatabase();
        database.delete(columns.maTargets, null, null);
        database.delete(columns.maTargetPlan, null, null);
        database.delete(columns.maEmployeeTargetAchieve, null, null);
    }

    public void saveTargets(JSONArray targets) throws JSONException {
        openDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < targets.length(); i++) {
                JSONObject target = targets.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.targetId, target.getInt(columns.targetId));
                values.put(columns.targetPlanId, target.getInt(columns.targetPlanId));
                values.put(columns.targetType, ServerDataDownloader.stripHtml(target.getString(columns.targetType)));
                values.put(columns.maTargetName, ServerDataDownloader.stripHtml(target.getString(columns.maTargetName)));
                values.put(columns.maTargetDuration, ServerDataDownloader.stripHtml(target.getString(columns.maTargetDuration)));
                values.put(columns.maTargetValue, target.getDouble(columns.maTargetValue));
                database.insertWithOnConflict(columns.maTargets, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveTargetPlans(JSONArray targetPlans) throws JSONException {
        openDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < targetPlans.length(); i++) {
                JSONObject targetPlan = targetPlans.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.targetPlanId, targetPlan.getInt(columns.targetPlanId));
                values.put(columns.targetPlanName, ServerDataDownloader.stripHtml(targetPlan.getString(columns.targetPlanName)));
                database.insertWithOnConflict(columns.maTargetPlan, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveEmployeeTargets(JSONArray employeeTargets) throws JSONException {
        openDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < employeeTargets.length(); i++) {
                JSONObject employeeTarget = employeeTargets.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(columns.targetId, employeeTarget.getInt(columns.targetId));
                values.put(columns.targetEmployeeId, employeeTarget.getInt(columns.targetEmployeeId));
                values.put(columns.maTargetAchieve, employeeTarget.getDouble(columns.maTargetAchieve));
                database.insertWithOnConflict(columns.maEmployeeTargetAchieve, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * One Item per employee and target: note is the employee name, code the plan name, name the
     * target name, title the duration, label the type, rating the target value and weight the
     * achieved value. A query with filter type "Employee filter" keeps the employee whose id is
     * the query value; sort type "Employee sort" orders by employee name, ascending for sort order
     * "0" and descending otherwise. A null query lists everything.
     */
    public ArrayList<Item> loadTargets(ContactCard query) {
        ArrayList<Item> targets = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        String sql = "select me." + columns.employeeName + ", tp." + columns.targetPlanName + ", t." + columns.maTargetName
                + ", t." + columns.maTargetDuration + ", t." + columns.targetType + ", t." + columns.maTargetValue
                + ", eta." + columns.maTargetAchieve
                + " from " + columns.maEmployeeTargetAchieve + " eta"
                + " join " + columns.maTargets + " t on t." + columns.targetId + " = eta." + columns.targetId
                + " left join " + columns.maTargetPlan + " tp on tp." + columns.targetPlanId + " = t." + columns.targetPlanId
                + " left join " + columns.maEmployees + " me on me." + columns.employeeId + " = eta." + columns.targetEmployeeId;
        if (query != null && "Employee filter".equals(query.getFilterType())) {
            sql += " where eta." + columns.targetEmployeeId + " = ?";
            args.add(query.getQueryValue());
        }
        if (query != null && "Employee sort".equals(query.getSortType())) {
            sql += " order by me." + columns.employeeName + " COLLATE NOCASE " + ("0".equals(query.getSortOrder()) ? "asc" : "desc");
        }

        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(sql, args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                Item target = new Item();
                target.setNote(cursor.getString(0));
                target.setCode(cursor.getString(1));
                target.setName(cursor.getString(2));
                target.setTitle(cursor.getString(3));
                target.setLabel(cursor.getString(4));
                target.setRating(cursor.getFloat(5));
                target.setWeight(cursor.getFloat(6));
                targets.add(target);
            }
        } catch (SQLiteException e) {
            Log.d("TargetStore", "targets not loaded " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return targets;
    }
}
