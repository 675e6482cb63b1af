/*
 * Once the comment dialog from AddLeadActivity's menu is shown, replaces its positive button's
 * click handler with a SaveButtonClickListener, so a tap runs validation instead of closing the
 * dialog right away.
 */
package com.vallafen.lead;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class DialogShowListener implements DialogInterface.OnShowListener {

    final AddLeadActivity activity;

    final AlertDialog dialog;

    final EditText input;
    
    DialogShowListener(AddLeadActivity paramDialog, AlertDialog paramAlertDialog, EditText paramEditText) {
        this.activity = paramDialog;
        this.dialog = paramAlertDialog;
        this.input = paramEditText;
    }

    public void onShow(DialogInterface paramDialogInterface) {
        this.dialog.getButton(-1).setOnClickListener(new SaveButtonClickListener(this, paramDialogInterface));
    }

}
