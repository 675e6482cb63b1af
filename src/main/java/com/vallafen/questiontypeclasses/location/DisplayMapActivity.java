/*
 * Shows a map for a location question, starting at the latitude and longitude passed in the
 * launching intent, and returns the chosen point to the caller. onCreate reads the extras into the
 * latitude and longitude fields. It then hands the on-screen text views to a MapReadyCallback,
 * which places a draggable marker; that marker's drag listener writes new positions back into
 * these same fields. The save button reads the fields when clicked, so it returns whatever point
 * the marker last reached.
 */
package com.vallafen.questiontypeclasses.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vallafen.R;
import com.google.android.gms.maps.MapFragment;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class DisplayMapActivity extends base.BaseActivity {

    /**
     * Filled by the map callbacks with at most one geocoded address for the current point.
     */
    List<Address> nearbyAddresses;
    /**
     * Shared with the map callbacks, which overwrite them while the marker is dragged; a missing
     * intent extra leaves 0, so the map then opens at 0,0.
     */
    Double latitude, longitude;
    Address selectedAddress = null;
    MapFragment mapFragment;
    Marker marker;
    Context context = this;
    private String logTag = "DisplayMapActivity";
    private int requestCode = 187;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TextView latitudeQuestion, longtitudeQuestion, closestAddress;
        Button saveQuestion;
        latitudeQuestion = (TextView) findViewById(R.id.latitude);
        longtitudeQuestion = (TextView) findViewById(R.id.longitude);
        closestAddress = (TextView) findViewById(R.id.closest_address);
        saveQuestion = (Button) findViewById(R.id.btn_save);

        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        String question = intent.getStringExtra("question");
        getSupportActionBar().setTitle(question);
        Log.d(logTag, "value are " + latitude + "," + longitude);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The callback keeps references to this activity and the three views, so the asynchronous
        // map setup and later drags can update them.
        mapFragment.getMapAsync(new MapReadyCallback(this, latitudeQuestion, longtitudeQuestion, closestAddress));

        saveQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("latitude", latitude);
                returnIntent.putExtra("longitude", longitude);
                // -1 is Activity.RESULT_OK; the extras carry the coordinates held in the fields at
                // click time.
                setResult(-1, returnIntent);

                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // There is no break or return, so the call still falls through to the superclass
                // handler.
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
