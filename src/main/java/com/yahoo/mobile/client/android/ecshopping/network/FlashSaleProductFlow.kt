/*
 * Fetches flash-sale activity data for one product and emits the single response, asking for draft
 * sessions only when both the build type and a stored preference allow it.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpFlashSaleActivities.Product>.collectFlashSaleProduct(
    searchProductId: String
) {
    val service = ShpShoppingApiClient.getInstance().flashSaleAPIService
    // Draft sessions are only requested on debug or dogfood builds with the preference on
    val showDraftSessions = ECSuperEnvironment.buildType.let { buildType ->
        (buildType.isDebugOrDogfood() && ShpPreferenceUtils.isFlashSaleDraftEnabled)
    }
    // The draft flag is sent as an integer: 1 when enabled, otherwise 0.
    emit(service.getFlashSaleProduct(searchProductId, if (showDraftSessions) 1 else 0))
}
