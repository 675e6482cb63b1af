/*
 * Gives callers one entry point for order data: each method builds a fresh OrderInteractorImpl
 * from the stored context and forwards its arguments, returning the interactor's result unchanged.
 * No state is carried between calls other than the context; the dao field is simply overwritten
 * every time. Several method names differ from the interactor call they forward to, so the called
 * method is what defines the behaviour.
 */
package app.order;

import app.exception.DataException;
import app.model.AttendanceRecord;
import app.model.Option;
import app.model.Product;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import app.util.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderRepository {

    Context context;
    /**
     * Holds the interactor created by the most recent call; every method except getOrdersForSearch
     * replaces it.
     */
    private OrderInteractorImpl dao;

    public OrderRepository(Context context) {
        this.context = context;
    }

    public void addOrder(AttendanceRecord order) {
        dao = new OrderInteractorImpl(context);
        dao.insertOrder(order);
    }

    public void deleteOrder(int order_id) {
        dao = new OrderInteractorImpl(context);
        dao.deleteOrderById(order_id);
    }

    /**
     * Removes the order's product rows through deleteProductsByOrderProductId rather than deleting
     * the order row.
     */
    public void clearOrder(int order_id) {
        dao = new OrderInteractorImpl(context);
        dao.deleteProductsByOrderProductId(order_id);
    }

    /**
     * The status comes first and the order id second, matching the interactor's parameter order.
     */
    public void setOrderStatus(int order_status, int order_id) {
        dao = new OrderInteractorImpl(context);
        dao.updateStockFromOrder(order_status, order_id);
    }

    /**
     * Forwards to deleteTotalsByOrderId, so it affects the order's totals.
     */
    public void deleteOrderProduct(int order_id) {
        dao = new OrderInteractorImpl(context);
        dao.deleteTotalsByOrderId(order_id);
    }

    /**
     * The returned list is whatever getEmployees gives back.
     */
    public ArrayList<Option> getAllOrders() {
        dao = new OrderInteractorImpl(context);
        ArrayList<Option> list = new ArrayList<>();
        return dao.getEmployees();
    }

    /**
     * A DataException raised by the interactor passes straight to the caller.
     */
    public Cursor getOrderCursor(int order_id) throws DataException {
        dao = new OrderInteractorImpl(context);
        return dao.getOrderCursorById(order_id);
    }

    public ArrayList<AttendanceRecord> searchOrders(String query, int keywords, String columnName) {
        dao = new OrderInteractorImpl(context);
        return dao.searchOrdersByFilter(query, keywords, columnName);
    }
    public List<AttendanceRecord> filterOrders(int customerId, String query, HashMap<String, String> map, String from, String to) {
        dao = new OrderInteractorImpl(context);
        return dao.filterOrders(customerId, query, map, from, to);
    }

    public List<AttendanceRecord> filterOrdersByDate(int customer_id, String date_from, String date_to, String query) {
        dao = new OrderInteractorImpl(context);
        return dao.getOrdersByDate(customer_id, date_from, date_to, query);
    }

    public AttendanceRecord getOrder(AttendanceRecord orderData) {
        AttendanceRecord orderDetails = new AttendanceRecord();
        dao = new OrderInteractorImpl(context);
        orderDetails = dao.loadOrderDetails(orderData);
        return orderDetails;
    }

    /**
     * Logs a tag and message pair, then starts a load tied to the given fragment. Results are
     * delivered by the interactor, not returned.
     */
    public void loadOrdersByAmountDue(int contactId, int pager, Fragment myContext) {
        MiscUtil.logPair("OrderPresenterImpl getOrdersForBuyersAmtDue", "Got into Get orderbyamt");
        dao = new OrderInteractorImpl(context);
        dao.startLoad(contactId, pager, myContext);
    }

    /**
     * The passed list goes to loadOrderHistory, and the list that call returns is handed back, so
     * callers should use the return value.
     */
    public List<Product> loadOrderItems(int buyerId, List<Product> orderItems) {
        dao = new OrderInteractorImpl(context);
        orderItems = dao.loadOrderHistory(buyerId, orderItems);
        return orderItems;
    }

    public List<Product> getOrderProducts(int orderId) {
        dao = new OrderInteractorImpl(context);
        return dao.loadOrdersById(orderId);
    }

    /**
     * Uses the interactor's getStatus, while getOrderStatus below uses getStatusName.
     */
    public String getStatusLabel(int status_id) {
        dao = new OrderInteractorImpl(context);
        return dao.getStatus(status_id);
    }

    public String getOrderStatus(int status) {
        dao = new OrderInteractorImpl(context);
        return dao.getStatusName(status);
    }

    /**
     * Forwards to listOrdersForSeller, whereas searchOrdersByCustomer uses searchOrders.
     */
    public List<AttendanceRecord> searchOrdersByName(String query, String customerName, int type) {
        dao = new OrderInteractorImpl(context);
        return dao.listOrdersForSeller(query, customerName, type);
    }

    public List<AttendanceRecord> searchOrdersByCustomer(String query, String customerName, int type) {
        dao = new OrderInteractorImpl(context);
        return dao.searchOrders(query, customerName, type);
    }

    public AttendanceRecord getOrderByNumber(String inputValue, String colName, String params) {
        AttendanceRecord order = new AttendanceRecord();
        dao = new OrderInteractorImpl(context);
        order = dao.getOrderReport(inputValue, colName, params);
        return order;
    }

    /**
     * Uses a local interactor, so the dao field keeps the instance from an earlier call.
     */
    public ArrayList<AttendanceRecord> getOrdersForSearch(String dateToday, String weekEnd, int customerId) {
        OrderInteractorImpl dao = new OrderInteractorImpl(context);
        return dao.getWeeklyReport(dateToday, weekEnd, customerId);
    }

    /**
     * The amount due goes to saveOrder with the record; a DataException propagates.
     */
    public void updateOrder(AttendanceRecord order, int amountDue) throws DataException {
        dao = new OrderInteractorImpl(context);
        dao.saveOrder(order, amountDue);
    }
}
