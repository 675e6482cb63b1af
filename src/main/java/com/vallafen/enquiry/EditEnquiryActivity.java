package com.vallafen.enquiry;

import app.model.AttendanceSnapshot;
import app.model.Catalog;
import app.model.Option;
import app.model.Organization;
import app.model.Product;
import app.model.Product3;

import app.adapter.ProductEnquiryAdapter;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;

import app.location2.LocationHelper;

import app.repository.EnquiryDao;
import app.repository.EnquiryInteractorImpl;

import app.util.MiscUtil;
import app.util.SessionManager;

import app.exception.DataException;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an enquiry: the latest history's products are shown with the enquiry header, the user
 * picks a new status and changes the custom fields, and Save writes a new history through
 * EnquiryInteractorImpl.updateEnquiry and queues the enquiry upload. The enquiry id comes as the
 * int extra "enquiry_id"; the session's activity flag is the user role, as on
 * ViewEnquiryDetailsActivity (role 0 edits the seller-side status and sees the stage).
 */
public class EditEnquiryActivity extends BaseActivity {

    Context context = this;
    int enquiryId;
    int userRole;
    int customerId;
    int buyerId;
    int selectedStatusId;
    String fullName;
    MiscUtil appHelper;
    SessionManager session;
    EnquiryDao enquiryDb;
    Catalog currentEnquiry = new Catalog();
    Organization buyer = new Organization();
    List<Product> products = new ArrayList<>();
    List<Option> statusOptions = new ArrayList<>();
    ArrayList<CustomFieldWidget> customFields;
    View headerView, footerView;
    LinearLayout customFieldLayout;
    TextView buyerNameView, buyerAddressView, statusTextView, stageTextView, stageView, orderTotalView;
    Spinner statusSpinner;
    Button saveButton;

    private void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.header_enquiry, null, false);
        footerView = getLayoutInflater().inflate(R.layout.custom_field_master, null, false);
        customFieldLayout = (LinearLayout) footerView.findViewById(R.id.masterLayout);
        buyerNameView = (TextView) headerView.findViewById(R.id.enquiry_buyer_name);
        buyerAddressView = (TextView) headerView.findViewById(R.id.enquiry_buyer_address);
        statusTextView = (TextView) headerView.findViewById(R.id.enquiry_status_text);
        statusSpinner = (Spinner) headerView.findViewById(R.id.enquiry_status_spinner);
        stageTextView = (TextView) headerView.findViewById(R.id.enquiry_stage_text);
        stageView = (TextView) headerView.findViewById(R.id.enquiry_stage);
        orderTotalView = (TextView) headerView.findViewById(R.id.enquiry_order_total);
        saveButton = (Button) findViewById(R.id.place_enquiry_btn_confirm_order);
    }

    public void showToast(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    String nullToSpace(String str) {
        return str == null ? " " : str;
    }

    /**
     * The enquiry's custom fields in edit mode, built into the list footer.
     */
    private void initCustomFields() {
        try {
            customFields = new ArrayList<>();
            if (enquiryId > 0) {
                customFields = WidgetUtils.buildWidgets(context, "", WidgetUtils.ModuleType.ENQUIRY,
                        WidgetUtils.WidgetType.EDIT_WIDGET, enquiryId, customFieldLayout);
            }
            for (CustomFieldWidget customFieldWidget : customFields) {
                customFieldWidget.renderForm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from the enquiry's latest history, as ViewEnquiryDetailsActivity does, and
     * loads that history's products.
     */
    private void loadEnquiry() {
        try {
            currentEnquiry = enquiryDb.getEnquiry(enquiryId, 0);
            statusOptions = enquiryDb.getStatusOptions("0");
            products = enquiryDb.getProducts(enquiryId, 0);
            ((TextView) findViewById(R.id.place_enquiry_heading_text)).setText(" #" + currentEnquiry.getPrefix() + currentEnquiry.getAlias());

            String currentStatus;
            if (userRole == 0) {
                buyerId = currentEnquiry.getProfile().getPage();
                currentStatus = currentEnquiry.getSubtitle();
                if (currentEnquiry.getSummary() != null && !currentEnquiry.getSummary().equals("")) {
                    stageTextView.setText(enquiryDb.getStage(Integer.parseInt(currentEnquiry.getSummary())).getComment());
                }
            } else {
                buyerId = currentEnquiry.getProfile().getLimit();
                currentStatus = currentEnquiry.getTitle();
                stageTextView.setVisibility(View.GONE);
                stageView.setVisibility(View.GONE);
            }
            buyer = enquiryDb.getOrganization(buyerId);

            ArrayAdapter<Option> statusAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, statusOptions);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusSpinner.setAdapter(statusAdapter);
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedStatusId = statusOptions.get(position).getPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The current status stays selected until another one is picked.
            if (currentStatus != null && !currentStatus.equals("")) {
                int index = 0;
                for (Option option : statusOptions) {
                    if (option.getPosition() == Integer.parseInt(currentStatus)) {
                        selectedStatusId = option.getPosition();
                        statusSpinner.setSelection(index);
                        break;
                    }
                    index++;
                }
            }

            buyerNameView.setText(nullToSpace(buyer.getOfficeAddress()));
            buyerAddressView.setText(nullToSpace(buyer.getCompanyName()) + "\r\n" + nullToSpace(buyer.getAddressLine()) + "\r\n" + nullToSpace(buyer.getTimeZone()));
            orderTotalView.setText("\u20b9" + String.format("%.2f", Double.parseDouble(currentEnquiry.getRegion())));
        } catch (DataException e) {
            e.printStackTrace();
            showToast(context, e.getMessage());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast(context, context.getString(R.string.support_501));
        } catch (NullPointerException e) {
            e.printStackTrace();
            showToast(context, e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_place_enquiry);
        appHelper = new MiscUtil(context);
        session = new SessionManager(context);
        showToolbar(R.string.lead_edit_enquiry);
        initViews();

        enquiryDb = new EnquiryDao(context);
        SharedPreferences prefs = getSharedPreferences("Vallafen", MODE_PRIVATE);
        customerId = Integer.parseInt(prefs.getString("customerId", ""));
        fullName = prefs.getString("firstName", "") + " " + prefs.getString("lastName", "");
        userRole = session.getActivityFlag();
        enquiryId = getIntent().getIntExtra("enquiry_id", 0);

        statusTextView.setText(appHelper.getLocalizedString(R.string.status));
        loadEnquiry();
        initCustomFields();

        ListView productListView = (ListView) findViewById(R.id.place_enquiry_order_products_list);
        ArrayAdapter<Product> productAdapter = new ProductEnquiryAdapter(context, R.layout.fragment_list_products, products, false, userRole);
        productListView.addHeaderView(headerView, null, false);
        productListView.addFooterView(footerView, null, false);
        productListView.setAdapter(productAdapter);

        saveButton.setText(appHelper.getLocalizedString(R.string.menu_save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveButton.setEnabled(false);
                saveEnquiry();
                saveButton.setEnabled(true);
            }
        });
    }

    /**
     * Writes the new history: the chosen status, the enquiry's stage, total and assignee, the
     * products, the last location and the changed custom fields.
     */
    private void saveEnquiry() {
        if (!WidgetUtils.allFieldsAreValid(customFields)) {
            return;
        }
        double latitude = 0.0;
        double longitude = 0.0;
        float accuracy = -999;
        String locationData = "";
        Location location = LocationHelper.INSTANCE.getLastLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
            locationData = appHelper.describeLocation(location);
        }
        AttendanceSnapshot snapshot = new AttendanceSnapshot();
        snapshot.setLatitude(latitude);
        snapshot.setLongitude(longitude);
        snapshot.setAccuracy(accuracy);
        snapshot.setAddress(LocationHelper.INSTANCE.getLastLocationTime());
        snapshot.setData(locationData);

        Organization profile = new Organization();
        profile.setKey(customerId);
        profile.setName(fullName);

        Catalog enquiry = new Catalog();
        enquiry.setNumber(enquiryId);
        enquiry.setRank(selectedStatusId);
        enquiry.setSummary(currentEnquiry.getSummary());
        enquiry.setRegion(currentEnquiry.getRegion());
        enquiry.setCount(currentEnquiry.getCount());
        enquiry.setDetail(snapshot);
        enquiry.setProfile(profile);
        if (customFields != null) {
            ArrayList<Product3> responses = new ArrayList<>();
            for (CustomFieldWidget customField : customFields) {
                Product3 response = customField.getFinalResponse();
                // Only answers that changed are saved again.
                if (response != null && response.isActive() && response.isVisible()) {
                    responses.add(response);
                }
            }
            enquiry.setItems(responses);
        }

        try {
            // The lines shown are in base units; updateEnquiry takes counts of units, as
            // getLatestProducts gives them.
            enquiry.setEntries(enquiryDb.loadProductDetails(enquiryId, enquiryDb.getOrderItems(enquiryId), 0));
            new EnquiryInteractorImpl(context).updateEnquiry(enquiry, userRole);
            appHelper.queueUploadAndSync(3);
            Toast.makeText(context, appHelper.getLocalizedString(R.string.lead_enquiry_edited), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, ListEnquiriesActivity.class);
            startActivity(intent);
            finish();
        } catch (DataException e) {
            Log.d("EditEnquiryActivity", "" + e.getMessage());
            showToast(context, e.getMessage());
        }
    }

    /**
     * Results first go to the custom field that asked for them (camera and map questions).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (customFields != null) {
                for (CustomFieldWidget customField : customFields) {
                    if (WidgetUtils.getActivityResult() == customField.widgetId) {
                        customField.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
