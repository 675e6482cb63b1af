package buyer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallafen.util.Vallafen;

import app.db.ColumnNames;
import app.util2.ServerDataDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the buyer organizations of the organization download into ma_organization, replacing
 * rows with the same id. Buyers carry the same fields as sellers (see OrganizationWriter), with
 * their id in ma_buyer_id.
 */
public class BuyerStore {
    SQLiteDatabase database;
    Context context;
    ColumnNames columns = new ColumnNames();

    public BuyerStore(Context context) {
        this.context = context;
        database = Vallafen.getDatabase(context);
    }

    /**
     * All rows go in one transaction; a missing key or an unparsable number throws and nothing of
     * this call is kept.
     */
    public void insertBuyers(JSONArray buyers) throws JSONException {
        if (database == null || !database.isOpen())
            database = Vallafen.getDatabase(context);

        database.beginTransaction();
        try {
            for (int i = 0; i < buyers.length(); i++) {
                JSONObject buyer = buyers.getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put(columns.maOrganizationId, Integer.parseInt(buyer.getString("ma_buyer_id")));
                values.put(columns.maName, ServerDataDownloader.stripHtml(buyer.getString("ma_name")));
                values.put(columns.maContactPersonName, ServerDataDownloader.stripHtml(buyer.getString("contact_person_name")));
                values.put(columns.maEmail, ServerDataDownloader.stripHtml(buyer.getString("ma_email")));
                values.put(columns.maTelephone, buyer.getString("ma_telephone"));
                values.put(columns.maStatus, ServerDataDownloader.stripHtml(buyer.getString("ma_status")));
                values.put(columns.maApproved, buyer.getString("ma_approved"));
                values.put(columns.maCompanyId, ServerDataDownloader.stripHtml(buyer.getString("ma_company_id")));
                values.put(columns.maTaxId, ServerDataDownloader.stripHtml(buyer.getString("ma_tax_id")));
                values.put(columns.maAddress1, ServerDataDownloader.stripHtml(buyer.getString("ma_address_1")));
                values.put(columns.maAddress2, ServerDataDownloader.stripHtml(buyer.getString("ma_address_2")));
                values.put(columns.maCity, ServerDataDownloader.stripHtml(buyer.getString("ma_city")));
                values.put(columns.maPincode, ServerDataDownloader.stripHtml(buyer.getString("ma_pincode")));
                values.put(columns.maCountry, ServerDataDownloader.stripHtml(buyer.getString("ma_country")));
                values.put(columns.maDateAdded, buyer.getString("ma_date_added"));
                values.put(columns.maDateModified, buyer.getString("ma_date_modified"));
                values.put(columns.maState, ServerDataDownloader.stripHtml(buyer.getString("ma_state")));
                values.put(columns.maImage, buyer.getString("ma_image"));
                values.put(columns.latitude, Double.parseDouble(buyer.getString("latitude")));
                values.put(columns.longitude, Double.parseDouble(buyer.getString("longitude")));
                values.put(columns.imageStatus, 0);

                // A JSON null reads back as the text "null" and is stored as 0.
                if (buyer.getString("ma_city_id").equals("null")) {
                    values.put(columns.maCityId, 0);
                } else {
                    values.put(columns.maCityId, Integer.parseInt(buyer.getString("ma_city_id")));
                }
                if (buyer.getString("ma_activation_flag").equals("null")) {
                    values.put(columns.maActivationFlag, 0);
                } else {
                    values.put(columns.maActivationFlag, Integer.parseInt(buyer.getString("ma_activation_flag")));
                }

                values.put(columns.maZoneId, buyer.getString("ma_zone_id"));
                values.put(columns.maUpiId, buyer.getString("ma_upi_id"));
                values.put(columns.outOfStockOrder, buyer.getInt("out_of_stock_order_flag"));
                if (buyer.has(columns.sourceType))
                    values.put(columns.sourceType, buyer.getInt(columns.sourceType));

                database.insertWithOnConflict(columns.maOrganization, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The database is shared by the whole app, so nothing is closed here.
     */
    public void release() {
    }
}
