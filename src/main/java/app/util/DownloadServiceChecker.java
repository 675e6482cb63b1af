/*
 * Reports whether DownloadImageService is among the services the ActivityManager lists as running,
 * by comparing class names.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import com.vallafen.service.DownloadImageService;

public class DownloadServiceChecker {

    public static boolean isDownloadServiceRunning(Context ctx) {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name and stops at the first hit.
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(DownloadImageService.class.getName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }
}
