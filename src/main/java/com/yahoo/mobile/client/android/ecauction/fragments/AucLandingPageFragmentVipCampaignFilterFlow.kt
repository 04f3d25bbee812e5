package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Flow class which control when to emit the scroll event value to downstream.
 */
internal class AucLandingPageFragmentVipCampaignFilterFlow(
        private val upstream: Flow<Int>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Only position 0 is passed downstream; every other position is dropped.
        upstream.collect { value ->
            if (value == 0) {
                collector.emit(value)
            }
        }
    }
}
