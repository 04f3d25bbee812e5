package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteSellerDisplayedErrorHandler {
    // The error is swallowed; collection just ends.
    suspend fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        // Nothing is emitted, so the sink never runs after an error.
        e.toString()
    }
}
