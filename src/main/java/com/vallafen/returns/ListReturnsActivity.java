/*
 * Lists returns for the current organization and lets the user search them, add a new one or go to
 * the home screen. onCreate reads the account type from SessionManager and the organization and
 * customer ids from shared preferences. It then loads returns, with searchReturns when the account
 * type is 0 and getReturnsByOrganization otherwise, and shows them through displayReturns. Typing
 * in the search field or pressing the search button repeats the same query with the current filter
 * text and redraws the list. The floating add button opens ListOrdersByBuyerNameActivity only when
 * a route permission allows it. onPause saves the first visible row, and onResume scrolls back to
 * it.
 */
package com.vallafen.returns;

import app.adapter.ReturnListAdapter;
import app.model.OrderItem;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import app.exception.DataException;

import returns.ReturnInteractor;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ListReturnsActivity extends AppCompatActivity {

    Context context = this;

    Toolbar toolbar;
    AdView adView;
    FloatingActionButton addReturnButton;
    /**
     * Data Members
     */
    ListView returnsList;
    ArrayAdapter<OrderItem> returnsAdapter;
    List<OrderItem> returnEntries = new ArrayList<OrderItem>();
    private MiscUtil utils;
    /**
     * Null until the user types, so the first load passes a null filter to the interactor.
     */
    String returnFilter = null;
    String searchQuery = "";
    AlertHelper dialogs = new AlertHelper();
    int accountType;
    /**
     * Raw list filled by ReturnInteractor and handed straight to ReturnListAdapter. It has no
     * initializer, so it stays null if the first load throws, and displayReturns then skips the
     * empty-state check.
     */
    private List returnItems;
    String organizationId;
    String customerId;
    SharedPreferences preferences;
    /**
     * First visible row, stored under the "Scroll" preference key by onPause.
     */
    int scrollPosition;
    ImageView searchButton;
    List<Organization> permissions;

    /**
     * services
     */
    private SessionManager appSettings;
    OrganizationInteractor permissionService;

    private void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.searchButton = findViewById(R.id.returnSearchButton);
        this.addReturnButton = findViewById(R.id.add_returns_floating_button);
    }

    /**
     * Recreates the adapter and looks up the ListView again on every call. onPause and onResume
     * use returnsList, so this method must have run at least once; the last step of onCreate
     * ensures it.
     */
    private void displayReturns() {
        this.returnsAdapter = new ReturnListAdapter(context,  R.layout.list_returns, this.returnItems);
        this.returnsList = (ListView) findViewById(R.id.returnsList);
        this.returnsList.setAdapter(this.returnsAdapter);
        if (this.returnItems != null) {
            if (this.returnItems.size() > 0) {
                showEmptyState(false, context);
            } else {
                showEmptyState(true, context);
            }
        }
        this.returnsList.setClickable(true);
    }


    /**
     * Loads the banner only when SessionManager reports ads enabled; otherwise the banner is
     * hidden and disabled. The listener is attached in both cases and only logs. Any exception,
     * such as a missing view, is printed and swallowed so the screen still opens.
     */
    private void setUpAds(Context mContext){
        try {
            adView = (AdView) findViewById(R.id.adView);
            if(appSettings.isAdEnabled()){
                adView.setVisibility(View.VISIBLE);
                adView.setEnabled(true);
                // Whether the ad request carries a device identifier depends on
                // MiscUtil.alwaysTrue(): when it returns false the identifier is added,
                // otherwise a plain request is sent.
                if (!MiscUtil.alwaysTrue()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("333422B3F7088CEC57E7E9C24342C760")
                            .build();
                    adView.loadAd(adRequest);
                } else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                }
            }
            else{
                adView.setVisibility(View.GONE);
                adView.setEnabled(false);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e("ListReturnsActivity", "Ad closed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("ListReturnsActivity", "Ad failed to load "+ errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e("ListReturnsActivity", "Ad left app");
                }

                @Override
                public void onAdLoaded() {
                    Log.e("ListReturnsActivity", "Ad loadled");
                }

                @Override
                public void onAdOpened() {
                    Log.e("ListReturnsActivity", "Ad opened");
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The context is cast to this activity, so it must be this activity. When asked to show, the
     * empty view appears with the no-result image loaded by Glide; otherwise it is hidden.
     */
    private void showEmptyState(boolean should_i_show, Context mContext) {
        View vwEmpty = ((ListReturnsActivity) mContext).findViewById(R.id.empty);

        if (should_i_show) {
            vwEmpty.setVisibility(View.VISIBLE);

            ImageView imgView = vwEmpty.findViewById(R.id.no_result_image);

            Glide.with(mContext)
                    .load(new MiscUtil(mContext).getNoResultImageRes())
                    .centerCrop()
                    .into(imgView);

        } else {
            vwEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    public void showToast(Context mContext, final String alertMesage) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, alertMesage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Removes by index from the list passed in, not from a field. An index outside 0 to size-1
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(List<OrderItem> returnEntries, int position) {
        returnEntries.remove(position);
    }

    @Override
    public void onBackPressed() {
        // Back opens the home tab screen instead of the default behaviour. Super is not called, so
        // this activity is not finished here.
        startActivity(new Intent(this, HomeTabNavigationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_list_returns);

        bindViews();

        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appSettings = new SessionManager(context);
        // Must follow the SessionManager creation above, because setUpAds reads the ad setting
        // from appSettings.
        setUpAds(context);

        this.getIntent();

        this.accountType = this.appSettings.getActivityFlag();

        final ReturnInteractor interactor = new ReturnInteractor(this.context);
        Log.d("ListReturnsActivity","UUID is"+ UUID.randomUUID().toString());
        // Private preferences that also hold the scroll position written in onPause and read in
        // onResume.
        preferences = this.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // Organization and customer IDs come from the "Vallafen" preferences and default to
        // empty strings when absent.
        this.organizationId = preferences.getString("organizationId", "");
        this.customerId = preferences.getString("customerId", "");
        this.utils = new MiscUtil(this);
        // A DataException here is reported by toast and leaves returnItems null.
        try {
            if (this.accountType == 0) {
                this.returnItems = interactor.searchReturns(this.organizationId, this.customerId, this.returnFilter);
            }
            else{
                this.returnItems = interactor.getReturnsByOrganization(this.organizationId, this.returnFilter);
            }
        } catch (DataException llException) {
            showToast(this.context, llException.getMessage());
        }
        final AutoCompleteTextView searchInput = (AutoCompleteTextView) findViewById(R.id.returnSearchInput);


        /**
         * Hide software keyboard
         */
        if (getCurrentFocus() != null && getCurrentFocus() instanceof AutoCompleteTextView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }

        ArrayList<String> initialSearchQueries = new ArrayList<String>();

        ArrayAdapter<String> searchAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, initialSearchQueries);
        searchAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // The field starts non-focusable so no keyboard pops up on open. The touch listener below
        // makes it focusable on the first touch.
        searchInput.setFocusable(false);
        searchInput.setAdapter(searchAdapter);
        // Suggestions would start only after ten typed characters, and the adapter starts with an
        // empty list.
        searchInput.setThreshold(10);

        permissionService = new OrganizationInteractor(this);

        // Starts as an empty list, so the add button's size check still works if getAllRoutes
        // throws.
        permissions= new ArrayList<>();
        try {
            permissions = this.permissionService.getAllRoutes();

        } catch (DataException ex) {
            ex.printStackTrace();
        }
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchInput.setFocusableInTouchMode(true);
                // Returning false lets the view handle the touch itself, so the same tap focuses
                // the field.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change reruns the query with the whole current text; typing "ab" queries
                // "a" and then "ab". Errors are only printed, and the list is redrawn with
                // whatever returnItems then holds.
                returnFilter = charSequence.toString();
                try {
                    if (accountType == 0) {
                        returnItems = interactor.searchReturns(organizationId, customerId, returnFilter);
                    } else {
                        returnItems = interactor.getReturnsByOrganization(organizationId, returnFilter);
                    }
                }
                catch (DataException ex) {
                    ex.printStackTrace();
                }
                displayReturns();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        this.addReturnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(permissions.size() > 5) {
                    // The add permission is read from index 5, so at least six organization
                    // entries are needed. With a shorter list the button does nothing.
                    if(permissions.get(5).getOrderIndex() == 1) {
                        Intent adReturnIntent = new Intent(context, ListOrdersByBuyerNameActivity.class);
                        startActivity(adReturnIntent);
                    }
                    else {
                        // Any order index other than 1, such as 0, counts as denied and shows this
                        // alert without leaving the screen.
                        dialogs.showAlert(context, "Not Allowed", "You are not allowed to add  Return", Boolean.FALSE);
                    }
                }
            }
        });
        /**
         * Search button clicked
         */
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query below uses returnFilter, which the text watcher sets to the field's
                // text on every change.
                searchQuery = searchInput.getText().toString();
                /**
                 * filter purchase lists
                 */
                try {
                    if (accountType == 0) {
                        returnItems = interactor.searchReturns(organizationId, customerId, returnFilter);
                    } else {
                        returnItems = interactor.getReturnsByOrganization(organizationId, returnFilter);
                    }
                }
                catch (DataException ex) {
                    ex.printStackTrace();
                }
                displayReturns();
                /**
                 * Hide software keyboard
                 */
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed after each search so the refreshed list is not hidden
                // behind it.
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });
        // Draws the first load. It also assigns returnsList, which onPause and onResume read.
        this.displayReturns();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_returns, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        // Returns true for every item, so no selection reaches the superclass handler.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         *Save last recorded scroll position
         */
        scrollPosition = returnsList.getFirstVisiblePosition();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Scroll", scrollPosition);
        // commit writes synchronously on this thread, unlike apply, so the value is stored when
        // onPause returns.
        editor.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * Retrieve last scroll position
         */
        SharedPreferences pref = this.preferences;
        int spos = pref.getInt("Scroll", 0);
        // Scrolls the saved row to the top with zero offset. With nothing saved, the default 0
        // means the top of the list.
        returnsList.setSelectionFromTop(spos, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
