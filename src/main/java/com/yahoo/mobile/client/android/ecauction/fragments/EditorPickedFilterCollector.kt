/*
 * Passes on only the Ints for which the fragment's page adapter answers true to
 * isEditorPickedBiddingProductsType.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class EditorPickedFilterCollector(
    private val collector: FlowCollector<Int>,
    private val fragment: AucLandingPageFragment,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // The adapter is read for each value, and a null adapter counts the same as false, so the
        // value is dropped.
        if (fragment.pageAdapter?.isEditorPickedBiddingProductsType(value) == true) {
            collector.emit(value)
        }
    }
}
