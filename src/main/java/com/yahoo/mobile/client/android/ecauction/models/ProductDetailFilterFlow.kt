package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that wraps around upstream flow and filters out when product detail is failured to load.
 */
class ProductDetailFilterFlow(private val upstream: Flow<Result<ECProductDetail>>) :
    Flow<Result<ECProductDetail>> {

    override suspend fun collect(collector: FlowCollector<Result<ECProductDetail>>) {
        // Each collect wraps the caller's collector anew, so failures are filtered per collection
        // and the upstream runs once per collector.
        upstream.collect(ProductDetailFilterCollector(collector))
    }
}
