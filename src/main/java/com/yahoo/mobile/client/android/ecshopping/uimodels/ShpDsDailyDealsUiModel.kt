/*
 * Builds the daily-deals section model: it gathers main and sub products from both the regular and
 * mobile-only deal lists, drops those flagged for filtering, caps the count and wraps each product
 * as a ShpDailyDealsItemUiModel. The rows live in dealsItemUiModels and end with a see-more entry.
 * The id is the class name, so the differ always matches the old section with the new one.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

class ShpDsDailyDealsUiModel : ShpDiffAbleUiModel {

    companion object {
        private const val MAX_DEALS_ITEM_COUNT = 20

        fun fromDataModel(todayDeals: ShpTodayDeals?): ShpDsDailyDealsUiModel {
            val uiModel = ShpDsDailyDealsUiModel()
            // A null or unavailable input yields an empty model with no see-more entry.
            if (todayDeals?.isAvailable() != true) {
                return uiModel
            }

            val mainDeals = all(todayDeals).mapNotNull { it.mainProduct }.filterNot { it.isNeedFilterOut }
            // Both lists come from the same merged list, regular deals first and mobile-only ones
            // after.
            val subDeals = all(todayDeals).mapNotNull { it.subProducts }.flatMap { it.filterNot { product -> product.isNeedFilterOut } }

            // Main products come first, then sub products, up to the maximum count
            val mainDealsSize = mainDeals.size
            val maxDealSize = MAX_DEALS_ITEM_COUNT
            val completeDealsSize = mainDealsSize + subDeals.size
            // With 15 main and 10 sub products the total 25 is capped to 20: indices 0 to 14 take
            // main products and 15 to 19 take sub products 0 to 4.
            val numOfAdded = completeDealsSize.coerceAtMost(maxDealSize)
            val context = ECSuperEnvironment.context
            for (i in 0 until numOfAdded) {
                val dailyDealProduct: ShpDailyDealProduct = when (i >= mainDealsSize) {
                    true -> subDeals[i - mainDealsSize]
                    else -> mainDeals[i]
                }
                val dealsItemUiModel = ShpDailyDealsItemUiModel.fromDataModel(context, dailyDealProduct)
                uiModel.dealsItemUiModels.add(dealsItemUiModel)
            }
            // The see-more entry is added after the cap, so the list can hold up to 21 entries.
            uiModel.dealsItemUiModels.add(ShpSeeMoreUiModel(R.layout.shp_listitem_see_more))
            return uiModel
        }

        private fun all(deals: ShpTodayDeals): List<ShpTodayDeals.TodayDeal> {
            val all = arrayListOf<ShpTodayDeals.TodayDeal>()
            all.addAll(deals.todayDeals ?: emptyList())
            all.addAll(deals.mobileOnlyDeals ?: emptyList())
            return all
        }
    }

    val dealsItemUiModels = mutableListOf<ShpUiModel<Any>>()

    override val id get() = ShpDsDailyDealsUiModel::class.java.name

    override val viewType: Int get() {
        return R.id.shp_daily_deals
    }

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }

}
