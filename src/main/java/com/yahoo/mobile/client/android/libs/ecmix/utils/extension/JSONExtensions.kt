/*
 * Adapts JSON payloads: it wraps a Gson object under a data key unless one exists, and walks an
 * org.json array lazily through a caller-supplied element reader.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import com.google.gson.JsonObject
import org.json.JSONArray

fun JsonObject.alignGcmStructure(): JsonObject {
    // already in the right structure: {data: {}}
    if (has("data")) return this

    val wrapper = JsonObject()
    wrapper.add("data", this)
    return wrapper
}

fun <T> JSONArray.asSequence(chooser: (JSONArray, index: Int) -> T) = object : Sequence<T> {
    override fun iterator() = object : Iterator<T> {
        val array = this@asSequence
        var index = 0
        override fun hasNext() = index < array.length()
        // Passes the current index, then advances it.
        override fun next() = chooser(array, index++)
    }
}
