/*
 * Holds tracking params as a concurrent string map and can export it as JSON.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.compose.runtime.internal.StabilityInferred

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

@StabilityInferred(parameters = 0)
open class ShpBaseParams(private val allowEmptyKey: Set<String> = emptySet()) {
    protected val store = ConcurrentHashMap<String, String>()

    val map: Map<String, String>
        get() = store

    open fun put(key: String, value: Any?): ShpBaseParams {
        val strValue = value?.toString()
        // Keys listed in allowEmptyKey store even blank values, and a null becomes the text
        // "null". Other keys skip null or blank values and keep any earlier value.
        return if (allowEmptyKey.contains(key) || !strValue.isNullOrBlank()) {
            store[key] = strValue.toString()
            this
        } else this
    }

    operator fun get(key: String): String? = store[key]

    fun remove(key: String) {
        store.remove(key)
    }

    /**
     * Copies the store into a plain map first, so the JSON reflects a single snapshot.
     */
    fun toJSONObject(): JSONObject = JSONObject(store.toMap())
    
    fun toJSONString(): String = toJSONObject().toString()
}
