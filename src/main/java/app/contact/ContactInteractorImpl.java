/*
 * Stores, updates and reads contacts in a local SQLite database, along with their links to leads,
 * location snapshots and the option lists used to pick companies, owners and states. Every method
 * first calls ensureDatabaseOpen and builds its SQL by concatenation, passing text values through
 * escapeSql. Each turns SQLiteException and CursorIndexOutOfBoundsException into a DataException
 * carrying a support message. The administrator flag is read once at construction and decides
 * whether listing, searching, filtering and ownership checks are limited to the employee's
 * supervisor chain. Upload status ties writes to sync: server rows get 1, new local rows 0, edited
 * rows 0 or 2, and getPendingUploadContacts reads rows whose status is not 1.
 */
package app.contact;

import app.model.AttendanceSnapshot;
import app.model.Contact;
import app.model.Option;
import app.db.ColumnNames;
import app.location3.LocationManager2;
import app.util2.ServerDataDownloader;
import app.exception.DataException;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds a single database handle, the admin flag and a location manager, all shared
 * by every method; the handle is swapped lazily by ensureDatabaseOpen whenever it is null or
 * closed.
 */
public class ContactInteractorImpl {

    /**
     * The schema helper object.
     */
    ColumnNames schema = new ColumnNames();

    /**
     * Database object.
     */
    SQLiteDatabase database;
    /**
     * Application Context.
     */
    Context context;
    /**
     * Text form of the stored integer preference; only the exact value "1" counts as
     * administrator, so 0, 2 or any other number gets the restricted queries.
     */
    String adminRights;
    /**
     * Receives the location snapshots written when a contact is added or updated.
     */
    LocationManager2 locationRepository;

    /**
     * The same Context is kept and reused later for the database handle, the resource strings in
     * error messages and the location manager.
     */
    public ContactInteractorImpl(Context context) {
        this.context = context;

        // Opens the database.
        ensureDatabaseOpen(context);

        // Reads the administrator rights flag.
        SharedPreferences prefs = this.context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // A missing preference defaults to 0, which becomes "0" and so counts as non-admin.
        adminRights = String.valueOf(prefs.getInt("administratorRights", 0));

        locationRepository = new LocationManager2(this.context);
    }


    /**
     * Add new contact, unless a contact with the same mobile number exists.
     *
     * @param contact
     */
    public void addContact(Contact contact) throws DataException {

        try {

            // Opens the database.
            ensureDatabaseOpen(context);

            /**
             * Fetch the last contact Id from the database; the new contact gets the next one.
             */
            String query = "select max(contact_id) as contact_id from ma_contacts;";
            // The max is taken over the whole table, so the new id is one more than the highest
            // existing id: with ids 3, 17 and 41 the new contact gets 42. With an empty table the
            // max is SQL NULL, getString returns null and the id stays 1.
            Cursor cloc = database.rawQuery(query, null);
            cloc.moveToFirst();

            String lastid = cloc.getString(0);
            int maxcontact_id = 1;
            if (lastid != null) {
                maxcontact_id = Integer.parseInt(cloc.getString(0)) + 1;
            }

            // Duplicate check on the mobile number, which Contact carries in its last-name field;
            // escapeSql keeps a value like O'Neil inside the literal. If any row already has this
            // number, nothing below runs and the method returns without an error.
            String q = "select * from " + schema.maContacts + " c where " + schema.mobileNumber + " = '" + escapeSql(contact.getLastName()) + "' ";

            ensureDatabaseOpen(context);

            Cursor cursor = database.rawQuery(q, null);
            cursor.moveToFirst();

            if (cursor.getCount() == 0) {

                // Both date columns get the same local timestamp, in year-month-day
                // hours:minutes:seconds form.
                String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // Contact fields are reused for other columns: last name holds the mobile number,
                // mobile the phone number, and phone the organization name. Street, city, state,
                // zip and fax hold the two address lines, city, state id and pincode; age holds
                // the owner id and kind the city id. updateContact writes, and getContact and
                // queryContacts read back, the same pairings, so a change here must be made there
                // too.
                ContentValues cv = new ContentValues();

                cv.put(schema.contactId, maxcontact_id);
                cv.put(schema.name, contact.getFirstName());
                cv.put(schema.mobileNumber, contact.getLastName());
                cv.put(schema.phoneNumber, contact.getMobile());
                cv.put(schema.email, contact.getEmail());
                cv.put(schema.organizationName, contact.getPhone());
                cv.put(schema.address1, contact.getStreet());
                cv.put(schema.address2, contact.getCity());
                cv.put(schema.city, contact.getState());
                cv.put(schema.state, contact.getZip());
                cv.put(schema.pincode, contact.getFax());

                cv.put(schema.ownerId, contact.getAge());
                // Status 0 differs from 1, so getPendingUploadContacts treats the new row as not
                // yet uploaded.
                cv.put(schema.uploadStatus, 0);
                cv.put(schema.dateAdded, currentDateandTime);
                cv.put(schema.dateModified, currentDateandTime);
                cv.put(schema.maCityId, contact.getKind());

                // Opens the database.
                ensureDatabaseOpen(context);

                database.insert(schema.maContacts, // table
                        null,
                        cv);

                cv.clear();

                /**
                 * Inserting Contact Location into Location Table
                 */
                AttendanceSnapshot locationData = contact.getGroup();

                locationData.setData(locationData.toSelfieJson());

                // The snapshot is tagged with the new contact id and battery level 11 before
                // insertLocation writes it; updateContact tags its snapshot the same way with the
                // existing id.
                locationData.setSignalStrength(maxcontact_id);
                locationData.setBatteryLevel(11);

                long contactLocData = locationRepository.insertLocation(locationData, false);

                Log.i("ContactInteractorImpl", "add contact : location inserted " + contactLocData);
            }

        }catch (SQLiteException e) {
            // The SQLite message only goes to the log; callers see just the support_1000 text.
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }catch(CursorIndexOutOfBoundsException e){
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Saves contacts received in json format from server.
     *
     * @param data
     */
    public void saveContactsFromJson(JSONArray data) throws DataException, JSONException {


        try {

            // Opens the database.
            ensureDatabaseOpen(context);

            // All rows are written inside one transaction; an empty array begins and closes a
            // transaction with no rows written.
            database.beginTransaction();

            for (int i = 0; i < data.length(); i++) {

                JSONObject json = data.getJSONObject(i);

                ContentValues cv = new ContentValues();

                // Keys are read with org.json getters, so a missing key or a non-numeric
                // contact_id, state or owner_id throws JSONException, which leaves the method
                // after the finally block runs.
                cv.put(schema.contactId, json.getInt("contact_id"));
                // stripHtml is applied to name, email, organization, address and city text;
                // numbers, pincode and dates are stored as received.
                cv.put(schema.name, ServerDataDownloader.stripHtml(json.getString("name")));
                cv.put(schema.mobileNumber, json.getString("mobile_number"));
                cv.put(schema.phoneNumber, json.getString("phone_number"));
                cv.put(schema.email, ServerDataDownloader.stripHtml(json.getString("email")));
                cv.put(schema.organizationName, ServerDataDownloader.stripHtml(json.getString("organization_name")));
                cv.put(schema.address1, ServerDataDownloader.stripHtml(json.getString("address_1")));
                cv.put(schema.address2, ServerDataDownloader.stripHtml(json.getString("address_2")));
                cv.put(schema.city, ServerDataDownloader.stripHtml(json.getString("city")));
                cv.put(schema.state, json.getInt("state"));
                cv.put(schema.pincode, json.getString("pincode"));
                // Rows from the server are stored with status 1, so getPendingUploadContacts skips
                // them until updateContact turns the 1 into 2.
                cv.put(schema.uploadStatus, 1);
                cv.put(schema.ownerId, json.getInt("owner_id"));
                cv.put(schema.dateAdded, json.getString("date_added"));
                cv.put(schema.dateModified, json.getString("date_modified"));
                // org.json returns the text "null" for a JSON null, which maps to city id 0; any
                // other text must parse as an integer, for example "17" gives 17, or
                // Integer.parseInt throws NumberFormatException.
                if (json.getString("city_id")==null||json.getString("city_id").equals("null")){
                    cv.put(schema.maCityId, 0);
                }else {
                    int mCityId=Integer.parseInt(json.getString("city_id"));
                    cv.put(schema.maCityId, mCityId);
                }

                // Opens the database.
                ensureDatabaseOpen(context);

                // With CONFLICT_REPLACE a row that clashes with an existing one on a unique or
                // primary key replaces it instead of failing the insert.
                database.insertWithOnConflict(schema.maContacts, // table
                        null,
                        cv,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Opens the database.
            ensureDatabaseOpen(context);
        }catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }catch(CursorIndexOutOfBoundsException e){
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } finally {

            // The guard covers an exception thrown before beginTransaction ran; when a transaction
            // is active it is marked successful and ended here, on both the normal and the
            // exception path.
            if(database.inTransaction()) {

                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }


    /**
     * Links a contact to the latest lead.
     *
     * @param contact_id
     * @param lead_id stored as the organization id
     */
    public void addLeadToContact(int contact_id,int lead_id) throws DataException {
        try{
            Log.d("ContactInteractorImpl", "add Lead TO Contcat Table ");

            String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());



            /**
             * Added Contact_to_lead Table Information
             */
            // Opens the database.
            ensureDatabaseOpen(context);
            // The lead id written into the link is the highest lead_id in ma_leads, while the
            // lead_id argument goes into the organization id column; with lead ids 8 and 12
            // present the link gets 12. If ma_leads is empty the max is NULL and
            // Integer.parseInt(null) throws NumberFormatException, which the catches below don't
            // handle.
            String leadQuery="select max(lead_id) as lead_id from ma_leads;";
            Cursor cLead = database.rawQuery(leadQuery, null);

            cLead.moveToFirst();

            int leadmaxid=Integer.parseInt(cLead.getString(0));

            ContentValues cvMC = new ContentValues();

            cvMC.put(schema.organizationId,lead_id);
            cvMC.put(schema.leadId, leadmaxid);
            cvMC.put(schema.contactId,contact_id);
            // Link rows start at status 0, so getLeadsByLeadId returns them until their status
            // becomes 1.
            cvMC.put(schema.uploadStatus, 0);
            cvMC.put(schema.dateAdded, currentDateandTime);
            cvMC.put(schema.dateModified,currentDateandTime);

            ensureDatabaseOpen(context);
            // No duplicate check is made, so calling this twice for one contact gives two link
            // rows, and updateContact then skips the lead update because it needs exactly one.
            database.insert(schema.maLeadToContact, // table
                    null,
                    cvMC);

        }catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }catch(CursorIndexOutOfBoundsException e){
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    /**
     * Checks whether the contact has no lead-to-contact link.
     *
     * @param contact_id
     */
    public Boolean isContactMissing(int contact_id) throws DataException {
        try {
            // Any number of link rows, one or more, makes the answer false; only an empty result
            // gives true.
            String q = "select * from " + schema.maLeadToContact + " WHERE " + schema.contactId + " = '" + contact_id + "' ";
            // Opens the database.
            ensureDatabaseOpen(context);
            Cursor cursor = database.rawQuery(q, null);
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                return true;
            } else {
                return false;
            }
        }catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }catch(CursorIndexOutOfBoundsException e){
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    public void release() {

    }

    /**
     * Delete Contact From Database.
     *
     * @param id
     */
    public void deleteContact(int id) throws DataException {

        try{
            // Only the ma_contacts row is removed; link rows and location rows for this id stay.
            // An id with no row deletes nothing and raises no error.
            String query = "delete from " + schema.maContacts + " where " + schema.contactId + "= " + id + ";";
            // Opens the database.
            ensureDatabaseOpen(context);
            database.execSQL(query, new String[0]);
        }catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Update contact.
     *
     * @param contact
     */
    public void updateContact(Contact contact) throws DataException {


        try{

            // The same timestamp is written to the contact row and to the linked lead row.
            String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Get upload status
            String cquery = "select upload_status from ma_contacts where contact_id = '" + contact.getNumber() + "'";
            ensureDatabaseOpen(context);
            Cursor ccursor = database.rawQuery(cquery, null);

            // If no contact has this id the cursor is empty, so getString throws
            // CursorIndexOutOfBoundsException, reported as a DataException before anything is
            // changed.
            ccursor.moveToFirst();


            int upStatus = 0;

            // A row still at 0 stays 0; a row at 1 or 2 becomes 2. The same value is later written
            // to the linked lead's upload status.
            if (ccursor.getString(0).equals("0")) {
                upStatus = 0;
            } else {
                upStatus = 2;
            }


            /** query to check if same contact exists or not. Block the contact updating if same exists.
             */

            String q = "select * from " + schema.maContacts + " c where " + schema.mobileNumber + " = '" + escapeSql(contact.getLastName()) + "' AND " + schema.contactId + " != '" + contact.getNumber() + "' ";
            ensureDatabaseOpen(context);
            // Excluding the contact's own id lets it keep its current mobile number. If another
            // contact already has the new number, the contact row is left unchanged, but the lead
            // and location updates further down still run.
            Cursor cursor = database.rawQuery(q, null);
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                // Same field-to-column pairing as addContact, without contact id and date added,
                // so those two keep their stored values.
                ContentValues cv = new ContentValues();

                cv.put(schema.name, contact.getFirstName());
                cv.put(schema.mobileNumber, contact.getLastName());
                cv.put(schema.phoneNumber, contact.getMobile());
                cv.put(schema.email, contact.getEmail());
                cv.put(schema.organizationName, contact.getPhone());
                cv.put(schema.address1, contact.getStreet());
                cv.put(schema.address2, contact.getCity());
                cv.put(schema.city, contact.getState());
                cv.put(schema.state, contact.getZip());
                cv.put(schema.pincode, contact.getFax());

                cv.put(schema.ownerId, contact.getAge());
                cv.put(schema.uploadStatus, upStatus);
                cv.put(schema.dateModified, currentDateandTime);
                cv.put(schema.maCityId, contact.getKind());

                ensureDatabaseOpen(context);

                database.update(schema.maContacts, // table
                        cv, // column/value
                        schema.contactId + " = ? ", // selections
                        new String[]{Integer.toString(contact.getNumber())}); //selection args
            }
            /**
             * Updating the lead linked to this contact
             */
            String leadQuery = "select lead_id from ma_lead_to_contact where contact_id = '" + contact.getNumber() + "'";
            ensureDatabaseOpen(context);
            Cursor lcursor = database.rawQuery(leadQuery, null);
            lcursor.moveToFirst();
            // The lead is updated only when the contact has exactly one link; zero or several
            // links skip it. The lead id comes from that link row, and the lead's contact-person
            // and company columns take the values written to the contact above.
            if (lcursor.getCount() == 1) {

                int leadID = Integer.parseInt(lcursor.getString(lcursor.getColumnIndex(schema.leadId)));

                ContentValues cvalues = new ContentValues();

                cvalues.put(schema.contactPersonName, contact.getFirstName());
                cvalues.put(schema.contactPersonMobile, contact.getLastName());
                cvalues.put(schema.contactPersonPhone, contact.getMobile());
                cvalues.put(schema.contactPersonEmail, contact.getEmail());
                cvalues.put(schema.companyName, contact.getPhone());
                cvalues.put(schema.companyAddress1, contact.getStreet());
                cvalues.put(schema.companyAddress2, contact.getCity());
                cvalues.put(schema.companyCity, contact.getState());
                cvalues.put(schema.companyState, contact.getZip());
                cvalues.put(schema.companyPostcode, contact.getFax());

                cvalues.put(schema.leadOwnerId, contact.getAge());
                cvalues.put(schema.leadUploadStatus, upStatus);
                cvalues.put(schema.dateModified, currentDateandTime);

                ensureDatabaseOpen(context);

                database.update(schema.maLeads, // table
                        cvalues, // column/value
                        schema.leadId + " = ? ", // selections
                        new String[]{Integer.toString(leadID)}); //selection args
            }


            /**
             * UPdating Contact Location into Location Table
             */

            AttendanceSnapshot locationData = contact.getGroup();

            // As in addContact, a null group throws NullPointerException past the catch blocks,
            // here after the contact and lead rows are already updated.
            locationData.setData(locationData.toSelfieJson());

            locationData.setSignalStrength(contact.getNumber());
            locationData.setBatteryLevel(11);

            // Each edit adds a new location row rather than replacing the old one.
            // getPendingUploadContacts takes the newest per contact.
            long contactLocData = locationRepository.insertLocation(locationData, false);

            Log.i("ContactInteractorImpl", "edit contact : location inserted " + contactLocData);
        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Get Contacts Under Employee Hierarchy.
     *
     * @param employeeId
     * @param tabOrder
     * @return
     */
    public List<Contact> getContactsForEmployee(int employeeId, String tabOrder) throws DataException {
        try {
            // Admins get every contact with no join; both branches end with the same name
            // ordering.
            String query = "select * from " + schema.maContacts + " c ";

            // Non-admins only see contacts whose owner's supervisor chain contains employeeId as a
            // whole comma-separated entry, in any position. For example, with id 7, the chains
            // "3,7,12" and "7" match but "3,17" does not.
            if (!adminRights.equals("1")) {
                query = query + " LEFT JOIN " + schema.maEmployees + " me " + "ON" + " c." + schema.ownerId + " = " + "me." + schema.employeeId + " " +
                        "WHERE (" + schema.supervisorChainMatch("me", String.valueOf(employeeId)) + ")  ";

            }

            query = query + " Order by c." + schema.name + " asc ";

            List<Contact> emailList = new ArrayList<Contact>();
            // queryContacts parses state and owner_id as integers, so a row with a null or
            // non-numeric value in either throws NumberFormatException out of this method.
            emailList = queryContacts(query);
            return emailList;

        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    /**
     * Gets contact details based on contact Id.
     *
     * @param contact_id
     * @return
     */
    public Contact getContact(int contact_id) throws DataException {


        try {
            // Joins states for state_name and employees for employee_name; the LEFT JOINs keep the
            // contact when either lookup finds nothing, leaving those two fields null.
            String query = "select * from ma_contacts c LEFT JOIN ma_states st ON(c.state=st.state_id) LEFT JOIN ma_employees emp ON(emp.employee_id=c.owner_id) where contact_id = '" + contact_id + "'";
            ensureDatabaseOpen(context);
            Cursor cursor = database.rawQuery(query, null);

            // With no matching contact the cursor is empty and the first getString throws
            // CursorIndexOutOfBoundsException, reported as a DataException.
            cursor.moveToFirst();

            Contact contact = new Contact();
            // Fields follow the pairing used in addContact, plus state name in country, owner name
            // in website and upload status in priority; the city id is not read back into kind.
            contact.setNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("contact_id"))));
            contact.setFirstName(cursor.getString(cursor.getColumnIndex("name")));
            contact.setLastName(cursor.getString(cursor.getColumnIndex("mobile_number")));
            contact.setMobile(cursor.getString(cursor.getColumnIndex("phone_number")));
            contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            contact.setPhone(cursor.getString(cursor.getColumnIndex("organization_name")));
            contact.setStreet(cursor.getString(cursor.getColumnIndex("address_1")));
            contact.setCity(cursor.getString(cursor.getColumnIndex("address_2")));
            contact.setState(cursor.getString(cursor.getColumnIndex("city")));
            contact.setZip(Integer.parseInt(cursor.getString(cursor.getColumnIndex("state"))));
            contact.setCountry(cursor.getString(cursor.getColumnIndex("state_name")));
            contact.setFax(cursor.getString(cursor.getColumnIndex("pincode")));
            contact.setAge(Integer.parseInt(cursor.getString(cursor.getColumnIndex("owner_id"))));
            contact.setWebsite(cursor.getString(cursor.getColumnIndex("employee_name")));
            contact.setPriority(Integer.parseInt(cursor.getString(cursor.getColumnIndex("upload_status"))));

            return contact;
        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Search Contacts by name or mobile number; prefix matches come first.
     */
    @SneakyThrows
    public List<Contact> searchContacts(String searchText, int employeeId, String tabOrder) {
        //query data from database
        List<Contact> contacts = new ArrayList<Contact>();

        // Holds the broader substring matches that are appended after the prefix matches.
        List<Contact> contactslow = new ArrayList<Contact>();

        // The non-admin query already ends in "and" after the chain condition, while the admin
        // query gets WHERE here, so in both cases the search condition that follows completes a
        // valid clause.
        boolean isAdmin = false;

        try {
            String query = "select * from " + schema.maContacts + " c ";

            if (!adminRights.equals("1")) {
                query = query + " LEFT JOIN " + schema.maEmployees + " me " + "ON" + " c." + schema.ownerId + " = " + "me." + schema.employeeId + " " +
                        "WHERE (" + schema.supervisorChainMatch("me", String.valueOf(employeeId)) + ") and ";
            } else {
                isAdmin = true;
            }
            if (isAdmin) {
                query = query + " WHERE ";
            }
            // Prefix pass: searching "an" returns names or numbers starting with it, and SQLite's
            // LIKE ignores ASCII case, so "Anna" matches. Only quotes are escaped, so a % or _ in
            // the search text still acts as a wildcard.
            query = query + "  (c." + schema.name + " like '" + escapeSql(searchText) + "%'" +
                    " or c." + schema.mobileNumber + " like '" + escapeSql(searchText) + "%') ";


            query = query + " Order by c." + schema.name + " asc ";

            contacts = queryContacts(query);

            String qLC = "select * from " + schema.maContacts + " c ";

            if (!adminRights.equals("1")) {
                qLC = qLC + " LEFT JOIN " + schema.maEmployees + " me " + "ON" + " c." + schema.ownerId + " = " + "me." + schema.employeeId + " " +
                        "WHERE (" + schema.supervisorChainMatch("me", String.valueOf(employeeId)) + ") and ";
            } else {
                isAdmin = true;
            }
            if (isAdmin) {
                qLC = qLC + " WHERE ";
            }
            // Substring pass: the same "an" now also matches "Joan", which the prefix pass missed.
            qLC = qLC + "  (c." + schema.name + " like '%" + escapeSql(searchText) + "%'" +
                    " or c." + schema.mobileNumber + " like '%" + escapeSql(searchText) + "%') ";


            qLC = qLC + " Order by c." + schema.name + " asc ";

            contactslow = queryContacts(qLC);

            // Every prefix match also matches the substring query, so the prefix results stay at
            // the front and only substring matches are appended; whether a repeat is skipped
            // depends on Contact.equals.
            for (Contact cldloc : contactslow) {
                if (!contacts.contains(cldloc)) {
                    contacts.add(cldloc);
                }
            }

        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1003) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1003));
        }
        return contacts;
    }

    /**
     * Gets cursor for contacts which are yet to be uploaded to server.
     * @return
     * @throws DataException
     */
    public Cursor getPendingUploadContacts() throws DataException {
        try {
            // For each contact with status other than 1, the join takes the location row with the
            // highest location_id among its type 11 rows whose transaction id equals the contact
            // id. The outer test on l.type then drops contacts without such a row. For example,
            // contact 42 with type 11 locations 100 and 130 is returned once, joined to 130.
            String query = "select * from " + schema.maContacts + " c LEFT JOIN " + schema.maLocation + " l ON (l." + schema.locationTransactionId + " = c." + schema.contactId + " AND l."+schema.locationId+" = (SELECT max(location_id) from "+schema.maLocation+" z WHERE z."+schema.locationTransactionId+" = c."+schema.contactId+" AND z."+schema.type+" = 11)) where c." + schema.uploadStatus + " != 1 AND l."+schema.type+" = 11 ";

            ensureDatabaseOpen(context);
            Cursor cursor = database.rawQuery(query, null);
            Log.d("ContactInteractorImpl", "Contact Query is " + query);
            Log.d("ContactInteractorImpl", "pendingUploadContacts is " + cursor.getCount());

            // The cursor stays open and belongs to the caller, who must close it.
            return cursor;
        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Get's Contact List From Database
     *
     * @param sql
     * @return
     */

    public List<Contact> queryContacts(String sql) {

        // Shared by listing, search and filter; the caller supplies the whole SQL, so its result
        // must include the contact columns read below.
        Log.d("ContactInteractorImpl", "getContactsList query is " + sql);
        List<Contact> contacts = new ArrayList<Contact>();

        ensureDatabaseOpen(context);
        // There is no catch here, so an SQLiteException reaches the caller;
        // getContactsForEmployee, searchContacts and filterContacts each convert it.
        Cursor cursor = database.rawQuery(sql, null);
        contacts.clear();

        cursor.moveToFirst();
        // Rows are read in cursor order, so the ORDER BY of the given SQL fixes the list order; an
        // empty result gives an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            Contact contact = new Contact();

            int contactId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.contactId)));
            String nameVal = cursor.getString(cursor.getColumnIndex(schema.name));
            String mobileVal = cursor.getString(cursor.getColumnIndex(schema.mobileNumber));
            String labelVal = cursor.getString(cursor.getColumnIndex(schema.phoneNumber));
            String emailVal = cursor.getString(cursor.getColumnIndex(schema.email));
            String setId = cursor.getString(cursor.getColumnIndex(schema.organizationName));
            String status = cursor.getString(cursor.getColumnIndex(schema.address1));
            String sentTime = cursor.getString(cursor.getColumnIndex(schema.address2));
            String readTime = cursor.getString(cursor.getColumnIndex(schema.city));
            // state and owner_id go through Integer.parseInt, so a null or non-numeric value
            // throws NumberFormatException.
            int weekNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.state)));
            String address = cursor.getString(cursor.getColumnIndex(schema.pincode));
            int owner = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.ownerId)));
            String da = cursor.getString(cursor.getColumnIndex(schema.dateAdded));
            String dm = cursor.getString(cursor.getColumnIndex(schema.dateModified));

            // Same pairing as getContact, plus date added in tag and date modified in note; state
            // name, owner name and upload status are left unset.
            contact.setNumber(contactId);
            contact.setFirstName(nameVal);
            contact.setLastName(mobileVal);
            contact.setMobile(labelVal);
            contact.setEmail(emailVal);
            contact.setPhone(setId);
            contact.setStreet(status);
            contact.setCity(sentTime);
            contact.setState(readTime);
            contact.setZip(weekNumber);
            contact.setFax(address);
            contact.setAge(owner);
            contact.setTag(da);
            contact.setNote(dm);

            contacts.add(contact);
            cursor.moveToNext();

        }
        // Closed here, unlike the cursors returned by getPendingUploadContacts and
        // getLeadsByLeadId.
        cursor.close();
        return contacts;
    }

    /**
     * Filter Contacts based on list of strings.
     *
     * @param convertedFilterTabOrder
     * @param CustomerGroupId
     * @param CustomerName
     * @return
     */
    @SneakyThrows
    public List<Contact> filterContacts(int owner, String tab, HashMap<String, String> convertedFilterTabOrder, String CustomerGroupId, String CustomerName) {

        List<Contact> contacts = new ArrayList<Contact>();

        List<Contact> contactslow = new ArrayList<Contact>();

        boolean isAdmin = false;

        try {
            // The owner argument plays the role employeeId has in searchContacts when the
            // supervisor chain is matched.
            String query = "select * from " + schema.maContacts + " c  ";

            if (!adminRights.equals("1")) {
                query = query + " LEFT JOIN " + schema.maEmployees + " me " + "ON" + " c." + schema.ownerId + " = " + "me." + schema.employeeId + " " +
                        "WHERE (" + schema.supervisorChainMatch("me", String.valueOf(owner)) + ") and ";
            } else {
                isAdmin = true;
            }

            if (isAdmin) {
                query = query + " WHERE ";
            }

            // Each filter entry, and the customer name after them, is joined to the one before by
            // "and"; with a null customer name an always-true condition precedes "Order by". Keys other
            // than CompanyName and ContactOwner are ignored.
            String conjunction = "";
            if (!convertedFilterTabOrder.isEmpty()) {

                // Example: a non-admin with only CompanyName=Acme and no name gets "... WHERE
                // (chain) and organization_name='Acme' and 1 Order by c.name asc". HashMap has no
                // fixed key order, so with both keys the two conditions may appear either way
                // round, which doesn't change the rows.
                for (String key : convertedFilterTabOrder.keySet()) {

                    if (key.equalsIgnoreCase("CompanyName")) {
                        query = query + conjunction + " " + schema.organizationName + "='" + escapeSql(convertedFilterTabOrder.get(key)) + "' ";
                        conjunction = " and ";
                    } else if (key.equalsIgnoreCase("ContactOwner")) {
                        // The owner value must parse as an integer; otherwise
                        // NumberFormatException leaves the method, since the catch below handles
                        // only SQLite and cursor errors.
                        query = query + conjunction + " " + schema.ownerId + "='" + Integer.parseInt(convertedFilterTabOrder.get(key)) + "' ";
                        conjunction = " and ";
                    }
                }
            }

            // With a null name, an always-true condition follows the trailing WHERE or "and", so
            // the query stays valid before "Order by".
            if (CustomerName != null) {

                // Same two passes as searchContacts, prefix matches first and substring matches
                // appended after, both built on the filter prefix above.
                String filterQ = query + conjunction + " (c." + schema.name + " like '" + escapeSql(CustomerName) + "%'" +
                        " or c." + schema.mobileNumber + " like '" + escapeSql(CustomerName) + "%') ";

                filterQ = filterQ + " Order by c." + schema.name + " asc ";

                contacts = queryContacts(filterQ);

                String qLC = query + conjunction + " (c." + schema.name + " like '%" + escapeSql(CustomerName) + "%'" +
                        " or c." + schema.mobileNumber + " like '%" + escapeSql(CustomerName) + "%') ";

                qLC = qLC + " Order by c." + schema.name + " asc ";

                contactslow = queryContacts(qLC);

                for (Contact cldloc : contactslow) {
                    if (!contacts.contains(cldloc)) {
                        contacts.add(cldloc);
                    }
                }

            } else {
                query = query + conjunction + " 1 Order by c." + schema.name + " asc ";
                contacts = queryContacts(query);

            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1003) + e.getMessage());
            e.printStackTrace();
            throw new DataException(context.getString(R.string.support_1003));
        }
        return contacts;
    }

    /**
     * Check whether contact is owned by this Employee
     *
     * @param owner
     * @param contactid
     * @param rightsCategory
     * @return
     */
    public Boolean isContactOwnedBy(int owner, int contactid, String rightsCategory) throws DataException {

        try {

            // Admins own every contact without a lookup, so neither id is checked.
            if (adminRights.equals("1")) {
                return true;
            }

            String checkquery = "select * from " + schema.maContacts + " c " +
                    "WHERE c." + schema.contactId + " = '" + contactid + "' ";

            ensureDatabaseOpen(context);

            Cursor cursor = database.rawQuery(checkquery, null);

            cursor.moveToFirst();

            // A missing contact leaves the cursor empty and throws
            // CursorIndexOutOfBoundsException, reported as a DataException; a null owner_id throws
            // NumberFormatException instead.
            int dbOwner = Integer.parseInt(cursor.getString(cursor.getColumnIndex(schema.ownerId)));

            cursor.close();

            // Owner 5 with a stored owner of 5 gives true; a stored owner of 6 gives false.
            if (dbOwner == owner) {
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    // Gets the not yet uploaded lead-to-contact rows of a lead.

    public Cursor getLeadsByLeadId(String leadId) throws DataException {
        try {
            ensureDatabaseOpen(context);

            // the SQLite query string
            String getLeads = "select * from " + schema.maLeadToContact + " where " + schema.uploadStatus + " != 1 AND " + schema.leadId + " == '" + escapeSql(leadId) + "' ";

            // leadId is escaped and compared as quoted text; any status other than 1 is included,
            // and the open cursor must be closed by the caller.
            Cursor cLeads = database.rawQuery(getLeads, null);

            return cLeads;
        }catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    /**
     * Get the distinct company names of the contacts.
     *
     * @return Company Names List
     */

    public List<Option> getCompanyNames() throws DataException {
        try {
            List<Option> companyNames = new ArrayList<Option>();

            // Construct query string
            String query = "select distinct " + schema.organizationName + " from " + schema.maContacts + " WHERE " + schema.organizationName + " != ''";
            // The != '' test also drops NULL names, since a comparison with NULL is never true in
            // SQL; an empty table gives an empty list.
            String query2 = query + " order by " + schema.name;

            ensureDatabaseOpen(context);

            Cursor cursor2 = database.rawQuery(query2, null);

            cursor2.moveToFirst();

            // The count check keeps the do-while from reading a row that doesn't exist.
            if (cursor2.getCount() > 0) {
                do {
                    Option c = new Option();

                    c.setText(cursor2.getString(0));

                    companyNames.add(c);
                } while (cursor2.moveToNext());
            }

            cursor2.close();
            return companyNames;
        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * Get the employees as options, ordered by name.
     *
     * @return Employee Values
     */


    public List<Option> getCustomerGroups(int id, String tabOrder) throws DataException {
        try {
            List<Option> customerGroups = new ArrayList<Option>();

            // Construct query string
            String query = "select * from " + schema.maEmployees + " order by " + schema.employeeName;

            ensureDatabaseOpen(context);

            Cursor cursor = database.rawQuery(query, null);

            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                do {
                    Option c = new Option();

                    c.setPosition(Integer.parseInt(cursor.getString(0)));
                    c.setText(cursor.getString(1));

                    customerGroups.add(c);
                } while (cursor.moveToNext());
            }
            cursor.close();
            Log.d("ContactInteractorImpl", "customer_group_id is " + query);
            Log.d("ContactInteractorImpl", "customer_group_id is " + tabOrder);
            return customerGroups;

        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }

    /**
     * get states from database.
     *
     * @return
     */
    public List<Option> getStates() throws DataException {

        try {
            List<Option> states = new ArrayList<Option>();

            // The placeholder with position -1 always sits at index 0, so real states occupy index
            // 1 onward: two rows in the states table give a list of three.
            Option ob = new Option();

            ob.setPosition(-1);
            ob.setText("Select State");

            states.add(0, ob);

            String query = "select * from " + schema.maStates + ";";
            ensureDatabaseOpen(context);

            Cursor sCursor = database.rawQuery(query, null);

            // An empty table leaves only the placeholder; each state's position is its first
            // column parsed as an integer and its text the second column.
            if (sCursor.moveToFirst()) {

                int count = 1;

                do {

                    Option option = new Option();

                    option.setPosition(Integer.parseInt(sCursor.getString(0)));
                    option.setText(sCursor.getString(1));

                    states.add(count, option);
                    count++;

                } while (sCursor.moveToNext());


            }

            sCursor.close();

            return states;

        } catch (SQLiteException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        } catch (CursorIndexOutOfBoundsException e) {
            Log.d("ContactInteractorImpl", context.getString(R.string.support_1000) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1000));
        }
    }


    // Opens the database.
    public void ensureDatabaseOpen(Context context) {

        // A new handle is fetched from the shared database helper only when the field is null or
        // the held one is closed, so the many calls before each query cost just a check when the
        // handle is live.
        if (database == null || (!database.isOpen())) {
            database = Vallafen.getDatabase(context);
        }
    }

    // Doubles single quotes so the value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text "null", so a null value is matched as that word
        // instead of failing; LIKE wildcards are left as they are.
        return String.valueOf(value).replace("'", "''");
    }

}
