/*
 * Property delegate that reads and writes one Long under key in getSharedPreference(fileName),
 * returning defaultValue when the key is unset. Writes use apply(), which updates memory at once
 * and saves to disk in the background.
 */
package com.yahoo.mobile.client.android.monocle.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class LongValue(
  private val fileName: String,
  private val key: String,
  private val defaultValue: Long
) : ReadWriteProperty<PreferenceUtils, Long> {
  override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): Long =
    getSharedPreference(fileName).getLong(key, defaultValue)

  override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: Long) {
    getSharedPreference(fileName).edit().putLong(key, value).apply()
  }
}
