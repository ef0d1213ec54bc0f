/*
 * Shows a banner ad, an optional promo block filled from an AdInfo in the intent, and a load
 * button that opens a progress dialog. Every ad request follows the ConsentInformation status: any
 * status other than PERSONALIZED produces a request marked non-personalized. An interstitial is
 * loaded only on every other call to handleAdConsent, tracked by a boolean in shared preferences.
 * If the AdMob interstitial fails, a StartApp ad is loaded instead, with the same consent flag.
 * ProgressTask counts seconds in the background, updates the dialog views that ButtonClickListener
 * stored, and enables the dialog button when it finishes.
 */
package com.ixsarex.andastr

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.promo.AdInfo
import app.promo.AdLoadListener
import app.ui.ActivityHeader
import com.andastr.transformers.robots.R
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

class DownloadActivity : AppCompatActivity() {
    /**
     * Set to true only in ProgressTask.onPostExecute.
     */
    var downloadComplete: Boolean = false
    var adData: AdInfo? = null
    /**
     * This is the in-memory copy of the alternation flag, and it is refreshed from preferences
     * only when the key already exists.
     */
    var needAds: Boolean = false
    lateinit var interstitialAd: InterstitialAd
    /**
     * Created while the activity is being constructed and used only by loadStartAppAd.
     */
    val startAppAd = StartAppAd(this)
    val prefsName = "app_diets_prefs"
    /**
     * This is the preference key read and written by handleAdConsent.
     */
    val needAdsKey = "need_ads"
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Each call replaces interstitialAd with a new instance and shows it as soon as it loads.
     */
    private fun loadInterstitialAd(showPersonalizedAds: Boolean) {
        val adRequest: AdRequest
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_app_inter)
        if (showPersonalizedAds) {
            adRequest = AdRequest.Builder()
                    .build()
            interstitialAd.loadAd(adRequest)
        } else {
            val extras = Bundle()
            // The extras bundle marks the request as non-personalized, in the same way onCreate
            // does for the banner.
            extras.putString("npa", "1")
            adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            interstitialAd.loadAd(adRequest)
        }
        interstitialAd.adListener = object : AdListener() {
            // The fallback passes on the same personalization flag, so StartApp consent matches
            // the AdMob request.
            override fun onAdFailedToLoad(errorCode: Int) {
                loadStartAppAd(this@DownloadActivity, showPersonalizedAds)
            }

            override fun onAdLoaded() {
                interstitialAd.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        ActivityHeader.setUp(this)

        // adView must be assigned before either loadAd call below.
        adView = findViewById(R.id.adView)

        // если пользовательское соглашение отсутствует, то загружаем неперсонифицированную рекламу
        val consentInformation = ConsentInformation.getInstance(this)
        // An unknown or non-personalized status also takes this branch.
        if (consentInformation.consentStatus != ConsentStatus.PERSONALIZED) {
            val networkExtras  = Bundle()
            networkExtras.putString("npa","1")
            val adRequest: AdRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)
                    .build()
            adView.loadAd(adRequest)

        } else {
            val adRequest: AdRequest = AdRequest.Builder()
                    .build()
            adView.loadAd(adRequest)
        }

        // реклама, переданная через intent
        val adData: AdInfo? = intent.getParcelableExtra("ads")
        // Without the "ads" extra, the promo block is not filled and copiedPromo stays unassigned.
        if (adData != null) {
            this.adData = adData
            val adLayout: LinearLayout = findViewById(R.id.ads_app_linear)
            adLayout.visibility = View.VISIBLE
            val topRow: TextView = findViewById(R.id.ads_block_title)
            topRow.text = adData.title
            val middleRow: TextView = findViewById(R.id.ads_block_descr)
            middleRow.text = adData.description
            val bottomRow: TextView = findViewById(R.id.ads_block_green)
            bottomRow.text = adData.green
            // The promo text is kept here for copyPromoToClipboard.
            this.copiedPromo = adData.promo
            val promoRow: TextView = findViewById(R.id.ads_block_promo)
            promoRow.text = adData.promo
        }

        // buttons
        val loadButton: FloatingActionButton = findViewById(R.id.buttonLoad)
        // The mode numbers map to the branches in ButtonClickListener: 0 for the load dialog and 1
        // for the promo copy.
        loadButton.setOnClickListener(ButtonClickListener(0, this))
        val adsAppLinear: LinearLayout = findViewById(R.id.ads_app_linear)
        adsAppLinear.setOnClickListener(ButtonClickListener(1, this))

        // загружаем настройки
        sharedPreferences = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    }

    //                                                                                         поля

    lateinit var adView: AdView
    lateinit var circleProgressBar: ProgressBar
    lateinit var lineProgressBar: ProgressBar
    lateinit var positiveButton: Button
    lateinit var topicView: TextView
    lateinit var messageView: TextView
    lateinit var copiedPromo: String

    //                                                                                      методы

    // отсчёт прогресса по секунде, с обновлением индикатора и текста
    inner class ProgressTask: AsyncTask<Int, Int, Void>() {
        /**
         * Both counters are in milliseconds.
         */
        var progressValue: Int = 0
        var progressTotal: Int = 0

        override fun onPreExecute() {}

        /**
         * values[0] is a count of seconds. For 5, the total becomes 5000, and the loop publishes
         * 1000, 2000, up to 5000, sleeping one second after each step, about five seconds in all.
         * A null argument skips the loop entirely.
         */
        override fun doInBackground(vararg values: Int?): Void? {
            if (values[0] != null) {
                progressTotal = values[0]!! * 1000
                while (progressValue < progressTotal) {
                    progressValue += 1000
                    publishProgress(progressValue)
                    SystemClock.sleep(1000)
                }
            }
            return null
        }

        override fun onProgressUpdate(vararg values: Int?) {
            if (values[0] != null) {
                // The bar receives milliseconds, so its maximum has to be set in the same unit for
                // it to fill completely.
                lineProgressBar.progress = values[0]!!
                // progressTotal is set before the first publishProgress, so it is not zero
                // here. For 3000 of 5000 this gives 60.
                val percent = 100 * ((values[0]!!.toDouble()) / progressTotal)
                // toInt truncates the value, so 2999 of 5000 shows 59.
                messageView.text = getString(R.string.fourth_activity_downloading_status, percent.toInt())
            }
        }

        /**
         * Runs on the UI thread after the loop and turns the dialog into its finished state.
         */
        override fun onPostExecute(result: Void?) {
            circleProgressBar.visibility = View.INVISIBLE
            lineProgressBar.visibility = View.INVISIBLE
            positiveButton.setTextColor(resources.getColor(R.color.colorYellow))
            positiveButton.isClickable = true
            positiveButton.text = getString(R.string.fourth_activity_button_next)
            downloadComplete = true
        }
    }

    // запрос разрешений на доступ к хранилищу
    companion object {
        /**
         * Counts how many of the two permissions are not yet granted.
         */
        fun requestStoragePermissions(targetActivity: DownloadActivity) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val neededPermissionsCount = permissions.count {
                ContextCompat.checkSelfPermission(targetActivity, it) !=
                        PackageManager.PERMISSION_GRANTED
            }

            when (neededPermissionsCount) {
                0 -> { }

                else -> {
                    // If either permission is missing, both are requested together, using request
                    // code 321.
                    ActivityCompat.requestPermissions(targetActivity, arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE), 321)
                }
            }
        }

        fun handleAdConsent(targetActivity: DownloadActivity) {
            with(targetActivity.sharedPreferences) {

                // When the key is absent, as on the very first call, needAds keeps its current
                // value, which starts out false.
                if (targetActivity.sharedPreferences.contains(targetActivity.needAdsKey)) {
                    targetActivity.needAds = targetActivity.sharedPreferences.getBoolean(targetActivity.needAdsKey, false)
                }

                // Trace of the alternation: the first call finds no key and stores true, the
                // second reads true, shows an ad and stores false, and the third stores true
                // again. The same cycle continues after restarts, because the flag is kept in
                // preferences.
                if (targetActivity.needAds) { // показываем рекламу

                    val consentInformation: ConsentInformation = ConsentInformation.getInstance(targetActivity)
                    if (consentInformation.consentStatus != ConsentStatus.PERSONALIZED) {
                        targetActivity.loadInterstitialAd(false)
                    } else {
                        targetActivity.loadInterstitialAd(true)
                    }

                    // The needAds field itself is not reset here; the next call reads the stored
                    // false from preferences instead.
                    val editor = targetActivity.sharedPreferences.edit()
                    editor.putBoolean(targetActivity.needAdsKey, false) // ставим в false
                    editor.apply()

                } else { // ставим need_ads - true, чтобы показать рекламу в следующий раз

                    val editor = targetActivity.sharedPreferences.edit()
                    editor.putBoolean(targetActivity.needAdsKey, true)
                    editor.apply()
                }
            }
        }

        /**
         * Copies copiedPromo as plain text labelled "promo", then shows a long toast with the
         * copied code.
         */
        fun copyPromoToClipboard(target: DownloadActivity) {
            val clipboardManager: ClipboardManager =
                target.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData: ClipData = ClipData
                .newPlainText(
                    "promo",
                    target.copiedPromo
                )
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(target, target.getString(R.string.toast_promo_copied) + target.copiedPromo, Toast.LENGTH_LONG).show()
        }

        /**
         * StartApp consent is stamped with the current time before each load, with consent set to
         * true only when the ad is personalized.
         */
        private fun loadStartAppAd(targetActivity: DownloadActivity, showPersonalizedAds: Boolean) {
            if (showPersonalizedAds) {
                StartAppSDK.setUserConsent(targetActivity, // Context
                        "pas", // userConsentData
                        System.currentTimeMillis(), // consentTimestamp
                        true) // userConsent
            } else {
                StartAppSDK.setUserConsent(targetActivity, // Context
                        "pas", // userConsentData
                        System.currentTimeMillis(), // consentTimestamp
                        false) // userConsent
            }

            with(targetActivity.startAppAd) {
                loadAd(AdLoadListener(targetActivity))
            }
        }
    }




}
