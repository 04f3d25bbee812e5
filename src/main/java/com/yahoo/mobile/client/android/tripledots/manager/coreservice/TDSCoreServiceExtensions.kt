@file:JvmName("TDSCoreServiceExtensions")

package com.yahoo.mobile.client.android.tripledots.manager.coreservice

import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages

/**
 * Registers [listener] for the events of every channel.
 */
fun TDSCoreService.registerChannelListener(listener: TDSChannelListener) =
    registerChannelListener(listener, null)

/**
 * Removes a listener registered for the events of every channel.
 */
fun TDSCoreService.unregisterChannelListener(listener: TDSChannelListener) =
    unregisterChannelListener(listener, null)

/**
 * One page of the messages of [msgType] in [channelId] that [registerId] takes part in, sorted by
 * [sortOrder] and starting at [nextOffset] (the first page for null).
 */
suspend fun TDSCoreService.fetchMessages(
    channelId: String?,
    channelType: TDSChannelType?,
    msgType: TDSMessageType?,
    sortOrder: TDSCoreService.SortOrder?,
    nextOffset: Int? = null,
    registerId: String
): TDSApiResult<TDSMessages> = getMessages(
    channelId = channelId,
    channelType = channelType,
    msgId = null,
    msgType = msgType,
    content = null,
    createdTsBegin = null,
    createdTsEnd = null,
    sortBy = null,
    sortOrder = sortOrder,
    senderId = null,
    offset = nextOffset,
    limit = null,
    participator = registerId
)
