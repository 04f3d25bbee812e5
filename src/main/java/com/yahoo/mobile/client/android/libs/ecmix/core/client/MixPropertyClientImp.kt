/*
 * Implements MixPropertyClient with three suspend calls that turn request failures into fallback
 * values rather than letting them escape. The reward check maps known server error codes on an
 * HttpException to statuses, while the promotion and live room lookups return null on any failure.
 * Live rooms come from the injected LiveRepository, which defaults to a new instance, and are
 * converted to ECSuperLiveRoom.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.client

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.util.extension.toECSuperLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardStatus
import retrofit2.HttpException

internal class MixPropertyClientImp(
    private val liveRepository: LiveRepository = LiveRepository()
) : MixPropertyClient {

    /**
     * The result is Success only when checkRaffle returns without throwing.
     */
    override suspend fun checkSwitchPropertyReward(): SwitchPropertyRewardStatus = try {
        ApiClient.checkRaffle("app2In1Promo")
        SwitchPropertyRewardStatus.Success
    } catch (e: Exception) {
        // The error body is read only once, so the first error code is kept
        val errorCode = (e as? HttpException)?.response()?.let(ApiClient::getErrors)?.firstOrNull()?.code
        // "67240004" gives DailyOut and "67240901" gives Rewarded; any other code, a non-HTTP
        // exception or an empty error list gives Error().
        when (errorCode) {
            "67240004" -> SwitchPropertyRewardStatus.DailyOut
            "67240901" -> SwitchPropertyRewardStatus.Rewarded
            else -> SwitchPropertyRewardStatus.Error()
        }
    }

    /**
     * runCatching turns any exception from the request into null.
     */
    override suspend fun getLivePromotion(property: ECSuperProperty): ECSuperLivePromotion? = runCatching {
        ApiClient.getECSuperLivePromotionFromApi(property)
    }.getOrNull()

    /**
     * A missing rooms list becomes an empty list, so an empty result means no live rooms and null
     * means the request or mapping failed.
     */
    override suspend fun getLiveRooms(): List<ECSuperLiveRoom>? = runCatching {
        liveRepository.getLiveRooms(status = "live", sortBy = "beginTs", fields = "stats")
            .rooms.orEmpty()
            .map { it.toECSuperLiveRoom() }
    }.getOrNull()

    companion object {
        private const val TAG = "MixPropertyClientImp"
    }
}
