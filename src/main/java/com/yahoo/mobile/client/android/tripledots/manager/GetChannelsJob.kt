/*
 * Fetches a page of channels for a set of filters as a suspend call and reports the outcome
 * through a callback instead of returning it or throwing. The sort field and order are merged into
 * one sort value, and every filter is passed unchanged to the channel request. Any Throwable from
 * either step is logged under the CoreService tag and handed to onFailure.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

internal suspend fun getChannelsJob(
    channelIdList: List<String>?,
    categoryId: String?,
    subject: String?,
    hashtag: String?,
    channelType: TDSChannelType?,
    createdTs: String?,
    creatorId: String?,
    withMemberIdList: List<String>?,
    offset: String?,
    limit: Int?,
    sortBy: TDSCoreService.SortBy?,
    sortOrder: TDSCoreService.SortOrder?,
    withMember: Boolean,
    callback: TDSCallback<TDSChannels>
) {
    try {
        val sort = CoreService.getValueForSortBy(sortBy, sortOrder)
        val response = ApiClient.getChannels(
            channelIdList,
            categoryId,
            subject,
            hashtag,
            channelType,
            createdTs,
            creatorId,
            withMemberIdList,
            offset,
            limit,
            sort,
            withMember
        )
        // Reached only when the request returned without throwing.
        callback.onSuccess(response)
    } catch (t: Throwable) {
        TDSLog.e("CoreService", t.getStackTraceString())
        callback.onFailure(t)
    }
}
