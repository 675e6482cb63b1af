package app.lead.data;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.exception.DataException;
import app.model.MenuNode;
import app.model.Option;
import app.util.MiscUtil;

import android.content.Context;
import android.widget.EditText;

import com.vallafen.R;
import com.vallafen.lead.AddLeadActivity;
import com.vallafen.lead.EditLeadActivity;
import com.vallafen.util.Vallafen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Facade over LeadRepository for the lead screens and adapters, plus the lead form checks. Each
 * operation builds a fresh LeadRepository. Some operations go by two names because the add and
 * edit screens use different ones.
 */
public class LeadRepository2 {
    Context context;
    MiscUtil resources;

    public LeadRepository2(Context context) {
        super();
        this.context = context;
        resources = new MiscUtil(context);
    }

    /**
     * Opens the shared database if it is not open yet.
     */
    public void open() {
        Vallafen.getDatabase(context);
    }

    /**
     * All employees, for the owner spinner.
     */
    public List<Option> getOwners(int customerId, String customerGroupId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getCustomers(customerId, customerGroupId);
    }

    /**
     * Only the employees who own at least one lead, for the owner filter.
     */
    public List<Option> getLeadOwners(int customerId, String customerGroupId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadOwners(customerId, customerGroupId);
    }

    public List<Option> getLeadTypes() throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadTypes();
    }

    public List<Option> getLeadStages() throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadStages();
    }

    public List<Option> getStages() throws DataException {
        return getLeadStages();
    }

    public List<Option> getLeadStatuses() throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadStatuses();
    }

    public List<Option> getStatuses() throws DataException {
        return getLeadStatuses();
    }

    public List<Option> getLeadSources() throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadSources();
    }

    public List<Option> getSources() throws DataException {
        return getLeadSources();
    }

    public List<Option> getIndustrySegments() throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getIndustrySegments();
    }

    public List<Option> getIndustries() throws DataException {
        return getIndustrySegments();
    }

    public List<Option> getStates() throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getStates();
    }

    public MenuNode getLead(int leadId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLead(leadId);
    }

    /**
     * The lead's history rows, newest first.
     */
    public List<MenuNode> getRelatedLeads(int leadId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadHistory(leadId);
    }

    public List<MenuNode> getLeads(String organizationId, boolean checkCount, int customerId, String customerGroupId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.getLeadsForOrganization(organizationId, checkCount, customerId, customerGroupId);
    }

    public List<MenuNode> searchLeads(String organizationId, HashMap<String, Integer> filters, String sortOrder, String searchText, int customerId, String customerGroupId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        return leadRepository.searchLeads(organizationId, filters, sortOrder, searchText, customerId, customerGroupId);
    }

    public List<MenuNode> getFilteredLeads(String organizationId, HashMap<String, Integer> filters, String sortOrder, String searchText, int customerId, String customerGroupId) throws DataException {
        return searchLeads(organizationId, filters, sortOrder, searchText, customerId, customerGroupId);
    }

    public void insertLead(MenuNode lead) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        leadRepository.addLead(lead);
    }

    public void saveLead(MenuNode lead) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        leadRepository.updateLead(lead);
    }

    /**
     * Deletes a lead that was never uploaded, with its pending history and its location rows.
     */
    public void deleteLead(int leadId) throws DataException {
        LeadRepository leadRepository = new LeadRepository(context);
        leadRepository.deleteLeadCascade(leadId);
    }

    /**
     * Checks the add-lead form; errors are shown on the fields of AddLeadActivity, which must be
     * the context of this repository. The spinner values are checked by the activity itself.
     */
    public boolean validate(int leadType, EditText address1, EditText city, EditText postcode, int stateId,
                            EditText website, EditText contactName, EditText designation, EditText mobile,
                            EditText email, int sourceId, EditText estimatedValue, int industryId, int ownerId,
                            EditText companyName, int status, ArrayList<CustomFieldWidget> customFieldWidgets) throws DataException {
        AddLeadActivity addLeadView = (AddLeadActivity) context;
        boolean valid = true;

        if (!isNameValid(contactName)) {
            addLeadView.showFieldError(contactName, resources.getLocalizedString(R.string.name_between_1_and_50));
            valid = false;
        }
        if (!isMobileValid(mobile)) {
            addLeadView.showFieldErrorB(mobile, resources.getLocalizedString(R.string.invalid_mobile_number));
            valid = false;
        }
        if (!isEmailValid(email)) {
            addLeadView.showFieldErrorC(email, resources.getLocalizedString(R.string.invalid_email_address));
            valid = false;
        }
        if (companyName.getText().length() > 50) {
            addLeadView.showFieldErrorD(companyName, resources.getLocalizedString(R.string.organization_less_50_characters));
            valid = false;
        }
        if (address1.getText().length() > 128) {
            addLeadView.showFieldErrorE(address1, resources.getLocalizedString(R.string.address1_between_1_and_128));
            valid = false;
        }
        if (city.getText().length() > 25) {
            addLeadView.showFieldErrorF(city, resources.getLocalizedString(R.string.city_less_tha_25));
            valid = false;
        }
        if (!isPostcodeValid(postcode)) {
            addLeadView.showFieldErrorF(postcode, resources.getLocalizedString(R.string.invalid_pincode));
            valid = false;
        }
        if (!WidgetUtils.allFieldsAreValid(customFieldWidgets)) {
            valid = false;
        }
        return valid;
    }

    /**
     * Same checks as validate, with the errors shown on the fields of EditLeadActivity, which must
     * be the context of this repository.
     */
    public boolean validateLeadForm(int leadType, EditText address1, EditText city, EditText postcode, int stateId,
                                    EditText website, EditText contactName, EditText designation, EditText mobile,
                                    EditText email, int sourceId, EditText estimatedValue, int industryId, int ownerId,
                                    EditText companyName, int status, ArrayList<CustomFieldWidget> customFieldWidgets) throws DataException {
        EditLeadActivity editLeadView = (EditLeadActivity) context;
        boolean valid = true;

        if (!isNameValid(contactName)) {
            editLeadView.showFieldError(contactName, resources.getLocalizedString(R.string.name_between_1_and_50));
            valid = false;
        }
        if (!isMobileValid(mobile)) {
            editLeadView.showFieldError2(mobile, resources.getLocalizedString(R.string.invalid_mobile_number));
            valid = false;
        }
        if (!isEmailValid(email)) {
            editLeadView.showFieldError3(email, resources.getLocalizedString(R.string.invalid_email_address));
            valid = false;
        }
        if (companyName.getText().length() > 50) {
            editLeadView.showFieldError4(companyName, resources.getLocalizedString(R.string.organization_less_50_characters));
            valid = false;
        }
        if (address1.getText().length() > 128) {
            editLeadView.showFieldError5(address1, resources.getLocalizedString(R.string.address1_between_1_and_128));
            valid = false;
        }
        if (city.getText().length() > 25) {
            editLeadView.showFieldError6(city, resources.getLocalizedString(R.string.city_less_tha_25));
            valid = false;
        }
        if (!isPostcodeValid(postcode)) {
            editLeadView.showFieldError6(postcode, resources.getLocalizedString(R.string.invalid_pincode));
            valid = false;
        }
        if (!WidgetUtils.allFieldsAreValid(customFieldWidgets)) {
            valid = false;
        }
        return valid;
    }

    // The field rules are those of the contact form (ContactManager.validateForm).

    private boolean isNameValid(EditText name) {
        return name.getText().length() > 1 && name.getText().length() <= 50;
    }

    private boolean isMobileValid(EditText mobile) {
        return mobile.getText().length() == 0 || mobile.getText().toString().matches("^[7-9][0-9]{9}$");
    }

    private boolean isEmailValid(EditText email) {
        return email.getText().length() == 0 || email.getText().toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    private boolean isPostcodeValid(EditText postcode) {
        return postcode.getText().length() == 0 || postcode.getText().length() == 6;
    }
}
