/*
 * Calls the fragment's presenter once for each Int it receives and ignores the value; a null
 * presenter drops it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class EditorPickedDisplayedCollector(
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // The presenter is read at every emission, so a presenter set later is still reached.
        fragment.presenter?.onEditorPickedBiddingProductsDisplayed()
    }
}
