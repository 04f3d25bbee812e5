/*
 * Opens the private SharedPreferences file "co_server_name_cache" through PreferenceUtils.context,
 * as a no-argument function returning it.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object CoServerNameCachePreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("co_server_name_cache", Context.MODE_PRIVATE)
}
