/*
 * Shows one lead's details: onCreateView inflates the layout, looks up the views, then fills each
 * row from a MenuNode passed in the arguments under "leadVo". A row is hidden when its value is
 * null, empty or the literal text "null". It then wires the call, SMS, e-mail, calendar-reminder,
 * convert-to-contact, convert-to-buyer and check-in/out actions, draws the lead history as text or
 * image rows, and renders custom field widgets into the master layout. The leadId field is first
 * read from the arguments and then replaced by the host activity's "leadId" intent extra, and that
 * value drives the contact check, the history and the widgets. Check-in state is read from the
 * repository's last checked-in record on create and on every resume, and the check-in/out button
 * branches on the resulting checkedIn flag.
 */
package app.lead.data;

import app.model.AttendanceSnapshot;
import app.model.MenuNode;
import app.model.Option;
import app.model.Organization;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;

import app.location2.LocationHelper;
import app.location3.LocationFinder;

import app.db.AppConstants;

import app.organization.OrganizationInteractor;

import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import app.exception.DataException;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.lead.ListLeadsActivity;
import com.vallafen.lead.ViewLeadDetailsActivity;
import com.vallafen.organization.AddOrganizationActivity;
import com.vallafen.organization.CheckInOutActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Has a public no-argument constructor so the framework can create it without arguments. All
 * views, repositories and handlers are set up in onCreateView rather than in the constructor.
 */
public class ViewLeadDetailsFragment extends Fragment {

    /**
     * Detail text views assigned in findViews; bindLead either fills each one from a getter of
     * lead or hides it together with its row.
     */
    TextView leadTypeText, leadStageText;
    TextView companyAddress1Text, companyAddress2Text, companyCityText, companyPincodeText, companyStateText, companyWebsiteText;
    TextView contactFirstNameText, contactDesignationText, contactPhoneText, contactMobileText, contactEmailText;
    TextView leadSourceText, estimatedValueText, ownerNameText;
    TextView companyNameText, statusText, statusCommentText, followUpDateText, expectedCloseDateText, actualClosedDateText;
    /**
     * Icon buttons whose click handlers are attached in onCreateView; at click time they read
     * phoneNumber, mobileNumber and email.
     */
    ImageView mobileCallButton, phoneCallButton, mobileSmsButton, emailButton;
    Button convertToBuyerButton, convertToContactButton;
    TextView followUpLabelText, expectedCloseLabelText, actualClosedLabelText;
    /**
     * First taken from the argument bundle, then overwritten by the parsed "leadId" string extra
     * of the host activity's intent, before the contact check, history and widgets use it.
     */
    int leadId;
    Button checkInOutButton;

    Context context;
    /**
     * Supplies the organizations list via getAllRoutes; the two convert handlers read the order
     * index of its third entry.
     */
    OrganizationInteractor leadRepository;
    /**
     * Used only for getLastCheckedInLead, both in updateCheckInStatus and in handleCheckOut.
     */
    LeadRepository checkInStore;
    /**
     * Starts empty and stays empty if getAllRoutes throws; both convert handlers need more than
     * two entries, so with this list they do nothing on click.
     */
    List<Organization> organizations;
    private SessionManager settings;
    LinearLayout leadLayout;

    /**
     * Holds the result of hasNoLeadContacts; it stays false if that call throws, and in that case
     * the convert-to-contact button is hidden.
     */
    Boolean convertible = false;

    /**
     * Shows the "Not Allowed" dialogs when the organizations entry does not permit conversion.
     */
    AlertHelper alerts = new AlertHelper();
    MiscUtil utils;

    /**
     * Custom field widgets built by loadWidgets; the list stays empty when leadId is not positive.
     */
    ArrayList<CustomFieldWidget> widgets;
    /**
     * Captured from lead right after binding. The call, SMS and e-mail handlers read these fields
     * when tapped, not when they are attached.
     */
    String phoneNumber, mobileNumber, email;
    /**
     * Lead history entries, one block of views each. Depth 1 is drawn as HTML text; for any other
     * depth the tag is treated as a path to an image file.
     */
    public List<MenuNode> comments = new ArrayList<>();
    LinearLayout masterLayout;

    /**
     * Starts as an empty MenuNode and is replaced by the serializable "leadVo" argument when a
     * bundle is present. Its getters feed the screen: getHref fills the company name, getTitle the
     * mobile, getHelp the landline and getHeading the e-mail.
     */
    MenuNode lead = new MenuNode();
    ScrollView scrollView;

    /* checkin-checkout status */
    boolean checkedIn = true;

    /**
     * Kept empty; the lead data arrives later through the argument bundle.
     */
    public ViewLeadDetailsFragment(){
    }

    /**
     * Fills each detail view from one getter of lead, using the same test for every field. A null
     * value, the literal string "null" or an empty string hides the text view and its surrounding
     * row, and for some fields the label too, so only populated rows remain visible. Must run
     * after findViews, because it uses every field that findViews assigns.
     */
    private void bindLead(View view) {

        // Lead type comes from getCssClass. String.valueOf returns the same text here because the
        // value has already been checked for null.
        if(lead.getCssClass()!=null && !lead.getCssClass().equals("null") && !lead.getCssClass().equals("") )
        leadTypeText.setText(String.valueOf(lead.getCssClass()));
        else{
            ConstraintLayout leadTypeLayout = (ConstraintLayout) view.findViewById(R.id.leadTypeLayout);
            leadTypeLayout.setVisibility(View.GONE);
            leadTypeText.setVisibility(View.GONE);
        }
        if(lead.getKey()!=null && !lead.getKey().equals("null") && !lead.getKey().equals(""))
            leadStageText.setText(String.valueOf(lead.getKey()));
        else{
            ConstraintLayout leadStageLayout = (ConstraintLayout) view.findViewById(R.id.leadStageLayout);
            leadStageLayout.setVisibility(View.GONE);
            leadStageText.setVisibility(View.GONE);
        }


        // The address lines, contact name, designation and company name go through Html.fromHtml,
        // so markup inside these values is rendered instead of shown as text.
        if(lead.getName()!=null && !lead.getName().equals("null") && !lead.getName().equals(""))
            companyAddress1Text.setText(Html.fromHtml(orBlank(lead.getName())));
        else{
            ConstraintLayout company_address1_layoutLayout = (ConstraintLayout) view.findViewById(R.id.company_address1_layoutLayout);
            company_address1_layoutLayout.setVisibility(View.GONE);
            companyAddress1Text.setVisibility(View.GONE);
        }
        // Second address line, from getPath; it is hidden with its own row, independent of the
        // first line.
        if(lead.getPath()!=null && !lead.getPath().equals("null") && !lead.getPath().equals("") )
            companyAddress2Text.setText(Html.fromHtml(orBlank(lead.getPath())));
        else{
            ConstraintLayout company_address2_layoutLayout = (ConstraintLayout) view.findViewById(R.id.company_address2_layoutLayout);
            company_address2_layoutLayout.setVisibility(View.GONE);
            companyAddress2Text.setVisibility(View.GONE);
        }
        // City (getSlug) and postcode (getHint) are set as plain text, without HTML rendering.
        if(lead.getSlug()!=null && !lead.getSlug().equals("null") && !lead.getSlug().equals("") )
            companyCityText.setText(orBlank(lead.getSlug()));
        else{
            ConstraintLayout company_city_layoutLayout = (ConstraintLayout) view.findViewById(R.id.company_city_layoutLayout);
            company_city_layoutLayout.setVisibility(View.GONE);
            companyCityText.setVisibility(View.GONE);
        }
        if(lead.getHint()!=null && !lead.getHint().equals("null") && !lead.getHint().equals("") )
            companyPincodeText.setText(orBlank(lead.getHint()));
        else{
            ConstraintLayout company_pincode_layoutLayout = (ConstraintLayout) view.findViewById(R.id.company_pincode_layoutLayout);
            company_pincode_layoutLayout.setVisibility(View.GONE);
            companyPincodeText.setVisibility(View.GONE);
        }
        // State comes from getDescription.
        if(lead.getDescription()!=null && !lead.getDescription().equals("null") && !lead.getDescription().equals("") )
            companyStateText.setText(String.valueOf(lead.getDescription()));
        else{
            ConstraintLayout company_state_layoutLayout = (ConstraintLayout) view.findViewById(R.id.company_state_layoutLayout);
            company_state_layoutLayout.setVisibility(View.GONE);
            companyStateText.setVisibility(View.GONE);
        }

        // The website row is a LinearLayout, unlike most other rows here, which are
        // ConstraintLayouts. The cast must match the view type in the layout file.
        if(lead.getOwner()!=null && !lead.getOwner().equals("null") && !lead.getOwner().equals("") )
            companyWebsiteText.setText(orBlank(lead.getOwner()));
        else{
            LinearLayout compony_website_layout = (LinearLayout) view.findViewById(R.id.compony_website_layout);
            compony_website_layout.setVisibility(View.GONE);
            companyWebsiteText.setVisibility(View.GONE);
        }

        // Contact name comes from getNote and designation from getSortKey; each hides only its own
        // row.
        if(lead.getNote()!=null && !lead.getNote().equals("null") && !lead.getNote().equals("") )
            contactFirstNameText.setText(Html.fromHtml(orBlank(lead.getNote())));
        else{
            ConstraintLayout contact_person_name_layoutLayout = (ConstraintLayout) view.findViewById(R.id.contact_person_name_layoutLayout);
            contact_person_name_layoutLayout.setVisibility(View.GONE);
            contactFirstNameText.setVisibility(View.GONE);
        }

        if(lead.getSortKey()!=null && !lead.getSortKey().equals("null") && !lead.getSortKey().equals("") )
            contactDesignationText.setText(Html.fromHtml(orBlank(lead.getSortKey())));
        else{
            ConstraintLayout contact_person_des_layoutLayout = (ConstraintLayout) view.findViewById(R.id.contact_person_des_layoutLayout);
            contact_person_des_layoutLayout.setVisibility(View.GONE);
            contactDesignationText.setVisibility(View.GONE);
        }

        // The landline test trims first, so a value made only of spaces also counts as empty and
        // hides the row and its label.
        if(lead.getHelp()!=null && !lead.getHelp().equals("null") && !lead.getHelp().trim().equals("") )
            contactPhoneText.setText(orBlank(lead.getHelp()));
        else{
            ConstraintLayout landline_layoutLayout = (ConstraintLayout) view.findViewById(R.id.landline_layoutLayout);
            TextView label_contact_person_phone = (TextView) view.findViewById(R.id.view_lead_label_contact_person_phone);
            landline_layoutLayout.setVisibility(View.GONE);
            label_contact_person_phone.setVisibility(View.GONE);
            contactPhoneText.setVisibility(View.GONE);
        }

        // The mobile test also trims. An empty mobile hides its row, its label and the SMS icon.
        if(lead.getTitle()!=null && !lead.getTitle().equals("null") && !lead.getTitle().trim().equals("") )
            contactMobileText.setText(orBlank(lead.getTitle()));
        else{
            ConstraintLayout text_contact_person_desmobile_layoutLayout = (ConstraintLayout) view.findViewById(R.id.text_contact_person_desmobile_layoutLayout);
            ImageView contact_person_mobile_sms_button = (ImageView) view.findViewById(R.id.view_lead_contact_person_mobile_sms_button);
            TextView label_contact_person_mobile = (TextView) view.findViewById(R.id.view_lead_label_contact_person_mobile);
            text_contact_person_desmobile_layoutLayout.setVisibility(View.GONE);
            label_contact_person_mobile.setVisibility(View.GONE);
            contact_person_mobile_sms_button.setVisibility(View.GONE);
            contactMobileText.setVisibility(View.GONE);
        }

        // E-mail comes from getHeading; when it is empty, its row and its label are hidden.
        if(lead.getHeading()!=null && !lead.getHeading().equals("null") && !lead.getHeading().equals("") )
            contactEmailText.setText(orBlank(lead.getHeading()));
        else{
            ConstraintLayout contact_person_email_layoutLayout = (ConstraintLayout) view.findViewById(R.id.contact_person_email_layoutLayout);
            TextView label_contact_person_email = (TextView) view.findViewById(R.id.view_lead_label_contact_person_email);
            contact_person_email_layoutLayout.setVisibility(View.GONE);
            label_contact_person_email.setVisibility(View.GONE);
            contactEmailText.setVisibility(View.GONE);
        }

        // Lead source has no row layout to hide here; only its label and value are set to GONE.
        if(lead.getLabel()!=null && !lead.getLabel().equals("null") && !lead.getLabel().equals("") )
            leadSourceText.setText(String.valueOf(lead.getLabel()));
        else{
            TextView label_lead_source = (TextView) view.findViewById(R.id.view_lead_label_lead_source);
            label_lead_source.setVisibility(View.GONE);
            leadSourceText.setVisibility(View.GONE);
        }

        // The estimated value (getUrl) and the owner name (getTarget) are shown as plain strings.
        if(lead.getUrl()!=null && !lead.getUrl().equals("null") && !lead.getUrl().equals("") )
            estimatedValueText.setText(String.valueOf(lead.getUrl()));
        else{
            ConstraintLayout leadEstValueLayout = (ConstraintLayout) view.findViewById(R.id.leadEstValueLayout);
            leadEstValueLayout.setVisibility(View.GONE);
            estimatedValueText.setVisibility(View.GONE);
        }

        if(lead.getTarget()!=null && !lead.getTarget().equals("null") && !lead.getTarget().equals("") )
            ownerNameText.setText(String.valueOf(lead.getTarget()));
        else{
            ConstraintLayout leadOwnerNameLayout = (ConstraintLayout) view.findViewById(R.id.leadOwnerNameLayout);
            leadOwnerNameLayout.setVisibility(View.GONE);
            ownerNameText.setVisibility(View.GONE);
        }

        // Company name comes from getHref and is rendered as HTML.
        if(lead.getHref()!=null && !lead.getHref().equals("null") && !lead.getHref().equals("") )
            companyNameText.setText(Html.fromHtml(orBlank(lead.getHref())));
        else{
            ConstraintLayout company_name_layoutLayout = (ConstraintLayout) view.findViewById(R.id.company_name_layoutLayout);
            company_name_layoutLayout.setVisibility(View.GONE);
            companyNameText.setVisibility(View.GONE);
        }

        // Status comes from getBadge; the status comment below also depends on it.
        if(lead.getBadge()!=null && !lead.getBadge().equals("null") && !lead.getBadge().equals("") )
            statusText.setText(String.valueOf(lead.getBadge()));
        else{
            ConstraintLayout lead_Status_Layout = (ConstraintLayout) view.findViewById(R.id.lead_Status_Layout);
            lead_Status_Layout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }

        // The status comment shows only when both the comment and the status are present. A
        // comment without a status is hidden along with its row.
        if(lead.getSubtitle()!=null && !lead.getSubtitle().equals("null") && !lead.getSubtitle().equals("") && lead.getBadge()!=null && !lead.getBadge().equals("null") && !lead.getBadge().equals("") )
            statusCommentText.setText(Html.fromHtml(String.valueOf(lead.getSubtitle())));
        else{
            ConstraintLayout leadCommentStatusLayout = (ConstraintLayout) view.findViewById(R.id.leadCommentStatusLayout);
            leadCommentStatusLayout.setVisibility(View.GONE);
            statusCommentText.setVisibility(View.GONE);
        }

        //Date placeholders

        if(lead.getPrefix()!=null && !lead.getPrefix().equals("null") && lead.getPrefix().length()>0 ) {
            // Each date is parsed as yyyy-MM-dd and formatted again with the same pattern. When
            // parseDate returns null, the raw string is shown as received rather than hidden.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Builds a new MiscUtil from context for each date. context must already be set, which
            // onCreateView does before calling bindLead.
            Date followUpDate = new MiscUtil(context).parseDate(lead.getPrefix(), "yyyy-MM-dd");
            followUpDateText.setText(followUpDate == null ? lead.getPrefix() : sdf.format(followUpDate));
        }
        else{
            ConstraintLayout follow_up_date_Layout = (ConstraintLayout) view.findViewById(R.id.follow_up_date_Layout);
            follow_up_date_Layout.setVisibility(View.GONE);
            followUpDateText.setVisibility(View.GONE);
            followUpLabelText.setVisibility(View.GONE);
        }
        // Same handling for the expected close date. Here the length test comes before the "null"
        // test, which gives the same result.
        if(lead.getExtra()!=null && lead.getExtra().length()>0 && !lead.getExtra().equals("null") ) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date expectedCloseDate = new MiscUtil(context).parseDate(lead.getExtra(), "yyyy-MM-dd");
            expectedCloseDateText.setText(expectedCloseDate == null ? lead.getExtra() : sdf.format(expectedCloseDate));
        }
        else{
            ConstraintLayout expected_close_date_layoutLayout = (ConstraintLayout) view.findViewById(R.id.expected_close_date_layoutLayout);
            expected_close_date_layoutLayout.setVisibility(View.GONE);
            expectedCloseDateText.setVisibility(View.GONE);
            expectedCloseLabelText.setVisibility(View.GONE);
        }
        // Actual closed date; its row is a LinearLayout, so its cast differs from the other two
        // date rows.
        if(lead.getAlt()!=null && !lead.getAlt().equals("null") &&  lead.getAlt().length()>0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date actualClosedDate = new MiscUtil(context).parseDate(lead.getAlt(), "yyyy-MM-dd");
            actualClosedDateText.setText(actualClosedDate == null ? lead.getAlt() : sdf.format(actualClosedDate));
        }
        else{
            LinearLayout bill_date_Layout = (LinearLayout) view.findViewById(R.id.bill_date_Layout);
            bill_date_Layout.setVisibility(View.GONE);
            actualClosedDateText.setVisibility(View.GONE);
            actualClosedLabelText.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every view that bindLead and the click handlers use. It must run before bindLead,
     * because any field still null there would fail on first use.
     */
    private void findViews(View view){
        leadTypeText = (TextView) view.findViewById(R.id.view_lead_type_name);
        leadStageText = (TextView) view.findViewById(R.id.view_lead_stage_name);
        companyAddress1Text = (TextView) view.findViewById(R.id.view_lead_company_address_1);
        companyAddress2Text = (TextView) view.findViewById(R.id.view_lead_company_address_2);
        companyCityText = (TextView) view.findViewById(R.id.view_lead_company_city);
        companyPincodeText = (TextView) view.findViewById(R.id.view_lead_company_postcode);
        companyStateText = (TextView) view.findViewById(R.id.view_lead_company_state_name);
        companyWebsiteText = (TextView) view.findViewById(R.id.view_lead_company_website);
        contactFirstNameText = (TextView) view.findViewById(R.id.view_lead_contact_person_firstname);
        contactDesignationText = (TextView) view.findViewById(R.id.view_lead_contact_person_designation);
        contactPhoneText = (TextView) view.findViewById(R.id.view_lead_contact_person_phone);
        contactMobileText = (TextView) view.findViewById(R.id.view_lead_contact_person_mobile);
        contactEmailText = (TextView) view.findViewById(R.id.view_lead_contact_person_email);
        leadSourceText = (TextView) view.findViewById(R.id.view_lead_source_name);
        estimatedValueText = (TextView) view.findViewById(R.id.view_lead_estimated_value);
        ownerNameText = (TextView) view.findViewById(R.id.view_lead_owner_name);
        companyNameText = (TextView) view.findViewById(R.id.view_lead_company_name);
        statusText = (TextView) view.findViewById(R.id.view_lead_status_name);
        statusCommentText = (TextView) view.findViewById(R.id.view_lead_status_comment);
        followUpDateText = (TextView) view.findViewById(R.id.view_lead_follow_up_date);
        expectedCloseDateText = (TextView) view.findViewById(R.id.view_lead_expected_closing_date);
        actualClosedDateText = (TextView) view.findViewById(R.id.view_lead_actual_closed_date);
        followUpLabelText = (TextView) view.findViewById(R.id.view_lead_label_follow_up_date);
        expectedCloseLabelText = (TextView) view.findViewById(R.id.view_lead_label_expected_closing_date);
        actualClosedLabelText = (TextView) view.findViewById(R.id.view_lead_label_actual_closed_date);
        mobileCallButton = (ImageView) view.findViewById(R.id.view_lead_contact_person_mobile_call_button);
        phoneCallButton = (ImageView) view.findViewById(R.id.view_lead_contact_person_phone_call_button);
        mobileSmsButton = (ImageView) view.findViewById(R.id.view_lead_contact_person_mobile_sms_button);
        emailButton = (ImageView) view.findViewById(R.id.view_lead_contact_person_email_button);
        convertToBuyerButton = (Button) view.findViewById(R.id.view_lead_btn_convert_to_buyer);
        convertToContactButton = (Button) view.findViewById(R.id.view_lead_btn_convert_to_contact);

        // masterLayout is the container passed to WidgetUtils.buildWidgets in loadWidgets.
        masterLayout = (LinearLayout) view.findViewById(R.id.masterLayout);
        // The check-in/out button; updateCheckInStatus later changes its label.
        checkInOutButton = (Button) view.findViewById(R.id.checkInOut);
    }


    /**
     * Opens the check-in/out screen only when LocationFinder holds a last location whose latitude
     * and longitude are both non-zero; otherwise it shows a toast. The "type" extra is the
     * argument minus one, so the check-in call with 4 sends 3 and the check-out call with 5 sends
     * 4. The lead itself goes along under "leadVO" with section "lead".
     */
    private void openCheckInOut(int type){
        Log.d("ViewLeadDetailsFragment","setCheckInCheckOut: type "+type);
        Location location = LocationFinder.lastLocation;

        // A fix with latitude or longitude exactly zero is handled the same as no fix.
        if (location!=null && location.getLatitude()!=0 && location.getLongitude()!=0) {
            Intent intent = new Intent(context, CheckInOutActivity.class);
            intent.putExtra("type",type-1);
            intent.putExtra("section","lead");
            intent.putExtra("leadVO",lead);
            startActivity(intent);
        } else {
            utils.showToast("Location not fetched",true);
        }

    }

    /**
     * Reads the last checked-in record and compares its position with this lead's number. On a
     * match it opens the check-out screen. Otherwise it asks the user and, on yes, opens the
     * details activity for the lead that is checked in. Any exception, including one from a null
     * record, is caught and only printed.
     */
    private void handleCheckOut(){
        try {
            Option option = checkInStore.getLastCheckedInLead();

            final long currentLeadId = lead.getNumber();

            // The lead number is a long and is compared directly with the record's position.
            if(currentLeadId == option.getPosition()){
                openCheckInOut(5);
            }else{
                try {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setMessage("You have already checked In lead. Do you want to check out first?")
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // A record with empty text is rejected with a toast
                                        // instead of opening a lead.
                                        if(!option.getText().isEmpty()){
                                            context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
                                            Intent leadDetailsIntent  = new Intent(context, ViewLeadDetailsActivity.class);
                                            // Sent as a String because onCreateView reads "leadId"
                                            // with getStringExtra and Integer.parseInt.
                                            leadDetailsIntent.putExtra("leadId",String.valueOf(option.getPosition()));
                                            context.startActivity(leadDetailsIntent);
                                        }else{
                                            Toast.makeText(context, "Invalid lead "+option.getText(), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });
                    final androidx.appcompat.app.AlertDialog alert11 = builder.create();
                    alert11.show();
                }catch (Exception e){
                    utils.showToast(""+e.getMessage(),true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order: first the repositories and the organizations list, then
     * the arguments, then findViews and bindLead, then the contact values and click handlers.
     * After that it reads the lead id from the activity intent, which the convertibility check,
     * the history and the widgets depend on. It ends by refreshing the check-in state and
     * requesting a location from LocationFinder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Every id looked up later in this method and in findViews must exist in this inflated
        // layout.
        final View rootView = inflater.inflate(R.layout.fragment_list_leads, container, false);
        // context is the host activity; the call handlers cast it to Activity for permission
        // checks and requests.
        context=getActivity();

        utils = new MiscUtil(context);
        // leadStore serves only the contact check and the history query in this method;
        // checkInStore is kept in a field for the check-in lookups.
        final LeadRepository leadStore = new LeadRepository(context);
        leadRepository = new OrganizationInteractor(context);
        checkInStore =  new LeadRepository(context);
        organizations = new ArrayList<Organization>();
        try {

            // If this throws, organizations stays the empty list created just above.
            organizations = leadRepository.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        Intent intent = getActivity().getIntent();
        Bundle b = getArguments();
        // Without arguments, leadId and lead keep their default values.
        if (b != null) {
            leadId = b.getInt("leadId");
            Log.e("Received LeadId", "" + leadId);
            // The key "leadVo" must match the key the caller used when it filled the bundle.
            lead = (MenuNode) b.getSerializable("leadVo");

        }
        settings=new SessionManager(context);
        // findViews must come before bindLead.
        findViews(rootView);
        bindLead(rootView);



        // Read after binding. The tel: and smsto: URIs below are built from these fields when a
        // button is tapped.
        phoneNumber = lead.getHelp();  // landline
        mobileNumber=lead.getTitle();
        email=lead.getHeading();



        // Calling needs CALL_PHONE. Without it, a tap only requests the permission with request
        // code 10101 and places no call; with it, ACTION_CALL dials mobileNumber directly.
        mobileCallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String []permissions = {Manifest.permission.CALL_PHONE};
                if(!MiscUtil.hasPermissions((Activity)context, permissions)){
                    ActivityCompat.requestPermissions(
                            (Activity)context,
                            permissions,
                            10101);
                }else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+mobileNumber));
                    startActivity(callIntent);
                }
            }
        });

        // Same permission flow as the mobile button, but dialing the landline number.
        phoneCallButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String []permissions = {Manifest.permission.CALL_PHONE};
                if(!MiscUtil.hasPermissions((Activity)context, permissions)){
                    ActivityCompat.requestPermissions(
                            (Activity)context,
                            permissions,
                            10101);
                }else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+phoneNumber));
                    startActivity(callIntent);
                }

            }
        });

        // Opens an SMS composer for the mobile number with "Hi" prefilled under the sms_body
        // extra. A failure to start it is caught and printed.
        mobileSmsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    final Uri SMS_URI = Uri.parse("smsto:"+mobileNumber);
                    final Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, SMS_URI);
                    smsIntent.putExtra("sms_body", "Hi");
                    startActivity(smsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The second setType replaces "text/email", so the intent is sent as message/rfc822 and
        // the chooser lists apps that accept that type.
        emailButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/email");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello");

                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Select Email Client"));
            }
        });

        // Requires the host activity's intent to carry "leadId" as a numeric string.
        // Integer.parseInt throws NumberFormatException when the extra is absent or not a number.
        leadId = Integer.parseInt(intent.getStringExtra("leadId"));


        try {
            // convertible becomes the repository's answer for this lead id. If the call throws,
            // its message is shown and convertible keeps its previous value.
            convertible = leadStore.hasNoLeadContacts(leadId);
        } catch (DataException e) {
            showMessage(context,e.getMessage());
        }

        // Convert-to-contact is hidden when the summary is null or "0", or when convertible is not
        // true. INVISIBLE keeps the button's space in the layout, unlike GONE.
        if(lead.getSummary()==null || lead.getSummary().equals("0") || convertible ==null || !convertible){
            // This local lookup returns the same view that findViews stored in the field of the
            // same name.
            Button convertToContactButton = (Button) rootView.findViewById(R.id.view_lead_btn_convert_to_contact);
            convertToContactButton.setVisibility(View.INVISIBLE);
        }else{
            convertToContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both convert handlers require more than two organizations and treat an order
                    // index of 1 on the third entry as permission. With two or fewer entries a tap
                    // does nothing and shows no message.
                    if (organizations.size()>2){
                        boolean canCheckIn = (organizations.get(2).getOrderIndex()==1);
                        if (canCheckIn){
                            // This local LeadRepository shadows the OrganizationInteractor field
                            // of the same name inside this handler.
                            LeadRepository leadRepository = new LeadRepository(context);
                            Intent intent = getActivity().getIntent();
                            // leadId is parsed again from the same intent extra at click time, so
                            // it normally equals the value parsed in onCreateView.
                            leadId = Integer.parseInt(intent.getStringExtra("leadId"));
                            AttendanceSnapshot attendanceSnapshot = new AttendanceSnapshot();
                            LocationHelper lh=LocationHelper.INSTANCE;

                            Location lastLocation = lh.getLastLocation();
                            // Defaults used when no location is known: zero coordinates, accuracy
                            // -999 and an empty description.
                            double latitude = 0,longitude = 0;
                            float accuracy = -999;
                            String locationDescription = "";

                            if(lastLocation != null) {

                                Log.d("ViewLeadDetailsFragment","location are "+lastLocation.getLatitude()+" "+lastLocation.getLongitude());
                                latitude =  lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                accuracy = lastLocation.getAccuracy();
                                locationDescription = utils.describeLocation(lastLocation);
                            }
                            // The snapshot's address field receives the last location time string,
                            // not a street address.
                            String dateTime = lh.getLastLocationTime();

                            attendanceSnapshot.setLatitude(latitude);
                            attendanceSnapshot.setLongitude(longitude);
                            attendanceSnapshot.setAddress(dateTime);
                            attendanceSnapshot.setAccuracy(accuracy);
                            attendanceSnapshot.setData(locationDescription);

                            try {
                                // Copies the lead into contacts together with the location
                                // snapshot. The upload calls and the success toast run only if the
                                // copy does not throw.
                                leadRepository.copyLeadToContacts(leadId, attendanceSnapshot);
                                // the contact first, so that its lead link finds it at the server
                                utils.insertPendingUpload(7);
                                utils.queueUploadAndSync(6);
                                Toast.makeText(
                                        context,
                                        utils.getLocalizedString(R.string.contact_has_been_added),
                                        Toast.LENGTH_SHORT
                                ).show();
                            } catch (DataException e) {
                                showMessage(context, e.getMessage());
                            }
                            // Runs after both success and failure: it resets the session activity
                            // flag to 0 and opens the lead list.
                            Intent intent1 = new Intent(context, ListLeadsActivity.class);
                            settings.setActivityFlag(0);
                            startActivity(intent1);
                        }else{
                            alerts.showAlert(context, "Not Allowed", "You are not allowed to covert  Lead", false);
                        }
                    }
                }
            });
        }

        // Buyer conversion is hidden for leads at level 8. Otherwise the handler prefills a new
        // Organization and opens the add-organization screen with it.
        if(lead.getLevel() ==8){
            Button convertToBuyerButton = (Button) rootView.findViewById(R.id.view_lead_btn_convert_to_buyer);
            convertToBuyerButton.setVisibility(View.INVISIBLE);
        }else{
            convertToBuyerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (organizations.size()>2) {
                        boolean canCheckIn = (organizations.get(2).getOrderIndex()==1);
                        if (canCheckIn){
                            Intent addOrgIntent = new Intent(context,AddOrganizationActivity.class);
                            settings.setActivityFlag(0);
                            Organization addOrganization = new Organization();
                            // Field mapping: company name (href) to office address, e-mail
                            // (heading) to code, mobile (title) to name, first address line (name)
                            // to company name and postcode (hint) to street.
                            addOrganization.setOfficeAddress(lead.getHref());
                            addOrganization.setCode(lead.getHeading());
                            addOrganization.setName(lead.getTitle());
                            addOrganization.setCompanyName(lead.getName());
                            addOrganization.setStreet(lead.getHint());
                            addOrgIntent.putExtra("addOrganization",addOrganization);
                            // The lead number is sent as a String under "lead_id".
                            addOrgIntent.putExtra("lead_id",String.valueOf(lead.getNumber()));
                            startActivity(addOrgIntent);
                        }else{
                            alerts.showAlert(context, "Not Allowed", "You are not allowed to convert lead", false);
                        }
                    }
                }
            });
        }
        try {
            // If the history query throws, comments keeps its initial empty list and no history
            // rows are drawn.
            comments = leadStore.getLeadHistory(leadId);
        } catch (DataException e) {
            e.printStackTrace();
        }
        comments.size();

        scrollView = (ScrollView) rootView.findViewById(R.id.lead_view_scrolling_form);
        leadLayout = (LinearLayout) rootView.findViewById(R.id.view_lead_view_lead_layout);
        leadLayout.setOrientation(LinearLayout.VERTICAL);
        // Both arrays are sized to the history; for each index exactly one of the two is filled.
        TextView[] textView = new TextView[comments.size()];
        ImageView[] imageView = new ImageView[comments.size()];

        // Each history entry adds a main view, then a caption line and an icon-path line. The path
        // line's 30-pixel bottom margin separates one entry from the next.
        for (int i = 0;i<comments.size();i++){
            Log.d("ViewLeadDetailsFragment","lead comment is "+comments.size()+" , "+comments.get(i).getDepth()+" , "+comments.get(i).getTag());
            // Depth 1 becomes HTML text at size 15 with 10, 10, 10, 5 margins; any other depth
            // treats the tag as a file path.
            if(comments.get(i).getDepth()==1){
                textView[i] = new TextView(context);
                textView[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView[i].setText(Html.fromHtml(comments.get(i).getTag()));
                textView[i].setTextSize(15);
                LinearLayout.MarginLayoutParams t = new LinearLayout.LayoutParams(new ActionBar.LayoutParams (ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT));
                t.setMargins(10,10,10,5);
                textView[i].setLayoutParams(t);
                leadLayout.addView(textView[i]);
            }else{
                File photo = null;
                try {
                    // Guards against a null tag, in which case photo stays null and the
                    // placeholder is used.
                    if(comments!=null && comments.size()>i && comments.get(i).getTag()!=null){
                        photo = new File(comments.get(i).getTag());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An existing file is decoded and shown at 150 by 150 pixels. A missing file or
                // null tag shows the ic_action_get_app drawable at the same size.
                if(photo != null && photo.exists()){
                    // decodeFile without options decodes the image at full resolution before the
                    // view scales it down.
                    Bitmap myBitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
                    imageView[i] = new ImageView(context);
                    imageView[i].setLayoutParams(new LinearLayout.LayoutParams(150,150));
                    imageView[i].setImageBitmap(myBitmap);
                    leadLayout.addView(imageView[i]);
                } else{
                    imageView[i] = new ImageView(context);
                    imageView[i].setLayoutParams(new LinearLayout.LayoutParams(150,150));
                    imageView[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_action_get_app));
                    leadLayout.addView(imageView[i]);
                }

            }

            final TextView caption = new TextView(context);
            caption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The caption stays empty when the entry has no caption.
            if(comments.get(i)!=null && comments.get(i).getCaption()!=null){
                caption.setText(Html.fromHtml(comments.get(i).getCaption()));

            }
            caption.setTextSize(10);
            leadLayout.addView(caption);

            TextView path = new TextView(context);
            path.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The icon path is shown as plain text, without HTML rendering.
            path.setText(comments.get(i).getIconPath());

            path.setTextSize(10);
            leadLayout.addView(path);

            LinearLayout.MarginLayoutParams p = new LinearLayout.LayoutParams(
                    new ActionBar.
                            LayoutParams (
                                    ActionBar.LayoutParams.WRAP_CONTENT,
                                    ActionBar.LayoutParams.WRAP_CONTENT
                            )
            );
            p.setMargins(0,0,0,30);
            path.setLayoutParams(p);
        }

        // Runs after leadId has been taken from the intent, so the widgets load for that id.
        loadWidgets();

        // Offers to add a follow-up reminder to the device calendar
        TextView calendar = (TextView) rootView.findViewById(R.id.calendar);
        // On confirmation it starts a calendar insert whose title, description and location are
        // built from the text currently shown in the contact, company and city views.
        calendar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(utils.getLocalizedString(R.string.do_you_want_to_add_reminder))
                        .setTitle(utils.getLocalizedString(R.string.add_reminder));
                builder.setPositiveButton(utils.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // cal1 is now plus one day and cal3 is now plus two days at the same
                            // time of day. A tap at 14:30 therefore gives an event from 14:30
                            // tomorrow to 14:30 the day after.
                            Calendar cal1 = Calendar.getInstance();
                            Calendar cal3 = Calendar.getInstance();
                            cal1.add(Calendar.DATE, 1);
                            cal3.add(Calendar.DATE, 2);


                            Intent calIntent = new Intent(Intent.ACTION_INSERT);
                            calIntent.setType("vnd.android.cursor.item/event");
                            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal1.getTimeInMillis());
                            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal3.getTimeInMillis());

                            //Here I am setting name for that event
                            calIntent.putExtra(Events.TITLE, "Call: " + contactFirstNameText.getText().toString() + "," + companyNameText.getText().toString());

                            //Here are adding description for that particular event
                            calIntent.putExtra(Events.DESCRIPTION, "\nMobile: " +'+'+"91"+ contactMobileText.getText().toString() + "\n" + contactEmailText.getText().toString());

                            //Adding Location for that event
                            calIntent.putExtra(Events.EVENT_LOCATION, companyCityText.getText().toString());

                            startActivity(calIntent);

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            showMessage(context, "No Calendar application present");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                        .setNegativeButton(utils.getLocalizedString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });


        // Blocked while a sync is active for the app's account and provider authority. Otherwise
        // checkedIn chooses between opening check-in (type 4, sent as 3) and the check-out path.
        checkInOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(! ContentResolver.isSyncActive(utils.getDummyAccount(context), AppConstants.providerAuthority)){
                    if(checkedIn) {
                        openCheckInOut(4);
                    }else{
                        handleCheckOut();
                    }
                }else{
                    Toast.makeText(context, "Sync is still Running", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Sets the button label and checkedIn before the user can tap the button.
        updateCheckInStatus();
        // Requests a location fix; openCheckInOut checks LocationFinder.lastLocation before
        // opening the check-in screen.
        new LocationFinder(context,getActivity()).getLocation(false);
        return rootView;
    }

    /**
     * When leadId is positive, builds display widgets for the lead module into masterLayout and
     * then calls renderForm on each. With leadId 0 or less the list stays empty. Any exception is
     * printed, and the remaining widgets are skipped.
     */
    private void loadWidgets(){
        try{
            widgets = new ArrayList<CustomFieldWidget>();
            if(leadId>0) {
                widgets = WidgetUtils.buildWidgets(context, "", WidgetUtils.ModuleType.LEAD, WidgetUtils.WidgetType.DISPLAY_WIDGET, leadId,masterLayout);
            }

            for (CustomFieldWidget w : widgets) {
                Log.e("Initializing widgets", "yep ");
                w.renderForm();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sets the button label and checkedIn from the last checked-in record: a count of 1 gives
     * "Check Out" with checkedIn false, and any other count gives "Check In" with checkedIn true.
     * When the record or its text is null nothing changes, so checkedIn keeps its previous value.
     * It is called from both onCreateView and onResume, so the label is refreshed when the
     * fragment resumes.
     */
    private void updateCheckInStatus(){
        Log.d("ViewLeadDetailsFragment","inside updateCheckInStatus");
        try {
            Option option = checkInStore.getLastCheckedInLead();
            if (option!=null && option.getText() != null) {
                Log.d("ViewLeadDetailsFragment","secondary id " + option.getCount() + " option id " + option.getPosition());

                if (option.getCount() == 1){
                    checkInOutButton.setText("Check Out");
                    checkedIn = false;
                }

                else if(option.getCount() == 1 && option.getPosition()==(lead.getNumber())) {
                    Log.e("Got into the ","2nd condition");
                    checkInOutButton.setText("Check Out");
                    checkedIn = false;

                }

                else {
                    checkInOutButton.setText("Check In");
                    checkedIn = true;
                }
            }else{
                Log.d("ViewLeadDetailsFragment","last checked in lead null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes check-in state each time the fragment resumes, for example when returning from
        // the check-in screen.
        updateCheckInStatus();

    }

    /**
     * Posts a long toast on the UI thread, so callers on any thread can use it. getActivity() must
     * be non-null, which means the fragment must be attached.
     */
    public void showMessage(final Context context,final String message) {
        Log.d("ViewLeadDetailsFragment", "Username/password not valid");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns a single space rather than an empty string for null, so setText and Html.fromHtml
     * always receive a non-null string.
     */
    String orBlank(String s){
        return s == null?" " : s;
    }
}
