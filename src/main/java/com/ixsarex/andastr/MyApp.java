/*
 * Starts AppMetrica once per process when the application is created, building its config from the
 * key string, then turns on automatic tracking of activity lifecycle events.
 */
package com.ixsarex.andastr;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import kotlin.jvm.internal.Intrinsics;

public final class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        Intrinsics.checkExpressionValueIsNotNull(config, "YandexMetricaConfig.newC\u2026_METRICA_API_KEY).build()");
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
