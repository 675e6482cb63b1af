package com.vallafen.organization;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DrawerOrgListAdapter;
import app.adapter.OrganizationFilterAdapter;
import app.adapter.OrganizationFilterAdapter2;
import app.adapter.OrganizationListAdapter;
import app.db.AppConstants;
import app.model.Category;
import app.model.ContactCard;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.ExpandableHeightListView;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the buyers (or sellers, by the session activity flag) linked to the logged-in
 * organization, a page at a time. The sort drawer (DrawerOrgListAdapter) and the filter dialog
 * (OrganizationFilterAdapter2 and the adapters it nests) write their choices into the fields below
 * and into the session, then call reloadOrganizations and refreshOrganizationAdapter.
 */
public class ListOrganizationsActivity extends BaseActivity {

    /**
     * Paging of searchOrganizations: start row and rows per page of its LIMIT clause.
     */
    public static int loadOffset = 0, pageSize = 30;
    /**
     * Set by the check-in, check-out and enquiry screens; on resume the rows of these
     * organizations are updated in place and the flag is cleared.
     */
    public static boolean organizationReturned = false;
    public static String returnedOrganizationJson = "";
    public static int pendingAttendanceOrgId = 0, pendingVisitOrgId = 0, pendingOrderOrgId = 0;

    /**
     * ORDER BY clauses: spareTextOne sorts by name, spareTextTwo by date added.
     */
    public String spareTextOne = "", spareTextTwo = "";
    /**
     * Filter choice as the nested filter adapters see it. Both sets stand for the same four ids
     * (manufacturer, channel, level, grade) that every adapter saves in the session before it
     * reloads, so they are refreshed from there.
     */
    public int selectedFilterType = -1, selectedLevel = -1, selectedSortOrder = -1, selectedSubIndex = -1;
    public int selectedGroupId = -1, selectedSubId = -1, selectedOrgId = -1, selectedChildId = -1;
    public int levelFilterCount;
    public Dialog filterDialog;

    List<Organization> organizations = new ArrayList<>();
    OrganizationListAdapter organizationAdapter;
    OrganizationInteractor organizationRepository;
    ContactCard filterState = new ContactCard();
    SessionManager session;
    MiscUtil utils;
    Context context = this;
    int organizationId, userType, fromPaymentFragment;
    String searchText = "";
    boolean loadingMore = false;

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ListView drawerList;
    RecyclerView organizationList;
    AutoCompleteTextView searchInput;
    ImageView searchButton;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        organizationList = findViewById(R.id.organization_list);
        searchInput = findViewById(R.id.organizationSearchInput);
        searchButton = findViewById(R.id.organizationSearchButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.org1_activity_list_organizations);
        bindViews();
        session = new SessionManager(context);
        utils = new MiscUtil(context);
        organizationRepository = new OrganizationInteractor(context);
        organizationId = Integer.parseInt(session.getStringByKey("organization_Id"));
        userType = session.getActivityFlag();
        fromPaymentFragment = getIntent().getIntExtra("fromPaymentFragment", 0);

        showToolbar(toolbar, utils.getLocalizedString(R.string.home_organizations));
        toolbar.setNavigationIcon(R.drawable.back_icon);

        // The last sort and filter stay in force until they are cleared.
        spareTextOne = organizationRepository.getCheckInSortOrder();
        spareTextTwo = organizationRepository.getCheckOutSortOrder();
        if (spareTextOne == null) spareTextOne = "";
        if (spareTextTwo == null) spareTextTwo = "";
        if (spareTextOne.length() > 0) {
            filterState.setSurname(utils.getLocalizedString(R.string.name) + utils.getLocalizedString(
                    spareTextOne.contains("DESC") ? R.string.descending : R.string.ascending));
        }
        if (spareTextTwo.length() > 0) {
            filterState.setGivenName("Newest Added");
        }
        filterState.setFax(session.getManValue());
        filterState.setEmail(session.getChanelValue());
        filterState.setMiddleName(session.getLevelValue());
        filterState.setWebsite(session.getGradeValue());

        organizationList.setLayoutManager(new LinearLayoutManager(context));
        organizationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is asked for once the last row shows, and only while the pages
                // come back full.
                if (!loadingMore && dy > 0 && organizations.size() >= loadOffset + pageSize
                        && layoutManager.findLastVisibleItemPosition() >= organizationAdapter.getItemCount() - 1) {
                    loadingMore = true;
                    loadOffset += pageSize;
                    organizationAdapter.addOrganizations(searchOrganizations(), filterState);
                    organizationAdapter.notifyDataSetChanged();
                    loadingMore = false;
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = searchInput.getText().toString();
                reloadOrganizations();
                refreshOrganizationAdapter();
                utils.hideKeyboard(searchInput);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                reloadOrganizations();
                refreshOrganizationAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        reloadOrganizations();
        refreshOrganizationAdapter();
        // The rows just loaded already show what the pending ids would change.
        clearPending();
    }

    private void clearPending() {
        pendingAttendanceOrgId = 0;
        pendingVisitOrgId = 0;
        pendingOrderOrgId = 0;
        organizationReturned = false;
    }

    /**
     * The sort and filter state the list header shows.
     */
    public ContactCard getFilterState() {
        return filterState;
    }

    private List<Organization> searchOrganizations() {
        return organizationRepository.searchOrganizations(searchText, organizationId, selectedOrgId,
                spareTextOne, spareTextTwo, selectedGroupId, selectedSubId, selectedChildId);
    }

    /**
     * Queries the first page again with the current search, sort and filter.
     */
    public void reloadOrganizations() {
        selectedGroupId = selectedFilterType = session.getManId();
        selectedSubId = selectedLevel = session.getChaneId();
        selectedOrgId = selectedSortOrder = session.getLevelId();
        selectedChildId = selectedSubIndex = session.getGradeId();
        loadOffset = 0;
        organizations = searchOrganizations();
        Log.d("ListOrganizationsActivity", "organizations loaded " + organizations.size());
    }

    public void refreshOrganizationAdapter() {
        organizationAdapter = new OrganizationListAdapter(context, organizations, userType, fromPaymentFragment,
                filterState, drawerLayout);
        organizationList.setAdapter(organizationAdapter);
        toggleEmptyView(organizations.size() == 0);
    }

    private void toggleEmptyView(boolean empty) {
        View emptyView = findViewById(R.id.empty);
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView noResultImage = emptyView.findViewById(R.id.no_result_image);
            Glide.with(context)
                    .load(utils.getNoResultImageRes())
                    .centerCrop()
                    .into(noResultImage);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showFilterDialog() {
        // Each dialog starts with the current choice expanded.
        OrganizationFilterAdapter2.autoExpand = true;
        OrganizationFilterAdapter2.restoreExpansion = false;
        OrganizationFilterAdapter.autoExpand = true;
        OrganizationFilterAdapter.autoExpandSelected = true;
        OrganizationFilterAdapter.expandedGroupIndex = -1;
        ArrayList<Category> manufacturers = organizationRepository.getManufacturerList(organizationId);
        ExpandableHeightListView filterList = new ExpandableHeightListView(context);
        filterList.setAdapter(new OrganizationFilterAdapter2(context, manufacturers));
        if (levelFilterCount == 0) {
            utils.showToast(utils.getLocalizedString(R.string.org1_no_filters), false);
            return;
        }
        filterList.setGroupIndicator(null);
        filterList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        filterList.setExpanded(true);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(filterList);
        filterDialog = new Dialog(context);
        filterDialog.setTitle(utils.getLocalizedString(R.string.menu_filter));
        filterDialog.setContentView(scrollView);
        filterDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.org1_list_organizations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Sort) {
            if (!drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                String[] sortOptions = {utils.getLocalizedString(R.string.menu_clear_sort),
                        utils.getLocalizedString(R.string.name), utils.getLocalizedString(R.string.date_added)};
                int[] icons = {R.drawable.ic_window_close_white_24dp, R.drawable.ic_alphabetical_white_24dp,
                        R.drawable.ic_calendar_white_24dp};
                drawerList.setAdapter(new DrawerOrgListAdapter(this, sortOptions, icons, drawerLayout, organizations, "fromSort"));
                drawerLayout.openDrawer(AppConstants.toastGravity);
            } else {
                drawerLayout.closeDrawer(AppConstants.toastGravity);
            }
            return true;
        }
        if (id == R.id.Filter) {
            showFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (organizationReturned) {
            for (Organization organization : organizations) {
                if (pendingAttendanceOrgId != 0 && organization.getKey() == pendingAttendanceOrgId) {
                    organization.setBreakLimit(1);
                }
                if (pendingVisitOrgId != 0 && organization.getKey() == pendingVisitOrgId) {
                    organization.setBreakLimit(2);
                }
                if (pendingOrderOrgId != 0 && organization.getKey() == pendingOrderOrgId) {
                    organization.setTimeoutMinutes(organization.getTimeoutMinutes() + 1);
                }
            }
            clearPending();
            if (organizationAdapter != null) {
                organizationAdapter.notifyDataSetChanged();
            }
        }
    }
}
