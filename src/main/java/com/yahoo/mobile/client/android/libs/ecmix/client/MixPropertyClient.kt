package com.yahoo.mobile.client.android.libs.ecmix.client

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardStatus

interface MixPropertyClient {
    /**
     * A null promotion is part of the contract, so callers must handle it.
     */
    suspend fun getLivePromotion(property: ECSuperProperty): ECSuperLivePromotion?

    suspend fun checkSwitchPropertyReward(): SwitchPropertyRewardStatus

    /**
     * Null when the call failed. Callers should also be ready for an empty list.
     */
    suspend fun getLiveRooms(): List<ECSuperLiveRoom>?
}
