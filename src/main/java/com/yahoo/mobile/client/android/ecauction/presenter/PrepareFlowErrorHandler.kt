package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

// Catch handler: the error is only turned into a string, nothing is emitted
internal suspend inline fun FlowCollector<Boolean>.handlePrepareFlowError(e: Throwable) {
    // The string is discarded, and the exception is not rethrown here.
    e.toString()
}
