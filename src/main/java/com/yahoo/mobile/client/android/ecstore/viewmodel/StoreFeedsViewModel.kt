package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.IFilter
import com.yahoo.mobile.client.android.ecstore.models.ECDiggerFilter
import com.yahoo.mobile.client.android.ecstore.models.PromotionDiscountSelection
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoreFeedFilterSelection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class StoreFeedsViewModel : ViewModel() {
    /**
     * Offset is used for lazy load.
     * Update when loadMoreFeeds() successful.
     */
    private var nextOffset: Int? = null
    private var resultCount: Int? = null
    private var feedCount = 0
    private var loadJob: Job? = null
    private val storeFeeds : MutableList<Any> = mutableListOf()

    private val _displayStoreFeeds = MutableLiveData<List<Any>>()
    private val _promotionDiscountSelection = MutableLiveData<PromotionDiscountSelection>()
    private val _filterSelection = MutableLiveData<StoreFeedFilterSelection>()
    private val _pageState = MutableLiveData(PageState.Init)
    private val _isForceRefreshing = MutableLiveData(false)

    /**
     * Filter list for store digger
     */
    val filterOptions = createFilterOptions()

    /**
     * Display store feeds
     */
    val displayStoreFeeds: LiveData<List<Any>> = _displayStoreFeeds

    /**
     * Current page state.
     *
     * @see PageState
     */
    val pageState: LiveData<PageState> = _pageState

    /**
     * Indicator whether it is force-refreshing.
     */
    val isForceRefreshing: LiveData<Boolean> = _isForceRefreshing

    /**
     * The first option is "all", so the list starts unfiltered with the tutorial card eligible.
     */
    init {
        // first filter is all
        filterOptions.first().apply {
            isChecked = true
            _filterSelection.value = StoreFeedFilterSelection(this)
        }

        // Set before the first load, which reads it for the request and requires it when the
        // promotion_discount switch row is inserted.
        _promotionDiscountSelection.value = PromotionDiscountSelection(false)
        // Forced, so the first load starts even though the state is Init.
        refreshStoreFeeds(isForce = true, clearFeeds = true)
    }

    /**
     * Create all kinds of filter options.
     *
     * @return a non-null list.
     */
    private fun createFilterOptions(): List<ECDiggerFilter> {
        return listOf(
            ECDiggerFilter(
                string(R.string.sto_digger_filter_all),
                "all",
            ),
            ECDiggerFilter(
                string(R.string.sto_digger_filter_coupon),
                "coupon",
            ),
            ECDiggerFilter(
                string(R.string.sto_digger_filter_point_events),
                "point_events",
            ),
            ECDiggerFilter(
                string(R.string.sto_digger_filter_promotion_discount),
                "promotion_discount",
            ),
            ECDiggerFilter(
                string(R.string.sto_digger_filter_promotion_extra_value),
                "promotion_extra_value",
            ),
            ECDiggerFilter(
                string(R.string.sto_filter_new_products),
                "new_products",
            ),
            ECDiggerFilter(
                string(R.string.sto_digger_filter_promotion_freebies),
                "promotion_freebies",
            ),
        )
    }

    private fun getCheckedFilterId(): String? {
        return _filterSelection.value?.filter?.value
    }

    private fun notifyStoreFeedsChanged() {
        // A copy is posted so that observers never hold the list that is mutated later.
        _displayStoreFeeds.value = storeFeeds.toList()
    }

    /**
     * Dynamically load more store digger feeds if data available.
     *
     * Eligible during:
     *  1. Initial
     *  2. When has next offset (indicate there are more feeds).
     *
     * All responses will be appended on feeds list, if necessary.
     */
    fun loadMoreFeeds() {
        // A non-forced refresh also stops here, so only one request runs at a time.
        if (_pageState.value == PageState.Loading) {
            // not concurrently; existing request is running
            return
        }

        // resultCount is set by the first response, so a null nextOffset after that means the end
        // was reached; before the first response a null nextOffset means start from 0.
        if (resultCount != null && nextOffset == null) {
            // indicates no more result to be loaded
            return
        }

        if (ECAccountUtils.isNotLogin) {
            _pageState.value = PageState.NotLogin
            return
        }

        // Loading is set before launching so that calls made while the request is running return
        // at the check above.
        _pageState.value = PageState.Loading

        loadJob = viewModelScope.launch {
            try {
                loadStoreFeeds(nextOffset ?: 0)
                notifyStoreFeedsChanged()
                _pageState.value = PageState.Ready
                // The force-refresh flag is cleared only on success; on error it stays true.
                _isForceRefreshing.value = false
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                YCrashManager.logHandledException(e)
                _pageState.value = PageState.Error
            }
        }
    }

    private suspend fun loadStoreFeeds(offset: Int) {
        val filter = getCheckedFilterId()
        val displayOnlyShopActivities = _promotionDiscountSelection.value?.isDisplayOnlyShopActivities ?: false
        val result = ECStoreClient.getFavoriteStoreFeeds(offset, filter, displayOnlyShopActivities)
        currentCoroutineContext().ensureActive()
        val hasResultCount = resultCount != null
        // resultCount is null only on the first page after a reset, so it is fetched once from
        // totalItems and cached; a null result stores -1, which marks the query as failed and
        // skips appending below.
        val resultCount = resultCount ?: (result?.totalItems ?: -1).also { resultCount = it }

        // The header rows are built only on the first page: the filter row, then the tutorial
        // card, then the shop-activities switch, in that order, so later pages append after them.
        if (!hasResultCount) {
            storeFeeds.clear()

            // Insert a filter component
            storeFeeds.add(requireNotNull(_filterSelection.value))

            // Insert a tutorial card if there are any applicable situation
            if (getCheckedFilterId() == "all") {
                val isTutorialUnknown = !PreferenceUtils.getReminderAcknowledged(ReminderType.STORE_FEED_TUTORIAL, false)
                if (isTutorialUnknown) {
                    // view type of the tutorial card
                    storeFeeds.add(21)
                }
            }

            // Insert switch for displaying shop activities
            if (getCheckedFilterId() == "promotion_discount") {
                storeFeeds.add(requireNotNull(_promotionDiscountSelection.value))
            }
        }

        // Verify that this is not an error scenario
        if (resultCount >= 0 && result != null) {
            val items = result.items ?: emptyList()
            // A missing or non-numeric nextOffset becomes null, which, once resultCount is set,
            // makes loadMoreFeeds stop requesting pages.
            nextOffset = result.nextOffset?.toIntOrNull()
            feedCount += items.size

            // feedCount sums items across all pages, so the no-data card appears only when the
            // first and only page is empty; an empty later page appends nothing.
            if (nextOffset == null && feedCount == 0) {
                // no more to load; view type of the no-data card
                storeFeeds.add(20)
            } else {
                // append feeds
                storeFeeds.addAll(items)
            }
        }
    }

    /**
     * Refresh store feeds.
     *
     * Offsets and total result count will be initialized before starting a new query.
     * Feeds will be added into the cleared store feeds.
     *
     * @param isForce       User force refresh.
     * @param clearFeeds    Whether existing feeds should be cleared before loading.
     */
    fun refreshStoreFeeds(isForce: Boolean, clearFeeds: Boolean) {
        // A forced refresh goes past this check, cancels any running request, resets the
        // offsets, and then starts a new load through loadMoreFeeds.
        if (!isForce && _pageState.value == PageState.Loading) {
            // concurrent conditions
            return
        }

        if (ECAccountUtils.isNotLogin) {
            _pageState.value = PageState.NotLogin
            return
        }

        if (isForce) {
            _isForceRefreshing.value = true
        }

        // Without clearing, old rows stay visible until the first page arrives, where
        // loadStoreFeeds clears them anyway.
        if (clearFeeds) {
            storeFeeds.clear()
            notifyStoreFeedsChanged()
        }

        // reset
        loadJob?.cancel()
        loadJob = null
        if (_pageState.value == PageState.Loading) {
            _pageState.value = PageState.Init
        }
        nextOffset = null
        resultCount = null
        feedCount = 0

        loadMoreFeeds()
    }

    /**
     * Remove the tutorial card.
     */
    fun removeTutorialCard() {
        // Same view type number as the tutorial card inserted in loadStoreFeeds; both must match.
        val viewType = 21
        val index = storeFeeds.indexOfFirst { it == viewType }
        if (index != -1) {
            storeFeeds.removeAt(index)
        }
        notifyStoreFeedsChanged()
    }

    /**
     * Set if it should only display shop activities.
     *
     * @param isEnabled True to display only shop activities.
     *                  False, otherwise.
     */
    fun setDisplayOnlyShopActivity(isEnabled: Boolean) {
        val selection = PromotionDiscountSelection(isEnabled)
        _promotionDiscountSelection.value = selection

        // The switch row exists only under the promotion_discount filter; otherwise only the
        // stored selection changes.
        val index = storeFeeds.indexOfFirst { it is PromotionDiscountSelection }
        if (index != -1) {
            storeFeeds[index] = selection
        }

        notifyStoreFeedsChanged()
    }

    /**
     * Set filter.
     *
     * @param filter New filter.
     */
    fun setFilter(filter: IFilter) {
        val selection = StoreFeedFilterSelection(filter)
        _filterSelection.value = selection

        // replace
        val index = storeFeeds.indexOfFirst { it is StoreFeedFilterSelection }
        if (index != -1) {
            storeFeeds[index] = selection
        }

        notifyStoreFeedsChanged()
    }

    enum class PageState {
        Init,
        Loading,
        Ready,
        Error,
        NotLogin,
    }
}
