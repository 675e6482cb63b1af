package app.adapter;

import android.content.DialogInterface;

/**
 * Removes the confirmed product from the adapter's list and redraws it. This is the same list
 * handed to the adapter's constructor, so the adapter sees the removal.
 */
class OrderProductConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;
    OrderProductConfirmDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Removal uses the list's remove, which drops only the first matching element.
        listener.adapter.products.remove(listener.product);
        listener.adapter.notifyDataSetChanged();
    }
}
