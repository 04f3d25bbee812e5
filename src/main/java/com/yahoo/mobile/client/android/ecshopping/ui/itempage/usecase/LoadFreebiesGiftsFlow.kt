/*
 * Turns a product flow into a gifts flow: collecting it collects upstream through a
 * LoadFreebiesGiftsCollector, which converts each product before passing it on.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadFreebiesGiftsFlow(
    private val upstream: Flow<ShpItemPageProduct>
) : Flow<ShpItemPageGifts> {

    override suspend fun collect(
        collector: FlowCollector<ShpItemPageGifts>
    ) {
        // Suspends until upstream completes or fails.
        upstream.collect(
            collector = LoadFreebiesGiftsCollector(
                collector = collector
            )
        )
    }
}
