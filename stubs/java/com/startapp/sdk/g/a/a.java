// Stand-in for the StartApp SDK's JSON array transform that b_2 extends.
package com.startapp.sdk.g.a;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class a {
    public abstract JSONArray a(JSONArray jsonArray) throws JSONException;
}
