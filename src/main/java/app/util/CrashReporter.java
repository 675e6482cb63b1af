/*
 * Records msg in the Firebase Crashlytics log sent with later crash reports.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    public static void logMessage(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }
}
