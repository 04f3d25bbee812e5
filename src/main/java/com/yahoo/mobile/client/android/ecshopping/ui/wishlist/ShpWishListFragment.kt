/*
 * Displays the wish-list products in a paged RecyclerView and lets the user open an item, delete
 * one with a long press, select and delete several in edit mode, or open a similar-items panel.
 * The list state lives in ShpWishListViewModel, which is scoped to the parent fragment. The
 * fragment observes displayUiModels and rebuilds the header, footer, empty view and adapter
 * contents from each emitted state. Loading starts in onViewCreated, continues through the scroll
 * preload listener, and restarts on pull-to-refresh or on a product-collection change, unless
 * canAutoReload is off while a deletion runs. Edit mode is passed to the parent as a fragment
 * result and to the tab bar, and the parent sends back an offset that lifts the edit footer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentWishlistBinding
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpCollectionProductsRepository
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpWishListProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartView
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpDefaultAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.adapter.ShpWishListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.ShpWishListUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder.WishProductEventListener
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewmodel.ShpWishListViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpWishListFragment : ShpFragment() {

    companion object {
        /**
         * Takes no arguments, so no arguments bundle is set.
         */
        fun newInstance(): ShpWishListFragment {
            return ShpWishListFragment()
        }
    }

    private var _binding: ShpFragmentWishlistBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so every listener that reads it must
     * run while the view exists, or it throws.
     */
    private val binding get() = _binding!!
    /**
     * Tracking space id passed to every load, refresh and edit-mode call on the view model.
     */
    private val currentPageSpaceId
        get() = YI13NTracker.SCREENNAME_FAVORITE_ITEMS.spaceId

    /**
     * Owned by the parent fragment, so the state is shared with it and outlives this fragment's
     * view; the factory builds the repository only when the view model is first created.
     */
    internal val viewModel: ShpWishListViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = {
            ShpWishListViewModel.provideFactory(
                ShpCollectionProductsRepository(
                    ShpShoppingApiClient.getInstance().graphQLService,
                    ShpTokenManager.getInstance(),
                )
            )
        }
    )
    /**
     * Assigned in onViewCreated; the delete button listener reads its currentList, so it must not
     * run before then.
     */
    internal lateinit var wishListAdapter: ShpWishListAdapter

    /**
     * Asks the view model for the next batch; ShpRecyclerViewPreloadListener decides when this
     * runs.
     */
    private val preloadListener = ShpRecyclerViewPreloadListener {
        viewModel.loadWishProducts(currentPageSpaceId)
    }
    /**
     * The refreshing spinner started by this gesture is cleared by the displayUiModels observer on
     * the next state.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        viewModel.refreshWishProducts(currentPageSpaceId)
    }
    private val wishProductEventListener = object : WishProductEventListener {
        override fun onClick(uiModel: ShpWishListUiModel.Item) {
            // Taps are ignored while the batch-delete spinner is visible, so the selection cannot
            // change during a deletion.
            if (binding.loadingViewLayout.loadingView.isVisible) {
                return
            }

            // In edit mode a tap changes the selection instead of navigating.
            if (viewModel.editMode) {
                // 編輯模式
                viewModel.selectWishProducts(uiModel)
            } else {
                // 非編輯模式
                if (!isValid()) {
                    // Navigation is skipped when the isValid lifecycle check fails.
                    return
                }
                // A product without an id, or one for which no item page can be built, is silently
                // ignored.
                val productId = uiModel.product.id ?: return
                val itemPageFragment = ShpItemPageUtils.getNormalItemPageByProductId(productId)
                    ?: return
                findNavigationController()?.pushChildFragment(itemPageFragment)
            }
        }

        override fun onLongClick(uiModel: ShpWishListUiModel.Item) {
            // Long press does nothing in edit mode; otherwise it asks for confirmation and then
            // removes this single item.
            if (viewModel.editMode) {
                return
            }

            val alertDialogFragment = ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                    resources.getString(R.string.shp_wishlist_delete_title),
                    resources.getString(R.string.shp_wishlist_delete_content),
            )
            alertDialogFragment.setSimpleDialogBtnClickListener(
                    object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(data: Bundle?) {
                    // Runs in the view model's scope rather than the view's, so the removal and
                    // its toast are not cancelled if the view is destroyed first.
                    viewModel.viewModelScope.launch {
                        // Turned off so that a collection change reported during the removal does
                        // not scroll to the top and refresh.
                        canAutoReload = false
                        val result = viewModel.removeWishProduct(uiModel)
                        if (result) {
                            ShpViewUtils.showFujiToast(
                                    R.string.shp_hint_delete_wish_list_success,
                                    2,
                            )
                        } else {
                            // On failure, the message depends on connectivity: offline shows the
                            // no-internet hint, online shows the delete error.
                            ShpViewUtils.showFujiToast(
                                    if (ShpNetworkUtils.isNetworkAvailable()) {
                                        R.string.shp_hint_delete_wish_list_error
                                    } else {
                                        R.string.shp_error_hint_no_internet
                                    },
                                    1,
                                    5000
                            )
                        }
                        // Restored after both success and failure.
                        canAutoReload = true
                    }
                }
            })
            alertDialogFragment.show(parentFragmentManager, "ECWishListFragment")
        }

        override fun onClickFindSimilarItemsOption(product: ShpWishListProduct) {
            // Converts the wish-list product into the model the similar-products panel expects.
            val mncProduct = MNCProduct.buildProduct {
                setId(product.id)
                setTitle(product.title)
                setImageUrl(
                        product.getSuitableImageUrl(
                                ECSuperViewUtils.getWindowWidth(requireActivity())
                        )
                )
                val immutableProductPrice = if (product.hasPromotion()) {
                    product.discountPrice.toString()
                } else {
                    product.price
                }
                immutableProductPrice?.toDoubleOrNull()?.let { setCurrentPrice(it) }
            }
            ShpSearchUtils.showSimilarProductsPanel(this@ShpWishListFragment, mncProduct, null)
        }
    }

    /**
     * Read by onCollectionListChanged; both delete paths turn it off during their removals.
     */
    internal var canAutoReload = true

    private val wishProductsDeleteButtonClickListener = View.OnClickListener {
        // Runs in the view lifecycle's scope, so it is cancelled when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            canAutoReload = false

            // Showing the spinner also blocks item taps through the check in onClick.
            binding.loadingViewLayout.loadingView.visibility = View.VISIBLE

            // Remove selected wish products
            val selectedWishProducts = wishListAdapter.currentList
                .filterIsInstance<ShpWishListUiModel.Item>()
                .filter { it.selectStatus == ShpWishListUiModel.Item.SelectStatus.SELECTED }
            // The selection is taken from the adapter's last submitted list; the result holds one
            // success flag per removal.
            val removeSuccessList = viewModel.removeWishProducts(selectedWishProducts)

            // Example: [true, true] is all success, [false, false] is all failure, and [true,
            // false] is partial. An empty list counts as both all success and all failure, so it
            // takes the success branch; the delete button is disabled when nothing is selected.
            val isAllSuccess = removeSuccessList.firstOrNull { it.not() } == null
            val isAllFailure = removeSuccessList.all { it.not() }
            val isPartialSuccess = (isAllSuccess || isAllFailure).not()

            if (isAllSuccess) {
                ShpViewUtils.showFujiToast(
                    R.string.shp_hint_delete_wish_list_success,
                    2)
            } else if (isPartialSuccess) {
                ShpViewUtils.showFujiToast(
                    R.string.shp_hint_delete_wish_list_partial_success,
                    1, 5000)
            } else {
                ShpViewUtils.showFujiToast(
                        if (ShpNetworkUtils.isNetworkAvailable()) {
                            R.string.shp_hint_delete_wish_list_error
                        } else {
                            R.string.shp_error_hint_no_internet
                        },
                        1,
                        5000
                )
            }

            // INVISIBLE rather than GONE, matching the initial state set in onViewCreated.
            binding.loadingViewLayout.loadingView.visibility = View.INVISIBLE

            canAutoReload = true
        }
    }

    private val addToCartViewClickListener = object : ShpAddToCartOnViewClickListener {
        // Clicks on the add-to-cart view need no handling here.
        override fun onClick(view: ShpAddToCartView) {
        }
    }

    /**
     * Holds at most one spec-chooser dialog; it is cleared when that dialog is dismissed.
     */
    private var bottomSheetDialog: Dialog? = null

    private val addToCartSpecChooserListener = object : ShpAddToCartSpecChooserListener {
        override fun onChooserCreated(bottomSheetDialog: Dialog) {
            // Only the first dialog is kept; while it is held, later calls show the held dialog
            // again and ignore the new one.
            if (this@ShpWishListFragment.bottomSheetDialog == null) {
                this@ShpWishListFragment.bottomSheetDialog = bottomSheetDialog
                this@ShpWishListFragment.bottomSheetDialog?.setOnDismissListener {
                    this@ShpWishListFragment.bottomSheetDialog = null
                }
            }
            this@ShpWishListFragment.bottomSheetDialog?.show()
        }

        override fun onChooserClose() {
            hideBottomSheetDialog()
        }

        override fun onChooserAddToCartClick(
            view: ShpAddToCartView?,
            productId: String,
            productName: String,
        ) {
        }

        // Only buy-now clicks are logged; add-to-cart clicks have no action here.
        override fun onChooserBuyNowClick(
            view: ShpAddToCartView?,
            productId: String,
            productName: String,
        ) {
            viewModel.tracker.logBuyNowClick(productId, productName)
        }
    }

    /**
     * Registered in onViewCreated and removed in onDestroyView, the window in which it reads
     * binding.
     */
    private val onCollectionListChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>,
        ) {
            if (canAutoReload) {
                // Jumps to the top before the refresh so the reloaded list starts from its first
                // item.
                binding.recyclerView.scrollToPosition(0)
                viewModel.refreshWishProducts(currentPageSpaceId)
            }
        }
    }

    /**
     * triggerFrom is not used; the view model's tracker logs the screen.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root itself.
        _binding = ShpFragmentWishlistBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the spinner and the empty view hidden; the first state decides what is
        // shown.
        binding.loadingViewLayout.loadingView.visibility = View.INVISIBLE
        binding.includeEmptyContent.noResultView.visibility = View.GONE
        binding.includeEmptyContent.noResultText.setText(R.string.shp_wishlist_no_result)
        binding.includeEmptyContent.noResultImg.setImageResource(R.drawable.shp_ic_no_wish_list)
        // The window width lambda is evaluated each time the adapter calls it, so it needs an
        // attached activity at that moment.
        wishListAdapter = ShpWishListAdapter(
            wishProductEventListener,
            addToCartViewClickListener,
            addToCartSpecChooserListener,
            ShpDefaultAddToCartNavigationListener(this),
            getWindowWidth = {
                ECSuperViewUtils.getWindowWidth(requireActivity())
            },
        )
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            addOnScrollListener(preloadListener)
            adapter = wishListAdapter
        }
        binding.refreshLayout.apply {
            setOnRefreshListener(onRefreshListener)
            setNoResultView(binding.includeEmptyContent.noResultView)
        }
        // The header action enters edit mode; the observer hides it while edit mode is on.
        binding.sectionHeaderLayout.txOptionAction.apply {
            text = this@ShpWishListFragment.getString(R.string.shp_edit)
            setOnClickListener {
                // 開啟編輯模式
                viewModel.enableEditMode(
                        currentPageSpaceId,
                        enableEditMode = true,
                )
            }
        }
        binding.includeFooter.wishlistCancelButton.setOnClickListener {
            // 關閉編輯模式
            viewModel.enableEditMode(
                    currentPageSpaceId,
                    enableEditMode = false,
            )
        }
        binding.includeFooter.wishlistDeleteButton.setOnClickListener(
                wishProductsDeleteButtonClickListener)

        // The parent sends its collapsing layout offset, which becomes the footer's bottom margin;
        // a missing value gives a margin of 0.
        parentFragmentManager.setFragmentResultListener(
                "arg_collapsing_layout_request_key",
                this) { _, bundle ->
            val offsetHeight = bundle.getInt("arg_collapsing_layout_offset", 0)
            binding.includeFooter.wishlistEditFooter.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = offsetHeight
            }
        }

        // Every state rebuilds the whole screen, so no UI piece keeps its own copy of the edit
        // mode or the selection.
        viewModel.displayUiModels.observe(viewLifecycleOwner) { state ->
            showEmptyViewIfRequired(state.wishListModels)

            // The count comes from the view model's totalSize, not from the number of loaded rows.
            binding.sectionHeaderLayout.txHeader.text =
                    getString(R.string.shp_wishlist_header, viewModel.totalSize)
            binding.refreshLayout.isRefreshing = false

            // A copy is submitted, so the adapter's currentList is a separate instance from the
            // state's list.
            wishListAdapter.submitList(state.wishListModels.toList())

            // set parent state
            setFragmentResult(
                "arg_tab_layout_request_key",
                bundleOf("arg_tab_layout_enable" to state.editMode.not())
            )

            // In edit mode the edit action is hidden, pull-to-refresh is disabled and the footer
            // is shown; outside edit mode the reverse holds.
            binding.sectionHeaderLayout.txOptionAction.isGone = state.editMode
            binding.refreshLayout.isEnabled = state.editMode.not()
            binding.includeFooter.wishlistEditFooter.isVisible = state.editMode

            // wishlist delete button state & text
            val totalSelectedCount = state.wishListModels.count {
                // Only Item entries with SELECTED status are counted; other model types never
                // count.
                it is ShpWishListUiModel.Item &&
                        it.selectStatus == ShpWishListUiModel.Item.SelectStatus.SELECTED
            }
            binding.includeFooter.wishlistDeleteButton.apply {
                // Example: with 3 selected, the button is enabled and shows the count text with 3;
                // with 0, it is disabled and shows the plain delete title.
                isEnabled = totalSelectedCount > 0
                text = if (totalSelectedCount > 0) {
                    getString(
                            R.string.shp_wishlist_delete_count, totalSelectedCount)
                } else {
                    getString(
                            R.string.shp_wishlist_delete_title)
                }
            }

            // The tab bar is shown outside edit mode and hidden in it.
            activity?.findTabBarController()?.apply {
                if (state.editMode.not()) {
                    showTabBar(false)
                } else {
                    hideTabBar(false)
                }
            }
        }

        // Paired with the removal in onDestroyView, so one registration exists per view.
        ShpCollectionManager
                .productCollection.addOnListChangedListener(onCollectionListChanged)

        // Requests the first batch each time a view is created.
        viewModel.loadWishProducts(currentPageSpaceId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The spec-chooser dialog is dismissed only when the fragment itself is destroyed, not
        // when only its view is.
        hideBottomSheetDialog()
    }

    override fun onDestroyView() {
        // Unregistered before binding is cleared, so a later collection change cannot read a null
        // binding.
        ShpCollectionManager
                .productCollection.removeOnListChangedListener(onCollectionListChanged)
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        // Detaching the adapter keeps the RecyclerView from holding it after the view is gone.
        binding.recyclerView.adapter = null
        _binding = null
    }

    private fun showEmptyViewIfRequired(uiModels: List<ShpWishListUiModel>) {
        // Only Item entries count, so a list holding no Item entries shows the empty view and
        // hides the header and the list.
        val isEmpty = uiModels.filterIsInstance<ShpWishListUiModel.Item>().isEmpty()
        binding.sectionHeaderLayout.root.isVisible = isEmpty.not()
        binding.recyclerView.isVisible = isEmpty.not()
        binding.includeEmptyContent.noResultView.isVisible = isEmpty
    }

    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    override fun onScrollToTop() {
        // Called by ShpFragment when the screen is asked to return to the top.
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onBackPressed(): Boolean {
        // Back first leaves edit mode and consumes the press; only outside edit mode does the base
        // handling run.
        if (viewModel.editMode) {
            // 如果列表在編輯狀態先取消編輯
            viewModel.enableEditMode(
                currentPageSpaceId,
                enableEditMode = false,
            )
            return true
        } else {
            return super.onBackPressed()
        }
    }
}
