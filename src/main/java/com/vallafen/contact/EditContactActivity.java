/*
 * Shows a form for adding or editing one contact, fills it from ContactManager and
 * OrganizationInteractor, and saves it with the device's last known location. onCreate reads the
 * signed-in user from shared preferences, loads cities, owners and states, and then either leaves
 * an empty form (no "contactId" extra) or copies a stored contact into the views, turning stored
 * owner and state ids into spinner positions. Typing in the city box reloads suggestions, and a
 * TextWatcher resolves the tapped suggestion into selectedCityId. The auto-fill button
 * reverse-geocodes LocationHelper's last location into empty fields. Save validates through
 * ContactManager, builds a Contact plus an AttendanceSnapshot, adds or edits it, queues a sync and
 * opens the contact list.
 */
package com.vallafen.contact;

import app.model.AttendanceSnapshot;
import app.model.Contact;
import app.model.Option;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.contact.ContactManager;
import app.location2.LocationHelper;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;

import base.BaseActivity;

import app.exception.DataException;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class EditContactActivity extends BaseActivity {

	TextView headingText;
	EditText nameField;
	EditText mobileField;
	EditText phoneField;
	EditText organizationField;
	EditText emailField;
	EditText address1Field;
	EditText address2Field;
	EditText pincodeField;
	Spinner stateSpinner;
	Spinner ownerSpinner;
	/**
	 * Holds a spinner position or an option id, depending on what wrote it last: onCreate and
	 * fillAddressFromLocation store the position they pass to setSelection, and the state listener
	 * stores the selected option's id. Save writes it into the contact's zip.
	 */
	int selectedStateId;
	/**
	 * Written the same way as selectedStateId, by onCreate (position) and by the owner listener
	 * (option id). Save stores it as the contact's age.
	 */
	int selectedOwnerId;
	
    /**
     * Zero means add mode: it picks addContact over editContact and chooses the success toast.
     */
    int contactId = 0;
    ContactManager contactRepository;
    MiscUtil strings;
    private android.location.Location location;
    ScrollView formScroll;
    /**
     * Read from the "Vallafen" preferences in onCreate. It is parsed as an int for the owner
     * lookup and compared as a string to owner ids in add mode.
     */
    String customerId;
    String userName;
    String customerGroupId;
    Toolbar toolbar;
    Button autoFillButton;
    /**
     * The activity itself, used for preferences, dialogs and the repositories built in onCreate.
     */
    final Context context = this;
    /**
     * Suggestions from the latest search, in the same order as cityAdapter, so a dropdown position
     * indexes into it. beforeTextChanged empties it and onTextChanged reloads it on every edit.
     */
    ArrayList<Option> cities;
    ArrayAdapter<String> cityAdapter;
    AutoCompleteTextView cityEditView;
    /**
     * True only when both coarse and fine location are granted; one alone is not enough.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The city id saved as the contact's kind. Zero means the city text matched no suggestion.
     */
    int selectedCityId=0;
    /**
     * Position of the last tapped suggestion. It starts at 0 and is never reset, so the text
     * watcher checks it against each new list.
     */
    int selectedCityIndex=0;
    String selectedCityName="";
    String searchText="";
   
	/**
	 * Has three outcomes: start updates, send the user to location settings when no provider is
	 * on, or ask for permission. The permission answer comes back through
	 * onRequestPermissionsResult.
	 */
	@SuppressLint("MissingPermission")
	private void startLocationFetch() {
        if (hasLocationPermission()) {
            if (isLocationEnabled()) {
                LocationHelper.INSTANCE.startLocationUpdates(this);
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
            }
        } else {
            requestLocationPermission();
        }
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Request code 3 is the value onRequestPermissionsResult checks for.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                3
        );
    }

    /**
     * Replaced in onCreate by getContactList. Its order is the state spinner's order, so positions
     * and list indexes agree.
     */
    List<app.model.Option> states=new ArrayList<app.model.Option>();
   
    
    /**
     * Reverse-geocodes LocationHelper's last location and fills only fields the user has left
     * empty. Any exception is printed, and the form keeps whatever was set before it.
     */
    private void fillAddressFromLocation(List<app.model.Option> states,Context context)
    {
    	try
    	{
    		Activity activity = (Activity) context;
    		location = LocationHelper.INSTANCE.getLastLocation();
    	    Geocoder geocoder;
    	    List<Address> addresses = new ArrayList<Address>();
    	    

    	    geocoder = new Geocoder(this, Locale.getDefault());
    	    // With no last location the address list stays empty and nothing is filled.
    	    if (location != null)
    	    {
    	    	// Asks the geocoder for at most one result; only that first address is used.
    	    	addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
    	    }
    	    

    	    if (addresses!=null && addresses.size() > 0)
    	    {	
    	    	String address = addresses.get(0).getAddressLine(0);
    	    	String city=addresses.get(0).getLocality();
    	    	String state=addresses.get(0).getAdminArea();
    	    	String postalCode=addresses.get(0).getPostalCode();
    	    	
    	    	if(address1Field.getText().length()<=0)
    	    		address1Field.setText(address);
    	    	
    	    	if(pincodeField.getText().length()<=0)
    	    		pincodeField.setText(postalCode);
    	    	
    	    	// The state is changed only while the current selection is a placeholder: text
    	    	// containing "Select", or empty text.
    	    	if(stateSpinner.getSelectedItem()!=null && (stateSpinner.getSelectedItem().toString().contains("Select")||stateSpinner.getSelectedItem().toString().length()<=0))
    	    	{
    	    		selectedStateId=0;
    	    		// Counts spinner positions. If no name matches, the selection falls back to
    	    		// position 0; for states [Select, Kerala, Goa] and an admin area of "goa",
    	    		// index ends at 2.
    	    		int index=0;
        	    	for(app.model.Option option:states)
        	    	{
        	    		// A null admin area throws here, and the catch at the end stops the
        	    		// fill-in.
        	    		if(state.equalsIgnoreCase(option.getName()))
        	    		{
        	    			selectedStateId=index;
        	    			break;
        	    		}
        	    		index=index+1;
        	    	}
        	    	stateSpinner.setSelection(selectedStateId);
    	    	}
    	    	// allCities is null when getCities2 failed in onCreate, which skips this lookup.
    	    	if(allCities!=null && cityEditView.getText().toString().length()<=0)
    	    	{
    	    		if(city!=null)
    	    		{
    	    			selectedCityId=0;
        	    		for(app.model.Option option:allCities)
        	        	    	{
        	        	    		// Matches on trimmed names, ignoring case.
        	        	    		if(option.getName().trim().equalsIgnoreCase(city.trim()))
        	        	    		{
        	        	    			selectedCityId=option.getId();
        	        	    			selectedCityName=option.getName();
        	        	    			break;
        	        	    		}
        	        	    		
        	        	    	}	
    	    		}
    	    	}
    	    	// This resets the id to 0 and sets the text. setText then runs the city
    	    	// TextWatcher, and afterTextChanged decides the final selectedCityId.
    	    	if(cityEditView.getText().toString().length()<=0)
    	    	{
    	    		selectedCityId=0;
    	    		selectedCityName=city;
    	    		cityEditView.setText(city);
    	    	}
    	    		
    	    	
    	    	
    	    }
    	
    	}catch(Exception exception)
    	{
    		exception.printStackTrace();
    	}
    }
    
    /**
     * Must run after setContentView and before any view field is used.
     */
    private void bindViews() 
    {
    	
    	toolbar = findViewById(R.id.toolbar);
    	headingText=findViewById(R.id.contact_add_heading_text);
    	nameField = findViewById(R.id.contact_add_edtName);
    	mobileField = findViewById(R.id.contact_add_edtMobileNumber);
    	phoneField = findViewById(R.id.contact_add_edtPhoneNumber);
    	emailField = findViewById(R.id.contact_add_edtEmail);
    	organizationField = findViewById(R.id.contact_add_edtOrganizationName);
    	address1Field = findViewById(R.id.contact_add_edtAddress1);
    	address2Field = findViewById(R.id.contact_add_edtAddress2);
    	cityEditView=findViewById(R.id.contact_add_edtCity);
    	stateSpinner = findViewById(R.id.contact_add_edtState);
    	pincodeField = findViewById(R.id.contact_add_edtPincode);
    	ownerSpinner=findViewById(R.id.contact_add_edtOwnerId);
		formScroll = findViewById(R.id.contact_add_scrolling_form);
		autoFillButton=findViewById(R.id.add_organization_auto_fillup);
	}
    
    
	ArrayList<Option> allCities = null;
    /**
     * Runs on each city text change. It builds a new interactor, searches with searchText, and
     * replaces both the adapter and the item-click listener. Names go into the adapter in the same
     * order as cities, so positions line up.
     */
    private void loadCitySuggestions() {
    	OrganizationInteractor beatRepository= new OrganizationInteractor(context);
    	cities=new ArrayList<Option>();
		cities=beatRepository.searchCities(searchText);
		Log.e("SEARCH LEAD SIZE",String.valueOf(cities.size()));
		List<String> cityStrings= new ArrayList<String>();
		for(app.model.Option option:cities)
		{
			cityStrings.add(option.getName());
		}
		Log.e("City NAMES SIZE",String.valueOf(cityStrings.size()));
		cityAdapter= new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, cityStrings);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		cityEditView.setAdapter(cityAdapter);
		cityEditView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  try
				  {
					  
					  // Stores only the position. The text watcher turns it into an id and a name
					  // from cities.
					  selectedCityIndex= position;
					  
				  }catch(Exception e)
				  {
					  e.printStackTrace();
					  Log.e("EditContactActivity", "EXception in Search lead");
				  }
				
			}
		
		});
    }
    /**
     * Only result code 0 (the value of Activity.RESULT_CANCELED) with request code 200 does
     * anything. It rebuilds a location from the stored doubles read by keys 1 and 2 and makes it
     * LocationHelper's last location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.d("EditContactActivity","activity called"+requestCode+","+resultCode+" , "+data);
    	switch(resultCode)
    	{
    		case 0:
    			switch(requestCode)
    			{
    				case 200:
    					android.location.Location location = new android.location.Location("");
    					location.setLatitude(strings.getStoredDouble(1));
    					location.setLongitude(strings.getStoredDouble(2));
    					LocationHelper.INSTANCE.setLastLocation(location);
    					return;
    			} 
    			return;		
    	} 
    }
    @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 matches the one sent in requestLocationPermission. Fetching is retried
        // only when both coarse and fine location are now granted.
        if (requestCode == 3) {
            if (hasLocationPermission()) {
            	startLocationFetch();
            }
        }
    }
    
    /**
     * Yes finishes the activity without saving anything; No only closes the dialog.
     */
    private void showExitDialog()
    {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(strings.getLocalizedString(R.string.exit))
				.setMessage(R.string.exit_without_saving)
				.setPositiveButton(strings.getLocalizedString(R.string.yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						finish();
					}
				  })
				.setNegativeButton(strings.getLocalizedString(R.string.no),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});

				// create an alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
	}
	
    /**
     * Back does not leave at once; it always goes through the exit dialog.
     */
    @Override 
    public void onBackPressed() {
    	showExitDialog();
    }
   
	/**
	 * Preferences are read before super.onCreate, so customerId and customerGroupId are set before
	 * any view work. customerId must be a numeric string, because the owner lookup parses it with
	 * Integer.parseInt.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		SharedPreferences pref=context.getSharedPreferences("Vallafen", 0);
		customerId=pref.getString("customerId", "");
		userName=pref.getString("firstName", "")+" "+pref.getString("lastName", "");
		customerGroupId=pref.getString("customerGroupId", "");
		
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_contact_add);
    	bindViews();
    	setSupportActionBar(toolbar);
    	// Safe to dereference because setSupportActionBar has just installed the toolbar.
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	setTitle("Edit Contact");
    	strings=new MiscUtil(context);
    	headingText.setText(strings.getLocalizedString(R.string.edit_contact));
    	contactRepository =new ContactManager(context);
    	try
    	{
    		OrganizationInteractor organizationInteractor =new OrganizationInteractor(context);
    		// On failure allCities stays null, which turns off city matching in
    		// fillAddressFromLocation.
    		allCities = organizationInteractor.getCities2();
    		
    	}catch(Exception exception)
    	{
    		showToastOnUiThread(context,exception.getMessage());
    	}
    	// On DataException this empty list stays, and the owner spinner is shown with no items.
    	List<Option> owners = new ArrayList<Option>();
    	try {
    		owners = contactRepository.getContactSummaries(Integer.parseInt(customerId), customerGroupId);
    	} catch (DataException e) {
    		showToastOnUiThread(getBaseContext(),e.getMessage());
    	}
    	ArrayAdapter<Option> ownerAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, owners);
    	ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	ownerSpinner.setAdapter(ownerAdapter);
		ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{


			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Reads the id from the selected Option, so selectedOwnerId becomes an id once the
				// spinner reports a selection.
				selectedOwnerId=((Option)(ownerSpinner.getSelectedItem())).getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		}); 
		
		try {
			// The state options come from getContactList; on DataException the empty initial list
			// is kept.
			states = contactRepository.getContactList();
		} catch (DataException e) {
			showToastOnUiThread(getBaseContext(),e.getMessage());
		}
		
		ArrayAdapter<Option> stateAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, states);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdapter);
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				selectedStateId=((Option)(stateSpinner.getSelectedItem())).getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		Intent i=getIntent();
		// The contact id arrives as a string extra and is parsed to an int. AddContactActivity
		// brings none: the add mode, an empty form whose owner starts as the signed-in user.
		boolean adding = i.getStringExtra("contactId") == null;
		contactId=adding ? 0 : Integer.parseInt(i.getStringExtra("contactId"));
		// This default Contact is used in add mode, and also when getContact throws.
		Contact contact=new Contact();
		try {
			if (adding) {
				setTitle(strings.getLocalizedString(R.string.lead_add_contact));
				headingText.setText(strings.getLocalizedString(R.string.lead_add_contact));
				// In add mode the owner is preset to the option whose id equals customerId. With
				// no match, age stays at its default.
				for (Option option : owners)
					if (String.valueOf(option.getId()).equals(customerId)) contact.setAge(option.getId());
			} else
			contact = contactRepository.getContact(contactId);
		} catch (DataException e) {
			showToastOnUiThread(getBaseContext(),e.getMessage());
		}
		
		// Each view here is paired with the same Contact property that Save writes back from it,
		// so an edit returns every value to the field it came from.
		nameField.setText(contact.getFirstName());
		mobileField.setText(contact.getLastName());
		phoneField.setText(contact.getMobile());
		emailField.setText(contact.getEmail());
		organizationField.setText(contact.getPhone());
		address1Field.setText(contact.getStreet());
		address2Field.setText(contact.getCity());
		cityEditView.setText(contact.getState());
		
		// Turns the stored state id into a position. For option ids [0, 5, 9] and zip 9 the loop
		// stops at 2. A zip of 0 leaves the spinner at its default.
		if(contact.getZip()!=0)
		{
			selectedStateId=0;
	    	for(app.model.Option option:states)
	    	{
	    		if(option.getId()==contact.getZip())
    			{
    				break;
    			}
	    		selectedStateId=selectedStateId+1;
	    	}
	    	stateSpinner.setSelection(selectedStateId);
		}
    		
		pincodeField.setText(contact.getFax());
			
		// Same id-to-position search for the owner, keyed by the contact's age. An age of 0 skips
		// it.
		if(contact.getAge()!=0)
		{
			selectedOwnerId=0;
	    	for(app.model.Option option:owners)
	    	{
	    		if(option.getId()==contact.getAge())
    			{
    				break;
    			}
	    		selectedOwnerId=selectedOwnerId+1;
	    	}
	    	ownerSpinner.setSelection(selectedOwnerId);
		}
    		
		autoFillButton.setOnClickListener(new View.OnClickListener()
    	{
				@Override
				public void onClick(View v) 
				{
					fillAddressFromLocation(states,context);
				}
    	});
		
		
		// Android calls beforeTextChanged, then onTextChanged, then afterTextChanged for each
		// edit, including setText calls made from code.
		cityEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Reloads suggestions for the whole current text on every keystroke.
				searchText = text.toString();
				loadCitySuggestions();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Resolves the tapped position against the list the tap came from, before that
				// list is cleared.
				if(cities!=null && cities.size()>0 && selectedCityIndex>-1 && cities.size()>selectedCityIndex)
				{
					selectedCityId=cities.get(selectedCityIndex).getId();
					selectedCityName=cities.get(selectedCityIndex).getName();
					Log.e("EditContactActivity","Selected City Id is "+selectedCityId);
				}
	            // The list is cleared here so that afterTextChanged sees only what onTextChanged
	            // loaded for the new text.
	            cities=new ArrayList<Option>();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				  // This applies the same position-to-id resolution against the freshly loaded
				  // list, and keeps the id only when that city's name is the text. The bounds
				  // checks keep a stale index from throwing when the new list is shorter; a typed
				  // city that is no suggestion gets id 0, as an unknown located city does.
				  if(cities!=null && cities.size()>0 && selectedCityIndex>-1 && cities.size()>selectedCityIndex
						  && cities.get(selectedCityIndex).getName().trim().equalsIgnoreCase(s.toString().trim()))
		    	  {
		    		  selectedCityId=cities.get(selectedCityIndex).getId();
		    		  selectedCityName=cities.get(selectedCityIndex).getName(); 
		    		  Log.e("EditContactActivity","Selected City Id is "+selectedCityId);
		    	  }
				  else selectedCityId=0;
			}
		});
    }
	
	
	@Override 
	   public boolean onCreateOptionsMenu(Menu menu) {
	      // Inflate the menu; this adds items to the action bar if it is present.
	      getMenuInflater().inflate(R.menu.menu_contact, menu);
	      return true;
	   }
	 
	/**
	 * Stops the updates that startLocationFetch may have started.
	 */
	protected void onDestroy() {
        super.onDestroy();
        LocationHelper.INSTANCE.stopLocationUpdates();
    }
	/**
	 * Home shows the exit dialog and returns true. The Save case has no break, so after it runs,
	 * control reaches default, and the method returns what the superclass returns for the item.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    //respond to menu item selection
		int id= item.getItemId();
		
		switch(item.getItemId())
		{
		   case android.R.id.home:
			   showExitDialog();
			   break; 
			   
		   case R.id.Save:
			   SharedPreferences pref=context.getSharedPreferences("Vallafen", 0);
	           boolean isFormValid = false;
				
	           try 
	          {
				// A DataException from validation leaves isFormValid false, so nothing is saved.
				isFormValid=contactRepository.validateForm(contactId, nameField,phoneField, mobileField, emailField,organizationField,address1Field,address2Field,cityEditView,pincodeField);
			} catch (DataException e) {
				e.printStackTrace();
			}
	           // Defaults used when no last location exists: 0,0, accuracy -999 and an empty
	           // address.
	           double latitude=0,longitude=0;float accuracy=-999;String displayAddress="";String timestamp="";
	           android.location.Location location = LocationHelper.INSTANCE.getLastLocation();
    		   if(location!=null)
    		   {
    			   Log.d("EditContactActivity","location are "+location.getLatitude()+" "+location.getLongitude());
    			   latitude=location.getLatitude();
    			   longitude=location.getLongitude();
    			   accuracy=location.getAccuracy();
    			   displayAddress=strings.describeLocation(location);
    		   }
    		   
    		   // The timestamp is read even when there is no location, and is stored through
    		   // setAddress below.
    		   timestamp=LocationHelper.INSTANCE.getLastLocationTime();
    		   AttendanceSnapshot attendanceSnapshot=new AttendanceSnapshot();
		
    		   if(isFormValid)
    		   {
    			   Contact contact=new Contact();
	        	   contact.setNumber(contactId);
		        	   
				   contact.setFirstName(nameField.getText().toString());
	        	   contact.setLastName(mobileField.getText().toString());
	        	   contact.setMobile(phoneField.getText().toString());
	        	   contact.setEmail(emailField.getText().toString());
	        	   contact.setPhone(organizationField.getText().toString());
	        	   contact.setStreet(address1Field.getText().toString());
	        	   contact.setCity(address2Field.getText().toString());
	        	   contact.setState(cityEditView.getText().toString());
	        	   contact.setZip(selectedStateId);
	        	   contact.setFax(pincodeField.getText().toString());
	        	   contact.setAge(selectedOwnerId);
	        	   
	        	   attendanceSnapshot.setLatitude(latitude);
		    	   attendanceSnapshot.setLongitude(longitude);
		    	   attendanceSnapshot.setAccuracy(accuracy);
		    	   attendanceSnapshot.setAddress(timestamp);
		    	   attendanceSnapshot.setData(displayAddress);
		    	   contact.setGroup(attendanceSnapshot);
		    	   
		    	   // Writes the resolved city id as the contact's kind, 0 when the city text
		    	   // matched no suggestion.
		    	   if( contact.getKind() != selectedCityId)
		    	   {
		    		   contact.setKind(selectedCityId);
		    	   }
		    	   
		    	   try 
		    	   {
		    		   // contactId 0 adds a new contact; any other value edits the one loaded in
		    		   // onCreate.
		    		   if (contactId == 0) contactRepository.addContact(contact); else
		    		   contactRepository.editContact(contact);
		    		   strings.queueUploadAndSync(7);
		    		   Toast.makeText(this, strings.getLocalizedString(contactId == 0 ? R.string.contact_has_been_added : R.string.contact_has_been_edited), Toast.LENGTH_SHORT).show();
		    		   // Only after a successful store does the app open the contact list and
		    		   // close this form. On DataException the user stays on the form and sees a
		    		   // toast.
		    		   Intent i=new Intent(this,ListContactsActivity.class);
		    		   startActivity(i);
		    		   finish();
		    	   } catch (DataException e) {
		    		   showToastOnUiThread(getBaseContext(),e.getMessage());
		    	   }
	           }
			
		   default:
		        return super.onOptionsItemSelected(item);  
		}
		  return true;
	}
	
	/**
	 * Posts the toast through runOnUiThread, so callers can report errors from any thread. The log
	 * line is the same for every message.
	 */
	public void showToastOnUiThread(Context context,final String error)
	{
		Log.d("EditContactActivity","Username/password not valid");
		runOnUiThread(new Runnable() 
		{
		     public void run() 
		     {
		    	 Toast.makeText(context, error, Toast.LENGTH_LONG).show();
		     }
		});
	}
	
	/**
	 * Focuses the field and shows the error as its setError text, wrapped in a white font tag and
	 * parsed with Html.fromHtml.
	 */
	public void showFieldError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showInputError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showEntryError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showValueError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showTextError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showFormError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showCellError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showBoxError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
	
	/**
	 * Same behaviour as showFieldError.
	 */
	public void showEditError(EditText field,String error)
	{
		field.requestFocus();
		field.setError(Html.fromHtml("<font color='white'>"+error+"</font>"));
	}
}
