/*
 * Covers DownloadActivity. The load button requests both storage permissions and opens a dialog
 * whose button runs the download, then turns into Next, which leads to OpenActivity with the ads.
 * The promo tile follows the same copy-then-load cycle as on the other screens.
 */
package com.ixsarex.andastr

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.promo.AdInfo
import com.andastr.transformers.robots.R
import com.google.android.gms.ads.InterstitialAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.junit.Assert.assertArrayEquals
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
class DownloadActivityTest {
    @Before
    fun setUp() = resetStandIns()

    @Test
    fun loadDialogRunsTheDownloadThenOpensTheOpenScreen() {
        val activity = start<DownloadActivity>()
        activity.findViewById<View>(R.id.buttonLoad).performClick()
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Drains any activity started so far, so the assertNull below sees only what the dialog
        // button starts.
        shadowOf(activity).nextStartedActivity
        val dialog = ShadowDialog.getLatestDialog()
        val button = dialog.findViewById<Button>(R.id.dialog_load_button)

        button.performClick()
        assertFalse(button.isClickable)
        assertEquals(View.VISIBLE, activity.lineProgressBar.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The download runs off the main thread, so the test waits in real time, for up to ten
        // seconds.
        waitFor { activity.downloadComplete }
        // In the finished state the message reads 100%, the button is relabelled Next and is
        // clickable again, and the line bar is INVISIBLE rather than GONE.
        assertEquals("Downloading: 100%", dialog.findViewById<TextView>(R.id.dialog_message).text.toString())
        assertEquals("Next", button.text.toString())
        assertTrue(button.isClickable)
        assertEquals(View.INVISIBLE, activity.lineProgressBar.visibility)

        button.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(OpenActivity::class.java.name, open.component!!.className)
        assertEquals("ROBO25", open.getParcelableExtra<AdInfo>("ads")!!.promo)
    }

    @Test
    fun promoTapCopiesAndEverySecondTapLoadsAnInterstitial() {
        val activity = start<DownloadActivity>()
        val tile = activity.findViewById<View>(R.id.ads_app_linear)
        // As on the other screens, the first tap copies; the second loads an interstitial with npa
        // 1 under UNKNOWN consent, and with no fill StartApp loads instead.
        tile.performClick()
        assertEquals("ROBO25", clipboardText(activity))
        assertEquals("Promo code copied: ROBO25", ShadowToast.getTextOfLatestToast())
        assertNull(InterstitialAd.lastLoaded)

        tile.performClick()
        assertEquals("1", npa(InterstitialAd.lastLoaded!!.request))
        idle()
        assertEquals(false, StartAppSDK.userConsent)
        assertNotNull(StartAppAd.lastLoaded)
    }
}
