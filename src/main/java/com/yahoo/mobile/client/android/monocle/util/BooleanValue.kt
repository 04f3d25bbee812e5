/*
 * Property delegate that backs a Boolean on PreferenceUtils with a key in the preferences returned
 * by getSharedPreference(fileName). Each read goes to the preference store, and each write is
 * applied asynchronously through apply().
 */
package com.yahoo.mobile.client.android.monocle.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class BooleanValue(
    private val fileName: String,
    private val key: String,
    private val defaultValue: Boolean
) : ReadWriteProperty<PreferenceUtils, Boolean> {

    override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): Boolean {
        return getSharedPreference(fileName).getBoolean(key, defaultValue)
    }

    override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: Boolean) {
        getSharedPreference(fileName).edit().putBoolean(key, value).apply()
    }
}
