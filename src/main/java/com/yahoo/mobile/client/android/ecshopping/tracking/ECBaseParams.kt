/*
 * Keeps tracking parameters as string key-value pairs in a concurrent map and turns them into a
 * JSONObject or JSON text. put drops blank values unless the constructor allowed empty values for
 * that key.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

open class ECBaseParams constructor(private val allowEmptyKey: Set<String> = emptySet()) {

    val map: MutableMap<String, String> = ConcurrentHashMap()

    open fun put(key: String, value: Any?): ECBaseParams {
        // A value whose string form is blank is skipped for keys outside allowEmptyKey, so
        // put("k", "  ") leaves "k" unset. Any other value is stored through toString, so 3
        // becomes "3".
        if (!allowEmptyKey.contains(key) && value?.toString().isNullOrBlank()) {
            return this
        }
        map[key] = value.toString()
        return this
    }

    fun get(key: String): String? {
        return map[key]
    }

    fun remove(key: String) {
        map.remove(key)
    }

    fun toJSONObject(): JSONObject {
        return JSONObject(this.map.toMap())
    }

    fun toJSONString(): String {
        return toJSONObject().toString()
    }

}
