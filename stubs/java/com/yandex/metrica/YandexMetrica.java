// Stand-in for AppMetrica (no analytics server here): keeps the config it is activated with and the
// application whose activities it tracks.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    public static YandexMetricaConfig config;
    public static Application trackedApplication;

    /**
     * Only stores config; AppMetrica would start sending events.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        trackedApplication = application;
    }
}
