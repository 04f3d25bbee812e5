/*
 * A small-size sales chart list item. It passes every field unchanged to the shared sales chart
 * base class. It differs only in the layout it reports as its view type.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpSalesChartSmallItemUiModel(
    override val id: String,
    override val title: String?,
    override val imageUrl: String?,
    override val price: String?,
    override val url: String?,
    override val hasPromotion: Boolean,
    override val promotionPrice: String?,
    override val isFastDelivery: Boolean,
    override val promotionText: String,
    override val categoryTitle: String,
) : ShpSalesChartItemUiModel(
    id = id,
    title = title,
    imageUrl = imageUrl,
    price = price,
    url = url,
    hasPromotion = hasPromotion,
    promotionPrice = promotionPrice,
    isFastDelivery = isFastDelivery,
    promotionText = promotionText,
    categoryTitle = categoryTitle
) {
    /**
     * The layout resource id doubles as the view type, so items that use a different layout get a
     * different view type.
     */
    override val viewType: Int
        get() = R.layout.shp_listitem_sales_chart_small
}
