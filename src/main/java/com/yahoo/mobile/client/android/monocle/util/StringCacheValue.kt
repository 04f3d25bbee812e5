/*
 * Delegates a nullable property to a named SharedPreferences file, storing the value as Gson JSON
 * under key and its write time under a second key. Reads give null once the entry is older than
 * cacheInterval milliseconds.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A private class to store String related value (data class) into SharedPreference.
 */
internal class StringCacheValue<DataType>(
    private val classOf: Class<DataType>,
    private val fileName: String,
    private val cacheInterval: Long,
    private val key: String
) : ReadWriteProperty<PreferenceUtils, DataType?> {

    private fun getCachedAtKey() = "${key}_cachedAt"

    override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): DataType? {
        val prefs = fileName.getSharedPreference()

        val cache = prefs.getString(key, null)
        val cachedAt = prefs.getLong(getCachedAtKey(), 0L)

        // A missing timestamp reads as 0, so a string with no cachedAt entry counts as expired;
        // with a one-hour interval, a value saved 61 minutes ago yields null.
        return if (cache == null || System.currentTimeMillis() - cachedAt > cacheInterval)
            null else Gson().fromJson(cache, classOf)
    }

    override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: DataType?) {
        // The timestamp is refreshed even when value is null.
        fileName.getSharedPreference().edit()
            .putString(key, if (null == value) null else Gson().toJson(value))
            .putLong(getCachedAtKey(), System.currentTimeMillis())
            .apply()
    }
}
