/*
 * Copies the dialog's two date fields into the activity's dateFrom and dateTo. When both fields
 * are filled it reloads the report; otherwise it shows a message asking for all values.
 */
package com.vallafen.reports;

import android.content.DialogInterface;
import android.widget.TextView;

import app.util.MiscUtil;

import app.exception.DataException;

class ApplyDateFilterListener implements DialogInterface.OnClickListener {
    final NavigationItemListener listener;
    final TextView fromView;
    final TextView toView;

    ApplyDateFilterListener(NavigationItemListener navigationItemListener, TextView fromTextView, TextView toTextView){
        this.listener = navigationItemListener;
        this.fromView = fromTextView;
        this.toView = toTextView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.listener.activity.dateFrom = this.fromView.getText().toString();
        this.listener.activity.dateTo = this.toView.getText().toString();
        this.listener.activity.utils = new MiscUtil(this.listener.activity.context);
        // Both bounds are required. If a from date is picked but no to date, the reload is
        // skipped, yet the empty string is already stored on the activity.
        if(this.listener.activity.dateFrom.length() > 0 && this.listener.activity.dateTo.length() > 0){
            try {
                this.listener.activity.loadReport(this.listener.repository);
            } catch (DataException e) {
                e.printStackTrace();
            }
        }else this.listener.activity.utils.showMessage(
                "Please fill all values", false);
    }
}
