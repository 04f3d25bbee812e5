package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.requestChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class BroadcastRoomRepository {

    /**
     * Wraps the callback request as a suspend call; the default creator is read from the signed-in
     * account each time it is called. Only the first page of 20 channels is returned.
     */
    suspend fun getChannels(creatorId: String = AucAccountManager.getInstance().ecid): TDSChannels =
        suspendCancellableCoroutine { continuation ->
            val call = TDSCoreServiceManager.getService().requestChannels(
                channelType = TDSChannelType.BROADCAST,
                creatorId = creatorId,
                pageSize = 20,
                callback = object : TDSCallback<TDSChannels> {
                    // A failure is rethrown from this suspend call instead of returning a value.
                    override fun onFailure(throwable: Throwable) = continuation.resumeWithException(throwable)
                    override fun onSuccess(response: TDSChannels) = continuation.resume(response)
                }
            )
            // Cancelling the calling coroutine also cancels the pending request.
            continuation.invokeOnCancellation { call.cancel() }
        }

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
