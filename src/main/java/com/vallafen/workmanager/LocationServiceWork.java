package com.vallafen.workmanager;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

import app.location3.LocationManager2;
import app.util.MiscUtil;

/**
 * Location tracking from Android 12 on, where GeofenceHelper schedules this 20-minute periodic
 * work (LOCATION_SERVICE_WORK_TAG) instead of starting the foreground location service. Each run
 * takes one current fix and hands it to the tracked-location upload, as the service does per fix.
 */
public class LocationServiceWork extends Worker {

    private static final String TAG = "LocationServiceWork";

    public LocationServiceWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        MiscUtil settings = new MiscUtil(context);
        if (!settings.canStartTracking(TAG)) {
            return Result.success();
        }
        try {
            int priority = settings.isGpsEnabled() ? Priority.PRIORITY_HIGH_ACCURACY
                    : Priority.PRIORITY_BALANCED_POWER_ACCURACY;
            Location location = Tasks.await(LocationServices.getFusedLocationProviderClient(context)
                    .getCurrentLocation(priority, null), 1, TimeUnit.MINUTES);
            Log.d(TAG, "current location " + location);
            if (location != null) {
                new LocationManager2(context).uploadTrackingLocation(location, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }
}
