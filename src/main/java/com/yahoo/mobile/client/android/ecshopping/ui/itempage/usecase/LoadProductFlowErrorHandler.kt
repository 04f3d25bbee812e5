/*
 * Recovers a failed product-loading flow by emitting ShpFlashSaleActivities.Product.NOT_FOUND to
 * the collector, whatever the throwable was.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import kotlinx.coroutines.flow.FlowCollector

internal class LoadProductFlowErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<ShpFlashSaleActivities.Product>,
        e: Throwable
    ) {
        collector.emit(ShpFlashSaleActivities.Product.NOT_FOUND)
    }
}
