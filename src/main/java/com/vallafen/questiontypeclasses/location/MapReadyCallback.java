/*
 * Sets up the question map once it is ready. It drops a marker at the activity's starting
 * coordinates, centers the camera on it, and shows the coordinates and the nearest geocoded
 * address. It then makes the marker draggable and installs a GeocodeCallback that repeats this
 * work on drag. The activity and views held here are shared with that drag listener, which reads
 * them through this object's fields.
 */
package com.vallafen.questiontypeclasses.location;

import android.location.Geocoder;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.Locale;

class MapReadyCallback implements OnMapReadyCallback {

    final DisplayMapActivity activity;
    final TextView latitudeView;
    final TextView longitudeView;
    final TextView addressView;

    MapReadyCallback(DisplayMapActivity activity, TextView latitudeView, TextView longitudeView, TextView addressView) {
        this.activity = activity;
        this.latitudeView = latitudeView;
        this.longitudeView = longitudeView;
        this.addressView = addressView;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // One Geocoder, which uses the device's default locale for address text, is shared with
        // the drag listener.
        Geocoder geocoder = new Geocoder(activity.context, Locale.getDefault());

        try {
            LatLng ll = new LatLng(activity.latitude, activity.longitude);
            // An anchor of 0,1 pins the marker's bottom-left corner, not its center, to the point.
            activity.marker = googleMap.addMarker(new MarkerOptions().position(ll).anchor(0.0f, 1.0f));
            // Zoom level 15 frames the streets around the point.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
            latitudeView.setText(String.valueOf(activity.latitude));
            longitudeView.setText(String.valueOf(activity.longitude));

            // A failed lookup shows "?" as no address does; the marker is still made draggable.
            try {
                // Asks for at most one result. If the lookup fails, nearbyAddresses keeps its
                // earlier value, which is null on first load, so "?" is shown.
                activity.nearbyAddresses = geocoder.getFromLocation(activity.latitude, activity.longitude, 1);    // 1 number of address returned
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (activity.nearbyAddresses != null && activity.nearbyAddresses.size() > 0) {

                String addressFields = activity.nearbyAddresses.get(0).getAddressLine(0) + "," + activity.nearbyAddresses.get(0).getLocality() + "," + activity.nearbyAddresses.get(0).getAdminArea() + "," + activity.nearbyAddresses.get(0).getCountryName();
                addressView.setText(addressFields);

            } else {
                addressView.setText("?");
            }

            // Reached even when the lookup failed, because the inner catch handles only that call.
            activity.marker.setDraggable(true);
            googleMap.setOnMarkerDragListener(new GeocodeCallback(this, geocoder));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
