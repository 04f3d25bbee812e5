/*
 * Pages a followed-sellers list for the Paging library. The first load returns a live-hosts block,
 * a seller header and the first sellers; later loads return only further sellers. A mutable
 * startPosition offset drives the repository paging apart from the page key, and the seller total
 * recorded on each fetch decides when nextKey becomes null. Error and Empty markers are filtered
 * out before a page is returned.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedSellersPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository

class FollowedSellersPagingSource(
    private val followedSellersRepository: FollowedSellersRepository,
    private val liveRepository: LiveRepository,
) : PagingSource<Int, AucFollowedSellersPagingListAdapter.Follow>() {

    companion object {
        private const val TAG = "FollowedSellersDataSource"

        private const val FAVORITE_HOSTS_NUMBER = 4
    }

    /**
     * Offset into the booths list, shared across loads; this instance only ever increases it.
     */
    private var startPosition = 0

    private var totalFavoriteLiveHosts = 0
    private var totalFavoriteSellers = 0

    override fun getRefreshKey(state: PagingState<Int, AucFollowedSellersPagingListAdapter.Follow>): Int? {
        return null
    }

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, AucFollowedSellersPagingListAdapter.Follow> {
        // A null or 1 key selects the initial load; any other key just fetches the next slice from
        // startPosition, so the key is never used as an offset.
        val nextPageKey = params.key ?: 1
        val size = params.loadSize

        val dataSequence =
            if (nextPageKey != 1) {
                loadRange(size)
            } else {
                loadInitial(size)
            }.filter {
                it !is AucFollowedSellersPagingListAdapter.Follow.Error && it !is AucFollowedSellersPagingListAdapter.Follow.Empty
            }

        val dataList = dataSequence.toList()

        // Example: total 10, loadSize 6; the first load moves startPosition to 6 and gives key 2,
        // the second moves it to 12, 12 >= 10, so nextKey is null. If the first booth fetch fails,
        // both stay 0 and paging ends at once.
        val newKey = if (hasNoMoreRequiredData()) {
            null
        } else {
            nextPageKey + 1
        }

        return LoadResult.Page(data = dataList, prevKey = null, nextKey = newKey)
    }

    private suspend fun loadInitial(size: Int): Sequence<AucFollowedSellersPagingListAdapter.Follow> {
        return buildList {
            add(fetchFavoriteLiveHosts())

            addAll(
                fetchFavoriteBooths(
                    size,
                    isInitialLoad = true
                )
            )
        }.asSequence()
    }

    private suspend fun loadRange(size: Int): Sequence<AucFollowedSellersPagingListAdapter.Follow> {
        return fetchFavoriteBooths(size).asSequence()
    }

    private suspend fun fetchFavoriteLiveHosts(): AucFollowedSellersPagingListAdapter.Follow {
        @Suppress("BlockingMethodInNonBlockingContext")
        return runCatching {
            liveRepository.getFavoriteLiveHosts(0)
        }.getOrNull()?.apply {
            // The total is recorded before the hosts are cut down to FAVORITE_HOSTS_NUMBER, so the
            // block can report more hosts than it shows.
            totalFavoriteLiveHosts = pagination?.resultsTotal ?: 0
        }?.hosts?.asSequence()?.take(FAVORITE_HOSTS_NUMBER)?.toList()?.let { hosts ->
            if (hosts.isEmpty()) {
                AucFollowedSellersPagingListAdapter.Follow.Empty
            } else {
                AucFollowedSellersPagingListAdapter.Follow.LiveHosts(
                    totalFavoriteLiveHosts,
                    hosts
                )
            }
        } ?: AucFollowedSellersPagingListAdapter.Follow.Error
    }

    private suspend fun fetchFavoriteBooths(
        size: Int,
        isInitialLoad: Boolean = false
    ): List<AucFollowedSellersPagingListAdapter.Follow> {
        @Suppress("BlockingMethodInNonBlockingContext")
        return runCatching {
            followedSellersRepository.getFavoriteBooths(startPosition, size)
        }.onSuccess {
            // The total is read from the repository after the call, and the offset advances by the
            // requested size, not by the count returned; a failed call leaves both unchanged.
            totalFavoriteSellers = followedSellersRepository.countOfFavoriteSellers
            startPosition += size
        }.getOrNull()?.let { response ->
            val sellers = response.map {
                AucFollowedSellersPagingListAdapter.Follow.Seller(it)
            }
            if (isInitialLoad) {
                mutableListOf(
                    AucFollowedSellersPagingListAdapter.Follow.SellerHeader(totalFavoriteSellers),
                    *sellers.toTypedArray()
                )
            } else {
                sellers.toMutableList()
            }
        } ?: mutableListOf()
    }

    private fun hasNoMoreRequiredData(): Boolean {
        return startPosition >= totalFavoriteSellers
    }
}
