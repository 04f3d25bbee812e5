/*
 * Wraps a list of marketing ads as a diffable list item with a fixed id and layout-based view
 * type; a null source list becomes empty, which isAvailable then reports as false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingAd

class ShpMarketingAdUiModel(val ads: List<ShpMarketingAd>) : ShpDiffAbleUiModel {

    companion object {

        fun fromDataModel(marketingAd: List<ShpMarketingAd>?): ShpMarketingAdUiModel {
            return ShpMarketingAdUiModel(marketingAd ?: listOf())
        }
    }

    override val id: String = "MarketingAdUiModel"

    override val viewType: Int = R.layout.shp_listitem_marketing_ads

    fun isAvailable(): Boolean {
        return ads.isNotEmpty()
    }
}
