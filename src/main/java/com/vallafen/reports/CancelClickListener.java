/*
 * Closes the date filter dialog without changing any filter state, so the report keeps its current
 * dates and status.
 */
package com.vallafen.reports;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
    final NavigationItemListener listener;
    CancelClickListener(NavigationItemListener navigationItemListener){
        this.listener = navigationItemListener;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
