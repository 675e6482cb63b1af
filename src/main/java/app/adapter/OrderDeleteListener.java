/*
 * Click handler for a row's delete button. It builds an AlertDialog whose title and button labels
 * come from the adapter's MiscUtil. Yes is wired to ConfirmDeleteListener and No to
 * CancelDeleteListener, and each is given this listener so it can reach the adapter, the row's
 * AttendanceRecord and its position.
 */
package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import app.model.AttendanceRecord;
import com.vallafen.R;

/**
 * Asks for confirmation before removing an order from the order list.
 */

class OrderDeleteListener implements View.OnClickListener {

    final OrderListAdapter adapter;
    final int position;
    final AttendanceRecord item;

    OrderDeleteListener(OrderListAdapter adapter, AttendanceRecord item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);


        // adapter.helper is assigned in OrderListAdapter.getView, which has run before this button
        // can be tapped.
        builder.setTitle(adapter.helper.getLocalizedString(R.string.delete)).setMessage(R.string.delete_item)
                .setPositiveButton(adapter.helper.getLocalizedString(R.string.yes), new ConfirmDeleteListener(this))
                .setNegativeButton(adapter.helper.getLocalizedString(R.string.no), new CancelDeleteListener(this));

        // Create the AlertDialog object and show it
        builder.create().show();

    }
}
