/*
 * Feeds two objects holding "x" and "y" under the key b_2.a and expects a one-element result equal
 * to e_2.f of both, which e_2 joins into "x,y". An object lacking the key must throw
 * JSONException.
 */
package com.startapp.sdk.g.a

import c.d.a.a.a.e_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class B2Test {
    @Test
    fun collectsEachObjectsStringIntoOneElement() {
        val input = JSONArray().put(JSONObject().put(b_2.a, "x")).put(JSONObject().put(b_2.a, "y"))
        val result = b_2().a(input)
        assertEquals(1, result.length())
        assertEquals(e_2.f(arrayListOf("x", "y")), result.get(0))
    }

    @Test(expected = JSONException::class)
    fun aBadElementFailsTheCall() {
        b_2().a(JSONArray().put(JSONObject().put(b_2.a, "x")).put(JSONObject()))
    }
}
