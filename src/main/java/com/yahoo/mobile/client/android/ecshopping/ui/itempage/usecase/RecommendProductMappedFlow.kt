/*
 * A cold flow that maps upstream values into ShpItemPageRecommendProducts; each collect call
 * starts a fresh upstream collection through a new RecommendProductMapCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecommendProductMappedFlow<T>(
    private val upstream: Flow<T>
) : Flow<ShpItemPageRecommendProducts> {
    override suspend fun collect(collector: FlowCollector<ShpItemPageRecommendProducts>) {
        // Any exception thrown upstream or by the mapping cast escapes this collect unchanged.
        upstream.collect(RecommendProductMapCollector(collector))
    }
}
