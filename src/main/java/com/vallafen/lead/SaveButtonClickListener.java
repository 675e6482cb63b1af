/*
 * Handles the comment dialog's positive button. Empty or whitespace-only text puts an error on the
 * field and keeps the dialog open; otherwise the untrimmed text is added as a type 1 attachment
 * with source NONE, the keyboard is hidden and the dialog is dismissed.
 */
package com.vallafen.lead;

import android.content.DialogInterface;
import android.view.View;

import com.vallafen.R;

import app.db.AppConstants;
import app.util.MiscUtil;

class SaveButtonClickListener implements View.OnClickListener {
    final DialogShowListener listener;

    final DialogInterface dialogInterface;
    
    SaveButtonClickListener(DialogShowListener paramDialogShowListener, DialogInterface paramDialogInterface) {
        this.listener = paramDialogShowListener;
        this.dialogInterface = paramDialogInterface;
    }

    public void onClick(View paramView) {
        if (this.listener.input.getText().toString().trim().length() <= 0) {
            this.listener.input.setError(this.listener.activity.getString(R.string.please_fill_value));
        } else {
            this.listener.activity.addAttachmentView(1, this.listener.input.getText().toString(), AppConstants.AttachmentSource.NONE.getType());
            new MiscUtil(this.listener.activity.context).hideKeyboard(this.listener.input);
            this.dialogInterface.dismiss();
        }
    }
}
