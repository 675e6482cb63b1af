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

import bc.i0_2;
import bc.j0_2;
import bc.k0_2;
import bc.k_2;
import bc.l_2;
import bc.p_2;

import app.organization.BeatRepository;
import app.organization.OrganizationInteractor;
import com.vallafen.R;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.e_2;

import app.util.AlertHelper;
import app.util.BillPrintAdapter;
import app.util.CartManager;
import app.util.MiscUtil;
import app.util.SessionPreferences;

import hc.j2_2;
import hc.n2_2;
import hc.p3_2;

import app.dialog.DataLoadingDialog;

import app.adapter.OrderProductAdapter;
import app.order.OrderInteractorImpl;
import app.order.OrderRepository;
import app.product.ProductFetcher;
import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;

import d.c_2;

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
public class ViewOrderDetailsActivity extends c_2 {
    int orderId = 0;
    Context appContext;
    OrderInteractorImpl accessChecker;
    String organizationName;
    String organizationId;
    String manufacturerId;
    LinearLayout customFieldContainer;
    int userType = 0;
    int customerId = 0;
    View headerView;
    View footerView;
    OrderRepository orderRepository;
    ListView productsList;
    ArrayAdapter<Product> productAdapter;

    String pageSize;
    public Button editButton;
    private SessionPreferences prefs;
    TextView headingView;
    TextView dateView;
    AsyncTask loadTask;
    TextView totalView;
    TextView statusView;
    ImageView arrowView;
    LinearLayout bottomSheetView;
    ProductFetcher priceHelper;
    RelativeLayout mainLayout;
    ArrayList<CustomFieldWidget> customWidgets;
    BeatRepository activityHelper;
    Intent launchIntent;
    MiscUtil utils;
    TextView buyerNameView;
    private TextView sellerNameView;
    TextView buyerAddressView;
    BottomSheetBehavior bottomSheetBehavior;
    CountDownTimer timeoutTimer;
    AttendanceRecord order;
    Context context = this;
    Toolbar toolbar;
    public List<Product> orderItems = new ArrayList<>();
    List<Organization>  orderStatuses;
    public List<Product> copiedItems = new ArrayList<>();
    String userName = "";
    AlertHelper alertHelper = new AlertHelper();
    boolean copyPending = false;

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
        // ListView headers and footers are added before setAdapter. They are passed as not
        // selectable, so taps on them are not reported as item clicks.
        productsList.addHeaderView(headerView, null, false);
        if(footerView != null)
            productsList.addFooterView(footerView, null, false);
        productsList.setAdapter(productAdapter);
        productsList.setClickable(true);
    }

    private void initCustomWidgets(){
        try {
            customWidgets = new ArrayList<>();
            // Custom field widgets are built only for a positive order id. Otherwise the list
            // stays empty and nothing is rendered.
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
     * A null or empty value is shown as "--" in the PDF.
     */
    private String valueOrDash(String value){
        if(value == null||value.length() <= 0){
            return "--";
        }
        return value;
    }
    /**
     * The toast is posted through runOnUiThread, so this method can be called from any thread.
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
     * Null becomes a single space rather than an empty string.
     */
    String nullToBlank(String text){
        return  text == null ? " ": text;
    }
    public void loadOrderDetails(){
        pageSize = "10";
        SharedPreferences sharedPreferences = this.getSharedPreferences("Vallafen",0);
        final SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        Log.e("ORder Id from ", "list clicked is " + orderId);
        final AttendanceRecord request = new AttendanceRecord();
        request.setKey(orderId);
        request.setLateMinutes(userType);
        final DataLoadingDialog loadingDataDialog = new DataLoadingDialog();
        loadingDataDialog.R1(false);
        loadingDataDialog.U1(this.C(), "loadingDataDialog");
        // The task is only built here, not started. onCreate must call this method before
        // loadTask.execute(), and onDestroy expects loadTask to be non-null.
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // This loop polls the repository until it returns an order with a non-null date. A
                // DataException is swallowed and simply retried, so the loop ends only with a
                // usable order or through cancellation. Cancellation comes from the timeout timer
                // or from onDestroy.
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

            @Override
            protected void onPostExecute(Object task) {
                // AsyncTask skips onPostExecute for a cancelled task. Reaching this line therefore
                // means the order arrived before the timeout. Cancelling the timer here stops it
                // from closing the screen after a successful load.
                timeoutTimer.cancel();
                loadingDataDialog.I1();
                try{
                    headingView.setText(utils.getLocalizedString(R.string.order)+" #"+order.getReason()+order.getTotalDays());
                    // The order timestamp is expected as "yyyy-MM-dd HH:mm:ss" and shown as, for
                    // example, "05 Mar 24 02:30 PM". If parsing fails, the date view stays
                    // unchanged.
                    Date orderDate = utils.parseDate(order.getFolder(), "yyyy-MM-dd HH:mm:ss");

                    SimpleDateFormat sdf =
                            new SimpleDateFormat("dd MMM yy hh:mm a");
                    if(orderDate != null){
                        dateView.setText(sdf.format(orderDate));
                    }
                    if(L() != null && order.getDate() != null){
                        L().z(Html.fromHtml(order.getDate()));
                    }
                    // The buyer name, seller name and address are treated as HTML. A null name
                    // shows as empty text.
                    buyerNameView.setText(order.getDate() != null ?Html.fromHtml( order.getDate()): "");
                    sellerNameView.setText(order.getDeviceName() != null ?Html.fromHtml( order.getDeviceName()): "");
                    // Each missing address part becomes a single space, so the lines keep their
                    // positions.
                    buyerAddressView.setText(Html.fromHtml(
                            nullToBlank(order.getZone()) +
                                    "\r\n" +
                                    nullToBlank(order.getRegion()) +
                                    "\r\n" +
                                    nullToBlank(order.getCountry())
                    ));
                    statusView.setText(order.getAddress());
                    LinearLayout bottomContainer = (LinearLayout)findViewById(R.id.bottom_container);
                    bottomSheetBehavior.B0(BottomSheetBehavior.STATE_EXPANDED);
                    // Each child row becomes a summary line in the bottom sheet. A numeric
                    // department value is shown with the rupee sign and two decimals, for example
                    // 1234.5 becomes "1234.50". A non-numeric value falls back to the last name
                    // instead.
                    if(order.getChildren().size() > 0){
                        for(AttendanceRecord child: order.getChildren()){
                            View itemView = LayoutInflater.from(context).inflate(R.layout.total_bottom_item_layout, null, false);
                            TextView valueView = (TextView)itemView.findViewById(R.id.value);
                            TextView labelView = (TextView)itemView.findViewById(R.id.label);
                            labelView.setText(child.getFirstName());
                            try{
                                Float value = Float.parseFloat(child.getDepartment());
                                valueView.setText(getString(R.string.rupee_symbol)+String.format("%.2f", value));
                            }catch (NumberFormatException numberFormatException){
                                Log.e("Exceptn", ""+numberFormatException.getMessage());
                                valueView.setText(child.getLastName());
                            }
                            bottomContainer.addView(itemView);
                        }
                    }
                    // With an order id of 0, the header is still filled in, but products, stored
                    // preferences and the list adapter are never set up.
                    if (Integer.valueOf(orderId) == 0 ){
                        Toast.makeText(appContext, "Invalid order ID", Toast.LENGTH_SHORT).show();
                        Log.d("ViewOrdrDetailsActivity", "Invalid order ID");
                        return;
                    }
                    // The product list is fetched first and then enriched by loadOrderItems. The
                    // enrichment runs only when the first fetch returned at least one item.
                    orderItems = orderRepository.getOrderProducts(orderId);
                    totalView.setText("₹"+String.format("%.2f", order.getDistance()));
                    if(orderItems != null && orderItems.size() > 0){
                        orderItems = orderRepository.loadOrderItems(orderId, orderItems);
                        // The manufacturer id comes from the colour value of the first order item,
                        // which must be an integer string. It is written to the same "Vallafen"
                        // preferences again at line 309.
                        prefsEditor.putInt("manufacturerId", Integer.parseInt(orderItems.get(0).getColor()));
                        prefsEditor.commit();
                    }else{
                        Log.d("ViewOrdrDetailsActivity","No order history available for this order");
                        Toast.makeText(appContext,"No order history available for this order", Toast.LENGTH_SHORT).show();
                    }
                    SharedPreferences.Editor editor = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE).edit();
                    Log.d("ViewOrdrDetailsActivity","Buyer Id is "+order.getHours());
                    // A user type of 0 stores the buyer side and clears the seller fields. Any
                    // other type stores the seller side and clears the buyer fields. The activity
                    // flag is reset to match.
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
                    if(orderItems != null && orderItems.size() > 0)
                        editor.putInt("manufacturerId", Integer.parseInt(orderItems.get(0).getColor()));
                    editor.commit();
                    // The adapter is built only after the items are loaded, so it wraps the final
                    // orderItems list. Building it earlier would bind an empty list.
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
        S(toolbar);
        // enable the back menu
        L().r(true);

        appContext = this;
        prefs = new SessionPreferences(context);
        utils = new MiscUtil(context);
        accessChecker = new OrderInteractorImpl(context);
        launchIntent = getIntent();
        userType = prefs.getActivityFlag();
        orderRepository = new OrderRepository(context);
        activityHelper = new BeatRepository(this);
        orderStatuses = new ArrayList<>();
        SharedPreferences sharedPreferences = this.getSharedPreferences("Vallafen",0);
        // The order id arrives as a string extra, and a missing value becomes "0". The extras
        // bundle itself must be present.
        orderId = Integer.parseInt(getIntent().getExtras().getString("order_id","0"));
        customerId=Integer.parseInt(sharedPreferences.getString("customerId",""));
        organizationName = sharedPreferences.getString("organizationName","");
        organizationId = sharedPreferences.getString("organization_Id","");
        manufacturerId = String.valueOf(sharedPreferences.getInt("manufacturerId", 0));
        priceHelper = new ProductFetcher(this);
        userName = sharedPreferences.getString("firstName", "")+" "+sharedPreferences.getString("lastName", "");

        bottomSheetBehavior = BottomSheetBehavior.c0(bottomSheetView);

        // Touches on the main layout or the product list collapse the bottom sheet. Returning
        // false lets the touch continue to the view's normal handling, such as list scrolling.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("ViewOrdrDetailsActivity","touch called");
                bottomSheetBehavior.B0(BottomSheetBehavior.STATE_COLLAPSED);
                return false;
            }
        });
        productsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("ViewOrdrDetailsActivity","touch called");
                bottomSheetBehavior.B0(BottomSheetBehavior.STATE_COLLAPSED);
                return false;
            }
        });

        bottomSheetBehavior.o0(new BottomSheetBehavior.f_2() {
            @Override
            public void a(View view, float slideOffset) {
                Log.d("ViewOrdrDetailsActivity","offset "+slideOffset);
            }

            @Override
            public void b(View view, int newState) {
                // The arrow points one way when collapsed and is turned 180 degrees when expanded.
                // Other sheet states leave it unchanged.
                if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    arrowView.setRotation(0);
                }else if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    arrowView.setRotation(180);
                }
            }
        });
        initCustomWidgets();
        // This is a one-shot 5000 ms timeout; the 1000 ms tick does nothing. If the order has not
        // loaded by then, the loading task is cancelled and the screen is closed with a message
        // asking the user to reload.
        timeoutTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadTask.cancel(true);
                showToast(context,"Reload this screen");
                finish();
            }
        };
        // The order of steps matters. loadOrderDetails creates loadTask, the timer must be running
        // before the task starts so a slow first fetch still times out, and only then is the task
        // executed.
        try {
            loadOrderDetails();
            timeoutTimer.start();
            loadTask.execute();
        }catch (DataException dataException){
            showToast(context, dataException.getMessage());
        }
        try {
            orderStatuses = activityHelper.getOrganizationList();
        } catch (DataException e) {
            e.printStackTrace();
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs a loaded order and a status list whose first entry has order index
                // 1. After that, either the edit permission or a non-blank overtime value allows
                // editing. Otherwise the invoice-already-generated message is shown.
                if(order != null && orderStatuses.size() > 0) {
                    if(orderStatuses.get(0).getOrderIndex() == 1) {
                        if(accessChecker.canEdit()) {
                            Intent i = new Intent(getBaseContext(), EditOrderActivity.class);
                            i.putExtra("order_id", orderId);
                            Log.d("ViewOrdrDetailsActivity", "Activity flag is " + userType);
                            // The current user type is saved as the activity flag before the edit
                            // screen opens.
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
        // loadTask is always assigned in onCreate, so it is non-null here. Cancelling with
        // interruption lets the polling loop see isCancelled() and return.
        if(!loadTask.isCancelled())
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.share){
            // The share text reads the loaded order's amount, seller name and phone number, so it
            // expects the order to have finished loading.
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
            // copyPending tells onResume to restore the quantities when the user returns to this
            // screen.
            copyPending = true;
            copiedItems = null;
            copiedItems = new ArrayList<>();
            // copiedItems is the same list object as orderItems, not a copy. The quantity changes
            // below are therefore made on the products this screen shows, and onResume scales them
            // back when copyPending is set.
            copiedItems = orderItems;
            CartManager.clearCart(context);
            Log.e("Copying order products ", ""+copiedItems.size());
            int manId = 0;
            for (int i = 0; i < copiedItems.size(); i++) {
                Product product = copiedItems.get(i);
                // Lines with a line status of -17 are left out of the copied cart.
                if(product.getLineStatus() == -17) {
                    continue;
                }
                // manId takes the colour value of the first product whose colour is not blank.
                // That value must be an integer string.
                if( manId == 0 && product.getColor() != null && (!(product.getColor().trim().equals("")))){
                    manId = Integer.parseInt(product.getColor());
                }
                try {
                    if(product.getTotalExtra() != null && Float.parseFloat(product.getTotalExtra()) > 0) {
                        Log.e("PRod quantity not null ", " and greater than 0 yup");
                        // The stored quantity is divided by the unit's conversion factor before
                        // going into the cart. For example, a quantity of 12 with a factor of 6
                        // becomes 2.0.
                        Float newQt = (Float.parseFloat(product.getTotalExtra()) / product.getUnitVo().getConversionFactor());
                        product.applyScheme(String.valueOf(newQt));
                        product.setQuantity(String.valueOf(newQt));
                        product.setOrderQuantity(String.valueOf(newQt));
                    }else{
                        Log.e("PRod quantity is null", " and maybe less than 0 yup");
                        product.applyScheme(String.valueOf(Float.parseFloat(product.getTotalExtra())));
                        product.setQuantity(String.valueOf(Float.parseFloat(product.getTotalExtra())));
                        product.setOrderQuantity(String.valueOf(Float.parseFloat(product.getTotalExtra())));
                    }
                    product.setAppliedTimes(priceHelper.getSchemeTimes(orderId, userType));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // This call is outside the try block. A missing or non-numeric quantity here
                // therefore ends the copy loop instead of skipping the product.
                CartManager.addItem(product, Float.parseFloat(product.getTotalExtra()), userType);
            }
            // The organisation screen opens with the buyer name (order.getDate()) passed as
            // organizationName.
            Intent intent = new Intent(context, com.vallafen.organization.OrganizationTabNavigationActivity.class);
            intent.putExtra("organizationId", organizationId);
            intent.putExtra("organizationName", order.getDate());
            startActivity(intent);
        }
        if(id == R.id.print){
            try {
                generatePdf();
                PrintManager printManager=(PrintManager) this.context.getSystemService(Context.PRINT_SERVICE);
                try {
                    // This path must stay identical to the file name built in generatePdf.
                    // Otherwise the print adapter would read a different file from the one just
                    // written.
                    String fileLoc = MiscUtil.getExternalFilesPath()+"/vallafen/pdf/"+prefs.getCustomerId()+"_"+order.getKey()+"_"+"orderDetails.pdf";
                    printManager.print("Document", new BillPrintAdapter(context, fileLoc),
                            new PrintAttributes.Builder().build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (l_2 e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            }

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("OnResume ", "ViewOrderDetailsActivity");
        if(copyPending){
            try {
                if (orderItems != null) {
                    for (Product p : orderItems) {
                        Log.e("" + p.getDisplayName(), "" + p.getTotalExtra());
                        if (p.getUnitVo() != null && p.getUnitVo().getConversionFactor() != 0) {
                            // This reverses the division done when the order was copied. A value
                            // of 2.0 with a factor of 6 gives 12.0 again. It runs once per copy,
                            // because copyPending is cleared afterwards, and it skips products
                            // with no unit or a zero factor.
                            Float newSize = Float.parseFloat(p.getTotalExtra()) * p.getUnitVo().getConversionFactor();
                            Log.e("New Size is " + p.getDisplayName(), "" + newSize);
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

    private void generatePdf() throws l_2, FileNotFoundException {

        Log.i("ViewOrdrDetailsActivity","inside of making pdf");
        OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
        File pdfDir1 = new File(MiscUtil.getExternalFilesPath()+ "/" + "vallafen" + "/");
        File pdfDir = new File(pdfDir1,"pdf");
        // mkdir creates only the final "pdf" directory, so the "vallafen" parent directory must
        // already exist for the file to be written.
        if (!pdfDir.exists())
            pdfDir.mkdir();
        Date curDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateStr = format.format(curDate);
        // The file name depends only on the customer id and the order key. Printing the same order
        // again overwrites the earlier PDF.
        File pdfFile = new File(pdfDir+"/"+prefs.getCustomerId()+"_"+order.getKey()+"_"+"orderDetails.pdf");
        FileOutputStream targetPdf = new FileOutputStream(pdfFile);
        // page bounds of the document
        k0_2 pageBounds = new k0_2(288,1200);
        pageBounds.O(15);
        pageBounds.R(2);
        // create a document object
        k_2 document = new k_2(pageBounds);
        // create PDF writer object

        p3_2.h0(document, targetPdf);

        // open the document
        document.a();


        i0_2 line = new i0_2("------------------------------------------------------");

        line.t0(1);
        // Each PDF table row is 100 percent wide. Cells have their borders removed, and the second
        // and third cells are given a different alignment from the first.
        p_2 boldFont = new p_2(p_2.b_2.HELVETICA, 15, 1);

        i0_2 para = new i0_2("\nGST Invoice");
        para.t0(1);
        document.e(para);
        document.e(line);

        Organization seller = organizationInteractor.getOrganizationById(order.getDay());
        i0_2 para2 = new i0_2(seller.getOfficeAddress());
        para2.t0(1);
        document.e(para2);
        i0_2 para3 = new i0_2(order.getZone());
        para3.t0(1);
        document.e(para3);
        i0_2 para31 = new i0_2(valueOrDash(seller.getName()));
        para31.t0(1);
        document.e(para31);
        i0_2 para32 = new i0_2(valueOrDash(seller.getCode()));
        para32.t0(1);
        document.e(para32);
        i0_2 para4 = new i0_2("GSTIN : "+valueOrDash(seller.getEmail()));
        para4.t0(1);
        document.e(para4);

        document.e(line);
        i0_2 para5 = new i0_2("GST INVOICE");
        para5.t0(1);
        document.e(para5);

        document.e(line);
        Organization buyer = organizationInteractor.getOrganizationById(order.getHours());
        i0_2 para54 = new i0_2("Invoice No : "+order.getKey());
        i0_2 para55 = new i0_2("Date : "+order.getFolder());
        i0_2 para56 = new i0_2("Customer Name :"+" "+buyer.getOfficeAddress());
        i0_2 para57 = new i0_2("Cust Mobile No :"+" "+buyer.getName());
        i0_2 para58 = new i0_2("Customer GSTIN :"+" "+valueOrDash(buyer.getEmail()));
        document.e(para54);
        document.e(para55);
        document.e(para56);
        document.e(para57);
        document.e(para58);
        document.e(line);


        j0_2 hsnHeader;
        i0_2 para6 = new i0_2("S1."+"  "+"Product Name");
        document.e(para6);

        n2_2 table4 = new n2_2(3);
        hsnHeader = new j0_2("HSN Code");
        j0_2 qtyHeader = new j0_2("Qty");
        j0_2 mrpHeader = new j0_2("MRP");
        j2_2 cell7 = new j2_2(hsnHeader);
        j2_2 cell8 = new j2_2(qtyHeader);
        j2_2 cell9 = new j2_2(mrpHeader);
        cell7.O(0);
        cell8.O(0);
        cell9.O(0);
        table4.a(cell7);
        cell8.E0(1);
        table4.a(cell8);
        cell9.E0(2);
        table4.a(cell9);
        table4.A0(100);
        document.e(table4);

        n2_2 table1 = new n2_2(3);
        j0_2 priceHeader = new j0_2("Price");
        j0_2 disHeader = new j0_2("Discount(%)");
        j0_2 amountHeader = new j0_2("Amount");
        j2_2 headerCell1 = new j2_2(priceHeader);
        j2_2 headerCell2 = new j2_2(disHeader);
        j2_2 headerCell3 = new j2_2(amountHeader);
        headerCell1.O(0);
        headerCell2.O(0);
        headerCell3.O(0);
        table1.a(headerCell1);
        headerCell2.E0(1);
        table1.a(headerCell2);
        headerCell3.E0(2);
        table1.a(headerCell3);
        table1.A0(100);
        document.e(table1);

        e_2 gsonBuilder = new e_2();
        gsonBuilder.r(order);

        // This reads the first item, so generatePdf expects at least one order item to be loaded.
        gsonBuilder.r(orderItems.get(0));
        int counter = 1;

        int quantityValue = 0;
        for(Product oi: orderItems) {
            // Only products with a minimum quantity of 0 are printed and counted. The serial
            // number advances only for printed lines.
            if (oi.getMinQuantity() == 0 ) {
                i0_2 paraTotalProduct = new i0_2(counter+".  "+"" + oi.getDisplayName() + "  " + "(Net Rate: Rs. " + oi.getPriceValue() + ")");
                document.e(paraTotalProduct);

                n2_2 table5 = new n2_2(3);
                j0_2 itemTotalHeadCell = new j0_2("Don't Know");
                j0_2 quantityCell = new j0_2(valueOrDash(oi.getTotalExtra()));
                // The quantity is summed as a whole number, so a printed line's quantity must be
                // an integer string, such as "3" rather than "3.0".
                if (oi.getTotalExtra() != null && oi.getTotalExtra().length() > 0)
                    quantityValue = quantityValue + Integer.parseInt(oi.getTotalExtra());
                j0_2 mrpCell = new j0_2(valueOrDash(oi.getMrpDisplay()));
                j2_2 cell1 = new j2_2(itemTotalHeadCell);
                j2_2 cell2 = new j2_2(quantityCell);
                j2_2 cell3 = new j2_2(mrpCell);
                cell1.O(0);
                cell2.O(0);
                cell3.O(0);
                table5.a(cell1);
                cell2.E0(1);
                table5.a(cell2);
                cell3.E0(2);
                table5.a(cell3);
                table5.A0(100);
                document.e(table5);

                n2_2 table6 = new n2_2(3);
                j0_2 priceTotalHeadCell = new j0_2(valueOrDash(oi.getPriceValue()));
                j0_2 discCell = new j0_2(valueOrDash("--"));
                j0_2 amountCell = new j0_2(valueOrDash(oi.getFinalTotal()));
                j2_2 cell4 = new j2_2(priceTotalHeadCell);
                j2_2 cell5 = new j2_2(discCell);
                j2_2 cell6 = new j2_2(amountCell);
                cell4.O(0);
                cell5.O(0);
                cell6.O(0);
                table6.a(cell4);
                cell5.E0(1);
                table6.a(cell5);
                cell6.E0(2);
                table6.a(cell6);
                table6.A0(100);
                document.e(table6);
                counter++;
            }
        }

        document.e(line);

        n2_2 table3 = new n2_2(3);
        j0_2 total10 = new j0_2("");
        j0_2 quantityValueCell10 = new j0_2(valueOrDash(""+quantityValue));
        j0_2 mrpCell10 = new j0_2(valueOrDash("--"));

        j2_2 cell30 = new j2_2(total10);
        j2_2 cell31 = new j2_2(quantityValueCell10);
        j2_2 cell32 = new j2_2(mrpCell10);
        cell30.O(0);
        cell31.O(0);
        cell32.O(0);
        table3.a(cell30);
        cell31.E0(1);
        cell31.L0(1);
        table3.a(cell31);
        cell32.E0(2);
        cell32.L0(1);
        table3.a(cell32);
        table3.A0(100);
        document.e(table3);
        document.e(line);

        n2_2 table7 = new n2_2(2);
        j0_2 discHeadd = new j0_2("Discount - 8.96%");
        j0_2 dis = new j0_2("2206");
        j2_2 headCell17 = new j2_2(discHeadd);
        j2_2 headCell18 = new j2_2(dis);

        headCell17.O(0);
        headCell18.O(0);
        headCell18.E0(2);
        table7.a(headCell17);
        table7.a(headCell18);
        table7.A0(100);
        document.e(table7);
        new ArrayList<>();

        String cgstTax="";
        String cgstName="";

        String sgstTax="";
        String sgstName="";

        String igstTax="";
        String igstName="";

        // Each child row is sorted by its late-reason value. Only "tax" rows can fill the CGST,
        // SGST or IGST fields, and a later row of the same kind replaces an earlier one.
        for (AttendanceRecord tax1: order.getChildren()) {
            if(tax1.getLateReason().equals("sub_total")){
                tax1.getDepartment();
            }else if(tax1.getLateReason().equals("total")){
                tax1.getDepartment();
            }
            else if(tax1.getLateReason().equals("tax")){
                if(tax1.getLateReason().contains("IGST")){
                    igstTax=tax1.getDepartment();
                    igstName=tax1.getFirstName();
                }else if(tax1.getLateReason().contains("CGST")){
                    cgstTax=tax1.getDepartment();
                    cgstName=tax1.getFirstName();
                }else if(tax1.getLateReason().contains("SGST")){
                    sgstTax=tax1.getDepartment();
                    sgstName=tax1.getFirstName();
                }
            }
        }

        // A tax row is printed only when a value was found for it. The value is left as text and
        // not reformatted.
        if(cgstTax.length() > 0){
            n2_2 CFGSTTable = new n2_2(2);
            j0_2 CFGSTTaxHeader = new j0_2(valueOrDash(cgstName));
            j0_2 CFGSTTax = new j0_2(valueOrDash(cgstTax));
            j2_2 CGSTCell = new j2_2(CFGSTTaxHeader);
            j2_2 SGSTCell = new j2_2(CFGSTTax);
            CGSTCell.O(0);
            SGSTCell.O(0);
            SGSTCell.E0(2);
            CFGSTTable.a(CGSTCell);
            CFGSTTable.a(SGSTCell);
            CFGSTTable.A0(100);
            document.e(CFGSTTable);
        }
        if(sgstTax.length() > 0){
            n2_2 SFGSTTable = new n2_2(2);
            j0_2 SFGSTTaxHeader = new j0_2(valueOrDash(sgstName));
            j0_2 SFGSTTax = new j0_2(valueOrDash(sgstTax));
            j2_2 CGSTCell = new j2_2(SFGSTTaxHeader);
            j2_2 SGSTCell = new j2_2(SFGSTTax);
            CGSTCell.O(0);
            SGSTCell.O(0);
            SGSTCell.E0(2);
            SFGSTTable.a(CGSTCell);
            SFGSTTable.a(SGSTCell);
            SFGSTTable.A0(100);
            document.e(SFGSTTable);
        }
        if(igstTax.length() > 0){
            n2_2 IGSTTable = new n2_2(2);
            j0_2 IGSTTaxHeader = new j0_2(valueOrDash(igstName));
            j0_2 IGSTTax = new j0_2(valueOrDash(igstTax));
            j2_2 CGSTCell = new j2_2(IGSTTaxHeader);
            j2_2 SGSTCell = new j2_2(IGSTTax);
            CGSTCell.O(0);
            SGSTCell.O(0);
            SGSTCell.E0(2);
            IGSTTable.a(CGSTCell);
            IGSTTable.a(SGSTCell);
            IGSTTable.A0(100);
            document.e(IGSTTable);
        }

        document.e(line);
        n2_2 table11 = new n2_2(3);
        j0_2 total = new j0_2("Total");
        j0_2 quantityValueCell = new j0_2(valueOrDash(""+quantityValue) + " pcs");
        j0_2 mrpCell2 = new j0_2(valueOrDash(MiscUtil.formatFloatValue(order.getDistance())));
        j2_2 cell40 = new j2_2(total);
        j2_2 cell301 = new j2_2(quantityValueCell);
        j2_2 cell322 = new j2_2(mrpCell2);
        cell322.E0(2);
        cell40.O(0);
        cell301.O(0);
        cell322.O(0);
        table11.a(cell40);
        table11.a(cell301);
        table11.a(cell322);
        table11.A0(100);
        document.e(table11);

        document.e(line);
        n2_2 table12 = new n2_2(4);
        j0_2 tax = new j0_2("Tax");
        j0_2 RateTaxableAmt = new j0_2("Rate Taxable Amt.");
        j0_2 cgst = new j0_2("CGST");
        j0_2 sgst = new j0_2("SGST");
        j2_2 tax1 = new j2_2(tax);
        j2_2 tax2 = new j2_2(RateTaxableAmt);
        j2_2 tax3 = new j2_2(cgst);
        j2_2 tax4 = new j2_2(sgst);

        tax1.O(0);
        tax2.O(0);
        tax3.O(0);
        tax4.O(0);
        table12.a(tax1);
        table12.a(tax2);

        tax3.E0(1);
        table12.a(tax3);
        tax4.E0(2);
        table12.a(tax4);
        table12.A0(100);
        document.e(table12);

        document.e(line);
        n2_2 table13 = new n2_2(4);
        j0_2 value = new j0_2("12.8%");
        j0_2 totalValue = new j0_2("22418.02");
        j0_2 totalValue2 = new j0_2("11345.11");
        j0_2 totalValue3 = new j0_2("11345.11");
        j2_2 tax5 = new j2_2(value);
        j2_2 tax6 = new j2_2(totalValue);
        j2_2 tax7 = new j2_2(totalValue2);
        j2_2 tax8 = new j2_2(totalValue3);
        tax8.E0(2);
        tax5.O(0);
        tax6.O(0);
        tax7.O(0);
        tax8.O(0);
        table13.a(tax5);
        table13.a(tax6);
        tax7.E0(1);
        table13.a(tax7);
        tax8.E0(2);
        table13.a(tax8);
        table13.A0(100);
        document.e(table13);

        i0_2 paraa2 = new i0_2("Total GST : Rs. 2690.11");
        document.e(paraa2);
        i0_2 paraa3 = new i0_2("Net Payable : Rs. 25108.69");
        document.e(paraa3);
        i0_2 paraa4 = new i0_2("PAID : Rs. 25108.25");
        document.e(paraa4);
        i0_2 paraa5 = new i0_2("\n");
        document.e(paraa5);

        document.e(line);

        i0_2 para71 = new i0_2("User : " + "Test User" + " : " + "5:25 PM");
        para71.t0(1);
        document.e(para71);


        document.close();
    }
}
