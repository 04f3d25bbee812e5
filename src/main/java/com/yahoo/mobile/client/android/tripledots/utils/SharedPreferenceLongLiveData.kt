/*
 * Specializes the preference LiveData for a Long, read from the preferences that
 * fileName.getSharedPreference() returns.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import androidx.core.content.edit

/**
 * Observable version of SharedPreferences Utils
 */
class SharedPreferenceLongLiveData(
  fileName: String,
  key: String,
  defaultValue: Long
) :
  SharedPreferenceLiveData<Long>(fileName.getSharedPreference(), key, defaultValue) {

  override fun getPreferenceValue(): Long {
    return sharedPrefs.getLong(key, defaultValue)
  }

  override fun putPreferenceValue(value: Long) {
    // commit = true writes synchronously. While observers are active, the parent's listener then
    // pushes the new value to them.
    sharedPrefs.edit(commit = true) { putLong(key, value) }
  }

  override fun getValueFromPreferences(key: String, defValue: Long): Long {
    return sharedPrefs.getLong(key, defValue)
  }
}
