/*
 * Drives AboutActivity with the ad SDK classes reset for each test. It covers the banner request
 * and the promo tile, the fab's move to BeforeInstallActivity, and the copy-then-interstitial
 * cycle of promo taps.
 */
package com.ixsarex.andastr

import android.view.View
import android.widget.TextView
import app.promo.AdInfo
import com.andastr.transformers.robots.R
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun showsBannerAndPromoAndOpensOnboardingWithAds() {
        resetStandIns()
        val activity = start<AboutActivity>()
        // UNKNOWN consent, the resetStandIns default, still gives npa "1", like NON_PERSONALIZED
        // in the third test; only PERSONALIZED drops it.
        assertEquals("1", npa(activity.findViewById<AdView>(R.id.adView).request))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ads_app_linear).visibility)
        val texts = listOf(R.id.ads_block_title, R.id.ads_block_descr, R.id.ads_block_green, R.id.ads_block_promo)
            .map { activity.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Robots+", "All robots in one pack", "Free today", "ROBO25"), texts)

        activity.findViewById<View>(R.id.fab_go_next_screen).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BeforeInstallActivity::class.java.name, next.component!!.className)
        // The AdInfo passed to start() must reach the next screen under the same ads key.
        assertEquals("ROBO25", next.getParcelableExtra<AdInfo>("ads")!!.promo)
    }

    @Test
    fun personalizedConsentAndNoAdsExtra() {
        resetStandIns(ConsentStatus.PERSONALIZED)
        InterstitialAd.fill = true
        // null means no ads extra: the tile stays GONE and the next intent carries no ads.
        val activity = start<AboutActivity>(null)
        assertNull(npa(activity.findViewById<AdView>(R.id.adView).request))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ads_app_linear).visibility)

        val fab = activity.findViewById<View>(R.id.fab_go_next_screen)
        // Two taps before idling; with fill on, the last interstitial loaded is also the one
        // shown, and under PERSONALIZED consent it has no npa.
        fab.performClick()
        fab.performClick()
        idle()
        assertNull(npa(InterstitialAd.lastLoaded!!.request))
        assertSame(InterstitialAd.lastLoaded, InterstitialAd.lastShown)
        assertFalse(shadowOf(activity).nextStartedActivity.hasExtra("ads"))
    }

    @Test
    fun promoTapCopiesAndEverySecondTapLoadsAnInterstitial() {
        resetStandIns(ConsentStatus.NON_PERSONALIZED)
        StartAppAd.fill = true
        val activity = start<AboutActivity>()
        val tile = activity.findViewById<View>(R.id.ads_app_linear)

        // The first tap copies and toasts and sets need_ads without loading anything.
        tile.performClick()
        assertEquals("ROBO25", clipboardText(activity))
        assertEquals("Promo code copied: ROBO25", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs().getBoolean("need_ads", false))
        assertNull(InterstitialAd.lastLoaded)

        // The second tap clears need_ads and loads an interstitial, so only every second tap loads
        // one.
        tile.performClick()
        assertFalse(prefs().getBoolean("need_ads", true))
        assertEquals("1", npa(InterstitialAd.lastLoaded!!.request))
        idle()
        // With no AdMob fill, nothing from AdMob is shown; StartApp loads and shows instead, with
        // its user consent set to false.
        assertNull(InterstitialAd.lastShown)
        assertEquals(false, StartAppSDK.userConsent)
        assertSame(StartAppAd.lastLoaded, StartAppAd.lastShown)
    }
}
