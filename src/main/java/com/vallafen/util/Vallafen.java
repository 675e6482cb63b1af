package com.vallafen.util;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;
import androidx.work.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.db.DatabaseHelper;
import app.util.SessionManager;

/**
 * The application: holds the one SQLite database every store shares, the executor AsyncTasks run
 * on in parallel, the notification channels the code posts to, and the automatic-time flag that
 * screens stamping the device clock watch.
 */
public class Vallafen extends Application implements Configuration.Provider {

    public static Context context;

    /** Parallel executor for AsyncTask.executeOnExecutor, so loads do not queue behind each other. */
    public static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /** Whether the device takes its time from the network; observed by check-in, order and payment screens. */
    public static MutableLiveData<Boolean> autoTimeEnabled = new MutableLiveData<>();
    public static MutableLiveData<Boolean> autoTimeStatus = autoTimeEnabled;

    /** The logged-in user, read from the session preferences. */
    public static CurrentUser currentUser = new CurrentUser();

    /** Ids of the "downloaded" notifications posted by ServerDataDownloader. */
    public static List<Integer> l = new ArrayList<>();

    /** The sync progress dialog on screen, dismissed when a sync ends. */
    public static ProgressDialog progressDialog;

    private static DatabaseHelper databaseHelper;
    private static SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        createNotificationChannels();
        readAutoTime();
        getContentResolver().registerContentObserver(Settings.Global.getUriFor(Settings.Global.AUTO_TIME), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        readAutoTime();
                    }
                });
    }

    /** WorkManager starts on first use with this configuration (SyncScheduler's work). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    private void readAutoTime() {
        autoTimeEnabled.setValue(Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1);
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel mute = new NotificationChannel("MUTE_NOTIFICATIONS", "Downloads",
                NotificationManager.IMPORTANCE_LOW);
        mute.setSound(null, null);
        manager.createNotificationChannel(mute);
        manager.createNotificationChannel(new NotificationChannel("SOUND_NOTIFICATIONS", "Alerts",
                NotificationManager.IMPORTANCE_DEFAULT));
        NotificationChannel location = new NotificationChannel("location_service_channel",
                "Location Service Notification", NotificationManager.IMPORTANCE_DEFAULT);
        location.setDescription("Location updates for salesman tracking");
        manager.createNotificationChannel(location);
    }

    /** The shared writable database, opened again when it was closed or reset. */
    public static synchronized SQLiteDatabase getDatabase(Context ctx) {
        if (database == null || !database.isOpen()) {
            if (databaseHelper == null) {
                databaseHelper = new DatabaseHelper(ctx.getApplicationContext());
            }
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public static SQLiteDatabase openDatabase(Context ctx) {
        return getDatabase(ctx);
    }

    /** Closes the shared database so that the next getDatabase opens it afresh. */
    public static synchronized void resetDatabase() {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        databaseHelper = null;
        database = null;
    }

    public static boolean hasExecutor() {
        return executor != null;
    }

    public static boolean canUseExecutor() {
        return hasExecutor();
    }

    public static boolean isParallelExecutionSupported() {
        return hasExecutor();
    }

    public static boolean supportsExecutor() {
        return hasExecutor();
    }

    public static boolean isExecutorAvailable() {
        return hasExecutor();
    }

    /** Dismisses the sync progress dialog on the main thread; safe to call from the sync thread. */
    public static void hideProgressDialog() {
        final ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public static class CurrentUser {

        /** 1 for a user with administrator rights, else 0. */
        public int getAccessLevel() {
            return new SessionManager(context).getAdministratorRights();
        }

        public String getCustomerId() {
            return new SessionManager(context).getCustomerId();
        }
    }
}
