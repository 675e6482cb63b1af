package com.vallafen.lead;

import app.model.ContactCard;
import app.model.MenuNode;
import app.model.Organization;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.adapter.FilterMenuAdapter;
import app.adapter.LeadPagerAdapter;

import app.lead.data.LeadRepository;

import app.organization.OrganizationInteractor;

import app.util.AlertHelper;
import app.util.MiscUtil;

import app.exception.DataException;

import base.BaseActivity;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One lead in two tabs: its details (ViewLeadDetailsFragment) and its tasks (TaskListFragment),
 * both supplied by LeadPagerAdapter. The side drawer sorts the tasks and the menu opens the lead
 * for editing. The lead id comes as the String extra "leadId", which the details page reads from
 * this intent as well.
 */
public class ViewLeadDetailsActivity extends BaseActivity {

    /**
     * Receives the sort chosen in the drawer; LeadPagerAdapter passes it on to the task page.
     */
    public interface OnSortListener {
        void onSortResult(int sortIndex, ArrayList<ContactCard> cards, int totalCount, String label);
    }

    Context context = this;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    DrawerLayout drawerLayout;
    ListView sortDrawerList;
    LeadPagerAdapter pagerAdapter;
    OnSortListener sortListener;
    LeadRepository leadRepository;
    MenuNode lead = new MenuNode();
    int leadId;
    MiscUtil utils;
    AlertHelper alerts = new AlertHelper();
    List<Organization> permissions;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.lead_details_tabs);
        viewPager = findViewById(R.id.lead_details_pager);
        drawerLayout = findViewById(R.id.drawer_layout);
        sortDrawerList = findViewById(R.id.left_drawer_sort);
    }

    public void showToast(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_activity_view_lead_details);
        bindViews();
        utils = new MiscUtil(context);
        showToolbar(toolbar, utils.getLocalizedString(R.string.lead_view_title));

        leadId = Integer.parseInt(getIntent().getStringExtra("leadId"));
        leadRepository = new LeadRepository(context);
        try {
            lead = leadRepository.getLead(leadId);
        } catch (DataException e) {
            showToast(context, e.getMessage());
        }

        permissions = new ArrayList<>();
        try {
            permissions = new OrganizationInteractor(context).getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }

        pagerAdapter = new LeadPagerAdapter(getSupportFragmentManager(), leadId, this, lead);
        pagerAdapter.addTitles(new String[]{
                utils.getLocalizedString(R.string.lead_tab_details),
                utils.getLocalizedString(R.string.lead_tab_tasks)
        });
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The task sort: start date-time or task name, each ascending or descending.
        String[] sortLabels = new String[]{
                utils.getLocalizedString(R.string.date),
                utils.getLocalizedString(R.string.name)
        };
        int[] sortIcons = {R.drawable.ic_calendar_white_24dp, R.drawable.ic_alphabetical_white_24dp};
        sortDrawerList.setAdapter(new FilterMenuAdapter(context, sortLabels, sortIcons, null, "lead", drawerLayout));
    }

    public void setSortListener(OnSortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Called by FilterMenuAdapter with the chosen sort. Nothing happens before the task page has
     * been created, since the listener is set then.
     */
    public void notifySortListener(int sortIndex, ArrayList<ContactCard> cards, int totalCount, String label) {
        if (sortListener != null) {
            sortListener.onSortResult(sortIndex, cards, totalCount, label);
        }
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                3
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_menu_view_lead_details, menu);
        SharedPreferences preferences = getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        int customerId = Integer.parseInt(preferences.getString("customerId", ""));
        String customerGroupId = preferences.getString("customerGroupId", "");
        boolean canEdit = false;
        try {
            canEdit = leadRepository.canAccessLead(customerId, leadId, customerGroupId);
        } catch (DataException e) {
            showToast(context, e.getMessage());
        }
        if (!canEdit) {
            menu.findItem(R.id.Edit).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.Sort) {
            drawerLayout.openDrawer(sortDrawerList);
            return true;
        }
        if (itemId == R.id.Edit) {
            if (permissions.size() > 2) {
                // The lead permission is the organization entry at index 2, as for adding leads.
                if (permissions.get(2).getOrderIndex() == 1) {
                    Intent intent = new Intent(context, EditLeadActivity.class);
                    intent.putExtra("leadId", String.valueOf(leadId));
                    startActivity(intent);
                } else {
                    alerts.showAlert(context, "Not Allowed", "You are not allowed to edit  Lead", false);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
