/*
 * Shared test fixtures: the ads AdInfo that every screen gets by default, a reset of the ad SDK
 * classes' static state, and helpers. The helpers pump the main looper, start an activity, and
 * read the npa extra, the app_diets_prefs preferences and the clipboard.
 */
package com.ixsarex.andastr

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.promo.AdInfo
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val ads = AdInfo("Robots+", "All robots in one pack", "Free today", "ROBO25")

/**
 * The ad SDK classes keep fill, loaded, shown and consent in static fields, so each test calls
 * this first to start from no fill, nothing recorded and the given consent.
 */
fun resetStandIns(consent: ConsentStatus = ConsentStatus.UNKNOWN) {
    ConsentInformation.getInstance(null).consentStatus = consent
    InterstitialAd.fill = false
    InterstitialAd.lastLoaded = null
    InterstitialAd.lastShown = null
    StartAppAd.fill = false
    StartAppAd.lastLoaded = null
    StartAppAd.lastShown = null
    StartAppSDK.userConsent = null
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * setup() runs create, start, postCreate, resume and visible; passing null leaves out the ads
 * extra.
 */
inline fun <reified T : Activity> start(extra: AdInfo? = ads): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
    extra?.let { intent.putExtra("ads", it) }
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

// Idles the main looper until done() holds or ten seconds pass, for work on Volley's and AsyncTask's threads.
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        idle()
    }
}

/**
 * Gives null when the request has no AdMob extras bundle or the bundle has no npa key.
 */
fun npa(request: AdRequest): String? = request.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("app_diets_prefs", Context.MODE_PRIVATE)

fun clipboardText(context: Context) =
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
