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

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import com.vallafen.lead.ViewLeadDetailsActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.CountDownLatch;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationFinder {

    public static Location lastLocation = new Location("");
    FusedLocationProviderClient client;
    Activity activity;
    Context context;
    CountDownLatch latch = new CountDownLatch(1);
    boolean waitForFix = false;


    public LocationFinder(Context context, Activity activity) {
        client = LocationServices.getFusedLocationProviderClient(context);
        this.activity = activity;
        this.context = context;
    }

    private LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            lastLocation = locationResult.getLastLocation();

            if (waitForFix) {
                latch.countDown();
            }
        }
    };

    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isLocationEnabled() {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)
                || ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    private void requestLocationUpdates() {

        // create the location request
        LocationRequest locationRequest = new LocationRequest();

        // set desired accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationRequest.setInterval(5);

        locationRequest.setFastestInterval(0);

        locationRequest.setNumUpdates(1);


        client = LocationServices.getFusedLocationProviderClient(context);
        client.requestLocationUpdates(locationRequest, callback, Looper.myLooper());
    }


    public void getLocation(boolean waitForFix) {

        this.waitForFix = waitForFix;
        if (hasLocationPermission()) {
            if (isLocationEnabled()) {

                // try the last known location first, request updates if there is none
                client.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {

                        Location location = task.getResult();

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

            ((ViewLeadDetailsActivity) activity).requestLocationPermission();
        }


    }
}
