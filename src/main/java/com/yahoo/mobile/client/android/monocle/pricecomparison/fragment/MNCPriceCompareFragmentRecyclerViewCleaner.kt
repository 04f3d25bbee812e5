/*
 * Detaches a RecyclerView by removing all its scroll listeners and then setting its adapter to
 * null.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import androidx.recyclerview.widget.RecyclerView

private object MNCPriceCompareFragmentRecyclerViewCleaner: (RecyclerView) -> Unit {

    override fun invoke(recyclerView: RecyclerView) {
        recyclerView.clearOnScrollListeners()
        recyclerView.adapter = null
    }
}
