/*
 * Shows a menu of report cards. The products, last-order and weekly-order cards each open their
 * own activity. The four stock cards share onClick, which opens StockHistoryReport with an int
 * "type" extra. The issue, update and return cards are shown or hidden based on
 * MiscUtil.isStatusN(). The up button goes to the home tab through helper.openHomeTab.
 */
package com.vallafen.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.util.MiscUtil;

import com.vallafen.R;

import base.BaseActivity;

public class ReportsActivty extends BaseActivity implements View.OnClickListener {
    Context context;
    Toolbar toolbar;
    MiscUtil helper;
    CardView productsCard, lastOrderCard, stockAuditCard, stockIssueCard, stockUpdateCard, stockReturnCard, formsCard,weeklyOrderCard;


    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        productsCard = (CardView) findViewById(R.id.products_report_cv);
        lastOrderCard = (CardView) findViewById(R.id.last_order_report_cv);
        weeklyOrderCard = (CardView) findViewById(R.id.weekly_order_report_cv);

        stockAuditCard = (CardView) findViewById(R.id.stock_audit_report_cv);
        stockIssueCard = (CardView) findViewById(R.id.stock_issue_report_cv);
        stockUpdateCard = (CardView) findViewById(R.id.stock_update_report_cv);
        stockReturnCard = (CardView) findViewById(R.id.stock_return_report_cv);
        formsCard = (CardView) findViewById(R.id.forms_access);
    }

    @Override
    public void onClick(View v) {
        // The intent and bundle are built before the switch. An id that matches no case starts
        // nothing, but only the four stock cards are registered with this listener.
        Intent i;
        Bundle b = new Bundle();
        i = new Intent(ReportsActivty.this, StockHistoryReport.class);
        switch (v.getId()) {
            case R.id.stock_issue_report_cv:
                // The type values are issue 1, return 2, update 3 and audit 4. StockHistoryReport
                // uses the same numbers to pick its title and what it fetches.
                b.putInt("type", 1);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.stock_return_report_cv:
                b.putInt("type", 2);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.stock_update_report_cv:
                b.putInt("type", 3);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.stock_audit_report_cv:
                b.putInt("type", 4);
                i.putExtras(b);
                startActivity(i);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_activty);
        bindViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // helper must be set here, because onOptionsItemSelected calls helper.openHomeTab.
        context = this;
        helper = new MiscUtil(context);

        // If the localized title lookup throws, the exception is printed and the toolbar keeps its
        // default title.
        try {
            MiscUtil appManager = new MiscUtil(this);
            String title = appManager.getLocalizedString(R.string.title_activity_reports);
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // INVISIBLE hides the forms card but still keeps its space in the layout.
        formsCard.setVisibility(View.INVISIBLE);
        productsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReportsActivty.this, ProductReportsActivity.class));
            }
        });

        lastOrderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReportsActivty.this, LastOrderReportActivity.class));
            }
        });

        weeklyOrderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReportsActivty.this, WeeklyOrderReportActivity.class));
            }
        });


        // This activity handles these four clicks in onClick; the other cards use their own
        // listeners.
        stockAuditCard.setOnClickListener(this);
        stockIssueCard.setOnClickListener(this);
        stockUpdateCard.setOnClickListener(this);
        stockReturnCard.setOnClickListener(this);
        MiscUtil appManager = new MiscUtil(context);
        // The issue, update and return cards appear only when isStatusN() is true. The audit card
        // sits outside stockLayout, so it shows for every user.
        if(appManager.isStatusN()){
            stockIssueCard.setVisibility(View.VISIBLE);
            stockUpdateCard.setVisibility(View.VISIBLE);
            stockReturnCard.setVisibility(View.VISIBLE);
        }else {
            // Hides the whole stockLayout container in addition to each card inside it.
            findViewById(R.id.stockLayout).setVisibility(View.GONE);
            stockIssueCard.setVisibility(View.GONE);
            stockUpdateCard.setVisibility(View.GONE);
            stockReturnCard.setVisibility(View.GONE);
        }

        formsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Opens the home tab, then lets the base class handle the item as well.
            helper.openHomeTab();
        }
        return super.onOptionsItemSelected(item);
    }

}
