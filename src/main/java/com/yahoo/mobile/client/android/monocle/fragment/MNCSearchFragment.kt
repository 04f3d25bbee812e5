package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import android.os.Bundle
import android.os.Parcelable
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
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreAdapter
import com.yahoo.mobile.client.android.monocle.adapter.ProductListAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCIntentDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolderV2
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCEmptyViewPresenter
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters
import com.yahoo.mobile.client.android.monocle.view.utils.MNCSrpEmptyViewHelper
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCOtherPageType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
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
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.setLimit
import com.yahoo.mobile.client.android.monocle.uimodel.setOffset
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoPresentListener
import com.yahoo.mobile.client.android.monocle.view.CategorySelectBar
import com.yahoo.mobile.client.android.monocle.view.FilterBar
import com.yahoo.mobile.client.android.monocle.view.FilterBarSortButton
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
class MNCSearchFragment : Fragment(), IMNCOnFilterConfirmListener, FilterBarSortButton.OnFilterClickListener {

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

        // The keys that MNCOtherPageBundleHelper reads.
        private const val OTHER_PAGE_TYPE = "other_page_type"
        private const val OTHER_PAGE_DATA = "other_page_data"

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
     * When set, it fills the empty view shown for a search without results, after the default
     * message.
     */
    @set:JvmName("assignEmptyViewPresenter")
    internal var emptyViewPresenter: IMNCEmptyViewPresenter? = null

    internal fun setEmptyViewPresenter(presenter: IMNCEmptyViewPresenter?) {
        emptyViewPresenter = presenter
    }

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
        // The condition's mode first, else the one the user chose last.
        val displayMode = conditionData.uiSpec.displayMode ?: MonocleEnvironment.getUserDisplayMode() ?: MNCDisplayMode.Grid
        srpTracker = SrpCompositeTracker().apply {
            add(tracker)
            addedTrackers.forEach { add(it) }
        }
        val resultAdapter = ProductListAdapter(context, property, srpTracker)
        resultAdapter.displayMode = displayMode
        resultAdapter.setSearchExtListener(searchExtListener)
        resultAdapter.setSearchItemDecorator(searchItemDecorator)
        val onItemClicked = OnViewHolderClickListener { event ->
            val holder = event.holder as MNCItemViewHolder
            val position = holder.bindingAdapterPosition
            val product = resultAdapter.getOrNull(position) as? MNCProduct ?: return@OnViewHolderClickListener
            when (event.view) {
                holder.itemView -> {
                    searchExtListener?.onItemClicked(holder.itemView, product, position)
                    onProductClicked(product, resultAdapter.getProductPosition(position))
                }
                holder.similarButton -> showSimilarProducts(product, resultAdapter.getProductPosition(position))
                holder.addToCartButton -> {
                    srpTracker.logProductAddedToCart(conditionData, product)
                    searchPerformListener?.onAddToCartClicked(product)
                }
            }
        }
        with(resultAdapter.configuration.eventHub) {
            setOnClickListener(MNCGridItemViewHolder::class.java, onItemClicked)
            setOnClickListener(MNCListItemViewHolder::class.java, onItemClicked)
            setOnClickListener(MerchantDdViewHolder::class.java, onMerchantDdClicked)
            setOnClickListener(MerchantDdViewHolderV2::class.java, onMerchantDdClicked)
            setOnClickListener(childOf(MNCIntentDdViewHolder::class.java), onIntentDdClicked)
            setOnClickListener(MNCRelatedStoreDdViewHolder::class.java, onRelatedStoreDdClicked)
        }
        resultAdapter.setOnCategoryButtonClickListener(CategorySelectBar.OnCategoryButtonClickListener { category, _ ->
            onCategoryClicked(category)
        })
        adapter = resultAdapter
        setupLayoutManager(resultAdapter)
        binding.ymncSwipeRefreshLayout.setOnRefreshListener {
            scrollToTop()
            loadFirstPage(IMNCSearchExtListener.RELOAD_PULL_TO_REFRESH)
        }
        binding.ymncFilterBar.setFragmentManager(WeakReference(childFragmentManager))
        binding.ymncFilterBar.setOnFilterConfirmListener(this)
        binding.ymncFilterBar.setOnFilterOpenListener(this)
        binding.ymncFilterBar.setShowDisplaySwitcher(conditionData.uiSpec.isShowDisplaySwitcher())
        binding.ymncFilterBar.setTracker(srpTracker)
        binding.ymncEmptyView.root.isVisible = false
        loadFirstPage(IMNCSearchExtListener.RELOAD_FIRST_DISPLAY)
    }

    /**
     * Makes the layout manager of the adapter's display mode; setting the adapter again makes its
     * rows anew in that mode's layout.
     */
    private fun setupLayoutManager(resultAdapter: ProductListAdapter) {
        val context = binding.ymncRecyclerView.context
        val layoutManager = if (resultAdapter.displayMode == MNCDisplayMode.List) {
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
        binding.ymncRecyclerView.clearOnScrollListeners()
        binding.ymncRecyclerView.addOnScrollListener(PreloadTrigger(layoutManager, resultAdapter) {
            loadMore()
        })
        binding.ymncFilterBar.updateDisplayModeButton(resultAdapter.displayMode == MNCDisplayMode.List)
    }

    /**
     * The filter bar's display-mode button switches between grid and list.
     */
    override fun onFilterClicked(view: View, filterTitle: String) {
        srpTracker.logFilterClicked(conditionData, filterTitle)
        if (view.id == R.id.ymnc_filter_bar_display_mode) {
            toggleDisplayMode()
        }
    }

    /**
     * The chosen mode is kept in the condition and saved as the user's mode for later searches.
     */
    fun toggleDisplayMode() {
        val resultAdapter = adapter ?: return
        val newMode = if (resultAdapter.displayMode == MNCDisplayMode.List) MNCDisplayMode.Grid else MNCDisplayMode.List
        conditionData.uiSpec.setDisplayMode(newMode, true)
        MonocleEnvironment.setUserDisplayMode(newMode)
        srpTracker.logDisplayModeChanged(conditionData, newMode)
        // The first shown row stays in view across the switch.
        val firstVisiblePosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        resultAdapter.displayMode = newMode
        setupLayoutManager(resultAdapter)
        layoutManager?.scrollToPosition(firstVisiblePosition)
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
                onLoadFailed(e.statusCode)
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
            showNoResultView()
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

    /**
     * The default message (the condition's own, if it has one), then the host's presenter. The
     * status tells what kind of search found nothing.
     */
    private fun showNoResultView() {
        val emptyView = binding.ymncEmptyView.root
        val helper = MNCSrpEmptyViewHelper(conditionData)
        emptyView.statusCode = when {
            helper.withoutSeller -> -4
            helper.withFilters -> -8
            helper.withCategory -> -7
            else -> -6
        }
        emptyView.setPresenter(MNCEmptyViewPresenters.Default(
            conditionData.uiSpec.emptyViewMessage ?: string(R.string.ymnc_search_no_content)
        ))
        emptyViewPresenter?.showEmptyView(emptyView)
    }

    private fun onLoadFailed(statusCode: Int) {
        searchResult = null
        adapter?.clearData()
        with(binding.ymncEmptyView.root) {
            this.statusCode = statusCode
            setPresenter(MNCEmptyViewPresenters.WithAction(
                message = string(R.string.ymnc_search_no_network),
                actionText = string(R.string.ymnc_search_refresh),
                clickCallback = onEmptyViewActionClicked
            ))
            isVisible = true
        }
        binding.ymncRecyclerView.isVisible = false
        srpTracker.logErrorView(conditionData)
    }

    /**
     * The empty view's action searches again, with the reason its status gives.
     */
    private val onEmptyViewActionClicked = View.OnClickListener {
        val emptyView = binding.ymncEmptyView.root
        srpTracker.logEmptyViewAction(conditionData, emptyView.statusCode)
        loadFirstPage(emptyView.reloadReason)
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
        // A masked adult item asks for the age first.
        if (product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled()) {
            searchPerformListener?.showAgeVerificationPage(conditionData)
            return
        }
        searchPerformListener?.showProductItemPage(product)
    }

    /**
     * The similar products of [product] in a panel over the results, with the host's trackers.
     */
    private fun showSimilarProducts(product: MNCProduct, position: Int) {
        srpTracker.logSimilarButtonClicked(conditionData, product, position)
        val panel = MNCSimilarProductsFragment.Builder().setProduct(product).build()
        panel.addTracker(similarProductsTracker)
        productCompareTrackers.firstOrNull()?.let { panel.setProductCompareTracker(it) }
        panel.setSearchPerformListener(object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
            override fun showProductItemPage(product: MNCProduct) {
                panel.dismiss()
                searchPerformListener?.showProductItemPage(product)
            }

            override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {
                searchPerformListener?.showImageSearchPage(this@MNCSearchFragment.conditionData)
            }
        })
        panel.show(childFragmentManager, null)
    }

    /**
     * Asks the host to open the page of a row other than a product, with the data that
     * MNCOtherPageBundleHelper reads for [type].
     */
    private fun showOtherPage(type: MNCOtherPageType, data: Parcelable) {
        searchPerformListener?.showOtherPage(Bundle().apply {
            putInt(OTHER_PAGE_TYPE, type.ordinal)
            putParcelable(OTHER_PAGE_DATA, data)
        })
    }

    /**
     * The store card opens the store, its "more sellers" button the stores that match the search.
     */
    private val onMerchantDdClicked = OnViewHolderClickListener { event ->
        val (merchant, moreButton) = when (val holder = event.holder) {
            is MerchantDdViewHolder -> holder.merchant to holder.merchantDdView.moreButton
            is MerchantDdViewHolderV2 -> holder.merchant to holder.merchantDdView.moreButton
            else -> return@OnViewHolderClickListener
        }
        merchant ?: return@OnViewHolderClickListener
        when (event.view) {
            event.holder.itemView -> showOtherPage(MNCOtherPageType.MerchantDd, merchant)
            moreButton -> {
                srpTracker.logMerchantDdMoreClicked(conditionData, merchant)
                showOtherPage(MNCOtherPageType.MerchantDdSeeMore, conditionData.clone())
            }
        }
    }

    private val onIntentDdClicked = OnViewHolderClickListener { event ->
        val ads = (event.holder.getConfiguration().data as? MNCProduct)?.intentNativeAds ?: return@OnViewHolderClickListener
        showOtherPage(MNCOtherPageType.IntentDd, ads)
    }

    private val onRelatedStoreDdClicked = OnViewHolderClickListener { event ->
        if (event.view !== event.holder.itemView) return@OnViewHolderClickListener
        val seller = (event.holder.getConfiguration().data as? MNCProduct)?.extra?.seller ?: return@OnViewHolderClickListener
        srpTracker.logRelatedStoreDdClicked(conditionData, seller, adapter?.getProductPosition(event.holder.bindingAdapterPosition) ?: 0)
        showOtherPage(MNCOtherPageType.RelatedStoreDd, Bundle().apply {
            putParcelable(MNCSeller::class.java.simpleName, seller)
            putParcelable(MNCSearchConditionData::class.java.simpleName, conditionData.clone())
        })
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
