/*
 * Shows one contact whose numeric id arrives as the "contactId" string extra, hiding each label
 * and value pair whose field is empty, and offers share, edit and convert-to-lead actions.
 * onCreate loads the permission list and the contact, fills the views, then calls deleteContact
 * for the same id. The boolean it returns, together with the contact's priority, decides whether
 * the convert button works or is hidden. onCreateOptionsMenu asks contactExists whether to show
 * Edit. Edit and convert both act only when the index-3 permission entry has order index 1.
 */
package com.vallafen.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import com.vallafen.R;
import app.contact.ContactInteractorImpl;
import app.contact.ContactManager;
import app.exception.DataException;
import app.model.Contact;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.AlertHelper;
import app.util.SessionManager;

import com.vallafen.lead.AddLeadActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewContactDetailsActivity extends BaseActivity {
    Toolbar toolbar;
    Context context;
    Contact contact;
    AlertHelper messageDialog;

    TextView viewName;
    TextView viewMobile;
    TextView viewPhone;
    TextView viewEmail;
    TextView viewOrganization;
    TextView viewAddress1;
    TextView viewAddress2;
    TextView viewCity;
    TextView viewState;
    TextView viewPincode;
    TextView viewOwner;
    TextView labelEmail;
    TextView labelOrganization;
    TextView labelAddress1;
    TextView labelAddress2;
    TextView labelCity;
    TextView labelState;
    TextView labelPincode;
    TextView labelOwner;
    TextView labelMobile;
    TextView labelPhone;
    Button convertButton;

    /**
     * Parsed from the "contactId" string extra; a missing extra makes Integer.parseInt throw
     * NumberFormatException.
     */
    int contactId;
    ScrollView scrollView;
    LinearLayout contactLayout;

    /**
     * Boxed, so it stays null until the check in onCreate returns a value.
     */
    Boolean hasLead;
    private SessionManager session;
    Boolean canEdit;
    List<Organization> permissions;
    OrganizationInteractor contactRepository;
    /**
     * The contact starts as an empty Contact, so the view code below still has an object if
     * getContact throws.
     */
    public ViewContactDetailsActivity() {
        super();
        context = this;
        contact = new Contact();
        messageDialog = new AlertHelper();
    }
    private void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        viewName = (TextView) findViewById(R.id.view_contact_name);
        viewMobile = (TextView) findViewById(R.id.view_contact_mobile_number);
        viewPhone = (TextView) findViewById(R.id.view_contact_phone_number);
        viewEmail = (TextView) findViewById(R.id.view_contact_email);
        viewOrganization = (TextView) findViewById(R.id.view_contact_organization_name);
        viewAddress1 = (TextView) findViewById(R.id.view_contact_address_1);
        viewAddress2 = (TextView) findViewById(R.id.view_contact_address_2);
        viewCity = (TextView) findViewById(R.id.view_contact_city);
        viewState = (TextView) findViewById(R.id.view_contact_state_name);
        viewPincode = (TextView) findViewById(R.id.view_contact_pincode);
        viewOwner = (TextView) findViewById(R.id.view_contact_owner_name);
        labelEmail = (TextView) findViewById(R.id.view_contact_label_email);
        labelOrganization = (TextView) findViewById(R.id.view_contact_label_organization_name);
        labelAddress1 = (TextView) findViewById(R.id.view_contact_label_address_1);
        labelAddress2 = (TextView) findViewById(R.id.view_contact_label_address_2);
        labelCity = (TextView) findViewById(R.id.view_contact_label_city);
        labelState = (TextView) findViewById(R.id.view_contact_label_state);
        labelPincode = (TextView) findViewById(R.id.view_contact_label_pincode);
        labelOwner = (TextView) findViewById(R.id.view_contact_label_owner);
        labelMobile = (TextView) findViewById(R.id.view_contact_label_mobile_number);
        labelPhone = (TextView) findViewById(R.id.view_contact_label_phone_number);
    }
    /**
     * Posts the toast to the UI thread; the Log.d line writes the same fixed text whatever the
     * message is.
     */
    public void showToast(Context context, String message) {
        Log.d("ViewContactDetailsActivity", "Username/password not valid");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Keeps null away from setText: orBlank(null) gives a single space and orBlank("Ann") gives
     * "Ann". Empty strings are passed through unchanged.
     */
    String orBlank(String val){
        return val == null ? " " : val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contact);
        bindViews();
        setSupportActionBar(toolbar);
        this.setTitle("Contact Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new SessionManager(context);
        new ContactInteractorImpl(this);
        ContactManager contactDao = new ContactManager(this);
        contactRepository = new OrganizationInteractor(this);
        permissions = new ArrayList<>();
        // On failure the list stays empty, so the edit and convert permission checks both do
        // nothing.
        try {
            permissions= contactRepository.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        Intent thisIntent = getIntent();
        contactId = Integer.parseInt(thisIntent.getStringExtra("contactId"));
        // On failure the constructor's empty Contact is kept, so the rows below show or hide based
        // on its defaults.
        try {
            contact = contactDao.getContact(contactId);
        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }
        // The name goes through Html.fromHtml, so markup in it is rendered; for example, "&amp;"
        // shows as "&".
        viewName.setText(Html.fromHtml(orBlank(contact.getFirstName())));
        // The mobile row gets the last name here and again inside the check below, where its
        // visibility is also set.
        viewMobile.setText(orBlank(contact.getLastName()));
        convertButton = (Button) findViewById(R.id.view_contact_btn_convert_to_lead);
        // Each block uses the same rule: a non-null, non-empty value shows both label and value;
        // otherwise both become GONE and take no space. equalsIgnoreCase("") is true only for the
        // empty string.
        if (contact.getLastName() != null &&
                !contact.getLastName().equalsIgnoreCase("")) {
            viewMobile.setText(orBlank(contact.getLastName()));
            labelMobile.setVisibility(View.VISIBLE);
            viewMobile.setVisibility(View.VISIBLE);
        } else {
            labelMobile.setVisibility(View.GONE);
            viewMobile.setVisibility(View.GONE);
        }
        if (contact.getMobile() != null &&
                !contact.getMobile().equalsIgnoreCase("")) {
            viewPhone.setText(orBlank(contact.getMobile()));
            labelPhone.setVisibility(View.VISIBLE);
            viewPhone.setVisibility(View.VISIBLE);
        } else {
            labelPhone.setVisibility(View.GONE);
            viewPhone.setVisibility(View.GONE);
        }
        if (contact.getEmail() != null &&
                !contact.getEmail().equalsIgnoreCase("")) {
            viewEmail.setText(orBlank(contact.getEmail()));
            labelEmail.setVisibility(View.VISIBLE);
            viewEmail.setVisibility(View.VISIBLE);
        } else {
            labelEmail.setVisibility(View.GONE);
            viewEmail.setVisibility(View.GONE);
        }
        // The organization row is filled from getPhone and parsed as HTML.
        if (contact.getPhone() != null &&
                !contact.getPhone().equalsIgnoreCase("")) {
            viewOrganization.setText(Html.fromHtml(orBlank(contact.getPhone())));
            labelOrganization.setVisibility(View.VISIBLE);
            viewOrganization.setVisibility(View.VISIBLE);
        } else {
            labelOrganization.setVisibility(View.GONE);
            viewOrganization.setVisibility(View.GONE);
        }
        // The street goes to the address 1 row, the city to the address 2 row, and the state to
        // the city row below.
        if (contact.getStreet() != null &&
                !contact.getStreet().equalsIgnoreCase("")) {
            viewAddress1.setText(Html.fromHtml(orBlank(contact.getStreet())));
            labelAddress1.setVisibility(View.VISIBLE);
            viewAddress1.setVisibility(View.VISIBLE);
        } else {
            labelAddress1.setVisibility(View.GONE);
            viewAddress1.setVisibility(View.GONE);
        }
        if (contact.getCity() != null &&
                !contact.getCity().equalsIgnoreCase("")) {
            viewAddress2.setText(Html.fromHtml(orBlank(contact.getCity())));
            labelAddress2.setVisibility(View.VISIBLE);
            viewAddress2.setVisibility(View.VISIBLE);
        } else {
            labelAddress2.setVisibility(View.GONE);
            viewAddress2.setVisibility(View.GONE);
        }
        if (contact.getState() != null &&
                !contact.getState().equalsIgnoreCase("")) {
            viewCity.setText(orBlank(contact.getState()));
            labelCity.setVisibility(View.VISIBLE);
            viewCity.setVisibility(View.VISIBLE);
        } else {
            labelCity.setVisibility(View.GONE);
            viewCity.setVisibility(View.GONE);
        }
        // The state row shows the country. It is hidden only when zip is -1 or the country is
        // null, so an empty country still shows an empty row.
        if (contact.getZip()!=-1 &&
                contact.getCountry() != null ) {
            viewState.setText(orBlank(contact.getCountry()) );
            labelState.setVisibility(View.VISIBLE);
            viewState.setVisibility(View.VISIBLE);
        } else {
            labelState.setVisibility(View.GONE);
            viewState.setVisibility(View.GONE);
        }
        // The pincode row shows the fax value, and the owner row below shows the website passed
        // through String.valueOf and Html.fromHtml.
        if (contact.getFax() != null &&
                !contact.getFax().equalsIgnoreCase("")) {
            viewPincode.setText(orBlank(contact.getFax() ));
            labelPincode.setVisibility(View.VISIBLE);
            viewPincode.setVisibility(View.VISIBLE);
        } else {
            labelPincode.setVisibility(View.GONE);
            viewPincode.setVisibility(View.GONE);
        }
        if (contact.getWebsite() != null &&
                !contact.getWebsite().equalsIgnoreCase("")) {
            viewOwner.setText(Html.fromHtml(String.valueOf(contact.getWebsite()) ));
            labelOwner.setVisibility(View.VISIBLE);
            viewOwner.setVisibility(View.VISIBLE);
        } else {
            labelOwner.setVisibility(View.GONE);
            viewOwner.setVisibility(View.GONE);
        }
        int contactIdNumber;
        // Parsed again from the same extra, so it equals contactId.
        contactIdNumber = Integer.parseInt(thisIntent.getStringExtra("contactId"));
        try {
            // The boolean returned by deleteContact for this id becomes hasLead. On DataException
            // hasLead keeps its previous value, which is null on a first create.
            hasLead = contactDao.deleteContact(contactIdNumber);
        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }
        Log.d("ViewContactDetailsActivity", "checkalready lead" + hasLead);
        Log.d("ViewContactDetailsActivity", "upload status" + contact.getPriority());
        // When hasLead is null the lead check failed, so the convert button is hidden just as
        // for a zero priority.
        if ((!(contact.getPriority() == 0) && Boolean.TRUE.equals(hasLead))) {
            convertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.size()>3) {
                        // The same index-3 permission entry gates adding, editing and converting;
                        // a list of fewer than four entries makes the button do nothing.
                        if (permissions.get(3).getOrderIndex() == 1) {
                            // The extras copy the contact under keys named like the screen rows.
                            // Zip and age are passed as strings, so a zip of 12345 arrives as
                            // "12345" under "contact_state".
                            Intent intent = new Intent(ViewContactDetailsActivity.this, AddLeadActivity.class);
                            session.setActivityFlag(0);
                            intent.putExtra("contact_id", String.valueOf(contact.getNumber()));
                            intent.putExtra("contact_name", contact.getFirstName());
                            intent.putExtra("contact_mobile_number", contact.getLastName());
                            intent.putExtra("contact_phone_number", contact.getMobile());
                            intent.putExtra("contact_email", contact.getEmail());
                            intent.putExtra("contact_organization_name", contact.getPhone());
                            intent.putExtra("contact_address_1", contact.getStreet());
                            intent.putExtra("contact_address_2", contact.getCity());
                            intent.putExtra("contact_city", contact.getState());
                            intent.putExtra("contact_state", String.valueOf(contact.getZip()));
                            intent.putExtra("contact_pincode", contact.getFax());
                            intent.putExtra("contact_owner_id", String.valueOf(contact.getAge()));
                            startActivity(intent);
                        }
                        else {
                            messageDialog.showAlert(context, "Not Allowed", "You are not allowed to convert   lead", Boolean.FALSE);
                        }
                    }
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            Button convertToLeadButton =
                    (Button) findViewById(R.id.view_contact_btn_convert_to_lead);
            convertToLeadButton.setVisibility(View.INVISIBLE);
        }
        scrollView = (ScrollView)findViewById(R.id.contact_view_scrolling_form);
        contactLayout = (LinearLayout)findViewById(R.id.view_contact_view_contact_layout);
        contactLayout.setOrientation(LinearLayout.VERTICAL);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_contact_details, menu);
        // customerId is stored as a string; the default "" makes Integer.parseInt throw
        // NumberFormatException.
        SharedPreferences sp = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        int customerId= Integer.parseInt(sp.getString("customerId", ""));
        String customerGroupId =sp.getString("customerGroupId","");
        contactId= Integer.parseInt(getIntent().getStringExtra("contactId"));
        try {
            // canEdit stays null if this throws, and the check below then hides the Edit item.
            canEdit =  new ContactManager(this).contactExists(customerId,contactId,customerGroupId);
        } catch (DataException e) {
            showToast(getBaseContext(), e.getMessage());
        }
        // Boolean.TRUE.equals treats both null and false as not editable.
        if(!Boolean.TRUE.equals(canEdit)) {
            menu.findItem(R.id.Edit).setVisible(false);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_share) {
            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // String concatenation turns any null field into the text "null". The labels follow
            // the same getter-to-row pairing as the screen, for example "Mobile Number" with the
            // last name.
            String shareBody =
                    "Name: " + contact.getFirstName() + "\n" +
                            "Mobile Number: " + contact.getLastName() + "\n" +
                            "Email: " + contact.getEmail() + "\n" +
                            "Organization Name: " + contact.getPhone() + "\n" +
                            "Address 1: " + contact.getStreet() + "\n" +
                            "Address 2: " + contact.getCity() + "\n" +
                            "City: " + contact.getState() + "\n" +
                            "State: " + contact.getCountry() + "\n"+
                            "Pincode: " + contact.getFax() + "\n" +
                            "Owner: " + contact.getWebsite();

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            // The chooser lets the user pick any app that accepts text/plain ACTION_SEND.
            startActivity(Intent.createChooser(shareIntent, "Share"));

            return true;
        }
        // Passes the contact's number as the "contactId" string extra. With fewer than four
        // permission entries nothing happens, and the call falls through to super.
        if (itemId == R.id.Edit) {
            if(permissions.size()>3) {
                if (permissions.get(3).getOrderIndex() == 1) {
                    Intent intent = new Intent(context, EditContactActivity.class);
                    intent.putExtra("contactId", String.valueOf(contact.getNumber()));
                    context.startActivity(intent);
                } else {
                    messageDialog.showAlert(context, "Not Allowed", "You are not allowed to edit  Contact", Boolean.FALSE);
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
