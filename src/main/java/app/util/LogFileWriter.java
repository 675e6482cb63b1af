/*
 * Collects log lines and exception traces in a static StringBuilder while the custom-log flag is
 * on. It then appends that buffer to a per-customer, per-day text file under the external files
 * path. log and the three exception methods only add to the buffer; writeLogToFile writes it to
 * disk and then resets it.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFileWriter {

    boolean enabled = false;
    Context context;
    MiscUtil prefs;
    /**
     * Static, so every instance shares it; each constructor call replaces it with an empty
     * builder, discarding anything not yet written.
     */
    public static StringBuilder logBuffer;

    public LogFileWriter(Context context) {

        this.context = context;
        logBuffer = new StringBuilder();
        prefs = new MiscUtil(this.context);
        // Read once here, so a later change to the flag does not affect an existing instance.
        enabled = prefs.isCustomLogFlagSet();
    }

    public void log(String tag, String msg) {

        if (enabled) {
            Log.e("" + tag, "" + msg);

            logBuffer.append("\n" + tag + " : " + msg);
        }
    }

    /**
     * The buffer is cleared even when the permission check fails, so entries gathered until then
     * are dropped. If an exception is thrown before the clear, the buffer is kept for the next
     * call.
     */
    public void writeLogToFile() {
        try {
            if (ContextCompat.checkSelfPermission(
                    context.getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("No external Storage ",
                        "permission is granted");
            } else {

                Log.e("EXTERNAL STORAGE ", "PERMISSION GRANTED");
                SessionManager session = new SessionManager(context);
                String cId = session.getCustomerId();
                Calendar c = Calendar.getInstance();
                String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                File directory = new File(MiscUtil.getExternalFilesPath() + "/applogs");
                directory.mkdirs();
                // The name joins the customer id, an underscore and today's yyyy-MM-dd date, so a
                // customer id of 42 gives a name starting with 42_ and ending in .txt.
                File file = new File(directory, cId + "_" + todayDate + ".txt");

                if(file.exists()) {

                    Log.e("File exists already", "yup");
                    String lastModifiedDate = new SimpleDateFormat("yyyy-MM-dd").
                            format(file.lastModified());
                    String todayDate2 = new SimpleDateFormat("yyyy-MM-dd").
                            format(new Date());

                    Log.e("Date diiferenc is " + todayDate2 + " AND " + lastModifiedDate,
                            "" + new SimpleDateFormat("yyyy-MM-dd").parse(todayDate2).
                                    compareTo( new SimpleDateFormat("yyyy-MM-dd").
                                            parse(lastModifiedDate)));

                    // Compares at day precision. A file last modified on an earlier day is
                    // deleted, so today's write starts from empty; a file from the same day is
                    // kept and appended to.
                    if( new SimpleDateFormat("yyyy-MM-dd").parse(todayDate2).
                            compareTo( new SimpleDateFormat("yyyy-MM-dd").
                                    parse(lastModifiedDate)) > 0) {

                        Log.e("Deleting file ", "and creating another one");
                        file.delete();
                        file =  new File(directory, cId + "_" + todayDate + ".txt");
                    }
                }
                // Append mode adds the buffer to whatever the file already holds.
                FileOutputStream fos = new FileOutputStream(file, true);

                OutputStreamWriter myOutWriter =
                        new OutputStreamWriter(fos);
                myOutWriter.append(String.valueOf(logBuffer));
                myOutWriter.close();
                Log.e("Writing to file", "yup" + logBuffer.toString());
            }
            logBuffer = new StringBuilder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The trace and the caller's note are buffered only when enabled. Unlike log, nothing is sent
     * to Logcat, and a null exception adds nothing.
     */
    public void logException(Exception e, String str) {

        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);

        if (e != null) {
            e.printStackTrace(pw);
            if (enabled) {
                logBuffer.append(errors.toString());
                logBuffer.append("\n" + str);
            }
        }
    }

    public void logOutOfMemory(OutOfMemoryError e, String str) {

        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);

        if (e != null) {
            e.printStackTrace(pw);
            if (enabled) {
                logBuffer.append(errors.toString());
                logBuffer.append("\n" + str);
            }
        }
    }

    /**
     * Same as logException, except that the trace starts on a new line.
     */
    public void logExceptionDetail(Exception e, String str) {

        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);

        if (e != null) {
            e.printStackTrace(pw);
            if (enabled) {
                logBuffer.append("\n" + errors.toString());
                logBuffer.append("\n" + str);
            }
        }
    }
}
