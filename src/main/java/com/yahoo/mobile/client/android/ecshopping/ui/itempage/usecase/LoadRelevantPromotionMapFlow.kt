/*
 * Exposes an upstream category promotion flow as a flow of item page promotion lists; every
 * collect starts a new upstream collection that converts values through
 * LoadRelevantPromotionMapCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadRelevantPromotionMapFlow(
    private val upstream: Flow<List<ShpCategoryPromotions.CategoryPromotion>>
): Flow<List<ShpItemPagePromotion?>?> {
    override suspend fun collect(collector: FlowCollector<List<ShpItemPagePromotion?>?>) {
        upstream.collect(LoadRelevantPromotionMapCollector(collector))
    }

}
