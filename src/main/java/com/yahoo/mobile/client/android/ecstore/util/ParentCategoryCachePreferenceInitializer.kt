/*
 * Opens the private SharedPreferences file "app_parent_category_cache" through
 * PreferenceUtils.context, as a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object ParentCategoryCachePreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_parent_category_cache", Context.MODE_PRIVATE)
}
