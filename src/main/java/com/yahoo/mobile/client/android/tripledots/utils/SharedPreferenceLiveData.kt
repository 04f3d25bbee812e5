/*
 * Exposes one SharedPreferences key as LiveData: while it has active observers it loads the stored
 * value and listens for changes to that key. Subclasses supply the typed reads and writes.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

abstract class SharedPreferenceLiveData<T>(
  protected val sharedPrefs: SharedPreferences,
  protected val key: String,
  protected val defaultValue: T
) : LiveData<T>() {

  private val preferenceChangeListener =
    SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
      if (key == this.key) {
        value = getValueFromPreferences(key, defaultValue)
      }
    }

  override fun onActive() {
    super.onActive()
    // Reading before registering means new observers get the stored value even if it never
    // changes.
    value = getValueFromPreferences(key, defaultValue)
    sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
  }

  override fun onInactive() {
    sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
    super.onInactive()
  }

  abstract fun getPreferenceValue(): T

  abstract fun putPreferenceValue(value: T)

  abstract fun getValueFromPreferences(key: String, defValue: T): T
}
