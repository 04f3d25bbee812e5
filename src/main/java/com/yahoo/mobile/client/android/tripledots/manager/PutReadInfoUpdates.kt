/*
 * Sends a channel's read timestamp to up to two backends, each gated by its own flag. Both
 * requests start as children of the receiver scope before either is awaited, so they overlap.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.putReadInfoUpdates(shouldUpdatePapi: Ref.BooleanRef, shouldUpdateJuiker: Ref.BooleanRef, channelId: String, readTimestamp: Long, service: CoreService, type: UpdateReadInfoType): Unit? {
    val updatePapiDeferred = if (shouldUpdatePapi.element)
        async { ApiClient.putReadInfo(channelId, readTimestamp) } else null

    val updateJuikerDeferred = if (shouldUpdateJuiker.element)
        async { service.partnerService.putReadInfo(channelId, readTimestamp, type) } else null

    // Both updates run concurrently; wait for each to finish.
    updatePapiDeferred?.await()
    // Returns the partner call's result, or null when its flag is false; the ApiClient result is
    // dropped.
    return updateJuikerDeferred?.await()
}
