/*
 * Logs the VolleyError with its stack trace under the tag AppsErrorListener, which
 * OpenActivityTest waits for.
 */
package app.promo

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

// каталог не загрузился: список остаётся пустым
object AppsErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.e("AppsErrorListener", "Catalog failed to load", error)
    }
}
