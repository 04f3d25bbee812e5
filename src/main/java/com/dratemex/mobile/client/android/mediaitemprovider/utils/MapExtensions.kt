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

/**
 * Combines beacon parameter maps left to right like [Map.combineWith], the first map taking the
 * receiver's place. Parameters without a value are left out, since a beacon cannot send them.
 */
fun combineWith(vararg maps: Map<String, Any?>): Map<String, Any> {
    val combinedMap = mutableMapOf<String, Any>()
    maps.forEach { map ->
        map.forEach { (key, value) ->
            if (value != null) {
                combinedMap[key] = value
            } else {
                combinedMap.remove(key)
            }
        }
    }
    return combinedMap
}
