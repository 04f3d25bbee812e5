package com.yahoo.mobile.client.android.libs.ecmix.live

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

/**
 * Source of the live promotion settings and of the ongoing live rooms.
 */
interface LivePromotionRepository {

    suspend fun getLivePromotion(property: ECSuperProperty): ECSuperLivePromotion?

    suspend fun getLiveRooms(): List<ECSuperLiveRoom>?
}
