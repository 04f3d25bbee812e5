/*
 * Queries messages that match channel, type, content, time-range and sender filters, then reports
 * the result or error through a callback. A service throttle check runs first, so a throttled call
 * never reaches the message request. Enum filters are reduced to their raw values, and the time
 * bounds and the sort options are each folded into one request value. The participator filter is
 * dropped for group channels.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.ServiceThrottleType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessages
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.network.client.getValueForCreatedTs

internal suspend fun getMessagesJob(
    channelId: String?,
    channelType: TDSChannelType?,
    msgId: String?,
    msgType: TDSMessageType?,
    content: String?,
    createdTsBegin: String?,
    createdTsEnd: String?,
    senderId: String?,
    offset: Int?,
    limit: Int?,
    sortBy: TDSCoreService.SortBy?,
    sortOrder: TDSCoreService.SortOrder?,
    participator: String?,
    callback: TDSCallback<TDSMessages>
) {
    try {
        // If this throws, control jumps to the catch block and onFailure receives that Throwable.
        ApiClient.checkServiceThrottle(ServiceThrottleType.GetMessage)

        // A null channel type or message type leaves the matching filter null.
        val type = channelType?.value
        val msgTypes = msgType?.value
        val createdTsBeginEnd = getValueForCreatedTs(createdTsBegin, createdTsEnd)
        val sort = CoreService.getValueForSortBy(sortBy, sortOrder)

        // Group channels are not filtered by participator
        val memberId = if (channelType == TDSChannelType.GROUP) {
            null
        } else {
            // Any other channel type, including null, keeps the caller's participator.
            participator
        }

        val response = ApiClient.getMessages(
            channelId,
            type,
            msgId,
            msgTypes,
            content,
            createdTsBeginEnd,
            senderId,
            offset,
            limit,
            sort,
            memberId
        )

        callback.onSuccess(response)
    } catch (t: Throwable) {
        TDSLog.e("CoreService", t.getStackTraceString())
        callback.onFailure(t)
    }
}
