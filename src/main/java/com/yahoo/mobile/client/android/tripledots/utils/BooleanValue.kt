/*
 * Backs a PreferenceUtils property with one boolean stored under key in the preferences that
 * fileName.getSharedPreference() returns. Neither thisRef nor property is used, so any property
 * using this delegate reads the same key.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that reads the boolean preference on every get, with no cached value.
 */
internal class BooleanValue(private val fileName: String,
                            private val key: String,
                            private val defaultValue: Boolean) : ReadWriteProperty<PreferenceUtils, Boolean> {

    override fun getValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>
    ): Boolean {
        val pref = fileName.getSharedPreference()
        // A key that was never written reads as defaultValue.
        return pref.getBoolean(key, defaultValue)
    }

    override fun setValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>,
        value: Boolean
    ) {
        val pref = fileName.getSharedPreference()
        val editor = pref.edit()
        editor.putBoolean(key, value)
        // commit writes synchronously on the calling thread, and its result is ignored.
        editor.commit()
    }

}
