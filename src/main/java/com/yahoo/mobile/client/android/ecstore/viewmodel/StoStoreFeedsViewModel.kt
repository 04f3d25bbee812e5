/*
 * Builds the feed list for a screen: a filter bar header, optional tutorial, selection and
 * empty-state rows, then feed items fetched page by page from ECStoreClient. refreshStoreFeeds
 * resets the paging state, cancels any running load and calls loadMoreFeeds. loadMoreFeeds starts
 * a coroutine that runs loadStoreFeeds, which appends one page to storeFeeds.
 * notifyStoreFeedsChanged then publishes a copy of that list. The paging state is shared by these
 * methods: resultCount being null marks that no page has loaded yet, and nextOffset being null
 * after that means there are no more pages.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.exception.StoEmptyStoreCollectionException
import com.yahoo.mobile.client.android.ecstore.exception.StoNotLoginException
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.PromotionDiscountSelection
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoreFeedFilterBarItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoStoreFeedsViewModel : ViewModel() {

    /**
     * The first entry is the All filter, which is the initial selection, and the whole list is
     * handed to the header row on every first page.
     */
    private val filters: List<StoFeedFilter> = createFilterOptions()
    /**
     * Mixed row list holding StoreFeedFilterBarItem, Int view-type markers, a
     * PromotionDiscountSelection and feed items; observers only ever receive copies of it.
     */
    private val storeFeeds: MutableList<Any> = mutableListOf()

    /**
     * Number of feed items received since the last reset; used only to decide whether the
     * empty-state row is needed.
     */
    private var feedCount: Int = 0
    private var nextOffset: Int? = null
    private var resultCount: Int? = null

    private val _displayStoreFeeds: MutableLiveData<List<Any>> = MutableLiveData()
    private val _promotionDiscountSelection: MutableLiveData<PromotionDiscountSelection> = MutableLiveData()
    private val _selectedFilter: MutableLiveData<StoFeedFilter> = MutableLiveData(filters.first())
    private val _loadState: MutableLiveData<LoadState> = MutableLiveData()
    private val _isForceRefreshing: MutableLiveData<Boolean> = MutableLiveData(false)

    private val storeCollection: CollectionManager = StoCollectionManager.storeCollection
    private var loadingJob: Job? = null

    val displayStoreFeeds: LiveData<List<Any>> = _displayStoreFeeds
    val loadState: LiveData<LoadState> = _loadState
    val isForceRefreshing: LiveData<Boolean> = _isForceRefreshing
    val selectedFilter: LiveData<StoFeedFilter> = _selectedFilter

    init {
        // Init PromotionDiscountSelection with "DisplayOnlyShopActivity" set to false
        _promotionDiscountSelection.value = PromotionDiscountSelection(false)
        // forceRefresh lets this first load pass the Loading guard, and undoLastAction publishes
        // an empty list right away.
        refreshStoreFeeds(forceRefresh = true, undoLastAction = true)
    }

    private fun createFilterOptions() = listOf(
        StoFeedFilter(
            string(R.string.sto_digger_filter_all),
            StoFeedFilter.Type.All.value,
        ),
        StoFeedFilter(
            string(R.string.sto_digger_filter_coupon),
            StoFeedFilter.Type.Coupon.value,
        ),
        StoFeedFilter(
            string(R.string.sto_digger_filter_point_events),
            StoFeedFilter.Type.PointEvents.value,
        ),
        StoFeedFilter(
            string(R.string.sto_digger_filter_promotion_discount),
            StoFeedFilter.Type.PromotionDiscount.value,
        ),
        StoFeedFilter(
            string(R.string.sto_digger_filter_promotion_extra_value),
            StoFeedFilter.Type.PromotionExtraValue.value,
        ),
        StoFeedFilter(
            string(R.string.sto_filter_new_products),
            StoFeedFilter.Type.NewProducts.value,
        ),
        StoFeedFilter(
            string(R.string.sto_digger_filter_promotion_freebies),
            StoFeedFilter.Type.PromotionFreebies.value,
        ),
    )

    private suspend fun loadStoreFeeds(offset: Int) {
        // An empty collection throws here before any request; loadMoreFeeds catches it and
        // publishes it as an Error state.
        storeCollection.awaitPreloadItems()
        if (storeCollection.isEmpty()) throw StoEmptyStoreCollectionException()
        val digerFeeds: DiggerFeeds? = ECStoreClient.getFavoriteStoreFeeds(
            offset,
            selectedFilter.value?.value,
            _promotionDiscountSelection.value?.isDisplayOnlyShopActivities == true,
        )
        val isFirstLoad = resultCount == null
        // For example, if the first page reports totalItems 50, resultCount becomes 50 and later
        // pages reuse it even if their own totals differ.
        val totalResultCount = resultCount ?: (digerFeeds?.totalItems ?: -1).also {
            resultCount = it
        }
        val newStoreFeeds = digerFeeds?.items ?: emptyList()
        val newNextOffset = digerFeeds?.nextOffset?.toIntOrNull()
        val currentFilterType = StoFeedFilter.Type.of(selectedFilter.value?.value)

        // Add header if it's from the beginning
        if (isFirstLoad) {
            // This also removes rows left visible by a refresh that skipped clearing, such as
            // refreshWithFilter.
            storeFeeds.clear()
            storeFeeds += StoreFeedFilterBarItem(filters)
            if (currentFilterType == StoFeedFilter.Type.All &&
                !PreferenceUtils.getReminderAcknowledged(ReminderType.STORE_FEED_TUTORIAL, false)
            ) {
                // Tutorial card view type
                storeFeeds += 21
            }
            if (currentFilterType == StoFeedFilter.Type.PromotionDiscount) {
                // Non-null here because init sets the selection and setDisplayOnlyShopActivity
                // only ever assigns new instances.
                storeFeeds += requireNotNull(_promotionDiscountSelection.value)
            }
        }

        // Add store feeds
        if (newStoreFeeds.isNotEmpty()) {
            storeFeeds.addAll(newStoreFeeds)
        } else if (feedCount == 0 && newNextOffset == null) {
            // Show empty content (view type 20) if there is no store feeds and there is no next offset
            storeFeeds += 20
        }

        // For example, with a total of 50, a nextOffset of "40" becomes 40 and a nextOffset of
        // "50" becomes null, which ends paging; a non-numeric value also gives null.
        nextOffset = newNextOffset?.takeIf { it < totalResultCount }
        feedCount += newStoreFeeds.size
    }

    fun loadMoreFeeds() {
        // Don't load more feeds in below situations:
        // 1. There is an ongoing loading process
        // 2. This isn't the first loading process but all feeds have already been loaded
        // 3. The user is not logged in
        when {
            _loadState.value is LoadState.Loading -> return
            // A set resultCount means a first page has arrived, so a null nextOffset means every
            // page is loaded.
            resultCount != null && nextOffset == null -> return
            StoAccountManager.instance.isNotLogin() -> {
                _loadState.value = LoadState.Error(StoNotLoginException())
                return
            }
        }
        _loadState.value = LoadState.Loading
        // The job is kept so that refreshStoreFeeds can cancel a page that is still loading.
        loadingJob = viewModelScope.launch {
            try {
                loadStoreFeeds(offset = nextOffset ?: 0)
                notifyStoreFeedsChanged()
                _loadState.value = LoadState.NotLoading(nextOffset == null)
                // The refreshing flag is cleared only after a successful page; on an error it
                // stays as it was.
                _isForceRefreshing.value = false
            } catch (e: Throwable) {
                e.printStackTrace()
                // getFavoriteStoreFeeds could be canceled in refreshStoreFeeds(),
                // so only render error state on non-canceling exceptions.
                if (e !is CancellationException) {
                    _loadState.value = LoadState.Error(e)
                }
            }
        }
    }

    fun refreshStoreFeeds(forceRefresh: Boolean = false, undoLastAction: Boolean = false) {
        when {
            _loadState.value is LoadState.Loading && !forceRefresh -> return
            StoAccountManager.instance.isNotLogin() -> {
                _loadState.value = LoadState.Error(StoNotLoginException())
                return
            }
            // The login check comes first, so a logged-out force refresh never turns the
            // refreshing flag on.
            forceRefresh -> _isForceRefreshing.value = true
        }
        // Clear previous feeds and update UI
        if (undoLastAction) {
            storeFeeds.clear()
            notifyStoreFeedsChanged()
        }
        // Nulling resultCount makes the next page count as a first load, which rebuilds the header
        // rows.
        nextOffset = null
        resultCount = null
        feedCount = 0
        loadingJob?.cancel()
        // Without this, a forced refresh that starts during a load would still see Loading, and
        // loadMoreFeeds would return at once.
        _loadState.value = LoadState.NotLoading(false)
        loadMoreFeeds()
    }

    fun refreshWithFilter(filter: StoFeedFilter) {
        _selectedFilter.value = filter
        refreshStoreFeeds(true, false)
    }

    fun removeTutorialCard() {
        // Only the first tutorial marker is removed, and the list is republished even if there was
        // no marker.
        val tutorialIndex = storeFeeds.indexOfFirst { it == 21 }
        if (tutorialIndex != -1) {
            storeFeeds.removeAt(tutorialIndex)
        }
        notifyStoreFeedsChanged()
    }

    fun setDisplayOnlyShopActivity(displayOnlyShopActivity: Boolean) {
        val promotionDiscountSelection = PromotionDiscountSelection(displayOnlyShopActivity)
        _promotionDiscountSelection.value = promotionDiscountSelection

        // The selection row exists only when the first page used the PromotionDiscount filter;
        // nothing is refetched here, so the new flag reaches the server only on the next load.
        val index = storeFeeds.indexOfFirst { it is PromotionDiscountSelection }
        if (index != -1) {
            storeFeeds[index] = promotionDiscountSelection
        }
        notifyStoreFeedsChanged()
    }

    private fun notifyStoreFeedsChanged() {
        // A snapshot is published so observers do not see later in-place changes to storeFeeds.
        _displayStoreFeeds.value = storeFeeds.toList()
    }
}
