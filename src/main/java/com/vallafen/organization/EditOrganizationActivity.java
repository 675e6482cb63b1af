package com.vallafen.organization;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.db.AppConstants;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.Category;
import app.model.Option;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;
import base.BaseActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.vallafen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edit form of a buyer (the add form in edit mode), opened from the profile with the extra
 * "organizationVO". The buyer's relation keeps its manufacturer, channel and level; only its grade
 * and credit limit can change. With flag 53 a changed mobile number is confirmed by OTP.
 */
public class EditOrganizationActivity extends BaseActivity {

    /**
     * The OTP replies (OrganizationInteractor.JsonSyncTask, type 1) reach the form through the
     * interactor made with this screen: the "verify" link, the OTP row and setMobileVerified.
     */
    public TextView verifyMobileView;
    public View otpLayout;
    int mobileVerified = 0;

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
    Organization organization;
    List<Option> states = new ArrayList<>();
    List<Option> cities = new ArrayList<>();
    int citiesForState = -1;
    ArrayList<Category> grades = new ArrayList<>();
    ArrayList<Organization> beatList = new ArrayList<>();
    boolean[] checkedBeats;
    ArrayList<Organization> selectedBeats = new ArrayList<>();
    ArrayList<CustomFieldWidget> customFieldWidgets;
    String imagePath;
    int imageSource;
    String otpMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);
        context = this;
        bindViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.org2_edit_organization);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        utils = new MiscUtil(context);
        organizationInteractor = new OrganizationInteractor(context, this);
        organization = getIntent().getParcelableExtra("organizationVO");

        nameInput.setText(organization.getOfficeAddress());
        contactPersonInput.setText(organization.getDutyNote());
        mobileInput.setText(organization.getName());
        emailInput.setText(organization.getCode());
        gstInput.setText(organization.getEmail());
        panInput.setText(organization.getOwner());
        address1Input.setText(organization.getCompanyName());
        pincodeInput.setText(organization.getStreet());
        creditLimitInput.setText(String.valueOf(organization.getGeoDistance()));
        // address line 2 does not travel in the parcel
        Organization stored = organizationInteractor.getOrganizationById(organization.getPage());
        if (stored != null) {
            address2Input.setText(stored.getAddressLine());
        }
        imagePath = organization.getOfficeWifi();
        imageSource = organization.getCaptureMode();
        if (imagePath != null && imagePath.length() > 0) {
            if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                Picasso.with(context).load(imagePath).placeholder(R.drawable.shop_1).error(R.drawable.shop_1).into(imageView);
            } else {
                Picasso.with(context).load(new File(imagePath)).placeholder(R.drawable.shop_1).error(R.drawable.shop_1).into(imageView);
            }
        }

        loadStates();
        loadRelation();
        loadBeats();
        loadCustomFields();
        setupMobileVerification();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOrganizationActivity.showImageSourceDialog(EditOrganizationActivity.this, utils);
            }
        });
        beatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOrganizationActivity.showBeatPicker(context, beatList, checkedBeats, selectedBeats, beatInput);
            }
        });
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (MiscUtil.hasPermissions(this, permissions)) {
            LocationHelper.INSTANCE.startLocationUpdates(this);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, AddOrganizationActivity.LOCATION_REQUEST);
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.add_organization_image);
        nameInput = findViewById(R.id.add_organization_name);
        contactPersonInput = findViewById(R.id.add_organization_contact_person);
        mobileInput = findViewById(R.id.add_organization_mobile);
        verifyMobileView = findViewById(R.id.add_organization_verify_mobile);
        otpLayout = findViewById(R.id.add_organization_otp_layout);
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

    /** The stored state and city are found again by name. */
    private void loadStates() {
        try {
            states = organizationInteractor.getStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<Option> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, states);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setSelection(indexOfName(states, organization.getDeviceId()));
        loadCities(organization.getTimeZone());
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedState().getId() != citiesForState) {
                    loadCities(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadCities(String cityName) {
        citiesForState = selectedState().getId();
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

    private Option selectedState() {
        Option state = (Option) stateSpinner.getSelectedItem();
        return state != null ? state : new Option();
    }

    private static int indexOfName(List<Option> options, String name) {
        for (int i = 0; i < options.size(); i++) {
            if (name != null && name.equalsIgnoreCase(options.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Manufacturer, channel and level are shown as they are; the grades offered are those of the
     * buyer's level, with its current grade chosen.
     */
    private void loadRelation() {
        setFixedChoice(manufacturerSpinner, organizationInteractor.getManufacturerName(organization.getCount()));
        setFixedChoice(channelSpinner, organization.getQrCode());
        setFixedChoice(levelSpinner, organization.getDeviceCode());
        Category options = organizationInteractor.getGrades(utils.parseIntOrZero(organization.getWorkLocation()));
        grades = options.getChildren();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options.getTags());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gradeSpinner.setAdapter(adapter);
        int currentGrade = utils.parseIntOrZero(organization.getRole());
        for (int i = 0; i < grades.size(); i++) {
            if (grades.get(i).getParentId() == currentGrade) {
                gradeSpinner.setSelection(i);
            }
        }
    }

    private void setFixedChoice(Spinner spinner, String name) {
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                Collections.singletonList(name != null ? name : "")));
        spinner.setEnabled(false);
    }

    /** The buyer's current beats are ticked; "None" when it has none. */
    private void loadBeats() {
        beatList = AddOrganizationActivity.loadBeats(organizationInteractor);
        checkedBeats = new boolean[beatList.size()];
        ArrayList<Integer> beatIds = organizationInteractor.getBeatIdsForBuyer(organization.getPage());
        for (int i = 1; i < beatList.size(); i++) {
            checkedBeats[i] = beatIds.contains(beatList.get(i).getMode());
        }
        checkedBeats[0] = true;
        AddOrganizationActivity.updateSelectedBeats(beatList, checkedBeats, selectedBeats, beatInput);
    }

    private void loadCustomFields() {
        try {
            customFieldWidgets = WidgetUtils.buildWidgets(context, "", WidgetUtils.ModuleType.ORGANIZATION,
                    WidgetUtils.WidgetType.EDIT_WIDGET, organization.getPage(), customFieldsLayout);
            for (CustomFieldWidget widget : customFieldWidgets) {
                widget.renderForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMobileVerification() {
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
                AddOrganizationActivity.sendOtpRequest(organizationInteractor, mobile, null, 1);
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
                AddOrganizationActivity.sendOtpRequest(organizationInteractor, otpMobile, otp, 1);
            }
        });
    }

    /** Called with the server's verdict on the OTP: 1 verified, 0 invalid. */
    public void setMobileVerified(int verified, Context context) {
        mobileVerified = verified;
        Toast.makeText(context, verified == 1 ? R.string.org2_mobile_verified : R.string.org2_invalid_otp, Toast.LENGTH_SHORT).show();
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
        if (resultCode == RESULT_OK && (requestCode == AddOrganizationActivity.CAMERA_REQUEST
                || requestCode == AddOrganizationActivity.GALLERY_REQUEST)) {
            String path = AddOrganizationActivity.getPickedImagePath(this, requestCode, data);
            if (path != null && path.length() > 0) {
                imagePath = path;
                imageSource = (requestCode == AddOrganizationActivity.CAMERA_REQUEST
                        ? AppConstants.AttachmentSource.CAMERA : AppConstants.AttachmentSource.GALLERY).getType();
                Picasso.with(context).load(new File(path)).placeholder(R.drawable.shop_1).error(R.drawable.shop_1).into(imageView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == AddOrganizationActivity.LOCATION_REQUEST) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
            } else if (requestCode == AddOrganizationActivity.CAMERA_REQUEST) {
                AddOrganizationActivity.openCamera(this);
            } else if (requestCode == AddOrganizationActivity.GALLERY_REQUEST) {
                AddOrganizationActivity.openGallery(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    private void saveOrganization() {
        if (!AddOrganizationActivity.validateForm(context, utils, nameInput, mobileInput, emailInput, gstInput,
                address1Input, pincodeInput, customFieldWidgets)
                || !AddOrganizationActivity.validateBeatSelection(context, utils, selectedBeats)) {
            return;
        }
        String mobile = mobileInput.getText().toString().trim();
        if (utils.isFlagSet(53) && !mobile.equals(organization.getName())
                && (mobileVerified != 1 || !mobile.equals(otpMobile))) {
            utils.showEditTextError(mobileInput, getString(R.string.org2_verify_mobile_first));
            return;
        }
        organization.setOfficeAddress(nameInput.getText().toString().trim());
        organization.setDutyNote(contactPersonInput.getText().toString().trim());
        organization.setName(mobile);
        organization.setCode(emailInput.getText().toString().trim());
        organization.setEmail(gstInput.getText().toString().trim());
        organization.setOwner(panInput.getText().toString().trim());
        organization.setCompanyName(address1Input.getText().toString().trim());
        organization.setAddressLine(address2Input.getText().toString().trim());
        organization.setStreet(pincodeInput.getText().toString().trim());
        // a state or city that is not in the lists keeps its stored name
        Option state = selectedState();
        if (state.getId() != 0) {
            organization.setDeviceId(state.getName());
        }
        organization.setGroupCode(String.valueOf(organizationInteractor.getStateId(organization.getDeviceId())));
        Option city = (Option) citySpinner.getSelectedItem();
        if (city != null && city.getId() != 0) {
            organization.setTimeZone(city.getName());
            organization.setMinutes(city.getId());
        }
        organization.setOfficeWifi(imagePath);
        organization.setCaptureMode(imageSource);

        // the relation row is rewritten only when its credit limit or grade changed
        float creditLimit = utils.parseFloatOrZero(creditLimitInput.getText().toString().trim());
        organization.setCreditLimitChanged(creditLimit != (float) organization.getGeoDistance());
        organization.setGeoDistance(creditLimit);
        Category grade = AddOrganizationActivity.selected(grades, gradeSpinner);
        if (grade != null && grade.getParentId() != utils.parseIntOrZero(organization.getRole())) {
            organization.setGradeChanged(true);
            organization.setNewGrade(String.valueOf(grade.getParentId()));
        }

        // the buyer's own position stays; the device's last fix goes with the edit
        AttendanceSnapshot position = new AttendanceSnapshot();
        position.setLatitude(organization.getLatitude());
        position.setLongitude(organization.getLongitude());
        organization.setLocation(position);
        if (LocationHelper.INSTANCE.getLastLocation() != null) {
            AttendanceSnapshot device = AddOrganizationActivity.getCurrentLocation(utils);
            device.setAddress(LocationHelper.INSTANCE.getLastLocationTime());
            organization.setLocationData(device);
        }
        organization.setChildren(selectedBeats);
        organization.setEntries(AddOrganizationActivity.getCustomFieldEntries(customFieldWidgets));

        if (organizationInteractor.updateOrganization(organization)) {
            utils.queueUploadAndSync(1);
            utils.showToast(getString(R.string.org2_organization_updated), false);
            finish();
        } else {
            utils.showToast(getString(R.string.support_1003), true);
        }
    }

    @Override
    public void onBackPressed() {
        new AddOrganizationActivity().confirmExit(this);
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
            new AddOrganizationActivity().confirmExit(this);
            return true;
        }
        if (id == R.id.Save) {
            saveOrganization();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
