/*
 * Forwards a position only when the page adapter marks it as prism recommended sellers; other
 * positions are dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class PrismRecommendedSellerFilterCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // With a null adapter nothing is emitted.
        if (fragment.pageAdapter?.isPrismRecommendedSellersType(value) == true) collector.emit(value)
    }
}
