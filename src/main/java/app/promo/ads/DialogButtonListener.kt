/*
 * One handler for both states of the download dialog's button, chosen by
 * DownloadActivity.downloadComplete. Before completion it locks the button, shows both progress
 * bars and runs a ProgressTask with 5; after completion it starts OpenActivity, copying adData as
 * the ads extra only when it is non-null.
 */
package app.promo.ads

import android.content.Intent
import android.view.View
import com.ixsarex.andastr.DownloadActivity
import com.ixsarex.andastr.OpenActivity

// кнопка диалога загрузки: сначала загрузка на 5 секунд, после неё переход на OpenActivity
class DialogButtonListener(private val activity: DownloadActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!activity.downloadComplete) {
            activity.positiveButton.isClickable = false
            activity.circleProgressBar.visibility = View.VISIBLE
            activity.lineProgressBar.visibility = View.VISIBLE
            activity.ProgressTask().execute(5)
        } else {
            val goNext = Intent(activity, OpenActivity::class.java)
            activity.adData?.let {
                goNext.putExtra("ads", it)
            }
            activity.startActivity(goNext)
        }
    }
}
