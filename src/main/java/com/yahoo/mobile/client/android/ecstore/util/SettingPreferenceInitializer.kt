/*
 * Opens the private SharedPreferences file "app_setting" through PreferenceUtils.context, as a
 * no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object SettingPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
}
