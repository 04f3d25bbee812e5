/*
 * Shows one promotion's products in a two-column grid, lets the user collect them into a local
 * ECShoppingCart, and hands that cart to a checkout listener. onCreate reads the promotion, store
 * and sort arguments. onViewCreated then measures throwaway copies of the cart header, preview and
 * checkout layouts to work out every slide offset, wires both list adapters, and asks
 * PromotionDetailsViewModel for the store, the promotion detail and the categories. The view
 * model's LiveData results are forwarded to the product adapter as they arrive. Every cart change
 * goes through addToCart or onCartDeleteProductClicked, then updateShoppingCart, which requests a
 * price reckon whose result updatePreviewPrice draws into the preview.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.database.DataSetObserver
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCartCheckoutBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCartHeaderBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoCartPreviewBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPromotionDetailsBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAppIndexUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.ecstore.ui.adapters.CartProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPromotionProductListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PromotionProductItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.PromotionDetailsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tutorial.model.Anchor
import com.yahoo.mobile.client.android.tutorial.view.TutorialPopupWindow
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference

/**
 * 特惠活動品項列表 UI
 */
class ECPromotionDetailsFragment :
    ECFragment(),
    ECPromotionProductListAdapter.OnPromotionProductCartEventListener,
    ECProductItemSpecChooserFragment.OnSpecChooserListener,
    CartProductListAdapter.OnCartProductListEventListener,
    PromotionDetailHeaderLayout.OnPromotionHeaderClickListener,
    ECPromotionProductListAdapter.DataReadyListener {
    /**
     * Read from the arguments in onCreate; a missing value becomes an empty string. It is used for
     * the adapter, the view model requests, tracking and the share and app-index links.
     */
    private lateinit var promotionId: String
    private lateinit var storeId: String
    /**
     * Sort option id; a missing argument reads as 0. The filter button is shown selected for every
     * sort except relevance, and the filter dialog replaces this value when the user confirms.
     */
    @IdRes
    private var currentSortId = R.id.ymnc_filter_sort_publish_desc

    /**
     * Fragment-scoped view model, so its LiveData keeps its last values across view recreation and
     * is observed again with the new view lifecycle owner.
     */
    private val viewModel: PromotionDetailsViewModel by viewModels()

    /**
     * Set only when a non-null detail arrives. Until then the product list stays invisible, no
     * reckon is requested and sharing does nothing.
     */
    private var promotionDetails: PromotionDetail? = null
    /**
     * Cached because categories and the detail can arrive in either order;
     * displayPromotionCategoryIfRequired needs both.
     */
    private var promotionCategories: ECGroups? = null
    private var _binding: StoFragmentPromotionDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because the backing field is set to null in onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Loading view inflated into the adding-to-cart container, starting as GONE; checkout makes it
     * visible.
     */
    private var addingToCartProgressView: View? = null

    /**
     * Window area filled by getWindowVisibleDisplayFrame; its height minus the status bar is the
     * height the expanded cart is sized against.
     */
    private val displayFrame = Rect()
    /**
     * Tracks the last state requested through setActionBarVisible so repeated scroll callbacks do
     * not restart the same animation.
     */
    private var isDetailsActionBarVisible = true
    /**
     * Null until the action bar's first layout. The hide offset is top minus bottom, the negative
     * of its height, which slides it fully up; the show offset is 0.
     */
    private var detailsActionBarHideTranslateY: Int? = null
    private var detailsActionBarShowTranslateY: Int? = null

    /**
     * The three preview thumbnails, in order; index 0 is also the landing point of the add-to-cart
     * flight animation.
     */
    private val cartPreviewProductImageList = ArrayList<ECSuperImageView>()
    /**
     * Bounds of the tapped product image relative to the product list, recorded in
     * onClickAddToCart and used as the start of the flight animation in addToCart.
     */
    private val selectedProductImageRect = Rect()

    /**
     * Implemented by the host that performs checkout; it receives the whole cart when the checkout
     * button is pressed by a signed-in user.
     */
    interface OnCheckoutEventListener {
        fun onCheckoutShoppingCart(shoppingCart: ECShoppingCart)
    }

    /**
     * Held weakly, so the fragment does not keep the host alive; if the referent is gone the
     * checkout call is simply skipped.
     */
    private var mOnCheckoutEventListenerRef: WeakReference<OnCheckoutEventListener>? = null
    /**
     * Single cart for this screen. The same instance is given to the product adapter, and
     * CartProductListAdapter mirrors its lines through add and remove calls.
     */
    private val shoppingCart = ECShoppingCart()
    /**
     * Last values drawn by updatePreviewPrice, kept for the checkout tracking event.
     */
    private var originPrice: Int = 0
    private var promotionPrice: Int = 0
    private var isReachedDeals: Boolean = false
    /**
     * True while the full cart list is slid in; the back button and the preview expand button
     * consult it.
     */
    private var isCartExpanded = false
    /**
     * Measured values saved in onViewCreated so the preview's open offset can be computed later,
     * on the first expand.
     */
    private var viewAvailableHeight: Int = 0
    private var cartCheckoutButtonHeight: Int = 0
    private var cartCheckoutDividerCollapsedHeight: Int = 0
    private var cartCheckoutDividerExpandedHeight: Int = 0
    /**
     * Slide offsets for the cart header, item list and preview. Open and close pairs are animated
     * between in setCartExpanded.
     */
    private var cartHeaderOpenTranslateY: Float = 0f
    private var cartHeaderCloseTranslateY: Float = 0f
    private var cartItemListOpenTranslateY: Float = 0f
    private var cartItemListCloseTranslateY: Float = 0f
    /**
     * Null until the first expand, because it depends on the header placeholder's top, which is
     * only known after layout.
     */
    private var cartPreviewOpenTranslateY: Float? = null
    private var cartPreviewCloseTranslateY: Float = 0f
    /**
     * Non-null once the filter tutorial popup has been created, so the global-layout listener
     * shows it at most once per fragment instance.
     */
    private var filterReminder: TutorialPopupWindow? = null
    private var productLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * Title comes from the promotion detail and the description from the adapter's data-ready
     * callback; app indexing starts only when both are non-empty.
     */
    private var appIndexTitle: String? = ""
    private var appIndexDesc: String? = ""

    /**
     * Opens the product page for a tapped grid item and logs the click.
     */
    private val onPromotionProductClicked = object : OnClickViewHolderListener<PromotionProductItemViewHolder> {
        override fun onViewHolderClicked(viewHolder: PromotionProductItemViewHolder, pos: Int) {
            // Ignores rapid repeated taps, and does nothing when ECStoreApplication.isQa() returns
            // true.
            if (FastClickUtils.isFastClick() || ECStoreApplication.isQa()) {
                return
            }

            // Grid items of this holder type are expected to carry ECProductDetails; a null here
            // throws.
            val promotionProduct = viewHolder.getData(ECProductDetails::class.java)!!

            // Discard invalid product case.
            if (promotionProduct.productId.isNullOrEmpty()) {
                return
            }

            // Pass in a json string instead of parcelable.
            requireActivity().findActivityResultController()?.launchProductItem(
                StoItemPageActivity.ActivityRequest.fromProductJson(
                    promotionProduct.toJson()
                )
            )

            // Tracking
            ECFlurryParams()
                .also {
                    // The content is the promotion and the target is the tapped product.
                    it.setContentId(promotionId)
                    it.setContentStoreId(storeId)
                    it.setTargetId(promotionProduct.productId)
                    it.setTargetName(promotionProduct.productName)
                    FlurryTracker.logFlurryEvent("promotions_item_click", it)
                }
        }
    }

    override val title = ""

    /**
     * A press while the cart list is open only collapses it and reports the press as handled;
     * otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        return if (isCartExpanded) {
            setCartExpanded(false)
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs before any view exists, so only the arguments and menu state are set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        // Arguments come from newInstance; a fragment created without them throws here.
        requireArguments().let {
            promotionId = it.getString(PROMOTION_ID, "")
            storeId = it.getString(STORE_ID, "")
            currentSortId = it.getInt(SORT)
        }
    }

    @Suppress("unchecked_cast")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in _binding and released in onDestroyView.
        _binding = StoFragmentPromotionDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Suppress("LongMethod", "ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Re-derives the action bar's slide offsets on every layout, so a change in its height
        // also changes how far it hides.
        binding.detailsActionbar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Example: top 0 and bottom 168 give -168, a shift equal to the bar's full height.
                detailsActionBarHideTranslateY = top - bottom
                detailsActionBarShowTranslateY = 0
            }
        })

        // The progress view is inflated once per view creation and toggled by
        // setAddToCartProgressVisible.
        addingToCartProgressView = ViewUtils.inflateLoadingView(binding.addingToCartProgress, View.GONE, false)

        // Two spans; the scroll listener below relies on this span count when reading first and
        // last visible positions.
        productLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.promotionProductList.let {
            it.layoutManager = productLayoutManager
            // No item animator, so the frequent notifyDataSetChanged calls after cart changes
            // redraw rows without change animations.
            it.itemAnimator = null
            it.addItemDecoration(ProductListItemDecoration())
            it.addOnScrollListener(autoHideOptionsHandler)
            // Kept invisible until displayPromotionDetails makes it visible.
            if (promotionDetails == null) {
                it.visibility = View.INVISIBLE
            }
        }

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

        // Expands only from the collapsed state; the button is also made unclickable while
        // expanded or empty by updateCartPreviewExpandButtonClickable.
        binding.cartPreviewContainer.cartPreviewExpandButton.throttle.setOnClickListener {
            if (!isCartExpanded) {
                // Starts the expanded list at its first line.
                binding.cartItemListContainer.promotionCartItemList.scrollToPosition(0)
                setCartExpanded(true)

                ECFlurryParams().also {
                    it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
                    it.setLinkName("selected_items")
                    FlurryTracker.logFlurryEvent("promotions_info_click", it)
                }
            }
        }

        // Browsing works without an account; only checkout asks the user to sign in.
        binding.cartCheckoutContainer.cartCheckoutButton.throttle.setOnClickListener {
            if (ECAccountUtils.isLogin) {
                // 允許未登入的使用者瀏覽, 但進入購物流程時, 需要登入
                checkoutShoppingCart()
            } else {
                ECAccountUtils.displaySignInActivity(activity)
            }
        }

        // Order matters: index 0 is the flight target and the first thumbnail filled by
        // updateShoppingCart.
        cartPreviewProductImageList.add(binding.cartPreviewContainer.cartPreviewProductImage1)
        cartPreviewProductImageList.add(binding.cartPreviewContainer.cartPreviewProductImage2)
        cartPreviewProductImageList.add(binding.cartPreviewContainer.cartPreviewProductImage3)

        // The slide offsets below are computed once from this window size.
        view.getWindowVisibleDisplayFrame(displayFrame)
        // Example: a 1880 px visible frame with a 80 px status bar gives 1800.
        val availableHeight = displayFrame.height() - ViewUtils.statusBarHeight

        // Create three dummy views for calculation.
        val cartHeaderView = StoCartHeaderBinding.inflate(layoutInflater).root
        // Gives a detached RelativeLayout layout params before it is measured; other view types
        // are left as they are. Each of the three copies is measured at most as wide as the
        // window, with unbounded height, to get its natural height.
        cartHeaderView.fixMeasureMightCrash()
        cartHeaderView.measure(
            View.MeasureSpec.makeMeasureSpec(displayFrame.width(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val cartPreviewContainer = StoCartPreviewBinding.inflate(layoutInflater).root
        cartPreviewContainer.fixMeasureMightCrash()
        cartPreviewContainer.measure(
            View.MeasureSpec.makeMeasureSpec(displayFrame.width(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val cartCheckoutContainer = StoCartCheckoutBinding.inflate(layoutInflater).root
        cartCheckoutContainer.fixMeasureMightCrash()
        cartCheckoutContainer.measure(
            View.MeasureSpec.makeMeasureSpec(displayFrame.width(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // The expanded list fills what the header and checkout bar leave: 1800 - 200 - 150 = 1450.
        val cartItemListHeight = availableHeight - cartHeaderView.measuredHeight - cartCheckoutContainer.measuredHeight
        binding.cartItemListContainer.promotionCartItemList.let {
            val layoutParams = it.layoutParams as FrameLayout.LayoutParams
            layoutParams.height = cartItemListHeight
            it.layoutParams = layoutParams
            it.requestLayout()
        }

        // Collapsed divider height is the button padding plus the divider line height. The
        // expanded value, the preview's height, is used while the preview row is showing.
        cartCheckoutDividerCollapsedHeight = pixelOffset(R.dimen.sto_cart_checkout_button_padding) +
                pixelOffset(R.dimen.sto_cart_checkout_button_divider_height)
        cartCheckoutDividerExpandedHeight = cartPreviewContainer.measuredHeight

        cartHeaderOpenTranslateY = 0f
        // Closed header sits exactly its own height above its spot, out of view; open is 0.
        cartHeaderCloseTranslateY = -cartHeaderView.measuredHeight.toFloat()
        binding.cartHeaderContainer.root.translationY = cartHeaderCloseTranslateY

        // Closed preview sits one checkout-bar height up, directly on top of the checkout bar.
        cartPreviewCloseTranslateY = -cartCheckoutContainer.measuredHeight.toFloat()
        viewAvailableHeight = availableHeight
        cartCheckoutButtonHeight = cartCheckoutContainer.measuredHeight
        binding.cartPreviewContainer.root.translationY = cartPreviewCloseTranslateY

        // Closed list is pushed down by its own height; open is lifted by the checkout bar's
        // height so the list ends above the bar.
        cartItemListCloseTranslateY = cartItemListHeight.toFloat()
        cartItemListOpenTranslateY = -cartCheckoutContainer.measuredHeight.toFloat()
        binding.cartItemListContainer.root.translationY = cartItemListCloseTranslateY

        // Extra bottom space so the product list is not covered by the cart preview and checkout containers.
        val productListRecyclerViewBottomPadding =
            resources.getDimensionPixelOffset(R.dimen.sto_product_item_divider_height) +
                    cartPreviewContainer.measuredHeight +
                    cartCheckoutContainer.measuredHeight
        // Example: a 16 px divider, a 120 px preview and a 150 px checkout bar give 286 px of
        // bottom padding, so the last products can scroll clear of both bars.
        binding.promotionProductList.let {
            it.setPadding(
                it.paddingLeft,
                it.paddingTop,
                it.paddingRight,
                productListRecyclerViewBottomPadding
            )
        }

        // Selected state marks a non-default sort.
        binding.btnFilter.isSelected = currentSortId != R.id.ymnc_filter_sort_relevant
        // The reminder listener is registered only until the reminder has been acknowledged once;
        // showFilterReminder records that acknowledgement.
        if (!PreferenceUtils.getReminderAcknowledged(ReminderType.PROMOTION_FILTER_REMINDER, false)) {
            binding.btnFilter.viewTreeObserver.addOnGlobalLayoutListener(questionEditViewLayoutListener)
        }

        // Draws the empty-cart state before any data arrives.
        updateShoppingCart()

        // Observers are attached before the requests below, so results delivered by the view model
        // reach the adapter.
        observeLiveDatas()

        // A new adapter is created when none is attached. It receives the store and promotion ids,
        // the shared cart and the current sort, and this fragment registers for its cart, header,
        // click and data-ready events.
        val adapter =
            findProductAdapter()
                ?: ECPromotionProductListAdapter(storeId, promotionId, shoppingCart).also {
                    it.setSort(currentSortId)
                }
        adapter.run {
            setOnPromotionProductCartEventListener(this@ECPromotionDetailsFragment)
            setOnPromotionHeaderClickListener(this@ECPromotionDetailsFragment)
            setOnClickListener(PromotionProductItemViewHolder::class.java, onPromotionProductClicked)
            setDataReadyListener(this@ECPromotionDetailsFragment)
        }
        binding.promotionProductList.adapter = adapter

        (
                findCartProductAdapter()
                    ?: CartProductListAdapter(activity)
                ).also {
                it.setOnCartProductListEventListener(this@ECPromotionDetailsFragment)
                // The cart list adapter is wrapped in CartListItemsAdapter so the RecyclerView can
                // show it.
                binding.cartItemListContainer.promotionCartItemList.layoutManager = LinearLayoutManager(requireContext())
                binding.cartItemListContainer.promotionCartItemList.adapter = CartListItemsAdapter(it)
            }

        // Three independent loads; their results arrive through the observers in any order.
        viewModel.run {
            getStore(storeId)
            getPromotionDetail(storeId, promotionId)
            getPromotionCategories(promotionId)
        }
    }

    /**
     * All observers are bound to the view lifecycle, so they stop with the view and are attached
     * again on each onViewCreated.
     */
    private fun observeLiveDatas() {
        viewModel.storeLiveData.observe(viewLifecycleOwner, Observer { store ->
            findProductAdapter()?.run {
                setPromotionStore(store)
            }
        })

        // A null detail is ignored by displayPromotionDetails.
        viewModel.promotionDetailLiveData.observe(viewLifecycleOwner, Observer { promotionDetail ->
            displayPromotionDetails(promotionDetail)
        })

        // Stored before display so a later detail arrival can still apply it.
        viewModel.promotionCategoriesLiveData.observe(viewLifecycleOwner, Observer { promotionCategories ->
            this.promotionCategories = promotionCategories
            displayPromotionCategoryIfRequired(promotionDetails, promotionCategories)
        })

        // A missing result shows a failure toast and keeps the previous preview price.
        viewModel.reckonResultLiveData.observe(viewLifecycleOwner, Observer { reckonResult ->
            if (reckonResult?.reckonResult != null) {
                // A missing total falls back to 0 and a missing deal flag to false; the original
                // price always comes from the cart itself.
                updatePreviewPrice(shoppingCart.originPrice, reckonResult.reckonResult!!.totalPrice ?: 0, reckonResult.isReachedDeals ?: false)
            } else {
                R.string.sto_reckon_result_fail.showToast()
            }
        })
    }

    /**
     * Applies a loaded promotion: stores it, updates the adapter and cart header, applies cached
     * categories, reveals the grid, sets availability and tries app indexing.
     */
    private fun displayPromotionDetails(promotionDetails: PromotionDetail?) {
        if (promotionDetails == null) {
            return
        }

        // Setting this also lets later cart changes request a reckon.
        this.promotionDetails = promotionDetails
        appIndexTitle = promotionDetails.title

        findProductAdapter()?.run {
            setPromotionDetails(promotionDetails)
        }

        binding.cartHeaderContainer.let {
            it.cartHeaderTitle.text = promotionDetails.title
            val activityImageUrl = promotionDetails.promotionActPic
            if (!activityImageUrl.isNullOrEmpty()) {
                it.cartHeaderBanner.load(activityImageUrl)
            } else {
                it.cartHeaderBanner.loadResource(R.drawable.sto_promotion_default_banner)
            }
        }

        displayPromotionCategoryIfRequired(promotionDetails, promotionCategories)

        // The grid was left invisible in onViewCreated until this point.
        binding.promotionProductList.visibility = View.VISIBLE

        // Must follow setPromotionDetails on the adapter, since it changes the same adapter's
        // availability flag.
        updatePromotionStatus()

        // Starts indexing only if the adapter has already reported its description; otherwise
        // onDataReady starts it later.
        startAppIndex()
    }

    /**
     * Called from both the detail and the category paths. Categories reach the adapter only once a
     * detail exists and the category list is non-empty.
     */
    private fun displayPromotionCategoryIfRequired(promotionDetails: PromotionDetail?, promotionCategories: ECGroups?) {
        if (promotionDetails == null) {
            return
        }

        val categories = promotionCategories?.categories?.category

        if (categories.isNullOrEmpty()) {
            return
        }

        findProductAdapter()?.setPromotionCategories(promotionCategories)
    }

    /**
     * No-op when the state is unchanged or before the action bar's first layout; in the latter
     * case the state flag stays unchanged, so a later call retries.
     */
    private fun setActionBarVisible(visible: Boolean) {
        if (isDetailsActionBarVisible == visible) {
            return
        }

        // Both offsets are set together by the layout listener, so checking both guards the forced
        // unwrap below.
        if (detailsActionBarShowTranslateY != null && detailsActionBarHideTranslateY != null) {
            binding.detailsActionbar.animate()
                .translationY((if (visible) detailsActionBarShowTranslateY else detailsActionBarHideTranslateY)!!.toFloat())
                .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .start()
            isDetailsActionBarVisible = visible
        }
    }

    /**
     * Hands the cart to the host, shows progress, and logs the checkout with the last drawn
     * prices.
     */
    private fun checkoutShoppingCart() {
        // The host takes over from here; this fragment does not hide the progress itself, which
        // the host can do through setAddToCartProgressVisible.
        mOnCheckoutEventListenerRef?.get()?.onCheckoutShoppingCart(shoppingCart)

        // setAddToCartProgressVisible does nothing when isValid() is false.
        setAddToCartProgressVisible(true)

        // Tracking
        if (isCartExpanded) {
            val screenName = YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED
            ECFlurryParams().also {
                it.setScreenName(screenName)
                it.setContentId(promotionId)
                it.setContentStoreId(storeId)
                FlurryTracker.logFlurryEvent("promotions_buynow_click", it)
                YI13NTracker.logScreen(screenName, ECScreenParams())
            }
        } else {
            ECFlurryParams().also {
                it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
                it.setContentId(promotionId)
                it.setContentStoreId(storeId)
                FlurryTracker.logFlurryEvent("promotions_buynow_click", it)
            }
        }
        // Uses the prices and deal flag saved by the last updatePreviewPrice call.
        SplunkTracker.logPromotionEffect("promotion_checkout", storeId, promotionId,
            shoppingCart.productCount, originPrice, promotionPrice, isReachedDeals)
        // One add-to-cart event per cart line; lines whose product is not ECProductDetails are
        // skipped.
        for (item in shoppingCart.allProductList) {
            // Cart lines are made from product details (ECShoppingCart.addToCart).
            (item.product as? ECProductDetails)?.let { SplunkTracker.logAddToCartEvent(it, "addtocart", "promotion") }
        }
    }

    /**
     * Clickable only while collapsed and holding at least one item.
     */
    private fun updateCartPreviewExpandButtonClickable() {
        binding.cartPreviewContainer.cartPreviewExpandButton.isClickable = !isCartExpanded && !shoppingCart.isEmpty
    }

    /**
     * Builds two colored lines for the preview, then saves the prices for checkout tracking. The
     * first line is total, count, unit, deal text; the second is promotion price, then the
     * original price.
     */
    private fun updatePreviewPrice(originPrice: Int, price: Int, isReachedDeals: Boolean) {
        val titlePrefixColor = color(R.color.sto_orange)
        val titleSuffixColor = if (isReachedDeals) color(R.color.sto_orange) else color(R.color.sto_font_dark)
        val priceColor = color(R.color.sto_price_red)
        val additionalInfoColor = color(R.color.sto_font_dark_sub)

        val totalPrefix = getString(R.string.sto_cart_total)
        // Padded with spaces, so a count of 3 is " 3 ", three characters long.
        val mTotalNums = " " + shoppingCart.productCount + " "
        val totalSuffix = getString(R.string.sto_cart_count_unit)
        val dealsText = if (isReachedDeals) {
            getString(R.string.sto_cart_reached_deals)
        } else {
            getString(R.string.sto_cart_not_reached_deals)
        }
        val totalHeader = totalPrefix + mTotalNums + totalSuffix + dealsText
        val spannableTotalHeader = SpannableStringBuilder(totalHeader)
        // Colors only the count: with a 5-character prefix and " 3 ", the span is 5 to 8.
        spannableTotalHeader.setSpan(
            ForegroundColorSpan(titlePrefixColor), totalPrefix.length,
            totalPrefix.length + mTotalNums.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Colors only the deal text, from after the unit to the end; it is orange when the deal is
        // reached and dark otherwise.
        spannableTotalHeader.setSpan(
            ForegroundColorSpan(titleSuffixColor),
            totalPrefix.length + mTotalNums.length + totalSuffix.length,
            totalHeader.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.cartPreviewContainer.cartPreviewItemCount.text = spannableTotalHeader

        val mTotalPrice = getString(R.string.sto_cart_promotion_price)
        // Both prices are formatted by StringUtils.getPrice from their decimal strings.
        val mTotalPriceNums = StringUtils.getPrice(price.toString())
        val mOriginPrice = " " + getString(R.string.sto_cart_origin_price) + StringUtils.getPrice(originPrice.toString())
        val totalPriceHeader = mTotalPrice + mTotalPriceNums + mOriginPrice
        val spannableTotalPriceHeader = SpannableStringBuilder(totalPriceHeader)
        // Red covers just the promotion price; everything after it, the original price text, gets
        // the secondary color.
        spannableTotalPriceHeader.setSpan(
            ForegroundColorSpan(priceColor), mTotalPrice.length,
            mTotalPrice.length + mTotalPriceNums.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTotalPriceHeader.setSpan(
            ForegroundColorSpan(additionalInfoColor),
            mTotalPrice.length + mTotalPriceNums.length,
            totalPriceHeader.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.cartPreviewContainer.cartPreviewPrice.text = spannableTotalPriceHeader

        // Saved after drawing, for checkoutShoppingCart.
        this.originPrice = originPrice
        this.promotionPrice = price
        this.isReachedDeals = isReachedDeals
    }

    /**
     * Opens the sort dialog as a child fragment with the current sort preselected and logs the
     * tap.
     */
    private fun showFilterDialog() {
        val fragment = ECPromotionFilterDialogFragment.newInstance(currentSortId).also {
            it.setOnFilterConfirmListener(object : ECPromotionFilterDialogFragment.OnFilterConfirmListener {
                // A confirmed sort is stored, reloads the adapter with it and updates the button's
                // selected state; nothing changes if no adapter is attached.
                override fun onFiltersConfirmed(sortId: Int) {
                    currentSortId = sortId
                    findProductAdapter()?.run {
                        refreshWithSortType(currentSortId)
                        binding.btnFilter.isSelected = sortId != R.id.ymnc_filter_sort_relevant
                    }
                }
            })
        }

        fragment.show(childFragmentManager, null)

        // Tracking
        ECFlurryParams().also {
            it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            it.setLinkName("filter")
            FlurryTracker.logFlurryEvent("promotions_info_click", it)
        }
    }

    /**
     * Redraws the checkout bar and preview from the cart, requests a new price reckon when the
     * promotion is loaded, and resizes the checkout divider.
     */
    private fun updateShoppingCart() {
        val cartItems = shoppingCart

        // Empty cart: checkout is disabled and the thumbnails, count and price are hidden.
        if (cartItems.isEmpty) {
            binding.cartCheckoutContainer.cartCheckoutButton.let {
                it.isEnabled = false
                it.setText(R.string.sto_no_selected_product)
            }

            cartPreviewProductImageList.forEach {
                it.visibility = View.GONE
            }
            binding.cartPreviewContainer.cartPreviewItemCount.visibility = View.INVISIBLE
            binding.cartPreviewContainer.cartPreviewPrice.visibility = View.INVISIBLE
        } else {
            binding.cartCheckoutContainer.cartCheckoutButton.let {
                it.isEnabled = true
                it.setText(R.string.sto_goto_checkout)
            }

            // Up to three most recently added lines fill the thumbnails in order; unused
            // thumbnails are hidden.
            val productList = findCartProductAdapter()?.getLastAddedProductList(cartPreviewProductImageList.size)
                ?: emptyList()
            cartPreviewProductImageList.forEachIndexed { index, it ->
                if (index < productList.size) {
                    it.load(productList[index].product.smallMainImage)
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            binding.cartPreviewContainer.cartPreviewItemCount.visibility = View.VISIBLE
            binding.cartPreviewContainer.cartPreviewPrice.visibility = View.VISIBLE
            // Reckon only once the promotion detail has been loaded.
            if (promotionDetails != null) {
                // The result arrives through the reckon observer, which calls updatePreviewPrice.
                viewModel.getReckonResult(storeId, promotionId, shoppingCart)
            }
        }

        updateCartPreviewExpandButtonClickable()

        // While collapsed with items, the divider takes the preview's height so the checkout
        // container grows to hold the preview row. Otherwise it uses the collapsed height.
        binding.cartCheckoutContainer.cartCheckoutDivider.let {
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.height =
                if (!isCartExpanded && !cartItems.isEmpty) cartCheckoutDividerExpandedHeight else cartCheckoutDividerCollapsedHeight
            it.layoutParams = layoutParams
            it.requestLayout()
        }
    }

    /**
     * Slides the header, item list and preview between their open and closed offsets, animates the
     * divider, fades the action bar and logs the expanded screen. Every view is first snapped to
     * its start offset, so each run starts from a known position even if the previous animation
     * was still running.
     */
    @Suppress("LongMethod")
    private fun setCartExpanded(expanded: Boolean) {
        if (expanded) {
            // Change view and run animation(s) if necessary for expanded state.
            binding.cartHeaderContainer.root.let {
                it.translationY = cartHeaderCloseTranslateY
                it.animate().translationY(cartHeaderOpenTranslateY).setInterpolator(AccelerateDecelerateInterpolator()).start()
            }
            binding.cartItemListContainer.root.let {
                it.translationY = cartItemListCloseTranslateY
                it.animate().translationY(cartItemListOpenTranslateY).setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
            binding.cartPreviewContainer.root.let {
                // The open offset is computed on the first expand and stored for later expands and
                // collapses. It lifts the preview from its closed spot to the header's
                // placeholder. Example: an available height of 1800, a checkout height of 150 and
                // a placeholder top of 400 give -1800 + 150 + 400 = -1250.
                val cartPreviewOpenTranslateY =
                    this.cartPreviewOpenTranslateY
                        ?: (-viewAvailableHeight + cartCheckoutButtonHeight + binding.cartHeaderContainer.cartHeaderPreviewPlaceholder.top).toFloat()
                // Saved so collapsing returns from the same offset.
                this.cartPreviewOpenTranslateY = cartPreviewOpenTranslateY
                it.translationY = cartPreviewCloseTranslateY
                it.animate().translationY(cartPreviewOpenTranslateY).setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }

            // Shrinks the divider from the preview height to the collapsed height, matching what
            // updateShoppingCart would set while expanded.
            binding.cartCheckoutContainer.cartCheckoutDivider.startAnimation(
                ECAnimationUtils.getExpandCollapseAnimation(
                    binding.cartCheckoutContainer.cartCheckoutDivider,
                    cartCheckoutDividerExpandedHeight,
                    cartCheckoutDividerCollapsedHeight,
                    AccelerateDecelerateInterpolator(),
                    null
                )
            )

            // The bar fades out and is made INVISIBLE when the fade ends, so it stops taking
            // touches over the open cart.
            binding.detailsActionbar.let {
                it.alpha = 1f
                it.animate().alpha(0f).setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.detailsActionbar.visibility = View.INVISIBLE
                        }
                    }).start()
            }

            val screenName = YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED
            FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
            YI13NTracker.logScreen(screenName, ECScreenParams())
        } else {
            // Change view and run animation(s) if necessary for collapsed state.
            binding.cartHeaderContainer.root.let {
                it.translationY = cartHeaderOpenTranslateY
                it.animate().translationY(cartHeaderCloseTranslateY).setInterpolator(AccelerateDecelerateInterpolator()).start()
            }
            binding.cartItemListContainer.root.let {
                it.translationY = cartItemListOpenTranslateY
                it.animate().translationY(cartItemListCloseTranslateY).setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
            binding.cartPreviewContainer.root.let {
                // Falls back to 0 if the cart was never expanded.
                it.translationY = cartPreviewOpenTranslateY ?: 0f
                it.animate().translationY(cartPreviewCloseTranslateY).setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }

            // The divider regrows only if the preview row will be shown, the same rule
            // updateShoppingCart uses.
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

            // Clearing the listener stops the hide-on-end listener from the expand fade from
            // firing at the end of this fade.
            binding.detailsActionbar.let {
                it.visibility = View.VISIBLE
                it.alpha = 0f
                it.animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setListener(null)
                    .start()
            }
        }

        // Set after the animations start; updateCartPreviewExpandButtonClickable reads the new
        // value.
        isCartExpanded = expanded

        updateCartPreviewExpandButtonClickable()
    }

    /**
     * Adds one line to the cart, refreshes both adapters, then either redraws at once or flies a
     * copy of the tapped image to the first preview thumbnail before redrawing.
     */
    private fun addToCart(productDetails: ECProductDetails, specId: Int) {
        // Read before adding, to know whether this is the first item.
        val isCartEmpty = shoppingCart.isEmpty
        shoppingCart.addToCart(productDetails, specId).let {
            findProductAdapter()?.notifyDataSetChanged()
            findCartProductAdapter()?.let { adapter ->
                adapter.add(it)
                adapter.notifyDataSetChanged()
            }

            // The thumbnails are hidden while the cart is empty, so there is no target to fly to;
            // the preview is redrawn immediately.
            if (isCartEmpty) {
                updateShoppingCart()
                return
            }

            binding.addToCartEffectView.let { effectView ->
                // Screen coordinates of the desired target view in cart preview.
                val targetViewRect = Rect()
                // Target is the first thumbnail in screen coordinates, where the newest item
                // appears after the redraw.
                cartPreviewProductImageList[0].getGlobalVisibleRect(targetViewRect)

                // Configure the translated starting view at the selected product image.
                effectView.translationX = selectedProductImageRect.left.toFloat()
                effectView.translationY = selectedProductImageRect.top.toFloat()
                effectView.layoutParams.width = selectedProductImageRect.width()
                effectView.layoutParams.height = selectedProductImageRect.height()
                effectView.requestLayout()
                effectView.pivotX = 0f
                effectView.pivotY = 0f

                // An image that starts partly above the list's top gets the longer duration.
                val addToCartAnimationDuration = if (selectedProductImageRect.top < 0) ADD_TO_CART_ANIMATION_LONG_DURATION else ADD_TO_CART_ANIMATION_SHORT_DURATION
                val animatorSet = ECAnimationUtils.getCurvedAnimatorSet(
                    effectView,
                    selectedProductImageRect,
                    targetViewRect,
                    addToCartAnimationDuration.toLong(),
                    ECSuperViewUtils.getCurrentWindowBounds(requireActivity())
                )
                // The preview is redrawn only when the flight ends or is canceled, so the
                // thumbnails change after the flight lands.
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        effectView.visibility = View.VISIBLE
                    }

                    // Hiding the effect view again keeps it from covering the screen between
                    // flights.
                    override fun onAnimationEnd(animation: Animator) {
                        effectView.visibility = View.GONE
                        updateShoppingCart()
                    }

                    // Cancellation takes the same path as a normal end, so the cart redraw is
                    // never lost.
                    override fun onAnimationCancel(animation: Animator) {
                        onAnimationEnd(animation)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // nothing to do
                    }
                })
                animatorSet.start()
            }
        }
    }

    // Returns the adapter if current list view is using promotion product list adapter. Otherwise null.
    private fun findProductAdapter(): ECPromotionProductListAdapter? = binding.promotionProductList.adapter as? ECPromotionProductListAdapter?

    private fun findCartProductAdapter(): CartProductListAdapter? =
        (binding.cartItemListContainer.promotionCartItemList.adapter as? CartListItemsAdapter)?.listAdapter

    /**
     * Shows the rows of the cart list adapter in the cart RecyclerView; every change of the list
     * adapter redraws the rows.
     */
    private class CartListItemsAdapter(
        val listAdapter: CartProductListAdapter
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Any data change in the list adapter redraws every row, since it reports no positions.
         */
        private val observer = object : DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onInvalidated() {
                notifyDataSetChanged()
            }
        }

        init {
            // The observer is registered for this wrapper's lifetime; nothing shown here
            // unregisters it.
            listAdapter.registerDataSetObserver(observer)
        }

        /**
         * Row count comes straight from the list adapter.
         */
        override fun getItemCount(): Int = listAdapter.count

        /**
         * Every row is an empty full-width FrameLayout; the list adapter's row view is placed
         * inside it on bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val container = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return object : RecyclerView.ViewHolder(container) {}
        }

        /**
         * Passes the current child as the list adapter's convert view, so it can reuse the row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val container = holder.itemView as FrameLayout
            val convertView = container.getChildAt(0)
            val row = listAdapter.getView(position, convertView, container)
            // The container is only rebuilt when the adapter returns a different view; a reused
            // view is already in place.
            if (row !== convertView) {
                container.removeAllViews()
                container.addView(row)
            }
        }
    }

    /**
     * Records where the tapped image is, then adds a product without spec directly, or opens the
     * spec chooser for one with specs; the tap is logged either way.
     */
    override fun onClickAddToCart(view: View, productDetails: ECProductDetails) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        // The add button's tag is expected to hold the item view and its image view; without them
        // no flight image or start rect is recorded.
        val argsSource = (view.tag as? ECPromotionProductListAdapter.AddToCartArguments)

        val itemView = argsSource?.itemView
        val productImageView = argsSource?.productImageView

        // Missing arguments leave the previous image and rect in place for the flight animation.
        if (argsSource != null && itemView != null && productImageView != null) {
            // A bitmap conversion failure is logged as a handled exception, and the flight uses
            // whatever image the effect view already has.
            val imageBitmap = try {
                BitmapUtils.viewToBitmap(productImageView)
            } catch (e: IllegalArgumentException) {
                YCrashManager.logHandledException(e)
                null
            }
            if (imageBitmap != null) {
                try {
                    // A copy of the image goes to the effect view; running out of memory only
                    // prints the error and leaves the old image.
                    binding.addToCartEffectView.setImageBitmap(imageBitmap.copy(imageBitmap.config, true))
                } catch (error: OutOfMemoryError) {
                    error.printStackTrace()
                }
            }

            // The rect uses the image's size but the item view's left and top, which are relative
            // to the product list.
            val itemWidth = productImageView.width
            val itemHeight = productImageView.height
            val offsetX = itemView.left
            val offsetY = itemView.top

            selectedProductImageRect.set(offsetX, offsetY, offsetX + itemWidth, offsetY + itemHeight)
        }

        // A product without spec is added with its no-spec id; one with specs is added later
        // through onSpecChooserOK.
        if (!productDetails.hasSpec()) {
            addToCart(productDetails, productDetails.getNoSpecId())
        } else {
            // The chooser is not shown once state is saved, since committing a dialog then would
            // throw; the tap is dropped.
            if (!childFragmentManager.isStateSaved) {
                val fragment = ECProductItemSpecChooserFragment.newInstance(productDetails.toJson()).also {
                    it.setOnSpecChooserListener(this)
                }
                fragment.show(childFragmentManager, null)
            }
        }

        // Tracking
        ECFlurryParams().also {
            it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            it.setLinkName("add")
            FlurryTracker.logFlurryEvent("promotions_info_click", it)
        }
    }

    /**
     * Adds with the chosen spec; the flight starts from the rect recorded by the tap that opened
     * the chooser.
     */
    override fun onSpecChooserOK(productDetail: ECProductDetails, specId: Int) {
        addToCart(productDetail, specId)
    }

    override fun onSpecChooserCancel(productDetail: ECProductDetails) {
        // Do nothing
    }

    /**
     * Removes one matching cart line. If the product sits in the cart with different specs, the
     * cart list is opened at that product instead so the user chooses which one.
     */
    override fun onClickRemoveFromCart(view: View, productDetails: ECProductDetails) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        // A product without id cannot match a cart line; the method returns before the tracking
        // log.
        val productId = productDetails.productId ?: return

        // No spec: the single line with the product's no-spec id is removed, if present.
        if (!productDetails.hasSpec()) {
            shoppingCart.findCartItem(productId, productDetails.getNoSpecId())?.let {
                onCartDeleteProductClicked(it)
            }
        } else {
            // All lines for the product, whatever their spec.
            val cartItems = shoppingCart.findCartItem(productId)
            // Zero matches remove nothing; one match is removed directly.
            if (cartItems.size == 1) {
                onCartDeleteProductClicked(cartItems[0])
            } else if (cartItems.size > 1) {
                // Example: specs 7, 7, 7 count as the same, so one line is removed; specs 7 and 9
                // open the list.
                var allSameSpec = true
                for (item in cartItems) {
                    if (item.specId != cartItems[0].specId) {
                        allSameSpec = false
                        break
                    }
                }
                if (allSameSpec) {
                    onCartDeleteProductClicked(cartItems[0])
                } else {
                    // Scrolls to the product's first line; a negative index is clamped to 0.
                    findCartProductAdapter()?.let {
                        binding.cartItemListContainer.promotionCartItemList.scrollToPosition(
                            it.getFirstOccurrenceItemIndex(productDetails.productId).coerceAtLeast(0)
                        )
                    }

                    setCartExpanded(true)
                }
            }
        }

        // Tracking
        ECFlurryParams().also {
            it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            it.setLinkName("deduct")
            FlurryTracker.logFlurryEvent("promotions_info_click", it)
        }
    }

    /**
     * Removes a line from the cart and the cart list, redraws the preview, and closes the expanded
     * list once the cart is empty.
     */
    override fun onCartDeleteProductClicked(item: ECShoppingCart.ECShoppingCartItem) {
        // The cart and the list adapter are updated separately and must stay in step.
        shoppingCart.removeFromCart(item)

        findProductAdapter()?.notifyDataSetChanged()

        findCartProductAdapter()?.let {
            it.remove(item)
            it.notifyDataSetChanged()
        }

        // Also requests a new reckon when the cart still holds items.
        updateShoppingCart()

        // Closing here hides an empty expanded list.
        if (shoppingCart.isEmpty && isCartExpanded) {
            setCartExpanded(false)
        }
    }

    /**
     * An empty store id opens nothing.
     */
    override fun onStoreIconClick() {
        storeId.takeIf { it.isNotEmpty() }?.let { id ->
            this.findNavigationController()?.pushChildFragment(
                ECStoreMainPageFragment.newInstance(id, null)
            )
        }
    }

    /**
     * Reloads the grid for the tapped category; tapping the current category again does nothing.
     */
    override fun onPromotionCategoryClick(category: ECCategory, position: Int) {
        findProductAdapter()?.let {
            // Only a non-empty id equal to the adapter's current one is treated as a repeat.
            if (!category.categoryId.isNullOrEmpty() && category.categoryId == it.categoryId) {
                return
            }
            // This id stands for all categories and clears the filter by passing null.
            if ("all_category" == category.categoryId) {
                it.refreshWithNewCategory(null)
            } else {
                it.refreshWithNewCategory(category.categoryId)
            }
        }
    }

    /**
     * Ignored when isValid() is false; otherwise shows or hides the loading view, if it was
     * inflated.
     */
    fun setAddToCartProgressVisible(isVisible: Boolean) {
        if (!isValid()) {
            return
        }

        addingToCartProgressView?.isVisible = isVisible
    }

    /**
     * Replaces any earlier listener; see the weak reference field.
     */
    fun setOnCheckoutEventListener(listener: OnCheckoutEventListener) {
        mOnCheckoutEventListenerRef = WeakReference(listener)
    }

    /**
     * Shares a link built from the promotion and store ids with a text share intent; the tap is
     * logged even when no link is built.
     */
    private fun sharePromotion() {
        val promotionDetails = promotionDetails ?: return
        var sharePromotionUrl: String? = null
        // The amount template takes precedence when both flags are set; with neither set nothing
        // is shared.
        when {
            promotionDetails.isAmountActivity ->
                sharePromotionUrl = String.format(AMOUNT_ACTIVITY_URL_PREFIX, promotionId, storeId)

            promotionDetails.isPriceActivity ->
                sharePromotionUrl = String.format(PRICE_ACTIVITY_URL_PREFIX, promotionId, storeId)
        }

        // The templates are filled with the promotion id first, then the store id.
        if (!sharePromotionUrl.isNullOrEmpty()) {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, sharePromotionUrl)
                type = "text/plain"
            }
            startActivity(sendIntent)
        }

        // Tracking
        ECFlurryParams().also {
            it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            it.setLinkName("share")
            FlurryTracker.logFlurryEvent("promotions_info_click", it)
        }
    }

    /**
     * Creates the filter tutorial popup anchored on the filter button with a 20 dp highlight, and
     * marks the reminder acknowledged.
     */
    private fun showFilterReminder() {
        // The null check makes this run at most once per fragment instance, even though layout
        // passes keep calling it.
        if (filterReminder == null && isValid()) {
            val highlightRadius = 20.dpInt
            val popupWindow =
                TutorialPopupWindow(requireContext(), requireActivity().findViewById(android.R.id.content))
                    .setAnchor(Anchor(binding.btnFilter))
                    .setHighlightRadius(highlightRadius)
                    .setTutorialView(R.layout.sto_promotion_filter_reminder)
            // Stored before showing, so a layout pass triggered by the popup itself cannot create
            // a second one.
            filterReminder = popupWindow

            popupWindow.contentView.setOnClickListener { popupWindow.dismiss() }

            // The layout listener is removed only on dismissal, so it keeps firing, harmlessly,
            // while the popup is open.
            popupWindow.setOnDismissListener {
                binding.btnFilter.viewTreeObserver.removeOnGlobalLayoutListener(questionEditViewLayoutListener)
            }
            popupWindow.show()
            // Recorded at show time, so later views of this screen do not register the listener.
            PreferenceUtils.setReminderAcknowledged(ReminderType.PROMOTION_FILTER_REMINDER, true)
        }
    }

    /**
     * Fires on every layout of the filter button and tries to show the reminder.
     */
    private val questionEditViewLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            showFilterReminder()
        }
    }

    /**
     * The screen view is logged only when userVisibleHint is true.
     */
    override fun onStart() {
        super.onStart()
        if (userVisibleHint) {
            // Tracking
            ECFlurryParams().also {
                it.setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
                it.setContentId(promotionId)
                it.setContentStoreId(storeId)
                FlurryTracker.logFlurryEvent("promotions_view_classic", it)
            }
        }
    }

    /**
     * Ends app indexing when the screen stops; startAppIndex runs again when both texts become
     * available.
     */
    override fun onStop() {
        ECSuperAppIndexUtils.stopAppIndex(requireContext())
        super.onStop()
    }

    /**
     * Shows or hides the action bar from scroll direction: always shown near the top and at the
     * last item, otherwise shown only after a net upward scroll since the current drag started.
     */
    private val autoHideOptionsHandler = object : RecyclerView.OnScrollListener() {
        // Running scroll total from dy values, and its value when the latest drag began.
        private var startScrollY: Int = 0
        private var curScrollY: Int = 0
        private var scrollState: Int = 0
        private var firstVisibleItemPositions: IntArray? = null
        private var lastVisibleItemPositions: IntArray? = null

        // A new drag resets the comparison point, so direction is judged per gesture.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startScrollY = curScrollY
            }
            scrollState = newState
        }

        // Example: a drag starts at 500 and the list moves down 40 to 540, so the bar hides;
        // scrolling back up to 480 shows it.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            productLayoutManager?.let { layoutManager ->
                curScrollY += dy
                // Arrays are sized to the span count once and reused on every scroll event.
                if (lastVisibleItemPositions == null) {
                    lastVisibleItemPositions = IntArray(layoutManager.spanCount)
                }
                if (firstVisibleItemPositions == null) {
                    firstVisibleItemPositions = IntArray(layoutManager.spanCount)
                }
                layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
                layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions)

                // Last position comes from the first span and first position from the last span.
                val lastPosition = lastVisibleItemPositions!![0]
                val firstPosition = firstVisibleItemPositions!![layoutManager.spanCount - 1]

                val adapter = findProductAdapter()
                // The bar is forced visible at the last item or when the first visible position is
                // inside the first row.
                if (adapter != null && adapter.isLastItem(lastPosition)) {
                    setActionBarVisible(true)
                } else if (firstPosition < layoutManager.spanCount) {
                    setActionBarVisible(true)
                } else {
                    // Other scroll states leave the bar unchanged.
                    when (scrollState) {
                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                            setActionBarVisible(curScrollY < startScrollY)
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter reports its description text here; indexing is retried now that it may be
     * complete.
     */
    override fun onDataReady(appIndexTitleList: String?) {
        appIndexDesc = appIndexTitleList
        startAppIndex()
    }

    /**
     * Sends the index only when both the title from the detail and the description from the
     * adapter are non-empty, whichever arrives last.
     */
    private fun startAppIndex() {
        if (!appIndexTitle.isNullOrEmpty() && !appIndexDesc.isNullOrEmpty()) {
            ECSuperAppIndexUtils.sendAppIndex(
                requireContext(),
                appIndexTitle!!,
                appIndexDesc,
                AppIndexUtils.getAmountPromoAppUri(promotionId, storeId),
                AppIndexUtils.getAmountPromoWebUri(promotionId, storeId)
            )
        }
    }

    /**
     * Drops the binding before the base class tears down the view.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Pushes the loaded promotion's state to the adapter and, for a promotion that has not started
     * or has finished, puts the matching notice on the checkout button.
     */
    private fun updatePromotionStatus() {
        val promotionDetails = this@ECPromotionDetailsFragment.promotionDetails
        if (promotionDetails != null) {
            findProductAdapter()?.let {
                // Products can be bought only while the promotion is under process.
                it.setIsPromotionAvailable(promotionDetails.isUnderProcess)
                it.notifyDataSetChanged()
                // Not started is checked first; a non-empty notice string replaces the button
                // text.
                if (promotionDetails.isNotStart) {
                    val notStartText = string(R.string.sto_promotion_notstart)
                    if (notStartText.isNotEmpty()) {
                        with(binding.cartCheckoutContainer.cartCheckoutButton) {
                            text = notStartText
                        }
                    }
                } else if (promotionDetails.isFinish) {
                    val finishedText = string(R.string.sto_promotion_finished)
                    if (finishedText.isNotEmpty()) {
                        with(binding.cartCheckoutContainer.cartCheckoutButton) {
                            text = finishedText
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the layout params of a RelativeLayout with 0 by 0 ViewGroup params; other views are
     * untouched.
     */
    private fun View.fixMeasureMightCrash() {
        (this as? RelativeLayout)?.apply {
            layoutParams = ViewGroup.LayoutParams(0, 0)
        }
    }

    /**
     * Argument keys, share link templates and flight durations for the add-to-cart animation.
     */
    companion object {
        private const val PROMOTION_ID = "promotionId"
        private const val STORE_ID = "storeId"
        private const val SORT = "sort"
        /**
         * Templates filled with the promotion id as the first argument and the store id as the
         * second.
         */
        private const val AMOUNT_ACTIVITY_URL_PREFIX = "https://promo.example/store_admin/view/amountPromo?promotion_id=%1\$s&sid=%2\$s"
        private const val PRICE_ACTIVITY_URL_PREFIX = "https://promo.example/store_admin/view/pricePromo?promotion_id=%1\$s&sid=%2\$s"
        /**
         * Long duration applies when the tapped image starts partly above the list top, the short
         * one otherwise.
         */
        private const val ADD_TO_CART_ANIMATION_LONG_DURATION = 800
        private const val ADD_TO_CART_ANIMATION_SHORT_DURATION = 550

        /**
         * Puts the three arguments in a bundle under the keys that onCreate reads; the sort is an
         * id resource.
         */
        fun newInstance(promotionId: String, storeId: String, @IdRes sort: Int) =
            ECPromotionDetailsFragment().apply {
                arguments = bundleOf(PROMOTION_ID to promotionId, STORE_ID to storeId, SORT to sort)
            }
    }
}
