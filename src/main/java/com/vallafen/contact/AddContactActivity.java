package com.vallafen.contact;

import app.model.AttendanceSnapshot;
import app.model.Contact;
import app.model.Option;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.contact.ContactManager;
import app.location2.LocationHelper;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;

import base.BaseActivity;

import app.exception.DataException;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The new-contact form. It is EditContactActivity in add mode: the same layout, spinners, city
 * suggestions and address auto-fill, with an empty form whose owner starts as the signed-in user.
 * Save validates through ContactManager and adds the contact, then opens the contact list.
 */
@SuppressWarnings("deprecation")
public class AddContactActivity extends BaseActivity {

    TextView headingText;
    EditText nameField;
    EditText mobileField;
    EditText phoneField;
    EditText organizationField;
    EditText emailField;
    EditText address1Field;
    EditText address2Field;
    EditText pincodeField;
    Spinner stateSpinner;
    Spinner ownerSpinner;
    int selectedStateId;
    int selectedOwnerId;

    ContactManager contactRepository;
    MiscUtil strings;
    private android.location.Location location;
    ScrollView formScroll;
    String customerId;
    String customerGroupId;
    Toolbar toolbar;
    Button autoFillButton;
    final Context context = this;
    ArrayList<Option> cities;
    ArrayList<Option> allCities = null;
    ArrayAdapter<String> cityAdapter;
    AutoCompleteTextView cityEditView;
    List<Option> states = null;

    int selectedCityId = 0;
    int selectedCityIndex = 0;
    String selectedCityName = "";
    String searchText = "";

    /**
     * Fills the empty address fields, the state and the city from the last location fix, as the
     * edit form does.
     */
    private void fillAddressFromLocation(List<Option> states) {
        try {
            location = LocationHelper.INSTANCE.getLastLocation();
            List<Address> addresses = new ArrayList<Address>();
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            if (location != null) {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            }
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String postalCode = addresses.get(0).getPostalCode();

                if (address1Field.getText().length() <= 0)
                    address1Field.setText(address);
                if (pincodeField.getText().length() <= 0)
                    pincodeField.setText(postalCode);

                if (stateSpinner.getSelectedItem() != null && (stateSpinner.getSelectedItem().toString().contains("Select") || stateSpinner.getSelectedItem().toString().length() <= 0)) {
                    selectedStateId = 0;
                    int index = 0;
                    for (Option option : states) {
                        if (state.equalsIgnoreCase(option.getName())) {
                            selectedStateId = index;
                            break;
                        }
                        index = index + 1;
                    }
                    stateSpinner.setSelection(selectedStateId);
                }
                if (allCities != null && cityEditView.getText().toString().length() <= 0) {
                    if (city != null) {
                        selectedCityId = 0;
                        for (Option option : allCities) {
                            if (option.getName().trim().equalsIgnoreCase(city.trim())) {
                                selectedCityId = option.getId();
                                selectedCityName = option.getName();
                                break;
                            }
                        }
                    }
                }
                if (cityEditView.getText().toString().length() <= 0) {
                    selectedCityId = 0;
                    selectedCityName = city;
                    cityEditView.setText(city);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        headingText = findViewById(R.id.contact_add_heading_text);
        nameField = findViewById(R.id.contact_add_edtName);
        mobileField = findViewById(R.id.contact_add_edtMobileNumber);
        phoneField = findViewById(R.id.contact_add_edtPhoneNumber);
        emailField = findViewById(R.id.contact_add_edtEmail);
        organizationField = findViewById(R.id.contact_add_edtOrganizationName);
        address1Field = findViewById(R.id.contact_add_edtAddress1);
        address2Field = findViewById(R.id.contact_add_edtAddress2);
        cityEditView = findViewById(R.id.contact_add_edtCity);
        stateSpinner = findViewById(R.id.contact_add_edtState);
        pincodeField = findViewById(R.id.contact_add_edtPincode);
        ownerSpinner = findViewById(R.id.contact_add_edtOwnerId);
        formScroll = findViewById(R.id.contact_add_scrolling_form);
        autoFillButton = findViewById(R.id.add_organization_auto_fillup);
    }

    private void loadCitySuggestions() {
        OrganizationInteractor beatRepository = new OrganizationInteractor(context);
        cities = beatRepository.searchCities(searchText);
        List<String> cityStrings = new ArrayList<String>();
        for (Option option : cities) {
            cityStrings.add(option.getName());
        }
        cityAdapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, cityStrings);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        cityEditView.setAdapter(cityAdapter);
        cityEditView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCityIndex = position;
            }
        });
    }

    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(strings.getLocalizedString(R.string.exit))
                .setMessage(R.string.exit_without_saving)
                .setPositiveButton(strings.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(strings.getLocalizedString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref = context.getSharedPreferences("Vallafen", 0);
        customerId = pref.getString("customerId", "");
        customerGroupId = pref.getString("customerGroupId", "");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        strings = new MiscUtil(context);
        setTitle(strings.getLocalizedString(R.string.lead_add_contact));
        headingText.setText(strings.getLocalizedString(R.string.lead_add_contact));
        contactRepository = new ContactManager(context);
        try {
            OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
            allCities = organizationInteractor.getCities2();
        } catch (Exception exception) {
            showToastOnUiThread(context, exception.getMessage());
        }

        List<Option> owners = new ArrayList<Option>();
        try {
            owners = contactRepository.getContactSummaries(Integer.parseInt(customerId), customerGroupId);
        } catch (DataException e) {
            showToastOnUiThread(getBaseContext(), e.getMessage());
        }
        ArrayAdapter<Option> ownerAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, owners);
        ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ownerSpinner.setAdapter(ownerAdapter);
        ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedOwnerId = ((Option) (ownerSpinner.getSelectedItem())).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The signed-in user is the owner until another one is picked.
        int ownerIndex = 0;
        for (Option option : owners) {
            if (String.valueOf(option.getId()).equals(customerId)) {
                ownerSpinner.setSelection(ownerIndex);
                break;
            }
            ownerIndex = ownerIndex + 1;
        }

        try {
            states = contactRepository.getContactList();
        } catch (DataException e) {
            showToastOnUiThread(getBaseContext(), e.getMessage());
        }
        ArrayAdapter<Option> stateAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, states);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStateId = ((Option) (stateSpinner.getSelectedItem())).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        autoFillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillAddressFromLocation(states);
            }
        });

        cityEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                searchText = text.toString();
                loadCitySuggestions();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (cities != null && cities.size() > 0 && selectedCityIndex > -1 && cities.size() > selectedCityIndex) {
                    selectedCityId = cities.get(selectedCityIndex).getId();
                    selectedCityName = cities.get(selectedCityIndex).getName();
                }
                cities = new ArrayList<Option>();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cities != null && cities.size() > 0 && selectedCityIndex > -1 && cities.size() > selectedCityIndex) {
                    selectedCityId = cities.get(selectedCityIndex).getId();
                    selectedCityName = cities.get(selectedCityIndex).getName();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showExitDialog();
                return true;

            case R.id.Save:
                boolean isFormValid = contactRepository.validateForm(0, nameField, phoneField, mobileField, emailField, organizationField, address1Field, address2Field, cityEditView, pincodeField);
                if (isFormValid) {
                    double latitude = 0, longitude = 0;
                    float accuracy = -999;
                    String displayAddress = "";
                    android.location.Location location = LocationHelper.INSTANCE.getLastLocation();
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        accuracy = location.getAccuracy();
                        displayAddress = strings.describeLocation(location);
                    }
                    String timestamp = LocationHelper.INSTANCE.getLastLocationTime();

                    Contact contact = new Contact();
                    contact.setFirstName(nameField.getText().toString());
                    contact.setLastName(mobileField.getText().toString());
                    contact.setMobile(phoneField.getText().toString());
                    contact.setEmail(emailField.getText().toString());
                    contact.setPhone(organizationField.getText().toString());
                    contact.setStreet(address1Field.getText().toString());
                    contact.setCity(address2Field.getText().toString());
                    contact.setState(cityEditView.getText().toString());
                    contact.setZip(selectedStateId);
                    contact.setFax(pincodeField.getText().toString());
                    contact.setAge(selectedOwnerId);
                    contact.setKind(selectedCityId);

                    AttendanceSnapshot attendanceSnapshot = new AttendanceSnapshot();
                    attendanceSnapshot.setLatitude(latitude);
                    attendanceSnapshot.setLongitude(longitude);
                    attendanceSnapshot.setAccuracy(accuracy);
                    attendanceSnapshot.setAddress(timestamp);
                    attendanceSnapshot.setData(displayAddress);
                    contact.setGroup(attendanceSnapshot);

                    try {
                        contactRepository.addContact(contact);
                        strings.queueUploadAndSync(7);
                        Toast.makeText(this, strings.getLocalizedString(R.string.contact_has_been_added), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, ListContactsActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (DataException e) {
                        showToastOnUiThread(getBaseContext(), e.getMessage());
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showToastOnUiThread(final Context context, final String error) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The field-error setters ContactManager.validateForm calls, one per form field, the same as
     * on EditContactActivity.
     */
    public void showFieldError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showInputError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showEntryError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showValueError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showTextError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showFormError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showCellError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showBoxError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }

    public void showEditError(EditText field, String error) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + error + "</font>"));
    }
}
