/*
 * Passes a value downstream only when the page adapter reports it as a flash-sales type. If the
 * adapter is null, every value is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class FlashSalesFilterCollector(
    private val downstream: FlowCollector<Int>,
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (fragment.pageAdapter?.isFlashSalesType(value) == true) {
            downstream.emit(value)
        }
    }
}
