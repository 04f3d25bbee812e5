/*
 * Delegates a non-null String property to a named SharedPreferences file, giving defaultValue when
 * nothing is stored. The key lambda is evaluated on each read and write, so the key in use can
 * change between calls.
 */
package com.yahoo.mobile.client.android.monocle.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class StringValue(
    private val fileName: String,
    private val defaultValue: String,
    private val key: () -> String
) : ReadWriteProperty<PreferenceUtils, String> {
    override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): String {
        return fileName.getSharedPreference().getString(key(), defaultValue) ?: defaultValue
    }

    override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: String) {
        fileName.getSharedPreference().edit().putString(key(), value).apply()
    }
}
