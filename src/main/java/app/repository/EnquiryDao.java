package app.repository;

import app.db.ColumnNames;
import app.exception.DataException;
import app.model.AttendanceRecord;
import app.model.Catalog;
import app.model.Option;
import app.model.Organization;
import app.model.Product;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.util.Vallafen;

import java.util.HashMap;
import java.util.List;

/**
 * Facade over EnquiryInteractorImpl for the enquiry screens and adapters. Each operation builds a
 * fresh EnquiryInteractorImpl. Some operations go by two names because different callers use
 * different ones.
 */
public class EnquiryDao {
    Context context;
    ColumnNames columns = new ColumnNames();

    public EnquiryDao(Context context) {
        super();
        this.context = context;
    }

    /**
     * All enquiries visible to the user, searched by name.
     */
    public List<Catalog> getDefaultEnquiries(String userId, String searchText) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.searchEnquiriesByName(userId, searchText);
    }

    public List<Catalog> getEnquiries(String userId, String searchText) throws DataException {
        return getDefaultEnquiries(userId, searchText);
    }

    /**
     * The enquiries placed by the given buyer.
     */
    public List<Catalog> getFlaggedEnquiries(String buyerId, String searchText) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getBuyerEnquiries(buyerId, searchText);
    }

    public List<Catalog> searchEnquiries(int mode, String userId, HashMap<String, Integer> filters, String sortOrder, String searchText) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.filterEnquiries(mode, userId, filters, sortOrder, searchText);
    }

    public List<Catalog> filterEnquiries(int mode, String userId, HashMap<String, Integer> filters, String sortOrder, String searchText) throws DataException {
        return searchEnquiries(mode, userId, filters, sortOrder, searchText);
    }

    public List<Option> getEnquiryStages() throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getAllEnquiryStages();
    }

    @SuppressWarnings("unchecked")
    public List<Option> getEnquiryStatuses(String status) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getAllStatuses(status);
    }

    public List<Option> getStatusOptions(String status) throws DataException {
        return getEnquiryStatuses(status);
    }

    public String getStatusName(int statusId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getStatusName(statusId);
    }

    /**
     * The stage name comes back in the comment field and its probability in the owner field.
     */
    public Catalog getStage(int stageId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getQualification(stageId);
    }

    public Catalog getEnquiry(int enquiryId, int historyId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getEnquiryDetail(enquiryId, historyId);
    }

    /**
     * The caller owns the returned cursor.
     */
    public Cursor getHistoryCursor(int enquiryId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getHistoryCursor(enquiryId);
    }

    public List<Product> getProducts(int enquiryId, int historyId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getProductsForHistory(enquiryId, historyId);
    }

    public List<Product> loadProductDetails(int enquiryId, List<Product> products, int historyId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.fillProductList(enquiryId, products, historyId);
    }

    /**
     * The products of the enquiry's latest history, for turning the enquiry into an order.
     */
    public List<Product> getOrderItems(int enquiryId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.getLatestProducts(enquiryId);
    }

    public boolean saveEnquiry(AttendanceRecord enquiry) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        return enquiryInteractor.saveNewEnquiry(enquiry);
    }

    public void deleteEnquiry(int enquiryId) throws DataException {
        EnquiryInteractorImpl enquiryInteractor = new EnquiryInteractorImpl(context);
        enquiryInteractor.deleteEnquiry(enquiryId);
    }

    /**
     * A cursor over the organization's ma_address_1, ma_address_2 and ma_city. The caller owns it.
     */
    public Cursor getAddressCursor(int organizationId) throws DataException {
        try {
            SQLiteDatabase database = Vallafen.getDatabase(context);
            String query = "select " + columns.maAddress1 + ", " + columns.maAddress2 + ", " + columns.maCity
                    + " from " + columns.maOrganization + " where " + columns.maOrganizationId + " = ?";
            return database.rawQuery(query, new String[]{String.valueOf(organizationId)});
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryDao", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        }
    }

    /**
     * The organization's name in officeAddress, its address lines in companyName and addressLine,
     * and its city in timeZone. An unknown id gives an Organization with these fields unset.
     */
    public Organization getOrganization(int organizationId) throws DataException {
        Organization organization = new Organization();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = Vallafen.getDatabase(context);
            String query = "select " + columns.maName + ", " + columns.maAddress1 + ", " + columns.maAddress2 + ", "
                    + columns.maCity + " from " + columns.maOrganization + " where " + columns.maOrganizationId + " = ?";
            cursor = database.rawQuery(query, new String[]{String.valueOf(organizationId)});
            if (cursor.moveToFirst()) {
                organization.setOfficeAddress(cursor.getString(0));
                organization.setCompanyName(cursor.getString(1));
                organization.setAddressLine(cursor.getString(2));
                organization.setTimeZone(cursor.getString(3));
            }
            return organization;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("EnquiryDao", context.getString(R.string.support_1005) + e.getMessage());
            throw new DataException(context.getString(R.string.support_1005));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
