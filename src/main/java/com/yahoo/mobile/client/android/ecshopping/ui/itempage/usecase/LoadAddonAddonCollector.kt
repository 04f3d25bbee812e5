/*
 * Turns each upstream product into its addon, substituting a newly constructed empty
 * ShpItemPageAddon when the product has none, so downstream collectors never receive null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

class LoadAddonAddonCollector(
    private val collector: FlowCollector<ShpItemPageAddon>
) : FlowCollector<ShpItemPageProduct> {
    override suspend fun emit(value: ShpItemPageProduct) {
        collector.emit(value.addon ?: ShpItemPageAddon())
    }
}
