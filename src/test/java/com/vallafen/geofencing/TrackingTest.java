package com.vallafen.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.vallafen.R;
import com.vallafen.main.attendance.AttendanceMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;

import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.util.MiscUtil;
import app.util.SessionManager;

/**
 * Marking the day's attendance starts the tracking: the foreground service records the device's
 * fixes and a geofence is registered around it. Play services' location, which Robolectric lacks,
 * is stood in for by ShadowLocationServices (the start command's too): it answers the device's
 * position (LocationHelper's last location) and takes every request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackingTest.ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
public class TrackingTest {

    static Location here = new Location(LocationManager.GPS_PROVIDER);
    static LocationCallback updates;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void markAttendance() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setLocationEnabled(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSharedPreferences("Vallafen", Context.MODE_PRIVATE).edit().putString("customerId", "11").commit();
        new MiscUtil(app).saveAttendanceValues(1, 1);
        here.setLatitude(19.1197);
        here.setLongitude(72.8464);
        here.setTime(System.currentTimeMillis());
        LocationHelper.INSTANCE.setLastLocation(here);
        Activity attendance = Robolectric.buildActivity(AttendanceMapActivity.class).setup().get();
        attendance.findViewById(R.id.mark_attendance).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void foregroundServiceRecordsTheDevicesFix() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        updates.onLocationResult(LocationResult.create(Collections.singletonList(here)));
        AttendanceSnapshot recorded = null;
        for (int i = 0; i < 100 && recorded == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            recorded = new SessionManager(app).getLastLocation();
        }
        assertNotNull(recorded);
        assertEquals(19.1197, recorded.getLatitude(), 1e-6);
    }

    @Test
    public void geofenceIsRegisteredAroundTheDevice() {
        assertEquals(1, new GeofenceHelper(app, null).getEnabledGeofenceIds().size());
    }

    @Implements(LocationServices.class)
    public static class ShadowLocationServices {

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return playServices(FusedLocationProviderClient.class);
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return playServices(FusedLocationProviderClient.class);
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return playServices(GeofencingClient.class);
        }

        /** A client whose location calls answer the device's position and whose other calls succeed. */
        private static <T> T playServices(Class<T> client) {
            return client.cast(Proxy.newProxyInstance(client.getClassLoader(), new Class<?>[]{client}, (proxy, method, args) -> {
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof LocationCallback) {
                        updates = (LocationCallback) arg;
                    }
                }
                if (method.getReturnType() != Task.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "client";
                }
                return Tasks.forResult(method.getName().endsWith("Location") ? LocationHelper.INSTANCE.getLastLocation() : null);
            }));
        }
    }
}
