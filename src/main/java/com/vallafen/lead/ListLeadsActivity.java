/*
 * Lists the signed-in user's leads and lets the user search, sort and filter them. onCreate reads
 * the organization, customer and group ids from the "Vallafen" preferences, loads leads through
 * LeadRepository2, and shows them through a LeadListAdapter, with an empty-state image when the
 * list is empty. Typing in the search box or tapping the search button queries again with the
 * drawer adapter's current filter criteria and the sort order, then rebuilds the adapter. The Sort
 * and Filter menu items share one drawer list and swap in a new NavigationDrawerLeadListAdapter
 * each time. Several fields are public static: onDestroy resets the search and list state, and
 * onResume clears needsRefresh.
 */
package com.vallafen.lead;

import app.model.MenuNode;
import app.model.Organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.LeadListAdapter;
import app.adapter.NavigationDrawerLeadListAdapter;

import app.organization.OrganizationInteractor;

import app.lead.data.LeadRepository2;

import app.db.AppConstants;
import app.db.ColumnNames;

import app.exception.DataException;

import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class ListLeadsActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Backing list for the lead adapter. Each load or search replaces the whole list. Because it
     * is static, it outlives a single activity instance until onDestroy clears it.
     */
    public static List<MenuNode> leads = new ArrayList<>();
    static String searchText;
    AlertHelper alertHelper = new AlertHelper();
    ListView leadListView;
    LeadRepository2 leadRepository;
    /**
     * Lead numbers whose sort index onResume sets to 1 or 2. Zero means nothing is pending.
     */
    public static int pendingStatusOneLeadId = 0, pendingStatusTwoLeadId = 0;
    /**
     * When true, the next onResume applies the pending lead ids and then clears the flag.
     */
    public static boolean needsRefresh;
    String organizationId;
    ColumnNames columnNames;
    int accessFlag;
    EditText searchEditText;
    static AutoCompleteTextView searchInput;
    /**
     * ORDER BY text passed to searchLeads. onCreate builds it from the default sort column plus "
     * COLLATE NOCASE;".
     */
    public static String collateSortOrder;
    MiscUtil settings;
    public NavigationDrawerLeadListAdapter sortFilterAdapter;
    /**
     * Each state is 1 while the drawer shows that set of options. The menu handler keeps at most
     * one of them at 1.
     */
    private int sortState = 0, filterState = 0, customerId;
    private String customerGroupId;
    ImageView searchButton;
    FloatingActionButton addLeadButton;
    private DrawerLayout drawerLayout;
    private ListView sortDrawerList;
    private ActionBarDrawerToggle drawerToggle;
    String[] sortOptions;
    ArrayAdapter<MenuNode> leadAdapter;
    List<Organization> permissions;
    OrganizationInteractor accessChecker;
    Context context = this;
    private SessionManager session;
    Toolbar toolbar;

    private void bindViews() {
        toolbar =findViewById(R.id.toolbar);
        // searchInput and searchEditText are bound to the same view, found by the same id.
        searchInput = findViewById(R.id.lead_list_search_input);
        drawerLayout = findViewById(R.id.drawer_layout);
        sortDrawerList = findViewById(R.id.left_drawer_sort);
        searchEditText = findViewById(R.id.lead_list_search_input);
        searchButton = findViewById(R.id.lead_list_search_button);
        addLeadButton = findViewById(R.id.add_leads);
    }

    /**
     * Builds a new adapter over the current static leads on every call, which is how new search
     * results reach the screen. The empty view is updated only when leads is non-null.
     */
    private void setupLeadList(){

        leadAdapter = new LeadListAdapter(context, R.layout.list_leads, leads);
        leadListView = findViewById(R.id.lead_list);
        leadListView.setAdapter(leadAdapter);

        if (leads != null) {
            if (leads.size() <= 0)
                updateEmptyView(true, context);
            else
                updateEmptyView(false, context);
        }
        leadListView.setClickable(true);
    }

    /**
     * Loads a banner only when the session has ads enabled. Non-production builds register a test
     * device on the request. The listener only logs events, and any exception, such as a missing
     * ad view, is printed and ignored.
     */
    private void loadAd(Context context){
        try {
            AdView mAdView = findViewById(R.id.adView);

            if(session.isAdEnabled()) {
                mAdView.setVisibility(View.VISIBLE);
                mAdView.setEnabled(true);

                if (!MiscUtil.isProductionBuild()) {
                    AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("333422B3F7088CEC57E7E9C24342C760")
                        .build();
                    mAdView.loadAd(adRequest);
                } else {

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }else{
                mAdView.setVisibility(View.GONE);
                mAdView.setEnabled(false);
            }

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e("ListLeadsActivity", "Ad closed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("ListLeadsActivity", "Ad failed to load "+errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e("ListLeadsActivity", "Ad left app");
                }

                @Override
                public void onAdLoaded() {
                    Log.e("ListLeadsActivity", "Ad loadled");
                }

                @Override
                public void onAdOpened() {
                    Log.e("ListLeadsActivity", "Ad opened");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Casts context to ListLeadsActivity, so callers must pass this activity. True shows the empty
     * view and loads the no-result image into it with Glide; false hides it.
     */
    private void updateEmptyView(boolean state, Context context) {
        View emptyView = ((ListLeadsActivity) context).findViewById(R.id.empty);
        if (state) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView iv_noResult_image = emptyView.findViewById(R.id.no_result_image);
            int drawableResorce = new MiscUtil(context).getNoResultImageRes();
            Glide
                    .with(context)
                    .load(drawableResorce)
                    .centerCrop()
                    .into(iv_noResult_image);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the toast to the UI thread, so callers on background threads can use it too.
     */
    public void showToast(final Context context, final String message) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Lets other code replace the list. It stores nodes as the static leads, attaches a new
     * adapter to the given activity's list view, and sets the empty view from nodes.
     */
    public void refreshLeadList(List<MenuNode> nodes, Context context, Activity activity) {
        leads = nodes;
        leadAdapter = new LeadListAdapter(context, R.layout.list_leads, leads);
        leadListView = activity.findViewById(R.id.lead_list);
        leadListView.setAdapter(leadAdapter);
        leadAdapter.notifyDataSetChanged();
        if (nodes != null) {
            if (nodes.size() <= 0)
                updateEmptyView(true, context);
            else
                updateEmptyView(false, context);
        }
        leadListView.setClickable(true);
    }

    /**
     * Changes only the backing list. The caller must tell the adapter about the change.
     */
    public void removeLead(int position) {
        leads.remove(position);
    }

    /**
     * Back returns to HomeTabNavigationActivity with CLEAR_TOP instead of just finishing. It also
     * clears the drawer adapter's static filter state, so later searches start without filters.
     * The toolbar back icon, by contrast, only calls finish.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, HomeTabNavigationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NavigationDrawerLeadListAdapter.filterCriteria.clear();
        NavigationDrawerLeadListAdapter.selectedFilters.clear();
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_list);
        bindViews();

        columnNames = new ColumnNames();
        // For a default column X this gives "X COLLATE NOCASE;", so the default ordering ignores
        // case.
        collateSortOrder = columnNames.defaultSortColumn + " COLLATE NOCASE;";
        settings = new MiscUtil(context);
        session = new SessionManager(context);

        // A locked-closed drawer cannot be swiped open by the user, but openDrawer still works, so
        // only the Sort and Filter menu items open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Invalidates the options menu when the drawer opens or closes, so the menu is rebuilt for
        // the new state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();
        // Replaces the toggle's drawer icon with a back icon. Tapping it finishes the activity
        // instead of opening the drawer.
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leadRepository = new LeadRepository2(context);

        getIntent();
        accessFlag = session.getActivityFlag();

        loadAd(context);

        // Hides the keyboard if an EditText already has focus when the screen is created.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        SharedPreferences userDetails = getSharedPreferences("Vallafen", 0);
        organizationId = userDetails.getString("organization_Id", "");
        // customerId must be stored as a decimal string. With the empty default, parseInt throws
        // NumberFormatException and onCreate fails.
        customerId = Integer.parseInt(userDetails.getString("customerId", ""));
        customerGroupId = userDetails.getString("customerGroupId", "");
        Log.d("ListLeadsActivity", "Customer Group Id is " + customerGroupId);

        // If loading throws a DataException, leads keeps its earlier contents and the message is
        // shown in a toast.
        try {
            if (accessFlag == 0)

                leads = leadRepository.getLeads(organizationId, true, customerId, customerGroupId);
            else {
                leads = leadRepository.getLeads(organizationId, true, customerId, customerGroupId);
            }

        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }

        setupLeadList();


        accessChecker = new OrganizationInteractor(this);
        permissions = new ArrayList<>();

        try {
            // If loading the routes fails, permissions stays empty and the add button does
            // nothing.
            permissions = accessChecker.getAllRoutes();
        } catch (DataException exception) { exception.printStackTrace(); }


        // The suggestion adapter is backed by an empty list with a threshold of 10 characters, so
        // the field works as a plain search box.
        List<String> countries = new ArrayList<>();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Not focusable until first touched, so the keyboard does not open on launch. The touch
        // listener turns on focus and returns false, so the touch is still handled normally.
        searchInput.setFocusable(false);
        searchInput.setAdapter(adapter);
        searchInput.setThreshold(10);
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchInput.setFocusableInTouchMode(true);
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change runs a new search using the drawer adapter's current filter
                // criteria and the current sort order.
                searchText = s.toString();

                try {
                    // On a DataException, leads keeps the previous results, and setupLeadList
                    // shows them again.
                    leads = leadRepository.searchLeads(organizationId, NavigationDrawerLeadListAdapter.filterCriteria, collateSortOrder, searchText, customerId, customerGroupId);
                } catch (DataException exception) {
                    showToast(context, exception.getMessage());
                }

                Log.d("ListLeadsActivity", "list size is " + leads.size());
                setupLeadList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text read here is discarded. The search below uses searchText as last set by
                // the text watcher.
                searchInput.getText().toString();
                try {

                    leads = leadRepository.searchLeads(organizationId, NavigationDrawerLeadListAdapter.filterCriteria, collateSortOrder, searchText, customerId, customerGroupId);
                } catch (DataException exception) {
                    showToast(context, exception.getMessage());
                }
                setupLeadList();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });

        addLeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only when there are at least three routes and the third one
                // has order index 1. With two or fewer routes the tap does nothing and shows no
                // alert.
                if (permissions.size() > 2) {
                    if (permissions.get(2).getOrderIndex() == 1) {
                        Intent intent = new Intent(ListLeadsActivity.this, AddLeadActivity.class);
                        Log.d("ListLeadsActivity", "flag is" + accessFlag);
                        // Stores the access flag in the session for the next screen to read.
                        session.setActivityFlag(accessFlag);
                        startActivity(intent);
                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to add  Leads", false);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_lead_list, menu);
        return true;
    }

    /**
     * Resets the static state so a later instance does not start with this instance's list or
     * search. Nulling searchInput stops the static field from holding a view of the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        collateSortOrder = "";
        searchInput = null;
        searchText = "";
        leads.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.Sort) {

            // The icons match sortOptions by index, five entries each.
            int[] drawables = {R.drawable.ic_currency_inr_white_24dp, R.drawable.ic_alphabetical_white_24dp, R.drawable.ic_alphabetical_white_24dp, R.drawable.ic_calendar_white_24dp, R.drawable.ic_calendar_white_24dp};
            sortOptions = new String[]{
                    settings.getLocalizedString(R.string.estimated_value),
                    settings.getLocalizedString(R.string.company_name),
                    settings.getLocalizedString(R.string.contact_person),
                    settings.getLocalizedString(R.string.date_added),
                    settings.getLocalizedString(R.string.date_modified)
            };
            // If the filter options are showing, the drawer is switched to sort options instead of
            // being closed.
            if(filterState == 1) {
                Log.d("ListLeadsActivity", "inside filter when sort opened");
                drawerLayout.openDrawer(sortDrawerList);
                // The "fromSort" tag tells the drawer adapter which option set it holds. It also
                // receives the current leads, adapter and search state.
                sortFilterAdapter = new NavigationDrawerLeadListAdapter(this, sortOptions, drawables, this, drawerLayout, leadAdapter, accessFlag, leads, organizationId, customerId, customerGroupId, collateSortOrder, searchInput, searchText, "fromSort");
                sortDrawerList.setAdapter(sortFilterAdapter);
                filterState = 0;
                sortState = 1;
            }else if (!drawerLayout.isDrawerOpen(sortDrawerList)) {
                Log.d("ListLeadsActivity", "inside sort when opened");
                drawerLayout.openDrawer(AppConstants.toastGravity);
                sortFilterAdapter = new NavigationDrawerLeadListAdapter(this, sortOptions, drawables, this, drawerLayout, leadAdapter, accessFlag, leads, organizationId, customerId, customerGroupId, collateSortOrder, searchInput, searchText, "fromSort");
                sortDrawerList.setAdapter(sortFilterAdapter);
                sortState = 1;
            } else {
                Log.d("ListLeadsActivity", "inside sort when closed");
                drawerLayout.closeDrawer(AppConstants.toastGravity);
                sortState = 0;
            }
            return true;
        }
        if (id == R.id.Filter) {
            // The icons match the five filter labels by index. The first label clears the filter.
            int[] drawables = {R.drawable.ic_window_close_white_24dp, R.drawable.ic_account_white_24dp, R.drawable.ic_alert_circle_white_24dp, R.drawable.ic_poll_white_24dp, R.drawable.ic_account_multiple_white_24dp};
            sortOptions = new String[]{
                    settings.getLocalizedString(R.string.clear_filter),
                    settings.getLocalizedString(R.string.lead_owner),
                    settings.getLocalizedString(R.string.lead_status),
                    settings.getLocalizedString(R.string.lead_stage),
                    settings.getLocalizedString(R.string.lead_type)
            };
            // If the sort options are showing, the drawer is switched to filter options instead of
            // being closed.
            if(sortState == 1) {
                Log.d("ListLeadsActivity", "inside filter when sort opened");
                drawerLayout.openDrawer(sortDrawerList);
                sortFilterAdapter = new NavigationDrawerLeadListAdapter(this, sortOptions, drawables, this, drawerLayout, leadAdapter, accessFlag, leads, organizationId, customerId, customerGroupId, collateSortOrder, searchInput, searchText, "fromFilter");
                sortDrawerList.setAdapter(sortFilterAdapter);
                sortState = 0;
                filterState = 1;
            }else if (!drawerLayout.isDrawerOpen(sortDrawerList)) {
                Log.d("ListLeadsActivity", "inside filter when opened");
                drawerLayout.openDrawer(sortDrawerList);
                sortFilterAdapter = new NavigationDrawerLeadListAdapter(this, sortOptions, drawables, this, drawerLayout, leadAdapter, accessFlag, leads, organizationId, customerId, customerGroupId, collateSortOrder, searchInput, searchText, "fromFilter");
                sortDrawerList.setAdapter(sortFilterAdapter);
                filterState = 1;
            } else {
                Log.d("ListLeadsActivity", "inside filter when closed");
                drawerLayout.closeDrawer(AppConstants.toastGravity);
                filterState = 0;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies pending status changes without reloading. Each lead whose number matches a pending
     * id gets sort index 1 or 2, and the adapter is notified only if something changed. For
     * example, pendingStatusOneLeadId 42 with lead 42 at position 3 sets that lead's sort index to
     * 1. Only needsRefresh is reset here; the pending ids keep their values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean markListDirty = false;
        if (needsRefresh) {
            try {
                if (pendingStatusOneLeadId != 0 || pendingStatusTwoLeadId != 0) {
                    // The loop runs to the adapter's count, but each index is also checked against
                    // leads.size() before use.
                    for (int i = 0; i < leadAdapter.getCount(); i++) {
                        MenuNode n = null;
                        if (leads != null && leads.size() > i) {
                            n = leads.get(i);
                            if (pendingStatusOneLeadId != 0 && n.getNumber() == pendingStatusOneLeadId) {
                                n.setSortIndex(1);
                                markListDirty = true;
                            }
                            if (pendingStatusTwoLeadId != 0 && n.getNumber() == pendingStatusTwoLeadId) {
                                n.setSortIndex(2);
                                markListDirty = true;
                            }
                        }
                    }
                }
                needsRefresh = false;
                if (markListDirty) {
                    if (leadAdapter != null)
                        leadAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                Log.e("Error in ", "ListLeadsActivity "+e.getMessage());
            }
        }
    }

}
