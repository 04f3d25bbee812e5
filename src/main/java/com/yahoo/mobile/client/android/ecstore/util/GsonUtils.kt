/*
 * Shares one default Gson instance behind extensions that parse JSON, serialize objects and
 * convert to org.json objects.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import org.json.JSONObject

// Gson Util

val gson: Gson = GsonBuilder().create()

fun <T> Class<T>.fromJson(jsonString: String): T? {
    return gson.fromJson(jsonString, this)
}

/**
 * Converts by serializing to text and parsing that text again.
 */
fun JsonObject.toJSONObject(): JSONObject {
    return JSONObject(toString())
}

fun Any.toJson(): String {
    return gson.toJson(this)
}
