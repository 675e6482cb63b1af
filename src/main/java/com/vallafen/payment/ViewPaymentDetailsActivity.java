/*
 * Shows one payment, loaded from TransactionManager by the id passed in the intent. onCreate loads
 * the payment and the organization permission list, then walks the payment's detail entries. Each
 * entry's type code sends it to the image pager, a cheque field or a read-only comment row, and
 * page dots are built for the pager. The edit menu item opens EditPaymentActivity only while no
 * sync is active and the permission list allows it. The static refreshOnResume flag makes the next
 * resume rebuild the screen.
 */
package com.vallafen.payment;

import app.db.AppConstants;
import app.model.ImageItem;
import app.model.Organization;
import app.model.Payment2;
import app.organization.OrganizationInteractor;
import app.payment.TransactionManager;
import app.product.ImagePagerAdapter;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.vallafen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.exception.DataException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewPaymentDetailsActivity extends AppCompatActivity {

    /**
     * Stays the default Payment2 when getTransaction throws DataException.
     */
    Payment2 payment = new Payment2();
    TextView amountView,methodView,buyerNameView,buyerAddressView,statusView,paymentStatusView,bankBranchView,chequeNumberView,bankNameView,billNumberView,clearingDateView;
    LinearLayout chequeLayout,sliderDots;
    int paymentId;
    ViewPager2 viewPager;
    /**
     * Equals the pager's image count; dotViews then holds one indicator per page, indexed by pager
     * position.
     */
    private int dotCount;
    private ImageView[] dotViews;
    LinearLayout commentLayout;
    View lineView;
    /**
     * Detail entries of the payment, each with a type code, a value and a date.
     */
    ArrayList<Payment2> paymentDetails = new ArrayList<>();
    AdView adView;
    ArrayList<ImageItem> imageUrls=   new ArrayList<>();
    ImagePagerAdapter pagerAdapter;
    List<Organization> permissions;
    OrganizationInteractor permissionRepository;
    AlertHelper alertHelper = new AlertHelper();
    /**
     * Static, so it is shared by every instance. When true, the next onResume recreates the
     * activity and resets it.
     */
    public static boolean refreshOnResume = false;
    SessionManager settingsHelper;
    Toolbar toolbar;
    MiscUtil settings;
    Context context =this;


    private void bindViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager2) findViewById(R.id.viewpager2);
        amountView=(TextView) findViewById(R.id.view_payment_amount);
        methodView=(TextView) findViewById(R.id.view_payment_method);
        buyerNameView=(TextView) findViewById(R.id.view_payment_buyer_name);
        buyerAddressView=(TextView) findViewById(R.id.view_payment_buyer_address);
        statusView=(TextView) findViewById(R.id.view_status);
        paymentStatusView=(TextView) findViewById(R.id.view_payment_status);
        bankNameView=(TextView) findViewById(R.id.bank_Name);
        chequeNumberView=(TextView) findViewById(R.id.cheque_Number);
        bankBranchView=(TextView) findViewById(R.id.bank_branch);
        commentLayout=(LinearLayout) findViewById(R.id.comment_layout);
        billNumberView=(TextView) findViewById(R.id.bill_number);
        clearingDateView=(TextView) findViewById(R.id.clearing_date);
        sliderDots=(LinearLayout)findViewById(R.id.SliderDots);
        chequeLayout=(LinearLayout) findViewById(R.id.chequeLayout);
        lineView = findViewById(R.id.lineView1);
    }

    /**
     * Shows and loads the banner only when ads are enabled; otherwise the view is just hidden.
     * Each ad event is logged at error level, and any exception is printed and swallowed.
     */
    private void loadAds(Context context){

        try {
            adView = (AdView) findViewById(R.id.adView);


            if (settingsHelper.isAdEnabled()) {
                adView.setVisibility(View.VISIBLE);
                if(!MiscUtil.alwaysTrue()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("339F6E7CCA009EE534B39AB1F2B7BDFF")
                            .build();
                    adView.loadAd(adRequest);
                }else{
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                }
            } else {
                adView.setVisibility(View.GONE);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.e("ViewPaymentDetailsActivity", "Ad loadled");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.e("ViewPaymentDetailsActivity", "Ad failed to load " + errorCode);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.e("ViewPaymentDetailsActivity", "Ad opened");
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.e("ViewPaymentDetailsActivity", "Ad left app");
                }

                @Override
                public void onAdClosed() {
                    Log.e("ViewPaymentDetailsActivity", "Ad closed");
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Reuses one SimpleDateFormat: it parses with "yyyy-MM-dd HH:mm:ss", then applyPattern
     * switches it to "dd MMM yyyy" for output. On ParseException the raw string is shown. Month
     * names follow the default locale.
     */
    private void addCommentView(String comment, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date2 = sdf.parse(date);
            sdf.applyPattern("dd MMM yyyy");
            date = sdf.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Inflated with no parent and appended to commentLayout, so comments appear in the order
        // of the detail entries.
        final View commentView = (View) LayoutInflater.from(context).inflate(R.layout.common_comment_layout, null);
        TextView commentText = (TextView) commentView.findViewById(R.id.view_comment);
        TextView dateText = (TextView) commentView.findViewById(R.id.view_date);
        ImageButton removeButton = (ImageButton) commentView.findViewById(R.id.remove_comment);
        // The remove button is hidden, so comments are read-only on this screen.
        removeButton.setVisibility(View.GONE);

        commentText.setText(comment);
        dateText.setText(date);
        commentLayout.addView(commentView);

    }

    public void showToast(final Context context, final String message){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message
                        , Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Turns null into a single space, so setText and Html.fromHtml never receive null; a missing
     * buyer name shows as blank.
     */
    String nonNullText(String input) {
        return input != null ? input : " ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_payment);
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settings = new MiscUtil(context);

        TransactionManager paymentRepository = new TransactionManager(this);
        // The id arrives as a string extra; parseInt throws NumberFormatException when the extra
        // is absent or not a decimal number.
        paymentId=Integer.parseInt(getIntent().getStringExtra("paymentId"));
        try {
            // On DataException the message is toasted and the default payment is shown.
            payment = paymentRepository.getTransaction(paymentId);
        } catch (DataException e) {
            showToast(context,e.getMessage());
        }

        settingsHelper = new SessionManager(context);
        loadAds(context);
        permissionRepository = new OrganizationInteractor(this);
        permissions = new ArrayList<Organization>();
        try {
            permissions = permissionRepository.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }

        double amount = payment.getAmount();
        paymentDetails=payment.getDetails();
        // Routes each entry by its type code. Code "2" adds an image URL. Codes "3" to "7" each
        // fill one cheque field and reveal the cheque layout. Code "1" adds a comment row. Other
        // codes are ignored. A later entry with the same code overwrites the earlier text. A null
        // type throws at equals.
        for(int i=0;i<paymentDetails.size();i++){
            if(paymentDetails.get(i).getType().equals("2")){
                ImageItem imageItem =new ImageItem();
                imageItem.setUrl(paymentDetails.get(i).getValue());
                imageUrls.add(imageItem);
            }
            if(paymentDetails.get(i).getType().equals("3")){
                chequeLayout.setVisibility(View.VISIBLE);
                chequeNumberView.setText(paymentDetails.get(i).getValue());
            }else if(paymentDetails.get(i).getType().equals("4")){
                chequeLayout.setVisibility(View.VISIBLE);
                bankNameView.setText(paymentDetails.get(i).getValue());
            }else if(paymentDetails.get(i).getType().equals("5")){
                chequeLayout.setVisibility(View.VISIBLE);
                bankBranchView.setText(paymentDetails.get(i).getValue());
            }else if(paymentDetails.get(i).getType().equals("6")){
                chequeLayout.setVisibility(View.VISIBLE);
                billNumberView.setText(paymentDetails.get(i).getValue());
            }else if(paymentDetails.get(i).getType().equals("7")){
                chequeLayout.setVisibility(View.VISIBLE);
                clearingDateView.setText(paymentDetails.get(i).getValue());
            }else if(paymentDetails.get(i).getType().equals("1")){
                addCommentView(paymentDetails.get(i).getValue(),paymentDetails.get(i).getDate());
            }
        }
        pagerAdapter = new ImagePagerAdapter(context);
        pagerAdapter.setImages(imageUrls,1);
        viewPager.setAdapter(pagerAdapter);
        // For example, 3 images give 3 dots, hide lineView and mark dot 0 active. One image hides
        // the dots and keeps the line. No images also hides the dots.
        dotCount=pagerAdapter.getImageCount();
        if(dotCount>0){
            dotViews =new ImageView[dotCount];
            if(dotCount==1){
                sliderDots.setVisibility(View.GONE);

            }else {
                lineView.setVisibility(View.GONE);
                for (int i = 0; i < dotCount; i++) {
                    dotViews[i] = new ImageView(context);
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_slide));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    sliderDots.addView(dotViews[i], params);
                }
                dotViews[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_slide));

                viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Resets every dot before marking the selected one, so exactly one dot is
                        // active at a time.
                        for (int i = 0; i < dotCount; i++) {
                            dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_slide));
                        }
                        dotViews[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_slide));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                    }
                });
            }
        }else{
            sliderDots.setVisibility(View.GONE);

        }
        // String.format uses the default locale, so 1234.5 becomes "1234.50", or "1234,50" where
        // the decimal mark is a comma.
        final String formattedString = String.format("%.2f", amount);
        amountView.setText("\u20B9 " + formattedString);
        methodView.setText(nonNullText(payment.getType()));
        // Name and address are parsed as HTML, so any markup in them renders rather than showing
        // as text.
        buyerNameView.setText(Html.fromHtml(nonNullText(payment.getBuyerName())));
        buyerAddressView.setText(Html.fromHtml(nonNullText(payment.getBuyerAddress())));
        statusView.setText(nonNullText(payment.getStatus()));
        paymentStatusView.setText(nonNullText(payment.getPaymentStatus()));



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.edit_payment){
            // Editing needs no active sync for the MiscUtil account and provider authority;
            // otherwise a toast is shown. The permission list must also have more than four
            // entries, with the fifth having order index 1. With fewer entries the tap does
            // nothing.
            if (!ContentResolver.isSyncActive(settings.getDummyAccount(context), AppConstants.providerAuthority)) {
                if (permissions.size() > 4) {
                    if (permissions.get(4).getOrderIndex() == 1) {
                        Intent intent = new Intent(context, EditPaymentActivity.class);
                        // Sent as an int extra, whereas this activity reads its own id from a
                        // string extra.
                        intent.putExtra("paymentId", paymentId);
                        startActivity(intent);
                    } else {
                        alertHelper.showAlert(context, "Not Allowed", "You are not allowed to edit " + " paymnt", false);
                    }
                }
            } else {
                Toast.makeText(context, "Sync is still Running", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // recreate reruns onCreate, which reloads the payment. The flag is cleared so the rebuild
        // happens once per time it is set.
        if (refreshOnResume) {
            recreate();
            refreshOnResume = false;
        }
    }

}
