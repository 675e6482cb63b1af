/*
 * Opens a dialog with a five-line text box when the add-comment view is tapped. The OK button gets
 * no listener here: CommentDialogShowListener attaches CommentDialogSaveListener once the dialog
 * is shown, so a blank entry can be refused without the dialog closing. Cancel just dismisses it.
 */
package com.vallafen.payment;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vallafen.R;

class AddCommentClickListener implements View.OnClickListener {

    /**
     * Supplies the dialog's context and receives the saved text through addComment.
     */
    final EditPaymentActivity activity;


    AddCommentClickListener(final EditPaymentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity.context);

        final EditText input = new EditText(activity.context);

        input.setMaxLines(5);
        input.setLines(5);
        input.setGravity(Gravity.TOP);
        input.setHint(activity.getString(R.string.add_comment) + "...");

        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new CommentDialogCancelListener(this)
                );

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new CommentDialogShowListener(this, dialog, input));

        dialog.show();
    }

}
