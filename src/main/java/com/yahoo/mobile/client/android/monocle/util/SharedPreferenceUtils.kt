@file:JvmName("SharedPreferenceUtils")

package com.yahoo.mobile.client.android.monocle.util

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * The private preferences file of the given name, opened with the application context.
 */
internal fun getSharedPreference(fileName: String): SharedPreferences {
    return ContextRegistry.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
}

/**
 * The receiver is the preferences file name.
 */
@JvmName("getSharedPreferenceOf")
internal fun String.getSharedPreference(): SharedPreferences = getSharedPreference(this)
