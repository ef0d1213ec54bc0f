/*
 * Shows a swipeable series of promo pages and steps the user through them toward the download
 * screen, showing ads along the way. onCreate reads the AdInfo passed under "ads", may show a
 * rating dialog, loads the banner, builds one PromoItem per topic and wires the next button. Each
 * next click and each back press calls saveConsent. saveConsent uses the need_ads preference
 * across calls to decide when loadInterstitial runs. A failed interstitial falls through to
 * applyUserConsent and a StartApp ad. The AdInfo goes to every page and is forwarded to
 * DownloadActivity.
 */
package com.ixsarex.andastr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.promo.AdInfo;
import app.promo.AdLoadListener;
import app.promo.PromoAdapter;
import app.install.ui.PromoItem;
import app.promo.RateDialogListener;
import app.ui.ActivityHeader;

import com.andastr.transformers.robots.R;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class BeforeInstallActivity extends AppCompatActivity {
    public ViewPager screenPager;
    public PromoAdapter pagerAdapter;
    public FloatingActionButton nextButton;
    /**
     * Index of the page the activity believes is shown. It is read from the pager only inside the
     * next-button handler and is changed by onBackPressed, so a swipe is not reflected until the
     * next click.
     */
    public int pageIndex;
    public final String prefsName = "app_diets_prefs";
    public final String rateDialogKey = "rate_dialog";
    public final String needAdsKey = "need_ads";
    public boolean rateDialogShown = false;
    /**
     * Last need_ads value read by saveConsent. It keeps its previous value when the key is absent,
     * so on a first run it stays false.
     */
    public boolean needAds;
    /**
     * Set when the next button has moved to the last page and cleared by onBackPressed. While it
     * is true, the next click starts DownloadActivity.
     */
    public boolean readyToInstall;
    public InterstitialAd interstitialAd;
    public AdInfo adsData;
    public SharedPreferences preferences;
    public AdView mAdView;
    public final StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Map from view id to the View returned by findCachedViewById, created lazily on the first
     * lookup.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_install);
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        // The ads extra may be absent. In that case adsData stays null, each PromoItem gets null,
        // and nothing is put on the download intent.
        AdInfo adInfo = extras != null ? (AdInfo) extras.getParcelable("ads") : null;
        this.adsData = adInfo;
        Context applicationContext = getApplicationContext();
        int index = 0;
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "applicationContext.getSh\u2026ES, Context.MODE_PRIVATE)");
        this.preferences = sharedPreferences;
        // Every null branch in this class calls throwUninitializedPropertyAccessException and then throws, so code never continues with
        // a null field.
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        } else if (sharedPreferences.contains(this.rateDialogKey)) {
            SharedPreferences storedPreferences = this.preferences;
            if (storedPreferences != null) {
                // The rating dialog stays hidden only once rate_dialog holds true. A missing key
                // leaves rateDialogShown false, so the dialog is shown.
                this.rateDialogShown = storedPreferences.getBoolean(this.rateDialogKey, false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
        }
        if (!this.rateDialogShown) {
            RatingDialog.Builder rateBuilder = new RatingDialog.Builder(this);
            rateBuilder.title(R.string.rate_dialog_title, R.color.colorBlackText);
            rateBuilder.positiveButton(R.string.rate_dialog_positive_button, R.color.colorAccent, 0, null);
            rateBuilder.negativeButton(R.string.rate_dialog_negative_button, R.color.colorBlackText, 0, null);
            rateBuilder.ratingBarColor(R.color.colorAccent, 0);
            // RateDialogListener gets this activity and is the only callback given to the dialog;
            // the positive and negative buttons get 0 and null as their last arguments.
            rateBuilder.onThresholdCleared(new RateDialogListener(this));
            new RatingDialog(this, rateBuilder).show();
        }
        ActivityHeader.setUp(this);
        View bannerView = findViewById(R.id.adView);
        Intrinsics.checkExpressionValueIsNotNull(bannerView, "findViewById(R.id.adView)");
        this.mAdView = (AdView) bannerView;
        ConsentInformation information = ConsentInformation.getInstance(this);
        Intrinsics.checkExpressionValueIsNotNull(information, "ConsentInformation.getInstance(this)");
        // Any status other than PERSONALIZED, including an unknown one, gets a request with the
        // npa extra set to "1" through the AdMob adapter. Only PERSONALIZED gets a plain request.
        if (information.getConsentStatus() != ConsentStatus.PERSONALIZED) {
            AdRequest.Builder builder = new AdRequest.Builder();
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            AdRequest request = builder.build();
            AdView adView = this.mAdView;
            if (adView != null) {
                adView.loadAd(request);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAdView");
                throw null;
            }
        } else {
            AdView adView = this.mAdView;
            if (adView != null) {
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mAdView");
                throw null;
            }
        }
        // Pages are built in topic order. descriptions must have at least as many entries as
        // topics, since descriptions[index] is read for each topic and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        ArrayList items = new ArrayList();
        String[] topics = getResources().getStringArray(R.array.third_activity_string_array_topics);
        Intrinsics.checkExpressionValueIsNotNull(topics, "resources.getStringArray\u2026vity_string_array_topics)");
        String[] descriptions = getResources().getStringArray(R.array.third_activity_string_array_descriptions);
        Intrinsics.checkExpressionValueIsNotNull(descriptions, "resources.getStringArray\u2026tring_array_descriptions)");
        for (String topic : topics) {
            // Page images are named i0, i1, ...; a default image is used when one is missing.
            String name = "i" + index;
            // getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then throws
            // NotFoundException, which selects R.drawable.large. With three topics the names tried
            // are i0, i1 and i2.
            int identifier = getResources().getIdentifier(name, "drawable", getPackageName());
            Drawable drawable;
            try {
                drawable = getResources().getDrawable(identifier);
            } catch (Resources.NotFoundException e) {
                drawable = getResources().getDrawable(R.drawable.large);
            }
            items.add(new PromoItem(topic, descriptions[index], drawable, this.adsData));
            index++;
        }
        // Looked up through findCachedViewById, so later lookups of the same id reuse the stored
        // view.
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.screen_viewpager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "screen_viewpager");
        this.screenPager = viewPager;
        this.pagerAdapter = new PromoAdapter(this, items);
        ViewPager pager = this.screenPager;
        if (pager != null) {
            pager.setAdapter(this.pagerAdapter);
            FloatingActionButton floatingActionButton = (FloatingActionButton) findCachedViewById(R.id.btn_next);
            Intrinsics.checkExpressionValueIsNotNull(floatingActionButton, "btn_next");
            this.nextButton = floatingActionButton;
            if (floatingActionButton != null) {
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ad step runs on every click, before the install check and the page
                        // move. A click on the last page can therefore both trigger an ad and
                        // start DownloadActivity.
                        refreshConsent(BeforeInstallActivity.this);
                        BeforeInstallActivity activity = BeforeInstallActivity.this;
                        // readyToInstall was set by an earlier click, so the download screen opens
                        // on the click after the one that reached the last page.
                        if (activity.readyToInstall) {
                            Intent installIntent = new Intent(activity, DownloadActivity.class);
                            AdInfo ads = activity.adsData;
                            if (ads != null) {
                                installIntent.putExtra("ads", ads);
                            }
                            activity.startActivity(installIntent);
                        }
                        ViewPager currentPager = activity.screenPager;
                        if (currentPager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("screenPager");
                            throw null;
                        }
                        activity.pageIndex = currentPager.getCurrentItem();
                        // With three topics, items.size() - 1 is 2. Clicks move the pager from
                        // page 0 to 1, then from 1 to 2 and set readyToInstall. A third click
                        // starts DownloadActivity while the pager stays on page 2.
                        if (activity.pageIndex < items.size() - 1) {
                            int next = ++activity.pageIndex;
                            ViewPager pagerToMove = activity.screenPager;
                            if (pagerToMove == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("screenPager");
                                throw null;
                            }
                            pagerToMove.setCurrentItem(next);
                        }
                        // This check uses the index after the move, so reaching the last page and
                        // flagging it happen in the same click.
                        if (activity.pageIndex == items.size() - 1) {
                            activity.readyToInstall = true;
                        }
                    }
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("nextButton");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("screenPager");
            throw null;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before navigation on every back press, as on each next click, so back presses also
        // flip the stored need_ads flag.
        saveConsent();
        // The default back handling is called only on page 0; the decrement below still runs
        // afterwards.
        if (this.pageIndex == 0) {
            super.onBackPressed();
        }
        int previous = this.pageIndex - 1;
        this.pageIndex = previous;
        ViewPager viewPager = this.screenPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(previous);
            // Leaving the last page cancels the install step, so the user must reach it again with
            // the next button.
            this.readyToInstall = false;
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("screenPager");
        throw null;
    }

    // An interstitial is loaded on every second call; the stored flag alternates each time.
    public final void saveConsent() {
        SharedPreferences sharedPreferences = this.preferences;
        boolean personalized = true;
        if (sharedPreferences != null) {
            // When need_ads has never been stored, needAds keeps its field value, which is false
            // on a fresh activity. The first call then only writes true and loads nothing. The
            // next call reads true, loads an interstitial and writes false.
            if (sharedPreferences.contains(this.needAdsKey)) {
                SharedPreferences prefs = this.preferences;
                if (prefs != null) {
                    this.needAds = prefs.getBoolean(this.needAdsKey, false);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferences");
                    throw null;
                }
            }
            if (this.needAds) {
                ConsentInformation information = ConsentInformation.getInstance(this);
                Intrinsics.checkExpressionValueIsNotNull(information, "ConsentInformation.getInstance(this)");
                // Same rule as the banner: anything but PERSONALIZED requests a non-personalized
                // interstitial.
                if (information.getConsentStatus() != ConsentStatus.PERSONALIZED) {
                    personalized = false;
                }
                if (personalized) {
                    loadInterstitial(true);
                } else {
                    loadInterstitial(false);
                }
                SharedPreferences prefs = this.preferences;
                if (prefs != null) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean(this.needAdsKey, false);
                    edit.apply();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            SharedPreferences prefs = this.preferences;
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(this.needAdsKey, true);
                editor.apply();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preferences");
        throw null;
    }

    public final void loadInterstitial(boolean hasConsent) {
        // A new InterstitialAd replaces the field on each call, and the listener below reads the
        // field, so it shows whichever ad was created last.
        InterstitialAd newAd = new InterstitialAd(this);
        this.interstitialAd = newAd;
        newAd.setAdUnitId(getString(R.string.admob_app_inter));
        if (hasConsent) {
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd personalizedAd = this.interstitialAd;
            if (personalizedAd != null) {
                personalizedAd.loadAd(request);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
                throw null;
            }
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            Bundle bundle = new Bundle();
            // The npa extra asks for a non-personalized ad, matching the banner request in
            // onCreate.
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            AdRequest npaRequest = builder.build();
            InterstitialAd nonPersonalizedAd = this.interstitialAd;
            if (nonPersonalizedAd != null) {
                nonPersonalizedAd.loadAd(npaRequest);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
                throw null;
            }
        }
        InterstitialAd currentAd = this.interstitialAd;
        if (currentAd != null) {
            // A loaded ad is shown at once. On failure the same consent choice goes to
            // applyUserConsent, which loads a StartApp ad instead.
            currentAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    applyUserConsent(BeforeInstallActivity.this, hasConsent);
                }

                @Override
                public void onAdLoaded() {
                    InterstitialAd ad = BeforeInstallActivity.this.interstitialAd;
                    if (ad == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
                        throw null;
                    }
                    ad.show();
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            throw null;
        }
    }

    /**
     * Static entry used by the next-button handler; it only forwards to saveConsent.
     */
    public static final void refreshConsent(BeforeInstallActivity beforeInstallActivity) {
        beforeInstallActivity.saveConsent();
    }

    /**
     * Records the consent choice with StartAppSDK under the "pas" type, stamped with the current
     * time. Then it loads the activity's single StartAppAd with an AdLoadListener that receives
     * this activity.
     */
    public static final void applyUserConsent(BeforeInstallActivity beforeInstallActivity, boolean consent) {
        if (consent) {
            StartAppSDK.setUserConsent(beforeInstallActivity, "pas", System.currentTimeMillis(), true);
        } else {
            StartAppSDK.setUserConsent(beforeInstallActivity, "pas", System.currentTimeMillis(), false);
        }
        beforeInstallActivity.startAppAd.loadAd(new AdLoadListener(beforeInstallActivity));
    }

    public View findCachedViewById(int i) {
        // A view that findViewById does not find is stored as null. Because get then returns null,
        // the lookup is repeated on every call for that id.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View found = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), found);
        return found;
    }
}
