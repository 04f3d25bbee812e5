/*
 * Fetches badges for a whole list of user ids in one ApiClient suspend call.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient

class UserBadgeRepository {
    suspend fun getMultipleUsersBadges(ids: List<String>) =
        ApiClient.getMultipleUsersBadge(ids)
}
