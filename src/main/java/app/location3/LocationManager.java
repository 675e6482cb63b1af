package app.location3;

import android.content.Context;

import app.model.AttendanceSnapshot;

/**
 * Records the location of a lead action (LeadRepository) in ma_location through LocationManager2,
 * answering only whether the location was kept.
 */
public class LocationManager {
    LocationManager2 locationManager;

    public LocationManager(Context context) {
        locationManager = new LocationManager2(context);
    }

    /**
     * True when a row was written, or when the location was merged into the previous row
     * (LocationManager2 answers -2); false when the insert failed (-1) or threw (-3).
     */
    public boolean insertLocation(AttendanceSnapshot location, boolean update) {
        long id = locationManager.insertLocation(location, update);
        return id > 0 || id == -2;
    }
}
