/*
 * Sealed base for sales-chart product cards, holding the listing fields that the large and small
 * variants override and render with their own layouts.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

sealed class SalesChartItemUiModel(
    override val id: String,
    open val title: String?,
    open val imageUrl: String?,
    open val price: String?,
    open val url: String?,
    open val hasPromotion: Boolean,
    open val promotionPrice: String?,
    open val isFastDelivery: Boolean,
    open val promotionText: String,
    @JvmField
    var isLiked: Boolean = false
) : DiffAbleUiModel {

    /**
     * Passes this model and the incoming one to ChangePayloadCalculator. Subclass data-class
     * equals, hashCode and copy ignore isLiked, because it is declared only here.
     */
    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
