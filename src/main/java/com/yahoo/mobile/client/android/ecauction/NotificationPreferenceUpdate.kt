/*
 * Sends notification preferences through ApiClient as a suspending call.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference

internal suspend fun updateNotificationPreferences(
    preferences: List<NotificationPreference>
) {
    // runCatching swallows any thrown exception, so callers never see failures.
    runCatching {
        ApiClient.updateNotificationPreference(preferences)
    }
}
