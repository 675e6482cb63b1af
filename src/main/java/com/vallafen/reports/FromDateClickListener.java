/*
 * Opens the activity's date picker in "from" mode for the start-date field. The picked date fills
 * that field and becomes the earliest day a later "to" picker offers.
 */
package com.vallafen.reports;

import android.view.View;
import android.widget.TextView;

class FromDateClickListener implements View.OnClickListener{
    final TextView fromView;
    final NavigationItemListener listener;

    FromDateClickListener(NavigationItemListener navigationItemListener, TextView textView){
        this.listener = navigationItemListener;
        this.fromView = textView;
    }

    @Override
    public void onClick(View view) {
        listener.activity.showDatePicker("from", this.fromView);
    }
}
