/*
 * Shows the details of one stock history group. onCreate reads the serialized Invoice under
 * "stockVO", takes groupId from getTotal and reportType from getReference, and asks
 * ProductInteractor.fetchItemAsync to load that group. showDetails renders a loaded item: a buyer
 * header shown only for report type "4", and a list of the item's children.
 */
package com.vallafen.reports;

import app.model.Invoice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StockHistoryAdapter;

import com.vallafen.R;

import app.product.ProductInteractor;

import app.util.MiscUtil;
import app.util.SessionManager;

import base.BaseActivity;

public class StockAuditHistoryDetails extends BaseActivity {
    Toolbar toolbar;
    Context context = this;
    ProductInteractor detailsService;
    MiscUtil helper;
    String logTag = "StockAuditHistoryDetails";
    TextView buyerNameView, buyerAddressView, quantityView, priceView;
    /**
     * Stays 0 when the intent has no extras, and is then passed to fetchItemAsync unchanged.
     */
    int groupId = 0;
    RecyclerView historyList;
    Invoice historyItem = null;
    StockHistoryAdapter adapter;
    RelativeLayout buyerDetailsLayout;
    SessionManager store;
    /**
     * Holds the default "4" until onCreate replaces it with the passed item's reference.
     */
    String reportType = "4";

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        historyList = (RecyclerView) findViewById(R.id.history_list);

        buyerNameView = (TextView) findViewById(R.id.header_order_buyer_name);
        buyerAddressView = (TextView) findViewById(R.id.header_order_buyer_address);
        quantityView = (TextView) findViewById(R.id.header_product_total_quantity);
        priceView = (TextView) findViewById(R.id.header_total_price);

        historyList = (RecyclerView) findViewById(R.id.history_list);
        buyerDetailsLayout = (RelativeLayout) findViewById(R.id.header_buyer_details);

    }

    /**
     * A null item is ignored. Any exception, for example a NumberFormatException from the parses
     * below, is caught at the end, which leaves the remaining views untouched and the list
     * unpopulated.
     */
    public void showDetails(Invoice item) {
        if (item != null) {
            try {
                // For type "4", the header shows getCity in the name view and getStatus in the
                // address view; for any other type, the header layout is hidden.
                if (reportType.equalsIgnoreCase("4")) {
                    buyerNameView.setText(item.getCity());
                    buyerAddressView.setText(item.getStatus());

                    // The totals appear only when getSeries is non-empty. getNumber is then the
                    // price and getSeries the quantity, both shown as absolute values: "-250.5"
                    // gives "Total Price ₹ 250.50" and "-3" gives "Total Quantity 3.0".
                    if (item.getSeries() != null && !item.getSeries().equalsIgnoreCase("")) {
                        float tempTotal = Float.parseFloat(item.getNumber());
                        float total = Math.abs(tempTotal);
                        String total_ = String.format("%.2f", total);
                        priceView.setText("Total Price ₹ " + total_);
                        float tempqty = Float.parseFloat(item.getSeries());
                        float qty = Math.abs(tempqty);
                        quantityView.setText("Total Quantity " + String.valueOf(qty));
                    } else {
                        quantityView.setVisibility(View.GONE);
                        priceView.setVisibility(View.GONE);
                    }

                } else {
                    buyerDetailsLayout.setVisibility(View.GONE);
                }

                if (item.getChildren() != null) {
                    // The report type goes to the adapter along with the children, and a fresh
                    // layout manager is set each time showDetails runs.
                    adapter = new StockHistoryAdapter(context, item.getChildren(), reportType);
                    historyList.setLayoutManager(new LinearLayoutManager(context));
                    historyList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_audit_history_details);
        bindViews();
        if (getIntent().getExtras() != null) {
            historyItem = (Invoice) getIntent().getSerializableExtra("stockVO");
            // groupId and reportType both come from the passed item, replacing the field defaults.
            groupId = historyItem.getTotal();
            reportType = historyItem.getReference();
            Log.e("StockhistoryGroupId is ", groupId + "");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        detailsService = new ProductInteractor(context);
        store = new SessionManager(context);
        helper = new MiscUtil(context);

        historyList.setVisibility(View.VISIBLE);
        // The fetch starts after every view is bound and the list is visible, so the loaded item
        // can be rendered.
        detailsService.fetchItemAsync(groupId);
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
