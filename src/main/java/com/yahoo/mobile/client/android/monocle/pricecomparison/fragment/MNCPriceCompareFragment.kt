/*
 * Shows a paged, filterable list of price-comparison results in a fragment. The search condition
 * arrives as a parcelable argument, and the data source loads 20-item pages into the adapter; a
 * preload scroll trigger asks for the next page until a shorter page arrives. handleRefresh resets
 * paging and sends the first-page request, whose listener fills the adapter, filter bars, empty
 * view and tracking, while onLoadMoreFinished appends later pages. The page counter, isLoading and
 * canLoadMore are shared by both listeners and the load trigger. The adapter is kept across view
 * recreation, so a new view reuses loaded data instead of reloading, and list clicks go to the
 * host through searchPerformListener and to the tracker.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.isLoggedIn
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentPriceCompareBinding
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.fragment.SrpBackgroundBehavior
import com.yahoo.mobile.client.android.monocle.fragment.SrpItemLayoutConfig
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.spanCount
import com.yahoo.mobile.client.android.monocle.model.MNCDynamicCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCQueryCountType
import com.yahoo.mobile.client.android.monocle.model.MNCToastType
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.PriceCompareProductAdapter
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.HotProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCChartDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCPartnerItemViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource.PriceCompareDataSource
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.WeakSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.tracking.PriceCompareTracker
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.toSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView
import com.yahoo.mobile.client.android.monocle.pricecomparison.viewmodel.PriceCompareViewModel
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.util.BackEventDispatcher
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.view.FilterBarSortButton
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters
import java.lang.ref.WeakReference
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements the filter-confirm and filter-click callbacks, so both filter bars can report changes
 * straight back to this fragment.
 */
class MNCPriceCompareFragment : Fragment(),
    IMNCOnFilterConfirmListener,
    FilterBarSortButton.OnFilterClickListener {

    /**
     * Host callbacks for navigation and condition changes. showWebPage returns whether the host
     * handled the URL; when it returns false, or no listener is set, the fragment opens the URL
     * itself with an ACTION_VIEW intent.
     */
    interface IMNCSearchPerformListener {
        fun showPriceCompareProductItemPage(product: MNCPriceCompareProduct)
        fun showProductItemPage(product: MNCProduct)
        fun showPriceCompareChartPage(conditionData: MNCPartnerSearchConditionData)
        fun showPriceCompareSimilarProductsPage(conditionData: MNCPartnerSearchConditionData)
        fun showWebPage(url: String): Boolean
        fun notifySearchConditionChanged(condition: MNCPartnerSearchConditionData)
        fun onLoginRequired()
    }

    companion object {

        private const val TAG = "MNCPriceCompareFragment"

        @JvmStatic
        fun newInstance(conditionData: MNCPartnerSearchConditionData): MNCPriceCompareFragment {
            val args = Bundle()
            args.putParcelable("arg_search_conditions", conditionData)
            val fragment = MNCPriceCompareFragment()
            fragment.arguments = args
            // The options menu is enabled at creation; the first-page failure path later hides it
            // with setMenuVisibility(false).
            fragment.setHasOptionsMenu(true)
            return fragment
        }
    }

    //region Delegates
    private val binding: YmncFragmentPriceCompareBinding by viewBinding(YmncFragmentPriceCompareBinding::bind)

    /**
     * The 1-based number of the next page to request. handleRefresh resets it to 1, a successful
     * first page moves it to 2, and each later page that comes back full (20 products) adds one
     * more.
     */
    private var page = 1

    /**
     * Guards against overlapping loads. It is set true when a request is issued and cleared when a
     * response is handled, and onDestroyView also clears it so a dropped request does not block
     * later loads.
     */
    private val isLoading = MutableLiveData<Boolean>()
    /**
     * Becomes false once a later page returns a product count other than 20. It becomes true again
     * on a full page or a handleRefresh.
     */
    private var canLoadMore = true

    /**
     * Queue of hints copied from the condition's uiSpec. Only the first entry is considered at a
     * time, and it is removed once shown or once the hint manager refuses it.
     */
    private val pendingFeatureHints = mutableListOf<MNCFeatureHintType>()

    private val viewModel: PriceCompareViewModel by viewModels()
    private var emptyView: MNCEmptyView by autoCleared()
    private var loadingView: View by autoCleared()
    private var overlayLoadingView: MNCLoadingView by autoCleared()
    /**
     * Clearing the adapter on release unhooks the old RecyclerView from the adapter, which this
     * fragment keeps across view recreation.
     */
    private var recyclerView: RecyclerView by autoCleared { it.adapter = null }

    private val itemLayoutConfig = SrpItemLayoutConfig()
    // Receives scroll-to-top broadcast requests
    private val scrollToTopBehavior = ScrollToTopBehavior(WeakReference(this))
    //endregion

    //region Private vars
    internal lateinit var conditionData: MNCPartnerSearchConditionData
    /**
     * A clone of the condition taken when a first page succeeds. It is passed to the adapter
     * alongside the live condition, which later filter edits change in place.
     */
    private var originalConditionData: MNCPartnerSearchConditionData? = null
    /**
     * The last first-page result, null included. The filter bars read it for their data and price
     * ranges; load-more results never replace it.
     */
    private var searchResult: MNCPriceCompareResult? = null
    /**
     * Created once per fragment instance on the view model's scope. If it is already set when
     * onCreate runs, onCreate turns off logging and telemetry.
     */
    private lateinit var dataSource: PriceCompareDataSource
    private lateinit var tracker: PriceCompareTracker

    private lateinit var trackingParams: MNCTrackingParams
    private lateinit var adapter: PriceCompareProductAdapter

    /** Used to record the count type for logging purposes. */
    private var queryCountTypeForLog = MNCQueryCountType.None
    //endregion

    //region Other vars
    private var property: MNCAppProperty? = null
    /**
     * Built only when the uiSpec shows the back-to-top button; onDestroy drops the reference.
     */
    private var backToTopButtonOnClickListener: View.OnClickListener? = null

    /**
     * Optional external listener that is told about each reload, with a reason string, and about
     * item clicks. Each use is a safe call.
     */
    private var searchExtListener: IMNCSearchExtListener? = null
    private var searchItemDecorator: IMNCSearchItemDecorator? = null

    /**
     * Handle for the latest load, whether a first page or a later one. cancelAllTask cancels and
     * clears it before each refresh and when the view is destroyed.
     */
    private var currentSearchProductRequest: MNCCancellableRequest? = null

    /**
     * Tracked so setupLayoutManager can remove the old decoration before adding one for the new
     * span count. Without this, decorations would stack up on every display-mode change.
     */
    private var currentItemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Rebuilt by setupLayoutManager on each display-mode change. ScrollToTopBehavior reads it
     * through its weak reference.
     */
    internal lateinit var layoutManager: PriceCompareSrpGridLayoutManager

    /**
     * Navigation callbacks. Every call on it is a safe call, so with no listener set the
     * navigation is skipped, but the tracking calls that follow still run.
     */
    var searchPerformListener: IMNCSearchPerformListener? = null

    /**
     * onStop sets it and onCreate clears it. onResume uses it to log a screen view only when the
     * fragment comes back to the foreground.
     */
    private var fromBackStack: Boolean = false
    /**
     * Set when a first-page response arrives while the fragment is below STARTED, or when the view
     * is destroyed during a first-page load. onResume then reruns handleRefresh.
     */
    private var needsReload = false
    /**
     * Makes logScreenView fire at most once per visible period; onStop and handleRefresh reset it.
     */
    private var screenViewLogged = false

    /**
     * Kept from the last first-page failure, so a recreated view can show the same error empty
     * view.
     */
    private var errorStatusCode = 0
    private var errorMsg: String? = null

    /**
     * Gates the duration telemetry around page loads. It is turned off when onCreate finds
     * dataSource already set.
     */
    private var enableTelemetry: Boolean = true
    //endregion

    //region DataLoadedListener
    private val onFirstPageLoaded = object : IMNCPartnerSrpDataLoadedListener {
        // A failure that arrives below STARTED is deferred: needsReload makes onResume reload
        // instead of touching views now. Status -11 skips all the handling below and leaves the
        // loading flags as they are.
        override fun onFailure(statusCode: Int, message: String?) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                needsReload = true
                return
            }

            if (statusCode != -11) {
                errorStatusCode = statusCode
                errorMsg = message

                // -1 marks the error state. setupRecyclerViewAndAdapter checks it to show the
                // error view again after the view is recreated.
                adapter.totalCount = -1
                isLoading.value = false
                binding.ymncSrpSwiperefresh.isRefreshing = false
                loadingView.visibility = View.GONE

                displayEmptyViewForError(statusCode)

                // Hides this fragment's options menu while it is in the error state.
                setMenuVisibility(false)
                // Runs before enableStickyFilterBar because it decides the price-range bar's
                // visibility, which that method reads to size the top margin.
                updateFilterBar()
                enableStickyFilterBar(conditionData.uiSpec.isShowFilterBar())

            }
        }

        // The same lifecycle deferral as onFailure applies. Loading indicators are cleared before
        // the null check, so a null result stops the spinners and leaves the list, filter bar and
        // page counter unchanged.
        override fun onSuccess(result: MNCPriceCompareResult?) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                needsReload = true
                return
            }

            if (enableTelemetry)
                TelemetryTracker.stopDurationEvent("search_page_first_load")
            // Stored even when null, so updateFilterBar then hides the price-range bar.
            searchResult = result
            binding.ymncSrpSwiperefresh.isRefreshing = false
            isLoading.value = false
            loadingView.visibility = View.GONE
            val resultCopy = result ?: return
            updateFilterBar()
            // The clone records the condition as it was for this response. Later filter edits
            // change conditionData in place but not this copy.
            val originalData = conditionData.clone()
            originalConditionData = originalData
            // Set to the first page's product count only. With 0, onLoadMoreTriggered never asks
            // for more pages, and a recreated view restores the no-content state.
            adapter.totalCount = resultCopy.products.size
            adapter.clearData()
            // Moves the counter from 1 to 2, so the first load-more asks for the second page.
            page++

            if (resultCopy.hotProducts.isEmpty() && resultCopy.products.isEmpty()) {
                with(emptyView) {
                    statusCode = -4
                    setPresenter(MNCEmptyViewPresenters.Default(string(R.string.ymnc_search_no_content)))
                    visibility = View.VISIBLE
                }
            } else {
                // If isDisplayModeSetFromUser is set, it means MNC should respect the display-mode setting in search condition
                // Otherwise, MNC will follow the display-mode decided by user.
                val displayMode = conditionData.uiSpec.displayMode?.let { return@let it }
                    ?: PreferenceUtils.userDisplayMode
                // fromUser is false, so setDisplayMode writes the mode into the uiSpec only if the
                // user has not already set one there.
                setDisplayMode(displayMode, false)
                enableStickyFilterBar(conditionData.uiSpec.isShowFilterBar())

                emptyView.visibility = View.GONE
                //region Similar product count
                layoutManager.eventListener = buildLayoutManagerEventListener()
                //endregion

                adapter.setSearchResultData(resultCopy, originalData, conditionData, trackingParams)
                // Hints, screen logging and impression logging run only for non-empty results.
                showFeatureHintIfNeeded()
                tracker.logScreen(conditionData)
                logItemsDisplayed(resultCopy)
            }
        }
    }

    /**
     * Called by PreloadTrigger as the list nears its end, in three cases. If a load is in flight,
     * the trigger is ignored. If there are no products or no more pages, isLoading is only forced
     * false. Otherwise the next page is requested; for example, after the first page it asks for
     * page 2 with page size 20.
     */
    private val onLoadMoreTriggered: () -> Unit = loadMore@{
        if (isLoading.value == true) {
            // if is loading more, ignore the trigger
            return@loadMore
        } else if (adapter.totalCount == 0 || !canLoadMore) {
            isLoading.value = false
        } else {
            // Posting moves the footer change and the request out of the scroll callback, since
            // RecyclerView rejects adapter updates while it is computing a layout or scroll.
            recyclerView.post {
                if (enableTelemetry)
                    TelemetryTracker.startDurationEvent("search_query_response")
                adapter.setLoadingMoreVisible(true)
                // Page size 20 must match the full-page check in onLoadMoreFinished, which decides
                // whether more pages exist.
                conditionData.pageSize = 20
                conditionData.page = page
                conditionData.spaceId = trackingParams.spaceId.toString()
                currentSearchProductRequest = dataSource.load(
                    conditionData,
                    onLoadMoreFinished
                )
            }
            // Set right away rather than inside the posted block, so a second trigger before the
            // block runs is already ignored.
            isLoading.value = true
        }
    }

    /**
     * Passed to the data source directly, not wrapped. A failure only hides the loading row and
     * leaves page and canLoadMore alone, so the next trigger retries the same page.
     */
    private val onLoadMoreFinished = object : IMNCPartnerSrpDataLoadedListener {
        override fun onFailure(statusCode: Int, message: String?) {
            isLoading.value = false
            adapter.setLoadingMoreVisible(false)
        }

        override fun onSuccess(result: MNCPriceCompareResult?) {
            if (enableTelemetry)
                TelemetryTracker.stopDurationEvent("search_query_response")
            isLoading.value = false
            adapter.setLoadingMoreVisible(false)

            // A null result also leaves page and canLoadMore unchanged.
            val resultCopy = result ?: return
            // A page smaller than the page size means there are no more pages
            if (resultCopy.productCount == 20) {
                page++
                canLoadMore = true
            } else {
                canLoadMore = false
            }

            adapter.appendData(resultCopy)

            // Impressions are logged for each appended page, not just the first.
            logItemsDisplayed(resultCopy)
        }
    }
    //endregion

    //region View
    /**
     * Sets up pull-to-refresh, which reloads the first page.
     */
    private fun setupSwipeRefreshLayout() {
        with(binding.ymncSrpSwiperefresh) {
            // Pull-to-refresh passes byUserSwipe = true, so the full-screen loading view stays
            // hidden while the swipe spinner shows.
            setOnRefreshListener {
                queryCountTypeForLog = MNCQueryCountType.None
                searchExtListener?.onDataReload(conditionData.toSearchConditionData(), "pull_to_refresh")
                handleRefresh(true)
            }

            // Set up progress indicator
            val colorSchemeColors = this@MNCPriceCompareFragment.requireThemedContext()
                .getStyledAttrs()
                .getColor(R.attr.ymncLinkActive)

            // Applies the themed link-active color to the refresh spinner.
            setColorSchemeColors(colorSchemeColors)
        }
    }

    /**
     * Scroll listener which triggers an action when at a certain scroll before bottom, therefore to preload more data.
     * Position when to trigger preload is referenced by threshold
     */
    private fun buildPreloadScrollListener(): RecyclerView.OnScrollListener =
        PreloadTrigger(layoutManager, adapter, 10, onLoadMoreTriggered)

    /**
     * Waits for the list to come to rest, then scans the fully visible positions for an item of
     * view type 1. The first match shows the pending hint, removes it from the queue and
     * unregisters this listener, so it fires at most once. Only PriceCompareChallenge is handled,
     * and other hint types stay queued.
     */
    private fun buildFeatureHintScrollListener(): RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }

                val featureHintType = pendingFeatureHints.firstOrNull() ?: return

                if (featureHintType == MNCFeatureHintType.PriceCompareChallenge) {
                    val start = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val end = layoutManager.findLastCompletelyVisibleItemPosition()

                    for (i in start..end) {
                        if (adapter.getItemViewType(i) == 1) {
                            adapter.showFeatureHint(featureHintType)
                            pendingFeatureHints.remove(featureHintType)
                            recyclerView.removeOnScrollListener(this)
                            break
                        }
                    }
                }
            }
        }

    /**
     * Looks only at the head of the queue and drops a hint the manager refuses. If the
     * RecyclerView has not finished layout, a one-shot layout listener adds the scroll listener
     * after the next layout. Either way the hint appears only after a scroll settles.
     */
    private fun showFeatureHintIfNeeded() {
        val featureHintType = pendingFeatureHints.firstOrNull() ?: return

        if (!MNCFeatureHintManager.canShowFeatureHint(featureHintType)) {
            pendingFeatureHints.remove(featureHintType)
            return
        }

        if (featureHintType == MNCFeatureHintType.PriceCompareChallenge) {
            if (ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested) {
                recyclerView.addOnScrollListener(buildFeatureHintScrollListener())
            } else {
                recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first, so the scroll listener is added only once even if layout
                        // runs again.
                        view.removeOnLayoutChangeListener(this)
                        recyclerView.addOnScrollListener(buildFeatureHintScrollListener())
                    }
                })
            }
        }
    }

    /**
     * Fetches similar-product counts for the items now on screen each time scrolling stops.
     */
    private fun buildSimilarProductCountScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getSimilarProductCountIfNeeded()
                }
            }
        }
    }

    /**
     * One-shot listener: once the first page is laid out it fetches counts for the visible items,
     * then detaches itself from the layout manager.
     */
    private fun buildLayoutManagerEventListener(): PriceCompareSrpGridLayoutManager.EventListener {
        return object : PriceCompareSrpGridLayoutManager.EventListener {
            override fun onFirstPageLayoutCompleted() {
                getSimilarProductCountIfNeeded()
                layoutManager.eventListener = null
            }
        }
    }

    /**
     * A count of -1 marks a general product whose count has not been fetched. The view model's
     * result comes back through updatedProduct, which onViewCreated applies to the adapter. Other
     * product types and non-product rows are skipped.
     */
    private fun getSimilarProductCountIfNeeded() {
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()

        for (i in start..end){
            val product = adapter.getOrNull(i) as? MNCPriceCompareProduct ?: continue
            if (product.type == MNCPriceCompareProduct.Type.General &&
                product.similarProductCount == -1){
                viewModel.getSimilarProductCount(product)
            }
        }
    }

    /**
     * The fragment is the open and confirm listener of the main bar and the confirm listener of
     * the price-range bar, so a confirm from either bar ends in onFiltersConfirmed.
     */
    private fun setupFilterBar() {
        with(binding.ymncFilterBarView) {
            setTracker(tracker)
            setFragmentManager(WeakReference(childFragmentManager))
            setOnFilterOpenListener(this@MNCPriceCompareFragment)
            setOnFilterConfirmListener(this@MNCPriceCompareFragment)
        }

        with(binding.ymncPriceRangeFilterBarView) {
            setTracker(tracker)
            setOnFilterConfirmListener(this@MNCPriceCompareFragment)
        }
    }

    /**
     * An empty filter set gets the defaults; otherwise only the sort is adjusted. This runs before
     * the first load and on every filter-bar update.
     */
    private fun setupDefaultFilter() {
        if (conditionData.filterSet.isEmpty()) {
            conditionData.applyDefaultFilterSet()
        } else {
            conditionData.applyAvailableSort()
        }
    }

    /**
     * Branches on whether the adapter already exists. On the first view it builds the adapter and
     * starts the first-page load. On a recreated view it restores state from adapter.totalCount
     * without reloading: -1 means error, 0 means no content, and any other value means the list is
     * kept. Click handlers, the layout manager and adapter attachment are redone in both cases
     * because the RecyclerView is new.
     */
    @ExperimentalCoroutinesApi
    private fun setupRecyclerViewAndAdapter() {
        if (!::adapter.isInitialized) {
            // Perform the initial display.
            emptyView.visibility = View.GONE
            // Created once and kept across view recreation, which is why this branch runs only on
            // the first view.
            adapter = PriceCompareProductAdapter(requireThemedContext())
            setupDefaultFilter()
            searchExtListener?.onDataReload(conditionData.toSearchConditionData(), "first_display")
            handleRefresh(false)
        } else {
            val adapterTotalCount = adapter.totalCount
            if (adapterTotalCount == -1) {
                displayEmptyViewForError(errorStatusCode)
            } else if (adapterTotalCount == 0) {
                displayEmptyViewForNoContent()
            } else {
                handleDataFromBack()
            }

            // Asks the activity to rebuild its menu for the restored state.
            requireActivity().invalidateOptionsMenu()
            updateFilterBar()
            enableStickyFilterBar(conditionData.uiSpec.isShowFilterBar())
        }

        // Each handler is keyed by holder class and reads its product from the holder's
        // configuration data.
        with(adapter) {
            setOnFeebeeUrlClickListener(onFeebeeUrlClicked)

            eventHub {
                setOnClickListener(HotProductViewHolder::class.java, onHotItemClicked)
                setOnClickListener(childOf(MNCPartnerItemViewHolder::class.java), onItemClicked)
                setOnClickListener(MNCChartDdViewHolder::class.java, onChartDdClicked)
                setOnClickListener(childOf(MNCYahooCouponDdViewHolder::class.java), onYahooCouponDdClicked)
            }
        }

        setupLayoutManager()

        // Attaching the kept adapter to the new RecyclerView shows the data loaded before the view
        // was recreated.
        recyclerView.run {
            adapter = this@MNCPriceCompareFragment.adapter
        }

    }

    /**
     * URLs with the partner prefix also send a click event. The host then gets first chance
     * through showWebPage, and only if it declines is an ACTION_VIEW intent started. Any exception
     * from startActivity, such as no activity being able to handle the URL, is printed and
     * swallowed.
     */
    private val onFeebeeUrlClicked = object : MNCPoweredByFeebeeView.OnUrlClickListener {
        override fun onUrlClicked(url: String) {
            if (url.startsWith("https://feebee.com.tw/?utm_source=yahoo&utm_medium=")) {
                viewModel.sendFeebeeUrlClickEvent(url)
            }

            val listener = searchPerformListener
            if (listener != null && listener.showWebPage(url)) {
                return
            }

            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Hidden entirely when the uiSpec turns it off. backToTopGap is in dp and is added to a 16 dp
     * base; on a density-2.0 screen, a gap of 8 gives 32 + 16 = 48 px of bottom margin. The margin
     * is set absolutely, so calling this again after a display-mode change does not add up.
     */
    private fun setupBackToTopButton() {
        if (!conditionData.uiSpec.isShowBackToTopButton()) {
            binding.ymncSrpBackTopTopButton.visibility = View.GONE
            return
        }

        backToTopButtonOnClickListener = View.OnClickListener {
            // The button hides itself before the list jumps to position 0.
            binding.ymncSrpBackTopTopButton.hide()
            scrollToTopBehavior.scrollToTop()
        }

        binding.ymncSrpBackTopTopButton.setOnClickListener(backToTopButtonOnClickListener)

        if (conditionData.uiSpec.backToTopGap > 0) {
            val defaultGap = 16.getDpInt()
            val gap = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                conditionData.uiSpec.backToTopGap.toFloat(),
                resources.displayMetrics
            ).toInt()

            val layoutParams = binding.ymncSrpBackTopTopButton.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = defaultGap + gap
            binding.ymncSrpBackTopTopButton.layoutParams = layoutParams
        }
    }

    private fun setupLoadingView() {
        with(binding.ymncSrpLoadingView) {
            visibility = View.GONE
            // Consume clicks so they don't reach the views below
            isClickable = true
            // Starts hidden; handleRefresh shows it for reloads that are not started by a swipe.
            loadingView = this
        }
    }

    /**
     * Builds a new grid manager whose span count comes from the display mode, then swaps the item
     * decoration. It clears all scroll listeners before adding the preload and similar-count ones,
     * which also drops any feature-hint listener still waiting. Any eventListener set on the
     * previous manager does not carry over.
     */
    private fun setupLayoutManager() {
        val displayMode = adapter.displayMode
        val spanCount = displayMode.spanCount

        layoutManager = PriceCompareSrpGridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = itemLayoutConfig.createSpanSizeLookup(spanCount, adapter)
        }

        recyclerView.layoutManager = layoutManager

        // item decorator
        currentItemDecoration?.let(recyclerView::removeItemDecoration)

        // Assigned just before use, so the non-null assertion on the next line holds.
        currentItemDecoration = itemLayoutConfig.createItemDecoration(spanCount)
        recyclerView.addItemDecoration(currentItemDecoration!!)

        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(buildPreloadScrollListener())
        recyclerView.addOnScrollListener(buildSimilarProductCountScrollListener())

        // update back ground mode
        SrpBackgroundBehavior(requireThemedContext())
            .setup(recyclerView, displayMode)
    }
    //endregion

    //region Filter bar
    private fun updateFilterBar() {
        setupDefaultFilter()
        val trackingParamsCopy = getTrackingParams()
        with(binding.ymncFilterBarView) {
            setData(conditionData, searchResult, MNCPartnerUiFilterSet.createDefaultFilterSet(), trackingParamsCopy)
        }

        with(binding.ymncPriceRangeFilterBarView) {
            if (searchResult?.priceRanges.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                setData(conditionData, searchResult, trackingParamsCopy)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Pushes the list and empty view below the bars. With both bars visible, the top margin is the
     * main bar height plus the price-range bar height; with only the main bar, it is that bar's
     * height alone. Disabling hides the main bar and sets the margin to 0, and the price-range
     * bar's own visibility is not changed here.
     */
    fun enableStickyFilterBar(enable: Boolean) {
        val filterBarHeight: Int = if (enable) {
            val filterBarHeight = resources.getDimensionPixelSize(R.dimen.ymnc_filterbar_height_v2) +
                if (binding.ymncPriceRangeFilterBarView.visibility == View.VISIBLE) {
                    resources.getDimensionPixelSize(R.dimen.ymnc_price_range_filterbar_height)
                } else {
                    0
                }
            binding.ymncFilterBarView.visibility = View.VISIBLE
            filterBarHeight
        } else {
            binding.ymncFilterBarView.visibility = View.GONE
            0
        }

        ((binding.ymncSrpSwiperefresh.layoutParams) as CoordinatorLayout.LayoutParams).setMargins(0, filterBarHeight, 0, 0)
        ((emptyView.layoutParams) as CoordinatorLayout.LayoutParams).setMargins(0, filterBarHeight, 0, 0)
    }
    //endregion

    override fun onAttach(context: Context) {
        // Registered with the attaching context. onDetach unregisters through the application
        // context, which reaches the same receiver because LocalBroadcastManager.getInstance
        // returns one instance per application.
        super.onAttach(context)

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(scrollToTopBehavior, IntentFilter("action_request_scroll_to_top"))
    }

    fun onBackPressed(): Boolean {
        return BackEventDispatcher.onBackPressed()
    }

    /**
     * Reads the condition argument, throwing if it is absent, and builds the tracking params
     * before the tracker that needs them. When dataSource is already set, onCreate is running
     * again on this instance, so i13n logging and telemetry are turned off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromBackStack = false
        arguments?.let {
            conditionData = it.getParcelable<MNCPartnerSearchConditionData>("arg_search_conditions")
                ?: throw IllegalStateException("searchConditionData is missing")
            trackingParams = createTrackingParams()
        }

        property = MonocleEnvironment.appProperty

        if (!::dataSource.isInitialized) {
            dataSource = PriceCompareDataSource(viewModel.viewModelScope)
        } else {
            // equal to recreate instance
            conditionData.uiSpec.shouldLogI13n = false
            enableTelemetry = false
        }

        if (!::tracker.isInitialized) {
            tracker = PriceCompareTracker(trackingParams)
        }

        val featureHints = conditionData.uiSpec.featureHints
        if (!featureHints.isNullOrEmpty()) {
            pendingFeatureHints.addAll(featureHints)
        }

    }

    /**
     * The inflater passed here is the themed clone from onGetLayoutInflater.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ymnc_fragment_price_compare, container, false)!!

    /**
     * Stops the user-profile observation that onViewCreated starts.
     */
    override fun onDestroy() {
        UserProfileRegistry.removeObserveUserProfile(onUserProfileChanged)
        backToTopButtonOnClickListener = null
        searchItemDecorator = null
        super.onDestroy()
    }

    /**
     * Cancels the in-flight request. If it was a first-page load (page still 1), needsReload makes
     * the next onResume reload. The loading row is hidden and isLoading cleared, so the kept
     * adapter is idle when a new view attaches.
     */
    override fun onDestroyView() {
        layoutManager.eventListener = null
        MNCFeatureHintManager.removeAll()
        cancelAllTask()
        if (isLoading.value == true) {
            if (page == 1) needsReload = true
            adapter.setLoadingMoreVisible(false)
            isLoading.value = false
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        // The application context reaches the same LocalBroadcastManager instance used in
        // onAttach.
        LocalBroadcastManager.getInstance(ContextRegistry.getApplicationContext()).unregisterReceiver(scrollToTopBehavior)
        super.onDetach()
    }

    /**
     * Applies the Monocle style and the forced theme of the search condition to the inflater.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Reads conditionData, so it relies on onCreate having run first, which the fragment
        // lifecycle guarantees before views are inflated.
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId))
    }

    /**
     * Retries a first-page load that was deferred or interrupted. On return from the back stack, a
     * screen view is logged once, but only when the empty view is not shown.
     */
    override fun onResume() {
        super.onResume()
        if (needsReload) {
            handleRefresh(false)
        }
        if (fromBackStack && !emptyView.isShown) {
            logScreenView()
        }
    }

    /**
     * Marks the next onResume as a return from the back stack and allows one new screen-view log.
     */
    override fun onStop() {
        fromBackStack = true
        screenViewLogged = false
        super.onStop()
    }

    /**
     * The autoCleared view fields are assigned first because the setup calls read them.
     * setupLoadingView must come before setupRecyclerViewAndAdapter, whose first-load path shows
     * loadingView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = binding.ymncSrpList
        emptyView = binding.ymncSrpEmptyview.ymncEmptyviewContainer
        overlayLoadingView = binding.ymncSrpOverlayLoadingView

        setupLoadingView()
        setupFilterBar()
        setupRecyclerViewAndAdapter()
        setupBackToTopButton()
        setupSwipeRefreshLayout()

        // The handler posts toasts with the application context, so it does not depend on this
        // fragment's context.
        viewModel.showToastHandler = showToastHandler
        // Products with a freshly fetched similar count are posted to the RecyclerView's queue
        // before the adapter updates their row.
        viewModel.updatedProduct.observe(
            viewLifecycleOwner,
            { product ->
                recyclerView.post {
                    adapter.updateSimilarProductCount(product!!)
                }
            }
        )

        // Each profile change delivered to this observer reruns a full first-page load.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    //region Filter interface
    override fun onFilterClicked(view: View, filterTitle: String) {
        // Only the display-mode button is handled; other filter clicks do nothing here.
        when (view.id) {
            R.id.ymnc_filter_bar_display_mode -> {
                toggleDisplayMode()
            }
            else -> {
            }
        }
    }

    /**
     * Copies the bar's filter set into the live condition, which throws if the set is not an
     * MNCPartnerUiFilterSet. It refreshes the main bar's data, reloads from page 1, and only then
     * tells the host about the new condition.
     */
    override fun onFiltersConfirmed(filterType: MNCFilterType, filterSet: IMNCUiFilterSet) {
        conditionData.filterSet.copyFrom((filterSet as MNCPartnerUiFilterSet))
        val trackingParamsCopy = getTrackingParams()
        binding.ymncFilterBarView.setData(conditionData, searchResult, MNCPartnerUiFilterSet.createDefaultFilterSet(), trackingParamsCopy)
        searchExtListener?.onDataReload(conditionData.toSearchConditionData(), "filter_changed")
        handleRefresh(false)
        searchPerformListener?.notifySearchConditionChanged(conditionData)
    }
    //endregion

    //region Display mode
    // Toggles between the list and grid display modes.
    fun toggleDisplayMode() {
        val newDisplayMode =
            if (adapter.displayMode == MNCDisplayMode.List) {
                MNCDisplayMode.Grid
            } else {
                MNCDisplayMode.List
            }

        setDisplayMode(newDisplayMode, true)
        PreferenceUtils.userDisplayMode = newDisplayMode
    }

    /**
     * A null mode is ignored. A real change rebuilds the layout manager for the new span count,
     * reattaches the adapter and scrolls back to the position that was first visible, so item 15
     * in list mode stays near the top in grid mode. The filter bar's display-mode button is
     * updated even when the mode is unchanged.
     */
    fun setDisplayMode(newMode: MNCDisplayMode?, fromUser: Boolean) {
        newMode ?: return
        if (fromUser || !conditionData.uiSpec.isDisplayModeSetFromUser()) {
            // User click and UI Spec are both allowed to set the display mode.
            // Once UI spec set the display mode, user interaction will be ignored.
            conditionData.uiSpec.setDisplayMode(newMode, fromUser)
        }
        if (newMode != adapter.displayMode) {
            adapter.displayMode = newMode
            // Read before setupLayoutManager replaces the manager, because the new manager has no
            // scroll position yet.
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

            setupLayoutManager()
            setupBackToTopButton()

            recyclerView.run {
                adapter = this@MNCPriceCompareFragment.adapter
            }

            layoutManager.scrollToPosition(firstVisiblePosition)
        }
        binding.ymncFilterBarView.updateDisplayModeButton(newMode == MNCDisplayMode.List)
    }

    /**
     * Valid only after the adapter exists, which happens in the first onViewCreated.
     */
    val displayMode: MNCDisplayMode
        get() = adapter.displayMode

    //endregion

    //region Search & refresh
    private fun handleRefresh(byUserSwipe: Boolean) {
        // Cancelling first means only the new request is tracked in currentSearchProductRequest.
        cancelAllTask()
        page = 1
        canLoadMore = true
        needsReload = false
        adapter.notifyLoadMoreStarted()

        if (!byUserSwipe) {
            loadingView.visibility = View.VISIBLE
        }
        emptyView.visibility = View.GONE
        isLoading.value = true
        screenViewLogged = false

        conditionData.pageSize = 20
        conditionData.page = page
        conditionData.spaceId = trackingParams.spaceId.toString()
        currentSearchProductRequest = dataSource.load(
            conditionData,
            WeakSrpDataLoadedListener.from<MNCPriceCompareResult>(onFirstPageLoaded)
        )
    }

    /**
     * Cancels the one tracked request and forgets it; it does nothing when there is none.
     */
    private fun cancelAllTask() {
        currentSearchProductRequest?.let {
            it.cancel()
            currentSearchProductRequest = null
        }
    }
    //endregion

    //region Toast handler
    private val showToastHandler: (String, MNCToastType) -> Unit = { message, _ ->
        Toast.makeText(ContextRegistry.getApplicationContext(), message, Toast.LENGTH_SHORT).show()
    }
    //endregion

    // Called when the view is recreated with data already loaded
    private fun handleDataFromBack() {
        // Used on view recreation when the kept list is non-empty. It logs the screen view (at
        // most once through screenViewLogged) and reports a back reload to the external listener
        // without loading anything.
        emptyView.visibility = View.GONE
        logScreenView()
        searchExtListener?.onDataReload(conditionData.toSearchConditionData(), "back")
    }

    // Use MNCEmptyView to show no network error
    private fun displayEmptyViewForError(statusCode: Int) {
        // Every failure status gets the same message and a refresh action wired to
        // onEmptyViewActionClicked; the status code is stored on the view.
        with(emptyView) {
            this.statusCode = statusCode
            setPresenter(MNCEmptyViewPresenters.WithAction(
                message = string(R.string.ymnc_search_no_network),
                actionText = string(R.string.ymnc_search_refresh),
                clickCallback = onEmptyViewActionClicked
            ))
            visibility = View.VISIBLE
        }
    }

    private fun displayEmptyViewForNoContent() {
        with(emptyView) {
            // Used when a recreated view finds a kept list with zero products; the status is -6.
            this.statusCode = -6
            setPresenter(MNCEmptyViewPresenters.Default(string(R.string.ymnc_search_no_content)))
        }
    }

    private val onUserProfileChanged = Observer<MonocleEnvironment.UserProfile> {
        // Reloads from page 1 and shows the full loading view.
        handleRefresh(false)
    }

    /*
     * Empty view action button reloads data with conditionData.
     */
    private val onEmptyViewActionClicked = View.OnClickListener {
        // Report event to external app before MNC does reload itself.
        searchExtListener?.onDataReload(conditionData.toSearchConditionData(), emptyView.reloadReason)
        // Reloads from page 1 with the current condition and shows the full loading view.
        handleRefresh(false)
    }

    //region Page & item navigation
    private val onHotItemClicked = object : OnViewHolderClickListener {
        // When the click comes from inside a nested holder, the enclosing HotProductViewHolder
        // supplies the product; otherwise the clicked holder does. Data that is not an MNCProduct
        // is ignored.
        override fun onClicked(event: ViewHolderEvent) {
            val target = event.containerHolders.firstOrNull {
                it is HotProductViewHolder
            } ?: event.holder

            val product = getConfiguration(target).data as? MNCProduct
            if (product != null) {
                openItemPage(product, target.adapterPosition, event.view)
            }
        }
    }

    private val onItemClicked = object : OnViewHolderClickListener {
        // The similar-count view opens the similar-products page. Any other view clears the
        // challenge hint and opens the price-compare item page.
        override fun onClicked(event: ViewHolderEvent) {
            val target =  event.containerHolders.firstOrNull {
                it is MNCPartnerItemViewHolder
            } ?: event.holder

            val product = getConfiguration(target).data as? MNCPriceCompareProduct
            if (product != null) {
                if(event.view.id == R.id.ymnc_srp_item_similar_product_count){
                    openSimilarProductsPage(product)
                }else {
                    // Clear the Price compare challenge hint when user clicks item.
                    MNCFeatureHintManager.remove(MNCFeatureHintType.PriceCompareChallenge)
                    openPriceCompareItemPage(product, target.adapterPosition, event.view)
                }
            }
        }
    }

    private val onChartDdClicked = object : OnViewHolderClickListener {
        // Only MNCPriceCompareProduct data opens the chart page; anything else is ignored.
        override fun onClicked(event: ViewHolderEvent) {
            val data = getConfiguration(event.holder).data as? MNCPriceCompareProduct
            if (data != null) {
                openChartPage(data)
            }
        }
    }

    @ExperimentalCoroutinesApi
    private val onYahooCouponDdClicked = object : OnViewHolderClickListener {
        // A click on the coupon button sends a logged-out profile to login; with no profile at
        // all, the flow goes on. An Available coupon is set to Processing at once, and each status
        // emitted by acquireDynamicCoupon then updates both the model and the holder; an error
        // shows a toast and the last status stays. A coupon in any other status, or a click
        // elsewhere on the holder, opens the item page. Without a dynamic coupon, a coupon-button
        // click does nothing.
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = (event.holder as? MNCYahooCouponDdViewHolder) ?: return
            val product = getConfiguration(viewHolder).data as? MNCProduct ?: return

            if (event.view.id == R.id.ymnc_srp_item_coupon) {
                val userProfile = MonocleEnvironment.userProfile
                if (userProfile != null && !userProfile.isLoggedIn()) {
                    searchPerformListener?.onLoginRequired()
                    return
                }

                val dynamicCoupon = product.dynamicCoupon ?: return

                if (dynamicCoupon.status == MNCDynamicCoupon.Status.Available) {
                    // Acquires the coupon
                    dynamicCoupon.status = MNCDynamicCoupon.Status.Processing
                    viewHolder.updateCouponStatus(dynamicCoupon.status)
                    viewModel.acquireDynamicCoupon(product.id)
                        .onEach {
                            val status = it
                            dynamicCoupon.status = status
                            viewHolder.updateCouponStatus(status)
                        }
                        .catch {
                            Toast.makeText(requireContext(), R.string.ymnc_coupon_failed_toast, Toast.LENGTH_SHORT).show()
                        }
                        .launchIn(lifecycleScope)

                    tracker.logYahooCouponDdClicked(conditionData, product, "coupon_dynamic")
                } else {
                    // Navigate to the item page
                    openItemPage(product, viewHolder.adapterPosition, event.view)
                    tracker.logYahooCouponDdClicked(conditionData, product, "coupon_goitem")
                }
            } else {
                openItemPage(product, viewHolder.adapterPosition, event.view)
                tracker.logYahooCouponDdClicked(conditionData, product, "item_click")
            }

        }
    }

    /**
     * Shared by hot items and coupon holders, so opening either one logs a hot-item click.
     */
    private fun openItemPage(product: MNCProduct, atPosition: Int, clickedView: View) {
        searchPerformListener?.showProductItemPage(product)
        searchExtListener?.onItemClicked(clickedView, product, atPosition)
        tracker.logHotItemClicked(conditionData, product)
    }

    /**
     * Besides host navigation and tracking, the click is also sent to the view model.
     */
    private fun openPriceCompareItemPage(product: MNCPriceCompareProduct, atPosition: Int, clickedView: View) {
        searchPerformListener?.showPriceCompareProductItemPage(product)
        searchExtListener?.onItemClicked(clickedView, product, atPosition)
        viewModel.sendProductClickEvent(product)
        tracker.logItemClicked(conditionData, product)
    }

    /**
     * Needs both productGroupId and encodedTitle; if either is missing, the click is dropped. The
     * local conditionData shadows the field, so the tracker gets the new chart condition, not the
     * current search.
     */
    private fun openChartPage(product: MNCPriceCompareProduct) {
        val productGroupId = product.productGroupId ?: return
        val encodedTitle = product.encodedTitle ?: return

        val conditionData = MNCPartnerSearchConditionData(
            _productGroupId = productGroupId,
            _encodedTitle = encodedTitle
        )

        searchPerformListener?.showPriceCompareChartPage(conditionData)
        tracker.logChartDdClicked(conditionData, product)
    }

    /**
     * price must parse as a whole number: "1299" gives 1299, while "1,299" or "12.5" makes
     * toIntOrNull return null and the click does nothing. The local conditionData shadows the
     * field, as in openChartPage.
     */
    private fun openSimilarProductsPage(product: MNCPriceCompareProduct) {
        val encodedTitle = product.encodedTitle ?: return
        val imageUrl = product.imageUrl ?: return
        val price = product.price ?: return
        val priceInt = price.toIntOrNull() ?: return
        val conditionData = MNCPartnerSearchConditionData(
            _encodedTitle = encodedTitle,
            _image = imageUrl,
            _price = priceInt
        )
        searchPerformListener?.showPriceCompareSimilarProductsPage(conditionData)
        tracker.logSimilarCountClicked(conditionData, product)
    }
    //endregion

    //region Tracking
    private fun logItemsDisplayed(result: MNCPriceCompareResult) {
        // Each hot product logs either a coupon impression or a hot-item impression. A regular
        // product logs only if it is a chart or carries an EC product with a dynamic coupon; other
        // products log nothing here.
        result.hotProducts.forEach {
            if (it.hasDynamicCoupon()) {
                tracker.logYahooCouponDdDisplayed(conditionData, it)
            } else {
                tracker.logHotItemDisplayed(conditionData, it)
            }
        }

        result.products.forEach {
            val ecProduct = it.ecProduct
            if (it.type == MNCPriceCompareProduct.Type.Chart) {
                tracker.logChartDdDisplayed(conditionData, it)
            } else if (ecProduct?.hasDynamicCoupon() == true) {
                tracker.logYahooCouponDdDisplayed(conditionData, ecProduct)
            }
        }
    }

    /**
     * Logs once per visible period through screenViewLogged. onFirstPageLoaded calls
     * tracker.logScreen directly and does not set this flag.
     */
    @Synchronized
    private fun logScreenView() {
        if (screenViewLogged) return

        screenViewLogged = true
        tracker.logScreen(conditionData)
    }
    //endregion

    //region Tracking params builder
    private fun createTrackingParams(): MNCTrackingParams {
        // getTrackingParams falls back to this when called before onCreate has stored the params.
        return MNCTrackingParams.buildTrackingParams(MNCPriceCompareFragmentTrackingParams)
    }
    //endregion

    /** Proxy to scroll to top on-demand behavior. */
    class ScrollToTopBehavior(
        private val fragmentRef: WeakReference<MNCPriceCompareFragment>
    ) : BroadcastReceiver() {

        /**
         * Does nothing once the fragment has been garbage collected.
         */
        fun scrollToTop() {
            val fragment = fragmentRef.get()
            fragment?.layoutManager?.scrollToPosition(0)
        }

        /**
         * Any broadcast that matches the registered filter scrolls the list to the top.
         */
        override fun onReceive(context: Context, intent: Intent) {
            scrollToTop()
        }
    }

    /**
     * Works before onCreate by reading the argument directly, and throws if neither source is
     * available.
     */
    fun getSearchCondition(): MNCPartnerSearchConditionData {
        if (::conditionData.isInitialized) {
            return conditionData
        }

        return requireNotNull(arguments?.getParcelable<MNCPartnerSearchConditionData>("arg_search_conditions"))
    }

    /**
     * Follows the live condition once onCreate has run, so keyword edits made in place are
     * reflected.
     */
    val title: String?
        get() = getSearchCondition().keyword

    fun refreshForConditionChanged() {
        // For hosts that changed the condition object in place; it reloads from page 1 using that
        // same object.
        handleRefresh(false)
    }

    /**
     * Before onCreate, each call builds and returns a new object rather than the fragment's stored
     * one.
     */
    fun getTrackingParams(): MNCTrackingParams {
        if (::trackingParams.isInitialized) {
            return trackingParams
        }

        return createTrackingParams()
    }

}
