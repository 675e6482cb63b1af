/*
 * Applies the number typed into the quantity dialog to the row the dialog was opened for. Empty
 * input counts as "0". Input longer than four characters shows a toast and a field error and
 * stores nothing. Otherwise the text is saved in the adapter's quantities list, and the product's
 * "productId-batchId" key is added to StockAuditFragment.selectedItems. The cart quantity is then
 * set through StockAuditCartManager, the list is redrawn and the keyboard is hidden.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vallafen.R;

import app.model.Product2;
import app.organization.StockAuditFragment;
import app.util.StockAuditCartManager;

class QuantityConfirmListener implements android.content.DialogInterface.OnClickListener {
    final QuantityDialogListener listener;
    final EditText input;

    QuantityConfirmListener(QuantityDialogListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String currentQuanityStr = listener.adapter.quantities.get(listener.position);
        int currentQuantity = 0;
        if (currentQuanityStr.length() > 0)
            currentQuantity = 0;

        String qtystr = input.getText().toString();
        // A blank field on OK stores "0" rather than an empty string.
        if (qtystr.length() <= 0) {
            qtystr = "0";

        }
        // Four characters caps a plain number at 9999, the same ceiling the add button enforces.
        // Text that does not parse as an int, such as "1.5", still passes this check, is stored as
        // typed, and counts as 0 through parseIntOr.
        if (qtystr.length() <= 4) {
            currentQuantity = StockAuditProductListAdapter.parseIntOr(qtystr, 0);
            Product2 product = (Product2) listener.adapter.getItem(listener.position);
            product.setLongName(qtystr);
            listener.adapter.quantities.set(listener.position, qtystr);
            if (currentQuantity == 0) {
                Log.d("StockAuditProdListAdptr", "Quantity must be grater than 0");
                product.setLongName(String.valueOf(currentQuantity));
                StockAuditFragment.selectedItems.add(product.getProductId() + "-" + product.getBatchId());
                // longName holds the quantity only for the duration of this cart call. It is reset
                // to "0" on the next line.
                StockAuditCartManager.setCartItemQuantity(product, currentQuantity, listener.adapter.priceMode);
                product.setLongName(String.valueOf(0));
            } else {
                product.setLongName(String.valueOf(currentQuantity));
                StockAuditFragment.selectedItems.add(product.getProductId() + "-" + product.getBatchId());
                StockAuditCartManager.setCartItemQuantity(product, currentQuantity, listener.adapter.priceMode);
                product.setLongName(String.valueOf(0));
            }

            // The redraw makes getView show the new quantities entry for this row. The keyboard is
            // then hidden using the input's window token.
            listener.adapter.notifyDataSetChanged();
            InputMethodManager inputMgr = (InputMethodManager) listener.adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
        } else {
            new StockAuditFragment().showToast(listener.adapter.context, listener.adapter.stringResolver.getLocalizedString(R.string.quantity_limit_4_digits));
            input.setError(listener.adapter.stringResolver.getLocalizedString(R.string.quantity_limit_4_digits));

        }
    }
}
