/*
 * Passes a position downstream only when the page adapter marks it as a favorite seller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class FavoriteSellerFilterCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A null adapter drops the value.
        if (fragment.pageAdapter?.isFavoriteSellerType(value) == true) collector.emit(value)
    }
}
