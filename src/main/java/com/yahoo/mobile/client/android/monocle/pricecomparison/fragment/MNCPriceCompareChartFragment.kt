/*
 * Shows a paged ranking list of price-compare products in a RecyclerView, loading them from a
 * ChartProductsDataSource using the search conditions passed in the fragment arguments.
 * handleRefresh resets paging and requests page 1, and the scroll-driven PreloadTrigger then
 * requests further pages of 20 until a page comes back with a different count. The refresh,
 * load-more and view-teardown paths share the paging state (page, canLoadMore, isLoading,
 * currentRequest). A first-page result that arrives while the fragment is below STARTED sets
 * needsReload, so onResume loads again. Product and link clicks go to an optional delegate, the
 * view model and the tracker, and screen views are logged at most once per visit.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentPriceCompareProductsBinding
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.ChartProductAdapter
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.ChartProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.listener.IMNCPriceCompareDelegate
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource.ChartProductsDataSource
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.IMNCPartnerSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.listener.WeakSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.tracking.PriceCompareTracker
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView
import com.yahoo.mobile.client.android.monocle.pricecomparison.viewmodel.PriceCompareViewModel
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix
import com.yahoo.mobile.client.android.monocle.util.BackEventDispatcher
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters

@StabilityInferred(parameters = 0)
class MNCPriceCompareChartFragment : Fragment() {
    private val binding by viewBinding(YmncFragmentPriceCompareProductsBinding::bind)
    private var emptyView: MNCEmptyView by autoCleared()
    private var loadingView: View by autoCleared()
    /**
     * Detaching the adapter when the view is cleared matters because the adapter field outlives
     * the view and is reattached to the next RecyclerView.
     */
    private var recyclerView: RecyclerView by autoCleared {
        it.adapter = null
    }
    private val viewModel: PriceCompareViewModel by viewModels()

    /**
     * Created once per fragment instance and reused when the view is recreated, so rows already
     * loaded reappear without a new request.
     */
    private lateinit var adapter: ChartProductAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var conditionData: MNCPartnerSearchConditionData
    private val trackingParams: MNCTrackingParams = MNCTrackingParams.buildTrackingParams {
        setEventPrefix(TrackEventPrefix.PriceCompareRanking)
        setSpaceId(MNCSpaceId.PriceCompareRanking)
    }
    private val tracker: PriceCompareTracker = PriceCompareTracker(trackingParams)

    /**
     * Written on a first-page failure only.
     */
    private var errorStatusCode = 0
    private var errorMsg: String? = null
    /**
     * Set in onStop so that a later onResume logs the screen view again.
     */
    private var isFromBackStack = false
    /**
     * Set when a first-page result arrives while not started, or when the view is destroyed during
     * a first-page load; onResume then refreshes.
     */
    private var needsReload = false

    private var currentRequest: MNCCancellableRequest? = null
    private var screenViewLogged = false
    /**
     * Next page number to request; reset to 1 by handleRefresh and advanced after a first-page
     * success and after each full page of 20.
     */
    private var page = 1
    /**
     * Blocks overlapping loads: onLoadMoreTriggered returns early while this is true.
     */
    private val isLoading = MutableLiveData<Boolean>()
    /**
     * Turns false once a load-more page does not contain exactly 20 products, which stops further
     * paging until the next refresh.
     */
    private var canLoadMore = true
    private var delegate: IMNCPriceCompareDelegate? = null

    val title: String
        get() = string(R.string.ymnc_price_compare_chart_title)

    private fun setupRecyclerViewAndAdapter() {
        // On first creation this starts the first load without the swipe indicator. When the view
        // is recreated, empty-view visibility is restored from the retained data instead, and the
        // screen view is logged.
        if (!::adapter.isInitialized) {
            adapter = ChartProductAdapter()
            emptyView.isVisible = false
            handleRefresh(false)
        } else {
            emptyView.isVisible = adapter.size <= 0
            logScreenView()
        }
        adapter.setOnFeebeeUrlClickListener(onFeebeeUrlClicked)
        adapter.eventHub {
            setOnClickListener(ChartProductViewHolder::class.java, onChartItemClicked)
        }

        // A new layout manager is needed for each new view, and it must be assigned before
        // buildPreloadScrollListener, which captures it.
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(buildPreloadScrollListener())
        recyclerView.adapter = adapter
    }

    private fun setupSwipeRefreshLayout() {
        binding.ymncPriceCompareChartSwiperefresh.run {
            setOnRefreshListener { handleRefresh(true) }
            setColorSchemeColors(requireThemedContext().styledAttrs.getColor(R.attr.ymncLinkActive))
        }
    }

    /**
     * The trigger is built from the current layoutManager and adapter, so it must be created after
     * both are assigned; it calls onLoadMoreTriggered.
     */
    private fun buildPreloadScrollListener(): RecyclerView.OnScrollListener =
        PreloadTrigger(
            layoutManager,
            adapter,
            10,
            onLoadMoreTriggered
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or condition data throw here, so the fragment must be created through
        // newInstance.
        conditionData = checkNotNull(arguments) { "argument is missing" }
            .getParcelable<MNCPartnerSearchConditionData>(KEY_CONDITION_DATA)
            ?: throw IllegalStateException("searchConditionData is missing")

        // Guarded so the data source is created once per fragment instance, using the view model's
        // coroutine scope.
        if (!::dataSource.isInitialized) {
            dataSource = ChartProductsDataSource(viewModel.viewModelScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ymnc_fragment_price_compare_products,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views must be assigned before setupRecyclerViewAndAdapter, because handleRefresh touches
        // emptyView and loadingView.
        recyclerView = binding.ymncPriceCompareList
        emptyView = binding.ymncPriceCompareEmptyView.ymncEmptyviewContainer
        loadingView = binding.ymncPriceCompareLoadingView.apply {
            isVisible = false
            isClickable = false
        }

        setupRecyclerViewAndAdapter()
        setupSwipeRefreshLayout()
    }

    /**
     * Runs after onCreate, so conditionData is already available to pick the forced theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId)
        )
    }

    override fun onResume() {
        super.onResume()
        // Picks up a first-page load that was dropped or interrupted while the fragment was not
        // started.
        if (needsReload) {
            handleRefresh(false)
        }

        // Skipped on the first resume; after onStop has cleared screenViewLogged, returning logs
        // the screen again.
        if (isFromBackStack) {
            logScreenView()
        }
    }

    fun onBackPressed(): Boolean = BackEventDispatcher.onBackPressed()

    override fun onStop() {
        screenViewLogged = false
        isFromBackStack = true
        super.onStop()
    }

    override fun onDestroyView() {
        // If a first-page load was cut off, a reload is scheduled; an interrupted later page is
        // simply dropped, and page keeps its value so that page is asked for again.
        cancelAllTask()
        if (isLoading.value == true) {
            if (page == 1) needsReload = true
            adapter.setLoadingMoreVisible(false)
            isLoading.value = false
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    // region Search

    private fun cancelAllTask() {
        currentRequest?.run {
            cancel()
            currentRequest = null
        }
    }

    private val onFirstPageLoaded = object : IMNCPartnerSrpDataLoadedListener {
        override fun onSuccess(result: MNCPriceCompareResult?) {
            // A result that arrives while not started leaves the UI untouched and defers to the
            // reload in onResume.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                needsReload = true
                return
            }

            binding.ymncPriceCompareChartSwiperefresh.isRefreshing = false
            isLoading.value = false
            loadingView.isVisible = false

            // A null result hides the indicators but keeps the current list and empty-view state.
            if (result == null) return

            // The refresh replaces the list, and the page increment makes the first load-more ask
            // for page 2.
            adapter.clearData()
            page++

            // Show the products, or the empty view when there are none
            if (result.products.isNotEmpty()) {
                emptyView.isVisible = false
                adapter.setData(result.products, trackingParams)

                logScreenView()
                logItemsDisplayed(result)
            } else {
                emptyView.isVisible = true
            }
        }

        override fun onFailure(statusCode: Int, message: String?) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                needsReload = true
                return
            }

            // A failure with this status code returns before any state or indicator changes.
            if (statusCode == -11) {
                return
            }

            errorStatusCode = statusCode
            errorMsg = message
            isLoading.value = false
            binding.ymncPriceCompareChartSwiperefresh.isRefreshing = false
            loadingView.isVisible = false
            displayEmptyViewForError(statusCode)
            // Hides this fragment's options menu while the error view is shown.
            setMenuVisibility(false)
        }
    }

    private fun displayEmptyViewForError(statusCode: Int) {
        emptyView.run {
            this.statusCode = statusCode
            // The action button retries through onEmptyViewActionClicked.
            setPresenter(
                MNCEmptyViewPresenters.WithAction(
                    string(R.string.ymnc_search_no_network),
                    string(R.string.ymnc_search_refresh),
                    onEmptyViewActionClicked
                )
            )
            isVisible = true
        }
    }

    private val onLoadMoreFinished = object : IMNCPartnerSrpDataLoadedListener {
        override fun onSuccess(result: MNCPriceCompareResult?) {
            isLoading.value = false
            adapter.setLoadingMoreVisible(false)

            if (result != null) {
                // Example: a full page of 20 products keeps paging on and moves page from 3 to 4,
                // while 7 products set canLoadMore to false. The products are appended in both
                // cases.
                if (result.productCount == 20) {
                    canLoadMore = true
                    page++
                } else {
                    canLoadMore = false
                }
                adapter.appendData(result.products)
                logItemsDisplayed(result)
            }
        }

        // page and canLoadMore are left unchanged, so the next scroll trigger retries the same
        // page.
        override fun onFailure(statusCode: Int, message: String?) {
            isLoading.value = false
            adapter.setLoadingMoreVisible(false)
        }
    }

    private val onLoadMoreTriggered: () -> Unit = onLoadMoreTriggered@{
        if (isLoading.value == true) return@onLoadMoreTriggered

        // Paging stays off until the first page has filled the adapter and while the last page was
        // short.
        if (adapter.size == 0 || !canLoadMore) {
            isLoading.value = false
            return@onLoadMoreTriggered
        }
        // The adapter change is posted rather than made inside the scroll callback. isLoading is
        // set synchronously below, so another trigger that fires before the post runs returns
        // early.
        recyclerView.post {
            adapter.setLoadingMoreVisible(true)

            conditionData.pageSize = 20
            conditionData.page = page
            // conditionData is mutated in place, so the spaceId set here is also carried by later
            // refresh requests.
            conditionData.spaceId = trackingParams.spaceId.toString()
            currentRequest = dataSource.load(conditionData, onLoadMoreFinished)
        }
        isLoading.value = true
    }

    private val onEmptyViewActionClicked = View.OnClickListener {
        // Retries only when no products are shown.
        if (adapter.getProductCount() <= 0) {
            handleRefresh(false)
        }
    }

    private val onFeebeeUrlClicked = object : MNCPoweredByFeebeeView.OnUrlClickListener {
        override fun onUrlClicked(url: String) {
            // Only URLs with this exact prefix are reported to the view model; the link is opened
            // either way.
            if (url.startsWith("https://feebee.com.tw/?utm_source=yahoo&utm_medium=")) {
                viewModel.sendFeebeeUrlClickEvent(url)
            }
            // A delegate that returns true has handled the URL, so no external activity is
            // started.
            if (delegate?.showWebPage(url) == true) return

            try {
                // Any Throwable, such as no activity being available for the URL, is printed and
                // swallowed.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private val onChartItemClicked = OnViewHolderClickListener { event: ViewHolderEvent ->
        val product = event.holder.configuration.data as? MNCPriceCompareProduct ?: return@OnViewHolderClickListener
        delegate?.showPriceCompareProductItemPage(product)
        viewModel.sendProductClickEvent(product)
        tracker.logItemClicked(conditionData, product)
    }

    private fun handleRefresh(byUserSwipe: Boolean) {
        // The in-flight request is cancelled before the paging state is reset.
        cancelAllTask()
        page = 1
        canLoadMore = true
        needsReload = false
        // A swipe refresh already shows its own spinner, so the full-screen loading view appears
        // only for refreshes started in code.
        if (!byUserSwipe) {
            loadingView.isVisible = true
        }
        emptyView.isVisible = false
        isLoading.value = true

        // Cleared so that the next successful first page logs the screen view again.
        screenViewLogged = false

        conditionData.pageSize = 20
        conditionData.page = page
        currentRequest = dataSource.load(
            conditionData,
            WeakSrpDataLoadedListener.from<MNCPriceCompareResult>(onFirstPageLoaded)
        )
    }

    private fun logItemsDisplayed(result: MNCPriceCompareResult) {
        for (product in result.products) {
            tracker.logItemDisplayed(conditionData, product)
        }
    }

    /**
     * screenViewLogged limits logging to once per visit; onStop and handleRefresh clear it.
     */
    @Synchronized
    private fun logScreenView() {
        if (screenViewLogged) {
            return
        }
        screenViewLogged = true
        tracker.logScreen(conditionData)
    }

    // endregion

    companion object {
        private const val KEY_CONDITION_DATA = "condition_data"

        fun newInstance(
            conditionData: MNCPartnerSearchConditionData
        ): MNCPriceCompareChartFragment =
            MNCPriceCompareChartFragment().apply {
                // onCreate reads this key and throws if it is absent.
                arguments = Bundle().also {
                    it.putParcelable(KEY_CONDITION_DATA, conditionData.clone())
                }
            }
    }

    fun setPriceCompareDelegate(delegate: IMNCPriceCompareDelegate?) {
        // May be null; clicks are then only tracked, and links open through ACTION_VIEW. onDestroy
        // clears it.
        this.delegate = delegate
    }

    /**
     * Assigned in onCreate, before any handleRefresh can reach dataSource.load.
     */
    private lateinit var dataSource: ChartProductsDataSource
}
