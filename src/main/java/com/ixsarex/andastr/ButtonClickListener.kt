package com.ixsarex.andastr

import android.app.AlertDialog
import android.view.View
import com.andastr.transformers.robots.R.id as AdIds
import app.promo.ads.DialogButtonListener
import com.andastr.transformers.robots.R

// отработка событий
class ButtonClickListener(private val mode: Int,
                          private val targetActivity:Any ) : View.OnClickListener {
    /**
     * Both modes go through handleAdConsent, so the two buttons share one need_ads toggle.
     */
    override fun onClick(view: View) {
        // Modes are 0 for the load button and 1 for the promo panel. Any other value throws.
        when (mode) {
            // The permission request does not block, so the dialog opens before the user answers.
            0 -> { // button Load

                // запрашиваем разрешения
                DownloadActivity.requestStoragePermissions(targetActivity as DownloadActivity)

                // The activity's lateinit dialog view fields are filled only here, so ProgressTask
                // can only run after this dialog has been opened.
                val activity = targetActivity as DownloadActivity
                val alertDialogBuilder = AlertDialog.Builder(activity)
                val alertDialogLayout = activity.layoutInflater.inflate(R.layout.loading_custom_alert_dialog, null)
                // кнопка в диалоговом окне загрузки
                activity.positiveButton = alertDialogLayout.findViewById(AdIds.dialog_load_button)
                // набор элементов в этом окне:
                activity.topicView = alertDialogLayout.findViewById(AdIds.dialog_topic)
                activity.messageView = alertDialogLayout.findViewById(AdIds.dialog_message)
                activity.circleProgressBar = alertDialogLayout.findViewById(AdIds.dialog_circle_progress_bar)
                activity.lineProgressBar = alertDialogLayout.findViewById(AdIds.dialog_line_progress_bar)
                activity.positiveButton.setOnClickListener(
                    DialogButtonListener(targetActivity)
                )
                alertDialogBuilder.setView(alertDialogLayout)
                val alertDialog = alertDialogBuilder.create()
                // The consent check runs after the dialog is shown, so a loaded interstitial
                // appears over it.
                alertDialog.show()

                // проверяем предыдущее соглашение
                DownloadActivity.handleAdConsent(targetActivity)
            }

            1 -> { // promo-Ad
                val activity = targetActivity as DownloadActivity
                DownloadActivity.copyPromoToClipboard(targetActivity)

                // проверяем предыдущее соглашение
                DownloadActivity.handleAdConsent(targetActivity)
            }

            else -> throw NullPointerException()
        }
    }
}
