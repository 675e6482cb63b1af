/*
 * Shows a searchable list of one organization's payments and offers to pull older ones through a
 * sync. onCreate binds the views and reads the list mode from SessionManager. It then calls
 * setupSearch, which reads the organization and customer ids from preferences and does the first
 * fetch. After that, every search tap, text change and resume goes through reloadPayments, which
 * refetches the list and rebuilds the adapter in refreshList. A single Snackbar offering older
 * payments is shown when the list is short or scrolled to its end, and its action runs
 * loadMorePayments. The scroll position is kept in preferences across pause and resume, and the
 * toolbar menu toggles a sort drawer.
 */
package com.vallafen.payment;

import app.adapter.NavigationDrawerAdapter2;
import app.adapter.PaymentsListAdapter;
import app.db.AppConstants;
import app.model.Organization;
import app.model.Payment2;
import app.organization.OrganizationInteractor;
import app.payment.TransactionManager;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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

import app.exception.DataException;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the payments of the organization whose id is stored in the "Vallafen" preferences. A
 * list mode of 0 loads by date range and shows the add button; any other mode loads the filtered
 * set and hides it.
 */
public class ListPaymentsActivity extends AppCompatActivity {

     /**
      * Rebuilt on every refreshList or showPayments call. The sort drawer adapter receives
      * whichever instance is current when the drawer is opened.
      */
     PaymentsListAdapter paymentAdapter;
     TransactionManager paymentRepository;
    SharedPreferences preferences;
     /**
      * Read once in onCreate from SessionManager.getActivityFlag(). A value of 0 selects
      * fetchBetweenDates and any other value selects fetchFiltered.
      */
     int listMode;
     OrganizationInteractor permissionRepository;
    FloatingActionButton addPaymentButton;
    /**
     * Loaded in setupSearch and passed to the sort drawer adapter; each is an empty string when
     * nothing is stored under its key.
     */
    String organizationId, customerId;
    Context context = this;
    Activity activity;
    List<Organization> permissions;
    Button loadMoreButton;
     /**
      * Each fetch replaces this list rather than changing it. If a fetch throws DataException, the
      * previous list stays and is drawn again.
      */
     List<Payment2> payments = new ArrayList<>();
    boolean searchSubmitted = false;
    /**
     * Stays null until the user types or taps search, and is passed to the repository as it is, so
     * the first fetch in setupSearch runs with null.
     */
    private String searchText;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Set to 1 when the menu opens the sort drawer and to 0 when it closes it; nothing in this
     * class reads it.
     */
    private int sortDrawerOpen = 0;
    private int defaultState = 0;
    private ActionBarDrawerToggle drawerToggle;
    private SessionManager settingsHelper;
    /**
     * Created on the first request to show it and reused afterwards, so repeated requests never
     * stack more than one instance.
     */
    Snackbar loadMoreSnackbar;
    private MiscUtil utils;
    /**
     * Captured in onCreate before any adapter is set, and reapplied by refreshList after every
     * rebuild.
     */
    Parcelable listState;
    int scrollPosition;
    Toolbar toolbar;
    public NavigationDrawerAdapter2 sortDrawerAdapter;
    ListView paymentList;
    String[] sortOptions;
    AlertHelper alertHelper = new AlertHelper();
    /**
     * Replaced by the "search" intent extra in onCreate; getStringExtra gives null when the extra
     * is absent, which setupSearch checks for.
     */
    String initialSearch = "";

    /**
     * Refetches with the current mode, organization id and search text, then redraws. On
     * DataException the message is toasted and the old list is drawn again.
     */
    private void reloadPayments() {
        try {
            if (listMode == 0) {
                payments = paymentRepository.fetchBetweenDates(organizationId, searchText);

            } else {
                payments = paymentRepository.fetchFiltered(organizationId, searchText);
            }
        } catch (DataException e) {
            showToast(context, e.getMessage());
        }
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; Back opens the home screen on top
        // of it.
        startActivity(new Intent(this,HomeTabNavigationActivity.class));
    }

    private void bindViews(){
        toolbar =(Toolbar) findViewById(R.id.toolbar);
        paymentList = (ListView) findViewById(R.id.payment_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        loadMoreButton = (Button) findViewById(R.id.loadMorePayments);
        addPaymentButton = (FloatingActionButton) findViewById(R.id.add_payment);
    }

    /**
     * Acts only when the stored "lastSyncDate" (default "0") is at most one day old. In that case
     * it sets the load-more and auto-download flags, even when offline. If online and the sync
     * starts, it opens the home screen; offline, it shows a localized message. An older sync gets
     * only the first toast.
     */
    private void loadMorePayments() {
        utils.showToast("Loading more payments", true);
        SharedPreferences lastSyncPreference = getSharedPreferences("Vallafen", MODE_PRIVATE);
        String lastSyncTime = lastSyncPreference.getString("lastSyncDate", "0");
        long daysSinceLastSync = utils.getDaysSinceSync(lastSyncTime);
        if (daysSinceLastSync <= 1) {
            settingsHelper.setLoadMorePaymentsFlag(1);
            settingsHelper.setAutoDownloadDataFlag(1);
            if (utils.isConnected()) {
                boolean syncTriggered = utils.triggerAutoSync();
                if (syncTriggered) {
                    Intent intent = new Intent(context, HomeTabNavigationActivity.class);
                    startActivity(intent);
                }
            } else {
                utils.showToast(utils.getLocalizedString(R.string.user_6), true);
            }
        }
    }

    /**
     * Creates a new adapter over payments each time rather than updating the old one. The snackbar
     * is shown for a null list and for any list of five or fewer. For example, 3 payments hide the
     * empty view and show the snackbar, while 8 show neither. An empty list asks for the snackbar
     * twice, which reuses the same instance.
     */
    private void refreshList() {
        paymentAdapter = new PaymentsListAdapter(this, R.layout.list_payments, payments);
        paymentList.setAdapter(paymentAdapter);
        paymentAdapter.notifyDataSetChanged();
        paymentList.onRestoreInstanceState(listState);
        if (payments != null) {
            if (payments.size() <= 0) {
                toggleEmptyView(true, this);
                toggleLoadMoreSnackbar(true, this.activity);
            } else {
                toggleEmptyView(false, this);
            }
            try {
                if (payments.size() <= 5) {
                    toggleLoadMoreSnackbar(true, this.activity);
                }
            }catch (Exception e){ e.printStackTrace();}
        } else {
            toggleLoadMoreSnackbar(true, this.activity);
        }
        paymentList.setClickable(true);
    }

    /**
     * Shows and loads the banner only when SessionManager reports ads enabled; otherwise the view
     * is hidden and disabled. When MiscUtil.alwaysTrue() returns false the request registers a
     * test device; otherwise a plain request is built. Any exception, such as a missing view, is
     * printed and swallowed so the screen still opens.
     */
    private void loadAds(Context context){
        try {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            if (settingsHelper.isAdEnabled()) {
                mAdView.setVisibility(View.VISIBLE);
                if(!MiscUtil.alwaysTrue()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("339F6E7CCA009EE534B39AB1F2B7BDFF")
                            .build();
                    mAdView.loadAd(adRequest);
                }else{
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                }
            } else {
                mAdView.setVisibility(View.GONE);
                mAdView.setEnabled(false);
            }
            // Every callback is empty, so ad events have no effect on this screen.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {}

                @Override
                public void onAdFailedToLoad(int i) {}

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {}
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Casts context to ListPaymentsActivity, so callers must pass an instance of this activity.
     * Each time the view is shown, Glide reloads the no-result image from MiscUtil into it.
     */
    private void toggleEmptyView(boolean add, Context context) {
        View v = (View) ((ListPaymentsActivity) context).findViewById(R.id.empty);
        if (add) {
            v.setVisibility(View.VISIBLE);
            ImageView noResultImage = (ImageView) v.findViewById(R.id.no_result_image);
            Glide.with(context)
                    .load(new MiscUtil(context).getNoResultImageRes())
                    .centerCrop()
                    .into(noResultImage);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public void showToast(final Context context, final String message) {
        // Posting to the UI thread lets this be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message
                        , Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds the given list to the given activity's list view. Unlike refreshList, it does not
     * store the list in payments, does not restore the list state and does not show the snackbar
     * for short lists that are not empty.
     */
    public void showPayments(List<Payment2> payments, Context context, Activity activity) {
        paymentAdapter = new PaymentsListAdapter(context, R.layout.list_payments, payments);
        paymentList = (ListView) activity.findViewById(R.id.payment_list);
        paymentList.setAdapter(paymentAdapter);
        if (payments != null) {
            if (payments.size() <= 0) {
                toggleEmptyView(true, context);
                toggleLoadMoreSnackbar(true, activity);
            } else {
                toggleEmptyView(false, context);
            }
        } else {
            toggleLoadMoreSnackbar(true, activity);
        }
        paymentList.setClickable(true);
    }

    /**
     * Removes only from the list passed in and does not notify any adapter, so the screen changes
     * on the next redraw. An index out of range throws.
     */
    public void removePayment(List<Payment2> payments, int i) {
        payments.remove(i);
    }

    /**
     * With add true, the snackbar is built on first use and then shown. With false, it is
     * dismissed only if it exists and is on screen. If activity is null before a snackbar exists,
     * show() fails and the exception is printed and swallowed.
     */
    public void toggleLoadMoreSnackbar(boolean add, Activity activity) {
        try {
            if(add){
                if(loadMoreSnackbar==null) {
                    if (activity != null) {
                        loadMoreSnackbar = Snackbar.make(activity.findViewById(R.id.content), "Load Older Payments!", Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED)
                                .setAction("Load", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadMorePayments();
                                    }
                                });
                    }
                }
                loadMoreSnackbar.show();
            }else{
                if(loadMoreSnackbar!=null) {
                    if (loadMoreSnackbar.isShown()) {
                        loadMoreSnackbar.dismiss();
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Must run after listMode is set, because the fetch is chosen from it. Both listeners it
     * installs lead to reloadPayments.
     */
    public void setupSearch() {
        payments.clear();
        paymentRepository = new TransactionManager(context);
        preferences = this.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        organizationId = preferences.getString("organizationId", "");
        customerId = preferences.getString("customerId", "");

        try {
            if (listMode == 0) {
                payments = paymentRepository.fetchBetweenDates(organizationId, searchText);

            } else {
                payments = paymentRepository.fetchFiltered(organizationId, searchText);
            }
        } catch (DataException e) {
            showToast(context, e.getMessage());
        }

        final AutoCompleteTextView searchInput = (AutoCompleteTextView) findViewById(R.id.orderSearchInput);
        ImageView searchButton = (ImageView) findViewById(R.id.orderSearchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the typed text, refetches, and then hides the keyboard.
                searchText = searchInput.getText().toString();
                reloadPayments();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });
        // Every keystroke causes a full refetch and adapter rebuild through reloadPayments.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count2) {
                searchText = s.toString();
                reloadPayments();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText fires the text watcher above, so a non-empty initial search immediately runs a
        // reload with that text.
        if (initialSearch != null && !initialSearch.isEmpty()) {
            searchInput.setText(initialSearch);
        }
        // A non-null searchText replaces whatever the initial search put in the field; on a new
        // instance it is still null, so this step is skipped.
        if (this.searchText != null) {
            searchInput.setText(this.searchText);
        }
        // When no setText fired, this is what draws the result of the first fetch.
        refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
        bindViews();
        activity = this;
        utils = new MiscUtil(this);

        Intent intent = getIntent();
        if (intent != null) {
            initialSearch = intent.getStringExtra("search");
        }
       // Must be created before loadAds and before the mode is read, because both use it.
       settingsHelper = new SessionManager(context);
        loadAds(context);
        paymentList.setClickable(true);
        permissionRepository = new OrganizationInteractor(this);
        permissions = new ArrayList<Organization>();
        // On DataException the list stays empty, so the add button then does nothing.
        try {
            permissions = permissionRepository.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        // Opening or closing the drawer redraws the options menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerToggle.syncState();
        // Replaces the drawer icon with a back icon. Tapping it finishes the activity instead of
        // toggling the drawer.
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be set before setupSearch, which picks the fetch from it.
        listMode = settingsHelper.getActivityFlag();
        listState = paymentList.onSaveInstanceState();
        if (listMode == 0) {
            addPaymentButton.setVisibility(View.VISIBLE);
        } else {
            addPaymentButton.setVisibility(View.GONE);

        }
        setupSearch();
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    loadMorePayments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Keeps the latest visible row count and scroll state, and re-checks the snackbar whenever
        // the scroll state changes.
        paymentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState, visibleItems;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleItems = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                updateLoadMore();
            }

            private void updateLoadMore() {
                // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE, so the check runs only after
                // scrolling stops with rows on screen.
                if (visibleItems > 0 && scrollState == 0) {
                    // The last adapter row must be visible and its bottom must lie within the
                    // list's height, meaning the list is scrolled fully to its end. For example,
                    // with 20 rows, last visible position 19 and bottom 800 in a list 900 high,
                    // the snackbar shows; otherwise it is dismissed.
                    if (paymentList.getLastVisiblePosition() == (paymentList.getAdapter().getCount() - 1) && paymentList.getChildAt(paymentList.getChildCount() - 1).getBottom() <= paymentList.getHeight()) {
                        toggleLoadMoreSnackbar(true, activity);
                    } else {
                        toggleLoadMoreSnackbar(false, activity);
                    }
                }
            }
        });
        addPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissions.size() > 4) {
                    // Adding is allowed only when the fifth permission entry has an order index of
                    // 1. With fewer than five permissions, the tap does nothing.
                    if (permissions.get(4).getOrderIndex() == 1) {
                        Intent intent = new Intent(getBaseContext(), ListOrganizationsActivity.class);
                        intent.putExtra("fromPaymentFragment", 1);
                        startActivity(intent);
                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to add " + " paymnt", false);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_payment_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Sort item toggles a drawer on the AppConstants.toastGravity side. Each opening
        // builds a new NavigationDrawerAdapter2 with the current adapter, mode, list and ids. The
        // icon and label arrays are given in the same order: name, total value, date added.
        if (id == R.id.Sort) {
            int delivery = listMode;
            int[] icons = {R.drawable.ic_alphabetical_white_24dp,R.drawable.ic_currency_inr_white_24dp,R.drawable.ic_calendar_white_24dp
            };
            sortOptions=new String[]{utils.getLocalizedString(R.string.name),utils.getLocalizedString(R.string.total_value),utils.getLocalizedString(R.string.date_added)};

            if (!drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                drawerLayout.openDrawer(AppConstants.toastGravity);
                sortDrawerAdapter = new NavigationDrawerAdapter2(this, sortOptions, icons, this, drawerLayout, paymentAdapter, delivery, payments, organizationId, customerId, "fromSort");
                drawerList.setAdapter(sortDrawerAdapter);
                sortDrawerOpen = 1;
            } else {
                drawerLayout.closeDrawer(AppConstants.toastGravity);
                sortDrawerOpen = 0;
            }
        }
        // Other items, including home, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // preferences is set by setupSearch, which onCreate runs before any pause can happen.
        // commit writes synchronously, so the value is stored before onPause returns.
        scrollPosition = paymentList.getFirstVisiblePosition();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Scroll", scrollPosition);
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one straight after onCreate, so the initial
        // list is fetched twice.
        reloadPayments();
        // Defaults to 0, the top row, when no position has been saved yet.
        int savedPosition = preferences.getInt("Scroll", 0);
        paymentList.setSelectionFromTop(savedPosition, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
