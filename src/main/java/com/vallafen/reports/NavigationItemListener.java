/*
 * Handles the filter drawer's menu items and holds the activity and repository that each dialog
 * listener reaches through it. The clear item resets every filter and reloads at once. The date
 * item builds a dialog whose fields open date pickers and whose OK button applies the range. The
 * status item lists the repository's options in a single-choice dialog. The listeners write filter
 * fields on the activity and then call loadReport, which reads them.
 */
package com.vallafen.reports;

import app.model.Option;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.order.OrderRepository;

import com.vallafen.R;
import com.google.android.material.navigation.NavigationView;

import app.util.MiscUtil;

import java.util.ArrayList;

import app.exception.DataException;

class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    final OrderRepository repository;
    final WeeklyOrderReportActivity activity;

    NavigationItemListener(WeeklyOrderReportActivity activity, OrderRepository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.clear_filter:
                try {
                    // With the index at -1, no item is checked when the status dialog next opens.
                    // Null dates pass no date bound to the search, as in onCreate.
                    this.activity.selectedStatusIndex = -1;
                    this.activity.dateFrom = null;
                    this.activity.dateTo = null;
                    this.activity.statusId = 0;
                    this.activity.loadReport(this.repository);
                } catch (DataException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.date:
                // A fresh MiscUtil is built from the activity context before its localized strings
                // are read for the title and buttons.
                this.activity.utils = new MiscUtil(this.activity.context);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
                builder.setTitle(this.activity.utils.getLocalizedString(R.string.date));

                LayoutInflater inflater = this.activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.date_filter_dialog_view, null);
                builder.setView(dialogView);
                // Each time the date item is picked, a new layout is inflated, so these fields and
                // their listeners are created anew.
                TextView fromView = (TextView) dialogView.findViewById(R.id.date_filter_dialog_view_from);
                TextView toView = (TextView) dialogView.findViewById(R.id.date_filter_dialog_view_to);

                fromView.setClickable(false);
                toView.setClickable(false);
                fromView.setOnClickListener(new FromDateClickListener(this, fromView));
                toView.setOnClickListener(new ToDateClickListener(this, toView));
                builder.setPositiveButton(this.activity.utils.getLocalizedString(R.string.ok), new ApplyDateFilterListener(this, fromView, toView)).setNegativeButton(this.activity.utils.getLocalizedString(R.string.cancel), new CancelClickListener(this));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

            case R.id.status:
                try {
                    this.activity.utils = new MiscUtil(this.activity.context);
                    // Option texts are copied into the array in list order. The row index a user
                    // checks is therefore the index into options that StatusItemClickListener
                    // reads.
                    ArrayList<Option> options = this.repository.getAllOrders();
                    String[] statuses1 = new String[options.size()];
                    int i = 0;
                    for (Option option : options) {
                        statuses1[i++] = option.getText();
                    }
                    androidx.appcompat.app.AlertDialog.Builder statusBuilder = new androidx.appcompat.app.AlertDialog.Builder(this.activity.context);
                    // The stored index is passed back in, so the dialog shows the current status
                    // filter as checked.
                    statusBuilder.setSingleChoiceItems(statuses1, this.activity.selectedStatusIndex, new StatusItemClickListener(this, options));
                    statusBuilder.setPositiveButton(this.activity.utils.getLocalizedString(R.string.clear_filter), new ClearFilterListener(this));

                    androidx.appcompat.app.AlertDialog statusDialog = statusBuilder.create();
                    statusDialog.show();
                } catch (DataException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The drawer closes after every item, including ids no case matches. Returning false keeps
        // the item from being shown as selected.
        this.activity.drawerLayout.closeDrawer(GravityCompat.END);
        return false;
    }
}
