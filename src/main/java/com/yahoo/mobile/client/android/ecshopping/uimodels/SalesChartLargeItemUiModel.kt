/*
 * Large sales-chart card. As a data class, it re-declares every base field in its constructor, so
 * equals, hashCode and copy cover them all.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class SalesChartLargeItemUiModel(
    override val id: String,
    override val title: String?,
    override val imageUrl: String?,
    override val price: String?,
    override val url: String?,
    override val hasPromotion: Boolean,
    override val promotionPrice: String?,
    override val isFastDelivery: Boolean,
    override val promotionText: String
) : SalesChartItemUiModel(id, title, imageUrl, price, url, hasPromotion, promotionPrice, isFastDelivery, promotionText) {

    /**
     * Selects the large layout resource as the view type for every instance.
     */
    override val viewType: Int
        get() = R.layout.shp_listitem_sales_chart_large
}
