/*
 * Opens the private SharedPreferences file "smart_rating_invite" through PreferenceUtils.context,
 * as a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object SmartRatingPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("smart_rating_invite", Context.MODE_PRIVATE)
}
