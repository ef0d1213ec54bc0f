/*
 * Covers BeforeInstallActivity's three-page pager. Next walks the pages, loading ads on every
 * second step, then opens DownloadActivity with the ads; back steps back a page or leaves; a
 * page's promo tile copies the code; and the rating dialog stores its flag and stays away
 * afterwards.
 */
package com.ixsarex.andastr

import android.net.Uri
import android.view.View
import android.widget.RatingBar
import app.promo.AdInfo
import com.andastr.transformers.robots.R
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.InterstitialAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BeforeInstallActivityTest {
    @Before
    fun setUp() = resetStandIns()

    @Test
    fun nextWalksThePagesThenOpensDownloadWithAds() {
        val activity = start<BeforeInstallActivity>()
        assertEquals(3, activity.pagerAdapter.count)
        val next = activity.findViewById<View>(R.id.btn_next)

        next.performClick()
        assertEquals(1, activity.screenPager.currentItem)
        assertTrue(prefs().getBoolean("need_ads", false))
        assertNull(InterstitialAd.lastLoaded)

        // The second Next reaches the last page and, with need_ads set, loads an interstitial with
        // npa 1; with no fill, StartApp loads instead, and no screen starts yet.
        next.performClick()
        assertEquals(2, activity.screenPager.currentItem)
        assertEquals("1", npa(InterstitialAd.lastLoaded!!.request))
        idle()
        assertEquals(false, StartAppSDK.userConsent)
        assertNotNull(StartAppAd.lastLoaded)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Next on the last page, index 2 of 3, leaves for DownloadActivity and carries the ads
        // along.
        next.performClick()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, download.component!!.className)
        assertEquals("ROBO25", download.getParcelableExtra<AdInfo>("ads")!!.promo)
    }

    @Test
    fun backGoesOnePageBackAndLeavesFromTheFirst() {
        val activity = start<BeforeInstallActivity>()
        activity.findViewById<View>(R.id.btn_next).performClick()
        // From page 1, back only turns the page; from page 0, it finishes the activity.
        activity.onBackPressed()
        assertEquals(0, activity.screenPager.currentItem)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pagePromoTapCopiesThePromo() {
        val activity = start<BeforeInstallActivity>()
        // Lets the pager lay out its pages so that a child view exists.
        idle()
        activity.screenPager.getChildAt(0).findViewById<View>(R.id.ads_app_linear).performClick()
        assertEquals("ROBO25", clipboardText(activity))
        assertEquals("Promo code copied: ROBO25", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rateDialogRecordsTheRatingOpensTheStoreAndIsNotShownAgain() {
        val activity = start<BeforeInstallActivity>()
        // Shown on start because Robolectric gives each test fresh preferences without
        // rate_dialog.
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        assertTrue(dialog.isShowing)
        // Setting five stars fires the dialog's callback at once; the asserts expect the flag
        // stored, this app's store page opened and the dialog closed.
        dialog.findViewById<RatingBar>(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)!!.rating = 5f
        assertTrue(prefs().getBoolean("rate_dialog", false))
        assertEquals(Uri.parse("market://details?id=com.andastr.transformers.robots"), shadowOf(activity).nextStartedActivity.data)
        assertFalse(dialog.isShowing)

        // Clears the recorded dialogs so the second start is judged alone; with the flag stored,
        // it shows none.
        ShadowDialog.reset()
        start<BeforeInstallActivity>()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
