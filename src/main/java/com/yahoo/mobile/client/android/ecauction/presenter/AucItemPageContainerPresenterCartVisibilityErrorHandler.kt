/*
 * Handles a cart-visibility flow failure by printing its stack trace; nothing is emitted to the
 * collector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

class AucItemPageContainerPresenterCartVisibilityErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        e.printStackTrace()
    }
}
