package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 * Utility class for wrapping data from GraphQL response,
 * keyed by the name the data was stored under.
 */
@Keep
class GraphQLDataWrapper<T> {
    lateinit var dataKey: String
        private set
    private var map: MutableMap<String, T> = mutableMapOf()

    /**
     * Throws before the first setData call, because dataKey is still uninitialized.
     */
    val data: T?
        get() = map[dataKey]

    /**
     * Values stored under earlier keys stay in the map but can no longer be read.
     */
    fun setData(key: String, value: T) {
        dataKey = key
        map[dataKey] = value
    }
}
