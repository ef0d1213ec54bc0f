/*
 * Handles clicks for the two clickable views of DownloadActivity, picking the behaviour from the
 * mode fixed at construction: 0 for the load button and 1 for the promo block. Mode 0 asks for
 * storage permissions and builds a loading dialog. The dialog's views are stored on the activity
 * so that ProgressTask can update them later. Both modes end with the same ad-consent step.
 */
package com.ixsarex.andastr

import android.app.AlertDialog
import android.view.View
import app.promo.ads.DialogButtonListener
import com.andastr.transformers.robots.R

// отработка событий
class ButtonClickListener(private val mode: Int,
                          private val targetActivity: DownloadActivity) : View.OnClickListener {
    /**
     * Any mode other than 0 or 1 throws, so callers may only pass these two values.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> { // button Load

                // запрашиваем разрешения
                DownloadActivity.requestStoragePermissions(targetActivity)

                val alertDialogBuilder = AlertDialog.Builder(targetActivity)
                // A null parent is passed because the dialog supplies its own container through
                // setView below.
                val alertDialogLayout = targetActivity.layoutInflater.inflate(R.layout.loading_custom_alert_dialog, null)
                // кнопка в диалоговом окне загрузки
                targetActivity.positiveButton = alertDialogLayout.findViewById(R.id.dialog_load_button)
                // набор элементов в этом окне:
                targetActivity.topicView = alertDialogLayout.findViewById(R.id.dialog_topic)
                // These lateinit fields on the activity stay unassigned until this branch runs, so
                // ProgressTask must not start before the load button has been clicked.
                targetActivity.messageView = alertDialogLayout.findViewById(R.id.dialog_message)
                targetActivity.circleProgressBar = alertDialogLayout.findViewById(R.id.dialog_circle_progress_bar)
                targetActivity.lineProgressBar = alertDialogLayout.findViewById(R.id.dialog_line_progress_bar)
                // The listener is built with the whole activity rather than with the button alone.
                targetActivity.positiveButton.setOnClickListener(
                    DialogButtonListener(targetActivity)
                )
                alertDialogBuilder.setView(alertDialogLayout)
                val alertDialog = alertDialogBuilder.create()
                // The dialog is shown before handleAdConsent runs, so any interstitial it loads
                // comes after the dialog is already on screen.
                alertDialog.show()

                // проверяем предыдущее соглашение
                DownloadActivity.handleAdConsent(targetActivity)
            }

            1 -> { // promo-Ad
                // copiedPromo is assigned only in onCreate, when the intent carried an AdInfo, and
                // this branch relies on that having happened.
                DownloadActivity.copyPromoToClipboard(targetActivity)

                // проверяем предыдущее соглашение
                DownloadActivity.handleAdConsent(targetActivity)
            }

            else -> throw NullPointerException()
        }
    }
}
