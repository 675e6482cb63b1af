/*
 * Records a check-in or check-out for either an organization or a lead, and only once the device
 * has a location fix. onCreate reads the "type" extra (3 means check-in, any other value
 * check-out), the "section" extra and the organization or lead object, then sets the title and the
 * button label. updateLocation stores LocationHelper's last fix in the shared location field and
 * draws it on the map; onCreate, onMapReady, onResume and a button press without a fix all call
 * it. A button press writes a timestamp and a latitude/longitude JSON into the lead or
 * organization, then hands off to leadCheckIn/leadCheckOut or checkIn/checkOut, which update local
 * storage, queue a sync and finish.
 */
package com.vallafen.organization;

import app.dialog.AutoTimeDialog;
import app.lead.data.LeadRepository;
import app.model.AttendanceSnapshot;
import app.model.Booking;
import app.model.MenuNode;
import app.model.Organization;
import app.network.FingerprintAuthHelper;
import app.organization.OrganizationInteractor;
import app.db.ColumnNames;
import app.location2.JointWorkingStore;
import app.location2.LocationHelper;
import app.util.AdManager;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.vallafen.R;
import com.vallafen.lead.ListLeadsActivity;
import com.vallafen.util.Vallafen;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import app.exception.DataException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CheckInOutActivity extends AppCompatActivity implements OnMapReadyCallback {
    GoogleMap mapController;

    Toolbar toolbar;

    LinearLayout fingerprintLayout;
    /**
     * Used only to decide whether fingerprintLayout is shown.
     */
    FingerprintAuthHelper connectivityHelper;

    private Context context = this;
    private ColumnNames jsonKeys;
    private MiscUtil appManager;

    Organization organization;
    MenuNode lead;

    Button markAttendanceButton;
    Button markAbsentButton;
    private int mode = 1;
    /**
     * Taken from the "type" extra, with 3 as the default; 3 selects check-in everywhere in this
     * class, and any other value selects check-out. On the lead path, type + 1 is stored as the
     * version, so a check-in stores 4.
     */
    int type;

    private SessionManager sessionPrefs;


    SupportMapFragment mapFragment;

    /**
     * Holds the last fix read in updateLocation. The button handler goes on only when this is
     * non-null, and checkIn reads it without checking again.
     */
    Location location;

    /**
     * Request codes that onRequestPermissionsResult compares against before it retries
     * updateLocation.
     */
    private final int checkInRequestCode = 123;
    private  final int checkOutRequestCode = 124;

    private String tag = CheckInOutActivity.class.getSimpleName();

    Marker marker;

    SimpleDateFormat dateFormat;

    boolean isCheckedIn = false;
    boolean isCheckedOut = false;

    /**
     * When this is "lead", the button takes the lead path; any other value, null included, takes
     * the organization path.
     */
    String section = "";

    /**
     * These flags let updateLocation show only one permission prompt and one settings screen. A
     * button press without a fix clears both, so that press can prompt again.
     */
    boolean isPermissionRequested = false;
    boolean isLocationSettingsOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_map);
        bindViews();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        appManager    = new MiscUtil(context);
        sessionPrefs = new SessionManager(context);
        jsonKeys     = new ColumnNames();
        // This field is not read anywhere in the class; the button handler builds its own
        // yyyy-MM-dd format locally.
        dateFormat = new SimpleDateFormat("yyy-mm-dd HH:mm:ss");

        connectivityHelper = new FingerprintAuthHelper(context);
        // If the fingerprint check throws, the exception is only printed and the layout keeps its
        // visibility from the layout file.
        try {
            if (connectivityHelper.isHardwareDetected()) {
                fingerprintLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 3);
        // organizationVO is read as a Parcelable and leadVO as a Serializable. Either one may stay
        // null, and the section chosen at the button press decides which of them is used.
        if (intent.hasExtra("organizationVO"))
            organization = intent.getParcelableExtra("organizationVO");
        if (intent.hasExtra("leadVO"))
            lead = (MenuNode) intent.getSerializableExtra("leadVO");

        section = intent.getStringExtra("section");

        if (type == 3) {
            actionBar.setTitle("Check In");
            markAttendanceButton.setText(getString(R.string.check_in));
        } else {
            actionBar.setTitle("Check Out");
            markAttendanceButton.setText(getString(R.string.checkout));
        }

        Log.d(tag, "called check in activity "+type + " section "+section);

        markAttendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The press goes on only when a fix is stored and MiscUtil reports location as
                    // enabled. Otherwise it resets the one-shot flags, retries updateLocation and
                    // asks the user to wait.
                    if (location != null && appManager.isLocationEnabled()) {

                        if (section != null && section.equals("lead")) {
                            // Four-digit year, MM for month and HH for the 24-hour clock, so the
                            // timestamp reads year-month-day hours:minutes:seconds in local time.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = dateFormat.format(new Date());
                            Log.d(tag,"lat long is "+location.getLatitude()+" , "+location.getLongitude());
                            JSONObject latLng = new JSONObject();
                            latLng.put(jsonKeys.latitude, location.getLatitude());
                            latLng.put(jsonKeys.longitude, location.getLongitude());
                            // The timestamp goes into iconPath (set twice with the same value) and
                            // the coordinate JSON into tag. Level and state are reset to 0, and
                            // rank is the session customer id parsed as an int after orZeroIfNull.
                            // A non-numeric id throws NumberFormatException, which the catch below
                            // only prints.
                            lead.setIconPath(date);
                            lead.setLevel(0);
                            lead.setVersion(type + 1);
                            lead.setTag(latLng.toString());
                            lead.setIconPath(date);
                            lead.setState(0);
                            lead.setRank(Integer.parseInt(appManager.orZeroIfNull(sessionPrefs.getCustomerId())));
                            ListLeadsActivity.needsRefresh = true;
                            if (type == 3) {
                                leadCheckIn(lead);
                            } else {
                                leadCheckOut(lead);
                            }
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = dateFormat.format(new Date());
                            Log.d(tag,"lat long is "+location.getLatitude()+" , "+location.getLongitude());
                            JSONObject latLng = new JSONObject();
                            latLng.put(jsonKeys.latitude, location.getLatitude());
                            latLng.put(jsonKeys.longitude, location.getLongitude());
                            JointWorkingStore jointWorkingStore = new JointWorkingStore(context);
                            // joint_working holds the selected ids as a Gson JSON string nested as
                            // a string value, so a reader has to parse it a second time.
                            latLng.put("joint_working",new Gson().toJson(jointWorkingStore.getSelectedWorkingIds()));
                            // The Booking carries the timestamp as status, 0 as capacity, the type
                            // as seats and the full JSON as name. It is then attached to the
                            // organization as its settings, and the organization's hint gets the
                            // same timestamp.
                            Booking bookingInfo = new Booking();
                            bookingInfo.setStatus(date);
                            bookingInfo.setCapacity(0);
                            bookingInfo.setSeats(type);
                            bookingInfo.setName(latLng.toString());
                            Log.e("Joint Working", bookingInfo.getName());
                            organization.setSettings(bookingInfo);
                            organization.setHint(date);
                            ListOrganizationsActivity.organizationReturned = true;
                            Log.e("Setting checkin ", "setDisplayHomeAsUpEnabled(true) " + ListOrganizationsActivity.organizationReturned);
                            if (type == 3) {
                                checkIn();
                            } else {
                                checkOut();
                            }
                        }
                    } else {
                        isPermissionRequested = false;
                        isLocationSettingsOpened = false;
                        updateLocation();
                        appManager.showToast(appManager.getLocalizedString(R.string.location_not_present_please_wait_few_seconds), false);
                    }
                } catch (Exception ef) {
                    ef.printStackTrace();
                }

            }
        });

        markAbsentButton.setVisibility(View.GONE);

        mapFragment.getMapAsync(this);
        updateLocation();
    }

    private void checkIn() {
        Log.d(tag, "buyerCheckIn: ");

        // updateCheckInOut gets 1 here and 0 in checkOut, keyed by organization.getPage(). The
        // same id is left in ListOrganizationsActivity.pendingAttendanceOrgId, and addBuyerHistory
        // is called with 2 on both paths.
        new OrganizationInteractor(context).updateCheckInOut(1, organization.getPage());
        ListOrganizationsActivity.pendingAttendanceOrgId = organization.getPage();
        OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
        organizationInteractor.addBuyerHistory(organization, 2);


        boolean isLocationUploaded = false;
        // The current fix is copied into the organization's AttendanceSnapshot only when
        // getSequence() is 0 and either stored coordinate is exactly 0.0. For example, a stored
        // latitude of 0.0 with a longitude of 12.5 still counts as missing.
        if (organization.getSequence() == 0) {
            AttendanceSnapshot locationObject = organization.getLocation();
            if (organization.getLatitude() == 0.0 || organization.getLongitude() == 0.0) {
                locationObject = organization.getLocation();
                locationObject.setLatitude(location.getLatitude());
                locationObject.setLongitude(location.getLongitude());
                organization.setLocation(locationObject);

                try {
                    organizationInteractor.updateOrganizationCheckin(organization);
                    // The flag is set only after both calls succeed, so a failed save still leads
                    // to the sync below.
                    appManager.queueUploadAndSync(1);
                    isLocationUploaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sync anyway when the organization location was not stored above
        if (!isLocationUploaded) {
            appManager.queueUploadAndSync(1);
        }
        String toastMessage = appManager.getLocalizedString(R.string.check_in_successful);
        appManager.showToast(toastMessage, false);
        // The result code is ViewProfileFragment.checkInRequestCode on both organization paths,
        // and no data Intent is attached.
        setResult(ViewProfileFragment.checkInRequestCode);
        finish();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkOut() {
        Log.d(tag, "buyerCheckOut: ");

        OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
        // isCommentAddedToday is only logged here; its result does not change the flow.
        Log.d(tag,"boolean is "+organizationInteractor.isCommentAddedToday(organization));
        new OrganizationInteractor(context).updateCheckInOut(0, organization.getPage());
        ListOrganizationsActivity.pendingVisitOrgId = organization.getPage();
        organizationInteractor.addBuyerHistory(organization, 2);


        Log.d(tag,"checkout process done");
        appManager.queueUploadAndSync(1);
        AdManager.setAdLoaded(true);
        String toastMessage = appManager.getLocalizedString(R.string.check_out_successful);
        sessionPrefs.setCalledFromSnapshot(false);
        ViewProfileFragment.imageSource = 2;
        appManager.showToast(toastMessage, false);
        setResult(ViewProfileFragment.checkInRequestCode);
        // Goes back to ListOrganizationsActivity with CLEAR_TOP and NEW_TASK, whereas check-in
        // only finishes back to its caller.
        Intent i = new Intent(context, ListOrganizationsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Shows MiscUtil's location permission dialog; onMapReady calls it when fine location is not
     * granted.
     */
    private void enableGps(){
        MiscUtil.showLocationPermissionDialog(context);
    }

    // Helper method to update the map with the current location
    @SuppressLint("MissingPermission")
    private void updateLocation() {
        // Both coarse and fine location must be granted; otherwise a permission request is made
        // once (again after a button press) and nothing else happens on this call.
        if (hasLocationPermission()) {
            // This uses the static LOCATION_MODE check below rather than MiscUtil's check, which
            // the button handler uses.
            if(this.isLocationEnabled(this)){
                // Updates are started on every call and the last fix is read straight away, so an
                // early call can get null. onResume and later button presses call this again.
                LocationHelper.INSTANCE.startLocationUpdates(this);
                location = LocationHelper.INSTANCE.getLastLocation();
                if (location != null && mapController != null) {
                    // The previous marker is removed so that only the latest fix is marked; the
                    // camera centres on the fix and then animates to zoom 15.
                    if (marker != null) marker.remove();
                    marker = mapController.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
                    mapController.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    mapController.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
            else {
                // With location services off, the user is sent to system settings once (again
                // after a button press); onResume calls this again on return.
                Toast.makeText(this,"Please turn on your location...",Toast.LENGTH_LONG).show();
                if (!isLocationSettingsOpened) {
                    isLocationSettingsOpened = true;
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            }
        } else if (!isPermissionRequested) {
            isPermissionRequested = true;
            requestLocationPermission();
        }
    }


    /**
     * findViewById needs the content view, so onCreate calls this right after setContentView.
     */
    private void bindViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fingerprintLayout = (LinearLayout) findViewById(R.id.fingerPrintLayout);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.map);
        markAttendanceButton = (Button) findViewById(R.id.mark_attendance);
        markAbsentButton  = (Button)findViewById(R.id.mark_absent);
    }

    /**
     * Reads Settings.Secure.LOCATION_MODE. Any mode other than OFF counts as on, and a missing
     * setting counts as off.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }


    /**
     * Records a lead check-in locally, marks the lead for upload with status "3" (a lead not yet
     * uploaded stays "0") and queues a sync
     * of type 6.
     */
    private void leadCheckIn(MenuNode lead) throws DataException {

        Log.d(tag, "inside lead check in");

        LeadRepository leadRepository = new LeadRepository(context);
        // updateCheckInOut gets 1 here and 0 in leadCheckOut, keyed by lead.getNumber(); that
        // number is also stored in ListLeadsActivity.pendingStatusOneLeadId.
        leadRepository.updateCheckInOut(1, lead.getNumber());
        ListLeadsActivity.pendingStatusOneLeadId = lead.getNumber();
        leadRepository.addLeadHistory(lead);
        leadRepository.setLeadUploadStatus(lead.getNumber(), "3");

        appManager.queueUploadAndSync(6);

        String toastMessage = appManager.getLocalizedString(R.string.check_in_successful);
        appManager.showToast(toastMessage,false);
        // Unlike checkIn, this finishes without calling setResult.
        finish();
    }

    /**
     * Works like leadCheckIn, but passes state 0 and stores the number in pendingStatusTwoLeadId;
     * it then opens ListLeadsActivity with CLEAR_TOP and NEW_TASK and finishes.
     */
    private void leadCheckOut(MenuNode lead) throws DataException {

        Log.d(tag, "inside lead check out");

        LeadRepository leadRepository = new LeadRepository(context);
        leadRepository.updateCheckInOut(0, lead.getNumber());
        ListLeadsActivity.pendingStatusTwoLeadId = lead.getNumber();
        leadRepository.addLeadHistory(lead);
        leadRepository.setLeadUploadStatus(lead.getNumber(), "3");

        Log.d(tag,"checkout process done");
        appManager.queueUploadAndSync(6);

        String toastMessage = appManager.getLocalizedString(R.string.check_out_successful);
        appManager.showToast(toastMessage,false);

        Intent i = new Intent(context, ListLeadsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Asks for coarse and fine location together, with request code 1.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }

    // Handle the permission result here
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and updateLocation then checks both permissions
        // again itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == checkInRequestCode) {
            // Check if the permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted, update the map
                updateLocation();
            }
        } else if (requestCode == checkOutRequestCode){
            // Check if the permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted, update the map
                updateLocation();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(tag,"map is ready");
        // Once the map is stored, updateLocation can draw a marker; before this, fixes are stored
        // but not shown.
        mapController = googleMap;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already granted
            updateLocation();
        } else{
            enableGps();
        }

        // Because this call follows the branch unconditionally, updateLocation runs even without
        // permission and may then make its one permission request.
        updateLocation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates that updateLocation started on the shared LocationHelper instance.
        LocationHelper.INSTANCE.stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
       super.onResume();
       // Runs again on every resume, so a fix that arrived while the activity was paused is read
       // and drawn.
       updateLocation();
    }

    @Override
    public void onStart() {
        // The observer is tied to this activity's lifecycle; each false value shows an
        // AutoTimeDialog.
        Vallafen.autoTimeEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aLong) {
                if(!aLong){
                    new AutoTimeDialog().show(getSupportFragmentManager(),"AutomaticTimeNotSetDialog");
                }
            }
        });
        super.onStart();
    }
}
