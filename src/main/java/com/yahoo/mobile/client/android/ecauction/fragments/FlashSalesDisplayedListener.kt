/*
 * Waits for the first event that FlashSalesFilterCollector accepts, calls onFlashSalesDisplayed
 * once through the sink, then returns.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

internal class FlashSalesDisplayedListener (
    private val completelyDisplayedEventFlow: SharedFlow<Int>,
    private val fragment: AucLandingPageFragment
) {
    suspend fun collect() {
        // take(1) sits after the filter, so events of other types don't use it up. An upstream
        // error ends collection without emitting anything.
        FlashSalesFilterFlow(completelyDisplayedEventFlow, fragment)
            .take(1) // fire just once
            .catch  { error ->
                FlashSalesDisplayedErrorHandler().invoke(this, error)
            }
            .collect(FlashSalesDisplayedSink(fragment))
    }
}
