/*
 * Lists report modules in a RecyclerView with a search box and a list/grid toggle. onCreate builds
 * a ReportsFacade and calls its exportReport for the current search text, and calls it again on
 * every text change. setReports takes a list, rebuilds the adapter with the layout stored in
 * SessionManager, and updates the empty-state view. The menu item's title follows the stored
 * layout, and choosing it flips that preference and rebuilds through setReports with the same
 * list.
 */
package com.vallafen.reports;

import app.model.ReportData;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportListAdapter;

import com.vallafen.R;

import app.util.MiscUtil;
import app.util.SessionManager;

import java.util.ArrayList;

import imaging.ImageLoader;

import report.ReportsFacade;

public class CustomModules extends base.BaseActivity {

    RecyclerView reportsList;
    ReportListAdapter adapter;
    /**
     * Last list given to setReports; reused when the layout toggle rebuilds the adapter.
     */
    ArrayList<ReportData> reports;
    Context context;
    SessionManager viewPrefs;
    /**
     * Null until the user types, so the first exportReport call in onCreate passes null.
     */
    String searchText;
    ReportsFacade reportLoader;


    /**
     * Shows the empty-state layout with the empty-state image when reports is null or empty, and
     * hides it otherwise; any exception raised along the way is printed and ignored.
     */
    private void updateEmptyView() {
        try {
            // Show No Result message
            boolean empty = (reports == null || reports.size() <= 0) && true;
            Log.e("RES " + (reports != null && reports.size() > 0), "->" + empty);


            // context is set to this activity in onCreate, so this cast holds only after onCreate
            // has run.
            View empty_text_layout = ((CustomModules) context).findViewById(R.id.empty);

            if (empty) {


                empty_text_layout.setVisibility(View.VISIBLE);

                // Set No Result Icon
                ImageView no_result_image = (ImageView) empty_text_layout.findViewById(R.id.no_result_image);

                ImageLoader.with(context).load(new MiscUtil(context).getEmptyStateImage()).withDefaults().into(no_result_image);

            } else {
                empty_text_layout.setVisibility(View.GONE);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * A null list keeps the previous adapter on screen but still counts as empty, so the
     * empty-state view is shown.
     */
    public void setReports(ArrayList<ReportData> reportsData) {
        this.reports = reportsData;
        if (reportsData != null) {
            adapter = new ReportListAdapter(context, this.reports);
            reportsList.setAdapter(adapter);
            // A stored value of 1 selects a single-column list; any other value gives a two-column
            // grid.
            if (viewPrefs.getManagerReportView()== 1)
                reportsList.setLayoutManager(new LinearLayoutManager(context));
            else
                reportsList.setLayoutManager(new GridLayoutManager(context, 2));
            adapter.notifyDataSetChanged();
        }

        updateEmptyView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_modules);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

      getSupportActionBar() . setDisplayHomeAsUpEnabled(true);

        context = this;
        reportLoader = new ReportsFacade(this);
        viewPrefs = new SessionManager(context);
        reportsList = (RecyclerView) findViewById(R.id.reportsList);
        AutoCompleteTextView serachInput = (AutoCompleteTextView) findViewById(R.id.moduleSearchInput);
        // Hide Keyboard on Search
        if (getCurrentFocus() != null) {
            if (getCurrentFocus() instanceof AutoCompleteTextView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serachInput.getWindowToken(), 0);
            }
        }

        try {
            getSupportActionBar().setTitle((new MiscUtil(this).getString(R.string.title_activity_reports)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> suggestions = new ArrayList<String>();
        // suggestions stays empty, so the drop-down has nothing to offer.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, suggestions);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // The box is not focusable until touched, so the keyboard does not open by itself; the
        // touch listener below makes it focusable in touch mode.
        serachInput.setFocusable(false);
        serachInput.setAdapter(adapter);
        // The suggestion drop-down opens only after 10 typed characters.
        serachInput.setThreshold(10);
        // Initial request, made while searchText is still null.
        reportLoader.exportReport(this, searchText);


        // function to get focus
        serachInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                serachInput.setFocusableInTouchMode(true);
                // Returning false lets the view handle the touch normally, so the same tap also
                // gives it focus.
                return false;
            }
        });

        serachInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();

                try {
                    // Each keystroke triggers a new exportReport call with the full current text.
                    reportLoader.exportReport(CustomModules.this, searchText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manager_reports_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.m_list_options) {
            // The title names the current layout. "List" means the stored value is 1, so choosing
            // it stores 2 (grid) and relabels the item "Grid"; choosing "Grid" does the reverse.
            if (item.getTitle().equals("List")) {
                viewPrefs.setManagerReportView(2);
                item.setTitle("Grid");
            } else {
                viewPrefs.setManagerReportView(1);
                item.setTitle("List");
            }
            // Rebuilds the adapter and layout manager with the same data so the new layout takes
            // effect.
            setReports(reports);
        }

        // Returns true for every item, so the superclass handler is never reached.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            MenuItem item = menu.findItem(R.id.m_list_options);
            // The title is set from the stored preference each time the menu is prepared, so it
            // always matches the layout in use.
            if(viewPrefs.getManagerReportView()==1)
            {
                item.setTitle("List");
            }
            else
            {
                item.setTitle("Grid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

}
