/*
 * Property delegate that reads and writes one Int under key in getSharedPreference(fileName),
 * returning defaultValue when the key is unset. Writes use apply(), which updates memory at once
 * and saves to disk in the background.
 */
package com.yahoo.mobile.client.android.monocle.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class IntValue(
  private val fileName: String,
  private val key: String,
  private val defaultValue: Int
) : ReadWriteProperty<PreferenceUtils, Int> {
  override fun getValue(thisRef: PreferenceUtils, property: KProperty<*>): Int =
    getSharedPreference(fileName).getInt(key, defaultValue)

  override fun setValue(thisRef: PreferenceUtils, property: KProperty<*>, value: Int) {
    getSharedPreference(fileName).edit().putInt(key, value).apply()
  }
}
