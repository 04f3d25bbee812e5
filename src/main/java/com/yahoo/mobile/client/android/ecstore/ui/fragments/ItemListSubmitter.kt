/*
 * Adapts a StoItemPageAdapter into a one-argument function, so page item lists can go straight to
 * the adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.StoProductDetailPageItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoItemPageAdapter

private class ItemListSubmitter(private val itemAdapter: StoItemPageAdapter) :
    (List<StoProductDetailPageItem>) -> Unit {
    override fun invoke(pageItems: List<StoProductDetailPageItem>) {
        // The list is handed over unchanged, with no filtering here.
        itemAdapter.submitList(pageItems)
    }
}
