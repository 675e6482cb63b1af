/*
 * Handles the comment dialog's OK button. A non-blank entry is added to the activity as a text
 * comment (type 1, no attachment source), then the keyboard is hidden and the dialog closed. A
 * blank entry leaves the dialog open with an error on the text box.
 */
package com.vallafen.payment;

import android.content.DialogInterface;
import android.view.View;

import app.db.AppConstants;
import app.util.MiscUtil;

import com.vallafen.R;

class CommentDialogSaveListener implements View.OnClickListener {
    final CommentDialogShowListener showListener;
    final DialogInterface dialog;


    CommentDialogSaveListener(final CommentDialogShowListener showListener, final DialogInterface dialog) {
        this.showListener = showListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Whitespace alone counts as blank, but a non-blank entry is stored untrimmed, e.g. " note
        // " is saved with its spaces.
        if (showListener.input.getText().toString().trim().length() > 0) {

            showListener.addCommentListener.activity.addComment(showListener.input.getText().toString(), 1, AppConstants.AttachmentSource.NONE.getType());
            MiscUtil d = new MiscUtil(showListener.addCommentListener.activity.context);
            d.hideKeyboard(showListener.input);
            dialog.dismiss();
        } else {
            showListener.input.setError(showListener.addCommentListener.activity.getString(R.string.please_fill_value));
        }
    }

}
