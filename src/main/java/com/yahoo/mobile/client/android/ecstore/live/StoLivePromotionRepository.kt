/*
 * Fetches live promotions and live rooms for the Store property through the mix property client
 * taken from the Store environment config. Every call returns null when no client is configured.
 */
package com.yahoo.mobile.client.android.ecstore.live

import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

class StoLivePromotionRepository : LivePromotionRepository {
    /**
     * Read from the config on first use and kept; a null read then stays null for the life of this
     * repository.
     */
    private val mixPropertyClient: MixPropertyClient? by lazy {
        StoEnvironment.config.mixPropertyClientDelegate
    }

    /**
     * Always requests the Store promotion.
     */
    override suspend fun getLivePromotion(property: ECSuperProperty): ECSuperLivePromotion? {
        return mixPropertyClient?.getLivePromotion(ECSuperProperty.Store)
    }

    override suspend fun getLiveRooms(): List<ECSuperLiveRoom>? {
        return mixPropertyClient?.getLiveRooms()
    }
}
