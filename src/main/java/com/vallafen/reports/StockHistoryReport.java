/*
 * Lists stock history groups for one report type. The type arrives as the int "type" extra,
 * defaulting to 4, and sets the toolbar title. onCreate then hands the type to
 * ProductInteractor.fetchItemsAsync, and showList takes the resulting list and installs a
 * StockHistoryGroupAdapter on the RecyclerView. The type spinner is always hidden.
 */
package com.vallafen.reports;

import app.model.Invoice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StockHistoryGroupAdapter;

import com.vallafen.R;

import app.product.ProductInteractor;

import app.util.MiscUtil;
import app.util.SessionManager;

import base.BaseActivity;

import java.util.ArrayList;

public class StockHistoryReport extends BaseActivity {
    Toolbar toolbar;
    Context context = this;
    ProductInteractor service;
    MiscUtil helper;
    String logTag = "StockHistoryReport";
    /**
     * Types 1, 2 and 3 select the issue, return and update titles; every other value, including
     * this default, selects the audit title.
     */
    int reportType = 4;
    RecyclerView historyList;
    Spinner typeSpinner;
    SessionManager store;
    int storedType;
    ArrayList<Invoice> items;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        historyList = (RecyclerView) findViewById(R.id.history_list);
        typeSpinner = (Spinner) findViewById(R.id.reportsSpinner);

    }

    /**
     * The list is stored in items even when it is null or empty. In that case no adapter is set
     * and only a log line is written, so any earlier adapter stays in place.
     */
    public void showList(ArrayList<Invoice> orderList) {
        try {
            items = orderList;
            if (orderList != null && orderList.size() > 0) {
                StockHistoryGroupAdapter adapter = new StockHistoryGroupAdapter(context, items);
                historyList.setAdapter( adapter );
                historyList.setLayoutManager(new LinearLayoutManager(context));
                adapter.notifyDataSetChanged();


            } else {
                Log.e("Something in null","or 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_history_report);
        bindViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            // If extras exist without a "type" key, getInt returns 0, so the title falls to the
            // audit branch and 0 is passed to fetchItemsAsync.
            reportType = getIntent().getExtras().getInt("type");
            Log.e("Received type is ", reportType + "");
        }
        service = new ProductInteractor(context);
        store = new SessionManager(context);
        helper = new MiscUtil(context);
        typeSpinner.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        // storedType is parsed from the session's customer id, and is 0 when that id is null or
        // empty.
        if (store.getCustomerId() != null && !store.getCustomerId().equalsIgnoreCase("")) {
            storedType = Integer.parseInt(store.getCustomerId());
        } else {
            storedType = 0;
        }
        if (reportType == 3) {
            getSupportActionBar().setTitle(R.string.stock_update_report);
        } else if (reportType == 1) {
            getSupportActionBar().setTitle(R.string.stock_issue_report);
        } else if (reportType == 2) {
            getSupportActionBar().setTitle(R.string.stock_return_report);
        } else {
            getSupportActionBar().setTitle(R.string.stock_audit_report);
        }
        // The fetch starts only after the title, services and list visibility are set up.
        service.fetchItemsAsync(reportType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Runs the normal back navigation, then finish; true is returned for every menu item.
            super.onBackPressed();
            finish();
        }

        return true;
    }

}
