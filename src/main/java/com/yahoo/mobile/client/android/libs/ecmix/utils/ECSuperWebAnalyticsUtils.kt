/*
 * Turns a JSON object string into a Bundle by walking each key recursively. Strings, Ints and
 * Doubles keep their types, nested objects are flattened into the same Bundle, arrays become
 * Parcelable arrays of Bundles, and any other value is stored as its string form.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

object ECSuperWebAnalyticsUtils {

    private fun putAllValueToBundle(bundle: Bundle, jsonObject: JSONObject) {
        for (key in jsonObject.keys()) {
            // A nested object writes into the same Bundle, so a key it shares with an outer level
            // ends up holding whichever value was written last.
            when (val obj = jsonObject[key]) {
                is String -> bundle.putString(key, obj)
                is Int -> bundle.putInt(key, obj)
                is Double -> bundle.putDouble(key, obj)
                is JSONObject -> putAllValueToBundle(bundle, obj)
                is JSONArray -> {
                    // Each element of the array becomes a nested Bundle.
                    val bundleArray =
                        (0 until obj.length()).mapNotNull { position ->
                            Bundle().apply {
                                // getJSONObject throws a JSONException when an array element is
                                // not an object.
                                putAllValueToBundle(this, obj.getJSONObject(position))
                            }
                        }.toTypedArray()
                    bundle.putParcelableArray(key, bundleArray)
                }
                else -> bundle.putString(key, obj.toString())
            }
        }
    }

    /**
     * An empty string yields an empty Bundle without parsing, while malformed JSON makes the
     * JSONObject constructor throw.
     */
    fun bundleFromJson(json: String): Bundle =
        Bundle().also { bundle ->
            if (json.isNotEmpty()) putAllValueToBundle(bundle, JSONObject(json))
        }
}
