/*
 * Calls the presenter's onFlashSalesDisplayed for every value received and ignores the value
 * itself. A null presenter makes it a no-op.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class FlashSalesDisplayedSink(
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.presenter?.onFlashSalesDisplayed()
    }
}
