/*
 * Wraps one attendance mark, made of a mode number and a timestamp string in yyyy-MM-dd HH:mm:ss
 * form, and checks it against the device clock. getTimeOfDay pulls out the clock time.
 * isWithinWindow tests the timestamp against a 24-hour window that starts at the hour held in
 * AppConstants.retryCount. getPastTimestamp reports a mode-2 mark that already lies in the past.
 */
package app.model;

import android.util.Log;

import app.db.AppConstants;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Attendance implements Serializable {

    public Attendance(int mode, String timestamp) {
        this.mode = mode;
        this.timestamp = timestamp;
    }

    /**
     * Returns the HH:mm:ss part of the timestamp, so a time part of 09:15:30 gives "09:15:30"; if
     * parsing fails the default "00:00:00" is returned.
     */
    public String getTimeOfDay() {

        String timeOfDay = "00:00:00";

        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // A null or empty timestamp is replaced in the field itself, so later calls to the
            // other methods also see the all-zero value.
            if (timestamp == null || timestamp.equalsIgnoreCase("")) {
                timestamp = "0000-00-00 00:00:00";
            }

            Date date = df.parse(timestamp);
            df = new SimpleDateFormat("HH:mm:ss");
            timeOfDay = df.format(date);

            Log.e("Time of attendance is ", "" + timeOfDay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeOfDay;
    }

    public boolean isWithinWindow(int position) {

        boolean withinWindow = false;

        try {
            // Mode 0 skips the time window check entirely
            if (mode != 0) {

                //first fetch current timestamp
                Calendar c1 = Calendar.getInstance();

                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                //Get current Date
                Calendar c2 = Calendar.getInstance();

                // Example with AppConstants.retryCount at 6: at 03:00 the window runs from
                // yesterday 06:00:00 to today 06:00:00, while at 06:00 or 10:00 it runs from today
                // 06:00:00 to tomorrow 06:00:00.
                if (c1.get(Calendar.HOUR_OF_DAY) < AppConstants.retryCount) {

                    //If current timestamp is less than day begin marking time,
                    // then just subtract 1 from current date

                    int yesterday = c2.get(Calendar.DAY_OF_MONTH) - 1;
                    // A day of 0 here, or one past the month's end in the other branch, is
                    // normalised by the lenient Calendar into the neighbouring month.
                    c1.set(Calendar.DAY_OF_MONTH, yesterday);
                    c1.set(Calendar.HOUR_OF_DAY, AppConstants.retryCount);
                    c1.set(Calendar.MINUTE, 0);
                    c1.set(Calendar.SECOND, 0);

                    int today = c2.get(Calendar.DAY_OF_MONTH);
                    c2.set(Calendar.DAY_OF_MONTH, today);
                    c2.set(Calendar.HOUR_OF_DAY, AppConstants.retryCount);
                    c2.set(Calendar.MINUTE, 0);
                    c2.set(Calendar.SECOND, 0);

                } else {

                    //If current timestamp is greater than day begin marking time
                    c1.set(Calendar.HOUR_OF_DAY, AppConstants.retryCount);
                    c1.set(Calendar.MINUTE, 0);
                    c1.set(Calendar.SECOND, 0);

                    //If current timestamp is greater than day begin marking time,
                    // then just add 1 to current date

                    int tomorrow = c2.get(Calendar.DAY_OF_MONTH) + 1;
                    c2.set(Calendar.DAY_OF_MONTH, tomorrow);
                    c2.set(Calendar.HOUR_OF_DAY, AppConstants.retryCount);
                    c2.set(Calendar.MINUTE, 0);
                    c2.set(Calendar.SECOND, 0);
                }

                // Formatting and then re-parsing drops the milliseconds of the current time, so
                // both bounds fall exactly on the hour.
                String time1 = df.format(c1.getTime());
                Date timestampFrom = df.parse(time1);


                String time2 = df.format(c2.getTime());
                Date timestampTo = df.parse(time2);

                // A null timestamp parses as "", which throws ParseException and leaves the result
                // false.
                Date userTimestamp = df.parse(timestamp == null ? "" : timestamp);

                // from > 0 means the mark is before the window start; to > 0 means it is before
                // the window end.
                int from = timestampFrom.compareTo(userTimestamp);
                int to = timestampTo.compareTo(userTimestamp);

                // Position 0 accepts marks earlier than the window whatever their mode. Positions
                // 1 to 3 accept marks inside the window only when mode equals the position. Any
                // other position returns false.
                switch (position) {
                    case 0:
                        withinWindow = from > 0 && to > 0;
                        break;

                    case 1:
                        withinWindow = from <= 0 && mode == 1 && to > 0;
                        break;

                    case 2:
                        withinWindow = from <= 0 && mode == 2 && to > 0;
                        break;

                    case 3:
                        withinWindow = from <= 0 && mode == 3 && to > 0;
                        break;

                }

            } else
                withinWindow = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("Returning default false", "yup");
        return withinWindow;
    }

    public String getPastTimestamp() {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentTimestamp = df.parse(df.format(new Date()));
            Date userTimestamp = df.parse(timestamp == null ? "" : timestamp);

            // The timestamp is returned only when it is strictly earlier than now (truncated to
            // whole seconds) and mode is 2; otherwise, or when a parse fails, the result is "".
            if (userTimestamp.before(currentTimestamp) && mode == 2)
                return timestamp;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Selects which position isWithinWindow accepts; getPastTimestamp only reports mode 2.
     */
    private int mode;
    private String timestamp;
}
