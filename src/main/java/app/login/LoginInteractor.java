/*
 * Signs a user in against the server's REST API and prepares local state for the session. login()
 * reads the input fields, ensureTokenThenValidate makes sure a push token is stored, fetching one
 * from Firebase if needed, and validateLogin builds the URL that executeLoginRequest posts on a
 * LoginTask. In the background the task checks the reply. For a user other than the one last
 * stored, it wipes the local database, files and session before fetching user data; for the same
 * user it keeps them. It then saves the profile and flags into SessionManager, starts push
 * registration, and returns a status string that onPostExecute turns into navigation, a
 * confirmation dialog or field clearing. ForgotPasswordTask is a separate GET flow that shares the
 * progress dialog and the cancel flag.
 */
package app.login;

import app.db.AppConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.vallafen.R;
import com.vallafen.login.LoginActivity;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.service.RegistrationIntentService;
import com.vallafen.util.Vallafen;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.exception.DataException;
import app.util.MiscUtil;
import app.util.HttpRequester;
import app.util.SessionManager;
import app.util2.ServerDataDownloader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import sync.SyncScheduler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one login attempt's state. The inner LoginTask and ForgotPasswordTask read and write these
 * fields, and they report back on the UI thread through onPostExecute.
 */
public class LoginInteractor {

	/**
	 * Used for resources, preferences, services and activity starts. The success path in
	 * LoginTask.onPostExecute casts it to Activity in order to finish it, so it must be an
	 * Activity for that path.
	 */
	Context context;
	HttpRequester httpClient;
	SessionManager prefs;
	MiscUtil helper;
	/**
	 * Only its helper methods are called here, and each of them receives the context explicitly.
	 */
	LoginActivity loginActivity = new LoginActivity();
	/**
	 * Assigned in LoginTask before the session is saved, then registered with
	 * LocalBroadcastManager for the "registrationComplete" action.
	 */
	private BroadcastReceiver registrationReceiver;
	/**
	 * Shared by both tasks: each onPreExecute stores the dialog it shows here, and onPostExecute
	 * or cancel() dismisses whatever is stored.
	 */
	ProgressDialog progressDialog;
	/**
	 * Taken from the customer's administrator_rights value and passed on to saveLoginSession.
	 */
	private int adminRights;
	/**
	 * Set by login(). LoginTask reads these fields, not its execute parameters, both to compare
	 * with the stored session email and to save the session.
	 */
	String email, password;
	/**
	 * Read only by ForgotPasswordTask.onPostExecute. Once cancel() sets it, it stays true for this
	 * instance, so later reset replies are dropped as well.
	 */
	boolean cancelled = false;
	/**
	 * Sent as gcmFlag in the validate URL. The retry that follows a "gcmFailed" result passes 1.
	 */
	int gcmFlag;
	/**
	 * Both fields are kept so the retry dialog can call login() again with them and a rejected
	 * login can clear them.
	 */
	EditText emailField;
	EditText passwordField;
	/**
	 * Holds the server error text from the last failed login. LoginTask.onPreExecute resets it to
	 * empty, so onPostExecute sees only the current attempt's message.
	 */
	String errorMessage = "";

	/**
	 * Builds the HTTP, session and utility helpers once from the given context, and every later
	 * call uses these instances.
	 */
	public LoginInteractor(Context context) {
		this.context = context;
		this.httpClient = new HttpRequester(context);
		this.prefs = new SessionManager(context);
		this.helper = new MiscUtil(context);
	}

	// delete previous user data
	private void deletePreviousData(Context context) {
		// Wipes the previous user's traces: the database is reset, every table is emptied, the
		// seed data is restored, and the files directly inside the app folder under the external
		// files path are deleted. Any exception in those steps is only logged, and the session is
		// cleared afterwards in either case. File.delete removes only files and empty folders, so
		// a non-empty subfolder stays.
		Log.e("IN DELETE PREVIOUS DATA", "METHOD IN LOGIN INTERACTOR");
		try {
			Vallafen.resetDatabase();
			clearDatabase();
			helper.ensureDatabaseSeeded();
			File databaseDirectory = new File(
					MiscUtil.getExternalFilesPath() + "/vallafen/");
			if (databaseDirectory.isDirectory()) {
				String[] children = databaseDirectory.list();
				for (String child : children) {
					new File(databaseDirectory, child).delete();
				}
			}
		} catch (Exception e) {
			Log.d("LoginInteractorImpl", "Error while deleting database");
		}

		SessionManager sessionManager = new SessionManager(context);
		sessionManager.clearSession();
	}

	/**
	 * Empties every table but keeps the schema. Table names are first read from sqlite_master into
	 * a list, then one DELETE per table runs inside a single transaction. The finally block marks
	 * any open transaction successful and ends it, so deletes made before an exception are
	 * committed.
	 */
	private void clearDatabase() {
		SQLiteDatabase db = Vallafen.getDatabase(context);
		try {
			Cursor c = null;
			String sql = "";
			List<String> sqllist = new ArrayList<>();
			sql += "SELECT name FROM sqlite_master WHERE type='table'";
			Log.e("Sql for all tables", sql + "");
			c = db.rawQuery(sql, null);
			if (c != null && (c.getCount() > 0)) {
				while (c.moveToNext()) {
					sqllist.add(c.getString(0));
				}
			}
			db.beginTransaction();
			for (String tname : sqllist) {
				db.execSQL("DELETE from " + tname);
			}
			Log.e("This is end of delete", "yep");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}

		}
	}

	/**
	 * Fetches url with a GET through httpClient and returns the raw body. Parsing it into a
	 * JSONObject first makes a non-JSON reply throw JSONException here, which LoginTask turns into
	 * the support_503 message.
	 */
	private String requestJson(final String url, String parameters)
			throws IOException, JSONException {
		String result = httpClient.get(url);

		Log.e("LoginInteractorImpl", " URL " + url + " ");
		Log.e("LoginInteractorImpl", "result is" + result);
		JSONObject jsonObject = new JSONObject(result);
		return result;
	}

	/**
	 * Makes sure a push token is in prefs before the login request, because validateLogin puts
	 * prefs.getGcmToken() into the URL. A stored non-empty token is used at once. Otherwise the
	 * Firebase instance ID is requested asynchronously and validateLogin runs from the completion
	 * callback. Each route ends in a call to validateLogin, so a missing token never blocks
	 * sign-in; the request then carries whatever getGcmToken returns.
	 */
	private void ensureTokenThenValidate(final String email, final String password,
										 final int gcmFlag) {
		String gcmTokenStored = prefs.getGcmToken();
		if (gcmTokenStored != null && !gcmTokenStored.equalsIgnoreCase("")) {
			validateLogin(email, password, gcmFlag);
		} else {

			try {
				FirebaseInstanceId.getInstance()
						.getInstanceId()
						.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
							@Override
							public void onComplete(Task<InstanceIdResult> task) {
								if (!task.isSuccessful()) {
									Log.e("LoginInteractorImpl",
											"Not able to get token yep ");
									validateLogin(email, password, gcmFlag);
									return;
								}

								// Get new Instance ID token
								String token = task.getResult().getToken();

								Log.i("LoginInteractorImpl", "GCM Registration Token: "
										+ token);

								// Storing the token first lets later logins skip the Firebase
								// round trip.
								prefs.setGcmToken(token);
								validateLogin(email, password, gcmFlag);
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								// The complete listener above sends the login for a failed task too.
								e.printStackTrace();
							}
						});
			} catch (Exception e) {
				// A synchronous failure in the Firebase calls also falls back to logging in
				// without a fresh token.
				e.printStackTrace();
				validateLogin(email, password, gcmFlag);
			}
		}

	}

	/**
	 * Builds the validateLogin endpoint URL with the stored token and gcmFlag as query parameters,
	 * and with date and syncdate fixed at 0. The credentials are not in the URL; they travel in
	 * the JSON body built by executeLoginRequest. The token is appended as it is, without URL
	 * encoding.
	 */
	private void validateLogin(final String email,
			final String password, final int gcmFlag) {

		String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/validateLogin&gcmToken="
				+ prefs.getGcmToken()
				+ "&gcmFlag="
				+ gcmFlag
				+ "&date=0&key=12345&syncdate=0";
		executeLoginRequest(url, email, password);
	}

	/**
	 * Dismisses the current progress dialog and sets cancelled. LoginTask does not read the flag,
	 * so a running login still completes and acts on its result.
	 */
	public void cancel() {
		cancelled = true;
		helper.dismissDialog(progressDialog);
	}

	/**
	 * Starts a new ForgotPasswordTask for the email. An AsyncTask instance can run only once, so
	 * each request needs its own.
	 */
	public void forgotPassword(final String email) {
		ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask();
		forgotPasswordTask.execute(email);
	}

	/**
	 * Entry point from the login screen. The email is trimmed but the password is taken exactly as
	 * typed, and both fields are kept for a later retry or clearing. Calling it again with gcmFlag
	 * 1 is how the confirmation dialog resubmits.
	 */
	public void login(EditText emailEditText, EditText passwordEditText,
			int gcmFlag) {
		this.email = emailEditText.getText().toString().trim();
		this.password = passwordEditText.getText().toString();
		this.gcmFlag = gcmFlag;
		this.emailField = emailEditText;
		this.passwordField = passwordEditText;

		ensureTokenThenValidate(email, password, gcmFlag);

	}

	/**
	 * Sends the credentials as a JSON body {"email": ..., "password": ...}. The URL is the task's
	 * first parameter and the body its second, matching urls[0] and urls[1] in
	 * LoginTask.doInBackground. On a fresh object accumulate acts like put, since each key appears
	 * only once.
	 */
	public void executeLoginRequest(String url, String email, String password) {
		LoginTask loginTask = new LoginTask();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.accumulate("email", email);
			jsonObject.accumulate("password", password);
			loginTask.execute(url, jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a password reset with a GET and shows the server's reply as a toast, with the wait
	 * dialog shown for the length of the request.
	 */
	private class ForgotPasswordTask extends AsyncTask<String, Integer, String> {

		/**
		 * URL-encodes the email so characters such as + or @ survive in the query; a null email is
		 * appended as the text null. On an I/O failure a support message is shown and an empty
		 * result is returned, which onPostExecute then fails to parse.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String encodedEmail = params[0] != null
						? URLEncoder.encode(params[0], "UTF-8") : null;
				final String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/forgotten&email="
						+ encodedEmail;
				result = httpClient.get(url);
				Log.d("LoginInteractorImpl", "result is" + result);
			} catch (UnsupportedEncodingException e) {
				// UnsupportedEncodingException and FileNotFoundException both extend IOException,
				// so Java requires them to be caught before the general IOException.
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_501) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_501));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_504) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_504));
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_506) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_506));
			}
			return result;
		}

		/**
		 * Drops the reply if cancel() was called. A "success" key whose value is anything but
		 * "false" shows that value; otherwise the "error" value is shown. An empty or non-JSON
		 * reply, or one lacking the needed key, raises JSONException and shows support_502.
		 * Example: {"success":"false","error":"Unknown"} shows Unknown.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (cancelled)
				return;
			helper.dismissDialog(progressDialog);

			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("success")
						&& !jsonObject.getString("success").equalsIgnoreCase("false")) {
					loginActivity.showToast(context,
							jsonObject.getString("success"));
				} else

					loginActivity.showToast(context, jsonObject
							.getString("error"));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_502) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_502));
			}
		}

		/**
		 * Shows the wait dialog on the UI thread before the request and stores it in
		 * progressDialog, where onPostExecute or cancel() can dismiss it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = helper.showProgressDialog(context.getString(R.string.please_wait));
		}
	}

	/**
	 * Runs the login request and all follow-up work off the UI thread, then returns a status for
	 * onPostExecute. The status is "success" for a user new to this device, "sameLogin" for the
	 * user already stored, "gcmFailed" when gcm_success is not true, and "fail" when the login is
	 * rejected. After a caught exception it returns whatever result held, either the raw login
	 * reply or an empty string.
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... urls) {

			String result = "";
			SessionManager sessionManager = new SessionManager(context);

			try {
				Log.e("LoginInteractorImpl", "do in background try block");
				// urls[0] is the validate URL and urls[1] the JSON credentials body from
				// executeLoginRequest. result keeps this raw reply until a status string replaces
				// it.
				result = httpClient.sendJsonRequest(urls[0], urls[1]);
				Log.e("LoginInteractorImpl", " URL " + urls[0]);
				Log.e("LoginInteractorImpl", "result is" + result);
				JSONObject jsonObject = new JSONObject(result);

				Log.e("LoginInteractorImpl", "json object for gcm success"
						+ jsonObject);

				// "success" is compared as text, so both a JSON boolean true and the string "true"
				// pass. Any other value goes to the error branch below.
				if (jsonObject.get("success").toString()
						.equals("true")) {
					Log.e("logged in", "equals ");
					// gcm_success must be present: getString throws JSONException when it is
					// missing, and that ends in the support_503 message.
					if ((jsonObject.getString("gcm_success"))
							.equalsIgnoreCase("true")) {
						Log.e("LoginInteractorImpl",
								"Entering in gcm success true");

						// An email that differs from the one stored in the session, ignoring case,
						// means a new user on this device, so the old user's data is wiped before
						// theirs is loaded. The same email keeps local data and takes the else
						// branch.
						if (!email.equalsIgnoreCase(sessionManager.getEmail())) {
							// The receiver only logs whether SessionManager reports that the token
							// was sent to the server. It is registered after the session is saved.
							registrationReceiver = new BroadcastReceiver() {

								@Override
								public void onReceive(Context context,
										Intent intent) {
									SessionManager pref = new SessionManager(
											context);
									if (pref.isSentTokenToServer()) {
										Log.d("LoginInteractorImpl",
												"Registered successfully on Google server");
										Log.e("LoginInteractorImpl",
												"Registered successfully on Google server");
									} else {
										Log.d("LoginInteractorImpl",
												"Could not register successfully on Google server");
										Log.e("LoginInteractorImpl",
												"Could not register successfully on Google server");
									}
								}
							};
							// The wipe runs before the tokens are saved and the user data is
							// fetched, so an exception after this point leaves the device without
							// the previous user's data.
							deletePreviousData(context);
							// The "tokens" value is re-parsed as its own object and stored by
							// saveTokens. getTokenValue below reads from that store the token sent
							// with the user data request.
							String tokens = jsonObject.get("tokens")
									.toString();
							JSONObject jsonObject1 = new JSONObject(tokens);
							helper.saveTokens(jsonObject1);
							SharedPreferences sharedPreferences = context
									.getSharedPreferences("Vallafen",
											Context.MODE_PRIVATE);

							// Spaces in the stored and current timestamps are replaced by * so
							// they fit in the query string. The format yields yyyy-MM-dd*HH:mm:ss,
							// and "0" is used when no sync date is stored.
							String lastSyncDate = sharedPreferences.getString(
									"lastSyncDate", "0").replace(" ", "*");

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String currentDate = simpleDateFormat.format(
									new Date()).replace(" ", "*");

							String token = helper.getTokenValue(25);
							final String URI_FOR_USERDATA = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/userData&token="
									+ token
									+ "&key=12345&syncdate="
									+ lastSyncDate
									+ "&date=" + currentDate;
							Log.e("LoginInteractorImpl", "URI FOR USERDATA new debug" + URI_FOR_USERDATA);
							String request = new JSONObject().accumulate(
									"token", token).toString();

							// requestJson throws JSONException for a non-JSON reply, and
							// get("customer") throws when that key is absent; both end in the
							// support_503 message.
							String jsonResult = requestJson(URI_FOR_USERDATA, request);
							JSONObject jsonObjectresult = new JSONObject(jsonResult);
							Log.e("LoginInteractorImpl", "json object value " + jsonObjectresult);
							String customerJson = jsonObjectresult.get("customer")
									.toString();
							Log.e("LoginInteractorImpl", "customer " + customerJson);
							JSONObject jsonObject2 = null;
							if (jsonObjectresult.get("customer") != null) {
								Log.e("LoginInteractorImpl", "craeting new customer");
								jsonObject2 = new JSONObject(customerJson);
							} else{
								Log.e("LoginInteractorImpl", "making null");
								jsonObject2 = null;
							}

							Log.e("customer json we get", "00000000000000"+ jsonObject2);

							// Each field read with getInt or getString below is required, so a
							// missing key throws JSONException and aborts before the session is
							// saved. Only the auto date time, dynamic tracking and location alarm
							// keys and the three location request keys fall back to defaults when
							// absent.
							if (customerJson != null) {
								Log.e("LoginInteractorImpl", "creating login session");
									String fname = jsonObject2
											.getString("firstname");
									String lname = jsonObject2
											.getString("lastname");
									String customer_id = jsonObject2
											.getString("customer_id");
									String customer_group_id = jsonObject2
											.getString("customer_group_id");
									String organization_id = jsonObject2
											.getString("organization_id");
									String organization_name = jsonObject2
											.getString("organization_name");
									adminRights = jsonObject2
											.getInt("administrator_rights");
									int afterLoginActivity = jsonObject2
											.getInt("after_login_activity");
									int trackFlag = jsonObject2
											.getInt("tracking_flag");
								int editOrder = jsonObject2
										.getInt("edit_order");
								int openPaymentAfterOrder = jsonObject2
										.getInt("open_payment_after_order");
								int readyStockFlag = jsonObject2
										.getInt("ready_stock_flag");
								String cashLimit = jsonObject2
										.getString("cash_limit");
								int editPriceFlag = jsonObject2
										.getInt("edit_price_flag");
								int customLogFlag = jsonObject2
										.getInt("custom_log_flag");
								int editBeatFlag = jsonObject2
										.getInt("edit_beat_flag");
								int checkoutMandatoryFlag = jsonObject2
										.getInt("checkout_mandatory_flag");
								int checkInFarFromBuyer = jsonObject2
										.getInt("check_in_far_from_buyer");
								int editOrderAfterInvoice = jsonObject2
										.getInt("edit_order_after_invoice");
								int showDashboardFlag = jsonObject2
										.getInt("show_dashboard_flag");
								int showBuyerSnapshot = jsonObject2
										.getInt("show_buyer_snapshot");

								int showManagerReports = jsonObject2
										.getInt("show_manager_reports");
								int signatureFlag = jsonObject2
										.getInt("signature_flag");
								String selectedSellerData = jsonObject2
										.getString("selected_seller");
								String reportUrls = jsonObject2
										.getString("report_urls");
									Log.d("LoginInteractorImpl", "track flag"+trackFlag);
									sessionManager = new SessionManager(context);
									// The sync date is reset to "0" so the new user does not
									// inherit the previous user's value.
									sessionManager.setLastSyncDate("0");

									int  displayEditBeatFlag = jsonObject2.
											getInt("display_edit_beat_flag");

									int  displaySyncDialogFlag = jsonObject2.
											getInt("display_sync_dialog_flag");

									String defaultSyncDialogDelay = jsonObject2.
											getString("default_sync_dialog_delay");

								SessionManager credentialsManager = new SessionManager(context);
								// Backup credentials are stored only on this new-user path; the
								// same-user branch below does not call setBkpCredentials.
								credentialsManager.setBkpCredentials(email, password);

								int advertisement_flag = jsonObject2
										.getInt("advertisement_flag");
								int multipleBeatsPerBuyerFlag = 	jsonObject2.
										getInt("multiple_beats_per_buyer_flag");
								int mandatoryZoneIdFlag = jsonObject2.getInt("mandatory_zone_id_flag");

								int dateTimeCheckFlag = 0;
								if (jsonObject2.has("auto_date_time_check_flag")){
									dateTimeCheckFlag = jsonObject2.
											getInt("auto_date_time_check_flag");
								}

								int dynamicTrackingFlag = 0;
								if (jsonObject2.has("dynamic_tracking_flag")){
									dynamicTrackingFlag = jsonObject2.
											getInt("dynamic_tracking_flag");
								}

								int locationAlarmFlag = 0;
								if (jsonObject2.has("location_alarm_flag")){
									locationAlarmFlag = jsonObject2.
											getInt("location_alarm_flag");
								}

								// The range defaults are bracketed text kept as strings,
								// "[150,200]" and "[40,60]", and the merge interval defaults to 30
								// when the server omits the key. Each value is saved as it stands.
								String locationPostRequestRangeFlag = "[150,200]";
								if (jsonObject2.has("location_post_request_range_flag")){
									locationPostRequestRangeFlag = jsonObject2.
											getString("location_post_request_range_flag");
								}
								String locationPostRequestPacketRangeFlag = "[40,60]";
								if (jsonObject2.has("location_post_request_packet_range_flag")){
									locationPostRequestPacketRangeFlag = jsonObject2.
											getString("location_post_request_packet_range_flag");
								}
								int locationMergeIntervalFlag = 30;
								if (jsonObject2.has("location_merge_interval_flag")){
									locationMergeIntervalFlag = jsonObject2.
											getInt("location_merge_interval_flag");
								}

									sessionManager = new SessionManager(context);
									// Names are stripped of HTML with
									// ServerDataDownloader.stripHtml before saving. The argument
									// order must match saveLoginSession exactly, because many
									// neighbouring parameters are plain ints and a swap would
									// still compile.
									sessionManager.saveLoginSession(email, password, ServerDataDownloader
											.stripHtml(fname), ServerDataDownloader
											.stripHtml(lname), customer_id,
											customer_group_id, organization_id,
											ServerDataDownloader
													.stripHtml(organization_name),

											adminRights, afterLoginActivity,
											trackFlag, editOrder, openPaymentAfterOrder,
											readyStockFlag, cashLimit, editPriceFlag,
											customLogFlag, editBeatFlag, checkoutMandatoryFlag,
											checkInFarFromBuyer, editOrderAfterInvoice,
											showDashboardFlag, showBuyerSnapshot,
											showManagerReports, signatureFlag, selectedSellerData,
											reportUrls, displayEditBeatFlag, defaultSyncDialogDelay,
											displaySyncDialogFlag, advertisement_flag,
											multipleBeatsPerBuyerFlag,	mandatoryZoneIdFlag,
											dynamicTrackingFlag, dateTimeCheckFlag, locationAlarmFlag,
											locationPostRequestRangeFlag, locationPostRequestPacketRangeFlag,
										locationMergeIntervalFlag 	);
									// The receiver is registered before RegistrationIntentService
									// starts, so it is already listening when the service sends
									// its "registrationComplete" broadcast.
									androidx.localbroadcastmanager.content.LocalBroadcastManager
											.getInstance(context)
											.registerReceiver(
													registrationReceiver,
													new IntentFilter(
															"registrationComplete"));

									// Registration intent for Google play service
									Intent intent = new Intent(context,
											RegistrationIntentService.class);
									context.startService(intent);


							} else {
								sessionManager.setEmailAndPassword(email, password);
								Log.e("LoginInteractorImpl", "cannot  create login session where i want");

							}

							// "success" is returned on both customer branches, so onPostExecute
							// opens the download screen either way.
							return "success";
						}else {

							// Same user as last time: local data is kept, the tokens are
							// refreshed, and user data is fetched with syncdate and date fixed at
							// 0.
							Log.e("LoginInteractorImpl", "reach where i want");
							registrationReceiver = new BroadcastReceiver() {

								@Override
								public void onReceive(Context context, Intent intent) {
									SessionManager pref = new SessionManager(context);
									if (pref.isSentTokenToServer()) {
										Log.d("LoginInteractorImpl", "Registered successfully on Google server");
									} else {
										Log.d("LoginInteractorImpl", "Could not register successfully on Google server");
									}
								}
							};

							// Tokens are saved and read back the same way as for a new user, but
							// no wipe runs first.
							String tokens = jsonObject.get("tokens").toString();
							JSONObject jsonObject1 = new JSONObject(tokens);
							new MiscUtil(context).saveTokens(jsonObject1);
							SharedPreferences sharedPreferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);

							String lastSyncDate = sharedPreferences.getString("lastSyncDate", "0").replace(" ", "*");

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
							String currentDate = simpleDateFormat.format(new Date()).replace(" ", "*");

							String token = helper.getTokenValue(25);
							final String URI_FOR_USERDATA = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/userData&token="+ token + "&key=12345&syncdate=0&date=0";
							Log.e("URI FOR USERDATA me", ""+URI_FOR_USERDATA +"");
							String request = new JSONObject().accumulate("token", token).toString();

							String jsonResult = requestJson(URI_FOR_USERDATA, request);
							JSONObject jsonObjectresult = new JSONObject(jsonResult);
							Log.e("LoginInteractorImpl", "json object value "+ jsonObjectresult);
							String customerJson = jsonObjectresult.get("customer").toString();
							JSONObject jsonObject2 = null;
							if (jsonObjectresult.get("customer") != null)
								jsonObject2 = new JSONObject(customerJson);
							else
								jsonObject2 = null;

							// Profile fields and their defaults are read as in the new-user
							// branch, but setLastSyncDate and setBkpCredentials are not called
							// here.
							if (jsonObject2 != null) {
								String fname = jsonObject2.getString("firstname");
								String lname = jsonObject2.getString("lastname");
								String customer_id = jsonObject2.getString("customer_id");
								String customer_group_id = jsonObject2.getString("customer_group_id");
								String organization_id = jsonObject2.getString("organization_id");
								String organization_name = jsonObject2.getString("organization_name");
								adminRights = jsonObject2.getInt("administrator_rights");
								int afterLoginActivity = jsonObject2.getInt("after_login_activity");
								int trackFlag = jsonObject2.getInt("tracking_flag");
								int editOrder = jsonObject2.getInt("edit_order");
								int openPaymentAfterOrder = jsonObject2.getInt("open_payment_after_order");
								int readyStockFlag = jsonObject2.getInt("ready_stock_flag");
								String cashLimit = jsonObject2.getString("cash_limit");
								int editPriceFlag = jsonObject2.getInt("edit_price_flag");
								int customLogFlag = jsonObject2.getInt("custom_log_flag");
								int editBeatFlag = jsonObject2.getInt("edit_beat_flag");
								int checkoutMandatoryFlag = jsonObject2.getInt("checkout_mandatory_flag");
								int checkInFarFromBuyer = jsonObject2.getInt("check_in_far_from_buyer");
								int editOrderAfterInvoice = jsonObject2.getInt("edit_order_after_invoice");
								int showDashboardFlag = jsonObject2.getInt("show_dashboard_flag");
								int showBuyerSnapshot = jsonObject2.getInt("show_buyer_snapshot");

								int showManagerReports = jsonObject2.getInt("show_manager_reports");
								int signatureFlag = jsonObject2.getInt("signature_flag");
								String selectedSellerData = jsonObject2.getString("selected_seller");
								String reportUrls = jsonObject2.getString("report_urls");

								int displayEditBeatFlag = jsonObject2.getInt("display_edit_beat_flag");

							int displaySyncDialogFlag = jsonObject2.getInt("display_sync_dialog_flag");

							int advertisement_flag = jsonObject2.getInt("advertisement_flag");

							String defaultSyncDialogDelay = jsonObject2.getString("default_sync_dialog_delay");

								int multipleBeatsPerBuyerFlag = 	jsonObject2.
										getInt("multiple_beats_per_buyer_flag");

								int mandatoryZoneIdFlag = jsonObject2.getInt("mandatory_zone_id_flag");

								int dateTimeCheckFlag = 0;
								if (jsonObject2.has("auto_date_time_check_flag")){
									dateTimeCheckFlag = jsonObject2.
											getInt("auto_date_time_check_flag");
								}

								int dynamicTrackingFlag = 0;
								if (jsonObject2.has("dynamic_tracking_flag")){
									dynamicTrackingFlag = jsonObject2.
											getInt("dynamic_tracking_flag");
								}

								int locationAlarmFlag = 0;
								if (jsonObject2.has("location_alarm_flag")){
									locationAlarmFlag = jsonObject2.
											getInt("location_alarm_flag");
								}

								String locationPostRequestRangeFlag = "[150,200]";
								if (jsonObject2.has("location_post_request_range_flag")){
									locationPostRequestRangeFlag = jsonObject2.
											getString("location_post_request_range_flag");
								}
								String locationPostRequestPacketRangeFlag = "[40,60]";
								if (jsonObject2.has("location_post_request_packet_range_flag")){
									locationPostRequestPacketRangeFlag = jsonObject2.
											getString("location_post_request_packet_range_flag");
								}
								int locationMergeIntervalFlag = 30;
								if (jsonObject2.has("location_merge_interval_flag")){
									locationMergeIntervalFlag = jsonObject2.
											getInt("location_merge_interval_flag");
								}

								sessionManager = new SessionManager(context);
								sessionManager.saveLoginSession(email, password, ServerDataDownloader
												.stripHtml(fname), ServerDataDownloader
												.stripHtml(lname), customer_id,
										customer_group_id, organization_id,
										ServerDataDownloader
												.stripHtml(organization_name),

										adminRights, afterLoginActivity, trackFlag, editOrder,
										openPaymentAfterOrder, readyStockFlag, cashLimit,
										editPriceFlag, customLogFlag, editBeatFlag, checkoutMandatoryFlag,
										checkInFarFromBuyer, editOrderAfterInvoice, showDashboardFlag,
										showBuyerSnapshot, showManagerReports, signatureFlag, selectedSellerData,
										reportUrls, displayEditBeatFlag, defaultSyncDialogDelay,
										displaySyncDialogFlag, advertisement_flag, multipleBeatsPerBuyerFlag,
										mandatoryZoneIdFlag, dynamicTrackingFlag, dateTimeCheckFlag,
										locationAlarmFlag,locationPostRequestRangeFlag, locationPostRequestPacketRangeFlag,
										locationMergeIntervalFlag);

								androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(registrationReceiver,
										new IntentFilter("registrationComplete"));

								// Registration intent for Google play service
								Intent intent = new Intent(context, RegistrationIntentService.class);
								context.startService(intent);
							}

								// The home screen is started here for the same user, so for
								// "sameLogin" onPostExecute does nothing beyond dismissing the
								// dialog.
								Intent intent = new Intent(context, HomeTabNavigationActivity.class);
								context.startActivity(intent);
								return "sameLogin";
						}
					}else
						return "gcmFailed";

				} else {
					// The login was rejected: result becomes "fail", and the server's error text
					// is kept in errorMessage so onPostExecute can decide whether to clear the
					// fields.
					Log.e("LoginInteractorImpl", "login failed");				
					result = "fail";
					String error_msg = jsonObject.get("error").toString();
					Log.d("LoginInteractorImpl", "error message " + error_msg);
					errorMessage = error_msg;
					// Known server messages are matched by substring and shown as localized
					// strings, while any other text gets the generic unable_to_login message.
					// Example: "Error: Invalid Login Details!" matches the first check and shows
					// user_4.
					if (error_msg.contains("Invalid Login Details!")) {
						loginActivity.showToast(context,
								context.getString(R.string.user_4));
					} else if (error_msg
							.contains("Need approval before Login")) {
						loginActivity.showToast(context,
								context.getString(R.string.need_approval_for_login));
					} else if (error_msg
							.contains("Disabled Account. Please contact administrator.")) {
						loginActivity.showToast(context,
								context.getString(R.string.account_disabled));
					} else {
						loginActivity.showToast(context,
								context.getString(R.string.unable_to_login));
					}
				}
			} catch (UnsupportedEncodingException e) {
				// The catches run from specific to general, since UnsupportedEncodingException and
				// FileNotFoundException extend IOException and must come before it. Each shows a
				// support code and leaves result holding its last value: the raw reply, "fail", or
				// empty.
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_501) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_501));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_503) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_503));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_504) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_504));
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_506) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_506));
			} catch (DataException e) {
				e.printStackTrace();
				Log.d("LoginInteractorImpl", context
						.getString(R.string.support_505) + e.getMessage());
				loginActivity.showToast(context,
						context.getString(R.string.support_505));
			}

			return result;
		}

		/**
		 * Dismisses the wait dialog, then acts on the status string. "success" opens the download
		 * screen, schedules the auto sync trigger and finishes the hosting Activity; "gcmFailed"
		 * asks the user to confirm; "fail" may clear the fields. "sameLogin", a raw server reply
		 * or an empty string cause no further action here.
		 */
		@Override
		protected void onPostExecute(String result) {
			helper.dismissDialog(progressDialog);

				Log.e("LoginInteractorImpl", "----RESULT IN POSTEXECUTE IS " + result);
				if (result.equals("success")) {
					loginActivity.openDownloadScreen(context);
					SyncScheduler.scheduleAutoSyncTrigger("LoginInteractorImpl", context);
					((Activity) context).finish();
				} else	if (result.equalsIgnoreCase("gcmFailed")) {
					// The confirmation dialog resubmits through login() with gcmFlag 1, which
					// repeats the whole token and validate sequence with the saved fields. Cancel
					// only closes the dialog.
					androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
							context);
					alertDialog
							.setMessage(
									context.getString(R.string.logged_in_to_other_account))
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Log.e("LoginInteractorImpl",
													"post execute -> email is "
															+ emailField
															+ " and password is "
															+ passwordField);
											Log.e("LoginInteractorImpl",
													"post execute -> my email is "
															+ email);
											// login() re-reads the text from the saved fields and
											// goes through executeLoginRequest, which creates a
											// fresh LoginTask, since an AsyncTask runs only once.
											login(emailField, passwordField, 1);
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}
									});
					alertDialog.create().show();
				}
				else if (result.equals("fail")) {
					Log.e("In fail", "Yup");
					// Only an invalid-credentials message clears and refocuses the inputs.
					// Approval, disabled-account and other errors leave what the user typed.
					if (errorMessage != ""
							&& errorMessage
									.contains("Invalid Login Details!")) {
						loginActivity.clearAndFocusField(context, emailField,
								passwordField);
					}
				}

		}

		/**
		 * Clears the previous attempt's error text before the request, then shows the wait dialog
		 * and stores it for onPostExecute to dismiss.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorMessage = "";
			progressDialog = helper.showProgressDialog(context.getString(R.string.please_wait));
		}

	}

}
