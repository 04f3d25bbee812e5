/*
 * Starts one concurrent friend-type fetch per chunk of user ids, adds each Deferred to the
 * caller's list, and returns all results joined in list order.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriendTypeByMe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.awaitFriendTypesChunks(userIdsChunk: List<List<String>>, friendDeferredList: MutableList<Deferred<List<PapiFriendTypeByMe>>>): List<PapiFriendTypeByMe> {
    userIdsChunk.forEach {
        val result = async {
            fetchFriendTypesChunk(it)
        }
        friendDeferredList.add(result)
    }
    // Awaits every entry in the list, including any added before this call; one failure makes
    // awaitAll throw.
    return friendDeferredList.awaitAll().flatten()
}
