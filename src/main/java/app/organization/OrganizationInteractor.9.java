package app.organization;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Booking;
import app.model.Organization;
import app.model.Product3;
import app.db.ColumnNames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallafen.R;
import com.vallafen.lead.AddLeadActivity;
import com.vallafen.organization.EditOrganizationActivity;
import com.vallafen.organization.ViewProfileFragment;
import com.vallafen.util.ProfileActivity;

import app.customfield.WidgetUtils;
import app.location3.LocationManager2;
import app.location3.LocationStore;
import app.order.OrderInteractorImpl;
import app.util.SessionManager;
import app.util.BuyerQueryHelper;
import util.AppManager;
import app.widget.AttachmentRepository;

import java.util.ArrayList;

@SuppressLint("Range")
public class OrganizationInteractor {
    Context context;
    BuyerQueryHelper buyerFilter;
    private Fragment fragment;
    SQLiteDatabase database;
    EditOrganizationActivity activity;
    ColumnNames columns = new ColumnNames();
    private Context fragmentContext;
    SessionManager session;
    AppManager alertHelper;
    LocationManager2 localStore;
    SendOrganizationTask checkInLoadTask;
    LoadOrganizationListTask channelListTask;

    /**
     * Loads one organization by id (params[0]) from the local database and hands it to whichever
     * screen started the task. It returns null on a database or cursor error, which leads
     * onPostExecute to show the support toast instead.
     */
    public class FetchOrganizationTask extends AsyncTask<Integer, Void, Organization> {
        Organization organization = new Organization();
        AppManager alertHelper;

        @Override
        protected Organization doInBackground(Integer... params) {
            try {
                SharedPreferences sharedpreferences = context.getSharedPreferences("Vallafen",
                        Context.MODE_PRIVATE);
                // Both preferences are stored as strings and default to "0". Integer.parseInt
                // throws if a stored value is not numeric.
                int customer = Integer.parseInt(sharedpreferences.getString("customerId", "0"));
                int limit = Integer.parseInt(sharedpreferences.getString("organizationId", "0"));
                String query = "select * from " + columns.Y1 + " where " + columns.Z1 + " =" + params[0] + ";";
                Log.d("OrganizationInteractor", "query is" + query);
                ensureDatabaseOpen(context);
                // names of the fields that are still empty
                ArrayList<String> arrayList = new ArrayList<>();
                database.beginTransaction();
                Cursor cursor = database.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The label holds the requested id as text. The same id is also stored as the
                    // page, which the check-in query uses when the flag is 0.
                    organization.setLabel(String.valueOf(params[0]));
                    organization.setOfficeAddress(cursor.getString(
                            cursor.getColumnIndex(columns.a2)));
                    organization.setName(cursor.getString(
                            cursor.getColumnIndex(columns.c2)));
                    organization.setRegion(cursor.getString(
                            cursor.getColumnIndex(columns.d2)));
                    organization.setCode(cursor.getString(
                            cursor.getColumnIndex(columns.b2)));
                    // Each check appends a localized field name to arrayList when the value is
                    // null or empty. The switch below turns that list into the notice stored with
                    // setWifiMac.
                    if (organization.getCode() == null || organization.getCode().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.email));
                    organization.setCompanyName(cursor.getString(
                            cursor.getColumnIndex(columns.i2)));
                    organization.setAddressLine(cursor.getString(
                            cursor.getColumnIndex(columns.j2)));
                    organization.setTimeZone(cursor.getString(
                            cursor.getColumnIndex(columns.k2)));
                    organization.setStreet(cursor.getString(
                            cursor.getColumnIndex(columns.l2)));
                    organization.setDeviceId(cursor.getString(
                            cursor.getColumnIndex(columns.p2)));
                    organization.setGroupCode(cursor.getString(
                            cursor.getColumnIndex(columns.Y5)));
                    organization.setSubtitle(cursor.getString(
                            cursor.getColumnIndex(columns.m2)));
                    organization.setOfficeWifi(cursor.getString(
                            cursor.getColumnIndex(columns.s2)));
                    organization.setCaptureMode(cursor.getInt(cursor.getColumnIndex(columns.T9)));
                    if (organization.getOfficeWifi() == null || organization.getOfficeWifi().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.image));
                    AttendanceSnapshot geoPoint = new AttendanceSnapshot();
                    geoPoint.setLatitude(cursor.getDouble(
                            cursor.getColumnIndex(columns.U1)));
                    geoPoint.setLongitude(cursor.getDouble(cursor.getColumnIndex(columns.V1)));
                    organization.setLocation(geoPoint);
                    // A coordinate that is exactly 0 counts as missing. This includes NULL
                    // columns, because getDouble returns 0 for them. Either latitude or longitude
                    // being 0 is enough to flag the location.
                    if (geoPoint.getLongitude() == 0. || geoPoint.getLatitude() == 0.)
                        arrayList.add(alertHelper.getLocalizedString(R.string.location));
                    organization.setDescription(String.valueOf(customer));
                    // This limit comes from the stored organizationId preference. It is
                    // overwritten further down when a relation row is found.
                    organization.setLimit(limit);
                    organization.setPage(params[0]);
                    organization.setEmail(cursor.getString(
                            cursor.getColumnIndex(columns.h2)));
                    if (organization.getEmail() == null || organization.getEmail().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.gst));
                    organization.setOwner(cursor.getString(
                            cursor.getColumnIndex(columns.g2)));
                    if (organization.getOwner() == null || organization.getOwner().length() <= 0)
                        arrayList.add(alertHelper.getLocalizedString(R.string.pan));
                    organization.setDutyNote(cursor.getString(
                            cursor.getColumnIndex(columns.A4)));
                    organization.setSequence(cursor.getInt(cursor.getColumnIndex(columns.t2)));
                }
                cursor.close();
                // Each read is wrapped in its own transaction, which is marked successful and
                // closed here. The inTransaction check keeps endTransaction from being called when
                // no transaction is open.
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                // This builds the missing-fields notice from the collected names. One name gets
                // the singular suffix, two or three are joined, none clears the notice to null,
                // and four or more use a generic message. For example, ["Email", "Image"] first
                // becomes "Email, Image, ", and cutting at the last comma leaves "Email, Image".
                switch (arrayList.size()) {
                    case 1:
                        organization.setWifiMac(arrayList.get(0) + context.getString(R.string.field_is_missing));
                        break;
                    case 2:
                    case 3:
                        String finalString = "";
                        for (String s : arrayList) {
                            finalString += s + ", ";
                        }
                        // The loop always leaves a trailing ", ", so lastIndexOf(",") finds that
                        // final separator and never a comma inside a name.
                        finalString = finalString.substring(0, finalString.lastIndexOf(","));

                        organization.setWifiMac(finalString + context.getString(R.string.fields_are_missing));
                        break;
                    case 0:
                        organization.setWifiMac(null);
                        break;
                    default:
                        organization.setWifiMac(context.getString(R.string.some_fields_are_missing));
                        break;
                }
                Cursor cursor1;
                String orgPlan = "";
                // The activity flag sets the direction of the relation lookup. With flag 0 the id
                // is matched against column C and the joined organization comes from column D.
                // With any other flag the two columns swap roles. The attendance and check-in
                // queries below follow the same split.
                if (session.getActivityFlag() == 0) {
                    orgPlan = "SELECT  mo." + columns.a2 + ",mor." + columns.D + ",mor." + columns.R + ",mor." + columns.S + ","
                            + "mor." + columns.T + ",mor." + columns.P + " ,mor." + columns.b5 + " "
                            + "from ma_organization mo " +
                            "JOIN " + columns.v2 + " mor ON mo." + columns.Z1 + " = mor." + columns.D +
                            " WHERE mor." + columns.C + " = " + params[0];
                } else {
                    orgPlan = "SELECT  mo." + columns.a2 + ",mor." + columns.D + ",mor." + columns.R + ",mor." + columns.S + ","
                            + "mor." + columns.T + ",mor." + columns.P + " ,mor." + columns.b5 + " "
                            + "from ma_organization mo " +
                            "JOIN " + columns.v2 + " mor ON mo." + columns.Z1 + " = mor." + columns.C +
                            " WHERE mor." + columns.D + " = " + params[0];
                }

                Log.d("OrganizationInteractor", "query for organizations  is with flag " + session.getActivityFlag() + " : " + orgPlan);
                database.beginTransaction();
                cursor1 = database.rawQuery(orgPlan, null);
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    organization.setMaxQuantity(cursor1.getString(cursor1.getColumnIndex(columns.a2)));
                    organization.setCount(cursor1.getInt(cursor1.getColumnIndex(columns.P)));
                    organization.setGeoDistance(cursor1.getDouble(cursor1.getColumnIndex(columns.b5)));
                    // This replaces the preference-based limit with the related organization's id.
                    // The check-in query relies on this value when the flag is not 0.
                    organization.setLimit(cursor1.getInt(cursor1.getColumnIndex(columns.D)));
                    organization.setShiftCode(cursor1.getString(cursor1.getColumnIndex(columns.R)));
                    organization.setWorkLocation(cursor1.getString(cursor1.getColumnIndex(columns.S)));
                    organization.setRole(cursor1.getString(cursor1.getColumnIndex(columns.T)));
                    // The shift code, work location and role columns must hold integer text.
                    // Integer.parseInt throws NumberFormatException for null or non-numeric
                    // values, and that exception is not one of the two caught below.
                    organization.setQrCode(getNameForId(Integer.parseInt(organization.getShiftCode())));
                    organization.setDeviceCode(getLabelById(Integer.parseInt(organization.getWorkLocation())));
                    organization.setSerialNumber(getTitleById(Integer.parseInt(organization.getRole())));
                }
                cursor1.close();
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                Log.d("OrganizationInteractor", "values are inbackground " + organization.getKey() + " , " + organization.getLimit() + " , " +
                        organization.getCount() + " , " + organization.getShiftCode() + " , " +
                        organization.getWorkLocation() + " , " + organization.getRole());
                // This gets history rows whose r4 value is 1 or 2 for this id, newest first by
                // column j.
                String historyQuery = "select * from " + columns.p4 + " where " + columns.C + " =" + params[0] + " AND (" + columns.r4 + " = 1 OR " + columns.r4 + " = 2)" + " ORDER BY " + columns.j + " DESC" + ";";
                Log.d("OrganizationInteractor", "query is" + historyQuery);
                ArrayList<Booking> accountArrayList = new ArrayList<>();
                database.beginTransaction();
                cursor = database.rawQuery(historyQuery, null);
                // The do/while reads the first row before testing, so the count check must guard
                // it. Otherwise an empty result would raise CursorIndexOutOfBoundsException.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        Booking bookingAttendanceRecord = new Booking();

                        // The seats, capacity and price columns are read as strings and parsed, so
                        // they must hold integer text.
                        bookingAttendanceRecord.setSeats(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.r4))));
                        bookingAttendanceRecord.setName(cursor.getString(cursor.getColumnIndex(columns.J)));
                        bookingAttendanceRecord.setStatus(cursor.getString(cursor.getColumnIndex(columns.j)));
                        bookingAttendanceRecord.setDuration(cursor.getInt(cursor.getColumnIndex(columns.e)));
                        bookingAttendanceRecord.setCode(getEmployeeName(bookingAttendanceRecord.getDuration()));
                        bookingAttendanceRecord.setCapacity(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.g0))));
                        bookingAttendanceRecord.setPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.q4))));
                        accountArrayList.add(bookingAttendanceRecord);

                    } while (cursor.moveToNext());
                }

                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }

                organization.setItems(accountArrayList);
                Log.d("OrganizationInteractor", "size is " + accountArrayList.size());
                onStateReset();
                String attendanceQuery = "";
                if (session.getActivityFlag() == 0) {
                    // Only the two most recent rows by column L are fetched. The id is compared as
                    // a quoted string literal, unlike the other queries.
                    attendanceQuery = "select *,od." + columns.G + " as order_status, od." + columns.i
                            + " as " + columns.D9 + "  from " + columns.v0
                            + " as od where  od." + columns.C + " = '" + params[0] + "' Order by od." + columns.L + " desc LIMIT 2";
                } else {
                    attendanceQuery = "select *,od." + columns.G + " as order_status, od." + columns.i
                            + " as " + columns.D9 + "  from " + columns.v0
                            + " as od where  od." + columns.D + " = '" + params[0] + "' Order by od." + columns.L + " desc LIMIT 2";
                }
                OrderInteractorImpl orderImpl = new OrderInteractorImpl(context);
                ArrayList<AttendanceRecord> receiptsList = (ArrayList<AttendanceRecord>) orderImpl.queryOrders(attendanceQuery, 0);
                organization.setRecords(receiptsList);

                String checkin = "SELECT " + columns.j + " from " + columns.p4 + " WHERE ";
                String attendanceQueryCheck = "";
                // With flag 0 the lookup uses the requested id (the page). Otherwise it uses the
                // limit, which is the related organization id if one was found, or the preference
                // value if not.
                if (session.getActivityFlag() == 0)
                    attendanceQueryCheck = checkin + columns.C + " = " + organization.getPage() + " AND ";
                else
                    attendanceQueryCheck = checkin + columns.D + " = " + organization.getLimit() + " AND ";

                // Only the single latest row whose r4 value is 3 or 4 is kept. Its column j value
                // becomes the duty type.
                attendanceQueryCheck += " " + columns.r4 + " IN (3,4) ORDER BY " + columns.j + " DESC LIMIT 1";

                Log.e("Query for last ", "checkin out " + attendanceQueryCheck);
                ensureDatabaseOpen(context);
                database.beginTransaction();
                cursor = database.rawQuery(attendanceQueryCheck, null);
                // A null cursor skips the close and the transaction end, and only logs.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        organization.setDutyType(cursor.getString(cursor.getColumnIndex(columns.j)));
                        Log.e("Checkin cursor date is ", "" + organization.getDutyType());
                    } else
                        Log.e("Checkin cursor ", "count is 0 yup");
                    cursor.close();
                    if (database.inTransaction()) {
                        database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                } else
                    Log.e("Checkin cursor is null", "yup");


                AttachmentRepository widgetImpl = new AttachmentRepository(context);
                ArrayList<Product3> list = widgetImpl.getEntries(params[0], WidgetUtils.ModuleType.ORGANIZATION.getType());
                organization.setEntries(list);

            } catch (SQLiteException e2) {
                // Returning null on this path makes onPostExecute show the support toast.
                Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e2.getMessage());
                e2.printStackTrace();
                return null;
            } catch (CursorIndexOutOfBoundsException e) {
                Log.d("OrganizationInteractor", context.getString(R.string.support_1003) + e.getMessage());
                e.printStackTrace();
                return null;
            }
            return organization;
        }


        @Override
        protected void onPostExecute(Organization values1) {
            super.onPostExecute(values1);
            if (values1 != null) {

                // A fragment takes priority. The context-based dispatch below runs only when no
                // fragment was set. Any exception thrown while rendering in the fragment is caught
                // and printed, so it does not crash the app.
                if (fragment != null) { //if Interactor is being use by fragment
                    try {
                        Log.e("Organization VO ", "is Not Null Yup");
                        ((ViewProfileFragment) fragment).renderProfile(values1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the context is neither ProfileActivity nor AddLeadActivity, the result
                    // goes to LocationStore.markCheckout together with fragmentContext.
                    if (context instanceof ProfileActivity) {
                        ((ProfileActivity) context).bindEmployee(values1);
                    } else if (context instanceof AddLeadActivity) {
                        ((AddLeadActivity) context).fillFromContact(values1);
                    } else
                        new LocationStore(context).markCheckout(values1, fragmentContext);
                }
            } else
                new AppManager(context).showToast(context.getString(R.string.support_1003), true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ensureDatabaseOpen(context);
            // This must run before doInBackground because the missing-field checks there call
            // alertHelper.getLocalizedString. It is the task's own alertHelper field, not the
            // outer class's.
            alertHelper = new AppManager(context);
        }


    }

}
