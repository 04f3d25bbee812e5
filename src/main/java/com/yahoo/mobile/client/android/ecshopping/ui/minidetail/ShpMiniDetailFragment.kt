/*
 * Shows a compact detail screen for one product passed in through the arguments. The screen has a
 * collapsing toolbar, a top product card with a wish-list button and Compose action buttons, and a
 * two-column paged grid of related sub-products, themes and recommended items. The view model
 * supplies LiveData for the head product, the pages, one-shot messages and the like state, and the
 * observers push each into the binding or the adapter. Grid clicks are routed by view-holder class
 * through the adapter's event hub. Wish-list toggles go through toggleWishProduct, which requires
 * login. Add-to-cart and buy-now check login and fast clicks, load the shopping product, then
 * either open the spec chooser sheet or add to the cart directly; the result either goes to the
 * cart page or shows a success toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMiniDetailBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpSpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.ShpMiniDetailPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpMiniDetailRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ShpMiniDetailRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ShpProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpMiniDetailProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.ShpMiniDetailThemeViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate.DisplayMessageViewState
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.utils.MNCTagFactory
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.monocle.R as MonocleR

class ShpMiniDetailFragment : ShpFragment() {

    companion object {

        /**
         * Number of grid columns; spanSizeLookup lets theme rows fill both columns while every
         * other row takes one.
         */
        private const val SPAN_COUNT = 2

        /**
         * Hides the tab bar and action bar and stores the product under "monocle_product", the key
         * monocleProduct reads back. A fragment built any other way fails on first access to
         * monocleProduct.
         */
        fun newInstance(monocleProduct: MNCProduct): ShpMiniDetailFragment {
            return ShpMiniDetailFragment().apply {
                setIsShowTabBar(false)
                setIsShowActionBar(false)
                arguments = bundleOf(
                    "monocle_product" to monocleProduct,
                    "black_status_bar" to true
                )
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window, for example from a coroutine that resumes after the view is gone.
     */
    private var _binding: ShpFragmentMiniDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Built lazily on first access. requireContext is used for the tag factory, so the fragment
     * must already be attached. The repositories, wish-list use case and tag factory are all wired
     * here around the product from the arguments.
     */
    internal val viewModel: ShpMiniDetailViewModel by viewModels {
        ShpMiniDetailViewModel.provideFactory(
            mainProduct = monocleProduct,
            productWishListUseCase = ShpProductWishListUseCase(ToastBottomMargin.AboveSystemBar()),
            miniDetailRepository = ShpMiniDetailRepositoryImpl.getInstance(
                ShpMiniDetailRemoteRepository(ShpShoppingApiClient.getInstance().graphQLService)
            ),
            productReplenishRepository = ShpProductReplenishRepository(
                ShpProductReplenishRemoteRepository(
                    ShpShoppingClient.getInstance()
                )
            ),
            mncTagFactory = MNCTagFactory(
                ShpSearchUtils.getMonocleStyleContext(requireContext()),
                MNCAppProperty.Sas
            )
        )
    }

    internal val addToCartViewModel: ShpAddToCartViewModel by viewModels { AddToCartViewModelFactory() }

    /**
     * Read once from the arguments and cached. The !! makes a missing or wrong-typed argument fail
     * immediately rather than later.
     */
    private val monocleProduct: MNCProduct by lazy {
        BundleCompat.getParcelable(
            requireArguments(),
            "monocle_product",
            MNCProduct::class.java
        )!!
    }
    /**
     * The spec chooser sheet currently open, or null. The close button, each chooser action and
     * each new add-to-cart or buy-now press dismiss it through hideBottomSheetDialog.
     */
    private var bottomSheetDialog: Dialog? = null
    /**
     * Kept in a field that survives view destruction, so initRecyclerView reuses the same adapter
     * and its loaded pages when the view is recreated.
     */
    private var pagingAdapter: ShpMiniDetailPagingAdapter? = null
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy {
        ShpAddToCartHelper(
            fragment = this,
            toastBottomMargin = ToastBottomMargin.AboveSystemBar()
        )
    }
    /**
     * Shared close handler for every spec chooser sheet; created once and reused.
     */
    private val onBottomSheetCloseClickListener: View.OnClickListener by lazy {
        View.OnClickListener {
            hideBottomSheetDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = ShpFragmentMiniDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the adapter first so the destroyed RecyclerView does not stay referenced by an
        // adapter that lives on in pagingAdapter.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * triggerFrom is ignored; the screen is always logged with the head product.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen(monocleProduct)
    }

    /**
     * Views and the adapter are set up before the observers are registered, because each observer
     * writes straight into binding or pagingAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCollapsingToolbarLayout()
        initToolbar()
        initTopCardBottomBarLayout()
        initTopCardClickEvent()
        initRecyclerView()

        viewModel.miniDetailTitle.observe(viewLifecycleOwner) { result ->
            updateTopProductCard(result)
        }
        // submitData is tied to the view lifecycle, so paging stops with the view and resumes on
        // the reused adapter.
        viewModel.miniDetailPages.observe(viewLifecycleOwner) { pagingData ->
            pagingAdapter?.submitData(lifecycle = viewLifecycleOwner.lifecycle, pagingData)
        }
        // Each message event is consumed once, so re-observing after view recreation does not show
        // the same toast again.
        viewModel.displayMessageViewState.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { vs ->
                displayMessage(vs)
            }
        }
        viewModel.titleCardLikeStateLiveData.observe(viewLifecycleOwner) { isLiked ->
            binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar.productitemBtnAddToWishList.setLiked(
                isLiked)
        }
    }

    private fun initCollapsingToolbarLayout() {
        binding.collapsingToolbar.apply {
            // The scrim switch height comes from the activity; the colours are resolved from theme
            // attributes of the toolbar's context.
            scrimVisibleHeightTrigger = ShpViewUtils.getScrimVisibleHeightTrigger(requireActivity())
            scrimAnimationDuration = 200L
            val styledAttrs = context.styledAttrs
            setContentScrimResource(styledAttrs.getColorRes(R.attr.shpBackgroundLevel6))
            setCollapsedTitleTextColor(styledAttrs.getColor(R.attr.shpTextFourth))
            // toolbarTitle is read once here, so the listener keeps the product title that the
            // getter returns at this moment.
            setOnScrimVisibilityChangedListener(ScrimVisibilityChangedListener(toolbarTitle))
        }
    }

    private fun initRecyclerView() {
        val itemInflater = ShpSearchUtils.createItemInflater(requireContext())
        // The adapter is created only on the first view. The bind listener and click handlers are
        // reassigned on every call so they refer to this fragment instance's listener objects.
        pagingAdapter = (pagingAdapter ?: ShpMiniDetailPagingAdapter(itemInflater)).apply {
            setOnViewHolderBindListener(onBindViewHolder)
            eventHub {
                setOnClickListener(MNCGridItemViewHolder::class.java, onMonocleItemClicked)
                setOnLongClickListener(MNCGridItemViewHolder::class.java, onMonocleItemLongClicked)
                setOnClickListener(ShpMiniDetailThemeViewHolder::class.java, onThemeItemClicked)
                setOnClickListener(ShpMiniDetailProductViewHolder::class.java, onProductItemClicked)
            }
        }
        binding.recyclerView.adapter = pagingAdapter!!
        binding.recyclerView.layoutManager = GridLayoutManager(
            requireContext(),
            SPAN_COUNT
        ).apply {
            // The lookup asks the same adapter for view types, so span sizes follow the paged data
            // as it loads.
            spanSizeLookup = spanSizeLookup(pagingAdapter!!)
        }
        binding.recyclerView.addItemDecoration(ShpMiniDetailItemDecoration())
    }

    /**
     * Logs a display event for each bound item, chosen by the type of its data. Recommended items
     * log on every bind. Themes log with their model. The first sub-product section is logged only
     * once per head product id, guarded by the tracker's own flag, with all sub-products taken
     * from miniDetailList. That list must be non-null whenever a SubProduct is bound.
     */
    private val onBindViewHolder = object : OnViewHolderBindListener {
        override fun onViewHolderBound(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (val model = viewHolder.configuration.data) {
                is ShpMiniDetailUiModel.ViewViewItem -> {
                    viewModel.tracker.logRecommendDisplay(model.ccode)
                }
                is ShpMiniDetailUiModel.SubProduct -> {
                    if (viewModel.tracker.isSectionDisplayEventLogged(monocleProduct.id).not()) {
                        viewModel.tracker.logFirstSectionDisplay(
                            headProduct = monocleProduct,
                            subProducts = viewModel.miniDetailList.value!!.filterIsInstance<ShpMiniDetailUiModel.SubProduct>(),
                            source = viewModel.miniDetailTitle.value?.source
                        )
                    }
                }
                is ShpMiniDetailUiModel.Theme -> {
                    viewModel.tracker.logThemeSectionDisplay(model)
                }
            }
        }
    }

    /**
     * Grid cells carry either a SubProduct or a ViewViewItem; any other data ends the handler. The
     * clicked child's id picks the action. Like, similar and add-to-cart act on the cell's
     * product, and any other view opens the item page.
     */
    private val onMonocleItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val product = event.holder.configuration.data as? ShpMiniDetailUiModel.SubProduct
            val viewViewItem = event.holder.configuration.data as? ShpMiniDetailUiModel.ViewViewItem

            val monocleProduct = product?.monocleProduct ?: viewViewItem?.monocleProduct ?: return
            when (event.view.id) {
                MonocleR.id.ymnc_srp_item_like_button -> {
                    val likeButton = event.view as? MNCLikeButton ?: return
                    // Reads the button's liked state at click time for logging. Only sub-products
                    // send their adapter position; recommended items log without one.
                    likeButton.isLiked()
                        .let { isLiked ->
                            if (product != null) {
                                viewModel.tracker.logRecommendItemFavoriteClick(
                                    product = monocleProduct,
                                    subProductUiModel = product,
                                    isLiked = isLiked,
                                    linkPosition = event.holder.bindingAdapterPosition
                                )
                            } else if (viewViewItem != null) {
                                viewModel.tracker.logRecommendItemFavoriteClick(
                                    product = monocleProduct,
                                    item = viewViewItem,
                                    isLiked = isLiked
                                )
                            }
                        }
                }
                MonocleR.id.ymnc_srp_item_similar_button -> {
                    ShpSearchUtils.showSimilarProductsPanel(
                        currentFragment = this@ShpMiniDetailFragment,
                        product = monocleProduct
                    )
                }
                MonocleR.id.ymnc_srp_item_add_to_cart_button -> {
                    // Add-to-cart from a grid cell goes through the helper with just the product
                    // id and bypasses the spec chooser flow used by the top card.
                    shpAddToCartHelper.addToCart(monocleProduct.id)
                }
                else -> {
                    // The page is opened first, then the click is logged in the same form as the
                    // like event above.
                    openItemPage(monocleProduct.id)
                    if (product != null) {
                        viewModel.tracker.logItemClick(
                            product = monocleProduct,
                            subProduct = product,
                            linkPosition = event.holder.bindingAdapterPosition
                        )
                    } else if (viewViewItem != null) {
                        viewModel.tracker.logRecommendItemClick(
                            product = monocleProduct,
                            item = viewViewItem
                        )
                    }
                }
            }
        }
    }

    /**
     * Only recommended items react to a long press, opening the similar-products panel and
     * returning true to consume it. Every other cell returns false so normal handling continues.
     */
    private val onMonocleItemLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val viewViewItem = event.holder.configuration.data as? ShpMiniDetailUiModel.ViewViewItem
            return viewViewItem?.let { target ->
                ShpSearchUtils.showSimilarProductsPanel(
                    currentFragment = this@ShpMiniDetailFragment,
                    product = target.monocleProduct
                )
                true
            } ?: false
        }
    }

    /**
     * Theme cells react to the head layer, which opens the item page, and the favorite button.
     * Both log with link position 0, the slot of the theme's head product.
     */
    private val onThemeItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val theme = event.holder.configuration.data as? ShpMiniDetailUiModel.Theme ?: return
            val headProduct = theme.headProduct
            when (event.view.id) {
                R.id.head_layer -> {
                    openItemPage(headProduct.productId)
                    viewModel.tracker.logItemClick(headProduct, linkPosition = 0)
                }
                R.id.favorite -> {
                    val favorite = (event.view as? ShpCheckableImageButton) ?: return
                    // The button is toggled at once for feedback and flipped back if the wish-list
                    // call fails. The click is logged with the state shown before the result is
                    // known.
                    favorite.toggle()
                    val currentChecked = favorite.isChecked
                    viewModel.viewModelScope.launch {
                        // Revert the button state when the wish list could not be updated
                        if (toggleWishProduct(headProduct.productId) is ToggleWishProductResult.Failure) {
                            favorite.toggle()
                        }
                    }
                    viewModel.tracker.logFavoriteClick(headProduct, isLiked = currentChecked, linkPosition = 0)
                }
            }
        }
    }

    /**
     * Product cells inside a theme either toggle the favorite in the same way as the theme head or
     * open the item page. The link position is the adapter position plus one, so position 0 stays
     * with the head product; an item at adapter position 3 logs 4.
     */
    private val onProductItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val product = event.holder.configuration.data as? MiniDetailProductUiModel ?: return
            if (event.view.id == R.id.favorite) {
                val favorite = (event.view as? ShpCheckableImageButton) ?: return
                favorite.toggle()
                val currentChecked = favorite.isChecked
                viewModel.viewModelScope.launch {
                    // Revert the button state when the wish list could not be updated
                    if (toggleWishProduct(product.productId) is ToggleWishProductResult.Failure) {
                        favorite.toggle()
                    }
                }
                viewModel.tracker.logFavoriteClick(product, isLiked = currentChecked, linkPosition = event.holder.bindingAdapterPosition + 1)
            } else {
                openItemPage(product.productId)
                viewModel.tracker.logItemClick(product, linkPosition = event.holder.bindingAdapterPosition + 1)
            }
        }
    }

    private fun displayMessage(viewState: DisplayMessageViewState) {
        // A resource id wins over raw text; when messageId is null, message must be non-null or
        // this throws.
        val message = viewState.messageId?.let { getString(it) } ?: viewState.message!!
        when (viewState) {
            is DisplayMessageViewState.DisplayFujiMessage -> {
                // With an explicit duration the toast sits above the system bar. Without one it
                // uses 5000 and the helper's default bottom margin.
                viewState.duration?.let {
                    ShpViewUtils.showFujiToast(
                        message,
                        viewState.toastStyle,
                        duration = it,
                        toastBottomMargin = ToastBottomMargin.AboveSystemBar()
                    )
                } ?: run {
                    ShpViewUtils.showFujiToast(
                        message,
                        viewState.toastStyle,
                        duration = 5000,
                    )
                }
            }
            is DisplayMessageViewState.DisplayToast -> {
                ShpViewUtils.showToast(message)
            }
        }
    }

    /**
     * Distinguishing a unique theme view cause some spec can be not same width like gridview,
     * use spanSize to fix this kind of situation.
     */
    private fun spanSizeLookup(adapter: PagingDataAdapter<*, *>) =
        object : GridLayoutManager.SpanSizeLookup() {
            // The theme layout spans both columns and everything else takes one. For the sequence
            // theme, product, product, row one holds the theme alone and row two holds both
            // products.
            override fun getSpanSize(position: Int): Int =
                when (adapter.getItemViewType(position)) {
                    R.layout.shp_listitem_mini_detail_theme -> {
                        2
                    }
                    else -> {
                        1
                    }
                }
        }

    /**
     * Fills the top card from the loaded head product. The original price is written only when
     * present, so an absent one leaves the view's current text.
     */
    private fun updateTopProductCard(miniDetailTopProduct: ShpMiniDetailUiModel.HeadProduct) {
        with(binding.miniDetailsTopCardLayout) {
            shpMiniDetailTopCardTitle.text = miniDetailTopProduct.title
            shpMiniDetailTopCardImage.load(miniDetailTopProduct.productImageUrl)
            shpMiniDetailTopCardPrice.text = miniDetailTopProduct.price
            miniDetailTopProduct.originPrice?.let {
                shpMiniDetailTopCardOriginPrice.text = it
            }

            // Each tag view is detached from any previous parent first, because a View with a
            // parent cannot be added to another container.
            miniDetailTopProduct.tags.forEach { tag ->
                (tag.parent as? ViewGroup)?.removeView(tag)
                shpMiniDetailTopCardTagContainer.addView(tag)
            }
        }
        // Re-enables the wish-list button that initTopCardLikeButton disabled, now that the head
        // product is known.
        binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar.productitemBtnAddToWishList.isEnabled =
            true
    }

    /**
     * The getter always returns the product title, or an empty string when it is null. Values
     * assigned through the setter are forwarded to the superclass but never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return monocleProduct.getTitle().orEmpty()
    }

    private fun initToolbar() {
        with(binding.miniDetailToolbar) {
            setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            setNavigationOnClickListener {
                // Goes through the back dispatcher so any registered back callbacks run, the same
                // as a system back press.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun initTopCardBottomBarLayout(): ComposeView {
        with(binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar) {
            // The chat entry is hidden and the bar is tinted from the theme before the like and
            // action buttons are wired.
            productitemQnaChat.visibility = View.GONE
            bottomBar.setBackgroundColor(requireContext().styledAttrs.getColor(R.attr.shpBackgroundLevel2))
        }
        initTopCardLikeButton()
        return initBottomBarButtons()
    }

    /**
     * initialize the action buttons in the bottom bar.
     */
    private fun initBottomBarButtons(): ComposeView {
        val composeView = binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar.actionButtons
        composeView.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which
            // follows the fragment view rather than the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShpTheme {
                    initBottomBarButtonsContent(this@ShpMiniDetailFragment)
                }
            }
        }
        return composeView
    }

    private fun initTopCardClickEvent() {
        binding.miniDetailsTopCardLayout.apply {
            // The card root and its image share the same throttled action: open the head product's
            // page and log the top-card click.
            shpMiniDetailTopCardRootview.throttle.setOnClickListener {
                openItemPage(monocleProduct.id)
                logTopCardClickEvent()
            }
            shpMiniDetailTopCardImage.throttle.setOnClickListener {
                openItemPage(monocleProduct.id)
                logTopCardClickEvent()
            }
        }
    }

    private fun initTopCardLikeButton() {
        with(binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar) {
            // Taps on the wider layout are forwarded to the button so both go through one click
            // handler.
            productitemAddToWishLayout.throttle.setOnClickListener {
                productitemBtnAddToWishList.performClick()
            }
            productitemBtnAddToWishList.run {
                isEnabled = false // close wishlist button click until product API fetched.
                throttle.setOnClickListener {
                    val productId = monocleProduct.id
                    // The like event is logged only when the toggle did not fail; isLiked is read
                    // after the call returns.
                    lifecycleScope.launch {
                        if (toggleWishProduct(productId) !is ToggleWishProductResult.Failure) {
                            logAddToWishEvent(isLiked())
                        }
                    }
                }
            }
        }
    }

    private fun hideBottomSheetDialog() {
        // Safe to call repeatedly; the reference is dropped so a later call does nothing.
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * Returns true when the action should be skipped. When logged out it also opens the login
     * prompt and returns true. When logged in it returns the fast-click check's answer.
     */
    private fun isNotLoginOrFastClick(): Boolean {
        val login = ShpAccountManager.getInstance().isLogin
        if (!login) {
            ShpAccountManager.getInstance().askUserLogin(requireActivity())
        }
        return FastClickUtils.isFastClick() || (login.not())
    }

    /**
     * Logs only after the head product has loaded; before that the call does nothing.
     */
    fun logAddToWishEvent(isLiked: Boolean) {
        viewModel.getCurrentHeadProduct()?.let {
            viewModel.tracker.logAddToWishClick(
                headProduct = it,
                isLiked = isLiked
            )
        }
    }

    private fun logTopCardClickEvent() {
        viewModel.getCurrentHeadProduct()?.let {
            viewModel.tracker.logTopCardClick(
                headProduct = it
            )
        }
    }

    private fun navigateToShoppingBuyNowPage(cartType: ShpConstants.CartType) {
        // Checked because this runs after an add-to-cart request resumes, when the fragment may no
        // longer be valid.
        if (!isValid()) {
            return
        }
        // Navigation happens only when the host is an ECShoppingActivity with a navigation
        // controller; otherwise nothing happens.
        val hostActivity = requireActivity() as? ECShoppingActivity
        hostActivity?.findNavigationController()?.apply {
            pushChildFragment(ShpCartFragment.newInstance(cartType))
        }
    }

    /**
     * The order is: gate on login and fast click, close any open sheet, then load the full
     * shopping product. Products that need choices go to the spec chooser and others are added
     * straight to the cart. The click is logged in either case once loading finishes.
     */
    fun onClickAddToCartButton() {
        if (isNotLoginOrFastClick()) {
            return
        }
        hideBottomSheetDialog()

        lifecycleScope.launch {
            val product = addToCartViewModel.loadShoppingProduct(monocleProduct.id)
            if (shouldShowSpecChooserWhenCheckOut(product)) {
                // Show spec chooser button, let user to choose first
                showSpecChooser(
                    product,
                    isCheckout = false
                )
            } else {
                addShoppingProductToCart(
                    product,
                    isCheckout = false
                )
            }
            viewModel.getCurrentHeadProduct()?.let {
                viewModel.tracker.logAddToCartClick(it)
            }
        }
    }

    /**
     * Same flow as onClickAddToCartButton but with isCheckout true, so a successful add leads to
     * the cart page instead of a toast.
     */
    fun onClickBuyNowButton() {
        if (isNotLoginOrFastClick()) {
            return
        }
        hideBottomSheetDialog()

        lifecycleScope.launch {
            val product = addToCartViewModel.loadShoppingProduct(monocleProduct.id)
            if (shouldShowSpecChooserWhenCheckOut(product)) {
                // Show spec chooser button, let user to choose first
                showSpecChooser(
                    product,
                    isCheckout = true
                )
            } else {
                addShoppingProductToCart(
                    product,
                    isCheckout = true
                )
            }
            viewModel.getCurrentHeadProduct()?.let {
                viewModel.tracker.logBuyNowClick(it)
            }
        }
    }

    /**
     * Enables shipping, gifts and replenish notification in the chooser and opens it as a
     * fixed-height sheet. The sheet is stored in bottomSheetDialog so later actions can close it.
     */
    private fun showSpecChooser(
        product: ShpProduct,
        isCheckout: Boolean,
        actionButtonMode: ShpSpecChooserConfig.ActionButtonMode = ShpSpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
    ) {
        val specChooserConfig =
            ShpSpecChooserConfig.Builder(product)
                .setCheckout(isCheckout)
                .setActionButtonMode(actionButtonMode)
                .setShippingEnabled(true)
                .setOptionalGiftEnabled(true)
                .setGiftEnabled(true)
                .setReplenishNotifyEnabled(true)
                .build()
        val clickListener = object : OnSpecChooserClickListener {
            override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                // Each chooser action repeats the login and fast-click gate, because the user may
                // act long after the sheet was opened.
                if (isNotLoginOrFastClick()) {
                    return
                }
                hideBottomSheetDialog()
                // Both branches differ only in isCheckout, which comes from the chooser's own
                // result rather than from how the sheet was opened.
                if (specChooserResult.isCheckout) {
                    addShoppingProductToCart(
                        product = product,
                        specChooserResult = specChooserResult,
                        isCheckout = true
                    )
                } else {
                    addShoppingProductToCart(
                        product = product,
                        specChooserResult = specChooserResult,
                        isCheckout = false
                    )
                }
            }

            override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                if (isNotLoginOrFastClick()) {
                    return
                }
                hideBottomSheetDialog()
                // Asks to be notified when the chosen spec is back in stock; nothing is added to
                // the cart.
                addToCartViewModel.addToProductReplenishNotify(product, specChooserResult)
            }
        }
        bottomSheetDialog =
            ShpSpecChooserBottomSheetDialogBuilder(requireContext())
                .setSpecChooserConfig(specChooserConfig)
                .setSpecChooserClickListener(clickListener)
                .setCloseClickListener(onBottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)
    }

    private fun addShoppingProductToCart(
        product: ShpProduct,
        specChooserResult: ShpSpecChooserResult? = null,
        isCheckout: Boolean
    ) {
        // A product without delivery types returns silently, with no request and no message.
        if (!product.hasDeliveryTypes()) {
            return
        }
        lifecycleScope.launch {
            // The chooser's shipping choice wins; without a chooser result the product's default
            // shipping id is used.
            val shippingId = specChooserResult?.createShippingId() ?: product.getDefaultShippingId()
            // A null product id is sent as an empty string.
            val requestBody = ShpAddToCartRequest.fromProduct(product.id ?: "", specChooserResult)
            val result = addToCartViewModel.addShoppingProductToCart(shippingId, requestBody)
            handleShoppingRequestResult(result, product, specChooserResult, isCheckout)
        }
    }

    fun handleShoppingRequestResult(
        result: ShpAddToCartResult,
        product: ShpProduct,
        specChooserResult: ShpSpecChooserResult?,
        isCheckout: Boolean
    ) {
        // A failed add shows the error toast and stops, so neither navigation nor the success
        // toast happens.
        if (!result.isOk) {
            viewModel.addToCartFailUseCase.showErrorToast(result, ToastBottomMargin.AboveSystemBar())
            return
        }
        if (isCheckout) {
            // Big appliances always use the HOME cart. Other products derive the cart type from
            // the same shipping id that was used for the request, and fall back to HOME when no
            // type matches.
            val cartType = if (product.isBigAppliance()) {
                ShpConstants.CartType.HOME
            } else {
                val shippingId = specChooserResult?.createShippingId() ?: product.getDefaultShippingId()
                ShpConstants.CartType.getCartTypeFromShippingId(shippingId) ?: ShpConstants.CartType.HOME
            }
            navigateToShoppingBuyNowPage(cartType)
        } else {
            showAddToCartSuccessToast()
        }
    }

    /**
     * When logged out it prompts for login and returns Failure without calling the view model.
     * Callers then revert their optimistic toggle or skip logging.
     */
    suspend fun toggleWishProduct(productId: String): ToggleWishProductResult {
        if (!ShpAccountManager.getInstance().isLogin) {
            ShpAccountManager.getInstance().askUserLogin(requireActivity())
            return ToggleWishProductResult.Failure
        }

        return viewModel.toggleWishProductResult(productId)
    }

    private fun shouldShowSpecChooserWhenCheckOut(product: ShpProduct): Boolean {
        // The chooser is needed when the product has variants, gift choices, included gifts or
        // more than one delivery type. A null delivery list counts as zero, so a product with two
        // delivery types and nothing else still opens the chooser.
        return product.hasVariants() || product.hasAvailableGiftChoices() || product.hasAvailableIncludedGifts() || (product.availableDeliveryTypes?.size ?: 0) > 1
    }

    private fun showAddToCartSuccessToast() {
        // Uses the same 5000 duration and above-system-bar margin as displayMessage's
        // explicit-duration toasts.
        ShpViewUtils.showFujiToast(
            string(
                R.string.shp_hint_add_into_cart_success
            ),
            2,
            5000,
            toastBottomMargin = ToastBottomMargin.AboveSystemBar()
        )
    }

    private fun openItemPage(productId: String) {
        // Does nothing when no item page can be built for the id or when no navigation controller
        // is found.
        val itemPageFragment = ShpItemPageUtils.getNormalItemPageByProductId(productId) ?: return
        findNavigationController()?.pushChildFragment(itemPageFragment)
    }

    /**
     * Switches the toolbar between its expanded and collapsed looks. While the scrim is hidden the
     * title is set to a single space and the back icon uses the circled variant also set in
     * initToolbar. When the scrim shows, the title captured at construction appears and the padded
     * icon is used.
     */
    private inner class ScrimVisibilityChangedListener(private val collapsingToolbarTitle: String?) :
        ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {
        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = " "
            binding.miniDetailToolbar.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
            binding.miniDetailToolbar.setNavigationIcon(R.drawable.shp_ic_back_white_with_padding)
        }
    }
}
