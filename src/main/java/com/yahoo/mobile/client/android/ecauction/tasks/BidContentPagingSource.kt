/*
 * Pages a listing's bid history from BidContentRepository. The page key is used as an item offset
 * and the server's nextOffset as the next key, so paging stops when that is null. Each load
 * reports the page's bidder IDs through a callback, and the first page also reports the current
 * price.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory.BidRecord
import com.yahoo.mobile.client.android.ecauction.models.repositories.BidContentRepository

class BidContentPagingSource(
    val listingId: String,
    private val bidContentRepository: BidContentRepository = BidContentRepository(),
    private val currentPriceCallback: ((String?) -> Unit),
    private val onBidderIdsCollectedCallback: ((HashSet<String>) -> Unit),
) : PagingSource<Int, BidRecord>() {
    override fun getRefreshKey(state: PagingState<Int, BidRecord>): Int? = null

    /**
     * Bids without a bidder or ecid are skipped, duplicates collapse in the set, and a null bid
     * list gives an empty set.
     */
    private fun AucListingBidHistory.collectBidderIds(): HashSet<String> =
        (bids ?: emptyList()).asSequence().mapNotNull { it.bidder?.ecid }.toHashSet()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BidRecord> {
        val offset = (params.key ?: 0)
        val limit = params.loadSize
        return try {
            val bidHistory: AucListingBidHistory = bidContentRepository.findBidHistory(
                listingId = listingId,
                offset = offset,
                limit = limit,
            )
            // The newest bid on the first page carries the current price
            if (offset == 0) {
                currentPriceCallback(bidHistory.bids?.firstOrNull()?.price)
            }
            // Receives only this page's IDs, not a running total across pages.
            onBidderIdsCollectedCallback(bidHistory.collectBidderIds())
            LoadResult.Page(
                data = bidHistory.bids.orEmpty(),
                prevKey = null,
                nextKey = bidHistory.nextOffset,
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    companion object {
        private const val TAG = "BidContentPagingSource"
    }
}
