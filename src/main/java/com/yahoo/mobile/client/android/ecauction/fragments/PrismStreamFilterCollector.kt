/*
 * Forwards a position only when the fragment's adapter classifies it as a PrismStream item type,
 * and silently drops it while pageAdapter is null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class PrismStreamFilterCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.pageAdapter?.let {
            if (it.isPrismStreamItemType(value)) {
                collector.emit(value)
            }
        }
    }
}
