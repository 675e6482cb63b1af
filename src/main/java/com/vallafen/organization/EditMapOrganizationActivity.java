/*
 * Lets the user pick a map position and returns it as latitude and longitude extras. The start
 * position comes from the intent, or from LocationHelper's last fix when none was passed.
 * onMapReady places one draggable marker there; tapping the map or dragging the marker moves the
 * position, updates the shared latitude and longitude fields and the coordinate texts, and
 * reverse-geocodes an address. The Save menu item returns the current fields with RESULT_OK, while
 * Up finishes with no result. Both onCreate and onMapReady may ask for location permission, and
 * onRequestPermissionsResult runs the map setup again after a grant.
 */
package com.vallafen.organization;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.location2.LocationHelper;

import com.vallafen.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EditMapOrganizationActivity extends AppCompatActivity implements OnMapReadyCallback {
    Toolbar toolbar;
    FloatingActionButton settingsButton;
    GoogleMap map;
    /**
     * The current picked position, which Save reads back; each tap or finished drag overwrites
     * both values.
     */
    Double latitude;
    Double longitude;

    private String logTag = "EditMapOrganizationActivity";

    SupportMapFragment mapFragment;
    TextView latitudeView;
    TextView longitudeView;
    TextView addressView;
    /**
     * Holds the result of the latest reverse geocode, which every address update replaces.
     */
    List<Address> addresses;

    /**
     * Used only by onMapReady's own permission request; requestLocationPermission uses code 3
     * instead.
     */
    private final int permissionRequestCode = 123;
    /**
     * Set once onMapReady gets past its permission check, so the code-3 result does not run the
     * setup a second time.
     */
    boolean isMapSetUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_map_organization);
        bindViews();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Without extras the start position is 0.0, 0.0; a last known fix replaces it in
        // onMapReady only while the position is still 0.0, 0.0.
        latitude = intent.getDoubleExtra("latitude", 0.0);
        longitude = intent.getDoubleExtra("longitude", 0.0);
        // The floating button only shows marker_help_text in a dialog whose OK button dismisses
        // it.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditMapOrganizationActivity.this);
                builder
                        .setMessage(getString(R.string.marker_help_text))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        mapFragment.getMapAsync(this);
        startLocationUpdates();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        latitudeView = (TextView) findViewById(R.id.latitude);
        longitudeView = (TextView) findViewById(R.id.longitude);
        addressView = (TextView) findViewById(R.id.address);
        settingsButton = (FloatingActionButton) findViewById(R.id.settings);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.map);
    }

    /**
     * True when either the GPS provider or the network provider is on.
     */
    private boolean isLocationProviderEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
    }

    /**
     * Has no one-shot flags: each call without permission asks for it again, and each call with
     * both providers off opens the settings screen.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (hasLocationPermission()) {
            if (isLocationProviderEnabled()) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestLocationPermission();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            map = googleMap;
            // The request is made only when both fine and coarse permissions are missing. With
            // coarse alone granted, setup goes on and the my-location layer runs on coarse
            // location.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        permissionRequestCode);
                // Returning here leaves the map with no marker or listeners; a later grant runs
                // this setup again.
                return;
            }
            isMapSetUp = true;

            // Turns on the my-location layer, the zoom buttons and all gestures before the marker
            // is placed.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setAllGesturesEnabled(true);
            // The Geocoder uses the default locale and is shared by both listeners below.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            Log.d(logTag, "lat long is " + latitude + " , " + longitude);
            // A fresh fix is used only when no position was passed (0.0, 0.0), so an existing
            // stored position is kept.
            Location location = LocationHelper.INSTANCE.getLastLocation();
            if (location != null && latitude == 0.0 && longitude == 0.0) {
                latitude  = location.getLatitude();
                longitude = location.getLongitude();
            }
            LatLng latLng = new LatLng(latitude, longitude);
            // Declared final so the click listener can capture it; the drag callbacks use the
            // marker they are given instead.
            final Marker marker = map.addMarker(new MarkerOptions().position(latLng).draggable(true));

            // Zoom 25 is above the map's maximum, and the map limits it to the highest level it
            // supports.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 25.0f));

            // "%.6f" rounds to six decimal places in the default locale, so 12.3456789 shows as
            // 12.345679, and some locales use a comma as the decimal separator.
            latitudeView.setText(String.format("%.6f", latitude));
            longitudeView.setText(String.format("%.6f", longitude));

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (marker != null) {
                        try {
                            marker.setPosition(latLng);
                            latitude = latLng.latitude;
                            longitude = latLng.longitude;
                            latitudeView.setText(String.format("%.6f", latitude));
                            longitudeView.setText(String.format("%.6f", longitude));

                            addresses = geocoder.getFromLocation(latitude, longitude, 1);

                            if (addresses != null && addresses.size() > 0) {
                                String address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName();
                                addressView.setText(address);
                            } else {
                                addressView.setText("?");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                LatLng draggedPosition;

                @Override
                public void onMarkerDrag(Marker marker) {
                    // While dragging, only the coordinates are refreshed and the address shows
                    // "?"; geocoding waits until the drag ends.
                    draggedPosition = marker.getPosition();
                    latitude = draggedPosition.latitude;
                    longitude = draggedPosition.longitude;
                    latitudeView.setText(String.format("%.6f", latitude));
                    longitudeView.setText(String.format("%.6f", longitude));

                    addressView.setText("?");
                }

                @Override
                public void onMarkerDragStart(Marker marker) {
                    addressView.setText("?");
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    try {
                        LatLng draggedPosition = marker.getPosition();
                        latitude = draggedPosition.latitude;
                        longitude = draggedPosition.longitude;
                        latitudeView.setText(String.format("%.6f", latitude));
                        longitudeView.setText(String.format("%.6f", longitude));
                        // The geocode is the same as the one on a tap; an IOException leaves "?"
                        // from the drag in place.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addresses != null && addresses.size() > 0) {
                            String address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName();
                            addressView.setText(address);
                        } else {
                            addressView.setText("?");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Geocoder works over the network here on the main thread; an IOException only leaves
            // the address text unset, as the listeners above are already in place.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // The address text is built the same way as in the listeners, and "?" is shown when
            // there is no result.
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName();
                addressView.setText(address);
            } else {
                addressView.setText("?");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the Save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_edit_map_organization, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates that startLocationUpdates began on the shared LocationHelper.
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save returns the current fields: the intent's values if nothing was moved, or 0.0, 0.0
        // when neither an extra nor a fix was available.
        if (id == R.id.Save) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("latitude", latitude);
            returnIntent.putExtra("longitude", longitude);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 comes from requestLocationPermission. Both permissions are checked again here,
        // not read from grantResults.
        if (requestCode == 3) {
            if (hasLocationPermission()) {
                startLocationUpdates();
                // The map's own request is cancelled while this one is open, so a map left
                // without its marker is set up here.
                if (map != null && !isMapSetUp) {
                    onMapReady(map);
                }
            }
        } else if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onMapReady(map);
            }
        }
    }
}
