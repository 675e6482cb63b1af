/*
 * Handles the status dialog's clear button: it resets the status choice, reloads the report, then
 * closes the dialog.
 */
package com.vallafen.reports;

import android.content.DialogInterface;

import app.exception.DataException;

class ClearFilterListener implements DialogInterface.OnClickListener{
    final NavigationItemListener listener;

    ClearFilterListener(NavigationItemListener navigationItemListener){
        this.listener = navigationItemListener;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Only the status is reset here and the stored date range stays, unlike the drawer's
            // clear item, which also nulls both dates.
            listener.activity.selectedStatusIndex = -1;
            listener.activity.statusId = 0;
            listener.activity.loadReport(this.listener.repository);
        } catch (DataException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
