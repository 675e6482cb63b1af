package com.vallafen.organization;

import app.customfield.WidgetUtils;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.model.Category;
import app.model.Organization;
import app.organization.OrganizationInteractor;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.squareup.picasso.Picasso;
import com.vallafen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Edit form of a buyer (the add form in edit mode), opened from the profile with the extra
 * "organizationVO". The buyer's relation keeps its manufacturer, channel and level; only its grade
 * and credit limit can change. With flag 53 a changed mobile number is confirmed by OTP.
 */
public class EditOrganizationActivity extends AddOrganizationActivity {

    @Override
    void fillForm() {
        getSupportActionBar().setTitle(R.string.org2_edit_organization);
        // the OTP replies (type 1) reach this screen through the interactor made with it
        organizationInteractor = new OrganizationInteractor(context, this);
        otpType = 1;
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

        // the stored state and city are found again by name
        loadStates(organization.getDeviceId(), organization.getTimeZone());
        loadRelation();
        loadBeats();
        loadCustomFields(WidgetUtils.WidgetType.EDIT_WIDGET, organization.getPage());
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
        beatList = loadBeats(organizationInteractor);
        checkedBeats = new boolean[beatList.size()];
        ArrayList<Integer> beatIds = organizationInteractor.getBeatIdsForBuyer(organization.getPage());
        for (int i = 1; i < beatList.size(); i++) {
            checkedBeats[i] = beatIds.contains(beatList.get(i).getMode());
        }
        checkedBeats[0] = true;
        updateSelectedBeats(beatList, checkedBeats, selectedBeats, beatInput);
    }

    @Override
    void saveOrganization() {
        // a state or city that is not in the lists keeps its stored name
        readForm(organization);
        organization.setGroupCode(String.valueOf(organizationInteractor.getStateId(organization.getDeviceId())));

        // the relation row is rewritten only when its credit limit or grade changed
        float creditLimit = utils.parseFloatOrZero(creditLimitInput.getText().toString().trim());
        organization.setCreditLimitChanged(creditLimit != (float) organization.getGeoDistance());
        organization.setGeoDistance(creditLimit);
        Category grade = selected(grades, gradeSpinner);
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
            AttendanceSnapshot device = getCurrentLocation(utils);
            device.setAddress(LocationHelper.INSTANCE.getLastLocationTime());
            organization.setLocationData(device);
        }

        if (organizationInteractor.updateOrganization(organization)) {
            utils.queueUploadAndSync(1);
            utils.showToast(getString(R.string.org2_organization_updated), false);
            finish();
        } else {
            utils.showToast(getString(R.string.support_1003), true);
        }
    }
}
