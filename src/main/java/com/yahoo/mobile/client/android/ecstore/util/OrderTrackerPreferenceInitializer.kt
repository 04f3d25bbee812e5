/*
 * Opens the private SharedPreferences file "app_order_tracker" through PreferenceUtils.context, as
 * a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object OrderTrackerPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_order_tracker", Context.MODE_PRIVATE)
}
