package com.vallafen.main.attendance;

import app.location2.LocationHelper;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Attendance check-in for the day. DownloadActivity.navigateToHome and SyncAdapter open it instead
 * of the home screen while the attendance screen is switched on (MiscUtil.getCheckinStatus() != 0)
 * and neither attendance nor leave is recorded for today (MiscUtil.isDateMatch(1) / (3)).
 * The map shows the user's last location from LocationHelper; marking attendance stores the
 * check-in time as the session's attendance date, which isDateMatch(1) reads, starts location
 * tracking, then opens home.
 */
public class AttendanceMapActivity extends BaseActivity implements OnMapReadyCallback {

    private static final int locationRequestCode = 1;

    private String tag = AttendanceMapActivity.class.getSimpleName();

    private Context context = this;
    private MiscUtil appManager;
    private SessionManager sessionPrefs;

    Toolbar toolbar;
    SupportMapFragment mapFragment;
    Button markAttendanceButton;
    Button markAbsentButton;

    GoogleMap mapController;
    Marker marker;
    Location location;

    boolean isPermissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_map);
        bindViews();
        setSupportActionBar(toolbar);
        appManager = new MiscUtil(context);
        sessionPrefs = new SessionManager(context);
        getSupportActionBar().setTitle(appManager.getLocalizedString(R.string.attendance_map_title));
        markAttendanceButton.setText(appManager.getLocalizedString(R.string.attendance_mark_button));
        markAbsentButton.setVisibility(View.GONE);

        markAttendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in CheckInOutActivity, nothing is recorded until a fix exists and location
                // services are on; otherwise the click refreshes the location and asks to wait.
                if (location != null && appManager.isLocationEnabled()) {
                    markAttendance();
                } else {
                    updateLocation();
                    appManager.showToast(appManager.getLocalizedString(R.string.location_not_present_please_wait_few_seconds), false);
                }
            }
        });

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        updateLocation();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        markAttendanceButton = (Button) findViewById(R.id.mark_attendance);
        markAbsentButton = (Button) findViewById(R.id.mark_absent);
    }

    /**
     * Records today's attendance (the check-in time, "yyyy-MM-dd HH:mm:ss") in the session, so
     * isDateMatch(1) holds for the rest of the day, and goes to the home screen.
     */
    private void markAttendance() {
        String date = appManager.getCurrentDateTime();
        Log.d(tag, "attendance marked at " + date + " lat long is " + location.getLatitude() + " , " + location.getLongitude());
        sessionPrefs.setAttendanceDate(date);
        // The day is marked, so location tracking starts, as after a download without attendance.
        appManager.handleLocationService(tag);
        appManager.showToast(appManager.getLocalizedString(R.string.attendance_marked_successfully), false);
        Intent intent = new Intent(context, HomeTabNavigationActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        isPermissionRequested = true;
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                locationRequestCode);
    }

    // Takes LocationHelper's last fix and moves the marker and camera to it
    @SuppressLint("MissingPermission")
    private void updateLocation() {
        if (hasLocationPermission()) {
            if (appManager.isLocationEnabled()) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
                location = LocationHelper.INSTANCE.getLastLocation();
                if (location != null && mapController != null) {
                    if (marker != null) marker.remove();
                    LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                    marker = mapController.addMarker(new MarkerOptions().position(position));
                    mapController.moveCamera(CameraUpdateFactory.newLatLng(position));
                    mapController.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else if (!isPermissionRequested) {
            requestLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            if (hasLocationPermission()) {
                updateLocation();
            } else {
                MiscUtil.showLocationPermissionDialog(context);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(tag, "map is ready");
        mapController = googleMap;
        updateLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.INSTANCE.stopLocationUpdates();
    }
}
