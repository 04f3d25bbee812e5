/*
 * Opens the private SharedPreferences file "app_reminder_acknowledged" through
 * PreferenceUtils.context, as a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object ReminderAcknowledgedPreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("app_reminder_acknowledged", Context.MODE_PRIVATE)
}
