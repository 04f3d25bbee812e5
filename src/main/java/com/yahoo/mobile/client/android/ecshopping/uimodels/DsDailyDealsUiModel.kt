/*
 * Builds the daily-deals section model from a TodayDeals response. fromDataModel merges today
 * deals and mobile-only deals, skips products flagged for filtering, keeps every main product
 * ahead of any sub-product, caps the list at 20 items and ends it with a watch-more entry.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals

class DsDailyDealsUiModel : DiffAbleUiModel {

    /**
     * The id is the class name, so every instance shares the same id and differences surface only
     * through the change payload.
     */
    override val id = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_deals_daily_deals

    val dealsItemUiModels: MutableList<UIModel<Any>> = mutableListOf()

    override fun getChangePayload(model: DiffAbleUiModel): Any? =
        ChangePayloadCalculator.calculate(this, model)

    companion object {
        private const val MAX_DEALS_ITEM_COUNT = 20

        fun fromDataModel(dailyDeals: TodayDeals?): DsDailyDealsUiModel {
            return DsDailyDealsUiModel().apply {
                dailyDeals?.run {
                    // An unavailable response leaves the item list empty, without even the
                    // watch-more entry.
                    if (!isAvailable) return@apply

                    val todayDealProducts = mutableListOf<DailyDealProduct>()
                    val mobileOnlyDealSubProducts = mutableListOf<DailyDealProduct>()
                    // Main products go to one list and sub-products to another, so all main
                    // products come first.
                    all(this).forEach { deal ->
                        deal.mainProduct?.takeIf { !it.isNeedFilterOut }?.let(todayDealProducts::add)
                        deal.subProducts?.filterNot { it.isNeedFilterOut }?.let(mobileOnlyDealSubProducts::addAll)
                    }

                    val todayDealSize = todayDealProducts.size
                    // Example: 15 main products and 10 sub-products total 25, capped to 20, so
                    // only the first 5 sub-products are used.
                    val maxItemCount = (todayDealSize + mobileOnlyDealSubProducts.size).coerceAtMost(MAX_DEALS_ITEM_COUNT)
                    repeat(maxItemCount) {
                        // With 15 main products, index 17 picks sub-product 2.
                        val product = if (it >= todayDealSize) mobileOnlyDealSubProducts[it - todayDealSize] else todayDealProducts[it]
                        dealsItemUiModels.add(DailyDealsItemUiModel.fromDataModel(context = ECShoppingApplication.context, dailyDealProduct = product))
                    }

                    dealsItemUiModels.add(WatchMoreUiModel())
                }
            }
        }

        // Today deals come before mobile-only deals, and a null list counts as empty.
        private fun all(dailyDeals: TodayDeals) =
            mutableListOf<TodayDeals.TodayDeal>().apply {
                addAll(dailyDeals.todayDeals ?: emptyList())
                addAll(dailyDeals.mobileOnlyDeals ?: emptyList())
            }
    }
}
