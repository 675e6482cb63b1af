package app.model;

/**
 * The geofence records handed to app.geofence.callback.GeofenceListener.onGeofenceRecord. Nothing
 * in the app reads a member of it; it is passed through as a whole.
 */
public class ImageLoader {
}
