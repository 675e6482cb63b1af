/*
 * Applies the status picked in the status dialog, then reloads the report and closes the dialog.
 */
package com.vallafen.reports;

import app.model.Option;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.exception.DataException;

class StatusItemClickListener implements DialogInterface.OnClickListener{
    final NavigationItemListener listener;
    final ArrayList items;

    StatusItemClickListener(NavigationItemListener navigationItemListener, ArrayList arrayList){
        this.listener = navigationItemListener;
        this.items = arrayList;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            listener.activity.selectedStatusIndex = i;
            // Row i indexes options directly because the labels were built from that list in the
            // same order. The option's getPosition value, not i, becomes the status id sent to the
            // search.
            listener.activity.statusId = ((Option) items.get(i)).getPosition();
            listener.activity.loadReport(listener.repository);
        } catch (DataException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
