package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.graphics.Rect
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpShipmentAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRecommendProductsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelatedCategoriesBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelevantPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageSimilarProductBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageStoreModuleBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShareBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShoppingCartBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpSpecThumbnailItemDecoration
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewPager2Utils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder

/**
 * Item page screen. Optional sections are inflated from view stubs and menu action views are bound
 * on demand, so each binding field stays null until its init function has run.
 */
internal class ShpItemPageFragment : ShpFragment() {

    private var _bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding? = null
    private var _bindingOfShareMenu: ShpMenuItemPageShareBinding? = null
    private var _bindingOfSimilarProduct: ShpLayoutItemPageSimilarProductBinding? = null
    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null
    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null
    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null
    private var recommendProductsAdapter: ShpDelegationAdapter? = null
    private var specThumbnailAdapter: ShpSpecThumbnailAdapter? = null

    private var bottomSheetDialog: Dialog? = null

    // store the selected item of Spec thumbnail
    private var selectedSpecIndex = 0

    /**
     * Dismisses only the dialog most recently stored in bottomSheetDialog; does nothing if no
     * sheet has been opened.
     */
    private val bottomSheetCloseClickListener = View.OnClickListener {
        bottomSheetDialog?.dismiss()
    }

    private fun initShoppingCartMenu(menu: Menu) {
        menu.findItem(R.id.menu_shopping_cart).actionView?.let { actionView ->
            _bindingOfCartMenu = ShpMenuItemPageShoppingCartBinding.bind(actionView)
            shoppingCartView.setOnClickListener {
                // When isNotLoginOrFastClick() returns true, the click is dropped: no cart page is
                // pushed and no event is tracked.
                if (isNotLoginOrFastClick()) {
                    return@setOnClickListener
                }
                pushFragment(ShpCartListFragment.newInstance())
                viewModel.tracker.logShoppingCartMenuClickEvent()
            }
        }
    }

    private fun initShareMenu(menu: Menu) {
        val actionView = menu.findItem(R.id.menu_share).actionView
        // Without an action view the share binding stays null and no share click listener is set.
        if (actionView == null) {
            return
        }
        _bindingOfShareMenu = ShpMenuItemPageShareBinding.bind(actionView)
        shareView.setOnClickListener {
            // Share is ignored until the product has loaded. The message itself comes from the use
            // case, not from the product passed in.
            viewModel.itemPageProduct?.let {
                ShpShareManager.shareToGeneric(
                    requireContext(),
                    viewModel.itemPageUseCase.getShareMessage()
                )
                viewModel.tracker.logShareMenuClickEvent()
            }
        }
    }

    private fun initShipment() {
        shipmentView.setOnClickListener {
            // A sheet opens only when both the product and its shipment are present. Otherwise
            // nothing is shown or tracked.
            val itemPageProduct = viewModel.itemPageProduct ?: return@setOnClickListener
            val shipment = itemPageProduct.shipment ?: return@setOnClickListener
            val urlSpanMoreInfo = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.itemPageUseCase.navigateToShipmentMoreInfo()
                }
            }
            val urlSpanExceptDesc = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.itemPageUseCase.navigateToShipmentExceptDescription()
                }
            }
            val adapter = ShpShipmentAdapter(it.context, shipment, urlSpanMoreInfo, urlSpanExceptDesc)
            // Each click replaces the stored dialog, so the close listener always targets the
            // newest sheet.
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_delivery)
                .setRecyclerViewAdapter(adapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)
            viewModel.tracker.logShipmentClickEvent()
        }
    }

    /**
     * A ViewStub can be inflated only once, so this and the other stub-based init functions must
     * run once per view.
     */
    private fun initSimilarProduct() {
        _bindingOfSimilarProduct = ShpLayoutItemPageSimilarProductBinding.bind(
            binding.viewstubItemPageSimilarProduct.inflate()
        ).apply {
            productitemSimilarHeader.title.setText(R.string.shp_product_item_similar_products)
        }
    }

    private fun initSpecThumbnail() {
        // The local val lets the click listener use the adapter without null checks on the field.
        val specThumbnailAdapter = ShpSpecThumbnailAdapter()
        this.specThumbnailAdapter = specThumbnailAdapter
        specThumbnailAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val itemPageProduct = viewModel.itemPageProduct ?: return
                // The index is stored before rendering, so renderProductImage and the tracking
                // call both see the tapped position.
                selectedSpecIndex = position
                val pagerItemIndex = getArAndVideoItemOffset(itemPageProduct)
                itemPageProduct.productImages?.let {
                    renderProductImage(it, selectedSpecIndex, pagerItemIndex)
                }
                specThumbnailAdapter.getItem(selectedSpecIndex)?.let {
                    viewModel.tracker.logSpecThumbnailClickEvent(it)
                }
            }
        })

        val recycler = specThumbnailRecycler
        // Keeps the horizontal strip out of nested scrolling with its scrolling parent.
        recycler.isNestedScrollingEnabled = false
        recycler.addItemDecoration(ShpSpecThumbnailItemDecoration())
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler.adapter = specThumbnailAdapter
    }

    private fun initStoreInfo() {
        storeView.setOnClickListener {
            viewModel.itemPageUseCase.navigateToStoreMainPage()
        }
    }

    private fun initStoreModule() {
        _bindingOfStoreModule = ShpLayoutItemPageStoreModuleBinding.bind(
            binding.viewstubItemPageStoreModule.inflate()
        )
    }

    private fun initRecommendProducts() {
        _bindingOfRecommendProducts = ShpLayoutItemPageRecommendProductsBinding.bind(
            binding.viewstubItemPageRecommendProducts.inflate()
        )

        val shouldDisplayMoreCardsPerRow = ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())
        val itemInflater = ShpSearchUtils.createItemInflater(requireContext())

        recommendProductsAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_you_may_like,
                ShpYouMayLikeItemAdapterDelegate(
                    itemInflater,
                    shouldDisplayMoreCardsPerRow
                )
            )

            // Taps and long taps on recommendation cards and on product image holders go to the
            // same listeners, so both behave the same way.
            eventHub {
                setOnClickListener(
                    ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    recommendProductClickListener
                )
                setOnClickListener(
                    MNCProductImageViewHolder::class.java,
                    recommendProductClickListener
                )
                setOnLongClickListener(
                    ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    recommendProductLongClickListener
                )
                setOnLongClickListener(
                    MNCProductImageViewHolder::class.java,
                    recommendProductLongClickListener
                )
            }
        }

        // Spacing for the two-column grid. Every item gets `space` below it, and the first row
        // also gets `space` above. The left column gets left = space and right = space/2; other
        // columns get the reverse. With space = 8px this gives 8px outer edges and 4 + 4 = 8px
        // between the columns.
        val itemOffset = object : RecyclerView.ItemDecoration() {
            private val space: Int

            init {
                // Read once when the decoration is created.
                space = resources.getDimensionPixelSize(R.dimen.shp_common_margin_s)
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // super has already cleared outRect, so these early returns leave the item with no
                // offsets.
                if (parent.adapter == null) {
                    return
                }

                val itemPosition = parent.getChildAdapterPosition(view)
                // Views that are being removed or are not yet bound have no adapter position.
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return
                }

                // For only support GridLayoutManager
                if (parent.layoutManager !is GridLayoutManager) {
                    return
                }

                val gridLayoutManager = parent.layoutManager as? GridLayoutManager
                if (gridLayoutManager == null) {
                    return
                }

                val spanCount = gridLayoutManager.spanCount
                val spanGroupIndex = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(
                    itemPosition,
                    spanCount
                )
                val spanIndex = gridLayoutManager.spanSizeLookup.getSpanIndex(
                    itemPosition,
                    spanCount
                )

                with(outRect) {
                    bottom = space
                    if (spanGroupIndex == 0) {
                        top = space
                    }
                    // Only column 0 differs. spanCount has no effect on the result.
                    when (spanIndex % spanCount) {
                        0 -> when (spanCount) {
                            else -> {
                                left = space
                                right = space / 2
                            }
                        }
                        else -> when (spanCount) {
                            else -> {
                                left = space / 2
                                right = space
                            }
                        }
                    }
                }
            }
        }

        // Two columns, matching the left/right split in the decoration.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        recommendProductsRecyclerView.apply {
            adapter = recommendProductsAdapter
            this.layoutManager = layoutManager
            addItemDecoration(itemOffset)
        }
        // Called with the same manager that was just installed on the list.
        recommendProductsAdapter?.enableDynamicSpan(layoutManager)
    }

    private fun initRelatedCategories() {
        _bindingOfRelatedCategory = ShpLayoutItemPageRelatedCategoriesBinding.bind(
            binding.viewstubItemPageRelatedCategories.inflate()
        )
    }

    private fun initRelevantPromotion() {
        _bindingOfRelevantPromotion = ShpLayoutItemPageRelevantPromotionBinding.bind(
            binding.viewstubItemPageRelevantPromotion.inflate()
        )

        val cardWidth =
            resources.getDimensionPixelOffset(R.dimen.shp_surface_promotion_item_width)
        val cardMargin = resources.getDimensionPixelOffset(R.dimen.shp_common_margin_s)

        // Card width, margin and window width are all in pixels.
        ViewPager2Utils.applyBannerStyle(
            relevantPromotionViewPager,
            cardWidth,
            cardMargin,
            ECSuperViewUtils.getWindowWidth(requireActivity())
        )
    }

    private fun initToolbar() {
        with(toolbar) {
            // The menu must be inflated before initShareMenu and initShoppingCartMenu run. Both
            // call findItem(...).actionView without a null check on the item, so a missing item
            // would throw.
            inflateMenu(R.menu.shp_menu_fragment_item_page)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Menu clicks are forwarded to the action views, so the login check,
                    // fast-click guard and tracking all live in one listener. Returning true marks
                    // the item as handled.
                    R.id.menu_share -> {
                        shareView.performClick()
                        true
                    }
                    R.id.menu_shopping_cart -> {
                        shoppingCartView.performClick()
                        true
                    }
                    else -> false
                }
            }
            setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            setNavigationOnClickListener {
                // Routing back through the dispatcher lets registered back callbacks intercept it.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            menu.apply {
                initShareMenu(this)
                initShoppingCartMenu(this)
            }
        }
    }
}
