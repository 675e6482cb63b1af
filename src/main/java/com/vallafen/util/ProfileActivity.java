package com.vallafen.util;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallafen.R;

import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;

/**
 * Profile of the signed-in user's own organization (session organization id). The organization
 * is loaded by OrganizationInteractor.FetchOrganizationTask, which hands it back to bindEmployee.
 */
public class ProfileActivity extends BaseActivity {
    TextView organizationNameText;
    TextView contactText;
    TextView contactPersonText;
    TextView addressText;
    TextView emailText;
    TextView missingFieldsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_fragment_header);
        findViewById(R.id.appBarLayout).setVisibility(View.VISIBLE);
        showToolbar(R.string.profile);
        organizationNameText = findViewById(R.id.organization_name);
        contactText = findViewById(R.id.view_profile_organization_contact);
        contactPersonText = findViewById(R.id.seller_name);
        addressText = findViewById(R.id.view_profile_organization_address1);
        emailText = findViewById(R.id.view_profile_organization_email);
        missingFieldsText = findViewById(R.id.missing_fields);
        findViewById(R.id.checkInOut).setVisibility(View.GONE);

        int organizationId = new MiscUtil(this).parseIntOrZero(new SessionManager(this).getOrganizationId());
        new OrganizationInteractor(this).loadBeatsWithContext(organizationId, this);
    }

    /** Called by FetchOrganizationTask with the loaded organization. */
    public void bindEmployee(Organization organization) {
        organizationNameText.setText(organization.getOfficeAddress());
        contactText.setText(organization.getName());
        contactPersonText.setText(organization.getDutyNote());
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{organization.getCompanyName(), organization.getAddressLine(),
                organization.getTimeZone(), organization.getDeviceId(), organization.getStreet()}) {
            if (part != null && part.length() > 0) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part);
            }
        }
        addressText.setText(address);
        emailText.setText(organization.getCode());
        if (organization.getWifiMac() != null) {
            missingFieldsText.setText(organization.getWifiMac());
            missingFieldsText.setVisibility(View.VISIBLE);
        }
    }
}
