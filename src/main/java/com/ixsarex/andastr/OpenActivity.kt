/*
 * Runs a screen that lists apps fetched as JSON over a Volley queue, shows a promo tile built from
 * an "ads" intent extra, asks once for a rating, loads a banner ad and offers a button to open a
 * downloads folder. onCreate creates listJsonApps and listOfApps and starts the queue, and only
 * after that can parseAppsJson turn a response into list items and an adapter. Tapping the promo
 * tile copies the promo code and, on alternate taps tracked in shared preferences, shows an
 * interstitial. showInterstitial tries AdMob first and on load failure hands off to
 * setConsentAndLoadAd, which records StartApp consent before loading a StartApp ad.
 */
package com.ixsarex.andastr

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AppCompatActivity

import app.promo.AdInfo
import app.promo.AdLoadListener
import app.promo.AppItem
import app.promo.AppsAdapter
import app.promo.AppsErrorListener
import app.promo.AppsResponseListener
import app.promo.RateDialogListener
import app.ui.ActivityHeader

import com.andastr.transformers.robots.R
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

import java.io.File

import org.json.JSONObject

/*
    Activity that lists other apps and shows a promo tile
 */

class OpenActivity : AppCompatActivity() {

    companion object {
        /**
         * Each element of "apps" must hold string keys img, name, rating and id, since getString
         * throws JSONException when one is missing. Items are appended, so a second call adds to
         * the earlier items and does not replace them. A fresh layout manager and adapter are set
         * each time. For example, an array of three objects adds three AppItems in array order. It
         * needs onCreate to have run first, because both fields are lateinit.
         */
        fun parseAppsJson(activity: OpenActivity, json: JSONObject) {
            val jArray = json.getJSONArray("apps")
            for (i in 0 until jArray.length()) {
                val jObject: JSONObject = jArray.getJSONObject(i)

                val img: String = jObject.getString("img")
                val name: String = jObject.getString("name")
                val rating: String = jObject.getString("rating")
                val id: String = jObject.getString("id")

                val ai = AppItem(img, name, rating, id)

                activity.listJsonApps.add(ai)
            }

            activity.listOfApps.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            val adapter = AppsAdapter(activity.listJsonApps, activity)
            activity.listOfApps.adapter = adapter
        }

        /**
         * The two branches differ only in the consent flag given to StartApp, which is stamped
         * with the current time under the type "pas". Consent is set before loadAd, so the
         * StartApp request runs with this choice.
         */
        fun setConsentAndLoadAd(activity: OpenActivity, isAllowed: Boolean) {

            if (isAllowed) {
                StartAppSDK.setUserConsent(activity,
                    "pas",
                    System.currentTimeMillis(),
                    true)

            } else {

                StartAppSDK.setUserConsent(activity,
                    "pas",
                    System.currentTimeMillis(),
                    false)

            }

            activity.startAppAd.loadAd(AdLoadListener(activity))

        }

    }

    /**
     * Starts empty in onCreate and only grows, through parseAppsJson.
     */
    lateinit var listJsonApps: ArrayList<AppItem>

    /**
     * Assigned only when the intent carries an "ads" extra, and read by the tile click handler.
     */
    lateinit var copiedPromo : String

    val prefsName: String = "app_diets_prefs"
    val rateDialogKey: String = "rate_dialog"
    /**
     * Stays false unless the preference holds true, so the rating dialog shows by default.
     */
    var rateDialogShown: Boolean = false
    val needAdsKey: String = "need_ads"
    /**
     * The last value stored under needAdsKey, reloaded on each tile tap.
     */
    var needAds: Boolean = false

    lateinit var sharedPreferences : SharedPreferences

    lateinit var listOfApps : RecyclerView

    lateinit var adView : AdView
    lateinit var interstitialAd: InterstitialAd
    /**
     * Built during field initialisation with this activity as its context, before onCreate runs.
     */
    val startAppAd = StartAppAd(this)
    lateinit var queue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open)

        listJsonApps= arrayListOf()
        listOfApps = findViewById<RecyclerView>(R.id.list_of_apps)

        val httpCacheDir = File(cacheDir, "volley")
        val cache = DiskBasedCache(httpCacheDir)
        val network = BasicNetwork(HurlStack())
        // The response cache lives under cacheDir/volley. The queue must be started for the added
        // request to be sent, and is stopped in onDestroy.
        queue = RequestQueue(cache, network)
        queue.start()

        // The system property "catalog.url" replaces the default address when it is set. A
        // successful response goes to AppsResponseListener with this activity, and a failure goes
        // to AppsErrorListener.
        val request =
            JsonObjectRequest(Request.Method.GET, System.getProperty("catalog.url", "https://catalog.example/apps_v2.php?package=N48i"), null, AppsResponseListener(this), AppsErrorListener)
        queue.add(request)

        /*
            Fill ad tile
        */
        val ai = intent.getParcelableExtra<AdInfo>("ads")
        // The tile is made visible and filled only when the extra is present.
        if (ai != null) {
            val welcomeAdLinear = findViewById<LinearLayout>(R.id.ads_app_linear2)
            welcomeAdLinear.visibility = View.VISIBLE

            val adBlockTitle = findViewById<TextView>(R.id.ads_block_title2)
            adBlockTitle.text = ai.title

            val adBlockDescr = findViewById<TextView>(R.id.ads_block_descr2)
            adBlockDescr.text = ai.description

            val adBlockGreen = findViewById<TextView>(R.id.ads_block_green2)
            adBlockGreen.text = ai.green

            val adBlockPromo = findViewById<TextView>(R.id.ads_block_promo2)
            adBlockPromo.text = ai.promo

            copiedPromo = ai.promo

        }

        sharedPreferences = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        if (sharedPreferences.contains(rateDialogKey)) {
            rateDialogShown = sharedPreferences.getBoolean(rateDialogKey, false)
        }


        // The dialog appears on every creation of this screen until true is stored under
        // rateDialogKey.
        if (!rateDialogShown) {
            val builder = RatingDialog.Builder(this).apply {
                title(R.string.rate_dialog_title, R.color.colorBlackText)
                positiveButton(R.string.rate_dialog_positive_button, R.color.colorAccent)
                negativeButton(R.string.rate_dialog_negative_button, R.color.colorBlackText)
                ratingBarColor(R.color.colorAccent)
                onThresholdCleared(RateDialogListener(this@OpenActivity))
            }
            val dialog = RatingDialog(this, builder)
            dialog.show()
        }


        findViewById<LinearLayout>(R.id.ads_app_linear2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // read preferences to choose if admob is shown this time
                if (sharedPreferences.contains(needAdsKey)) {
                    // On a fresh install the key is missing, so needAds keeps its last in-memory
                    // value, which starts as false.
                    needAds = sharedPreferences.getBoolean(needAdsKey, false)
                }

                // show admob every second time
                if (!needAds) {
                    // don't need admob this time, set it for next time
                    val editor = sharedPreferences.edit()
                    // Worked case: on the first tap the stored value is absent, so no ad is shown
                    // and true is stored. The second tap reads true, shows an interstitial and
                    // stores false, and the third tap matches the first.
                    editor.putBoolean(needAdsKey, true)
                    editor.apply()
                } else {
                    // admob time
                    // check consent
                    val consentInformation = ConsentInformation.getInstance(this@OpenActivity)
                    // Any status other than PERSONALIZED, unknown included, leads to a
                    // non-personalized request.
                    if (consentInformation.consentStatus != ConsentStatus.PERSONALIZED) {
                        //true - personalized, false - non-personalized
                        showInterstitial(false)

                    } else showInterstitial(true)

                    // set we don't need admob next time
                    val editor = sharedPreferences.edit()
                    editor.putBoolean(needAdsKey, false)
                    editor.apply()
                }

                // copy promo code to clipboard
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("promo", copiedPromo)
                clipboard.primaryClip = clip

                // and show toast about it
                Toast.makeText(this@OpenActivity, getString(R.string.toast_promo_copied) + copiedPromo,
                    Toast.LENGTH_LONG).show()
            }
        })


        /*
            Open folder with app items
         */
        val entries = ContextCompat.getExternalFilesDirs(applicationContext, null)
        // Index 0 is the primary external storage. An entry in this array is null when that
        // storage is unavailable; the app's own files folder stands in then.
        val rootpath = entries[0] ?: filesDir

        // The path ends with a separator, for example root/Download/. Uri.parse of a plain path
        // has no scheme, and the whole string becomes the Uri path.
        val uri = Uri.parse(rootpath.absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator)

        findViewById<Button>(R.id.button_open).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

                // The "resource/folder" type lets only apps that declare it appear in the chooser.
                val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "resource/folder")
                startActivity(Intent.createChooser(intent, "Open folder"))

            }
        })

        // The manual text shows the same folder path that the open button targets.
        findViewById<TextView>(R.id.textView2).text = getString(R.string.sixth_activity_layout_manual, uri.path)


        ActivityHeader.setUp(this)


        adView = findViewById(R.id.adView)
        // Check consent to choose personalized or non-personalized ads
        val consentInformation = ConsentInformation.getInstance(this)
        // The same consent rule as in the tile handler decides whether the banner request carries
        // the non-personalized extra.
        if (consentInformation.consentStatus != ConsentStatus.PERSONALIZED) {

            val adRequest = AdRequest.Builder()

            val extras = Bundle()


            // request non-personalized ads
            extras.putString("npa", "1")


            adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

            val builtRequest = adRequest.build()

            adView.loadAd(builtRequest)

        } else {
            val adRequest = AdRequest.Builder()

            adView.loadAd(adRequest.build())
        }

    }

    override fun onDestroy() {
        // Stopping the queue before super ends dispatching, so queued requests are not delivered
        // to this finished activity.
        queue.stop()
        super.onDestroy()
    }

    /**
     *  Show AdMob interstitial, if it fails to load - StartApp
     */
    fun showInterstitial(isAllowed : Boolean) {
        // A new InterstitialAd replaces the field on each call, so only the latest ad's listener
        // stays reachable through interstitialAd.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_app_inter)

        if (isAllowed) {
            val adRequest = AdRequest.Builder()
            val builtRequest = adRequest.build()
            interstitialAd.loadAd(builtRequest)
        } else {
            val adRequestWithConsent = AdRequest.Builder()
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequestWithConsent.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            val builtRequest = adRequestWithConsent.build()
            interstitialAd.loadAd(builtRequest)
        }

        // The fallback gets the same isAllowed value, so the StartApp consent matches the AdMob
        // choice. A loaded ad is shown at once, with no separate readiness check.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                setConsentAndLoadAd(this@OpenActivity, isAllowed)
            }
            override fun onAdLoaded() {
                interstitialAd.show()
            }
        }
    }

}
