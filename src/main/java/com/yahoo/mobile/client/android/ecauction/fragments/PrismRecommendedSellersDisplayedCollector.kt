/*
 * Ignores the position value and tells the presenter that prism recommended sellers were
 * displayed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class PrismRecommendedSellersDisplayedCollector(
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Does nothing when the presenter is null.
        fragment.presenter?.onPrismRecommendedSellersDisplayed()
    }
}
