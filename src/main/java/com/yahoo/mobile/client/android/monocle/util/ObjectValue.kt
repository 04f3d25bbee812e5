/*
 * Stores one object as JSON text under a fixed key in the preferences file named fileName, so that
 * a property delegated to it is read and written through Gson each time.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObjectValue<DataType : Any>(
    private val classOf: Class<DataType>,
    private val fileName: String,
    private val key: String
) : ReadWriteProperty<PreferenceUtils, DataType?> {

    /**
     * A missing entry returns null without calling Gson; otherwise the stored text is parsed again
     * into a new object on every read.
     */
    override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): DataType? {
        return getSharedPreference(fileName)
            .getString(key, null)
            ?.let { Gson().fromJson(it, classOf) }
    }

    /**
     * Assigning null passes a null string to putString, which Android treats as removing the key.
     */
    override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: DataType?) {
        getSharedPreference(fileName).edit()
            .putString(key, value?.let { Gson().toJson(it) })
            .apply()
    }
}
