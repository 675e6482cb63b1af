package app.location3;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import app.model.AttendanceSnapshot;
import app.db.AppConstants;
import app.db.ColumnNames;
import app.util.HttpRequester;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTracker {

    private LocationManager2 database;
    MiscUtil settings;
    private SessionManager locationStore;
    private LocationCallback locationCallback;
    LocationRequest locationRequest;
    private FusedLocationProviderClient client;
    private Context context;
    private String logTag = "This has been removed";
    Task<LocationSettingsResponse> settingsTask;

    public LocationTracker(Context context) {

        this.context = context;

    }

    public class LocationSyncTask extends AsyncTask<Location, Void, Void> {
        SharedPreferences prefs;
        String lastSyncDate;
        String timestamp;
        String email;
        String password;
        String gcmToken;
        String date;
        private String customerId;
        private ColumnNames info;


        @Override
        protected Void doInBackground(Location... params) {
            try {
                String getUrl = "rest_api_v3index.php?" +
                        "route=feed/rest_api_v3/validateLogin" + "&email=" + encodeParam(email) + "&password=" + encodeParam(password) + "&gcmToken=" +
                        encodeParam(gcmToken) + "&gcmFlag=0&key=12345&syncdate=" + lastSyncDate + "&date=" + date;

                JSONObject json = new JSONObject();
                String hardwareFingerPrint = Build.FINGERPRINT;
                json.accumulate("fingerprint", hardwareFingerPrint);
                json.accumulate("customerId", customerId);


                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int version = pInfo.versionCode;

                json.accumulate("android_version", version);
                json.accumulate("database_version", 58);


                if (settings.isServiceRunning(AppConstants.serviceClassName)) {
                    json.accumulate("service_running", 1);
                } else {
                    json.accumulate("service_running", 0);
                }


                if (settings.isGpsEnabled()) {
                    json.accumulate("gps_present", 1);
                } else {
                    json.accumulate("gps_present", 0);
                }


                if (settings.isLocationEnabled()) {
                    json.accumulate("location_enabled", 1);
                } else {
                    json.accumulate("location_enabled", 0);
                }

                if (settings.isNotificationEnabled()) {
                    json.accumulate("notification_enabled", 1);
                } else {
                    json.accumulate("notification_enabled", 0);
                }


                json.accumulate("device_permission", settings.getDevicePermissions().toString());

                json.accumulate("network_available", settings.getOperatorName());

                if (params.length > 0 && params[0] != null) {
                    json.accumulate("comment", params[0].getLatitude() + "," + params[0].getLongitude());
                } else {
                    json.accumulate("comment", "SOME ERROR OCCURRED");
                }

                JSONArray jsonArray = new JSONArray();
                if (database == null) {
                    database = new LocationManager2(context);
                }

                for (AttendanceSnapshot deviceInfo : database.getDeviceInfoList()) {
                    JSONObject jsonDeviceInfo = new JSONObject();

                    jsonDeviceInfo.put(info.customerId, customerId);

                    jsonDeviceInfo.put(info.serviceRunning, deviceInfo.getService());
                    jsonDeviceInfo.put(info.locationEnabled, deviceInfo.getLocationEnabled());
                    jsonDeviceInfo.put(info.notificationEnabled, deviceInfo.getNotification());
                    jsonDeviceInfo.put(info.networkAvailable, deviceInfo.getNetwork());
                    jsonDeviceInfo.put(info.mobileData, deviceInfo.getMobileData());
                    jsonDeviceInfo.put(info.wifiEnabled, deviceInfo.getWifiEnabled());
                    jsonDeviceInfo.put(info.airPlaneMode, deviceInfo.getAirplaneMode());

                    jsonDeviceInfo.put(info.comment, deviceInfo.getData());
                    jsonDeviceInfo.put(info.type, deviceInfo.getBatteryLevel());
                    jsonDeviceInfo.put(info.dateAdded, deviceInfo.getAddress());

                    jsonArray.put(jsonDeviceInfo);
                }
                json.put("device_info_list", jsonArray);


                new HttpRequester(context).postJson(getUrl, json.toString());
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            stopLocationUpdates();
            context = null;
            database = null;
            settings = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
            lastSyncDate = prefs.getString("lastSyncDate", "0");
            lastSyncDate = lastSyncDate.replace(" ", "*");

            timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            timestamp = timestamp.replace(" ", "*");

            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            date = date.replace(" ", "*");

            email = locationStore.getEmail();
            password = prefs.getString("password", "");
            gcmToken = prefs.getString("GCMToken", "");
            customerId = prefs.getString("customerId", "");
            info = new ColumnNames();
        }
    }


    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private synchronized void saveLog(String data) {

        if (database == null) {
            database = new LocationManager2(context);
        }

        if (settings == null) {
            settings = new MiscUtil(context);
        }
        AttendanceSnapshot lastSnapshot = database.getLatestDeviceInfo();
        AttendanceSnapshot attendanceSnapshot = new AttendanceSnapshot();


        if (settings.isLocationEnabled()) {
            attendanceSnapshot.setLocationEnabled(1);
        } else {
            attendanceSnapshot.setLocationEnabled(0);
        }

        if (settings.isServiceRunning(AppConstants.serviceClassName)) {
            attendanceSnapshot.setService(1);
        } else {
            attendanceSnapshot.setService(0);
        }

        if (settings.isNotificationEnabled()) {
            attendanceSnapshot.setNotification(1);
        } else {
            attendanceSnapshot.setNotification(0);
        }

        if (settings.isMobileDataOn()) {
            attendanceSnapshot.setMobileData(1);
        } else {
            attendanceSnapshot.setMobileData(0);
        }

        if (settings.isWifiEnabled2()) {
            attendanceSnapshot.setWifiEnabled(1);
        } else {
            attendanceSnapshot.setWifiEnabled(0);
        }

        if (settings.isAirplaneModeOn()) {
            attendanceSnapshot.setAirplaneMode(1);
        } else {
            attendanceSnapshot.setAirplaneMode(0);
        }

        attendanceSnapshot.setData(data);

        Log.d(logTag, "comment inserted" + data);

        if (lastSnapshot == null) {
            // insert
            database.insertDeviceInfo(attendanceSnapshot, 1);
        } else {

            if (lastSnapshot.getLocationEnabled() == attendanceSnapshot.getLocationEnabled() &&
                    lastSnapshot.getService() == attendanceSnapshot.getService() &&
                    lastSnapshot.getMobileData() == attendanceSnapshot.getMobileData() &&
                    lastSnapshot.getNotification() == attendanceSnapshot.getNotification() &&
                    lastSnapshot.getWifiEnabled() == attendanceSnapshot.getWifiEnabled() &&
                    lastSnapshot.getAirplaneMode() == attendanceSnapshot.getAirplaneMode()) {

                // same state as the last snapshot: update it instead of inserting
                database.updateDeviceInfo(lastSnapshot.getSignalStrength(), 2, data);
            } else {
                database.insertDeviceInfo(attendanceSnapshot, 2);
            }
        }

        database.release();
    }

    private void startLocationUpdates() {
        saveLog("LOCATION UPDATED");


        if (androidx.core.content.ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            saveLog("APP LOCATION SERVICE PERMISSION PROBLEM");
            return;
        }

        if (client != null && locationCallback != null && locationRequest != null) {
            client.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    private void stopLocationUpdates() {
        saveLog("LCOATION STOPPED");

        if (client != null && locationCallback != null) {

            client.removeLocationUpdates(locationCallback);
        }
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(settings.getLocationInterval() / 20);
        locationRequest.setFastestInterval(settings.getLocationInterval() / 20);

        if (settings.isGpsEnabled()) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
    }


    public void start() {

        database = new LocationManager2(context);
        settings = new MiscUtil(context);
        locationStore = new SessionManager(context);
        client = LocationServices.getFusedLocationProviderClient(context);
        createLocationRequest();
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);

        settingsTask = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        settingsTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                // dont proceed further if we dont have user's permission
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    saveLog("APP LOCATION SERVICE PERMISSION PROBLEM ");

                    // send what we have and stop updates
                    LocationSyncTask locationSyncTask = new LocationSyncTask();
                    locationSyncTask.execute();
                    return;
                }


                locationCallback = new LocationCallback() {


                    @Override
                    public void onLocationResult(LocationResult locationResult) {

                        for (Location location : locationResult.getLocations()) {
                            saveLog("ON LOCATION CHANGD CALLED");


                            locationStore.setLatitude((float) (location.getLatitude()));
                            locationStore.setLongitude((float) (location.getLongitude()));
                            LocationSyncTask locationSyncTask = new LocationSyncTask();
                            locationSyncTask.execute(location);
                            // synchronize with server
                        }
                    }
                };

                startLocationUpdates();
            }
        });


        settingsTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                final int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        saveLog("APP LOCATION SERVICE LOCATION SETTINGS UNAVAILABLE ");

                        // send what we have and stop updates
                        LocationSyncTask locationSyncTask = new LocationSyncTask();
                        locationSyncTask.execute();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        saveLog("APP LOCATION SERVICE LOCATION SETTINGS PROBLEM ");

                        // send what we have and stop updates
                        LocationSyncTask locationSyncTask2 = new LocationSyncTask();
                        locationSyncTask2.execute();
                        break;
                }
            }
        });
    }


}
