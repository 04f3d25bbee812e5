/*
 * Loads broadcast-type channels from the core service and follows an official account through the
 * auction API. getChannels passes a creator id and a page size of 20 to fetchBroadcastChannels,
 * which returns the service's channels or throws its failure.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels

class BroadcastRoomRepository {

    /**
     * The default ecid is read at each call, so it follows whichever account is signed in at that
     * moment; passing creatorId skips that lookup.
     */
    suspend fun getChannels(creatorId: String = AucAccountManager.getInstance().ecid): TDSChannels =
        fetchBroadcastChannels(creatorId, 20)

    /**
     * Release builds follow OFFICIAL_ID; every other build type follows BETA_OFFICIAL_ID.
     */
    suspend fun likeOfficialAccount() = ApiClient.followBooth(
        if (ECSuperEnvironment.buildType.isRelease()) OFFICIAL_ID else BETA_OFFICIAL_ID
    )

    companion object {
        private const val OFFICIAL_ID = "Y1234567890"
        private const val BETA_OFFICIAL_ID = "Y0987654321"
    }
}

/**
 * The first page of at most [limit] broadcast channels created by [creatorId]; a failed request
 * is rethrown from this suspend call.
 */
internal suspend fun fetchBroadcastChannels(creatorId: String?, limit: Int): TDSChannels =
    when (
        val result = TDSCoreServiceManager.getService().getChannels(
            channelIdList = null,
            categoryId = null,
            subject = null,
            hashtag = null,
            channelType = TDSChannelType.BROADCAST,
            createdTs = null,
            creatorId = creatorId,
            withMemberIdList = null,
            withMember = false,
            offset = null,
            limit = limit,
            sortBy = null,
            sortOrder = null
        )
    ) {
        is TDSApiResult.Success -> result.response
        is TDSApiResult.Failure -> throw result.throwable
    }
