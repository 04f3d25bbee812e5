/*
 * Wraps a partner search condition so the hot-product fetch can run later as a suspend call
 * through MonocleApiClient.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

internal class DeferredHotProductsLoader(private val conditionData: MNCPartnerSearchConditionData) {
    suspend fun load(): List<MNCProduct>? {
        return MonocleApiClient.loadHotProducts(conditionData)
    }
}
