/*
 * Handles a dialog button click by dismissing that dialog, whatever button was pressed; it keeps
 * the delete listener it was built with.
 */
package app.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProductEnquiryDeleteClickListener listener;

    CancelDialogListener(ProductEnquiryDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
