/*
 * Sits between the contact screens and ContactInteractorImpl. Each data method builds a fresh
 * interactor from the stored Context, forwards its arguments unchanged, and returns the result or
 * lets DataException propagate. Several methods also keep their latest result in fields, so
 * contacts, exists and deleted reflect whichever call ran last. validateForm checks the contact
 * form's EditText values against length and pattern rules and reports each failure through both
 * the add and the edit view objects.
 */
package app.contact;

import app.exception.DataException;
import app.model.Contact;
import app.model.Option;
import app.util.MiscUtil;

import android.content.Context;
import android.widget.EditText;

import com.vallafen.R;
import com.vallafen.contact.AddContactActivity;
import com.vallafen.contact.EditContactActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactManager {
    Context context;
    AddContactActivity addContactView = new AddContactActivity();
    EditContactActivity editContactView = new EditContactActivity();
    /**
     * Starts as an empty list. It is overwritten by loadContacts, filterContacts and
     * searchContacts, so it holds whichever list was fetched most recently.
     */
    List<Contact> contacts = new ArrayList<Contact>();

    /**
     * Holds the last answer from contactExists and stays null until that method has been called;
     * deleted works the same way for deleteContact.
     */
    Boolean exists;
    Boolean deleted;
    /**
     * Built from the Context in the constructor and used only by validateForm to look up localized
     * error messages.
     */
    MiscUtil resources;



    /**
     * The same Context is kept for every interactor created later and is also handed to MiscUtil.
     */
    public ContactManager(Context context) {
        super();
        this.context = context;
        resources = new MiscUtil(context);
    }

    public void addContact(Contact contact) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        contactInteractor.addContact(contact);
    }

    public void updateStatus(int userId, int leadId) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        contactInteractor.addLeadToContact(userId, leadId);
    }

    public Boolean deleteContact(int contactId) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return deleted = contactInteractor.isContactMissing(contactId);
    }
    public void editContact(Contact contact) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        contactInteractor.updateContact(contact);
    }

    public Contact getContact(int contactId) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        // The empty Contact is replaced at once by the interactor's result, and that result is
        // returned as it is.
        Contact contact = new Contact();
        contact = contactInteractor.getContact(contactId);
        return contact;
    }

    /**
     * Returns a raw List and also stores it in contacts, replacing any earlier filter or search
     * result.
     */
    public List loadContacts(int userId, String token) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return contacts = contactInteractor.getContactsForEmployee(userId, token);
    }

    /**
     * Unlike the other data methods, this one declares no DataException; the filter map,
     * conjunction and relation strings are passed through untouched.
     */
    public List<Contact> filterContacts(int employeeId, String token, HashMap<String, String> filterData, String filterConjunction, String filterRelation) {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return contacts = contactInteractor.filterContacts(employeeId, token, filterData, filterConjunction, filterRelation);

    }

    public Boolean contactExists(int contactId, int userId, String token) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return exists = contactInteractor.isContactOwnedBy(contactId, userId, token);
    }

    public List<Option> getAllContacts() throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return contactInteractor.getCompanyNames();
    }
    public List<Option> getContactSummaries(int customerId, String token) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return contactInteractor.getCustomerGroups(customerId,token);
    }

    public List<Option> getContactList() throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);
        return contactInteractor.getStates();
    }



    public List searchContacts(String searchQuery, int userId, String token) throws DataException {
        ContactInteractorImpl contactInteractor = new ContactInteractorImpl(context);

        // Only null falls back to the employee's full list; an empty string is still sent to the
        // interactor as a search.
        if (searchQuery != null) {
            contacts = contactInteractor.searchContacts(searchQuery, userId, token);

        } else {
            contacts = contactInteractor.getContactsForEmployee(userId, token);
        }

        return contacts;
    }

    /**
     * Every check runs with no early return, so all failing fields show their errors in one pass;
     * the result is true only if none of them failed.
     */
    public boolean validateForm(Integer contactId, EditText etContactName, EditText etContactPhone, EditText etContactMobile, EditText etContactEmail, EditText txtOrganization, EditText txtAddress1, EditText txtAddress2, EditText txtCity, EditText txtPincode) {
        boolean valid = true;

        // The length must be 2 to 50. For example, "A" (length 1) fails and "Al" (length 2)
        // passes.
        if (etContactName.getText().length() > 1 && etContactName.getText().length() <= 50) {

        } else {
            addContactView.showFormError(etContactName, resources.getLocalizedString(R.string.name_between_1_and_50));
            editContactView.showFormError(etContactName, resources.getLocalizedString(R.string.name_between_1_and_50));
            valid = false;
        }

        // An empty mobile skips this check. Otherwise it must be exactly ten digits with the first
        // digit 7, 8 or 9, so "9876543210" passes and "6876543210" fails.
        if (etContactMobile.getText().length() > 0 && !etContactMobile.getText().toString().matches("^[7-9][0-9]{9}$")) {
            addContactView.showTextError(etContactMobile, resources.getLocalizedString(R.string.invalid_mobile_number));
            editContactView.showTextError(etContactMobile, resources.getLocalizedString(R.string.invalid_mobile_number));
            valid = false;
        }


        // At least one of mobile or phone must be filled. When both are empty, both fields are
        // marked with the same message.
        if (etContactMobile.getText().length() == 0 && etContactPhone.getText().length() == 0) {
                   addContactView.showBoxError(etContactPhone, resources.getLocalizedString(R.string.one_contact_required));
                  editContactView.showBoxError(etContactPhone, resources.getLocalizedString(R.string.one_contact_required));

                  addContactView.showTextError(etContactMobile, resources.getLocalizedString(R.string.one_contact_required));
                  editContactView.showTextError(etContactMobile, resources.getLocalizedString(R.string.one_contact_required));
                  valid = false;
               }

        // The pattern is matched against the trimmed text, but the emptiness test uses the
        // untrimmed length, so a value of only spaces is still checked and fails.
        if (etContactEmail.getText().length() > 0 && !etContactEmail.getText().toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            addContactView.showValueError(etContactEmail, resources.getLocalizedString(R.string.invalid_email_address));
            editContactView.showValueError(etContactEmail, resources.getLocalizedString(R.string.invalid_email_address));
            valid = false;
        }

        // Organization, the two address lines and city only have upper limits (50, 128, 128 and 25
        // characters), so leaving them empty is accepted.
        if (txtOrganization.getText().length() > 50) {
            addContactView.showCellError(txtOrganization, resources.getLocalizedString(R.string.organization_less_50_characters));
            editContactView.showCellError(txtOrganization, resources.getLocalizedString(R.string.organization_less_50_characters));
            valid = false;
        }
        if (txtAddress1.getText().length() > 128) {
            addContactView.showFieldError(txtAddress1, resources.getLocalizedString(R.string.address1_between_1_and_128));
            editContactView.showFieldError(txtAddress1, resources.getLocalizedString(R.string.address1_between_1_and_128));
            valid = false;
        }
        if (txtAddress2.getText().length() > 128) {
            addContactView.showInputError(txtAddress2, resources.getLocalizedString(R.string.address2_between_1_and_128));
            editContactView.showInputError(txtAddress2, resources.getLocalizedString(R.string.address2_between_1_and_128));
            valid = false;
        }
        if (txtCity.getText().length() > 25) {
            addContactView.showEntryError(txtCity, resources.getLocalizedString(R.string.city_less_tha_25));
            editContactView.showEntryError(txtCity, resources.getLocalizedString(R.string.city_less_tha_25));
            valid = false;
        }
        // The pincode may be empty or exactly 6 characters long; a length of 5 or 7 fails. Only
        // the length is checked, not whether the characters are digits.
        if (txtPincode.getText().length() != 6 && txtPincode.getText().length() != 0) {
            addContactView.showEditError(txtPincode, resources.getLocalizedString(R.string.invalid_pincode));
            editContactView.showEditError(txtPincode, resources.getLocalizedString(R.string.invalid_pincode));
            valid = false;
        }

        // false means at least one error message was shown on the views.
        return valid;
    }

}
