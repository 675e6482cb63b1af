/*
 * Runs one background account sync: it checks or refreshes the login token, uploads the record
 * types queued in the session, uploads location packets and device info, then downloads server
 * data one category at a time and stores the user settings the server returns. Queued work is a
 * JSON array of objects, each with an integer "type". resetSession copies that array into a
 * temporary session slot before the run, and finishSync later either clears it or merges unsent
 * types back. The fields currentStep, syncType and syncStatus are updated as the run moves on, so
 * that finishSync and onSyncCanceled can record where a run stopped. onPerformSync calls
 * finishSync from its finally block, so it also runs after an early return or an exception.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.login.LoginActivity;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.main.attendance.AttendanceMapActivity;
import com.vallafen.service.DownloadImageService;
import com.vallafen.util.Vallafen;

import app.exception.DataException;
import app.db.AppConstants;
import app.upload.UploadInteractorImpl;
import app.util.HttpRequester;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.util2.ServerDataDownloader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private String logTag = "SyncAdapter";
    /**
     * Set from getContext() at the start of every onPerformSync. redirectToLogin also overwrites
     * it with its argument, so later steps use whichever context was stored last.
     */
    Context context;
    /**
     * Created again at several points in onPerformSync. onSyncCanceled and finishSync rely on it
     * having been set by a run.
     */
    MiscUtil helper;

    /**
     * JSON array text returned by resetSession for the current run. An empty string means nothing
     * was queued; each entry's "type" picks an upload in onPerformSync and is checked again in
     * finishSync.
     */
    String pendingTypes;
    /**
     * Written only on paths that reach the server or throw. When a run finds nothing to do,
     * finishSync receives the value the previous run on this instance left behind.
     */
    boolean syncFailed = false;
    /**
     * Holds the ApiEndpoint type string of the step in progress. It is assigned just before each
     * call, so an exception leaves the failing step recorded for the log written in finishSync.
     */
    String currentStep = "";
    /**
     * Starts each run as AUTO_UPLOAD and switches to AUTO_DOWNLOAD when the download phase begins,
     * so a logged failure shows which phase it happened in.
     */
    AppConstants.SyncDirection syncType = AppConstants.SyncDirection.AUTO_UPLOAD;
    /**
     * Ends a run as "done", as a fixed reason such as "PASSWORD CHANGED", or as an exception
     * message followed by a suffix naming the exception kind.
     */
    String syncStatus = "";
    int attempts = 0;

    /**
     * The empty-string concatenation turns a null message into the text "null", so Log.e always
     * receives a string.
     */
    public void logMessage(String msg) {
        Log.e(logTag, "" + msg);
    }


    /**
     * Records the run's outcome, then reconciles the pending-upload queue. On success the
     * temporary slot is cleared. On failure with queued types and a non-empty main slot, each
     * queued type that is missing from the main slot is passed back to saveFlagToHelper. For
     * example, with queued [{"type":2},{"type":8}] and a main slot of [{"type":8}], only type 2 is
     * saved back. If the main slot is empty and isCheckedInFor(pendingTypes) is false, the code
     * throws on purpose so the catch block runs.
     */
    public void finishSync(boolean syncFailed) {
        try {
            // The last argument is the success flag, so the failure flag is inverted here.
            helper.logSyncResult(currentStep, syncStatus, syncType, !syncFailed);
            SessionManager session = new SessionManager(context);
            if (syncFailed) {
                // pendingTypes is the string resetSession returned earlier in the same run. An
                // empty value means nothing was queued, so there is nothing to restore.
                if (pendingTypes.length() > 0) {
                    if (session.getTotalPointsText().length() > 0) {
                        // re-queue pending types that are not already stored
                        JSONArray typeParameters = new JSONArray(pendingTypes);
                        // The main slot may have gained entries while the sync ran. It is parsed
                        // again so that types already present there are not added twice.
                        JSONArray previousArray = new JSONArray(session.getTotalPointsText());
                        for(int i=0; i<typeParameters.length(); i++) {
                            // found stays true only when no entry in previousArray has the same
                            // type, meaning the type still has to be queued again.
                            boolean found = true;
                            for(int j=0; j<previousArray.length(); j++) {
                                // Matching uses only the integer "type" field, so entries with the
                                // same type but other different fields count as duplicates.
                                if (typeParameters.getJSONObject(i).getInt("type") == previousArray.getJSONObject(j).getInt("type")) {
                                    found = false;
                                    break;
                                }
                            }
                            if (found) {
                                session.saveFlagToHelper(typeParameters.getJSONObject(i).getInt("type"));
                            }
                        }
                        // The temporary slot is cleared only after the merge loop finishes. A JSON
                        // error part-way through skips this line and goes to the fallback below.
                        session.setSyncPendingUploads("");
                    } else if (!session.isCheckedInFor(pendingTypes)) {
                        // A plain Exception is thrown so that control reaches the catch block,
                        // which queues the combined upload through queueUploadAndSync(8).
                        throw new Exception();
                    }

                }
            } else {
                // After a successful run the snapshot is no longer needed. The main slot is left
                // as it is.
                session.setSyncPendingUploads("");
            }
            // Debug output of both slots after reconciliation, written with the main slot's text
            // in the log tag position.
            Log.e("Session is " + session.getTotalPointsText(), "temp is " + session.getSyncPendingUploads());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, whether a malformed array, a missing "type" key or the deliberate
            // throw above, falls back to queueUploadAndSync(8). The number 8 is the same type the
            // upload switch in onPerformSync handles as the combined upload of every permitted
            // category.
            helper.queueUploadAndSync(8);
        } finally {
            // In finally, so the progress dialog is hidden whether reconciliation succeeds, falls
            // back or throws.
            Vallafen.hideProgressDialog();
        }
    }

    /**
     * Copies the main pending-types text into the temporary slot, calls saveFlagToHelper(0), and
     * returns the temporary slot's value. That return value becomes pendingTypes for the run, and
     * finishSync compares it against the main slot afterwards.
     */
    public String resetSession() {
        SessionManager session = new SessionManager(context);
        session.setSyncPendingUploads(session.getTotalPointsText());
        session.saveFlagToHelper(0);
        return session.getSyncPendingUploads();
    }

    /**
     * Neither context nor helper is set here. Both are assigned at the start of onPerformSync.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Replaces this.context with the given context before use. NEW_TASK is required to start an
     * activity from a non-activity context, and CLEAR_TASK drops the existing back stack so the
     * user cannot go back into the app without logging in. Any failure is printed and then
     * ignored.
     */
    public void redirectToLogin(Context context) {
        try {
            Log.d("SyncAdapter", "inside function of login");
            this.context = context;

            Intent iLogin = new Intent(context, LoginActivity.class);
            iLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(iLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the body of a userData request. When helper reports the login token as valid, the
     * request goes out directly with getTokenValue(25). Otherwise refreshToken is called with
     * getTokenValue(24); if its "success" is true, the returned "tokens" are saved and userData is
     * requested with the new token. If the refresh fails, the refresh response itself is returned,
     * and onPerformSync then reads its false "success" as a logged-out state.
     */
    public String fetchUserData(String gcmToken, int flag, String lastSyncDate, String date) throws IOException, JSONException {
        String response;
        Log.e(logTag, "last sync date is " + lastSyncDate);
        boolean isValid = helper.isLoginTokenValid();
        Log.e("Is valid token ", "" + isValid);
        if (isValid) {
            Log.e(logTag, "valid login token");
            // The caller has already replaced spaces in both dates with "*", so the date-time
            // values fit into the query string without further encoding.
            String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/userData&token=" + helper.getTokenValue(25) + "&key=12345&syncdate=" + lastSyncDate + "&date=" + date;

            response = new HttpRequester(context).get(url);

            Log.e("Result login token ", "" + response);

        } else {
            Log.e(logTag, "refresh valid login token");

            String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/refreshToken&token=" + helper.getTokenValue(24) + "&key=12345&syncdate=" + lastSyncDate + "&date=" + date;

            response = new HttpRequester(context).get(url);
            // A non-JSON body throws JSONException here. The exception propagates to
            // onPerformSync, which records it as a JSON failure.
            JSONObject jSONObject = new JSONObject(response);
            // getBoolean throws if "success" is missing, so a refresh response without that key
            // also ends the sync in the JSON catch.
            Boolean success = jSONObject.getBoolean("success");
            if (success) {
                logMessage("Success is " + jSONObject.getBoolean("success"));
                Object getTokenData = jSONObject.get("tokens");
                // The tokens value is turned back into text and parsed again. This works whether
                // the server sends it as a nested object or as a string holding JSON object text.
                JSONObject jSONObject1 = new JSONObject(getTokenData.toString());
                helper.saveTokens(jSONObject1);
                // The same URL shape as the valid-token branch, but it is built after saveTokens,
                // so getTokenValue(25) returns the refreshed token.
                url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/userData&token=" + helper.getTokenValue(25) + "&key=12345&syncdate=" + lastSyncDate + "&date=" + date;
                response = new HttpRequester(context).get(url);
                Log.e("Result login token ", "" + response);
            }
        }

        return response;
    }

    /**
     * Called by the sync framework on a background thread. Work is done only when there are queued
     * types or the auto-download flag is 1. The order is: validate, upload queued types,
     * locations, device info, a second userData call, downloads, settings, and finally the
     * server's last sync date. Any exception skips the remaining steps and lands in a catch that
     * records the failure kind.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient provider,
                              SyncResult syncResult) {
        try {
            // Context and helper are refreshed every run, because an instance may serve many
            // syncs.
            context = getContext();
            helper = new MiscUtil(context);
            Log.d(logTag, "sync run ");
            SessionManager session = new SessionManager(context);
            // Taken before the server is contacted, so types queued during the run stay in the
            // main slot and are merged by finishSync.
            pendingTypes = resetSession();
            if (pendingTypes.length() > 0 || session.getAutoDownloadDataFlag()==1) {
                UploadInteractorImpl uploadInteractor = new UploadInteractorImpl(context);
                // Mode 0 is MODE_PRIVATE. The same preferences file holds the last sync date, the
                // password and the token used below.
                SharedPreferences prefs = context.getSharedPreferences("Vallafen", 0);
                JSONObject jSONObject1, customer;
                // Defaults to "0" when no sync has been recorded. Spaces become "*" so a value
                // such as yyyy-MM-dd*HH:mm:ss can be placed in a URL.
                String lastSyncDate = prefs.getString("lastSyncDate", "0").replace(" ", "*");
                // Device time in the same pattern with the same replacement. It is sent as the
                // "date" parameter in both userData calls and passed to the downloader.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()).replace(" ", "*");
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()).replace(" ", "*");

                String login_id = session.getEmail();
                String password = prefs.getString("password", "");
                String gcmToken = prefs.getString("GCMToken", "");

                // Set again on every run, because the previous run may have left AUTO_DOWNLOAD.
                syncType = AppConstants.SyncDirection.AUTO_UPLOAD;
                currentStep = AppConstants.ApiEndpoint.VALIDATE.getType();
                String result = fetchUserData(gcmToken, 0, lastSyncDate, date);

                new HttpRequester(context);
                // getString also reads a JSON boolean as the text "true" or "false", so the string
                // comparison below works for either form.
                jSONObject1 = new JSONObject(result);
                String success = jSONObject1.getString("success");
                Log.d(logTag, "result is " + result);
                // A false "success", including a failed token refresh, goes to the "PASSWORD
                // CHANGED" branch, which logs the user out.
                if (success.equalsIgnoreCase("true")) {
                    success = jSONObject1.getString("gcm_success");
                    // A false gcm_success goes to the "GCM FAILED" branch instead, which checks
                    // the session before opening the login screen.
                    if (success.equalsIgnoreCase("true")) {
                        Object djObject = jSONObject1.getString("customer");

                        // The customer value is read as text and parsed again, so it may arrive
                        // either as an object or as JSON text.
                        JSONObject customerObject = new JSONObject(djObject.toString());
                        // The value is discarded, but getString throws when "lastsyncdate" is
                        // absent. In that case the run stops before any server queries are
                        // applied.
                        customerObject.getString("lastsyncdate");
                        // Runs the server-supplied queries before the database_code check, so they
                        // are applied even when the run stops just below.
                        uploadInteractor.runSqlQueries(jSONObject1);
                        // parseInt throws NumberFormatException for non-numeric text, and the
                        // generic catch handles it. For a value above 58, the R.string.user_9
                        // message is stored as "errorsList", the user is sent to a screen, and the
                        // return skips all uploads. finally still runs finishSync with syncFailed
                        // true.
                        if (Integer.parseInt(customerObject.getString("database_code")) > 58) {
                            this.syncFailed = true;
                            syncStatus = context.getString(R.string.user_9);
                            Log.d(logTag, context.getString(R.string.user_9));
                            String errorList = context.getString(R.string.user_9);
                            SharedPreferences.Editor editor = context.getSharedPreferences("Vallafen", 0).edit();
                            editor.putString("errorsList", errorList);
                            editor.apply();
                            if (context != null) {
                                Intent i;
                                helper = new MiscUtil(context);
                                // Check-in status 0 leads to the home screen. A non-zero status
                                // leads to the home screen too when isDateMatch(1) or
                                // isDateMatch(3) holds, and to the attendance map otherwise.
                                if (helper.getCheckinStatus() == 0) {
                                    i = new Intent(context, HomeTabNavigationActivity.class);
                                } else if (helper.isDateMatch(1) || helper.isDateMatch(3)) {
                                    i = new Intent(context, HomeTabNavigationActivity.class);
                                } else {
                                    i = new Intent(context, AttendanceMapActivity.class);
                                }
                                // NEW_TASK is needed because this context is not an activity.
                                // CLEAR_TOP reuses an existing instance of the target screen
                                // instead of stacking a new one.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                session.setActivityFlag(0);
                                context.startActivity(i);
                            }
                            return;
                        }
                        helper.getTokenValue(25);
                        // Entries are handled in array order, and a repeated type uploads again.
                        // Types outside 1 to 13 match no case and are skipped without error.
                        if (pendingTypes != null && pendingTypes.length() > 0) {
                            JSONArray typeParameters = new JSONArray(pendingTypes);
                            for (int i = 0; i < typeParameters.length(); i++) {
                                switch (typeParameters.getJSONObject(i).getInt("type")) {
                                    case 1:
                                        currentStep = AppConstants.ApiEndpoint.ORGANIZATION.getType();
                                        uploadInteractor.uploadOrganizations();
                                        break;
                                    case 2:
                                        currentStep = AppConstants.ApiEndpoint.ORDER.getType();
                                        uploadInteractor.uploadOrders();
                                        break;
                                    case 3:
                                        currentStep = AppConstants.ApiEndpoint.ENQUIRIES.getType();
                                        uploadInteractor.uploadEnquiries();
                                        break;
                                    case 4:
                                        currentStep = AppConstants.ApiEndpoint.PAYMENT.getType();
                                        uploadInteractor.uploadPayments();
                                        break;
                                    case 5:
                                        currentStep = AppConstants.ApiEndpoint.RETURNS.getType();
                                        uploadInteractor.uploadReturns();
                                        break;
                                    case 6:
                                        currentStep = AppConstants.ApiEndpoint.LEADS.getType();
                                        uploadInteractor.uploadLeads();
                                        break;
                                    case 7:
                                        currentStep = AppConstants.ApiEndpoint.CONTACTS.getType();
                                        uploadInteractor.uploadContacts();
                                        break;
                                    // The combined case. Organizations, products, forms and feeds
                                    // are always uploaded. Every other category needs either of
                                    // its two permission indices, the same pairs the download
                                    // phase checks below. currentStep is not updated before
                                    // uploadOrganizations, so a failure there is logged under the
                                    // previous step.
                                    case 8:
                                        uploadInteractor.uploadOrganizations();
                                        // Orders need permission 0 or 8. Later pairs are 1 or 9
                                        // for enquiries, 4 or 11 for payments and 5 or 12 for
                                        // returns. Leads, contacts, tasks and expenses need 2, 3,
                                        // 6 and 7 respectively.
                                        if (session.checkPermission(0) || session.checkPermission(8)) {
                                            currentStep = AppConstants.ApiEndpoint.ORDER.getType();
                                            uploadInteractor.uploadOrders();
                                        }
                                        if (session.checkPermission(1) || session.checkPermission(9)) {
                                            currentStep = AppConstants.ApiEndpoint.ENQUIRIES.getType();
                                            uploadInteractor.uploadEnquiries();
                                        }

                                        if (session.checkPermission(4) || session.checkPermission(11)) {
                                            currentStep = AppConstants.ApiEndpoint.PAYMENT.getType();
                                            uploadInteractor.uploadPayments();
                                        }

                                        if (session.checkPermission(5) || session.checkPermission(12)) {
                                            currentStep = AppConstants.ApiEndpoint.RETURNS.getType();
                                            uploadInteractor.uploadReturns();
                                        }

                                        if (session.checkPermission(2)) {
                                            currentStep = AppConstants.ApiEndpoint.LEADS.getType();
                                            uploadInteractor.uploadLeads();
                                        }

                                        if (session.checkPermission(3)) {
                                            currentStep = AppConstants.ApiEndpoint.CONTACTS.getType();
                                            uploadInteractor.uploadContacts();
                                        }

                                        if (session.checkPermission(6)) {
                                            currentStep = AppConstants.ApiEndpoint.TASKS.getType();
                                            uploadInteractor.uploadTasks();
                                        }

                                        if (session.checkPermission(7)) {
                                            currentStep = AppConstants.ApiEndpoint.EXPENSES.getType();
                                            uploadInteractor.uploadExpenses();
                                        }
                                        currentStep = AppConstants.ApiEndpoint.PRODUCTS.getType();
                                        uploadInteractor.uploadProducts();
                                        currentStep = AppConstants.ApiEndpoint.FORMS.getType();
                                        uploadInteractor.uploadForms();
                                        currentStep = AppConstants.ApiEndpoint.FEEDS.getType();
                                        uploadInteractor.uploadFeeds();
                                        break;

                                    case 9:
                                        currentStep = AppConstants.ApiEndpoint.TASKS.getType();
                                        uploadInteractor.uploadTasks();
                                        break;
                                    case 10:
                                        currentStep = AppConstants.ApiEndpoint.EXPENSES.getType();
                                        uploadInteractor.uploadExpenses();
                                        break;
                                    case 11:
                                        currentStep = AppConstants.ApiEndpoint.PRODUCTS.getType();
                                        uploadInteractor.uploadProducts();
                                        break;
                                    case 12:
                                        currentStep = AppConstants.ApiEndpoint.FORMS.getType();
                                        uploadInteractor.uploadForms();
                                        break;
                                    case 13:
                                        currentStep = AppConstants.ApiEndpoint.FEEDS.getType();
                                        uploadInteractor.uploadFeeds();
                                        break;
                                }
                            }
                        }
                        // Location upload runs after the queued uploads on every run that gets
                        // this far, whatever types were queued.
                        currentStep = AppConstants.ApiEndpoint.LOCATIONS.getType();
                        // Returns an array of packets, where each packet is a JSONArray of points.
                        // Each packet is passed through chunkArray before sending.
                        JSONArray locationPackets = uploadInteractor.buildLocationPackets();
                        int count = 0;
                        JSONArray array;
                        for (int i = 0; i < locationPackets.length(); i++) {
                            array = uploadInteractor.chunkArray((JSONArray) locationPackets.get(i));
                            if (array.length() > 0) {
                                Log.i("SyncAdapter", "AUTO SYNC : making location post request");
                                // count is the number of points in all earlier packets that were
                                // sent, passed as an offset. With packets of 50 and 30 points, the
                                // first call gets 0 and the second gets 50.
                                uploadInteractor.uploadLocations(array, count);
                                // The raw packet length is added, not the chunked length. A packet
                                // whose chunk came back empty adds nothing.
                                count += ((JSONArray) locationPackets.get(i)).length();
                            } else {
                                Log.e("SyncAdapter", "upload location array length 0");
                            }
                        }
                        currentStep = AppConstants.ApiEndpoint.DEVICE_INFO.getType();
                        String ch = "UNABLE TO FOUND PERMISSIONS " ;
                        // Sends a fixed text as the argument, whatever permissions the device
                        // actually holds.
                        uploadInteractor.uploadDeviceInfo(ch);

                        // A second userData call after the uploads, using the same date
                        // parameters. Its customer object supplies both the settings saved below
                        // and the server sync date.
                        result = fetchUserData(gcmToken, 0, lastSyncDate, date);
                        jSONObject1 = new JSONObject(result);
                        customer = jSONObject1.getJSONObject("customer");
                        // Kept in a local and stored only at the very end. If any download or the
                        // settings save fails, the previous sync date stays in place.
                        String serverSyncDate = customer.getString("lastsyncdate");
                        // Static counters are reset before a new downloader is built, so values
                        // from an earlier run do not carry over.
                        ServerDataDownloader.resetCounters();
                        ServerDataDownloader sd = new ServerDataDownloader(context, login_id, password, lastSyncDate, date);
                        // From here on, failures are logged as download failures.
                        syncType = AppConstants.SyncDirection.AUTO_DOWNLOAD;

                        currentStep = AppConstants.ApiEndpoint.STATUSES.getType();
                        sd.downloadStatuses();
                        currentStep = AppConstants.ApiEndpoint.ORGANIZATION.getType();
                        sd.syncAll();

                        currentStep = AppConstants.ApiEndpoint.PRODUCTS.getType();
                        sd.downloadProducts();

                        helper = new MiscUtil(context);
                        // The number of daily requests made for orders, enquiries and payments
                        // when no load-more flag is set. Each category starts again from this
                        // value.
                        int daysSinceSync = helper.getDaysSinceSync(lastSyncDate);
                        int days = daysSinceSync;
                        String lastOrderDate = "";
                        // With the load-more flag set, 15 days are fetched. The start date is the
                        // stored last downloaded date, or the date 15 days ago if nothing is
                        // stored.
                        if (session.getLoadMoreOrdersFlag() == 1) {
                            days = 15;
                            if (!session.getLastOrderDownloadedDate().equalsIgnoreCase("")) {
                                lastOrderDate = session.getLastOrderDownloadedDate();
                            } else {
                                lastOrderDate = helper.getDateDaysAgo(days);
                            }
                        } else {
                            if (!session.getLastOrderDownloadedDate().equalsIgnoreCase("")) {
                                lastOrderDate = session.getLastOrderDownloadedDate();

                            }
                        }
                        // Holds only the result of the most recent download call, so the check
                        // after the loop reflects just the final day.
                        boolean downloadResult = false;
                        if (session.checkPermission(0) || session.checkPermission(8)) {
                            currentStep = AppConstants.ApiEndpoint.ORDER.getType();

                            Log.d(logTag, "Start Orders " + System.currentTimeMillis());
                            int loadMore;
                            // Day 0 is always getDateDaysAgo(0). In load-more mode with a start
                            // date, each later day i uses getOlderDate(i, lastOrderDate) with
                            // loadMore 1; otherwise day i is getDateDaysAgo(i). With days equal to
                            // 15, i runs from 0 to 14. When days is 0 or less, the loop does not
                            // run and neither flag is cleared.
                            for (int i = 0; i < days; i++) {
                                loadMore = 0;
                                // The static loadingMore flag is set before the final request of
                                // each category and is not cleared in this method.
                                if (i == days - 1)
                                    ServerDataDownloader.loadingMore = true;
                                String override = "";
                                if (session.getLoadMoreOrdersFlag() == 1 && !lastOrderDate.equalsIgnoreCase("")) {
                                    if (i != 0) {
                                        override = helper.getOlderDate(i, lastOrderDate);
                                        loadMore = 1;
                                    } else
                                        override = helper.getDateDaysAgo(i);
                                } else {
                                    override = helper.getDateDaysAgo(i);
                                }
                                downloadResult = sd.downloadOrders(override, loadMore);
                                // On the last day, the stored last date is replaced when it is
                                // empty or when isBeforeDate(override, lastSysDate) holds. Then
                                // the load-more and auto-download flags are cleared, so the next
                                // run goes back to normal sizing.
                                if (i == days - 1) {
                                    logMessage("Setting set load more flag to zero");
                                    String lastSysDate = session.getLastOrderDownloadedDate();
                                    if (lastSysDate.equalsIgnoreCase("") ||
                                            !lastSysDate.equalsIgnoreCase("") && helper.isBeforeDate(override, lastSysDate)) {
                                        session.setLastOrderDownloadedDate(override);
                                    }
                                    session.setLoadMoreOrdersFlag(0);
                                    session.setAutoDownloadDataFlag(0);
                                }
                            }
                            logMessage("Modified last order date downloaded is " + session.getLastOrderDownloadedDate());

                            if (downloadResult == true) {
                                Log.d(logTag, "orders downloaded");
                            }
                            Log.d(logTag, "End Orders " + System.currentTimeMillis());
                        } else {
                            logMessage("Skipping order download");
                        }
                        // Reset because the order block may have changed days to 15.
                        days = daysSinceSync;
                        String lastEnquiryDate = "";

                        // The same sizing rules as orders, using the enquiry load-more flag and
                        // the last enquiry date.
                        if (session.getLoadMoreEnquiriesFlag() == 1) {
                            days = 15;
                            if (!session.getLastEnquiryDownloadedDate().equalsIgnoreCase("")) {
                                lastEnquiryDate = session.getLastEnquiryDownloadedDate();
                            } else {
                                lastEnquiryDate = helper.getDateDaysAgo(days);
                            }
                        } else {
                            if (!session.getLastEnquiryDownloadedDate().equalsIgnoreCase("")) {
                                lastEnquiryDate = session.getLastEnquiryDownloadedDate();
                            }
                        }

                        // Needs permission 1 or 9. The day loop and last-day bookkeeping match the
                        // order block, using enquiry flags and dates.
                        if (session.checkPermission(1) || session.checkPermission(9)) {
                            currentStep = AppConstants.ApiEndpoint.ENQUIRIES.getType();

                            Log.d(logTag, "Start Enquiries " + System.currentTimeMillis());
                            int loadMore;
                            for (int i = 0; i < days; i++) {
                                loadMore = 0;
                                if (i == days - 1)
                                    ServerDataDownloader.loadingMore = true;
                                String override = "";
                                if (session.getLoadMoreEnquiriesFlag() == 1 && !lastEnquiryDate.equalsIgnoreCase("")) {
                                    if (i != 0) {
                                        override = helper.getOlderDate(i, lastEnquiryDate);
                                        loadMore = 1;
                                    } else
                                        override = helper.getDateDaysAgo(i);
                                } else {
                                    override = helper.getDateDaysAgo(i);
                                }
                                downloadResult = sd.downloadEnquiries(override, loadMore);
                                if (i == days - 1) {
                                    logMessage("Setting set load more flag to zero");
                                    String lastSysDate = session.getLastEnquiryDownloadedDate();
                                    if (lastSysDate.equalsIgnoreCase("") ||
                                            !lastSysDate.equalsIgnoreCase("") && helper.isBeforeDate(override, lastSysDate)) {
                                        session.setLastEnquiryDownloadedDate(override);
                                    }
                                    session.setLoadMoreEnquiriesFlag(0);
                                    session.setAutoDownloadDataFlag(0);
                                }
                            }
                            logMessage("Modified last enquiry date downloaded is " + session.getLastEnquiryDownloadedDate());
                            if (downloadResult == true) {
                                Log.d(logTag, "enquiries downloaded");
                            }
                            Log.d(logTag, "End Enquiries " + System.currentTimeMillis());
                        } else {
                            logMessage("Skipping enquiry download");
                        }

                        // Reset again before payments, for the same reason as before enquiries.
                        days = daysSinceSync;
                        String previousDayPaymentLastDate = "";
                        // The same sizing rules as orders, using the payment load-more flag and
                        // the last payment date.
                        if (session.getLoadMorePaymentsFlag() == 1) {
                            days = 15;
                            if (!session.getLastPaymentDownloadedDate().equalsIgnoreCase("")) {
                                previousDayPaymentLastDate = session.getLastPaymentDownloadedDate();
                            } else {
                                previousDayPaymentLastDate = helper.getDateDaysAgo(days);
                            }
                        } else {
                            if (!session.getLastPaymentDownloadedDate().equalsIgnoreCase("")) {
                                previousDayPaymentLastDate = session.getLastPaymentDownloadedDate();
                            }

                        }


                        // Needs permission 4 or 11. The day loop matches the order block, using
                        // payment flags and dates.
                        if (session.checkPermission(4) || session.checkPermission(11)) {
                            currentStep = AppConstants.ApiEndpoint.PAYMENT.getType();

                            Log.d(logTag, "Start Payments " + System.currentTimeMillis());
                            int loadMore;
                            for (int i = 0; i < days; i++) {
                                loadMore = 0;
                                if (i == days - 1)
                                    ServerDataDownloader.loadingMore = true;
                                String override = "";
                                if (session.getLoadMorePaymentsFlag() == 1 && !previousDayPaymentLastDate.equalsIgnoreCase("")) {
                                    if (i != 0) {
                                        override = helper.getOlderDate(i, previousDayPaymentLastDate);
                                        loadMore = 1;
                                    } else
                                        override = helper.getDateDaysAgo(i);
                                } else {
                                    override = helper.getDateDaysAgo(i);
                                }
                                downloadResult = sd.downloadPayments(override, loadMore);
                                if (i == days - 1) {
                                    logMessage("Setting set load more flag to zero");
                                    String lastSysDate = session.getLastPaymentDownloadedDate();
                                    if (lastSysDate.equalsIgnoreCase("") ||
                                            !lastSysDate.equalsIgnoreCase("") && helper.isBeforeDate(override, lastSysDate)) {
                                        session.setLastPaymentDownloadedDate(override);
                                    }
                                    session.setLoadMorePaymentsFlag(0);
                                    session.setAutoDownloadDataFlag(0);
                                }
                            }
                            logMessage("Modified last payment date downloaded is " + session.getLastPaymentDownloadedDate());

                            if (downloadResult == true) {
                                Log.d(logTag, "payments downloaded");
                            }
                            Log.d(logTag, "End Payments " + System.currentTimeMillis());
                        } else {
                            logMessage("Skipping payments download");
                        }

                        // Returns, leads, tasks and expenses are each fetched with a single call
                        // and no day loop, and each is skipped without its permission.
                        if (session.checkPermission(5) || session.checkPermission(12)) {
                            currentStep = AppConstants.ApiEndpoint.RETURNS.getType();
                            sd.downloadReturns();
                        } else {
                            logMessage("Skipping returns download");
                        }

                        if (session.checkPermission(2)) {
                            currentStep = AppConstants.ApiEndpoint.LEADS.getType();
                            sd.downloadLeads();
                        } else {
                            logMessage("Skipping lead download");
                        }

                        if (session.checkPermission(6)) {
                            currentStep = AppConstants.ApiEndpoint.TASKS.getType();
                            sd.downloadTasks();
                        } else {
                            logMessage("Skipping task download");
                        }
                        if (session.checkPermission(7)) {
                            currentStep = AppConstants.ApiEndpoint.EXPENSES.getType();
                            sd.downloadExpenses();
                        } else {
                            logMessage("Skiping expense download");
                        }
                        // Targets, forms and reports are downloaded whatever the permissions.
                        currentStep = AppConstants.ApiEndpoint.TARGETS.getType();
                        sd.downloadTargets();
                        Log.d(logTag, "Start Forms" + System.currentTimeMillis());
                        currentStep = AppConstants.ApiEndpoint.FORMS.getType();
                        sd.downloadForms();
                        Log.d(logTag, "End Forms" + System.currentTimeMillis());
                        Log.d(logTag, "Start ReportsDashboard" + System.currentTimeMillis());
                        currentStep = AppConstants.ApiEndpoint.REPORT_DASHBOARD.getType();
                        sd.downloadReports();
                        Log.d(logTag, "Start ReportsDashboard" + System.currentTimeMillis());
                        // Marks that every download call has returned, so a later failure is
                        // logged as happening after the downloads.
                        currentStep = AppConstants.ApiEndpoint.API_EXECUTION_DONE.getType();
                            // The image service starts only when the session says it is not
                            // already marked as running, and it receives the customer_id from the
                            // second userData response.
                            boolean status = session.isStatusImageService();
                            if (!status) {
                                Intent i = new Intent(context, DownloadImageService.class);
                                i.putExtra("employeeId", customer.getString("customer_id"));
                                // From API 26 the platform requires startForegroundService for a
                                // service started from the background. A failure to start is
                                // caught here so the sync continues to the settings step.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    try {
                                        context.startForegroundService(i);
                                    } catch (Exception e) {
                                        Log.d("Caught Exception", e.getMessage());
                                    }
                                } else {
                                    context.startService(i);
                                }
                            }
                            currentStep = AppConstants.ApiEndpoint.USER_DATA.getType();
                            // Keys read with getInt or getString throw JSONException when missing,
                            // and the settings are then not saved. Local names do not always match
                            // keys: sampleflag holds edit_order and editOrder holds
                            // open_payment_after_order.
                            int enableAttendancefeature = customer.getInt("after_login_activity");
                            int attendance = customer.getInt("tracking_flag");
                            int sampleflag = customer.getInt("edit_order");
                            int editOrder = customer.getInt("open_payment_after_order");
                            int flag = customer.getInt("ready_stock_flag");
                            String cashLimitFromServer = customer.getString("cash_limit");
                            int price_edit_flag = customer.getInt("edit_price_flag");
                            int customizeBeatLogFlag = customer.getInt("custom_log_flag");
                            int dailyBeatEditFlag = customer.getInt("edit_beat_flag");
                            int checkoutMandatory = customer.getInt("checkout_mandatory_flag");
                            int checkoutFlag = customer.getInt("check_in_far_from_buyer");
                            int editOrderAfterInvoice = customer.getInt("edit_order_after_invoice");
                            int dashboardFlag = customer.getInt("show_dashboard_flag");
                            int buyerSnapshotFlag = customer.getInt("show_buyer_snapshot");
                            int managerReportsFlag = customer.getInt("show_manager_reports");
                            int signatureFlag = customer.getInt("signature_flag");
                        String selectedSeller = customer.getString("selected_seller");
                        String mReportUrl = customer.getString("report_urls");
                        int beatEditFlag = customer.getInt("display_edit_beat_flag");
                        int displaySyncDialogFlag = customer.getInt("display_sync_dialog_flag");
                        String syncDialogDelay = customer.getString("default_sync_dialog_delay");
                        int showAdvertisements = customer.getInt("advertisement_flag");
                        int hasMultipleBeatsPerDay = customer.getInt("multiple_beats_per_buyer_flag");
                        int mandatoryZoneId = customer.getInt("mandatory_zone_id_flag");
                        // Keys checked with has() fall back to defaults when absent: 0 for the
                        // three flags, "[150,200]" and "[40,60]" for the two range strings, and 30
                        // for the merge interval.
                        int autoDateTimeCheck = customer.has("auto_date_time_check_flag") ? customer.getInt("auto_date_time_check_flag") : 0;
                        int dynamicTrackingFlag = customer.has("dynamic_tracking_flag") ? customer.getInt("dynamic_tracking_flag") : 0;
                        int locationAlarmFlag = customer.has("location_alarm_flag") ? customer.getInt("location_alarm_flag") : 0;
                        String locationPostRequestArray = customer.has("location_post_request_range_flag") ? customer.getString("location_post_request_range_flag") : "[150,200]";
                        String locationPostRequestPacketArray = customer.has("location_post_request_packet_range_flag") ? customer.getString("location_post_request_packet_range_flag") : "[40,60]";
                        int locationMergeIntervalTimeFlag = customer.has("location_merge_interval_flag") ? customer.getInt("location_merge_interval_flag") : 30;
                            // The arguments are positional. Each value must stay in the parameter
                            // slot saveLoginSession expects, whatever the local variable is
                            // called. Names and the organization name pass through stripHtml, and
                            // login_id and password come from the session and preferences rather
                            // than from the server.
                            session.saveLoginSession(login_id,
                                    password,
                                    ServerDataDownloader.stripHtml(customer.getString("firstname")),
                                    ServerDataDownloader.stripHtml(customer.getString("lastname")),
                                    customer.getString("customer_id"),
                                    customer.getString("customer_group_id"),
                                    customer.getString("organization_id"),
                                    ServerDataDownloader.stripHtml(customer.getString("organization_name")),
                                    customer.getInt("administrator_rights"), enableAttendancefeature, attendance,
                                    sampleflag, editOrder, flag, cashLimitFromServer, price_edit_flag,
                                    customizeBeatLogFlag, dailyBeatEditFlag, checkoutMandatory, checkoutFlag, editOrderAfterInvoice,
                                    dashboardFlag, buyerSnapshotFlag, managerReportsFlag, signatureFlag, selectedSeller, mReportUrl, beatEditFlag, syncDialogDelay,
                                    displaySyncDialogFlag,
                                    showAdvertisements, hasMultipleBeatsPerDay, mandatoryZoneId, dynamicTrackingFlag, autoDateTimeCheck,
                                    locationAlarmFlag, locationPostRequestArray, locationPostRequestPacketArray, locationMergeIntervalTimeFlag
                                    );

                            // Written only after every download and the settings save succeed, so
                            // an interrupted run downloads again from the previous date next time.
                            session.setLastSyncDate(serverSyncDate);
                        this.syncFailed = false;
                        syncStatus = "done";
                    } else {
                        // The IsLoggedIn preference is set to false first. The login screen opens
                        // only if SessionManager still reports a logged-in user afterwards.
                        this.syncFailed = true;
                        syncStatus = "GCM FAILED";
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("IsLoggedIn", false);
                        editor.apply();
                        if (new SessionManager(context).isLoggedIn()) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(loginIntent);
                        } else {
                            Log.d(logTag, "USER NOT LOGGED IN SO SKIPPING LOGIN JUMP");
                        }
                    }
                } else {
                    // Reached when "success" is false, including after a failed token refresh. The
                    // IsLoggedIn preference is cleared and the login screen is always opened.
                    this.syncFailed = true;
                    syncStatus = "PASSWORD CHANGED";
                    Log.d(logTag, context.getString(R.string.user_10));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("IsLoggedIn", false);
                    editor.apply();
                    redirectToLogin(context);
                    Log.d(logTag, "value changed " + prefs.getBoolean("IsLoggedIn", false));
                }

            }
        } catch (JSONException e) {
            // Each catch sets syncFailed and a status naming the exception kind. finishSync then
            // merges queued types back.
            e.printStackTrace();
            Log.d(logTag, context.getString(R.string.support_515) + e.getMessage());
            this.syncFailed = true;
            syncStatus = e.getMessage() + " JSON EXCEPTION";

        } catch (IOException e) {
            // This is the only failure passed to the sync framework, through
            // SyncResult.stats.numIoExceptions.
            Log.d(logTag, context.getString(R.string.support_506) + e.getMessage());
            e.printStackTrace();
            syncResult.stats.numIoExceptions += 1;
            this.syncFailed = true;
            syncStatus = e.getMessage() + " IOEXCEPTION";

        } catch (DataException e) {
            e.printStackTrace();
            Log.d(logTag, context.getString(R.string.support_515) + e.getMessage());
            this.syncFailed = true;
            syncStatus = e.getMessage() + " DATABASE EXCEPTION";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(logTag, context.getString(R.string.support_515) + e.getMessage());
            this.syncFailed = true;
            syncStatus = e.getMessage() + " NAMENOTFOUND EXCEPTION";

        } catch (Exception e) {
            // Catches everything else, including NumberFormatException from parsing database_code
            // and RuntimeExceptions from the upload and download helpers.
            e.printStackTrace();
            this.syncFailed = true;
            syncStatus = e.getMessage() + " EXCEPTION";

        } finally {
            // Runs after every outcome, including the early return for a high database_code.
            finishSync(this.syncFailed);
        }
    }

    /**
     * Logs a fixed cancel status with the step reached so far. super.onSyncCanceled is not called,
     * so this method does not interrupt the thread running onPerformSync, and that run's
     * finishSync still executes when it ends.
     */
    @Override
    public void onSyncCanceled() {
        helper.logSyncResult(currentStep, "AUTO SYNC CANCELLED ", syncType, !syncFailed);

    }
}
