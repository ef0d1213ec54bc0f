/*
 * Hides the support action bar; ?. skips the call when the activity's theme provides none.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity

object ActivityHeader {
    // The screens draw their own full-window content, so the action bar is hidden.
    @JvmStatic
    fun setUp(activity: AppCompatActivity) {
        activity.supportActionBar?.hide()
    }
}
