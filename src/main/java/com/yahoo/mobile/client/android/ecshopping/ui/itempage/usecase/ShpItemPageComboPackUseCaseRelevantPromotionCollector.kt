/*
 * Adapts a stream of CategoryPromotion lists into lists of item-page promotions. Each incoming
 * list is converted element by element through the use case, and the converted list is passed
 * downstream as one emission.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions.CategoryPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import kotlinx.coroutines.flow.FlowCollector

internal class ShpItemPageComboPackUseCaseRelevantPromotionCollector(
    private val collector: FlowCollector<List<ShpItemPagePromotion>>,
    private val useCase: ShpItemPageComboPackUseCase<*>
) : FlowCollector<List<CategoryPromotion>> {
    override suspend fun emit(value: List<CategoryPromotion>) {
        // The output keeps the input order and size, so an empty input list still emits an empty
        // list.
        val relevantPromotions = mutableListOf<ShpItemPagePromotion>()
        value.forEach {
            relevantPromotions.add(
                useCase.generateRelevantPromotionItem(it)
            )
        }
        collector.emit(relevantPromotions)
    }
}
