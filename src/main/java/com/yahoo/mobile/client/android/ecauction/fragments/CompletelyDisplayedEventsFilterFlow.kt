/*
 * Filters an upstream Int flow through CompletelyDisplayedEventsFilterCollector before the values
 * reach the caller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CompletelyDisplayedEventsFilterFlow(
    val flow: Flow<Int>,
    val fragment: AucLandingPageFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Filtering starts only when collect is called, and again on each call.
        flow.collect(
            CompletelyDisplayedEventsFilterCollector(
                collector,
                fragment
            )
        )
    }
}
