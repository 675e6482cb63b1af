/*
 * Writes error-level Android log lines, prefixing each message with an arrow and suffixing the
 * tag.
 */
package app.geofence;

import android.util.Log;

public class DebugLog {
    public static void logError(String toLog) {
        Log.e("MYUTILS --> ", " --> " + toLog);
    }

    public static void logErrorWithTag(String tag, String toLog) {
        Log.e(tag + " --> ", " --> " + toLog);
    }
}
