/*
 * Converts a JSON object string into an Android Bundle. bundleFromJson parses the text and passes
 * the root object to putAllValueToBundle, which walks it recursively. Any JSONException raised
 * while parsing or walking is logged through SplunkTracker and gives an empty Bundle.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonParseUtils {

    /**
     * Nested objects are flattened into the same bundle, so an inner key overwrites an outer key
     * of the same name. Arrays become Parcelable arrays of Bundles and must hold only objects,
     * because getJSONObject throws on any other element. Other values, such as booleans or longs,
     * are stored as strings.
     */
    private fun putAllValueToBundle(outputBundle: Bundle, jsonObject: JSONObject) {
        val keys = jsonObject.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            when (val myObj = jsonObject.get(key)) {
                is String -> { outputBundle.putString(key, myObj) }
                is Int -> { outputBundle.putInt(key, myObj) }
                is Double -> { outputBundle.putDouble(key, myObj)}
                is JSONObject -> { putAllValueToBundle(outputBundle, myObj) }
                is JSONArray -> {
                    val bundleList = mutableListOf<Bundle>()
                    for (i in 0 until myObj.length()) {
                        val innerBundle = Bundle()
                        val jsonObj = myObj.getJSONObject(i)
                        putAllValueToBundle(innerBundle, jsonObj)
                        bundleList.add(innerBundle)
                    }
                    outputBundle.putParcelableArray(key, bundleList.toTypedArray())
                }
                else -> outputBundle.putString(key, myObj.toString())
            }
        }
    }

    fun bundleFromJson(json: String): Bundle {
        if (json.isEmpty()) {
            return Bundle()
        }
        val returnBundle = Bundle()
        try {
            val jsonObj = JSONObject(json)
            putAllValueToBundle(returnBundle, jsonObj)
        } catch (e: JSONException) {
            SplunkTracker.logWrongData(
                ::bundleFromJson.name,
                e.localizedMessage ?: "JSONException"
            )
            // Entries added before the failure are dropped along with the partly filled bundle.
            return Bundle()
        }

        return returnBundle
    }
}
