package app.model;

/**
 * A geofence transition handed to app.geofence.callback.GeofenceListener.onGeofenceEvent. Nothing
 * in the app reads a member of it; it is passed through as a whole.
 */
public class GeofenceTransition {
}
