/*
 * Opens the private SharedPreferences file named by the receiver string, using the application
 * context from ContextRegistry.
 */
@file:JvmName("PreferenceUtilsKt")

package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

internal fun String.getSharedPreference(): SharedPreferences {
    return ContextRegistry.getApplicationContext().getSharedPreferences(this, Context.MODE_PRIVATE)
}
