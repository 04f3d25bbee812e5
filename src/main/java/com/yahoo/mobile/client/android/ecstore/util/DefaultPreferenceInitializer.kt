/*
 * Returns the app's default SharedPreferences from AndroidX PreferenceManager, using
 * PreferenceUtils.context, rather than a named file.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.SharedPreferences

import androidx.preference.PreferenceManager

internal object DefaultPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(PreferenceUtils.context)
}
