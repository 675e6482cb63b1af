package com.vallafen.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the geofence events that GeofenceHelper registers (action com.vallafen.GEOFENCE_EVENT):
 * on leaving or dwelling in the active geofence it records the position and lets GeofenceHelper
 * replace the geofence around it.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getTriggeringLocation() == null) {
            Log.e("GeofenceReceiver", "no geofence event in " + intent);
            return;
        }
        int transition = event.getGeofenceTransition();
        if (transition != Geofence.GEOFENCE_TRANSITION_EXIT && transition != Geofence.GEOFENCE_TRANSITION_DWELL) {
            return;
        }
        GeofenceHelper helper = new GeofenceHelper(context, null);
        for (Geofence geofence : event.getTriggeringGeofences()) {
            helper.saveLocationEntry(geofence, event.getTriggeringLocation(), transition);
            helper.removeGeofences(geofence.getRequestId(), "GeofenceBroadcastReceiver", true,
                    event.getTriggeringLocation().getLatitude(), event.getTriggeringLocation().getLongitude(), transition);
        }
    }
}
