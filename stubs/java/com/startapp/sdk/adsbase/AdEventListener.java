// Stand-in for the StartApp SDK's load listener.
package com.startapp.sdk.adsbase;

public interface AdEventListener {
    void onReceiveAd(StartAppAd ad);

    void onFailedToReceiveAd(StartAppAd ad);
}
