/*
 * Shows one enquiry read from the local EnquiryDao: a heading with its prefix and alias, a header
 * with buyer, status and stage, a product list, custom-field widgets in the list footer, and an
 * optional banner ad. onCreate binds the views and reads the role and ids from the session, the
 * preferences and the launching intent. It then calls loadEnquiry, which fills the header and
 * rebuilds the product list; the history popup calls loadEnquiry again with an id read back from
 * the picked entry. The static history cursor, the current enquiry and placedOrderCount carry
 * state from loading to the menu actions. Convert-to-order either sends the user to upload, shows
 * an already-placed message, or fills the cart from the enquiry's items and opens order
 * confirmation.
 */
package com.vallafen.enquiry;

import app.model.Catalog;
import app.model.Option;
import app.model.Organization;
import app.model.Product;

import app.organization.OrganizationInteractor;

import app.util.AlertHelper;
import app.util.CartManager;
import app.util.MiscUtil;
import app.util.SessionManager;

import app.db.ColumnNames;

import app.repository.EnquiryDao;

import app.adapter.ProductEnquiryAdapter;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.vallafen.R;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.upload.UploadActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import app.exception.DataException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most fields are package-private and are filled during onCreate or loadEnquiry, so they are unset
 * until those have run.
 */
public class ViewEnquiryDetailsActivity extends BaseActivity{
    /**
     * Set in onCreate by parsing the intent's "enquiry_id" string extra. loadEnquiry uses this
     * field, not its parameter, for the history cursor and the first heading text.
     */
    int enquiryId;
    int selectedStatusIndex;
    TextView buyerNameView, buyerAddressView, statusTextView, stageTextView, stageView,orderTotalView;
    /**
     * Loop counter for walking historyCursor, shared by loadEnquiry and the history button; each
     * resets it to 0 before its walk.
     */
    int cursorIndex;
    Context context = this;
    Button historyButton;
    Spinner statusSpinner;
    Button editButton;
    MiscUtil appSettings;
    /**
     * Replaced in loadEnquiry by the DAO results; the adapter built in setupProductList wraps
     * whichever list is current at that time.
     */
    public List<Product> products = new ArrayList<>();
    String userName = "";

    /**
     * Static, so one cursor is held for the class rather than per instance. It is assigned in
     * loadEnquiry and walked again from its first row by the history button.
     */
    static Cursor historyCursor;
    private int manufacturerId;
    int userRole;
    public List<Option> statusOptions = new ArrayList<>();
    /**
     * Filled only when the user confirms convert-to-order, from getOrderItems, and then copied
     * into the cart.
     */
    public List<Product> orderItems;

    ColumnNames columnNames;
    String sellerName, organizationName, statusName;
    private int enquiryStatusId, buyerCode;
    int buyerId, customerId;
    Organization buyer;

    /**
     * Static like historyCursor. It is set by loadEnquiry and read by onOptionsItemSelected for
     * its code, so the menu action relies on a load having succeeded.
     */
    static Catalog currentEnquiry;
    /**
     * Count of history rows whose seller status parses to 4; loadEnquiry and the history button
     * both add to it. Any nonzero value makes convert-to-order show the already-placed dialog
     * instead of building the cart.
     */
    int placedOrderCount=0;
    private SessionManager session;
    ListView productListView;
    ArrayAdapter<Product> productAdapter;
    Catalog stageEnquiry;
    EnquiryDao enquiryDb;
    AdView adView;
    LinearLayout customFieldContainer;
    ArrayList<CustomFieldWidget> customFields;
    SharedPreferences prefs;
    TextView headingText;
    AlertHelper dialogHelper=new AlertHelper();
    /**
     * Static; holds the launching intent from getIntent, which onCreate reads for the enquiry id.
     */
    static Intent intent;
    List<Organization> organizations;
    OrganizationInteractor enquiryService;
    View footerView, headerView;
    Toolbar toolbar;
    /**
     * Must run before the other setup steps, since they use these references. The header and
     * footer are inflated with no parent so setupProductList can attach them to the product list.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        historyButton = (Button) findViewById(R.id.view_enquiry_history);
        headerView = getLayoutInflater().inflate(R.layout.header_enquiry, null, false);
        footerView = getLayoutInflater().inflate(R.layout.custom_field_master, null, false);
        // The custom-field widgets are built into this layout, so they appear below the products
        // as part of the list footer.
        customFieldContainer = (LinearLayout) footerView.findViewById(R.id.masterLayout);

        buyerNameView = (TextView) headerView.findViewById(R.id.enquiry_buyer_name);
        buyerAddressView = (TextView) headerView.findViewById(R.id.enquiry_buyer_address);
        statusTextView = (TextView) headerView.findViewById(R.id.enquiry_status_text);
        stageTextView = (TextView) headerView.findViewById(R.id.enquiry_stage_text);
        stageView = (TextView) headerView.findViewById(R.id.enquiry_stage);
        stageView = (TextView) headerView.findViewById(R.id.enquiry_stage);
        orderTotalView = (TextView) headerView.findViewById(R.id.enquiry_order_total);
        headingText = (TextView) findViewById(R.id.view_enquiry_heading_text);
        editButton = (Button) findViewById(R.id.view_enquiry_edit);
    }

    /**
     * Builds a new ProductEnquiryAdapter over the current products list and attaches the header
     * and footer before setting it. It runs at the end of every loadEnquiry, so a reload must
     * first remove the existing header and footer, as the history menu does. Any exception is
     * printed and swallowed.
     */
    private void setupProductList() {
        try {
            productAdapter = new ProductEnquiryAdapter(context, R.layout.fragment_list_products, products, false, userRole);
            productListView = (ListView) findViewById(R.id.view_enquiry_order_products_list);
            productListView.addHeaderView(headerView, null, false);
            Log.e("FOOTER VIEW COUNT", "-->" + productListView.getFooterViewsCount());
            if (footerView != null) {
                Log.e("Setting Footer view", "yep");
                productListView.addFooterView(footerView, null, false);
            } else
                Log.e("NOT Setting Footer view", "yep");
            // The header and footer go in before setAdapter, and passing false to addHeaderView
            // and addFooterView makes them not selectable.
            productListView.setAdapter(productAdapter);
            productListView.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner and loads an ad only when the session enables ads; otherwise the view is
     * disabled and hidden. The listener is attached in both cases and only logs. Exceptions such
     * as a missing view are printed and ignored, so the screen still opens.
     */
    private void setupAdView(Context context) {
        try {

            adView = (AdView) findViewById(R.id.adView);
            if(session.isAdEnabled()) {
                adView.setVisibility(View.VISIBLE);
                adView.setEnabled(true);
                // When MiscUtil.alwaysTrue() returns false the request registers a test device;
                // when it returns true a plain request is built.
                if(!MiscUtil.alwaysTrue()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("339F6E7CCA009EE534B39AB1F2B7BDFF").build();
                    adView.loadAd(adRequest);
                }else{
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                 } else{
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.e("ViewEnquiryDetailsActivity", "Ad loadled");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.e("ViewEnquiryDetailsActivity", "Ad failed to load " + errorCode);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.e("ViewEnquiryDetailsActivity", "Ad opened");
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.e("ViewEnquiryDetailsActivity", "Ad left app");
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                    Log.e("ViewEnquiryDetailsActivity", "Ad closed");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds display widgets for this enquiry's custom fields into the footer container and
     * renders each one. It reads the enquiryId field, so onCreate calls it only after the id has
     * been parsed from the intent.
     */
    private void initCustomFields() {
        try {
            customFields = new ArrayList<>();
            int id = enquiryId;
            // An id of 0 or below skips building, which leaves the empty list so the render loop
            // below does nothing.
            if (id > 0 ) {
                customFields = WidgetUtils.buildWidgets(context, "", WidgetUtils.ModuleType.ENQUIRY
                        , WidgetUtils.WidgetType.DISPLAY_WIDGET, id, customFieldContainer);
            }

            for (CustomFieldWidget customFieldWidget : customFields) {
                Log.e("Initializing widgets", "yep ");
                customFieldWidget.renderForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the UI thread, so any thread can call this; the message uses the long
     * duration.
     */
    public void showToast(final Context context, final String string) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, string, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns a single space for null, so the concatenation in loadEnquiry never inserts the word
     * null. An empty string passes through unchanged.
     */
    String nullToSpace(String str) {
        return str == null ? " " : str;
    }

    /**
     * Fills the header and product list. The history cursor and the first argument of each DAO
     * call come from the enquiryId field, while the parameter goes in as the second argument to
     * getEnquiry, getProducts and loadProductDetails. onCreate passes 0 and the history menu
     * passes the picked history id. Only DataException is caught here; parse errors and null
     * results propagate, and both callers catch them.
     */
    public void loadEnquiry(int enquiryId) throws DataException {
        try {
            // The spinner lives in the header view, so it is looked up there rather than in the
            // activity layout.
            statusSpinner = (Spinner) headerView.findViewById(R.id.enquiry_status_spinner);
            // Stored in the static field so the history button can walk the same rows again later.
            historyCursor = enquiryDb.getHistoryCursor(this.enquiryId);
            cursorIndex = 0;
            historyCursor.moveToFirst();
            Log.d("ViewEnquiryDetailsActivity","length no is"+historyCursor.getCount());
            // Walks every row and counts those whose seller status parses to 4; a non-numeric
            // status throws NumberFormatException out of this method.
            while(cursorIndex < historyCursor.getCount()){
                Log.d("ViewEnquiryDetailsActivity","history no is"+ Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex(columnNames.sellerStatus))));

                if(Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex(columnNames.sellerStatus)))==4) {
                    placedOrderCount++;

                }
                historyCursor.moveToNext();
                cursorIndex++;
            }
            // Shows the plain id first, then the prefix and alias below once the enquiry is
            // loaded. If getEnquiry throws, the plain id stays.
            headingText.setText(" #" + this.enquiryId);
            currentEnquiry = enquiryDb.getEnquiry(this.enquiryId, enquiryId);
            // Loaded before the spinner selection below, which indexes into these options.
            statusOptions = enquiryDb.getStatusOptions(String.valueOf(enquiryStatusId));

            headingText.setText(" #" + currentEnquiry.getPrefix() + currentEnquiry.getAlias());
            Log.d("ViewEnquiryDetailsActivity","id is "+currentEnquiry.getTitle());
            // Title, subtitle and summary hold numeric ids as text. Each lookup runs only for a
            // non-empty value, so an empty field leaves sellerName, statusName or stageEnquiry as
            // it was.
            if(currentEnquiry.getTitle()!=null&&!currentEnquiry.getTitle().equals(""))
                sellerName = enquiryDb.getStatusName(Integer.parseInt(currentEnquiry.getTitle()));
            if(currentEnquiry.getSubtitle()!=null&&!currentEnquiry.getSubtitle().equals(""))
                statusName = enquiryDb.getStatusName(Integer.parseInt(currentEnquiry.getSubtitle()));
            if(currentEnquiry.getSummary()!=null&&!currentEnquiry.getSummary().equals(""))
                stageEnquiry = enquiryDb.getStage(Integer.parseInt(currentEnquiry.getSummary()));

            // Role 0 shows the subtitle-based status and the stage. Other roles show the
            // title-based name and hide both stage views. Each branch takes the buyer id from a
            // different profile getter.
            if(userRole==0)
            {
                // For role 0, getPage supplies the buyer id and getLimit the buyer code.
                buyerId = currentEnquiry.getProfile().getPage();
                buyerCode = currentEnquiry.getProfile().getLimit();
                statusTextView.setText(statusName);
                stageTextView.setText(stageEnquiry != null ? stageEnquiry.getComment() : "");
                // A status id of 0 leaves the spinner where it is. An empty status id also
                // leaves it where it is.
                if(currentEnquiry.getSubtitle()!=null&&!currentEnquiry.getSubtitle().equals("")&&Integer.parseInt(currentEnquiry.getSubtitle())!=0)
                {
                    selectedStatusIndex = 0;
                    // Counts options until one whose position equals the stored id. Example:
                    // positions 1, 3, 5 and subtitle "3" stop the loop with selectedStatusIndex 1.
                    for (Option option : statusOptions) {
                        if (option.getPosition() == Integer.parseInt(currentEnquiry.getSubtitle())) {
                            break;
                        }
                        selectedStatusIndex++;
                    }
                    statusSpinner.setSelection(selectedStatusIndex);
                }
            }
            else
            {
                // Here the buyer id comes from getLimit instead of getPage, and buyerCode is not
                // set.
                buyerId = currentEnquiry.getProfile().getLimit();
                statusTextView.setText(sellerName);
                stageTextView.setVisibility(View.GONE);
                stageView.setVisibility(View.GONE);
                // Same selection rule as the role-0 branch, matched against the title id instead
                // of the subtitle.
                if(currentEnquiry.getTitle()!=null&&!currentEnquiry.getTitle().equals("")&&Integer.parseInt(currentEnquiry.getTitle())!=0)
                {
                    selectedStatusIndex = 0;
                    for (Option option : statusOptions)
                    {
                        if (option.getPosition() == Integer.parseInt(currentEnquiry.getTitle()))
                        {
                            break;
                        }
                        selectedStatusIndex++;
                    }
                    statusSpinner.setSelection(selectedStatusIndex);
                }
            }

           // Looked up by the role-specific buyerId and kept in buyer, because convert-to-order
           // later reads getOfficeAddress from it.
           buyer = enquiryDb.getOrganization(buyerId);

            buyerNameView.setText(nullToSpace(buyer.getOfficeAddress()));
            // Company name, address line and time zone go on three lines joined with CRLF.
            buyerAddressView.setText(nullToSpace(buyer.getCompanyName()) + "\r\n" + nullToSpace(buyer.getAddressLine()) + "\r\n" + nullToSpace(buyer.getTimeZone()));
            products = enquiryDb.getProducts(this.enquiryId, enquiryId);
            // The region field is parsed as a double and shown with two decimals after the rupee
            // sign. For example, "1234.5" gives ₹1234.50, and non-numeric text throws
            // NumberFormatException.
            orderTotalView.setText("\u20b9" + String.format("%.2f", Double.parseDouble(currentEnquiry.getRegion())));
            // The list returned by loadProductDetails replaces the one from getProducts, and it
            // must be assigned before setupProductList wraps it in the adapter.
            products = enquiryDb.loadProductDetails(this.enquiryId, products, enquiryId);
            setupProductList();
        } catch (DataException e) {
            e.printStackTrace();
            showToast(context, e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the enquiry list instead of the default back behaviour. super is not called, so
        // this activity is not finished here.
        Intent intent = new Intent(this,ListEnquiriesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_enquiry_details);
        // Runs right after setContentView because findViewById needs the layout, and the toolbar
        // it binds is passed to setSupportActionBar below.
        initViews();

        columnNames = new ColumnNames();

        enquiryDb = new EnquiryDao(context);
        appSettings = new MiscUtil(context);
        session = new SessionManager(context);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(appSettings.getLocalizedString(R.string.enquiry_details));
        setupAdView(context);
        enquiryService = new OrganizationInteractor(this);
        organizations = new ArrayList<>();
        try{
            // Loaded once and used only by the edit button. On DataException the list stays empty,
            // and the edit button then does nothing.
            organizations = enquiryService.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }

        // Rebuilds the popup from the history cursor on every tap, with one entry per row. The
        // cursor is assigned in loadEnquiry, so a tap relies on that load having got past the
        // cursor query.
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(ViewEnquiryDetailsActivity.this, historyButton);
                // Rewinds because loadEnquiry or an earlier tap left the cursor after its last
                // row.
                historyCursor.moveToFirst();
                int length = historyCursor.getCount();
                cursorIndex = 0;
                while (cursorIndex < historyCursor.getCount()) {
                    // Adds to placedOrderCount by the same rule as loadEnquiry, on every tap.
                    if (Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex(columnNames.sellerStatus))) == 4) {
                        Log.d("ViewEnquiryDetailsActivity","history no is"+ Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex(columnNames.sellerStatus))));
                        placedOrderCount++;

                    }
                    String name = historyCursor.getString(historyCursor.getColumnIndex("name"));
                    String historyId = historyCursor.getString(historyCursor.getColumnIndex("enquiry_history_id"));
                    MiscUtil appSettings = new MiscUtil(context);
                    // The stored date is parsed with the given pattern. A null result gives empty
                    // date text rather than an exception.
                    Date date =  appSettings.parseDate(historyCursor.getString(historyCursor.getColumnIndex("date_added")), "yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM (HH:mm)");
                    String dateFormatted = date == null ? "" : simpleDateFormat.format(date);
                    // Entry text has the form "#12: <name>, <date>", and the click handler relies
                    // on this layout to read the id back.
                    String dateOne = "#" + historyId + ": " + name + ", " + dateFormatted;
                    popup.getMenu().add(dateOne);
                    historyCursor.moveToNext();
                    cursorIndex++;
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        products.clear();
                        String title = (String) item.getTitle();
                        // the history id sits between the leading '#' and the first ':'
                        String value = "";
                        // Example: "#12: <name>, <date>" yields "12". If there is no colon, every
                        // character after the first is taken, and a non-numeric result raises
                        // NumberFormatException, which is caught below.
                        for (int i = 1; i < title.length(); i++) {
                            char c = title.charAt(i);
                            if (c == ':')
                                break;
                            value = value + c;
                        }
                        // Both are removed because loadEnquiry ends in setupProductList, which
                        // adds them to the list again.
                        productListView.removeHeaderView(headerView);
                        productListView.removeFooterView(footerView);
                        try {
                            // The parsed history id becomes the method parameter. The enquiryId
                            // field is unchanged, so the history cursor and the first DAO argument
                            // stay those of the opened enquiry.
                            loadEnquiry(Integer.parseInt(value));
                        } catch (DataException e) {
                            e.printStackTrace();
                            showToast(context, e.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            showToast(context, e.getMessage());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showToast(context, context.getString(R.string.support_501));
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        intent = getIntent();
        // Read before loadEnquiry, whose header, status and buyer logic branch on this role.
        userRole = session.getActivityFlag();
        prefs = getSharedPreferences("Vallafen", MODE_PRIVATE);
        // Both values come from the "Vallafen" preferences; organizationName is passed on when
        // converting to order.
        customerId = Integer.parseInt(prefs.getString("customerId",""));
        organizationName = prefs.getString("organizationName","");
        manufacturerId = prefs.getInt("manufacturerId",0);
        // Arrives as a string extra and is parsed here. It must be set before initCustomFields and
        // loadEnquiry, which both read the field.
        enquiryId = Integer.parseInt(intent.getStringExtra("enquiry_id"));
        userName = prefs.getString("firstName", "") + " " + prefs.getString("lastName", "");

        initCustomFields();
        try {
            // Passes 0 as the parameter. Data and parse failures are shown through resource
            // messages, and a NullPointerException through its own message.
            loadEnquiry(0);
        } catch (DataException e) {
            e.printStackTrace();
            showToast(context, context.getString(R.string.support_518));
        } catch (NullPointerException e) {
            e.printStackTrace();
            showToast(context, e.getMessage());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast(context, context.getString(R.string.support_501));
        }

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit permission is read from the second organization, so this relies on at
                // least two entries being present. The size check makes fewer entries a no-op.
                if (organizations.size() > 1 ) {
                    if (organizations.get(1).getOrderIndex() == 1) {
                        // The enquiry id goes out as an int extra, unlike the string extra this
                        // screen reads; the current role is then written back to the session flag.
                        Intent intent = new Intent(getBaseContext(), EditEnquiryActivity.class);
                        intent.putExtra("enquiry_id", enquiryId);
                        session.setActivityFlag(userRole);

                        startActivity(intent);
                    } else {
                        dialogHelper.showAlert(context, "Not Allowed", "You are not allowed to edit  Enquiry", false);
                    }
                }
            }

        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_enquiry_details, menu);
        MenuItem convertToOrderItem = menu.findItem(R.id.convertToOrder);
        // The convert item stays visible only if the session grants permission 0 for role 0, or
        // permission 8 for any other role.
        if (userRole == 0) {
            if (!session.checkPermission(0)) {
                convertToOrderItem.setVisible(false);
            }
        } else {
            if (!session.checkPermission(8)) {// cannot convert to order
                convertToOrderItem.setVisible(false);
            }
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There are three outcomes. A code of Pending Upload, matched without case, leads to
        // upload first. A nonzero placedOrderCount only shows a message. Otherwise a confirmation
        // builds the cart and opens order confirmation. currentEnquiry must already be loaded,
        // since its code is read here.
        if (item.getItemId() == R.id.convertToOrder) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            Log.d("ViewEnquiryDetailsActivity","check no is"+placedOrderCount);
            // Setup the Alert Builder
            if(currentEnquiry.getCode().equalsIgnoreCase("Pending Upload")) {
                // The sync button resets the session activity flag to 0 before opening
                // UploadActivity.
                alertDialogBuilder.setTitle(appSettings.getLocalizedString(R.string.sync))
                        .setMessage(appSettings.getLocalizedString(R.string.converting_to_order))
                        .setPositiveButton(appSettings.getLocalizedString(R.string.sync), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent syncIntent = new Intent(context, UploadActivity.class);
                                session.setActivityFlag(0);
                                startActivity(syncIntent);
                            }
                        })
                        .setNegativeButton(appSettings.getLocalizedString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            } else {
                if (placedOrderCount != 0) {
                    alertDialogBuilder.setTitle(appSettings.getLocalizedString(R.string.already_placed))
                            .setMessage(appSettings.getLocalizedString(R.string.order_placed_for_enquiry))
                            .setNegativeButton(appSettings.getLocalizedString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();

                } else {
                    alertDialogBuilder.setTitle(appSettings.getLocalizedString(R.string.place_order))
                            .setMessage(appSettings.getLocalizedString(R.string.convert_enquiry_to_order))
                            .setPositiveButton(appSettings.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    int lastProductId = 0;
                                    // Cleared first so that only this enquiry's items are in the
                                    // cart when confirmation opens.
                                    CartManager.clearCart(context);
                                    Intent intent = new Intent(ViewEnquiryDetailsActivity.this, ConfirmOrderActivity.class);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Only role 0 stores buyerId in preferences. Each role sets
                                    // the session flag to 0 or 1 to match before the next screen
                                    // starts.
                                    if (userRole == 0){
                                        session.setActivityFlag(0);
                                        editor.putInt("buyerId", buyerId);
                                    }
                                    else {
                                        session.setActivityFlag(1);
                                    }
                                    // The buyer's office address serves as the buyer name, both in
                                    // preferences and as an intent extra.
                                    editor.putString("buyerName", buyer.getOfficeAddress());
                                    intent.putExtra("organizationName", organizationName);
                                    intent.putExtra("buyerName", buyer.getOfficeAddress());
                                    intent.putExtra("checkout_flag", "0");
                                    intent.putExtra("enquiryId", enquiryId);
                                    try {
                                        // If this throws, the error is shown and the order is
                                        // not started.
                                        orderItems = enquiryDb.getOrderItems(enquiryId);
                                    } catch (DataException e) {
                                        e.printStackTrace();
                                        showToast(context, e.getMessage());
                                        return;
                                    }
                                    // The whole item list is saved into the cart first. Then each
                                    // item with a quantity is added through addItem with the
                                    // current role.
                                    CartManager.saveCart(context, orderItems);
                                    for (Product product : orderItems) {
                                        // Items with a null quantity are saved in the cart but not
                                        // added again. An empty quantity is added as 0.
                                        if (product.getQuantityValue() != null) {
                                            if (!product.getQuantityValue().equalsIgnoreCase(""))
                                                CartManager.addItem(product, Float.parseFloat(product.getQuantityValue()), userRole);
                                            else
                                                CartManager.addItem(product, Float.parseFloat("0"), userRole);
                                        }
                                        // Each item overwrites lastProductId, so the last item's
                                        // manufacturer id is passed on. For example, items with
                                        // "7" then "9" give 9, and an empty list gives 0.
                                        lastProductId = Integer.parseInt(product.getManufacturerId());
                                    }
                                    intent.putExtra("manufacturerId", lastProductId);
                                    editor.putInt("manufacturerId", lastProductId);
                                    // apply commits the buyer name, the optional buyer id and the
                                    // manufacturer id asynchronously, just before
                                    // ConfirmOrderActivity starts.
                                    editor.apply();
                                    Log.d("ViewEnquiryDetailsActivity", "ids are " + buyerId + " " + buyer.getOfficeAddress() + " " + manufacturerId + " " + enquiryId);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(appSettings.getLocalizedString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                }
            }

        }
        // Every item, including convertToOrder, is also passed to the superclass, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

}
