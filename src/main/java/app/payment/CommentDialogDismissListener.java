/*
 * Cancel handler for the comment dialog; it only dismisses the dialog and never reads the typed
 * text.
 */
package app.payment;

import android.content.DialogInterface;

class CommentDialogDismissListener implements DialogInterface.OnClickListener {

    final CommentButtonListener buttonListener;

    CommentDialogDismissListener(CommentButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
