/*
 * Shows a detail page for one product that arrives as a fragment argument: a collapsing top card
 * for that product, then a grid that joins a view-model-fed list with a paged list of further
 * items. View model LiveData flows into the top card and the two adapters, and taps flow back out
 * as tracking events, navigation pushes and suspend calls to the view models. Buy-now and
 * add-to-cart share one path: a login and fast-click gate, a product load, then either the spec
 * chooser bottom sheet or a direct cart request, and finally the result handler, which opens the
 * cart page or shows a toast. The binding only exists between onCreateView and onDestroyView, so
 * every method that touches views must run inside that window.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomBarButtons
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants.CartType
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMiniDetailBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageBottomBarBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.AddToCartViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.SpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.MiniDetailListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.ViewViewPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.MiniDetailRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.MiniDetailRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.MiniDetailProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.MiniDetailThemeViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate.DisplayMessageViewState
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.utils.MNCTagFactory
import kotlinx.coroutines.launch

/**
 * 1. What is inside the Mini Detail page?
 *   (a) The top section of this page is an urgent Micro Info item
 *   (b) The middle section is the production recommendations and other Micro Info contents
 *   related to the urgent Micro Info item
 *   (c) The bottom section which we call "View view" is a list of Micro Info items
 * 2. Logic difference between this page and Stream page
 *   (a) the page title of the Mini Detail page is not a static value. Instead, it is the
 *   title of the Micro Info item we open from other pages.
 * 3. How do we get data?
 *   (a) The urgent item data comes from the param we send to this page
 * */

class MiniDetailFragment : ECFragment() {

    /**
     * Backing field for binding; it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: ShpFragmentMiniDetailBinding? = null
    /**
     * Throws a NullPointerException if read while no view exists, for example from a coroutine
     * that resumes after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Holds the spec chooser sheet while it is open, so the click listeners can dismiss it through
     * hideBottomSheetDialog.
     */
    private var bottomSheetDialog: Dialog? = null

    /**
     * The getter ignores any stored value and always reads the argument product's title, or an
     * empty string when it has none. Reading it therefore requires the fragment arguments.
     */
    override var toolbarTitle: String
        set(value) {
            // Values are passed up to the base class, but this property's own getter never returns
            // them.
            super.toolbarTitle = value
        }
        get() = monocleProduct.getTitle() ?: ""

    /**
     * Created on first access. The factory calls requireContext for the tag factory context, so
     * the first access must happen while the fragment is attached, as it is in onViewCreated.
     */
    internal val viewModel by viewModels<MiniDetailViewModel> {
        // The view model receives the argument product as its main product, together with
        // repositories and a use case built over the shared client singletons.
        MiniDetailViewModel.provideFactory(
            mainProduct = monocleProduct,
            dataCacheManager = ECDataCacheManager.getInstance(),
            productWishListUseCase = ProductWishListUseCase(ECShoppingClient.getInstance()),
            miniDetailRepository =
                MiniDetailRepositoryImpl.getInstance(
                    MiniDetailRemoteRepository(
                        ECShoppingAPIClient.getInstance().graphQLService,
                    ),
                ),
            productReplenishRepository = ProductReplenishRepository(
                ProductReplenishRemoteRepository(ECShoppingClient.getInstance())
            ),
            mncTagFactory = MNCTagFactory(
                context = MonocleUtils.getMonocleStyleContext(requireContext()),
                property = MNCAppProperty.Sas
            )
        )
    }

    /**
     * Lazily read from the arguments that newInstance sets. The !! throws if the fragment was
     * created without ARG_MONOCLE_PRODUCT.
     */
    internal val monocleProduct: MNCProduct by lazy {
        BundleCompat.getParcelable(
            requireArguments(),
            ARG_MONOCLE_PRODUCT,
            MNCProduct::class.java
        )!!
    }

    /**
     * Built on first use, so it is only created once an item's add-to-cart button is tapped.
     */
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy {
        ShpAddToCartHelper(this)
    }

    /**
     * A default-factory view model scoped to this fragment; the buy-now, add-to-cart and replenish
     * flows use it.
     */
    internal val addToCartViewModel by viewModels<AddToCartViewModel>()

    /**
     * Keeps the tracker state that decides whether the first-section display event has already
     * been logged.
     */
    private val miniDetailTracker = MiniDetailTracker()

    /**
     * The listener ignores the view it receives, which lets the compose buttons pass any view to
     * onClick.
     */
    private val onBuyNowButtonClicked: View.OnClickListener by lazy {
        View.OnClickListener {
            // A logged-out user is asked to log in, and nothing else happens for that tap.
            if (isNotLoginOrFastClick()) {
                return@OnClickListener
            }
            // Any open spec chooser is dismissed first, so a sheet from an earlier tap does not
            // stay on screen during the new flow.
            hideBottomSheetDialog()
            // Launched in lifecycleScope because handleBuyNowClick suspends while it loads the
            // product.
            lifecycleScope.launch { handleBuyNowClick() }
        }
    }

    /**
     * Same gate and dismissal as buy-now; only the isCheckout flag differs further down the flow.
     */
    private val onAddToCartButtonClicked: View.OnClickListener by lazy {
        View.OnClickListener {
            if (isNotLoginOrFastClick()) {
                return@OnClickListener
            }
            hideBottomSheetDialog()
            lifecycleScope.launch { handleAddToCartClick() }
        }
    }

    /**
     * Given to the spec chooser builder as its close action, which dismisses the sheet and clears
     * the reference.
     */
    private val onBottomSheetCloseClickListener: View.OnClickListener by lazy {
        View.OnClickListener { hideBottomSheetDialog() }
    }

    /**
     * Logs display events as the first adapter binds rows. Sub product rows trigger a single
     * section event; theme rows log on every bind.
     */
    private val onMiniDetailAdapterHolderBindListener = object : OnViewHolderBindListener {
        override fun onViewHolderBound(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Only one of these two casts can succeed for a row; rows of any other type log
            // nothing.
            val subProduct = viewHolder.configuration.data as? MiniDetailUiModel.SubProduct
            val theme = viewHolder.configuration.data as? MiniDetailUiModel.Theme

            when {
                // The check is keyed by the head product id. Once it reports true, later sub
                // product binds fall through to the theme branch, and since theme is null for
                // them, nothing is logged.
                subProduct != null && miniDetailTracker.isSectionDisplayEventLogged(monocleProduct.id).not() -> {
                    // Logs every SubProduct currently in the list, not only the bound row,
                    // together with the title's source, or "na" when the title has not loaded yet.
                    miniDetailTracker.logFirstSectionDisplay(
                        headProduct = monocleProduct,
                        // filter out SubProduct list
                        subProducts = viewModel.miniDetailList.value?.filterIsInstance<MiniDetailUiModel.SubProduct>(),
                        source = viewModel.miniDetailTitle.value?.source ?: "na"
                    )
                }

                // This runs on every bind, so a theme row that scrolls off screen and back logs
                // again.
                theme != null -> miniDetailTracker.logThemeSectionDisplay(uiModel = theme)
            }
        }
    }

    /**
     * Logs one recommend-display event for each bind of a view view item, keyed by its ccode.
     */
    private val onViewViewAdapterHolderBindListener = object : OnViewHolderBindListener {
        override fun onViewHolderBound(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder.configuration.data as? MiniDetailUiModel.ViewViewItem)?.run {
                miniDetailTracker.logRecommendDisplay(this.ccode)
            }
        }
    }

    /**
     * Shared by both adapters for grid item holders. The product comes from a SubProduct or a
     * ViewViewItem, and taps on rows that hold neither are ignored.
     */
    private val onMonocleItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // SubProduct is tried first. Only one cast can match a given row, so the order does
            // not change the result.
            val product =
                (event.holder.configuration.data as? MiniDetailUiModel.SubProduct)?.monocleProduct
                    ?: (event.holder.configuration.data as? MiniDetailUiModel.ViewViewItem)?.monocleProduct
                    ?: return
            val viewViewItem = event.holder.configuration.data as? MiniDetailUiModel.ViewViewItem
            val subProduct = event.holder.configuration.data as? MiniDetailUiModel.SubProduct
            // Dispatch is by the id of the tapped child view. Any id that is not one of the three
            // buttons counts as a tap on the item itself.
            when (event.view.id) {
                R.id.ymnc_srp_item_like_button -> {
                    // Track the favorite click with the button's current like state
                    val isLiked = (event.view as? MNCLikeButton)?.isLiked() ?: return
                    // The like button already shows its new state when this runs, so true gives
                    // "add" and false gives "remove".
                    val targetType = getFavoriteClickTargetType(isLiked)
                    // Sub products log with a fixed section 0 and their adapter position; view
                    // view items log only their ccode.
                    when {
                        subProduct != null -> {
                            YI13NTracker.logEvent(
                                "microinfo_stream_favorite_click",
                                ECFlurryParams()
                                    .targetId(product.id)
                                    .targetName(product.getTitle())
                                    .put("section", 0)
                                    .linkPosition(event.holder.bindingAdapterPosition)
                                    .targetType(targetType)
                                    .type(subProduct.source)
                                    .put("model", subProduct.model)
                                    .put("url", subProduct.url)
                                    .put("userTag", subProduct.userTag)
                            )
                        }

                        viewViewItem != null -> {
                            YI13NTracker.logEvent(
                                "microinfo_recommend_favorite_click",
                                ECFlurryParams()
                                    .targetId(product.id)
                                    .targetName(product.getTitle())
                                    .targetType(targetType)
                                    .put("ccode", viewViewItem.ccode)
                            )
                        }
                    }
                }

                // Opens the similar-products panel for the tapped product, not for the page's head
                // product.
                R.id.ymnc_srp_item_similar_button -> {
                    MonocleUtils.showSimilarProductsPanel(
                        this@MiniDetailFragment,
                        product
                    )
                }

                // Only the product id is passed; the helper is responsible for the rest of the
                // cart flow.
                R.id.ymnc_srp_item_add_to_cart_button -> {
                    shpAddToCartHelper.addToCart(product.id)
                }

                else -> {
                    // Navigation happens before tracking. openItemPage returns quietly when no
                    // destination exists, and the click event is still logged in that case.
                    openItemPage(product.id)
                    when {
                        subProduct != null -> {
                            YI13NTracker.logEvent(
                                "microinfo_stream_click",
                                ECFlurryParams().targetId(product.id)
                                    .targetName(product.getTitle())
                                    .put("section", 0)
                                    .linkPosition(event.holder.bindingAdapterPosition)
                                    .type(subProduct.source)
                                    .put("model", subProduct.model)
                                    .put("url", subProduct.url)
                                    .put("userTag", subProduct.userTag)
                            )
                        }

                        // View view taps are logged twice, once through YI13NTracker and once
                        // through SplunkTracker. The Splunk map replaces a null title with an
                        // empty string.
                        viewViewItem != null -> {
                            YI13NTracker.logEvent(
                                "microinfo_recommend_click",
                                ECFlurryParams().contentId(product.id)
                                    .contentName(product.getTitle())
                                    .targetId(product.id)
                                    .targetName(product.getTitle())
                                    .put("ccode", viewViewItem.ccode)
                            )
                            SplunkTracker.logEvent(
                                "microinfo_recommend_click",
                                mapOf(
                                    "content_id" to product.id,
                                    "content_name" to (product.getTitle() ?: ""),
                                    "target_id" to product.id,
                                    "target_name" to (product.getTitle() ?: ""),
                                    "ccode" to viewViewItem.ccode
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The long press is consumed only for view view items. Sub product rows return false, so the
     * long press is not consumed for them.
     */
    private val onMonocleItemLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            // Inside run the receiver is the ViewViewItem, so the monocleProduct on the next lines
            // is the pressed item's product, not the fragment's argument product.
            return (event.holder.configuration.data as? MiniDetailUiModel.ViewViewItem)?.run {
                MonocleUtils.showSimilarProductsPanel(
                    this@MiniDetailFragment,
                    monocleProduct
                )
                true
            } ?: false
        }
    }

    /**
     * Handles taps inside theme rows. The theme's head product is the target, and the link
     * position is always logged as 0.
     */
    private val onThemeItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val theme = (event.holder.configuration.data as? MiniDetailUiModel.Theme) ?: return
            val headProduct = theme.headProduct
            when (event.view.id) {
                // A tap on the head layer opens the head product's item page; other child ids
                // except favorite are ignored.
                R.id.head_layer -> {
                    openItemPage(headProduct.productId)
                    YI13NTracker.logEvent(
                        "microinfo_stream_click",
                        ECFlurryParams().targetId(headProduct.productId)
                            .targetName(headProduct.title)
                            .put("section", headProduct.section)
                            .linkPosition(0)
                            .type(headProduct.source)
                            .put("model", headProduct.model)
                            .put("url", headProduct.url)
                            .put("userTag", headProduct.userTag)
                    )
                }

                R.id.favorite -> {
                    // The button is toggled before the request so the UI reacts at once;
                    // handleThemeFavoriteClick toggles it back on failure.
                    val wishButton = event.view as? CheckableImageButton ?: return
                    wishButton.toggle()
                    // Read after the toggle, so it reflects the state the user asked for.
                    val targetType = getFavoriteClickTargetType(wishButton.isChecked)

                    // Runs in the view model's scope, not the fragment's lifecycle scope, so the
                    // request is not cancelled when the fragment's lifecycle ends.
                    viewModel.viewModelScope.launch {
                        handleThemeFavoriteClick(headProduct, wishButton)
                    }

                    // Logged right away, before the request completes, so the event is recorded
                    // even if the toggle is later reverted.
                    YI13NTracker.logEvent(
                        "microinfo_stream_favorite_click",
                        ECFlurryParams().targetId(headProduct.productId)
                            .targetName(headProduct.title)
                            .put("section", headProduct.section)
                            .linkPosition(0)
                            .targetType(targetType)
                            .type(headProduct.source)
                            .put("model", headProduct.model)
                            .put("url", headProduct.url)
                            .put("userTag", headProduct.userTag)
                    )
                }
            }
        }
    }

    /**
     * Handles rows whose data is a MiniDetailProductUiModel. The favorite button toggles the wish
     * state, and any other tap opens the item page.
     */
    private val onProductItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val product =
                (event.holder.configuration.data as? MiniDetailProductUiModel) ?: return

            when (event.view.id) {
                R.id.favorite -> {
                    val wishButton = event.view as? CheckableImageButton ?: return
                    // Same optimistic toggle as the theme favorite; handleProductFavoriteClick
                    // reverts it on failure.
                    wishButton.toggle()

                    val targetType = getFavoriteClickTargetType(wishButton.isChecked)

                    viewModel.viewModelScope.launch {
                        handleProductFavoriteClick(product, wishButton)
                    }

                    // The link position is the adapter position plus one; for example, a row bound
                    // at position 2 is logged as position 3.
                    YI13NTracker.logEvent(
                        "microinfo_stream_favorite_click",
                        ECFlurryParams().targetId(product.productId)
                            .targetName(product.title)
                            .put("section", product.section)
                            .linkPosition(event.holder.bindingAdapterPosition + 1)
                            .targetType(targetType)
                            .type(product.source)
                            .put("model", product.model)
                            .put("url", product.url)
                            .put("userTag", product.userTag)
                    )
                }

                else -> {
                    // Logs with the same position offset as the favorite branch, after pushing the
                    // item page.
                    openItemPage(product.productId)
                    YI13NTracker.logEvent(
                        "microinfo_stream_click",
                        ECFlurryParams().targetId(product.productId)
                            .targetName(product.title)
                            .put("section", product.section)
                            .linkPosition(event.holder.bindingAdapterPosition + 1)
                            .type(product.source)
                            .put("model", product.model)
                            .put("url", product.url)
                            .put("userTag", product.userTag)
                    )
                }
            }
        }
    }

    /**
     * Inflates without attaching to the container, as fragments require; the binding is stored for
     * later use.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentMiniDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The toolbar and top card are set up before the list, then the observers are attached to the
     * view lifecycle so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCollapsingToolbarLayout()
        initToolbar()
        initTopCardBottomBarLayout()
        initTopCardClickEvent()

        // The first adapter takes the view model's full list; the second takes paged view view
        // items below it.
        val miniDetailListAdapter = MiniDetailListAdapter()
        miniDetailListAdapter.setOnViewHolderBindListener(onMiniDetailAdapterHolderBindListener)
        val viewViewPagingAdapter = ViewViewPagingAdapter()
        viewViewPagingAdapter.setOnViewHolderBindListener(onViewViewAdapterHolderBindListener)
        // With isolateViewTypes false, the two adapters share view type ids, so each id must map
        // to the same kind of holder in both.
        val concatAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
            miniDetailListAdapter,
            viewViewPagingAdapter
        )

        // Each adapter gets its own event hub. Theme and product holders are only registered on
        // the list adapter, so the same holder types in the paging adapter would get no click
        // handling.
        miniDetailListAdapter.eventHub {
            setOnClickListener(MNCGridItemViewHolder::class.java, onMonocleItemClicked)
            setOnLongClickListener(MNCGridItemViewHolder::class.java, onMonocleItemLongClicked)
            setOnClickListener(MiniDetailThemeViewHolder::class.java, onThemeItemClicked)
            setOnClickListener(MiniDetailProductViewHolder::class.java, onProductItemClicked)
        }
        viewViewPagingAdapter.eventHub {
            setOnClickListener(MNCGridItemViewHolder::class.java, onMonocleItemClicked)
            setOnLongClickListener(MNCGridItemViewHolder::class.java, onMonocleItemLongClicked)
        }

        binding.recyclerView.adapter = concatAdapter
        // A two-span grid: paged items sit two to a row, and every other row fills the full width.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View view items share a row; the other rows take the full width
                    val wrappedAdapter = concatAdapter.getWrappedAdapterAndPosition(position).first
                    return if (wrappedAdapter is ViewViewPagingAdapter) 1 else SPAN_COUNT
                }
            }
        }
        // The decoration is added once here; the view is rebuilt on each onCreateView, so
        // decorations do not pile up across view recreation.
        binding.recyclerView.addItemDecoration(MiniDetailItemDecoration())

        // Each title emission repopulates the top card and enables its wish button.
        viewModel.miniDetailTitle.observe(viewLifecycleOwner) { miniDetailTopProduct ->
            updateTopProductCard(miniDetailTopProduct)
        }
        // submitList diffs against the previous list, so only changed rows rebind and fire their
        // bind listeners.
        viewModel.miniDetailList.observe(viewLifecycleOwner) { miniDetailList ->
            miniDetailListAdapter.submitList(miniDetailList)
        }
        // Paging data is tied to the view lifecycle, so paging stops when the view is destroyed.
        viewModel.viewViewPages.observe(viewLifecycleOwner) { pagingData ->
            viewViewPagingAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
        // The event wrapper returns its content only once, so a re-delivered event after a
        // configuration change shows no second message.
        viewModel.displayMessageViewState.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { displayMessage(it) }
        }
        // Keeps the top card wish button in step with the state the view model reports.
        viewModel.titleCardLikeStateLiveData.observe(viewLifecycleOwner) { isLiked ->
            binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar
                .productitemBtnAddToWishList.setLiked(isLiked)
        }
    }

    /**
     * The binding is cleared before super so no later code reaches views that are being torn down.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Logs the screen twice: YI13NTracker gets the head product's id and title, and
     * FirebaseTracker gets a fixed content group and page type.
     */
    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_MICRO_INFO
        YI13NTracker.logScreen(
            screenName,
            ECScreenParams()
                .contentId(monocleProduct.id)
                .contentName(monocleProduct.getTitle())
        )
        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "frontpage",
                "page_type" to "microInfo"
            )
        )
    }

    /**
     * Entry point for both the direct path and the spec chooser path. It returns silently, with no
     * message, when the product has no delivery types.
     */
    internal fun addShoppingProductToCart(
        product: Product,
        specChooserResult: SpecChooserResult?,
        isCheckout: Boolean
    ) {
        if (!product.hasDeliveryTypes()) {
            // Products without delivery types cannot be put into the cart
            return
        }

        // The request runs in lifecycleScope, so it is cancelled when the fragment's lifecycle
        // ends.
        lifecycleScope.launch {
            addShoppingProductToCartInScope(
                specChooserResult = specChooserResult,
                product = product,
                isCheckout = isCheckout
            )
        }
    }

    /**
     * Resolves the text first, then picks how to show it from the view state's subtype.
     */
    private fun displayMessage(displayMessageViewState: DisplayMessageViewState) {
        // A string resource id takes precedence over the raw message; the raw message is used only
        // when messageId is null.
        val message = displayMessageViewState.messageId?.let {
            getString(it)
        } ?: displayMessageViewState.message

        when (displayMessageViewState) {
            is DisplayMessageViewState.DisplayFujiMessage -> {
                // When the state carries a duration it is passed through along with an extra
                // argument; otherwise a fixed 5000 is used.
                val duration = displayMessageViewState.duration
                if (duration != null) {
                    ViewUtils.showFujiToast(
                        message,
                        displayMessageViewState.toastStyle,
                        duration,
                        0
                    )
                } else {
                    ViewUtils.showFujiToast(
                        message,
                        displayMessageViewState.toastStyle,
                        5000
                    )
                }
            }

            is DisplayMessageViewState.DisplayToast -> {
                ViewUtils.showToast(message)
            }
        }
    }

    /**
     * The result is checked first. A failed request only shows the network error toast, whatever
     * isCheckout is.
     */
    fun handleShoppingRequestResult(
        result: AddToCartResult,
        product: Product,
        specChooserResult: SpecChooserResult?,
        isCheckout: Boolean
    ) {
        if (!result.isOk) {
            showNetworkErrorToast()
        } else if (isCheckout) {
            // if this is for product.isBigAppliance, we goes to home cart type.
            val cartType = if (product.isBigAppliance) {
                CartType.HOME
            } else {
                // Uses the same shipping id rule as addShoppingProductToCartInScope, so the cart
                // page opened matches the shipping used in the request.
                CartType.getCartTypeFromShippingId(
                    specChooserResult?.createShippingId() ?: product.defaultShippingId
                ) ?: CartType.HOME
            }
            navigateToShoppingBuyNowPage(cartType)
        } else {
            // Reached only for a successful request that is not a checkout.
            showAddToCartSuccessToast()
        }
    }

    /**
     * Opens the spec chooser when the product needs one, or checks out directly.
     */
    private suspend fun handleBuyNowClick() {
        // Suspends until the full shopping product for the head product's id is loaded; the
        // chooser decision needs its variants, gifts and delivery types.
        val product = addToCartViewModel.loadShoppingProduct(monocleProduct.id)
        if (shouldShowSpecChooserWhenCheckOut(product)) {
            // Show spec chooser button, let user to choose first
            showSpecChooser(product, isCheckout = true)
        } else {
            addShoppingProductToCart(product, null, isCheckout = true)
        }
    }

    /**
     * Opens the spec chooser when the product needs one, or adds it to the cart directly.
     */
    private suspend fun handleAddToCartClick() {
        // Loads the product the same way as buy-now; only isCheckout differs.
        val product = addToCartViewModel.loadShoppingProduct(monocleProduct.id)
        if (shouldShowSpecChooserWhenCheckOut(product)) {
            showSpecChooser(product, isCheckout = false)
        } else {
            addShoppingProductToCart(product, null, isCheckout = false)
        }
    }

    /**
     * The button was toggled before the request; it is toggled back when the wish list could not
     * be updated.
     */
    private suspend fun handleThemeFavoriteClick(
        headProduct: MiniDetailProductUiModel,
        wishButton: CheckableImageButton
    ) {
        // The toggle result decides the UI: only Failure toggles the button back, so any other
        // result keeps the optimistic state.
        if (toggleWishProduct(headProduct.productId) is ToggleWishProductResult.Failure) {
            wishButton.toggle()
        }
    }

    /**
     * Mirrors handleThemeFavoriteClick for product rows: the button was toggled before the request
     * and is toggled back when the result is Failure.
     */
    private suspend fun handleProductFavoriteClick(
        product: MiniDetailProductUiModel,
        wishButton: CheckableImageButton
    ) {
        if (toggleWishProduct(product.productId) is ToggleWishProductResult.Failure) {
            wishButton.toggle()
        }
    }

    /**
     * The chooser's shipping choice wins; without a chooser result the product's default shipping
     * id is used.
     */
    private suspend fun addShoppingProductToCartInScope(
        specChooserResult: SpecChooserResult?,
        product: Product,
        isCheckout: Boolean
    ) {
        // Computed here and again in handleShoppingRequestResult from the same inputs, so both
        // steps see the same shipping id.
        val shippingId = specChooserResult?.createShippingId() ?: product.defaultShippingId
        // The chooser result, which may be null, goes into the request; without it the request is
        // built from the product id alone.
        val request = AddToCartRequest.fromProduct(product.id, specChooserResult)
        val result = addToCartViewModel.addShoppingProductToCart(shippingId, request)
        // Called on the coroutine after the request returns, so it may touch views only while the
        // fragment is still in a started lifecycle.
        handleShoppingRequestResult(result, product, specChooserResult, isCheckout)
    }

    /**
     * A tap on the wish layout acts as a tap on its wish button.
     */
    private fun wishLayoutClickListener(bottomBar: ShpLayoutItemPageBottomBarBinding) =
        View.OnClickListener { bottomBar.productitemBtnAddToWishList.performClick() }

    /**
     * The wish event is logged only when the toggle did not fail; isLiked is read after it.
     */
    private suspend fun handleWishListClick(wishButton: MNCLikeButton, productId: String) {
        // A logged-out user gets Failure from toggleWishProduct, so no event is logged for that
        // tap.
        if (toggleWishProduct(productId) !is ToggleWishProductResult.Failure) {
            logAddToWishEvent(wishButton.isLiked())
        }
    }

    /**
     * Safe to call with no dialog open; clearing the reference makes repeated calls do nothing.
     */
    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * Fills the bottom bar's compose view with buy-now and add-to-cart buttons that forward to the
     * same gated listeners.
     */
    private fun initBottomBarButtons() {
        binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar.actionButtons.run {
            // The buy-now and add-to-cart buttons live in the bar's compose view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShpTheme {
                    ShpBottomBarButtons(
                        showBuyNowButton = true,
                        showAddToCartButton = true,
                        onClickBuyNowButton = { onBuyNowButtonClicked.onClick(this@run) },
                        onClickAddToCartButton = { onAddToCartButtonClicked.onClick(this@run) },
                    )
                }
            }
        }
    }

    /**
     * Styles the collapsing toolbar. The scrim appears once the visible height drops to the
     * toolbar height plus one pixel, fading over 200 ms.
     */
    private fun initCollapsingToolbarLayout() {
        binding.collapsingToolbar.run {
            setScrimVisibleHeightTrigger(ViewUtils.getToolbarHeight(context) + 1)
            setScrimAnimationDuration(200L)
            setContentScrimResource(
                context.styledAttrs.getColorRes(R.attr.shpBackgroundLevel6)
            )
            setCollapsedTitleTextColor(
                context.styledAttrs.getColor(R.attr.shpTextFourth)
            )
            // The title is read once here, so the collapsed title stays the argument product's
            // title even if the top card updates later.
            setOnScrimVisibilityChangedListener(ScrimVisibilityChangedListener(toolbarTitle))
        }
    }

    /**
     * The back icon defers to the activity's back handling, so it does the same thing as the
     * system back action.
     */
    private fun initToolbar() {
        binding.miniDetailToolbar.run {
            setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Hides the chat entry and sets the bar background. The like button is initialised before the
     * compose buttons, but neither step depends on the other.
     */
    private fun initTopCardBottomBarLayout() {
        binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar.run {
            productitemQnaChat.visibility = View.GONE
            bottomBar.setBackgroundColor(
                requireContext().styledAttrs.getColor(R.attr.shpBackgroundLevel2)
            )
        }

        initTopCardLikeButton()
        initBottomBarButtons()
    }

    /**
     * Both the card root and its image open the head product's item page and log the same event;
     * throttling drops rapid repeat taps.
     */
    private fun initTopCardClickEvent() {
        val miniDetailsTopCardLayout = binding.miniDetailsTopCardLayout

        miniDetailsTopCardLayout.shpMiniDetailTopCardRootview.throttle.setOnClickListener {
            openItemPage(monocleProduct.id)
            logTopCardClickEvent()
        }

        miniDetailsTopCardLayout.shpMiniDetailTopCardImage.throttle.setOnClickListener {
            openItemPage(monocleProduct.id)
            logTopCardClickEvent()
        }
    }

    /**
     * The whole wish layout forwards its taps to the button, so both paths share the button's
     * listener and its state.
     */
    private fun initTopCardLikeButton() {
        val shpMiniDetailTopCardBottomBar =
            binding.miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar
        shpMiniDetailTopCardBottomBar.productitemAddToWishLayout.throttle.setOnClickListener(
            wishLayoutClickListener(
                bottomBar = shpMiniDetailTopCardBottomBar
            )
        )
        shpMiniDetailTopCardBottomBar.productitemBtnAddToWishList.run {
            // Kept disabled until updateTopProductCard fills in the card, so it cannot be tapped
            // before the head product data is ready.
            isEnabled = false
            throttle.setOnClickListener {
                // The id is read before launching, so the coroutine works on the head product as
                // it was when tapped.
                val productId = monocleProduct.id
                lifecycleScope.launch {
                    handleWishListClick(
                        wishButton = this@run,
                        productId = productId
                    )
                }
            }
        }
    }

    /**
     * Returns true when the tap should be dropped. isFastClick is always called first, even for a
     * logged-out user, because it sits first in the || expression.
     */
    private fun isNotLoginOrFastClick(): Boolean {
        val isLogin = ShpAccountManager.instance.isLogin
        if (!isLogin) {
            // Only prompts for login; the caller still drops the tap because the method returns
            // true.
            ShpAccountManager.instance.askUserLogin(requireActivity())
        }
        return FastClickUtils.isFastClick() || !isLogin
    }

    /**
     * Logs nothing while the view model has no current head product.
     */
    fun logAddToWishEvent(isLiked: Boolean) {
        viewModel.getCurrentHeadProduct()?.run {
            YI13NTracker.logEvent(
                "microinfo_favorite_click",
                ECFlurryParams().contentId(id).contentName(title).type(source)
                    .targetType(getFavoriteClickTargetType(isLiked))
            )
        }
    }

    /**
     * Uses the view model's current head product, not the argument product, for the event fields.
     */
    private fun logTopCardClickEvent() {
        viewModel.getCurrentHeadProduct()?.run {
            YI13NTracker.logEvent(
                "microinfo_item_click",
                ECFlurryParams().contentId(id)
                    .contentName(title)
                    .linkPosition(0)
                    .type(source)
                    .put("model", model)
                    .put("url", url)
                    .put("userTag", userTag)
            )
        }
    }

    /**
     * Does nothing when isValid reports false, since a coroutine may resume after the fragment is
     * gone.
     */
    private fun navigateToShoppingBuyNowPage(cartType: CartType) {
        if (!isValid()) {
            return
        }

        (requireActivity() as? ECShoppingActivity)?.findNavigationController()?.run {
            // The enum is converted by name, so valueOf throws IllegalArgumentException unless
            // ShpConstants.CartType has a constant with the same name.
            pushChildFragment(ShpCartFragment.newInstance(ShpConstants.CartType.valueOf(cartType.name)))
        }
    }

    /**
     * Returns silently when no item page destination exists for the id or no navigation controller
     * is found.
     */
    private fun openItemPage(productId: String) {
        val itemPageDestination = ItemPageUtils.getNormalItemPageByProductId(productId) ?: return
        findNavigationController()?.run {
            pushChildFragment(itemPageDestination)
        }
    }

    /**
     * Any one condition is enough. For example, a product with two available delivery types and
     * nothing else still opens the chooser, while one with a single delivery type, no variants and
     * no gifts goes straight to the cart.
     */
    fun shouldShowSpecChooserWhenCheckOut(product: Product): Boolean {
        return product.hasVariants() ||
            product.hasAvailableGiftChoices() ||
            product.hasAvailableIncludedGifts() ||
            ArrayUtils.getLengthSafe(product.availableDeliveryTypes) > 1
    }

    /**
     * A fixed-argument toast for a successful add to cart, shown only when the request was not a
     * checkout.
     */
    private fun showAddToCartSuccessToast() {
        ViewUtils.showFujiToast(
            R.string.shp_hint_add_into_cart_success,
            2,
            5000,
            0
        )
    }

    /**
     * Shown for any failed add-to-cart result, whatever the actual cause.
     */
    fun showNetworkErrorToast() {
        ViewUtils.showFujiToast(
            R.string.shp_error_hint_no_internet,
            1,
            5000,
            0
        )
    }

    /**
     * Opens the bottom sheet for choosing variants, shipping and gifts. The confirm button mode
     * defaults to SIMPLE_CONFIRM.
     */
    internal fun showSpecChooser(
        product: Product,
        isCheckout: Boolean,
        mode: SpecChooserConfig.ActionButtonMode = SpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
    ) {
        // Shipping, optional gifts, gifts and replenish notify are all enabled, and the checkout
        // flag carries the caller's path through the chooser.
        val config = SpecChooserConfig.Builder(product)
            .setCheckout(isCheckout)
            .setActionButtonMode(mode)
            .setShippingEnabled(true)
            .setOptionalGiftEnabled(true)
            .setGiftEnabled(true)
            .setReplenishNotifyEnabled(true)
            .build()

        val clickListener = object : OnSpecChooserClickListener {
            // Uses the result's own isCheckout flag, not the isCheckout argument, to decide
            // between checkout and a plain add.
            override fun onAllSpecPageClick(specChooserResult: SpecChooserResult) {
                // Each confirm passes through the same login and fast-click gate again, so a quick
                // double tap inside the sheet is dropped.
                if (isNotLoginOrFastClick()) {
                    return
                }
                hideBottomSheetDialog()
                if (specChooserResult.isCheckout) {
                    addShoppingProductToCart(product, specChooserResult, true)
                } else {
                    addShoppingProductToCart(product, specChooserResult, false)
                }
            }

            override fun onReplenishNotifyPageClick(specChooserResult: SpecChooserResult) {
                if (isNotLoginOrFastClick()) {
                    return
                }
                hideBottomSheetDialog()
                // Registers a replenish notification for the chosen spec instead of adding the
                // product to the cart.
                addToCartViewModel.addToProductReplenishNotify(product, specChooserResult)
            }
        }

        // The new dialog replaces any stored reference, and show is called as soon as it is built.
        bottomSheetDialog = SpecChooserBottomSheetDialogBuilder(requireContext())
            .setSpecChooserConfig(config)
            .setSpecChooserClickListener(clickListener)
            .setCloseClickListener(onBottomSheetCloseClickListener)
            .build()
            .also { it.show() }
    }

    /**
     * A logged-out user gets Failure right away after the login prompt, and the view model is not
     * called.
     */
    suspend fun toggleWishProduct(productId: String): ToggleWishProductResult {
        return if (!ShpAccountManager.instance.isLogin) {
            ShpAccountManager.instance.askUserLogin(requireActivity())
            ToggleWishProductResult.Failure
        } else {
            viewModel.toggleWishProductResult(productId)
        }
    }

    /**
     * Fills the top card from the head product, then enables the wish button that
     * initTopCardLikeButton left disabled.
     */
    private fun updateTopProductCard(product: MiniDetailUiModel.HeadProduct) {
        val miniDetailsTopCardLayout = binding.miniDetailsTopCardLayout

        miniDetailsTopCardLayout.shpMiniDetailTopCardTitle.text = product.title

        miniDetailsTopCardLayout.shpMiniDetailTopCardImage.load(product.productImageUrl)

        miniDetailsTopCardLayout.shpMiniDetailTopCardPrice.text = product.price

        // When originPrice is null the text view is left untouched, so any earlier text stays.
        if (product.originPrice != null) {
            miniDetailsTopCardLayout.shpMiniDetailTopCardOriginPrice.text = product.originPrice
        }

        // Each tag view is detached from its current parent first, because Android throws
        // IllegalStateException when a view with a parent is added to another group.
        product.tags.forEach { tag ->
            (tag.parent as? ViewGroup)?.removeView(tag)
            miniDetailsTopCardLayout.shpMiniDetailTopCardTagContainer.addView(tag)
        }
        miniDetailsTopCardLayout.shpMiniDetailTopCardBottomBar.productitemBtnAddToWishList.isEnabled =
            true
    }

    companion object {
        private const val ARG_MONOCLE_PRODUCT = "arg_monocle_product"

        private const val SPAN_COUNT = 2

        /**
         * Hides the tab bar and action bar and stores the product along with a blackStatusBar
         * flag; monocleProduct later reads that product back.
         */
        @JvmStatic
        fun newInstance(monocleProduct: MNCProduct) = MiniDetailFragment().apply {
            setIsShowTabBar(false)
            setIsShowActionBar(false)
            arguments = bundleOf(
                ARG_MONOCLE_PRODUCT to monocleProduct,
                "blackStatusBar" to true
            )
        }
    }

    /**
     * Swaps the title and back icon when the scrim hides or shows. It uses the title captured at
     * construction time.
     */
    private inner class ScrimVisibilityChangedListener(
        private val collapsingToolbarTitle: String?
    ) : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            // A single space keeps the title visually blank while the scrim is hidden.
            collapsingToolbarLayout.title = " "
            binding.miniDetailToolbar
                .setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
        }

        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            // Shows the captured title and the padded back icon once the scrim appears.
            collapsingToolbarLayout.title = collapsingToolbarTitle
            binding.miniDetailToolbar
                .setNavigationIcon(R.drawable.shp_ic_back_white_with_padding)
        }
    }

    /**
     * Maps the like state after a toggle to the tracking target type: true gives "add" and false
     * gives "remove".
     */
    private fun getFavoriteClickTargetType(isLiked: Boolean) =
        if (isLiked) "add" else "remove"
}
