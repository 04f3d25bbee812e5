/*
 * Shows one tab's list of collected products, with pull-to-refresh, an empty state and an optional
 * coupon row, backed by a view model built from the fragment arguments and a second view model
 * shared with the parent fragment. While resumed, it listens to the shared product collection and
 * mirrors complete Add, Remove and BatchRemove events into the view model. After each event it
 * reports the new count to the parent and recomputes the progress and empty-view state. Row clicks
 * open the item page, start an add-to-cart request or show similar products, and long clicks open
 * a delete dialog whose listener removes the product from the collection. The binding exists only
 * between onCreateView and onDestroyView, so every method that touches views must run inside that
 * window.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoProductCollectionTaskHandler
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductCollectionListBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnProductCollectionCountChangedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnStopSmoothScrollListener
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.StoIconTab
import com.yahoo.mobile.client.android.ecstore.tasks.StoAddToCartRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECLinearSmoothScroller
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductCollectionListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductCollectionCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSmallProductViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.StoCouponInfo
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductCollectionListViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductCollectionViewModel
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class StoProductCollectionListFragment : StoFragment() {
    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView, so the
     * fragment does not keep views after they are destroyed.
     */
    private var _binding: StoFragmentProductCollectionListBinding? = null

    /**
     * Scoped to this fragment. The factory calls requireArguments(), so the first access throws
     * unless the fragment was created with arguments, as newInstance does.
     */
    private val viewModel: StoProductCollectionListViewModel by viewModels {
        StoProductCollectionListViewModel.Factory(requireArguments())
    }
    /**
     * Scoped to the parent fragment, so requireParentFragment throws if this fragment is not
     * hosted as a child. Sibling fragments under the same parent get the same instance.
     */
    private val parentViewModel: StoProductCollectionViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, for example
     * from a callback that outlives the view.
     */
    private val binding: StoFragmentProductCollectionListBinding
        get() = _binding!!

    /**
     * Survives view recreation: onViewCreated reuses it when it is non-null instead of building a
     * new adapter.
     */
    private var productAdapter: StoProductCollectionListAdapter? = null
    /**
     * Shared collection from StoCollectionManager. This fragment listens to it only while resumed
     * and removes products from it when the delete dialog confirms.
     */
    private val productCollection = StoCollectionManager.getProductCollection()

    /**
     * Non-null while an add-to-cart coroutine is running. onProductClicked ignores further
     * add-to-cart taps until that coroutine sets it back to null.
     */
    internal var addingToCartJob: Job? = null

    /**
     * Observes viewModel.isRefreshing for any changes in refresh state.
     * Shows or hides the progress indicator respectively and updates the right view state.
     */
    private val onRefreshStateChanged = Observer<Boolean> { isRefreshing ->
        updateViewState()

        // Notify parent only when product collections are completely refreshed.
        if (!isRefreshing) {
            notifyProductCollectionCountChanged(viewModel.productCount)
        }
    }

    /**
     * Observes viewModel.couponInfo for any fetched coupon.
     * Tracks coupon images exposure on the right coupon loaded.
     */
    private val onCouponInfoLoaded = Observer<StoCouponInfo?> { couponInfo ->
        couponInfo ?: return@Observer
        // The same event is logged again by onLogScreen from the current couponInfo value, so one
        // coupon can be logged on load and again on each screen log.
        ECFlurryParams().apply {
            setContentName(viewModel.tab.storeName)
            setTargetType("activity")
            setTargetName(couponInfo.coupon.title)
        }.let { params ->
            FlurryTracker.logFlurryEvent("favorites_promotion_display", params)
        }
    }

    /**
     * Observes the collection for any changes.
     * Insert/remove products on the right event received.
     */
    private val onProductCollectionChanged = object : CollectionManager.OnListChangedListener { override fun onListChanged(changeType: CollectionManager.ListChangeType, items: List<CollectionItem>) {
        // Wait until the view is actually started to avoid unnecessary updates as much as possible
        lifecycleScope.launchWhenStarted {
            // Only events with isComplete set are handled. Incomplete events and any other change
            // type fall through with no effect on the list, the count or the view state.
            when {
                // If the changed item's data is not an ECProduct, the block returns before
                // notifying the parent or updating the view state.
                changeType is CollectionManager.ListChangeType.Add && changeType.isComplete -> {
                    (changeType.changedItem.data as? ECProduct)?.let { product ->
                        viewModel.insert(product)
                    } ?: return@launchWhenStarted

                    notifyProductCollectionCountChanged(viewModel.productCount)
                    updateViewState()
                }
                // Mirrors the Add branch: a non-product item returns early, otherwise the product
                // is removed and the count and view state are refreshed.
                changeType is CollectionManager.ListChangeType.Remove && changeType.isComplete -> {
                    (changeType.changedItem.data as? ECProduct)?.let { product ->
                        viewModel.remove(product)
                    } ?: return@launchWhenStarted

                    notifyProductCollectionCountChanged(viewModel.productCount)
                    updateViewState()
                }
                changeType is CollectionManager.ListChangeType.BatchRemove && changeType.isComplete -> {
                    // Items whose data is not an ECProduct are dropped. Unlike the single-item
                    // branches, the count and view state are still refreshed even when the
                    // filtered list is empty.
                    val products = changeType.changedItems.mapNotNull { it.data as? ECProduct }
                    viewModel.batchRemove(products)

                    notifyProductCollectionCountChanged(viewModel.productCount)
                    updateViewState()
                }
            }
        }
    } }

    /**
     * Called when a smooth scroll started by onScrollToTop ends. The call is forwarded only if
     * this fragment is still valid and the parent implements OnStopSmoothScrollListener.
     */
    private val onStopSmoothScroll = OnStopSmoothScrollListener {
        val parent = parentFragment
        if (isValid() && parent is OnStopSmoothScrollListener) {
            parent.onStopSmoothScroll()
        }
    }

    /**
     * Ignores holders that are not StoProductViewHolder and rows whose data is not an ECProduct.
     * The clicked view's id then chooses between add-to-cart, find-similar and opening the item
     * page.
     */
    private val onProductClicked = OnViewHolderClickListener { event ->
        (event.holder as? StoProductViewHolder)?.let { holder ->
            val product = holder.configuration.data as? ECProduct ?: return@OnViewHolderClickListener
            val id = event.view.id
            // Captured at click time and reported as the position in the tap event. RecyclerView
            // returns NO_POSITION (-1) for a holder that is no longer bound.
            val position = holder.bindingAdapterPosition

            if (holder.isClickOnAddToCartButton(id)) {
                // Add to cart if no other add-to-cart request is running
                if (addingToCartJob != null) return@OnViewHolderClickListener

                // Launched in lifecycleScope, so the request is tied to the fragment's lifecycle.
                addingToCartJob = lifecycleScope.launch {
                    // runCatching keeps any exception from skipping the reset below, so a failed
                    // request does not block later add-to-cart taps.
                    runCatching {
                        // Invoked with the loaded product details. It only logs the add-to-cart
                        // event, with target type "store" when the view model has a store-id
                        // filter and "all" otherwise.
                        val listener = object : StoAddToCartRequest.OnProductDetailLoadedListener { override fun onProductDetailLoaded(productDetail: ECProductDetails) {
                            // Log Flurry event
                            ECFlurryParams().apply {
                                setTargetId(productDetail.productId)
                                setTargetName(productDetail.name)
                                setTargetType(if (viewModel.hasStoreIdFilter()) {
                                    "store"
                                } else {
                                    "all"
                                })
                            }.let { params ->
                                FlurryTracker.logFlurryEvent("favorites_addtocart_click", params)
                            }
                        } }

                        // The city/district value is read once at tap time; later updates to that
                        // LiveData do not reach this request.
                        StoAddToCartRequest.ByProduct(product, listener)
                            .setCityDistrictCollection(viewModel.cityDistrictCollection.value)
                            .setSource(StoAddToCartRequest.Source.ProductCollectionList)
                            .launchIn(this@StoProductCollectionListFragment)
                    }

                    // Runs after runCatching whether the request succeeded or threw, which reopens
                    // add-to-cart for the next tap.
                    addingToCartJob = null
                }
            } else if (holder.isClickOnFindSimilarButton(id)) {
                // Find similar products
                showSimilarProducts(product)
            } else {
                // Open product item page
                openProduct(product.productId ?: "")

                // Log YI13N event
                val stParams = ECEventParams(
                    "favorite_items",
                    "item",
                    "item",
                    product.productId,
                    product.name,
                    position
                )
                // Both tap events carry the same product id, name and captured position; only the
                // target type of the second depends on the store-id filter.
                YI13NTracker.logEvent("tap", stParams)

                // Log Flurry event
                ECFlurryParams().apply {
                    setTargetId(product.productId)
                    setTargetName(product.name)
                    setTargetType(if (viewModel.hasStoreIdFilter()) {
                        "store"
                    } else {
                        "all"
                    })
                }.let { params ->
                    FlurryTracker.logFlurryEvent("favorites_item_click", params)
                }
            }
        }
    }

    /**
     * Returns false, so the long click is not consumed, when the row data is not an ECProduct.
     * Otherwise it returns true even if no activity is attached and no dialog is shown.
     */
    private val onProductLongClicked = OnViewHolderLongClickListener { event ->
        val product = event.holder.configuration.data as? ECProduct ?: return@OnViewHolderLongClickListener false
        if (activity != null) {
            // Open a dialog for user to confirm deleting this product from collection.
            StoProductCollectionDeleteDialogFragment.newInstance(
                product,
                event.holder.bindingAdapterPosition
            ).apply {
                // The dialog reports back through onProductDeleted. That property is declared
                // later, but this lambda reads it only on a long click, after construction has
                // finished.
                setOnProductDeleteListener(onProductDeleted)
            }.show(
                childFragmentManager,
                "ECProductCollectionDeleteFragment"
            )
        }
        true
    }

    /**
     * Coupons without a storeId are ignored entirely, with no navigation and no parent
     * notification. A received coupon opens the store booth; any other coupon opens its link.
     */
    private val onCouponClicked = OnViewHolderClickListener { event ->
        (event.holder.configuration.data as? StoCouponInfo)?.coupon?.let { coupon ->
            val fragment = coupon.storeId?.let { storeId ->
                if (StoCollectionManager.isCouponReceived(coupon.activityId)) {
                    // If the coupon is already collected, open the store booth
                    StoBoothFragment.newInstance(storeId)
                } else {
                    // If the coupon is not yet collected, open the coupon link
                    StoEcouponPromotionFragment.newInstance(coupon.link.orEmpty())
                }
            } ?: return@OnViewHolderClickListener

            // If no navigation controller is found, nothing is pushed, but the parent view model
            // is still notified of the click.
            findNavigationController()?.pushChildFragment(fragment)

            // Notify coupon item has been clicked
            parentViewModel.notifyCouponClicked(viewModel.tab)
        }
    }

    /**
     * Receives the product and the adapter position captured at long-click time. The visible list
     * is not edited here; it changes when the collection's Remove event reaches
     * onProductCollectionChanged while this fragment is resumed.
     */
    private val onProductDeleted = object : StoProductCollectionDeleteDialogFragment.OnProductDeleteListener {
        override fun onProductDelete(product: ECProduct, position: Int) {
            // A product without a productId returns before anything is removed or logged.
            product.productId?.let { productId ->
                // Delete product from the collection
                productCollection.remove(
                    productId,
                    StoProductCollectionTaskHandler.RemoveProduct()
                )
            } ?: return

            // Log YI13N event
            val stParams = ECEventParams(
                "favorite_items",
                "remove",
                "item",
                product.productId,
                product.name,
                position
            )
            YI13NTracker.logEvent("tap", stParams)

            // Log Flurry event
            ECFlurryParams().apply {
                setTargetId(product.productId)
                setTargetName(product.name)
                setTargetType(if (viewModel.hasStoreIdFilter()) {
                    "store"
                } else {
                    "all"
                })
            }.let { params ->
                FlurryTracker.logFlurryEvent("favorites_delete_click", params)
            }
        }
    }

    /**
     * Only product taps are handled, and they are routed to the same item page as list clicks.
     * Image-search requests are ignored.
     */
    private val onSimilarProductSearchPerformed = object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
        override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {}

        override fun showProductItemPage(product: MNCProduct) {
            openProduct(product.id)
        }
    }

    /**
     * Reports the given count together with this tab's storeId. It does nothing if the parent does
     * not implement OnProductCollectionCountChangedListener.
     */
    private fun notifyProductCollectionCountChanged(productCount: Int) {
        (parentFragment as? OnProductCollectionCountChangedListener)?.let { listener ->
            listener.onProductCollectionCountChanged(viewModel.tab.storeId, productCount)
        }
    }

    /**
     * requireActivity throws if the fragment is detached. If no activity result controller is
     * found, nothing opens.
     */
    private fun openProduct(productId: String) {
        requireActivity().findActivityResultController()?.launchProductItem(
            StoItemPageActivity.ActivityRequest.fromProductId(productId)
        )
    }

    /**
     * Replays the change events the parent holds for this tab's storeId through the same handler
     * as live events, then clears them so a later resume does not apply them twice.
     */
    private fun restoreMissingDataChangedEvents() {
        (parentFragment as? StoProductCollectionFragment)?.let { parent ->
            val storeId = viewModel.tab.storeId
            parent.getMissingDataChangedEvents(storeId)?.forEach { event ->
                onProductCollectionChanged.onListChanged(event.type, event.items)
            }
            parent.removeMissingDataChangedEvents(storeId)

            // Runs immediately. Each replayed event is deferred to launchWhenStarted and updates
            // the view state again when it executes.
            updateViewState()
        }
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        binding.noResultView.noResultContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setRefreshProgressVisible(visible: Boolean) {
        binding.productCollectionRefreshLayout.isRefreshing = visible
    }

    private fun showSimilarProducts(product: ECProduct) {
        // Skips the sheet once the fragment manager's state is saved, because showing a dialog
        // fragment after that point throws IllegalStateException.
        if (childFragmentManager.isStateSaved) return

        // Converts the ECProduct into an MNCProduct. Prices that are missing or unparsable become
        // 0.0; for example, a price of "abc" becomes a current price of 0.0.
        val product = MNCProduct.buildProduct {
            setId(product.productId)
            setTitle(product.productName)
            setCurrentPrice((product.price?.toDoubleOrNull() ?: 0.0))
            setListPrice((product.listPrice?.toDoubleOrNull() ?: 0.0))
            // The promotion list has one entry when promo is non-null and is empty otherwise.
            setPromotions(listOfNotNull(
                product.promo?.let {
                    MNCPromotion.buildPromotion {
                        setId("")
                        setTitle(it.title)
                        setPrice(it.price?.toFloatOrNull() ?: 0.0F)
                        setUrl(it.url)
                        setShortDescription(it.shortDescription)
                    }
                }
            ))
            // Maps productStatusType 1 to Online and 2 to OnlineNoStock. Every other value, such
            // as 0 or 3, maps to Discontinued.
            setStatus(when (product.productStatusType) {
                1 -> MNCProductStatus.Online
                2 -> MNCProductStatus.OnlineNoStock
                else -> MNCProductStatus.Discontinued
            })
            // Uses the large main image and falls back to the small one when the large image is
            // null.
            setImageUrl(product.largeMainImage ?: product.smallMainImage)
        }

        // The sheet opens in list mode, starts collapsed and has product comparison turned off.
        // Its listener sends product taps to openProduct.
        MNCSimilarProductsFragment.Builder()
            .setProduct(product)
            .setDisplayMode(MNCDisplayMode.List)
            .setDefaultExpanded(false)
            .setEnableProductComparison(false)
            .setCustomTrackingParams(searchTrackingParams)
            .build()
            .apply { setSearchPerformListener(onSimilarProductSearchPerformed) }
            .show(childFragmentManager, "MNCSimilarProductsFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No SearchView needed
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes attachToParent as false because the fragment manager attaches the returned root
        // itself.
        _binding = StoFragmentProductCollectionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clears the refresh listener and the adapter before dropping the binding, so the views
        // stop referencing lambdas that capture this fragment. The adapter itself stays in
        // productAdapter for reuse.
        binding.productCollectionRefreshLayout.setOnRefreshListener(null)
        binding.productCollectionList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Logs the screen view with content type "store" when a store-id filter is set and "all"
     * otherwise. It then logs the coupon display event again if a coupon is loaded.
     */
    override fun onLogScreen(triggerFrom: String) {
        if (viewModel.hasStoreIdFilter()) {
            // Log Flurry event: favorites_view_classic
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_FAVORITE_ITEMS_STORE)
                setContentType("store")
            }.let { params ->
                FlurryTracker.logFlurryEvent("favorites_view_classic", params)
            }
        } else {
            // Log Flurry event: favorites_view_classic
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_FAV_ITEMS)
                setContentType("all")
            }.let { params ->
                FlurryTracker.logFlurryEvent("favorites_view_classic", params)
            }
        }

        // Log Flurry event: favorites_promotion_display
        viewModel.couponInfo.value?.let { couponInfo ->
            ECFlurryParams().apply {
                setContentName(viewModel.tab.storeName)
                setTargetType("activity")
                setTargetName(couponInfo.coupon.title)
            }.let { params ->
                FlurryTracker.logFlurryEvent("favorites_promotion_display", params)
            }
        }
    }

    /**
     * Paired with onResume: while paused, collection changes do not reach this fragment through
     * this listener.
     */
    override fun onPause() {
        productCollection.removeOnListChangedListener(onProductCollectionChanged)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered before the replay, so the held events and new live events are
        // handled by the same handler.
        productCollection.addOnListChangedListener(onProductCollectionChanged)
        restoreMissingDataChangedEvents()
    }

    override fun onScrollToTop() {
        // Scrolls smoothly to position 0 and does nothing if there is no layout manager. The
        // binding read throws if the view is gone.
        binding.productCollectionList.layoutManager?.let { layoutManager ->
            ECLinearSmoothScroller(
                requireContext(),
                onStopSmoothScroll
            ).apply {
                targetPosition = 0
            }.also { smoothScroller ->
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Only the empty case is refreshed here; a non-empty list is left to the refresh observer
        // and the collection events.
        if (viewModel.productCount == 0) {
            updateViewState()
        }
    }

    /**
     * The adapter is attached before the observers are registered, so the first item list emitted
     * goes straight into the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Change empty hint text
        binding.noResultView.noResultText.apply {
            setText(R.string.sto_no_product_collections)
            setTextColor(color(R.color.sto_font_dark_sub))
        }

        // Change empty hint image
        binding.noResultView.noResultImg.let {
            it.setImageResource(R.drawable.sto_icon_favitem_starbroken)
        }

        // Implement product collection list refresher
        binding.productCollectionRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // Setup product collection list
        val productCollectionAdapter = productAdapter ?: StoProductCollectionListAdapter(showStoreInfo = !viewModel.hasStoreIdFilter())
            .also { productAdapter = it }
        // Product clicks and long clicks are registered for StoSmallProductViewHolder, and coupon
        // clicks for StoProductCollectionCouponViewHolder.
        productCollectionAdapter.eventHub {
            // Handle product item interactions
            setOnClickListener(StoSmallProductViewHolder::class.java, onProductClicked)
            setOnLongClickListener(StoSmallProductViewHolder::class.java, onProductLongClicked)

            // Handle special promotion (coupon) clicks
            setOnClickListener(StoProductCollectionCouponViewHolder::class.java, onCouponClicked)
        }
        binding.productCollectionList.let { listView ->
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            listView.contentDescription = viewModel.tab.storeName
            listView.layoutManager = layoutManager
            // With no item animator, inserts and removes show up without change animations.
            listView.itemAnimator = null
            listView.adapter = productCollectionAdapter
            // Paging is driven by scrolling: PreloadTrigger gets the layout manager, the adapter
            // and the value 20, and its callback asks the view model for the next page.
            listView.addOnScrollListener(
                PreloadTrigger(layoutManager, productCollectionAdapter, 20) {
                    viewModel.loadNextPage(false)
                }
            )
        }

        viewModel.couponInfo.observe(viewLifecycleOwner, onCouponInfoLoaded)
        viewModel.isRefreshing.observe(viewLifecycleOwner, onRefreshStateChanged)
        viewModel.items.observe(viewLifecycleOwner) { items ->
            productCollectionAdapter.submitList(items)
        }
        viewModel.cityDistrictCollection.observe(viewLifecycleOwner) { cityDistrictCollection ->
            productCollectionAdapter.cityDistrictCollection = cityDistrictCollection
            // Rebinds every row so that all visible rows pick up the new city/district value.
            productCollectionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The product count decides the view state only once refreshing is off. For example, if a
     * Remove drops the count from 1 to 0, the empty view appears and the coupon is hidden.
     */
    internal fun updateViewState() {
        val productCount = viewModel.productCount

        // A null value, before the first emission, is handled like false.
        when (viewModel.isRefreshing.value) {
            true -> {
                setRefreshProgressVisible(true)
                setEmptyViewVisible(false)
            }
            else -> if (productCount == 0) {
                setRefreshProgressVisible(false)
                setEmptyViewVisible(true)
                viewModel.setShowCouponInfo(false)
            } else {
                setRefreshProgressVisible(false)
                setEmptyViewVisible(false)
                viewModel.setShowCouponInfo(true)
            }
        }
    }

    /**
     * Exposes the view model's count to callers; reading it creates the view model, which needs
     * the fragment arguments.
     */
    val productCount: Int
        get() = viewModel.productCount

    // Reload the coupon info
    fun refreshCouponInfo() {
        // Delegates to the view model; any new coupon reaches the page through the couponInfo
        // observer.
        viewModel.refreshCouponInfo()
    }

    companion object {
        /**
         * Create a new instance of [StoProductCollectionListFragment] and return it to the caller.
         */
        fun newInstance(iconTab: StoIconTab): StoProductCollectionListFragment {
            // Stores the tab under "icon_tab". bundleOf throws IllegalArgumentException if
            // StoIconTab is not a type that a Bundle can hold.
            return StoProductCollectionListFragment().apply {
                arguments = bundleOf(
                    "icon_tab" to iconTab
                )
            }
        }
    }
}
