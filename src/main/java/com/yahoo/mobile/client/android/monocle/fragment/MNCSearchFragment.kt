package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreAdapter
import com.yahoo.mobile.client.android.monocle.adapter.ProductListAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCEmptyViewPresenter
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCCustomCategoryOrderLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCCustomCategoryOrderLoader
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.IMNCProductCompareTracker
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSimilarPanelTracker
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.tracking.SimilarProductsCompositeTracker
import com.yahoo.mobile.client.android.monocle.tracking.SrpCompositeTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.setLimit
import com.yahoo.mobile.client.android.monocle.uimodel.setOffset
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoPresentListener
import com.yahoo.mobile.client.android.monocle.view.CategorySelectBar
import com.yahoo.mobile.client.android.monocle.view.FilterBar
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCPromoButtonDelegate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.lang.ref.WeakReference

/**
 * The search result page: a filter bar over the list of products that match the search
 * condition. The first page is requested when the view is created, further pages while the list
 * scrolls, and every confirmed filter reloads from the first page.
 */
class MNCSearchFragment : Fragment(), IMNCOnFilterConfirmListener {

    /**
     * Navigation the host app performs for the result page.
     */
    interface IMNCSearchPerformListener {
        fun editSearchKeyword()

        fun notifySearchConditionChanged(condition: MNCSearchConditionData)

        fun onAddToCartClicked(product: MNCProduct)

        fun onInterceptCrossPropertyItemClicked(product: MNCProduct): Boolean

        fun onInterceptCrossPropertyMoreClicked(conditionData: MNCSearchConditionData, property: MNCAppProperty): Boolean

        fun showAgeVerificationPage(condition: MNCSearchConditionData)

        fun showImageSearchPage(conditionData: MNCSearchConditionData)

        fun showOtherPage(args: Bundle): HashMap<String, Any>?

        fun showPriceComparePage(condition: MNCPartnerSearchConditionData)

        fun showProductItemPage(product: MNCProduct): HashMap<String, Any>?

        fun showSearchPage(condition: MNCSearchConditionData)
    }

    companion object {
        private const val CONDITION_DATA = "condition_data"
        private const val PAGE_SIZE = 20

        /**
         * The condition data travels in the arguments so that it survives fragment recreation.
         */
        @JvmStatic
        fun newInstance(conditionData: MNCSearchConditionData): MNCSearchFragment {
            return MNCSearchFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONDITION_DATA, conditionData)
                }
            }
        }
    }

    private val binding by viewBinding(SearchFragmentBinder)

    private lateinit var property: MNCAppProperty

    internal lateinit var conditionData: MNCSearchConditionData

    private var searchResult: MNCSearchResult? = null
    private var adapter: ProductListAdapter? = null
    private var loadJob: Job? = null
    private var screenViewLogged = false

    @set:JvmName("assignSearchPerformListener")
    var searchPerformListener: IMNCSearchPerformListener? = null

    /**
     * Told about every reload of the first page, and about items shown and clicked.
     */
    @set:JvmName("assignSearchExtListener")
    var searchExtListener: IMNCSearchExtListener? = null

    /**
     * Assigned to the filter bar when the view is created, so a tracker set later only logs the
     * fragment's own events.
     */
    @set:JvmName("assignTracker")
    var tracker: IMNCSrpTracker = MNCSrpDefaultTracker(this)

    /**
     * Trackers told about every event besides [tracker], in the order they were added.
     */
    private val addedTrackers = mutableListOf<IMNCSrpTracker>()

    /**
     * What the list, the filter bar and the fragment log to: [tracker] and the added trackers,
     * gathered when the view is created.
     */
    private var srpTracker: IMNCSrpTracker = SrpCompositeTracker()

    /**
     * Trackers of the similar products panel and of product comparison opened from the results.
     */
    val similarProductsTracker = SimilarProductsCompositeTracker()
    val productCompareTrackers = mutableListOf<IMNCProductCompareTracker>()

    /**
     * Customises the views of the result items; applied to the list when set.
     */
    @set:JvmName("assignSearchItemDecorator")
    var searchItemDecorator: IMNCSearchItemDecorator? = null
        set(value) {
            field = value
            adapter?.setSearchItemDecorator(value)
            adapter?.notifyDataSetChanged()
        }

    /**
     * Asked first when a category of the category bar is chosen; returning true from
     * onInterceptCategoryConfirmed keeps the search from changing its category.
     */
    @set:JvmName("assignCustomBehaviorHandler")
    var customBehaviorHandler: MNCCategoryDialogFragment.MNCCustomBehaviorHandler? = null

    /**
     * When set, the categories of each first page are sorted in the order this loader gives; both
     * are fetched together, and a failure of either fails the page.
     */
    @set:JvmName("assignCustomCategoryOrderLoader")
    var customCategoryOrderLoader: MNCCustomCategoryOrderLoader? = null

    /**
     * Decides whether videos of the result items play by themselves.
     */
    var videoPresentListener: IMNCVideoPresentListener? = null

    /**
     * Applied to the filter bar whenever its data is set, so it may be assigned before the view
     * exists.
     */
    var promoButtonDelegate: IMNCPromoButtonDelegate? = null

    /**
     * Before onCreate this reads the condition from the arguments, and throws if none is present.
     */
    val searchCondition: MNCSearchConditionData
        get() = if (::conditionData.isInitialized) {
            conditionData
        } else requireNotNull(arguments?.getParcelable<MNCSearchConditionData>(CONDITION_DATA))

    /**
     * Listing params while there are results, no-result params once a search came back empty.
     */
    val trackingParams: MNCTrackingParams
        get() = if (searchResult?.products?.isEmpty() == true) {
            MNCTrackingParams.buildTrackingParams { NoResultSearchTrackingParams(this); setSpaceId(MNCSpaceId.SearchNoResult) }
        } else {
            MNCTrackingParams.buildTrackingParams(SearchListingTrackingParams)
        }

    val isInitialized: Boolean
        get() = ::conditionData.isInitialized

    val title: String?
        get() = searchCondition.keyword

    fun setSearchPerformListener(listener: IMNCSearchPerformListener?) {
        searchPerformListener = listener
    }

    fun setSearchExtListener(listener: IMNCSearchExtListener?) {
        searchExtListener = listener
    }

    fun setTracker(tracker: IMNCSrpTracker) {
        this.tracker = tracker
    }

    fun addTracker(tracker: IMNCSrpTracker) {
        addedTrackers.add(tracker)
    }

    fun addSimilarProductsTracker(tracker: IMNCSimilarPanelTracker) {
        similarProductsTracker.add(tracker)
    }

    fun addProductCompareTracker(tracker: IMNCProductCompareTracker) {
        productCompareTrackers.add(tracker)
    }

    fun setSearchItemDecorator(decorator: IMNCSearchItemDecorator?) {
        searchItemDecorator = decorator
    }

    fun setCustomBehaviorHandler(handler: MNCCategoryDialogFragment.MNCCustomBehaviorHandler?) {
        customBehaviorHandler = handler
    }

    fun setCustomCategoryOrderLoader(loader: MNCCustomCategoryOrderLoader?) {
        customCategoryOrderLoader = loader
    }

    /**
     * When set, pages are loaded from this source instead of the search service.
     */
    var dataSource: MNCSrpDataSource? = null

    /**
     * When set, it fills the empty view shown for a search without results.
     */
    internal var emptyViewPresenter: IMNCEmptyViewPresenter? = null

    /**
     * Opens the filter dialog of the filter bar; does nothing before the first page is loaded.
     */
    fun showFilterDialog() {
        filterBar?.showFilterDialog(targetToOpen = null, openPickerFromSection = false)
    }

    /**
     * Closes a page opened over the results (such as the filter dialog) first; returns false when
     * there is none, so the host handles the back press.
     */
    fun onBackPressed(): Boolean {
        if (isAdded && childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    internal val filterBar: FilterBar?
        get() = view?.let { binding.ymncFilterBar }

    internal val overlayLoadingView: MNCLoadingView?
        get() = view?.let { binding.ymncLoadingView }

    internal val layoutManager: RecyclerView.LayoutManager?
        get() = view?.let { binding.ymncRecyclerView.layoutManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        property = MonocleEnvironment.appProperty
        // A fragment created without condition data fails here with IllegalStateException.
        conditionData = arguments?.getParcelable(CONDITION_DATA)
            ?: error("searchConditionData is missing")
        conditionData.setLimit(PAGE_SIZE)
        conditionData.setOffset(0)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // As the other search screens: the views are drawn in the host's Monocle style.
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ymnc_fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view's context carries the Monocle style that the item views resolve.
        val context = view.context
        val displayMode = conditionData.uiSpec.displayMode ?: MNCDisplayMode.Grid
        srpTracker = SrpCompositeTracker().apply {
            add(tracker)
            addedTrackers.forEach { add(it) }
        }
        val resultAdapter = ProductListAdapter(context, property, srpTracker)
        resultAdapter.displayMode = displayMode
        resultAdapter.setSearchExtListener(searchExtListener)
        resultAdapter.setSearchItemDecorator(searchItemDecorator)
        val onItemClicked = OnViewHolderClickListener { event ->
            val position = event.holder.bindingAdapterPosition
            val product = resultAdapter.getOrNull(position) as? MNCProduct
            if (event.view === event.holder.itemView && product != null) {
                searchExtListener?.onItemClicked(event.holder.itemView, product, position)
                onProductClicked(product, resultAdapter.getProductPosition(position))
            }
        }
        resultAdapter.configuration.eventHub.setOnClickListener(MNCGridItemViewHolder::class.java, onItemClicked)
        resultAdapter.configuration.eventHub.setOnClickListener(MNCListItemViewHolder::class.java, onItemClicked)
        resultAdapter.setOnCategoryButtonClickListener(CategorySelectBar.OnCategoryButtonClickListener { category, _ ->
            onCategoryClicked(category)
        })
        adapter = resultAdapter
        val layoutManager = if (displayMode == MNCDisplayMode.List) {
            LinearLayoutManager(context)
        } else {
            GridLayoutManager(context, 2).apply {
                // Products sit two in a row; every other row (category bar, loading row, ...)
                // takes the whole width.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (resultAdapter.getItemViewType(position) == LoadingMoreAdapter.VIEW_TYPE_ITEM) 1 else spanCount
                }
            }
        }
        binding.ymncRecyclerView.layoutManager = layoutManager
        binding.ymncRecyclerView.adapter = resultAdapter
        binding.ymncRecyclerView.addOnScrollListener(PreloadTrigger(layoutManager, resultAdapter) {
            loadMore()
        })
        binding.ymncSwipeRefreshLayout.setOnRefreshListener {
            scrollToTop()
            loadFirstPage(IMNCSearchExtListener.RELOAD_PULL_TO_REFRESH)
        }
        binding.ymncFilterBar.setFragmentManager(WeakReference(childFragmentManager))
        binding.ymncFilterBar.setOnFilterConfirmListener(this)
        binding.ymncFilterBar.setTracker(srpTracker)
        binding.ymncEmptyView.root.isVisible = false
        loadFirstPage(IMNCSearchExtListener.RELOAD_FIRST_DISPLAY)
    }

    override fun onDestroyView() {
        loadJob?.cancel()
        loadJob = null
        binding.ymncRecyclerView.clearOnScrollListeners()
        binding.ymncRecyclerView.adapter = null
        adapter?.destroy()
        adapter = null
        super.onDestroyView()
    }

    /**
     * The confirmed set is copied into the condition (the promo button passes the condition's own
     * set), then the search restarts from the first page.
     */
    override fun onFiltersConfirmed(filterType: MNCFilterType, filterSet: IMNCUiFilterSet) {
        if (filterSet !== conditionData.filterSet) {
            conditionData.filterSet.copyFrom(filterSet)
        }
        srpTracker.logFiltersConfirmed(conditionData, filterType, conditionData.filterSet)
        searchPerformListener?.notifySearchConditionChanged(conditionData)
        if (view == null) return
        scrollToTop()
        loadFirstPage(IMNCSearchExtListener.RELOAD_FILTER_CHANGED)
    }

    /**
     * Drops the loaded results and requests the first page of the current condition again.
     */
    fun refreshForConditionChanged() {
        if (view == null) return
        scrollToTop()
        loadFirstPage(IMNCSearchExtListener.RELOAD_APP_UPDATE_CONDITION)
    }

    fun scrollToTop() {
        layoutManager?.scrollToPosition(0)
    }

    private fun loadFirstPage(@IMNCSearchExtListener.MNCReloadReason reason: String) {
        loadJob?.cancel()
        conditionData.setOffset(0)
        searchExtListener?.onDataReload(conditionData, reason)
        overlayLoadingView?.isVisible = true
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = loadFirstPageResult()
                onFirstPageLoaded(result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ResponseFailureException) {
                onLoadFailed()
            } finally {
                binding.ymncSwipeRefreshLayout.isRefreshing = false
                overlayLoadingView?.isVisible = false
            }
        }
    }

    /**
     * Ids missing from the custom order get index -1, so they come first; sortedBy is stable, so
     * they keep their search order.
     */
    private suspend fun loadFirstPageResult(): MNCSearchResult = coroutineScope {
        val deferredSearchResult = async { loadSearchResult() }
        val deferredSortedCategoryIds = customCategoryOrderLoader?.let { loader ->
            async { loadSortedCategoryIds(loader) }
        }
        val searchResult = deferredSearchResult.await()
        val sortedCategoryIds = deferredSortedCategoryIds?.await() ?: return@coroutineScope searchResult
        searchResult.copy(
            categories = searchResult.categories.sortedBy { category ->
                sortedCategoryIds.indexOf(category.id)
            }
        )
    }

    private suspend fun loadSearchResult(): MNCSearchResult {
        val source = dataSource ?: return MonocleApiClient.loadSearchResult(property, conditionData)
        return suspendCancellableCoroutine { continuation ->
            val request = source.load(conditionData, object : IMNCSrpDataLoadedListener {
                override fun onSuccess(result: MNCSearchResult?) {
                    if (result != null) {
                        continuation.resume(result)
                    } else {
                        continuation.resumeWithException(ResponseFailureException(0, null))
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    continuation.resumeWithException(ResponseFailureException(statusCode, message))
                }
            })
            continuation.invokeOnCancellation { request.cancel() }
        }
    }

    private suspend fun loadSortedCategoryIds(loader: MNCCustomCategoryOrderLoader): List<String> =
        suspendCancellableCoroutine { continuation ->
            val request = loader.loadCustomCategoryOrder(
                conditionData,
                object : IMNCCustomCategoryOrderLoadedListener {
                    override fun onSuccess(categoryIds: List<String>) {
                        continuation.resume(categoryIds)
                    }

                    override fun onFailure(statusCode: Int, description: String?) {
                        continuation.resumeWithException(ResponseFailureException(statusCode, description))
                    }
                }
            )
            continuation.invokeOnCancellation { request.cancel() }
        }

    private fun onFirstPageLoaded(result: MNCSearchResult) {
        searchResult = result
        adapter?.setSearchResultData(result, conditionData, conditionData, trackingParams)
        conditionData.setOffset(result.products.size)
        adapter?.setLoadingMoreVisible(conditionData.offset < result.total)
        val isEmpty = result.products.isEmpty()
        binding.ymncEmptyView.root.isVisible = isEmpty
        if (isEmpty) {
            emptyViewPresenter?.showEmptyView(binding.ymncEmptyView.root)
        }
        binding.ymncRecyclerView.isVisible = !isEmpty
        binding.ymncFilterBar.setPromoButtonDelegate(promoButtonDelegate)
        binding.ymncFilterBar.setData(
            conditionData,
            result,
            conditionData.filterSet.deepCopy().resetToDefault(conditionData),
            null,
            null,
            trackingParams
        )
        if (isEmpty) {
            srpTracker.logEmptyView(conditionData)
        } else if (!screenViewLogged) {
            screenViewLogged = true
            srpTracker.logScreen(conditionData, result)
        }
    }

    private fun onLoadFailed() {
        searchResult = null
        adapter?.clearData()
        binding.ymncEmptyView.root.isVisible = true
        binding.ymncRecyclerView.isVisible = false
        srpTracker.logErrorView(conditionData)
    }

    /**
     * Runs while the list nears its end; does nothing while a request is running or once every
     * result of the total is loaded.
     */
    private fun loadMore() {
        val total = searchResult?.total ?: return
        if (loadJob?.isActive == true || conditionData.offset >= total) return
        val offset = conditionData.offset
        srpTracker.logLoadMore(conditionData, offset)
        adapter?.notifyLoadMoreStarted()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = loadSearchResult()
                adapter?.appendDataWithNativeAds(result)
                // An empty page ends paging, so a total larger than what the server returns does
                // not request the same offset forever.
                conditionData.setOffset(if (result.products.isEmpty()) total else offset + result.products.size)
                adapter?.setLoadingMoreVisible(conditionData.offset < total)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ResponseFailureException) {
                // The offset is unchanged, so the next scroll retries this page.
            }
        }
    }

    private fun onProductClicked(product: MNCProduct, position: Int) {
        srpTracker.logItemClicked(conditionData, product, position, product.targetType)
        searchPerformListener?.showProductItemPage(product)
    }

    /**
     * A category of the category bar narrows the search to it, unless the handler takes the
     * choice over.
     */
    private fun onCategoryClicked(category: MNCCategory) {
        srpTracker.logCategoryClicked(conditionData, category)
        if (customBehaviorHandler?.onInterceptCategoryConfirmed(category, null) == true) return
        conditionData.category = category
        searchPerformListener?.notifySearchConditionChanged(conditionData)
        if (view == null) return
        scrollToTop()
        loadFirstPage(IMNCSearchExtListener.RELOAD_FILTER_CHANGED)
    }
}
