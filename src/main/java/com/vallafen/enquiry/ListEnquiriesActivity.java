/*
 * Lists enquiries from the local store for the saved organization, in one of two modes taken from
 * the session activity flag: 0 for default enquiries and any other value for flagged ones.
 * onCreate binds the views, loads ads and organizations, sets up the toolbar and drawer, reads the
 * mode and calls loadEnquiries. loadEnquiries queries the store and wires the search box, whose
 * queries also use the drawer adapter's static filterIds and the static sortOrder. refreshList
 * rebuilds the list adapter after each query and offers a "load older" snackbar when few or no
 * rows are shown or the user scrolls to the end. The enquiry list, mode, sort order and search
 * field are static, so they are shared with other code that reaches this class, including the
 * sort/filter drawer adapter it builds.
 */
package com.vallafen.enquiry;

import app.model.Catalog;
import app.model.Organization;

import app.adapter.EnquiriesDrawerAdapter;
import app.adapter.EnquiryListAdapter;

import app.db.AppConstants;
import app.db.ColumnNames;

import app.organization.OrganizationInteractor;

import app.repository.EnquiryDao;

import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import app.exception.DataException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.organization.ListOrganizationsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class ListEnquiriesActivity extends AppCompatActivity {
    /**
     * Set to the date-added column descending in onCreate and passed to every search query.
     */
    public static String sortOrder;
    /**
     * 0 selects default enquiries; any other value selects flagged ones. It comes from the session
     * activity flag.
     */
    static int fetchMode;
    static AutoCompleteTextView searchInput;
    public EnquiriesDrawerAdapter sortFilterAdapter;
    ArrayAdapter<Catalog> enquiryAdapter;
    /**
     * Static and shared; loadEnquiries clears it and then replaces the reference with the query
     * result.
     */
    public static List<Catalog> enquiries = new ArrayList<>();
    /**
     * Passed to showLoadSnackbar as its flag, so false makes every automatic offer dismiss the
     * snackbar instead.
     */
    public static boolean loadMoreEnabled = true;
    Activity hostActivity;
    String organizationId;


    String pendingQuery = "";
    Context hostContext = this;
    AlertHelper dialogHelper = new AlertHelper();
    SharedPreferences preferences;
    String customerId;
    private MiscUtil settings;
    ColumnNames appConfig;
    private SessionManager session;
    String[] menuLabels;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    /**
     * sortState and filterState record which drawer content was opened last (1 means that
     * content), so one menu item can swap the drawer content or close the drawer.
     */
    private int sortState = 0;
    private int filterState = 0;
    ListView enquiryList;
    /**
     * Captured in onCreate before loadEnquiries runs, and restored by every refreshList call.
     */
    Parcelable listState;
    Button loadMoreButton;
    int scrollPosition;
    FloatingActionButton addEnquiryButton;
    String searchText;
    EnquiryDao enquiryRepository;
    OrganizationInteractor organizationLoader;
    Snackbar loadOlderSnackbar;
    List<Organization> organizations;
    AdView adView;
    private void bindViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.left_drawer);
        enquiryList = (ListView)findViewById(R.id.list_enquiries);
        loadMoreButton = (Button)findViewById(R.id.loadMoreEnquiries);
        addEnquiryButton = (FloatingActionButton) findViewById(R.id.add_enquiry_floating_button);
    }


    /**
     * Shows a toast first, then acts only if the last sync was at most one day ago. For example, a
     * sync 3 days ago does nothing more. Otherwise it sets both session flags and, when online and
     * the auto sync starts, opens the home tabs; when offline it shows a localized message.
     */
    private void loadMore() {
        settings.showToast("Loading more enquiries", false);

        SharedPreferences preferences = getSharedPreferences("Vallafen", MODE_PRIVATE);
        String lastSyncDate = preferences.getString("lastSyncDate", "0");

        if(settings.getDaysSinceSync(lastSyncDate) <= 1) {
            session.setLoadMoreEnquiriesFlag(1);
            session.setAutoDownloadDataFlag(1);
            if (settings.isConnected()) {
                if(settings.triggerAutoSync()) {
                    Intent intent = new Intent(hostContext, HomeTabNavigationActivity.class);
                    startActivity(intent);
                }
            } else {
                settings.showToast(settings.getLocalizedString(R.string.user_6), false);
            }
        }
    }

    private void refreshList(){
        // A new adapter is built on every call from the current shared list and mode, and then the
        // saved list state is restored.
        enquiryAdapter = new EnquiryListAdapter(hostContext, R.layout.list_enquiries,
                enquiries, fetchMode);
        enquiryList.setAdapter(enquiryAdapter);
        enquiryAdapter.notifyDataSetChanged();
        enquiryList.onRestoreInstanceState(listState);
        if (enquiries != null) {
            // An empty list shows the empty view and the snackbar, and 1 to 5 rows also show the
            // snackbar. For example, 3 rows hide the empty view but still offer older enquiries,
            // while 8 rows do neither.
            if (enquiries.size() <= 0) {
                showEmptyState(true, hostContext);
                showLoadSnackbar(loadMoreEnabled, hostActivity);
            } else {
                showEmptyState(false, hostContext);
            }

            try {
                if (enquiries.size() <= 5) {
                    showLoadSnackbar(loadMoreEnabled, hostActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showLoadSnackbar(loadMoreEnabled, hostActivity);
        }
        enquiryList.setClickable(true);
    }


    private void setupAds(Context context) {

        try {
            adView = (AdView) findViewById(R.id.adView);

            // The ad view is shown and loaded only when the session enables ads; otherwise it is
            // disabled and removed from the layout.
            if (session.isAdEnabled() == true) {
                adView.setVisibility(View.VISIBLE);
                adView.setEnabled(true);

                if (MiscUtil.alwaysTrue()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("333422B3F7088CEC57E7E9C24342C760").build();
                    adView.loadAd(adRequest);
                }
            } else {
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showEmptyState(boolean flag, Context context) {
        // The context is cast to this activity to find the empty view, so any other context throws
        // ClassCastException.
        View view = ((ListEnquiriesActivity)context).findViewById(R.id.empty);
        if (flag == true) {
            view.setVisibility(View.VISIBLE);
            ImageView v1 = (ImageView)view.findViewById(R.id.no_result_image);
            // The image resource comes from MiscUtil and is center-cropped into the empty view by
            // Glide.
            Glide.with(context).load(new MiscUtil(context).getNoResultImageRes())
                    .centerCrop()
                    .into(v1);
        } else {
            view.setVisibility(view.GONE);
        }

    }

    public void showToast(final Context context, final String msg) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });

    }



    /**
     * Unlike refreshList, this looks up the ListView on the given activity, does not restore the
     * list state, and does not offer the snackbar for 1 to 5 rows.
     */
    public void updateEnquiries(List<Catalog> cList, Context context, Activity activity ){
        // Although written through this, it assigns the static list shared by all instances.
        this.enquiries = cList;
        enquiryAdapter = new EnquiryListAdapter(context , R.layout.list_enquiries, enquiries, fetchMode);
        enquiryList = (ListView)activity.findViewById(R.id.list_enquiries);
        enquiryList.setAdapter(enquiryAdapter);

        if (cList != null) {

            if (cList.size() <= 0) {
                showEmptyState(true, context);
                showLoadSnackbar(loadMoreEnabled, activity);
            } else {
                showEmptyState(false, context);
            }

        } else {
            showLoadSnackbar(loadMoreEnabled, activity);
        }
        enquiryList.setClickable(true);
    }

    public void removeEnquiry(int position) {
        // The adapter is not notified here; a position outside the list throws
        // IndexOutOfBoundsException.
        this.enquiries.remove(position);
    }

    public void showLoadSnackbar(boolean flag, Activity activity) {
        try {

            if (flag == true) {
                // The snackbar is built once and reused; with a null activity and no snackbar yet,
                // show() below throws and the catch swallows the error.
                if (loadOlderSnackbar == null) {
                    if (activity != null) {
                        // Anchored to the enquiryContent view; its Load action calls loadMore.
                        loadOlderSnackbar = Snackbar.make(activity.findViewById(R.id.enquiryContent), "Load Older Enquiries!", Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED)
                                .setAction("Load", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadMore();
                                    }
                                });
                    }

                }
                loadOlderSnackbar.show();
            } else {
                // Dismissed only if it exists and isShown() is true.
                if ((loadOlderSnackbar != null) && (loadOlderSnackbar.isShown())) {
                    loadOlderSnackbar.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the organization and customer IDs saved in preferences. It queries by mode with the
     * current searchText, which is null on the first call unless set earlier. If the query throws,
     * a toast shows the message and the list stays empty because it was cleared first.
     */
    public void loadEnquiries() {
        enquiries.clear();
        Log.d("ListEnquiriesActivity" , "flag is" + fetchMode);
        preferences = getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        organizationId = preferences.getString("organization_Id", "");

        customerId = preferences.getString("customerId", "");
        enquiryRepository = new EnquiryDao(hostContext);
        settings = new MiscUtil(this);
        try {
            if (fetchMode == 0) {
                enquiries = enquiryRepository.getDefaultEnquiries(organizationId, searchText);
            } else {
                enquiries = enquiryRepository.getFlaggedEnquiries(organizationId, searchText);
            }
        } catch (DataException e) {
            showToast(hostContext, e.getMessage());
        }

        //set up the auto search input
        searchInput = (AutoCompleteTextView) findViewById(R.id.enquirySearchInput);
        List<String> list = new ArrayList<String>();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ListEnquiriesActivity.this,
                android.R.layout.simple_expandable_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // The field is not focusable until touched; the touch listener then allows focus in touch
        // mode and returns false, so normal touch handling still runs.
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


                // Each text change re-runs the search with the mode, organization, drawer filter
                // IDs, sort order and new text. If the search throws, the previous results stay
                // and the list is still refreshed.
                searchText = s.toString();
                try {
                    enquiries = enquiryRepository.searchEnquiries(fetchMode , organizationId, EnquiriesDrawerAdapter.filterIds
                            , sortOrder, searchText);
                } catch (DataException e) {
                    e.printStackTrace();
                }
                refreshList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        ImageView searchIcon = (ImageView) findViewById(R.id.enquirySearchButton);
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchText = searchInput.getText().toString();
                try {
                    // Runs the same query as typing does, then hides the soft keyboard.
                    enquiries = enquiryRepository.searchEnquiries(fetchMode, organizationId, EnquiriesDrawerAdapter.filterIds, sortOrder, searchText);
                } catch (DataException e) {
                    e.printStackTrace();
                }
                refreshList();
                //hide the keyboard
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });


        refreshList();

    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, HomeTabNavigationActivity.class);
        // The drawer adapter's static filters are cleared, so the next visit starts unfiltered.
        EnquiriesDrawerAdapter.filterIds.clear();
        EnquiriesDrawerAdapter.filterLabels.clear();
        startActivity(i);
        finish();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_enquiries);
        bindViews();
        settings = new MiscUtil(hostContext);
        session = new SessionManager(hostContext);
        Context context = this;
        hostActivity = this;
        appConfig = new ColumnNames();
        // Newest enquiries come first by default.
        sortOrder = appConfig.dateAdded + " desc";
        setupAds(context);

        organizationLoader = new OrganizationInteractor(this);
        organizations = new ArrayList<Organization>();
        try {
            // If loading fails, the list stays empty, and the add button then does nothing.
            organizations = organizationLoader.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }


        drawerToggle = new ActionBarDrawerToggle(this ,  drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Both drawer callbacks invalidate the options menu so it is rebuilt.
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
        setTitle("Enquiries");




        drawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.back_icon);

        // The toolbar back arrow only finishes; unlike the hardware back button, it neither clears
        // the filters nor opens the home tabs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // Read before loadEnquiries because the query depends on the mode.
        fetchMode = session.getActivityFlag();
        listState = enquiryList.onSaveInstanceState();

        loadEnquiries();


        loadMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        enquiryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleItemCount;
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                checkAtBottom();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.visibleItemCount = visibleItemCount;
            }

            // Offer older enquiries only when the last row is fully visible; hide the offer otherwise
            private void checkAtBottom() {
                // The check runs only when rows are visible and scrolling is idle (state 0). For
                // example, with 20 rows, last visible position 19 and that row's bottom within the
                // list height, the offer shows; any other idle position dismisses it.
                if (visibleItemCount > 0) {
                    if (scrollState == 0) {
                        if (enquiryList.getLastVisiblePosition() == enquiryList.getAdapter().getCount() - 1) {
                            if (enquiryList.getChildAt(enquiryList.getChildCount() - 1).getBottom() <= enquiryList.getHeight()) {
                                showLoadSnackbar(loadMoreEnabled, hostActivity);
                                return;
                            }
                        }
                        showLoadSnackbar(false, hostActivity);
                    }
                }
            }
        });

        addEnquiryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The enquiry permission is the second entry; fewer entries make the button do
                // nothing.
                if (organizations.size() > 1) {
                    if (organizations.get(1).getOrderIndex() == 1) {
                        Intent intent = new Intent(ListEnquiriesActivity.this, ListOrganizationsActivity.class);
                        // Stores the current mode in the session activity flag before opening the
                        // organization list.
                        session.setActivityFlag(fetchMode);
                        startActivity(intent);
                    } else {
                        dialogHelper.showAlert(hostContext, "Not Allowed", "You are not allowed to add  Enquiry", false);
                    }
                }
            }

        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_enquiries, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        Log.w("ListEnquiriesActivity", "App destoryed");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        try {
            if (id == R.id.Sort) {
                // Four icons in the same order as the four sort labels below.
                int[] sortImages = {R.drawable.ic_alphabetical_white_24dp, R.drawable.ic_currency_inr_white_24dp, R.drawable.ic_calendar_white_24dp, R.drawable.ic_alphabetical_white_24dp};

                menuLabels  = new String[]{settings.getLocalizedString(R.string.name)
                        , settings.getLocalizedString(R.string.total_value),
                        settings.getLocalizedString(R.string.date_added), settings.getLocalizedString(R.string.enquiry_id)};



                // If the filter content was shown last, Sort opens the drawer with sort content.
                // Otherwise Sort toggles the drawer: it opens it with sort content or closes it
                // and resets sortState. For example, Filter then Sort swaps the content, while
                // Sort then Sort closes the drawer.
                if (filterState == 1) {
                    drawerLayout.openDrawer(AppConstants.toastGravity);
                    // Integer.valueOf on an empty customer ID throws NumberFormatException. The
                    // catch below absorbs it, leaving the drawer open without the new adapter.
                    sortFilterAdapter = new EnquiriesDrawerAdapter(this, menuLabels, sortImages, this, drawerLayout, enquiryAdapter, fetchMode, enquiries, organizationId, Integer.valueOf(customerId), sortOrder, searchInput, searchText, "fromSort");
                    drawerList.setAdapter(sortFilterAdapter);
                    filterState = 0;
                    sortState = 1;
                } else {
                    if (! drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                        drawerLayout.openDrawer(AppConstants.toastGravity);

                        sortFilterAdapter = new EnquiriesDrawerAdapter(this, menuLabels, sortImages, this, drawerLayout, enquiryAdapter, fetchMode, enquiries, organizationId, Integer.valueOf(customerId), sortOrder, searchInput, searchText, "fromSort");
                        drawerList.setAdapter(sortFilterAdapter);
                        sortState = 1;
                    } else {
                        drawerLayout.closeDrawer(AppConstants.toastGravity);
                        sortState = 0;
                    }
                }
            }
            ;
            if (id == R.id.Filter) {
                int[] filterImages = {R.drawable.ic_window_close_white_24dp
                        , R.drawable.ic_poll_white_24dp,
                        R.drawable.ic_alert_circle_white_24dp};
                menuLabels = new String[]{settings.getLocalizedString(R.string.clear_filter)
                        , settings.getLocalizedString(R.string.enquiry_stage),
                        settings.getLocalizedString(R.string.enquiry_status)};

                // Mirrors the Sort branch: after sort content, Filter swaps to filter content;
                // otherwise it toggles the drawer.
                if (sortState == 1) {

                    drawerLayout.openDrawer(AppConstants.toastGravity);
                    sortFilterAdapter = new EnquiriesDrawerAdapter(this, menuLabels, filterImages, this, drawerLayout, enquiryAdapter, fetchMode, enquiries, organizationId, Integer.valueOf(customerId), sortOrder, searchInput, searchText, "fromFilter");
                    drawerList.setAdapter(sortFilterAdapter);
                    sortState = 0;
                    filterState = 1;
                } else {

                    if (! drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                        drawerLayout.openDrawer(AppConstants.toastGravity);

                        sortFilterAdapter = new EnquiriesDrawerAdapter(this, menuLabels, filterImages, this, drawerLayout, enquiryAdapter, fetchMode, enquiries, organizationId, Integer.valueOf(customerId), sortOrder, searchInput, searchText, "fromFilter");
                        drawerList.setAdapter(sortFilterAdapter);
                        filterState = 1;
                    } else {
                        drawerLayout.closeDrawer(AppConstants.toastGravity);
                        filterState = 0;
                    }
                }
            }
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every item, including Sort and Filter, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // preferences was set by loadEnquiries, which onCreate always runs. commit writes the
        // first visible position synchronously.
        scrollPosition = enquiryList.getFirstVisiblePosition();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Scroll", scrollPosition);
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved position to the top of the list, with 0 when none is saved.
        int location = preferences.getInt("Scroll", 0);
        enquiryList.setSelectionFromTop(location, 0);
    }

    @Override
    protected void onStop() {
        Log.w("ListEnquiriesActivity", "App stopped");
        super.onStop();
    }

}
