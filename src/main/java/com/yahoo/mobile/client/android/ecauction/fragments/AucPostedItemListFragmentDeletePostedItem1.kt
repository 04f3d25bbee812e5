/*
 * Suspending callback that clears the pending entry held for one listing, then reloads the whole
 * paged list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AucPostedItemPagingDataAdapter

private class AucPostedItemListFragmentDeletePostedItem1(
    private val adapter: AucPostedItemPagingDataAdapter,
    private val listingId: String
) : suspend (Int) -> Unit {
    override suspend fun invoke(position: Int) {
        adapter.removePendingData(listingId)
        // Full refresh, so the position argument goes unused.
        adapter.refresh()
    }
}
