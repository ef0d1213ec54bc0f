/*
 * Reads the string field named by constant a from each object in order, passes the list to e_2.f,
 * and returns a new array holding only that result. A non-object entry or missing field throws
 * JSONException.
 */
package com.startapp.sdk.g.a;

import c.d.a.a.a.e_2;

import com.startapp.sdk.adsbase.j.u;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 extends a {

    public static final String a = u.a(new int[]{101, -15, 2, 8, -10, 6, -2, -23, 19, 12, -8});

    @Override
    public final JSONArray a(JSONArray jsonArray) throws JSONException {
        JSONArray result = new JSONArray();
        ArrayList strings = new ArrayList(jsonArray.length());
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                strings.add(jsonObject.getString(a));
            }
        }
        result.put(e_2.f(strings));
        return result;
    }
}
