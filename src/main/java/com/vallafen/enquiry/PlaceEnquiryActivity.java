/*
 * Shows a saved cart as an enquiry screen and turns it into a stored enquiry record. The header
 * shows the buyer, their address, the payment method and the order total, and a footer holds
 * custom field widgets. The user can attach camera or gallery photos and text comments, which are
 * added as zero-priced cart lines. On confirm, the cart, custom field answers and the last known
 * location are packed into an AttendanceRecord, saved through EnquiryDao and queued for upload,
 * and then the cart is cleared and ListOrganizationsActivity is brought forward. Location updates
 * start from onCreate through the LocationHelper singleton, are stopped in onDestroy and are read
 * back when the user confirms.
 */
package com.vallafen.enquiry;

import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Organization;
import app.model.Product;
import app.model.Product3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.CartListAdapter;
import base.BaseActivity;
import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.db.AppConstants;
import app.exception.DataException;
import app.location2.LocationHelper;
import app.organization.OrganizationInteractor;
import app.product.ProductInteractor;
import app.repository.EnquiryDao;
import app.util.AdManager;
import app.util.MiscUtil;
import app.util.CartManager;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.organization.ListOrganizationsActivity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Needs the "Vallafen" preferences to hold organization_Id and customerId as numeric strings. If
 * either is missing, its empty default makes Integer.parseInt throw in onCreate.
 */
public class PlaceEnquiryActivity extends BaseActivity {

    Context context = this;
    ArrayList<CustomFieldWidget> customFields;
    LinearLayout customFieldLayout;

    ArrayAdapter<Product> productAdapter;
    /**
     * Subtracted from the display size in onCreate to give listWidth and listHeight. For example,
     * a 1080-pixel-wide display gives a listWidth of 880.
     */
    int widthMargin = 200;
    int heightMargin = 990;
    MiscUtil appHelper;
    /**
     * Set to the captured or picked image path just before addCartItem. addCartItem copies it into
     * the item and then resets it to "".
     */
    String photoPath = "";
    /**
     * What these two ids mean depends on userType. For 0, organizationId comes from buyerId and
     * partnerId from the seller lookup. Otherwise they come from organization_Id and sellerId.
     */
    int organizationId = 0;
    int partnerId = 0;
    View headerView, footerView;
    private SessionManager session;
    TextView buyerNameView, buyerAddressView, paymentMethodView, orderTotalView, probabilityTextView, editProbabilityView;
    String buyerName, paymentMethod, deliveryLocation, organizationName,manufacturerId,sellerName,fullName;
    /**
     * Replaced in onCreate by loadCart's result, which is null when no saved cart exists under
     * CART_LIST.
     */
    List<Product> cartItems = new ArrayList<Product>();
    String comment;
    Button confirmButton;
    int customerId;
    EnquiryDao databaseHelper;
    ProductInteractor syncManager;
    int listWidth;
    int listHeight;
    int userType;
    /**
     * Read from the "enquiry_id" intent extra, defaulting to 0, and copied onto every attachment
     * line.
     */
    int enquiryId;
    int defaultQuantity;

    /**
     * Static, so every instance of this screen shares it. It is set to true only after an enquiry
     * has been saved and the cart cleared.
     */
    static boolean enquiryPlaced = false;
    String imagePath;

    /**
     * Appends a comment (itemType 1) or photo (any other type) as a zero-valued pseudo line item.
     * Status -17 and the zeroed quantity, price, tax, scheme and discount keep it from changing the
     * order total.
     */
    private void addCartItem(int itemType, String value, int attachmentSource) {

        final Product attachedItem = new Product();

        // For a photo, the name comes from photoPath rather than value. Both callers pass
        // photoPath as value, so the two agree.
        if (itemType == 1) {
            attachedItem.setProductName(value);
        } else {
            attachedItem.setProductName(photoPath);
        }
        String currentDateTime = (new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss")

                .format(new Date()));
        attachedItem.setQuantity("0");
        attachedItem.setSellingPrice("0");
        attachedItem.setSubtitle(organizationName);
        // The minimum-quantity field carries the item type (1 for a comment, 2 for a photo), so
        // the type is stored with the item.
        attachedItem.setMinQuantity(itemType);
        attachedItem.setTaxAmount("0");
        attachedItem.setEnquiryId(enquiryId);
        attachedItem.applyScheme("0");
        attachedItem.setDiscountLabel("0");
        attachedItem.setShowWeight("");
        attachedItem.setVariantName("");
        attachedItem.setBatchName("");
        attachedItem.setGstRate("");
        attachedItem.setHsnCode("");

        attachedItem.setImageUrl(photoPath);
        attachedItem.setItemType(-17);

        // The scheme type field carries the attachment source: camera, gallery or none.
        attachedItem.setSchemeType(attachmentSource);

        // The line is added both to the list adapter, so it shows at once, and to CartManager with
        // a price of 0.0 under the current userType.
        productAdapter.add(attachedItem);
        CartManager.addItem(attachedItem, 0.0f, userType);
        // Cleared so that a later attachment does not reuse this path.
        photoPath = "";

    }
    /**
     * Both coarse and fine location must be granted. If either is missing this returns false, and
     * requestLocationPermission asks for both again.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True if either the GPS provider or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Request code 3 is the code onRequestPermissionsResult checks for.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                3);
    }

    /**
     * Builds the ENQUIRY add-form widgets into customFieldLayout, which sits inside the footer,
     * and renders each one. If building throws, customFields stays the empty list assigned first.
     * If rendering throws, the widgets after the failing one are not rendered.
     */
    private void initCustomFields() {
        try {
            Log.e("PLACE ENQUIRY ", "SETTING CUSTOM FIELLD");
            customFields = new ArrayList<CustomFieldWidget>();
            customFields = WidgetUtils.buildWidgets(context,manufacturerId, WidgetUtils.ModuleType.ENQUIRY, WidgetUtils.WidgetType.ADD_WIDGET, organizationId, customFieldLayout);
            for (CustomFieldWidget customFieldWidget : customFields) {
                Log.e("Initializing widgets", "yep ");
                customFieldWidget.renderForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has three outcomes. Without permission it requests permission, and the result comes back
     * through onRequestPermissionsResult. With permission but both providers off, it shows a toast
     * and opens the location settings. Otherwise it starts updates on the shared LocationHelper.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        if (hasLocationPermission()) {
            if (isLocationEnabled()) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestLocationPermission();
        }
    }


    /**
     * Posts to the UI thread, so it can be called from any thread.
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
     * Reads the JSON array stored under CART_LIST in the "CART" preferences and parses it with
     * Gson into Product[]. It copies the result into a new ArrayList because Arrays.asList gives a
     * fixed-size list. It returns null when the key is absent.
     */
    public ArrayList loadCart(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "CART",
                Context.MODE_PRIVATE);
        if (sharedPreferences.contains("CART_LIST")) {
            String json = sharedPreferences.getString("CART_LIST", null);
            Product[] listOfCarts = new Gson().fromJson(json, Product[].class);
            List arrayList = Arrays.asList(listOfCarts);
            ArrayList<Product> cartList = new ArrayList<Product>(arrayList);
            return cartList;
        }
        return null;
    }

    /**
     * First forwards the result to the custom field whose widgetId equals
     * WidgetUtils.getActivityResult(), logging any widget exception. It then handles request 0
     * (camera) and 1 (gallery) on RESULT_OK, and request 200 when the result is not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap bitmap;

        try {
            if (customFields != null) {
                for (CustomFieldWidget customField : customFields) {
                    if (WidgetUtils.getActivityResult() == customField.widgetId) {
                        customField.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == RESULT_OK) {
            // The camera intent was started without an output URI, so the image arrives as a
            // thumbnail bitmap in the "data" extra.
            if (requestCode == 0) {
                // from camera
                bitmap = (Bitmap) data.getExtras().get("data");
                // Copied into a new ARGB_8888 bitmap because a Canvas can only draw on a mutable
                // bitmap.
                Bitmap new_bitmap = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(new_bitmap);
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setTextSize(25);

                canvas.drawBitmap(bitmap, 0, 0, null);

                // Green text of size 25 is drawn 25 pixels from the right edge and 20 pixels from
                // the bottom of the image.
                canvas.drawText("C     ", bitmap.getWidth() - 25,
                        bitmap.getHeight() - 20, paint);

                // Compressed as a JPEG at quality 100 into memory, then written to a file named
                // after the current time in milliseconds.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                new_bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outputStream);
                File file = new File(MiscUtil.getExternalFilesPath(),
                        System.currentTimeMillis() + ".jpg");
                // Set before the write. If the write fails, the exception is logged and the
                // attachment is still added with this path.
                photoPath = file.getAbsolutePath();

                try {
                    file.createNewFile();
                    final FileOutputStream fo = new FileOutputStream(file);
                    fo.write(outputStream.toByteArray());
                    fo.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                addCartItem(2, photoPath, AppConstants.AttachmentSource.CAMERA
                        .getType());

            } else if (requestCode == 1) {
                // from gallery
                Uri selectedImage = data.getData();
                // The MediaStore DATA column gives a filesystem path. A pick whose query gives no
                // cursor, no row or no such column is ignored.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor == null || cursor.getColumnIndex(filePathColumn[0]) < 0 || !cursor.moveToFirst()) {
                    if (cursor != null) cursor.close();
                    return;
                }

                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();

                imagePath = cursor.getString(columnIndex);

                // A bounds-only decode reads the size, and then the scale doubles while both
                // halved dimensions stay at least 200. For example, a 1600x1200 image goes to
                // scale 2 (800, 600) and then 4 (400, 300). It stops there because 1200/4/2 = 150
                // is below 200.
                int photoSize = 200;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int scale = 1;
                while (options.outWidth / scale / 2 >= photoSize
                        && options.outHeight / scale / 2 >= photoSize)
                    scale *= 2;

                // With inSampleSize 4, each dimension is decoded at a quarter of its size.
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                BitmapFactory.decodeFile(imagePath, options);

                // The attachment keeps the original file path, not the scaled bitmap.
                photoPath = imagePath;
                addCartItem(2, photoPath, AppConstants.AttachmentSource.GALLERY
                        .getType());

            }
        } else if(requestCode == 200){
            // fall back to the stored coordinates
            Location l = new Location("");
            // Reached only for request 200 with a result other than OK.
            l.setLatitude(appHelper.getStoredDouble(1));
            l.setLongitude(appHelper.getStoredDouble(2));
            LocationHelper locationHelper = LocationHelper.INSTANCE;
            // Stored as the last location, so the confirm handler reads these coordinates.
            locationHelper.setLastLocation(l);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_place_enquiry);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Place Enquiry");
        session = new SessionManager(PlaceEnquiryActivity.this);

        appHelper = new MiscUtil(context);

        // These localized defaults are shown in the header and sent with the enquiry.
        paymentMethod = appHelper
                .getLocalizedString(R.string.cash_on_delivery);
        deliveryLocation = appHelper
                .getLocalizedString(R.string.deliver_to_buyer_location);

        getIntent();
        cartItems = loadCart(this);

        // For example, a 1080x2340 display gives a listWidth of 880 and a listHeight of 1350.
        int width = PlaceEnquiryActivity.this.getWindowManager()
                .getDefaultDisplay().getWidth()
                - widthMargin;
        int height = PlaceEnquiryActivity.this.getWindowManager()
                .getDefaultDisplay().getHeight()
                - heightMargin;
        listWidth = width;
        listHeight = height;

        databaseHelper = new EnquiryDao(context);
        syncManager = new ProductInteractor(this);

        SharedPreferences sharedPreferences = getSharedPreferences(
                "Vallafen", Context.MODE_PRIVATE);
        organizationName = sharedPreferences.getString("organizationName", "");
        manufacturerId = String.valueOf(sharedPreferences.getInt("manufacturerId", 0));
        fullName = sharedPreferences.getString("firstName", "") + " " + sharedPreferences.getString("lastName","");
        // organization_Id is stored as a string. Its empty default makes parseInt throw a
        // NumberFormatException when the key is missing.
        int organizationId2 = Integer.parseInt(sharedPreferences.getString(
                "organization_Id", ""));
        // The session's activity flag selects the branch below: 0 takes the first branch, and any
        // other value takes the else branch.
        userType = session.getActivityFlag();

        if (userType == 0) {
            organizationId = sharedPreferences.getInt("buyerId", 0);
            Organization organization = null;
            try {
                OrganizationInteractor repository = new OrganizationInteractor(context);
                organization = repository.getSellerByBuyerId(organizationId);
            } catch (DataException e) {
                e.printStackTrace();
            }

            // If getOrganization threw DataException above, organization is still null and
            // partnerId stays 0. The first sellerName assignment is replaced two lines below by
            // organizationName.
            if (organization != null) {
                partnerId = organization.getLimit();
                sellerName = organization.getPinCode();
            }
            buyerName = sharedPreferences.getString("buyerName", "");
            sellerName = organizationName;


        } else {
            // In this branch the buyer name shown is the user's own organization name, and the
            // seller comes from the stored sellerName.
            organizationId = organizationId2;
            partnerId = sharedPreferences.getInt("sellerId", 0);
            buyerName = organizationName;
            sellerName = sharedPreferences.getString("sellerName", "");

        }

        Intent i=getIntent();
        // Defaults to 0 when the extra is absent.
        enquiryId=i.getIntExtra("enquiry_id",0);
        String checkOutFlag=i.getStringExtra("checkoutflag");
        defaultQuantity = Integer.parseInt("1");

        // Inflated without a parent. The header is added to the list as a non-selectable header
        // row, and the footer's masterLayout receives the custom field widgets.
        headerView = this.getLayoutInflater().inflate(R.layout.layout_header,
                null, false);
        footerView = this.getLayoutInflater().inflate(R.layout.custom_field_master,
                null, false);
        customFieldLayout = footerView.findViewById(R.id.masterLayout);

        confirmButton = (Button) findViewById(R.id.place_enquiry_btn_confirm_order);

        View headerView2 = headerView
                .findViewById(R.id.layout_header_view2);

        probabilityTextView = (TextView) headerView
                .findViewById(R.id.layout_header_probability_text);
        editProbabilityView = (TextView) headerView
                .findViewById(R.id.layout_header_edit_probability);

        buyerNameView = (TextView) headerView
                .findViewById(R.id.layout_header_buyer_name);
        buyerAddressView = (TextView) headerView
                .findViewById(R.id.layout_header_buyer_address);
        paymentMethodView = (TextView) headerView
                .findViewById(R.id.layout_header_payment_method);
        orderTotalView = (TextView) headerView
                .findViewById(R.id.layout_header_order_total);

        TextView headingText = (TextView) findViewById(R.id.place_enquiry_heading_text);
        headingText.setText(appHelper.getLocalizedString(R.string.place_enquiry));

        // The second header view and both probability views are hidden on this screen.
        headerView2.setVisibility(View.GONE);
        probabilityTextView.setVisibility(View.GONE);
        editProbabilityView.setVisibility(View.GONE);

        // String.valueOf turns a null buyerName into the text "null" rather than throwing.
        buyerNameView.setText(Html.fromHtml(String.valueOf(buyerName)));

        String address = "";
        Cursor cursor = null;

        // The address is looked up by organizationId for userType 0 and by partnerId otherwise. A
        // DataException is shown as a toast.
        try {
            if (userType == 0) {
                cursor = databaseHelper.getAddressCursor(organizationId);
            } else {
                cursor = databaseHelper.getAddressCursor(partnerId);
            }
        } catch (DataException e) {
            showToast(context, e.getMessage());
        }
        // If getAddressCursor threw, cursor is still null here and the address stays empty.
        if (cursor != null) {
            cursor.moveToFirst();

            address = cursor.getString(cursor.getColumnIndex("ma_address_1"))
                    + "\r\n"
                    + cursor.getString(cursor.getColumnIndex("ma_address_2"))
                    + "\r\n" + cursor.getString(cursor.getColumnIndex("ma_city"));
        }

        buyerAddressView.setText(Html.fromHtml(String.valueOf(address)));
        paymentMethodView.setText(paymentMethod);

        // Formatted with two decimals in the default locale, so a total of 1234.5 shows as
        // "1234.50". The confirm handler parses this same text.
        orderTotalView.setText(String.valueOf(String.format("%.2f",CartManager.getOrderTotal())));

        // customerId is stored as a string, and a missing key makes parseInt throw just as
        // organization_Id does.
        customerId = Integer.parseInt(sharedPreferences.getString("customerId", ""));
        confirmButton.setText(appHelper.getLocalizedString(R.string.confirm_enquiry));

        // Disables the button at once so a second tap cannot save twice. The save-failure path
        // re-enables it before returning, and every other path re-enables it at the end.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmButton.setEnabled(false);

                LocationHelper locationHelper = LocationHelper.INSTANCE;

                Location location = locationHelper.getLastLocation();
                Log.d("PlaceEnquiryActivity", "location are " + location);
                // Used when LocationHelper has no location yet: coordinates 0, 0, accuracy -999
                // and empty location text.
                double latitude = 0.0;
                double longitude = 0.0;
                float accuracy = -999;
                String locationData = "";
                if (location != null) {
                    Log.d("PlaceEnquiryActivity", "location are " + location.getLatitude() + " " + location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    accuracy = location.getAccuracy();
                    locationData = appHelper.describeLocation(location);
                }
                // Holds LocationHelper's last location time, which is stored in the snapshot's
                // address field.
                String address = locationHelper.getLastLocationTime();
                AttendanceRecord attendance = new AttendanceRecord();
                AttendanceSnapshot f = new AttendanceSnapshot();
                Float orderTotal = Float.parseFloat(String
                        .valueOf(CartManager.getOrderTotal()));
                // Nothing is saved when CartManager.hasNoZeroQuantity() returns true or when the
                // total is zero. A cart holding only attachments totals 0, because attachments are
                // priced at zero.
                if (CartManager.hasNoZeroQuantity()) {
                    showToast(getApplication(), appHelper
                            .getLocalizedString(R.string.quantity_greater_0));
                } else {
                    if (orderTotal == 0) {
                        showToast(
                                getApplication(),
                                appHelper
                                        .getLocalizedString(R.string.quantity_greater_0));
                    } else {
                        // If any custom field fails validation, nothing is saved here and the
                        // button is re-enabled below.
                        if(WidgetUtils.allFieldsAreValid(customFields)) {
                        // The record's fields carry userType, partnerId, organizationId,
                        // customerId, buyer name, seller name, the user's full name and the cart
                        // items, in that order.
                        attendance.setLateMinutes(userType);
                        attendance.setDay(partnerId);
                        attendance.setHours(organizationId);
                        attendance.setAttempts(customerId);
                        attendance.setDate(buyerName);
                        attendance.setDeviceName(sellerName);
                        attendance.setTitle(fullName);
                        attendance.setAttachments(cartItems);
                        // The total is read back from the header text, which is formatted with
                        // %.2f. A decimal comma from some locales is turned into a point before
                        // parsing.
                        attendance.setDistance(Float
                                .parseFloat(orderTotalView.getText()
                                        .toString().replace(',', '.')));
                        // The payment method and delivery location go into the imageUrl and extra
                        // fields.
                        attendance.setImageUrl(paymentMethod);
                        attendance.setExtra(deliveryLocation);
                        f.setLatitude(latitude);
                        f.setLongitude(longitude);
                        f.setAddress(address);
                        f.setAccuracy(accuracy);
                        f.setData(locationData);
                        attendance.setLocation(f);
                        // Only answers that are non-null and active are kept. When customFields is
                        // null, no entries are set.
                        if(customFields!=null){
                            ArrayList<Product3> entries = new ArrayList<>();
                            for(CustomFieldWidget fieldWidget:customFields){
                                Product3 entry = fieldWidget.getFinalResponse();
                                if(entry!=null && entry.isActive()){
                                    entries.add(entry);
                                }
                            }
                            attendance.setEntries(entries);
                        }

                        try {
                            // If saving fails, the error is shown and the click ends without
                            // clearing the cart or leaving the screen.
                            databaseHelper.saveEnquiry(attendance);
                            // Runs only after saveEnquiry has returned without an exception.
                            appHelper
                                    .queueUploadAndSync(3);
                            // Passes the saved organizationId, held in the hours field, to
                            // ListOrganizationsActivity through its static fields.
                            ListOrganizationsActivity.pendingOrderOrgId = attendance.getHours();
                            ListOrganizationsActivity.organizationReturned = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(context, e.getMessage());
                            confirmButton.setEnabled(true);
                            return;
                        }

                        Toast.makeText(
                                PlaceEnquiryActivity.this,
                                appHelper
                                        .getLocalizedString(R.string.enquiry_has_been_placed),
                                Toast.LENGTH_SHORT).show();
                        // Runs only after a successful save, because the catch above returns.
                        AdManager.setAdShowing(true);
                        CartManager.clearCart(context);
                        enquiryPlaced = true;

                        final Intent intent = new Intent(
                                PlaceEnquiryActivity.this,
                                ListOrganizationsActivity.class);
                        // If deleting fails, the error is shown but navigation still goes ahead,
                        // since the enquiry is already saved.
                        try {
                            syncManager.deleteAllRecords();
                        } catch (Exception e) {
                            e.printStackTrace();
                            confirmButton.setEnabled(true);
                            showToast(context, e.getMessage());
                        }
                        // Writes the session flag back as 0 for userType 0 and 1 for any other
                        // value, so a userType of 2 becomes 1.
                        if (userType == 0) {
                            session.setActivityFlag(0);
                        } else {
                            session.setActivityFlag(1);
                        }

                        // CLEAR_TOP removes the activities above an existing
                        // ListOrganizationsActivity and brings it to the front, and finish ends
                        // this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    }}
                confirmButton.setEnabled(true);
            }
        });

        // Runs before the adapter is created, so the footer layout is already filled when the
        // footer is added to the list.
        initCustomFields();
        Log.d("PlaceEnquiryActivity", "Size of cart is " + cartItems.size());
        productAdapter = new CartListAdapter(context,
                R.layout.fragment_list_products, (List<Product>) cartItems, headerView);
        ListView listView = (ListView) findViewById(R.id.place_enquiry_order_products_list);
        // Header and footer are added before setAdapter, which older Android versions require, and
        // the false argument makes them non-selectable.
        listView.addHeaderView(headerView, null, false);
        Log.e("FOOTER VIEW COUNT","-->"+ listView.getFooterViewsCount());
        if(footerView!=null){
            Log.e("Setting Footer view","yep");
            listView.addFooterView(footerView,null,false);
        }else {
            Log.e("NOT Setting Footer view","yep");
        }
        listView.setAdapter(productAdapter);
        listView.setClickable(true);
        // Called last, once the views and listeners are in place.
        requestLocationUpdates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_place_enquiry, menu);
        return true;
    }

    /**
     * Stops the updates that requestLocationUpdates started. LocationHelper is a shared singleton,
     * so this stops them for every user of that instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        locationHelper.stopLocationUpdates();
    }

    /**
     * The upload item opens the attachment dialog with camera and gallery choices, the third
     * choice hidden. The addComment item opens a comment dialog. Both fall through to the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.upload) {
            final Dialog attachmentDialog = appHelper.createExtraOrderDialog();
            ImageView camera = (ImageView) attachmentDialog
                    .findViewById(R.id.extra_order_history_camera);
            ImageView sdcard = (ImageView) attachmentDialog
                    .findViewById(R.id.extra_order_history_sdcard);
            ImageView dropbox = (ImageView) attachmentDialog
                    .findViewById(R.id.extra_order_history_dropbox);
            dropbox.setVisibility(View.GONE);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String[] cameraPermissions = {Manifest.permission.CAMERA};
                    // Request code 10101 is not handled in onRequestPermissionsResult, so after
                    // granting, the user taps the camera icon again in the still-open dialog.
                    if (!MiscUtil.hasPermissions((Activity) context, cameraPermissions)) {
                        ActivityCompat.requestPermissions((Activity) context, cameraPermissions, 10101);
                    } else {
                        Intent camera = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Request code 0 is the camera branch in onActivityResult, and the dialog
                        // closes only once the camera has been launched.
                        startActivityForResult(camera, 0);
                        attachmentDialog.dismiss();
                    }
                }
            });

            sdcard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (!MiscUtil.hasPermissions((Activity) context, storagePermissions)) {
                        ActivityCompat.requestPermissions((Activity) context, storagePermissions, 10101);
                    } else {
                        Intent gallery = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        // Request code 1 is the gallery branch in onActivityResult.
                        startActivityForResult(gallery, 1);
                        attachmentDialog.dismiss();
                    }

                }
            });

            attachmentDialog.show();

        } else if (id == R.id.addComment) {

            InputMethodManager inputMethodManager = (InputMethodManager) PlaceEnquiryActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // Forces the soft keyboard open for the comment dialog. Both outcomes of the add
            // button hide it again.
            inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.extra_comment_layout);
            Button button = (Button) dialog
                    .findViewById(R.id.extra_comment_layout_add);
            final EditText editText = (EditText) dialog
                    .findViewById(R.id.extra_comment_layout_comment);

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // An empty comment just closes the dialog. Any other text, including
                    // whitespace only, is added as an itemType 1 line with attachment source NONE.
                    comment = editText.getText().toString();
                    if (comment.equals("")) {
                        ((InputMethodManager) PlaceEnquiryActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        editText.getWindowToken(), 0);
                        dialog.dismiss();
                    } else {
                        ((InputMethodManager) PlaceEnquiryActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        editText.getWindowToken(), 0);
                        addCartItem(1, comment,
                                AppConstants.AttachmentSource.NONE
                                        .getType());

                        dialog.dismiss();

                    }
                }
            });
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request (3) is retried, and only when both permissions are now
        // granted.
        if (requestCode == 3) {
            if (hasLocationPermission()) {
                requestLocationUpdates();
            }
        }
    }
}
