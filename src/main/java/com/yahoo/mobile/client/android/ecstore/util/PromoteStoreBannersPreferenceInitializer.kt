/*
 * Opens the private SharedPreferences file "app_store_banner_cache" through
 * PreferenceUtils.context, as a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object PromoteStoreBannersPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_store_banner_cache", Context.MODE_PRIVATE)
}
