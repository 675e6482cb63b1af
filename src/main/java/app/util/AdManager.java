package app.util;

import android.content.Context;

/**
 * Stand-in for the app's interstitial-ad helper. Ads are not rebuilt here: showInterstitial shows
 * nothing and returns at once, so the caller simply continues. The two flags are only kept for the
 * screens that set and read them.
 */
public class AdManager {
    private static boolean adLoaded = false;
    private static boolean adShowing = false;

    public AdManager(Context context) {
    }

    /** Shows no ad; the caller carries on as if the ad had been closed. */
    public void showInterstitial() {
    }

    public static boolean getAdLoaded() {
        return adLoaded;
    }

    public static void setAdLoaded(boolean loaded) {
        adLoaded = loaded;
    }

    public static void setAdShowing(boolean showing) {
        adShowing = showing;
    }
}
