/*
 * Opens the private SharedPreferences file "engineer_mode" through PreferenceUtils.context, as a
 * no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object EngineerModeSharedPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("engineer_mode", Context.MODE_PRIVATE)
}
