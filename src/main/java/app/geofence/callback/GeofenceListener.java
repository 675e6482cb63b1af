/*
 * Callback contract through which geofence transitions and a records object are delivered, each
 * together with a Context.
 */
package app.geofence.callback;

import android.content.Context;

import app.model.ImageLoader;
import app.model.GeofenceTransition;

public interface GeofenceListener {
    void onGeofenceEvent(final Context context, final GeofenceTransition geofenceTransition);
    void onGeofenceRecord(final Context context, final ImageLoader geofenceRecords);
}
