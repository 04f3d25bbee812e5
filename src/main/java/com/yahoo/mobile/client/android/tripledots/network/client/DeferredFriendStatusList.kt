/*
 * Fetches friend statuses for the given target ids through ApiClient, but returns an empty list
 * without a request when the ids are null.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendStatus
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deferredFriendStatusList(
    targetIds: List<String>?
): List<BizConnectFriendStatus> {
    if (targetIds == null)
        return emptyList()
    return ApiClient.getFriendsStatus(targetIds)
}
