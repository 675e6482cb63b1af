/*
 * Keeps one app-wide stream of high-accuracy fused location updates and remembers the last fix
 * that passes an accuracy filter. startLocationUpdates creates the client, request and callback
 * only when no client exists, so repeated calls do not register twice. stopLocationUpdates
 * unregisters and clears all three, which lets tracking start again. The callback writes
 * lastLocation on the main thread, and isWithinDistance and getLastLocationTime read it;
 * setLastLocation lets other code store a fix directly.
 */
package app.location2

import android.app.Activity
import android.location.Location
import android.os.Looper
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object LocationHelper {
    private var locationRequest: LocationRequest? = null
    private var locationCallback:LocationCallback? = null
    private var fusedClient:FusedLocationProviderClient? = null

    private fun isTracking():Boolean {
        // Tracking is inferred from the client alone; stopLocationUpdates sets it to null, which
        // re-enables starting.
        return fusedClient != null
    }
    /**
     * Only logs the result; the fields have already been cleared by the time this runs.
     */
    private fun onUnsubscribeComplete(task:Task<Void>) {
        if(task.isSuccessful) {
            Log.d(tag, "Unsubscribed from Location Updates")
        }
        else {
            Log.d(tag, "Failed to unsubscribe from Location Updates")
        }
    }
    fun startLocationUpdates(activity:Activity) {
        if(!this.isTracking()) {
            fusedClient = LocationServices.getFusedLocationProviderClient(activity)
            val updateTimeInSeconds = 5L
            // Both the interval and the minimum interval are 5 s (5000 ms). Waiting for an
            // accurate location lets the provider briefly hold back an early low-accuracy fix in
            // favour of a better one.
            locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, TimeUnit.SECONDS.toMillis(updateTimeInSeconds)) // Update Interval
                .setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(TimeUnit.SECONDS.toMillis(updateTimeInSeconds)) // Fastest Update Interval
                .build()
            locationCallback = LocationUpdateCallback()
            if (fusedClient != null && locationRequest != null) {
                // Passing the main looper means onLocationResult runs on the main thread.
                fusedClient!!.requestLocationUpdates(locationRequest!!, locationCallback!!, Looper.getMainLooper())
            }
        }
    }
    fun stopLocationUpdates(){
        // Has no effect when not tracking, so a second call does nothing.
        if(fusedClient != null && locationRequest != null && locationCallback != null) {
            // Removal completes asynchronously, but the fields are cleared at once, before the
            // listener reports.
            fusedClient!!.removeLocationUpdates(locationCallback!!).addOnCompleteListener { task: Task<Void> -> onUnsubscribeComplete(task)}
            fusedClient = null
            locationRequest = null
            locationCallback = null
        }
    }
    class LocationUpdateCallback : LocationCallback() {
        //onLocationResult gets executed every time the location is updated or fetched
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            //Locations without accuracy or too inaccurate are discarded.
            if (locationResult.lastLocation != null && locationResult.lastLocation!!.hasAccuracy() && locationResult.lastLocation!!.accuracy <= allowedAccuracy) {
                // A fix is kept only if its accuracy radius is at most 150 m, e.g. 120 m replaces
                // the stored fix while 200 m leaves the previous one in place.
                setLastLocationUnchecked(locationResult.lastLocation)
                Log.e(tag, "Location Update Received: " + getLastLocation() + " Accuracy: " + (if(getLastLocation() != null) getLastLocation()!!.accuracy else "N.A." ))
            }
        }
    }
    private var lastLocation:Location? = null
    fun getLastLocation():Location? {
        return lastLocation
    }
    /**
     * Compared against Location.accuracy, which is in meters.
     */
    private var allowedAccuracy = 150f

    private var tag = "User Location Helper"

    fun isWithinDistance(orgLocation: Location?, allowedDistance: Int) :Boolean {
        // Returns true when either location is unknown. Otherwise the straight-line distance in
        // meters must be strictly below the limit, e.g. with 100, 99.5 m passes and 100 m fails.
        return if(lastLocation != null && orgLocation != null) lastLocation!!.distanceTo(orgLocation) < allowedDistance else true
    }

    /**
     * Accepts null, which clears the stored fix; setLastLocation takes only a non-null one.
     */
    fun setLastLocationUnchecked(location:Location?) {
        lastLocation = location
    }

    fun setLastLocation(location:Location) {
        lastLocation = location
    }

    fun getLastLocationTime():String  {
        return if(lastLocation != null) {
            // Formats the fix's epoch milliseconds in the device's default time zone; with no fix
            // the literal text "null" is returned.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.format(Date(lastLocation!!.time))
        }  else "null"
    }

    init {
        // Runs once, on the object's first use.
        Log.e("TAG", "User Location Helper Initialised")
    }

}
