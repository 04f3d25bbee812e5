/*
 * Fetches campaign events for a product id through the shopping MAPI service and returns any
 * thrown error inside a Result instead of propagating it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsResult
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpShoppingMapiService

@StabilityInferred(parameters = 0)
class ShpCampaignEventRepository private constructor(
    private val mapiService: ShpShoppingMapiService,
) {

    companion object {
        @Volatile
        private var instance: ShpCampaignEventRepository? = null

        /**
         * Only the first call creates the instance; a service passed on later calls is ignored.
         */
        fun getInstance(mapiService: ShpShoppingMapiService) = instance ?: synchronized(this) {
            instance ?: ShpCampaignEventRepository(mapiService).also { instance = it }
        }
    }

    /**
     * The single id is sent as the productIds argument.
     */
    suspend fun getCampaignEvent(productId: String): Result<ShpCampaignEventsResult?> {
        return runCatching {
            mapiService.getCampaignEvents(productIds = productId)
        }
    }
}
