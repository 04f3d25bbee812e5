/*
 * Adds lookups over an AucCategory's attributes, matched by title.
 */
package com.yahoo.mobile.client.android.ecauction.models

/**
 * Returns the first value of the first attribute whose title matches; returns null if nothing
 * matches or there are no values.
 */
fun AucCategory.getAttribute(name: String): String? {
    return attributes
        ?.find { it.title == name }
        ?.values
        ?.firstOrNull()
}

/**
 * Matches values by substring, so "ab" matches "xabc"; null attributes give false.
 */
fun AucCategory.hasAttribute(name: String, value: String): Boolean {
    return attributes
        ?.any { it.title == name && it.values?.any { v -> v.contains(value) } == true }
        ?: false
}
