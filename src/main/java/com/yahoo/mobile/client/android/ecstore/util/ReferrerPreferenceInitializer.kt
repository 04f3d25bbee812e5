/*
 * Opens the private SharedPreferences file "app_referrer" through PreferenceUtils.context, as a
 * no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object ReferrerPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_referrer", Context.MODE_PRIVATE)
}
