/*
 * Holds app-wide settings and code tables that the rest of the program reads through static
 * access: a storage path, the server base URL, toast placement, a WebView script, timing, distance
 * and retry values, and several enums that map names to int or string codes. Apart from the enum
 * constants and their values, every field is public static and not final, so any caller can
 * reassign it at runtime and all other readers see the change.
 */
package app.db;

import android.view.Gravity;

import com.vallafen.util.Vallafen;

import app.util.MiscUtil;

public class AppConstants {

    /**
     * Built on each call from the current context, so the path follows whatever MiscUtil reports
     * at that moment.
     */
    public static String getStorageDirectory() {
        // The result always ends in a slash, so callers can append a file name directly.
        return new MiscUtil(Vallafen.context).getExternalFilesPath() + "/vallafen/";
    }

    /**
     * Base URL of the company server that every request goes to; the system property
     * "vallafen.server" points it elsewhere (tests and the start command use the stub server).
     */
    public static String serverUrl = System.getProperty("vallafen.server", "http://127.0.0.1:8080");

    /**
     * Gravity.END is the trailing edge: right in left-to-right layouts, left in right-to-left
     * ones.
     */
    public static int toastGravity = Gravity.END;

    public static String pendingMessage = "";
    public static String successResponse = "{\"success\":true}";
    /**
     * A javascript: URL wrapping an immediately invoked function that sets display to none on the
     * first element with class kt-header__topbar and on the elements with ids kt_header_mobile and
     * kt_footer, in that order.
     */
    public static String hideHeaderScript = "javascript:"+"(function() { "
        +"var head1 = document.getElementsByClassName('kt-header__topbar')[0].style.display='none';"
        +"var head2 = document.getElementById('kt_header_mobile').style.display='none';"
        +"var head3 = document.getElementById('kt_footer').style.display='none';"
        +"})()";
    /**
     * 600000 ms is 600 seconds, which is 10 minutes.
     */
    public static int sessionTimeoutMs= 600000 ;
    /**
     * Plain ints; codeSixB holds the same value as codeSix, so a comparison against these values
     * cannot tell the two apart.
     */
    public static int codeOne= 1;
    public static int codeTwo= 2;
    public static int codeThree= 3;
    public static int codeFour= 4;
    public static int codeFive= 5;
    public static int codeSix= 6;
    public static int codeSixB= 6;
    public static int codeSeven= 7;
    public static int codeEight= 8;
    public static int codeNine= 9;
    public static int codeTen= 10;
    public static String providerAuthority = "com.vallafen.provider";
    public static String serviceClassName = "com.vallafen.geofencing.ForegroundService";
    /**
     * Starts null and nothing in this class assigns it, so readers need a null check.
     */
    public static com.google.android.gms.location.SettingsClient locationClient = null;
    public static double distanceThresholdMeters = 100.0;
    public static int retryCount = 5 ;

    /**
     * Codes run from 1 to 4, so getType() is ordinal() plus one.
     */
    public enum SyncDirection {
        AUTO_UPLOAD(1),AUTO_DOWNLOAD(2),MANUAL_UPLOAD(3),MANUAL_DOWNLOAD(4);
        private int type;
        SyncDirection(int type) {
            this.type = type;
        }
        public int getType() {
            return this.type;
        }
    }

    /**
     * Each constant's string equals its own name, so getType() returns the same text as name().
     */
    public enum ApiEndpoint {
        VALIDATE("VALIDATE"),USER_DATA("USER_DATA"),DEVICE_INFO("DEVICE_INFO")
        ,ORDER("ORDER"),ENQUIRIES("ENQUIRIES"),ORGANIZATION("ORGANIZATION"),
        PAYMENT("PAYMENT"),RETURNS("RETURNS"),LEADS("LEADS"),CONTACTS("CONTACTS"),
        LOCATIONS("LOCATIONS"),TASKS("TASKS"),EXPENSES("EXPENSES")
        ,PRODUCTS("PRODUCTS"),FORMS("FORMS")
        ,FEEDS("FEEDS")
        ,DELETE_REST_API_FLAG("DELETE_REST_API_FLAG")
        ,STATUSES("STATUSES")
        ,TARGETS("TARGETS")
        ,REPORT_DASHBOARD("REPORT_DASHBOARD")
        ,PERMISSIONS("PERMISSIONS")
        ,API_EXECUTION_DONE("API_EXECUTION_DONE")
        ,REWARDS("REWARDS");
        private String type;
        ApiEndpoint(String type) {
            this.type = type;
        }
        public String getType() {
            return this.type;
        }
    }

    /**
     * Codes run 0 to 4 in declaration order, so getType() equals ordinal(); COMMENT_VIEW_PROFIILE
     * is used as spelled.
     */
    public enum ActivityTargetType {
        PROFILE(0),CUSTOM_FIELD(1),ORDER_LIST(2),ADD_COMMENT(3),COMMENT_VIEW_PROFIILE(4);

        private int type;
        ActivityTargetType(int type) {
            this.type = type;
        }
        public int getType() {
            return this.type;
        }

    }

    /**
     * Codes 0 to 3 follow declaration order, matching ordinal().
     */
    public enum ReportType{
        MANAGER_REPORT(0),TRACKING_ACTIVITY(1),EDIT_ORDER_QUANTITY(2),HELP_ACTIVITY(3);
        private int type;
        ReportType(int type) {this.type = type;}
        public int getType() {
            return this.type;
        }
    }

    /**
     * NONE is 0 and the real sources are 1 to 3, so a positive code means some source was chosen.
     */
    public enum AttachmentSource {
        NONE(0),CAMERA(1),GALLERY(2),DROPBOX(3);
        private int type;
        AttachmentSource(int type) {
            this.type = type;
        }
        public int getType() {
            return this.type ;
        }
    }

    public enum DayBoundary {
        DAY_START(8),DAY_END(19);
        private int type;
        DayBoundary(int type){
            this.type=type;
        }
        public int getType(){return this.type;}
    }

    /**
     * Codes start at 1, so getType() is ordinal() plus one.
     */
    public enum EntityType {
        PRODUCT(1),BUYER(2),CUSTOMER(3),CUSTOM_FIELD(4);
        private int type;
        EntityType(int type) {
            this.type = type;
        }
        public int getType() {
            return this.type;
        }
    }
    /**
     * Each constant carries user-facing message text rather than a numeric code.
     */
    public enum SessionError {
        LOGIN_FROM_DIFF_DEVICE("You Just logged in into some other device"),DISABLED("Your account Just got disabled !! Please contact admin");
         private String type;
        SessionError(String type) {
            this.type = type;
        }
        public String getType() {
            return this.type;
        }
    }
}
