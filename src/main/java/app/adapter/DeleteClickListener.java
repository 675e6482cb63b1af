/*
 * Shows a delete confirmation dialog for one order product row when its delete button is pressed.
 * The dialog's title and button labels come from the adapter's MiscUtil. The positive and negative
 * buttons each get a listener built from this object, so they can reach the adapter and product it
 * holds.
 */
package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.vallafen.R;

import app.model.Product;

class DeleteClickListener implements View.OnClickListener {
    final OrderProductAdapter adapter;
    final Product product;
    DeleteClickListener(OrderProductAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    public void onClick(View v) {
        // The adapter's context hosts the dialog, so it must be a context that can show windows,
        // such as an activity.
        final AlertDialog.Builder alert = new AlertDialog.Builder(adapter.context);
        alert.setTitle(adapter.utils.getLocalizedString(R.string.delete))
                .setMessage(R.string.delete_item)
                .setPositiveButton(adapter.utils.getLocalizedString(R.string.yes),
                        new OrderProductConfirmDeleteListener(DeleteClickListener.this)
                )

                .setNegativeButton(
                        adapter.utils.getLocalizedString(R.string.no),
                        new CancelClickListener(DeleteClickListener.this));

        final AlertDialog dialog = alert.create();
        dialog.show();
    }
}
