/*
 * Has the shape of a flow catch action for Int values; it emits nothing to the collector and does
 * not rethrow the cause.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.FlowCollector

object NsmCatchHandler: suspend (FlowCollector<Int>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Int>, cause: Throwable) {
        cause.toString()
    }
}
