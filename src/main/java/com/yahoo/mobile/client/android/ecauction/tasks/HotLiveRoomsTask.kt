/*
 * Fetches up to ten live rooms from the API and wraps them in a single-module list. If the request
 * throws, it returns an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.ECLiveRoomsUIModule

class HotLiveRoomsTask : Task<List<ECLiveRoomsUIModule>> {
    override suspend fun execute(): List<ECLiveRoomsUIModule> {
        // Any exception thrown by the call is caught here, so getOrDefault returns an empty list
        // instead of a module.
        return runCatching {
            ApiClient.getLiveRoomList(
                promo = promos,
                limit = MAX_HOT_LIVE_ROOM_API_COUNT,
                excludeFields = "studio",
                sortBy = "beginTs",
                fields = "stats"
            )
        }.map {
            // A successful response with null rooms still yields one module, holding an empty
            // list.
            listOf(
                ECLiveRoomsUIModule(
                    id = 400,
                    dataModel = it.rooms ?: emptyList()
                )
            )
        }.getOrDefault(emptyList())
    }

    companion object {
        private const val MAX_HOT_LIVE_ROOM_API_COUNT = 10
    }

    private val promos = listOf("live", "cms", "backfill")
}
