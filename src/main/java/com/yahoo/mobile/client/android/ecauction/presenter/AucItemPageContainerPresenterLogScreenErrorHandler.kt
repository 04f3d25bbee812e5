/*
 * Handles a log-screen flow failure by printing its stack trace; nothing is emitted to the
 * collector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

class AucItemPageContainerPresenterLogScreenErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Unit>, e: Throwable) {
        e.printStackTrace()
    }
}
