/*
 * Builds SQL statements and fragments by string concatenation, using column names from
 * ColumnNames. Only quote, and the value passed through updateSetField, escape their input. Every
 * other argument is inserted as given, so callers must supply values that are already quoted or
 * numeric.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import app.db.ColumnNames;

public class SqlBuilder {
    Context context;
    ColumnNames columns;
    public static final String LOG_TAG = "s";

    public SqlBuilder(Context context) {

        this.context = context;
        columns = new ColumnNames();
    }

    /**
     * Doubles each single quote and wraps the result, so it's becomes 'it''s'. A null input yields
     * the text null in quotes.
     */
    public String quote(String input) {

        return "'" + escapeLiteral(input) + "'";
    }

    private static String escapeLiteral(String input) {
        return input == null ? null : input.replace("'", "''");
    }

    public String qualify(String table, String column) {

        return column + "." + table;
    }

    /**
     * Produces a fragment that starts with the table: (items, qty, >, 5) gives items where qty >
     * 5, which combineConditions can extend with further and-clauses.
     */
    public String whereClause(String table, String condition, String column, String value) {

        return table + " where " + condition + " " + column + " " + value;
    }

    public String combineConditions(String query, String condition, String column, String value) {

        return query + " and " + condition + " " + column + " " + value;
    }

    /**
     * quantity goes in as raw SQL text while prod_id is quoted: (stock, 3, 7) gives update stock
     * set quantity = quantity - 3 where the productId column = '7'.
     */
    public String updateQuantitySubtract(String table, String quantity, int prod_id) {

        return "update " + table + " set quantity = quantity - " + quantity + " where "
                + columns.productId + " = " + "'" + prod_id + "'";

    }

    public String deleteWhere(String table, String column, int prod_id) {

        return "delete from " + table + " where " + column + " = " + prod_id + ";";
    }

    public String selectAll(String table) {

        return "select * from " + table;
    }

    public String selectMax(String table, String column) {

        return "SELECT MAX(" + column + ") FROM " + table;
    }

    public String selectSingleField(String column, String table, String whereClause, String value) {

        String sql = "SELECT " + column + " FROM " + table+ " WHERE " + whereClause + " = " + value;
        Log.i(LOG_TAG, "get single field sql " + sql);
        return sql;
    }

    public String groupAndOrder(String table, String group, String order) {

        return table + " Group by " + group + " order by " + order;
    }

    public String updateQuantityAdd(String table, String quantity, int prod_id) {

        return "update " + table + " set quantity = quantity + " + quantity + " where "
                + columns.productId + " = " + "'" + prod_id + "'";
    }

    /**
     * A non-empty table2 prefixes the column: (orders, date, DESC, o) gives orders Order by o.date
     * DESC.
     */
    public String orderBy(String table, String column, String type, String table2) {

        if (table2.length() > 0) {
            return table + " Order by " + table2 + "." + column + " " + type;
        } else
            return table + " Order by " + column + " " + type;
    }

    public String selectWhere(String table, String column, String value) {

        return selectAll(table) + " where " + column + " = " + value + ";";
    }

    /**
     * Has no WHERE clause, so when run alone it sets that field in every row of the table.
     */
    public String updateSetField(String table, String field, String value) {
        return "UPDATE " + table + " SET " + field + " = " + quote(value);
    }

    public String updateSetFieldWhere(String table, String field, String value,
                                      String whereField, int whereValue) {
        // whereValue is quoted, and the statement ends with a trailing space.
        return updateSetField(table, field, value) + " WHERE " + whereField + " = '" + whereValue + "' ";
    }
}
