/*
 * Shows the user's wish list in a paged RecyclerView and lets them open an item, delete one or
 * many items, and look up similar products. Everything on screen is driven by the view model's
 * displayUiModels LiveData: the list, the header count, the edit-mode footer, the tab layout
 * switch (sent as a fragment result) and the bottom tab bar. User actions such as tap, long-press,
 * pull-to-refresh, scroll preload and the edit, cancel and delete buttons go back into the view
 * model with currentPageSpaceId. The canAutoReload flag is shared between the delete flows and the
 * wishlistsId observer, so deletions made here do not also cause a refresh and a jump back to the
 * top. The binding is only usable between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentWishlistBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.repository.CollectionProductsRepository
import com.yahoo.mobile.client.android.ecshopping.models.sas.WishListProduct
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener as AddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener as AddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartView as AddToCartView
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpDefaultAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.adapter.WishListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.WishListUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder.WishProductEventListener
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewmodel.WishListViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.launch

/**
 * Hosts the wish list inside a parent fragment, and gets its view model, fragment results and
 * navigation from that parent.
 */
class WishListFragment : ECFragment() {

    companion object {
        fun newInstance(): WishListFragment = WishListFragment()
    }

    /**
     * Scoped to the parent fragment, so this fragment and any siblings under the same parent share
     * one WishListViewModel. The factory builds the repository from the shared client and token
     * manager instances.
     */
    private val viewModel by viewModels<WishListViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = {
            WishListViewModel.provideFactory(
                CollectionProductsRepository(
                    ECShoppingClient.getInstance(),
                    ECShoppingAPIClient.getInstance().graphQLService,
                    ShpTokenManager.getInstance()
                ),
                ECDataCacheManager.getInstance(),
            )
        }
    )

    /**
     * Non-null only from onCreateView until onDestroyView, and `binding` throws if it is read
     * outside that window.
     */
    private var _binding: ShpFragmentWishlistBinding? = null
    private val binding
        get() = _binding!!
    /**
     * Holds the add-to-cart spec chooser dialog so that it can be dismissed when it is closed or
     * when the fragment is destroyed.
     */
    private var bottomSheetDialog: Dialog? = null
    /**
     * Set to false while this fragment's own deletions run, so the wishlistsId observer does not
     * refresh and scroll to the top because of them.
     */
    private var canAutoReload = true

    private lateinit var wishListAdapter: WishListAdapter

    /**
     * Asks the view model for the next page whenever the scroll listener signals a preload.
     */
    private val preloadListener =
        RecyclerViewPreloadListener(onPreloadNextPage = {
            viewModel.loadWishProducts(currentPageSpaceId)
        })

    /**
     * Pull-to-refresh reloads the list from the start. The observer turns off the spinner once new
     * models arrive.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        viewModel.refreshWishProducts(currentPageSpaceId)
    }

    private val wishProductEventListener = object : WishProductEventListener {
        override fun onClick(uiModel: WishListUiModel.Item) {
            // The loading overlay is visible during a bulk delete, so taps are ignored until it is
            // hidden.
            if (binding.loadingViewLayout.loadingView.isVisible) return
            // In edit mode a tap goes to the view model to change the item's selection, and never
            // navigates.
            if (viewModel.editMode) {
                viewModel.selectWishProducts(uiModel)
                return
            }

            // Navigation only happens when isValid() holds for this fragment.
            if (!isValid()) return
            // A product with a null id does nothing. Otherwise the item page is built and pushed
            // only if a navigation controller is found.
            uiModel.product.id
                ?.let { ItemPageUtils.getNormalItemPageByProductId(it) }
                ?.run {
                    this@WishListFragment.findNavigationController()?.pushChildFragment(this)
                }
        }

        // Long-press deletion is offered only outside edit mode, because edit mode has its own
        // multi-delete footer.
        override fun onLongClick(uiModel: WishListUiModel.Item) {
            if (viewModel.editMode) return
            val title = resources.getString(R.string.shp_wishlist_delete_title)
            val content = resources.getString(R.string.shp_wishlist_delete_content)
            val simpleDialog =
                ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(title, content)
            simpleDialog.setSimpleDialogBtnClickListener(object :
                ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(bundle: Bundle?) {
                    // Runs in viewModelScope, so this coroutine is tied to the view model's
                    // lifetime rather than to the fragment's view.
                    viewModel.viewModelScope.launch {
                        // Blocks the wishlistsId auto-refresh while this single removal is in
                        // flight, and the flag is set back to true once the toast is shown.
                        canAutoReload = false
                        if (viewModel.removeWishProduct(uiModel)) {
                            ViewUtils.showFujiToast(
                                R.string.shp_hint_delete_wish_list_success,
                                2
                            )
                        } else {
                            // On failure the message depends on connectivity: a no-internet hint
                            // when the network is down, otherwise a generic delete error.
                            ViewUtils.showFujiToast(
                                if (NetworkUtils.isNetworkAvailable) {
                                    R.string.shp_hint_delete_wish_list_error
                                } else {
                                    R.string.shp_error_hint_no_internet
                                },
                                1,
                                5000
                            )
                        }
                        canAutoReload = true
                    }
                }
            })
            simpleDialog.show(parentFragmentManager, "ECWishListFragment")
        }

        // Builds a product for the similar-items panel from the wish list entry, with an image
        // sized to the screen width.
        override fun onClickFindSimilarItemsOption(product: WishListProduct) {
            val similarProduct = MNCProduct.buildProduct {
                setId(product.id)
                setTitle(product.title)
                setImageUrl(product.getSuitableImageUrl(ViewUtils.getScreenWidth()))
                (if (product.hasPromotion()) {
                    // 有促銷時breadcrum價格為折扣後價格
                    product.getDiscountPrice()?.toString()
                } else {
                    // 無促銷時breadcrum價格為原價，與list顯示相同
                    product.price
                })
                    ?.toDoubleOrNull()
                    ?.run(this::setCurrentPrice)
            }
            // The third argument to the panel is passed as null.
            MonocleUtils.showSimilarProductsPanel(this@WishListFragment, similarProduct, null)
        }
    }

    /**
     * Bulk delete: shows the loading overlay, which also blocks item taps, then removes every item
     * marked SELECTED in the adapter's current list.
     */
    private val wishProductsDeleteButtonClickListener = View.OnClickListener {
        // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            canAutoReload = false
            binding.loadingViewLayout.loadingView.isVisible = true
            val selectedWishProducts = wishListAdapter.currentList
                .filterIsInstance<WishListUiModel.Item>()
                .filter { it.selectStatus == WishListUiModel.Item.SelectStatus.SELECTED }
            // removeWishProducts gives one Boolean per item. For example, [true, true] gives full
            // success, [true, false, true] gives partial success, and [false, false] gives an
            // error or a no-internet message depending on connectivity. An empty list would count
            // as success, because all returns true on empty input, but the delete button is
            // disabled when nothing is selected.
            when (val messageRes = viewModel.removeWishProducts(selectedWishProducts).run {
                when {
                    all { it } -> R.string.shp_hint_delete_wish_list_success
                    any { it } -> R.string.shp_hint_delete_wish_list_partial_success
                    else -> if (NetworkUtils.isNetworkAvailable) {
                        R.string.shp_hint_delete_wish_list_error
                    } else {
                        R.string.shp_error_hint_no_internet
                    }
                }
            }) {
                R.string.shp_hint_delete_wish_list_partial_success,
                R.string.shp_hint_delete_wish_list_error,
                R.string.shp_error_hint_no_internet -> {
                    // Partial success and failures use the same toast arguments as the single-item
                    // failure path.
                    ViewUtils.showFujiToast(messageRes, 1, 5000)
                }
                R.string.shp_hint_delete_wish_list_success -> {
                    ViewUtils.showFujiToast(messageRes, 2)
                }
            }
            // isInvisible is used here, as in onViewCreated, so the overlay keeps its layout space
            // while hidden.
            binding.loadingViewLayout.loadingView.isInvisible = true
            canAutoReload = true
        }
    }

    private val addToCartViewClickListener = object : AddToCartOnViewClickListener {
        override fun onClick(view: AddToCartView) {
        }
    }

    private val addToCartSpecChooserListener = object : AddToCartSpecChooserListener {
        // Only logs the buy-now tap with the product id and name.
        override fun onChooserBuyNowClick(view: AddToCartView?, productId: String, productName: String) {
            YI13NTracker.logEvent(
                "item_buynow_click",
                ECFlurryParams()
                    .targetId(productId)
                    .targetName(productName),
            )
        }

        // Only the first chooser dialog is stored. Later calls re-show the stored one until it is
        // dismissed, and dismissal clears the reference so the next chooser gets stored.
        override fun onChooserCreated(bottomSheetDialog: Dialog) {
            if (this@WishListFragment.bottomSheetDialog == null) {
                this@WishListFragment.bottomSheetDialog = bottomSheetDialog
                this@WishListFragment.bottomSheetDialog?.setOnDismissListener {
                    this@WishListFragment.bottomSheetDialog = null
                }
            }
            this@WishListFragment.bottomSheetDialog?.show()
        }

        override fun onChooserAddToCartClick(
            view: AddToCartView?,
            productId: String,
            productName: String
        ) {
        }

        // Closing the chooser dismisses and forgets the stored dialog.
        override fun onChooserClose() {
            this@WishListFragment.hideBottomSheetDialog()
        }
    }

    /**
     * Can be called repeatedly: with no stored dialog it does nothing.
     */
    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * Only Item entries count as products, so a model list that holds no Item shows the empty view
     * and hides the header and list.
     */
    private fun showEmptyViewIfRequired(wishList: List<WishListUiModel>) {
        val hasWishProducts = wishList.filterIsInstance<WishListUiModel.Item>().isNotEmpty()
        binding.sectionHeaderLayout.root.isVisible = hasWishProducts
        binding.recyclerView.isVisible = hasWishProducts
        binding.includeEmptyContent.noResultView.isVisible = !hasWishProducts
    }

    // ECFragment
    override fun onBackPressed(): Boolean {
        // In edit mode, back leaves edit mode and consumes the event. Otherwise the parent class
        // handles it.
        return if (viewModel.editMode) {
            viewModel.enableEditMode(currentPageSpaceId, false)
            true
        } else {
            super.onBackPressed()
        }
    }

    // Override Fragment Method
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot set to false, because the fragment manager attaches the
        // returned root.
        _binding = ShpFragmentWishlistBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The chooser dialog is not part of the view hierarchy, so it is dismissed here when the
     * fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideBottomSheetDialog()
    }

    /**
     * Detaches the refresh listener and the adapter before the binding is dropped, so the views no
     * longer hold this fragment's listeners.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
    }

    /**
     * Logs the favourite-items screen to both the YI13N and Firebase trackers under the same
     * screen name.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_FAVORITE_ITEMS,
            ECScreenParams()
        )
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_FAVORITE_ITEMS,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "收藏商品"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading overlay starts hidden and only appears during a bulk delete.
        binding.loadingViewLayout.loadingView.isInvisible = true
        // set up no result view and empty icon
        binding.includeEmptyContent.noResultView.isVisible = false
        binding.includeEmptyContent.noResultText.setText(R.string.shp_wishlist_no_result)
        binding.includeEmptyContent.noResultImg.setImageResource(R.drawable.shp_ic_no_wish_list)

        // set up recyclerview
        wishListAdapter = WishListAdapter(
            wishProductEventListener,
            addToCartViewClickListener,
            addToCartSpecChooserListener,
            ShpDefaultAddToCartNavigationListener(this)
        )
        // The preload listener is added before the adapter is set, so paging is active as soon as
        // the first page is shown.
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            addOnScrollListener(preloadListener)
            adapter = wishListAdapter
        }
        // set up refreshlayout
        binding.refreshLayout.apply {
            setOnRefreshListener(onRefreshListener)
            setNoResultView(binding.includeEmptyContent.noResultView)
        }
        // set up header
        binding.sectionHeaderLayout.apply {
            // The edit action switches on edit mode. The observer then hides this action and shows
            // the footer.
            txOptionAction.text = getString(R.string.shp_edit)
            txOptionAction.setOnClickListener {
                viewModel.enableEditMode(currentPageSpaceId, true)
            }
        }
        // set up footer
        binding.includeFooter.apply {
            // Cancel leaves edit mode through the view model, the same way the back button does.
            wishlistCancelButton.setOnClickListener {
                viewModel.enableEditMode(currentPageSpaceId, false)
            }
            wishlistDeleteButton.setOnClickListener(wishProductsDeleteButtonClickListener)
        }

        // collapsing layout motion 完成後再做 Edit footer 的上下排版
        parentFragmentManager.setFragmentResultListener(
            "arg_collapsing_layout_request_key",
            this@WishListFragment
        ) { _, bundle ->
            val bottomMargin = bundle.getInt("arg_collapsing_layout_offset", 0)
            // Applies the parent's collapsing-layout offset as the footer's bottom margin,
            // defaulting to 0. The params are assigned back so the change is laid out.
            binding.includeFooter.wishlistEditFooter.apply {
                val layoutParams =
                    this.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = bottomMargin
                this.layoutParams = layoutParams
            }
        }

        // observe ViewModel
        viewModel.displayUiModels.observe(viewLifecycleOwner) { state ->
            showEmptyViewIfRequired(state.wishListModels)
            // The header shows the view model's totalSize, which may differ from the number of
            // loaded rows.
            binding.sectionHeaderLayout.txHeader.text =
                getString(R.string.shp_wishlist_header, viewModel.totalSize)
            // Stops the pull-to-refresh spinner on any new state, including states caused by
            // loading more pages or by changing the selection.
            binding.refreshLayout.isRefreshing = false
            // Submits a new list instance, because ListAdapter ignores a submit of the same list
            // object and would miss changes made in place.
            wishListAdapter.submitList(state.wishListModels.toList())

            // Disable the tab layout while in edit mode
            setFragmentResult(
                "arg_tab_layout_request_key",
                bundleOf("arg_tab_layout_enable" to !state.editMode)
            )

            // The edit action is hidden while in edit mode, and the footer's cancel button is the
            // way out.
            binding.sectionHeaderLayout.txOptionAction.isVisible = state.editMode.not()

            // Pull-to-refresh is disabled in edit mode so that a reload cannot replace the list
            // while items are being selected.
            binding.refreshLayout.isEnabled = state.editMode.not()

            binding.includeFooter.wishlistEditFooter.isVisible = state.editMode
            // Counts the selected Item entries to drive the delete button.
            val selectedCount = state.wishListModels
                .filterIsInstance<WishListUiModel.Item>()
                .filter { it.selectStatus == WishListUiModel.Item.SelectStatus.SELECTED }
                .size
            // With 3 items selected, the button is enabled and shows the count string with 3. With
            // 0 selected, it is disabled and shows the plain delete title.
            binding.includeFooter.wishlistDeleteButton.apply {
                isEnabled = selectedCount.isLargerThanZero()
                text = if (selectedCount.isLargerThanZero()) {
                    getString(R.string.shp_wishlist_delete_count, selectedCount)
                } else {
                    getString(R.string.shp_wishlist_delete_title)
                }
            }

            // 處理是否顯示底部TabBar
            activity?.findTabBarController()
                ?.run {
                    // Outside edit mode the bottom tab bar is shown, and in edit mode it is
                    // hidden.
                    if (state.editMode.not()) {
                        showTabBar(false)
                    } else {
                        hideTabBar(false)
                    }
                }
        }

        // Refreshes from the top when the set of wishlist ids changes, such as after an add or
        // remove made elsewhere.
        viewModel.wishlistsId.observe(viewLifecycleOwner, object : Observer<Event<Set<String>>> {
            override fun onChanged(value: Event<Set<String>>) {
                // Returns when contentIfNotHandled gives null.
                value?.contentIfNotHandled ?: return
                // Skipped while this fragment's own delete is running, so a removal does not also
                // reset the scroll position.
                if (!canAutoReload) return
                binding.recyclerView.scrollToPosition(0)
                viewModel.refreshWishProducts(currentPageSpaceId)
            }
        })

        // Loads the first page once the views and observers are set up.
        viewModel.loadWishProducts(currentPageSpaceId)
    }

    private fun Int.isLargerThanZero() = this > 0
    /**
     * The same space id is used for every load, refresh and edit-mode call, taken from the
     * favourite-items screen name.
     */
    private val currentPageSpaceId: Long
        get() = YI13NTracker.SCREENNAME_FAVORITE_ITEMS.spaceId

    /**
     * Called by the host to scroll the list back to the first item.
     */
    override fun onScrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }
}
