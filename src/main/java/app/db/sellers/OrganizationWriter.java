/*
 * Turns a JSON array of seller records into rows of the ma_organization table inside one SQLite
 * transaction, replacing any stored row that clashes on a unique constraint. The handle from
 * Vallafen.getDatabase is fetched again whenever it is null or closed: at construction, before the
 * transaction starts, before every insert and before committing. Most text fields pass through
 * ServerDataDownloader.stripHtml, numbers are parsed from their JSON text, and a few columns get
 * fixed values.
 */
package app.db.sellers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallafen.util.Vallafen;

import app.db.ColumnNames;
import app.util2.ServerDataDownloader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationWriter {
    SQLiteDatabase database;
    Context context;
    /**
     * Supplies the column keys for every ContentValues entry, and for sourceType also the JSON key
     * that is looked up.
     */
    ColumnNames columns = new ColumnNames();

    /**
     * Opens the handle up front; insertOrganizations fetches it again if it has since been closed.
     */
    public OrganizationWriter(Context context) {
        this.context = context;
        database = Vallafen.getDatabase(context);
    }


    /**
     * All rows go in one transaction. A missing key or an unparsable number throws partway, so the
     * transaction is ended without being marked successful.
     */
    public void insertOrganizations(JSONArray jsonArray) throws JSONException {

        String date;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date();
        date = dateFormat.format(date1);

        // Checked before beginTransaction so the transaction starts on an open handle.
        if (this.database == null || !this.database.isOpen())
            this.database = Vallafen.getDatabase(context);

        this.database.beginTransaction();
        try {


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ContentValues initialValues = new ContentValues();


            // The id comes as JSON text and is stored as an integer, e.g. "42" becomes 42;
            // getString throws when the key is absent.
            initialValues.put(columns.maOrganizationId, Integer.parseInt(jsonObject.getString("ma_seller_id")));
            initialValues.put(columns.maName, ServerDataDownloader.stripHtml(jsonObject.getString("ma_name")));
            initialValues.put(columns.maContactPersonName, ServerDataDownloader.stripHtml(jsonObject.getString("contact_person_name")));
            initialValues.put(columns.maEmail, ServerDataDownloader.stripHtml(jsonObject.getString("ma_email")));
            // Telephone, approval, date, image, zone and UPI values are copied as text without
            // going through stripHtml.
            initialValues.put(columns.maTelephone, jsonObject.getString("ma_telephone"));
            initialValues.put(columns.maStatus, ServerDataDownloader.stripHtml(jsonObject.getString("ma_status")));
            initialValues.put(columns.maApproved, jsonObject.getString("ma_approved"));
            initialValues.put(columns.maCompanyId, ServerDataDownloader.stripHtml(jsonObject.getString("ma_company_id")));
            initialValues.put(columns.maTaxId, ServerDataDownloader.stripHtml(jsonObject.getString("ma_tax_id")));
            initialValues.put(columns.maAddress1, ServerDataDownloader.stripHtml(jsonObject.getString("ma_address_1")));
            initialValues.put(columns.maAddress2, ServerDataDownloader.stripHtml(jsonObject.getString("ma_address_2")));
            initialValues.put(columns.maCity, ServerDataDownloader.stripHtml(jsonObject.getString("ma_city")));
            initialValues.put(columns.maPincode, ServerDataDownloader.stripHtml(jsonObject.getString("ma_pincode")));
            initialValues.put(columns.maCountry, ServerDataDownloader.stripHtml(jsonObject.getString("ma_country")));
            initialValues.put(columns.maDateAdded, jsonObject.getString("ma_date_added"));
            initialValues.put(columns.maDateModified, jsonObject.getString("ma_date_modified"));
            initialValues.put(columns.maState, ServerDataDownloader.stripHtml(jsonObject.getString("ma_state")));
            // Every row gets the same fixed values here: 1, the text "test", and an image status
            // of 0.
            initialValues.put(columns.maAddedByOrg, Integer.parseInt("1"));
            initialValues.put(columns.maAddedAs, "test");
            initialValues.put(columns.maImage, jsonObject.getString("ma_image"));
            // Coordinates are parsed from text, e.g. "12.97" becomes 12.97; a JSON null reaches
            // parseDouble as the text "null" and throws.
            initialValues.put(columns.latitude, Double.parseDouble(jsonObject.getString("latitude")));
            initialValues.put(columns.longitude, Double.parseDouble(jsonObject.getString("longitude")));
            initialValues.put(columns.imageStatus, 0);


            // getString hands back a JSON null as the text "null"; that case stores 0, and any
            // other value is parsed, e.g. "17" becomes 17.
            if ((jsonObject.getString("ma_city_id") == null || (jsonObject.getString("ma_city_id")).equals("null"))) {
                initialValues.put(columns.maCityId, 0);
            } else {
                initialValues.put(columns.maCityId, Integer.parseInt(jsonObject.getString("ma_city_id")));
            }
            // Same rule as the city id: the text "null" gives 0, otherwise the parsed integer is
            // stored.
            if ((jsonObject.getString("ma_activation_flag") == null || (jsonObject.getString("ma_activation_flag")).equals("null"))) {
                initialValues.put(columns.maActivationFlag, 0);
            } else {
                initialValues.put(columns.maActivationFlag, Integer.parseInt(jsonObject.getString("ma_activation_flag")));
            }

            initialValues.put(columns.maZoneId, jsonObject.getString("ma_zone_id"));

            initialValues.put(columns.maUpiId, jsonObject.getString("ma_upi_id"));
            // getInt accepts a JSON number or numeric text and throws when the key is missing,
            // which ends the whole import.
            initialValues.put(columns.outOfStockOrder, jsonObject.getInt("out_of_stock_order_flag"));


            // Optional field: when the record lacks this key the column is left out of the insert
            // instead of being set.
            if (jsonObject.has(columns.sourceType))
                initialValues.put(columns.sourceType, jsonObject.getInt(columns.sourceType));

            // Re-checked for each row so every insert goes to an open handle.
            if (this.database == null || !this.database.isOpen())
                this.database = Vallafen.getDatabase(context);

            // CONFLICT_REPLACE deletes the clashing row and inserts this one, so a record matching
            // a stored unique value overwrites that row.
            this.database.insertWithOnConflict("ma_organization", null, initialValues,
                    SQLiteDatabase.CONFLICT_REPLACE);

        }

        if (this.database == null || !this.database.isOpen())
            this.database = Vallafen.getDatabase(context);

        // Marking success and then ending the transaction commits every row; afterwards
        // inTransaction is false, so the finally block does nothing.
        if (this.database.inTransaction()) {
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        }
        } finally {
            // Still in a transaction here only when an exception cut the loop short; ending it
            // unmarked rolls back every row this call inserted.
            if (this.database.inTransaction())
                this.database.endTransaction();
        }

    }


    public void release() {


    }
}
