/*
 * Shows one buyer's or seller's organization profile in a RecyclerView and handles the photo,
 * comment and check-in results that come back to it. onCreateView picks the buyer or seller keys
 * from the session flag, reads the party id and name from the "Vallafen" preferences, loads the
 * route list and asks OrganizationInteractor to load beats for that party with this fragment.
 * renderProfile then builds the adapter, passes it to the host through ProfileListener and may
 * show the host's dashboard snapshot. profileAdapter stays null until renderProfile runs, and the
 * static imageSource decides how a successful picker result is handled.
 */
package com.vallafen.organization;

import app.model.Organization;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrganizationProfileAdapter;

import app.organization.ActionListener;
import app.organization.OrganizationInteractor;

import app.util.AdManager;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import app.db.AppConstants;

import app.exception.DataException;

import com.vallafen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewProfileFragment extends Fragment implements  ActionListener {
	View rootView;
	int pendingId;
	OrganizationInteractor organizationService;
	List<Organization> organizationList;
	String manufacturerId;
	RecyclerView recyclerView;
	AdManager syncManager;
	OrganizationProfileAdapter profileAdapter;
	private SessionManager userSession;
	/**
	 * Zero selects the buyer preference keys and any other value selects the seller keys, both
	 * here and in onResume; it is set from the session in onCreateView.
	 */
	int userType = 0;
	MiscUtil dialogHelper;
	AlertHelper alertHelper = new AlertHelper();
	/**
	 * Public and static so the code that starts a picker can set it first; 9001 and 9002 pick the
	 * result branch, and 2 also hides the snapshot after a check-in result.
	 */
	public static int imageSource;
	int partyId;
	Organization organization = new Organization();
	String buyerName = "";
	String sellerName = "";
	private String TAG = "ViewProfileFragment";
	/**
	 * Compared with the result code, not a request code, in the launcher callback.
	 */
	public static int checkInRequestCode = 987;
	private ProfileListener listener;

	/**
	 * Needs onAttach to have run, because listener is assigned only there.
	 */
	public void dispatchProfile(Organization organization, OrganizationProfileAdapter orgAdapter) {
		listener.onProfileSelected(organization, orgAdapter);
	}

	public interface ProfileListener {
		void onProfileSelected(Organization organization, OrganizationProfileAdapter orgAdapter);
	}

	public ViewProfileFragment() {
		// Required empty public constructor
	}

	/**
	 * Registered as a field initializer so registration happens before the fragment is created,
	 * which registerForActivityResult requires; every launch from this fragment, including
	 * onAddComment, returns here.
	 */
	public ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			Intent data = result.getData();
			Log.d("tracelog", "reached profile result");
			if (result.getResultCode() == Activity.RESULT_OK) {
				if(data != null) {
					if (imageSource == 9001) {

						// Takes the Bitmap stored under the "data" extra, compresses it to JPEG at
						// quality 90 and writes it to a file named after the current milliseconds
						// under the external files path.
						Bitmap photo = (Bitmap) data.getExtras().get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
						final File file = new File(MiscUtil.getExternalFilesPath(), String.valueOf(System.currentTimeMillis()) + ".jpg");


						String filePath = file.getAbsolutePath();

						// A failed write is only printed, and the path is still passed to the
						// rotation fix and the adapter.
						try {
							file.createNewFile();
							FileOutputStream outputStream = new FileOutputStream(file);
							byte[] byteArray = stream.toByteArray();
							outputStream.write(byteArray);
							outputStream.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Rotation is corrected on disk before the adapter is given the path.
						MiscUtil.fixImageRotation(filePath);
						profileAdapter.updateImage(filePath, AppConstants.AttachmentSource.CAMERA.getType());
					} else if (imageSource == 9002) {

						Uri selectedImage = data.getData();
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						String picturePath = "";
						if (getActivity() != null) {
							// Resolves the picked content URI to a file path through the
							// MediaStore DATA column.
							Cursor cursor = getActivity().getContentResolver().query(selectedImage,
									filePathColumn, null, null, null);
							// With no cursor, no DATA column or no rows, the method returns and
							// the adapter keeps its old image; the cursor is closed first when it
							// exists.
							if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
								if (cursor != null) cursor.close();
								return;
							}
							int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							picturePath = cursor.getString(columnIndex);

							final BitmapFactory.Options options = new BitmapFactory.Options();
							// A bounds-only decode fills outWidth and outHeight without loading
							// pixels.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(picturePath, options);

							// Double the sample size while the halved image still covers 200x200
							int reqWidth = 200;
							int reqHeight = 200;
							int inSampleSize = 1;
							// For a 1000x800 image: 500 and 400 are both at least 200, so the size
							// becomes 2; 250 and 200 still qualify, so it becomes 4; 125 falls
							// short and the loop stops at 4.
							while ((options.outWidth / inSampleSize) / 2 >= reqWidth && (options.outHeight / inSampleSize) / 2 >= reqHeight) {
								inSampleSize *= 2;
							}
							options.inSampleSize = inSampleSize;
							options.inJustDecodeBounds = false;

							MiscUtil.fixImageRotation(picturePath);
							cursor.close();
							profileAdapter.updateImage(picturePath, AppConstants.AttachmentSource.GALLERY.getType());
						}
					}
				}
			} else if(result.getResultCode() == 9003) {
				// The host must be OrganizationTabNavigationActivity, or the cast fails.
				if(getActivity() != null) {
					((OrganizationTabNavigationActivity) getActivity()).handleIncomingIntent(data);
				}
			} else if(result.getResultCode() == checkInRequestCode) {
				Log.d("tracelog", "reached inside buyer check in");
				// Check-in results only refresh when the adapter already exists, which happens
				// once renderProfile has run.
				if(profileAdapter != null) {
					profileAdapter.refresh();
					if(getActivity() != null && imageSource == 2) {
						((OrganizationTabNavigationActivity) getActivity()).hideBuyerSnapshot();
					}
				}
			}
		}
	});
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			SharedPreferences pref = getActivity().getSharedPreferences("Vallafen", 0);
			// The interstitial is shown once per loaded ad and the flag is cleared, so later
			// resumes do not show it again.
			if (AdManager.getAdLoaded()) {
				syncManager.showInterstitial();
				AdManager.setAdLoaded(false);
			}
			try {
				SharedPreferences.Editor editSharedPrefrence = pref.edit();
				// Writes the current party back and blanks the other role's name; the buyer path
				// saves asynchronously with apply and the seller path synchronously with commit.
				if (userType == 0) {
					editSharedPrefrence.putInt("buyerId", partyId);
					editSharedPrefrence.putString("buyerName", buyerName);
					editSharedPrefrence.putString("sellerName", "");

					editSharedPrefrence.apply();
				} else {
					editSharedPrefrence.putInt("sellerId", partyId);
					editSharedPrefrence.putString("sellerName", sellerName);
					editSharedPrefrence.putString("buyerName", "");
					editSharedPrefrence.commit();
				}
				// The profile is reloaded only when ListOrganizationsActivity has flagged a
				// returned organization with non-empty JSON.
				if (ListOrganizationsActivity.returnedOrganizationJson != null &&
						!ListOrganizationsActivity.returnedOrganizationJson.equals("") && ListOrganizationsActivity.organizationReturned) {
					organizationService.loadBeatsWithFragment(partyId, this);
				}
			} catch (DataException ade) {
				dialogHelper.showToast(ade.getMessage(), true);

				ade.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Refreshes even without an activity, as long as renderProfile has created the adapter.
		if (profileAdapter != null) {
			profileAdapter.refresh();
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException unless the host implements ProfileListener.
		listener = (ProfileListener)context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_view_profile, container, false);
		userSession = new SessionManager(getActivity());
		dialogHelper = new MiscUtil(getActivity());
		setHasOptionsMenu(true);
		SharedPreferences prefs = getActivity().getSharedPreferences("Vallafen", 0);

		syncManager = new AdManager(getActivity());
		userType = userSession.getActivityFlag();
		if (userType == 0) {
			partyId = prefs.getInt("buyerId", 0);
			Log.e("Buyer Id is ", pendingId + "");
			Log.e("Buyer name is ------", prefs.getString("buyerName", "") + "");
			buyerName = prefs.getString("buyerName", "");
		} else {
			partyId = prefs.getInt("sellerId", 0);
			sellerName = prefs.getString("sellerName", "");
		}
		// A missing key gives 0, stored as the string "0".
		manufacturerId = String.valueOf(prefs.getInt("manufacturerId", 0));
		organizationService = new OrganizationInteractor(getActivity());
		organizationList = new ArrayList<Organization>();
		try {
			// If this throws, the list stays empty, so the edit menu item does nothing.
			organizationList = organizationService.getAllRoutes();
		}catch (DataException e){
			e.printStackTrace();
		}

		try {
			organizationService.loadBeatsWithFragment(partyId, this);
		} catch (DataException ade) {
			dialogHelper.showToast(ade.getMessage(), true);

			ade.printStackTrace();
		}
		recyclerView = rootView.findViewById(R.id.recycler_view);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(llm);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering releases the callback, so no result can reach this destroyed fragment.
		if(imagePickerLauncher != null){
			imagePickerLauncher.unregister();
		}
	}

	/**
	 * Each call replaces the adapter. The fragment is passed twice to the constructor, in two
	 * roles, along with the party id from preferences.
	 */
	public void renderProfile(Organization organization) {
		Log.e("Render screen", "viewprofile fragment");
		this.organization = organization;
		profileAdapter = new OrganizationProfileAdapter(getActivity(), organization, this, userType, this, partyId);
		recyclerView.setAdapter(profileAdapter);
		dispatchProfile(organization, profileAdapter);

		if(organizationService.isDashboardEnabled()) {
			((OrganizationTabNavigationActivity) getActivity()).showBuyerSnapshot(organization, getActivity(), profileAdapter);
		} else {
			Log.e("Buyer snapshot display", "Skipped");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.edit_buyer) {

			// Editing is refused with a toast while a sync is active for the helper's account and
			// the app's provider authority.
			if (!ContentResolver.isSyncActive(dialogHelper.getDummyAccount(requireContext()), AppConstants.providerAuthority)) {
				// Index 3 is read only when the list has at least four entries.
				if (organizationList.size() > 3) {
					// Permission comes from the fourth route entry: an order index of 1 opens the
					// editor and any other value shows an alert; with fewer than four entries the
					// tap does nothing.
					if (organizationList.get(3).getOrderIndex() == 1) {

						Intent intent = new Intent(getActivity(), EditOrganizationActivity.class);
						// Resets the session flag to zero and stamps the profile with partyId
						// before passing it to the editor as a serializable extra.
						userSession.setActivityFlag(0);
						organization.setKey(partyId);
						intent.putExtra("organizationVO", organization);
						startActivity(intent);
						Log.d(TAG, "compay and tac are " + organization.getOwner() + " , " + organization.getEmail());

					} else {
						alertHelper.showAlert(getActivity(), "Not Allowed", "You are not allowed to edit  Organization", Boolean.FALSE);
					}
				}
			} else {
				Toast.makeText(requireContext(), "Sync is still Running", Toast.LENGTH_SHORT).show();
			}
		}
		// Returns the superclass result even when the edit item was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAddComment() {
		// Launched through the shared launcher, so its result goes through the same callback and
		// is matched by result code.
		Intent intent = new Intent(getActivity(),
				AddCommentActivity.class);
		imagePickerLauncher.launch(intent);
	}
}
