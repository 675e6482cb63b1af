package app.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener to detect enter key in quantity edit text box.
 */
class ProductListEnterKeyListener implements View.OnKeyListener {

    final ProductListQuantityDialogListener dialogListener;

    /**
     * Constructor with parameters.
     *
     * @param dialogListener Quantity dialog listener to set.
     */
    ProductListEnterKeyListener(ProductListQuantityDialogListener dialogListener) {

        this.dialogListener = dialogListener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        Log.e("KEy event ", event.getKeyCode() + "");
        //if enter is pressed start calculating
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            //do validation and click on ok button

            if (dialogListener.adapter.quantityDialog != null) {

                dialogListener.adapter.quantityDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }

        return false;
    }
}
