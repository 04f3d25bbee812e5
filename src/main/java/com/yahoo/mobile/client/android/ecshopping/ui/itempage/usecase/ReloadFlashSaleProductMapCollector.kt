/*
 * Adapter collector that converts each ShpFlashSaleActivities.Product into a ShpFlashSaleProduct
 * with ShpFlashSaleProduct.from and forwards it downstream, one output per input.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import kotlinx.coroutines.flow.FlowCollector

class ReloadFlashSaleProductMapCollector<T> constructor(
    private val collector: FlowCollector<ShpFlashSaleProduct>
) : FlowCollector<ShpFlashSaleActivities.Product> {
    override suspend fun emit(value: ShpFlashSaleActivities.Product) {
        // This runs in the emitting coroutine, so an exception from from propagates back to the
        // upstream emitter.
        ShpFlashSaleProduct.from(value).also { collector.emit(it) }
    }
}
