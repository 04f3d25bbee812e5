package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that converts the Result to ECProductDetail if it has the result.
 */
class ProductDetailMapNotNullFlow(private val upstream: Flow<Result<ECProductDetail>>) :
    Flow<ECProductDetail> {

    override suspend fun collect(collector: FlowCollector<ECProductDetail>) {
        // Unlike ProductDetailFilterFlow, this unwraps the Result, so downstream gets
        // ECProductDetail and never a failure.
        upstream.collect(ProductDetailMapNotNullCollector(collector))
    }
}
