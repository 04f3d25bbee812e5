/*
 * Loads instant-messaging profiles for a list of user ids and delivers them through a callback as
 * TDSImUser values. A configuration flag picks the source: the IM user endpoint returns users
 * directly, while records from the user-info endpoint are mapped field by field into TDSImUser. A
 * null user list from either endpoint becomes an empty list, and any Throwable is logged and
 * passed to onFailure.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

internal suspend fun getImUsersJob(
    userIds: List<String>,
    service: CoreService,
    callback: TDSCallback<List<TDSImUser>>
) {
    try {
        val isImGlobalProfile = TDSEnvironment.configProvider.useImGlobalProfile
        // This runs even when ids are given, so a failure here fails the whole lookup.
        val registerId = UserProfileRegistry.requireRegisterId()

        // Without explicit ids, the current user's own profile is requested
        val userIdList: List<String> = if (userIds.isEmpty()) listOf(registerId) else userIds

        if (isImGlobalProfile) {
            val response = service.getImUsersFromApi(userIdList)
            callback.onSuccess(response.users ?: emptyList())
        } else {
            val response = service.getUserInfoFromApi(userIdList)
            val users: List<UserInfo> = response.users ?: emptyList()
            val imUsers = users.map { userInfo ->
                TDSImUser(
                    userId = userInfo.id,
                    avatarUrl = userInfo.avatar,
                    nickname = userInfo.nickname
                )
            }
            callback.onSuccess(imUsers)
        }
    } catch (t: Throwable) {
        TDSLog.e("CoreService", t.getStackTraceString())
        callback.onFailure(t)
    }
}
