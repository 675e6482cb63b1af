/*
 * Closes the comment dialog when Cancel is tapped, leaving the activity's comments unchanged.
 */
package com.vallafen.payment;

import android.content.DialogInterface;

class CommentDialogCancelListener implements DialogInterface.OnClickListener {
    final AddCommentClickListener addCommentListener;


    CommentDialogCancelListener(final AddCommentClickListener addCommentListener) {
        this.addCommentListener = addCommentListener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

}
