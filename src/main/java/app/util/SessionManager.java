/*
 * Keeps the signed-in user's session and many app-wide flags, dates and counters in one private
 * SharedPreferences file, so screens and background jobs share state through it. Getters read a
 * single key with a fixed default, and setters put a value through one shared Editor and commit it
 * at once, so the write is on disk when the setter returns. Login data is saved in one call that
 * commits the core fields here and hands the remaining flags to MiscUtil. Permission checks parse
 * a JSON document cached under one key, and the Firebase instance token is fetched asynchronously
 * and stored by a callback. clearSession wipes the file and then asks for a fresh token, and a
 * static helper sets slide transitions on an activity window.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.transition.Slide;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import app.db.ColumnNames;
import app.model.AttendanceSnapshot;
import app.organization.OrganizationInteractor;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    // Shared Preferences
    SharedPreferences preferences;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context context;

    // Sharedpref file name
    private static final String PREF_NAME = "Vallafen";
    /**
     * Default for getCheckedIn when nothing is stored: a JSON object whose checkedIn field is the
     * string "false", not a boolean, so callers parsing it must read it as text.
     */
    String defaultCheckedIn = "{" + "\"checkedIn\":" + "\"" + "false" + "\"" + "}";

    /**
     * Opens the preferences through the application context so the instance does not hold on to an
     * activity; if that throws, it falls back to the passed context with the same private mode.
     * The field mode is already 0 here because field initializers run before the constructor body.
     */
    public SessionManager(Context context) {
        try {
            this.context = context.getApplicationContext();
            preferences = this.context.getSharedPreferences(PREF_NAME, mode);
            // One Editor is created per instance and reused by the setters, so a commit from any
            // setter also writes whatever other puts are pending on it.
            editor = preferences.edit();
        }catch (Exception e){
            e.printStackTrace();
            // Fallback path keeps the given context itself instead of its application context.
            this.context = context;
            preferences = this.context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    private static final String IS_AD_ENABLED = "isAdEnabled";

    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";

    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String USER_ID_KEY = "customerId";
    private static final String COMPANY_ID_KEY = "customerGroupId";
    private static final String GCM_TOKEN = "GCMToken";
    /**
     * Same text as ORGANIZATION_ID_KEY, so the organization id written here by saveLoginSession is
     * what getOrganizationId reads back.
     */
    private static final String BASE_PATH_KEY = "organizationId";
    /**
     * A second key that saveLoginSession fills with the same organization id as BASE_PATH_KEY.
     */
    private static final String organization_Id = "organization_Id";

    private static final String GRADE_Id_KEY="gradeId";
    private static final String LEVEL_Id_KEY="levelId";
    private static final String CHANEL_Id_KEY="chaneId";
    private static final String MAN_Id_KEY="manId";
    private static final String GRADE_VALUE_KEY="gradevalue";
    private static final String LEVEL_VALUE_KEY="levelvalue";
    private static final String CHANEL_VALUE_KEY="chanelvalue";
    private static final String MAN_VALUE_KEY="manValue";
    private static final String ORGANIZATION_NAME_KEY = "organizationName";
    private static final String ADMINISTRATOR_RIGHTS_KEY = "administratorRights";
    private static final String TRACKING_FLAG_KEY = "trackingFlag";
    private static final String TOTAL_POINTS = "totalPoints";
    private static final String COMMENT_ADDED = "commentAdded";
    private static final String LIKE_ADDED = "likeChange";
    private static final String COMMENT_VALUE_KEY = "commentOnFeed";
    private static final String TEMP_IMAGE_PATH = "tempImagePath";
    private static final String PREV_BUYER_INFO = "prev_buyer_info";
    private static final String PRODUCT_CATALOGUE_VIEW_FLAG = "productCatalogueView";
    private static final String MANAGER_REPORT_VIEW_FLAG = "managerReportView";
    private static final String SYNC_PENDING_UPLOADS = "syncPendingUploads";
    private static final String LANGUAGE_SELECTED = "language_selected";
    private static final String ATTENDANCE_DATE = "AttendanceDate";
    private static final String ATTENDANCE_ABSENT = "AttendanceAbsent";
    private static final String ATTENDANCE_LEAVE = "AttendanceLeave";
    private static final String SYNC_DIALOG_LAST = "lastSyncDialogDisplay";
    private static final String SYNC_DIALOG_BOOLEAN = "displaySyncDialog";
    private static final String LOG_FILE_UPLOADING = "isLogFileUploading";
    private static final String LOG_FILE_UPLOAD_STATUS = "logFileUploadStatus";
    private static final String LOG_FILE_UPLOADING_RETRY = "logFileUploadingRetryCount";

    /**
     * getLastSyncDate and getStringByKey both default this key to "0" rather than the empty
     * string.
     */
    private static final String LAST_SUCCESSFUL_SYNC_DATE = "lastSyncDate";
    private static final String LAST_ORDER_DOWNLOADED_DATE = "lastOrderDownloadedDate";
    private static final String LAST_ORDER_STATUS_ID = "last_order_status_id";
    private static final String LAST_ENQUIRY_DOWNLOADED_DATE = "lastEnquiryDownloadedDate";
    private static final String LAST_PAYMENT_DOWNLOADED_DATE = "lastPaymentDownloadedDate";
    private static final String LAST_LOCATION = "lastLocation";
    private static final String SHOULD_RAIN_COIN = "shouldRainCoin";
    private static final String UPDATE_PROGRESS_VALUE = "updateProgressValue";
    private static final String ACTIVITY_FLAG_VALUE = "Activity_flag";
    private static final String BKP_EMAIL = "bkp_email";
    private static final String BKP_PASSWORD = "bkp_password";

    private static final String RUN_ONCE_DOWNLOAD_IMAGE_SERVICE = "runOnceDownloadImageService";
    private static final String STATUS_IMAGE_SERVICE = "StatusImageService";


    private static final String SELECTED_BEAT_IN_BUYERS = "selectedBeatInBuyers";
     private static final String SPLASH_LINK = "splashImage";
    private static final String uploadOrDownloadComplete = "UploadOrDownloadComplete";
    private static final String uploadSyncError = "UploadSyncError";
    private static final String autoDownloadDataFlag="autoDownloadDataFlag";
    private static final String loadMoreOrdersFlag="loadMoreOrdersFlag";
    private static final String loadMoreEnquiriesFlag="loadMoreEnquiriesFlag";
    private static final String loadMorePaymentsFlag="loadMorePaymentsFlag";

    private static final String lastLocationAlarmFlagValue="lastLocationAlarmFlagValue";

    private static final String FROM_EDITTEXT="FromEditText";
    private static final String calledFromSnapshot="calledFromSnapshot";
    private static final String canCheckoutUpdate="canCheckoutUpdate";

    private static final String uploadLogfileAlarm="uploadLogfileAlarm";
    private static final String latitude="latitude";
    private static final String longitude="longitude";
    private static final String sentTokenToServer="sentTokenToServer";
    /**
     * Shares its stored value with BASE_PATH_KEY because both strings are "organizationId".
     */
    private static final String ORGANIZATION_ID_KEY = "organizationId";
    private static final String permissions = "permissions";
    private static final String CHECKED_IN = "checkedIn";

    /**
     * Passed to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, matching the
     * fallback branch in the constructor.
     */
    int mode = 0;


    /**
     * ANIMATION_DIRECTION is handed to Slide.setSlideEdge, so it is expected to be a Gravity edge
     * constant such as Gravity.LEFT or Gravity.BOTTOM.
     */
    public static void applyActivityTransition(Activity activity, int ANIMATION_DIRECTION) {

        // Runs only above API 20, that is on Lollipop and later, where Slide and window
        // transitions exist; on older devices the call does nothing.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
            Log.e("Animation should run","yes");

        Slide newActivityExitTransitionSlide = new Slide();
        newActivityExitTransitionSlide.setSlideEdge(ANIMATION_DIRECTION);
        // The same Slide object, 400 ms with a decelerating curve, is used for both exit and
        // enter, so the activity slides out and in along the same edge.
        newActivityExitTransitionSlide.setDuration(400);
        newActivityExitTransitionSlide.setInterpolator(new DecelerateInterpolator());
        activity.getWindow().setExitTransition(newActivityExitTransitionSlide);
        activity.getWindow().setEnterTransition(newActivityExitTransitionSlide);}

    }

    /**
     * The four id getters return -1 until saveIds has been called, which lets callers tell an
     * unset id from a real one.
     */
    public int getManId() {
        return preferences.getInt(MAN_Id_KEY,-1);
    }

    /**
     * Defaults to 0, unlike the id getters, which use -1.
     */
    public int getSelectedBeatInBuyers() {

        return preferences.getInt(SELECTED_BEAT_IN_BUYERS,0);

    }

    public void setTotalPoints(int totalPoints) {
        editor.putInt(TOTAL_POINTS, totalPoints);
        editor.commit();
    }

    public String getManValue() {
        return preferences.getString(MAN_VALUE_KEY,"");
    }


    public void setUploadLogfileAlarm(boolean uploadLogfileAlarmValue) {
        editor.putBoolean(uploadLogfileAlarm, uploadLogfileAlarmValue);
        editor.commit();
    }

    /**
     * The default is the four-letter string "null", not a null reference, so an unsaved name
     * compares unequal to null and can show up as text.
     */
    public String getFirstName(){return preferences.getString(FIRST_NAME,"null");}

    public void setAttendanceAbsent(String initValue){
        editor.putString(ATTENDANCE_ABSENT, initValue);
        editor.commit();
    }

    /**
     * Takes a boxed Boolean, so passing null fails with a NullPointerException when it is unboxed
     * into putBoolean; setUploadSyncError behaves the same.
     */
    public void setUploadOrDownloadComplete(Boolean b){


        editor.putBoolean(uploadOrDownloadComplete,b);
        editor.commit();
    }

    public int getActivityFlag(){
        return preferences.getInt(ACTIVITY_FLAG_VALUE, 0);
    }

    public void setAttendanceDate(String initValue){
        editor.putString(ATTENDANCE_DATE, initValue);
        editor.commit();
    }


    public void setUpdateProgressValue(int value){
        editor.putInt(UPDATE_PROGRESS_VALUE, value);
        editor.commit();

    }

    public boolean isFromEditText(){
        return preferences.getBoolean(FROM_EDITTEXT,false);
    }


    public void setAutoDownloadDataFlag(int value){
        editor.putInt(autoDownloadDataFlag,value);
        editor.commit();
        }

    public void setUploadSyncError(Boolean b){


        editor.putBoolean(uploadSyncError,b);
        editor.commit();
    }

    /**
     * Returns the token already stored, or the empty string when none is stored yet. In the empty
     * case it starts an asynchronous Firebase request whose callback saves the new token with
     * setGcmToken, so only a later call or getGcmToken sees it. Failures are logged and leave the
     * stored value unchanged.
     */
    public String getOrRequestGcmToken() {

        // An empty stored value, which is also the default, is what triggers the request below.
        String token =preferences.getString(GCM_TOKEN,"");
        if(token!=null) {
            try{if (token.equalsIgnoreCase("")) {
                // getInstanceId returns a Task at once and the listener runs later, so nothing
                // here waits for the token.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
                {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // An unsuccessful task stops here, so getResult is never read from a
                        // failed task.
                        if (!task.isSuccessful()) {
                            Log.e("Session Manager", "Not able to get token yep ");
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.i("Session Manager", "GCM Registration Token: " + token);
                        setGcmToken(token);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
            }}catch (Exception e){
                Log.e("Unable to get Gcm Token", "--> SessionMannager");
                e.printStackTrace();}
        }


        try{
        if(token==null||token.equalsIgnoreCase("")){
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
            {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.e("Session Manager", "Not able to get token yep ");
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    Log.i("Session Manager", "GCM Registration Token: " + token);
                    setGcmToken(token);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }
            });

        }}catch (Exception e){e.printStackTrace();}



        // The value returned is the one read at the start, not the token the callback may store
        // later.
        return token;
    }

    /**
     * Backup copies under their own keys, read by getBkpEmail and getBkpPassword; saveLoginSession
     * itself does not write these keys.
     */
    public void setBkpCredentials(String email, String password) {
        editor.putString(BKP_EMAIL, email);
        editor.putString(BKP_PASSWORD, password);
        editor.commit();
    }

    /**
     * Generic access for keys without a named getter; an absent key gives 0, and, as with
     * SharedPreferences generally, a key stored with another type throws ClassCastException.
     */
    public  int getIntByKey(String key){
        return preferences.getInt(key,0);
    }

    public void setCalledFromSnapshot(boolean valueToSet){
        editor.putBoolean(calledFromSnapshot,valueToSet);
        editor.commit();
    }

    public boolean isLogFileUploading() {
        return preferences.getBoolean(LOG_FILE_UPLOADING, false);
    }

    public void setCanCheckoutUpdate(int valueToSet){
        editor.putInt(canCheckoutUpdate,valueToSet);
        editor.commit();
    }

    public int getRunOnceDownloadImageService(){
        return preferences.getInt(RUN_ONCE_DOWNLOAD_IMAGE_SERVICE,0);
    }

    public void setCommentAdded(int count) {
        editor.putInt(COMMENT_ADDED, count);
        editor.commit();
    }

    /**
     * Defaults to true, unlike most boolean flags here, so an unset value reads as active.
     */
    public boolean isStatusImageService(){
        return preferences.getBoolean(STATUS_IMAGE_SERVICE,true);
    }

    public void setCommentOnFeed(String comment) {
        editor.putString(COMMENT_VALUE_KEY, comment);
        editor.commit();
    }

    public String getLastEnquiryDownloadedDate() {
        return preferences.getString(LAST_ENQUIRY_DOWNLOADED_DATE,"");
    }


    public void setDisplaySyncDialog(boolean displaySyncDialog) {
        editor.putBoolean(SYNC_DIALOG_BOOLEAN, displaySyncDialog);
        editor.commit();
    }

    /**
     * -1 marks that no alarm value has been stored yet.
     */
    public int getLastLocationAlarmFlagValue(){
        return preferences.getInt(lastLocationAlarmFlagValue,-1);
    }

    /**
     * Both values go into one commit, so they are written together.
     */
    public void setEmailAndPassword(String email, String password) {
        editor.putString(EMAIL, email);
        editor.putString(PASSWORD, password);
        editor.commit();
    }
    public String getLastOrderDownloadedDate() {
        return preferences.getString(LAST_ORDER_DOWNLOADED_DATE,"");
    }

    public void setChanelValue(String chanvalue) {
        editor.putString(CHANEL_VALUE_KEY, chanvalue);
                editor.commit();
    }

    /**
     * Defaults to the string "1", not the empty string used by the date getters.
     */
    public String getLastOrderStatusId(){
        return preferences.getString(LAST_ORDER_STATUS_ID,String.valueOf(1));
    }

    public void setGradeValue(String gradevalue) {
        editor.putString(GRADE_VALUE_KEY, gradevalue);

        editor.commit();
    }

    public String getLastPaymentDownloadedDate() {
        return preferences.getString(LAST_PAYMENT_DOWNLOADED_DATE, "");
    }

    public void setLevelValue(String levelvalue) {
        editor.putString(LEVEL_VALUE_KEY, levelvalue);
        editor.commit();
    }

    /**
     * Defaults to "0", so callers get a numeric-looking value even before the first successful
     * sync.
     */
    public String getLastSyncDate(){
        return preferences.getString(LAST_SUCCESSFUL_SYNC_DATE,"0");
    }

    public void setManValue(String manvalue) {
        editor.putString(MAN_VALUE_KEY, manvalue);
        editor.commit();
    }

    /**
     * Stored as a float, so a coordinate keeps only about seven significant digits; 0 is returned
     * when none is stored.
     */
    public float getLatitude(){
        return preferences.getFloat(latitude,0);
    }

    public void setActivityFlag(int flag){
        editor.putInt(ACTIVITY_FLAG_VALUE, flag);
        editor.commit();
    }

    public boolean isLikeChange(){
        return preferences.getBoolean(LIKE_ADDED,false);
    }

    public void setFromEditText(boolean valueToPut){
        editor.putBoolean(FROM_EDITTEXT,valueToPut);
        editor.commit();
    }

    public int getLoadMoreEnquiriesFlag(){
        return preferences.getInt(loadMoreEnquiriesFlag,0);
    }

    public void setGcmToken(String regId) {
        editor.putString(GCM_TOKEN, regId);
        editor.commit();
    }

    public int getLoadMoreOrdersFlag(){
        return preferences.getInt(loadMoreOrdersFlag,0);
    }

    /**
     * Takes a boxed Integer, so passing null fails with a NullPointerException when it is unboxed
     * into putInt.
     */
    public  void setIntByKey(String key,Integer value){

        editor.putInt(key,value);
        editor.commit();

    }

    public int getLoadMorePaymentsFlag(){
        return preferences.getInt(loadMorePaymentsFlag,0);
    }

    /**
     * Logs each change through logDebug before committing.
     */
    public void setLogFileUploading(boolean value) {
        logDebug("isLogFileUploading set to "+value);
        editor.putBoolean(LOG_FILE_UPLOADING, value);
        editor.commit();
    }

    /**
     * The "en" default means English is assumed until setLanguageSelected is called.
     */
    public String getLanguageSelected() {
        return preferences.getString(LANGUAGE_SELECTED, "en");
    }

    public void setRunOnceDownloadImageService(int count){
        editor.putInt(RUN_ONCE_DOWNLOAD_IMAGE_SERVICE, count);
        editor.commit();
    }

    /**
     * Restores the snapshot saved by setLastLocation from its Gson JSON; with nothing saved, the
     * empty string makes Gson return null, so callers must handle a null result.
     */
    public AttendanceSnapshot getLastLocation() {
        Gson gson = new Gson();
        String json = preferences.getString(LAST_LOCATION, "");
        return gson.fromJson(json, AttendanceSnapshot.class);

    }

    public void setStatusImageService(boolean isStatusImage){
        editor.putBoolean(STATUS_IMAGE_SERVICE, isStatusImage);
        editor.commit();
    }

    /**
     * Defaults to true; setLogFileUploadStatus(true) also resets the retry counter to 0.
     */
    public boolean isLogFileUploadStatus() {
        return preferences.getBoolean(LOG_FILE_UPLOAD_STATUS , true);
    }

    public void setLastEnquiryDownloadedDate(String enquiryDate) {
          editor.putString(LAST_ENQUIRY_DOWNLOADED_DATE,enquiryDate);
          editor.commit();
    }

    public int getLogFileUploadingRetryCount() {
        return preferences.getInt(LOG_FILE_UPLOADING_RETRY, 0);
    }

    public void setLastLocationAlarmFlagValue(int value){
        editor.putInt(lastLocationAlarmFlagValue,value);
        editor.commit();
    }


    public float getLongitude(){
    return preferences.getFloat(longitude,0);
}

    public void setLastOrderDownloadedDate(String orderDateTime) {
        editor.putString(LAST_ORDER_DOWNLOADED_DATE,orderDateTime);
        editor.commit();
    }

    /**
     * Returns true only when the entry at index position of the cached "permissions" array has
     * status 1; a missing cache is loaded from OrganizationInteractor and saved first. Example:
     * with {"permissions":[{"status":1},{"status":0}]}, position 0 gives true, 1 gives false, and
     * 2 is past the end and gives false. Any JSON or other error is printed and yields false.
     */
    public boolean checkPermission(int position){

        boolean returner=false;
        try{
            JSONArray permissionsArray =new JSONArray();
            // The empty default is what marks the cache as not yet filled.
            String localPermissionsJsonString = preferences.getString(permissions,"");
            // Nothing cached yet: load the permissions from the organization data and cache them
            if(localPermissionsJsonString.equals("")){
                OrganizationInteractor organizationInteractor=new OrganizationInteractor(context);
                localPermissionsJsonString=organizationInteractor.getPermissionsJson();

                setPermissions(localPermissionsJsonString);
            }
            // After the load the string may still be null or empty, in which case the array stays
            // empty and every position yields false.
            if (localPermissionsJsonString != null && !localPermissionsJsonString.equals("")) {
                JSONObject perms=new JSONObject(localPermissionsJsonString);
                // getJSONArray throws when the object has no permissions array; the catch below
                // turns that into false.
                permissionsArray= perms.getJSONArray("permissions");
            }
            // A negative position passes this test, but getJSONObject then throws a JSONException,
            // which is caught, so the result is false.
            if(position<permissionsArray.length()){
                JSONObject permissionJsonItem = permissionsArray.getJSONObject(position);
                // An entry without a status field keeps -1 and so counts as not granted.
                int status = -1;
                if(permissionJsonItem.has("status")) {
                    status = permissionJsonItem.getInt("status");
                }
                if(status==1){
                    returner=true;
                }
                Log.e("Json for route "+position+" with "+returner, ""+permissionJsonItem);
            }
        }catch (JSONException e){
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return returner;
    }

    /**
     * Like getProductCatalogueView, defaults to 1 rather than 0.
     */
    public int getManagerReportView() {
        return preferences.getInt(MANAGER_REPORT_VIEW_FLAG, 1);
    }


    public void setLastOrderStatusId(String lastOrderStatusId){
        Log.e("Setting last order","  status Id "+lastOrderStatusId);
        editor.putString(LAST_ORDER_STATUS_ID,lastOrderStatusId);
          editor.commit();

    }




    /**
     * Logged at error level under one tag, which keeps these messages visible in filtered logcat
     * output.
     */
    public void logDebug(String message) {
        Log.e("SESSION_MANAGER", message + "");
    }

    /**
     * Reads the "organizationId" key that saveLoginSession fills through BASE_PATH_KEY; empty
     * until login.
     */
    public  String getOrganizationId(){
        return preferences.getString(ORGANIZATION_ID_KEY, "");
    }

    public void setLastPaymentDownloadedDate(String  paymentDate) {
        editor.putString(LAST_PAYMENT_DOWNLOADED_DATE, paymentDate);
        editor.commit();
    }

    /**
     * Create login session
     */
    public void saveLoginSession(String email, String password, String firstName,
                                 String lastName, String userId, String companyId, String currentOrganizationId,
                                 String organizationName, int administratorRights, int attendanceFlag,
                                 int trackingFlag, int types,
                                 int statusbaseId, int statusbaseN,
                                 String attendaceString,
                                 int statusValue, int isCustomFlag, int editBeat, int isMansatoryCheckout, int isCheckin,
                                 int isOrder,
                                 int showAssetsOnDashboard, int showBuyerSnapshot, int showAssetsOnBuyer,
                                 int showCustomerShareHolding,
                                 String customerCaption,
                                 String areasOfOperationCaption, int isUseGpsAccuracyForBuyerLocation,
                                 String organizationEmailId, int useActivitiesFromServerTemplatesValue,
                                 int useGrouping, int flag39, int flag40, int flag41, int flag43, int flag44,
                                 String linkedCustomerLabel, String linkedCustomerEntityName, int hideAreaOfOperationInManTabValue) {
        // Sets the login flag in the same commit as the identity fields, so isLoggedIn cannot turn
        // true without them being written.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(EMAIL, email);
        editor.putString(PASSWORD, password);
        editor.putString(FIRST_NAME, firstName);
        editor.putString(LAST_NAME, lastName);
        editor.putString(USER_ID_KEY, userId);
        editor.putString(COMPANY_ID_KEY, companyId);
        editor.putString(BASE_PATH_KEY, currentOrganizationId);
        // The same organization id is also stored under a second key, organization_Id.
        editor.putString(organization_Id,currentOrganizationId);

        editor.putString(ORGANIZATION_NAME_KEY, organizationName);
        editor.putInt(ADMINISTRATOR_RIGHTS_KEY, administratorRights);
        editor.putInt(TRACKING_FLAG_KEY, trackingFlag);
        // This commit finishes the fields kept in this file before MiscUtil stores the rest, so
        // the login flag and identity are already saved if a later MiscUtil call throws.
        editor.commit();

        // The remaining login values are persisted through MiscUtil, one call per value, and
        // nothing below touches this class's editor.
        MiscUtil appManager = new MiscUtil(context);

        appManager.saveAttendanceValues(attendanceFlag, trackingFlag);
        appManager.saveAttendance(types);
        appManager.saveStatusMValue(statusbaseId);
        appManager.saveStatusNValue(statusbaseN);
        appManager.saveAttendanceString(attendaceString);
        appManager.saveStatusValue(statusValue);

        appManager.saveCustomFlag(isCustomFlag);
        appManager.saveEditBeatFlag(editBeat);
        appManager.saveMandatoryCheckout(isMansatoryCheckout);
        appManager.saveCheckinFlag(isCheckin);
        appManager.saveOrderFlag(isOrder);
        appManager.saveDashboardFlag(showAssetsOnDashboard);
        appManager.showBuyerSnapshotFlag(showBuyerSnapshot);
        appManager.saveFlag32(showAssetsOnBuyer);
        appManager.saveSignatureFlag(showCustomerShareHolding);
        appManager.saveSellerFlag(customerCaption);
        appManager.saveManagerReports(areasOfOperationCaption);
        appManager.saveCredentialsIfMissing(email,password);
        appManager.saveFlag35(isUseGpsAccuracyForBuyerLocation);
        appManager.saveFlag36(useActivitiesFromServerTemplatesValue);
        appManager.saveFlag37(organizationEmailId);
        appManager.setAdvertisementFlag(useGrouping);
        new OrganizationInteractor(context).updateAdFlags();
        appManager.saveIntValue(39,flag39);
        appManager.saveIntValue(40,flag40);
        appManager.saveIntValue(41,flag41);
        appManager.saveIntValue(43,flag43);
        appManager.saveIntValue(44,flag44);
        appManager.saveStringValue(46,linkedCustomerLabel);
        appManager.saveStringValue(47,linkedCustomerEntityName);
        appManager.saveIntValue(48,hideAreaOfOperationInManTabValue);

    }



    /**
     * Get stored session data
     */
    public String getOrganizationName(){
        // Empty string until saveLoginSession stores a name.
        return preferences.getString(ORGANIZATION_NAME_KEY, "");
    }


    public void setLatitude(float i) {
        editor.putFloat(latitude, i);
        editor.commit();
    }

    public void setAdEnabled(boolean b) {
        editor.putBoolean(IS_AD_ENABLED, b);
        editor.commit();
    }

    /*
    * Email
    * Password*/
    public String getEmail() {
        // EMAIL and PASSWORD are written by saveLoginSession and setEmailAndPassword, and
        // clearSession removes them.
        return preferences.getString(EMAIL, "");
    }




    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    /**
     * Writes the four ids in one commit; the matching getters return -1 for any id never saved.
     */
    public void saveIds(int mansubid, int chaneid, int levelid, int gradeid){
        editor.putInt(MAN_Id_KEY, mansubid);
        editor.putInt(CHANEL_Id_KEY,chaneid);
        editor.putInt(LEVEL_Id_KEY,levelid);
        editor.putInt(GRADE_Id_KEY,gradeid);

        editor.commit();

    }

    public int getAdministratorRights() {
        return preferences.getInt(ADMINISTRATOR_RIGHTS_KEY, 0);
    }

    /**
     * Reads its text from MiscUtil, not from the TOTAL_POINTS integer that getTotalPoints returns.
     */
    public String getTotalPointsText() {

        MiscUtil appManager = new MiscUtil(context);
        return appManager.getStringFlag38();
    }

    public void setLikeChange(boolean likeOrDislike) {
        editor.putBoolean(LIKE_ADDED, likeOrDislike);
        editor.commit();
    }

    public String getAttendanceAbsent() {

        return preferences.getString(ATTENDANCE_ABSENT, "");

    }

    public String getPrevBuyerInfo() {

        return preferences.getString(PREV_BUYER_INFO,"");

    }

    public void setLoadMoreEnquiriesFlag(int value){
        editor.putInt(loadMoreEnquiriesFlag,value);
        editor.commit();
    }

    public String getAttendanceDate() {

        return preferences.getString(ATTENDANCE_DATE, "");

    }

    /**
     * Reads the flag twice, once for the log and once for the result, and both reads use the
     * default 1.
     */
    public int getProductCatalogueView() {
        Log.e("ProductCatalogueView ",""+preferences.getInt(PRODUCT_CATALOGUE_VIEW_FLAG, 1));
        return preferences.getInt(PRODUCT_CATALOGUE_VIEW_FLAG, 1);
    }

    public void setLoadMoreOrdersFlag(int value){
        editor.putInt(loadMoreOrdersFlag,value);
        editor.commit();
    }

    public String getAttendanceLeave(){
        return preferences.getString(ATTENDANCE_LEAVE, "");
    }

    /**
     * False until setSentTokenToServer(true), and clearSession resets it along with the rest of
     * the file.
     */
    public boolean isSentTokenToServer(){
        return preferences.getBoolean(sentTokenToServer, false);
    }

    public void setLoadMorePaymentsFlag(int value){
        editor.putInt(loadMorePaymentsFlag,value);
        editor.commit();
    }

    public int  getAutoDownloadDataFlag(){
        return preferences.getInt(autoDownloadDataFlag,0);
    }

    public boolean isShouldRainCoin() {
        return preferences.getBoolean(SHOULD_RAIN_COIN, false);
    }

    public void setLanguageSelected(String whichLanguage) {
        editor.putString(LANGUAGE_SELECTED, whichLanguage);
        editor.commit();
    }

    public String getPermissions() {
        return preferences.getString(permissions, "");
    }

    public String getSplashImage(){return preferences.getString(SPLASH_LINK, "");}

    /**
     * Serialised with Gson into a JSON string under LAST_LOCATION, the form getLastLocation parses
     * back; saving null stores the JSON text null, which reads back as null.
     */
    public void setLastLocation(AttendanceSnapshot locationToSave) {
        Gson gson = new Gson();
        String json = gson.toJson(locationToSave);
        editor.putString(LAST_LOCATION, json);
        editor.commit();
    }


    public String getBkpEmail() {
        return preferences.getString(BKP_EMAIL, "");
    }

    public String getGcmToken() {
        return preferences.getString(GCM_TOKEN,"");
    }

    /**
     * Puts the status and, for true, calls setLogFileUploadingRetryCount(0), whose own commit
     * through the shared editor already writes the pending status too; the final commit then
     * covers the false case.
     */
    public void setLogFileUploadStatus(boolean value) {
        logDebug("logFileUploadStatus set to "+value);
        editor.putBoolean(LOG_FILE_UPLOAD_STATUS, value);
        int retryCount=0;
        if (value == true) {
            setLogFileUploadingRetryCount(retryCount);
        }
        editor.commit();
    }

    public String getBkpPassword() {
        return preferences.getString(BKP_PASSWORD, "");
    }

    /**
     * Generic string lookup whose default matches getLastSyncDate: "0" for the last-sync key and
     * the empty string for any other key. Example: on a fresh install
     * getStringByKey("lastSyncDate") gives "0", while getStringByKey("lastOrderDownloadedDate")
     * gives "".
     */
    public String getStringByKey(String key) {
        String defaultValue = "";
        if (LAST_SUCCESSFUL_SYNC_DATE.equals(key))
            defaultValue = "0";
        return preferences.getString(key, defaultValue);
    }

    public void setLogFileUploadingRetryCount(int value) {
        logDebug("logFileUploadingRetryCount set to "+value);
        editor.putInt(LOG_FILE_UPLOADING_RETRY, value);
        editor.commit();
    }

    public boolean isCalledFromSnapshot(){
        return preferences.getBoolean(calledFromSnapshot,false);
    }

    public String getLastSyncDialogDisplay() {
        String temp=preferences.getString(SYNC_DIALOG_LAST, "");
        Log.e("----LASTTIMEE ",""+temp);
        return temp;
    }

    /**
     * Changes only the login flag; the stored identity and credentials stay until clearSession.
     */
    public void setLoggedIn(boolean status) {
        Log.e("Logging  status",""+status);
        editor.putBoolean(IS_LOGIN, status);
        editor.commit();
    }

    public int getCanCheckoutUpdate(){
        return preferences.getInt(canCheckoutUpdate,0);
    }

    public String getSyncPendingUploads() {
        return preferences.getString(SYNC_PENDING_UPLOADS, "");
    }

    public void setLongitude(float i) {
        editor.putFloat(longitude,i);
        editor.commit();
    }

    /**
     * Returns the stored JSON text, or defaultCheckedIn when nothing is stored.
     */
    public String getCheckedIn(){
        return preferences.getString(CHECKED_IN,defaultCheckedIn);
    }

    public String getTempImagePath() {
        String temp=preferences.getString(TEMP_IMAGE_PATH, "");
        Log.e("----TEMP_IMAGE_PATH ",""+temp);
        return temp;
    }

    public void setManagerReportView(int flag) {
        editor.putInt(MANAGER_REPORT_VIEW_FLAG, flag);
        editor.commit();
    }

    public int getCommentAdded(){
        return preferences.getInt(COMMENT_ADDED,0);
    }

    public int getTotalPoints(){
        return preferences.getInt(TOTAL_POINTS,0);
    }

    /**
     * Stores nothing in this file; the flag goes only to MiscUtil.insertPendingUpload.
     */
    public void saveFlagToHelper(int flag) {
        MiscUtil appManager = new MiscUtil(context);
        appManager.insertPendingUpload(flag);
    }

    public String getCommentOnFeed(){

        return preferences.getString(COMMENT_VALUE_KEY,"");

    }



    public int getTrackingFlag(){
        return preferences.getInt(TRACKING_FLAG_KEY,0);
    }

    /**
     * Overwrites the cache that checkPermission reads; storing the empty string makes the next
     * checkPermission load from OrganizationInteractor again.
     */
    public void setPermissions(String json) {
        editor.putString(permissions, json);
        editor.commit();
    }

    /**
     * Holds the userId that saveLoginSession stores under the "customerId" key, and
     * getSupervisorChain uses it to find the user's row.
     */
    public String getCustomerId() {
        return  preferences.getString(USER_ID_KEY, "");
    }

    /**
     * The signed-in user's own supervisor chain, read from that user's ma_employees row; empty
     * when the row or the chain is missing.
     */
    public String getSupervisorChain() {
        // Column and table names come from ColumnNames, and the user id is bound as a query
        // argument instead of being joined into the SQL text.
        ColumnNames columns = new ColumnNames();
        String chain = "";
        Cursor cursor = Vallafen.getDatabase(context).rawQuery("select " + columns.supervisorChain
                + " from " + columns.maEmployees + " where " + columns.employeeId + " = ?", new String[]{getCustomerId()});
        // moveToFirst is false when there are no rows, and isNull guards the column, so both cases
        // leave chain empty; only the first row is read.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            chain = cursor.getString(0);
        }
        // Closed before returning, so the cursor does not stay open after a normal run.
        cursor.close();
        return chain;
    }

    public boolean isUploadOrDownloadComplete() {
        return preferences.getBoolean(uploadOrDownloadComplete,false);
    }

    public void setPrevBuyerInfo(String key) {
        editor.putString(PREV_BUYER_INFO, key);
        editor.commit();
    }

    public boolean isDisplaySyncDialog() {
        return  preferences.getBoolean(SYNC_DIALOG_BOOLEAN, false);
    }

    public int getUpdateProgressValue(){
        return preferences.getInt(UPDATE_PROGRESS_VALUE,0);
    }

    public void setProductCatalogueView(int value){
        editor.putInt(PRODUCT_CATALOGUE_VIEW_FLAG, value);
        editor.commit();
    }

    public boolean isUploadSyncError() {
        return preferences.getBoolean(uploadSyncError,false);
    }
    /**
     * Takes a boxed Boolean, so null would throw when unboxed into putBoolean.
     */
    public void setSentTokenToServer(Boolean value){ editor.putBoolean(sentTokenToServer,value);
        editor.commit();
    }

    public int getChaneId() {
        return preferences.getInt(CHANEL_Id_KEY,-1);
    }

    public void setLastSyncDialogDisplay(String key) {
        editor.putString(SYNC_DIALOG_LAST, key);
        editor.commit();

    }

    public void setSelectedBeatInBuyers(int key){
        editor.putInt(SELECTED_BEAT_IN_BUYERS,key);
        editor.commit();

    }

    public String getChanelValue(){
        return preferences.getString(CHANEL_VALUE_KEY,"");
    }

    /**
     * Defaults to true, so ads count as enabled until setAdEnabled(false) is called.
     */
    public boolean isAdEnabled() {
        return preferences.getBoolean(IS_AD_ENABLED, true);
    }

    public void setShouldRainCoin(boolean bool) {
        editor.putBoolean(SHOULD_RAIN_COIN, bool);
        editor.commit();
    }

    public int getGradeId() {
        return preferences.getInt(GRADE_Id_KEY,-1);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public void setSplashImage(String link) {
        editor.putString(SPLASH_LINK, link);
        editor.commit();
    }

    public String getGradeValue() {
        return preferences.getString(GRADE_VALUE_KEY,"");
    }

    /**
     * The value is read back by getLastSyncDate and by getStringByKey with the same key.
     */
    public void setLastSyncDate(String lastSyncDateTime) {
        editor.putString(LAST_SUCCESSFUL_SYNC_DATE, lastSyncDateTime);
        editor.commit();
    }

    /**
     * Counterpart of getStringByKey for keys without a named setter.
     */
    public void setStringByKey(String key, String value) {

        editor.putString(key, value);
        editor.commit();
    }


    public int getLevelId() {
        return preferences.getInt(LEVEL_Id_KEY,-1);
    }

    /**
     * Wipes every key in the file in one commit, including login state, credentials, cached
     * permissions and the stored GCM token. getGcmToken therefore returns "" until the token
     * request below completes and stores the new value.
     */
    public void clearSession() {

        editor.clear();
        editor.commit();

        try {

            // Request a fresh token so it is stored again after clearing
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
            {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // A failure is dropped silently here, leaving the token empty until
                    // getOrRequestGcmToken asks again.
                    if (!task.isSuccessful()) {

                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    Log.i("Session Manager", "GCM Registration Token: " + token);
                    setGcmToken(token);
                }
            });



        }catch ( Exception e){
            e.printStackTrace();
        }

    }

    public void setSyncPendingUploads(String pendingUploadName) {
        editor.putString(SYNC_PENDING_UPLOADS, pendingUploadName);
        editor.commit();
    }

    public String getLevelValue() {
        return preferences.getString(LEVEL_VALUE_KEY,"");
    }

    /**
     * Answers from MiscUtil.updateFlag38 with the given id; nothing in this file's preferences is
     * read.
     */
    public boolean isCheckedInFor(String customerId) {
        return new MiscUtil(context).updateFlag38(customerId);
    }

    /**
     * Read back by getTempImagePath, which also logs the stored path.
     */
    public void setTempImagePath(String path) {
        editor.putString(TEMP_IMAGE_PATH, path);
        editor.commit();
    }
}
