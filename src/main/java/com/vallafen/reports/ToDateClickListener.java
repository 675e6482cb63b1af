/*
 * Opens the activity's date picker in "to" mode for the end-date field. That picker cannot go
 * earlier than the last picked "from" date.
 */
package com.vallafen.reports;

import android.view.View;
import android.widget.TextView;

class ToDateClickListener implements View.OnClickListener{
    final NavigationItemListener listener;
    final TextView toView;

    ToDateClickListener(NavigationItemListener navigationItemListener, TextView textView){
        this.listener = navigationItemListener;
        this.toView = textView;
    }

    @Override
    public void onClick(View view) {
        listener.activity.showDatePicker("to", this.toView);
    }
}
