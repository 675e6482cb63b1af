/*
 * Wires the save handler onto the dialog's OK button once the dialog is shown, reaching the text
 * box and the activity through this object's fields.
 */
package com.vallafen.payment;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class CommentDialogShowListener implements DialogInterface.OnShowListener {
    final AddCommentClickListener addCommentListener;
    final AlertDialog alertDialog;
    final EditText input;

    CommentDialogShowListener(final AddCommentClickListener addCommentListener, final AlertDialog dialog, final EditText input) {
        this.addCommentListener = addCommentListener;
        this.alertDialog = dialog;
        this.input = input;
    }

    public void onShow(DialogInterface dialogInterface) {

        // The dialog's buttons exist only once it is shown, which is why the save handler is
        // attached in onShow rather than when the dialog is built.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new CommentDialogSaveListener(this, dialogInterface));

    }
}
