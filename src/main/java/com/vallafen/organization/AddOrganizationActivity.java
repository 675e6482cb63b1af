package com.vallafen.organization;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.db.AppConstants;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.Category;
import app.model.Option;
import app.model.Organization;
import app.model.Product3;
import app.organization.OrganizationInteractor;
import app.util.GstinValidator;
import app.util.MiscUtil;
import app.util.PhotoUtils;
import app.util.SessionManager;
import app.util2.ServerDataDownloader;
import base.BaseActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding a buyer to the user's own organization: details, address, the
 * manufacturer/channel/level/grade relation, credit limit, beats, photo and custom fields. With
 * flag 53 the mobile number is confirmed by OTP first; with flag 49 the server is asked whether a
 * buyer with that number already exists, and if so ValidatedOrganizationProfile takes over.
 * Extras (lead conversion): "addOrganization" (Organization to prefill) and "lead_id".
 */
public class AddOrganizationActivity extends BaseActivity {
    static final int CAMERA_REQUEST = 9001;
    static final int GALLERY_REQUEST = 9002;
    static final int LOCATION_REQUEST = 9004;

    /**
     * The OTP replies (OrganizationInteractor.JsonSyncTask, type 0, and type 1 for the edit form)
     * reach the form through these: the "verify" link beside the mobile number, the OTP row and
     * setMobileVerified.
     */
    public static TextView verifyMobileView;
    public static View otpLayout;
    static int mobileVerified = 0;

    Context context;
    Toolbar toolbar;
    ImageView imageView;
    EditText nameInput, contactPersonInput, mobileInput, otpInput, emailInput, gstInput, panInput,
            address1Input, address2Input, pincodeInput, creditLimitInput, beatInput;
    Button submitOtpButton;
    Spinner stateSpinner, citySpinner, manufacturerSpinner, channelSpinner, levelSpinner, gradeSpinner;
    LinearLayout customFieldsLayout;

    OrganizationInteractor organizationInteractor;
    MiscUtil utils;
    SessionManager session;
    // the user's own organization, which becomes the seller of the new buyer
    int organizationId;
    List<Option> states = new ArrayList<>();
    List<Option> cities = new ArrayList<>();
    ArrayList<Category> manufacturers = new ArrayList<>();
    ArrayList<Category> channels = new ArrayList<>();
    ArrayList<Category> levels = new ArrayList<>();
    ArrayList<Category> grades = new ArrayList<>();
    // the parent choice each list was loaded for, so a repeated selection event does not reload it
    int citiesForState = -1, channelsForManufacturer = -1, levelsForChannel = -1, gradesForLevel = -1;
    ArrayList<Organization> beatList = new ArrayList<>();
    boolean[] checkedBeats;
    ArrayList<Organization> selectedBeats = new ArrayList<>();
    ArrayList<CustomFieldWidget> customFieldWidgets;
    String imagePath = "";
    int imageSource = AppConstants.AttachmentSource.NONE.getType();
    // the number the OTP was submitted for; a later change of the number needs a new OTP
    String otpMobile = "";
    // the screen the OTP replies go to (OrganizationInteractor.JsonSyncTask): 0 add, 1 edit
    int otpType = 0;
    String leadId;
    // the buyer being edited (EditOrganizationActivity); none on the add form
    Organization organization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);
        context = this;
        bindViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.org2_add_organization);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        utils = new MiscUtil(context);
        session = new SessionManager(context);
        organizationInteractor = new OrganizationInteractor(context);
        organizationId = utils.parseIntOrZero(session.getOrganizationId());
        mobileVerified = 0;
        fillForm();
        setupMobileVerification();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog(AddOrganizationActivity.this, utils);
            }
        });
        beatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beatPicker().showBeatPicker();
            }
        });
        startLocationUpdates();
    }

    /**
     * The empty form, or the details of a lead being converted to a buyer; EditOrganizationActivity
     * fills it from the buyer instead.
     */
    void fillForm() {
        // a lead being converted to a buyer brings its details (ViewLeadDetailsFragment)
        Organization prefill = getIntent().getParcelableExtra("addOrganization");
        if (prefill != null) {
            nameInput.setText(prefill.getOfficeAddress());
            emailInput.setText(prefill.getCode());
            mobileInput.setText(prefill.getName());
            address1Input.setText(prefill.getCompanyName());
            pincodeInput.setText(prefill.getStreet());
        }
        leadId = getIntent().getStringExtra("lead_id");
        Log.d("AddOrganizationActivity", "converting lead " + leadId);

        loadStates(null, null);
        loadManufacturers();
        beatList = loadBeats(organizationInteractor);
        checkedBeats = new boolean[beatList.size()];
        loadCustomFields(WidgetUtils.WidgetType.ADD_WIDGET, organizationId);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.add_organization_image);
        nameInput = findViewById(R.id.add_organization_name);
        contactPersonInput = findViewById(R.id.add_organization_contact_person);
        mobileInput = findViewById(R.id.add_organization_mobile);
        otpInput = findViewById(R.id.add_organization_otp);
        submitOtpButton = findViewById(R.id.add_organization_submit_otp);
        emailInput = findViewById(R.id.add_organization_email);
        gstInput = findViewById(R.id.add_organization_gst);
        panInput = findViewById(R.id.add_organization_pan);
        address1Input = findViewById(R.id.add_organization_address1);
        address2Input = findViewById(R.id.add_organization_address2);
        stateSpinner = findViewById(R.id.add_organization_state);
        citySpinner = findViewById(R.id.add_organization_city);
        pincodeInput = findViewById(R.id.add_organization_pincode);
        manufacturerSpinner = findViewById(R.id.add_organization_manufacturer);
        channelSpinner = findViewById(R.id.add_organization_channel);
        levelSpinner = findViewById(R.id.add_organization_level);
        gradeSpinner = findViewById(R.id.add_organization_grade);
        creditLimitInput = findViewById(R.id.add_organization_credit_limit);
        beatInput = findViewById(R.id.add_organization_beat);
        customFieldsLayout = findViewById(R.id.add_organization_custom_fields);
    }

    // ------------------------------------------------------------------ choices

    final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int spinnerId = parent.getId();
            if (spinnerId == R.id.add_organization_state && selectedStateId() != citiesForState) {
                loadCities(null);
            } else if (spinnerId == R.id.add_organization_manufacturer && selectedManufacturerId() != channelsForManufacturer) {
                loadChannels();
            } else if (spinnerId == R.id.add_organization_channel && selectedChannelId() != levelsForChannel) {
                loadLevels();
            } else if (spinnerId == R.id.add_organization_level && selectedLevelId() != gradesForLevel) {
                loadGrades();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /** The states, with the one of the given name chosen, and its cities. */
    void loadStates(String stateName, String cityName) {
        try {
            states = organizationInteractor.getStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<Option> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, states);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setSelection(indexOfName(states, stateName));
        stateSpinner.setOnItemSelectedListener(selectionListener);
        loadCities(cityName);
    }

    /** Cities of the chosen state, the one of the given name chosen; the list starts with "Select City". */
    void loadCities(String cityName) {
        citiesForState = selectedStateId();
        try {
            cities = organizationInteractor.getCityList(citiesForState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<Option> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, cities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);
        citySpinner.setSelection(indexOfName(cities, cityName));
    }

    private static int indexOfName(List<Option> options, String name) {
        for (int i = 0; i < options.size(); i++) {
            if (name != null && name.equalsIgnoreCase(options.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /** Manufacturers the user's organization can add buyers for (getManufacturerOptions). */
    private void loadManufacturers() {
        Category options = organizationInteractor.getManufacturerOptions();
        manufacturers = options.getChildren();
        manufacturerSpinner.setAdapter(namesAdapter(options.getTags()));
        manufacturerSpinner.setOnItemSelectedListener(selectionListener);
        channelSpinner.setOnItemSelectedListener(selectionListener);
        levelSpinner.setOnItemSelectedListener(selectionListener);
        loadChannels();
    }

    /** The user's own channels with the chosen manufacturer. */
    void loadChannels() {
        channelsForManufacturer = selectedManufacturerId();
        Category options = organizationInteractor.getChannel(organizationId, channelsForManufacturer);
        channels = options.getChildren();
        channelSpinner.setAdapter(namesAdapter(options.getTags()));
        loadLevels();
    }

    /** Levels below the user's own level in that channel. */
    void loadLevels() {
        levelsForChannel = selectedChannelId();
        Category options = organizationInteractor.getLevelsForOrganization(levelsForChannel, organizationId, selectedManufacturerId());
        levels = options.getChildren();
        levelSpinner.setAdapter(namesAdapter(options.getTags()));
        loadGrades();
    }

    void loadGrades() {
        gradesForLevel = selectedLevelId();
        Category options = organizationInteractor.getGrades(gradesForLevel);
        grades = options.getChildren();
        gradeSpinner.setAdapter(namesAdapter(options.getTags()));
    }

    ArrayAdapter<String> namesAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    static Category selected(ArrayList<Category> list, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    int selectedStateId() {
        Option state = (Option) stateSpinner.getSelectedItem();
        return state != null ? state.getId() : 0;
    }

    // the ids sit in the Category fields OrganizationInteractor puts them in
    int selectedManufacturerId() {
        Category manufacturer = selected(manufacturers, manufacturerSpinner);
        return manufacturer != null ? manufacturer.getChildCount() : 0;
    }

    int selectedChannelId() {
        Category channel = selected(channels, channelSpinner);
        return channel != null ? channel.getLevel() : 0;
    }

    int selectedLevelId() {
        Category level = selected(levels, levelSpinner);
        return level != null ? level.getSortOrder() : 0;
    }

    int selectedGradeId() {
        Category grade = selected(grades, gradeSpinner);
        return grade != null ? grade.getParentId() : 0;
    }

    // ------------------------------------------------------------------ beats

    /** Beats of the user; "None" (mode 0) comes first and is not stored as a beat. */
    static ArrayList<Organization> loadBeats(OrganizationInteractor interactor) {
        ArrayList<Organization> beats = new ArrayList<>(interactor.getBeats());
        Organization none = new Organization();
        none.setMode(0);
        none.setSummary("None");
        beats.add(0, none);
        return beats;
    }

    /** Fills selectedBeats from the ticks; "None" stays chosen only while no real beat is ticked. */
    static void updateSelectedBeats(ArrayList<Organization> beatList, boolean[] checkedBeats,
                                    ArrayList<Organization> selectedBeats, EditText beatInput) {
        selectedBeats.clear();
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < beatList.size(); i++) {
            if (checkedBeats[i]) {
                selectedBeats.add(beatList.get(i));
                names.append(names.length() > 0 ? "," : "").append(beatList.get(i).getSummary());
            }
        }
        if (selectedBeats.size() > 0) {
            checkedBeats[0] = false;
        } else if (checkedBeats[0]) {
            selectedBeats.add(beatList.get(0));
            names.append(beatList.get(0).getSummary());
        }
        beatInput.setText(names);
    }

    /**
     * ValidatedOrganizationProfile's beat picker ("None" alone or beats) and its check (one beat
     * at least, more only with flag 39), on this form's beats.
     */
    ValidatedOrganizationProfile beatPicker() {
        ValidatedOrganizationProfile picker = new ValidatedOrganizationProfile();
        picker.context = context;
        picker.appManager = utils;
        picker.beatList = beatList;
        picker.checkedBeats = checkedBeats;
        picker.selectedBeats = selectedBeats;
        picker.beatEditText = beatInput;
        return picker;
    }

    // ------------------------------------------------------------------ custom fields

    void loadCustomFields(WidgetUtils.WidgetType type, int id) {
        try {
            customFieldWidgets = WidgetUtils.buildWidgets(context, "", WidgetUtils.ModuleType.ORGANIZATION,
                    type, id, customFieldsLayout);
            for (CustomFieldWidget widget : customFieldWidgets) {
                widget.renderForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static ArrayList<Product3> getCustomFieldEntries(ArrayList<CustomFieldWidget> widgets) {
        ArrayList<Product3> entries = new ArrayList<>();
        if (widgets != null) {
            for (CustomFieldWidget widget : widgets) {
                Product3 entry = widget.getFinalResponse();
                if (entry != null && entry.isActive() && entry.isVisible()) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    // ------------------------------------------------------------------ mobile verification

    private void setupMobileVerification() {
        verifyMobileView = findViewById(R.id.add_organization_verify_mobile);
        otpLayout = findViewById(R.id.add_organization_otp_layout);
        // OTP verification is off unless flag 53 is set
        if (!utils.isFlagSet(53)) {
            return;
        }
        verifyMobileView.setVisibility(View.VISIBLE);
        verifyMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mobileInput.getText().toString().trim();
                if (!utils.isPhoneNumber(mobile)) {
                    utils.showEditTextError(mobileInput, getString(R.string.enter_valid_mobile));
                    return;
                }
                otpLayout.setVisibility(View.VISIBLE);
                sendOtpRequest(organizationInteractor, mobile, null, otpType);
            }
        });
        submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = otpInput.getText().toString().trim();
                if (otp.length() == 0) {
                    utils.showEditTextError(otpInput, getString(R.string.org2_enter_otp));
                    return;
                }
                otpMobile = mobileInput.getText().toString().trim();
                sendOtpRequest(organizationInteractor, otpMobile, otp, otpType);
            }
        });
    }

    /**
     * Without an OTP the server sends one to the number; with it the server checks it. The reply
     * comes back through OrganizationInteractor.JsonSyncTask to the screen given by type (0 add,
     * 1 edit).
     */
    static void sendOtpRequest(OrganizationInteractor interactor, String mobile, String otp, int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            if (otp != null) {
                json.put("otp", otp);
            }
            interactor.loadJson(json, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Called with the server's verdict on the OTP: 1 verified, 0 invalid. */
    public static void setMobileVerified(int verified, Context context) {
        mobileVerified = verified;
        Toast.makeText(context, verified == 1 ? R.string.org2_mobile_verified : R.string.org2_invalid_otp, Toast.LENGTH_SHORT).show();
    }

    // ------------------------------------------------------------------ photo

    /** Camera or gallery (the shared photo-source dialog, without its dropbox choice). */
    static void showImageSourceDialog(final Activity activity, MiscUtil utils) {
        final Dialog dialog = utils.createExtraOrderDialog();
        dialog.findViewById(R.id.extra_order_history_dropbox).setVisibility(View.GONE);
        dialog.findViewById(R.id.extra_order_history_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openCamera(activity);
            }
        });
        dialog.findViewById(R.id.extra_order_history_sdcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openGallery(activity);
            }
        });
        dialog.show();
    }

    /** The photo is written to a file made beforehand (PhotoUtils), shared through the FileProvider. */
    static void openCamera(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA};
        if (!MiscUtil.hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, CAMERA_REQUEST);
            return;
        }
        try {
            File photoFile = PhotoUtils.createImageFile(activity, PhotoUtils.ImageCategory.ORGANIZATION_IMG);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.vallafen.fileProvider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void openGallery(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!MiscUtil.hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, GALLERY_REQUEST);
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
    }

    /** File path of the camera photo or of the picked gallery image, null when there is none. */
    static String getPickedImagePath(Activity activity, int requestCode, Intent data) {
        if (requestCode == CAMERA_REQUEST) {
            return PhotoUtils.getCapturedImagePath(activity);
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customFieldWidgets != null) {
            for (CustomFieldWidget widget : customFieldWidgets) {
                if (WidgetUtils.getActivityResult() == widget.widgetId) {
                    widget.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (resultCode == RESULT_OK && (requestCode == CAMERA_REQUEST || requestCode == GALLERY_REQUEST)) {
            String path = getPickedImagePath(this, requestCode, data);
            if (path != null && path.length() > 0) {
                imagePath = path;
                imageSource = (requestCode == CAMERA_REQUEST ? AppConstants.AttachmentSource.CAMERA : AppConstants.AttachmentSource.GALLERY).getType();
                Picasso.with(context).load(new File(path)).placeholder(R.drawable.shop_1).error(R.drawable.shop_1).into(imageView);
            }
        }
    }

    // ------------------------------------------------------------------ location

    void startLocationUpdates() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (MiscUtil.hasPermissions(this, permissions)) {
            LocationHelper.INSTANCE.startLocationUpdates(this);
        } else {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_REQUEST);
        }
    }

    /** The last fix, or 0,0 when there is none yet. */
    static AttendanceSnapshot getCurrentLocation(MiscUtil utils) {
        AttendanceSnapshot snapshot = new AttendanceSnapshot();
        Location location = LocationHelper.INSTANCE.getLastLocation();
        if (location != null) {
            snapshot.setLatitude(location.getLatitude());
            snapshot.setLongitude(location.getLongitude());
            snapshot.setAccuracy(location.getAccuracy());
            snapshot.setAddress(utils.describeLocation(location));
        }
        return snapshot;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == LOCATION_REQUEST) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
            } else if (requestCode == CAMERA_REQUEST) {
                openCamera(this);
            } else if (requestCode == GALLERY_REQUEST) {
                openGallery(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    // ------------------------------------------------------------------ save

    /**
     * Name, mobile and address line 1 are required; email, GST and pincode are checked when
     * given, and the custom fields must all be valid.
     */
    static boolean validateForm(Context context, MiscUtil utils, EditText nameInput, EditText mobileInput,
                                EditText emailInput, EditText gstInput, EditText address1Input, EditText pincodeInput,
                                ArrayList<CustomFieldWidget> widgets) {
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String gst = gstInput.getText().toString().trim();
        String address1 = address1Input.getText().toString().trim();
        String pincode = pincodeInput.getText().toString().trim();
        if (name.length() == 0) {
            utils.showEditTextError(nameInput, context.getString(R.string.please_fill_name));
        } else if (name.length() > 50) {
            utils.showEditTextError(nameInput, context.getString(R.string.organization_less_50_characters));
        } else if (!utils.isPhoneNumber(mobileInput.getText().toString().trim())) {
            utils.showEditTextError(mobileInput, context.getString(R.string.enter_valid_mobile));
        } else if (email.length() > 0 && !utils.isValidEmail(email)) {
            utils.showEditTextError(emailInput, context.getString(R.string.enter_valid_email));
        } else if (gst.length() > 0 && !GstinValidator.isValidGstin(gst)) {
            utils.showEditTextError(gstInput, context.getString(R.string.org2_invalid_gst));
        } else if (address1.length() == 0 || address1.length() > 128) {
            utils.showEditTextError(address1Input, context.getString(R.string.address1_between_1_and_128));
        } else if (pincode.length() > 0 && pincode.length() != 6) {
            utils.showEditTextError(pincodeInput, context.getString(R.string.invalid_pincode));
        } else if (!WidgetUtils.allFieldsAreValid(widgets)) {
            utils.showToast(context.getString(R.string.please_fill_all_values), false);
        } else {
            return true;
        }
        return false;
    }

    void onSaveClicked() {
        if (!validateForm(context, utils, nameInput, mobileInput, emailInput, gstInput, address1Input, pincodeInput, customFieldWidgets)
                || !beatPicker().validateBeatSelection()) {
            return;
        }
        String mobile = mobileInput.getText().toString().trim();
        // the edit form asks for an OTP only for a changed number, and looks for no existing buyer
        if (utils.isFlagSet(53) && (organization == null || !mobile.equals(organization.getName()))
                && (mobileVerified != 1 || !mobile.equals(otpMobile))) {
            utils.showEditTextError(mobileInput, getString(R.string.org2_verify_mobile_first));
            return;
        }
        if (organization == null && utils.isFlagSet(49)) {
            new CheckMobileTask().execute(mobile);
        } else {
            saveOrganization();
        }
    }

    /**
     * Asks the server whether a buyer with this mobile number exists. If one does, the user is
     * sent to ValidatedOrganizationProfile to assign it a beat; otherwise (also when the server
     * cannot be reached) the new buyer is saved.
     */
    class CheckMobileTask extends AsyncTask<String, Void, Organization> {
        @Override
        protected Organization doInBackground(String... mobiles) {
            String syncDate = session.getLastSyncDate().replace(" ", "*");
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).replace(" ", "*");
            return new ServerDataDownloader(context, "", "", syncDate, currentDate).checkOrganizationExists(mobiles[0]);
        }

        @Override
        protected void onPostExecute(Organization existing) {
            if (existing.getLabel() != null && !existing.getLabel().equals("0")) {
                Intent intent = new Intent(context, ValidatedOrganizationProfile.class);
                intent.putExtra("organizationDetails", existing.getStatusText());
                startActivity(intent);
                finish();
            } else {
                saveOrganization();
            }
        }
    }

    /** The form's fields, the chosen state and city, the photo, beats and custom fields into the buyer. */
    void readForm(Organization organization) {
        organization.setOfficeAddress(nameInput.getText().toString().trim());
        organization.setDutyNote(contactPersonInput.getText().toString().trim());
        organization.setName(mobileInput.getText().toString().trim());
        organization.setCode(emailInput.getText().toString().trim());
        organization.setEmail(gstInput.getText().toString().trim());
        organization.setOwner(panInput.getText().toString().trim());
        organization.setCompanyName(address1Input.getText().toString().trim());
        organization.setAddressLine(address2Input.getText().toString().trim());
        organization.setStreet(pincodeInput.getText().toString().trim());
        // the state's name and id, the city's name and id; position 0 is the "Select" prompt
        Option state = (Option) stateSpinner.getSelectedItem();
        if (state != null && state.getId() != 0) {
            organization.setDeviceId(state.getName());
            organization.setGroupCode(String.valueOf(state.getId()));
        }
        Option city = (Option) citySpinner.getSelectedItem();
        if (city != null && city.getId() != 0) {
            organization.setTimeZone(city.getName());
            organization.setMinutes(city.getId());
        }
        organization.setOfficeWifi(imagePath);
        organization.setCaptureMode(imageSource);
        organization.setChildren(selectedBeats);
        organization.setEntries(getCustomFieldEntries(customFieldWidgets));
    }

    void saveOrganization() {
        Organization organization = new Organization();
        readForm(organization);
        organization.setLimit(organizationId);
        Category manufacturer = selected(manufacturers, manufacturerSpinner);
        organization.setCount(selectedManufacturerId());
        organization.setBranch(manufacturer != null ? manufacturer.getName() : "");
        organization.setShiftCode(String.valueOf(selectedChannelId()));
        organization.setWorkLocation(String.valueOf(selectedLevelId()));
        organization.setRole(String.valueOf(selectedGradeId()));
        organization.setGeoDistance(utils.parseFloatOrZero(creditLimitInput.getText().toString().trim()));
        organization.setLocation(getCurrentLocation(utils));

        boolean added = false;
        try {
            added = organizationInteractor.addOrganization(organization);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (added) {
            utils.queueUploadAndSync(1);
            utils.showToast(getString(R.string.org2_organization_added), false);
            startActivity(new Intent(context, HomeTabNavigationActivity.class));
            finish();
        } else {
            utils.showToast(getString(R.string.support_1003), true);
        }
    }

    /**
     * Asks before leaving the form; "yes" closes the screen given. It uses nothing but that
     * context, so it also works on an instance made with new (ValidatedOrganizationProfile).
     */
    public void confirmExit(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.exit)
                .setMessage(R.string.exit_without_saving)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        confirmExit(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_organization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            confirmExit(this);
            return true;
        }
        if (id == R.id.Save) {
            onSaveClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
