/*
 * Shows the last-order report as a list that can be filtered by a search box and sorted by name or
 * date. Three fields, sortOrder, sortField and searchQuery, hold the current query. Each sort
 * choice, search edit or search close stores its new value and calls OrderRepository.searchOrders
 * with all three, then passes the result to the adapter. The sort field is picked in an end-side
 * navigation drawer opened from the menu, which then opens a dialog for ascending or descending.
 */
package com.vallafen.reports;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AttendanceRecord;

import app.adapter.LastOrderReportAdapter;

import app.order.OrderRepository;

import com.vallafen.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class LastOrderReportActivity extends base.BaseActivity {

    private Context context = this;
    /**
     * Index of the checked option in the sort dialog; -1 checks none until the user first picks
     * one.
     */
    private int selectedSortIndex = -1;

    Toolbar toolbar;
    RecyclerView recyclerView;
    ArrayList<AttendanceRecord> orders;
    LastOrderReportAdapter orderAdapter;
    OrderRepository orderRepository;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * 0 until the drawer sets 1 for name or 2 for date.
     */
    private int sortField = 0;
    /**
     * Null until a direction is chosen; the value, leading space included, is passed to
     * searchOrders as is.
     */
    String sortOrder;
    /**
     * Null until the search box is used, and set to an empty string when search closes.
     */
    private String searchQuery;

    SearchView searchView = null;

    private void showSortDialog() {

        // Built fresh on each call, with the last choice preselected.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] sortOptions = {"Ascending", "Descending"};

        builder.setSingleChoiceItems(sortOptions, selectedSortIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is "Ascending"; any other index means "Descending".
                if (which == 0) {
                    sortOrder = " asc";
                } else {
                    sortOrder = " desc";
                }
                selectedSortIndex = which;

                // Re-queries with the current field and search text, so sorting keeps the active
                // filter.
                orders = orderRepository.searchOrders(sortOrder, sortField, searchQuery);
                orderAdapter.setOrders(orders);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_order_report);
        bindViews();
        setSupportActionBar(toolbar);

      getSupportActionBar() . setDisplayHomeAsUpEnabled(true);
        orderRepository = new OrderRepository(this);
        // First load, with field 0 and a null order and query.
        orders = orderRepository.searchOrders(sortOrder, sortField, searchQuery);
        orderAdapter = new LastOrderReportAdapter(this, orders);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                int id = item.getItemId();

                // Other menu ids leave sortField unchanged and open no dialog, but the drawer
                // still closes.
                if (id == R.id.name) {
                    sortField = 1;

                    showSortDialog();

                } else if (id == R.id.date) {
                    sortField = 2;
                    showSortDialog();

                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.END);
                // Returning false leaves the tapped item unselected in the drawer.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_last_order, menu);

        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Links the SearchView to this activity's searchable configuration.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    searchQuery = query;
                    // Filters on every keystroke and keeps the current sort.
                    orders = orderRepository.searchOrders(sortOrder, sortField, searchQuery);
                    orderAdapter.setOrders(orders);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchQuery = query;
                    orders = orderRepository.searchOrders(sortOrder, sortField, searchQuery);
                    orderAdapter.setOrders(orders);
                    return true;
                }

            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchQuery = "";
                    orders = orderRepository.searchOrders(sortOrder, sortField, searchQuery);
                    orderAdapter.setOrders(orders);
                    // Returning false lets the SearchView run its default close behaviour after
                    // the list is reset.
                    return false;
                }
            });
        }


        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // finish does not return from this method, so the later check and the superclass call
        // still run.
        if (id == android.R.id.home) {
            finish();
        }
        // Opens or closes the drawer on the END side, the same side the navigation listener
        // closes.
        if (id == R.id.Sort) {
            // Toggle the sort drawer
            if (drawer.isDrawerOpen(GravityCompat.END))
                drawer.closeDrawer(GravityCompat.END);
            else
                drawer.openDrawer(GravityCompat.END);

        }

        return super.onOptionsItemSelected(item);
    }

}
