/*
 * Shaped like a Flow catch action: it receives the collector and the throwable, builds a message
 * string, and sends no value to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.FlowCollector

internal class SecondaryDataCatchLambda<T : Any> : suspend (FlowCollector<T?>, Throwable) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<T?>,
        e: Throwable
    ) {
        "loadSecondaryData(): $e"
    }
}
