/*
 * Builds one location question for a form: an inflated layout with a hint label, a refresh button
 * and a map preview. The constructor works out the starting point from the latLong argument, then
 * from the cart's label, then from the saved session position. It then hands the map to
 * LocationMapCallback, which shares this object's package fields. openMap and the click handlers
 * launch DisplayMapActivity for a result and tell the ResultListener which request index started
 * it. updateLocation later moves the preview to a chosen point and rebinds those handlers to it.
 */
package app.location;

import app.model.Cart;

import app.customfield.ResultListener;
import app.customfield.WidgetUtils;

import app.util.MiscUtil;
import app.util.SessionManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.questiontypeclasses.location.DisplayMapActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationQuestionView{
	String tag = "LocationTypeClass";
	/**
	 * The initial fields hold the parsed starting point. latitude and longitude hold the current
	 * point and stay 0.0 until the map callback or updateLocation sets them.
	 */
	double initialLatitude = 0.0;
	double initialLongitude = 0.0;
	double latitude = 0.0;
	double longitude = 0.0;
	List<Address> addresses = null;
	String address = "";
	TextView hintLabel;
	LinearLayout layout;
	ResultListener listener;
	int questionIndex;
	int questionType;
	int requestIndex;
	private final MapView mapView;
	private Context context;
	private int pinRequestCode = 187;
	String question;
	ImageView refreshButton;
	public LocationQuestionView(int questionIndex, final Context context, Cart cart, String latLong, final int requestIndex, ResultListener resultListener){
		this.questionIndex = questionIndex;
		this.requestIndex = requestIndex;
		this.context = context;
		// The question type comes from the cart's count, and the question text comes from its
		// name, which also fills the hint label.
		this.questionType = cart.getCartCount();
		this.listener = resultListener;
		this.question = cart.getCartName();
		LayoutInflater mInflater = LayoutInflater.from(context);
		layout = (LinearLayout) mInflater.inflate(R.layout.location_question_layout, null, false);
		hintLabel = (TextView) layout.findViewById(R.id.hint_label_text_view);
		refreshButton = (ImageView) layout.findViewById(R.id.refresh);
		hintLabel.setText(cart.getCartName());
		mapView = (MapView) layout.findViewById(R.id.map);




		// MapView needs onCreate before getMapAsync; passing null means no saved state is
		// restored. Initializer errors are printed and construction goes on.
		mapView.onCreate(null);
		try {
			MapsInitializer.initialize(context.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "latitude,longitude"; without a comma the whole value is the latitude
		if(latLong!=null&&latLong.length()>0) {
			if (latLong.contains(",")) {
				// The value is split on the last comma, so "12.5,77.6" gives 12.5 and 77.6. A part
				// that is not a number makes parseDouble throw NumberFormatException out of the
				// constructor.
				initialLatitude = Double.parseDouble(latLong.substring(0, latLong.lastIndexOf(",")));
				initialLongitude = Double.parseDouble(latLong.substring(latLong.lastIndexOf(",")+1, latLong.length()));
			} else {
				initialLatitude = Double.parseDouble(latLong);
				initialLongitude = 0.0;
			}
		}else {
			// Used only when latLong is null or empty, with the same format and rules as above.
			if(cart.getCartLabel()!=null&&cart.getCartLabel().length()>0) {
				if (cart.getCartLabel().contains(",")) {
					initialLatitude = Double.parseDouble(cart.getCartLabel().substring(0, cart.getCartLabel().lastIndexOf(",")));
					initialLongitude = Double.parseDouble(cart.getCartLabel().substring(cart.getCartLabel().lastIndexOf(",")+1, cart.getCartLabel().length()));
				} else {
					initialLatitude = Double.parseDouble(cart.getCartLabel());
					initialLongitude = 0.0;
				}
			}else {
				// Last fallback: the coordinates stored in the session.
				SessionManager sessionManager = new SessionManager(context);
				initialLatitude = sessionManager.getLatitude();
				initialLongitude = sessionManager.getLongitude();
			}
		}

		// Taps on the view itself open the full map. Once the map is ready and a point exists, the
		// callback adds map-level click handling too.
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "clicked");
				openMap(context,requestIndex);
			}
		});
		mapView.getMapAsync(new LocationMapCallback(this,context,requestIndex));
	}

	/**
	 * Animates to the point at a fixed zoom of 15; used by both the first draw and updateLocation.
	 */
	final void moveCamera(GoogleMap map, LatLng latLng) {
		map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(latLng).zoom(15).build()));
	}

	/**
	 * Sends the initial coordinates and the question text, not the current coordinates. The cast
	 * means the context must be an Activity, and the result returns to that activity under
	 * WidgetUtils.thirdCode. The listener is told the request index right after launch, and the
	 * progress dialog is dismissed as soon as startActivityForResult returns.
	 */
	final void openMap(Context context,int requestIndex){
		final MiscUtil utils = new MiscUtil(context);
		final ProgressDialog mProgressDialog = utils.showProgressDialog(context.getString(R.string.please_wait));
		Intent intent = new Intent(context, DisplayMapActivity.class);
		intent.putExtra("latitude", initialLatitude);
		intent.putExtra("longitude", initialLongitude);
		intent.putExtra("question", question);
		((Activity) context).startActivityForResult(intent, WidgetUtils.thirdCode);
		if(listener!=null) {
			listener.onResult(requestIndex);
		}
		utils.dismissDialog(mProgressDialog);
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getQuestionType() {
		return questionType;
	}

	public MapView getMapView(){
		return mapView;
	}

/**
 * Works on the ready map again rather than replacing it. It overwrites the current coordinates
 * even when one of them is zero, but draws and rebinds only when both are non-zero, as the first
 * callback does. Both arguments are unboxed, so they must not be null.
 */
public void updateLocation(final Double latitude, final Double longitude){

		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				Geocoder geocoder;
				geocoder = new Geocoder(context, Locale.getDefault());

				LocationQuestionView.this.longitude = longitude;
				LocationQuestionView.this.latitude = latitude;

				if (LocationQuestionView.this.latitude != 0 && LocationQuestionView.this.longitude != 0) {

					final LatLng l = new LatLng(LocationQuestionView.this.latitude, LocationQuestionView.this.longitude);

					moveCamera(googleMap,l);

					MarkerOptions f_21 = new MarkerOptions();
					MarkerOptions f_22 = f_21.position(l);
					// The title is the address left by the previous geocode; the lookup below
					// refreshes the field afterwards.
					f_22.title(address);
					final Marker marker = googleMap.addMarker(f_22);
					try {
						addresses = geocoder.getFromLocation(LocationQuestionView.this.latitude, LocationQuestionView.this.longitude, 1);
						if (addresses != null && addresses.size() > 0) {
							address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Replaces the refresh handler set by LocationMapCallback. This one reads the
					// current coordinates when clicked instead of the initial ones.
					refreshButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final LatLng l = new LatLng(LocationQuestionView.this.latitude, LocationQuestionView.this.longitude);
							marker.setPosition(l);
							moveCamera(googleMap, l);
						}
					});

					googleMap.getUiSettings().setAllGesturesEnabled(false);

					// From here on, map taps send the updated coordinates and no question extra,
					// unlike openMap.
					googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {
							MiscUtil utils = new MiscUtil(context);
							ProgressDialog mProgressDialog = utils.showProgressDialog(context.getString(R.string.please_wait));
							Intent intent = new Intent(context, DisplayMapActivity.class);
							intent.putExtra("latitude", LocationQuestionView.this.latitude);
							intent.putExtra("longitude", LocationQuestionView.this.longitude);
							((Activity) context).startActivityForResult(intent, WidgetUtils.thirdCode);
							if (listener != null) {
								// Map taps here report requestIndex, as openMap does.
								listener.onResult(requestIndex);
							}
							utils.dismissDialog(mProgressDialog);
						}
					});

					// Rebinds the view's own click handler the same way as the map click above, so
					// taps on the view also send the updated point.
					mapView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MiscUtil utils = new MiscUtil(context);
							ProgressDialog mProgressDialog = utils.showProgressDialog(context.getString(R.string.please_wait));
							Intent intent = new Intent(context, DisplayMapActivity.class);
							intent.putExtra("latitude", LocationQuestionView.this.latitude);
							intent.putExtra("longitude", LocationQuestionView.this.longitude);
							((Activity) context).startActivityForResult(intent, WidgetUtils.thirdCode);
							if (listener != null) {
								listener.onResult(requestIndex);
							}
							utils.dismissDialog(mProgressDialog);
						}
					});
				}

			}
		});
	}
}
