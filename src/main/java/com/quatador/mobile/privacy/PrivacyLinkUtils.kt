/*
 * Moves an authorization header map into and out of an Intent or Bundle as a serializable HashMap.
 * Writing drops entries with a null key or value, and reading keeps only String-to-String pairs,
 * so each side ends up with a plain map of strings.
 */
package com.quatador.mobile.privacy

import android.content.Intent
import android.os.Bundle

private fun Map<String, String>.toNonNullHashMap(): HashMap<String, String> {
    val map = HashMap<String, String>(this.size)
    for ((key, value) in this) {
        // The null checks matter for maps that come from Java, which can hold nulls despite the
        // Kotlin type.
        if (key != null && value != null) map[key] = value
    }
    return map
}

// Reads headers stored as a serializable map, keeping only entries whose key and value are both strings.
internal fun Bundle.getHeaders(key: String): HashMap<String, String> {
    val map = HashMap<String, String>()
    val headers = getSerializable(key)
    if (headers != null && headers is Map<*, *>) {
        for ((key1, value) in headers) {
            val keyAsString = key1 as? String
            if (keyAsString != null) {
                val valueAsString = value as? String
                if (valueAsString != null) {
                    map[keyAsString] = valueAsString
                }
            }
        }
    }

    return map
}

/**
 * Null headers store nothing, so a later getHeaders with the same key returns an empty map.
 */
internal fun Bundle.putHeaders(key: String, headers: Map<String, String>?) {
    if (headers != null) {
        putSerializable(key, headers.toNonNullHashMap())
    }
}

internal fun Intent.putHeaders(key: String, headers: Map<String, String>?) {
    if (headers != null) {
        putExtra(key, headers.toNonNullHashMap())
    }
}

internal fun Intent.getHeaders(key: String): HashMap<String, String>? {
    return extras?.getHeaders(key)
}

internal fun shouldOverrideStatusBarColor() : Boolean {
    return false
}
