/*
 * Wraps an upstream flow of CategoryPromotion lists so that collecting it routes every upstream
 * emission through the relevant-promotion collector, which converts the list before the caller
 * receives it. Each call to collect starts a fresh collection of the upstream flow.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions.CategoryPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShpItemPageComboPackUseCaseRelevantPromotionFlow(
    private val flow: Flow<List<CategoryPromotion>>,
    private val useCase: ShpItemPageComboPackUseCase<*>
) : Flow<List<ShpItemPagePromotion>> {
    override suspend fun collect(collector: FlowCollector<List<ShpItemPagePromotion>>) {
        flow.collect(ShpItemPageComboPackUseCaseRelevantPromotionCollector(collector, useCase))
    }
}
