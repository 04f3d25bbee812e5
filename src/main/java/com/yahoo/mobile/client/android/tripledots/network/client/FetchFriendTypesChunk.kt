/*
 * Requests friend types for one chunk of ids joined by commas; a null response or results list
 * gives an empty list.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriendTypeByMe

internal suspend fun fetchFriendTypesChunk(userIds: List<String>): List<PapiFriendTypeByMe> {
    return ApiClient.papiClient.getFriendTypesByMe(userIds.joinToString(","))?.results ?: emptyList()
}
