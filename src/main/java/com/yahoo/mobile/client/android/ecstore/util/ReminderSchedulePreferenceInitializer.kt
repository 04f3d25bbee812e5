/*
 * Opens the private SharedPreferences file "reminder_schedule" through PreferenceUtils.context, as
 * a no-argument function returning that store.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import android.content.SharedPreferences

internal object ReminderSchedulePreferenceInitializer : (() -> SharedPreferences) {
    override fun invoke(): SharedPreferences =
            PreferenceUtils.context.getSharedPreferences("reminder_schedule", Context.MODE_PRIVATE)
}
