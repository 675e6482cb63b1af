package attendance;

import android.content.Context;
import android.util.Log;

import app.util.SessionManager;

/**
 * Applies the attendance the server reports for the current user (AttendanceDetails.saveAttendance)
 * to the local session. Status 2 is a day checked in only and 3 a day checked in and out; both are
 * present days, and the in time ("yyyy-MM-dd HH:mm:ss") becomes the session's attendance date,
 * which MiscUtil.isDateMatch(1) reads to tell whether attendance is marked today.
 */
public class AttendanceProvider {

    String tag = "AttendanceProvider";
    Context context;
    SessionManager session;

    public AttendanceProvider(Context context) {
        this.context = context;
        session = new SessionManager(context);
    }

    public void updateAttendanceStatus(String inTimestamp, int status) {
        if (status == 2 || status == 3) {
            // Rows for earlier days also arrive here; the session keeps only the latest in time,
            // so an older day never replaces today's attendance.
            String marked = session.getAttendanceDate();
            if (marked == null || marked.length() == 0 || inTimestamp.compareTo(marked) > 0) {
                session.setAttendanceDate(inTimestamp);
            }
            Log.d(tag, "attendance status " + status + " for " + inTimestamp);
        }
    }
}
