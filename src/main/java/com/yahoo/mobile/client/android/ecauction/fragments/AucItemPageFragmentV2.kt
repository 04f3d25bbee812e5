package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingLiveAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.ProductItemViewAlsoViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucBestSellingTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageContainerViewModelV2
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageViewModelV2
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Item page content fragment; it works together with the view model
 * of its parent container fragment.
 */
class AucItemPageFragmentV2 : AucFragment(),
    SquareViewListAdapter.EventListener,
    AbsOverScrollView.OnOverScrollListener,
    AucHashtagsAdapter.EventListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucShipmentPromotionsAdapter.EventListener {

    companion object {

        private const val TAG = "AucItemPage2FragmentV2"
        private const val SCROLLING_SPEED = 0.5f
        private const val ARG_PRODUCT_ID = "arg_product_id"
        private const val VIEW_ALSO_VIEW_SPAN_SIZE = 2
        private const val BOOTH_RELATED_LISTINGS_SPAN_SIZE = 2

        fun newInstance(productId: String) =
            AucItemPageFragmentV2().apply {
                // Kept in arguments so the id survives fragment recreation.
                arguments = bundleOf(
                    ARG_PRODUCT_ID to productId
                )
            }
    }

    // binding
    private var _binding: AucFragmentProductItemBinding? = null
    /**
     * Throws if read before the view is created or after _binding is cleared.
     */
    internal val binding get() = _binding!!

    private var shiftY = 0
    private var scrollY = 0
    /**
     * Starts at -1, so the first in-between scroll event counts as scrolling down.
     */
    private var lastY = -1
    private var photoLayoutY = 0

    /**
     * Scoped to the parent fragment, so it is shared with the container. requireParentFragment
     * throws if this fragment is not nested.
     */
    internal val parentViewModel: AucItemPageContainerViewModelV2 by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * Creating this view model reads parentViewModel, so the container's view model must be
     * obtainable first.
     */
    internal val viewModel: AucItemPageViewModelV2 by viewModels(
        factoryProducer = {
            AucItemPageViewModelV2.Factory(
                parentViewModel.listingId,
                parentViewModel.itemPageContainerRepository,
                BestSellingProductsDbRepository()
            )
        }
    )

    private val addToCartHelper by lazy { AucAddToCartHelper(this) }

    internal val bestSellingTracker =
        AucBestSellingTracker()

    private var shipmentPromotionsAdapter: AucShipmentPromotionsAdapter? =
        null
    private var viewAlsoViewListingsAdapter: ProductItemViewAlsoViewAdapter? =
        null
    private var listingLiveAdapter: AucListingLiveAdapter? = null
    private var browsingHistoryListAdapter: AucBrowsingHistoryListAdapter? =
        null
    private var boothRelatedListingsAdapter: AucSellerBoothsRelatedListingsAdapter? =
        null
    private var hashtagsAdapter: AucHashtagsAdapter? = null
    private var productImageViewPagerAdapter: SquareViewListAdapter? = null
    private var lastSelectedProductImagePage = 0
    private var lastProductImagePageScrollState: Int = ViewPager2.SCROLL_STATE_IDLE
    private val onProductImagePageChangedCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The new page is stored before the early return, so the next comparison always
                // uses the page actually shown last.
                val lastSelectedPosition = lastSelectedProductImagePage
                lastSelectedProductImagePage = position

                if ((lastSelectedPosition == position) || this@AucItemPageFragmentV2.isCurrentlyInPhotoSlideShowMode) {
                    return
                }

                // Receives the page being left, not the newly selected one.
                this@AucItemPageFragmentV2.onYouTubeVideoHandle(lastSelectedPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only a drag released into settling counts as a swipe. Smooth scrolls started
                // from code go from idle straight to settling and are not reported.
                if (lastProductImagePageScrollState == ViewPager2.SCROLL_STATE_DRAGGING &&
                    state == ViewPager2.SCROLL_STATE_SETTLING
                ) {
                    viewModel.onItemPictureSwiped()
                }
                lastProductImagePageScrollState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        }

    interface ProductItemEventListener {
        fun onProductInfoClicked(contentType: Int)
    }

    private var productItemEventListener: ProductItemEventListener? = null
    internal var messageAlertUtils: MessageAlertUtils? = null
    /**
     * Ids are generated on first use and stay fixed for this fragment instance.
     */
    private val menuGroupId by lazy { View.generateViewId() }
    private val menuAboutMeId by lazy { View.generateViewId() }
    private var isCurrentlyInPhotoSlideShowMode = false
    private var isBoothRelatedListingDisplayed = false
    private var isAdvertisementListingDisplayed = false
    private var isRecommendationListingDisplayed = false

    private val itemPageOnScrollListener =
        object : IScrollable.OnScrollListener {
            override fun onScrollBegin(scroller: IScrollable, x: Int, y: Int) {
            }

            override fun onScroll(scroller: IScrollable, x: Int, y: Int) {
                binding.productItemScrollview.apply {
                    val imageFrame = binding.imagesSection.productItemImageFrame
                    val recyclerViewAlsoView =
                        binding.viewAlsoViewSection.rvProductItemViewAlsoView
                    val recyclerViewInStoreProducts =
                        binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts

                    // Below shiftY the image frame moves with the full scroll offset. Past it, the
                    // offset is halved: with shiftY = 100 and y = 300, shift = (300 + 100) * 0.5 =
                    // 200. At y = shiftY both branches give shiftY, so the image does not jump.
                    val shift = if (y < shiftY) {
                        y
                    } else {
                        ((y + shiftY) * SCROLLING_SPEED).toInt()
                    }
                    // A negative scrollTo pushes the frame's content down by shift, so the photos
                    // trail the page scroll. The overscroll mask is offset by the same amount to
                    // stay aligned with them.
                    imageFrame.scrollTo(imageFrame.scrollX, -shift)
                    productImagesOverScrollView.setMaskBottomOffset(shift)
                    (parentFragment as? AucItemPageContainerFragmentV2)?.apply {
                        // paddingTop and the other view members here resolve to the scroll view,
                        // not the parent fragment.
                        val pagePadding = paddingTop
                        // This is the largest reachable scroll offset: content height minus
                        // viewport height, plus bottom padding.
                        val pageLimit = getChildAt(0).height - height + paddingBottom
                        // At the top the footer is always shown and at the bottom always hidden.
                        // In between, scrolling up expands it, scrolling down collapses it, and an
                        // unchanged y leaves it as is.
                        if (y <= pagePadding) {
                            expandSellerFooterPanel()
                        } else if (y >= pageLimit) {
                            collapseSellerFooterPanel()
                        } else {
                            if (y - lastY < 0) {
                                expandSellerFooterPanel()
                            } else if (y - lastY > 0) {
                                collapseSellerFooterPanel()
                            }
                        }
                    }
                    lastY = y
                    // each of the following three sections fires only once
                    if (!isBoothRelatedListingDisplayed &&
                        recyclerViewInStoreProducts.childCount > 0
                    ) {
                        val forInStoreProductsListing =
                            recyclerViewInStoreProducts.getChildAt(0)
                        if (forInStoreProductsListing.isViewVisible()) {
                            isBoothRelatedListingDisplayed = true
                            viewModel.onBoothRelatedListingDisplayed()
                        }
                    }

                    // The first advertisementListingsSize children of the also-view list are taken
                    // as advertisements. This check only runs when there is at least one.
                    if (!isAdvertisementListingDisplayed &&
                        viewModel.advertisementListingsSize > 0 &&
                        recyclerViewAlsoView.childCount > 0
                    ) {
                        val forAlsoViewThisListingView =
                            recyclerViewAlsoView.getChildAt(0)

                        if (forAlsoViewThisListingView.isViewVisible()) {
                            isAdvertisementListingDisplayed = true
                            viewModel.onAdvertisementListingDisplayed()
                        }
                    }

                    // The child at index advertisementListingsSize is taken as the first
                    // recommendation, so enough children must exist before it is read.
                    if (!isRecommendationListingDisplayed &&
                        recyclerViewAlsoView.childCount >
                        viewModel.advertisementListingsSize
                    ) {
                        val forAlsoViewRecommendationListingView =
                            recyclerViewAlsoView.getChildAt(
                                viewModel.advertisementListingsSize
                            )
                        if (forAlsoViewRecommendationListingView.isViewVisible()) {
                            isRecommendationListingDisplayed = true
                            viewModel.onRecommendationListingDisplayed()
                        }
                    }
                }
            }

            override fun onOverScrolled(isUp: Boolean) {
            }

            override fun onScrollEnd(
                scroller: IScrollable,
                x: Int,
                y: Int,
                velocity: Float
            ) {
            }

            override fun onScrollEnableChanged(scroller: IScrollable, changed: Boolean) {
            }
        }

    /**
     * event.holder is cast unchecked, so this listener must only receive MNCGridItemViewHolder
     * events.
     */
    private val onViewAlsoViewItemClicked = OnViewHolderClickListener { event ->
        val pwViewHolder = event.holder as MNCGridItemViewHolder
        val viewHolder: MNCItemViewHolder = pwViewHolder
        val product = (pwViewHolder.getConfiguration().data as? MNCProduct) ?: return@OnViewHolderClickListener

        when (event.view) {
            viewHolder.bottomRightButton -> {
                onSponsorImageViewClicked()
            }
            viewHolder.addToCartButton -> {
                onViewAlsoViewItemAddToCartButtonClicked(product)
            }
            // Like-button taps are ignored by this listener; any view not matched above opens the
            // product.
            viewHolder.likeButton -> {}
            else -> {
                viewModel.onViewAlsoViewItemLikeClicked(product)
                onViewAlsoViewItemClicked(product)
            }
        }
    }

    private val onViewAlsoViewImageClicked = OnViewHolderClickListener { event ->
        val viewHolder = event.containerHolders.firstOrNull() ?: return@OnViewHolderClickListener
        val product = (viewHolder.getConfiguration().data as? MNCProduct) ?: return@OnViewHolderClickListener
        onViewAlsoViewItemClicked(product)
    }

    private val onBoothRelatedListingClicked = OnViewHolderClickListener { event ->
        val viewHolder = event.holder
        val product = (viewHolder.getConfiguration().data as? MNCProduct) ?: return@OnViewHolderClickListener
        // Empty ids are dropped rather than opening a page for no product.
        val productId = product.id.takeIf { it.isNotEmpty() } ?: return@OnViewHolderClickListener
        showChildFragment(
            AucItemPageContainerFragmentV2.newInstance(productId)
        )
    }

}
