/*
 * Lets the user pick a beat from a spinner, loads that beat's buyers into a list whose rows can be
 * dragged, and saves the order. onCreate fills the spinner with beat summaries in the same order
 * as the beat list, so spinner position i always maps to beats.get(i). Picking a beat clears the
 * list, shows progress and asks OrganizationInteractor for its buyers by mode; showOrganizations
 * takes the result, replaces the stored list and hides progress. Save sends the stored list to
 * updateSortOrders and closes the screen.
 */
package com.vallafen.organization.buyer.sortBeatBuyer;

import app.model.Organization;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BuyerListAdapter;

import app.organization.OrganizationInteractor;

import app.ui.reorder.MoveCallback;

import com.vallafen.R;

import app.exception.DataException;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

public class SortBeatBuyerActivity extends AppCompatActivity {

    Toolbar toolbar;
    Spinner beatSpinner;
    OrganizationInteractor organizationService;
    BuyerListAdapter buyerAdapter;
    RecyclerView recyclerView;
    Context context = this;
    LinearLayout progressLayout;
    /**
     * Starts empty and is replaced in showOrganizations; whatever this field points to when Save
     * is tapped is what gets saved.
     */
    ArrayList<Organization> organizations = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_beat_buyer);
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        organizationService = new OrganizationInteractor(context);
        ArrayList<Organization> beats = organizationService.getBeatsForSession();
        ArrayList<String> beatStrings = new ArrayList<>(beats.size());
        for(Organization organization : beats) {
            beatStrings.add(organization.getSummary());

        }
        // Must run before the spinner gets its adapter and listener, because selection handling
        // uses buyerAdapter; a Spinner reports its initial selection once laid out, so the first
        // beat's buyers load without a tap.
        setupRecycler();
        ArrayAdapter<String> beatListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, beatStrings);
        beatSpinner.setAdapter(beatListAdapter);
        beatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The progress layout is hidden again only by showOrganizations.
                    progressLayout.setVisibility(View.VISIBLE);
                    buyerAdapter.clearItems();
                    organizationService.loadBuyersForBeat(beats.get(i).getMode());
                } catch (DataException ade) {

                    ade.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Runs before setSupportActionBar, which needs the toolbar found here.
     */
    private void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        beatSpinner = (Spinner)findViewById(R.id.beat_list);
        progressLayout = (LinearLayout)findViewById(R.id.progressBar_layout);
    }
    private void setupRecycler() {
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        buyerAdapter = new BuyerListAdapter(context, organizations);
        // MoveCallback on the same adapter lets ItemTouchHelper drag rows to new positions.
        MoveCallback callback = new MoveCallback(buyerAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(buyerAdapter);
    }

    /**
     * Public entry point for the loaded buyers; it swaps both the field and the adapter's items.
     */
    public void showOrganizations(ArrayList<Organization> beatOrganizations) {
        this.organizations = beatOrganizations;
        buyerAdapter.setItems(organizations);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sort_beat_buyer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.save) {
            // Save passes the stored list and then closes; the home button closes without saving.
            organizationService.updateSortOrders(organizations);
            finish();
        }

        // The superclass result is returned for every item, including the handled ones.
        return super.onOptionsItemSelected(item);
    }
}
