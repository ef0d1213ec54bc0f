/*
 * Rating-dialog callback: stores rate_dialog=true in app_diets_prefs, opens this app's own store
 * page from packageName, then dismisses the dialog if one was passed.
 */
package app.promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.codemybrainsout.ratingdialog.RatingDialog

// оценка выше порога: больше не спрашиваем и открываем страницу приложения в магазине
class RateDialogListener(private val activity: Activity) : (RatingDialog?, Float, Boolean) -> Unit {
    override fun invoke(dialog: RatingDialog?, rating: Float, thresholdCleared: Boolean) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        activity.getSharedPreferences("app_diets_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("rate_dialog", true)
            .apply()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        dialog?.dismiss()
    }
}
