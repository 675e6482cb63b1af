package app.location3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import c8.b_2;
import c8.j_2;
import c8.k_2;

import com.vallafen.lead.ViewLeadDetailsActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.CountDownLatch;

import m8.i_2;

public class LocationFinder {

    public static Location lastLocation = new Location("");
    b_2 client;
    Activity activity;
    Context context;
    CountDownLatch latch = new CountDownLatch(1);
    boolean waitForFix = false;


    public LocationFinder(Context context, Activity activity) {
        client = k_2.b(context);
        this.activity = activity;
        this.context = context;
    }

    private j_2 callback = new j_2() {
        @Override
        public void b(LocationResult locationResult) {

            lastLocation = locationResult.g();

            if (waitForFix) {
                latch.countDown();
            }
        }
    };

    private boolean hasLocationPermission() {
        return androidx.core.content.a_2.a(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.a_2.a(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isLocationEnabled() {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)
                || ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    private void requestLocationUpdates() {

        // create the location request
        LocationRequest locationRequest = new LocationRequest();

        // set desired accuracy
        locationRequest.j1(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationRequest.V0(5);

        locationRequest.P0(0);

        locationRequest.e1(1);


        client = k_2.b(context);
        client.c(locationRequest, callback, Looper.myLooper());
    }


    public void getLocation(boolean waitForFix) {

        this.waitForFix = waitForFix;
        if (hasLocationPermission()) {
            if (isLocationEnabled()) {

                // try the last known location first, request updates if there is none
                client.h().c(new m8.d_2<Location>() {
                    @Override
                    public void a(i_2<Location> task) {

                        Location location = task.n();

                        if (location == null) {

                            requestLocationUpdates();
                        } else {
                            lastLocation = location;
                            if (waitForFix) {
                                latch.countDown();

                            }
                        }
                    }
                });

                if (waitForFix) {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(context, "Please turn on your location...", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }


        } else {

            ViewLeadDetailsActivity viewLeadDetailsActivity = new ViewLeadDetailsActivity();
            viewLeadDetailsActivity.requestLocationPermission();
        }


    }
}
