package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.vallafen.R;

import app.model.Product;

/**
 * Asks for confirmation before a product is removed from the adapter's list.
 */
class ProductEnquiryDeleteClickListener implements View.OnClickListener {

    final ProductEnquiryAdapter adapter;
    final Product item;

    ProductEnquiryDeleteClickListener(ProductEnquiryAdapter adapter, Product item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Strings come from the adapter's helper, so the dialog uses the same localization as the
        // rows.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(adapter.helper.getLocalizedString(R.string.delete))
                .setMessage(R.string.delete_item)
                .setPositiveButton(adapter.helper.getLocalizedString(R.string.yes), new ProductEnquiryConfirmDeleteListener(this))
                .setNegativeButton(adapter.helper.getLocalizedString(R.string.no), new CancelDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
