/*
 * Shows a paged list of products similar to one search condition, fetched in pages of 20 from a
 * data source built on the view model's scope. handleRefresh requests the first page,
 * onFirstPageLoaded replaces the adapter's data, and a preload scroll listener later calls
 * onLoadMoreTriggered, whose results onLoadMoreFinished appends. The fields page, canLoadMore,
 * isLoading and needsReload are shared by these paths and reset on every refresh. Results that
 * arrive while the fragment is below STARTED set needsReload so onResume loads again, and
 * onDestroyView marks an unfinished first page the same way. Item and link clicks go to the
 * optional delegate and to tracking, with an ACTION_VIEW intent as the fallback for links.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentPriceCompareProductsBinding
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.SimilarProductAdapter
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.SimilarProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.listener.IMNCPriceCompareDelegate
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.datasource.SimilarProductsDataSource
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

internal class MNCPriceCompareSimilarProductsFragment : Fragment() {

    /**
     * Vertical divider decoration that reserves space only for the item at adapter position 1.
     */
    private class ItemDecoration(context: Context) :
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

        init {
            setDrawable(drawable(R.drawable.ymnc_divider_price_compare_similar_products))
        }

        override fun getItemOffsets(
            rect: Rect,
            view: View,
            parent: RecyclerView,
            s: RecyclerView.State
        ) {
            // Views being removed or not yet bound report NO_POSITION, and the rect is then left
            // untouched.
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            // only the second item leaves room below it for the divider
            if (position == 1) {
                // The indexed setter maps to Rect.set(left, top, right, bottom): left, top and
                // right become 0, and bottom becomes the divider's height, or 0 when there is no
                // drawable.
                rect[0, 0, 0] = drawable?.intrinsicHeight ?: 0
            }
        }
    }

    /**
     * Bound to the fragment's current view, so it is only usable between onViewCreated and
     * onDestroyView.
     */
    private val binding by viewBinding(YmncFragmentPriceCompareProductsBinding::bind)

    /**
     * The cleanup lambda detaches the adapter, which is created once per fragment and is reused by
     * every later view.
     */
    private var recyclerView: RecyclerView by autoCleared { it.adapter = null }
    private var emptyView: MNCEmptyView by autoCleared()
    private var loadingView: View by autoCleared()

    /**
     * Rebuilt for each new view in setupRecyclerViewAndAdapter and passed to the preload trigger.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: SimilarProductAdapter
    private lateinit var conditionData: MNCPartnerSearchConditionData
    private var delegate: IMNCPriceCompareDelegate? = null
    /**
     * Created once in onCreate, so it survives view re-creation together with the adapter.
     */
    private lateinit var dataSource: SimilarProductsDataSource

    private val viewModel: PriceCompareViewModel by viewModels()
    /**
     * The space id set here is also written into conditionData for every load-more request.
     */
    private val trackingParams = MNCTrackingParams.buildTrackingParams {
        setEventPrefix(TrackEventPrefix.PriceCompareSimilar)
        setSpaceId(MNCSpaceId.PriceCompareSimilar)
    }
    private val tracker = PriceCompareTracker(trackingParams)

    /**
     * Only the most recent request is kept, so cancelAllTask can cancel at most one.
     */
    private var currentRequest: MNCCancellableRequest? = null
    /**
     * Next page number to request. A successful first page moves it from 1 to 2, and a full
     * load-more page moves it on again: page 2 with 20 products gives 3, while 7 products stops
     * paging and leaves it at 2.
     */
    private var page = 1
    /**
     * Used as a busy flag. It is written through value, which LiveData requires to happen on the
     * main thread, so every callback that writes it must run there.
     */
    private val isLoading = MutableLiveData<Boolean>()
    private var canLoadMore = true
    private var errorStatusCode: Int = 0
    private var errorMsg: String? = null
    /**
     * Reset by onStop and by handleRefresh, so the screen view is logged again after each return
     * or refresh.
     */
    private var screenViewLogged = false
    /**
     * False until the first onStop, so only later resumes log the screen view from onResume; the
     * first one is logged when the first page succeeds.
     */
    private var isFromBackStack = false
    private var needsReload = false

    private val onFirstPageLoaded = object : IMNCPartnerSrpDataLoadedListener {
        override fun onSuccess(result: MNCPriceCompareResult?) {
            // Results that arrive while the fragment is below STARTED are dropped without touching
            // any view; the first page is loaded again on resume.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                needsReload = true
                return
            }

            // Clears both the swipe indicator and the full-screen loading view, whichever of the
            // two started this load.
            binding.ymncPriceCompareChartSwiperefresh.isRefreshing = false
            isLoading.value = false
            loadingView.isVisible = false
            // A null result keeps the current list and leaves the empty view hidden, as
            // handleRefresh left it.
            if (result == null) return

            adapter.clearData()
            // Moves past page 1, so the first load-more asks for page 2.
            ++page

            if (result.products.isNotEmpty()) {
                emptyView.isVisible = false
                adapter.setData(result, trackingParams)

                logScreenView()
                logItemsDisplayed(result)
            } else {
                emptyView.isVisible = true
            }
        }

        override fun onFailure(statusCode: Int, errorMessage: String?) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                needsReload = true
                return
            }
            // Status -11 returns before any field or view is changed.
            if (statusCode == -11) return
            errorStatusCode = statusCode
            errorMsg = errorMessage
            isLoading.value = false

            binding.ymncPriceCompareChartSwiperefresh.isRefreshing = false
            loadingView.isVisible = false

            displayEmptyViewForError(statusCode)
            // Hides this fragment's options menu items while the error is shown.
            setMenuVisibility(false)
        }
    }

    /**
     * Skips the request while busy, when the list is empty or when the last page was short.
     * isLoading is set right away, so scroll events that arrive before the posted block runs are
     * ignored.
     */
    private val onLoadMoreTriggered: () -> Unit = {
        if (isLoading.value != true) {
            if (adapter.size != 0 && canLoadMore) {
                // Shows the footer and starts the request after the current scroll callback
                // returns.
                recyclerView.post {
                    adapter.setLoadingMoreVisible(true)
                    // Must match the 20 that onLoadMoreFinished compares against to decide whether
                    // more pages exist.
                    conditionData.pageSize = 20 // fixed page size
                    conditionData.page = page
                    conditionData.spaceId = trackingParams.spaceId.toString()
                    currentRequest = dataSource.load(conditionData, onLoadMoreFinished)
                }
                isLoading.value = true
            } else {
                isLoading.value = false
            }
        }
    }

    private val onLoadMoreFinished = object : IMNCPartnerSrpDataLoadedListener {
        override fun onSuccess(result: MNCPriceCompareResult?) {
            isLoading.value = false
            adapter.setLoadingMoreVisible(false)
            if (result != null) {
                // Exactly 20 products means another page may exist. Any other count ends paging
                // until the next refresh.
                if (result.productCount == 20) {
                    ++page
                    canLoadMore = true
                } else {
                    canLoadMore = false
                }
                adapter.appendData(result.products)
                logItemsDisplayed(result)
            }
        }

        // page and canLoadMore stay unchanged, so the next preload trigger asks for the same page
        // again.
        override fun onFailure(statusCode: Int, errorMessage: String?) {
            isLoading.value = false
            adapter.setLoadingMoreVisible(false)
        }
    }

    private val onEmptyViewActionClicked = View.OnClickListener {
        // Only an empty product list counts as a network error and triggers a reload. Otherwise
        // the action does nothing.
        val isNetworkError = adapter.getProductCount() <= 0
        if (isNetworkError) {
            handleRefresh(false)
        }
    }

    private val onFeebeeUrlClicked = object : MNCPoweredByFeebeeView.OnUrlClickListener {
        override fun onUrlClicked(url: String) {
            // URLs with this fixed prefix are also reported to the view model. Every URL is then
            // offered to the delegate.
            if (url.startsWith("https://feebee.com.tw/?utm_source=yahoo&utm_medium=")) {
                viewModel.sendFeebeeUrlClickEvent(url)
            }
            // pass to parent to open url
            if (delegate?.showWebPage(url) == true) {
                // handled
            } else {
                // Runs when there is no delegate or it does not return true. Any Throwable from
                // startActivity, such as having no activity that can handle the URI, is only
                // printed.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data
            // Clicks on holders whose data is not a product are ignored.
            val product = data as? MNCPriceCompareProduct ?: return

            delegate?.showPriceCompareProductItemPage(product)

            viewModel.sendProductClickEvent(product)
            tracker.logItemClicked(conditionData, product)
        }
    }

    private fun buildPreloadScrollListener(): RecyclerView.OnScrollListener {
        // Built for each new view, so it always uses the current layoutManager together with the
        // shared adapter.
        return PreloadTrigger(layoutManager, adapter, 10, onLoadMoreTriggered)
    }

    private fun cancelAllTask() {
        currentRequest?.let {
            it.cancel()
            currentRequest = null
        }
    }

    /**
     * Its action button leads to onEmptyViewActionClicked, which reloads only when the list is
     * empty.
     */
    private fun displayEmptyViewForError(statusCode: Int) {
        emptyView.statusCode = statusCode
        emptyView.setPresenter(
            MNCEmptyViewPresenters.WithAction(
                string(R.string.ymnc_search_no_network),
                string(R.string.ymnc_search_refresh),
                onEmptyViewActionClicked
            )
        )
        emptyView.isVisible = true
    }

    /**
     * Cancels any running request first, then resets the paging state and needsReload and requests
     * page 1. A swipe keeps the loading view hidden because the swipe layout shows its own
     * indicator.
     */
    private fun handleRefresh(byUserSwipe: Boolean) {
        cancelAllTask()
        page = 1
        canLoadMore = true
        needsReload = false
        if (!byUserSwipe) {
            loadingView.isVisible = true
        }
        emptyView.isVisible = false
        isLoading.value = true
        screenViewLogged = false
        conditionData.pageSize = 20 // fixed page size
        conditionData.page = page
        // Wrapped with WeakSrpDataLoadedListener.from, unlike the load-more listener, which is
        // passed directly.
        currentRequest = dataSource.load(conditionData, WeakSrpDataLoadedListener.from<MNCPriceCompareResult>(onFirstPageLoaded))
    }

    private fun logItemsDisplayed(result: MNCPriceCompareResult) {
        for (product in result.products) {
            tracker.logItemDisplayed(conditionData, product)
        }
    }

    /**
     * Synchronized so the check and the set of screenViewLogged happen as one step, logging at
     * most once until the flag is reset.
     */
    @Synchronized
    private fun logScreenView() {
        if (screenViewLogged) return
        screenViewLogged = true
        tracker.logScreen(conditionData)
    }

    private fun setupRecyclerViewAndAdapter() {
        // The first view creates the adapter and starts the first load. Later views reuse the
        // adapter and its data, and show the empty view only when the adapter holds nothing.
        if (!this::adapter.isInitialized) {
            adapter = SimilarProductAdapter()
            emptyView.isVisible = false
            handleRefresh(false)
        } else {
            emptyView.isVisible = adapter.size <= 0
        }
        // Listeners are attached again each time because this runs for every new view.
        adapter.setOnFeebeeUrlClickListener(onFeebeeUrlClicked)
        adapter.eventHub {
            setOnClickListener(SimilarProductViewHolder::class.java, onItemClicked)
        }
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        // The decoration and the scroll listener go onto the new RecyclerView each time a view is
        // created.
        recyclerView.addItemDecoration(ItemDecoration(requireContext()))
        recyclerView.addOnScrollListener(buildPreloadScrollListener())
        recyclerView.adapter = adapter
    }

    private fun setupSwipeRefreshLayout() {
        binding.ymncPriceCompareChartSwiperefresh.run {
            setOnRefreshListener {
                handleRefresh(true)
            }
            setColorSchemeColors(
                requireThemedContext().styledAttrs.getColor(R.attr.ymncLinkActive)
            )
        }
    }

    fun getTitle(): String {
        return string(R.string.ymnc_price_compare_similar_products_title)
    }

    fun onBackPressed(): Boolean {
        // The result comes entirely from BackEventDispatcher; this fragment adds no back handling
        // of its own.
        return BackEventDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // newInstance always sets these arguments. A missing bundle or condition throws
        // IllegalStateException.
        val arguments = checkNotNull(arguments) { "argument is missing" }
        conditionData = checkNotNull(
            arguments.getParcelable(ARG_CONDITION_DATA)
        ) { "searchConditionData is missing" }

        // The data source gets the view model's coroutine scope, so its requests are not tied to
        // this fragment's view.
        if (!this::dataSource.isInitialized) {
            dataSource = SimilarProductsDataSource(scope = viewModel.viewModelScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding delegate binds to this inflated layout afterwards.
        return inflater.inflate(R.layout.ymnc_fragment_price_compare_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = binding.ymncPriceCompareList
        emptyView = binding.ymncPriceCompareEmptyView.ymncEmptyviewContainer
        // Kept hidden and not clickable until handleRefresh shows it for a non-swipe load.
        loadingView = binding.ymncPriceCompareLoadingView.apply {
            isVisible = false
            isClickable = false
        }

        // Runs after the views are assigned, because setup reads emptyView and handleRefresh reads
        // loadingView.
        setupRecyclerViewAndAdapter()
        setupSwipeRefreshLayout()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page whose result was dropped while the fragment was below STARTED.
        if (needsReload) {
            handleRefresh(false)
        }
        if (isFromBackStack) {
            logScreenView()
        }
    }

    override fun onStop() {
        // Allows the next resume to log the screen view again.
        screenViewLogged = false
        isFromBackStack = true
        super.onStop()
    }

    override fun onDestroyView() {
        cancelAllTask()
        // An unfinished first page is marked for reload. For a load-more, the footer is hidden and
        // the busy flag is cleared so scrolling on the next view can request that page again.
        if (isLoading.value == true) {
            if (page == 1) needsReload = true
            adapter.setLoadingMoreVisible(false)
            isLoading.value = false
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Released here, so a delegate must be set again on any new instance.
        delegate = null
        super.onDestroy()
    }

    /**
     * Called after onCreate, so conditionData is already set when its forced theme id is read.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        return defaultInflater.cloneInContext(
            requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId)
        )
    }

    /**
     * The delegate is not stored in the arguments, so a recreated fragment has none until this is
     * called again.
     */
    fun setPriceCompareDelegate(delegate: IMNCPriceCompareDelegate?) {
        this.delegate = delegate
    }

    companion object {
        private const val ARG_CONDITION_DATA = "condition_data"

        fun newInstance(conditionData: MNCPartnerSearchConditionData) =
            MNCPriceCompareSimilarProductsFragment().apply {
                this.arguments = Bundle().apply {
                    // Stores a clone rather than the caller's object, because this fragment later
                    // writes page, pageSize and spaceId on its conditionData.
                    putParcelable(ARG_CONDITION_DATA, conditionData.clone())
                }
            }
    }
}
