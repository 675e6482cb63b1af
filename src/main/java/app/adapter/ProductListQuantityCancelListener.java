package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ProductListQuantityCancelListener implements DialogInterface.OnClickListener {
    final ProductListQuantityDialogListener dialogListener;
    final EditText input;

    ProductListQuantityCancelListener(ProductListQuantityDialogListener dialogListener, EditText input
    ) {
        this.dialogListener = dialogListener;
        this.input = input;
    }


    /**
     * Closes the dialog and hides the keyboard that was forced open. The quantity is left
     * unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        InputMethodManager inputMethodManager = (InputMethodManager) dialogListener.adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
