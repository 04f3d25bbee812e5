package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

// Errors in the scroll flow are swallowed so the flow ends quietly.
internal suspend fun FlowCollector<Int>.scrollFlowErrorHandler(e: Throwable) {
    // Nothing is emitted here, so the flow ends normally after an error.
    e.toString()
}
