/*
 * Schedules and inspects WorkManager jobs for location updates, log upload and automatic sync, and
 * keeps no state of its own. Most schedulers first ask isWorkScheduled whether work under a unique
 * name is enqueued or running, and enqueue only if it is not; the names double as tags. Both
 * auto-sync entry points then call schedulePeriodicSync, which enqueues an hourly sync only while
 * the current hour lies strictly between DayBoundary.DAY_START and DAY_END, and cancels it
 * otherwise. minutesUntilDayStart gives the delay that holds the one-time trigger job until the
 * next DAY_START hour.
 */
package sync;

import app.db.AppConstants.DayBoundary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.vallafen.workmanager.AutoSyncTriggerWork;
import com.vallafen.workmanager.AutoSyncWork;
import com.vallafen.workmanager.LocationServiceWork;
import com.vallafen.workmanager.PullLogFileWork;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@SuppressLint("LogNotTimber")
public class SyncScheduler {

    /**
     * Cancels all work with the given tag and logs once the cancellation has completed.
     */
    public static void cancelWork(final Context context, final String tag, String callingFrom) {
        logWorkManager("cancel work of type " + tag + " called from " + callingFrom);


        // Cancels by tag, so every request carrying this tag stops, whatever its unique name; the
        // log line runs once the cancel operation finishes.
        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
                .getResult().addListener(new Runnable() {
            @Override
            public void run() {
                Log.d("WORKLOGS", "work cancelled of type " + tag);
            }
        }, new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    public static void logWorkManager(String message) {
        Log.d("WorkManagerUtils", " " + message);
    }

    /**
     * Writes the value under a log tag built from key, so each distinct key forms its own tag.
     */
    public static void logPair(String key, String value) {
        Log.d(key + " --> ", " --> " + value);

    }


    /**
     * This function will return the minutes left to reach day boundary start minutes
     */
    public static int minutesUntilDayStart() {
        // Stays 0 if anything below throws, and a caller using it as a delay then gets no delay.
        int minutesUntilDayStart = 0;
        try {

            // Used only to format the due date in the log line.
            SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            Calendar calendarNow = Calendar.getInstance();

            Calendar nextRunAt = Calendar.getInstance();
            nextRunAt.set(Calendar.DATE, calendarNow.get(Calendar.DAY_OF_MONTH));
            nextRunAt.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
            nextRunAt.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
            // The lines above copy today's date, so nextRunAt becomes today at DAY_START:00:00;
            // its milliseconds keep their current value.
            nextRunAt.set(Calendar.HOUR_OF_DAY, DayBoundary.DAY_START.getType());
            nextRunAt.set(Calendar.MINUTE, 00);
            nextRunAt.set(Calendar.SECOND, 00);

            int now_hour = calendarNow.get(Calendar.HOUR_OF_DAY);
            int set_hour = nextRunAt.get(Calendar.HOUR_OF_DAY);
            int now_minutes = calendarNow.get(Calendar.MINUTE);

            // As a worked example, take a DAY_START of 6. At 14:20 the start time has passed, so
            // diffOfHour is 8 and hoursLeft is 16. The result is then 16*60 - 20 = 940 minutes.
            int diffOfHour = Math.abs(set_hour - now_hour);

            // The comparison uses full instants. Within the start hour itself, for example 06:15
            // with a DAY_START of 6, diffOfHour is 0 and hoursLeft is 24, so the result is 1440 -
            // 15 = 1425.
            if (nextRunAt.before(calendarNow)) {// check if specific day boundary time is before the given time
                int hoursLeft = 24 - diffOfHour;
                // Moving calendarNow forward only affects the logged due date, not the returned
                // minutes.
                calendarNow.add(Calendar.HOUR_OF_DAY, Math.abs(hoursLeft));
                minutesUntilDayStart = (Math.abs(hoursLeft) * 60) - (now_minutes);

            } else {// if it is future day then calculate minutes till day boundary time
                // When the start hour is still ahead, the hour gap and current minutes are
                // counted. For example, with a DAY_START of 6, 04:20 gives 100.
                minutesUntilDayStart = (diffOfHour * 60) - (now_minutes);
            }
            logPair("MINUTES " + minutesUntilDayStart, "DUE DATE +" + formatter.format(calendarNow.getTimeInMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutesUntilDayStart;
    }

    @SuppressLint("LogNotTimber")
    public static boolean isWorkScheduled(String tag, Context context) {
        Log.d("WORKLOGS", "inside is work scheduled method for " + tag);
        WorkManager instance = WorkManager.getInstance(context);
        // Looks up by unique work name, not by tag; the callers here pass names that they also use
        // as tags.
        ListenableFuture<List<WorkInfo>> statuses = instance.getWorkInfosForUniqueWork(tag);

        boolean running = false;
        try {
            // get() blocks the calling thread until WorkManager answers.
            List<WorkInfo> workInfoList = statuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                // The switch only logs; the decision is made after it.
                switch (state) {
                    case FAILED:
                        Log.d("workstatus", "work failed");
                        break;
                    case BLOCKED:
                        Log.d("workstatus", "work blocked");
                        break;
                    case RUNNING:
                        Log.d("workstatus", "work running");
                        break;
                    case ENQUEUED:
                        Log.d("workstatus", "work enqueued");
                        break;
                    case CANCELLED:
                        Log.d("workstatus", "work cancelled");
                        break;
                    case SUCCEEDED:
                        Log.d("workstatus", "work succeeded");
                        break;
                    default:
                        Log.d("workstatus", "not found any relevant status");
                        break;
                }
                // Each pass overwrites running, so the result reflects only the last WorkInfo in
                // the list. An empty list, meaning nothing exists under that name, returns false.
                running = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
                logWorkManager("Work : isWorkScheduled " + tag + "\t state is " + state);
            }
        } catch (ExecutionException e) {
            // A failed or interrupted query counts as not scheduled, so callers go on to enqueue.
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return running;
    }


    /**
     * Schedules the periodic location work every 20 minutes unless it is already scheduled.
     */
    public static void scheduleLocationWork(String callingFrom, Context context) {
        Log.d("WORKLOGS", "schedule long run work call from " + callingFrom);

        if (!SyncScheduler.isWorkScheduled("LOCATION_SERVICE_WORK_TAG", context)) {
            try {
                Log.d("WORKLOGS", "one time get location now scheduling...");
                // Repeats every 20 minutes with no constraints, tagged with the same string used
                // as its unique name.
                PeriodicWorkRequest request =
                        new PeriodicWorkRequest.Builder(LocationServiceWork.class, 20, TimeUnit.MINUTES)
                                .addTag("LOCATION_SERVICE_WORK_TAG")
                                .build();

                // REPLACE drops any existing work under this name before enqueuing the new
                // request; the listener only logs once the enqueue completes.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                                                "LOCATION_SERVICE_WORK_TAG",
                                                ExistingPeriodicWorkPolicy.REPLACE,
                                                request).getResult().addListener(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WORKLOGS", "long work replaced");
                    }
                }, new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("WORKLOGS", "long run work is already scheduled");

        }

    }

    /**
     * Enqueues a one-time pull of the log file, run once the network is connected.
     */
    public static void schedulePullLogFile(Context context) {
        try {
            // The pull waits until a network connection is available.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(PullLogFileWork.class)
                            .setConstraints(constraints)
                            .addTag("PULL_LOG_FILE_TAG").build();

            // KEEP makes a second call do nothing while a pull with this name is still pending or
            // running; once that pull has finished, a new one is enqueued.
            WorkManager.getInstance(context).enqueueUniqueWork(
                    "PULL_LOG_FILE_TAG",
                    ExistingWorkPolicy.KEEP,
                    request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Checks if the current hour lies strictly between the day boundaries; otherwise cancels the
     * unique work with the given tag.
     */
    public static boolean isWithinSyncHours(String tag, Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        int now_hour = calendarNow.get(Calendar.HOUR_OF_DAY);

        logPair("HOUR OF DAY", "--> " + now_hour);
        // Both bounds are exclusive. With a DAY_START of 6 and a DAY_END of 20, hours 7 to 19
        // pass, while 06:xx and 20:xx cancel the work.
        if (!(now_hour > DayBoundary.DAY_START.getType() && now_hour < DayBoundary.DAY_END.getType())) {
            logPair("Cancelling Periodic Sync ", "" + tag);
            // Cancels by unique name, unlike cancelWork, which cancels by tag.
            WorkManager.getInstance(context)
                    .cancelUniqueWork(tag);
            return false;
        }
        return true;
    }


    public static void scheduleAutoSyncTrigger(String callingFrom, Context context) {
        try {
            if (!isWorkScheduled("TRIGGER_AUTO_SYNC_WORK_TAG", context)) {
                logPair("AutoSyncTrigger OneTime Task", "start scheduling...");
                // The constraints are empty, so only the initial delay holds this request back.
                Constraints constraints = new Constraints.Builder().build();
                OneTimeWorkRequest request =
                        new OneTimeWorkRequest.Builder(AutoSyncTriggerWork.class)
                                .setConstraints(constraints)
                                .setInitialDelay(minutesUntilDayStart(), TimeUnit.MINUTES)
                                .addTag("TRIGGER_AUTO_SYNC_WORK_TAG").build();

                // KEEP repeats the guard above at the WorkManager level, so an existing pending
                // trigger is not replaced.
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "TRIGGER_AUTO_SYNC_WORK_TAG",
                        ExistingWorkPolicy.KEEP,
                        request);
                // This second query is for logging only, and it blocks the thread again.
                logPair(callingFrom, "TRIGGER_AUTO_SYNC_WORK_TAG is Scheduled " +
                        SyncScheduler.isWorkScheduled("TRIGGER_AUTO_SYNC_WORK_TAG", context));

            } else {
                logPair(callingFrom, "AUTO Sync worker with Tag TRIGGER_AUTO_SYNC_WORK_TAG is already Scheduled");

            }
            logPair(callingFrom, "Periodic task checking throungh Application Class");
            // Runs whether or not the trigger was scheduled, so the periodic sync is checked on
            // every call.
            schedulePeriodicSync(callingFrom, context);

        } catch
        (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleAutoSyncNow(String callingFrom, Context context) {
        Log.d("WORKLOGS", "inside scheduling sync now request method");
        try {
            if (!isWorkScheduled("TRIGGER_AUTO_SYNC_NOW_WORK_TAG", context)) {
                logPair("AutoSyncTrigger OneTime NOW", "Task now start scheduling...");
                Constraints constraints = new Constraints.Builder().build();
                OneTimeWorkRequest request =
                        new OneTimeWorkRequest.Builder(AutoSyncWork.class)
                                .setConstraints(constraints)
                                .setInitialDelay(1, TimeUnit.MINUTES)
                                .addTag("TRIGGER_AUTO_SYNC_NOW_WORK_TAG").build();
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "TRIGGER_AUTO_SYNC_NOW_WORK_TAG",
                        ExistingWorkPolicy.KEEP,
                        request);
                logPair(callingFrom, "TRIGGER_AUTO_SYNC_NOW_WORK_TAG is Scheduled " +
                        SyncScheduler.isWorkScheduled("TRIGGER_AUTO_SYNC_NOW_WORK_TAG", context));

            } else {
                logPair(callingFrom, "AUTO Sync NOW worker with Tag TRIGGER_AUTO_SYNC_NOW_WORK_TAG is already Scheduled");
            }

            schedulePeriodicSync(callingFrom, context);

        } catch
        (Exception e) {
            e.printStackTrace();
        }
    }


    public static void schedulePeriodicSync(String callingFrom, Context context) {
        Log.d("WORKLOGS", "scheduling periodic task of sync");

        Calendar cal = Calendar.getInstance();
        // Uses the same exclusive hour window as isWithinSyncHours; changing one without the other
        // lets the two disagree.
        if (cal.get(Calendar.HOUR_OF_DAY) > DayBoundary.DAY_START.getType() && cal.get(Calendar.HOUR_OF_DAY) < DayBoundary.DAY_END.getType()) {

            if (!isWorkScheduled("PERIODIC_AUTO_SYNC_TAG", context)) {
                logPair("Periodic sync ", "scheduled");
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                PeriodicWorkRequest request =
                        new PeriodicWorkRequest.Builder(AutoSyncWork.class, 60, TimeUnit.MINUTES)
                                .setConstraints(constraints)
                                .addTag("PERIODIC_AUTO_SYNC_TAG").build();

                // KEEP leaves an existing periodic sync with this name, and its schedule,
                // untouched.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                        "PERIODIC_AUTO_SYNC_TAG",
                        ExistingPeriodicWorkPolicy.KEEP,
                        request);

                logPair(callingFrom, "PERIODIC_AUTO_SYNC_TAG is Scheduled " +
                        SyncScheduler.isWorkScheduled("PERIODIC_AUTO_SYNC_TAG", context));

            } else {
                logPair(callingFrom, "Periodic Sync with Tag PERIODIC_AUTO_SYNC_TAG is already Scheduled");
            }

        } else {
            // Called for its cancelling side effect: outside the window it cancels the periodic
            // sync, and its result is ignored.
            isWithinSyncHours("PERIODIC_AUTO_SYNC_TAG", context);//cancelling periodic sync
        }
    }
}
