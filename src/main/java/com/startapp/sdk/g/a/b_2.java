package com.startapp.sdk.g.a;

import c.d.a.a.a.e_2;

import com.startapp.sdk.adsbase.j.u;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each element must be a JSON object holding the key a; one bad element fails the whole call with
 * JSONException.
 */
public final class b_2 extends a {

    public static final String a = u.a(new int[]{101, -15, 2, 8, -10, 6, -2, -23, 19, 12, -8});

    @Override
    public final JSONArray a(JSONArray jSONArray) throws JSONException {
        JSONArray result = new JSONArray();
        ArrayList arrayList = new ArrayList(jSONArray.length());
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            if (jSONObject != null) {
                arrayList.add(jSONObject.getString(a));
            }
        }
        // The result always has exactly one element, built from all collected strings.
        result.put(e_2.f(arrayList));
        return result;
    }
}
