/*
 * Lets the user write a comment with optional text and one image, then returns both, with the last
 * known location, to the calling activity. onCreate binds the views, starts an asynchronous
 * template load and calls ensureLocation, which requests permissions, then prompts for location
 * settings, and only then starts LocationHelper updates. An image comes from the camera through
 * captureLauncher or from the gallery through onActivityResult, and both routes end in showImage,
 * which records sourceType. The save menu item puts the text, image path, location snapshot and
 * source into the result intent, and refuses when both text and image are empty.
 */
package com.vallafen.organization;

import app.model.AttendanceSnapshot;
import app.model.Booking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CommentAdapter2;

import app.db.AppConstants;

import app.exception.DataException;

import app.location2.LocationHelper;

import com.vallafen.R;
import com.squareup.picasso.Picasso;

import app.util.PhotoUtils;
import app.util.SessionManager;
import app.util.MiscUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddCommentActivity extends base.BaseActivity
{
    Context context = AddCommentActivity.this;
    Toolbar toolbar;
    EditText commentInput;
    ImageView imageView;
    /**
     * showImage overwrites this with the CAMERA or GALLERY type; it stays NONE when no image was
     * shown, and save always sends it as the "source" extra.
     */
    int sourceType = AppConstants.AttachmentSource.NONE.getType(); //default

    /**
     * Only a result whose request code equals this value reaches the stored-coordinate branch in
     * onActivityResult.
     */
    private int pendingRequest = 5;

    /**
     * Created in onCreate; the source dialog and the stored-coordinate branch both use it, so they
     * depend on onCreate having run.
     */
    MiscUtil helper;
    /**
     * Path of the image last chosen by camera or gallery; save attaches it only when it is
     * non-null and non-empty.
     */
    public String imagePath;
    /**
     * showTemplates replaces this list; onCreate sets it to an empty list after starting the load.
     */
    ArrayList<Booking> templates;
    /**
     * Created in onCreate and asked there to load sellers for the session's organization id.
     */
    app.organization.OrganizationInteractor templateStore;
    RecyclerView templateView;

    /**
     * Registered as a field initializer so that it is in place before the activity starts, which
     * the result API requires. Only a capture that the camera confirms reaches processCapturedImage;
     * a cancelled one leaves its empty file unshown.
     */
    public androidx.activity.result.ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) processCapturedImage();
                }
            }
    );

    /// =========================================================================================================================
    ///
    ///                                                  CAMERA    RESULT
    /// =========================================================================================================================

    /**
     * Called when the camera returns; shows the image saved at the temp path
     * that was created before the camera was launched.
     */
    private void processCapturedImage()
    {
        Log.e("---PROCESSIMAGE" , "IS CALLED");
        try
        {
            // Overwrites imagePath even when the result is null or empty, but only a non-empty
            // path is shown.
            imagePath = PhotoUtils.getCapturedImagePath(context);
            if (imagePath != null && imagePath.length() > 0)
            {
                // Records CAMERA as the source, so save reports it.
                showImage(1/*fileId*/, imagePath, AppConstants.AttachmentSource.CAMERA.getType());
            }
            else Log.e("Path is " ,  "--"+ imagePath);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private void requestLocationPermission()
    {
        // Request code 3 is the code that onRequestPermissionsResult checks before retrying
        // ensureLocation.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 3);
    }

    private boolean hasLocationPermission()
    {
        // Both permissions must be granted; holding only coarse location counts as not permitted.
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each stage returns early: missing permissions are requested, and if neither GPS nor network
     * location is on the user is sent to the location settings screen. LocationHelper updates
     * start only when both checks pass. The permission route comes back through
     * onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private void ensureLocation()
    {
        if (!hasLocationPermission())
        {
            requestLocationPermission();
            return;
        }
        if (!isLocationEnabled())
        {
            Toast.makeText(this,
                    "Please turn on your location...",
                    Toast.LENGTH_LONG).show();

            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return;
        }
        LocationHelper.INSTANCE.startLocationUpdates(this);
    }


    private void showImage(int fileId, String path , int type)
    {
        // sourceType is set before loading, so the type is recorded even when the image cannot be
        // shown; exceptions thrown while starting the Picasso load are only logged.
        sourceType = type;
        try {
            Picasso
                    .with(this)
                    .load(new File(path))
                    .into(imageView);
        } catch (Exception e) {
            Log.e("error" , "while adding comment image");
            e.printStackTrace();
        }

    }

    private boolean isLocationEnabled()
    {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Creates an empty .jpg under the storage root's vallafen folder and records its absolute path
     * through SessionManager before the camera is launched. If the directory cannot be made,
     * createTempFile throws IOException, and the caller catches it without launching the camera.
     */
    private File createImageFile(Activity activity, PhotoUtils.ImageCategory imageCategory) throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp alone is 15 characters plus the trailing underscore, so createTempFile's
        // three-character minimum prefix is always met; createTempFile inserts a random part
        // between this prefix and ".jpg".
        String fileName = imageCategory.getImgFor() + timeStamp + "_";
        File storageDir = new File(MiscUtil.getStorageRoot() + "/"
                + "vallafen" + "/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        SessionManager sessionManager = new SessionManager(activity);
        String path = image.getAbsolutePath();
        sessionManager.setTempImagePath(path);
        Log.e("CREATE IMG", "FILE TEMP CREATED AT "+sessionManager.getTempImagePath());
        return image;
    }


    /// =========================================================================================================================
    ///
    ///                                                  INIT   /   VIEW  RELATED
    /// =========================================================================================================================

    private void bindViews()
    {
        // Must run after setContentView, as onCreate does, or each lookup returns null.
        toolbar = findViewById(R.id.toolbar);
        commentInput =  findViewById(R.id.comment);
        imageView = findViewById(R.id.image);
    }

    /**
     * Offers camera and gallery from a dialog with its Dropbox option hidden. Each option checks
     * its permissions first. If any are missing, it closes the dialog and requests them with code
     * 10101, so the user taps the option again after granting.
     */
    public void showImageSourceDialog(final Context dialogContext)
    {
        final Dialog dialog = helper.createExtraOrderDialog();
        final ImageView photoCaptureView = (ImageView) dialog.findViewById(R.id.extra_order_history_camera);
        final ImageView photoGalleryView = (ImageView) dialog.findViewById(R.id.extra_order_history_sdcard);
        final ImageView photoDropboxView = (ImageView) dialog.findViewById(R.id.extra_order_history_dropbox);

        photoDropboxView.setVisibility(View.GONE);

        photoCaptureView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!MiscUtil.hasPermissions(AddCommentActivity.this, permissions))
                {
                    dialog.dismiss();
                    androidx.core.app.ActivityCompat.requestPermissions(AddCommentActivity.this, permissions, 10101);
                    return;
                }

                try {
                    SessionManager sessionManager = new SessionManager(dialogContext);
                    // Clears the stored temp path before a new file is made, so if file creation
                    // fails no earlier capture's path is left stored.
                    sessionManager.setTempImagePath("");

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = createImageFile(AddCommentActivity.this, PhotoUtils.ImageCategory.COMMENT_IMG);
                    // Continue only if the File was successfully created

                    if (photoFile != null)
                    {
                        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                        takePictureIntent.putExtra("FLAG_GRANT_WRITE_URI_PERMISSION", 1);
                        // The camera writes the full photo to this content URI; the authority
                        // string has to match the FileProvider the app declares.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(dialogContext, "com.vallafen.fileProvider", photoFile));
                        // Gives the camera app write access to that URI.
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The result arrives in captureLauncher's callback, not in
                        // onActivityResult.
                        captureLauncher.launch(takePictureIntent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a launch or after a caught exception, so the dialog closes either
                // way.
                dialog.dismiss();
            }
        });


        photoGalleryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!MiscUtil.hasPermissions(AddCommentActivity.this, permissions))
                {
                    dialog.dismiss();
                    androidx.core.app.ActivityCompat.requestPermissions(AddCommentActivity.this, permissions, 10101);
                    return;
                }

                // The pick is started through dialogContext, which must therefore be an Activity;
                // the menu handler here passes this activity, so the result returns to
                // onActivityResult with request code 1.
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ( (Activity)dialogContext).startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Appends a space and the given text, then moves the cursor to the end: "Hi" plus "x" gives
     * "Hi x", and an empty field gives " x".
     */
    public void appendToComment(String path)
    {
        if(commentInput != null)
        {
            String comment = commentInput.getText().toString() + " " +path;
            commentInput.setText(comment);
            int length = commentInput.getText().length();
            commentInput.setSelection(length);
        }
        else Log.e("Edit text is " , "null");
    }


    /**
     * Keeps the list and, only when it is non-empty, shows templateView as a three-column grid; a
     * null or empty list changes nothing on screen. Calling this before onCreate sets templateView
     * throws inside the try, and the exception is only printed.
     */
    public void showTemplates(ArrayList<Booking> list)
    {
        try
        {
            this.templates = list;
            if(templates != null && templates.size() > 0)
            {
                templateView.setVisibility(View.VISIBLE);
                RecyclerView.Adapter adapter = new CommentAdapter2(context, templates);
                RecyclerView.LayoutManager mLayoutManager
                        = new GridLayoutManager(context, 3);
                templateView.setLayoutManager(mLayoutManager);
                templateView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the gallery pick (request code 1) and the stored-coordinate request; camera captures
     * arrive through captureLauncher instead. Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == RESULT_OK) {
            if (reqCode == 1){
                Uri selectdimage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Turns the picked content URI into a file path through the DATA column of the
                // cursor's first row; a pick without one is ignored.
                Cursor c = getContentResolver().query(selectdimage,filePath, null, null, null);
                int columnindex = c.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnindex < 0 || !c.moveToFirst()) {
                    c.close();
                    return;
                }
                imagePath = c.getString(columnindex);
                c.close();

                // read the bounds of the gallery picked image and pick a sample size
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode reads only the dimensions into options and allocates no
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);

                int width = options.outWidth;
                int height = options.outHeight;
                int desired = 200, sampleSize = 1;

                // Doubles the sample size while both halved sizes stay at or above 200. For
                // 1000x800: 500 and 400 pass, giving 2; 250 and 200 pass, giving 4; 125 fails, so
                // sampleSize is 4. A failed bounds read leaves it at 1.
                while((width / sampleSize / 2) >= desired && (height / sampleSize / 2) >= desired)
                    sampleSize *= 2;

                options.inSampleSize  = sampleSize;
                options.inJustDecodeBounds = false;
                BitmapFactory.decodeFile(imagePath, options);
                // Records GALLERY as the source for save.
                showImage(1 , imagePath , AppConstants.AttachmentSource.GALLERY.getType());
            }

            if(reqCode == pendingRequest)
            {
                if(reqCode == 200)
                {
                    // Builds a Location from helper.getStoredDouble(1) and (2) and makes it
                    // LocationHelper's last location, which save then reads.
                    Location location = new Location("");
                    location.setLatitude(helper.getStoredDouble(1));
                    location.setLongitude(helper.getStoredDouble(2));
                    Log.e("set fake latlon" , " AddComment");
                    LocationHelper.INSTANCE.setLastLocation(location);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        bindViews();
        Log.e("ADDCOMMENT ACTIVITY" , "ON CREATE ACTIVITY");

        setSupportActionBar(toolbar);
        // Not null here, because the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        helper = new MiscUtil(AddCommentActivity.this);
        commentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard on the comment field as soon as the screen appears.
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);

        templateStore = new app.organization.OrganizationInteractor(context);
        templateView = (RecyclerView) findViewById(R.id.templateList);
        try {
            // A DataException from starting the load is only printed, and the screen still opens.
            templateStore.loadSellersAsync( new SessionManager(context).getOrganizationId());
        } catch (DataException e) {
            e.printStackTrace();
        }
        templates = new ArrayList<>();
        // Runs the permission, settings and updates sequence as soon as the screen opens.
        ensureLocation();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add_comment, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (captureLauncher != null) {
            captureLauncher.unregister();
        }
        // Pairs with startLocationUpdates in ensureLocation.
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Counts how many of text and image are present; save goes ahead only when at least one
        // is.
        int numComponents = 0;
        switch (item.getItemId())
        {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.save:
            {
                Intent intent = new Intent();
                AttendanceSnapshot attendanceSnapshot = new AttendanceSnapshot();
                // This local variable shadows the LocationHelper class name, so the calls below go
                // to INSTANCE.
                LocationHelper LocationHelper = app.location2.LocationHelper.INSTANCE;
                Location location = LocationHelper.getLastLocation();
                try
                {
                    // Without a last location, 0.0 is sent for both latitude and longitude.
                    double lat = 0.0;
                    double lng = 0.0;
                    if(location!=null)
                    {
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    }

                    attendanceSnapshot.setLatitude(lat);
                    attendanceSnapshot.setLongitude(lng);
                    attendanceSnapshot.setAddress(LocationHelper.getLastLocationTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("Comment being added is " , ""+ commentInput.getText().toString());
                if (commentInput.getText().length() > 0)
                {
                    // Text is sent under "path" with type 1, and the image path under "imagePath"
                    // with imageType 0.
                    intent.putExtra("type", 1);
                    intent.putExtra("path", commentInput.getText().toString());
                    numComponents++;
                }
                if (imagePath != null && imagePath.length() > 0)
                {
                    intent.putExtra("imageType", 0);
                    intent.putExtra("imagePath", imagePath);
                    numComponents++;
                }
                // Location, source and result are always added, but the intent is delivered only
                // when numComponents is above zero.
                intent.putExtra("location", attendanceSnapshot);
                intent.putExtra("source", sourceType);
                intent.putExtra("result", RESULT_OK);
                if (numComponents > 0)
                {
                    // The caller receives result code 9003, and RESULT_OK travels only in the
                    // "result" extra.
                    setResult(9003, intent);
                    finish();
                }
                else
                {
                    // With neither text nor image, an error is shown on the comment field and the
                    // screen stays open.
                    MiscUtil helper = new MiscUtil(AddCommentActivity.this);
                    helper.showEditTextError(commentInput, helper.getLocalizedString(R.string.please_fill_value));
                }
                return true;
            }
            case R.id.camera:
            {
                showImageSourceDialog(AddCommentActivity.this);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 1 calls ensureLocation whatever the grant result, and ensureLocation requests again
        // with code 3 if permission is still missing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 1)
        {
            ensureLocation();
        }
        else if(requestCode == 3)
        {
            // Tried again only when both permissions are now granted, as ensureLocation needs.
            if(hasLocationPermission())
            {
                ensureLocation();
            }
        }
    }

}
