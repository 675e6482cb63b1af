/*
 * Starts the foreground location service, telling it through an intent extra whether tracking
 * should actually start.
 */
package app.geofence;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.vallafen.geofencing.ForegroundService;

import app.util.MiscUtil;

public class ServiceStarter {

	public static final String TAG = "e";

	/**
	 * Static, so one intent object is shared by all instances and its extra is overwritten on each
	 * call.
	 */
	private static Intent serviceIntent = null;
	MiscUtil prefs;

	private void init(Context context){
		prefs = new MiscUtil(context);
		if(serviceIntent == null){
			serviceIntent =  new Intent(context, ForegroundService.class);
		}
	}
	public void startLocationService(Context context,boolean shouldStartService){
		if(context == null){
			return;
		}
		init(context);
		// True only when the caller asks for tracking and MiscUtil's canStartTracking check, keyed
		// by TAG, also allows it.
		serviceIntent.putExtra("shouldStartService",shouldStartService && prefs.canStartTracking(TAG));
		// startService or startForeground service based on os version
		if (Build.VERSION.SDK_INT >= 26) {
			if(shouldStartService && prefs.canStartTracking(TAG)) {
				try {
					context.startForegroundService(serviceIntent);
				}
				catch (Exception ex)
				{
					Log.d("Caught Exception", ex.getMessage());
				}
			}
		} else {
			// Below API 26 the service starts even when the extra is false; on newer versions
			// nothing starts then.
			context.startService(serviceIntent);
		}
	}
}
