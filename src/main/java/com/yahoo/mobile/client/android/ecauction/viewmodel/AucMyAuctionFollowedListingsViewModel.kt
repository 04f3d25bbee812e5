/*
 * Holds the filter state (color bookmark and top-level category), the saved scroll position and
 * the display mode for a paged list of followed listings. It exposes the list as one cached paging
 * flow. The Pager reads the current filters only when it creates a new paging source, so a setter
 * that returns true takes effect on the list only after the next refresh or invalidation. Each
 * emitted page then has its header item stamped with the current color flag and scroll position.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.composable.favoritelistings.FirstVisibleItem
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.tasks.FollowedListingsPagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AucMyAuctionFollowedListingsViewModel: ViewModel() {

    /**
     * Cleared back to null whenever the color flag changes.
     */
    private var targetL1CategoryId: String? = null
    internal var targetColorFlag: AucColoredBookmark = AucColoredBookmark.None
    internal var firstVisibleItem = FirstVisibleItem()

    /**
     * Starts from the value saved in preferences, with Grid as the default. It is changed only
     * through setDisplayMode, which also saves it.
     */
    var displayMode: MNCDisplayMode = PreferenceUtils.getFollowedDisplayMode(MNCDisplayMode.Grid)
        private set

    /**
     * Reads both filters when called, not when the Pager was built, so each refresh picks up the
     * latest values.
     */
    private fun getPagingSource() = FollowedListingsPagingSource(targetColorFlag, targetL1CategoryId)

    // Header items are refreshed with the current color filter and scroll position
    val pageFlow: Flow<PagingData<AucFollowedListingsPagingListAdapter.FollowedListings>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = { getPagingSource() }
    ).flow
        .map { pagingData ->
            pagingData.map { user ->
                if (user is AucFollowedListingsPagingListAdapter.FollowedListings.Header)
                    // These values are read when the page is mapped, so a header shows the filter
                    // and scroll state of the newest emission.
                    user.copy(coloredBookmark = targetColorFlag, firstVisibleItem = firstVisibleItem)
                else
                    user
            }
        }
        .cachedIn(viewModelScope)

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountFollowingItems()
    }

    /**
     * Returns true only when the id actually changes, so the caller can skip a reload. For
     * example, null to "A" returns true, and "A" to "A" returns false and changes nothing.
     */
    fun setCategoryFilterId(categoryId: String?): Boolean = categoryId.let { id ->
        if (targetL1CategoryId == id) {
            false
        } else {
            targetL1CategoryId = id
            true
        }
    }

    fun setDisplayMode(mode: MNCDisplayMode) {
        PreferenceUtils.setFollowedDisplayMode(mode)
        displayMode = mode
    }

    /**
     * A new color also drops the category filter and the scroll position, so the reloaded list
     * starts from the top. The same color returns false and leaves all state untouched.
     */
    fun setTargetColorFlag(colorFlag: AucColoredBookmark): Boolean {
        return if (targetColorFlag == colorFlag) {
            false
        } else {
            targetColorFlag = colorFlag
            targetL1CategoryId = null
            firstVisibleItem = FirstVisibleItem()
            true
        }
    }

    suspend fun updateListingColoredBookmark(id: String, coloredBookmark: AucColoredBookmark): Boolean {
        // A thrown exception and a result that is not a HashMap both become null here. Only a
        // non-empty map counts as success.
        val hashMap = runCatching { ApiClient.addToWatchlist(id, coloredBookmark) as? HashMap<*, *> }.getOrNull()
        return hashMap?.isNotEmpty() == true
    }

    fun updateFirstVisibleItem(item: FirstVisibleItem) {
        firstVisibleItem = item
    }
}
