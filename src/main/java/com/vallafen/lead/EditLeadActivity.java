/*
 * Loads an existing lead by the id passed in the launching intent, fills an edit form of text
 * fields and spinners with its values, and saves the edited form back through LeadRepository2.
 * onCreate binds the views and loads option lists for owners, types, sources, stages, statuses,
 * industries and states. It builds spinner adapters from those lists, then finds each stored id's
 * position by walking the same list. Comments and photos added from the options menu become rows
 * in detailsLayout and entries in detailItems. submitLead sends those entries, the spinner-driven
 * id fields, custom field responses and the last known location as one MenuNode.
 */
package com.vallafen.lead;

import app.adapter.TaskListAdapter;
import app.db.AppConstants;
import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.MenuNode;
import app.model.Option;
import app.model.Product3;
import app.model.Shipment;
import app.lead.data.LeadRepository2;
import app.task.TaskPresenter;
import app.util.MiscUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;

import base.BaseActivity;

import app.exception.DataException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The view fields are bound in onCreate; the int fields below are kept in step with the spinners
 * by their selection listeners, and submitLead reads them when the form is saved.
 */
public class EditLeadActivity extends BaseActivity {
    EditText addressField;
    EditText actualClosedDateField;
    EditText cityField;
    EditText postcodeField;
    EditText websiteField;
    EditText contactNameField;
    EditText designationField;
    EditText mobileField;
    EditText emailField;
    EditText estimatedValueField;
    EditText companyNameField;
    Button saveButton;
    TextView autoFillLabel;
    Spinner leadTypeSpinner;
    Spinner leadStageSpinner;
    Spinner stateSpinner;
    Spinner sourceSpinner;
    Spinner industrySpinner;
    Spinner ownerSpinner;
    EditText statusCommentField;
    EditText followUpDateField;
    EditText expectedClosingDateField;
    RecyclerView tasksRecyclerView;
    TaskPresenter taskDataSource;
    ArrayList<Shipment> tasks;
    Spinner statusSpinner;
    TextView leadStageLabel;
    TextView leadStatusLabel;
    TextView leadTypeLabel;
    /**
     * Holds the type spinner's position, not a type id: the listener stores the raw position and
     * the edit preload stores a list index; submitLead passes it to validateLeadForm and maps the
     * live position to an id separately through typeIds.
     */
    int leadTypeIndex;
    int leadStageIndex;
    /**
     * Three places write this: the state spinner's listener stores the selected Option's
     * getPosition(), while the edit preload and fillAddressFromLocation store a list index just
     * before calling setSelection; submitLead sends whatever it holds through setPriority.
     */
    int stateId;
    /**
     * Stays 0 unless the intent's "leadId" extra parses in onCreate; 0 also decides that no task
     * list is loaded and is the id passed to custom fields and related leads.
     */
    int leadId = 0;
    int sourceId;
    int industryId;
    int ownerId;
    int statusIndex;
    int formMode;
    public List<MenuNode> relatedLeads = new ArrayList<MenuNode>();
    int minImageSize = 200;
    int fieldMaxLength = 990;
    List<Option> states = null;
    LinearLayout customFieldsLayout;
    /**
     * Filled by loadCustomFields and read by submitLead, which skips custom values entirely when
     * this is null.
     */
    ArrayList<CustomFieldWidget> customFieldWidgets;
    String comments;
    /**
     * Path of the most recently attached image, whether it came from the camera or from the
     * gallery.
     */
    String cameraImagePath;
    String galleryImagePath;
    MiscUtil utils;
    LinearLayout tasksLayout;
    final Context context = this;
    /**
     * Keyed by the view id of each comment text or image, never by its close button's id, so the
     * close listener can remove the entry using the id it derives from the button.
     */
    Map<Integer, MenuNode> detailItems = new HashMap<Integer, MenuNode>();
    LeadRepository2 leadRepository;
    NestedScrollView scrollView;
    LinearLayout detailsLayout;
    /**
     * Advances by two for every detail added: the content view takes the current value and its
     * close button the next one, e.g. a first comment gets ids 0 and 1 and a following photo gets
     * 2 and 3.
     */
    int detailIdCounter = 0;
    TaskListAdapter taskAdapter;
    int unusedCounterOne = 0;
    int unusedCounterTwo = 0;
    /**
     * Read from preferences in onCreate and passed, with the customer id, to getOwners.
     */
    private String customerGroupId;
    /**
     * Written by fillAddressFromLocation from the location helper; submitLead reads the helper
     * into its own local of the same name instead of this field.
     */
    private Location currentLocation;

    /**
     * Adds one attachment row: type 1 shows text as rendered HTML, any other type treats text as
     * an image file path; state is the attachment source type kept on the node, and any exception
     * is only logged.
     */
    final void addDetailView (int type, String text, int state) {
        try {

            // The node records the text or path in its tag, the row type in depth, the source in
            // state and its own view id in number; this node is what submitLead later sends
            // through setChildren.
            MenuNode slugFest = new MenuNode ();
            slugFest.setTag(text) ;
            slugFest.setDepth(type);
            slugFest.setState(state);
            slugFest.setNumber(detailIdCounter);
            detailItems.put(detailIdCounter, slugFest);
            // detailsLayout is only ever assigned here, so the close listener below and every
            // later row depend on this lookup running first.
            scrollView = (NestedScrollView) findViewById(R.id.lead_add_scrolling_form);
            detailsLayout = (LinearLayout) findViewById(R.id.lead_add_details_data);
            detailsLayout.setOrientation(LinearLayout.VERTICAL);
            // One listener instance serves both close buttons built in this call; it locates the
            // content view purely from the clicked button's id.
            View.OnClickListener removeFlashFlood = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.d("EditLeadActivity","id is" + v.getId());

                    // The close button's id is one above the id of the view it removes
                    int listId = v.getId() - getResources().getInteger(R.integer.one);
                    // addDetailView always gives the close button the id straight after its
                    // content view, so for a close button with id 3 this finds the image or text
                    // with id 2 and removes it, then the button, then the map entry under 2.
                    View detailsLayoutBelowControl = findViewById(listId);
                    ImageButton closeButton = (ImageButton) findViewById(v.getId());
                    detailsLayout.removeView(detailsLayoutBelowControl);
                    detailsLayout.removeView(closeButton);
                    Log.d("EditLeadActivity","list id is=" + listId);
                    // Removing the entry matters beyond the screen: submitLead sends detailItems,
                    // so a closed row is no longer saved with the lead.
                    detailItems.remove(listId);
                }

            };
            if (type == 1) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Html.fromHtml renders any markup typed into a comment instead of showing the
                // tags literally.
                textView.setText(Html.fromHtml(text));
                textView.setId(detailIdCounter);
                detailsLayout.addView(textView);
                // Incrementing between the text view and its close button is what keeps the two
                // ids adjacent for the close listener.
                detailIdCounter = detailIdCounter + 1;
                ImageButton closeButton = new ImageButton(this);
                closeButton.setImageResource(R.drawable.close);
                closeButton.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
                closeButton.setClickable(true);

                closeButton.setOnClickListener(removeFlashFlood);
                closeButton.setId(detailIdCounter);
                ((LinearLayout.LayoutParams) closeButton.getLayoutParams()).gravity =
                        Gravity.RIGHT;
                detailsLayout.addView(closeButton);
                detailIdCounter = detailIdCounter + 1;
            }
            else {
                // Any type other than 1 lands here, so text must be a readable file path;
                // decodeFile returns null when the file cannot be decoded, and the image view then
                // shows nothing.
                File theImage = new File(text);
                ImageView imageView = new ImageView(this);
                Bitmap myBitmap = BitmapFactory.decodeFile(theImage.getAbsolutePath());
                // The file is decoded at full size and only drawn into a fixed 150 by 150 pixel
                // view.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));

                imageView.setImageBitmap(myBitmap);
                imageView.setId(detailIdCounter);
                detailsLayout.addView(imageView);
                detailIdCounter = detailIdCounter + 1;
                ImageButton closeButton = new ImageButton(this);
                closeButton.setClickable(true);
                closeButton.setOnClickListener(removeFlashFlood);
                closeButton.setImageResource(R.drawable.close);

                closeButton.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
                closeButton.setId(detailIdCounter);
                ((LinearLayout.LayoutParams) closeButton.getLayoutParams()).gravity =
                        Gravity.RIGHT;
                detailsLayout.addView(closeButton);
                // Same id step as the text branch: image at n, close button at n plus one, next
                // row starting at n plus two.
                detailIdCounter = detailIdCounter + 1;

            }
        }
        catch (Exception e){
            Log.d("EditLeadActivity","Error in scroll view");
            e.printStackTrace();
        }
    }

    /**
     * True only when both coarse and fine location are granted; one of the two alone is not
     * enough.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reverse-geocodes the helper's last location into at most one address and fills only those
     * address fields the user left empty, so typed text is never replaced; with no last location
     * the address list stays empty and nothing changes.
     */
    private void fillAddressFromLocation(List<Option> statesList, Context context) {
        try {
            Activity activity = (Activity) context;
            currentLocation = LocationHelper.INSTANCE.getLastLocation();

            List<Address> addresses = new ArrayList<Address>();
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            if (currentLocation != null) {
                // Asks for a single result; only the first address's first line, locality, admin
                // area and postal code are used below.
                addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
            }
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String stateName = addresses.get(0).getAdminArea();
                String postalCode = addresses.get(0).getPostalCode();


                // Each field is filled only when empty, so running the auto-fill again after
                // editing keeps the user's own values.
                if (cityField.getText().length() <= 0) {
                    cityField.setText(city);
                }

                if (addressField.getText().length() <= 0) {
                    addressField.setText(address);
                }

                if (postcodeField.getText().length() <= 0) {
                    postcodeField.setText(postalCode);
                }

                try {
                    if (stateSpinner.getSelectedItem() != null) {
                        // The state is chosen only while the spinner still shows a placeholder
                        // containing "Select" or an empty label, so a state the user picked is
                        // left alone.
                        if (stateSpinner.getSelectedItem().toString().contains("Select")
                                || stateSpinner.getSelectedItem().toString().length() <= 0) {

                            int index = 0;
                            stateId = 0;

                            // Find the position of the geocoded state in the list of states
                            for (Option item : statesList) {

                                // A null admin area throws here; the inner catch below logs it,
                                // and by then stateId has already been reset to 0 but the spinner
                                // selection is unchanged.
                                if ((stateName.equalsIgnoreCase(item.getText()))) {
                                    stateId = index;
                                    break;
                                }
                                index = index + 1;
                            }
                            stateSpinner.setSelection(stateId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("EditLeadActivity", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager =
                (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    private void requestLocationPermission() {
        // Request code 3 is the only code onRequestPermissionsResult acts on, which is how a grant
        // leads back to ensureLocationThenFetch.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 3);
    }

    /**
     * Parallel lists filled in onCreate: the name at index i is what the spinner shows and the id
     * at the same index is what gets saved, so selected position 2 on the stage spinner is sent as
     * stageIds.get(2).
     */
    java.util.ArrayList<String> stageNames = new java.util.ArrayList<String>();
    java.util.ArrayList<Integer> stageIds = new java.util.ArrayList<Integer>();

    java.util.ArrayList<String> typeNames = new java.util.ArrayList<String>();
    java.util.ArrayList<Integer> typeIds = new java.util.ArrayList<Integer>();

    java.util.ArrayList<String> statusNames = new java.util.ArrayList<String>();
    java.util.ArrayList<Integer> statusIds = new java.util.ArrayList<Integer>();

    /**
     * Saves the form in a fixed order: read ids from preferences, snapshot the last location, run
     * the repository's form validation, require real choices in the type, stage and status
     * spinners, build the MenuNode, then save, queue a sync and go to the home screen.
     */
    private void submitLead() {

        final SharedPreferences preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // Precondition: the preferences must hold numeric customerId and organizationId strings,
        // since Integer.parseInt throws NumberFormatException on an empty or missing value and
        // nothing here catches it.
        int customerId = Integer.parseInt(preferences.getString("customerId", ""));
        int organizationId = Integer.parseInt(preferences.getString("organizationId", ""));
        Location currentLocation = null;
        AttendanceSnapshot attendance = new AttendanceSnapshot();
        double lati_attendance = 0.0;
        double longi_attendance = 0.0;
        // These defaults, latitude and longitude 0.0 and accuracy -999, are what the snapshot
        // carries when the helper has no last location.
        float accuracyy = -999;
        String dataaa = "";
        LocationHelper helper = LocationHelper.INSTANCE;
        currentLocation = helper.getLastLocation();
        // The helper's last fix time string is read regardless of whether a location exists and is
        // later stored through setAddress on the snapshot.
        String timeStr = helper.getLastLocationTime();
        if (currentLocation != null) {
            Log.d("EditLeadActivity", "location are " + currentLocation.getLatitude() + " " + currentLocation.getLongitude());

            longi_attendance = currentLocation.getLongitude();
            lati_attendance = currentLocation.getLatitude();
            accuracyy = currentLocation.getAccuracy();
            dataaa = utils.describeLocation(currentLocation);
        }

        // The repository check comes first; when it returns false this method does nothing
        // further, so any message shown to the user is up to validateLeadForm.
        if (leadRepository.validateLeadForm(leadTypeIndex, this.addressField, cityField, postcodeField,
                stateId, websiteField, contactNameField, designationField, mobileField, emailField, sourceId,
                estimatedValueField, industryId, ownerId, companyNameField, statusIndex, customFieldWidgets)) {

            // Position 0 in each of the three spinners counts as no choice; all three must be past
            // 0 before a lead is built.
            if (leadTypeSpinner.getSelectedItemPosition() != 0 && statusSpinner.getSelectedItemPosition() != 0
                    && leadStageSpinner.getSelectedItemPosition() != 0) {

                final MenuNode lead = new MenuNode();
                lead.setNumber(leadId); // lead Id
                lead.setOrder(organizationId);// organization id
                // The live spinner position, not leadTypeIndex, is turned into an id through the
                // parallel list; the stage and status lines below do the same with stageIds and
                // statusIds.
                lead.setVersion(typeIds.get(leadTypeSpinner.getSelectedItemPosition())); // lead Type Id
                lead.setChildCount(stageIds.get(leadStageSpinner.getSelectedItemPosition())); // lead Stage
                lead.setName(this.addressField.getText().toString()); // address 1
                lead.setSlug(cityField.getText().toString()); // city
                lead.setHint(postcodeField.getText().toString()); // postcode
                // stateId, sourceId, industryId and ownerId are taken as they stand from the
                // selection listeners and are not looked up again here.
                lead.setPriority(stateId); // spinner state
                lead.setOwner(websiteField.getText().toString()); // website
                lead.setNote(this.contactNameField.getText().toString()); // contact
                lead.setSortKey(designationField.getText().toString()); // designation
                lead.setTitle(mobileField.getText().toString()); // mobile
                lead.setHeading(emailField.getText().toString()); // email
                lead.setPosition(sourceId);
                lead.setUrl(this.estimatedValueField.getText().toString());
                lead.setWidth(industryId);
                lead.setHeight(ownerId);
                lead.setHref(this.companyNameField.getText().toString());
                lead.setLevel(statusIds.get(statusSpinner.getSelectedItemPosition())); // lead status
                lead.setSubtitle(statusCommentField.getText().toString());
                lead.setChildren(detailItems);
                lead.setFlags(customerId);
                // The snapshot gets coordinates, accuracy, the time string and the helper's
                // location description, or the defaults set above when no location was known.
                attendance.setLatitude(lati_attendance);
                attendance.setLongitude(longi_attendance);
                attendance.setAccuracy(accuracyy);
                attendance.setAddress(timeStr);
                attendance.setData(dataaa);
                lead.setGroup(attendance);
                lead.setPrefix(followUpDateField.getText().toString());
                lead.setAlt(actualClosedDateField.getText().toString());
                lead.setExtra(expectedClosingDateField.getText().toString());

                // Adding custom field values

                if (customFieldWidgets != null) {

                    // Only responses that are non-null, active and visible are sent; a widget
                    // whose response fails any of the three is left out and just logged.
                    ArrayList<Product3> modifiedProducts = new ArrayList<Product3>();
                    for (CustomFieldWidget f : customFieldWidgets) {

                        Product3 customFieldValue = f.getFinalResponse();
                        if (customFieldValue != null && customFieldValue.isActive() && customFieldValue.isVisible()) {
                            Log.i("EditLeadActivity", "Custom field modified so passing " + f.widgetId);
                            modifiedProducts.add(customFieldValue);
                        } else {
                            Log.i("EditLeadActivity", "Custom field not modified so not passing " + f.widgetId);
                        }
                    }

                    lead.setItems(modifiedProducts);
                }

                try {

                    // On success the repository save is followed by queueing an upload and sync, a
                    // toast, and a jump to the home activity; a DataException instead shows its
                    // message and leaves the user on this form.
                    leadRepository.saveLead(lead);
                    utils.queueUploadAndSync(6);
                    Toast.makeText(this, utils.getLocalizedString(R.string.lead_edited), Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent(this, HomeTabNavigationActivity.class);
                    startActivity(intent);
                } catch (DataException e) {
                    showToast(getBaseContext(),
                            e.getMessage());
                }
            } else {
                // The three checks are independent, so every unset spinner gets its label error;
                // because focus is requested in order, the status label wins when several are
                // missing.
                if (leadTypeSpinner.getSelectedItemPosition() == 0) {
                    utils.showTextViewError(leadTypeLabel, utils.getLocalizedString(R.string.please_select) + " " +
                            utils.getLocalizedString(R.string.lead_type));
                    leadTypeLabel.requestFocus();
                }
                if (leadStageSpinner.getSelectedItemPosition() == 0) {
                    utils.showTextViewError(leadStageLabel, utils.getLocalizedString(R.string.please_select) + " "
                            + utils.getLocalizedString(R.string.lead_stage));
                    leadStageLabel.requestFocus();
                }
                if (statusSpinner.getSelectedItemPosition() == 0) {
                    utils.showTextViewError(leadStatusLabel, utils.getLocalizedString(R.string.please_select) + " "
                            + utils.getLocalizedString(R.string.lead_status));
                    leadStatusLabel.requestFocus();
                }
            }
        }
    }

    /**
     * Builds the lead module's edit widgets for the current leadId inside customFieldsLayout and
     * renders each form; it must run after leadId is parsed so the widgets load that lead's
     * values.
     */
    private void loadCustomFields() {
        try {
            customFieldWidgets = new ArrayList<CustomFieldWidget>();
            List<CustomFieldWidget> customFieldWidgetList = WidgetUtils.buildWidgets(
                    context,
                    "",
                    WidgetUtils.ModuleType.LEAD,
                    WidgetUtils.WidgetType.EDIT_WIDGET,
                    leadId,
                    customFieldsLayout);
            // The cast assumes buildWidgets returns an ArrayList; if it does not, the cast throws,
            // the catch below logs it and customFieldWidgets keeps the empty list created above.
            customFieldWidgets = (ArrayList<CustomFieldWidget>) customFieldWidgetList;
            for (CustomFieldWidget widget : customFieldWidgets) {
                Log.e("Initializing widgets", "yep ");
                widget.renderForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: with both permissions and a provider on, location updates start; with
     * permissions but no provider, the user is sent to the system location settings; without
     * permissions, they are requested and onRequestPermissionsResult calls this again on a grant.
     */
    @SuppressLint("MissingPermission")
    private void ensureLocationThenFetch() {
        if (hasLocationPermission()) {
            if(isLocationEnabled()) {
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

    // Asks for confirmation before leaving without saving
    private void confirmExit()  {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(utils.getLocalizedString(R.string.exit)).setMessage( R.string.exit_without_saving)
                .setPositiveButton(utils.getLocalizedString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setNegativeButton(utils.getLocalizedString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the toast to the UI thread, so callers may use it from any thread; the toast is shown
     * with the context passed in rather than this activity.
     */
    public void showToast(Context context, String message ) {

        Log.d("EditLeadActivity", "Username/password not valid");
        (this).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Shows an error message on the given field
    public void showFieldError (EditText fieldName, String fieldError) {

        fieldName.requestFocus();
        // The message is wrapped in a white font tag and parsed as HTML, so any markup inside
        // fieldError is rendered as well.
        fieldName.setError(Html.fromHtml("<font color='white'>" + fieldError + "</font>"));
    }
    /**
     * Same steps as showFieldError: focus the field, then set the white HTML error; the four
     * methods below repeat this body.
     */
    public void showFieldError2 (EditText fieldName, String fieldError) {

        fieldName.requestFocus();
        fieldName.setError(Html.fromHtml("<font color='white'>" + fieldError + "</font>"));
    }
    public void showFieldError3 (EditText fieldName, String fieldError) {

        fieldName.requestFocus();
        fieldName.setError(Html.fromHtml("<font color='white'>" + fieldError + "</font>"));
    }
    public void showFieldError4 (EditText fieldName, String fieldError) {

        fieldName.requestFocus();
        fieldName.setError(Html.fromHtml("<font color='white'>" + fieldError + "</font>"));
    }
    public void showFieldError5 (EditText fieldName, String fieldError) {

        fieldName.requestFocus();
        fieldName.setError(Html.fromHtml("<font color='white'>" + fieldError + "</font>"));
    }
    public void showFieldError6 (EditText fieldName, String fieldError) {

        fieldName.requestFocus();
        fieldName.setError(Html.fromHtml("<font color='white'>" + fieldError + "</font>"));
    }


    /**
     * Handles three request codes: 0 from the camera intent, 1 from the gallery pick, and 200,
     * which is only checked when the result is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Smallest width and height the gallery sampling loop below keeps above when halving the
        // image.
        int REQUIRED_SIZE = 200;
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Without an output URI the camera intent returns only a small thumbnail bitmap in
                // the "data" extra, so that thumbnail is what gets stamped and saved.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                // A mutable ARGB_8888 copy of the same size is needed because the camera bitmap is
                // drawn onto it first and then text is drawn over it.
                Bitmap watermarkedimageBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(watermarkedimageBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                float scale = 25;
                paint.setTextSize(scale);

                canvas.drawBitmap(imageBitmap, 0, 0, null);
                // Text is drawn in green at 25 pixel size, placed 25 pixels from the right edge
                // and 20 from the bottom; e.g. a 160 by 120 thumbnail gets its text starting at x
                // 135, y 100.
                canvas.drawText("C     ", imageBitmap.getWidth() - scale, imageBitmap.getHeight() - 20, paint);

                imageBitmap = watermarkedimageBitmap;

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 100 into memory first, then written out to a file
                // named after the current time in milliseconds inside the image directory.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File outputMediaFile = new File(MiscUtil
                        .getImageDirectory(),
                        System.currentTimeMillis() + ".jpg");

                // The path is set before the write, so if writing fails the row is still added
                // with this path and its image decodes to nothing.
                cameraImagePath = outputMediaFile.getAbsolutePath();
                try {
                    outputMediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(outputMediaFile);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.d("camera Image path", cameraImagePath + " Comments= " + comments );
                Log.d("Image path", cameraImagePath );

                // The row is registered with the camera source type; scrolling is posted so it
                // runs after the new row has been laid out.
                addDetailView(2, cameraImagePath, AppConstants.AttachmentSource.CAMERA.getType());
                scrollView.post(new Runnable() { public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                } });

            } else if (requestCode == 1) {
                // Resolves the picked content URI to a file path through the DATA column; if that
                // column is missing or the cursor has no row, the pick is dropped and nothing is
                // attached.
                Uri selectedImage = data.getData();

                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex < 0 || !c.moveToFirst()) {
                    c.close();
                    return;
                }
                galleryImagePath = c.getString(columnIndex);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(galleryImagePath, options);
                int scale = 1;
                // Doubles the sample size while both dimensions halved stay at or above 200: for
                // 1600 by 1200, scale 1 gives 800 by 600 and becomes 2, then 400 by 300 becomes 4,
                // then 200 by 150 stops, leaving 4.
                while (options.outWidth / scale / 2 >= REQUIRED_SIZE &&
                        options.outHeight / scale / 2 >= REQUIRED_SIZE) {
                    scale *= 2;
                }

                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                BitmapFactory.decodeFile(galleryImagePath, options);
                // The gallery path goes into cameraImagePath too, so the attachment refers to the
                // picked file itself rather than to a copy.
                cameraImagePath =  galleryImagePath;
                addDetailView(2, cameraImagePath, AppConstants.AttachmentSource.GALLERY.getType());
                scrollView.post(new Runnable() { public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                } });

            }
        } else if (requestCode == 200) {
            // Rebuilds a Location from two values read through getStoredDouble(1) and
            // getStoredDouble(2) and sets it as the helper's last location, so the auto-fill and
            // submitLead use those coordinates.
            Location loc = new Location("");
            loc.setLatitude(utils.getStoredDouble(1));
            loc.setLongitude(utils.getStoredDouble(2));
            LocationHelper.INSTANCE.setLastLocation(loc);
        }
    }

    /**
     * The superclass is not called, so the back key alone never closes the screen; only the Yes
     * button in confirmExit does.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate; customerId must be numeric here as well,
        // since parseInt throws on an empty value.
        final SharedPreferences preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        int customerId = Integer.parseInt(preferences.getString("customerId", ""));
        customerGroupId = preferences.getString("customerGroupId", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar exists because the toolbar was just installed with
        // setSupportActionBar, which also enables the up arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.setTitle("Edit Lead");

        utils = new MiscUtil(context);

        this.leadTypeSpinner = (Spinner) this.findViewById(R.id.lead_add_edtLeadType);
        this.leadStageSpinner = (Spinner) this.findViewById(R.id.lead_add_edtLeadStage);
        this.addressField = (EditText) this.findViewById(R.id.lead_add_edtCompanyAddress1);
        this.cityField = (EditText) this.findViewById(R.id.lead_add_edtCompanyCity);
        this.postcodeField = (EditText) this.findViewById(R.id.lead_add_edtCompanyPostcode);
        this.stateSpinner = (Spinner) this.findViewById(R.id.lead_add_edtCompanyState);
        this.websiteField = (EditText) this.findViewById(R.id.lead_add_edtCompanyWebsite);
        this.contactNameField = (EditText) this.findViewById(R.id.lead_add_edtContactPersonName);
        this.scrollView = (NestedScrollView) this.findViewById(R.id.lead_add_scrolling_form);
        this.designationField = (EditText) this.findViewById(R.id.lead_add_edtContactPersonDesignation);
        this.mobileField = (EditText) this.findViewById(R.id.lead_add_edtContactPersonMobile);
        this.emailField = (EditText) this.findViewById(R.id.lead_add_edtContactPersonEmail);
        this.sourceSpinner = (Spinner) this.findViewById(R.id.lead_add_edtLeadSource);
        this.estimatedValueField = (EditText) this.findViewById(R.id.lead_add_edtEstimatedValue);
        this.industrySpinner = (Spinner) this.findViewById(R.id.lead_add_edtLeadIndustrySegment);
        this.ownerSpinner = (Spinner) this.findViewById(R.id.lead_add_edtOwnerId);
        this.companyNameField = (EditText) this.findViewById(R.id.lead_add_edtCompanyName);
        this.statusSpinner = (Spinner) this.findViewById(R.id.lead_add_edtLeadStatus);
        this.statusCommentField = (EditText) this.findViewById(R.id.lead_status_comment);
        this.followUpDateField = (EditText) this.findViewById(R.id.lead_add_follow_up_date);
        this.actualClosedDateField = (EditText) this.findViewById(R.id.lead_add_actual_closed_date);
        this.expectedClosingDateField = (EditText) this.findViewById(R.id.lead_add_expected_closing_date);
        this.leadStageLabel = (TextView) this.findViewById(R.id.lead_add_edtLeadStage_label);
        this.leadStatusLabel = (TextView) this.findViewById(R.id.lead_add_edtLeadStatus_label);
        this.leadTypeLabel = (TextView) this.findViewById(R.id.lead_add_edtLeadType_label);
        this.saveButton = (Button) this.findViewById(R.id.btnsave);
        this.autoFillLabel = (TextView) this.findViewById(R.id.add_organization_auto_fillup);
        customFieldsLayout = (LinearLayout) findViewById(R.id.masterLayout);
        // The industry spinner is hidden but is still filled and preselected below, and industryId
        // is still sent on save.
        this.industrySpinner.setVisibility(View.GONE);
        this.tasksLayout =  findViewById(R.id.editTasksLayout);
        this.tasksRecyclerView =  findViewById(R.id.lead_tasks_view);
        taskDataSource=new TaskPresenter(context);
        tasks=new ArrayList<Shipment>();

        // Tags identify which date field was clicked
        followUpDateField.setTag("1");
        expectedClosingDateField.setTag("2");
        actualClosedDateField.setTag("3");

        View.OnClickListener clearField = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("EditLeadActivity","tag is " + v.getTag().toString());
                if (v.getTag().toString().equalsIgnoreCase("1")) {
                    followUpDateField.setText("");
                }
                else if (v.getTag().toString().equalsIgnoreCase("2")) {
                    expectedClosingDateField.setText("");
                }
                else if (v.getTag().toString().equalsIgnoreCase("3")) {
                    actualClosedDateField.setText("");
                }
            }
        };

        // Opens a date picker for the clicked date field
        final View.OnClickListener DatePickerTouchListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Get Current Date
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(context,R.style.my_calender_dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Months from the picker start at 0, hence the plus one; two-digit
                                // padding gives yyyy-MM-dd text, e.g. monthOfYear 0 and day 5 end
                                // in "-01-05".
                                NumberFormat dpFormat = new DecimalFormat("00");
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // v is the field that was clicked, captured from the outer
                                // listener; its tag picks which of the three fields receives the
                                // chosen date.
                                if (v.getTag().toString().equalsIgnoreCase("1")) {

                                    followUpDateField.setText(String.valueOf(year) + "-"
                                            + dpFormat.format(monthOfYear + 1)
                                            + "-" + dpFormat.format(dayOfMonth));


                                } else if (v.getTag().toString().equalsIgnoreCase("2")) {

                                    expectedClosingDateField.setText(String.valueOf(year) + "-"
                                            + dpFormat.format(monthOfYear + 1)
                                            + "-" + dpFormat.format(dayOfMonth));

                                } else
                                    if (v.getTag().toString().equalsIgnoreCase("3")) {

                                    actualClosedDateField.setText(String.valueOf(year) + "-"
                                            + dpFormat.format(monthOfYear + 1)
                                            + "-" + dpFormat.format(dayOfMonth));
                                }
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        };

        followUpDateField.setOnClickListener(DatePickerTouchListener);
        expectedClosingDateField.setOnClickListener(DatePickerTouchListener);
        actualClosedDateField.setOnClickListener(DatePickerTouchListener);

        this.leadRepository = new LeadRepository2(context);

        // Each list below is loaded separately; a DataException shows a toast and leaves that list
        // null.
        List<Option> ownerNamesList = null ;
        try {
            ownerNamesList = leadRepository.getOwners(customerId, customerGroupId);

        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }

        try {
            ArrayAdapter<Option> ownerNameAdapter = new ArrayAdapter<Option>(
                    this, android.R.layout.simple_spinner_item, ownerNamesList);
            // Drop down layout style - list view with radio button
            ownerNameAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.ownerSpinner.setAdapter(ownerNameAdapter);
            // setting spinner listener
            this.ownerSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            // ownerId stores the selected Option's getPosition() value, not the
                            // spinner index, and that value is what submitLead saves.
                            Option mytype = (Option) ownerSpinner
                                    .getSelectedItem();
                            ownerId = (int) mytype.getPosition();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
        } catch (Exception e) {
            Log.d("EditLeadActivity", "Error in owner");
            e.printStackTrace();
        }

        List<Option> leadTypeNameList = null;
        try {
            leadTypeNameList = leadRepository
                    .getLeadTypes();

        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }

        List<Option> sourceNamesList = null;
        try {
            sourceNamesList = leadRepository.getSources();
        } catch (DataException e) {

            showToast(getBaseContext(), e.getMessage());
        }

        List<Option> stageNamesList = null;
        try {
            stageNamesList = leadRepository.getStages();
        } catch (DataException e) {
            showToast(getBaseContext(),
                    e.getMessage());
        }

        List<Option> statusNamesList = null;
        try {
            statusNamesList = leadRepository.getStatuses();
        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }

        List<Option> industryNamesList = null;
        try {
            industryNamesList = leadRepository.getIndustries();
        } catch (DataException e) {

            showToast(getBaseContext(), e.getMessage());
        }

        try {
            states = leadRepository.getStates();
        } catch (DataException e) {

            showToast(getBaseContext(), e.getMessage());
        }

        // Everything from here to "Error in Main", including reading leadId, runs in one try; a
        // null list from a failed load makes its first size() or iterator call throw, and the rest
        // of this block is skipped.
        try {

            int i1;
            // Copies names and ids at the same index so the type spinner position maps straight to
            // typeIds; the stage and status loops below build their pairs the same way.
            for (i1 = 0; i1 < leadTypeNameList.size(); i1++) {

                typeNames.add(i1, leadTypeNameList.get(i1).getText());
                typeIds.add(i1, leadTypeNameList.get(i1).getPosition());
            }

            ArrayAdapter<String> leadTypeNameAdapter1 = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, typeNames);
            // Drop down layout style - list view with radio button
            leadTypeNameAdapter1
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.leadTypeSpinner.setAdapter(leadTypeNameAdapter1);
            // setting spinner listener
            this.leadTypeSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            // Stores the raw spinner position; unlike owner, source, industry and
                            // state, no id is read from the item here.
                            leadTypeIndex = (int) arg2;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            int i2;
            for (i2 = 0; i2 < stageNamesList.size(); i2++) {

                stageNames.add(i2, stageNamesList.get(i2).getText());

                stageIds.add(i2, stageNamesList.get(i2).getPosition());
            }

            ArrayAdapter<String> stageNameAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, stageNames);
            // Drop down layout style - list view with radio button
            stageNameAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.leadStageSpinner.setAdapter(stageNameAdapter);
            // setting spinner listener
            this.leadStageSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            leadStageIndex = arg2;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            int i3;
            for (i3 = 0; i3 < statusNamesList.size(); i3++) {

                statusNames.add(i3, statusNamesList.get(i3).getText());
                statusIds.add(i3, statusNamesList.get(i3).getPosition());
            }
            ArrayAdapter<String> statusNameAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, statusNames);
            // Drop down layout style - list view with radio button
            statusNameAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.statusSpinner.setAdapter(statusNameAdapter);
            // setting spinner listener
            this.statusSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            statusIndex = arg2;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
            // Source, industry and state spinners take the Option lists directly, and their
            // listeners read ids straight from the selected Option.
            ArrayAdapter<Option> sourceNameAdapter = new ArrayAdapter<Option>(
                    this, android.R.layout.simple_spinner_item, sourceNamesList);
            // Drop down layout style - list view with radio button
            sourceNameAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.sourceSpinner.setAdapter(sourceNameAdapter);
            // setting spinner listener
            this.sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    Option mytype = (Option) sourceSpinner.getSelectedItem();
                    sourceId = (int) mytype.getPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            ArrayAdapter<Option> industryNameAdapter = new ArrayAdapter<Option>(
                    this, android.R.layout.simple_spinner_item,
                    industryNamesList);
            // Drop down layout style - list view with radio button
            industryNameAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.industrySpinner.setAdapter(industryNameAdapter);
            // setting spinner listener
            this.industrySpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            Option mytype = (Option) industrySpinner
                                    .getSelectedItem();
                            industryId = (int) mytype.getPosition();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            ArrayAdapter<Option> stateNameAdapter = new ArrayAdapter<Option>(
                    this, android.R.layout.simple_spinner_item, states);
            // Drop down layout style - list view with radio button
            stateNameAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            this.stateSpinner.setAdapter(stateNameAdapter);
            // setting spinner listener
            this.stateSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            Option mytype = (Option) stateSpinner
                                    .getSelectedItem();
                            stateId = (int) mytype.getPosition();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            // A missing or non-numeric "leadId" extra throws here; the outer catch then skips the
            // rest of this block, leadId stays 0, and no task list is loaded further down.
            this.leadId = Integer.parseInt(getIntent().getStringExtra("leadId"));

            // When getLead throws, this default node stays in place, so the form is filled from
            // its default values.
            MenuNode leadToEdit = new MenuNode();
            formMode = 2;
            try {
                leadToEdit = leadRepository
                        .getLead(leadId);
            } catch (DataException e) {
                showToast(getBaseContext(), e.getMessage());
            }

            // Select the stored owner, type, stage, state, status, source and industry in the spinners
            try {
                // Finds the stored owner's index by counting items until one's getPosition()
                // equals the stored id; e.g. ids 0, 7, 9 with stored 9 count 0 and 7 and stop at
                // index 2, and an id that never matches leaves the index at the list size.
                if (leadToEdit.getHeight() != 0) {
                    ownerId = 0;
                    Iterator<Option> iterator = ownerNamesList.iterator();
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getHeight()) {
                        ownerId++;
                    }
                    ownerSpinner.setSelection(ownerId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }
            // Html.fromHtml turns stored HTML entities and markup back into plain text for
            // editing; the address, contact, designation and status comment fields below do the
            // same.
            companyNameField.setText(Html.fromHtml(leadToEdit.getHref()));
            try {
                if (leadToEdit.getVersion() != 0) {
                    leadTypeIndex = 0;
                    Iterator<Option> iterator = leadTypeNameList.iterator();
                    // Same counting search as for the owner, here matched against the stored lead
                    // type id.
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getVersion()) {
                        leadTypeIndex++;
                    }
                    leadTypeSpinner.setSelection(leadTypeIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }
            try {
                if (leadToEdit.getChildCount() != 0) {
                    leadStageIndex = 0;
                    Iterator<Option> iterator = stageNamesList.iterator();
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getChildCount()) {
                        leadStageIndex++;
                    }
                    leadStageSpinner.setSelection(leadStageIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }
            addressField.setText(Html.fromHtml(leadToEdit.getName()));
            cityField.setText(leadToEdit.getSlug());
            try {
                // A stored state of 0 or -1 counts as unset, so the state spinner keeps its
                // default selection.
                if (leadToEdit.getPriority() != 0 && leadToEdit.getPriority() != -1) {
                    stateId = 0;
                    Iterator<Option> iterator = states.iterator();
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getPriority()) {
                        stateId++;
                    }
                    stateSpinner.setSelection(stateId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }
            websiteField.setText(leadToEdit.getOwner());
            postcodeField.setText(leadToEdit.getHint());
            contactNameField.setText(Html.fromHtml(leadToEdit.getNote()));
            designationField.setText(Html.fromHtml(leadToEdit.getSortKey()));
            mobileField.setText(leadToEdit.getTitle());
            emailField.setText(leadToEdit.getHeading());
            Log.d("EditLeadActivity", "follow date" + leadToEdit.getPrefix());
            // A date is shown only when it is non-null, not the literal text "null" and not empty;
            // if parsing as yyyy-MM-dd gives null, the stored text is shown unchanged, otherwise
            // it is reformatted to that pattern.
            if (leadToEdit.getPrefix() != null && !leadToEdit.getPrefix().equals("null")
                    && leadToEdit.getPrefix().length() > 0) {
                Date followUpDate = new MiscUtil(context).parseDate(leadToEdit.getPrefix(), "yyyy-MM-dd");
                String date = followUpDate == null ? leadToEdit.getPrefix() : new SimpleDateFormat("yyyy-MM-dd")
                        .format(followUpDate);
                followUpDateField.setText(date);
            }
            Log.d("EditLeadActivity", "expected date" + leadToEdit.getExtra());
            if (leadToEdit.getExtra() != null && !leadToEdit.getExtra().equals("null")
                    && leadToEdit.getExtra().length() > 0) {
                Date expectedClosingDate = new MiscUtil(context).parseDate(leadToEdit.getExtra(), "yyyy-MM-dd");
                String date = expectedClosingDate == null ? leadToEdit.getExtra() : new SimpleDateFormat("yyyy-MM-dd")
                        .format(expectedClosingDate);
                expectedClosingDateField.setText(date);
            }
            Log.d("EditLeadActivity", "actual date" + leadToEdit.getAlt());
            if (leadToEdit.getAlt() != null && !leadToEdit.getAlt().equals("null")
                    && leadToEdit.getAlt().length() > 0) {
                Date actualClosedDate = new MiscUtil(context).parseDate(leadToEdit.getAlt(), "yyyy-MM-dd");
                String date = actualClosedDate == null ? leadToEdit.getAlt() : new SimpleDateFormat("yyyy-MM-dd")
                        .format(actualClosedDate);
                actualClosedDateField.setText(date);
            }
            try {
                if (leadToEdit.getLevel() != 0) {
                    statusIndex = 0;
                    Iterator<Option> iterator = statusNamesList.iterator();
                    // Same counting search, over the status list; it is the same list the
                    // statusIds entries were copied from.
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getLevel()) {
                        statusIndex++;
                    }
                    statusSpinner.setSelection(statusIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }
            try {
                if (leadToEdit.getPosition() != 0) {
                    sourceId = 0;
                    Iterator<Option> iterator = sourceNamesList.iterator();
                    // Counting search over the source Options; sourceId holds the found list index
                    // at this point.
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getPosition()) {
                        sourceId++;
                    }
                    sourceSpinner.setSelection(sourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }
            estimatedValueField.setText(leadToEdit.getUrl());
            statusCommentField.setText(Html.fromHtml(leadToEdit.getSubtitle()));
            try {
                if (leadToEdit.getWidth() != 0) {
                    industryId = 0;
                    Iterator<Option> iterator = industryNamesList.iterator();
                    // Industry is preselected here even though its spinner is hidden.
                    while (iterator.hasNext() && iterator.next().getPosition() != leadToEdit.getWidth()) {
                        industryId++;
                    }
                    industrySpinner.setSelection(industryId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EditLeadActivity", e.getMessage());
            }

            // The reminder link asks for confirmation and then hands an event to any installed
            // calendar app; when none can take the intent, a toast says so.
            TextView calendarView = (TextView) findViewById(R.id.calendar);
            calendarView.setText(utils.getLocalizedString(R.string.add_reminder));
            calendarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(utils.getLocalizedString(R.string.do_you_want_to_add_reminder))
                            .setTitle(utils.getLocalizedString(R.string.add_reminder))
                            .setPositiveButton(utils.getLocalizedString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Event from tomorrow until the day after
                                                Calendar beginTime = Calendar.getInstance();
                                                Calendar endTime = Calendar.getInstance();
                                                beginTime.add(Calendar.DAY_OF_MONTH, 1);
                                                endTime.add(Calendar.DAY_OF_MONTH, 2);
                                                Intent intent = new Intent(Intent.ACTION_INSERT);
                                                // ACTION_INSERT with the event item MIME type opens
                                                // a calendar app's new-event screen; the "beginTime"
                                                // and "endTime" extras are millisecond times read by
                                                // that screen.
                                                intent.setType("vnd.android.cursor.item/event");
                                                intent.putExtra("beginTime", beginTime.getTimeInMillis());
                                                intent.putExtra("endTime", endTime.getTimeInMillis());
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                                showToast(context, "No Calendar application present");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .setNegativeButton(utils.getLocalizedString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

        } catch (Exception e) {
            Log.d("EditLeadActivity", "Error in Main");
            e.printStackTrace();
        }

        try {
            // Runs after the main block, so it uses leadId even when parsing failed and left it at
            // 0; a DataException is only printed.
            relatedLeads = leadRepository.getRelatedLeads(leadId);
        } catch (DataException e) {
            e.printStackTrace();
        }

        // The task section is always made visible, but its list is filled only when a lead id was
        // parsed.
        tasksLayout.setVisibility(View.VISIBLE);
        if (leadId != 0) {
            tasks = taskDataSource.filterTasks(1, new ArrayList<>(), leadId, null, null);
            taskAdapter = new TaskListAdapter(context, tasks, "editLead");
            tasksRecyclerView.setAdapter(taskAdapter);
            tasksRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            taskAdapter.notifyDataSetChanged();
        }

        // Custom fields are built after leadId is known so the widgets show this lead's stored
        // values.
        loadCustomFields();

        autoFillLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillAddressFromLocation(states, context);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLead();
            }
        });

        // Started last; the location it gathers reaches submitLead and the auto-fill only through
        // LocationHelper.
        ensureLocationThenFetch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_lead, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates that ensureLocationThenFetch may have started, so they do not outlive
        // this screen.
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    /**
     * Handles the up arrow (confirm before leaving), add comment (text dialog) and upload (camera
     * or gallery choice); for the last two the result of the superclass call is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            confirmExit();
            return true;
        } else if (id == R.id.addComment) {

                androidx.appcompat.app.AlertDialog.Builder commentBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                        context);
                final EditText text = new EditText(context);
                text.setMaxLines(5);
                text.setLines(5);
                text.setGravity(Gravity.TOP);
                text.setHint(this.getString(R.string.add_comment) + "...");
                commentBuilder.setView(text);

                // The positive button gets no listener here and is wired in onShow instead, so an
                // empty comment can show an error without the dialog closing.
                commentBuilder.setPositiveButton(android.R.string.ok, null).setNegativeButton(
                        android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                final androidx.appcompat.app.AlertDialog commentDialog = commentBuilder.create();
                commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {

                        Button b = commentDialog
                                .getButton(DialogInterface.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                            // Text that is empty after trimming only gets a field error and the
                            // dialog stays open; otherwise the untrimmed text becomes a comment
                            // row with source NONE.
                            if (text.getText().toString().trim().length() <= 0) {

                                text.setError(getString(R.string.please_fill_value));

                            } else {

                                addDetailView(1, text.getText().toString(), AppConstants.AttachmentSource.NONE.getType());
                                MiscUtil utils = new MiscUtil(context);
                                utils.hideKeyboard(text);
                                dialog.dismiss();
                                scrollView.post(new Runnable() {

                                    public void run() {

                                        scrollView.fullScroll(View.FOCUS_DOWN);

                                    }

                                });
                            }
                            }
                        });
                    }
                });

                commentDialog.show();

        } else if (id == R.id.upload) {

                // Reuses a shared picker dialog with the third option hidden, leaving camera and
                // gallery.
                final Dialog dialog = utils.createExtraOrderDialog();
                ImageView camera = (ImageView) dialog.findViewById(R.id.extra_order_history_camera);
                ImageView sdcard = (ImageView) dialog.findViewById(R.id.extra_order_history_sdcard);
                ImageView dropbox = (ImageView) dialog.findViewById(R.id.extra_order_history_dropbox);
                dropbox.setVisibility(View.GONE);
                camera.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        // Without camera permission only the request is made and the dialog stays
                        // open, so the camera opens on a later tap once granted; request code 0 is
                        // the camera branch of onActivityResult.
                        if (!MiscUtil.hasPermissions((Activity) context, permissions)) {
                            ActivityCompat.requestPermissions((Activity) context, permissions, 10101);
                        } else {
                            Intent i = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(i, 0);
                            dialog.dismiss();
                        }

                    }
                });

                sdcard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Same flow for storage read permission; code 1 sends the picked image to
                        // the gallery branch of onActivityResult.
                        if (!MiscUtil.hasPermissions((Activity) context, permissions)) {
                            ActivityCompat.requestPermissions((Activity) context, permissions, 10101);
                        } else {
                            Intent i = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(i, 1);
                            dialog.dismiss();

                        }
                    }
                });
                dialog.show();
        } else {
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is retried here, and only when both coarse and fine
        // location are now granted.
        if (requestCode == 3) {
            // An empty results array means the request was interrupted, so nothing is retried; the
            // live permission check then requires both location permissions.
            if (grantResults.length > 0 && hasLocationPermission()) {
                ensureLocationThenFetch();
            }
        }
    }
}
