/*
 * Shows order records in a RecyclerView, with filters kept in fields that the drawer's listeners
 * set before calling loadReport. onCreate loads an unfiltered list (no dates, status 0) and hands
 * the drawer to a NavigationItemListener. The options menu's filter item toggles that drawer on
 * the END side. showDatePicker fills a date field and, in "from" mode, records the lower bound for
 * a later "to" picker.
 */
package com.vallafen.reports;

import app.model.AttendanceRecord;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WeeklyReportAdapter;

import base.BaseActivity;

import com.vallafen.R;
import com.google.android.material.navigation.NavigationView;

import app.order.OrderRepository;

import app.util.MiscUtil;

import app.exception.DataException;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeeklyOrderReportActivity extends BaseActivity {
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    /**
     * fromDateText and minDate hold the last picked start date. minDate starts as the creation
     * time, so a "to" picker opened before any "from" pick cannot go earlier than that moment.
     */
    String fromDateText = "";
    Date minDate = new Date();
    MiscUtil utils;
    Context context = this;
    /**
     * 0 is the status id used when no status filter is set, both at start and after clearing.
     */
    int statusId = 0;
    /**
     * Day, month and year of the last date set in either picker. The month stays zero-based, as
     * the picker reports it.
     */
    int selectedDay;
    int selectedMonth;
    int selectedYear;
    String dateFrom, dateTo;
    WeeklyReportAdapter adapter;
    NavigationView navigationView;
    // -1 while no status is checked in the status dialog
    int selectedStatusIndex = -1;
    Toolbar toolbar;

    private void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_order_report);
        bindViews();
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        OrderRepository repository = new OrderRepository(this);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        try {
            // Null dates and status 0 form the unfiltered query. A DataException is only logged
            // and leaves adapter null.
            ArrayList<AttendanceRecord> orders = repository.getOrdersForSearch(null, null, this.statusId);
            adapter = new WeeklyReportAdapter(this, orders);
            this.recyclerView.setAdapter(adapter);
        } catch (DataException e) {
            e.printStackTrace();
        }
        this.navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this, repository));
    }

    final void loadReport(OrderRepository repository) {
        // Reads the current dateFrom, dateTo and statusId, so callers must set those fields first.
        // If an adapter already exists, only its data is replaced through setReports.
        ArrayList<AttendanceRecord> orders = repository.getOrdersForSearch(dateFrom, dateTo, statusId);
        if (adapter == null) {
            adapter = new WeeklyReportAdapter(context, orders);
        } else {
            adapter.setReports(orders);
        }
    }

    final String showDatePicker(final String type, final TextView textView) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // The picker reports a zero-based month, so one is added, and DecimalFormat "00" pads each
        // part. Month index 2 and day 5 give "-03-05".
        DatePickerDialog datePickerDialog1 = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                NumberFormat formatter = new DecimalFormat("00");
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                if (type.equalsIgnoreCase("from")) {
                    fromDateText = String.valueOf(year) + "-" + formatter.format(month + 1) + "-" + formatter.format(dayOfMonth);
                    try {
                        // The same yyyy-MM-dd pattern parses the text back, so minDate is midnight
                        // of the picked day in the default time zone.
                        minDate = format.parse(fromDateText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                textView.setText(String.valueOf(year) + "-" + formatter.format(month + 1) + "-" + formatter.format(dayOfMonth));
                selectedDay = dayOfMonth;
                selectedMonth = month;
                selectedYear = year;
            }
        }, year, month, day);
        // Only "to" pickers get a lower bound. Both kinds are capped at one second before now,
        // which still allows today but no later day.
        if (type.equalsIgnoreCase("to"))
            datePickerDialog1.getDatePicker().setMinDate(minDate.getTime());
        datePickerDialog1.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        datePickerDialog1.show();
        // The dialog result arrives later, so this is the previously picked date
        return String.valueOf(selectedDay) + "/" + String.valueOf(selectedMonth + 1) + "/" + String.valueOf(selectedYear);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(R.menu.menu_weekly_order, m);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home ends the activity, and the filter item opens the END drawer or closes it if it is
        // open. Every case still passes on to the base class handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }else if(item.getItemId() == R.id.filter){
            if(this.drawerLayout.isDrawerOpen(GravityCompat.END)){
                this.drawerLayout.closeDrawer(GravityCompat.END);
            }else this.drawerLayout.openDrawer(GravityCompat.END);
        }
        return super.onOptionsItemSelected(item);
    }
}
