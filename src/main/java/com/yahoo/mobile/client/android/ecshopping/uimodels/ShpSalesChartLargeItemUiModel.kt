/*
 * Large-layout variant of a sales chart item. It passes every constructor field unchanged to the
 * sealed base and only adds its layout as viewType.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * isLiked is not in this primary constructor, so it starts false and is left out of the generated
 * equals, hashCode and copy. A copy always resets it to false.
 */
data class ShpSalesChartLargeItemUiModel(
    override val id: String,
    override val title: String?,
    override val imageUrl: String?,
    override val price: String?,
    override val url: String?,
    override val hasPromotion: Boolean,
    override val promotionPrice: String?,
    override val isFastDelivery: Boolean,
    override val promotionText: String,
    override val categoryTitle: String = ""
) : ShpSalesChartItemUiModel(
    id,
    title,
    imageUrl,
    price,
    url,
    hasPromotion,
    promotionPrice,
    isFastDelivery,
    promotionText,
    categoryTitle
) {

    override val viewType = R.layout.shp_listitem_sales_chart_large
}
