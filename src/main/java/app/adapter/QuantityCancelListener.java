/*
 * Handles Cancel in the quantity dialog. It cancels the dialog without changing any stored
 * quantity, then closes the soft keyboard that QuantityDialogListener forced open.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class QuantityCancelListener implements android.content.DialogInterface.OnClickListener {
    final QuantityDialogListener listener;
    final EditText input;

    QuantityCancelListener(QuantityDialogListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        InputMethodManager inputMgr = (InputMethodManager) listener.adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the dialog's own EditText, so this closes the keyboard that was
        // opened for that field.
        inputMgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
