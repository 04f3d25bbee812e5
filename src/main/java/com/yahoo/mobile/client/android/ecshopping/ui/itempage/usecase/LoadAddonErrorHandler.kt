package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import kotlinx.coroutines.flow.FlowCollector

/**
 * Has the shape of the Flow.catch action and emits nothing on the receiver, so downstream sees
 * completion without an addon.
 */
internal class LoadAddonErrorHandler : suspend (FlowCollector<ShpItemPageAddon>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ShpItemPageAddon>, e: Throwable) {
        // The message is built but never logged; the error is swallowed.
        "loadAddon(): $e"
    }
}
