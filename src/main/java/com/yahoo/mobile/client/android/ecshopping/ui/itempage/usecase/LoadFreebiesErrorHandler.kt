package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import kotlinx.coroutines.flow.FlowCollector

/**
 * Returns without rethrowing, so e never reaches the collector.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun FlowCollector<ShpItemPageGifts>.loadFreebiesErrorHandler(
    e: Throwable
) {
    // The message is built but not used; nothing is emitted.
    "loadFreebies(): $e"
}
