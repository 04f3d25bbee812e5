/*
 * Shows one sales-chart ranking in a list: either a category's best sellers or, for category "-1",
 * the popular-items chart. Loading runs in a view-scoped coroutine: it fetches products, marks the
 * ones in the user's wish list, then diffs the result into the adapter against uiModelsCache. A
 * wish-list LiveData observer re-marks the cached models whenever the wish list changes elsewhere.
 * Item clicks either toggle the wish-list state for that row, asking the user to log in first, or
 * open the item's deep link. The no-result, loading and content views are switched by hand around
 * each load.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.SalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentSalesChartsContentBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.SalesChartLargeAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.SalesChartSmallAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.addVerticalSpacing
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.UiModelDiffCallback
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class SalesChartsContentFragment : ECFragment() {

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_CATEGORY_TITLE = "category_title"
        /**
         * Number of products requested from either endpoint, so list positions run from 0 to 29.
         */
        private const val PRODUCT_ITEM_COUNT = 30
        /**
         * Passed to the popular-items endpoint as its second count, next to PRODUCT_ITEM_COUNT.
         */
        private const val POPULAR_ITEM_L1_COUNT = 4
        private val TAG = SalesChartsContentFragment::class.java.simpleName

        /**
         * Builds the fragment with its category in the arguments bundle, which is read back lazily
         * through categoryId and categoryTitle.
         */
        fun newInstance(categoryId: String, categoryTitle: String) = SalesChartsContentFragment()
            .apply {
                arguments = bundleOf(
                    ARG_CATEGORY_ID to categoryId,
                    ARG_CATEGORY_TITLE to categoryTitle
                )
            }
    }

    private var _binding: ShpFragmentSalesChartsContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * A missing argument becomes an empty string, which startGetProducts treats as a real category
     * rather than the popular chart.
     */
    private val categoryId by lazy {
        requireArguments().getString(ARG_CATEGORY_ID).orEmpty()
    }
    private val categoryTitle by lazy {
        requireArguments().getString(ARG_CATEGORY_TITLE).orEmpty()
    }
    /**
     * Each job is kept so it can be cancelled in onDestroyView before the binding it touches is
     * cleared.
     */
    private var getProductsJob: Job? = null
    private var addToWishListJob: Job? = null
    private var removeFromWishListJob: Job? = null

    private val productWishListUseCase = ProductWishListUseCase(ECShoppingClient.getInstance())
    private val delegationAdapter = DelegationAdapter()
    /**
     * Holds the list last handed to the adapter. It is the old side of every diff and lives as
     * long as the fragment, so it survives view recreation.
     */
    private val uiModelsCache = mutableListOf<SalesChartItemUiModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The init calls below all read binding, so it must be assigned first.
        _binding = ShpFragmentSalesChartsContentBinding.inflate(inflater, container, false)

        initNoResultView()
        initSwipeRefreshLayout()
        initRecyclerAdapter()
        initRecycleView()

        return binding.root
    }

    override fun onDestroyView() {
        // Cancels the running coroutines and detaches listeners and the adapter before _binding is
        // nulled, so no callback reaches a cleared binding.
        cancelGetProducts()
        cancelAddToWishList()
        cancelRemoveFromWishList()
        ECDataCacheManager.getInstance().wishListProductIdListLiveData
            .removeObservers(viewLifecycleOwner)

        binding.noResultView.release()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.rvProduct.adapter = null
        _binding = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_SALES_CHARTS
        YI13NTracker.logScreen(
            screenName,
            ECScreenParams().contentName(categoryTitle)
        )
        FirebaseTracker.logScreen(
            screenName,
            bundleOf("content_group" to "hotsale")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the view is recreated with data already cached, the adapter still holds that data,
        // so no reload is started.
        if (uiModelsCache.isEmpty()) {
            startGetProducts(categoryId)
        }

        ECDataCacheManager.getInstance()
            .wishListProductIdListLiveData
            .observe(viewLifecycleOwner) { wishListProducts ->
                if (uiModelsCache.isEmpty()) return@observe

                val updatedUiModels = updateWishListProducts(uiModelsCache, wishListProducts ?: setOf())
                updateAdapterDataset(updatedUiModels)
            }
    }

    private fun initSwipeRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener {
            startGetProducts(categoryId)
        }
    }

    private fun initRecycleView() {
        binding.rvProduct.apply {
            addVerticalSpacing(
                pixelOffset(R.dimen.shp_hot_sales_charts_item_spacing)
            )
            adapter = delegationAdapter
            setHasFixedSize(true)
        }
    }

    private fun initRecyclerAdapter() {
        delegationAdapter.addAdapterDelegate(
            R.layout.shp_listitem_sales_chart_large,
            SalesChartLargeAdapterDelegate()
        )
        delegationAdapter.addAdapterDelegate(
            R.layout.shp_listitem_sales_chart_small,
            SalesChartSmallAdapterDelegate()
        )
        delegationAdapter.eventHub {
            setOnClickListener(SalesChartViewHolder::class.java, onSalesChartsItemClickListener)
        }
    }

    /**
     * The message is chosen once, when the view is created, from the network state at that moment.
     */
    private fun initNoResultView() {
        binding.noResultView.apply {
            setText(
                if (NetworkUtils.isNetworkAvailable) {
                    R.string.shp_error_hint_system_is_busy
                } else {
                    R.string.shp_error_hint_no_internet
                }
            )
            setButtonVisible(true)
            setButtonText(R.string.shp_refresh_page)
            // Retry hides both the error and the content, shows the loader, then reloads.
            setButtonOnClickListener {
                setNoResultViewVisible(false)
                setContentViewVisible(false)
                setLoadingViewVisible(true)
                startGetProducts(categoryId)
            }
        }
    }

    /**
     * Any earlier load is cancelled first, so only the newest request updates the list.
     */
    private fun startGetProducts(categoryId: String?) {
        cancelGetProducts()
        getProductsJob = viewLifecycleOwner.lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ ->
                setNoResultViewVisible(true)
                setContentViewVisible(false)
            }
        ) {
            setNoResultViewVisible(false)
            setLoadingViewVisible(true)

            // No category or "-1" means the popular items chart instead of a category's best sellers
            val salesChartProducts = if (categoryId == null || categoryId == "-1") {
                getPopularItems()
            } else {
                // The non-popular branch reads the fragment's categoryId field.
                getBestSaleProducts(this@SalesChartsContentFragment.categoryId)
            }

            // The wish-list IDs are fetched on the IO dispatcher; a null result counts as an empty
            // wish list, so nothing is marked liked.
            val wishListProducts = withContext(Dispatchers.IO) {
                ECShoppingClient.getInstance().getAllWishlistProductIds(false)
            } ?: setOf()
            val updatedUiModels = updateWishListProducts(salesChartProducts, wishListProducts)

            updateAdapterDataset(updatedUiModels)

            setLoadingViewVisible(false)
            setContentViewVisible(true)
            // Stops the pull-to-refresh spinner after a refresh succeeds.
            binding.refreshLayout.isRefreshing = false
        }
    }

    /**
     * Any error during the request or mapping is swallowed and gives an empty list, which is shown
     * as an empty content view and not as the error view. Each product's list index is passed to
     * its UI model.
     */
    private suspend fun getBestSaleProducts(
        categoryId: String
    ) = runCatching {
        ECShoppingClient.getInstance()
            .getBestSaleProducts(
                categoryId,
                YI13NTracker.SCREENNAME_SALES_CHARTS.spaceId.toString(),
                PRODUCT_ITEM_COUNT
            )
            .await()
            .products
            .mapIndexed { index, product ->
                product.toSalesChartItemUiModel(index)
            }
    }.getOrDefault(listOf())

    /**
     * getOrNull covers both a thrown error and a null popularItems field; either way the result is
     * an empty list.
     */
    private suspend fun getPopularItems() = runCatching {
        ECShoppingAPIClient.getInstance().prismService
            .getPopularItems(
                PRODUCT_ITEM_COUNT,
                POPULAR_ITEM_L1_COUNT
            )
            .await()
            .popularItems
            ?.mapIndexed { index, popularItemV2 ->
                popularItemV2.toSalesChartItemUiModel(index)
            }
    }.getOrNull()
        ?: listOf()

    /**
     * Uses the holder's current adapter position, not the position it had when it was bound, so
     * the row clicked is the row whose data is read.
     */
    private val onSalesChartsItemClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder = event.holder as? SalesChartViewHolder ?: return

                val resId = event.view.id
                val position = viewHolder.bindingAdapterPosition
                // NO_POSITION occurs while the holder is being removed or the layout is pending,
                // so the click is dropped.
                if (position == RecyclerView.NO_POSITION) return

                val uiModel = delegationAdapter.getData(position) as? SalesChartItemUiModel ?: return
                // Only the wish-list mask button toggles the like; every other click target opens
                // the item's link.
                if (resId == R.id.btn_add_to_wish_list_mask) {
                    val accountManager = ShpAccountManager.getInstance()
                    if (!accountManager.isLogin) {
                        accountManager.askUserLogin(requireActivity())
                        return
                    }
                    // The holder is notified before the request runs; the model's isLiked is only
                    // changed when the request returns.
                    viewHolder.triggerLikeButtonClick()
                    // The current liked flag decides the direction: liked items are removed,
                    // others are added.
                    if (uiModel.isLiked) {
                        removeFromWishList(uiModel.id, position)
                    } else {
                        addToWishList(uiModel.id, position)
                    }
                } else {
                    val deeplink = uiModel.url
                    if (!deeplink.isNullOrEmpty()) {
                        runDeepLink(deeplink)
                    } else {
                        Log.e(TAG, "Invalid item at $position")
                    }
                }
            }
        }

    private fun addToWishList(productId: String, position: Int) {
        addToWishListJob = viewLifecycleOwner.lifecycleScope.launch {
            val isLiked = productWishListUseCase.addToWishList(productId = productId)
            // The stored position is reused after the suspend call, so if the list is replaced in
            // the meantime a different row may be updated.
            updateUiModelLikeState(position, isLiked)
        }
    }

    private fun removeFromWishList(productId: String, position: Int) {
        removeFromWishListJob = viewLifecycleOwner.lifecycleScope.launch {
            val isLiked = productWishListUseCase.removeFromWishList(productId = productId)
            // The use case's result is inverted here, so a true result from the removal marks the
            // item as not liked.
            updateUiModelLikeState(position, !isLiked)
        }
    }

    private fun updateUiModelLikeState(position: Int, isLiked: Boolean) {
        // Mutates the model in place and redraws only that row, without a diff.
        val uiModel = delegationAdapter.getData(position) as? SalesChartItemUiModel ?: return

        uiModel.isLiked = isLiked
        delegationAdapter.notifyItemChanged(position)
    }

    internal fun setContentViewVisible(visible: Boolean) {
        binding.refreshLayout.isVisible = visible
    }

    internal fun setNoResultViewVisible(visible: Boolean) {
        binding.noResultView.isVisible = visible
    }

    private fun setLoadingViewVisible(visible: Boolean) {
        // isInvisible keeps the loader's layout space when it is hidden, unlike isVisible used for
        // the other two views.
        binding.ecLoadingViewLayout.loadingView.isInvisible = !visible
    }

    private fun cancelGetProducts() {
        getProductsJob?.cancel()
        getProductsJob = null
    }

    private fun cancelAddToWishList() {
        addToWishListJob?.cancel()
        addToWishListJob = null
    }

    private fun cancelRemoveFromWishList() {
        removeFromWishListJob?.cancel()
        removeFromWishListJob = null
    }

    /**
     * Changes isLiked on the given models in place, then returns a new list holding the same
     * objects. When called with uiModelsCache, the cached models themselves are changed.
     */
    private fun updateWishListProducts(
        items: List<SalesChartItemUiModel>,
        wishListProducts: Set<String>
    ): List<SalesChartItemUiModel> {
        items.forEach {
            it.isLiked = it.id in wishListProducts
        }
        return items.toList()
    }

    /**
     * Comparison rules come from UiModelDiffCallback.
     */
    private fun calculateDiffResult(
        oldDataSet: List<SalesChartItemUiModel>,
        newDataSet: List<SalesChartItemUiModel>
    ): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(UiModelDiffCallback(oldDataSet, newDataSet))
    }

    /**
     * The diff has to be computed while uiModelsCache still holds the old list; the cache is
     * replaced only afterwards. Example: cache has 30 items and a refresh returns 30 with two
     * reordered; the diff sends moves and changes to the adapter rather than a full reset.
     */
    private fun updateAdapterDataset(newDataset: List<SalesChartItemUiModel>) {
        delegationAdapter.setDataWithDiffResult(newDataset,
            calculateDiffResult(uiModelsCache, newDataset))

        // The list is copied into the cache, not kept by reference, so later changes to the
        // caller's list do not alter the cache.
        uiModelsCache.clear()
        uiModelsCache.addAll(newDataset)
    }
}

