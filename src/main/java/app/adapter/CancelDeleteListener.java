/*
 * Negative-button handler for the order delete dialog; it only dismisses the dialog, leaving the
 * order and the list as they were.
 */
package app.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final OrderDeleteListener deleteListener;

    CancelDeleteListener(OrderDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // User cancelled the dialog
        dialog.dismiss();
    }
}
