/*
 * Forwards each upstream list of category promotions after converting every element with
 * ShpItemPagePromotion.from, keeping order and size, so an empty list is emitted as an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import kotlinx.coroutines.flow.FlowCollector

internal class LoadRelevantPromotionMapCollector(
        private val collector: FlowCollector<List<ShpItemPagePromotion?>?>
): FlowCollector<List<ShpCategoryPromotions.CategoryPromotion>>{
    override suspend fun emit(value: List<ShpCategoryPromotions.CategoryPromotion>) {
        value.map { ShpItemPagePromotion.from(it) }
            .run{
                collector.emit(this)
            }
    }
}
