/*
 * Implements LivePromotionRepository with two suspend lookups. One fetches the promotion for a
 * property through ApiClient. The other loads live rooms through the injected LiveRepository and
 * maps each one to an ECSuperLiveRoom.
 */
package com.yahoo.mobile.client.android.libs.live

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

class AucLivePromotionRepository(
    private val liveRepository: LiveRepository = LiveRepository()
) : LivePromotionRepository {

    /**
     * Any Throwable from the API call becomes a null result, so callers cannot tell a failure from
     * an absent promotion.
     */
    override suspend fun getLivePromotion(property: ECSuperProperty): ECSuperLivePromotion? = try {
        ApiClient.getECSuperLivePromotionFromApi(property)
    } catch (error: Throwable) {
        null
    }

    /**
     * Rooms are requested with fixed type, sort and policy strings, and a null rooms list yields
     * an empty list.
     */
    override suspend fun getLiveRooms(): List<ECSuperLiveRoom> =
        liveRepository.getLiveRooms(
            type = "live",
            sort = "beginTs",
            policy = "stats"
        ).rooms.orEmpty().map {
            // A missing host or images object leaves hostId or coverImage null.
            ECSuperLiveRoom(
                roomId = it.id,
                hostId = it.host?.id,
                roomUrl = it.roomUrl,
                coverImage = it.images?.getImageUrlByRule("crop00"),
                title = it.name,
            )
        }
}
