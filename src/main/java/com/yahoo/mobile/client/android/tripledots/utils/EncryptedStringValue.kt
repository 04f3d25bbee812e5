package com.yahoo.mobile.client.android.tripledots.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate on the encrypted preferences of [PreferenceUtils] (plain preferences where
 * encryption is not available), read on every get.
 */
internal class EncryptedStringValue(private val key: String,
                                    private val defaultValue: String) : ReadWriteProperty<PreferenceUtils, String> {

    override fun getValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>
    ): String {
        return thisRef.encryptedSharedPreferences?.getString(key, defaultValue) ?: defaultValue
    }

    override fun setValue(
        thisRef: PreferenceUtils,
        property: KProperty<*>,
        value: String
    ) {
        thisRef.encryptedSharedPreferences?.edit()?.putString(key, value)?.commit()
    }

}
