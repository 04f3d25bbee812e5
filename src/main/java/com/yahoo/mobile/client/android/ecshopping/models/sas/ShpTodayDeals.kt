/*
 * Holds the two deal lists of a daily-deals response, each deal being a main product with optional
 * sub products and a link. Gson builds it through ShpTodayDealsConverter instead of its default
 * field mapping.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpTodayDealsConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@JsonAdapter(ShpTodayDealsConverter::class)
class ShpTodayDeals : GsonDataModel() {
    var todayDeals: List<TodayDeal>? = null
    var mobileOnlyDeals: List<TodayDeal>? = null

    /**
     * True when at least one of the two lists has an element; both null or empty gives false.
     */
    fun isAvailable(): Boolean {
        return !((todayDeals == null || todayDeals.isNullOrEmpty()) && (mobileOnlyDeals == null || mobileOnlyDeals.isNullOrEmpty()))
    }

    class TodayDeal : GsonDataModel() {
        @SerializedName("main_product")
        var mainProduct: ShpDailyDealProduct? = null
        @SerializedName("sub_product")
        var subProducts: List<ShpDailyDealProduct>? = null
        var url: String? = null
    }
}
