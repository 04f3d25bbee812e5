package com.yahoo.mobile.client.android.ecshopping.ui.salescharts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpSalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentSalesChartsContentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpSalesChartLargeAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpSalesChartSmallAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.addVerticalSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel.ShpSalesChartsContentViewModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.toSalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUiModelDiffCallback
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShpSalesChartsContentFragment : ShpFragment() {

    companion object {

        private const val TAG = "ShpSalesChartsContentFragment"

        /** L1 count requested for the "Popular Items" list from server */
        private const val POPULAR_ITEM_L1_COUNT = 4

        /** Product count requested from server */
        private const val PRODUCT_ITEM_COUNT = 30

        /**
         *
         * Create a [ShpSalesChartsContentFragment] instance.
         *
         */
        fun newInstance(
            categoryId: String,
            categoryTitle: String
        ): ShpSalesChartsContentFragment {
            // These keys are read back when the view model factory receives requireArguments().
            val bundle = bundleOf(
                "category_id" to categoryId,
                "category_title" to categoryTitle
            )
            return ShpSalesChartsContentFragment().apply { arguments = bundle }
        }
    }

    /////////////////////////////////////////////////
    // region - Properties
    /////////////////////////////////////////////////

    private val viewModel: ShpSalesChartsContentViewModel by viewModels {
        // The delegate is lazy, so arguments are read on first access, after newInstance has set
        // them.
        ShpSalesChartsContentViewModel.produceFactory(requireArguments())
    }

    private val productWishListUseCase = ShpProductWishListUseCase()

    private var _binding: ShpFragmentSalesChartsContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding: ShpFragmentSalesChartsContentBinding get() = _binding!!

    private val delegationAdapter = ShpDelegationAdapter()

    // A cache to keep the last item list for dataset difference calculation.
    private val uiModelsCache = mutableListOf<ShpSalesChartItemUiModel>()

    // region - Jobs
    private var addToWishListJob: Job? = null
    private var getProductsJob: Job? = null
    private var removeFromWishListJob: Job? = null
    // endregion

    // endregion

    /////////////////////////////////////////////////
    // region - Lifecycle
    /////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentSalesChartsContentBinding.inflate(inflater, container, false)

        initNoResultView()
        initSwipeRefreshLayout()
        initRecyclerAdapter()
        initRecycleView()

        return binding.root
    }

    override fun onDestroyView() {
        // The jobs are cancelled before _binding is cleared, because their remaining steps touch
        // binding.
        cancelGetProducts()
        cancelAddToWishList()
        cancelRemoveFromWishList()
        // The listener is added in every onViewCreated. Removing it here keeps one registration
        // per view.
        ShpCollectionManager.productCollection.removeOnListChangedListener(onCollectionListChanged)

        binding.noResultView.release()
        binding.refreshLayout.setOnRefreshListener(null)
        // The adapter is a fragment field that outlives the view. Detaching it drops its link to
        // the destroyed RecyclerView.
        binding.rvProduct.adapter = null
        _binding = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onScrollToTop() {
        binding.rvProduct.smoothScrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // uiModelsCache is a fragment field, so it outlives the view. When the view is recreated
        // with data already loaded, no new request is made.
        if (uiModelsCache.isEmpty()) {
            startGetProducts(viewModel.categoryId)
        }

        ShpCollectionManager.productCollection.addOnListChangedListener(onCollectionListChanged)
    }

    // endregion

    /////////////////////////////////////////////////
    // region - Initialization
    /////////////////////////////////////////////////

    /**
     *
     * Init the no result view.
     * If no internet or system is busy, show a button for users to refresh.
     *
     */
    private fun initNoResultView() {
        // Network state is checked once when the view is built. The text is not refreshed before a
        // later error.
        binding.noResultView.setText(
            if (ShpNetworkUtils.isNetworkAvailable()) {
                R.string.shp_error_hint_system_is_busy
            } else {
                R.string.shp_error_hint_no_internet
            }
        )
        binding.noResultView.setButtonVisible(true)
        binding.noResultView.setButtonText(R.string.shp_refresh_page)
        // Hide the error and content and show loading before refetching, so only the spinner is
        // visible while waiting.
        binding.noResultView.setButtonOnClickListener {
            setNoResultViewVisible(false)
            setContentViewVisible(false)
            setLoadingViewVisible(true)
            startGetProducts(viewModel.categoryId)
        }
    }

    /**
     * Setup the [SwipeRefreshLayout] to refresh the list to its initial state.
     *
     * Set the [SwipeRefreshLayout.SetOnRefreshListener] of [SwipeRefreshLayout] to call the same
     * method as when initialize the fragment.
     */
    private fun initSwipeRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener {
            startGetProducts(viewModel.categoryId)
        }
    }

    /**
     * Setup the [ShpDelegationAdapter] for the sales chart items.
     *
     */
    private fun initRecyclerAdapter() {
        delegationAdapter.apply {
            addAdapterDelegate(
                R.layout.shp_listitem_sales_chart_large,
                ShpSalesChartLargeAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_listitem_sales_chart_small,
                ShpSalesChartSmallAdapterDelegate()
            )

            eventHub {
                setOnClickListener<ShpSalesChartViewHolder>(onSalesChartsItemClickListener)
            }
        }
    }

    /**
     * Setup the product recycler view to display the list and its item spacing.
     *
     */
    private fun initRecycleView() {
        // spacing
        binding.rvProduct.addVerticalSpacing(pixelOffset(R.dimen.shp_hot_sales_charts_item_spacing), includeLeftAndRightEdge = true)

        binding.rvProduct.adapter = delegationAdapter
        // Item changes do not resize the RecyclerView, so layout can skip re-measuring it.
        binding.rvProduct.setHasFixedSize(true)
    }

    // endregion

    /////////////////////////////////////////////////
    // region - Get products from server
    /////////////////////////////////////////////////

    /**
     *
     * Start to load data from server API.
     *
     * @param categoryId
     */
    private fun startGetProducts(categoryId: String?) {
        cancelGetProducts()

        // Because both fetch functions catch their own errors, this handler only sees failures
        // thrown later in the block.
        getProductsJob = viewLifecycleOwner.lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ ->
                setNoResultViewVisible(true)
                setContentViewVisible(false)
            }
        ) {
            // Content visibility is left unchanged here, so a swipe refresh keeps the current list
            // on screen while loading.
            setNoResultViewVisible(false)
            setLoadingViewVisible(true)

            // A null or "-1" category selects the popular items list instead of a category's best
            // sellers.
            val uiModels = if (categoryId == null || categoryId == "-1") {
                // Popular Items
                getPopularItems()
            } else {
                // Best Sales products of a given categoryId
                getBestSaleProducts(viewModel.categoryId)
            }

            // The snapshot is taken after the fetch, so like states reflect the collection at the
            // moment the results arrive.
            val wishListProductIds = ShpCollectionManager.productCollection.createItemsSnapshot().map { it.id }.toSet()
            val newUiModels = updateWishListProducts(uiModels, wishListProductIds)

            updateAdapterDataset(newUiModels)

            setLoadingViewVisible(false)
            setContentViewVisible(true)
            // Reached only when the block completes, which stops the swipe-refresh spinner.
            binding.refreshLayout.isRefreshing = false
        }
    }

    /**
     * Cancel current on going get products job
     *
     */
    private fun cancelGetProducts() {
        getProductsJob?.cancel()
        getProductsJob = null
    }

    /**
     * Get Popular items
     *
     */
    private suspend fun getPopularItems(): List<ShpSalesChartItemUiModel> {
        return try {
            ShpShoppingApiClient.getInstance()
                .prismService
                .getPopularItems(
                    limit = PRODUCT_ITEM_COUNT,
                    l1Limit = POPULAR_ITEM_L1_COUNT
                )
                ?.popularItems
                ?.mapIndexed { index, popularItem ->
                    popularItem.toSalesChartItemUiModel(
                        position = index
                    )
                }
                ?: emptyList()
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            // Any failure other than cancellation, including a network error, becomes an empty
            // list. The block then shows empty content rather than the no-result view.
            emptyList()
        }
    }

    /**
     * Get best sales products list for sales charts
     *
     */
    private suspend fun getBestSaleProducts(categoryId: String): List<ShpSalesChartItemUiModel> {
        return try {
            val response = ShpShoppingClient.getInstance()
                .getBestSaleProducts(
                    categoryId,
                    YI13NTracker.SCREENNAME_SALES_CHARTS.spaceId.toString(),
                    PRODUCT_ITEM_COUNT
                )
            // Same zero-based ranking as the popular items list.
            response.products.mapIndexed { index, yahooProduct ->
                yahooProduct.toSalesChartItemUiModel(position = index)
            }
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            emptyList()
        }
    }

    // endregion

    /////////////////////////////////////////////////
    // region - Add/Remove wish list
    /////////////////////////////////////////////////

    /**
     * Cancel [addToWishListJob] and set to null.
     * Removing or adding wish list can be started multiple times in a fragment lifecycle, but we
     * allow only one on going job, other call requests should cancel the previous job and then
     * start a new job.
     */
    private fun cancelAddToWishList() {
        addToWishListJob?.cancel()
        addToWishListJob = null
    }

    /**
     * Cancel [removeFromWishListJob] and set to null.
     *
     */
    private fun cancelRemoveFromWishList() {
        removeFromWishListJob?.cancel()
        removeFromWishListJob = null
    }

    /**
     * Launch [addToWishListJob] to handle a network request of adding product to wish list.
     *
     * @param productId The system unique id of a product.
     * @param position The position of a product item when user click the product item.
     */
    private fun addToWishList(productId: String, position: Int) {
        addToWishListJob = viewLifecycleOwner.lifecycleScope
            .launch {
                val isSuccess = productWishListUseCase.addToWishList(productId)
                // Success marks the item liked, and failure marks it unliked. position is the
                // index captured at click time, and the update applies to whatever item is at that
                // index when the request finishes.
                updateUiModelLikeState(position, isSuccess)
            }
    }

    /**
     * Launch [removeFromWishListJob] to handle a network request of removing product from wish list.
     *
     * @param productId The system unique id of a product.
     * @param position The position of a product item when user click the product item.
     */
    private fun removeFromWishList(productId: String, position: Int) {
        removeFromWishListJob = viewLifecycleOwner.lifecycleScope
            .launch {
                val isSuccess = productWishListUseCase.removeFromWishList(productId)
                // The like state is the inverse of success. Success leaves isLiked false, while
                // failure keeps it true.
                updateUiModelLikeState(position, !isSuccess)
            }
    }
    // endregion

    /////////////////////////////////////////////////
    // region - Adapter
    /////////////////////////////////////////////////

    /**
     * Calculate difference between two list's elements.
     *
     * @param currentItems
     * @param nextItems
     * @return [DiffUtil.DiffResult] the result contains all difference between two lists.
     */
    private fun calculateDiffResult(
        currentItems: List<ShpSalesChartItemUiModel>,
        nextItems: List<ShpSalesChartItemUiModel>
    ): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(ShpUiModelDiffCallback(currentItems, nextItems))
    }

    /**
     * Update recycler view items.
     *
     * @param newItems
     */
    private fun updateAdapterDataset(newItems: List<ShpSalesChartItemUiModel>) {
        // The diff must be taken against the cache before the cache is overwritten below. Swapping
        // the order would diff the new list against itself.
        val diffResult = calculateDiffResult(uiModelsCache, newItems)
        delegationAdapter.setDataWithDiffResult(newItems, diffResult)

        uiModelsCache.apply {
            // newItems must be a different list object than uiModelsCache, or clear() empties it
            // before addAll.
            clear()
            addAll(newItems)
        }
    }

    /**
     * Update the like state of the [ShpSalesChartItemUiModel] at the given index and notify the
     * associated view holder to reflect the like state.
     *
     * @param index The index of the item to update.
     * @param isLike The like state of the item.
     */
    private fun updateUiModelLikeState(index: Int, isLike: Boolean) {
        // Items of other types are ignored.
        val uiModel = delegationAdapter.getData(index)
        if (uiModel is ShpSalesChartItemUiModel) {
            uiModel.isLiked = isLike
            delegationAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Update wish list product by checking does item exist in [ShpCollectionManager]'s wish
     * list.
     *
     * @param uiModels The currently loaded product list.
     * @param wishList The wish list item ids retrieved from [ShpCollectionManager].
     * @return A list of [ShpSalesChartItemUiModel] with updated like state.
     */
    private fun updateWishListProducts(
        uiModels: List<ShpSalesChartItemUiModel>,
        wishList: Set<String>
    ): List<ShpSalesChartItemUiModel> {
        uiModels.forEach { model ->
            model.isLiked = wishList.contains(model.id)
        }
        // The copy matters when uiModelsCache itself is passed in, as the list listener does.
        // updateAdapterDataset clears the cache before addAll, so passing the same instance would
        // empty both lists.
        return uiModels.toList() // Return a copy
    }

    // endregion

    /////////////////////////////////////////////////
    // region - UI display control
    /////////////////////////////////////////////////

    /**
     * Set the content view visibility, whether to display to users.
     *
     * @param visible True to display the view.
     */
    internal fun setContentViewVisible(visible: Boolean) {
        // Content layout
        binding.refreshLayout.isVisible = visible
    }

    /**
     * Set the loading view visibility, whether to display to users.
     *
     * @param visible True to display the view.
     */
    private fun setLoadingViewVisible(visible: Boolean) {
        // Loading image
        binding.ecLoadingViewLayout.loadingView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Set the [noResultView][binding.noResultView] visibility.
     *
     * @param visible True to display it.
     */
    internal fun setNoResultViewVisible(visible: Boolean) {
        binding.noResultView.isVisible = visible
    }

    // endregion

    /////////////////////////////////////////////////
    // region - Listener
    /////////////////////////////////////////////////

    /**
     * Listener for dynamic data set changed by the [ShpCollectionManager]. Because we update and return a
     * new list object to the [delegationAdapter], we have to check whether the previous state list
     * is empty and prevent unwanted data set assignment from [ShpCollectionManager].
     *
     */
    private val onCollectionListChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(changeType: CollectionManager.ListChangeType, items: List<CollectionItem>) {
            // Before the first load finishes the cache is empty, and this skips the update so an
            // empty dataset is not pushed. The first load reads the wish list snapshot itself.
            if (uiModelsCache.isNotEmpty()) {
                val wishListItems = items.map { it.id }.toSet()
                val updatedUiModeModes = updateWishListProducts(uiModelsCache, wishListItems)
                updateAdapterDataset(updatedUiModeModes)
            }
        }
    }

    /**
     * Listen to the [ShpSalesChartViewHolder] click and do add/remove wish list,
     * or open the product detail screen.
     *
     */
    private val onSalesChartsItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpSalesChartViewHolder) {
                return
            }

            val viewId = event.view.id
            // This can be NO_POSITION while the adapter is updating or after the item was removed.
            val position = holder.bindingAdapterPosition
            // A stale holder is ignored rather than indexing the adapter with -1.
            if (position == RecyclerView.NO_POSITION) return // just in case
            val uiModel = delegationAdapter.getData(position)
            if (uiModel !is ShpSalesChartItemUiModel) return // just in case

            when (viewId) {
                R.id.btn_add_to_wish_list_mask -> {
                    // A logged-out user is only asked to log in. The like animation is not
                    // triggered and no request is made.
                    if (!ShpAccountManager.getInstance().isLogin()) {
                        ShpAccountManager.getInstance().askUserLogin(requireActivity())
                        return
                    }

                    // For UI interaction only
                    holder.triggerLikeButtonClick()

                    // The choice uses the state before the request. isLiked only changes once the
                    // request finishes.
                    if (uiModel.isLiked) {
                        // User wants to remove from wish list
                        removeFromWishList(uiModel.id, position)
                    } else {
                        // User wants to add to wish list
                        addToWishList(uiModel.id, position)
                    }
                }
                else -> {
                    // Open the product
                    uiModel.url?.let {
                        // An empty or null url opens nothing.
                        if (it.isNotEmpty()) {
                            runDeepLink(it)
                            return
                        }
                    }
                }
            }
        }
    }

    // endregion
}
