package com.vallafen.geofencing;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import app.geofence.NotificationHelper;
import app.location3.LocationManager2;
import app.util.MiscUtil;

/**
 * Salesman tracking below Android 12, started by GeofenceHelper and ServiceStarter (from Android 12
 * on, LocationServiceWork does the same as periodic work). It runs in the foreground with the
 * "gathering location" notification, asks for fused location updates at the tracking interval and
 * hands each fix to the tracked-location upload. An intent whose shouldStartService extra is false
 * stops it, and so does tracking not being allowed (MiscUtil.canStartTracking).
 */
public class ForegroundService extends Service {

    private static final String TAG = "ForegroundService";
    private static final int NOTIFICATION_ID = 1101;

    private FusedLocationProviderClient client;
    private LocationCallback locationCallback;
    LocationManager2 locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = new LocationManager2(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system after the process was killed delivers no intent: tracking
        // goes on.
        boolean shouldStart = intent == null || intent.getBooleanExtra("shouldStartService", false);
        String from = intent != null ? intent.getStringExtra("from") : null;
        Log.d(TAG, "onStartCommand: shouldStart " + shouldStart + " from " + from);
        if (!shouldStart) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Started through startForegroundService, the service must reach the foreground even when
        // it stops at once below.
        startForeground(NOTIFICATION_ID, new NotificationHelper().buildDefaultNotification(this));
        MiscUtil settings = new MiscUtil(this);
        if (!settings.canStartTracking(TAG)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        startLocationUpdates(settings);
        return START_STICKY;
    }

    private void startLocationUpdates(MiscUtil settings) {
        if (locationCallback != null) {
            // Already tracking: a second start only refreshes the notification.
            return;
        }
        int priority = settings.isGpsEnabled() ? Priority.PRIORITY_HIGH_ACCURACY
                : Priority.PRIORITY_BALANCED_POWER_ACCURACY;
        LocationRequest locationRequest = new LocationRequest.Builder(priority, settings.getLocationInterval())
                .setMinUpdateIntervalMillis(settings.getLocationInterval())
                .build();
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    onLocationChanged(location);
                }
            }
        };
        client = LocationServices.getFusedLocationProviderClient(this);
        client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * One fix from the fused provider: stored in ma_location and the session, then checked against
     * the checked-in buyer (LocationManager2.uploadTrackingLocation).
     */
    void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location);
        locationManager.uploadTrackingLocation(location, this);
    }

    @Override
    public void onDestroy() {
        if (client != null && locationCallback != null) {
            client.removeLocationUpdates(locationCallback);
        }
        client = null;
        locationCallback = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
