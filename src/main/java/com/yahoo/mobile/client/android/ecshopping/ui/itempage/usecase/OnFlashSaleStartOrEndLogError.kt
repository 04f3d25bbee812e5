/*
 * Error hook for the flash-sale start/end flow; it takes the collector and throwable but emits
 * nothing to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

internal class OnFlashSaleStartOrEndLogError {
    suspend operator fun invoke(collector: FlowCollector<ShpItemPageProduct>, e: Throwable) {
        // The message is built but not written anywhere.
        "onFlashSaleStartOrEnd(): $e"
    }
}
