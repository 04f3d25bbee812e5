/*
 * Shows a promotion's product grid together with a cart that is kept on this page. Taps on a
 * product's add or remove buttons edit a local ECShoppingCart and mirror the change into the view
 * model. The view model then reckons prices, and the result comes back through LiveData into the
 * cart preview strip. Three overlaid containers (header, preview and item list) are measured once
 * after the first layout in setupCartPreviewLayout, and setCartExpanded animates them between the
 * stored open and closed Y positions. The paging and cart adapters are kept in fields across view
 * rebuilds, while the binding exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.animation.Animator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCartCheckoutBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCartHeaderBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCartPreviewBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPromotionDetailsBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.StoAddToCartArguments
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoCartProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionPageItemAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCartItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionProductItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoPromotionDetailsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAppIndexUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.systemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * Implements the spec chooser callbacks, so a product with specs is added only after a spec is
 * picked, and the promotion header callbacks, so store and category taps in the list header come
 * back here.
 */
class StoPromotionDetailsFragment : StoFragment(),
    StoItemPageSpecChooserFragment.OnSpecChooserListener,
    PromotionDetailHeaderLayout.OnPromotionHeaderClickListener {
    /**
     * The factory is built from the fragment arguments, so an instance must have arguments set
     * (newInstance does this); requireArguments throws when they are missing.
     */
    private val viewModel: StoPromotionDetailsViewModel by viewModels { StoPromotionDetailsViewModel.Factory(requireArguments()) }

    /**
     * Binding variables
     */
    private var _binding: StoFragmentPromotionDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the !! operator.
     */
    private val binding: StoFragmentPromotionDetailsBinding
        get() = _binding!!

    /**
     * Filled from the promotion title; app indexing is sent only when both this and the view
     * model's description are non-empty.
     */
    private var appIndexTitle: String? = ""

    /**
     * Last reckoned original total, promotion total and deals flag, written by updatePreviewPrice
     * and reported at checkout; they stay 0 and false until a reckon succeeds.
     */
    private var originPrice = 0
    private var promotionPrice = 0
    private var isReachedDeals = false

    /**
     * Loading view shown while the add-to-cart process is in progress
     */
    private var addingToCartProgressView: View? = null

    /**
     * Filter options
     */
    @IdRes
    private var currentSortId: Int = R.id.ymnc_filter_sort_publish_desc

    /**
     * Cart preview component
     */
    private val cartPreviewProductImageList = ArrayList<ECSuperImageView>()
    /**
     * Holds the products picked on this page. The same instance is handed to the item adapter,
     * which is then asked to redraw rows whenever the cart changes.
     */
    private val shoppingCart = ECShoppingCart()
    /**
     * Held weakly, so this fragment does not keep the registering object alive; once the reference
     * is cleared, checkout callbacks no longer reach anyone.
     */
    private var mOnCheckoutEventListenerRef: WeakReference<OnCheckoutEventListener>? = null
    /**
     * Start frame of the fly-to-cart animation. onClickAddToCart fills it, and addToCart reads it
     * later, which can be after the spec chooser closes.
     */
    private val selectedProductImageRect = Rect()

    /**
     * Paging components
     */
    private var itemAdapter: StoPromotionPageItemAdapter? = null
    /**
     * Two-column grid; the scroll listener reads it to find the first and last visible positions.
     */
    private var productLayoutManager: GridLayoutManager? = null
    /**
     * Kept so onDestroyView can remove this exact lambda from the adapter, which outlives the
     * view.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    /**
     * List view of expanded cart
     */
    private var cartAdapter: StoCartProductListAdapter? = null

    /**
     * Target state of the last action bar animation; repeated calls for the same state are
     * ignored.
     */
    private var isDetailsActionBarVisible = true
    private var isCartExpanded = false

    /**
     * Coordinates of modular components within expanded cart view
     */
    private var cartHeaderOpenY = 0f
    /**
     * All six Y values are set by setupCartPreviewLayout after the first layout. Until then they
     * are 0, so an expand before that point would animate every container to the top.
     */
    private var cartHeaderCloseY = 0f
    private var cartPreviewOpenY = 0f
    private var cartPreviewCloseY = 0f
    private var cartItemListOpenY = 0f
    private var cartItemListCloseY = 0f
    /**
     * Collapsed height is the button padding plus the divider; expanded height equals the measured
     * preview height.
     */
    private var cartCheckoutDividerExpandedHeight = 0
    private var cartCheckoutDividerCollapsedHeight = 0

    /**
     * Null until the action bar has been laid out; setActionBarVisible does nothing while either
     * value is null.
     */
    private var detailsActionBarHideY: Int? = null
    private var detailsActionBarShowY: Int? = null

    /**
     * Click listener to product items. Click event on add-to-cart and remove-from-cart buttons of
     * the item views will be handled as well.
     */
    private val onPromotionProductClicked = OnViewHolderClickListener { event ->
        if (ECSuperEnvironment.buildType.isQa()) {
            // QA builds ignore every product tap, including the add and remove buttons.
            return@OnViewHolderClickListener
        }

        // Only product item holders are handled; taps on other row types fail the safe cast and
        // are dropped.
        val holder = event.holder as? StoPromotionProductItemViewHolder ?: return@OnViewHolderClickListener
        val id = event.view.id

        // The buttons carry their payload in the view tag: add buttons hold StoAddToCartArguments,
        // remove buttons hold the ECProductDetails. A missing or mistyped tag ends handling
        // silently.
        if (holder.isClickOnAddToCartButton(id)) {
            val addToCartArguments = event.view.tag as? StoAddToCartArguments ?: return@OnViewHolderClickListener
            onClickAddToCart(addToCartArguments)
        } else if (holder.isClickOnRemoveFromCartButton(id)) {
            val productDetails = event.view.tag as? ECProductDetails ?: return@OnViewHolderClickListener
            onClickRemoveFromCart(productDetails)
        } else {
            // Any other view in the row opens the item page, but only for product rows that have a
            // non-empty product id.
            val data = event.holder.getConfiguration().data
            if (data is StoPromotionPageItem.ProductItem) {
                val productDetail = data.productDetail
                val productId = productDetail.productId
                if (productId.isNullOrEmpty()) {
                    return@OnViewHolderClickListener
                }

                // Open Item Detail Page
                val itemPageRequest = StoItemPageActivity.ActivityRequest.fromProductJson(
                    productDetail.toJson()
                )
                val activity = requireActivity()
                activity.startActivity(itemPageRequest.toIntent(requireActivity()))

                // Track Click Event
                val params = ECFlurryParams()
                    .setContentId(viewModel.promotionId)
                    .setContentStoreId(viewModel.storeId)
                    .setTargetId(productDetail.productId)
                    .setTargetName(productDetail.productName)
                // Logged only after the item page has been started.
                FlurryTracker.logFlurryEvent("promotions_item_click", params)
            }
        }
    }

    /**
     * Slides the details action bar in or out as the product grid scrolls. It keeps a running
     * scroll offset and compares it with the offset where the current drag started.
     */
    private val autoHideOptionsHandler = object : RecyclerView.OnScrollListener() {
        // curScrollY is the sum of every dy seen since the listener was attached, so only
        // differences between its values are meaningful.
        private var scrollState: Int = 0
        private var curScrollY: Int = 0
        private var startScrollY: Int = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The offset is taken at the start of each drag, so direction is judged per gesture.
            // Example: a drag that starts at curScrollY 500 and reaches 650 hides the bar;
            // dragging back to 480 shows it again.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startScrollY = curScrollY
            }
            scrollState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Nothing is done before the grid's layout manager exists.
            val layoutManager = productLayoutManager ?: return

            curScrollY += dy
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val isLastItem = viewModel.isLastItem(lastVisibleItemPosition)

            // The bar is forced visible when the last item shows, and while any item of the first
            // row is visible (positions below spanCount, so 0 and 1 with two columns). Only
            // between those two zones does scroll direction decide.
            if (isLastItem) {
                setActionBarVisible(true)
            } else if (firstVisibleItemPosition < layoutManager.spanCount) {
                setActionBarVisible(true)
            } else {
                // Scroll events in the idle state leave the bar as it is; only drag and settle
                // scrolling move it.
                when (scrollState) {
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        setActionBarVisible(curScrollY < startScrollY)
                    }
                }
            }
        }
    }

    /**
     * Click listener to expanded Cart Item.
     * Trigger deletion of the product in shopping cart.
     */
    private val onCartItemClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as? StoCartItemViewHolder ?: return@OnViewHolderClickListener
        // Only the delete button of a cart row acts; taps elsewhere on the row are ignored.
        val data = holder.getConfiguration().data
        if (data is ECShoppingCart.ECShoppingCartItem) {
            val viewId = event.view.id
            if (holder.isClickOnDeleteButton(viewId)) {
                removeCartItem(data)

                // Track click event
                val params = ECFlurryParams()
                    .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED)
                    .setLinkName("delete_item")
                FlurryTracker.logFlurryEvent("promotions_info_click", params)
            }
        }
    }

    /**
     * Opens the store page through an internal deep link; an empty store id does nothing.
     */
    override fun onStoreIconClick() {
        val storeId = viewModel.storeId
        if (storeId.isEmpty()) {
            return
        }

        val intent = StoInternalDeepLinkUtils.createIntentForStorePage(storeId)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the search menu through the base fragment before any view exists.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentPromotionDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapters are kept in fields and reused by the next onViewCreated. Everything that ties
     * them to this view (header listener, load-state listener, RecyclerView attachment) is
     * therefore cut before the binding is released.
     */
    override fun onDestroyView() {
        itemAdapter?.setOnPromotionHeaderClickListener(null)
        loadStateListener?.let { itemAdapter?.removeLoadStateListener(it) }
        loadStateListener = null
        // Detaching must happen while the binding is still set; after _binding is nulled, the
        // binding getter would throw.
        binding.promotionProductList.adapter = null
        binding.cartItemListContainer.promotionCartItemList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the action bar clear of the top system bar and the checkout bar clear of the bottom
        // one.
        binding.detailsActionbar.edgeToEdgeModifier.fitsSystemBarsByPadding(top = true)
        binding.cartCheckoutContainer.root.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)

        // Each layout stores the hidden Y as minus the bar's height and the shown Y as 0. Example:
        // a top of 0 and a bottom of 168 give a hide Y of -168, which puts the bar just above the
        // screen.
        binding.detailsActionbar.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            detailsActionBarHideY = top - bottom
            detailsActionBarShowY = 0
        }
        // Inflated hidden; setAddToCartProgressVisible toggles it later.
        addingToCartProgressView = ViewUtils.inflateLoadingView(binding.addingToCartProgress, View.GONE, false)
        binding.btnBack.throttle.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.btnFilter.throttle.setOnClickListener {
            showFilterDialog()
        }
        binding.btnSharePromotion.throttle.setOnClickListener {
            sharePromotion()
        }
        binding.cartHeaderContainer.cartHeaderCloseButton.throttle.setOnClickListener {
            setCartExpanded(false)
        }
        binding.cartPreviewContainer.cartPreviewExpandButton.throttle.setOnClickListener {
            // This button only expands; collapsing is done by the header close button or Back. The
            // item list is reset to its top first, so the expanded cart opens on the first item.
            if (!isCartExpanded) {
                binding.cartItemListContainer.promotionCartItemList.scrollToPosition(0)
                setCartExpanded(true)

                // Track click event
                val params = ECFlurryParams()
                    .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
                    .setLinkName("selected_items")
                FlurryTracker.logFlurryEvent("promotions_info_click", params)
            }
        }
        binding.cartCheckoutContainer.cartCheckoutButton.throttle.setOnClickListener {
            // Checkout needs a logged-in account; otherwise the login request is started and the
            // cart is left unchanged.
            val accountManager = StoAccountManager.getInstance()
            if (accountManager.isLogin()) {
                checkoutShoppingCart()
            } else {
                accountManager.askUserLogin(requireActivity())
            }
        }

        /* Prepare cart preview product image list */
        cartPreviewProductImageList.clear()
        // Cleared first because this list lives on the fragment and survives view rebuilds. The
        // order here is the order in which getLastAddedProductList's results fill the thumbnails.
        cartPreviewProductImageList.add(binding.cartPreviewContainer.cartPreviewProductImage1)
        cartPreviewProductImageList.add(binding.cartPreviewContainer.cartPreviewProductImage2)
        cartPreviewProductImageList.add(binding.cartPreviewContainer.cartPreviewProductImage3)

        // setupCartPreviewLayout reads the root view's size and insets, so it runs at once only
        // when a valid layout exists. Otherwise a one-shot listener waits for the first layout and
        // removes itself, so later layouts do not measure again.
        if (view.isLaidOut && !view.isLayoutRequested) {
            setupCartPreviewLayout()
            updateShoppingCart()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    setupCartPreviewLayout()
                    updateShoppingCart()
                }
            })
        }

        // Show promotion and category selection tool tip
        binding.btnFilter.isSelected = currentSortId != R.id.ymnc_filter_sort_relevant
        val btnFilter = binding.btnFilter

        // The reminder tooltip is anchored to the filter button, so it waits for the button's
        // first layout in the same way.
        if (btnFilter.isLaidOut && !btnFilter.isLayoutRequested) {
            ReminderManager.displayAtPromotionFilter(requireActivity(), btnFilter)
        } else {
            btnFilter.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    btnFilter.removeOnLayoutChangeListener(this)
                    ReminderManager.displayAtPromotionFilter(requireActivity(), btnFilter)
                }
            })
        }

        // Each reckon result updates the preview from the cart's own original price and the
        // reckoned total; a null total counts as 0 and a null deals flag as not reached. A missing
        // result shows a failure toast and leaves the earlier figures on screen.
        viewModel.reckonResult.observe(viewLifecycleOwner) { reckonResultWithPromotion ->
            val reckonResult = reckonResultWithPromotion?.reckonResult
            if (reckonResult != null) {
                updatePreviewPrice(shoppingCart.originPrice,
                    reckonResult.totalPrice?.toInt() ?: 0,
                    reckonResultWithPromotion.isReachedDeals ?: false
                )
            } else {
                string(R.string.sto_reckon_result_fail).showToast(
                    style = ToastStyle.Attention
                )
            }
        }

        // The adapter from a previous view is reused if present, so paged data survives a view
        // rebuild. A new adapter starts from the view model's selected category index and shares
        // this cart.
        val adapter: StoPromotionPageItemAdapter = itemAdapter
            ?: StoPromotionPageItemAdapter(shoppingCart, viewModel.selectedCategoryIndex).also {
                itemAdapter = it
            }

        adapter.eventHub {
            setOnClickListener(StoPromotionProductItemViewHolder::class.java, onPromotionProductClicked)
        }
        adapter.setOnPromotionHeaderClickListener(this)
        // The full-screen loading view shows only while a refresh is loading and the adapter is
        // still empty, so reloading over existing items does not cover them.
        val listener = { combinedLoadStates: CombinedLoadStates ->
            binding.loadingView.visibility = if (
                adapter.itemCount == 0 && combinedLoadStates.refresh is LoadState.Loading
            ) View.VISIBLE else View.GONE
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)

        /* Setup promotion product list */
        productLayoutManager = GridLayoutManager(context, 2).apply {
            // Product rows take one column, and every other row spans both. peek reads the item
            // without triggering a page load.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Product items take one column, other items take the whole row
                    return if (adapter.peek(position) is StoPromotionPageItem.ProductItem) 1 else spanCount
                }
            }
        }
        binding.promotionProductList.apply {
            this.adapter = adapter
            this.layoutManager = productLayoutManager
            // No item animator, so notifyItemChanged redraws rows in place without the default
            // change animation.
            this.itemAnimator = null
            addItemDecoration(ProductListItemDecoration())
            addOnScrollListener(autoHideOptionsHandler)
        }

        /* Setup cart items list view */
        val cAdapter: StoCartProductListAdapter = cartAdapter ?: StoCartProductListAdapter().also {
            cartAdapter = it
        }
        // Cart row clicks are routed through the event hub to onCartItemClicked.
        cAdapter.eventHub {
            setOnClickListener(StoCartItemViewHolder::class.java, onCartItemClicked)
        }
        binding.cartItemListContainer.promotionCartItemList.apply {
            this.adapter = cAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(
                DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
                    setDrawable(drawable(R.drawable.sto_divider_card_item))
                }
            )
        }

        // Updates that lack a promotionDetail are ignored, so nothing is displayed until a full
        // detail arrives.
        viewModel.promotionInfo.observe(viewLifecycleOwner) { promotionInfo ->
            val promotionDetail = promotionInfo?.promotionDetail ?: return@observe
            displayPromotionDetails(promotionDetail)
        }
        // Paging data is submitted against the view lifecycle, so its collection ends when this
        // view is destroyed.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
        // Indexing is retried whenever the description changes; startAppIndex itself checks that
        // the title from displayPromotionDetails is also present.
        viewModel.appIndexDesc.observe(viewLifecycleOwner) {
            startAppIndex()
        }
        viewModel.cartItems.observe(viewLifecycleOwner) { cartItems ->
            cAdapter.submitList(cartItems)
        }
    }

    /**
     * Logs a promotion view on every start, including returns from other screens.
     */
    override fun onStart() {
        super.onStart()
        val params = ECFlurryParams()
            .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            .setContentId(viewModel.promotionId)
            .setContentStoreId(viewModel.storeId)
        FlurryTracker.logFlurryEvent("promotions_view_classic", params)
    }

    override fun onStop() {
        // Stops app indexing when the fragment stops; startAppIndex sends it again on the next
        // title or description update.
        ECSuperAppIndexUtils.stopAppIndex(requireContext())
        super.onStop()
    }

    override fun onBackPressed(): Boolean {
        // hide expanded cart when back button is pressed
        return if (isCartExpanded) {
            setCartExpanded(false)
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * checkoutShoppingCart shows this spinner, and outside callers can toggle it too. It returns
     * early when isValid() is false, so late calls never touch a stale view.
     */
    fun setAddToCartProgressVisible(visible: Boolean) {
        if (!isValid()) {
            return
        }
        addingToCartProgressView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A category tap in the list header reloads paging through the view model; it is ignored if no
     * adapter exists yet.
     */
    override fun onPromotionCategoryClick(category: ECCategory, index: Int) {
        val adapter = itemAdapter ?: return
        viewModel.refreshWithNewCategory(adapter, category, index)
    }

    /**
     * Add the target product with the given [specId] to the Shopping Cart.
     */
    private fun addToCart(productDetails: ECProductDetails, specId: Int) {
        // Emptiness is read before adding. An empty cart shows no thumbnails, so the first item
        // has nothing to fly to; it skips the animation and refreshes the preview directly.
        val isCartEmpty = shoppingCart.isEmpty
        val cartItem = shoppingCart.addToCart(productDetails, specId)

        // Asks the adapter to refresh the rows tied to this cart item.
        itemAdapter?.run {
            notifyItemChanged(cartItem)
        }
        // Mirrored into the view model, which provides the cart item list and the last-added
        // thumbnails.
        viewModel.addCartItem(cartItem)

        if (isCartEmpty) {
            updateShoppingCart()
        } else {
            // Do add-to-cart animation
            val productAnimationImage = binding.addToCartEffectView

            val viewLocation = Rect()
            // Target of the flight: the on-screen rectangle of the first preview thumbnail.
            cartPreviewProductImageList[0].getGlobalVisibleRect(viewLocation)

            // Place the effect view over the selected product image.
            productAnimationImage.x = selectedProductImageRect.left.toFloat()
            productAnimationImage.y = selectedProductImageRect.top.toFloat()
            productAnimationImage.layoutParams.width = selectedProductImageRect.width()
            productAnimationImage.layoutParams.height = selectedProductImageRect.height()
            productAnimationImage.requestLayout()

            // This alignment will allow the transition animation to start on the top-left corner of the view
            productAnimationImage.pivotX = 0.0f
            productAnimationImage.pivotY = 0.0f

            // A negative top means the row begins above its container, and then 800 is passed
            // instead of 550.
            val startDelay: Long = if (selectedProductImageRect.top < 0) {
                ADD_TO_CART_ANIMATION_LONG_DURATION
            } else {
                ADD_TO_CART_ANIMATION_SHORT_DURATION
            }

            val animatorSet = ECAnimationUtils.getCurvedAnimatorSet(
                productAnimationImage,
                selectedProductImageRect,
                viewLocation,
                startDelay,
                ECSuperViewUtils.getCurrentWindowBounds(requireActivity())
            )
            // The preview is refreshed only when the flight ends, so the new thumbnail appears
            // after the image lands; the effect view is then hidden again.
            animatorSet.addListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    productAnimationImage.visibility = View.INVISIBLE
                    updateShoppingCart()
                }
            })
            animatorSet.start()
        }
    }

    /**
     * Remove a item of [ECShoppingCart.ECShoppingCartItem] from Shopping Cart
     */
    private fun removeCartItem(cartItem: ECShoppingCart.ECShoppingCartItem) {
        // Cart, adapter rows and view model are all updated before updateShoppingCart, so the
        // preview sees the reduced cart.
        shoppingCart.removeFromCart(cartItem)

        itemAdapter?.run {
            notifyItemChanged(cartItem)
        }
        viewModel.removeCartItem(cartItem)
        updateShoppingCart()

        // Emptying the cart closes the expanded view, because the preview button cannot reopen it
        // while the cart is empty.
        if (shoppingCart.isEmpty && isCartExpanded) {
            setCartExpanded(false)
        }
    }

    /**
     * 1) Trigger check-out event by callback
     * 2) Log events to Yi13n[Flurry][Splunk] tracking system
     */
    private fun checkoutShoppingCart() {
        // call callback
        val listener = mOnCheckoutEventListenerRef?.get()
        // If no listener was registered or it has been collected, no checkout callback happens,
        // but the spinner and the logging below still run.
        listener?.onCheckoutShoppingCart(shoppingCart)
        setAddToCartProgressVisible(true)

        // Track click/checkout event
        if (isCartExpanded) {
            // The screen name in the log depends on whether the expanded cart or the grid was
            // showing when checkout was tapped.
            val params = ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED)
                .setContentId(viewModel.promotionId)
                .setContentStoreId(viewModel.storeId)
            FlurryTracker.logFlurryEvent("promotions_buynow_click", params)

            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED,
                ECScreenParams()
            )
        } else {
            val params = ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
                .setContentId(viewModel.promotionId)
                .setContentStoreId(viewModel.storeId)
            FlurryTracker.logFlurryEvent("promotions_buynow_click", params)
        }

        // Reports the last reckoned prices, which are still 0 if no reckon has succeeded.
        // Afterwards each cart item whose product is ECProductDetails is logged as an add-to-cart,
        // and others are skipped by the safe cast.
        SplunkTracker.logPromotionEffect(
            "promotion_checkout",
            viewModel.storeId,
            viewModel.promotionId,
            shoppingCart.productCount,
            originPrice,
            promotionPrice,
            isReachedDeals
        )

        // Track an add-to-cart event for each product in the cart
        shoppingCart.allProductList.forEach { cartItem ->
            (cartItem.product as? ECProductDetails)?.let { SplunkTracker.logAddToCartEvent(it, "addtocart", "promotion") }
        }
    }

    private fun displayPromotionDetails(promotionDetail: PromotionDetail) {
        // Stored for startAppIndex, which runs at the end of this method.
        appIndexTitle = promotionDetail.title
        binding.cartHeaderContainer.cartHeaderTitle.text = promotionDetail.title
        val promotionActPic = promotionDetail.promotionActPic
        // A null or empty picture falls back to the bundled default banner.
        if (promotionActPic.isNullOrEmpty()) {
            binding.cartHeaderContainer.cartHeaderBanner.loadResource(
                R.drawable.sto_promotion_default_banner
            )
        } else {
            binding.cartHeaderContainer.cartHeaderBanner.load(promotionActPic)
        }
        binding.promotionProductList.visibility = View.VISIBLE
        itemAdapter?.setIsPromotionAvailable(promotionDetail.isUnderProcess)

        // Only a not-started or finished promotion overrides the checkout button text. A running
        // promotion keeps the text set by updateShoppingCart.
        val buttonText = when {
            promotionDetail.isNotStart -> string(R.string.sto_promotion_notstart)
            promotionDetail.isFinish -> string(R.string.sto_promotion_finished)
            else -> null
        }
        if (!buttonText.isNullOrEmpty()) {
            binding.cartCheckoutContainer.cartCheckoutButton.text = buttonText
        }
        startAppIndex()
    }

    private fun onClickAddToCart(addToCartData: StoAddToCartArguments) {
        val selectedView = addToCartData.itemView
        val productImage = addToCartData.productImageView
        val productDetails = addToCartData.productDetails

        // Snapshots the product image for the fly-to-cart effect. A render failure is logged, and
        // the effect view keeps whatever image it had before.
        val imageBitmap: Bitmap? = try {
            BitmapUtils.viewToBitmap(productImage)
        } catch (error: IllegalArgumentException) {
            ECSuperFlurryTracker.logHandledException(error)
            null
        }
        if (imageBitmap != null) {
            try {
                val copyBitmapConfig = imageBitmap.config
                // A mutable copy is set on the effect view; running out of memory only prints the
                // trace and skips the new image.
                val newBitmap = imageBitmap.copy(copyBitmapConfig, true)
                binding.addToCartEffectView.setImageBitmap(newBitmap)
            } catch (error: OutOfMemoryError) {
                error.printStackTrace()
            }
        }

        // Example: a row at left 540, top -120 with a 500 by 500 image gives the rectangle (540,
        // -120, 1040, 380), and its negative top later selects the longer delay.
        val width = productImage.width
        val height = productImage.height
        val selectedViewX = selectedView.left
        val selectedViewY = selectedView.top
        selectedProductImageRect.set(
            selectedViewX,
            selectedViewY,
            selectedViewX + width,
            selectedViewY + height
        )

        // Products with specs go through the spec chooser and reach addToCart through
        // onSpecChooserOK. The dialog is skipped once state has been saved, since committing a
        // fragment transaction then throws. Products without specs are added directly with their
        // no-spec id.
        if (productDetails.hasSpec()) {
            if (!childFragmentManager.isStateSaved) {
                StoItemPageSpecChooserFragment.newInstance(productDetails.toJson()).also {
                    it.setOnSpecChooserListener(this)
                }.show(childFragmentManager, null)
            }
        } else {
            addToCart(productDetails, productDetails.getNoSpecId())
        }

        // Track click event
        val params = ECFlurryParams()
            .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            .setLinkName("add")
        // Logged on every add tap, even when the chooser was skipped or is later cancelled.
        FlurryTracker.logFlurryEvent("promotions_info_click", params)
    }

    private fun onClickRemoveFromCart(productDetails: ECProductDetails) {
        // A product without an id cannot be matched in the cart; it is ignored and nothing is
        // logged.
        val productId = productDetails.productId ?: return

        // Without specs there is only one possible cart entry, which is looked up by id and the
        // no-spec id.
        if (!productDetails.hasSpec()) {
            val cartItem = shoppingCart.findCartItem(productId, productDetails.getNoSpecId())
            if (cartItem != null) {
                removeCartItem(cartItem)
            }
        } else {
            // With specs the cart may hold several entries. A single entry, or several entries of
            // one spec, are removed by taking the first match; mixed specs are ambiguous, so the
            // expanded cart opens scrolled to the product's first entry. A negative index is
            // clamped to 0, and no entries means nothing happens.
            val cartItems = shoppingCart.findCartItem(productId)
            if (cartItems.size == 1) {
                removeCartItem(cartItems.first())
            } else if (cartItems.size > 1) {
                val firstSpecId = cartItems.first().specId
                val isAllTheSameSpec = cartItems.all { anotherItem -> anotherItem.specId == firstSpecId }
                if (isAllTheSameSpec) {
                    removeCartItem(cartItems.first())
                } else {
                    val itemIndex = viewModel.getFirstOccurrenceItemIndex(productId)
                    binding.cartItemListContainer.promotionCartItemList
                        .smoothScrollToPosition(kotlin.math.max(itemIndex, 0))

                    setCartExpanded(true)
                }
            }
        }

        // Track click event
        val params = ECFlurryParams()
            .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            .setLinkName("deduct")
        FlurryTracker.logFlurryEvent("promotions_info_click", params)
    }

    private fun setActionBarVisible(visible: Boolean) {
        // Skips when the bar is already in the requested state, and until the first layout has
        // produced both Y targets.
        if (isDetailsActionBarVisible == visible) {
            return
        }
        val showY = detailsActionBarShowY ?: return
        val hideY = detailsActionBarHideY ?: return

        // Animates to the stored Y over the platform's short animation time.
        binding.detailsActionbar.animate()
            .y((if (visible) showY else hideY).toFloat())
            .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .start()
        isDetailsActionBarVisible = visible
    }

    /**
     * Set to expand the single Cart Item view
     */
    private fun setCartExpanded(expanded: Boolean) {
        // When expanding, each container is first snapped to its closed Y and then animated to its
        // open Y, so every run starts from a known place. Status bar icons take the light
        // appearance while the cart is open.
        if (expanded) {
            val window = requireActivity().window
            window.setAppearanceLightStatusBars(true)

            val headerViewGroup = binding.cartHeaderContainer.root
            headerViewGroup.y = cartHeaderCloseY
            headerViewGroup.animate().y(cartHeaderOpenY)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            val cartItemListViewGroup = binding.cartItemListContainer.root
            cartItemListViewGroup.y = cartItemListCloseY
            cartItemListViewGroup.animate().y(cartItemListOpenY)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            val cartPreviewViewGroup = binding.cartPreviewContainer.root
            cartPreviewViewGroup.y = cartPreviewCloseY
            cartPreviewViewGroup.animate().y(cartPreviewOpenY)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            // Animates the checkout divider between its two heights, in the opposite order from
            // the collapse branch. updateShoppingCart also keeps the collapsed height while the
            // cart is expanded.
            binding.cartCheckoutContainer.cartCheckoutDivider.startAnimation(
                ECAnimationUtils.getExpandCollapseAnimation(
                    binding.cartCheckoutContainer.cartCheckoutDivider,
                    cartCheckoutDividerExpandedHeight,
                    cartCheckoutDividerCollapsedHeight,
                    AccelerateDecelerateInterpolator(),
                    null
                )
            )
            // The action bar fades out and ends INVISIBLE, so it no longer takes touches over the
            // expanded header.
            binding.detailsActionbar.apply {
                alpha = 1.0f
                animate().alpha(0.0f)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.detailsActionbar.visibility = View.INVISIBLE
                        }
                    }).start()
            }

            // Track page view
            val params = ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED)
            FlurryTracker.logFlurryEvent("page_view_classic", params)

            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED,
                ECScreenParams()
            )
        } else {
            val window = requireActivity().window
            window.setAppearanceLightStatusBars(false)

            val headerViewGroup = binding.cartHeaderContainer.root
            headerViewGroup.y = cartHeaderOpenY
            headerViewGroup.animate().y(cartHeaderCloseY)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            val cartItemListViewGroup = binding.cartItemListContainer.root
            cartItemListViewGroup.y = cartItemListOpenY
            cartItemListViewGroup.animate().y(cartItemListCloseY)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            val cartPreviewViewGroup = binding.cartPreviewContainer.root
            cartPreviewViewGroup.y = cartPreviewOpenY
            cartPreviewViewGroup.animate().y(cartPreviewCloseY)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
            // An empty cart keeps the collapsed divider, as updateShoppingCart does.
            if (!shoppingCart.isEmpty) {
                binding.cartCheckoutContainer.cartCheckoutDivider.startAnimation(
                    ECAnimationUtils.getExpandCollapseAnimation(
                        binding.cartCheckoutContainer.cartCheckoutDivider,
                        cartCheckoutDividerCollapsedHeight,
                        cartCheckoutDividerExpandedHeight,
                        AccelerateDecelerateInterpolator(),
                            null
                    )
                )
            }
            binding.detailsActionbar.apply {
                visibility = View.VISIBLE
                alpha = 0.0f
                // setListener(null) clears the hide listener from the expand branch. A view's
                // property animator keeps its listener between calls, so without this the bar
                // would hide again when this fade-in ends.
                animate().alpha(1.0f)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(null).start()
            }
        }

        // The state flips after the animations start; the expand button's clickability is derived
        // from it.
        isCartExpanded = expanded
        updateCartPreviewExpandButtonClickable()
    }

    /**
     * Computes open and closed Y values for the three cart containers from measured heights.
     * Example: a 2000 px root, a header of 300 (top inset included), a checkout of 200 (bottom
     * inset included) and a preview of 150 give a 1500 px item list. The preview then moves
     * between 1650 and 150 minus the header padding, the header between -300 and 0, and the list
     * between 2000 and 300.
     */
    private fun setupCartPreviewLayout() {
        val systemBarsInsets = requireView().systemBarsInsets
        val topInsets = systemBarsInsets.top
        val bottomInsets = systemBarsInsets.bottom
        val screenWidth = requireView().width
        val screenHeight = requireView().height
        // Detached copies of the preview, header and checkout layouts are inflated only to measure
        // their natural height at screen width; they are never added to the hierarchy.
        val previewMinimalHeight = StoCartPreviewBinding.inflate(layoutInflater).root.run {
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenWidth,
                View.MeasureSpec.AT_MOST
            )
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            measure(widthMeasureSpec, heightMeasureSpec)
            measuredHeight
        }
        val headerMinimalHeight = StoCartHeaderBinding.inflate(layoutInflater).root.run {
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenWidth,
                View.MeasureSpec.AT_MOST
            )
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            measure(widthMeasureSpec, heightMeasureSpec)
            // The header height includes the top inset because its open Y is 0; the checkout
            // height likewise includes the bottom inset.
            measuredHeight + topInsets
        }
        val checkoutMinimalHeight = StoCartCheckoutBinding.inflate(layoutInflater).root.run {
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenWidth,
                View.MeasureSpec.AT_MOST
            )
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            measure(widthMeasureSpec, heightMeasureSpec)
            measuredHeight + bottomInsets
        }
        val cartItemListHeight = screenHeight - headerMinimalHeight - checkoutMinimalHeight

        // Set checkout button divider height
        cartCheckoutDividerCollapsedHeight = pixelOffset(R.dimen.sto_cart_checkout_button_padding) +
            pixelOffset(R.dimen.sto_cart_checkout_button_divider_height)
        // The divider takes the preview's height while the collapsed cart has items (see
        // updateShoppingCart).
        cartCheckoutDividerExpandedHeight = previewMinimalHeight

        // Set Header container coordinates
        cartHeaderCloseY = -headerMinimalHeight.toFloat()
        cartHeaderOpenY = 0f
        binding.cartHeaderContainer.root.y = cartHeaderCloseY

        // Set Preview container coordinates
        cartPreviewCloseY = screenHeight.toFloat() - checkoutMinimalHeight - previewMinimalHeight
        cartPreviewOpenY = headerMinimalHeight.toFloat() - previewMinimalHeight -
            pixelOffset(R.dimen.sto_promotion_cart_header_padding_bottom)
        binding.cartPreviewContainer.root.y = cartPreviewCloseY

        // Set cart item list coordinates
        cartItemListCloseY = screenHeight.toFloat()
        cartItemListOpenY = headerMinimalHeight.toFloat()
        binding.cartItemListContainer.root.y = cartItemListCloseY

        // Keep the last items clear of the cart preview and checkout bar
        val divideHeight = pixelOffset(R.dimen.sto_product_item_divider_height)
        val promotionProductList = binding.promotionProductList
        promotionProductList.setPadding(
            promotionProductList.paddingLeft,
            promotionProductList.paddingTop,
            promotionProductList.paddingRight,
            checkoutMinimalHeight + previewMinimalHeight + divideHeight
        )

        // The placeholder is as tall as the preview, matching the open Y that places the preview
        // at the header's bottom, less its padding.
        binding.cartHeaderContainer.cartHeaderPreviewPlaceholder.updateLayoutParams<ViewGroup.LayoutParams> {
            height = previewMinimalHeight
        }
        binding.cartHeaderContainer.cartHeaderCloseButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Its top margin is the larger of the top inset and the design margin, so the close
            // button never sits under the status bar.
            topMargin = max(
                topInsets,
                pixelOffset(R.dimen.sto_promotion_cart_header_close_button_margin_top)
            )
        }
        binding.cartHeaderContainer.root.updateLayoutParams<ViewGroup.LayoutParams> {
            height = headerMinimalHeight
        }

        // The item list exactly fills the space between the header and the checkout bar.
        binding.cartItemListContainer.promotionCartItemList.updateLayoutParams<ViewGroup.LayoutParams> {
            height = cartItemListHeight
        }
    }

    /**
     * Update cart preview using cart reckon result
     */
    private fun updatePreviewPrice(orgPrice: Int, promotionPrice: Int, reachedDeals: Boolean) {
        // Span ranges come from summed string lengths. Example: with a 2-character count label and
        // 3 items, unitCount is " 3 " and the count colour covers characters 2 to 5; the deals
        // colour runs from the end of the unit label to the end.
        val accentColor = color(R.color.sto_orange)
        val accentColorDeep = color(R.color.sto_orange)
        val notReachedDealsColor = color(R.color.sto_font_dark)
        val priceRegularColor = color(R.color.sto_price_red)
        val priceStrikethroughColor = color(R.color.sto_font_dark_sub)

        // Item count & Deals title
        run {
            val labelCount = getString(R.string.sto_cart_total)
            // The spaces around the count are inside the accent-coloured range.
            val unitCount = " ${shoppingCart.productCount} "
            val labelUnit = getString(R.string.sto_cart_count_unit)
            val labelDeals = if (reachedDeals) {
                getString(R.string.sto_cart_reached_deals)
            } else {
                getString(R.string.sto_cart_not_reached_deals)
            }
            val label = labelCount + unitCount + labelUnit + labelDeals

            val spannable = SpannableStringBuilder(label)
            spannable.setSpan(
                ForegroundColorSpan(accentColor),
                labelCount.length, labelCount.length + unitCount.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(if (reachedDeals) accentColorDeep else notReachedDealsColor),
                labelCount.length + unitCount.length + labelUnit.length,
                label.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.cartPreviewContainer.cartPreviewItemCount.text = spannable
        }

        // Price summary
        run {
            val promotionLabelPrefix = getString(R.string.sto_cart_promotion_price)
            // A null formatted price becomes an empty string, which leaves the price-red span with
            // zero length.
            val promotionPriceString = promotionPrice.toString().price() ?: ""
            val priceOrgPrefix = " " + getString(R.string.sto_cart_origin_price) +
                    orgPrice.toString().price()

            val label = promotionLabelPrefix + promotionPriceString + priceOrgPrefix
            val spannable = SpannableStringBuilder(label)
            spannable.setSpan(
                ForegroundColorSpan(priceRegularColor),
                promotionLabelPrefix.length,
                promotionLabelPrefix.length + promotionPriceString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The original-price part, with its leading space and label, gets the sub font colour.
            spannable.setSpan(
                ForegroundColorSpan(priceStrikethroughColor),
                promotionLabelPrefix.length + promotionPriceString.length,
                label.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.cartPreviewContainer.cartPreviewPrice.text = spannable
        }

        // Stored for the checkout report in checkoutShoppingCart.
        originPrice = orgPrice
        this.promotionPrice = promotionPrice
        isReachedDeals = reachedDeals
    }

    /**
     * Redraws the collapsed cart area from the current cart. An empty cart disables checkout and
     * hides the thumbnails and totals. Otherwise thumbnails are shown and a reckon is requested,
     * and its result fills the count and prices through the reckonResult observer.
     */
    internal fun updateShoppingCart() {
        if (shoppingCart.isEmpty) {
            binding.cartCheckoutContainer.cartCheckoutButton.run {
                isEnabled = false
                setText(R.string.sto_no_selected_product)
            }

            for (productImageView in cartPreviewProductImageList) {
                productImageView.visibility = View.GONE
            }
            binding.cartPreviewContainer.cartPreviewItemCount.visibility = View.INVISIBLE
            binding.cartPreviewContainer.cartPreviewPrice.visibility = View.INVISIBLE
        } else {
            binding.cartCheckoutContainer.cartCheckoutButton.run {
                isEnabled = true
                setText(R.string.sto_goto_checkout)
            }

            /*
             * Traverse the last added cart items and display their main images as thumbnails.
             * Item count and price are shown after the cart is reckoned.
             */

            /*
             * Set visibility to View.GONE will cut off View from ancestor define a layout chain,
             * resulting in the remaining Views reuse the same space.
             */
            val cartItemList = viewModel.getLastAddedProductList(cartPreviewProductImageList.size)
            // Up to three image views are filled; any without a matching product become GONE.
            // Example: two cart products fill images 1 and 2 and hide image 3.
            for (index in cartPreviewProductImageList.indices) {
                val productImageView = cartPreviewProductImageList[index]
                if (index < cartItemList.size) {
                    productImageView.load(cartItemList[index].product.smallMainImage)
                    productImageView.visibility = View.VISIBLE
                } else {
                    productImageView.visibility = View.GONE
                }
            }
            binding.cartPreviewContainer.run {
                cartPreviewItemCount.visibility = View.VISIBLE
                cartPreviewPrice.visibility = View.VISIBLE
            }

            // Reckon shopping cart
            viewModel.getReckonResult(viewModel.storeId, viewModel.promotionId, shoppingCart)
        }

        updateCartPreviewExpandButtonClickable()

        // The divider is short while expanded or empty and as tall as the preview otherwise;
        // requestLayout applies the new height.
        binding.cartCheckoutContainer.cartCheckoutDivider.run {
            val layoutParams = (this.layoutParams as LinearLayout.LayoutParams).apply {
                height = if (
                    isCartExpanded || shoppingCart.isEmpty
                ) {
                    cartCheckoutDividerCollapsedHeight
                } else {
                    cartCheckoutDividerExpandedHeight
                }
            }
            this.layoutParams = layoutParams
            requestLayout()
        }
    }

    /**
     * Called from displayPromotionDetails and from the description observer, so indexing is sent
     * once the later of the two values arrives, and again on later updates.
     */
    private fun startAppIndex() {
        val title = appIndexTitle
        val description = viewModel.appIndexDesc.value
        if (title.isNullOrEmpty() || description.isNullOrEmpty()) {
            return
        }
        ECSuperAppIndexUtils.sendAppIndex(
            requireContext(),
            title,
            description,
            AppIndexUtils.getAmountPromoAppUri(viewModel.promotionId, viewModel.storeId),
            AppIndexUtils.getAmountPromoWebUri(viewModel.promotionId, viewModel.storeId)
        )
    }

    /**
     * Expanding is possible only from the collapsed state with at least one cart item.
     */
    private fun updateCartPreviewExpandButtonClickable() {
        binding.cartPreviewContainer.cartPreviewExpandButton.isClickable = !isCartExpanded && !shoppingCart.isEmpty
    }

    /**
     * The spec chooser's result is added with the chosen spec; cancelling leaves the cart
     * unchanged.
     */
    override fun onSpecChooserOK(productDetails: ECProductDetails, selectedSpecId: Int) {
        addToCart(productDetails, selectedSpecId)
    }

    override fun onSpecChooserCancel(productDetails: ECProductDetails) {
        // Nothing to do
    }

    /**
     * The dialog opens on the current sort. On confirm, the sort is stored, the list reloads and
     * the filter button is marked for any non-relevance sort. Without an adapter the sort is
     * stored, but nothing reloads.
     */
    private fun showFilterDialog() {
        val fragment = StoPromotionFilterDialogFragment.newInstance(currentSortId)
        fragment.setOnFilterConfirmListener(object : StoPromotionFilterDialogFragment.OnFilterConfirmListener {
            override fun onFiltersConfirmed(@IdRes sortId: Int) {
                currentSortId = sortId
                itemAdapter?.let { adapter ->
                    viewModel.refreshWithSortType(adapter, sortId)
                    binding.btnFilter.isSelected = sortId != R.id.ymnc_filter_sort_relevant
                }
            }
        })
        fragment.show(childFragmentManager, null)

        // Track click event
        val params = ECFlurryParams()
            .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            .setLinkName("filter")
        FlurryTracker.logFlurryEvent("promotions_info_click", params)
    }

    private fun sharePromotion() {
        // Sharing needs loaded promotion details; before they arrive a tap does nothing, not even
        // the click log.
        val promotionInfo = viewModel.promotionInfo.value ?: return
        val promotionDetail = promotionInfo.promotionDetail ?: return

        val promotionId = viewModel.promotionId
        val storeId = viewModel.storeId
        // The shared link is built from the store and promotion ids and depends on the promotion
        // kind. A promotion that is neither an amount nor a price activity shares nothing, but the
        // click is still logged.
        val urlShareToSocialMedia: String? = when {
            promotionDetail.isAmountActivity -> {
                "https://shop.example/store/$storeId/amountPromo?promotion_id=$promotionId"
            }
            promotionDetail.isPriceActivity -> {
                "https://shop.example/store/$storeId/pricePromo?promotion_id=$promotionId"
            }
            else -> null
        }

        if (!urlShareToSocialMedia.isNullOrEmpty()) {
            // The link is sent as plain text through an ACTION_SEND intent.
            val intent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, urlShareToSocialMedia)
                type = "text/plain"
            }
            startActivity(intent)
        }

        val params = ECFlurryParams()
            .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            .setLinkName("share")
        FlurryTracker.logFlurryEvent("promotions_info_click", params)
    }

    /**
     * Register listener to Store activity to get callback
     */
    fun setOnCheckoutEventListener(listener: OnCheckoutEventListener) {
        // Replaces any earlier listener. Only a weak reference is kept, so the caller has to keep
        // the listener alive.
        mOnCheckoutEventListenerRef = WeakReference(listener)
    }

    /**
     * Callback to Store
     */
    interface OnCheckoutEventListener {
        /**
         * @param cart User-selected products in shopping cart.
         */
        fun onCheckoutShoppingCart(cart: ECShoppingCart)
    }

    companion object {
        /**
         * Animation duration of adding an item to Preview area
         */
        private const val ADD_TO_CART_ANIMATION_LONG_DURATION = 800L
        private const val ADD_TO_CART_ANIMATION_SHORT_DURATION = 550L

        /**
         * The view model factory reads these arguments through requireArguments, under the keys
         * promotionId, storeId and sort.
         */
        fun newInstance(promotionId: String, storeId: String, @IdRes sort: Int) = StoPromotionDetailsFragment().apply {
            arguments = bundleOf(
                "promotionId" to promotionId,
                "storeId" to storeId,
                "sort" to sort
            )
        }
    }
}
