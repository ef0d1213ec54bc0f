/*
 * Builds the chosen activity through its full start-up and makes it visible, then pumps the main
 * looper while other threads work. It then draws the decor view into a bitmap and walks it for
 * texts; NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.ixsarex.andastr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a launcher would: `mvn -q test -Dtest=LaunchApp` builds the launcher activity of the
 * manifest (or the screen named by -Dlaunch), lets it settle for two seconds and writes its window to
 * target/launch.png and its visible texts to target/launch.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // -Dlaunch takes a fully qualified activity class name; without it, the manifest's
        // launcher intent must exist or !! throws.
        val intent = System.getProperty("launch")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().visible().get()
        // Fifty rounds of a 40 ms sleep and an idle make the two seconds: sleeping gives Volley's
        // and other threads time to work, and idling runs what they post.
        repeat(50) {
            Thread.sleep(40)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The target folder must already exist; PNG ignores the quality value of 100.
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File("target/launch.txt").writeText(texts(window).joinToString("\n"))
    }

    /**
     * Depth first, in child order: hidden views are dropped with their subtrees, and any TextView,
     * buttons included, gives its text.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
