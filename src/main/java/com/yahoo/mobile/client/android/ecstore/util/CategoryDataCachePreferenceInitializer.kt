/*
 * Opens the private SharedPreferences file "app_category_data_cache" through
 * PreferenceUtils.context, packaged as a no-argument function returning it.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object CategoryDataCachePreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_category_data_cache", Context.MODE_PRIVATE)
}
