/*
 * Wraps an upstream flow of search results so that each one reaching a collector becomes a
 * ShpItemPageSimilarProducts value, built by a new LoadSimilarProductMapCollector on each collect
 * call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadSimilarProductMapFlow(
    private val upstream: Flow<MNCPrismResult>
): Flow<ShpItemPageSimilarProducts> {
    override suspend fun collect(collector: FlowCollector<ShpItemPageSimilarProducts>) {
        upstream.collect(LoadSimilarProductMapCollector(collector))
    }

}
