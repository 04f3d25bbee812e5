package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.UserInfo

/**
 * For non-OneIM users, fetch user info from Papi.
 * For OneIM users, fetch user info from GQL.
 */
internal suspend fun fetchImUsersChunk(property: String, userIds: List<String>): List<UserInfo> {
    // property is used only on the GQL path, and null users from either path become an empty list.
    return if (!UserProfileRegistry.isOneIM()) {
        ApiClient.papiClient.getImUsers(userIds).users?.map { user ->
            UserInfo.fromImUser(user)
        } ?: emptyList()
    } else {
        ApiClient.gqlClient.getUserInfo(property, userIds).users ?: emptyList()
    }
}
