/*
 * Positive-button handler for the order delete dialog. It reaches the adapter's OrderRepository
 * through the OrderDeleteListener and removes the order's stored data. It then drops the row from
 * the list and refreshes the adapter.
 */
package app.adapter;

import android.content.DialogInterface;
import android.util.Log;

import app.exception.DataException;
import com.vallafen.order.ListOrdersActivity;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final OrderDeleteListener deleteListener;

    ConfirmDeleteListener(OrderDeleteListener deleteListener) {
        this.deleteListener = deleteListener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All four calls are keyed by getKey(): set the status from getHours(), clear the order,
        // delete its product rows, then delete the order. A DataException skips the remaining
        // steps and is shown as a toast.
        try {
            Log.d("OrderListAdapter", "buyer id is " + deleteListener.item.getDate() + " , " + deleteListener.item.getHours());
            deleteListener.adapter.orderSync.setOrderStatus(deleteListener.item.getKey(), deleteListener.item.getHours());
            deleteListener.adapter.orderSync.clearOrder(deleteListener.item.getKey());
            deleteListener.adapter.orderSync.deleteOrderProduct(deleteListener.item.getKey());
            deleteListener.adapter.orderSync.deleteOrder(deleteListener.item.getKey());
        } catch (DataException e) {
            e.printStackTrace();
            new ListOrdersActivity().showToast(deleteListener.adapter.context, e.getMessage());
        }
        // Runs after the try block whether or not it failed, using the position captured when the
        // row was bound.
        new ListOrdersActivity().removeOrderAt(deleteListener.position);
        deleteListener.adapter.notifyDataSetChanged();
    }
}
