/*
 * Builds a paged list of favorite stores followed by shuffled recommended stores, and publishes it
 * through LiveData for the UI. refresh resets all paging state and calls loadNextPage, which
 * launches a coroutine that runs loadMore. loadMore requests the next favorites page while offset
 * has not passed favoriteTotalCount, then loads recommendations once and marks the end. After each
 * step, notifyDataSetChanged rebuilds the combined list from the two item lists.
 * insertFavoriteStore and removeFavoriteStore change the id sets, offset and total together so
 * later pages stay aligned.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.StoFavoriteStoreListItem
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoFavoriteStoreListViewModel : ViewModel() {

    /**
     * Rebuilt only by notifyDataSetChanged, which holds titles, store rows and the explore button.
     */
    private val _items = MutableLiveData<List<StoFavoriteStoreListItem>>()
    val items: LiveData<List<StoFavoriteStoreListItem>> = _items

    private val _isLoadingMore = MutableLiveData<Boolean>()
    val isLoadingMore: LiveData<Boolean> = _isLoadingMore

    private val _isRefreshing = MutableLiveData<Boolean>()
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * 1-based position of the next favorite to request, passed to getStoreCollections as page.
     */
    private var offset = 1

    private var favoriteFirstPageLoaded = false

    private var favoriteTotalCount: Int = 0

    /**
     * Ids of every favorite seen, closed stores included, used to drop duplicates across pages and
     * inserts.
     */
    private val favoriteStoreIds = mutableSetOf<String>()

    private var endOfPaginationReached = false

    private val openStoreIds = mutableSetOf<String>()

    private var loadingJob: Job? = null

    /**
     * Favorites and already-shown recommendations, so a recommended store never repeats one of
     * them.
     */
    private val excludeRecommendedStoreIds = mutableSetOf<String>()

    // favorite list portion
    private val favoriteStoreItems = mutableListOf<StoFavoriteStoreListItem.FavoriteStore>()

    // recommended portion
    private val recommendedStoreItems = mutableListOf<StoFavoriteStoreListItem>()

    init {
        refresh()
    }

    private suspend fun loadFavoriteStoreList(offset: Int) {
        val collections = ECStoreClient.getStoreCollections(
            page = offset,
            pageSize = 20,
            streamOnly = true
        )

        // A null response sets the total to 0 and returns before favoriteFirstPageLoaded is set,
        // so the next loadMore asks for the first page again.
        favoriteTotalCount = collections?.total ?: 0
        // Only the filtered collections become rows, but offset below counts the raw list.
        val realCollections = collections?.getValidCollections() ?: return
        favoriteFirstPageLoaded = true
        // Offset advances by the number of collections received, closed stores included, not by
        // page count, so it tracks how many favorites have been consumed and is compared against
        // favoriteTotalCount.
        this.offset = offset + collections.collections.orEmpty().size

        realCollections.forEach { collection ->
            val storeId = collection.storeId.takeIf { !it.isNullOrBlank() } ?: return@forEach
            if (storeId !in favoriteStoreIds) {
                favoriteStoreIds.add(storeId)
                excludeRecommendedStoreIds.add(storeId)
                val isOpen = collection.store?.isOpen == true
                // Closed stores are still counted and excluded from recommendations, but get no
                // row.
                if (isOpen) {
                    val item = StoFavoriteStoreListItem.FavoriteStore(collection)
                    openStoreIds.add(storeId)
                    favoriteStoreItems.add(item)
                }
            }
        }
    }

    private suspend fun loadMore(isFromRefresh: Boolean) {
        // Logged-out users get no requests; with nothing loaded, the list stays empty and no
        // explore button is added.
        if (StoAccountManager.getInstance().isNotLogin()) {
            endOfPaginationReached = true
            notifyDataSetChanged()
            return
        }
        when {
            // Offset 1 before any page arrives means nothing is loaded yet, so the first page is requested before
            // favoriteTotalCount is known; without this branch a total of 0 would jump straight to
            // recommendations.
            offset == 1 && !favoriteFirstPageLoaded -> loadFavoriteStoreList(offset)
            // Example: total 45 with pages of 20 moves offset 1 → 21 → 41 → 46, and 46 > 45
            // switches to recommendations.
            offset <= favoriteTotalCount -> loadFavoriteStoreList(offset)
            else -> {
                loadRecommendedStoreList(isFromRefresh)
                // Recommendations load once, because this flag makes loadNextPage return early
                // from then on.
                endOfPaginationReached = true
            }
        }
        notifyDataSetChanged()
    }

    private suspend fun loadRecommendedStoreList(isFromRefresh: Boolean) {
        // The top-store request runs on the IO dispatcher.
        val categoryTopStores = withContext(Dispatchers.IO) {
            ECStoreClient.getTopFiveStore(isFromRefresh)
        }

        categoryTopStores?.allDetailedStores.orEmpty().mapNotNull {
                val store = it.store.takeIf { sto -> sto != null } ?: return@mapNotNull null
                val storeId = store.storeId ?: return@mapNotNull null
                // Adding each kept id here also drops duplicates within the same response.
                if (storeId !in excludeRecommendedStoreIds) {
                    excludeRecommendedStoreIds.add(storeId)
                    RecommendedStoreData(it)
                } else null
            }.shuffled().forEach {
                when {
                    it.shouldDisplayAsPromotionWithTwoProducts() -> recommendedStoreItems.add(
                        StoFavoriteStoreListItem.PromotionWith2Products(it)
                    )

                    it.shouldDisplayAsSixProducts() -> recommendedStoreItems.add(
                        StoFavoriteStoreListItem.PromotionWith6Products(it)
                    )
                }

            }
    }

    /**
     * Rebuilds the whole list from scratch on every call, so dividers and titles always match the
     * current lists.
     */
    private fun notifyDataSetChanged() {
        val tmp = mutableListOf<StoFavoriteStoreListItem>()
        if (favoriteStoreItems.isNotEmpty()) {
            // every favorite store except the last one shows a divider
            favoriteStoreItems.forEachIndexed { index, item ->
                item.showDivider = index != favoriteStoreItems.size - 1
            }
            tmp.add(StoFavoriteStoreListItem.FavoriteTitle)
            tmp.addAll(favoriteStoreItems)
        }

        if (recommendedStoreItems.isNotEmpty()) {
            // The title is told whether favorites appear above it.
            tmp.add(StoFavoriteStoreListItem.RecommendTitle(favoriteStoreItems.isNotEmpty()))
            tmp.addAll(recommendedStoreItems)
        }
        if (tmp.isNotEmpty() && endOfPaginationReached) {
            // if no item found, hide the explore button
            tmp.add(StoFavoriteStoreListItem.ExploreButton)
        }
        // A new list instance is assigned, so observers always receive a fresh reference.
        _items.value = tmp
    }

    fun getTotalItemCount(): Int {
        // Counts titles and the explore button as well as store rows.
        return items.value.orEmpty().size
    }

    fun insertFavoriteStore(storeCollection: StoreCollection) {
        val storeId = storeCollection.storeId ?: return
        // Inserts with a null or already-known id change nothing.
        if (storeId in favoriteStoreIds) return
        favoriteStoreIds.add(storeId)
        val isOpen = storeCollection.store?.isOpen == true
        if (isOpen) {
            openStoreIds.add(storeId)
            favoriteStoreItems.add(0, StoFavoriteStoreListItem.FavoriteStore(storeCollection))
        }
        // Raising total and offset together keeps the number of favorites left to page the same,
        // for example 21/45 → 22/46.
        favoriteTotalCount++
        offset++
        notifyDataSetChanged()
    }

    fun loadNextPage(isFromRefresh: Boolean) {
        // Blocks overlapping loads; refresh clears these flags first so its own call gets through.
        if (isLoadingMore.value == true || isRefreshing.value == true || endOfPaginationReached) return
        _isLoadingMore.value = true
        if (isFromRefresh) {
            _isRefreshing.value = true
        }
        loadingJob = viewModelScope.launch {
            // Failures are swallowed so the flags below are still cleared; a cancellation is
            // caught too, and ensureActive rethrows it.
            runCatching {
                loadMore(isFromRefresh)
            }
            // A cancelled job leaves the flags to the load that replaced it.
            ensureActive()
            _isLoadingMore.value = false
            if (isFromRefresh) {
                _isRefreshing.value = false
            }
        }
    }

    fun refresh() {
        // State is reset and the old job cancelled before loadNextPage, otherwise its guard would
        // return early; the empty list is published first.
        offset = 1
        favoriteFirstPageLoaded = false
        favoriteTotalCount = 0
        endOfPaginationReached = false
        favoriteStoreIds.clear()
        openStoreIds.clear()
        excludeRecommendedStoreIds.clear()
        _isRefreshing.value = false
        _isLoadingMore.value = false
        loadingJob?.cancel()
        favoriteStoreItems.clear()
        recommendedStoreItems.clear()
        notifyDataSetChanged()
        loadNextPage(true)
    }

    fun removeFavoriteStore(storeId: String) {
        // Closed favorites have no row (index −1), but their counts are still adjusted.
        if (storeId !in favoriteStoreIds) return
        favoriteStoreIds.remove(storeId)
        openStoreIds.remove(storeId)
        val index = favoriteStoreItems.indexOfFirst {
            it.storeCollection.storeId == storeId
        }
        if (index != -1) {
            favoriteStoreItems.removeAt(index)
        }
        favoriteTotalCount--
        offset = (offset - 1).coerceAtLeast(1)
        notifyDataSetChanged()
    }
}
