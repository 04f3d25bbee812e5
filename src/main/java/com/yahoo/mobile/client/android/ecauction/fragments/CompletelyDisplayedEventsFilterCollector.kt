/*
 * Forwards to the wrapped collector only the positions that the page adapter marks as trending hot
 * keyword items.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class CompletelyDisplayedEventsFilterCollector(
    val collector: FlowCollector<Int>,
    val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A null adapter counts as no match.
        if (fragment.pageAdapter?.isTrendingHotKeywordType(value) == true) {
            collector.emit(value)
        }
    }
}
