/*
 * Backs a Long property of PreferenceUtils with one key of a named preferences file: each get
 * looks the file up and reads the key, and each set writes the key back.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that reads the long preference on every get, with no cached value.
 */
internal class LongValue(private val fileName: String,
                         private val key: String,
                         private val defaultValue: Long) : ReadWriteProperty<PreferenceUtils, Long> {

    override fun getValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>
    ): Long {
        val pref = fileName.getSharedPreference()
        // A key that was never written yields defaultValue.
        return pref.getLong(key, defaultValue)
    }

    override fun setValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>,
        value: Long
    ) {
        val pref = fileName.getSharedPreference()
        val editor = pref.edit()
        editor.putLong(key, value)
        // commit writes before it returns, so a get right after this set reads the new value.
        editor.commit()
    }

}
