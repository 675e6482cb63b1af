package app.adapter;

import android.content.DialogInterface;

/**
 * The "yes" button removes the item from the shared list and refreshes the list view.
 */
class ProductEnquiryConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ProductEnquiryDeleteClickListener listener;

    ProductEnquiryConfirmDeleteListener(ProductEnquiryDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // remove uses Product equality, so the first equal product in the list is removed.
        listener.adapter.products.remove(listener.item);
        listener.adapter.notifyDataSetChanged();
    }
}
