/*
 * Callback for one StartApp load; the activity it holds serves only to name the screen in the
 * warning logged when no ad arrives.
 */
package app.promo

import android.app.Activity
import android.util.Log
import com.startapp.sdk.adsbase.AdEventListener
import com.startapp.sdk.adsbase.StartAppAd

// StartApp: a received ad is shown at once, a failed load is only logged
class AdLoadListener(private val activity: Activity) : AdEventListener {
    override fun onReceiveAd(ad: StartAppAd) {
        ad.showAd()
    }

    override fun onFailedToReceiveAd(ad: StartAppAd) {
        Log.w("AdLoadListener", "No StartApp ad for " + activity.localClassName)
    }
}
