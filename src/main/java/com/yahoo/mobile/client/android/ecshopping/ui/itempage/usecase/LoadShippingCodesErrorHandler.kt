/*
 * Handles a shipping-code load failure by building a message from the throwable; nothing is
 * emitted, so the collector gets no list after the error.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

import kotlinx.coroutines.flow.FlowCollector

internal class LoadShippingCodesErrorHandler {
    @Suppress("UnusedPrivateMember")
    suspend operator fun invoke(
        collector: FlowCollector<List<ShpItemPageSpecialOffer.ShippingCodeOffer>>,
        e: Throwable
    ) {
        "loadShippingCodes(): $e"
        // no action required
    }
}
