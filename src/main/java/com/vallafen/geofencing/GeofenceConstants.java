package com.vallafen.geofencing;

import com.google.android.gms.location.Geofence;

/**
 * Constants of the geofence engine (GeofenceHelper, GeofenceDao): the states stored in the status
 * column of ma_geofence, the texts stored in its failure-code columns, the radii the adaptive
 * radius is computed from, and the error and operation kinds passed to GeofenceListener.
 */
public class GeofenceConstants {

    /**
     * Expiry of a geofence; GeofenceHelper only logs it, since every geofence it builds never
     * expires.
     */
    public static long timeoutMillis = Geofence.NEVER_EXPIRE;

    /**
     * Status of a geofence row. ENABLE is a geofence the platform confirmed, DISABLE one it
     * removed; LOCAL_ENTRY is a row saved before the platform answered, LOCAL_ENTRY_DISABLED a
     * create that failed, PROBLEMATIC a removal that failed and RANDOM a detection of an unknown
     * geofence.
     */
    public enum GeofenceState {
        DISABLE(0), ENABLE(1), LOCAL_ENTRY(2), LOCAL_ENTRY_DISABLED(3), PROBLEMATIC(4), RANDOM(5);
        private int type;

        GeofenceState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Text stored in create_failure_code / remove_failure_code when no exception message is there
     * to store.
     */
    public enum FailureType {
        NO_FAILURE("NO_FAILURE"), LOCAL_ENTRY("LOCAL_ENTRY"), RANDOM_GEOFENCE_DETECTED("RANDOM_GEOFENCE_DETECTED");
        private String type;

        FailureType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Radii in meters, except DELAY_ALLOWED, which is the number of minutes after which a geofence
     * counts as old in GeofenceHelper.computeRadius. Float, so that the ratio computed there is not
     * an integer division. MIN is the smallest radius Play services recommend for a geofence.
     */
    public enum AccuracyRadius {
        MIN(100f), DEFAULT(200f), MEDIAN(500f), MAX(1000f), DELAY_ALLOWED(10f);
        private float radius;

        AccuracyRadius(float radius) {
            this.radius = radius;
        }

        public float getRadius() {
            return radius;
        }
    }

    /**
     * Kind of geofence asked for in GeofenceHelper.createGeofence; only the default one exists.
     */
    public enum DefaultType {
        DEFAULT
    }

    /**
     * Why a geofence could not be created: location permission missing, or the platform refused
     * the request.
     */
    public enum GeofenceError {
        LOC_FINE_PERM, GEODENCE_CREATE_ERR
    }

    /**
     * Operation whose result is logged; getEnable() tells a create (true) from a removal (false).
     */
    public enum GeofenceOperation {
        CREATING(true), REMOVING(false);
        private boolean enable;

        GeofenceOperation(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return enable;
        }
    }

    /**
     * Value of the shouldStartService extra sent to ForegroundService.
     */
    public enum ToggleState {
        ENABLE(true), DISABLE(false);
        private boolean enable;

        ToggleState(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return enable;
        }
    }
}
