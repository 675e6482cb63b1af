/*
 * Displays one order loaded by id. A background task polls the order repository until it returns a
 * record with a date, while a five-second countdown cancels the task and closes the screen if the
 * data does not arrive. On success the UI thread fills a list header with buyer, seller, address
 * and status, adds one bottom-sheet row per child record, loads the order's products into the
 * list, and stores the buyer or seller identity in shared preferences according to the user type.
 * The options menu can share a text summary, copy the products into the cart, or write a PDF
 * invoice and pass it to the print service. The share, copy and print actions, and the edit
 * button, read the shared order and orderItems fields, so they expect the load to have finished.
 */
package com.vallafen.order;

import app.model.AttendanceRecord;
import app.model.Organization;
import app.model.Product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;

import app.organization.OrganizationInteractor;
import com.vallafen.R;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import app.util.AlertHelper;
import app.util.BillPrintAdapter;
import app.util.CartManager;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import app.dialog.DataLoadingDialog;

import app.adapter.OrderProductAdapter;
import app.order.OrderInteractorImpl;
import app.order.OrderRepository;
import app.product.ProductInteractor;
import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.exception.DataException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

/**
 * Shows the details of a single order, with options to share, copy, print or edit it.
 */
public class ViewOrderDetailsActivity extends AppCompatActivity {
    /**
     * Parsed from the "order_id" intent extra in onCreate. A value of 0 means there is no order:
     * custom widgets are skipped, and onPostExecute stops before it loads products or writes
     * preferences.
     */
    int orderId = 0;
    Context appContext;
    /**
     * Used only by the edit button, to ask whether an order may still be edited after an invoice
     * exists.
     */
    OrderInteractorImpl accessChecker;
    String organizationName;
    String organizationId;
    String manufacturerId;
    LinearLayout customFieldContainer;
    /**
     * Read from the session activity flag in onCreate. A value of 0 takes the buyer branch when
     * preferences are written, and any other value takes the seller branch. It is also sent in the
     * load request and passed to the adapter, the cart and the scheme lookup.
     */
    int userType = 0;
    /**
     * The stored "customerId" must be an integer string, because the empty default would make
     * Integer.parseInt throw in onCreate.
     */
    int customerId = 0;
    /**
     * Both views are inflated without a parent in bindViews and attached to the list as header and
     * footer in setupProductList.
     */
    View headerView;
    View footerView;
    OrderRepository orderRepository;
    ListView productsList;
    ArrayAdapter<Product> productAdapter;

    String pageSize;
    public Button editButton;
    private SessionManager prefs;
    TextView headingView;
    TextView dateView;
    /**
     * Created by loadOrderDetails and started in onCreate. It is cancelled by the timeout timer or
     * by onDestroy, and the polling loop watches for that cancellation.
     */
    AsyncTask loadTask;
    TextView totalView;
    TextView statusView;
    ImageView arrowView;
    LinearLayout bottomSheetView;
    ProductInteractor priceHelper;
    RelativeLayout mainLayout;
    /**
     * Display widgets built for this order's custom fields and rendered into the footer's
     * container.
     */
    ArrayList<CustomFieldWidget> customWidgets;
    OrganizationInteractor activityHelper;
    Intent launchIntent;
    MiscUtil utils;
    TextView buyerNameView;
    private TextView sellerNameView;
    TextView buyerAddressView;
    /**
     * Set to expanded once the order loads, and collapsed again by any touch on the main layout or
     * the product list.
     */
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Runs for five seconds and does nothing on its ticks. onPostExecute cancels it on success;
     * otherwise onFinish cancels the load and closes the screen.
     */
    CountDownTimer timeoutTimer;
    /**
     * Written by the background thread and read on the UI thread. It stays null until a load
     * succeeds, and the polling loop keeps going while it or its date is null.
     */
    AttendanceRecord order;
    Context context = this;
    Toolbar toolbar;
    /**
     * Replaced in onPostExecute by the repository's result before the adapter is created, so the
     * list shows the loaded products.
     */
    public List<Product> orderItems = new ArrayList<>();
    /**
     * Filled from the organization interactor's routes. The edit button looks only at the order
     * index of the first entry.
     */
    List<Organization>  orderStatuses;
    /**
     * The copy action makes this refer to the same list as orderItems, so scaling quantities
     * during a copy changes the products shown here too.
     */
    public List<Product> copiedItems = new ArrayList<>();
    String userName = "";
    AlertHelper alertHelper = new AlertHelper();
    /**
     * Set by the copy action and cleared by onResume after it rescales the quantities, so the
     * rescale runs once per copy.
     */
    boolean copyPending = false;

    /**
     * Must run after setContentView. Views inside the header and footer are looked up on those
     * inflated views, because they are not yet part of the activity layout; the other views come
     * from the activity layout.
     */
    private void bindViews(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        headerView = getLayoutInflater().inflate(R.layout.header_order, null, false);
        footerView = getLayoutInflater().inflate(R.layout.custom_field_master, null, false);
        customFieldContainer = (LinearLayout)footerView.findViewById(R.id.masterLayout);
        sellerNameView = (TextView)headerView.findViewById(R.id.header_order_seller);
        buyerAddressView = (TextView)headerView.findViewById(R.id.header_order_buyer_address);
        statusView = (TextView)headerView.findViewById(R.id.header_order_status);
        buyerNameView = (TextView)headerView.findViewById(R.id.header_order_buyer_name);
        totalView = (TextView)findViewById(R.id.header_order_total);
        arrowView = (ImageView)findViewById(R.id.arrow);
        headingView = (TextView) findViewById(R.id.view_order_details_heading_text);
        dateView = (TextView) findViewById(R.id.date_added);
        bottomSheetView = (LinearLayout)findViewById(R.id.bottom_sheet);
        productsList = (ListView) findViewById(R.id.view_order_details_products_list);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        editButton = (Button)findViewById(R.id.view_order_details_edit);

    }

    /**
     * Called from onPostExecute only after orderItems has been replaced, because the adapter holds
     * the list it is given at construction. The header and footer are added as non-selectable rows
     * before the adapter is set.
     */
    private void setupProductList(){
        productAdapter = new OrderProductAdapter(
                context,
                R.layout.fragment_list_products,
                orderItems,
                false,
                userType,
                organizationId,
                organizationName,
                manufacturerId
        );
        productsList.addHeaderView(headerView, null, false);
        if(footerView != null)
            productsList.addFooterView(footerView, null, false);
        productsList.setAdapter(productAdapter);
        productsList.setClickable(true);
    }

    /**
     * Builds display widgets for the ORDER module, bound to orderId, inside the footer's
     * container. For an id of 0 the list stays empty and nothing renders. Any exception is printed
     * and swallowed, which leaves whatever widgets were already rendered.
     */
    private void initCustomWidgets(){
        try {
            customWidgets = new ArrayList<>();
            if(orderId > 0){
                customWidgets = WidgetUtils.buildWidgets(
                        context,
                        "",
                        WidgetUtils.ModuleType.ORDER,
                        WidgetUtils.WidgetType.DISPLAY_WIDGET,
                        orderId,
                        customFieldContainer
                );
            }
            for(CustomFieldWidget widget : customWidgets){
                Log.e("Initializing widgets", "yep ");
                widget.renderForm();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Returns "--" for null or empty input and passes everything else through unchanged: "" gives
     * "--", but " " stays " ".
     */
    private String valueOrDash(String value){
        if(value == null||value.length() <= 0){
            return "--";
        }
        return value;
    }
    /**
     * Posts the toast to the UI thread, so it can also be called from callbacks that may not run
     * there.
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
     * Returns a single space for null rather than an empty string, so the joined address parts
     * keep their separators.
     */
    String nullToBlank(String text){
        return  text == null ? " ": text;
    }
    /**
     * Only shows the loading dialog and builds the task. The caller must start timeoutTimer and
     * then execute loadTask, because onPostExecute cancels that timer.
     */
    public void loadOrderDetails(){
        pageSize = "10";
        // Mode 0 is Context.MODE_PRIVATE, so this editor writes to the same file that the second
        // editor in onPostExecute uses.
        SharedPreferences sharedPreferences = this.getSharedPreferences("Vallafen",0);
        final SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        Log.e("ORder Id from ", "list clicked is " + orderId);
        // The request record carries the order id in its key and the user type in its late-minutes
        // field.
        final AttendanceRecord request = new AttendanceRecord();
        request.setKey(orderId);
        request.setLateMinutes(userType);
        final DataLoadingDialog loadingDataDialog = new DataLoadingDialog();
        // The dialog cannot be dismissed by the user. It goes away only in onPostExecute, after a
        // successful load.
        loadingDataDialog.setCancelable(false);
        loadingDataDialog.show(this.getSupportFragmentManager(), "loadingDataDialog");
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Calls getOrder repeatedly, with no delay, until it gets a record whose date is
                // non-null. A DataException is printed and the call is retried. The only other way
                // out is cancellation by the timer or by onDestroy.
                while (order == null || order.getDate() == null){
                    if(isCancelled()){
                        return null;
                    }
                    try{
                        order = orderRepository.getOrder(request);
                    }catch (DataException dataException){
                        dataException.printStackTrace();
                    }
                }
                return null;
            }

            // Runs on the UI thread, and only when the task was not cancelled.
            @Override
            protected void onPostExecute(Object task) {
                // The timer is cancelled first, so a successful load does not also trigger
                // onFinish and close the screen.
                timeoutTimer.cancel();
                loadingDataDialog.dismiss();
                try{
                    // The reason and total-days values are joined directly after " #", with no
                    // separator between them.
                    headingView.setText(utils.getLocalizedString(R.string.order)+" #"+order.getReason()+order.getTotalDays());
                    // When the folder value does not parse with this pattern, the date view keeps
                    // its layout text.
                    Date orderDate = utils.parseDate(order.getFolder(), "yyyy-MM-dd HH:mm:ss");

                    // The display pattern uses a 12-hour clock followed by an AM/PM marker.
                    SimpleDateFormat sdf =
                            new SimpleDateFormat("dd MMM yy hh:mm a");
                    if(orderDate != null){
                        dateView.setText(sdf.format(orderDate));
                    }
                    if(getSupportActionBar() != null && order.getDate() != null){
                        getSupportActionBar().setTitle(Html.fromHtml(order.getDate()));
                    }
                    // The date value is treated as HTML and shown as the buyer name, just as it is
                    // in the title above.
                    buyerNameView.setText(order.getDate() != null ?Html.fromHtml( order.getDate()): "");
                    sellerNameView.setText(order.getDeviceName() != null ?Html.fromHtml( order.getDeviceName()): "");
                    // Html.fromHtml treats the CRLF separators as whitespace, so zone, region and
                    // country appear separated by spaces. A missing part becomes a single space.
                    buyerAddressView.setText(Html.fromHtml(
                            nullToBlank(order.getZone()) +
                                    "\r\n" +
                                    nullToBlank(order.getRegion()) +
                                    "\r\n" +
                                    nullToBlank(order.getCountry())
                    ));
                    statusView.setText(order.getAddress());
                    // The bottom_container is in the activity layout. Rows are only appended to
                    // it, one per child record.
                    LinearLayout bottomContainer = (LinearLayout)findViewById(R.id.bottom_container);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    if(order.getChildren().size() > 0){
                        for(AttendanceRecord child: order.getChildren()){
                            View itemView = LayoutInflater.from(context).inflate(R.layout.total_bottom_item_layout, null, false);
                            TextView valueView = (TextView)itemView.findViewById(R.id.value);
                            TextView labelView = (TextView)itemView.findViewById(R.id.label);
                            labelView.setText(child.getFirstName());
                            try{
                                // A numeric department value is shown with the rupee symbol and
                                // two decimals, so "1234.5" becomes "1234.50" after the symbol. A
                                // value that is not a number falls back to the child's last-name
                                // text.
                                Float value = Float.parseFloat(child.getDepartment());
                                valueView.setText(getString(R.string.rupee_symbol)+String.format("%.2f", value));
                            }catch (NumberFormatException numberFormatException){
                                Log.e("Exceptn", ""+numberFormatException.getMessage());
                                valueView.setText(child.getLastName());
                            }
                            bottomContainer.addView(itemView);
                        }
                    }
                    // The header has already been filled at this point. An id of 0 shows a toast
                    // and returns before products, preferences and the list adapter are set up.
                    if (Integer.valueOf(orderId) == 0 ){
                        Toast.makeText(appContext, "Invalid order ID", Toast.LENGTH_SHORT).show();
                        Log.d("ViewOrdrDetailsActivity", "Invalid order ID");
                        return;
                    }
                    // When the result is non-empty, loadOrderItems replaces the list again below.
                    orderItems = orderRepository.getOrderProducts(orderId);
                    // The order's distance value is shown as the rupee total with two decimals.
                    totalView.setText("₹"+String.format("%.2f", order.getDistance()));
                    if(orderItems != null && orderItems.size() > 0){
                        orderItems = orderRepository.loadOrderItems(orderId, orderItems);
                        // The manufacturer id comes from the colour value of the first order item,
                        // which is stored only when it is an integer string. It is written to the
                        // same "Vallafen" preferences again at line 309.
                        try{
                            prefsEditor.putInt("manufacturerId", Integer.parseInt(orderItems.get(0).getManufacturerId()));
                        }catch (NumberFormatException numberFormatException){
                            numberFormatException.printStackTrace();
                        }
                        // commit writes synchronously, before the second editor below opens the
                        // same preferences file.
                        prefsEditor.commit();
                    }else{
                        Log.d("ViewOrdrDetailsActivity","No order history available for this order");
                        Toast.makeText(appContext,"No order history available for this order", Toast.LENGTH_SHORT).show();
                    }
                    // A second editor on the same file. Its manufacturerId write below repeats the
                    // value already committed above.
                    SharedPreferences.Editor editor = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE).edit();
                    Log.d("ViewOrdrDetailsActivity","Buyer Id is "+order.getHours());
                    // For user type 0, buyer id and name come from the hours and date values, the
                    // seller fields are cleared and the session flag becomes 0. Any other type
                    // stores the seller from the day and device-name values, clears the buyer
                    // fields and sets the flag to 1.
                    if(userType == 0){
                        editor.putInt("buyerId", order.getHours());
                        editor.putString("buyerName",order.getDate());
                        prefs.setActivityFlag(0);
                        editor.putInt("sellerId", 0);
                        editor.putString("sellerName","");
                    }else {
                        editor.putInt("sellerId", order.getDay());
                        editor.putString("sellerName",order.getDeviceName());
                        prefs.setActivityFlag(1);
                        editor.putInt("buyerId", 0);
                        editor.putString("buyerName", "");
                    }
                    if(orderItems != null && orderItems.size() > 0){
                        try{
                            editor.putInt("manufacturerId", Integer.parseInt(orderItems.get(0).getManufacturerId()));
                        }catch (NumberFormatException numberFormatException){
                            numberFormatException.printStackTrace();
                        }
                    }
                    editor.commit();
                    // Reached only when no DataException occurred above, so a failed step leaves
                    // the list without an adapter.
                    setupProductList();
                }catch (DataException dataException){
                    dataException.printStackTrace();
                }
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_details);
        bindViews();
        // setup the toolbar
        setSupportActionBar(toolbar);
        // enable the back menu
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appContext = this;
        prefs = new SessionManager(context);
        utils = new MiscUtil(context);
        accessChecker = new OrderInteractorImpl(context);
        launchIntent = getIntent();
        userType = prefs.getActivityFlag();
        orderRepository = new OrderRepository(context);
        activityHelper = new OrganizationInteractor(this);
        orderStatuses = new ArrayList<>();
        SharedPreferences sharedPreferences = this.getSharedPreferences("Vallafen",0);
        // The launching intent must carry extras with "order_id" as a string holding an integer; a
        // non-numeric value throws here.
        orderId = Integer.parseInt(getIntent().getExtras().getString("order_id","0"));
        customerId=Integer.parseInt(sharedPreferences.getString("customerId",""));
        organizationName = sharedPreferences.getString("organizationName","");
        organizationId = sharedPreferences.getString("organization_Id","");
        // Read once from preferences, with a default of "0". The value that the load later writes
        // to preferences is not copied back into this field, so the adapter receives the value
        // that was stored before this screen loaded.
        manufacturerId = String.valueOf(sharedPreferences.getInt("manufacturerId", 0));
        priceHelper = new ProductInteractor(this);
        // When both names are missing, the result is a single space.
        userName = sharedPreferences.getString("firstName", "")+" "+sharedPreferences.getString("lastName", "");

        // BottomSheetBehavior.from requires the sheet to be a direct child of a CoordinatorLayout
        // with a bottom-sheet behaviour, and throws otherwise.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // Returning false lets the touch continue to the layout's normal handling after the sheet
        // collapses.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("ViewOrdrDetailsActivity","touch called");
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return false;
            }
        });
        // The same collapse happens on the list, and returning false keeps the list scrolling.
        productsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("ViewOrdrDetailsActivity","touch called");
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return false;
            }
        });

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                Log.d("ViewOrdrDetailsActivity","offset "+slideOffset);
            }

            // The arrow is rotated 0 degrees when collapsed and 180 degrees when expanded. Other
            // states leave it as it is.
            @Override
            public void onStateChanged(View view, int newState) {
                if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    arrowView.setRotation(0);
                }else if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    arrowView.setRotation(180);
                }
            }
        });
        // Widgets are built before the load starts, using the id from the intent, so they do not
        // wait for the order record.
        initCustomWidgets();
        // Five seconds in total with one-second ticks. If the load has not finished by then,
        // onFinish cancels the task, shows a toast and closes the screen.
        timeoutTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // cancel(true) also interrupts the worker thread, and the polling loop sees
                // isCancelled on its next pass.
                loadTask.cancel(true);
                showToast(context,"Reload this screen");
                finish();
            }
        };
        // The timer starts before the task, so the whole load counts against the five seconds.
        try {
            loadOrderDetails();
            timeoutTimer.start();
            loadTask.execute();
        }catch (DataException dataException){
            showToast(context, dataException.getMessage());
        }
        try {
            orderStatuses = activityHelper.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the order has not loaded or there are no routes.
                if(order != null && orderStatuses.size() > 0) {
                    // Editing requires the first route to have order index 1; any other value
                    // shows the not-allowed alert.
                    if(orderStatuses.get(0).getOrderIndex() == 1) {
                        // Editing is allowed when the interactor permits it after invoicing, or
                        // when the order's overtime value is non-blank. A blank value such as "  "
                        // trims to empty and shows the invoice toast instead.
                        if(accessChecker.isOrderEditAfterInvoiceAllowed()) {
                            Intent i = new Intent(getBaseContext(), EditOrderActivity.class);
                            i.putExtra("order_id", orderId);
                            Log.d("ViewOrdrDetailsActivity", "Activity flag is " + userType);
                            // Writes back the type read in onCreate, because the load may have
                            // reset the session flag to 0 or 1.
                            prefs.setActivityFlag(userType);
                            startActivity(i);
                        }
                        else if(order.getOvertime() != null && order.getOvertime().trim().length() > 0) {
                            Intent i = new Intent(getBaseContext(), EditOrderActivity.class);
                            i.putExtra("order_id", orderId);
                            Log.d("ViewOrdrDetailsActivity", "Activity flag is " + userType);
                            prefs.setActivityFlag(userType);
                            startActivity(i);
                        }
                        else{
                            Toast.makeText(context, R.string.invoice_generated_already, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to edit order", false);
                    }
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_order_details, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the polling loop when the screen closes before the load finishes.
        if(!loadTask.isCancelled())
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch tests one id, so at most one action runs before the call falls through to
        // super.
        int id = item.getItemId();
        if(id == R.id.share){
            // The amount uses two decimals and the seller comes from the device-name value. The
            // check-in value is offered as the phone number to log in with.
            String textToShare = "Your order for amount " +
                    new Formatter().format("%.2f", order.getDistance())+
                    " has been placed with "+order.getDeviceName()+
                    ". To check download 'Vallafen' from https://play.google.com/store/apps/details?id=com.vallafen and login with your phone number "+
                    order.getCheckIn()+".";
            Intent intent=new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, textToShare);
            startActivity(Intent.createChooser(intent,"Share link!"));
        }
        if(id == R.id.copy_order){
            // Makes onResume rescale the products once the user returns to this screen.
            copyPending = true;
            copiedItems = null;
            copiedItems = new ArrayList<>();
            // The two fields now refer to the same list, so the quantity changes below also change
            // the products held by orderItems.
            copiedItems = orderItems;
            // The cart is emptied first, so the copy replaces its previous contents.
            CartManager.clearCart(context);
            Log.e("Copying order products ", ""+copiedItems.size());
            int manId = 0;
            for (int i = 0; i < copiedItems.size(); i++) {
                Product product = copiedItems.get(i);
                // Products with item type -17 are neither rescaled nor added to the cart.
                if(product.getItemType() == -17) {
                    continue;
                }
                // manId takes the colour value of the first product whose colour is an integer
                // string.
                if( manId == 0 && product.getManufacturerId() != null && (!(product.getManufacturerId().trim().equals("")))){
                    try{
                        manId = Integer.parseInt(product.getManufacturerId());
                    }catch (NumberFormatException numberFormatException){
                        numberFormatException.printStackTrace();
                    }
                }
                try {
                    // A positive stored quantity is divided by the unit's limit, so 12 with a
                    // limit of 6 gives 2.0, which becomes the scheme, quantity and order quantity.
                    // Otherwise the raw value is used. A null value makes parseFloat throw, which
                    // the catch below absorbs. A limit of 0 gives Infinity under float division.
                    if(product.getTotalExtra() != null && Float.parseFloat(product.getTotalExtra()) > 0) {
                        Log.e("PRod quantity not null ", " and greater than 0 yup");
                        Float newQt = (Float.parseFloat(product.getTotalExtra()) / product.getUnitVo().getLimit());
                        product.applyScheme(String.valueOf(newQt));
                        product.setQuantity(String.valueOf(newQt));
                        product.setOrderQuantity(String.valueOf(newQt));
                    }else{
                        Log.e("PRod quantity is null", " and maybe less than 0 yup");
                        product.applyScheme(String.valueOf(Float.parseFloat(product.getTotalExtra())));
                        product.setQuantity(String.valueOf(Float.parseFloat(product.getTotalExtra())));
                        product.setOrderQuantity(String.valueOf(Float.parseFloat(product.getTotalExtra())));
                    }
                    // The scheme is looked up for this order and user type. If the lookup throws,
                    // the quantity changes made above remain.
                    product.setSchemeVo(priceHelper.getOrderScheme(orderId, userType));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // The quantity is parsed outside the try, so a non-numeric quantity value is not
                // caught here.
                CartManager.addItem(product, Float.parseFloat(product.getQuantityValue()), userType);
            }
            // Opens the organization screen with this screen's organization id, and with the
            // order's date value as the organization name.
            Intent intent = new Intent(context, com.vallafen.organization.OrganizationTabNavigationActivity.class);
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName", order.getDate());
            startActivity(intent);
        }
        if(id == R.id.print){
            try {
                // generatePdf must finish writing the file before the print adapter reads it.
                generatePdf();
                PrintManager printManager=(PrintManager) this.context.getSystemService(Context.PRINT_SERVICE);
                try {
                    // This path must match the one generatePdf writes: the external files path,
                    // then /vallafen/pdf/, then the customer id, an underscore, the order key and
                    // _orderDetails.pdf.
                    String fileLoc = MiscUtil.getExternalFilesPath()+"/vallafen/pdf/"+prefs.getCustomerId()+"_"+order.getKey()+"_"+"orderDetails.pdf";
                    // The print job uses default print attributes; the adapter is given only the
                    // file location.
                    printManager.print("Document", new BillPrintAdapter(context, fileLoc),
                            new PrintAttributes.Builder().build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        // This runs on every resume, including the first. It does work only after a copy has set
        // copyPending.
        super.onResume();
        Log.e("OnResume ", "ViewOrderDetailsActivity");
        if(copyPending){
            try {
                if (orderItems != null) {
                    for (Product p : orderItems) {
                        Log.e("" + p.getProductName(), "" + p.getTotalExtra());
                        if (p.getUnitVo() != null && p.getUnitVo().getLimit() != 0) {
                            // The line's quantity in its unit again, as the order loaded it (the
                            // stored quantity divided by the unit's factor: 12 with a factor of 6
                            // gives 2.0). It runs once per copy, because copyPending is cleared
                            // afterwards, and it skips products with no unit or a zero factor.
                            Float newSize = Float.parseFloat(p.getTotalExtra()) / p.getUnitVo().getLimit();
                            Log.e("New Size is " + p.getProductName(), "" + newSize);
                            p.applyScheme(String.valueOf(newSize));
                            p.setQuantity(String.valueOf(newSize));
                            p.setOrderQuantity(String.valueOf(newSize));
                        }
                    }
                }
            } catch(Exception ex){
                ex.printStackTrace();
            }
            copyPending = false;
        }
    }

    /**
     * Builds a narrow receipt page, 288 by 1200 points, with a header for the seller and buyer,
     * two three-column rows per product, quantity and tax rows, and totals. It writes the result
     * to a fixed file name under the external files path. The seller and buyer are looked up
     * through the organization interactor by the order's day and hours values, the same values
     * stored as seller and buyer ids.
     */
    private void generatePdf() throws DocumentException, FileNotFoundException {

        Log.i("ViewOrdrDetailsActivity","inside of making pdf");
        OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
        File pdfDir1 = new File(MiscUtil.getExternalFilesPath()+ "/" + "vallafen" + "/");
        File pdfDir = new File(pdfDir1,"pdf");
        // mkdirs creates the "pdf" directory together with any missing parent directories.
        if (!pdfDir.exists())
            pdfDir.mkdirs();
        Date curDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateStr = format.format(curDate);
        // The name depends only on customer id and order key, so printing the same order again
        // overwrites the earlier file.
        File pdfFile = new File(pdfDir+"/"+prefs.getCustomerId()+"_"+order.getKey()+"_"+"orderDetails.pdf");
        FileOutputStream targetPdf = new FileOutputStream(pdfFile);
        // page bounds of the document
        Rectangle pageBounds = new Rectangle(288,1200);
        pageBounds.setBorder(15);
        pageBounds.setBorderWidth(2);
        // create a document object
        Document document = new Document(pageBounds);
        // create PDF writer object

        PdfWriter.getInstance(document, targetPdf);

        // open the document
        document.open();


        // This one paragraph object is added several times as the separator between sections.
        Paragraph line = new Paragraph("------------------------------------------------------");

        line.setAlignment(1);
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 15, 1);

        Paragraph para = new Paragraph("\nGST Invoice");
        para.setAlignment(1);
        document.add(para);
        document.add(line);

        // The seller block prints the office address, the order's zone, then the name, code and
        // email values; valueOrDash turns missing name, code and email values into "--".
        Organization seller = organizationInteractor.getOrganizationById(order.getDay());
        Paragraph para2 = new Paragraph(seller.getOfficeAddress());
        para2.setAlignment(1);
        document.add(para2);
        Paragraph para3 = new Paragraph(order.getZone());
        para3.setAlignment(1);
        document.add(para3);
        Paragraph para31 = new Paragraph(valueOrDash(seller.getName()));
        para31.setAlignment(1);
        document.add(para31);
        Paragraph para32 = new Paragraph(valueOrDash(seller.getCode()));
        para32.setAlignment(1);
        document.add(para32);
        Paragraph para4 = new Paragraph("GSTIN : "+valueOrDash(seller.getEmail()));
        para4.setAlignment(1);
        document.add(para4);

        document.add(line);
        Paragraph para5 = new Paragraph("GST INVOICE");
        para5.setAlignment(1);
        document.add(para5);

        document.add(line);
        // The "Customer Name" label prints the buyer's office address, and the "Cust Mobile No"
        // label prints its name value.
        Organization buyer = organizationInteractor.getOrganizationById(order.getHours());
        Paragraph para54 = new Paragraph("Invoice No : "+order.getKey());
        Paragraph para55 = new Paragraph("Date : "+order.getFolder());
        Paragraph para56 = new Paragraph("Customer Name :"+" "+buyer.getOfficeAddress());
        Paragraph para57 = new Paragraph("Cust Mobile No :"+" "+buyer.getName());
        Paragraph para58 = new Paragraph("Customer GSTIN :"+" "+valueOrDash(buyer.getEmail()));
        document.add(para54);
        document.add(para55);
        document.add(para56);
        document.add(para57);
        document.add(para58);
        document.add(line);


        Phrase hsnHeader;
        Paragraph para6 = new Paragraph("S1."+"  "+"Product Name");
        document.add(para6);

        // The column headers are two three-column tables that match the two rows printed for each
        // product below.
        PdfPTable table4 = new PdfPTable(3);
        hsnHeader = new Phrase("HSN Code");
        Phrase qtyHeader = new Phrase("Qty");
        Phrase mrpHeader = new Phrase("MRP");
        PdfPCell cell7 = new PdfPCell(hsnHeader);
        PdfPCell cell8 = new PdfPCell(qtyHeader);
        PdfPCell cell9 = new PdfPCell(mrpHeader);
        cell7.setBorder(0);
        cell8.setBorder(0);
        cell9.setBorder(0);
        table4.addCell(cell7);
        cell8.setHorizontalAlignment(1);
        table4.addCell(cell8);
        cell9.setHorizontalAlignment(2);
        table4.addCell(cell9);
        table4.setWidthPercentage(100);
        document.add(table4);

        PdfPTable table1 = new PdfPTable(3);
        Phrase priceHeader = new Phrase("Price");
        Phrase disHeader = new Phrase("Discount(%)");
        Phrase amountHeader = new Phrase("Amount");
        PdfPCell headerCell1 = new PdfPCell(priceHeader);
        PdfPCell headerCell2 = new PdfPCell(disHeader);
        PdfPCell headerCell3 = new PdfPCell(amountHeader);
        headerCell1.setBorder(0);
        headerCell2.setBorder(0);
        headerCell3.setBorder(0);
        table1.addCell(headerCell1);
        headerCell2.setHorizontalAlignment(1);
        table1.addCell(headerCell2);
        headerCell3.setHorizontalAlignment(2);
        table1.addCell(headerCell3);
        table1.setWidthPercentage(100);
        document.add(table1);

        Gson gsonBuilder = new Gson();
        gsonBuilder.toJson(order);

        // Requires at least one order item, because get(0) throws on an empty list.
        gsonBuilder.toJson(orderItems.get(0));
        // Numbers only the printed products, starting at 1.
        int counter = 1;

        // Running total of printed quantities. Each quantity must be an integer string, so "3" and
        // "5" give 8.
        int quantityValue = 0;
        for(Product oi: orderItems) {
            // Only products whose minimum quantity is 0 are printed and counted.
            if (oi.getMinQuantity() == 0 ) {
                Paragraph paraTotalProduct = new Paragraph(counter+".  "+"" + oi.getProductName() + "  " + "(Net Rate: Rs. " + oi.getPriceValue() + ")");
                document.add(paraTotalProduct);

                PdfPTable table5 = new PdfPTable(3);
                Phrase itemTotalHeadCell = new Phrase("Don't Know");
                Phrase quantityCell = new Phrase(valueOrDash(oi.getTotalExtra()));
                if (oi.getTotalExtra() != null && oi.getTotalExtra().length() > 0)
                    quantityValue = quantityValue + Integer.parseInt(oi.getTotalExtra());
                Phrase mrpCell = new Phrase(valueOrDash(oi.getMrpDisplay()));
                PdfPCell cell1 = new PdfPCell(itemTotalHeadCell);
                PdfPCell cell2 = new PdfPCell(quantityCell);
                PdfPCell cell3 = new PdfPCell(mrpCell);
                cell1.setBorder(0);
                cell2.setBorder(0);
                cell3.setBorder(0);
                table5.addCell(cell1);
                cell2.setHorizontalAlignment(1);
                table5.addCell(cell2);
                cell3.setHorizontalAlignment(2);
                table5.addCell(cell3);
                table5.setWidthPercentage(100);
                document.add(table5);

                // The second row for each product holds price, a fixed "--" discount and the final
                // total.
                PdfPTable table6 = new PdfPTable(3);
                Phrase priceTotalHeadCell = new Phrase(valueOrDash(oi.getPriceValue()));
                Phrase discCell = new Phrase(valueOrDash("--"));
                Phrase amountCell = new Phrase(valueOrDash(oi.getFinalTotal()));
                PdfPCell cell4 = new PdfPCell(priceTotalHeadCell);
                PdfPCell cell5 = new PdfPCell(discCell);
                PdfPCell cell6 = new PdfPCell(amountCell);
                cell4.setBorder(0);
                cell5.setBorder(0);
                cell6.setBorder(0);
                table6.addCell(cell4);
                cell5.setHorizontalAlignment(1);
                table6.addCell(cell5);
                cell6.setHorizontalAlignment(2);
                table6.addCell(cell6);
                table6.setWidthPercentage(100);
                document.add(table6);
                counter++;
            }
        }

        document.add(line);

        // A subtotal row that places the summed quantity in the middle column.
        PdfPTable table3 = new PdfPTable(3);
        Phrase total10 = new Phrase("");
        Phrase quantityValueCell10 = new Phrase(valueOrDash(""+quantityValue));
        Phrase mrpCell10 = new Phrase(valueOrDash("--"));

        PdfPCell cell30 = new PdfPCell(total10);
        PdfPCell cell31 = new PdfPCell(quantityValueCell10);
        PdfPCell cell32 = new PdfPCell(mrpCell10);
        cell30.setBorder(0);
        cell31.setBorder(0);
        cell32.setBorder(0);
        table3.addCell(cell30);
        cell31.setHorizontalAlignment(1);
        cell31.setVerticalAlignment(1);
        table3.addCell(cell31);
        cell32.setHorizontalAlignment(2);
        cell32.setVerticalAlignment(1);
        table3.addCell(cell32);
        table3.setWidthPercentage(100);
        document.add(table3);
        document.add(line);

        PdfPTable table7 = new PdfPTable(2);
        Phrase discHeadd = new Phrase("Discount - 8.96%");
        Phrase dis = new Phrase("2206");
        PdfPCell headCell17 = new PdfPCell(discHeadd);
        PdfPCell headCell18 = new PdfPCell(dis);

        headCell17.setBorder(0);
        headCell18.setBorder(0);
        headCell18.setHorizontalAlignment(2);
        table7.addCell(headCell17);
        table7.addCell(headCell18);
        table7.setWidthPercentage(100);
        document.add(table7);
        new ArrayList<>();

        // A tax label and value stay empty unless a matching child row fills them, and an empty
        // value leaves that tax row out of the PDF.
        String cgstTax="";
        String cgstName="";

        String sgstTax="";
        String sgstName="";

        String igstTax="";
        String igstName="";

        // Each child row is sorted by its late-reason value. Only "tax" rows can fill the CGST,
        // SGST or IGST fields, chosen by the row's name, and a later row of the same kind replaces
        // an earlier one.
        for (AttendanceRecord tax1: order.getChildren()) {
            if(tax1.getLateReason().equals("sub_total")){
                tax1.getDepartment();
            }else if(tax1.getLateReason().equals("total")){
                tax1.getDepartment();
            }
            else if(tax1.getLateReason().equals("tax")){
                // nullToBlank keeps contains from failing on a null name. IGST is tested first, so
                // a name containing both "IGST" and "CGST" is counted as IGST.
                String taxKind = nullToBlank(tax1.getFirstName());
                if(taxKind.contains("IGST")){
                    igstTax=tax1.getDepartment();
                    igstName=tax1.getFirstName();
                }else if(taxKind.contains("CGST")){
                    cgstTax=tax1.getDepartment();
                    cgstName=tax1.getFirstName();
                }else if(taxKind.contains("SGST")){
                    sgstTax=tax1.getDepartment();
                    sgstName=tax1.getFirstName();
                }
            }
        }

        // The tax rows are printed in the order CGST, SGST, IGST, whatever order the child records
        // came in.
        if(cgstTax.length() > 0){
            PdfPTable CFGSTTable = new PdfPTable(2);
            Phrase CFGSTTaxHeader = new Phrase(valueOrDash(cgstName));
            Phrase CFGSTTax = new Phrase(valueOrDash(cgstTax));
            PdfPCell CGSTCell = new PdfPCell(CFGSTTaxHeader);
            PdfPCell SGSTCell = new PdfPCell(CFGSTTax);
            CGSTCell.setBorder(0);
            SGSTCell.setBorder(0);
            SGSTCell.setHorizontalAlignment(2);
            CFGSTTable.addCell(CGSTCell);
            CFGSTTable.addCell(SGSTCell);
            CFGSTTable.setWidthPercentage(100);
            document.add(CFGSTTable);
        }
        if(sgstTax.length() > 0){
            PdfPTable SFGSTTable = new PdfPTable(2);
            Phrase SFGSTTaxHeader = new Phrase(valueOrDash(sgstName));
            Phrase SFGSTTax = new Phrase(valueOrDash(sgstTax));
            PdfPCell CGSTCell = new PdfPCell(SFGSTTaxHeader);
            PdfPCell SGSTCell = new PdfPCell(SFGSTTax);
            CGSTCell.setBorder(0);
            SGSTCell.setBorder(0);
            SGSTCell.setHorizontalAlignment(2);
            SFGSTTable.addCell(CGSTCell);
            SFGSTTable.addCell(SGSTCell);
            SFGSTTable.setWidthPercentage(100);
            document.add(SFGSTTable);
        }
        if(igstTax.length() > 0){
            PdfPTable IGSTTable = new PdfPTable(2);
            Phrase IGSTTaxHeader = new Phrase(valueOrDash(igstName));
            Phrase IGSTTax = new Phrase(valueOrDash(igstTax));
            PdfPCell CGSTCell = new PdfPCell(IGSTTaxHeader);
            PdfPCell SGSTCell = new PdfPCell(IGSTTax);
            CGSTCell.setBorder(0);
            SGSTCell.setBorder(0);
            SGSTCell.setHorizontalAlignment(2);
            IGSTTable.addCell(CGSTCell);
            IGSTTable.addCell(SGSTCell);
            IGSTTable.setWidthPercentage(100);
            document.add(IGSTTable);
        }

        // The total row shows the summed quantity with " pcs", so 8 gives "8 pcs", next to the
        // order's distance value formatted by MiscUtil.
        document.add(line);
        PdfPTable table11 = new PdfPTable(3);
        Phrase total = new Phrase("Total");
        Phrase quantityValueCell = new Phrase(valueOrDash(""+quantityValue) + " pcs");
        Phrase mrpCell2 = new Phrase(valueOrDash(MiscUtil.formatFloatValue(order.getDistance())));
        PdfPCell cell40 = new PdfPCell(total);
        PdfPCell cell301 = new PdfPCell(quantityValueCell);
        PdfPCell cell322 = new PdfPCell(mrpCell2);
        cell322.setHorizontalAlignment(2);
        cell40.setBorder(0);
        cell301.setBorder(0);
        cell322.setBorder(0);
        table11.addCell(cell40);
        table11.addCell(cell301);
        table11.addCell(cell322);
        table11.setWidthPercentage(100);
        document.add(table11);

        document.add(line);
        // A four-column tax summary header: tax, rate taxable amount, CGST and SGST.
        PdfPTable table12 = new PdfPTable(4);
        Phrase tax = new Phrase("Tax");
        Phrase RateTaxableAmt = new Phrase("Rate Taxable Amt.");
        Phrase cgst = new Phrase("CGST");
        Phrase sgst = new Phrase("SGST");
        PdfPCell tax1 = new PdfPCell(tax);
        PdfPCell tax2 = new PdfPCell(RateTaxableAmt);
        PdfPCell tax3 = new PdfPCell(cgst);
        PdfPCell tax4 = new PdfPCell(sgst);

        tax1.setBorder(0);
        tax2.setBorder(0);
        tax3.setBorder(0);
        tax4.setBorder(0);
        table12.addCell(tax1);
        table12.addCell(tax2);

        tax3.setHorizontalAlignment(1);
        table12.addCell(tax3);
        tax4.setHorizontalAlignment(2);
        table12.addCell(tax4);
        table12.setWidthPercentage(100);
        document.add(table12);

        document.add(line);
        PdfPTable table13 = new PdfPTable(4);
        Phrase value = new Phrase("12.8%");
        Phrase totalValue = new Phrase("22418.02");
        Phrase totalValue2 = new Phrase("11345.11");
        Phrase totalValue3 = new Phrase("11345.11");
        PdfPCell tax5 = new PdfPCell(value);
        PdfPCell tax6 = new PdfPCell(totalValue);
        PdfPCell tax7 = new PdfPCell(totalValue2);
        PdfPCell tax8 = new PdfPCell(totalValue3);
        tax8.setHorizontalAlignment(2);
        tax5.setBorder(0);
        tax6.setBorder(0);
        tax7.setBorder(0);
        tax8.setBorder(0);
        table13.addCell(tax5);
        table13.addCell(tax6);
        tax7.setHorizontalAlignment(1);
        table13.addCell(tax7);
        tax8.setHorizontalAlignment(2);
        table13.addCell(tax8);
        table13.setWidthPercentage(100);
        document.add(table13);

        Paragraph paraa2 = new Paragraph("Total GST : Rs. 2690.11");
        document.add(paraa2);
        Paragraph paraa3 = new Paragraph("Net Payable : Rs. 25108.69");
        document.add(paraa3);
        Paragraph paraa4 = new Paragraph("PAID : Rs. 25108.25");
        document.add(paraa4);
        Paragraph paraa5 = new Paragraph("\n");
        document.add(paraa5);

        document.add(line);

        Paragraph para71 = new Paragraph("User : " + "Test User" + " : " + "5:25 PM");
        para71.setAlignment(1);
        document.add(para71);


        // Closing the document finishes the PDF so that the print adapter can read a complete
        // file.
        document.close();
    }
}
