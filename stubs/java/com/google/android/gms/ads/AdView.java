// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView): no ad service is reached
// from this build, so the view stays empty and every load is reported to the listener as failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    // Error code handed to onAdFailedToLoad: no ad could be had.
    private static final int ERROR_NO_AD = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Holds no ad, so it takes no room, as an empty banner does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads nothing; the failure is posted, so a listener set just after this call still hears of it.
     */
    public void loadAd(AdRequest adRequest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_NO_AD);
                }
            }
        });
    }
}
