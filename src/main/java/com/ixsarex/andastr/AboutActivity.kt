/*
 * Shows an about screen with a banner ad, an optional promo block filled from the launching
 * intent's "ads" extra, and a button to the next screen. Tapping the promo block or the button
 * first calls sync, which keeps a flag in private shared preferences so that only every second tap
 * loads an interstitial. Consent status chooses between personalized and non-personalized requests
 * for both the banner and the interstitial. An interstitial that fails to load falls back to a
 * StartApp ad, and the "ads" extra is forwarded to the next screen when present.
 */
package com.ixsarex.andastr

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.language.LanguageUtils
import app.promo.AdInfo
import app.promo.AdLoadListener
import com.andastr.transformers.robots.R.id.ads_app_linear
import com.andastr.transformers.robots.R.id.ads_block_descr
import com.andastr.transformers.robots.R.id.ads_block_green
import com.andastr.transformers.robots.R.id.ads_block_promo
import com.andastr.transformers.robots.R.id.ads_block_title
import com.andastr.transformers.robots.R.id.fab_go_next_screen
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

class AboutActivity : AppCompatActivity() {
    private lateinit var copiedPromo: String

    private lateinit var adView: AdView

    private lateinit var sharedPreferences: SharedPreferences
    private var needAds = false
    private lateinit var interstitialAd: InterstitialAd
    private val prefsName = "app_diets_prefs"
    private val needAdsKey = "need_ads"

    private var adsItem: AdInfo? = null

    private val startAppAd = StartAppAd(this)

    /**
     * Calls LanguageUtils.update as soon as the base context is set, so it runs before onCreate
     * inflates the layout.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        LanguageUtils.update(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        ActivityHeader.setUp(this)

        adView = findViewById(R.id.adView)

        val consentInformation = ConsentInformation.getInstance(this)
        // Any status other than PERSONALIZED, including unknown, gets the npa=1 extra, which asks
        // AdMob for non-personalized ads.
        if (consentInformation.consentStatus != ConsentStatus.PERSONALIZED) {
            val extras = Bundle()
            extras.putString("npa", "1")

            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
            adView.loadAd(adRequest)
        } else {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }

        // The texts are filled, the block is made visible and copiedPromo is set only when the
        // intent carries an AdInfo under "ads".
        intent.getParcelableExtra<AdInfo>("ads")?.let {
            adsItem = it

            findViewById<LinearLayout>(ads_app_linear).visibility = View.VISIBLE

            findViewById<TextView>(ads_block_title).text = it.title
            findViewById<TextView>(ads_block_descr).text = it.description
            findViewById<TextView>(ads_block_green).text = it.green
            findViewById<TextView>(ads_block_promo).text = it.promo

            copiedPromo = it.promo
        }

        // Each tap calls sync before copying, so promo copies and next-screen taps share one
        // alternating count.
        findViewById<LinearLayout>(ads_app_linear).setOnClickListener {
            sync()

            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("promo", copiedPromo)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(
                this,
                getString(R.string.toast_promo_copied) + copiedPromo,
                Toast.LENGTH_LONG
            ).show()
        }

        findViewById<FloatingActionButton>(fab_go_next_screen).setOnClickListener {
            sync()

            // The same AdInfo is forwarded under the same "ads" key.
            val goNext = Intent(this@AboutActivity, BeforeInstallActivity::class.java)
            adsItem?.let {
                goNext.putExtra("ads", it)
            }
            this.startActivity(goNext)
        }

        // Assigned last in onCreate; sync reads it, and sync runs only from the click listeners
        // above, which fire after onCreate has returned.
        sharedPreferences = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    // Loads an interstitial on every other call, toggling the stored flag.
    private fun sync() {
        // When the key is missing, needAds keeps its in-memory value, false on a fresh activity.
        // Example: with the key absent, the first call writes true and loads nothing; the next
        // call reads true, loads an interstitial and writes false; the call after that writes true
        // again.
        if (sharedPreferences.contains(needAdsKey)) {
            needAds = sharedPreferences.getBoolean(needAdsKey, false)
        }
        if (!needAds) {
            with(sharedPreferences.edit()) {
                putBoolean(needAdsKey, true)
                apply()
            }
        } else {
            // The interstitial request follows the same consent rule as the banner: only
            // PERSONALIZED gets a plain request.
            val consentInformation = ConsentInformation.getInstance(this)
            val status = consentInformation.consentStatus
            if (status != ConsentStatus.PERSONALIZED) {
                loadInterstitial(false)
            } else {
                loadInterstitial(true)
            }
            // apply writes asynchronously, and the field needAds is not changed here; it is reread
            // from preferences on the next call.
            with(sharedPreferences.edit()) {
                putBoolean(needAdsKey, false)
                apply()
            }
        }
    }

    private fun loadInterstitial(personalizedAds: Boolean) {
        // A new InterstitialAd is created on every call and replaces the previous one in the
        // field.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_app_inter)
        if (personalizedAds) {
            val adRequest = AdRequest.Builder().build()
            interstitialAd.loadAd(adRequest)
        } else {
            val extras = Bundle()
            extras.putString("npa", "1")
            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
            interstitialAd.loadAd(adRequest)
        }
        // The listener is attached after loadAd is called and shows the ad as soon as it loads, so
        // the interstitial appears right after the tap whenever loading succeeds.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                interstitialAd.show()
            }

            // On failure, the consent choice passed in is handed to the StartApp SDK before a
            // StartApp ad is loaded, with AdLoadListener receiving the load result.
            override fun onAdFailedToLoad(errorCode: Int) {
                StartAppSDK.setUserConsent(this@AboutActivity, "pas", System.currentTimeMillis(), personalizedAds)
                startAppAd.loadAd(AdLoadListener(this@AboutActivity))
            }
        }
    }
}
