/*
 * Suspending callback that clears the pending entry held for one listing and redraws its row.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AucPostedItemPagingDataAdapter

private class AucPostedItemListFragmentOffShelfPostedItem1(
    private val adapter: AucPostedItemPagingDataAdapter,
    private val listingId: String
) : suspend (Int) -> Unit {
    override suspend fun invoke(position: Int) {
        adapter.removePendingData(listingId)
        // Rebinds only this row, and the paged data is not reloaded.
        adapter.notifyItemChanged(position)
    }
}
