/*
 * Holds one page of store promotions as parsed from JSON: the promotion entries, the paging
 * figures start, count and total, and the lowest-priced promotion's product id, promotion id and
 * prices, which are kept as strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpIntConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@StabilityInferred(parameters = 0)
class ShpStorePromotionList : GsonDataModel() {
    var promotion: List<ShpStorePromotionDetail>? = null

    /**
     * The JSON value is read through ShpIntConverter rather than the default int handling.
     */
    @JsonAdapter(ShpIntConverter::class)
    var start: Int = 0

    var count: Int = 0

    var total: Int = 0

    var lowestPriceInfo: LowestPriceInfo? = null

    @StabilityInferred(parameters = 0)
    class LowestPriceInfo {
        var productId: String? = null
        var promotionId: String? = null
        var promotionPrice: String? = null
        var originalPrice: String? = null
    }
    companion object {
        val NOT_FOUND = ShpStorePromotionList()
    }
}
