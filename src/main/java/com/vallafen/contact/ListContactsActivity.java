/*
 * Shows the signed-in customer's contacts in a list, with a search field, a search button, a
 * filter drawer and an add action. onCreate reads the customer and group ids from the "Vallafen"
 * shared preferences, loads the permission list and the first contact list, then wires the
 * listeners. Each search path replaces the contacts field and calls setupContactList, which
 * rebuilds the adapter and the empty-state view. Opening the filter drawer builds a
 * ContactsDrawerAdapter from the current adapter, contacts, ids, sort order and search text.
 * Text-change filtering reads that adapter's filters, so the drawer must have been opened before
 * the user types.
 */
package com.vallafen.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.ContactAdapter;
import app.adapter.ContactsDrawerAdapter;
import base.BaseActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import com.vallafen.R;
import app.contact.ContactManager;
import app.db.AppConstants;
import app.db.ColumnNames;
import app.exception.DataException;
import com.bumptech.glide.Glide;
import app.model.Contact;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ListContactsActivity extends BaseActivity {
    final String logTag = "ListContactsActivity";
    Toolbar toolbar;
    private    int filterState;
    private int filterMode;
    Context context;
    /**
     * Holds the list on screen and is replaced by loading, searching and filtering. The
     * constructor starts it empty, so if the first load throws, setupContactList still gets a list
     * and shows the empty state.
     */
    List contacts;
    ListView contactsList;
    ArrayAdapter<Contact> contactAdapter;
    String[] filterOptions;
    ColumnNames sortOptions;
    String customerId;
    String fullName;
    String customerGroupId;
    AlertHelper messageDialog = new AlertHelper();
    SharedPreferences prefs;
    String organizationId;
    ContactManager contactDao;
    OrganizationInteractor contactRepository;
    List<Organization> permissions;
    /**
     * Looked up from the same view id as searchInput. It is static, so every instance of the
     * activity shares it, and the last bindViews call decides which view it points to.
     */
    static AutoCompleteTextView searchField;
    String searchText;
    /**
     * Set in onCreate to the ColumnNames name column followed by " desc". It is passed both to
     * filterContacts and to each new drawer adapter.
     */
    public static String sortOrder;
    EditText searchInput;
    ImageView searchButton;
    private ContactsDrawerAdapter filterDialog;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    private SessionManager session;
    private MiscUtil settings;

    /**
     * Runs before onCreate, so only plain state is set here. Views are bound later, once the
     * layout exists.
     */
    public ListContactsActivity() {
        context = this;
        contacts = new ArrayList();
        filterState=0;
        filterMode=0;
    }
    /**
     * Must run after setContentView, because findViewById only searches the inflated layout and
     * returns null before that.
     */
    private void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        searchInput = (EditText) findViewById(R.id.contact_list_search_input);
        searchField = (AutoCompleteTextView) findViewById(R.id.contact_list_search_input);
        searchButton = (ImageView) findViewById(R.id.contact_list_search_button);

    }
    /**
     * Builds a fresh ContactAdapter over the current contacts on every call instead of updating
     * the old one, then attaches it to the list.
     */
    private void setupContactList() {
        contactAdapter = new ContactAdapter(context, R.layout.fragment_list_contacts, contacts);
        contactsList = (ListView) this.findViewById(R.id.list_contacts);
        contactsList.setAdapter(contactAdapter);
        // A null list gets an adapter, but the empty view keeps whatever visibility it already
        // had.
        if (contacts != null) {
            if (contacts.size() <= 0) {
                showEmptyState(true, context);
            } else if (contacts.size() > 0) {
                showEmptyState(false, context);
            }
        }
        contactsList.setClickable(true);
    }
    /**
     * Casts the given context to this activity, so callers must pass this activity; any other
     * Context throws ClassCastException. When shown, the no-result image is loaded with Glide and
     * centre-cropped into the empty view.
     */
    private void showEmptyState(boolean val, Context context) {
        ListContactsActivity listContactsActivity = (ListContactsActivity) context;
        View emptyView = listContactsActivity.findViewById(R.id.empty);
        if (val) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView noResultImageView = (ImageView) emptyView.findViewById(R.id.no_result_image);
            Glide.with(context).load(new MiscUtil(context).getNoResultImageRes()).centerCrop().into(noResultImageView);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    /**
     * Posts to the UI thread, so it can be called from a thread other than the main one.
     */
    public void showToast(Context context, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Same rebuild as setupContactList, but it takes the list, context and activity from the
     * caller and finds the ListView through that activity. The context must still be this activity
     * because of the cast in showEmptyState.
     */
    public void showContacts(List<Contact> contacts, Context context, Activity activity) {
        this.contacts = contacts;
        contactAdapter = new ContactAdapter(context, R.layout.fragment_list_contacts, this.contacts);
        contactsList = (ListView)activity.findViewById(R.id.list_contacts);
        contactsList.setAdapter(contactAdapter);
        if (contacts != null) {
            if (contacts.size() <= 0) {
                showEmptyState(true, context);
            } else if (contacts.size() > 0) {
                showEmptyState(false, context);
            }
        }
        contactsList.setClickable(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contacts);
        bindViews();
        context = this;
        session = new SessionManager(this);
        settings = new MiscUtil(context);
        // Values are stored as strings. customerId is later passed to Integer.parseInt, so the
        // default "" would throw NumberFormatException there.
        SharedPreferences sp = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        customerId = sp.getString("customerId", "");
        // A missing part becomes empty; for example, first "Ann" with no last name gives "Ann ".
        fullName = sp.getString("firstName", "") + " " + sp.getString("lastName", "");
        customerGroupId = sp.getString("customerGroupId", "");
        organizationId= sp.getString("organization_Id", "");
        sortOptions = new ColumnNames();
        sortOrder = sortOptions.name + " desc";
        // Both drawer callbacks invalidate the options menu, so onCreateOptionsMenu runs again
        // each time the drawer opens or closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
                R.string.app_name){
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
        this.setTitle("Contacts");
        // syncState comes after setSupportActionBar. The navigation icon and click listener are
        // set after it, so the toolbar shows the back icon and finishes the activity instead of
        // toggling the drawer.
        drawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contactDao = new ContactManager(context);
        prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        contactRepository = new OrganizationInteractor(this);
        permissions = new ArrayList<>();
        // On failure the list stays empty, so the size check in the add branch blocks the add
        // action.
        try {
            permissions= contactRepository.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        // On failure a toast is shown and contacts keeps its earlier value, the empty list from
        // the constructor.
        try {
            contacts = contactDao.loadContacts(Integer.parseInt(customerId), customerGroupId);
        } catch (DataException e) {
            showToast(context, e.getMessage());
        }
        setupContactList();
        // The suggestion adapter starts with an empty list, and a threshold of 10 means the
        // dropdown would only be offered after ten typed characters.
        List searchElements = new ArrayList();
        ArrayAdapter<String> searchAdapter;
        searchAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_expandable_list_item_1, searchElements);
        searchAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // The field starts unfocusable. The touch listener makes it focusable in touch mode and
        // returns false, so the normal touch handling still runs and the field takes focus.
        searchField.setFocusable(false);
        searchField.setAdapter(searchAdapter);
        searchField.setThreshold(10);
        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchField.setFocusableInTouchMode(true);
                return false;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                try {
                    contacts = contactDao.filterContacts(
                            Integer.parseInt(customerId),
                            customerGroupId,
                            filterDialog.filters,
                            sortOrder, searchText);
                } catch (DataException e) {
                    showToast(context, e.getMessage());
                }
                setupContactList();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs searchContacts with only the field text and the customer and group ids; unlike
        // typing, it passes no filters or sort order.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchInputString = searchField.getText().toString();
                try {
                    contacts = contactDao.searchContacts(searchInputString, Integer.parseInt(customerId), customerGroupId);
                } catch (DataException e) {
                    showToast(context, e.getMessage());
                }
                setupContactList();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_contacts, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedMenuItemId = item.getItemId();
        // The home id opens the home tab and then falls through to the super call at the end.
        if(selectedMenuItemId == android.R.id.home){
            settings.openHomeTab();
        }
        if (selectedMenuItemId == R.id.contact) {
            // With fewer than four permission entries, tapping add does nothing and still returns
            // true.
            if(permissions.size()>3) {
                // Index 3 of the permission list is the entry that controls adding contacts.
                if (permissions.get(3).getOrderIndex() == 1) {
                    Intent addContactActivityIntent = new Intent(this, AddContactActivity.class);
                    session.setActivityFlag(0);
                    startActivity(addContactActivityIntent);
                } else {
                    messageDialog.showAlert(context, "Not Allowed", "You are not allowed to add  Contact", Boolean.FALSE);
                }
            }
            return true;
        }
        if(selectedMenuItemId == R.id.Filter){
            // The icons array is parallel to filterOptions: index 0 is clear, 1 is company name
            // and 2 is contact owner.
            int [] icons = new int[]{R.drawable.ic_window_close_white_24dp, R.drawable.ic_poll_white_24dp,
                    R.drawable.ic_account_white_24dp};
            filterOptions=new String[]{settings.getLocalizedString(R.string.clear_filter),
                    settings.getLocalizedString(R.string.company_name),
                    settings.getLocalizedString(R.string.contact_owner)};
            if (filterState==1 ){

                drawerLayout.openDrawer(AppConstants.toastGravity);
                // A new drawer adapter is built on each open, so it captures the adapter,
                // contacts, sortOrder and searchText as they are at that moment.
                filterDialog = new ContactsDrawerAdapter(this, filterOptions, icons, this, drawerLayout, contactAdapter, contacts,organizationId,Integer.valueOf(customerId),customerGroupId,sortOrder,searchField,searchText,"fromFilter");
                drawerList.setAdapter(filterDialog);
                filterState =0;
                filterMode=1;
            } else {
                // Otherwise the Filter item toggles the drawer on the AppConstants.toastGravity
                // side. Opening builds a new adapter; closing only closes the drawer.
                if (!drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                    drawerLayout.openDrawer(AppConstants.toastGravity);
                    filterDialog = new ContactsDrawerAdapter(this, filterOptions, icons, this, drawerLayout, contactAdapter, contacts, organizationId,Integer.valueOf(customerId),customerGroupId,sortOrder,searchField,searchText,"fromFilter");
                    drawerList.setAdapter(filterDialog);
                    filterMode=1;
                } else {

                    drawerLayout.closeDrawer(AppConstants.toastGravity);
                    filterMode=0;
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }
}
