/*
 * Serves as the catch handler for the readiness flow. It absorbs any upstream exception and emits
 * nothing, so the flow ends quietly.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

internal class PrepareErrorHandler : suspend (FlowCollector<Boolean>, Throwable) -> Unit {

    override suspend operator fun invoke(flowCollector: FlowCollector<Boolean>, t: Throwable) {
        // The resulting string is discarded.
        t.toString()
    }
}
