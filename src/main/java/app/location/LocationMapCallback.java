/*
 * Draws the map preview for a LocationQuestionView once the map is ready. It reads and writes the
 * view's package-visible fields directly: it seeds the current coordinates from the initial ones,
 * places a marker, and reverse-geocodes the point into the view's address string. Taps on the map
 * or the marker hand off to the view's openMap with the stored request index, and the view's
 * refresh button recentres on the initial point.
 */
package app.location;

import android.content.Context;
import android.location.Geocoder;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.Locale;

/**
 * Created by the LocationQuestionView constructor and passed to getMapAsync; requestIndex is
 * forwarded unchanged to openMap.
 */
class LocationMapCallback implements OnMapReadyCallback {
    final LocationQuestionView questionView;
    final Context context;
    final int requestIndex;

    LocationMapCallback(LocationQuestionView locationQuestionView,
                        Context context, int requestIndex) {
        this.questionView = locationQuestionView;
        this.context = context;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        final Context context = this.context;
        Geocoder geocoder;
        geocoder = new Geocoder(context, Locale.getDefault());

        // The copy happens before the zero check, so getLatitude and getLongitude report the
        // initial values even when nothing is drawn.
        questionView.longitude = questionView.initialLongitude;
        questionView.latitude = questionView.initialLatitude;

        // A zero in either coordinate skips the whole setup: no marker, no listeners and no
        // gesture lock. For example, a latLong of "52.1" with no comma leaves the longitude at 0,
        // so the map stays blank.
        if (questionView.initialLatitude != 0 && questionView.initialLongitude != 0) {

            final LatLng l = new LatLng(questionView.initialLatitude, questionView.initialLongitude);
            questionView.moveCamera(googleMap,l);

            MarkerOptions f_21 = new MarkerOptions();
            MarkerOptions f_22 = f_21.position(l);
            // The title uses the address as it stands at this point; the geocode below only
            // updates the field afterwards.
            f_22.title(questionView.address);
            final Marker marker = googleMap.addMarker(f_22);
            try {
                // Asks for one result and joins its address line, locality, admin area and country
                // with commas; the address stays unchanged when the lookup returns nothing or
                // throws IOException.
                questionView.addresses = geocoder.getFromLocation(questionView.initialLatitude, questionView.initialLongitude, 1);
                if (questionView.addresses!=null&&questionView.addresses.size() > 0) {
                    questionView.address = questionView.addresses.get(0).getAddressLine(0) + "," + questionView.addresses.get(0).getLocality() + "," + questionView.addresses.get(0).getAdminArea() + "," + questionView.addresses.get(0).getCountryName();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            questionView.refreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final LatLng l = new LatLng(questionView.initialLatitude, questionView.initialLongitude);
                    // Moves the marker created above back to the initial point, not to any later
                    // position.
                    marker.setPosition(l);
                    questionView.moveCamera(googleMap, l);
                }
            });

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker clickedMarker) {
                    Log.d(questionView.tag, "clicked");
                    questionView.openMap(context,requestIndex);
                    // Returning true consumes the click, so the map's default marker behaviour
                    // does not also run.
                    return true;
                }
            });

            // With gestures off, the map cannot be panned or zoomed by hand; taps are left to the
            // listeners that open the full map.
            googleMap.getUiSettings().setAllGesturesEnabled(false);

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Log.d(questionView.tag, "clicked");
                    questionView.openMap(context,requestIndex);
                }
            });
        }

    }
}
