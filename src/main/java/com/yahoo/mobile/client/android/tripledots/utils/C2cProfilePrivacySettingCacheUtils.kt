package com.yahoo.mobile.client.android.tripledots.utils

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The signed-in user's C2C profile privacy preferences as last loaded or changed in this session,
 * keyed by preference id. [preferenceChanged] emits the id of every preference written.
 */
object C2cProfilePrivacySettingCacheUtils {

    private val preferences = LinkedHashMap<String, Boolean>()
    private var isSaved = false

    private val _preferenceChanged = MutableLiveData<String>()
    val preferenceChanged: LiveData<String> = _preferenceChanged

    private fun notifyChanged(key: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _preferenceChanged.value = key
        } else {
            _preferenceChanged.postValue(key)
        }
    }

    /**
     * True once the preferences were loaded with [saveAll].
     */
    fun isSaved(): Boolean = synchronized(this) { isSaved }

    /**
     * Replaces every cached preference with [map].
     */
    fun saveAll(map: Map<String, Boolean>) {
        synchronized(this) {
            preferences.clear()
            preferences.putAll(map)
            isSaved = true
        }
        map.keys.forEach(::notifyChanged)
    }

    fun putPreference(key: String, value: Boolean) {
        synchronized(this) { preferences[key] = value }
        notifyChanged(key)
    }

    fun getPreference(key: String, defaultValue: Boolean): Boolean =
        synchronized(this) { preferences[key] } ?: defaultValue

    /**
     * A copy of all cached preferences.
     */
    fun getPreferenceMap(): Map<String, Boolean> = synchronized(this) { LinkedHashMap(preferences) }
}
