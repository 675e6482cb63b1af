/*
 * Callbacks GeofenceHelper invokes when its asynchronous geofence add and remove tasks succeed or
 * fail.
 */
package com.vallafen.geofencing;

import com.vallafen.geofencing.GeofenceConstants.GeofenceError;

public interface GeofenceListener {
    void onGeofenceCreated();
     void onGeofenceRemoved();
    /**
     * GeofenceHelper passes a null exception with LOC_FINE_PERM for missing permissions, and the
     * task's exception with GEODENCE_CREATE_ERR.
     */
    void  onGeofenceCreateError(Exception e, GeofenceError errType);
    void  onGeofenceRemoveError(Exception e);
}
