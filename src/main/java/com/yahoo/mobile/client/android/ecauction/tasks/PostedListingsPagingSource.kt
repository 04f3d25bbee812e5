/*
 * Pages the seller's posted listings for one filter type, keeping the request offset in the
 * instance instead of deriving it from the page key. Each load advances the offset by the
 * requested size. It then compares that offset with the total the server reports to decide whether
 * a next page exists.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.PostedListingRepository

class PostedListingsPagingSource(
    private val filterType: AucPostedItemFilterType,
    private val postedListingRepository: PostedListingRepository
) : PagingSource<Int, AucSellerListingItem>() {

    private var offset = 0
    private var totalPostedItemCount = 0

    override fun getRefreshKey(state: PagingState<Int, AucSellerListingItem>): Int? {
        return null
    }

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, AucSellerListingItem> {
        return try {
            val pageIndex = params.key ?: 1
            val loadSize = params.loadSize
            // Only the off-shelf filter sends a sort order; the other filter types pass null.
            val earliestOnSell = if (filterType == AucPostedItemFilterType.FILTER_OFFSHELF) "-offTime" else null
            val response = postedListingRepository.getPostedListings(
                filterType = filterType,
                offset = offset,
                limit = loadSize,
                sortBy = earliestOnSell,
            )

            totalPostedItemCount = response.resultsTotal ?: 0
            val items = response.items.orEmpty()
            // Advances by the requested size even when fewer items came back.
            offset += loadSize

            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = pageIndex.plus(1).takeIf { hasMoreData() }
            )
        } catch (exception: Throwable) {
            LoadResult.Error(exception)
        }
    }

    /**
     * Example with total 45 and load size 20: offsets 20 and 40 give next keys, and offset 60 ends
     * paging.
     */
    private fun hasMoreData(): Boolean {
        return offset < totalPostedItemCount
    }
}
