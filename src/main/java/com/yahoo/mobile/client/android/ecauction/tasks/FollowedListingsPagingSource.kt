/*
 * Pages the user's watchlist for Android Paging. The first load (key null or 1) asks the
 * repository for the watchlist index of the chosen bookmark, records its distinct category ids and
 * keeps the ids that pass the level-one category filter. Each load then fetches the next slice of
 * those ids, starting at nextIndex, and advances it. Page 1 also puts a Header with the total
 * count first. Loads share this instance state, so they must run in order from page 1.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter.FollowedListings
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.AucWatchlistInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedListingsRepository

@StabilityInferred(parameters = 0)
class FollowedListingsPagingSource(
    private val targetColoredBookmark: AucColoredBookmark,
    private val targetL1CategoryId: String?,
    private val repository: FollowedListingsRepository = FollowedListingsRepository()
) : PagingSource<Int, FollowedListings>() {

    /**
     * Offset into watchlistInfoIds where the next slice starts; it changes only after
     * fetchFollowedListings returns.
     */
    private var nextIndex = 0

    private val watchlistInfoIds = mutableListOf<AucWatchlistInfo.Id>()
    /**
     * Distinct category ids of the whole unfiltered watchlist, passed to every Header.
     */
    private val categoryIds = mutableListOf<String>()

    private fun isFilterOn(): Boolean {
        // An empty but non-null category id still counts as a filter here.
        return targetColoredBookmark != AucColoredBookmark.None || targetL1CategoryId != null
    }

    override fun getRefreshKey(state: PagingState<Int, FollowedListings>): Int? {
        return null
    }

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, FollowedListings> {
        try {
            val page = params.key ?: 1
            val fromIndex = nextIndex
            val loadSize = params.loadSize
            "page count: $page, loadSize: $loadSize, from index: $fromIndex"
            val list = mutableListOf<FollowedListings>()
            if (page == 1) {
                val followedListingsIndex = repository.collectWatchlist(targetColoredBookmark)
                categoryIds.clear()
                categoryIds += followedListingsIndex.map { it.categoryId }.distinct()
                watchlistInfoIds.clear()
                // Keeps an entry when no non-empty category is targeted or when its categoryId
                // equals the target.
                watchlistInfoIds += followedListingsIndex.filter { !(targetL1CategoryId?.isNotEmpty() == true && targetL1CategoryId != it.categoryId) }
                if (watchlistInfoIds.isEmpty()) {
                    // With a filter on, an empty result still returns a count-0 header;
                    // unfiltered, the page is empty.
                    if (isFilterOn()) {
                        list += FollowedListings.Header(count = 0, targetColoredBookmark, targetL1CategoryId, categoryIds)
                    }
                    return LoadResult.Page(list, null, null)
                }
            }
            // Example: loadSize 20, fromIndex 40 and 50 ids give newIndex 50 and a 10-id slice.
            val newIndex = (params.loadSize + fromIndex).coerceAtMost(watchlistInfoIds.size)
            val pagingIds = watchlistInfoIds.subList(fromIndex, newIndex)

            val pagingListings = repository.fetchFollowedListings(pagingIds)
            nextIndex = newIndex
            if (page == 1) {
                AucAccountManager.getInstance().refreshWssId()
                list += FollowedListings.Header(count = watchlistInfoIds.size, targetColoredBookmark, targetL1CategoryId, categoryIds)
            }
            list += pagingListings
            // A null nextKey ends paging once every kept id has been fetched.
            val nextKey = if (page >= 1 && nextIndex >= watchlistInfoIds.size) null else page + 1
            "next key: $nextKey, next index: $nextIndex"
            return LoadResult.Page(
                data = list,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            // Failures from either repository call come back as LoadResult.Error instead of being
            // thrown.
            return LoadResult.Error(e)
        }
    }

    companion object {
        private const val TAG = "FollowedListingsPagingSource"
    }
}
