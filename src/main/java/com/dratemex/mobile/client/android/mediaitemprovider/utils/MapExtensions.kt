package com.dratemex.mobile.client.android.mediaitemprovider.utils

/**
 * Maps are applied left to right, so the later map wins on a duplicate key. For example,
 * {a=1}.combineWith({a=2}) gives {a=2}. The receiver is copied and not changed.
 */
fun <K, V> Map<K, V>.combineWith(vararg otherMaps: Map<K, V>): Map<K, V> {
    val combinedMap = this.toMutableMap()
    otherMaps.forEach { extraMap ->
        combinedMap.putAll(extraMap)
    }
    return combinedMap
}
