/*
 * Closes the dialog when its button is pressed, and holds the DeleteClickListener that built it.
 */
package app.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;
    CancelClickListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
