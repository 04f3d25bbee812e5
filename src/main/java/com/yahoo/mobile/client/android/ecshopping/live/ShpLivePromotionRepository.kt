/*
 * Supplies live promotion and live room data by delegating to the MixPropertyClient set in
 * ShpEnvironment.config. Both calls return null when no client is available.
 */
package com.yahoo.mobile.client.android.ecshopping.live

import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

class ShpLivePromotionRepository : LivePromotionRepository {
    /**
     * Resolved once, on first use. If the config held null at that moment, later calls keep
     * getting null.
     */
    private val mixPropertyClient: MixPropertyClient? by lazy {
        ShpEnvironment.config.mixPropertyClientDelegate
    }

    /**
     * Always requests ECSuperProperty.Shopping, whatever property is passed in.
     */
    override suspend fun getLivePromotion(property: ECSuperProperty): ECSuperLivePromotion? {
        return mixPropertyClient?.getLivePromotion(ECSuperProperty.Shopping)
    }

    override suspend fun getLiveRooms(): List<ECSuperLiveRoom>? {
        return mixPropertyClient?.getLiveRooms()
    }
}
