/*
 * Shows one stored payment for editing. onCreate loads it by the intent's paymentId through
 * TransactionManager, fills the read-only views, builds a status spinner from the transactions of
 * a type picked by payment method, and shows the payment's images in a pager with dot indicators.
 * Text comments from the comment dialog and images from the camera or gallery all pass through
 * addComment, which keeps the comments list and the on-screen rows in step. onCreate also starts
 * location updates, and the save menu item writes the chosen id, the comments and the last
 * location back, then queues a sync.
 */
package com.vallafen.payment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.vallafen.R;
import com.vallafen.util.Vallafen;
import com.squareup.picasso.Picasso;

import app.db.AppConstants;
import app.dialog.AutoTimeDialog;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.ImageItem;
import app.model.Payment2;
import app.payment.TransactionManager;
import app.product.ImagePagerAdapter;
import app.util.MiscUtil;

import base.BaseActivity;

import app.exception.DataException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditPaymentActivity extends BaseActivity {

    final int initialValue = 1;
    Toolbar toolbar;
    private Spinner statusSpinner;
    TextView amountView;
    TextView paymentMethodView;
    TextView buyerNameView;
    TextView buyerAddressView;
    TextView statusView;
    View lineView;
    /**
     * Id of the spinner's current entry, written by the spinner listener and saved as the updated
     * payment's id.
     */
    private int selectedMethodId = 0;
    MiscUtil d;
    /**
     * The activity itself, used wherever a Context is needed, including inside anonymous
     * listeners.
     */
    Context context = this;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private int galleryRequestCode = 124;
    private int cameraRequestCode = 125;
    TextView addImageView;
    TextView addCommentView;
    LinearLayout imageLayout;
    ArrayList<ImageItem> images = new ArrayList<>();
    ImagePagerAdapter imagePagerAdapter;
    ViewPager2 viewPager;
    int paymentId;
    LinearLayout sliderDotsLayout;
    /**
     * One indicator per pager page; sliderCount matches the adapter count read in onCreate.
     */
    private ImageView[] sliderDots;
    private int sliderCount;
    LinearLayout commentLayout;
    /**
     * Starts as an empty Payment2, so the views still have an object to read if loading fails in
     * onCreate.
     */
    Payment2 payment = new Payment2();
    /**
     * Null until addComment adds the first comment; saving with none added passes null to
     * setComments.
     */
    private ArrayList<Payment2> comments;

    /**
     * Records a comment and shows a row for it. Type 1 treats comment as text and adds a row to
     * commentLayout; any other type treats it as an image file path, loads it with Picasso and
     * adds the row to imageLayout.
     */
    final void addComment(String comment, int type, int source) {
        String createdDate = new SimpleDateFormat("dd MMM yyyy").format(new Date());

        if (comments == null) {
            comments = new ArrayList<Payment2>();
        }

        // The list size before the add becomes the id of the row and of its remove button, e.g.
        // with two comments already listed the new row gets id 2.
        int i = comments.size();

        Payment2 newComment = new Payment2();
        newComment.setText(comment);
        newComment.setType(String.valueOf(type));
        newComment.setSource(source);
        comments.add(newComment);

        // Both layouts are inflated, but only the one matching type is filled and attached below.
        final View commentLayout = LayoutInflater.from(context).inflate(R.layout.common_comment_layout, null);
        final View commentImageLayout = LayoutInflater.from(context).inflate(R.layout.common_image_comment_layout, null);

        TextView dateView;
        TextView commentTextView;
        ImageView commentImageView;
        ImageButton commentRemoveBtn;

        if (type == 1) {
            commentLayout.setId(i);
            commentTextView = (TextView) commentLayout.findViewById(R.id.view_comment);
            dateView = (TextView) commentLayout.findViewById(R.id.view_date);
            commentRemoveBtn = (ImageButton) commentLayout.findViewById(R.id.remove_comment);
            commentRemoveBtn.setId(i);
            commentTextView.setText(comment);
        } else {
            commentImageLayout.setId(i);
            commentImageView = (ImageView) commentImageLayout.findViewById(R.id.view_image);
            dateView = commentImageLayout.findViewById(R.id.view_date);
            commentRemoveBtn = commentImageLayout.findViewById(R.id.remove_comment);
            commentRemoveBtn.setId(i);


            Picasso.with(context).load(new File(comment)).into(commentImageView);
        }
        dateView.setText(createdDate);

        // The listener captures this call's row and comment object, so each remove button affects
        // only its own entry; the row is hidden rather than taken out of its parent.
        commentRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    commentLayout.setVisibility(View.GONE);
                    comments.remove(newComment);
                } else {
                    commentImageLayout.setVisibility(View.GONE);
                    comments.remove(newComment);

                }
            }
        });

        // Text rows go to the commentLayout field, which needs this. because the local variable
        // shadows it; image rows go to imageLayout.
        if (type == 1) {
            this.commentLayout.addView(commentLayout);
        } else {
            imageLayout.addView(commentImageLayout);
        }
    }

    /**
     * Both coarse and fine location must be granted; either one missing counts as no permission.
     */
    private boolean hasLocationPermission() {

        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        amountView = (TextView) findViewById(R.id.view_payment_amount);
        paymentMethodView = (TextView) findViewById(R.id.view_payment_method);
        buyerNameView = (TextView) findViewById(R.id.view_payment_buyer_name);
        buyerAddressView = (TextView) findViewById(R.id.view_payment_buyer_address);
        statusView = (TextView) findViewById(R.id.view_status);
        addImageView = (TextView) findViewById(R.id.add_image);
        addCommentView = (TextView) findViewById(R.id.add_comment);
        viewPager = (ViewPager2) findViewById(R.id.viewpager2);
        statusSpinner = (Spinner) findViewById(R.id.view_payment_status);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        imageLayout = (LinearLayout) findViewById(R.id.layout_image);
        sliderDotsLayout = findViewById(R.id.SliderDots);
        lineView = findViewById(R.id.lineView1);
    }

    /**
     * True when either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void requestLocationPermission() {

        // Request code 3 is the one onRequestPermissionsResult matches in order to retry
        // fetchLocationAndSave.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        }, 3);
    }

    /**
     * Starts location updates only when permission is held and a provider is on. Otherwise it asks
     * for permission, retried from onRequestPermissionsResult, or sends the user to the location
     * settings. The updates are stopped in onDestroy, and their last fix is read on save.
     */
    @SuppressLint("MissingPermission")
    private void fetchLocationAndSave() {

        if (!hasLocationPermission()) {
            requestLocationPermission();
            return;
        }

        if (isLocationEnabled()) {
            LocationHelper.INSTANCE.startLocationUpdates(this);
        } else {
            Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Shows the image-source dialog with camera and gallery choices and hides the third option.
     * Each choice checks its permission first: if the permission is missing it is requested with
     * code 10101 and the dialog stays open; otherwise the pick starts with the matching request
     * code and the dialog is dismissed.
     */
    public void showImageSourceDialog(Context context) {
        Dialog dialog = d.createExtraOrderDialog();

        ImageView camera = (ImageView) dialog.findViewById(R.id.extra_order_history_camera);

        ImageView gallery = (ImageView) dialog.findViewById(R.id.extra_order_history_sdcard);

        ImageView fileBox = (ImageView) dialog.findViewById(R.id.extra_order_history_dropbox);

        fileBox.setVisibility(View.GONE);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String permissions[] = {Manifest.permission.CAMERA};

                if (!MiscUtil.hasPermissions(context, permissions)) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, 10101);

                } else {
                    Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(picIntent, cameraRequestCode);

                    dialog.dismiss();
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};

                if (!MiscUtil.hasPermissions(context, permissions)) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, 10101);

                } else {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, galleryRequestCode);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * Turns null into a single space so the text views never receive null; any other string,
     * including an empty one, is returned unchanged.
     */
    String valueOrSpace(String s) {
        if (s == null) {
            return " ";
        } else {
            return s;
        }
    }

    /**
     * Handles only successful results. A camera result is stamped, saved as a JPEG and added as an
     * image comment with the camera source. A gallery result is resolved to a file path and added
     * with the gallery source. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (reqCode == cameraRequestCode) {

                // The camera returns its picture as a bitmap in the "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                // Drawing happens on a fresh ARGB_8888 bitmap of the same size, since a Canvas
                // needs a mutable bitmap; the photo is copied in first and the text goes on top.
                Bitmap bitmap = Bitmap.createBitmap(photo.getWidth(), photo
                        .getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                Paint textPaint = new Paint();
                textPaint.setColor(Color.GREEN);
                textPaint.setTextSize(25);

                canvas.drawBitmap(photo, 0, 0, null);

                // The text baseline starts 25 pixels from the right edge and 20 above the bottom,
                // e.g. at (615, 460) on a 640x480 photo.
                canvas.drawText("C     ", photo.getWidth() - 25, photo.getHeight() - 20, textPaint);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                // The file is named from the current time in milliseconds plus .jpg, so successive
                // captures get different names.
                File destination = new File(MiscUtil.getExternalFilesPath(),
                        System.currentTimeMillis() + ".jpg");

                String imagePath = destination.getAbsolutePath();
                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                addComment(imagePath, 2, AppConstants.AttachmentSource.CAMERA.getType());

            } else if (reqCode == galleryRequestCode) {
                String filePath;
                // The picked image's content URI is queried for its DATA column to obtain a file
                // path.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                try {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // A missing column or an empty cursor ends the method without adding a
                    // comment; the finally block still closes the cursor.
                    if (columnIndex < 0 || !cursor.moveToFirst()) {
                        return;
                    }
                    filePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                addComment(filePath, 2, AppConstants.AttachmentSource.GALLERY.getType());
            }
        }


    }


    /**
     * Binds views, loads the payment, fills the screen, builds the status spinner and the image
     * pager, then starts location updates. Later steps read both payment and the bound views, so
     * this order must hold.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_payment);

        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        d = new MiscUtil(context);

        TransactionManager tm = new TransactionManager(this);

        // A missing extra gives id 0, which is still passed to getTransaction.
        paymentId = getIntent().getIntExtra("paymentId", 0);
        try {
            payment = tm.getTransaction(paymentId);

        } catch (DataException e) {

            // On failure only a toast is shown, and payment keeps its empty default, so the rest
            // of onCreate still runs on it.
            new MiscUtil(context).showToast(e.getMessage(), true);
        }

        // Two decimals after the currency sign and a space, e.g. an amount of 1234.5 is shown as
        // 1234.50.
        String formartAmt = String.format("%.2f", payment.getAmount());
        amountView.setText("\u20B9 " + formartAmt);
        paymentMethodView.setText(valueOrSpace(payment.getMethod()));
        // Buyer name and address are parsed as HTML, so any markup in them is rendered rather than
        // shown literally.
        buyerNameView.setText(Html.fromHtml(valueOrSpace(payment.getBuyerName())));
        buyerAddressView.setText(Html.fromHtml(valueOrSpace(payment.getBuyerAddress())));
        statusView.setText(valueOrSpace(payment.getStatus()));

        // Transaction type whose statuses are offered for this payment method
        int type = 1;

        // A null method matches none of these and keeps the default type.
        if ("Cash".equals(payment.getMethod())) {
            type = 1;
        } else if ("Cheque".equals(payment.getMethod())) {
            type = 2;
        } else if ("NEFT".equals(payment.getMethod())) {
            type = 1;
        } else if ("RTGS".equals(payment.getMethod())) {
            type = 5;
        } else if ("Card".equals(payment.getMethod())) {
            type = 1;
        }


        TransactionManager paymentStatus = new TransactionManager(context);

        // Entries of the chosen type become the spinner's options, in list order.
        final ArrayList<Payment2> methods = paymentStatus.listTransactions(type);

        int tappedPosition = 0;


        List<String> list = new ArrayList<String>(methods.size());
        int i = 0;
        for (Payment2 object : methods) {
            list.add(object.getName());
            // The entry whose id equals the payment's id is preselected. With no match the first
            // entry stays selected, and with several matches the last one wins.
            if (object.getId() == payment.getId()) {
                tappedPosition = i;
            }
            i++;
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, list);

        statusSpinner.setAdapter(dataAdapter);
        statusSpinner.setSelection(tappedPosition);


        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps selectedMethodId in step with the spinner, so the save action writes the
                // chosen entry's id.
                selectedMethodId = methods.get(position).getId();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        Log.d("EditPaymentActivity", "comment in activity is" + payment.getValue());

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog(context);
            }
        });


        // The dialog chain started here ends in addComment with type 1.
        addCommentView.setOnClickListener(new AddCommentClickListener(this));


        // Only the payment's image entries whose method is "2" go into the pager, using each
        // entry's value as the image path.
        for (int j = 0; j < payment.getImages().size(); j++) {
            if (payment.getImages().get(j).getMethod().equals("2")) {
                ImageItem image = new ImageItem();
                image.setPath(payment.getImages().get(j).getValue());
                images.add(image);

            }
        }


        imagePagerAdapter = new ImagePagerAdapter(context);
        imagePagerAdapter.setItems(images, initialValue);
        viewPager.setAdapter(imagePagerAdapter);


        int count = imagePagerAdapter.getCount();

        sliderCount = count;

        sliderDots = new ImageView[count];


        // No pages hides the dots. One page hides them too, since there is nothing to switch
        // between. Two or more pages hide lineView and build one dot per page.
        if (sliderCount > 0) {

            if (sliderCount == 1) {
                sliderDotsLayout.setVisibility(View.GONE);

            } else {
                lineView.setVisibility(View.GONE);


                // Reuses the i counter from the spinner loop, whose value is no longer needed.
                for (i = 0; i < sliderCount; i++) {

                    sliderDots[i] = new ImageView(context);
                    sliderDots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_slide));

                    android.widget.LinearLayout.LayoutParams params = new
                            android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);

                    sliderDotsLayout.addView(sliderDots[i], params);
                }

                // The pager starts on the first page, so its dot starts active.
                sliderDots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_slide));


                viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                    @Override
                    public void onPageScrollStateChanged(int position) {
                        super.onPageScrollStateChanged(position);

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                    }

                    @Override
                    public void onPageSelected(int position) {


                        // Every dot is reset to inactive before the selected one is marked, e.g.
                        // moving to page 2 of 3 leaves dots 0 and 1 inactive and dot 2 active.
                        for (int i = 0; i < sliderCount; i++) {

                            sliderDots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                    R.drawable.nonactive_slide));
                        }

                        sliderDots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.active_slide));


                    }
                });

            }

        } else {
            sliderDotsLayout.setVisibility(View.GONE);
        }


        // Runs last, after the screen is filled; it may show a permission prompt or open the
        // location settings.
        fetchLocationAndSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_payment, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates that fetchLocationAndSave started.
        LocationHelper.INSTANCE.stopLocationUpdates();
    }


    /**
     * Updates the payment status in the database, together with the added comments and the last known location.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Save builds the update from selectedMethodId, the comments list
        // and the loaded payment's reference, attaches a location snapshot and writes it.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.save) {

            MiscUtil d = new MiscUtil(context);
            Payment2 payment2 = new Payment2();
            payment2.setId(selectedMethodId);
            payment2.setComments(comments);
            payment2.setReference(payment.getReference());


            try {
                LocationHelper lh = LocationHelper.INSTANCE;
                Location mLatestLocation = null;
                // Defaults used when there is no fix: zero coordinates, accuracy -999 and an empty
                // description.
                double lat = 0;
                double lng = 0;
                float accuracy = -999;
                String locationString = "";
                mLatestLocation = lh.getLastLocation();
                String time = "";

                if (mLatestLocation != null) {
                    Log.d("EditPaymentActivity", "location are " + mLatestLocation.getLatitude() + " " + mLatestLocation.getLongitude());
                    lat = mLatestLocation.getLatitude();
                    lng = mLatestLocation.getLongitude();
                    accuracy = mLatestLocation.getAccuracy();
                    locationString = d.describeLocation(mLatestLocation);
                }

                // The last location time is read even when there is no fix.
                time = lh.getLastLocationTime();


                AttendanceSnapshot snapshot = new AttendanceSnapshot();
                snapshot.setLatitude(lat);
                snapshot.setLongitude(lng);
                // The snapshot's address field holds the fix time, while the location description
                // goes into its data field.
                snapshot.setAddress(time);
                snapshot.setAccuracy(accuracy);
                snapshot.setData(locationString);
                payment2.setSnapshot(snapshot);


                TransactionManager transactionManager = new TransactionManager(context);
                transactionManager.update(payment2);


                // Queues an upload and sync once the local update has succeeded.
                d.queueUploadAndSync(4);

            } catch (DataException e) {
                e.printStackTrace();
                d.showToast(e.getMessage(), true);
                // On failure the error is shown and the activity stays open, returning before the
                // success toast and finish.
                return true;
            }


            // Shown and followed by finish only when the update succeeded.
            d.showToast(d.getLocalizedString(R.string.payment_updated_successfully), true);
            ViewPaymentDetailsActivity.refreshOnResume = true;
            finish();

        }

        // Every path except a failed save reaches this line, including home and a successful save
        // after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request (code 3) is handled here; other codes, such as 10101, just
        // pass to super.
        if (requestCode == 3) {
            // Both location permissions must have been granted before trying again.
            if (hasLocationPermission()) {
                fetchLocationAndSave();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observes with this activity as the lifecycle owner, so changes are delivered only while
        // the activity is active and the observer is dropped on destroy.
        Vallafen.autoTimeEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // The dialog appears each time the observed value becomes false.
                if (!enabled) {
                    new AutoTimeDialog().show(getSupportFragmentManager(), "AutomaticTimeNotSetDialog");
                }
            }
        });

    }


}
