/*
 * Robolectric creates MyApp before the test, so this only checks that start-up activated
 * YandexMetrica with the key shown and registered this application for activity tracking.
 */
package com.ixsarex.andastr

import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @Test
    fun startActivatesAnalyticsWithActivityTracking() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        assertEquals("YOUR_APPMETRICA_API_KEY", YandexMetrica.config.apiKey)
        assertSame(app, YandexMetrica.trackedApplication)
    }
}
