/*
 * Shows a splash screen with a logo and a progress bar while a DataSyncTask downloads data using
 * the stored email, password and last sync date. The task is handed the progress bar and its text
 * view, so it drives what the user sees. navigateToHome then starts the image download service if
 * needed, records errors and a completion flag in the session, and opens either the home tabs or
 * the attendance map. onResume clears the session's upload-or-download-complete flag and keeps the
 * screen on; navigateToHome and onDestroy set the flag back to true.
 */
package com.vallafen.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.main.attendance.AttendanceMapActivity;
import com.vallafen.service.DownloadImageService;
import com.squareup.picasso.Picasso;

import sync.DataSyncTask;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.io.File;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Handed to DataSyncTask in onCreate and read again in onDestroy to log the last progress
     * value.
     */
    ProgressBar downloadProgressBar;
    /**
     * Starts as this activity and is replaced by whatever context navigateToHome receives.
     */
    Context activityContext = this;
    AlertHelper dialogHelper = new AlertHelper();
    MiscUtil settings;
    SessionManager session;

    /**
     * Start the Download Service as a foreground service (API 26+)
     */
    private void startDownloadService(Context context) {
        try {
            // Below API 26 this method does nothing, so callers start the service with
            // startService themselves on older versions.
            if(Build.VERSION.SDK_INT >=26){
                Intent download3 = new Intent(context, DownloadImageService.class);
                context.startForegroundService(download3);

            }
        }catch (Exception ex){
            Log.d("Caught Exception", ex.getMessage());
        }
    }


    /**
     * Show Custom Alert
     *
     * @param context Context in which the alert is shown
     * @param type    Type of Alert
     * @param title   Title of the Alert
     * @param msg     Msg of the Alert
     */
    public void showAlert(Context context, String type, String title, String msg) {
        // Only the type "alert" shows anything; any other type is ignored, and a null type throws
        // NullPointerException.
        if (type.equals("alert")) dialogHelper.showAlert(context, title, msg, false);
    }

    /**
     * Show Toast with  message
     *
     * @param context Context in which to display toast
     * @param msg     Message to display
     */
    public void showToast(final Context context, final String msg) {
        Log.e("IN ADD TOAST DIALOG", "YUP");
        // Posting to the UI thread lets callers on a background sync thread show a toast.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Log.e("IN ADD TOAST DIALOG ", " RUNNABLE YUP");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Go to Home activity
     *
     * @param context Context from which to go to next activity
     * @param error   String of any Errors
     */
    public void navigateToHome(Context context, String error) {
        Log.e("IN START TAB ", "NAV ACTIVITY YUP error " + error);

        SharedPreferences preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        session = new SessionManager(context);
        DownloadImageService download = new DownloadImageService();
        Log.d("DownloadActivity" , "Status is" +session.isStatusImageService());
        Log.d("DownloadActivity" , "Status is" +session.getRunOnceDownloadImageService());
        // A run-once counter of 0 always starts the service; after that it is started only when
        // the session reports it is not running. For example, a counter of 2 with the status true
        // starts nothing.
        if(session.getRunOnceDownloadImageService()==0){
            if(Build.VERSION.SDK_INT >=26){
                startDownloadService(context);

            }
            else{
                Intent download2 = new Intent(context, DownloadImageService.class);
                context.startService(download2);
            }

        }
        else{
            if(!session.isStatusImageService()) {
                if(Build.VERSION.SDK_INT >=26){
                    startDownloadService(context);

                }
                else{
                    Intent download4 = new Intent(context, DownloadImageService.class);
                    context.startService(download4);
                }
            }
        }

        // Stored in the session before this activity finishes, so the error text outlives it.
        session.setStringByKey("errorsList", error);
        activityContext = context;
        Intent intent;

        //navigate away

        session.setActivityFlag(0);
        // A fresh MiscUtil on the given context decides the destination, not the one built in
        // onCreate.
        settings = new MiscUtil(context);

        // Check-in status 0 starts location handling and goes to the home tabs. Any other status
        // goes to the home tabs if isDateMatch(1) or isDateMatch(3) is true, and otherwise to the
        // attendance map.
        if(settings.getCheckinStatus() == 0) {
            settings.handleLocationService("DownloadActivity");
            intent = new Intent(context, HomeTabNavigationActivity.class);
        } else {
            if(settings.isDateMatch(1) || settings.isDateMatch(3)) {
                intent = new Intent(context, HomeTabNavigationActivity.class);
            } else {
                intent = new Intent(context, AttendanceMapActivity.class);
            }
        }

        Log.d("DownloadActivity" , "Errors are " + error);

        session.setUploadOrDownloadComplete(true);
        // The context is cast to Activity to finish it, so it must be an Activity; any other
        // context throws ClassCastException.
        context.startActivity(intent);
        ((Activity)context).finish();

    }

    //ask before leaving the app


    @Override
    public void onBackPressed(){
        // Yes sends the task to the back and finishes this screen. No has a null listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(settings.getLocalizedString(R.string.exit))
                .setMessage(settings.getLocalizedString(R.string.are_you_sure_exit))
                .setPositiveButton(settings.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        moveTaskToBack(true);
                        finish();
                    }

                })
                .setNegativeButton(settings.getLocalizedString(R.string.no), null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // settings must be set here because onBackPressed uses it for the localized dialog
        // strings.
        settings = new MiscUtil(activityContext);
        session = new SessionManager(getApplicationContext());

        ImageView imageView = (ImageView)findViewById(R.id.splash_logo);
        Log.e("Session splash image" , "" + session.getSplashImage());

        // A custom splash path is used only if it is non-empty and the file exists, shown with
        // 100dp of top padding. Otherwise the bundled white logo is shown, using the theme-aware
        // getDrawable overload on API 21 and above.
        if(session.getSplashImage().length()>0) {
            File file = new File(session.getSplashImage());
            if (file.exists()) {
                imageView.setPadding(0 , new MiscUtil(activityContext).dpToPx(100) , 0,0);
                Picasso.with(activityContext)
                        .load(new File(session.getSplashImage()))
                        .into(imageView);
            }
            else if(Build.VERSION.SDK_INT >=21){
                Drawable dr = getResources().getDrawable(R.drawable.vallafen_logo_length_white , null);
                imageView.setImageDrawable(dr);
            }
            else{
                Drawable dr = getResources().getDrawable(R.drawable.vallafen_logo_length_white);
                imageView.setImageDrawable(dr);
            }

        }
        else if(Build.VERSION.SDK_INT >=21){
            Drawable dr = getResources().getDrawable(R.drawable.vallafen_logo_length_white , null);
            imageView.setImageDrawable(dr);
        }
        else{
            Drawable dr = getResources().getDrawable(R.drawable.vallafen_logo_length_white);
            imageView.setImageDrawable(dr);
        }

        downloadProgressBar = (ProgressBar)findViewById(R.id.downloadProgress);
        downloadProgressBar.setVisibility(View.VISIBLE);
        TextView downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // MULTIPLY with white keeps the drawable's own colors while tinting the spinner.
        downloadProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE , PorterDuff.Mode.MULTIPLY);



        SharedPreferences preferences = getSharedPreferences("Vallafen", MODE_PRIVATE);
        // Falls back to "0" when no sync has been recorded yet.
        String lastSyncDate = preferences.getString("lastSyncDate", "0");

        DataSyncTask dataSyncTask = new DataSyncTask(activityContext);
        dataSyncTask.start(preferences.getString("email", ""),
                preferences.getString("password", ""),
                lastSyncDate, downloadProgressBar, downloadProgressText);
    }

    @Override
    protected void onDestroy() {
        Log.e("Download progress is " , "" + downloadProgressBar.getProgress());
        // Set even if the activity is destroyed before the sync finishes.
        session.setUploadOrDownloadComplete(true);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        session.setUploadOrDownloadComplete(false);
        // Keeps the screen on while the sync runs; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }
}
