/*
 * A property delegate for PreferenceUtils that reads and writes one string entry, stored under
 * key, in the preferences obtained from fileName.getSharedPreference(). Each access fetches the
 * preferences anew, so nothing is cached between reads.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class StringValue(private val fileName: String,
                           private val key: String,
                           private val defaultValue: String) : ReadWriteProperty<PreferenceUtils, String> {

    override fun getValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>
    ): String {
        val pref = fileName.getSharedPreference()
        return pref.getString(key, defaultValue) ?: ""
    }

    override fun setValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>,
        value: String
    ) {
        val pref = fileName.getSharedPreference()
        val editor = pref.edit()
        editor.putString(key, value)
        // commit writes synchronously before setValue returns.
        editor.commit()
    }

}
