/*
 * Opens the quantity-entry dialog for one list row when the row's quantity view is tapped. It
 * builds an EditText prefilled from the adapter's quantities entry for the row and forces the soft
 * keyboard open. It then wires three listeners that all hold this object: EnterKeyListener for the
 * Enter key, QuantityConfirmListener for OK and QuantityCancelListener for Cancel. The shown
 * dialog is stored in the adapter's quantityDialog field, which is how the Enter key reaches the
 * OK button.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.vallafen.R;

class QuantityDialogListener implements View.OnClickListener {
    final StockAuditProductListAdapter adapter;
    /**
     * Index into both the adapter's products and quantities lists, fixed when getView bound this
     * row.
     */
    final int position;

    QuantityDialogListener(StockAuditProductListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Shows a dialog to edit the quantity of the item at this position.
     * </p>
     **/
    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(adapter.context);
        alert.setTitle(adapter.stringResolver.getLocalizedString(R.string.enter_quantity));

        final EditText input = new EditText(adapter.context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        lp.setMargins(40, 20, 10, 10);
        input.setLayoutParams(lp);
        input.setBackgroundColor(Color.parseColor("#D8D8D8"));
        alert.setView(input);
        String quantity = adapter.quantities.get(position);
        // A stored "0" is shown as an empty field, so the user can type a number without first
        // deleting the zero.
        if (quantity.equals("0")) {
            input.setText("");
        } else {
            input.setText(adapter.quantities.get(position));
        }
        input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The caret is placed after any prefilled text, so typing appends to it.
        int pos = input.getText().length();
        input.setSelection(pos);
        input.requestFocus();
        input.setRawInputType(Configuration.KEYBOARD_12KEY);
        InputMethodManager inputMgr = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        try {
            // The Enter listener presses OK through adapter.quantityDialog, which is only set at
            // the end of this method.
            input.setOnKeyListener(new EnterKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        inputMgr = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        alert.setPositiveButton(adapter.stringResolver.getLocalizedString(R.string.ok), new QuantityConfirmListener(this, input));

        alert.setNegativeButton(adapter.stringResolver.getLocalizedString(R.string.cancel), new QuantityCancelListener(this, input));
        // show() returns the dialog that EnterKeyListener reads. Each tap replaces the previous
        // reference, so Enter always targets the most recently opened dialog.
        adapter.quantityDialog = alert.show();
    }
}
