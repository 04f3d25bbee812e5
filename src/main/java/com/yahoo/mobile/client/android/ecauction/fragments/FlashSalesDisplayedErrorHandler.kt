package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class FlashSalesDisplayedErrorHandler {
    // The error is swallowed; collection just ends.
    suspend fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        // Nothing is emitted to the collector, so no fallback value reaches the sink.
        e.toString()
    }
}
