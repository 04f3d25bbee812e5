/*
 * Reads and updates the user's notification preferences through the API client and returns its
 * results unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences

class NotificationPreferenceRepository {

    /**
     * A null reply from the client throws NullPointerException here.
     */
    suspend fun getNotificationPreferences(): NotificationPreferences =
        ApiClient.getNotificationPreferences()!!

    suspend fun updateNotificationPreferences(
        preferences: List<NotificationPreference>
    ): NotificationPreferences =
        ApiClient.updateNotificationPreference(preferences)
}
