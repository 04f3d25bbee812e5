package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps the result to product detail.
 */
class ProductDetailMapNotNullCollector(private val collector: FlowCollector<ECProductDetail>) :
    FlowCollector<Result<ECProductDetail>> {

    override suspend fun emit(value: Result<ECProductDetail>) {
        // Failures and successful results holding null both emit nothing here; downstream receives
        // only non-null details.
        value.getOrNull()?.let {
            collector.emit(it)
        }
    }
}
