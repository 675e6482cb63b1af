/*
 * Implements a screen for entering and saving a new lead. onCreate reads session values from
 * shared preferences, binds the views, opens LeadRepository2, and fills the spinners from its
 * lookups. It then prefills fields from intent extras, builds the custom-field widgets and starts
 * location updates. Spinner listeners copy each choice into fields that saveLead reads later.
 * saveLead validates the form, packs every input plus a location snapshot, the attachments and the
 * active custom-field answers into one MenuNode, and inserts it. Camera photos, gallery images and
 * typed comments all become attachments through addAttachmentView, which keys them in
 * leadAttachments by view id.
 */
package com.vallafen.lead;

import app.adapter.AutoCompleteLeadFormAdapter;
import base.BaseActivity;
import app.contact.ContactManager;
import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.lead.data.LeadRepository2;
import app.db.AppConstants;
import app.exception.DataException;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.MenuNode;
import app.model.Contact;
import app.model.Option;
import app.model.Organization;
import app.model.Product3;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddLeadActivity extends BaseActivity {
    NestedScrollView scrollView;
    Context context = this;
    /**
     * Checked in onActivityResult only when the result code is not -1; that branch rebuilds a
     * Location from two stored doubles and hands it to LocationHelper.
     */
    int locationRequestCode = 200;
    List<Option> states = null;
    /**
     * Static, so every instance shares it; onCreate sets it from SessionManager.getActivityFlag
     * and here it is only logged.
     */
    static int formFlag;
    int fallbackRequestCode = 990;
    EditText addressLine1Input;
    /**
     * Keyed by the view id of each attachment's content view, so the delete handler can remove the
     * entry with the same id it computes; saveLead passes this map to the lead as is.
     */
    Map<Integer, MenuNode> leadAttachments = new HashMap<>();
    MiscUtil utilities;
    LinearLayout detailsLayout;
    /**
     * Holds two kinds of value: the state spinner listener stores the selected Option's id, while
     * the auto-fill and contact_state paths store a list index before calling setSelection.
     * saveLead sends whichever was written last.
     */
    int statePosition;
    EditText websiteInput;
    Spinner leadTypeSpinner;
    Spinner leadSourceSpinner;
    Spinner leadStatusSpinner;
    Spinner ownerSpinner;
    AutoCompleteTextView companyNameInput;
    Spinner industrySegmentSpinner;
    Spinner stateSpinner;
    TextView leadStageLabel;
    TextView expectedClosingDateView;
    EditText statusCommentInput;
    EditText designationInput;
    EditText mobileInput;
    TextView leadTypeLabel;
    EditText cityInput;
    EditText postcodeInput;
    TextView actualClosedDateView;
    private String customerGroupId;
    EditText emailInput;
    TextView leadStatusLabel;
    TextView autoFillLabel;
    /**
     * The owner spinner listener stores the selected Option's id here, but the loops near the end
     * of onCreate reuse the field as an index counter before calling setSelection.
     */
    int ownerId;
    /**
     * Spinner positions, not ids; saveLead turns positions into ids through the parallel id lists
     * below, or passes them straight to validate.
     */
    int leadTypePosition;
    int leadStagePosition;
    int leadStatusPosition;
    int leadSourceId;
    EditText estimatedValueInput;
    int industrySegmentId;
    Button saveButton;
    String imageComment;
    String galleryImagePath;
    String fullName;
    String organizationId;
    Spinner leadStageSpinner;
    LinearLayout customFieldsLayout;
    TextView followUpDateView;
    AutoCompleteTextView contactNameInput;
    String cameraImagePath;
    /**
     * Stays null if organizationId is empty; saveLead then leaves the lead's item list unset.
     */
    ArrayList<CustomFieldWidget> customFieldWidgets;
    /**
     * Each names list is index-aligned with its ids list, both filled in one loop in onCreate, so
     * a spinner position maps straight to an id; for example, position 2 in stageNames pairs with
     * stageIds.get(2).
     */
    ArrayList<String> stageNames = new ArrayList<>();
    ArrayList<Integer> stageIds = new ArrayList<>();
    /**
     * Advances by two for each attachment, one for the content view and one for its delete button;
     * ids restart at 0 for each new activity instance.
     */
    int viewIdCounter = 0;
    private Location lastLocation;
    ArrayList<String> leadTypeNames = new ArrayList<>();
    ArrayList<Integer> leadTypeIds = new ArrayList<>();
    ArrayList<String> leadStatusNames = new ArrayList<>();
    ArrayList<Integer> leadStatusIds = new ArrayList<>();
    LeadRepository2 leadRepository;
    private SessionManager appSettings;

    /**
     * Must run after setContentView, because every later method reads these fields without null
     * checks.
     */
    private void bindViews() {
        leadTypeSpinner = (Spinner) findViewById(R.id.lead_add_edtLeadType);
        leadStageSpinner = (Spinner) findViewById(R.id.lead_add_edtLeadStage);
        addressLine1Input = (EditText) findViewById(R.id.lead_add_edtCompanyAddress1);
        cityInput = (EditText) findViewById(R.id.lead_add_edtCompanyCity);
        postcodeInput = (EditText) findViewById(R.id.lead_add_edtCompanyPostcode);
        stateSpinner = (Spinner) findViewById(R.id.lead_add_edtCompanyState);
        websiteInput = (EditText) findViewById(R.id.lead_add_edtCompanyWebsite);
        contactNameInput = (AutoCompleteTextView) findViewById(R.id.lead_add_edtContactPersonName);
        followUpDateView = (TextView) findViewById(R.id.lead_add_follow_up_date);
        actualClosedDateView = (TextView) findViewById(R.id.lead_add_actual_closed_date);
        expectedClosingDateView = (TextView) findViewById(R.id.lead_add_expected_closing_date);
        leadStageLabel = (TextView) findViewById(R.id.lead_add_edtLeadStage_label);
        leadStatusLabel = (TextView) findViewById(R.id.lead_add_edtLeadStatus_label);
        leadTypeLabel = (TextView) findViewById(R.id.lead_add_edtLeadType_label);
        scrollView = (NestedScrollView) findViewById(R.id.lead_add_scrolling_form);
        designationInput = (EditText) findViewById(R.id.lead_add_edtContactPersonDesignation);
        mobileInput = (EditText) findViewById(R.id.lead_add_edtContactPersonMobile);
        emailInput = (EditText) findViewById(R.id.lead_add_edtContactPersonEmail);
        leadSourceSpinner = (Spinner) findViewById(R.id.lead_add_edtLeadSource);
        estimatedValueInput = (EditText) findViewById(R.id.lead_add_edtEstimatedValue);
        industrySegmentSpinner = (Spinner) findViewById(R.id.lead_add_edtLeadIndustrySegment);
        ownerSpinner = (Spinner) findViewById(R.id.lead_add_edtOwnerId);
        companyNameInput = (AutoCompleteTextView) findViewById(R.id.lead_add_edtCompanyName);
        leadStatusSpinner = (Spinner) findViewById(R.id.lead_add_edtLeadStatus);
        statusCommentInput = (EditText) findViewById(R.id.lead_status_comment);
        autoFillLabel = (TextView) findViewById(R.id.add_organization_auto_fillup);
        customFieldsLayout = (LinearLayout) findViewById(R.id.masterLayout);
        saveButton = (Button) findViewById(R.id.btnsave);
    }

    /**
     * True when either the GPS or the network provider is on; a disabled device sends
     * fetchCurrentLocation to the settings screen instead.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Both coarse and fine location must be granted; holding only one still counts as missing and
     * triggers a new request.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reverse-geocodes LocationHelper's last fix, keeps only the first address, and copies its
     * parts into the address, city and postcode fields that are still empty, so typed text is
     * never overwritten. Any exception, such as a geocoder I/O failure, is printed and the form
     * stays as it was.
     */
    private void fillAddressFromLocation(List<Option> stateNames, Context context) {
        try {
            final Activity activity;
            activity = (Activity) context;

            this.lastLocation = LocationHelper.INSTANCE.getLastLocation();
            List<Address> addressList = new ArrayList<Address>();

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Without a last fix the list stays empty, so nothing below runs.
            if (this.lastLocation != null) {
                addressList = geocoder.getFromLocation(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), 1);

            }
            if (addressList != null && addressList.size() > 0) {
                String address1 = addressList.get(0).getAddressLine(0);
                String city = addressList.get(0).getLocality();
                String state = addressList.get(0).getAdminArea();
                String postalCode = addressList.get(0).getPostalCode();
                if (cityInput.getText().length() <= 0) {
                    cityInput.setText(city);
                }
                if (addressLine1Input.getText().length() <= 0) {
                    addressLine1Input.setText(address1);
                }
                if (postcodeInput.getText().length() <= 0) {
                    postcodeInput.setText(postalCode);
                }
                // The state is only auto-picked while the spinner shows a placeholder, meaning an
                // item whose text contains "Select" or is empty.
                if (stateSpinner.getSelectedItem() != null && (stateSpinner.getSelectedItem().toString().contains("Select") || stateSpinner.getSelectedItem().toString().length() <= 0)) {
                    // Falls back to index 0 when no name matches. Example: options [Select, Goa,
                    // Kerala] with admin area "goa" match case-insensitively at index 1. A null
                    // admin area throws on equalsIgnoreCase and ends in the catch below.
                    statePosition = 0;
                    int index = 0;
                    for (Option option : stateNames) {
                        if (state.equalsIgnoreCase(option.getName())) {
                            this.statePosition = index;
                            break;
                        }
                        index++;
                    }
                    stateSpinner.setSelection(this.statePosition);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request code 3 is the only one onRequestPermissionsResult acts on, where it retries
     * fetchCurrentLocation.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                3
        );
    }


    /**
     * Reads organizationId and customerId from shared preferences. A missing key yields an empty
     * string, and Integer.parseInt then throws before anything is validated.
     */
    private void saveLead() {
        final SharedPreferences channelSharedPreference = context.getSharedPreferences("Vallafen", MODE_PRIVATE);
        int orgId = Integer.parseInt(channelSharedPreference.getString("organizationId", ""));
        int customerId = Integer.parseInt(channelSharedPreference.getString("customerId", ""));

        AttendanceSnapshot attendanceSnapshot = new AttendanceSnapshot();

        double latitude = 0;
        double longitude = 0;
        String location = "";
        LocationHelper locationHelper = LocationHelper.INSTANCE;

        // Defaults used when LocationHelper has no fix: coordinates 0, accuracy -999 and an empty
        // description, so a saved lead still carries a snapshot.
        float locationAccuracy = -999.0f;
        Location lastLocation = locationHelper.getLastLocation();

        if (lastLocation != null) {
            Log.d("AddLeadActivity", "location are " + lastLocation.getLatitude() + " " + lastLocation.getLongitude());
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            locationAccuracy = lastLocation.getAccuracy();
            location = this.utilities.describeLocation(lastLocation);
        }

        // Read even when there is no fix, so the snapshot may hold a time with zero coordinates.
        String time = locationHelper.getLastLocationTime();


        // Validation is delegated to the repository with the raw views, positions and ids; when it
        // returns false the method ends without saving.
        if (leadRepository.validate(leadTypePosition, addressLine1Input, cityInput, postcodeInput, statePosition, websiteInput, contactNameInput, designationInput, mobileInput, emailInput, leadSourceId, estimatedValueInput, industrySegmentId, ownerId, companyNameInput, leadStatusPosition, customFieldWidgets)) {
            // Position 0 of the type, status and stage spinners is treated as "nothing chosen".
            // Every empty one gets an error, and focus ends on the last one flagged in the order
            // type, stage, status. Example: with type and stage both at 0, both labels show errors
            // and the stage label keeps focus.
            if (leadTypeSpinner.getSelectedItemPosition() == 0 || leadStatusSpinner.getSelectedItemPosition() == 0 || leadStageSpinner.getSelectedItemPosition() == 0) {
                if (leadTypeSpinner.getSelectedItemPosition() == 0) {
                    utilities.showTextViewError(leadTypeLabel, utilities.getLocalizedString(R.string.please_select) + " " + utilities.getLocalizedString(R.string.lead_type));
                    leadTypeLabel.requestFocus();
                }
                if (leadStageSpinner.getSelectedItemPosition() == 0) {
                    utilities.showTextViewError(leadStageLabel, utilities.getLocalizedString(R.string.please_select) + " " + utilities.getLocalizedString(R.string.lead_stage));
                    leadStageLabel.requestFocus();
                }
                if (leadStatusSpinner.getSelectedItemPosition() == 0) {
                    utilities.showTextViewError(leadStatusLabel, utilities.getLocalizedString(R.string.please_select) + " " + utilities.getLocalizedString(R.string.lead_status));
                    leadStatusLabel.requestFocus();
                }
                return;
            }
            // Each setter on the MenuNode receives one form value. Spinner choices go in as ids
            // looked up by position; for example, leadTypeNames [Select, Hot] with leadTypeIds [0,
            // 7] and position 1 gives setVersion(7). Text fields go in as their current strings,
            // which may be empty.
            MenuNode lead = new MenuNode();
            lead.setOrder(orgId);
            lead.setVersion(leadTypeIds.get(leadTypeSpinner.getSelectedItemPosition()));
            lead.setName(addressLine1Input.getText().toString());
            lead.setSlug(cityInput.getText().toString());
            lead.setHint(postcodeInput.getText().toString());
            lead.setPriority(statePosition);
            lead.setOwner(websiteInput.getText().toString());
            lead.setNote(contactNameInput.getText().toString());
            lead.setSortKey(designationInput.getText().toString());
            lead.setTitle(mobileInput.getText().toString());
            lead.setHeading(emailInput.getText().toString());
            lead.setPosition(leadSourceId);
            lead.setUrl(estimatedValueInput.getText().toString());
            lead.setWidth(industrySegmentId);
            lead.setHeight(ownerId);
            lead.setHref(companyNameInput.getText().toString());
            lead.setLevel(leadStatusIds.get(leadStatusSpinner.getSelectedItemPosition()));
            lead.setSubtitle(statusCommentInput.getText().toString());
            lead.setChildCount(stageIds.get(leadStageSpinner.getSelectedItemPosition()));
            // The snapshot's address slot receives the fix time string, and its data slot receives
            // the describeLocation text.
            attendanceSnapshot.setLatitude(latitude);
            attendanceSnapshot.setLongitude(longitude);
            attendanceSnapshot.setAccuracy(locationAccuracy);
            attendanceSnapshot.setAddress(time);
            attendanceSnapshot.setData(location);
            lead.setGroup(attendanceSnapshot);

            lead.setChildren(leadAttachments);
            lead.setPrefix(followUpDateView.getText().toString());
            lead.setAlt(actualClosedDateView.getText().toString());
            lead.setExtra(expectedClosingDateView.getText().toString());
            lead.setFlags(customerId);
            // Only non-null responses whose isActive is true are sent; inactive widgets are
            // dropped silently.
            if (customFieldWidgets != null) {
                ArrayList<Product3> list = new ArrayList<>();
                for (CustomFieldWidget widget : customFieldWidgets) {
                    Product3 item = widget.getFinalResponse();
                    if (item != null && item.isActive()) {
                        list.add(item);
                    }
                }
                lead.setItems(list);
            }
            // A DataException from insertLead shows a toast and leaves the user on the filled
            // form. The contact update and the navigation below run only after a successful
            // insert.
            try {
                leadRepository.insertLead(lead);

                // Present when the form was opened from a contact. A failed status update only
                // shows a toast; the lead is already inserted by then.
                if (getIntent().hasExtra("contact_id")) {
                    try {
                        new ContactManager(context).updateStatus(Integer.parseInt(getIntent().getStringExtra("contact_id")), orgId);
                    } catch (DataException e) {
                        showErrorToast(context, e.getMessage());
                    }
                }
                utilities.markModuleUpdated(6);
                Toast.makeText(this, utilities.getLocalizedString(R.string.lead_added), Toast.LENGTH_SHORT).show();
                // Opens the home screen with a new intent after the confirmation toast; this
                // activity is not finished here.
                Intent intent = new Intent(this, HomeTabNavigationActivity.class);
                context.startActivity(intent);
            } catch (DataException e) {
                showErrorToast(getBaseContext(), e.getMessage());
            }
        }
    }

    /**
     * The empty list assigned first stays in place if buildWidgets or parseInt throws, so saveLead
     * then sends an empty item list instead of leaving items unset. renderForm is called on each
     * widget only after all of them have been built.
     */
    private void loadCustomFields() {
        if (organizationId.isEmpty()) {
            Log.d("AddLeadActivity", "org id is empty cannot get forms to render");
        } else {
            try {
                Log.e("AddLeadActivity", "Placing lead custom fields");
                ArrayList<CustomFieldWidget> builtWidgets = new ArrayList<>();
                this.customFieldWidgets = builtWidgets;
                this.customFieldWidgets = WidgetUtils.buildWidgets(this.context, "", WidgetUtils.ModuleType.LEAD, WidgetUtils.WidgetType.ADD_WIDGET, Integer.parseInt(this.organizationId), this.customFieldsLayout);
                for (CustomFieldWidget widget : this.customFieldWidgets) {
                    Log.e("AddLeadActivity", "Initializing widgets...");
                    widget.renderForm();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has three outcomes: permission granted and location on starts LocationHelper updates, which
     * onDestroy stops; location off shows a toast and opens the system location settings;
     * permission missing sends a request whose answer comes back through
     * onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private void fetchCurrentLocation() {
        if (hasLocationPermission()) {
            if (isLocationEnabled()) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
                return;
            }
            Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
            // Nothing here retries once the user returns from settings; location updates start
            // only on the next call.
            startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
        }
        requestLocationPermission();
    }

    /**
     * Both the back key and the toolbar home button go through this dialog. "Yes" finishes the
     * activity and discards all input; "No" only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
        adb.setTitle(this.utilities.getLocalizedString(R.string.exit)).setMessage(R.string.exit_without_saving).setPositiveButton(this.utilities.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AddLeadActivity.this.finish();
            }
        }).setNegativeButton(this.utilities.getLocalizedString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        adb.create().show();
    }

    /**
     * Posts the toast to the UI thread, so callers on a background thread can use it; the toast
     * uses the context passed in, not the activity.
     */
    public void showErrorToast(Context context, final String status) {
        Log.d("AddLeadActivity", "Username/password not valid");
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, status, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called with the Contact that handleOrganizationSelection loads; it overwrites the address,
     * postcode, city, mobile and email fields with that object's getter values, even if the user
     * already typed into them.
     */
    public void fillFromOrganization(Contact organization) {
        this.addressLine1Input.setText(organization.getStreet());
        this.postcodeInput.setText(organization.getFax());
        this.cityInput.setText(organization.getState());
        this.mobileInput.setText(organization.getLastName());
        this.emailInput.setText(organization.getEmail());
    }

    public void fillFromContact(Organization contact) {
        this.addressLine1Input.setText(contact.getCompanyName());
        this.postcodeInput.setText(contact.getStreet());
        this.cityInput.setText(contact.getTimeZone());
        this.mobileInput.setText(contact.getName());
        this.emailInput.setText(contact.getCode());
    }

    /**
     * One adapter backs both auto-complete fields, and suggestions appear after a single
     * character. Picking an entry in either field fills both the contact and company fields from
     * the same item, then loads its details.
     */
    public void setupAutoComplete(ArrayList<Organization> organizationsLists, ArrayList<String> objsEmail, ArrayList<String> objsName) {
        final AutoCompleteLeadFormAdapter autoCompleteOrganizationAdapter = new AutoCompleteLeadFormAdapter(this, R.layout.auto_complete_form_dropdown, organizationsLists);
        this.contactNameInput.setThreshold(1);
        this.contactNameInput.setAdapter(autoCompleteOrganizationAdapter);
        this.contactNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View arg1, int num, long id) {
                AddLeadActivity.this.contactNameInput.setText(autoCompleteOrganizationAdapter.getItem(num).getDutyNote());
                AddLeadActivity.this.companyNameInput.setText(autoCompleteOrganizationAdapter.getItem(num).getOfficeAddress());
                AddLeadActivity.this.handleOrganizationSelection(autoCompleteOrganizationAdapter.getItem(num));
            }
        });
        this.companyNameInput.setThreshold(1);
        this.companyNameInput.setAdapter(autoCompleteOrganizationAdapter);
        this.companyNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View arg1, int num, long id) {
                AddLeadActivity.this.companyNameInput.setText(autoCompleteOrganizationAdapter.getItem(num).getOfficeAddress());
                AddLeadActivity.this.contactNameInput.setText(autoCompleteOrganizationAdapter.getItem(num).getDutyNote());
                AddLeadActivity.this.handleOrganizationSelection(autoCompleteOrganizationAdapter.getItem(num));
            }
        });
    }

    /**
     * A photo URL of "true" marks the entry as a contact, loaded through ContactManager; any other
     * entry is loaded through OrganizationInteractor by the same key. getPhotoUrl returning null throws
     * here.
     */
    private void handleOrganizationSelection(Organization org) {
        try {
            if (org.getPhotoUrl().equalsIgnoreCase("true")) {
                fillFromOrganization(new ContactManager(this.context).getContact(org.getKey()));
                return;
            }

            new OrganizationInteractor(this.context).loadBeatsWithContext(org.getKey(), this.context);
        } catch (DataException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves focus to the box and shows the message as its error, wrapped in white font HTML; the
     * message is inserted into the markup unchanged. The B to F variants below do exactly the
     * same.
     */
    public void showFieldError(EditText editBox, String message) {
        editBox.requestFocus();
        editBox.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    public void showFieldErrorB(EditText editBox, String message) {
        editBox.requestFocus();
        editBox.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    public void showFieldErrorC(EditText editBox, String message) {
        editBox.requestFocus();
        editBox.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    /**
     * Result code -1 routes by request code: 0 is the camera intent and 1 the gallery pick, both
     * started from the upload dialog. A camera result stamps the thumbnail from the "data" extra
     * onto a new ARGB_8888 bitmap, writes it as a JPEG at quality 100, and adds it as an
     * attachment of type 2.
     */
    protected void onActivityResult(int reqCode, int resCode, Intent i) {
        super.onActivityResult(reqCode, resCode, i);
        if (resCode == -1) {
            if (reqCode == 0) {

                Bitmap bitmap = (Bitmap) i.getExtras().get("data");
                Bitmap stamped = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(stamped);
                Paint paint = new Paint();
                paint.setColor(-16711936);
                paint.setTextSize(25.0f);
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                // The stamp text is drawn 25 px left of the right edge, with its baseline 20 px
                // above the bottom edge.
                canvas.drawText("C     ", ((float) bitmap.getWidth()) - 25.0f, ((float) bitmap.getHeight()) - 20.0f, paint);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                stamped.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // Named by System.currentTimeMillis(), so two captures within the same millisecond
                // would share one file.
                File file = new File(MiscUtil.getExternalFilesPath(), System.currentTimeMillis() + ".jpg");
                this.cameraImagePath = file.getAbsolutePath();
                // A write failure is only printed; the path is still recorded and the attachment
                // view is still added.
                try {
                    file.createNewFile();
                    FileOutputStream fo = new FileOutputStream(file);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                Log.d("camera Image path", this.cameraImagePath + " Comments= " + this.imageComment);
                Log.d("Image path", this.cameraImagePath);
                addAttachmentView(2, this.cameraImagePath, AppConstants.AttachmentSource.CAMERA.getType());
                // Posted so the scroll runs after the new attachment view has been laid out,
                // bringing it into view at the bottom.
                this.scrollView.post(new Runnable() {
                    public void run() {
                        AddLeadActivity.this.scrollView.fullScroll(130);
                    }
                });
            } else if (reqCode == 1) {
                // Resolves the picked content URI to a file path through the "_data" column and
                // assumes the cursor has at least one row.
                Uri selectedImage = i.getData();
                String[] filePath = {"_data"};
                Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                cursor.moveToFirst();
                this.galleryImagePath = cursor.getString(cursor.getColumnIndexOrThrow(filePath[0]));
                BitmapFactory.Options optionsImage = new BitmapFactory.Options();
                // The first decode reads only the image dimensions, which feed the sample-size
                // loop.
                optionsImage.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.galleryImagePath, optionsImage);
                // Double the sample size while the halved image still stays at least 200px on both sides
                int sampleSize = 1;
                while (optionsImage.outWidth / sampleSize / 2 >= 200 && optionsImage.outHeight / sampleSize / 2 >= 200) {
                    sampleSize *= 2;
                }
                // Example: a 1000x800 image gives 2 (500 and 400 are both at least 200), then 4
                // (250 and 200), then stops because 1000/4/2 is 125, so inSampleSize is 4.
                optionsImage.inSampleSize = sampleSize;
                optionsImage.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFile(this.galleryImagePath, optionsImage);
                // Gallery picks overwrite cameraImagePath as well, so it always holds the latest
                // image path from either source.
                this.cameraImagePath = this.galleryImagePath;
                this.addAttachmentView(2, this.galleryImagePath, AppConstants.AttachmentSource.GALLERY.getType());
                this.scrollView.post(new Runnable() {
                    public void run() {
                        AddLeadActivity.this.scrollView.fullScroll(130);
                    }
                });
            }
        } else if (reqCode == this.locationRequestCode) {
            Location location = new Location("");
            location.setLatitude(this.utilities.getStoredDouble(1));
            location.setLongitude(this.utilities.getStoredDouble(2));
            LocationHelper.INSTANCE.setLastLocation(location);
        }
    }

    /**
     * Replaces the default back action, so back never closes the form without the confirmation
     * dialog.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Reads session values before super.onCreate, then builds the UI. Each repository lookup that
     * throws shows a toast, finishes the activity and returns, so everything after a failed lookup
     * is skipped. An empty customerId makes parseInt throw right away.
     */
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences channelSharedPreference = this.context.getSharedPreferences("Vallafen", MODE_PRIVATE);
        int customerId = Integer.parseInt(channelSharedPreference.getString("customerId", ""));
        // An empty organizationId is kept as is and makes loadCustomFields skip the custom fields.
        this.organizationId = String.valueOf(channelSharedPreference.getString("organizationId", ""));
        this.fullName = channelSharedPreference.getString("firstName", "") + " " + channelSharedPreference.getString("lastName", "");
        this.customerGroupId = channelSharedPreference.getString("customerGroupId", "");
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_lead_add);
        bindViews();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add New Lead");

        this.utilities = new MiscUtil(this.context);
        this.appSettings = new SessionManager(this.context);
        Intent callingActivity = getIntent();
        formFlag = this.appSettings.getActivityFlag();
        Log.d("AddLeadActivity", "flag is" + formFlag);
        // Restores the typed values when the activity is recreated; onRestoreInstanceState applies
        // the same keys again after onCreate.
        if (savedInstanceState != null) {
            this.addressLine1Input.setText(savedInstanceState.getString("edtCompanyAddress1"));
            this.cityInput.setText(savedInstanceState.getString("edtCompanyCity"));
            this.postcodeInput.setText(savedInstanceState.getString("edtCompanyPostcode"));
            this.websiteInput.setText(savedInstanceState.getString("edtCompanyWebsite"));
            this.contactNameInput.setText(savedInstanceState.getString("edtContactPersonName"));
            this.designationInput.setText(savedInstanceState.getString("edtContactPersonDesignation"));
            this.mobileInput.setText(savedInstanceState.getString("edtContactPersonMobile"));
            this.emailInput.setText(savedInstanceState.getString("edtContactPersonEmail"));
            this.estimatedValueInput.setText(savedInstanceState.getString("edtEstimatedValue"));
            this.companyNameInput.setText(savedInstanceState.getString("edtCompanyName"));
            this.statusCommentInput.setText(savedInstanceState.getString("edtLeadStatusComment"));
            this.leadTypeSpinner.setSelection(savedInstanceState.getInt("edtLeadType"));
            this.stateSpinner.setSelection(savedInstanceState.getInt("edtCompanyState"));
            this.leadSourceSpinner.setSelection(savedInstanceState.getInt("edtLeadSource"));
            this.industrySegmentSpinner.setSelection(savedInstanceState.getInt("edtLeadIndustrySegment"));
            this.ownerSpinner.setSelection(savedInstanceState.getInt("edtOwnerId"));
            this.leadStatusSpinner.setSelection(savedInstanceState.getInt("edtLeadStatus"));
            this.leadStageSpinner.setSelection(savedInstanceState.getInt("edtLeadStage"));
        }
        // The industry segment spinner is hidden but still gets its adapter and listener below, so
        // industrySegmentId is still set and saved.
        this.industrySegmentSpinner.setVisibility(View.GONE);
        this.leadRepository = new LeadRepository2(this.context);
        // Must be opened before the lookups below, which all read from this repository.
        this.leadRepository.open();
        // Tags "1", "2" and "3" let one shared listener tell the three date views apart.
        this.followUpDateView.setTag("1");
        this.expectedClosingDateView.setTag("2");
        this.actualClosedDateView.setTag("3");
        // Clears the date field matching the tapped view's tag; never attached to a view
        View.OnClickListener ondate2 = new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("AddLeadActivity", "tag is " + view.getTag().toString());
                if (view.getTag().toString().equalsIgnoreCase("1")) {
                    AddLeadActivity.this.followUpDateView.setText("");
                } else if (view.getTag().toString().equalsIgnoreCase("2")) {
                    AddLeadActivity.this.expectedClosingDateView.setText("");
                } else if (view.getTag().toString().equalsIgnoreCase("3")) {
                    AddLeadActivity.this.actualClosedDateView.setText("");
                }
            }
        };
        // Opens a date picker set to today and writes the chosen date into the tapped view as
        // yyyy-MM-dd. The 0-based month gets +1 and both parts are zero-padded; month index 2 and
        // day 5 give "-03-05".
        final View.OnClickListener onDate3 = new View.OnClickListener() {
            public void onClick(final View a) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(AddLeadActivity.this.context, R.style.my_calender_dialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker editText, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat d = new DecimalFormat("00");
                        new SimpleDateFormat("yyyy-MM-dd");
                        if (a.getTag().toString().equalsIgnoreCase("1")) {
                            AddLeadActivity.this.followUpDateView.setText(String.valueOf(String.valueOf(year) + "-" + d.format((long) (monthOfYear + 1)) + "-" + d.format((long) dayOfMonth)));
                        } else if (a.getTag().toString().equalsIgnoreCase("2")) {
                            AddLeadActivity.this.expectedClosingDateView.setText(String.valueOf(String.valueOf(year) + "-" + d.format((long) (monthOfYear + 1)) + "-" + d.format((long) dayOfMonth)));
                        } else if (a.getTag().toString().equalsIgnoreCase("3")) {
                            AddLeadActivity.this.actualClosedDateView.setText(String.valueOf(String.valueOf(year) + "-" + d.format((long) (monthOfYear + 1)) + "-" + d.format((long) dayOfMonth)));
                        }
                    }
                }, year, month, day).show();
            }
        };
        this.followUpDateView.setOnClickListener(onDate3);
        this.expectedClosingDateView.setOnClickListener(onDate3);
        this.actualClosedDateView.setOnClickListener(onDate3);
        List<Option> ownerDetails = null;
        try {
            ownerDetails = this.leadRepository.getOwners(customerId, this.customerGroupId);
        } catch (DataException e) {
            showErrorToast(getBaseContext(), e.getMessage());
            finish();
            return;
        }
        // The ArrayAdapter shows each Option through its toString; the listener stores the
        // selected Option's id, not its position.
        ArrayAdapter<Option> spinnerArrayAdapter = new ArrayAdapter(this, 17367048, ownerDetails);
        spinnerArrayAdapter.setDropDownViewResource(17367049);
        this.ownerSpinner.setAdapter(spinnerArrayAdapter);
        this.ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int i, long l) {
                AddLeadActivity.this.ownerId = ((Option) AddLeadActivity.this.ownerSpinner.getSelectedItem()).getId();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Finds the logged-in user's position among the owners by id. Example: owner ids [0, 12,
        // 7] with customerId 7 stop at i = 2, which becomes the selection.
        Option option = new Option();
        option.setName(this.fullName);
        option.setId(Integer.parseInt(String.valueOf(customerId)));
        int i = 0;
        for (Option obj : ownerDetails) {
            if (obj.getId() == option.getId()) {
                break;
            }
            i++;
        }
        this.ownerSpinner.setSelection(i);
        List<Option> dataResp = null;
        try {
            dataResp = this.leadRepository.getLeadTypes();
        } catch (DataException e2) {
            showErrorToast(getBaseContext(), e2.getMessage());
            finish();
            return;
        }
        // Fills the parallel name and id lists in the same order, keeping positions aligned for
        // saveLead.
        for (int x = 0; x < dataResp.size(); x++) {
            this.leadTypeNames.add(x, ((Option) dataResp.get(x)).getName());
            this.leadTypeIds.add(x, Integer.valueOf(((Option) dataResp.get(x)).getId()));
        }
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter(this, 17367048, this.leadTypeNames);
        dataAdapter1.setDropDownViewResource(17367049);
        this.leadTypeSpinner.setAdapter(dataAdapter1);
        this.leadTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long id) {
                AddLeadActivity.this.leadTypePosition = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<Option> optionsList = null;
        try {
            optionsList = this.leadRepository.getLeadStages();
        } catch (DataException e22) {
            showErrorToast(getBaseContext(), e22.getMessage());
            finish();
            return;
        }
        for (int x2 = 0; x2 < optionsList.size(); x2++) {
            this.stageNames.add(x2, ((Option) optionsList.get(x2)).getName());
            this.stageIds.add(x2, Integer.valueOf(((Option) optionsList.get(x2)).getId()));
        }
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter(this, 17367048, this.stageNames);
        dataAdapter2.setDropDownViewResource(17367049);
        this.leadStageSpinner.setAdapter(dataAdapter2);
        this.leadStageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long id) {
                AddLeadActivity.this.leadStagePosition = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the spinner's current position when it reports no selection.
                AddLeadActivity.this.leadStagePosition = AddLeadActivity.this.leadStageSpinner.getSelectedItemPosition();
            }
        });
        List<Option> optionsList1 = null;
        try {
            optionsList1 = this.leadRepository.getLeadStatuses();
        } catch (DataException e222) {
            showErrorToast(getBaseContext(), e222.getMessage());
            finish();
            return;
        }
        for (int x3 = 0; x3 < optionsList1.size(); x3++) {
            this.leadStatusNames.add(x3, ((Option) optionsList1.get(x3)).getName());
            this.leadStatusIds.add(x3, Integer.valueOf(((Option) optionsList1.get(x3)).getId()));
        }
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter(this, 17367048, this.leadStatusNames);
        dataAdapter3.setDropDownViewResource(17367049);
        this.leadStatusSpinner.setAdapter(dataAdapter3);
        this.leadStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long id) {
                AddLeadActivity.this.leadStatusPosition = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<Option> optionsList2 = null;
        try {
            optionsList2 = this.leadRepository.getLeadSources();
        } catch (DataException e2222) {
            showErrorToast(getBaseContext(), e2222.getMessage());
            finish();
            return;
        }
        // Lead sources and industry segments keep their Option lists directly; their listeners
        // store ids, not positions.
        ArrayAdapter<Option> dataAdapter = new ArrayAdapter(this, 17367048, optionsList2);
        dataAdapter.setDropDownViewResource(17367049);
        this.leadSourceSpinner.setAdapter(dataAdapter);
        this.leadSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int i, long l) {
                AddLeadActivity.this.leadSourceId = ((Option) AddLeadActivity.this.leadSourceSpinner.getSelectedItem()).getId();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<Option> industrySegments = null;
        try {
            industrySegments = this.leadRepository.getIndustrySegments();
        } catch (DataException e22222) {
            showErrorToast(getBaseContext(), e22222.getMessage());
            finish();
            return;
        }
        ArrayAdapter<Option> dataAdapter4 = new ArrayAdapter(this, 17367048, industrySegments);
        dataAdapter4.setDropDownViewResource(17367049);
        this.industrySegmentSpinner.setAdapter(dataAdapter4);
        this.industrySegmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int i, long l) {
                AddLeadActivity.this.industrySegmentId = ((Option) AddLeadActivity.this.industrySegmentSpinner.getSelectedItem()).getId();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        try {
            this.states = this.leadRepository.getStates();
        } catch (DataException e3) {
            showErrorToast(getBaseContext(), e3.getMessage());
            finish();
            return;
        }
        ArrayAdapter<Option> dataAdapter5 = new ArrayAdapter(this, 17367048, this.states);
        dataAdapter5.setDropDownViewResource(17367049);
        this.stateSpinner.setAdapter(dataAdapter5);
        this.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View arg1, int i, long l) {
                // Stores the Option id, not the position, even though the field name and other
                // writers treat it as a position.
                AddLeadActivity.this.statePosition = ((Option) AddLeadActivity.this.stateSpinner.getSelectedItem()).getId();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Repeats the owner lookup with ownerId as the counter; the selection callback later
        // replaces it with the chosen option's id.
        if (customerId != 0) {
            this.ownerId = 0;
            for (Option option2 : ownerDetails) {
                if (option2.getId() == customerId) {
                    break;
                }
                this.ownerId++;
            }
            this.ownerSpinner.setSelection(this.ownerId);
        }
        // An owner passed in by a contact overrides the default. The extra is parsed on every pass
        // through the loop, so a non-numeric value throws.
        if (getIntent().hasExtra("contact_owner_id")) {
            this.ownerId = 0;
            for (Option option2 : ownerDetails) {
                if (option2.getId() == Integer.parseInt(getIntent().getStringExtra("contact_owner_id"))) {
                    break;
                }
                this.ownerId++;
            }
            this.ownerSpinner.setSelection(this.ownerId);
        }
        // Each contact extra is copied only when non-empty, so an empty extra never clears a field
        // restored from saved state.
        if (getIntent().hasExtra("contact_name")) {
            String str = getIntent().getStringExtra("contact_name");
            if (str.length() != 0) {
                this.contactNameInput.setText(str);
            }
        }
        if (getIntent().hasExtra("contact_email")) {
            String email = getIntent().getStringExtra("contact_email");
            if (email.length() != 0) {
                this.emailInput.setText(email);
            }
        }
        if (getIntent().hasExtra("contact_organization_name")) {
            String org = getIntent().getStringExtra("contact_organization_name");
            if (org.length() != 0) {
                this.companyNameInput.setText(org);
            }
        }
        if (getIntent().hasExtra("contact_mobile_number")) {
            String mobileNumber = getIntent().getStringExtra("contact_mobile_number");
            if (mobileNumber.length() != 0) {
                this.mobileInput.setText(mobileNumber);
            }
        }
        if (getIntent().hasExtra("contact_address_1")) {
            String address1 = getIntent().getStringExtra("contact_address_1");
            if (address1.length() != 0) {
                this.addressLine1Input.setText(address1);
            }
        }
        if (getIntent().hasExtra("contact_city")) {
            String city = getIntent().getStringExtra("contact_city");
            if (city.length() != 0) {
                this.cityInput.setText(city);
            }
        }
        // A contact_state of -1 means no state; any other value is matched by Option id and turned
        // into a list index for setSelection.
        if (getIntent().hasExtra("contact_state") && Integer.parseInt(getIntent().getStringExtra("contact_state")) != -1) {
            this.statePosition = 0;
            for (Option obj2 : this.states) {
                if (obj2.getId() == Integer.parseInt(getIntent().getStringExtra("contact_state"))) {
                    break;
                }
                this.statePosition++;
            }
            this.stateSpinner.setSelection(this.statePosition);
        }
        if (getIntent().hasExtra("contact_pincode")) {
            String pincode = getIntent().getStringExtra("contact_pincode");
            if (pincode.length() != 0) {
                this.postcodeInput.setText(pincode);
            }
        }
        // Runs after all spinners are set up and before the buttons are wired.
        loadCustomFields();
        // "Yes" opens a calendar insert screen for an event that starts one day from now and ends
        // two days from now, titled "Call: " plus the contact and company names joined by a comma;
        // the mobile and email go in the description.
        Button b = (Button) findViewById(R.id.calendar);
        b.setText(this.utilities.getLocalizedString(R.string.add_reminder));
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(AddLeadActivity.this.context);
                adb.setMessage(AddLeadActivity.this.utilities.getLocalizedString(R.string.do_you_want_to_add_reminder)).setTitle(AddLeadActivity.this.utilities.getLocalizedString(R.string.add_reminder)).setPositiveButton(AddLeadActivity.this.utilities.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Calendar beginCal = Calendar.getInstance();
                        Calendar endCal = Calendar.getInstance();
                        beginCal.add(Calendar.DATE, 1);
                        endCal.add(Calendar.DATE, 2);
                        Intent intent = new Intent("android.intent.action.INSERT");
                        intent.setType("vnd.android.cursor.item/event");
                        intent.putExtra("beginTime", beginCal.getTimeInMillis());
                        intent.putExtra("endTime", endCal.getTimeInMillis());
                        intent.putExtra("title", "Call: " + AddLeadActivity.this.contactNameInput.getText().toString() + "," + AddLeadActivity.this.companyNameInput.getText().toString());
                        intent.putExtra("description", "\nMobile: +91" + AddLeadActivity.this.mobileInput.getText().toString() + "\n" + AddLeadActivity.this.emailInput.getText().toString());
                        intent.putExtra("eventLocation", AddLeadActivity.this.cityInput.getText().toString());
                        AddLeadActivity.this.startActivity(intent);
                    }
                }).setNegativeButton(AddLeadActivity.this.utilities.getLocalizedString ( R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            }
        });
        this.autoFillLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddLeadActivity.this.fillAddressFromLocation(AddLeadActivity.this.states, AddLeadActivity.this.context);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddLeadActivity.this.saveLead();
            }
        });
        // Runs last, so a permission prompt appears over an already built form.
        fetchCurrentLocation();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lead_add, menu);
        setTitle("Vallafen");
        return true;
    }

    /**
     * Stops the updates that fetchCurrentLocation started through the shared LocationHelper.
     */
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    /**
     * The home button returns true after the exit dialog. The comment and upload items break out
     * of the switch and still fall through to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                showExitDialog();
                return true;
            case R.id.addComment:
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
                final EditText commentBox = new EditText(this.context);
                commentBox.setMaxLines(5);
                commentBox.setLines(5);
                commentBox.setGravity(48);
                commentBox.setHint(getString(R.string.add_comment) + "...");
                builder.setView(commentBox);
                // The positive button gets no listener here because a standard AlertDialog button
                // dismisses the dialog on click; DialogShowListener installs its own handler after
                // show, so blank input can keep the dialog open.
                builder.setPositiveButton(17039370, null).setNegativeButton(17039360, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog, commentBox));
                alertDialog.show();
                break;
            case R.id.upload:
                // Shows a camera and gallery chooser with the third source hidden. Without the
                // needed permission a tap only requests it with code 10101, which
                // onRequestPermissionsResult ignores, so the user has to tap again after granting.
                final Dialog dialog = this.utilities.createExtraOrderDialog();
                ImageView camera = (ImageView) dialog.findViewById(R.id.extra_order_history_camera);
                ImageView gallery = (ImageView) dialog.findViewById(R.id.extra_order_history_sdcard);
                ((ImageView) dialog.findViewById(R.id.extra_order_history_dropbox)).setVisibility(View.GONE);
                camera.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

                        if (!MiscUtil.hasPermissions((Activity) AddLeadActivity.this.context, PERMISSIONS)) {
                            ActivityCompat.requestPermissions((Activity) AddLeadActivity.this.context, PERMISSIONS, 10101);
                        } else {
                            // Request code 0 is the one onActivityResult handles as a camera
                            // capture.
                            startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 0);
                            dialog.dismiss();
                        }
                    }
                });
                gallery.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (!MiscUtil.hasPermissions((Activity) AddLeadActivity.this.context, PERMISSIONS)) {
                            ActivityCompat.requestPermissions((Activity) AddLeadActivity.this.context, PERMISSIONS, 10101);
                        } else {
                            // Request code 1 routes to onActivityResult's gallery branch.
                            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request (code 3) is retried, and only when both permissions are now
        // granted.
        if (requestCode == 3 && hasLocationPermission()) {
            fetchCurrentLocation();
        }
    }

    /**
     * Runs after onCreate, so saved text and spinner positions overwrite values prefilled from
     * intent extras.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.addressLine1Input.setText(savedInstanceState.getString("edtCompanyAddress1"));
        this.cityInput.setText(savedInstanceState.getString("edtCompanyCity"));
        this.postcodeInput.setText(savedInstanceState.getString("edtCompanyPostcode"));
        this.websiteInput.setText(savedInstanceState.getString("edtCompanyWebsite"));
        this.contactNameInput.setText(savedInstanceState.getString("edtContactPersonName"));
        this.designationInput.setText(savedInstanceState.getString("edtContactPersonDesignation"));
        this.mobileInput.setText(savedInstanceState.getString("edtContactPersonMobile"));
        this.emailInput.setText(savedInstanceState.getString("edtContactPersonEmail"));
        this.estimatedValueInput.setText(savedInstanceState.getString("edtEstimatedValue"));
        this.companyNameInput.setText(savedInstanceState.getString("edtCompanyName"));
        this.statusCommentInput.setText(savedInstanceState.getString("edtLeadStatusComment"));
        this.leadTypeSpinner.setSelection(savedInstanceState.getInt("edtLeadType"));
        this.stateSpinner.setSelection(savedInstanceState.getInt("edtCompanyState"));
        this.leadSourceSpinner.setSelection(savedInstanceState.getInt("edtLeadSource"));
        this.industrySegmentSpinner.setSelection(savedInstanceState.getInt("edtLeadIndustrySegment"));
        this.ownerSpinner.setSelection(savedInstanceState.getInt("edtOwnerId"));
        this.leadStatusSpinner.setSelection(savedInstanceState.getInt("edtLeadStatus"));
        this.leadStageSpinner.setSelection(savedInstanceState.getInt("edtLeadStage"));
    }

    /**
     * Saves spinner positions rather than ids, together with the text inputs. Date texts,
     * attachments and custom-field answers are not among the saved keys.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("edtLeadType", this.leadTypeSpinner.getSelectedItemPosition());
        outState.putInt("edtCompanyState", this.stateSpinner.getSelectedItemPosition());
        outState.putInt("edtLeadSource", this.leadSourceSpinner.getSelectedItemPosition());
        outState.putInt("edtLeadIndustrySegment", this.industrySegmentSpinner.getSelectedItemPosition());
        outState.putInt("edtOwnerId", this.ownerSpinner.getSelectedItemPosition());
        outState.putInt("edtLeadStatus", this.leadStatusSpinner.getSelectedItemPosition());
        outState.putInt("edtLeadStage", this.leadStageSpinner.getSelectedItemPosition());
        outState.putString("edtCompanyAddress1", this.addressLine1Input.getText().toString());
        outState.putString("edtCompanyCity", this.cityInput.getText().toString());
        outState.putString("edtCompanyPostcode", this.postcodeInput.getText().toString());
        outState.putString("edtCompanyWebsite", this.websiteInput.getText().toString());
        outState.putString("edtContactPersonName", this.contactNameInput.getText().toString());
        outState.putString("edtContactPersonDesignation", this.designationInput.getText().toString());
        outState.putString("edtContactPersonMobile", this.mobileInput.getText().toString());
        outState.putString("edtContactPersonEmail", this.emailInput.getText().toString());
        outState.putString("edtEstimatedValue", this.estimatedValueInput.getText().toString());
        outState.putString("edtCompanyName", this.companyNameInput.getText().toString());
        outState.putString("edtLeadStatusComment", this.statusCommentInput.getText().toString());
    }

    public void showFieldErrorD(EditText editBox, String message) {
        editBox.requestFocus();
        editBox.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    public void showFieldErrorE(EditText editBox, String message) {
        editBox.requestFocus();
        editBox.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    public void showFieldErrorF(EditText editBox, String message) {
        editBox.requestFocus();
        editBox.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    /**
     * Records the attachment under the current counter value, then adds a content view with that
     * id and a delete button with the next id. Type 1 shows the text; any other type shows the
     * file at uri decoded into a 150x150 view. Example: a first comment gets view id 0, button 1,
     * map key 0; a photo after it gets id 2, button 3, key 2.
     */
    final void addAttachmentView(int type, String uri, int attached) {
        MenuNode leadAttachment = new MenuNode();
        leadAttachment.setTag(uri);
        leadAttachment.setDepth(type);
        leadAttachment.setState(attached);
        this.leadAttachments.put(Integer.valueOf(this.viewIdCounter), leadAttachment);
        // Looked up again on every call because the delete handler reads detailsLayout, and the
        // first attachment can be added before anything else sets it.
        this.scrollView = (NestedScrollView) findViewById(R.id.lead_add_scrolling_form);
        this.detailsLayout = (LinearLayout) findViewById(R.id.lead_add_details_data);
        this.detailsLayout.setOrientation(LinearLayout.VERTICAL);
        // Each delete button's id follows the id of the attachment view it removes
        View.OnClickListener deleteHandler = new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("AddLeadActivity", "id is" + view.getId());
                // Subtracts the integer resource R.integer.one from the button's id to reach its
                // content view's id, then removes both views and the map entry; the content view
                // is found only if that resource equals the gap between ids assigned below.
                int listId = view.getId() - AddLeadActivity.this.getResources().getInteger(R.integer.one);
                View viewToRemove = AddLeadActivity.this.findViewById(listId);
                ImageButton deleteButton = (ImageButton) AddLeadActivity.this.findViewById(view.getId());
                AddLeadActivity.this.detailsLayout.removeView(viewToRemove);
                AddLeadActivity.this.detailsLayout.removeView(deleteButton);
                Log.d("AddLeadActivity", "list id is=" + listId);
                AddLeadActivity.this.leadAttachments.remove(Integer.valueOf(listId));
            }
        };
        if (type == 1) {
            final TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            textView.setText(uri);
            textView.setId(this.viewIdCounter);
            this.detailsLayout.addView(textView);
            this.viewIdCounter++;
            final ImageButton delete = new ImageButton(this);
            delete.setImageResource(R.drawable.close);
            delete.setOnClickListener(deleteHandler);
            delete.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
            delete.setId(this.viewIdCounter);
            ((LinearLayout.LayoutParams) delete.getLayoutParams()).gravity = 5;
            this.detailsLayout.addView(delete);
            this.viewIdCounter++;
            return;
        }
        File fileGalleryOrDropBox = new File(uri);
        ImageView imgView = new ImageView(this);
        // BitmapFactory returns null for a file it cannot decode, leaving the image view empty
        // while the attachment is still recorded.
        Bitmap myBitmap = BitmapFactory.decodeFile(fileGalleryOrDropBox.getAbsolutePath());
        imgView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
        imgView.setImageBitmap(myBitmap);
        imgView.setId(this.viewIdCounter);
        this.detailsLayout.addView(imgView);
        this.viewIdCounter++;
        ImageButton delete = new ImageButton(this);
        delete.setImageResource(R.drawable.close);
        delete.setOnClickListener(deleteHandler);
        delete.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        delete.setId(this.viewIdCounter);
        ((LinearLayout.LayoutParams) delete.getLayoutParams()).gravity = 5;
        this.detailsLayout.addView(delete);
        this.viewIdCounter++;
    }
}
