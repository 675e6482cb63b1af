package com.vallafen.contact;

/**
 * The new-contact form: EditContactActivity in add mode (started with no contact id), an empty
 * form whose owner starts as the signed-in user. Save validates through ContactManager, adds the
 * contact and opens the contact list.
 */
public class AddContactActivity extends EditContactActivity {
}
