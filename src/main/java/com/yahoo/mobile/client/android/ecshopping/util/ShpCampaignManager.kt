/*
 * Caches one campaign from ShpShoppingClient and exposes its fields with empty-string fallbacks.
 * initCampaignInfo fetches only while the cache holds ShpCampaign.INVALID, so a fetched campaign
 * is kept until resetCampaignInfo. A thrown error stores INVALID, so the next call tries again.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCampaign
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.first

object ShpCampaignManager {

    private var currentCampaign = ShpCampaign.INVALID

    val imageUrl: String
        get() = currentCampaign.imgSrc ?: ""

    val campaignUrl: String
        get() = currentCampaign.url ?: ""

    val isEnable: Boolean
        get() = currentCampaign.isEnable

    /**
     * An enabled campaign whose imgSrc is null still counts as invalid, because imageUrl falls
     * back to "".
     */
    val isCampaignValid: Boolean
        get() = isEnable && imageUrl.isNotEmpty()

    suspend fun initCampaignInfo() {
        if (currentCampaign != ShpCampaign.INVALID) {
            return
        }
        val campaign = try {
            ShpShoppingClient.getInstance().getCampaign().first()
        } catch (ex: Throwable) {
            null
        }
        currentCampaign = campaign ?: ShpCampaign.INVALID
    }

    @VisibleForTesting
    fun resetCampaignInfo() {
        currentCampaign = ShpCampaign.INVALID
    }
}
