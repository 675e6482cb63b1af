/*
 * Shows the organization's orders in a list that can be searched, sorted and filtered through a
 * side drawer, and turns a chosen set of orders into a PDF report that is shared through a
 * messaging app. onCreate binds the views and builds the session and utility helpers.
 * loadInitialOrders then queries OrderRepository into the static orders list, and refreshList or
 * updateOrders rebuild the list adapter over that list. The public static fields (orders,
 * selectedOrders, sortOrder and the selection flags) hold list and selection state at class level,
 * so it outlives a single instance. The share path runs createPdf, which calls computeTotals, and
 * then getPdfUri; all three read selectedOrders and the repository that loadInitialOrders creates.
 */
package com.vallafen.order;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.model.AttendanceRecord;
import app.model.Product;
import app.adapter.NavigationDrawerAdapter;
import app.adapter.OrderListAdapter;
import app.order.OrderRepository;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.exception.DataException;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bumptech.glide.Glide;

/**
 * Relies on onCreate reaching loadInitialOrders before any lifecycle callback runs. onPause,
 * onResume and the share action all use prefs or repository, and only loadInitialOrders assigns
 * those fields.
 */
public class ListOrdersActivity extends AppCompatActivity {
    Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationDrawerAdapter filterPopup;
    /**
     * Orders currently shown. Each query replaces the whole list rather than editing it, except
     * for clear() in loadInitialOrders and removeOrderAt. Because it is static, the list survives
     * from one instance of the activity to the next.
     */
    public static List<AttendanceRecord> orders = new ArrayList<AttendanceRecord>();
    /**
     * Orders chosen in select mode, and the only input to the PDF report and its totals.
     * updateOrders replaces it with an empty list or a copy of all orders unless keepSelection is
     * set.
     */
    public static List<AttendanceRecord> selectedOrders = new ArrayList<AttendanceRecord>();
    Context appContext = this;
    /**
     * Selection bar, visible only while selectMode is true. It is static, and updateOrders falls
     * back to a detached inflated copy when it is null.
     */
    private static RelativeLayout selectOrderLayout;
    ListView ordersList;
    ArrayAdapter<AttendanceRecord> ordersAdapter;
    View divider;
    ImageView cancelSelectButton, selectAllButton;
    Activity activity;
    int filterType;
    int scrollPosition;
    SharedPreferences prefs;
    String organizationId;
    String customerId;
    AttendanceRecord orderQuery;
    /**
     * Sort clause in "column direction" form. onCreate resets it to the order id column
     * descending, and it is passed to every filterOrders query and to the drawer adapter.
     */
    public static String sortOrder;
    ColumnNames sortSettings;
    String searchText;
    static AutoCompleteTextView searchInput;
    private SessionManager session;
    private MiscUtil utils;
    /**
     * Passed as the show flag to every updateLoadSnackbar call, and set true in onCreate.
     */
    public static boolean loadMoreEnabled = true;
    /**
     * allSelected toggles select-all. selectMode marks the selection bar as active and blocks the
     * load snackbar. keepSelection makes updateOrders leave selectedOrders untouched. onCreate
     * resets the first two flags but not keepSelection.
     */
    public static boolean allSelected = false, selectMode = false, keepSelection = false;
    /**
     * Record which content the shared drawer holds (1 means open with that content), so the Sort
     * and Filter items can swap the content instead of simply closing the drawer.
     */
    private int sortOpen = 0, filterOpen = 0;
    int selectedIndex = -1;
    OrderRepository repository;
    String[] popupOptions;
    /**
     * Scroll state captured in onCreate before any adapter is attached; refreshList restores it
     * every time it swaps the adapter.
     */
    Parcelable listState;
    Button loadMoreButton;
    AdView adView;
    /**
     * Created lazily by showLoadSnackbar and then reused for the rest of this instance's life.
     */
    Snackbar loadSnackbar;

    /**
     * Must run right after setContentView and before any other setup, because every later step in
     * onCreate uses these views.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        selectOrderLayout = findViewById(R.id.selectOrderLayout);
        divider = findViewById(R.id.divider);
        cancelSelectButton = findViewById(R.id.cancelSelect);
        selectAllButton = findViewById(R.id.selectAll);
        ordersList = findViewById(R.id.list_orders_list);
        loadMoreButton = findViewById(R.id.loadMoreOrders);
    }

    /**
     * Starts a sync only when getDaysSinceSync, applied to the stored lastSyncDate, returns at
     * most one day. For example, 1 proceeds, while 2 shows only the opening toast and does nothing
     * else.
     */
    private void loadMoreOrders() {
        utils.showToast("Loading more orders", false);
        //Check last download date
        SharedPreferences appPrefs = getSharedPreferences("Vallafen", MODE_PRIVATE);
        // lastSyncDate falls back to "0" when it was never stored; the day count derived from it
        // decides the branch below.
        String oldDownloadTime = appPrefs.getString("lastSyncDate", "0");
        int days = utils.getDaysSinceSync(oldDownloadTime);
        boolean performDailyLiteDownload = false;
        if (days <= 1) {
            performDailyLiteDownload = true;
        } else {
            performDailyLiteDownload = false;
        }
        if (performDailyLiteDownload) {
            // These flags are written before the connectivity check, so they stay set in the
            // session even when this attempt stops because the device is offline.
            session.setLoadMoreOrdersFlag(1);
            session.setAutoDownloadDataFlag(1);
            boolean isConnected = utils.isConnected();
            if (isConnected) {
                // The home activity opens only when triggerAutoSync returns true; otherwise the
                // user stays on this screen with no further message.
                boolean isLoggedIn = utils.triggerAutoSync();
                if (isLoggedIn) {
                    Intent intent = new Intent(appContext, HomeTabNavigationActivity.class);
                    startActivity(intent);
                }
            } else {
                // The offline message comes from a localized string resource rather than literal
                // text.
                utils.showToast(utils.getLocalizedString(R.string.user_6),false);
            }
        }
    }

    /**
     * When the session enables ads, shows the banner and loads a request into it. Otherwise it
     * hides the banner with GONE so it takes no layout space. Any exception, such as a missing
     * adView in the layout, is caught and printed so screen setup can continue.
     */
    private void setupAds(Context context) {
        try {
            adView = findViewById(R.id.adView);
            boolean isAdEnabled = session.isAdEnabled();
            if (isAdEnabled) {
                adView.setEnabled(true);
                adView.setVisibility(View.VISIBLE);
                if (!MiscUtil.alwaysTrue()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("333422B3F7088CEC57E7E9C24342C760")
                            .build();
                    adView.loadAd(adRequest);
                } else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("333422B3F7088CEC57E7E9C24342C760")
                            .build();
                    adView.loadAd(adRequest);
                }
            } else {
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
            }
            // The listener is attached whether or not ads are enabled. Each callback only writes a
            // log line, and the failure callback includes its error code.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e("ListOrdersActivity","Ad closed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.e("ListOrdersActivity","Ad failed to load "+i);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e("ListOrdersActivity","Ad left app");
                }

                @Override
                public void onAdLoaded() {
                    Log.e("ListOrdersActivity","Ad loadled");
                }

                @Override
                public void onAdOpened() {
                    Log.e("ListOrdersActivity","Ad opened");
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Context must be a ListOrdersActivity, because it is cast to reach the layout's empty view;
     * any other context type throws ClassCastException. When the view is shown, the no-result
     * image chosen by MiscUtil is loaded into it through Glide.
     */
    private void showEmptyView(boolean show, Context context) {
        View empty = ((ListOrdersActivity) context).findViewById(R.id.empty);
        if (show) {
            empty.setVisibility(View.VISIBLE);
            ImageView noResultImage = empty.findViewById(R.id.no_result_image);
            //Setting image for empty data
            int imageRes = new MiscUtil(context).getNoResultImageRes();
            // centerCrop fills the image view and crops whatever does not fit, instead of leaving
            // margins.
            Glide.with(context).load(imageRes).centerCrop().into(noResultImage);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the toast to the UI thread, so callers on any thread can use it; the toast uses the
     * long duration.
     */
    public void showToast(final Context context,final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the same path createPdf writes to: external files path, then /vallafen/pdf/, then
     * the customer id followed by _ordersReport.pdf. The two methods must keep this naming in
     * step. Returns null when the file is absent.
     */
    public Uri getPdfUri() {
        // Get the file path of the PDF
        File sellerPdf = new File(MiscUtil.getExternalFilesPath()+"/vallafen/pdf/" +session.getCustomerId() +"_ordersReport.pdf");
        if (sellerPdf.exists()) {
            // FileProvider builds a content URI. Its authority, the package name plus
            // ".fileProvider", has to match a provider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri pdfUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", sellerPdf);
            return pdfUri;
        } else {
            Log.e("ListOrdersActivity","no pdf exists file path "+sellerPdf.getAbsolutePath());
        }
        return null;
    }

    /**
     * Writes one A4 report covering every selected order. It starts with a header of organization
     * name and logo and a summary table built from computeTotals. Then, for each order, it adds a
     * details table, a six-column product table and a Total row, with separators between orders.
     * Each order is reloaded from the repository by key, so the repository must already exist. The
     * file name depends only on the customer id, so a new report replaces the previous one.
     */
    private void createPdf() throws DocumentException, IOException {
        Log.i("ListOrdersActivity","inside of making pdf");
        String downloadPath = MiscUtil.getExternalFilesPath() + "/vallafen/";
        File pdfDir = new File(downloadPath, "pdf");
        if (!pdfDir.exists()) {
            // mkdirs creates the "pdf" folder together with any missing parent folders.
            pdfDir.mkdirs();
        }

        // Get the current date and time in the desired format
        String timestamp = null;
        Date datetime = new Date();
        SimpleDateFormat timeFormatDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        timestamp = timeFormatDate.format(datetime);

        // FileOutputStream truncates an existing file, which is how the previous report for the
        // same customer is replaced.
        File file = new File(pdfDir + "/"+session.getCustomerId()+"_ordersReport.pdf");
        FileOutputStream fos = new FileOutputStream(file);
        Document document = new Document(PageSize.A4);
        // The writer has to be attached before document.open() opens the document. Content added
        // before that is not written to the file.
        PdfWriter.getInstance(document, fos);
        // Everything from here until document.close builds the PDF. If an exception escapes before
        // close, the file on disk is left incomplete.
        document.open();
        Log.i("ListOrdersActivity","order list size "+selectedOrders.size());
        // Fonts used in the PDF
        Font fontCompName = new Font(Font.FontFamily.HELVETICA, 18, 1);
        Font fontAdddrAndContactDetails = new Font(Font.FontFamily.HELVETICA, 14, 5);
        Font fontSynDetails = new Font(Font.FontFamily.HELVETICA, 10, 1);
        Font fontSynDetailsValue = new Font(Font.FontFamily.HELVETICA, 10, 0);
        Font orderStaus = new Font(Font.FontFamily.HELVETICA, 10, 0);
        orderStaus.setColor(new BaseColor(Color.RED));
        Font normalText = new Font(Font.FontFamily.HELVETICA, 14, 1);
        Font fontOrderDetails = new Font(Font.FontFamily.HELVETICA, 10, 1);
        Font fontOrderDetailsValue = new Font(Font.FontFamily.HELVETICA, 9, 0);
        // This symbol is prefixed to every amount in the report. The UTF-8 round trip below yields
        // an equal string, so utf8String carries the same single character.
        String unicodeChar = "\u20b9";
        // Convert the string to byte array using UTF-8 encoding
        byte[] utf8Bytes = unicodeChar.getBytes("UTF-8");
        // Create a new string from the byte array, specifying the UTF-8 charset
        String utf8String = new String(utf8Bytes, "UTF-8");


        //Adding company Logo
        Drawable drawable = (Drawable) getResources().getDrawable(R.drawable.chan_logo_pdf);
        // The cast requires the logo resource to be a bitmap drawable; any other drawable type
        // throws ClassCastException. PNG is lossless, so the quality argument 90 has no effect.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
        byte[] bitmapdata = stream.toByteArray();
        Image companyLogo = Image.getInstance(bitmapdata);
        // scaleToFit keeps the aspect ratio within a 100 by 15 point box, so a wide logo is
        // limited by its width and a tall one by its height.
        companyLogo.scaleToFit(100f, 15f);

        PdfPTable tableHead = new PdfPTable(2);

        tableHead.setWidthPercentage(100);
        // Relative widths 200 and 120 give the name column 62.5 percent and the logo column 37.5
        // percent of the page width.
        tableHead.setWidths(new float[]{200, 120});

        PdfPCell companyNameCell = new PdfPCell(new Phrase(session.getOrganizationName(), fontCompName));
        // The border is set on the object returned by addCell after the cell is added, whereas the
        // logo cell below is configured before it is added.
        tableHead.addCell(companyNameCell).setBorder(0);


        PdfPCell companyLogoSection = new PdfPCell(companyLogo);
        companyLogoSection.setVerticalAlignment(6);
        companyLogoSection.setBorder(0);
        tableHead.addCell(companyLogoSection);
        document.add(tableHead);

        document.add(new Paragraph("\nSummary Report", fontAdddrAndContactDetails));

        //Summary Report table
        PdfPTable summaryReportTable = new PdfPTable(2);
        summaryReportTable.setWidthPercentage(100);
        // Widths 50 and 100 give the label column one third and the value column two thirds of the
        // table width.
        summaryReportTable.setWidths(new float[]{50, 100});

        // Slot 0 holds the piece count and slot 1 the order value. The count is narrowed back to
        // int because it was summed as an int. For example, orders of 2, 5 and 1 pieces give 8.0,
        // which prints as "8 (pcs)".
        float[] orderCount = computeTotals();
        int totalOrderQtySummary = (int) orderCount[0];

        //Employee name
        PdfPCell summaryCellRp = new PdfPCell(new Phrase("Employee Name: ", fontSynDetails));
        summaryCellRp.setBorder(0);
        summaryCellRp.setFixedHeight(25f);
        summaryCellRp.setVerticalAlignment(6);
        PdfPCell summaryCellRpValue = new PdfPCell(new Phrase(session.getFirstName(), fontSynDetailsValue));
        summaryCellRpValue.setBorder(0);
        summaryCellRpValue.setFixedHeight(25f);
        summaryCellRpValue.setVerticalAlignment(6);
        summaryReportTable.addCell(summaryCellRp);
        summaryReportTable.addCell(summaryCellRpValue);

        //Total no. of orders
        summaryCellRp = new PdfPCell(new Phrase("Total No. of Orders:  ", fontSynDetails));
        summaryReportTable.addCell(summaryCellRp).setBorder(0);
        // The order count is the size of the selection, so it always matches the number of detail
        // blocks written below.
        summaryCellRpValue = new PdfPCell(new Phrase(String.valueOf(selectedOrders.size()), fontSynDetailsValue));
        summaryReportTable.addCell(summaryCellRpValue).setBorder(0);

        //Total order value
        summaryCellRp = new PdfPCell(new Phrase("Total Order Value: ", fontSynDetails));
        summaryReportTable.addCell(summaryCellRp).setBorder(0);
        // %.2f rounds to two decimals; for example, a total of 1234.5 prints as the symbol
        // followed by 1234.50.
        summaryCellRpValue = new PdfPCell(new Phrase(utf8String + String.format("%.2f",orderCount[1]), fontSynDetailsValue));
        summaryReportTable.addCell(summaryCellRpValue).setBorder(0);

        PdfPCell sumCellOrderQTY = new PdfPCell(new Phrase("Total Order Quantity: ", fontSynDetails));
        sumCellOrderQTY.setBorder(0);
        sumCellOrderQTY.setVerticalAlignment(1);
        sumCellOrderQTY.setFixedHeight(20f);
        // The singular label is used only for exactly 1; 0 and every larger count get " (pcs)".
        String pcsCount = totalOrderQtySummary == 1 ? " (pc)" : " (pcs)";
        PdfPCell sumCellValue = new PdfPCell(new Phrase(totalOrderQtySummary + pcsCount, fontSynDetailsValue));
        sumCellValue.setBorder(0);
        sumCellValue.setVerticalAlignment(1);
        sumCellValue.setFixedHeight(20f);
        summaryReportTable.addCell(sumCellOrderQTY);
        summaryReportTable.addCell(sumCellValue);

        //space
        PdfPCell space1 = new PdfPCell(new Phrase(" "));
        // The two blank cells fill one complete row, because PdfPTable renders only complete rows.
        // They also leave a gap before the Order Details heading.
        space1.setBorder(1);
        PdfPCell space2 = new PdfPCell(new Phrase(" "));
        space2.setBorder(1);
        summaryReportTable.addCell(space1);
        summaryReportTable.addCell(space2);

        document.add(summaryReportTable);
        document.add(new Paragraph("Order Details", normalText));

        // Writes one block per selected order, in selection order; only the last iteration skips
        // the separator.
        for (int i=0;i<selectedOrders.size();i++) {
            PdfPTable synTab = new PdfPTable(2);
            synTab.setWidthPercentage(100);
            synTab.setWidths(new float[]{50, 100});

            // The fresh request record carries only the key, plus the session's activity flag in
            // lateMinutes. getOrder and getOrderProducts then load the full record and its
            // products, the same lookups computeTotals already made.
            AttendanceRecord orderRequest = new AttendanceRecord();
            orderRequest.setKey(selectedOrders.get(i).getKey());
            orderRequest.setLateMinutes(session.getActivityFlag());
            AttendanceRecord orderHolder = repository.getOrder(orderRequest);
            List<Product> allOrderDetails = repository.getOrderProducts(orderRequest.getKey());

            // about order ID
            PdfPCell cellRp = new PdfPCell(new Phrase("Order id: ", fontSynDetails));
            cellRp.setBorder(0);
            cellRp.setFixedHeight(25f);
            cellRp.setLeading(0f, 1.3f);
            cellRp.setVerticalAlignment(6);
            PdfPCell cellRpValue = new PdfPCell(new Phrase(String.valueOf(orderRequest.getKey()), fontSynDetailsValue));
            cellRpValue.setBorder(0);
            cellRpValue.setFixedHeight(25f);
            cellRpValue.setLeading(0f, 1.3f);
            cellRpValue.setVerticalAlignment(6);
            synTab.addCell(cellRp);
            synTab.addCell(cellRpValue);

            //Order date
            Date orderDateTime = utils.parseDate(orderHolder.getFolder(), "yyyy-MM-dd HH:mm:ss");
            // The raw folder string is kept when parsing fails, so a value not in yyyy-MM-dd
            // HH:mm:ss form still appears as stored instead of blank.
            String formattedDateTime = orderHolder.getFolder();
            // Output is day, short month name, two-digit year and a 12-hour clock with an AM/PM
            // marker.
            DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yy hh:mm a");
            if (orderDateTime != null) {
                formattedDateTime = dateTimeFormat.format(orderDateTime);
            }

            cellRp = new PdfPCell(new Phrase("Date & Time:  ", fontSynDetails));
            cellRp.setBorder(0);
            cellRp.setLeading(0f, 1.3f);
            cellRpValue = new PdfPCell(new Phrase(formattedDateTime, fontSynDetailsValue));
            cellRpValue.setBorder(0);
            cellRpValue.setLeading(0f, 1.3f);
            synTab.addCell(cellRp);
            synTab.addCell(cellRpValue);

            //Seller name
            String saleName = orderHolder.getDeviceName() != null ? String.valueOf(Html.fromHtml(orderHolder.getDeviceName())) : "";
            // Html.fromHtml above turns stored markup and entities into plain text, so "A &amp; B"
            // becomes "A & B". A null name becomes an empty value cell.
            PdfPCell cellRpName = new PdfPCell(new Phrase("Seller Name:  ", fontSynDetails));
            cellRpName.setBorder(0);
            cellRpName.setLeading(0f, 1.3f);
            PdfPCell cellRpValueName = new PdfPCell(new Phrase(saleName, fontSynDetailsValue));
            cellRpValueName.setBorder(0);
            cellRpValueName.setLeading(0f, 1.3f);
            synTab.addCell(cellRpName);
            synTab.addCell(cellRpValueName);

            //Seller address
            String saleAddress = orderHolder.getGroupName() != null ? String.valueOf(Html.fromHtml(orderHolder.getGroupName())) : "";
            PdfPCell cellRpSAddress = new PdfPCell(new Phrase("Seller Address: ", fontSynDetails));
            cellRpSAddress.setBorder(0);
            cellRpSAddress.setLeading(0f, 1.3f);
            PdfPCell cellRpValueSAddress = new PdfPCell(new Phrase(saleAddress, fontSynDetailsValue));
            cellRpValueSAddress.setBorder(0);
            cellRpValueSAddress.setLeading(0f, 1.3f);
            synTab.addCell(cellRpSAddress);
            synTab.addCell(cellRpValueSAddress);

            //Customer Name
            String customerName = null;
            // Same null-to-empty rule as the seller fields, so every label still gets its value
            // cell and the two-column rows stay aligned.
            if (orderHolder.getDate() != null) {
                customerName = String.valueOf(Html.fromHtml(orderHolder.getDate()));
            } else {
                customerName = "";
            }
            PdfPCell customerNamePdf = new PdfPCell(new Phrase("Buyer Name: ", fontSynDetails));
            customerNamePdf.setBorder(0);
            customerNamePdf.setLeading(0f, 1.3f);
            PdfPCell customerValuePdf = new PdfPCell(new Phrase(customerName, fontSynDetailsValue));
            customerValuePdf.setBorder(0);
            customerValuePdf.setLeading(0f, 1.3f);
            synTab.addCell(customerNamePdf);
            synTab.addCell(customerValuePdf);

            //Customer address
            String customerAddress = null;
            if (orderHolder.getZone() != null) {
                customerAddress = String.valueOf(Html.fromHtml(orderHolder.getZone()));
            } else {
                customerAddress = "";
            }
            PdfPCell customerAddressPdf = new PdfPCell(new Phrase("Buyer Address: ", fontSynDetails));
            customerAddressPdf.setLeading(0f, 1.3f);
            customerAddressPdf.setBorder(0);
            PdfPCell customerAddressValuePdf = new PdfPCell(new Phrase(customerAddress, fontSynDetailsValue));
            customerAddressValuePdf.setBorder(0);
            customerAddressValuePdf.setLeading(0f, 1.3f);
            synTab.addCell(customerAddressPdf);
            synTab.addCell(customerAddressValuePdf);


            //Total order value
            String orderValue = String.format("%.2f",orderHolder.getDistance());
            PdfPCell orderValuePdf = new PdfPCell(new Phrase("Total Order Value: ", fontSynDetails));
            orderValuePdf.setLeading(0f, 1.3f);
            orderValuePdf.setBorder(0);
            // The order value comes from the record's distance field, formatted to two decimals.
            // The same string is reused in the Total row after the product table.
            PdfPCell orderValuePdfValue = new PdfPCell(new Phrase(utf8String + orderValue, fontSynDetailsValue));
            orderValuePdfValue.setBorder(0);
            orderValuePdfValue.setLeading(0f, 1.3f);

            synTab.addCell(orderValuePdf);
            synTab.addCell(orderValuePdfValue);

            // Sums the raw product quantities for this order. Each quantity string must be a
            // decimal integer, or Integer.parseInt throws NumberFormatException and the whole
            // report stops.
            int totalOrderQty = 0;
            for(int k=0;k<allOrderDetails.size();k++){
                String orderQuantity = allOrderDetails.get(k).getQuantityValue();
                int orderQtyInt = Integer.parseInt(orderQuantity);
                totalOrderQty += orderQtyInt;
            }


            //order quantity
            PdfPCell orderQuantityPdf = new PdfPCell(new Phrase("Total Order Quantity:", fontSynDetails));
            orderQuantityPdf.setLeading(0f, 1.3f);
            orderQuantityPdf.setBorder(0);
            pcsCount = totalOrderQty == 1 ? " (pc)" : " (pcs)";
            PdfPCell orderQuantityPdfValue = new PdfPCell(new Phrase(totalOrderQty + pcsCount, fontSynDetailsValue));
            orderQuantityPdfValue.setBorder(0);
            orderQuantityPdfValue.setLeading(0f, 1.3f);

            synTab.addCell(orderQuantityPdf);
            synTab.addCell(orderQuantityPdfValue);

            //order status



            String status = orderHolder.getAddress().trim();

            // Exact, case-sensitive match after trimming: these five statuses get a translucent
            // green and any other status gets red. getAddress must be non-null for the trim to
            // work. The one shared font object is recoloured for each order.
            if (status.equals("Processed") || status.equals("Shipped") || status.equals("Complete") || status.equals("Processing") || status.equals("Refunded")) {
                orderStaus.setColor(new BaseColor(0, 128, 0, 191));
            } else {
                orderStaus.setColor(new BaseColor(Color.RED));
            }
            PdfPCell orderStatusTitle = new PdfPCell(new Phrase("Order Status:", fontSynDetails));
            orderStatusTitle.setLeading(0f, 1.3f);
            orderStatusTitle.setBorder(0);
            // The status text is printed untrimmed, although the colour decision above used the
            // trimmed form.
            PdfPCell orderStatusValue = new PdfPCell(new Phrase(orderHolder.getAddress(), orderStaus));
            orderStatusValue.setBorder(0);
            orderStatusValue.setLeading(0f, 1.3f);

            synTab.addCell(orderStatusTitle);
            synTab.addCell(orderStatusValue);


            //table order placed
            PdfPCell summaryOderSaler = new PdfPCell(new Phrase("Order Placed by: ", fontSynDetails));
            summaryOderSaler.setBorder(0);
            summaryOderSaler.setFixedHeight(25f);
            summaryOderSaler.setVerticalAlignment(1);
            PdfPCell summaryOderSalerValue = new PdfPCell(new Phrase(orderHolder.getTitle(), fontSynDetailsValue));
            summaryOderSalerValue.setBorder(0);
            summaryOderSalerValue.setFixedHeight(25f);
            summaryOderSalerValue.setVerticalAlignment(1);

            synTab.addCell(summaryOderSaler);
            synTab.addCell(summaryOderSalerValue);


            document.add(synTab);


            //product table
            PdfPTable table = new PdfPTable(6);
            table.setWidthPercentage(100);
            // Six relative widths summing to 590. For example, the product name column gets
            // 220/590, about 37 percent of the page width.
            table.setWidths(new float[]{30, 220, 80, 70, 110, 80});


            // Header cells
            PdfPCell cellProdSNo = new PdfPCell(new Phrase("no", fontOrderDetails));
            cellProdSNo.setBorder(0);
            // Color.argb packs the four components into one int, which BaseColor unpacks. The same
            // colour backs every header, data and total cell.
            cellProdSNo.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            table.addCell(cellProdSNo);

            PdfPCell cellProdHeader = new PdfPCell(new Phrase("Product", fontOrderDetails));
            cellProdHeader.setBorder(0);
            cellProdHeader.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            table.addCell(cellProdHeader);

            PdfPCell cellQuantityHeader = new PdfPCell(new Phrase("Quantity", fontOrderDetails));
            cellQuantityHeader.setBorder(0);
            cellQuantityHeader.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            table.addCell(cellQuantityHeader);

            PdfPCell cellUnitHeader = new PdfPCell(new Phrase("Unit", fontOrderDetails));
            cellUnitHeader.setBorder(0);
            cellUnitHeader.setHorizontalAlignment(1);
            cellUnitHeader.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            table.addCell(cellUnitHeader);

            PdfPCell cellUnitValueHeader = new PdfPCell(new Phrase("Unit Value", fontOrderDetails));
            cellUnitValueHeader.setBorder(0);
            cellUnitValueHeader.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            table.addCell(cellUnitValueHeader);

            PdfPCell cellPriceHeader = new PdfPCell(new Phrase("Price", fontOrderDetails));
            cellPriceHeader.setBorder(0);
            cellPriceHeader.setHorizontalAlignment(1);
            cellPriceHeader.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            table.addCell(cellPriceHeader);

            // Add data to the table
            for (int j = 0; j < allOrderDetails.size(); j++) {
                Product prod = allOrderDetails.get(j);
                // Each product needs a unit with a non-zero limit, because the shown quantity is
                // the raw quantity integer-divided by that limit. For example, 12 with a limit of
                // 6 shows "2 (pcs)" and 13 also shows 2, while a limit of 0 throws
                // ArithmeticException.
                String unitName = prod.getUnitVo().getLabel();

                int unitValue = prod.getUnitVo().getLimit();
                int totalQty = Integer.parseInt(prod.getQuantityValue());
                String quantity = String.valueOf(totalQty / unitValue);
                PdfPCell cellProdIndex = new PdfPCell(new Phrase(j + 1 + ".", fontOrderDetailsValue));
                cellProdIndex.setBorder(0);
                cellProdIndex.setHorizontalAlignment(1);
                cellProdIndex.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
                // The row label uses j + 1, so the first product is numbered "1.".
                table.addCell(cellProdIndex);

                PdfPCell cellProdName = new PdfPCell(new Phrase(prod.getProductName(), fontOrderDetailsValue));
                cellProdName.setBorder(0);
                cellProdName.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
                table.addCell(cellProdName);

                // The singular label compares the divided quantity string against "1".
                String pcsCountOrder = quantity.equals("1") ? " (pc)" : " (pcs)";
                PdfPCell cellQuantity = new PdfPCell(new Phrase(quantity + pcsCountOrder, fontOrderDetailsValue));
                cellQuantity.setBorder(0);
                cellQuantity.setHorizontalAlignment(1);
                cellQuantity.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
                table.addCell(cellQuantity);

                PdfPCell cellUnit = new PdfPCell(new Phrase(unitName, fontOrderDetailsValue));
                cellUnit.setBorder(0);
                cellUnit.setHorizontalAlignment(1);
                cellUnit.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
                table.addCell(cellUnit);

                PdfPCell cellUnitValue = new PdfPCell(new Phrase(unitValue + " ", fontOrderDetailsValue));
                cellUnitValue.setBorder(0);
                cellUnitValue.setHorizontalAlignment(1);
                cellUnitValue.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
                table.addCell(cellUnitValue);

                float quantityFloat = Float.parseFloat(String.valueOf(totalQty));
                // The price multiplies the parsed unit price by totalQty, the raw quantity. For
                // example, a price of 2.5 and a quantity of 12 give "30.0". Float.toString is
                // used, so the number of decimals is not fixed.
                String totalPrice = String.valueOf(Float.parseFloat(prod.getPriceValue()) * quantityFloat);
                // This font is requested by file path with Identity-H encoding and embedding
                // turned on. Only the price cell uses it; every other cell uses a Helvetica font.
                Font unicodeFont = FontFactory.getFont("resources/fonts/PlayfairDisplay-Regular.ttf", "Identity-H", true, 9);
                String unicodePrice = utf8String + totalPrice;
                PdfPCell cellTotalPrice = new PdfPCell(new Phrase(unicodePrice, unicodeFont));
                cellTotalPrice.setBorder(0);
                cellTotalPrice.setHorizontalAlignment(1);
                cellTotalPrice.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
                table.addCell(cellTotalPrice);


            }


            // Add the table to the document
            document.add(table);

            //Total price
            PdfPTable totalPriceTable = new PdfPTable(2);
            // Two equal columns: the label is centred and the value right-aligned, repeating the
            // order value shown in the details table.
            totalPriceTable.setWidthPercentage(100);
            PdfPCell totalTitle = new PdfPCell(new Phrase("Total", fontOrderDetails));
            totalTitle.setHorizontalAlignment(1);
            totalTitle.setBorder(1);
            totalTitle.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));
            PdfPCell totalValue = new PdfPCell(new Phrase(utf8String + orderValue, fontOrderDetails));
            totalValue.setHorizontalAlignment(2);
            totalValue.setBorder(1);
            totalValue.setBackgroundColor(new BaseColor(Color.argb(100, 100, 100, 1)));

            totalPriceTable.addCell(totalTitle);
            totalPriceTable.addCell(totalValue);
            document.add(totalPriceTable);

            // Separators go only between blocks; with three orders, one follows the first block
            // and one follows the second.
            if(i!=selectedOrders.size() -1) {
                //Horizontal separator
                Chunk ls = Chunk.NEWLINE;
                document.add(ls);
                Paragraph sep = new Paragraph("------------------------------------------------------------------------------------");
                document.add(sep);
                document.add(ls);
            }
        }
        Log.i("ListOrdersActivity","inserting data completed");
        // Closing finalises the PDF and its underlying stream; getPdfUri reads the file only after
        // this returns.
        document.close();

    }

    /**
     * Walks selectedOrders, reloads each order and its products, and returns {total pieces, total
     * value}. Each order value is rounded to two decimals through String.format and
     * Float.parseFloat before it is added, so 10.456 and 5.5 add as 10.46 plus 5.50, about 15.96.
     * An empty selection returns {0, 0}.
     */
    private float[] computeTotals() {
        int statusFilterCount = 0;
        float totalOrderAmount = 0.0F;
        float[] returnValue = new float[2];
            for (int j=0;j<selectedOrders.size();j++) {
                AttendanceRecord orderRequest = new AttendanceRecord();
                orderRequest.setKey(selectedOrders.get(j).getKey());
                orderRequest.setLateMinutes(session.getActivityFlag());
                AttendanceRecord orderHolder = repository.getOrder(orderRequest);
                List<Product> allOrderDetails = repository.getOrderProducts(orderRequest.getKey());



                int totalQty = 0;
                //amount calculator

                for(int k=0;k<allOrderDetails.size();k++){
                    String orderQuantity = allOrderDetails.get(k).getQuantityValue();
                    int orderQtyInt = Integer.parseInt(orderQuantity);
                    totalQty += orderQtyInt;
                }



                // Adds this order's piece count to the running total that goes into slot 0.
                statusFilterCount+=totalQty;

                String orderValue = String.format("%.2f", orderHolder.getDistance());
                // Parsing the formatted string means each order is added at two-decimal precision,
                // not at its full stored value.
                float orderValueFlt = Float.parseFloat(orderValue);
                totalOrderAmount = totalOrderAmount+orderValueFlt;

            }
        returnValue[0] = statusFilterCount;
        returnValue[1] = totalOrderAmount;
        return returnValue;
    }

    /**
     * Builds a new OrderListAdapter over the current static orders on every call, so callers only
     * need to reassign orders and call this method. The saved list state is restored after the
     * adapter is set. An empty list shows the empty view, and any list of five or fewer orders,
     * empty included, offers the load-older snackbar.
     */
    public void refreshList() {
        ordersAdapter = new OrderListAdapter(this, R.layout.list_order, orders, filterType,this);
        ordersList.setAdapter(ordersAdapter);
        ordersAdapter.notifyDataSetChanged();
        ordersList.onRestoreInstanceState(listState);
        if (orders != null) {
            if (orders.size() <= 0) {
                showEmptyView(true, appContext);
                updateLoadSnackbar(loadMoreEnabled, activity);
            } else {
                showEmptyView(false, appContext);
            }
            try {
                // The catch ensures that a failure in the snackbar path does not stop the list
                // from becoming clickable.
                if (orders.size()<=5) {
                    updateLoadSnackbar(loadMoreEnabled, activity);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            updateLoadSnackbar(loadMoreEnabled, activity);
        }
        ordersList.setClickable(true);
    }

    /**
     * Makes customerData the shown orders and rebuilds the adapter on context's list view. It then
     * sets selectedOrders from the flags: left alone when keepSelection is set, otherwise a copy
     * of every order when allSelected is true, else empty. For example, after the first select-all
     * tap allSelected is true, so every order ends up selected. The snackbar calls use this
     * instance's activity field, not the activity parameter.
     */
    public void updateOrders(final List<AttendanceRecord> customerData, final Context context, Activity activity) {
        // The detached inflation supplies fallback views only when the fields are null, and those
        // fallbacks are not on the visible screen.
        View viewContainer = LayoutInflater.from(context).inflate(R.layout.activity_list_orders, null);
        if(selectOrderLayout == null) {
            selectOrderLayout = viewContainer.findViewById(R.id.selectOrderLayout);
        }
        if (selectMode) {
            selectOrderLayout.setVisibility(View.VISIBLE);
        } else {
            selectOrderLayout.setVisibility(View.GONE);
        }

        if(divider == null) {
            divider=viewContainer.findViewById(R.id.divider);
        }
        if (!selectMode) {
            divider.setVisibility(View.GONE);
        }
        orders = customerData;
        ordersAdapter= new OrderListAdapter(context, R.layout.list_order, orders, filterType, this);
        //Main listview
        ordersList = ((Activity) context).findViewById(R.id.list_orders_list);
        ordersList.setAdapter(ordersAdapter);
        ordersAdapter.notifyDataSetChanged();
        if (!keepSelection) {
            if (!allSelected) {
                selectedOrders = new ArrayList<AttendanceRecord>();
            } else {
                // The new list copies the order references, so later removals from orders do not
                // change the selection.
                selectedOrders = new ArrayList<AttendanceRecord>(orders);
            }
        }
        if (orders != null) {
            if (orders.size() <= 0) {
                showEmptyView(true, context);
                updateLoadSnackbar(loadMoreEnabled, this.activity);
            } else {
                showEmptyView(false, context);
            }
        } else {
            updateLoadSnackbar(loadMoreEnabled, this.activity);
        }
        ordersList.setClickable(true);
    }

    /**
     * index must be within the range of orders, or List.remove throws IndexOutOfBoundsException.
     * Only the data list changes here; the adapter is not notified.
     */
    public void removeOrderAt(int index) {
        orders.remove(index);
    }

    /**
     * Shows a snackbar whose Load action calls loadMoreOrders. The first show needs a non-null
     * activity containing R.id.content; later shows reuse the stored snackbar and ignore the
     * context argument. Hiding dismisses the snackbar only when it is currently shown. Exceptions
     * are printed and swallowed.
     */
    public void showLoadSnackbar(final boolean show,Activity context) {
        try {
            if (show) {
                if (loadSnackbar == null && context != null) {
                    loadSnackbar = Snackbar.make(context.findViewById(R.id.content),
                            "Load Older Orders!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.RED)
                            .setAction("Load", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMoreOrders();
                                }
                            });
                    loadSnackbar.show();
                } else if (loadSnackbar != null){
                    // An existing snackbar is shown again as is, keeping its original anchor view
                    // and action.
                    loadSnackbar.show();
                }
            } else {
                if (loadSnackbar != null && loadSnackbar.isShown()) {
                    loadSnackbar.dismiss();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In select mode the snackbar is neither shown nor hidden, so it keeps whatever state it had.
     */
    public void updateLoadSnackbar(boolean show, final Activity activity) {
        if (!selectMode) {
            showLoadSnackbar(show, activity);
        }
    }

    /**
     * Clears the static list and reads the organization and customer ids from the Vallafen
     * preferences. It creates the repository and helper that later methods depend on, then loads
     * orders by name when filterType is 0 or by customer otherwise, using searchText. It finally
     * wires the search box and search button and ends with refreshList.
     */
    public void loadInitialOrders() {
            orders.clear();
            prefs = getSharedPreferences("Vallafen", MODE_PRIVATE);
            organizationId = prefs.getString("organization_Id", "");
            customerId = prefs.getString("customerId", "");
            // Throws NumberFormatException unless the stored organization id is a decimal integer.
            // orderQuery must already exist, which is why onCreate creates it before calling this
            // method.
            orderQuery.setHours(Integer.parseInt(organizationId));
            repository = new OrderRepository(this);
            utils = new MiscUtil(this);
            utils.getDayOfWeek();
            utils.getCurrentWeekOfYear();
            try {
                if (filterType == 0) {
                    orders = repository.searchOrdersByName(organizationId, searchText, filterType);
                } else {
                    orders = repository.searchOrdersByCustomer(organizationId, searchText, filterType);
                }
            } catch (DataException e) {
                // On a data error, orders stays as the list cleared above, so refreshList then
                // shows the empty view.
                showToast(appContext,e.getMessage());
            }
            // Access the searchInput AutoCompleteTextView
            searchInput = findViewById(R.id.orderSearchInput);
            if (searchText != null) {
                // Setting the text here fires no search, because the TextWatcher is attached
                // further down.
                searchInput.setText(searchText);
            }
            // Adapter for autocomplete suggestions
            ArrayList<String> orderNames = new ArrayList<String>();
            ArrayAdapter adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, orderNames);
            adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // The box is not focusable until first touched, so the keyboard does not open by
            // itself. The touch listener below restores focus in touch mode and returns false so
            // normal touch handling still runs.
            searchInput.setFocusable(false);
            // Attach the adapter to the AutoCompleteTextView
            searchInput.setAdapter(adapter1);

            // Set the threshold for autocomplete suggestions (number of characters before suggestions are shown)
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
                    // Every change re-queries with the drawer's static filterParams, the current
                    // sortOrder and the new text, then refreshList rebuilds the adapter. A
                    // DataException leaves the previous list in place.
                    searchText = s.toString();
                    try {
                        if (filterType == 0) {
                            orders = repository.filterOrders(filterType, organizationId, NavigationDrawerAdapter.filterParams, sortOrder, searchText);
                        } else {
                            orders = repository.filterOrders(filterType, organizationId, NavigationDrawerAdapter.filterParams, sortOrder, searchText);
                        }
                    } catch (DataException e) {
                        e.printStackTrace();
                    }
                    refreshList();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Search button
            ImageView searchButton = findViewById(R.id.orderSearchButton);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchQuery = searchInput.getText().toString();
                    // The button reruns the query using searchText, which the watcher keeps in
                    // step with the box, and then hides the soft keyboard.
                    try {
                        if (filterType == 0) {
                            orders = repository.filterOrders(filterType, organizationId, NavigationDrawerAdapter.filterParams, sortOrder, searchText);
                        } else {
                            orders = repository.filterOrders(filterType, organizationId, NavigationDrawerAdapter.filterParams, sortOrder, searchText);
                        }
                    } catch (DataException e) {
                        e.printStackTrace();
                    }

                    // Close the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs the window token of a view in the focused
                    // window, here the search box.
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            });
            // Runs after the listeners are attached and shows the first query's result, or the
            // cleared list if that query failed.
            refreshList();
    }

    @Override
    public void onBackPressed() {
        // Clears the drawer's static filter parameters and labels so the next visit starts
        // unfiltered, then opens the home activity instead of running the default back behaviour.
        Intent intent = new Intent(this, HomeTabNavigationActivity.class);
        NavigationDrawerAdapter.filterParams.clear();
        NavigationDrawerAdapter.filterLabels.clear();
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views are bound before use; session and utils exist before setupAds
        // and the menu; filterType and orderQuery are set before loadInitialOrders; and selection
        // state is reset before the list is first built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_orders);
        setTitle("Orders");
        bindViews();
        loadMoreEnabled = true;
        activity = this;
        sortSettings = new ColumnNames();
        // The default sort is the order id column, descending.
        sortOrder = sortSettings.orderId + " desc";
        utils = new MiscUtil(appContext);
        session = new SessionManager(appContext);
        setupAds(appContext);
        Intent intent = getIntent();
        // fromProfile carries search text, which loadInitialOrders puts in the search box and uses
        // for the first query.
        Log.d("ListOrdersActivity","name is "+intent.hasExtra("fromProfile")+" , "+intent.getStringExtra("fromProfile"));
        if (intent.hasExtra("fromProfile")) {
            searchText = intent.getStringExtra("fromProfile");
        }
        // These static flags are reset here because they would otherwise keep the values left by
        // an earlier instance.
        allSelected = false;
        selectMode = false;
        selectedOrders = new ArrayList<AttendanceRecord>();
        // The toggle ties the drawer to the toolbar, and both accessibility descriptions reuse the
        // app name string.
        drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                drawerLayout,/* DrawerLayout object */
                toolbar, R.string.app_name, /* "open drawer" description */
                R.string.app_name /* "close drawer" description */
        ) {
            /* Creates call to onPrepareOptionsMenu() */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
            /* Creates call to onPrepareOptionsMenu() */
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
        // Set after syncState so the back icon replaces the drawer indicator. The click listener
        // below then finishes the activity instead of opening the drawer.
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListOrdersActivity.this.finish();
            }
        });
        // Captured while the list has no adapter, so each later restore in refreshList returns to
        // this initial state.
        listState = ordersList.onSaveInstanceState();
        // filterType comes from the session's activity flag and decides both the first query and
        // the mode passed to the list adapter.
        filterType = session.getActivityFlag();
        orderQuery = new AttendanceRecord();
        loadInitialOrders();
        //Load more order click from the top
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    loadMoreOrders();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //Load more order from scroll
        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            private int visibleCount;

            // Runs only when the list is idle and has visible rows, so the last child used below
            // always exists. Both outcomes offer the load-older snackbar.
            private void checkLoadMore() {
                if (visibleCount > 0 && (scrollState == SCROLL_STATE_IDLE)) {
                    // The last row counts as fully visible when the last visible position equals
                    // the adapter count minus 1 and that row's bottom fits within the list height.
                    if (ordersList.getLastVisiblePosition() == ordersList.getAdapter().getCount() - 1 &&
                            ordersList.getChildAt(ordersList.getChildCount() - 1).getBottom() <= ordersList.getHeight()) {
                        //Load more orders
                        updateLoadSnackbar(loadMoreEnabled, activity);
                    } else {
                        updateLoadSnackbar(loadMoreEnabled, activity);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisible, int visibleCount,
                                 int totalCount) {
                // Only the visible row count is kept, and it gates checkLoadMore.
                this.visibleCount = visibleCount;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
                checkLoadMore();
            }
        });


        cancelSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode and clears the selection before updateOrders, which hides the
                // bar and divider again and refreshes the list with the same orders.
                selectOrderLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                selectMode = false;
                allSelected = false;
                selectedOrders = new ArrayList<AttendanceRecord>();
                updateOrders(orders, appContext, activity);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keepSelection is cleared so updateOrders rebuilds selectedOrders from the new
                // allSelected value: the first tap selects every order, and the second empties the
                // selection.
                keepSelection = false;
                allSelected = !allSelected;
                selectMode = true;
                updateOrders(orders, appContext, activity);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_orders, menu);
        // The share item is shown only when utils.isFlag57Set returns true; onCreate builds utils
        // before the menu is created.
        MenuItem menuItem = menu.findItem(R.id.Whatsapp);
        boolean returnValue = utils.isFlag57Set();
        if (!returnValue) {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort and Filter share one drawer, and sortOpen and filterOpen record which content it
        // holds. Tapping the other item while one is open reloads the drawer with the new content,
        // while tapping the same item toggles the drawer. For example, with filterOpen at 1,
        // tapping Sort opens the sort options and sets sortOpen to 1 and filterOpen to 0. Every
        // path falls through to super.
        int id = item.getItemId();
        if (id == R.id.Sort) {
            // Three icons for three sort labels, built in the same order as popupOptions below.
            int sortRes[] =
                    {R.drawable.ic_calendar_white_24dp,
                            R.drawable.ic_alphabetical_white_24dp,
                            R.drawable.ic_currency_inr_white_24dp
                    };
            popupOptions = new String[]{utils.getLocalizedString(R.string.date), utils.getLocalizedString(R.string.name), utils.getLocalizedString(R.string.amount)};

            //DropDown menu items when Menu-> Sort is clicked
            if (filterOpen == 1) {
                // AppConstants.toastGravity is the gravity used for every open, close and
                // isDrawerOpen call, so all of them act on the same drawer edge.
                drawerLayout.openDrawer(AppConstants.toastGravity);
                // A new adapter is built on each open, so it receives the current orders, list
                // adapter, sort order, search box and search text, plus the "fromSort" tag.
                filterPopup = new NavigationDrawerAdapter(this, popupOptions, sortRes, this, drawerLayout, ordersAdapter, filterType, orders, organizationId, customerId, "", sortOrder, searchInput, searchText, "fromSort");
                drawerList.setAdapter(filterPopup);
                filterOpen = 0;
                sortOpen = 1;
            } else {
                if (!drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                    drawerLayout.openDrawer(AppConstants.toastGravity);
                    filterPopup = new NavigationDrawerAdapter(this, popupOptions, sortRes, this, drawerLayout, ordersAdapter, filterType, orders, organizationId, customerId, "", sortOrder, searchInput, searchText, "fromSort");
                    drawerList.setAdapter(filterPopup);
                    sortOpen = 1;
                } else {
                    drawerLayout.closeDrawer(AppConstants.toastGravity);
                    sortOpen = 0;
                }
            }
        }
        if (id == R.id.Filter) {
            // Five icons for five filter labels, in the same order as popupOptions below.
            int filterRes[] =
                    {
                            R.drawable.ic_window_close_white_24dp,
                            R.drawable.ic_calendar_white_24dp,
                            R.drawable.ic_check,
                            R.drawable.salesman2,
                            R.drawable.seller1,
                    };
            popupOptions = new String[]{utils.getLocalizedString(R.string.clear_filter), utils.getLocalizedString(R.string.date_added), utils.getLocalizedString(R.string.status), utils.getLocalizedString(R.string.salesman), utils.getLocalizedString(R.string.seller)};

            // Same as above for filter menu item
            if (sortOpen == 1) {
                drawerLayout.openDrawer(AppConstants.toastGravity);
                filterPopup = new NavigationDrawerAdapter(this, popupOptions, filterRes, this, drawerLayout, ordersAdapter, filterType, orders, organizationId, customerId, "", sortOrder, searchInput, searchText, "fromFilter");
                drawerList.setAdapter(filterPopup);
                sortOpen = 0;
                filterOpen = 1;
            } else {
                if (!drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                    drawerLayout.openDrawer(AppConstants.toastGravity);
                    filterPopup = new NavigationDrawerAdapter(this, popupOptions, filterRes, this, drawerLayout, ordersAdapter, filterType, orders, organizationId, customerId, "", sortOrder, searchInput, searchText, "fromFilter");
                    drawerList.setAdapter(filterPopup);
                    filterOpen = 1;
                } else {
                    drawerLayout.closeDrawer(AppConstants.toastGravity);
                    filterOpen = 0;
                }
            }
        }
        if (id == android.R.id.home) {
            // The toolbar's navigation listener also finishes the activity, so both routes end the
            // screen the same way.
            finish();
        }
        if (id == R.id.Whatsapp) {
            // Sharing needs select mode and at least one selected order; when either check fails,
            // only a toast is shown.
            if (!selectMode) {
                showToast(appContext,"Please select some orders by long press");
            } else {
                if (selectedOrders.size() <= 0) {
                    showToast(appContext,"Please select some orders to share");
                } else {
                    // createPdf must finish before getPdfUri, which returns null if the file was
                    // not written. The intent is restricted to the com.whatsapp package, so
                    // ActivityNotFoundException means that app is absent and gets its own toast.
                    // The finally toast appears after every attempt, whether it succeeded or not.
                    try {
                        // Generate the PDF and get its URI
                        createPdf();
                        Uri pdfUri = getPdfUri();


                        // Create a sharing intent
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("application/pdf");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                        sendIntent.setPackage("com.whatsapp");

                        // Start the sharing activity
                        Log.i("ListOrdersActivity","opening whatsapp to share pdf");
                        startActivity(sendIntent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showToast(appContext,"Whatsapp have not been installed.");
                    } catch (DataException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        showToast(appContext, "Process of sharing pdf done");
                    }

                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the first visible row under "Scroll" in prefs, which loadInitialOrders assigned.
        // commit writes synchronously before the method returns.
        scrollPosition = ordersList.getFirstVisiblePosition();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Scroll", scrollPosition);
        editor.commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the saved row at the top of the list, or row 0 when nothing was saved yet. On the
        // first resume this runs after loadInitialOrders has built the list.
        int scrollPos = prefs.getInt("Scroll", 0);
        ordersList.setSelectionFromTop(scrollPos, 0);
    }

    @Override
    protected void onStop() {
        // Only logs before the normal stop handling runs.
        Log.w("ListOrdersActivity","App stopped");
        super.onStop();
    }

}
