/*
 * Drag listener for the question map's marker. It keeps the activity's coordinates and the
 * latitude and longitude views in step with the marker, and reverse-geocodes the final position
 * into the address view. It reaches the activity and the views through the MapReadyCallback that
 * created it, and uses the Geocoder that callback built.
 */
package com.vallafen.questiontypeclasses.location;

import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

import java.io.IOException;

class GeocodeCallback implements GoogleMap.OnMarkerDragListener {

    final MapReadyCallback parent;
    final Geocoder geocoder;
    LatLng location;

    GeocodeCallback(MapReadyCallback parent, Geocoder geocoder) {
        this.parent = parent;
        this.geocoder = geocoder;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        location = marker.getPosition();
        parent.activity.latitude = location.latitude;
        parent.activity.longitude = location.longitude;
        parent.latitudeView.setText(String.valueOf(parent.activity.latitude));
        parent.longitudeView.setText(String.valueOf(parent.activity.longitude));
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Blanks the address to "?" because it no longer matches the point being dragged.
        parent.addressView.setText("?");
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // If the lookup throws IOException, the coordinates are already stored and shown, and the
        // address view keeps the "?" set at drag start.
        try {
            LatLng position = marker.getPosition();
            parent.activity.latitude = position.latitude;
            parent.activity.longitude = position.longitude;
            parent.latitudeView.setText(String.valueOf(parent.activity.latitude));
            parent.longitudeView.setText(String.valueOf(parent.activity.longitude));

            // Asks for at most one result for the final position.
            parent.activity.nearbyAddresses = geocoder.getFromLocation(parent.activity.latitude, parent.activity.longitude, 1);    // 1 number of address returned
            if (parent.activity.nearbyAddresses != null && parent.activity.nearbyAddresses.size() > 0) {

                // Joins four fields of the first result with commas; a field the geocoder left
                // empty appears as the text "null" through string concatenation.
                String addressFields = parent.activity.nearbyAddresses.get(0).getAddressLine(0) + "," + parent.activity.nearbyAddresses.get(0).getLocality() + "," + parent.activity.nearbyAddresses.get(0).getAdminArea() + "," + parent.activity.nearbyAddresses.get(0).getCountryName();
                parent.addressView.setText(addressFields);

            } else {
                parent.addressView.setText("?");
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
