/*
 * Keeps one circular geofence around the device and keeps a location-tracking job alive, storing
 * geofence records and check events through GeofenceDao. checkForValidGeofence compares the first
 * active record against the session location or the last known location. When the device is
 * outside that fence, removeGeofences drops the old fence and, once the Play services task ends,
 * createGeofence registers a new one whose radius comes from computeRadius. buildGeofence stores
 * each fence as a local entry first, and logGeofenceEvent later rewrites its state from the
 * outcome of the add or remove task. Results reach the caller through the optional
 * GeofenceListener. The tracking job runs as scheduled work on Android 12 and later and as a
 * foreground service below it.
 */
package com.vallafen.geofencing;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import com.vallafen.R;
import com.vallafen.geofencing.GeofenceConstants.AccuracyRadius;
import com.vallafen.geofencing.GeofenceConstants.DefaultType;
import com.vallafen.geofencing.GeofenceConstants.FailureType;
import com.vallafen.geofencing.GeofenceConstants.GeofenceError;
import com.vallafen.geofencing.GeofenceConstants.GeofenceOperation;
import com.vallafen.geofencing.GeofenceConstants.ToggleState;
import com.vallafen.main.HomeTabNavigationActivity;
import com.google.gson.Gson;

import app.geofence.DebugLog;
import app.geofence.GeofenceEvent;
import app.geofence.GeofenceRecord;
import app.geofence.ServiceStarter;
import app.location3.LocationStore;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import sync.SyncScheduler;

import static com.vallafen.geofencing.GeofenceConstants.AccuracyRadius.DEFAULT;
import static com.vallafen.geofencing.GeofenceConstants.AccuracyRadius.DELAY_ALLOWED;
import static com.vallafen.geofencing.GeofenceConstants.AccuracyRadius.MAX;
import static com.vallafen.geofencing.GeofenceConstants.AccuracyRadius.MEDIAN;
import static com.vallafen.geofencing.GeofenceConstants.AccuracyRadius.MIN;
import static java.lang.Math.min;

/**
 * Extends ContextWrapper so Play services clients, services, notifications and system lookups can
 * be reached through the helper itself, while the wrapped context is also kept and handed to
 * collaborators that take a Context argument.
 */
public class GeofenceHelper extends ContextWrapper {
    private final String logTag = "GeofenceHelper";
    /**
     * Same context given to the constructor; the helper acts as the context for most framework
     * calls, and this field is used where a collaborator asks for one explicitly.
     */
    Context context;
    private GeofencingClient geofencingClient; // Main class to add geofence
    /**
     * Optional callback; every call to it is null-checked, so a null listener only means results
     * go unreported.
     */
    private GeofenceListener listener;
    // Date format to generating unique id for geofence
    SimpleDateFormat idFormat, timeFormat;
    /**
     * Built on the application context, so database access does not hold on to the caller's
     * context.
     */
    GeofenceDao geofenceDao;
    /**
     * Overwritten by every createPendingIntent call.
     */
    PendingIntent pendingIntent; // Listens the geofence event and generates respective broadcasts
    NotificationManager notificationManager; // To show notifications
    /**
     * Chosen once per helper in the range 0 to 9999, so repeated showNotification calls from one
     * instance replace the same notification, while separate instances post separate ones.
     */
    int notificationId = new Random().nextInt(10000); // To distinguish among notifications

    /**
     * super(context) must run first because the geofencing client below is built on this wrapper,
     * which needs its base context set.
     */
    public GeofenceHelper(Context context, GeofenceListener listener) {
        super(context);
        this.context = context;
        geofencingClient = LocationServices.getGeofencingClient(this);
        this.listener = listener;
        // idFormat yields the request id of each new geofence and timeFormat every stored
        // timestamp; computeRadius parses stored dates back with timeFormat, so the writing and
        // reading sides must keep the same pattern.
        idFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_sss");
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
        geofenceDao = new GeofenceDao(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /*
       update geofence status(enable/disable) along with its operation enable/disable & local entry/exit
    */

    private void logGeofenceEvent(String geofenceId, boolean isSuccess, Exception e, boolean isEnableOperation) {
        // Maps operation and outcome to a state: an enable operation that succeeds becomes ENABLE
        // and one that fails LOCAL_ENTRY_DISABLED; a disable operation that succeeds becomes
        // DISABLE and one that fails PROBLEMATIC.
        int state;
        String dateUpdated = timeFormat.format(System.currentTimeMillis());
        // Only the log for the current operation is filled; the other stays an empty string and is
        // passed to updateGeofence along with the isEnableOperation flag.
        String localExitLog = "", remoteExitLog = "";
        if (isEnableOperation) {
            state = isSuccess ? GeofenceConstants.GeofenceState.ENABLE.getType() : GeofenceConstants.GeofenceState.LOCAL_ENTRY_DISABLED.getType();
            // The stored text is the exception message, or the NO_FAILURE type when there is no
            // exception.
            localExitLog = e == null ? FailureType.NO_FAILURE.getType() : e.getMessage();
        } else {
            state = isSuccess ? GeofenceConstants.GeofenceState.DISABLE.getType() : GeofenceConstants.GeofenceState.PROBLEMATIC.getType();
            remoteExitLog = e == null ? FailureType.NO_FAILURE.getType() : e.getMessage();
        }
        geofenceDao.updateGeofence(isEnableOperation, geofenceId, dateUpdated, state, localExitLog, remoteExitLog);
    }


    /*
    Save a newly built geofence to the database as a local entry
    */
    private void saveGeofenceEntry(String geofenceId, double latitude, double longitude, float radius) {
        // One timestamp fills both date fields, and both failure logs start as LOCAL_ENTRY until
        // logGeofenceEvent records how the add ended.
        String dateFormatted = timeFormat.format(System.currentTimeMillis());
        GeofenceRecord geofence = new GeofenceRecord(geofenceId, latitude, longitude, dateFormatted, dateFormatted, radius, GeofenceConstants.GeofenceState.LOCAL_ENTRY.getType(), FailureType.LOCAL_ENTRY.getType(), FailureType.LOCAL_ENTRY.getType());
        geofenceDao.saveGeofence(geofence);
    }

    /*
    Pending intent that delivers geofence events to GeofenceBroadcastReceiver
    */
    private PendingIntent createPendingIntent() {
        // Every call builds the intent with the same receiver, action and request code 0, so
        // removeGeofences can remove by pending intent the fences that createGeofence added with
        // it.
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        intent.setAction("com.vallafen.GEOFENCE_EVENT");
        int PENDING_REQUEST_CODE = 0;
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating a
        // second one.
        int FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
        pendingIntent = new MiscUtil(context).buildPendingIntent(context, intent, PENDING_REQUEST_CODE, 2, FLAG);
        return pendingIntent;
    }

    /*
    Generate a geofence request with details of geofence like radius, center, duration & geoence event handling
     */
    private GeofencingRequest buildGeofencingRequest(Geofence geofence) {
        // Each request carries exactly one geofence.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(5); // initial triggers: enter and dwell
        builder.addGeofence(geofence);
        return builder.build();
    }

    /*
    Distance between current location & and center of geofence
    */
    private float computeDistance(double latitude, double longitude, double presentLatitude, double presentLongitude, float radius) {
        // Location.distanceBetween writes the distance in meters into the first slot of the array,
        // measured from the present position to the fence center.
        float[] distMeters = new float[1];
        Location.distanceBetween(presentLatitude, presentLongitude, latitude, longitude, distMeters);
        DebugLog.logErrorWithTag(logTag, "Dist is " + distMeters[0]);
        return distMeters[0];
    }

    /*
    Check current location is within the passed geofence center or not
     */
    private boolean isInGeofence(double latitude, double longitude, double presentLatitude, double presentLongitude, float radius) {
        // Starts false, so an exception while measuring reports the device as outside, which makes
        // callers replace the fence.
        boolean isIn = false;
        try {
            float[] distMeters = new float[1];
            Location.distanceBetween(presentLatitude, presentLongitude, latitude, longitude, distMeters);
            DebugLog.logErrorWithTag(logTag, "Dist is " + distMeters[0]);
            // Inclusive bound: a point exactly on the circle counts as inside, e.g. a distance of
            // 150 with a radius of 150.
            if (distMeters[0] <= radius) {
                DebugLog.logErrorWithTag(logTag, "Radius is Greater than distance means in");
                isIn = true;
            } else if (distMeters[0] > radius) {
                DebugLog.logErrorWithTag(logTag, "Radius is Less than distance means out");
                isIn = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.logErrorWithTag(logTag, "isInTheGeofence " + isIn);
        return isIn;
    }

    /*
    Build the geofence with the given center and radius, after saving it locally
    */
    private Geofence buildGeofence(String id, double latitude, double longitude, float radius) {
        // The record is persisted before the platform sees the fence, so it exists even when the
        // permission checks or the add task fail later.
        DebugLog.logErrorWithTag(logTag, "Making geofence for new id " + id);
        saveGeofenceEntry(id, latitude, longitude, radius);
        // The timeout is only logged; the fence is built with no expiration below.
        long EXPIRE_TIME = GeofenceConstants.timeoutMillis;
        DebugLog.logErrorWithTag(logTag, "EXPIRE_TIME IS " + EXPIRE_TIME + " TO MIN " + TimeUnit.MILLISECONDS.toMinutes(EXPIRE_TIME));
        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId(id).setCircularRegion(latitude, longitude, radius).setTransitionTypes(7); // enter, exit and dwell transitions
        // 10 seconds converted to milliseconds gives a 10000 ms loitering delay before a dwell
        // transition fires.
        builder.setLoiteringDelay((int) TimeUnit.SECONDS.toMillis(10));
        builder.setExpirationDuration(-1L); // never expires
        return builder.build();
    }

    /**
     * Cancels work by the same tag that isLocationServiceRunning checks on Android 12 and later;
     * from is passed to SyncScheduler with it.
     */
    public void stopLocationServiceWork(String from) {
        Log.d(logTag, "stopLocationServiceWork: reached");
        SyncScheduler.cancelWork(context, "LOCATION_SERVICE_WORK_TAG",from);
    }

    /*
        Save location coordinates along with the detection timestamp
         */
    public void saveLocationEntry(Geofence geofence, Location location, int geofenceCheckingType) {
        // Inserts one GeofenceEvent per call, marking where and when a check happened.
        String dateFormatted;
        double latitude,longitude;
        // Without a location the event gets coordinates 0.0, 0.0 and the current time instead of
        // the fix time.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            dateFormatted = timeFormat.format(location.getTime());
        }else{
            dateFormatted = timeFormat.format(System.currentTimeMillis());
            latitude = 0.0;
            longitude = 0.0;
        }

            // Id choice: the geofence's request id when a geofence is given, otherwise a fixed
            // label for check types 6 to 12, otherwise LOCATION_ followed by the current time;
            // e.g. a null geofence with type 12 is stored as Boot receiver triggered.
            String id = geofence != null ? geofence.getRequestId() : geofenceCheckingType == 6   ? "Service killed by android" : geofenceCheckingType == 7 ? "alarm set work even in idle mode" : geofenceCheckingType == 11 ? "every hour alarm" :   geofenceCheckingType == 10 ? "every min alarm": geofenceCheckingType == 8 ? "in idle mode" : geofenceCheckingType == 9 ? "not in idle mode" : geofenceCheckingType ==  12 ? "Boot receiver triggered" : "LOCATION_"  + timeFormat.format(System.currentTimeMillis());
            GeofenceEvent geofenceEvent = new GeofenceEvent(id, latitude, longitude, dateFormatted, geofenceCheckingType);
            geofenceDao.insertGeofence(geofenceEvent);

    }

    /**
     * Saves a record in RANDOM state with radius 0 and RANDOM_GEOFENCE_DETECTED in both logs;
     * geofence must not be null, while a null location stores 0, 0.
     */
    public void saveRandomGeofenceDetection(Geofence geofence, Location location) {
        String dateFormatted = "";
        dateFormatted = timeFormat.format(System.currentTimeMillis());
        // A null request id is replaced by RANDOM followed by the current epoch milliseconds.
        GeofenceRecord geofenceRecord = new GeofenceRecord(geofence.getRequestId() != null ? geofence.getRequestId() : "RANDOM" + System.currentTimeMillis(), location != null ? location.getLatitude() : 0, location != null ? location.getLongitude() : 0, dateFormatted, dateFormatted, 0, GeofenceConstants.GeofenceState.RANDOM.getType(), FailureType.RANDOM_GEOFENCE_DETECTED.getType(), FailureType.RANDOM_GEOFENCE_DETECTED.getType());
        geofenceDao.saveGeofence(geofenceRecord);

    }

    /*
    to check weather the current location is related to active geofence ot not
     */
    public void checkForValidGeofence(boolean shouldStartService, String from) {
        // One try covers the whole check, so any exception is printed and the method simply ends
        // without starting the service.
        try {
            DebugLog.logErrorWithTag(logTag, "checkForValidGeofence Should start " + shouldStartService + " from " + from);
            // Turning tracking off removes every fence without creating a replacement;
            // removeGeofences with a null id also stops the location service.
            if (!shouldStartService) {
                removeGeofences(null, "GeofenceHelper checkForValidGeofence !shouldStart", false, 0, 0, 0);
                DebugLog.logErrorWithTag(logTag, "Removing geofences with pending intent");
                return;
            }
            SessionManager sessionManager = new SessionManager(this);
            // Active records are those GeofenceDao returns for the cutoff string from
            // getLookbackTime; only the first one is compared below.
            ArrayList<GeofenceRecord> geofenceRecords = geofenceDao.getActiveGeofences(getLookbackTime());
            // A zero session latitude or longitude counts as no known location and, like an empty
            // record list, falls back to the fused provider's last location.
            if (sessionManager.getLatitude() == 0 || sessionManager.getLongitude() == 0 || geofenceRecords.size() <= 0) {
                DebugLog.logErrorWithTag(logTag, "we have not latest location or 0 active geofence, check it with last location");
                // Asynchronous: the method returns before either listener runs, and
                // manageLocationService is reached only from the success path.
                LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            DebugLog.logErrorWithTag(logTag, "last location is not null");
                            // The size check comes first so get(0) is never reached on an empty
                            // list; with no active fence, any known location leads to creating
                            // one.
                            if ((geofenceRecords.size() == 0) || (!isInGeofence(geofenceRecords.get(0).latitude, geofenceRecords.get(0).longitude, location.getLatitude(), location.getLongitude(), geofenceRecords.get(0).radius))) {
                                DebugLog.logErrorWithTag(logTag, "last location is not in active geofence or 0 active geofence");
                                // A null id removes every fence registered with the pending
                                // intent, then creates a fresh one centered on this location with
                                // check type 0.
                                removeGeofences(null, "GeofenceHelper checkForValidGeofence : main else, if", true, location.getLatitude(), location.getLongitude(), 0);
                            }
                        } else {
                            DebugLog.logErrorWithTag(logTag, "Location is null using fused location provider client");
                        }
                        // Runs even when the location was null, so the service is requested
                        // whether or not a fence was replaced.
                        manageLocationService(true, "checkLastLocationSuccess", false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // On failure neither the service is started nor a fence created; only a
                        // notification is shown.
                        DebugLog.logErrorWithTag(logTag, "unable to get last location, Not starting service and not creating new geofence");
                        showNotification("Unable to get location and geofence");
                    }
                });

            } else {
                DebugLog.logErrorWithTag(logTag, "IN IF  SESSION MANager location");
                // Uses the session coordinates as the present position and the first active record
                // as the fence.
                if (!isInGeofence(geofenceRecords.get(0).latitude, geofenceRecords.get(0).longitude, sessionManager.getLatitude(), sessionManager.getLongitude(), geofenceRecords.get(0).radius)) {
                    DebugLog.logErrorWithTag(logTag, "current location not in present active geofence");
                    removeGeofences(null, "GeofenceHelper checkForValidGeofence : main if, if", true, sessionManager.getLatitude(), sessionManager.getLongitude(), 0);
                } else {
                    DebugLog.logErrorWithTag(logTag, "current location is in active geofence");
                }
                // removeGeofences stops the service synchronously before returning, so this call
                // starts it again after a replacement; when the device is still inside, it
                // requests the service again through manageLocationService.
                manageLocationService(true, "checkValidIf", false);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     Create the actual geofence
     */
    public void createGeofence(String geofenceId, double latitude, double longitude, DefaultType defaultType, int typeOfGeofenceCheck) {
        Log.i(logTag, "inside create geofence");
        // The new fence always gets a fresh time-based id; geofenceId only selects the old record
        // whose center and radius feed computeRadius.
        String id = idFormat.format(System.currentTimeMillis());
        float radius;
        // Without a previous id, as after removing all fences, the default radius is used.
        if (geofenceId != null) {
            GeofenceRecord geofenceRecord = geofenceDao.getGeofenceById(geofenceId);
            radius = computeRadius(geofenceRecord, typeOfGeofenceCheck, latitude, longitude);
        } else {
            radius = AccuracyRadius.DEFAULT.getRadius();
        }
        Geofence geofence = buildGeofence("" + id, latitude, longitude, radius);
        GeofencingRequest geofencingRequest = buildGeofencingRequest(geofence);

        // The permission checks come after buildGeofence has saved the local record; a missing
        // fine permission, or on Android 10 and later a missing background permission, ends here
        // with a notification and LOC_FINE_PERM in both cases.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNotification("Allow location permission for salesman tracking");
            if (listener != null) {
                listener.onGeofenceCreateError(null, GeofenceError.LOC_FINE_PERM);
            }
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showNotification("Settings Problem...Allow all time location access from settings");
            if (listener != null) {
                listener.onGeofenceCreateError(null, GeofenceError.LOC_FINE_PERM);
            }
            return;
        }

        // The fence is tied to the shared pending intent, so GeofenceBroadcastReceiver receives
        // its transitions and a later removal by pending intent covers it.
        Task<Void> locationTask = geofencingClient.addGeofences(geofencingRequest, createPendingIntent());
        locationTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                DebugLog.logErrorWithTag(logTag, "GEOFENCE CREATED");
                // Passes the CREATING operation's enable flag, from which logGeofenceEvent picks
                // the state along with the outcome.
                logGeofenceEvent(id, true, null, GeofenceOperation.CREATING.getEnable());
                if (listener != null) {
                    listener.onGeofenceCreated();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                DebugLog.logErrorWithTag(logTag, "GEOFENCE CREATION FAILED due to " + e.getMessage());
                logGeofenceEvent(id, false, e, GeofenceOperation.CREATING.getEnable());
                if (listener != null) {
                    listener.onGeofenceCreateError(e, GeofenceError.GEODENCE_CREATE_ERR);
                }
            }
        });

    }

    /**
     * Posts a dismissible notification on the SOUND_NOTIFICATIONS channel that opens
     * HomeTabNavigationActivity with its parent stack; a null title falls back to Fieldhub.
     */
    public void showNotification(String title) {
        Intent targetIntent;
        PendingIntent pendingIntent;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        targetIntent = new Intent(getApplicationContext(), HomeTabNavigationActivity.class);
        stackBuilder.addParentStack(HomeTabNavigationActivity.class);
        stackBuilder.addNextIntent(targetIntent);
        // The tap action is attached only if MiscUtil returns a pending intent, so the
        // notification still shows without one.
        pendingIntent = new MiscUtil(context).getPendingIntentFromStack(stackBuilder, 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "SOUND_NOTIFICATIONS").setContentTitle(title != null ? title : "Fieldhub").setSubText("Fieldhub").setSmallIcon(R.mipmap.chan_logo).setOngoing(false);
        if (pendingIntent != null) {
            notification.setContentIntent(pendingIntent);
        }
        Notification notification1 = notification.build();
        // The per-instance id means a newer message replaces the previous one from this helper.
        notificationManager.notify(notificationId, notification1);
    }

    /*
    Get list of active geofence
     */
    public List<String> getEnabledGeofenceIds() {
        // ENABLE is the state logGeofenceEvent writes after a successful enable operation.
        int enableState = GeofenceConstants.GeofenceState.ENABLE.getType();
        List<String> geofenceIds = geofenceDao.getGeofenceIdsByStatus(enableState);
        return geofenceIds;
    }

    /**
     * Returns the time 20 minutes ago in timeFormat, e.g. 12:40 becomes 12:20 of the same day; it
     * stays null only if something throws.
     */
    public String getLookbackTime() {
        Calendar calendar = null;
        String today = null;
        try {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.MINUTE, -20);
            DebugLog.logErrorWithTag(logTag, "Current time is " + timeFormat.format(System.currentTimeMillis()));
            today = timeFormat.format(calendar.getTimeInMillis());
            DebugLog.logErrorWithTag(logTag, "Current time-" + 30 + " is " + today);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return today;
    }

    /**
     * Derives the new radius from the age of the previous fence: within the allowed delay it
     * grows, beyond it it shrinks toward MIN, and any parse or other error falls back to DEFAULT.
     */
    public float computeRadius(GeofenceRecord geofenceEntry, int typeOfGeofenceCheck, double latitude, double longitude) {
        float radius = DEFAULT.getRadius();
        try {
            // The current time is formatted and parsed back so both times pass through the same
            // pattern before being subtracted.
            String currentDate = timeFormat.format(System.currentTimeMillis());
            if (geofenceEntry != null && geofenceEntry.dateCreated != null && currentDate != null) {
                float previousRadius = geofenceEntry.radius;
                DebugLog.logErrorWithTag(logTag, "GEOFENCE " + new Gson().toJson(geofenceEntry));
                DebugLog.logErrorWithTag(logTag, "DATE_MODIFIED " + currentDate);
                Date dateCreated = timeFormat.parse(geofenceEntry.dateCreated);
                long diff = timeFormat.parse(currentDate).getTime() - dateCreated.getTime();
                // Whole minutes rounded down, so an age under one minute counts as 0.
                long diffTime = TimeUnit.MILLISECONDS.toMinutes(diff);
                DebugLog.logErrorWithTag(logTag, "TIME DIFF BET " + geofenceEntry.dateCreated + " & " + currentDate + " is\t" + TimeUnit.MILLISECONDS.toMinutes(diff));
                // Check type 4, or an age beyond DELAY_ALLOWED, first shrinks the previous radius
                // by how far the new center lies from the old one, e.g. radius 200 and 50 meters
                // moved gives 150; a distance of 0, or one at least the radius, leaves it
                // unchanged.
                if ((typeOfGeofenceCheck == 4) || (diffTime > DELAY_ALLOWED.getRadius())) {
                    try {
                        float distMeters = computeDistance(geofenceEntry.latitude, geofenceEntry.longitude, latitude, longitude, previousRadius);
                        if (distMeters > 0 && distMeters < previousRadius) {
                            previousRadius -= distMeters;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Within the allowance the radius is scaled by allowance over minutes and capped
                // at MAX, e.g. an allowance of 30, an age of 10 minutes and 100 meters gives 30 /
                // 10 * 100 = 300 before the cap.
                if (diffTime > 0 && diffTime < DELAY_ALLOWED.getRadius()) {
                    radius = min(Math.round((DELAY_ALLOWED.getRadius() / diffTime) * previousRadius), MAX.getRadius());
                    DebugLog.logErrorWithTag(logTag, "Updated radius is " + radius);
                } else if (diffTime == 0) {
                    if (previousRadius >= MEDIAN.getRadius()) {
                        radius = MEDIAN.getRadius();
                    } else {
                        radius = DEFAULT.getRadius();
                    }
                    DebugLog.logErrorWithTag(logTag, "--Median radius used" + radius);
                } else {
                    // Covers an age equal to the allowance or longer, where the factor is at most
                    // 1, and a creation time in the future; the result is clamped between MIN and
                    // MAX.
                    radius = Math.round((DELAY_ALLOWED.getRadius() / diffTime) * previousRadius);
                    if (radius < MIN.getRadius()) {
                        radius = MIN.getRadius();
                    } else if (radius > MAX.getRadius()) {
                        radius = MAX.getRadius();
                    }
                    DebugLog.logErrorWithTag(logTag, "Updated > radius is " + radius);
                }

            } else {
                DebugLog.logErrorWithTag(logTag, "GEOFENCE ENTRY IS NULL so default radius");
            }
        } catch (Exception e) {
            e.printStackTrace();
            radius = DEFAULT.getRadius();
        }
        DebugLog.logErrorWithTag(logTag, "RADIUS RETURNING is " + radius);
        return radius;
    }

    /**
     * Synchronized so concurrent callers on one helper check and change the service in turn. Not
     * running and not wanted returns; running and not wanted stops; wanted always ends in
     * startLocationService, with a stop first when it is running and either a restart is asked for
     * or the stored location is stale.
     */
    synchronized public void manageLocationService(boolean shouldStart, String from, boolean shouldRestart) {
        DebugLog.logErrorWithTag(logTag, "should enable " + shouldStart);
        try {

            boolean isLocationStale = new LocationStore(context).isLocationStale();
            if (!isLocationServiceRunning()) {
                DebugLog.logErrorWithTag(logTag, "Location service not running");
                if (!shouldStart) {
                    return;
                }
            } else {
                DebugLog.logErrorWithTag(logTag, "Location service is already running");
                if (!shouldStart) {
                    stopLocationService(from);
                    return;
                }
                // A stale stored location forces the restart even when shouldRestart is false.
                if (shouldRestart || isLocationStale) {
                    DebugLog.logError("do restart location service");
                    stopLocationService(from);
                }
            }
            startLocationService(shouldStart, from);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isForegroundLocationServiceRunning() {
        Log.d(logTag, "isForegroundLocationServiceRunning: recahed");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isSameLocationTrackingServiceRunning = false;
        // getRunningServices returns at most 100 entries, and the match is on ForegroundService's
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (service.service.getClassName().equals(ForegroundService.class.getName())) {
                isSameLocationTrackingServiceRunning = true;
            }
        }
        return isSameLocationTrackingServiceRunning;
    }

    /**
     * On Android 12 and later tracking runs as tagged scheduled work, so the check looks for that
     * work rather than a running service.
     */
    public boolean isLocationServiceRunning(){
        Log.d(logTag, "isLocationServiceRunning: reached");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 or higher
            return SyncScheduler.isWorkScheduled("LOCATION_SERVICE_WORK_TAG",context);
        }
        else
            return isForegroundLocationServiceRunning();
    }

    /*
    Remove the selected geofence from the list of active geofences or remove all geofences
     */
    public void removeGeofences(String reqId, String from, boolean shouldCreateNew, double latitude, double longitude, int typeOfGeofenceCheck) {
        DebugLog.logErrorWithTag(logTag, "inside removeGeofences geofence id " + reqId + " from " + from + " shouldCreateNew " + shouldCreateNew);
        List<String> geofenceIdsToRemove = new ArrayList<>();
        // A null id means remove everything: the location service is stopped first, synchronously,
        // and the enabled ids are read only to log each one's outcome, since the platform call
        // removes by pending intent.
        if (reqId == null) {
            manageLocationService(false, "remove: call from " + from, false);
            geofenceIdsToRemove = geofenceDao.getGeofenceIdsByStatus(GeofenceConstants.GeofenceState.ENABLE.getType());
        } else {
            geofenceIdsToRemove.add(reqId);
        }
        if (geofenceIdsToRemove != null) {
            DebugLog.logErrorWithTag(logTag, "GEOFENCES SIZE " + geofenceIdsToRemove.size() + "\t " + new Gson().toJson(geofenceIdsToRemove));
        } else {
            DebugLog.logErrorWithTag(logTag, "GEOFENCE ENTRIES ARE NULL");
        }

        // Both branches treat success and failure alike: each id is logged, the listener is told,
        // and shouldCreateNew creates the replacement even when removal failed.
        if (reqId != null) {
            DebugLog.logErrorWithTag(logTag, "remove specific geofence");
            Task<Void> task = geofencingClient.removeGeofences(geofenceIdsToRemove);
            List<String> finalGeofenceIdsToRemove = geofenceIdsToRemove;
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    for (String id : finalGeofenceIdsToRemove) {
                        logGeofenceEvent(id, true, null, GeofenceOperation.REMOVING.getEnable());
                    }
                    DebugLog.logErrorWithTag(logTag, "GEOFENCES REMOVING SUCCESS");
                    if (listener != null) {
                        listener.onGeofenceRemoved();
                    }
                    if (shouldCreateNew) {
                        DebugLog.logErrorWithTag(logTag, "Creating after removed success");
                        // reqId is passed on so computeRadius can base the new radius on the
                        // removed fence's record.
                        createGeofence(reqId, latitude, longitude, DefaultType.DEFAULT, typeOfGeofenceCheck);
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    for (String id : finalGeofenceIdsToRemove) {
                        logGeofenceEvent(id, false, e, GeofenceOperation.REMOVING.getEnable());
                    }
                    e.printStackTrace();
                    DebugLog.logErrorWithTag(logTag, "GEOFENCES REMOVING FAILURE ");
                    if (listener != null) {
                        listener.onGeofenceRemoveError(e);
                    }

                    if (shouldCreateNew) {
                        DebugLog.logErrorWithTag(logTag, "Creating after removed failed");
                        createGeofence(reqId, latitude, longitude, DefaultType.DEFAULT, typeOfGeofenceCheck);
                    }

                }
            });
        } else {
            DebugLog.logErrorWithTag(logTag, "remove all geofence related to current pending intent");
            // Removes every fence added with the shared pending intent, including any not stored
            // as enabled in the database.
            Task<Void> locationTask = geofencingClient.removeGeofences(createPendingIntent());
            List<String> finalGeofenceIdsToRemove = geofenceIdsToRemove;
            locationTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    for (String id : finalGeofenceIdsToRemove) {
                        logGeofenceEvent(id, true, null, GeofenceOperation.REMOVING.getEnable());
                    }
                    DebugLog.logErrorWithTag(logTag, "GEOFENCES REMOVING SUCCESS");
                    if (listener != null) {
                        listener.onGeofenceRemoved();
                    }

                    if (shouldCreateNew) {
                        DebugLog.logErrorWithTag(logTag, "Creating after removed success");
                        // reqId is null on this path, so the new fence gets the default radius.
                        createGeofence(reqId, latitude, longitude, DefaultType.DEFAULT, typeOfGeofenceCheck);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    for (String id : finalGeofenceIdsToRemove) {
                        logGeofenceEvent(id, false, e, GeofenceOperation.REMOVING.getEnable());
                    }
                    e.printStackTrace();
                    DebugLog.logErrorWithTag(logTag, "GEOFENCES REMOVING FAILURE ");
                    if (listener != null) {
                        listener.onGeofenceRemoveError(e);
                    } else {
                        DebugLog.logErrorWithTag(logTag, "NOt passing failure message due to interface null");
                    }

                    if (shouldCreateNew) {
                        DebugLog.logErrorWithTag(logTag, "Creating after removed failed");
                        createGeofence(reqId, latitude, longitude, DefaultType.DEFAULT, typeOfGeofenceCheck);
                    }
                }
            });

        }

    }


    /**
     * Swallows exceptions from unbinding, such as the IllegalArgumentException for a connection
     * that is not bound, so callers need not track the binding.
     */
    @Override
    public void unbindService(ServiceConnection mConnection) {
        try {
            DebugLog.logError("IN uNBIND SEREVICE");
            super.unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Path for versions below Android 12. The flag goes into the shouldStartService extra; on
     * Android 8 and later the service is started only when shouldStart is true, while older
     * versions always deliver the intent so the service can read the flag.
     */
    public void startForegroundLocationService(boolean shouldStart, String from) {
        Log.d(logTag, "startForegroundLocationService: reached");
        Intent locationService = new Intent(this, ForegroundService.class);
        locationService.putExtra("shouldStartService", shouldStart ? ToggleState.ENABLE.getEnable() : ToggleState.DISABLE.getEnable());
        locationService.putExtra("from", from);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                if (shouldStart) {
                    startForegroundService(locationService);
                }
            } catch (Exception e) {
                // Start failures are logged and not rethrown.
                Log.d("Caught Exception", e.getMessage());
            }
        } else {
            startService(locationService);
        }

    }

    /**
     * Scheduled work on Android 12 and later, the foreground service below; shouldStart and from
     * reach only the service path.
     */
    public void startLocationService(boolean shouldStart, String from) {
        Log.d(logTag, "startLocationService: reached");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Version is S or above
            startLocationServiceWork();
        } else {
            // Version is below S
            startForegroundLocationService(shouldStart, from);
        }
    }

    public void startLocationServiceWork() {
        Log.d(logTag, "startLocationServiceWork: reached");
        SyncScheduler.scheduleLocationWork(logTag,context);
    }

    public void stopForegroundLocationService() {
        Log.d(logTag,"stopForegroundLocationService: reached");
        // Stops by calling ServiceStarter with false rather than stopService.
        new ServiceStarter().startLocationService(this, false);
    }

    /**
     * Mirrors startLocationService: cancels the tagged work on Android 12 and later, otherwise
     * goes through ServiceStarter.
     */
    public void stopLocationService(String from) {
       Log.d(logTag, "stopLocationService: reached");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Version is S or above
            stopLocationServiceWork(from);
        } else {
            // Version is below S
            stopForegroundLocationService();
        }
    }

}
