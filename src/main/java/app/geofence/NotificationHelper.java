/*
 * Builds the notification shown while location is being gathered, with a tap action that opens the
 * home activity. buildDefaultNotification supplies localized title and text plus the logo, then
 * defers to buildNotification, which prepares the tap intent, registers the channel on Android 8
 * and later, and assembles the result with NotificationCompat.
 */
package app.geofence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.vallafen.main.HomeTabNavigationActivity;

import app.util.MiscUtil;

public class NotificationHelper {
	//region ---------------- Private members ----------------
	private PendingIntent pendingIntent;
	String packageName = "com.vallafen.gamification";
	//endregion ---------------- Private members ----------------

	public Notification buildDefaultNotification(Context context){
		MiscUtil msc = new MiscUtil(context);

		return buildNotification(
		    context,
		    msc.getLocalizedString(com.vallafen.R.string.gathering_location),
		    msc.getLocalizedString(com.vallafen.R.string.gathering_location_in_progress),
		    com.vallafen.R.drawable.chan_logo
		);
	}

	public Notification buildNotification(Context context, String title, String message, int icon){
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, HomeTabNavigationActivity.class);
		stackBuilder.addParentStack(HomeTabNavigationActivity.class);
		stackBuilder.addNextIntent(resultIntent);

		// Tries the back-stack pending intent first; if MiscUtil returns null, a plain intent is
		// built whose flags bring an existing home activity forward instead of stacking a new
		// copy.
		pendingIntent = new MiscUtil(context).getPendingIntentFromStack(stackBuilder, 0);
		if(pendingIntent == null){
			resultIntent = new Intent(context, HomeTabNavigationActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pendingIntent = new MiscUtil(context).buildPendingIntent(
					context, resultIntent, 0, 0, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channel_id = "location_service_channel";
		// Channels exist only from API 26; repeating the call for the same id updates name and
		// description rather than adding a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Location Service Notification";
			String description = "Location updates for salesman tracking";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
			mChannel.setDescription(description);

			if(mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(mChannel);
			}
		}

		// Below API 26 the channel id is ignored and minimum priority governs display; newer
		// versions use the channel's default importance instead.
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, channel_id)
						.setSmallIcon(icon)
						.setContentTitle(title)
						.setContentText(message)
						.setShowWhen(false)
						.setPriority(Notification.PRIORITY_MIN)
						.setContentIntent(pendingIntent);

		return builder.build();
	}
}
