/*
 * Runs OpenActivity against a real HTTP server on a loopback port. The catalog.url property points
 * the activity at /apps_v2.php, whose status and body each test sets, while /red.png serves an
 * icon file. The tests cover a two-app catalog shown and tapped, a 500 and a bad entry that each
 * leave no adapter but a live screen, and the folder chooser and promo tile.
 */
package com.ixsarex.andastr

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.andastr.transformers.robots.R
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.InterstitialAd
import com.sun.net.httpserver.HttpServer
import org.junit.After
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class OpenActivityTest {
    /**
     * Port 0 lets the system pick a free port, which base reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * Read by the handler at each request, so a test sets them before starting the activity.
     */
    private var status = 200
    private var catalog = ""

    @Before
    fun setUp() {
        resetStandIns()
        server.createContext("/apps_v2.php") { exchange ->
            val body = catalog.toByteArray()
            // An empty catalog gives a length of 0, which HttpServer treats as a chunked body of
            // unknown length; closing the stream ends it.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/red.png") { exchange ->
            val body = File("stubs/catalog/red.png").readBytes()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The handler ignores the query string; contexts match on the path only.
        System.setProperty("catalog.url", "$base/apps_v2.php?package=N48i")
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun listsTheCatalogAndOpensAnAppsStorePage() {
        catalog = """{"apps":[{"img":"$base/red.png","name":"Robot Racers","rating":"4.6","id":"com.example.racers"},
            {"img":"$base/red.png","name":"Jet Robots","rating":"4.2","id":"com.example.jets"}]}"""
        val activity = start<OpenActivity>()
        // The response comes back through Volley's threads, so the adapter appears only after it
        // is posted to the main looper.
        waitFor { activity.listOfApps.adapter != null }
        assertEquals(2, activity.listOfApps.adapter!!.itemCount)
        // Lets the RecyclerView lay out its rows so that child 0 exists.
        idle()
        val row = activity.listOfApps.getChildAt(0)
        assertEquals("Robot Racers", row.findViewById<TextView>(R.id.app_name).text.toString())
        assertEquals("4.6", row.findViewById<TextView>(R.id.app_rating).text.toString())
        val icon = row.findViewById<ImageView>(R.id.app_icon)
        // The icon is a separate request made at bind time, so it needs its own wait.
        waitFor { icon.drawable != null }
        assertNotNull(icon.drawable)

        row.performClick()
        assertEquals(Uri.parse("market://details?id=com.example.racers"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun aFailedFetchOrABadEntryLeavesTheScreenWorking() {
        status = 500
        val failed = start<OpenActivity>()
        waitFor { ShadowLog.getLogsForTag("AppsErrorListener").isNotEmpty() }
        assertNull(failed.listOfApps.adapter)
        assertFalse(failed.isFinishing)

        status = 200
        // Valid JSON with an entry that lacks img, rating and id. The expected log shows that
        // parseAppsJson threw JSONException, and the null adapter shows that no adapter was set.
        catalog = """{"apps":[{"name":"No icon"}]}"""
        val bad = start<OpenActivity>()
        waitFor { ShadowLog.getLogsForTag("AppsResponseListener").isNotEmpty() }
        assertNull(bad.listOfApps.adapter)
        assertFalse(bad.isFinishing)
    }

    @Test
    fun showsTheFolderOffersItToAViewerAndCopiesThePromo() {
        val activity = start<OpenActivity>()
        assertTrue(ShadowDialog.getLatestDialog() is RatingDialog)
        val path = activity.findViewById<TextView>(R.id.textView2).text.toString()
        assertTrue(path, path.contains("/Download/"))

        // The button wraps an ACTION_VIEW of type resource/folder in a chooser; its data path is
        // the tail of the path shown on screen.
        activity.findViewById<View>(R.id.button_open).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("resource/folder", view.type)
        assertTrue(path.endsWith(view.data!!.path!!))

        // This screen's tile is ads_app_linear2, with the same copy-then-load cycle.
        val tile = activity.findViewById<View>(R.id.ads_app_linear2)
        tile.performClick()
        assertEquals("ROBO25", clipboardText(activity))
        assertEquals("Promo code copied: ROBO25", ShadowToast.getTextOfLatestToast())
        tile.performClick()
        assertEquals("1", npa(InterstitialAd.lastLoaded!!.request))
    }
}
