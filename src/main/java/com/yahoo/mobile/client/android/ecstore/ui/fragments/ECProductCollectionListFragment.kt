/*
 * Shows the user's collected products, either all of them or only those of one store, in a
 * pull-to-refresh list with a coupon header row. Taps open the item page, start an add-to-cart
 * flow, or open a delete dialog. The view model is built from the newInstance arguments; its
 * groupInfo decides whether a store filter applies, and its couponInfo LiveData feeds the header.
 * The adapter is created once and kept when the view is recreated. A cache listener, registered
 * from onAttach to onDetach, replays collection changes into the adapter. Adding to cart loads
 * product details first, then shows a spec chooser or adds the item directly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductCollectionListBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.OnProductCollectionCountChangedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnStopSmoothScrollListener
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupInfo
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.tasks.AddToCartTask
import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromProductCollectionTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetProductDetailTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetProductDetailTask.OnGetProductDetailLoadedListener
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECProductCollectionListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductCollectionCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.ProductCollectionCouponInfo
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.ProductCollectionListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnLongClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * The inner fragment of product collection list.
 * Basically, it displays all products or products from a specific store.
 * [ECProductCollectionFragment] plays the role of its parent fragment.
 */
class ECProductCollectionListFragment : ECFragment() {

    companion object {

        /**
         * @param groupInfo The information to distinguish the custom groups.
         * @param storeName Store name.
         */
        @JvmStatic
        fun newInstance(groupInfo: ProductCollectionGroupInfo, storeName: String) : ECProductCollectionListFragment {
            // The view model factory receives this bundle through requireArguments(), so an
            // instance made without these arguments fails when viewModel is first read.
            val args = Bundle()
            args.putParcelable("group_info", groupInfo)
            args.putString("storeName", storeName)

            return ECProductCollectionListFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The delegate is lazy, so requireArguments() runs only on first access, after newInstance has
     * set the arguments; a bare constructor call would make that first access throw.
     */
    private val viewModel: ProductCollectionListViewModel by viewModels { ProductCollectionListViewModel.Factory(requireArguments()) }

    /**
     * Non-null only from onCreateView to onDestroyView; the binding getter throws outside that
     * span, so callbacks that can outlive the view read _binding instead.
     */
    private var _binding: StoFragmentProductCollectionListBinding? = null
    private val binding get() = _binding!!


    /**
     * True between onStart and onStop; setUserVisibleHint uses it so the screen event is logged
     * only when the fragment is both visible and started.
     */
    private var isStarted = false

    /**
     * Survives onDestroyView, so a recreated view reuses the same adapter and its loaded data;
     * onViewCreated creates one only when this is null.
     */
    var adapter: ECProductCollectionListAdapter? = null

    /**
     * Once loaded it is kept across views, and onViewCreated skips the city task when it is
     * already set; it is also handed to each spec chooser dialog.
     */
    var cityDistrictCollection: ECCityDistrictCollection? = null

    private var getCityTask: GetCityTask? = null

    private var productDetailsTask: GetProductDetailTask? = null
    private var addToCartTask: AddToCartTask? = null
    private var deleteTask: DeleteFromProductCollectionTask? = null

    /**
     * Together with promo, this holds the product tapped for add to cart until its details load;
     * showSpecChooserDialog uses both and then clears them.
     */
    var productId: String? = null

    private var promo: ECProduct.Promo? = null

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Set when a coupon row is tapped and cleared by refreshUserCoupons, so the coupon info is
     * fetched again only after a coupon was opened.
     */
    private var needRefreshUserCoupon = false

    private val onCollectionLoaded: ECProductCollectionListAdapter.DataReadyListener =
        object : ECProductCollectionListAdapter.DataReadyListener {
            // totalCount is the adapter's loaded count; it goes to the parent's tab count and
            // decides whether the empty view is shown.
            override fun onDataReady(totalCount: Int) {
                if (!isValid()) {
                    return
                }

                // Notify parent fragment about the products count changed
                notifyProductCollectionCountChanged(totalCount)

                // Show no results view
                displayNoResultViewIfRequired()
            }
        }

    private val onCityLoaded: GetCityTask.GetCityTaskListener = object : GetCityTask.GetCityTaskListener {
        // Stores the result so later views and spec dialogs reuse it; notifyDataSetChanged rebinds
        // every row because any visible product may show city data.
        override fun onGetCityTaskCompleted(collection: ECCityDistrictCollection) {
            if (!isValid()) {
                return
            }

            cityDistrictCollection = collection

            adapter?.apply {
                setCityDistrictCollection(collection)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Updates the header and logs a promotion display only while the page is visible; a user
     * coupon takes precedence over a store coupon, and nothing is logged when neither exists.
     * Because it is observed with viewLifecycleOwner, it runs only while a view exists.
     */
    private val onCouponInfoLoaded = Observer<ProductCollectionCouponInfo> { couponInfo ->
        adapter?.apply {
            setCouponData(couponInfo)
            // The coupon header is row 0, so only that row is rebound.
            notifyItemChanged(0)

            if (userVisibleHint) {
                val userCoupon = couponInfo.userCoupon
                val storeCoupon = couponInfo.storeCoupon

                if (userCoupon != null) {
                    // Flurry: favorites_promotion_display, user coupon
                    ECFlurryParams().apply {
                        setContentName(viewModel.groupInfo.storeName)
                        setTargetType("coupon")
                        setTargetName(userCoupon.title)
                        FlurryTracker.logFlurryEvent("favorites_promotion_display", this)
                    }
                } else if (storeCoupon != null) {
                    // Flurry: favorites_promotion_display, store coupon
                    ECFlurryParams().apply {
                        setContentName(viewModel.groupInfo.storeName)
                        setTargetType("activity")
                        setTargetName(storeCoupon.title)
                        FlurryTracker.logFlurryEvent("favorites_promotion_display", this)
                    }
                }
            }
        }

    }

    /**
     * Fires when the details requested by an add-to-cart tap arrive; a null result is dropped
     * without any message to the user.
     */
    private val onProductDetailLoaded = OnGetProductDetailLoadedListener { productDetails ->
        if (!isValid()) {
            return@OnGetProductDetailLoadedListener
        }

        if (productDetails != null) {
            showSpecDialogOrAddToCart(productDetails)
        }
    }

    /**
     * Stays registered from onAttach to onDetach, so it can fire while no view exists; for that
     * reason the empty view is updated only when _binding is set.
     */
    private val onCachedDataChanged = object : DataChangedListener {
        override fun onDataChanged(
            type: ECDataCacheManager.CacheDataType,
            changeType: ECDataCacheManager.DataChangeType,
            changedDataItem: ECDataModel?
        ) {
            // Uses checkIsValid: the activity must be alive and the fragment must not be removing.
            if (!checkIsValid()) {
                return
            }

            adapter?.apply {
                val totalCount = this.getTotalCount()

                // Only changes to the collection id list that carry an ECProduct are handled, and
                // only after the adapter has a count; a null count means nothing is loaded yet, so
                // the change would be picked up by the first load.
                if (type === ECDataCacheManager.CacheDataType.PRODUCT_COLLECTION_ID_LIST && changedDataItem is ECProduct) {
                    if (totalCount != null) {
                        notifyDataItemChanged(changeType, changedDataItem)

                        // Notify parent fragment about the products count changed
                        notifyProductCollectionCountChanged(getTotalCount() ?: totalCount)

                        // Show no results view
                        if (_binding != null) {
                            displayNoResultViewIfRequired()
                        }
                    }
                }
            }
        }
    }

    /**
     * A pull reloads both the coupon header and the product list; the spinner stays on until the
     * adapter reports onRefreshCompleted.
     */
    private val onPullToRefresh = SwipeRefreshLayout.OnRefreshListener {
        viewModel.refreshCouponInfo(true)
        adapter?.refreshData()
    }

    private val onRefreshCompleted = OnRefreshCompletedListener {
        // Goes through _binding so that a refresh finishing after onDestroyView does nothing.
        _binding?.productCollectionRefreshLayout?.isRefreshing = false
    }

    private val onStopSmoothScroll = OnStopSmoothScrollListener {
        val fragmentParent = parentFragment
        // Forwarded only when the parent implements the listener; otherwise the event is dropped.
        if (isValid() && fragmentParent is OnStopSmoothScrollListener) {
            fragmentParent.onStopSmoothScroll()
        }
    }

    private val onProductClicked = object : OnClickViewHolderListener<ProductViewHolder> {
        override fun onViewHolderClicked(productViewHolder: ProductViewHolder, id: Int) {
            // Fast repeated taps and taps after the fragment is no longer valid are ignored.
            if (FastClickUtils.isFastClick() || !isValid()) {
                return
            }

            val product = productViewHolder.getData(ECProduct::class.java) ?: return
            // Captured before any navigation so that tracking records the row position that was
            // tapped.
            val position = productViewHolder.bindingAdapterPosition

            when (id) {
                R.id.addtocart_button -> {
                    // Remembered so that showSpecChooserDialog can copy the list item's promo onto
                    // the loaded details, which may not carry one.
                    productId = product.productId
                    promo = product.promo

                    productDetailsTask = GetProductDetailTask(onProductDetailLoaded).apply {
                        executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, product.productId)
                    }
                }

                else -> {
                    requireActivity().findActivityResultController()?.let { controller ->
                        controller.launchProductItem(
                            StoItemPageActivity.ActivityRequest.fromProductId(product.productId ?: "")
                        )
                    }

                    // YI13N: favorite_items
                    YI13NTracker.logEvent(
                        "tap",
                        ECEventParams("favorite_items", "item", "item", product.productId, product.name, position, 0, null)
                    )

                    // Flurry: favorites_item_click
                    ECFlurryParams().apply {
                        setTargetId(product.productId)
                        setTargetName(product.name)
                        // The target type tells the store-filtered list ("store") apart from the
                        // full list ("all").
                        setTargetType(if (hasStoreIdFilter()) "store" else "all")
                        FlurryTracker.logFlurryEvent("favorites_item_click", this)
                    }
                }
            }
        }
    }

    private val onProductLongClicked = object : OnLongClickViewHolderListener<ProductViewHolder> {
        // Always returns true, so the long press is consumed even when no dialog can be shown
        // because there is no activity or no product.
        override fun onViewHolderLongClicked(productViewHolder: ProductViewHolder, id: Int): Boolean {
            val product = productViewHolder.getData(ECProduct::class.java)
            if (activity != null && product != null) {
                // The dialog receives the row position and passes it back to onProductDeleted,
                // where it is used for tracking.
                ECProductCollectionDeleteDialogFragment.newInstance(product, productViewHolder.adapterPosition).apply {
                    setOnProductDeleteListener(onProductDeleted)
                    show(childFragmentManager, "ECProductCollectionDeleteFragment")
                }
            }

            return true
        }
    }

    private val onCouponClicked = object : OnClickViewHolderListener<ProductCollectionCouponViewHolder> {
        // A coupon already received leads to its store's main page; otherwise its promotion
        // details page opens. Either way the user may claim a coupon there, so a refresh is
        // flagged.
        override fun onViewHolderClicked(viewHolder: ProductCollectionCouponViewHolder, i: Int) {
            val coupon = viewHolder.coupon
            if (FastClickUtils.isFastClick() || coupon == null) {
                return
            }

            // Without a navigation controller the tap does nothing and no refresh is flagged.
            val controller = this@ECProductCollectionListFragment.findNavigationController() ?: return
            if (UserCouponManager.isReceived(coupon.activityId)) {
                val fragment = ECStoreMainPageFragment.newInstance(coupon.storeId, null)
                controller.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
            } else {
                val fragment = ECEcouponPromotionDetailsFragment.newInstance(null, coupon.storeId, coupon.link)
                controller.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
            }

            needRefreshUserCoupon = true
        }
    }

    private val onProductDeleted = object : ECProductCollectionDeleteDialogFragment.OnProductDeleteListener {
        // Runs the delete task on the thread pool and logs the removal using the position reported
        // by the dialog.
        override fun onProductDelete(product: ECProduct, position: Int) {
            deleteTask = DeleteFromProductCollectionTask().apply {
                executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, product)
            }

            // YI13N: favorite_items
            YI13NTracker.logEvent(
                "tap",
                ECEventParams("favorite_items", "remove", "item", product.productId, product.name, position, 0, null)
            )

            // Flurry: favorites_delete_click
            ECFlurryParams().apply {
                setTargetId(product.productId)
                setTargetName(product.name)
                setTargetType(if (hasStoreIdFilter()) "store" else "all")
                FlurryTracker.logFlurryEvent("favorites_delete_click", this)
            }
        }
    }

    private val onSpecChosen = object : ECProductItemSpecChooserFragment.OnSpecChooserListener {
        // The cart add is attempted first; when neither the store object nor the details carry a
        // store id, addItemToCart returns early, and this missing id is what gets logged.
        override fun onSpecChooserOK(productDetails: ECProductDetails, specId: Int) {
            addItemToCart(productDetails, specId)

            val storeId = productDetails.store?.storeId ?: productDetails.storeId
            if (storeId.isNullOrEmpty()) {
                // Splunk: log adding to cart without a store id
                SplunkTracker.logAddToCartWithoutStoreId(
                    productId = productDetails.productId,
                    functionality = javaClass.name.replace(javaClass.`package`!!.name, "")
                )
            }
        }

        override fun onSpecChooserCancel(productDetails: ECProductDetails) {
            // NOP now.
        }
    }

    /**
     * The list has no title of its own.
     */
    override val title: String get() = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here rather than in onCreateView, so cache changes are still received while
        // the view is destroyed; onDetach removes it.
        ECDataCacheManager.collectionProducts.registerDataListener(onCachedDataChanged)
    }

    override fun applySearchViewSettings() {
        // No applySearchViewSettings in product collection list screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentProductCollectionListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        // Cancels a city load still in flight so its listener is not called after the fragment is
        // destroyed.
        getCityTask?.cancel(true).also { getCityTask = null }

        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Only the view reference is dropped; the adapter field keeps its data for the next view.
        _binding = null

        super.onDestroyView()
    }

    override fun onDetach() {
        ECDataCacheManager.collectionProducts.unregisterDataListener(onCachedDataChanged)

        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The adapter writes into the same bundle that its constructor reads back in onViewCreated
        // when the fragment is recreated.
        adapter?.onSaveInstanceState(outState)

        // Notify the parent fragment
        (parentFragment as? ECProductCollectionFragment)?.onChildSaveInstanceState(viewModel.groupInfo.storeId)
    }

    override fun onScrollToTop() {
        binding.productCollectionList.run {
            // The parent is told once the scroll has come to rest.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The listener removes itself at the first idle state, so each
                        // scroll-to-top notifies the parent once.
                        recyclerView.removeOnScrollListener(this)
                        onStopSmoothScroll.onStopSmoothScroll()
                    }
                }
            })
            smoothScrollToPosition(0)
        }
    }

    override fun onStart() {
        super.onStart()

        isStarted = true

        adapter?.apply {
            // When the count is still null the data is not loaded; onCollectionLoaded will update
            // the empty view later.
            if (getTotalCount() != null) {
                displayNoResultViewIfRequired()
            }
        }
    }

    override fun onStop() {
        // Cleared before super so that a visibility hint arriving from here on does not log a
        // screen event.
        isStarted = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // No results view
        binding.noResultView.noResultText.apply {
            setText(R.string.sto_no_product_collections)
            setTextColor(color(R.color.sto_font_dark_sub))
        }
        binding.noResultView.noResultImg.apply {
            setImageResource(R.drawable.sto_icon_favitem_starbroken)
        }

        // Pull-to-refresh layout
        binding.productCollectionRefreshLayout.apply {
            setOnRefreshListener(onPullToRefresh)
        }

        // Product collection list
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // An empty store id means the list shows every collected product.
        val currentStoreId = viewModel.groupInfo.storeId

        // Only when no adapter survives from an earlier view: a fresh one restores its state from
        // savedInstanceState, if any.
        if (adapter == null) {
            adapter = ECProductCollectionListAdapter(currentStoreId, savedInstanceState)

            savedInstanceState?.run {
                // Restore the missing events during the fragment is recreated since it was destroyed after onSaveInstanceState
                val fragmentParent = parentFragment
                if (fragmentParent is ECProductCollectionFragment) {
                    // Cache events the parent saw while this fragment was recreated are replayed
                    // through the normal listener, so the new adapter includes changes it never
                    // received.
                    val missingEvents = fragmentParent.getMissingDataChangedEvents(currentStoreId)
                    missingEvents?.forEach { event ->
                        onCachedDataChanged.onDataChanged(event.type, event.changeType, event.changedDataItem)
                    }

                    // Notify the parent fragment
                    fragmentParent.onChildRestoreInstanceState(currentStoreId)
                }

                // The collection is loaded when the fragment was recreated
                displayNoResultViewIfRequired()
            }
        }
        // Set on every view creation, including for an adapter kept from an earlier view.
        adapter?.apply {
            setOnClickListener(ProductViewHolder::class.java, onProductClicked)
            setOnLongClickListener(ProductViewHolder::class.java, onProductLongClicked)
            setDataReadyListener(onCollectionLoaded)
            setOnRefreshCompletedListener(onRefreshCompleted)

            setOnClickListener(ProductCollectionCouponViewHolder::class.java, onCouponClicked)

            setCityDistrictCollection(cityDistrictCollection)
        }

        binding.productCollectionList.apply {
            contentDescription = viewModel.groupInfo.storeName
            layoutManager = this@ECProductCollectionListFragment.layoutManager
            // Without an item animator, changes such as the header rebind on notifyItemChanged(0)
            // are drawn at once rather than animated.
            itemAnimator = null
            addItemDecoration(ProductListItemDecoration())
            adapter = this@ECProductCollectionListFragment.adapter
        }

        // Observe coupon info
        viewModel.couponInfo.observe(viewLifecycleOwner, onCouponInfoLoaded)

        // Load city and district data
        if (cityDistrictCollection == null) {
            // Any earlier task is cancelled first, so only the newest load can deliver a result.
            getCityTask?.cancel(true).also { getCityTask = null }
            getCityTask = GetCityTask(onCityLoaded).apply {
                executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
            }
        }

        // Load coupon info
        viewModel.refreshCouponInfo()

        // Store details are shown in each row only in the unfiltered list, since a store-filtered
        // list belongs to a single store.
        if (hasStoreIdFilter()) {
            adapter?.setShowStoreInfo(false)
        } else {
            adapter?.setShowStoreInfo(true)
        }
    }

    /**
     * Refreshes the coupon info if a coupon was opened since the last refresh.
     */
    fun refreshUserCoupons() {
        // Called from outside; only fetches coupon info when a coupon was opened since the last
        // call, then clears the flag.
        if (needRefreshUserCoupon) {
            // Update user coupon status which might be changed
            viewModel.refreshCouponInfo()

            needRefreshUserCoupon = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Logged only when the fragment is both visible and started; onStart itself does not log.
        if (isVisibleToUser && isStarted) {
            logProductCollectionScreen()
        }
    }

    private fun addItemToCart(productDetails: ECProductDetails, specId: Int) {
        // Blank ids count as missing: the product id must be non-blank, and the store id comes
        // from the store object first, then from the details, e.g. a store id of "" with a details
        // store id of "s1" uses "s1". When both are missing nothing is added.
        val productId = productDetails.productId?.takeIf { it.isNotBlank() } ?: return
        val storeId = productDetails.store?.storeId?.takeIf { it.isNotBlank() } ?: productDetails.storeId?.takeIf { it.isNotBlank() } ?: return

        addToCartTask = AddToCartTask(0, storeId, productId, specId, 0, null, null).apply {
            executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
        // Splunk: add to cart
        SplunkTracker.logAddToCartEvent(productDetails, "addtocart", "collection")
    }

    /**
     * Check if the hosting activity is alive and this fragment is not being removed.
     *
     * @return The checked result.
     */
    private fun checkIsValid(): Boolean {
        val activity = activity
        // Used by the cache listener instead of isValid.
        return activity != null && !activity.isFinishing && !activity.isDestroyed && !isRemoving
    }

    /**
     * Display [noResultContainer] if [adapter] has no items.
     */
    private fun displayNoResultViewIfRequired() {
        adapter?.run {
            // A null count means not loaded yet and is handled like zero, so the empty view shows
            // and the header is hidden until data arrives. This reads binding, so it must run only
            // while the view exists.
            if (getTotalCount() == null || getTotalCount() == 0) {
                binding.noResultView.noResultContainer.visibility = View.VISIBLE
                setHeaderVisible(false)
            } else {
                binding.noResultView.noResultContainer.visibility = View.GONE
                setHeaderVisible(true)
            }
        }
    }

    /**
     * Check if current group is from a store.
     *
     * @return If the group has a store id.
     */
    private fun hasStoreIdFilter(): Boolean {
        // A non-empty store id means the list is filtered to one store.
        return viewModel.groupInfo.storeId.isNotEmpty()
    }

    fun logProductCollectionScreen() {
        // Screen name and content type follow the store filter.
        if (hasStoreIdFilter()) {
            // Flurry: favorites_view_classic, store
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_FAVORITE_ITEMS_STORE)
                setContentType("store")
                FlurryTracker.logFlurryEvent("favorites_view_classic", this)
            }
        } else {
            // Flurry: favorites_view_classic, all
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_FAV_ITEMS)
                setContentType("all")
                FlurryTracker.logFlurryEvent("favorites_view_classic", this)
            }
        }

        // Flurry: favorites_promotion_display
        adapter?.getCouponInfo()?.run {
            val userCoupon = userCoupon
            val storeCoupon = storeCoupon

            if (userCoupon != null) {
                // Flurry: favorites_promotion_display, user coupon
                ECFlurryParams().apply {
                    setContentName(viewModel.groupInfo.storeName)
                    setTargetType("coupon")
                    setTargetName(userCoupon.title)
                    FlurryTracker.logFlurryEvent("favorites_promotion_display", this)
                }
            } else if (storeCoupon != null) {
                // Flurry: favorites_promotion_display, store coupon
                ECFlurryParams().apply {
                    setContentName(viewModel.groupInfo.storeName)
                    setTargetType("activity")
                    setTargetName(storeCoupon.title)
                    FlurryTracker.logFlurryEvent("favorites_promotion_display", this)
                }
            }
        }
    }

    private fun showSpecChooserDialog(productDetails: ECProductDetails): Boolean {
        val specDimensions = productDetails.specDimensions
        // Returns false when the details have no spec dimensions, and no dialog opens.
        if (specDimensions == null) {
            return false
        }

        // Carry the promo of the clicked product over to its details
        if (productDetails.promo == null && productDetails.productId == productId) {
            productDetails.promo = promo
            promo = null
            productId = null
        }

        // True is returned even when there is no activity and no dialog is shown.
        if (activity != null) {
            val dialog = ECProductItemSpecChooserFragment.newInstance(productDetails.toString())
            dialog.setOnSpecChooserListener(this@ECProductCollectionListFragment.onSpecChosen)
            dialog.setCityDistrictCollection(cityDistrictCollection)
            dialog.show(childFragmentManager, "ECProductItemSpecChooserFragment")
        }

        return true
    }

    private fun showSpecDialogOrAddToCart(productDetails: ECProductDetails) {
        // A tap while an earlier add-to-cart task is still running adds nothing, but the click is
        // still logged below; a null task has no status and counts as not running.
        if (addToCartTask?.status != AsyncTaskCompat.Status.RUNNING) {
            // Products with specs go through the chooser, which adds the item through
            // onSpecChosen; products without specs are added at once with their no-spec id.
            if (productDetails.hasSpec()) {
                showSpecChooserDialog(productDetails)
            } else {
                addItemToCart(productDetails, productDetails.getNoSpecId())
            }
        }

        // Flurry: favorites_addtocart_click
        ECFlurryParams().apply {
            setTargetId(productDetails.productId)
            setTargetName(productDetails.name)
            setTargetType(if (hasStoreIdFilter()) "store" else "all")
            FlurryTracker.logFlurryEvent("favorites_addtocart_click", this)
        }
    }

    private fun notifyProductCollectionCountChanged(totalCount: Int) {
        (parentFragment as? OnProductCollectionCountChangedListener)
            ?.onProductCollectionCountChanged(viewModel.groupInfo.storeId, totalCount)
    }

    /**
     * Reads 0 when the fragment is not valid, when there is no adapter, or when the count has not
     * loaded.
     */
    val productCount: Int get() = if (!isValid()) 0 else adapter?.getTotalCount() ?: 0
}
