/*
 * Wraps a product flow as a flow of addons: each collect call collects the wrapped flow once
 * through a new LoadAddonAddonCollector, giving one addon per upstream product.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadAddonAddonFlow(
    val flow: Flow<ShpItemPageProduct>
) : Flow<ShpItemPageAddon> {
    override suspend fun collect(collector: FlowCollector<ShpItemPageAddon>) {
        flow.collect(LoadAddonAddonCollector(collector))
    }
}
