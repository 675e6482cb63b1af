package app.location3;

import app.model.AttendanceSnapshot;
import app.model.Booking;
import app.model.LanguageItem;
import app.model.Organization;

import app.db.AppConstants;
import app.db.ColumnNames;

import app.exception.DataException;

import app.organization.OrganizationInteractor;

import app.util.MiscUtil;
import app.util.HttpRequester;
import app.util.SessionManager;

import sync.SyncScheduler;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.util.Vallafen;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class LocationStore {
    Context context;
    ColumnNames columns;
    private String tag = LocationStore.class.getSimpleName();
    SessionManager prefs;
    MiscUtil settings;
    String createdAt;
    SQLiteDatabase database;

    public LocationStore(Context context) {
        this.context = context;
        columns = new ColumnNames();
        prefs = new SessionManager(context);
        this.settings = new MiscUtil(context);
        createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        database = Vallafen.getDatabase(context);
    }

    private AttendanceSnapshot getLastLocation() {
        AttendanceSnapshot location = new AttendanceSnapshot();
        location.setSignalStrength(-1);
        String query = "SELECT " + columns.locationId + ", " + columns.endTimestamp + ", " + columns.latitude + ", " + columns.longitude + " FROM " + columns.maLocation + " where " + columns.type + " = 0 order by " + columns.endTimestamp + " desc limit 1";
        Log.e(tag, "query to get last location --> " + query);
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
        Cursor cursor = database.rawQuery(query, null);
        Log.e(tag, "result size of query --> " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                location.setSignalStrength(cursor.getInt(cursor.getColumnIndex(columns.locationId)));
                location.setRemarks(cursor.getString(cursor.getColumnIndex(columns.endTimestamp)));
                location.setLatitude(cursor.getDouble(cursor.getColumnIndex(columns.latitude)));
                location.setLongitude(cursor.getDouble(cursor.getColumnIndex(columns.longitude)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return location;
    }

    private boolean coordinatesEqual(double value1, double value2){
        return roundToFourDecimals(value1) == roundToFourDecimals(value2);
    }

    private void reopenDatabase(Context context) {
        database = Vallafen.getDatabase(context);
    }


    private double roundToFourDecimals(double value) {
        double scale = (long) Math.pow(10, 4);
        return Math.round(value * scale) / scale;
    }

    private void updateEndTime(int locationId, String endTime) {
        try {
            ContentValues values = new ContentValues();
            values.put(columns.endTimestamp, endTime);
            if (database == null || !database.isOpen()) {
                database = Vallafen.getDatabase(context);
            }
            long rows = database.update(columns.maLocation,
                    values,
                    columns.locationId + " = ?",
                    new String[]{String.valueOf(locationId)});
            Log.d(tag, "updated column " + rows);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "Exception while updating end time of location " + e.getMessage());
        }
    }

    public void release() {
        // do nothing
    }

    public void clearDeviceInfo() {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
        database.execSQL("DELETE FROM " + columns.maDeviceInfo);
    }

    public ArrayList<AttendanceSnapshot> getDeviceInfoList() {
        AttendanceSnapshot data;
        ArrayList<AttendanceSnapshot> deviceData = new ArrayList<>();
        String query = "SELECT * FROM " + columns.maDeviceInfo;
        Log.e("SELECT QUERY for device", "--> " + query);
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
        Cursor cursor = database.rawQuery(query, null);
        Log.e("size FOR DEV iNFO data", "--> " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                data = new AttendanceSnapshot();
                data.setSignalStrength((cursor.getInt(cursor.getColumnIndex(columns.recordId))));
                data.setService((cursor.getInt(cursor.getColumnIndex(columns.serviceRunning))));
                data.setLocationEnabled((cursor.getInt(cursor.getColumnIndex(columns.locationEnabled))));
                data.setNotification(cursor.getInt(cursor.getColumnIndex(columns.notificationEnabled)));
                data.setNetwork(cursor.getString(cursor.getColumnIndex(columns.networkAvailable)));
                data.setMobileData((cursor.getInt(cursor.getColumnIndex(columns.mobileData))));
                data.setWifiEnabled((cursor.getInt(cursor.getColumnIndex(columns.wifiEnabled))));
                data.setData(cursor.getString(cursor.getColumnIndex(columns.comment)));
                data.setBatteryLevel((cursor.getInt(cursor.getColumnIndex(columns.type))));
                data.setAddress(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));
                deviceData.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deviceData;
    }

    public AttendanceSnapshot getLatestDeviceInfo() {
        AttendanceSnapshot data = null;
        String query = "SELECT * FROM " + columns.maDeviceInfo + " ORDER BY " + columns.dateAdded + " DESC LIMIT 1";
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                data = new AttendanceSnapshot();
                data.setSignalStrength((cursor.getInt(cursor.getColumnIndex(columns.recordId))));
                data.setService((cursor.getInt(cursor.getColumnIndex(columns.serviceRunning))));
                data.setLocationEnabled((cursor.getInt(cursor.getColumnIndex(columns.locationEnabled))));
                data.setNotification(cursor.getInt(cursor.getColumnIndex(columns.notificationEnabled)));
                data.setWifiEnabled((cursor.getInt(cursor.getColumnIndex(columns.wifiEnabled))));
                data.setMobileData((cursor.getInt(cursor.getColumnIndex(columns.mobileData))));
                data.setAirplaneMode((cursor.getInt(cursor.getColumnIndex(columns.airPlaneMode))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    public void insertDeviceInfo(AttendanceSnapshot data, int type) {
            ContentValues values = new ContentValues();
            values.put(columns.customerId, prefs.getCustomerId());
            values.put(columns.serviceRunning, data.getService());
            values.put(columns.locationEnabled, data.getLocationEnabled());
            values.put(columns.notificationEnabled, data.getNotification());
            values.put(columns.wifiEnabled, data.getWifiEnabled());
            values.put(columns.mobileData, data.getMobileData());
            values.put(columns.networkAvailable, data.getNetwork());
            values.put(columns.airPlaneMode, data.getAirplaneMode());
            values.put(columns.comment, data.toSelfieJson());
            values.put(columns.dateAdded, createdAt);
            values.put(columns.type, type);
            if (database == null || !database.isOpen()) {
                database = Vallafen.getDatabase(context);
            }
            database.insertWithOnConflict(columns.maDeviceInfo, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public long insertLocation(AttendanceSnapshot location, boolean update) {
        Log.d(tag, "insertLocationData: reached");
        long id = -1;
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
        boolean canInsert = true;
        int locationId = 0;
        if (location.getBatteryLevel() == 0) {
            AttendanceSnapshot latLocation = getLastLocation();
            if (latLocation.getSignalStrength() != -1) {
                Double latLat = latLocation.getLatitude();
                Double latLng = latLocation.getLongitude();
                String lastUpdate = latLocation.getRemarks();
                locationId = latLocation.getSignalStrength();
                int scanRadius = settings.getRadiusLimit();
                long dTime = settings.secondsBetween(lastUpdate, location.getAddress());
                if (dTime == -1 || (dTime / 60) <= scanRadius) {
                    // Within the time limit only a moved location is inserted
                    canInsert = !coordinatesEqual(latLat, location.getLatitude()) || !coordinatesEqual(latLng, location.getLongitude());
                }
            }
        }
        if (canInsert) {
            String startTime = (location.getProvider() == null || location.getProvider().isEmpty()) ? location.getAddress() : location.getProvider();
            String endTime = (location.getRemarks() == null || location.getRemarks().isEmpty()) ? location.getAddress() : location.getRemarks();
            int bluetoothStatus = (location.getBluetoothEnabled() != 0) ? location.getBluetoothEnabled() : settings.getBatteryPercent();

            if (database == null || !database.isOpen()) {
                reopenDatabase(context);
            }
            try {
                ContentValues values = new ContentValues();
                values.put(columns.latitude, location.getLatitude());
                values.put(columns.longitude, location.getLongitude());
                values.put(columns.accuracy, location.getAccuracy());
                values.put(columns.startTimestamp, startTime);
                values.put(columns.endTimestamp, endTime);
                values.put(columns.comment, location.getData());
                values.put(columns.locationTransactionId, location.getSignalStrength());
                values.put(columns.type, location.getBatteryLevel());
                values.put(columns.batteryLevel, bluetoothStatus);
                database.beginTransaction();
                if (!update) {
                    id = database.insert(columns.maLocation, null, values);
                } else {
                    id = database.insertWithOnConflict(columns.maLocation, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                id = -3;
            } finally {
                reopenDatabase(context);
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
        } else {
            updateEndTime(locationId, location.getAddress());
            return -2;
        }
        Log.d(tag, "location inserted " + id);
        return id;
    }


    public void markCheckout(Organization organization, Context context) {
        Log.d(tag, "markCheckout: reached");
        AttendanceSnapshot lastLocation = prefs.getLastLocation();
        Log.d(tag, "markCheckout: checked out location is " + lastLocation.getLatitude() + " , " + lastLocation.getLongitude());
        OrganizationInteractor interactor = new OrganizationInteractor(context);
        MiscUtil appManager = new MiscUtil(context);
        try {
            String checkoutDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (!interactor.isCommentAddedToday(organization)) {
                Booking booking = new Booking();
                booking.setStatus(checkoutDate);
                booking.setCapacity(0);
                booking.setSeats(1);
                booking.setName("Auto Checkout");
                booking.setVendor(lastLocation);
                booking.setType(AppConstants.AttachmentSource.NONE.getType());
                organization.setSettings(booking);
                organization.setHint(checkoutDate);
                interactor.addBuyerHistory(organization, 1);
            }

            JSONObject checkInObj = new JSONObject();
            ColumnNames columnNames = new ColumnNames();
            checkInObj.put(columnNames.latitude, lastLocation.getLatitude());
            checkInObj.put(columnNames.longitude, lastLocation.getLongitude());
            Booking booking = new Booking();
            booking.setStatus(checkoutDate);
            booking.setCapacity(0);
            booking.setSeats(4);
            booking.setName(checkInObj.toString());
            organization.setSettings(booking);
            organization.setHint(checkoutDate);
            interactor.updateCheckInOut(0, organization.getPage());
            ListOrganizationsActivity.pendingVisitOrgId = organization.getPage();
            Gson gson = new Gson();
            String json = gson.toJson(organization);
            Log.d(tag, "markCheckout: checkout org  object " + json);

            interactor.addBuyerHistory(organization, 2);
            Log.d(tag, "markCheckout: checkout process done");
            appManager.queueUploadAndSync(1);
            SyncScheduler.scheduleAutoSyncNow("ForegroundService", context);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DataException e) {
            e.printStackTrace();
        }
    }

    public boolean isLocationStale() {
        AttendanceSnapshot lastLocation = getLastLocation();
        return (lastLocation.getRemarks() == null || lastLocation.getRemarks().isEmpty() || (settings.getTimeDiffMillis(lastLocation.getRemarks()) > (settings.getStatusH() * 3L)));
    }

    public void updateDeviceInfo(int locationId, int locationSource, String jsonData) {
        try {
            ContentValues values = new ContentValues();
            values.put(columns.dateAdded, createdAt);
            values.put(columns.type, locationSource);
            values.put(columns.comment, jsonData);
            if (database == null || !database.isOpen()) {
                database = Vallafen.getDatabase(context);
            }
            long rows = database.update(columns.maDeviceInfo,
                    values,
                    columns.recordId + " = ?",
                    new String[]{String.valueOf(locationId)});
            Log.d(tag, "updated columm " + rows);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception in", "Locationinterator 119" + e.getMessage());
        }
    }

    /**
     * Saves a tracked location in the background and reports the checked-in buyer
     * once the device has stayed out of range long enough
     */
    public class LocationUploadTask extends AsyncTask<String, Integer, String> {

        AttendanceSnapshot location;
        StringBuilder details = new StringBuilder();
        ColumnNames columns;
        private SQLiteDatabase database;
        String sessionId;
        SessionManager sessionManager;
        Location locationData;
        OrganizationInteractor organizationInteractor;

        public LocationUploadTask(Location location, Context context) {
            Log.d(tag, "LocationAsyncTask: reached");
            this.locationData = location;
            organizationInteractor = new OrganizationInteractor(context);
            if (location.getExtras() != null)
                details.append("Satellites:  " + location.getExtras().getInt("satellites") + "\n");

            details.append("Bearing:  " + location.getBearing() + "\n");
            details.append("Provider:  " + location.getProvider() + "\n");
            details.append("Speed:  " + location.getSpeed() + "\n");
            details.append("From Mock Provider:  " + location.isFromMockProvider() + "\n");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d(tag, "doInBackground: location uploading background task started");
                location = new AttendanceSnapshot();
                location.setLatitude(locationData.getLatitude());
                location.setLongitude(locationData.getLongitude());
                location.setAccuracy(locationData.getAccuracy());
                location.setAddress(settings.formatTimestamp((locationData.getTime())));
                location.setSignalStrength(Integer.parseInt(sessionId));
                location.setBatteryLevel(0);
                location.setData(MiscUtil.encodeText(details.toString()));
                sessionManager.setLastLocation(location);
                long status = insertLocation(location, true);
                Log.d(tag, "location inserted " + status);
                if (settings.isFlag45Set()) {
                    OrganizationInteractor interactor = new OrganizationInteractor(context);
                    LanguageItem checkedInBuyer = interactor.getCheckInStatus();
                    if (checkedInBuyer != null && checkedInBuyer.getCount() == 1 && checkedInBuyer.getPosition() != 0) {
                        Log.d(tag, "doInBackground: checked in buyer " + checkedInBuyer.getText());
                        Location buyerLocation = interactor.getOrganizationLocation(checkedInBuyer.getPosition());
                        int canCheckOutRadiusLimit = settings.getMaxRange();
                        int distBwBuyerAndCheckInLoc = settings.distanceMeters(locationData, buyerLocation);
                        Log.d(tag, "doInBackground: dist for checking out " + distBwBuyerAndCheckInLoc);
                        if (distBwBuyerAndCheckInLoc >= canCheckOutRadiusLimit) {
                            // check for 3 times outside location then checkout
                            int countTimeOutLoc = sessionManager.getCanCheckoutUpdate();
                            Log.d(tag, "doInBackground: count reach update " + countTimeOutLoc);
                            if (countTimeOutLoc + 1 > 2) {
                                sessionManager.setCanCheckoutUpdate(0);
                                return String.valueOf(checkedInBuyer.getPosition());
                            } else {
                                sessionManager.setCanCheckoutUpdate(countTimeOutLoc + 1);
                            }
                        }
                    } else {
                        Log.d(tag, "doInBackground: not get buyer for checking out");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            details.setLength(0);
            Log.d(tag, "onPostExecute: result we get in post " + result);
            if (result != null && result.length() > 0 && !result.equals("0")) {
                try {
                    organizationInteractor.loadBeatsWithContext(settings.parseIntOrZero(result), context);
                } catch (DataException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            columns = new ColumnNames();
            database = Vallafen.getDatabase(context);
            sessionManager = new SessionManager(context);
            sessionId = sessionManager.getCustomerId();
        }
    }

    public class LoginValidationTask extends AsyncTask<Void, Void, Void> {
        SharedPreferences pref;
        String lastSyncDate;
        String password;
        String gcmToken;
        String currentDate;
        String timestamp;
        String email;
        private String customerId;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String web = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/validateLogin&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&gcmToken=" + URLEncoder.encode(gcmToken, "UTF-8") + "&gcmFlag=0&key=API_KEY&syncdate=" + lastSyncDate + "&date=" + currentDate;
                JSONObject jsonData = new JSONObject();

                jsonData.accumulate("fingerprint", Build.FINGERPRINT);
                jsonData.accumulate("customerId", customerId);
                jsonData.accumulate("android_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                jsonData.accumulate("database_version", 58);
                if (settings.isServiceRunning(AppConstants.serviceClassName)) {
                    jsonData.accumulate("service_running", 1);
                } else {
                    jsonData.accumulate("service_running", 0);
                }

                if (settings.isGpsEnabled()) {
                    jsonData.accumulate("gps_present", 1);
                } else {
                    jsonData.accumulate("gps_present", 0);
                }

                if (settings.isLocationEnabled()) {
                    jsonData.accumulate("location_enabled", 1);
                } else {
                    jsonData.accumulate("location_enabled", 0);
                }

                if (settings.isNotificationEnabled()) {
                    jsonData.accumulate("notification_enabled", 1);
                } else {
                    jsonData.accumulate("notification_enabled", 0);
                }
                jsonData.accumulate("device_permission", settings.getDevicePermissions().toString());
                jsonData.accumulate("network_available", settings.getOperatorName());
                jsonData.accumulate("comment", prefs.getCommentOnFeed() + "," + prefs.getLongitude());
                jsonData.put("device_info_list", new JSONArray());
                new HttpRequester(context).postJson(web, jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref = context.getSharedPreferences("Vallafen", 0);
            lastSyncDate = pref.getString("lastSyncDate", "0");
            lastSyncDate = lastSyncDate.replace(" ", "*");
            timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            timestamp = timestamp.replace(" ", "*");
            currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            currentDate = currentDate.replace(" ", "*");
            email = prefs.getEmail();
            password = pref.getString("password", "");
            gcmToken = pref.getString("GCMToken", "");
            customerId = pref.getString("customerId", "");
        }
    }

    public void validateLogin() {
        new LoginValidationTask().execute();
    }

    public void uploadTrackingLocation(Location location, Context context) {
        Log.d(tag, "uploadTrackingLocation: reached");
        new LocationUploadTask(location, context).execute();
    }
}
