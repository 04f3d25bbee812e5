/*
 * Sealed base for sales chart items that holds their shared display fields. Each subclass, such as
 * the large variant, supplies its own viewType. isLiked is mutable and defaults to false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

sealed class ShpSalesChartItemUiModel(
    override val id: String,
    open val title: String?,
    open val imageUrl: String?,
    open val price: String?,
    open val url: String?,
    open val hasPromotion: Boolean,
    open val promotionPrice: String?,
    open val isFastDelivery: Boolean,
    open val promotionText: String,
    open val categoryTitle: String,
    var isLiked: Boolean = false
) : ShpDiffAbleUiModel
