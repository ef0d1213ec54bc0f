/*
 * Passes the catalog JSON and the activity to OpenActivity.parseAppsJson and catches only
 * JSONException, logged under the tag AppsResponseListener; any other exception from parsing is
 * not caught here.
 */
package app.promo

import android.util.Log
import com.android.volley.Response
import com.ixsarex.andastr.OpenActivity
import org.json.JSONException
import org.json.JSONObject

// ответ каталога: плохая запись только пишется в лог, экран остаётся с тем, что успел разобрать parseAppsJson
class AppsResponseListener(private val activity: OpenActivity) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        try {
            OpenActivity.parseAppsJson(activity, response)
        } catch (e: JSONException) {
            Log.e("AppsResponseListener", "Bad catalog entry", e)
        }
    }
}
