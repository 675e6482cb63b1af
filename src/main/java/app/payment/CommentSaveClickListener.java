/*
 * Saves the typed comment. Text that is not blank goes, untrimmed, to the fragment's addComment as
 * a text comment (mode 1, no attachment source); the keyboard is then hidden and the dialog
 * closed. Blank text sets an error on the field and keeps the dialog open.
 */
package app.payment;

import android.content.DialogInterface;
import android.view.View;

import com.vallafen.R;

import app.db.AppConstants;

class CommentSaveClickListener implements View.OnClickListener {

    final CommentDialogShowListener showListener;
    final DialogInterface alertDialog;

    CommentSaveClickListener(CommentDialogShowListener showListener, DialogInterface alertDialog) {
        this.showListener = showListener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        String comment = showListener.commentInput.getText().toString().trim();
        // Trimming serves only this check, so input of only spaces has length 0 and gets the
        // error.
        if (comment.length() > 0) {
            showListener.buttonListener.fragment.addComment(showListener.commentInput.getText().toString(), 1, AppConstants.AttachmentSource.NONE.getType());
            showListener.buttonListener.fragment.utils.hideKeyboard(showListener.commentInput);
            alertDialog.dismiss();
        } else {
            showListener.commentInput.setError(showListener.buttonListener.fragment.getString(R.string.please_fill_value));
        }
    }
}
