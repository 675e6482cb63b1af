/*
 * Builds SQLite statements for orders by string concatenation, taking table and column names from
 * a ColumnNames instance and delegating some update and select pieces to SqlBuilder. Some methods
 * return whole statements; others append a fragment to a query string the caller passes in and
 * return the longer string, so callers chain them, for example a select followed by a search
 * clause and addDateFilter. Free-text search terms pass through quoteLiteral, which doubles single
 * quotes. Ids, id lists, dates, operators and sort suffixes are inserted exactly as given, so
 * callers must supply them already in SQL form.
 */
package app.order;

import android.content.Context;

import app.db.ColumnNames;
import app.util.SqlBuilder;

public class OrderSqlBuilder {

    Context context;
    ColumnNames constants;
    SqlBuilder sqlHelper;

    public OrderSqlBuilder(Context context) {
        this.context = context;
        this.constants = new ColumnNames();
        this.sqlHelper = new SqlBuilder(context);
    }

    /**
     * When colName is not empty it is inserted as the connecting keyword before "buyerId IN ids",
     * so ids must be a parenthesised list such as "(1,2)". Grouping is by the strftime '%W' week
     * number, 00 to 53 with weeks starting on Monday, together with buyer name. The week number
     * carries no year, so the same number in different years forms one group.
     */
    public String groupOrdersByWeek(String query, String colName, String ids) {
        String sql = query;
        if (colName.length() > 0) {
            sql += " "+colName+" "+constants.buyerId+" IN "+ids;
        }
        sql += " Group By STRFTIME('%W', "+constants.dateAdded+")," + constants.buyerName;
        return sql;
    }

    /**
     * Meant to be followed by a grouping clause such as groupOrdersByWeek. date(x,'weekday 0')
     * moves a date forward to the next Sunday, or keeps it if it is already a Sunday. For a
     * Wednesday, WeekStart is therefore the Sunday before it and WeekEnd the Saturday before the
     * following Sunday. A Sunday itself gets the Sunday a week earlier and the day before it. MAX
     * takes the latest such pair in each group.
     */
    public String fetchOrdersSummary() {
        String sql = "SELECT ";
        sql += " MAX(DATE(" + constants.dateAdded + ", 'weekday 0', '-7 day')) WeekStart,";
        sql += " MAX(DATE(" + constants.dateAdded + ", 'weekday 0', '-1 day')) WeekEnd,";
        sql += " COUNT(*) as Orders," ;
        sql += "SUM(" + constants.total + ") as " + constants.total + ", ";
        sql += constants.buyerName;
        sql += " from " + constants.maOrder;
        return sql;
    }

    /**
     * The caller's query must use the alias op for the table that has the name column.
     */
    public String addNameCondition(String str) {
        String sql = "";
        sql += " AND (op." + constants.name + " like '%"+quoteLiteral(str)+"%') ";
        return sql;
    }

    /**
     * Doubling quotes keeps the term inside the SQL literal: a'b becomes a''b. A null stays null
     * and is concatenated as the text null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * With b false, quantity is reduced; with b true, it is increased. For example, "3" gives
     * "quantity = quantity - 3". parseInt throws NumberFormatException for non-numeric text,
     * including text with surrounding spaces. The status argument fills the product-id slot of the
     * subquery.
     */
    public String generateOrderedQtiesUpdateSql(String orderedQty, String orderStockIssued, int status, int order, boolean b) {
        String sql = "Update "+constants.maProductBatchQuantity+" set quantity = quantity";
        if (!b) {
            sql += " - ";
        } else {
            sql += " + ";
        }
        sql += Integer.parseInt(orderedQty) + " where " + constants.batchId + " = " + orderStockIssued + " and " +
                constants.productToOrganizationId + " = (" + returnOrderIdForProductSQL(status, order) + ")";
        return sql;
    }

    /**
     * The SET part comes from SqlBuilder's subtract or add helper, and an organization condition
     * is appended to both branches.
     */
    public String buildWhereClauseForOrderedQtyUpdate(String orderedQty, int status, int order, boolean b) {
        String updateSql = "";
        if (!b) {
            updateSql = sqlHelper.updateQuantitySubtract(constants.maProductToOrganizationQuantity, orderedQty, status) + " and " + constants.organizationId + " = " + order;
        } else {
            updateSql = sqlHelper.updateQuantityAdd(constants.maProductToOrganizationQuantity, orderedQty, status) + " and " + constants.organizationId + " = " + order;
        }
        return updateSql;
    }

    /**
     * Here ids serves as the table alias and table as the list or subquery after IN.
     */
    public String buildQueryCheckingOrderDetails(String query, String table, String ids) {
        query += " and "+ids+"."+constants.buyerId+" in " + table+" ";
        return query;
    }

    /**
     * Matches terms that start the searchOption column or the order id.
     */
    public String buildNameSearchSQL(String query, String searchOption, String searchString) {
        String term = quoteLiteral(searchString);
        query += " and (od."+searchOption+" like '"+term+"%'  or od."+constants.orderId+" like '"+term+"%') ";
        return query;
    }

    /**
     * Matches a prefix on searchOption but a substring anywhere in the order number (cast to text)
     * and in the product name under alias op.
     */
    public String buildOrderSearchSQL(String query, String searchOption, String searchString) {
        String term = quoteLiteral(searchString);
        query += " and (od."+searchOption+" like '"+term+"%'  or CAST(od."+constants.orderNumber+" AS VARCHAR)  like '%"+term+"%' OR op."+constants.name+" like '%"+term+"%') ";
        return query;
    }

    /**
     * With an empty search term, " and (1" opens an always-true group so the optional name
     * condition can still be appended with AND. The parenthesis is closed below. For an empty term
     * and filter x, the output is " and (1 AND (op.name like '%x%') ) ". Both searchString and
     * filter must be non-null.
     */
    public String buildOrderSearchSQLOptimized(String query, String searchOption, String searchString, String filter) {
        int val = searchString.length();
        if (val > 0) {
            String term = quoteLiteral(searchString);
            query += " and ((od."+searchOption+" like '%"+term+"%'  or CAST(od."+constants.orderNumber+" AS VARCHAR)  like '%"+term+"%')";
        } else {
            query += " and (1";
        }
        if (filter.length() > 0) {
            query += addNameCondition(filter);
        }
        query += ") ";
        return query;
    }

    /**
     * Here file is the column expression, key the comparison operator, and occ the right-hand
     * value, which must carry its own quotes.
     */
    public String addDateFilter(String query, String file, String key, String occ) {
        query += " and date("+file+") "+key+" "+occ;
        return query;
    }

    public String selectOrderAddress(int order) {
        String query = "";
        query = "select "+constants.maAddress1+","+constants.maAddress2+","+constants.maCity+","+constants.maPincode+" from "+constants.maOrganization+" WHERE "+constants.maOrganizationId+" = "+order+";";
        return query;
    }

    public String selectOrderDetails(int order) {
        String query = "";
        // Excludes the given buyer by comparing buyerId with the id as a quoted literal.
        query = "select *,od."+constants.status+" as order_status, od."+constants.total+" as "+constants.orderTotal+" from "+constants.maOrder+" as od where  od."+constants.buyerId+" != '"+order+"' ";
        return query;
    }

    public String returnOrderProductIdsByOrderSQL(int order) {
        String in = "";
        in = "select "+constants.productId+", "+constants.quantity+" from "+constants.maOrderProduct+" where "+constants.orderId+"='"+order+"'";
        return in;
    }

    public String selectOrdersForCustomer(int order) {
        String query = "";
        // Rows whose buyerId is 0 are returned for every customer together with that customer's
        // own rows.
        query = "select *,"+constants.status+" as order_status, "+constants.total+" as "+constants.orderTotal+" from "+constants.maOrder+"  where ("+constants.buyerId+" = "+order+" OR "+constants.buyerId+" = 0) ";
        return query;
    }

    public String selectOrdersByCustomerFlag(String order) {
        String query = "";
        // Returns the organization's active statuses. Only when it has none does the NOT EXISTS
        // branch fall back to the active statuses of organization 0.
        query = "SELECT * FROM "+constants.maOrderStatus+" WHERE " + constants.organizationId + " =  "+order+" and " + constants.status + " = 1 UNION ALL SELECT * FROM "+constants.maOrderStatus+" WHERE " + constants.organizationId + "= 0 and " + constants.status + " = 1  AND NOT EXISTS (SELECT 1 FROM "+constants.maOrderStatus+" WHERE " + constants.organizationId + " = "+order+" and " + constants.status + " = 1)";
        return query;
    }

    /**
     * When has is true, the caller's query must already end in WHERE or AND. searchValue is
     * appended directly after the column with no space, so it must begin with one, as in " DESC".
     * Criteria 1 sorts by organization name, any other value by date added, and an empty or null
     * searchValue by order number.
     */
    public String buildOrdersByNameSearchSQL(String query, String searchString, String searchValue, int criteria, boolean has) {
        if (has) {
            query += " mo."+constants.maName+" LIKE '%"+quoteLiteral(searchString)+"%' ";
        }
        query = query + " group by mo."+constants.maOrganizationId+" order by ";
        if (searchValue != null && searchValue.length() > 0) {
            if (criteria == 1) {
                query += "mo."+constants.maName+""+searchValue+";";
            } else {
                query += "o."+constants.dateAdded+""+searchValue+";";
            }
        } else {
            query += "o."+constants.orderNumber+";";
        }
        return query;
    }

    /**
     * An empty buyerIds returns orders for all buyers; otherwise it must be a parenthesised list.
     */
    public String selectProductsInOrderSQL(String buyerIds) {
        String query = "SELECT mo."+constants.maOrganizationId+",mo."+constants.maName+",o."+constants.total+",o."+constants.orderId+" ,o."+constants.orderNumber+",o."+constants.orderPrefix+",o."+constants.dateAdded+" from "+constants.maOrder+" o LEFT JOIN "+constants.maOrganization+" mo on mo."+constants.maOrganizationId+" = o."+constants.buyerId+" ";
        if (buyerIds.length() > 0) {
            query += " WHERE o."+constants.buyerId+" IN "+buyerIds+" ";
        }
        return query;
    }

    public String returnOrderProductsSQL(int orderId) {
        String query = "";
        query = "select "+constants.maEmployeeStock+" from "+constants.maOrder+" me LEFT JOIN "+constants.maOrganizationRelations+" ocr ON (me."+constants.buyerId+" = ocr."+constants.buyerId+" AND me."+constants.sellerId+" = ocr."+constants.sellerId+" AND ocr."+constants.status+" = 1) where me."+constants.orderId+" = "+orderId;
        return query;
    }

    /**
     * The manufacturer of the order's relation as status_value: it names the order's forms, as the
     * manufacturer id names them when the order is placed. The order id is the query's argument.
     */
    public String selectOrderStatusValue() {
        return "select ocr."+constants.manufactureId+" as "+constants.statusValue+" from "+constants.maOrder+" me LEFT JOIN "+constants.maOrganizationRelations+" ocr ON (me."+constants.buyerId+" = ocr."+constants.buyerId+" AND me."+constants.sellerId+" = ocr."+constants.sellerId+" AND ocr."+constants.status+" = 1) where me."+constants.orderId+" = ?";
    }

    public String selectAllOrdersForPendingUpload() {
        String query = "";
        // Status is matched against the two pending text labels, not numeric codes.
        query = "select * from "+constants.maOrder+" where "+constants.status+"= 'Pending Upload' or "+constants.status+"= 'Pending History Upload';";
        return query;
    }

    public String selectOrderWithCustomer(int orderId) {
        String query = "";
        query = "select o.*, mo."+constants.maTelephone+" from "+constants.maOrder+" o LEFT JOIN "+constants.maOrganization+" mo ON o."+constants.buyerId+" = mo."+constants.maOrganizationId+" where "+constants.orderId+" = "+orderId+";";
        return query;
    }

    public String selectPendingHistoryOrdersByUser(String userId) {
        String query = "";
        // The userId argument is compared with the order id column of the history table.
        query = "select * from "+constants.maOrderHistory+" where  status = 'Pending Upload' and  "+constants.orderId+" = "+userId;
        return query;
    }

    public String selectLineItemsInOrderHistoryByRefCode(String refCode) {
        String in = "";
        in = sqlHelper.selectAll(constants.maLocation) +" l where l."+constants.locationTransactionId+" = '"+refCode+"' AND l."+constants.type+" = 1 ";
        return in;
    }

    /**
     * In SQLite a bare column next to max() takes its value from the row holding the maximum, so
     * order_number and the prefix belong to the highest order_id.
     */
    public String selectMaxOrder() {
        String query = "";
        query = "select max(order_id), order_number, "+constants.orderPrefix+"  from "+constants.maOrder+";";
        return query;
    }

    public String selectProductsInOrderBySQL(int orderId) {
        String query = "";
        query = "select *, mop.price as price, mo."+constants.status+" as order_status, p."+constants.customField1+" as custom_label1, p."+constants.customField2+" as custom_label2, p."+constants.customField3+" as custom_label3, p."+constants.customField4+" as custom_label4, p."+constants.customField5+" as custom_label5, mop."+constants.customField1+" as custom_field1, mop."+constants.customField2+" as custom_field2, mop."+constants.customField3+" as custom_field3, mop."+constants.customField4+" as custom_field4, mop."+constants.customField5+" as custom_field5, mop."+constants.quantity+" as quantity  from "+constants.maOrderProduct+" mop left join "+constants.maOrder+" mo on mop."+constants.orderId+" = mo."+constants.orderId+" left join "+constants.maProduct+" p on mop."+constants.productId+" = p."+constants.productId+" where mop."+constants.orderId+" = '"+orderId+"';";
        return query;
    }
    public String fetchProductsInOrderSQL(int order) {
        String query = "";
        query = "select mop."+constants.productId+", mop."+constants.quantity+", mo."+constants.buyerId+", mo."+constants.sellerId+", mop."+constants.batchInfo+" from ma_order_product mop JOIN "+constants.maOrder+" mo ON mo."+constants.orderId+" = mop."+constants.orderId+" where mop."+constants.orderId+" = '"+order+"' ";
        return query;
    }
    /**
     * When b is true, only buyers in ids are kept. Dates are compared as text with date(), so
     * dateIn and dateOut must be in YYYY-MM-DD form. Order rows with no product are dropped before
     * the per-product sums.
     */
    public String buildSearchOrderSql(boolean b, String ids, String dateIn, String dateOut) {
        String sql = "";
        if (b) {
            sql = "SELECT op.product_id,op.name, o.date_added, SUM(op.quantity) as quantity, SUM(op.price) as price, SUM(op.total) as total FROM ma_order o LEFT JOIN ma_order_product op ON o.order_id=op.order_id where  o."+constants.buyerId+" IN "+ids+" AND ";
        } else {
            sql = "SELECT op.product_id,op.name, o.date_added, SUM(op.quantity) as quantity, SUM(op.price) as price, SUM(op.total) as total FROM ma_order o LEFT JOIN ma_order_product op ON o.order_id=op.order_id where ";
        }
        sql += "date(o.date_added) >= '" +dateIn+"' and date(o.date_added) <= '" +dateOut+"' and op.product_id is not null GROUP BY op.product_id";
        return sql;
    }

    public String returnOrderProductsExceptSQL(String order) {
        String query = "";
        query = "select op."+constants.orderId+",od.*,od."+constants.status+" as order_status,od."+constants.total+" as "+constants.orderTotal+" from "+constants.maOrder+" as od LEFT JOIN "+constants.maOrderStatus+" mos ON od."+constants.orderStatusId+"=mos."+constants.orderStatusId+" LEFT JOIN "+constants.maOrderProduct+" as op ON od."+constants.orderId+" = op."+constants.orderId+" where  od."+constants.buyerId+" != '"+order+"' ";
        return query;
    }

    public String selectOrdersExceptSQL(String order) {
        String query = "";
        query = "select op."+constants.orderId+",od.*,od."+constants.status+" as order_status, od."+constants.total+" as "+constants.orderTotal+" from "+constants.maOrder+" od LEFT JOIN "+constants.maOrderProduct+" as op ON od."+constants.orderId+" = op."+constants.orderId+" where (od."+constants.buyerId+" = "+order+" OR od."+constants.buyerId+" = 0) ";
        return query;
    }
    /**
     * Gives the prodToOrgId for one product and organization; generateOrderedQtiesUpdateSql uses
     * it as its subquery.
     */
    public String returnOrderIdForProductSQL(int product, int order) {
        String query = "";
        query = "Select " + constants.prodToOrgId + " from " + constants.maProductToOrganizationQuantity + " where " + constants.productId + " = "+product+" and "+constants.organizationId+" = " + order;
        return query;
    }

    public String returnOrderProductsForFilterSQL(String order) {
        String query = "";
        query = "select op."+constants.orderId+",od.*,od."+constants.status+" as order_status,od."+constants.total+" as "+constants.orderTotal+"  from "+constants.maOrder+" as od LEFT JOIN "+constants.maOrderStatus+" mos ON od."+constants.orderStatusId+"=mos."+constants.orderStatusId+" LEFT JOIN "+constants.maOrderProduct+" as op ON od."+constants.orderId+" = op."+constants.orderId+" where  od."+constants.buyerId+" != '"+order+"' ";
        return query;
    }

    public String returnOrdersForFilterSQL(String order) {
        String query = "";
        query = "select op."+constants.orderId+",od.*,od."+constants.status+" as order_status,od."+constants.total+" as "+constants.orderTotal+" from "+constants.maOrder+" od LEFT JOIN "+constants.maOrderProduct+" as op ON od."+constants.orderId+" = op."+constants.orderId+" where (od."+constants.buyerId+" = "+order+" OR od."+constants.buyerId+" = 0) ";
        return query;
    }
}
