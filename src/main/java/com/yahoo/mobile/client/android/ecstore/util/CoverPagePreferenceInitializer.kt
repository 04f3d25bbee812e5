/*
 * Opens the private SharedPreferences file "app_cover_page" through PreferenceUtils.context, as a
 * no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object CoverPagePreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_cover_page", Context.MODE_PRIVATE)
}
