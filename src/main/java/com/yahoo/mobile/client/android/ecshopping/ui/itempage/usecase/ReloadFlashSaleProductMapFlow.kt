/*
 * Flow that maps upstream activity products to ShpFlashSaleProduct. Each collect call collects
 * upstream anew through the mapping collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReloadFlashSaleProductMapFlow constructor(
    private val upstream: Flow<ShpFlashSaleActivities.Product>
) : Flow<ShpFlashSaleProduct> {
    override suspend fun collect(collector: FlowCollector<ShpFlashSaleProduct>) {
        // Nothing is buffered, so each upstream emission suspends until the downstream collector
        // has handled the mapped value.
        upstream.collect(ReloadFlashSaleProductMapCollector<Any?>(collector))
    }
}
