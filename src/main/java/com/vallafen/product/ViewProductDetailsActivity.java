/*
 * Shows one product's details screen. onCreate reads the signed-in user's ids from the "Vallafen"
 * preferences and the product id from the launching intent, then asks
 * ProductInteractor.fillProductDetails for the full Product. It then fills the rest of the screen
 * from that result: prices, name, model, an HTML description in a WebView, an image pager with dot
 * indicators, optional scheme details and up to five extra field rows. Everything is built once in
 * onCreate. Failures are mostly logged and the affected part is skipped, so the screen still
 * opens.
 */
package com.vallafen.product;

import app.model.Organization;
import app.model.Product;
import app.model.ImageItem;
import app.model.Scheme;

import app.organization.CatalogueFragment;

import app.product.ImagePagerAdapter;
import app.product.ProductInteractor;

import app.util.MiscUtil;
import app.util.SessionManager;

import base.BaseActivity;

import app.exception.DataException;

import com.vallafen.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewProductDetailsActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView productModelView;
    private TextView productQuantity;
    private TextView productPrice;
    private TextView sellingPriceView;
    private WebView descriptionView;
    private ViewPager2 imagePager;
    /**
     * Starts as an empty string but is overwritten in onCreate with the product name, which may be
     * null; the null case is handled where the name is shown.
     */
    private String productTitle = "";
    private String description;
    /**
     * organizationId ends up equal to userId. manufacturerId comes from preferences and is sent
     * with the product request and with the back button's intent.
     */
    private int manufacturerId, organizationId;
    /**
     * Prices and quantity are kept as the strings the Product returns. They are only turned into
     * numbers when the selling price is formatted.
     */
    private String price;
    private String sellingPrice;
    private String quantity;
    private String productModel;
    private String imagePathsSource;
    private String imagePathsJson;
    private String organizationName;
    private int categoryId;
    private int userId;
    private int userType;
    private Button backButton;
    private ImagePagerAdapter imageAdapter;
    private MiscUtil utils;
    private LinearLayout sliderDots;
    /**
     * Set to the adapter's item count after the images are loaded, so it always matches the length
     * of dotViews and the number of pager pages.
     */
    private int dotCount;
    private ImageView[] dotViews;
    private String orgName;
    private SessionManager session;
    private TextView sellingPriceLabel;
    private TextView priceLabel;
    private int productId;
    private Handler handler = new Handler();
    private Context context = this;
    private boolean permissionGranted = false;
    /**
     * Moves the pager forward by one page each time it runs.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
        }
    };
    private ProductInteractor productRepository;
    private View loadingView;
    private TextView productName;

    /**
     * Looks up every view that onCreate and the page callbacks use later. It must run after
     * setContentView, or each lookup returns null.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        productName = findViewById(R.id.product_name);
        descriptionView = findViewById(R.id.product_description);
        productPrice = findViewById(R.id.product_price);
        sellingPriceView = findViewById(R.id.product_selling_price);
        productQuantity = findViewById(R.id.product_quantity);
        productModelView = findViewById(R.id.product_model);
        sellingPriceLabel = findViewById(R.id.product_selling_price_text);
        priceLabel = findViewById(R.id.product_price_text);
        loadingView = findViewById(R.id.waiting);
        imagePager = findViewById(R.id.viewPager);
        sliderDots = findViewById(R.id.SliderDots);
        backButton = findViewById(R.id.btn_back_to_catalog);
    }

    /**
     * Counts only null and the zero-length string as empty, so a value of spaces still shows its
     * row.
     */
    private boolean isNotEmpty(String fieldValue) {
        return fieldValue != null && !fieldValue.equalsIgnoreCase("");
    }

    /**
     * Fills and reveals the scheme panel when the product has a scheme; a null product or null
     * scheme leaves the panel as the layout defines it. getRate holds the start date and getName
     * the end date, both as yyyy-MM-dd text. The outer catch stops any failure from reaching
     * onCreate.
     */
    private void showSchemeDetails(Product product) {

        if (product != null) {
            try {
                if (product.getSchemeVo() == null)
                    return;

                MiscUtil miscUtil=new MiscUtil(context);

                Scheme schemeVo = product.getSchemeVo();
                LinearLayout schemeDetailsLayout = findViewById(R.id.schemeDetailsLayout);
                TextView schemeName = findViewById(R.id.scheme_name);
                TextView schemeStartDate = findViewById(R.id.schemeStartDate);
                TextView schemeEndDate = findViewById(R.id.schemeEndDate);
                TextView minOrderQty = findViewById(R.id.minOrderQuantity);
                TextView schemeBenefits = findViewById(R.id.schemeBenefit);
                schemeDetailsLayout.setVisibility(View.VISIBLE);
                String benefits = "";


                schemeName.setText(schemeVo.getCode());
                try {
                    Log.e("Scheme date start", "" + schemeVo.getRate());
                    Log.e("Scheme date end", "" + schemeVo.getName());

                    SimpleDateFormat dateFormat;
                    Date date;

                    // "0000-00-00" marks a date that is not set and is shown as "-". Otherwise
                    // "2023-04-05" is parsed and shown as "05 Apr 2023".
                    if (!schemeVo.getRate().equalsIgnoreCase("0000-00-00")) {
                        date=miscUtil.parseDate(schemeVo.getRate(),"yyyy-MM-dd");
                        dateFormat = new SimpleDateFormat("dd MMM yyyy");
                        schemeStartDate.setText(dateFormat.format(date));
                    } else {
                        schemeStartDate.setText("-");
                    }

                    if (!schemeVo.getName().equalsIgnoreCase("0000-00-00")) {
                        date=miscUtil.parseDate(schemeVo.getName(),"yyyy-MM-dd");
                        dateFormat = new SimpleDateFormat("dd MMM yyyy");
                        schemeEndDate.setText(dateFormat.format(date));
                    } else {
                        schemeEndDate.setText("-");
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
                    Log.e(this.getClass().getSimpleName(), ex.getMessage() != null ? "Exceptn in date" + ex.getMessage() : "Exceptn in date");
                    schemeStartDate.setText(schemeVo.getRate());
                    schemeEndDate.setText(schemeVo.getName());
                }


                minOrderQty.setText(schemeVo.getQuantity());
                // Picks the benefit wording from the priority code with getUnit as the amount; for
                // example priority 1 with unit "10" gives "10 % Discount ". Codes 2 and anything
                // else not listed leave benefits empty, so the benefit text is blank.
                switch (schemeVo.getPriority()) {
                    case 1:
                        benefits = schemeVo.getUnit() + " % Discount ";
                        break;
                    case 3:
                        benefits = schemeVo.getUnit() + " extra products";
                        break;
                    case 4:
                        benefits = " benefit on selling price " + schemeVo.getUnit();
                        break;
                    case 5:
                        benefits = schemeVo.getUnit() + " % Additional margin ";
                        break;
                    case 6:
                        benefits = schemeVo.getUnit() + " % Additional discount ";
                        break;
                    default:
                        break;
                }
                schemeBenefits.setText(benefits);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(ViewProductDetailsActivity.this.getClass().getSimpleName(), Log.getStackTraceString(ex));
                Log.e(this.getClass().getSimpleName(), ex.getMessage() != null ? "Scheme Details" + ex.getMessage() : "Problem while loading  Scheme Details");
            }
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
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
     * Builds the whole screen in one pass. Order matters: views are bound first, then the product
     * is fetched, and then every widget is filled from that product.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product_details);
        setTitle(" Product Details");
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SessionManager(context);
        utils = new MiscUtil(context);
        productRepository = new ProductInteractor(context);
        SharedPreferences userDetailsPrefs = getSharedPreferences("Vallafen", 0);
        Intent intent = getIntent();

        // The session's activity flag decides the role: 0 reads buyerId, and any other value reads
        // sellerId.
        userType = session.getActivityFlag();
        if (userType == 0)
            userId = userDetailsPrefs.getInt("buyerId", 0);
        else
            userId = userDetailsPrefs.getInt("sellerId", 0);


        organizationName = userDetailsPrefs.getString("organizationName", "");
        try {
            // getInt throws if the key was saved as a String; the catch then reads it as a string
            // and parses it, with "0" when it is missing.
            manufacturerId = userDetailsPrefs.getInt("manufacturerId", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            String strMessage = ex.getMessage() == null ? "Error to get manufactureId by getInt" : ex.getMessage();
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
            Log.e(this.getClass().getSimpleName(), strMessage);

            manufacturerId = Integer.parseInt(userDetailsPrefs.getString("manufacturerId", "0"));

        }

        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
        // and the activity crashes at this point.
        productId = Integer.parseInt(intent.getStringExtra("product_id"));
        organizationId = userId;
        orgName = organizationName;

        Product productInput = new Product();
        Product product = productInput;
        // The request puts the user id in the page field and the manufacturer id in the limit
        // field of an Organization. It is attached as discount info next to the product id and
        // user type level.
        Organization organizationInput = new Organization();

        productInput.setProductId(productId);
        organizationInput.setPage(organizationId);

        organizationInput.setLimit(manufacturerId);
        productInput.setLevel(userType);
        productInput.setDiscountInfo(organizationInput);

        // If fillProductDetails throws a DataException, product stays the request object, so the
        // steps below read a Product that has only the id and level set.
        try {
            product = productRepository.fillProductDetails(productInput);
            Log.e("Product fields", product.getField1() + product.getField2() + product.getField3() + product.getField4() + product.getField5());

            showSchemeDetails(product);

        } catch (DataException ex) {
            ex.printStackTrace();
            String strMessage = ex.getMessage() == null ? "Error to get Product" : ex.getMessage();
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
            Log.e(this.getClass().getSimpleName(), strMessage);
            showToast(context, strMessage);

        }

        categoryId = product.getProductId();
        imagePathsSource = product.getImagesJson();
        productTitle = product.getProductName();
        description = product.getDescription() == null ? "No Description" : product.getDescription();
        Log.e("PRODUCT DESCRIPTION", description);
        price = product.getPriceWithoutTax();
        sellingPrice = product.getSellingPrice();
        quantity = product.getQuantityValue();
        productModel = product.getVariantName();

        // A missing extra defaults to 0, which hides prices. INVISIBLE keeps the space of the four
        // price views in the layout, so the rows below do not move.
        int isPriceVisibile = intent.getIntExtra("price_visibility", 0);
        if (isPriceVisibile == 0) {
            productPrice.setVisibility(View.INVISIBLE);
            sellingPriceView.setVisibility(View.INVISIBLE);
            sellingPriceLabel.setVisibility(View.INVISIBLE);
            priceLabel.setVisibility(View.INVISIBLE);

        } else {
            productPrice.setVisibility(View.VISIBLE);
            sellingPriceView.setVisibility(View.VISIBLE);
            sellingPriceLabel.setVisibility(View.VISIBLE);
            priceLabel.setVisibility(View.VISIBLE);

            productPrice.setText(price);
            String selPrice = "";

            try {


                // The string "null" is treated the same as a real null, and the price without tax
                // is used instead. Either value is shown with two decimals, so "12.5" becomes
                // "12.50".
                if (sellingPrice != null && !sellingPrice.equals("null")) {
                    selPrice = sellingPrice;
                    sellingPriceView.setText(String.format("%.2f", Float.parseFloat(selPrice)));
                } else {
                    selPrice = price;
                    sellingPriceView.setText(String.format("%.2f", Float.parseFloat(selPrice)));
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
                String strMessage = ex.getMessage() == null ? "Error to get Price" : ex.getMessage();
                Log.e(this.getClass().getSimpleName(), strMessage);
                sellingPriceView.setText(selPrice);
            }


        }

        if (productTitle != null) {
            // The title may carry HTML entities or tags, so it goes through Html.fromHtml.
            productName.setText(Html.fromHtml(productTitle) != null ? Html.fromHtml(productTitle) : "");
        } else {
            productName.setText("");
        }

        productQuantity.setText(quantity);


        if (productModel != null) {
            productModelView.setText(Html.fromHtml(productModel));
        } else {
            productModelView.setText("");
        }

        // Copy of the description with every iframe element removed, used when there is no
        // connection.
        String des = description.replaceAll("<iframe[^>]*>(.*?)</iframe>", "");

        descriptionView.setWebChromeClient(new WebChromeClient());
        WebSettings ws = descriptionView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setAllowContentAccess(false);
        descriptionView.setVerticalScrollBarEnabled(false);
        descriptionView.setHorizontalScrollBarEnabled(false);
        descriptionView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        descriptionView.getSettings().setPluginState(WebSettings.PluginState.ON);
        descriptionView.getSettings().setSupportMultipleWindows(true);
        descriptionView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        // Embedded iframes are only kept when a connection is available
        try {
            // Before loading, a backslash-escaped quote and the entity &#39; are both turned into
            // a plain apostrophe. The catch loads the same text without that replacement.
            if (utils.isConnected())
                descriptionView.loadData(description.replaceAll("\\\\'", "\\'").replaceAll("&#39;", "\'"), "text/html", "UTF-8");
            else {
                descriptionView.loadData(des.replaceAll("\\\\'", "\\'").replaceAll("&#39;", "\'"), "text/html", "UTF-8");
            }
        } catch (Exception ex) {
            if (utils.isConnected())
                descriptionView.loadData(description, "text/html", "UTF-8");
            else {
                descriptionView.loadData(des, "text/html", "UTF-8");
            }
            ex.printStackTrace();
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
            String strMessage = ex.getMessage() == null ? "Error to load Product Description" : ex.getMessage();
            Log.e(this.getClass().getSimpleName(), strMessage);

        }

        // setWebViewClient keeps only the last client set, so the client below is the one the
        // WebView uses.
        descriptionView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // Opens in WebView Page
            }
        });

        // When the page finishes, the shared stylesheet is injected, the loading view is hidden
        // and the WebView is shown.
        descriptionView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {


                utils.injectStylesheet(view);

                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });

        // A null image list becomes "", which makes the JSONArray constructor throw. The catch
        // then leaves imageItems empty, giving a pager with no pages and no dots.
        if (imagePathsSource != null) {
            imagePathsJson = imagePathsSource;

        } else {
            imagePathsJson = "";
        }
        List<ImageItem> imageItems = new ArrayList<>();

        try {

            // Expects a JSON array of path strings; for example ["a.jpg","b.jpg"] becomes two
            // ImageItems in the same order.
            JSONArray jsonArray = new JSONArray(imagePathsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(jsonArray.getString(i));
                imageItems.add(imageItem);
            }
        } catch (JSONException ex) {
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
            ex.printStackTrace();
            String strMessage = ex.getMessage() == null ? "Error to get Image Path" : ex.getMessage();
            Log.e(this.getClass().getSimpleName(), strMessage);
        }

        imageAdapter = new ImagePagerAdapter(this);

        imageAdapter.setImages(imageItems, 0);
        imagePager.setAdapter(imageAdapter);

        // One dot per pager page, all inactive at first and spaced 8 pixels on each side. For two
        // images this gives two dots, and the first is marked active below.
        dotCount = imageAdapter.getItemCount();
        dotViews = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(context);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_slide));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);

            sliderDots.addView(dotViews[i], params);
        }
        if (dotCount > 0) {
            dotViews[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_slide));
        }

        imagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Resets every dot and then marks the selected one. The position always falls inside
            // dotViews because both come from the same item count.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotCount; i++) {
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_slide));
                }
                dotViews[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_slide));

            }
        });

        // The back button is hidden, but its listener is still set up. If the button is shown, it
        // opens CatalogueFragment with the organization id, name and manufacturer id. It also sets
        // the session flag to 0 for buyers and to 1 for any other role.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ViewProductDetailsActivity.this, CatalogueFragment.class);
                intent.putExtra("organization_id",String.valueOf(organizationId));
                intent.putExtra("organization_name",orgName);
                intent.putExtra("manufacturer_id",manufacturerId);
                if(userType==0)
                    session.setActivityFlag(0);
                else
                    session.setActivityFlag(1);

                startActivity(intent);
            }
        });

        // Optional extra fields: each of the five rows is shown only when its value is not empty.
        // Otherwise the row keeps the visibility set in the layout. The catch stops a missing row
        // or a lookup failure from ending onCreate.
        try{



            TableRow r1=findViewById(R.id.tableRow8);
            TableRow r2=findViewById(R.id.tableRow9);
            TableRow r3=findViewById(R.id.tableRow10);
            TableRow r4=findViewById(R.id.tableRow11);
            TableRow r5=findViewById(R.id.tableRow12);


            TextView val1=findViewById(R.id.fieldValue1);
            TextView val2=findViewById(R.id.fieldValue2);
            TextView val3=findViewById(R.id.fieldValue3);
            TextView val4=findViewById(R.id.fieldValue4);
            TextView val5=findViewById(R.id.fieldValue5);

            Log.e(product.getField1()+product.getField2(),""+product.getField3()+""+product.getField4());
            if(isNotEmpty(product.getField1())){
                r1.setVisibility(View.VISIBLE);
                val1.setText(product.getField1());
            }

            if(isNotEmpty(product.getField2())){
                r2.setVisibility(View.VISIBLE);
                val2.setText(product.getField2());
            }
            if(isNotEmpty(product.getField3())) {
                r3.setVisibility(View.VISIBLE);
                val3.setText(product.getField3());
            }

            if(isNotEmpty(product.getField4())) {
                r4.setVisibility(View.VISIBLE);
                val4.setText(product.getField4());
            }

            if(isNotEmpty(product.getField5())) {
                r5.setVisibility(View.VISIBLE);
                val5.setText(product.getField5());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            String strMessage = ex.getMessage() == null ? "Error to get Details" : ex.getMessage();
            Log.e(this.getClass().getSimpleName(), Log.getStackTraceString(ex));
            Log.e(this.getClass().getSimpleName(), strMessage);

        }
    }

    /**
     * Inflates the screen's menu; returning true makes it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_product_details, menu);
        return true;
    }

    /**
     * The toolbar's up arrow, turned on in onCreate, closes this activity and returns to the
     * previous screen. All other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the flag for any result carrying request code 10101, whatever grantResults contains.
     * Every other code clears it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10101)
            permissionGranted = true;
        else
            permissionGranted = false;
    }


    /**
     * Only calls the superclass. The screen is not refreshed on resume, so its data stays as
     * onCreate loaded it.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
