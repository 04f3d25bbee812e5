/*
 * Property delegate that persists a nullable MNCDisplayMode on PreferenceUtils as its ordinal Int,
 * with -1 standing for null.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class DisplayModeValue(
    private val fileName: String,
    private val key: String,
    private val defaultValue: MNCDisplayMode?
) : ReadWriteProperty<PreferenceUtils, MNCDisplayMode?> {

    override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): MNCDisplayMode? {
        val index = getSharedPreference(fileName)
            .getInt(key, defaultValue?.ordinal ?: -1)
        val modes = MNCDisplayMode.values()
        // An out-of-range stored index, such as -1 or an ordinal beyond the current enum, falls
        // back to defaultValue. So writing null reads back as defaultValue, not null, when a
        // default is set.
        if (index < 0 || index >= modes.size) {
            return defaultValue
        } else {
            return modes[index]
        }
    }

    override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: MNCDisplayMode?) {
        getSharedPreference(fileName).edit()
            .putInt(key, value?.ordinal ?: -1)
            .apply()
    }
}
