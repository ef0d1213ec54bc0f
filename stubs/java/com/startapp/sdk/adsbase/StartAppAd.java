// Stand-in for the StartApp SDK's ad (no ad network here): a load answers "no fill" through the listener,
// posted to the main looper; only a test sets fill to make it load.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {
    public static boolean fill;
    public static StartAppAd lastLoaded;
    public static StartAppAd lastShown;

    public StartAppAd(Context context) {
    }

    /**
     * Follows static fill, not the network.
     */
    public void loadAd(AdEventListener listener) {
        lastLoaded = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    /**
     * Records only; StartApp displays the ad.
     */
    public void showAd() {
        lastShown = this;
    }
}
