/*
 * Exposes a flow of MNCPrismResult as a flow of similar-products sections. Each call to collect
 * collects the upstream flow through a similar-product collector, which converts every result
 * before the caller receives it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShpItemPageComboPackUseCaseSimilarProductFlow(
    private val flow: Flow<MNCPrismResult>
) : Flow<ShpItemPageSimilarProducts> {
    override suspend fun collect(collector: FlowCollector<ShpItemPageSimilarProducts>) {
        flow.collect(ShpItemPageComboPackUseCaseSimilarProductCollector(collector))
    }
}
