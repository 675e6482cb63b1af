/*
 * Runs when the comment dialog appears and replaces its OK button's handler with a
 * CommentSaveClickListener, so the dialog closes only after a valid save.
 */
package app.payment;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class CommentDialogShowListener implements DialogInterface.OnShowListener {

    final CommentButtonListener buttonListener;
    final AlertDialog alertDialog;
    final EditText commentInput;

    CommentDialogShowListener(CommentButtonListener buttonListener, AlertDialog alertDialog, EditText commentInput) {
        this.buttonListener = buttonListener;
        this.alertDialog = alertDialog;
        this.commentInput = commentInput;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // getButton returns a button only once the dialog is shown, which is why the handler is
        // set here.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new CommentSaveClickListener(this, dialog)
        );
    }
}
