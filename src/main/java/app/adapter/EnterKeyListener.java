package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * Makes Enter in the quantity box act as the dialog's OK button.
 */
class EnterKeyListener implements View.OnKeyListener {
    final QuantityDialogListener listener;

    EnterKeyListener(QuantityDialogListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.e("KEy event ", event.getKeyCode() + "");
        // Enter fires on both key down and key up, so OK runs only on key up. Returning false lets the
        // EditText still handle the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            AlertDialog dialog = listener.adapter.quantityDialog;
            if (dialog != null)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return false;
    }
}
