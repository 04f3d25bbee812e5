/*
 * Starts one concurrent IM user fetch per chunk of user ids, passing the same property to each,
 * and returns all results joined in list order.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.awaitImUsersChunks(userIdsChunk: List<List<String>>, userInfoDeferredList: MutableList<Deferred<List<UserInfo>>>, property: String): List<UserInfo> {
    userIdsChunk.forEach {
        val result = async {
            fetchImUsersChunk(property, it)
        }
        userInfoDeferredList.add(result)
    }
    // Awaits every entry in the list, including earlier ones; one failure makes awaitAll throw.
    return userInfoDeferredList.awaitAll().flatten()
}
