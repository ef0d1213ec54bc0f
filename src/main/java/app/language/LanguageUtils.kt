/*
 * Writes Locale.getDefault() into the resources' configuration and reapplies it with the current
 * display metrics, so later resource lookups through that context resolve in that locale.
 */
package app.language

import android.content.Context
import java.util.Locale

object LanguageUtils {
    // Applies the device's current language to the context's resources.
    @JvmStatic
    fun update(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(Locale.getDefault())
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
