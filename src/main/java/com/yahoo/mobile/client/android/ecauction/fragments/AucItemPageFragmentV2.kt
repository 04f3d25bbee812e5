/*
 * Renders one listing's item page inside a parent container fragment. It builds its own view model
 * from the container view model's listing id and repository, and wires each section's click
 * handlers in onViewCreated. observeDataChanged then pushes every LiveData emission into the
 * matching section of the inflated binding. User actions mostly go back to the view model or open
 * another screen through the activity's navigation controller. Scrolling moves the photo frame at
 * a slower rate, expands or collapses the container's seller footer, and reports one-time display
 * events for three listing sections, while onStop saves the scroll offsets and photo page for
 * updateImagePagerDataList to reapply.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.tripledots.utils.isViewVisible
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucBuyeeItemsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingLiveAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSquareViewItemViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.adapters.ProductItemViewAlsoViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.composable.showBottomSheet
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBoothPanelInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPriceInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucProductSpecAndStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSellerRank
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PaymentUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.hasShipmentCampaigns
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.tracking.AucBestSellingTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.BoothRelatedListingsItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.HashtagItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.LiveVideoItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.ViewAlsoViewItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.span.ProductSpecMarginSpan
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getCupidCampaignConstrainPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getProductPromotionConstraintPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getSellerPromotionConstrainPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.getRecyclerView
import com.yahoo.mobile.client.android.ecauction.util.usedCarPrice
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageContainerViewModelV2
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageViewModelV2
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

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
        /**
         * Rate at which onScroll moves the photo frame once the page scroll passes shiftY.
         */
        private const val SCROLLING_SPEED = 0.5f
        private const val ARG_PRODUCT_ID = "arg_product_id"
        private const val VIEW_ALSO_VIEW_SPAN_SIZE = 2
        private const val BOOTH_RELATED_LISTINGS_SPAN_SIZE = 2

        /**
         * Creates the fragment with productId stored in its arguments under ARG_PRODUCT_ID.
         */
        fun newInstance(productId: String) =
            AucItemPageFragmentV2().apply {
                arguments = bundleOf(
                    ARG_PRODUCT_ID to productId
                )
            }
    }

    // binding
    private var _binding: AucFragmentProductItemBinding? = null
    /**
     * Non-null view of _binding. It is valid only from onCreateView until onDestroyView sets
     * _binding to null, and it throws outside that window, including in posted callbacks that run
     * after the view is gone.
     */
    internal val binding get() = _binding!!

    /**
     * Initial photo offset in pixels, set in onCreate. onScroll uses it as the point where the
     * photo frame stops moving one-to-one with the page and starts moving at SCROLLING_SPEED.
     */
    private var shiftY = 0
    /**
     * Page scroll position saved in onStop and restored by updateImagePagerDataList. It starts at
     * the initial pager offset, so the first photo load also scrolls to that offset.
     */
    private var scrollY = 0
    /**
     * Previous y seen by onScroll, used only to tell the scroll direction; it is -1 until the
     * first scroll callback.
     */
    private var lastY = -1
    /**
     * Photo frame scroll saved in onStop. It starts as the negative of the initial offset, and
     * updateImagePagerDataList applies it together with scrollY.
     */
    private var photoLayoutY = 0

    /**
     * Scoped to the parent fragment, so this instance is shared with the container;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    internal val parentViewModel: AucItemPageContainerViewModelV2 by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * The factory reads the listing id and the repository from parentViewModel, so the parent must
     * be resolvable the first time viewModel is touched.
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

    /**
     * Built on first use, which is when an add-to-cart event arrives from the view model.
     */
    private val addToCartHelper by lazy { AucAddToCartHelper(this) }

    internal val bestSellingTracker =
        AucBestSellingTracker()

    /**
     * Adapters are kept in fields so that onDestroyView can detach them from their lists and drop
     * them along with the view.
     */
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
    /**
     * Page the photo pager last selected. onStop also saves it, and updateImagePagerDataList
     * reselects it when it is not 0.
     */
    private var lastSelectedProductImagePage = 0
    private var lastProductImagePageScrollState: Int = ViewPager2.SCROLL_STATE_IDLE
    private val onProductImagePageChangedCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // The stored page is updated before the early return. This keeps it current even when
            // the same page is reselected or the slide show is moving the pager.
            override fun onPageSelected(position: Int) {
                val lastSelectedPosition = lastSelectedProductImagePage
                lastSelectedProductImagePage = position

                if ((lastSelectedPosition == position) || this@AucItemPageFragmentV2.isCurrentlyInPhotoSlideShowMode) {
                    return
                }

                // Passes the page being left, so onYouTubeVideoHandle can restore what it hid for
                // a video page.
                this@AucItemPageFragmentV2.onYouTubeVideoHandle(lastSelectedPosition)
            }

            // A swipe is reported only on the step from DRAGGING to SETTLING, which happens when
            // the user lets go mid-drag. A setCurrentItem call goes from IDLE straight to
            // SETTLING, so it is not counted.
            override fun onPageScrollStateChanged(state: Int) {
                if (lastProductImagePageScrollState == ViewPager2.SCROLL_STATE_DRAGGING &&
                    state == ViewPager2.SCROLL_STATE_SETTLING
                ) {
                    viewModel.onItemPictureSwiped()
                }
                // The state is stored after the check, so the next call compares against this one.
                lastProductImagePageScrollState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        }

    /**
     * This fragment calls onProductInfoClicked with 3, both from the slide show's over-scroll and
     * from releasing the photo over-scroll past its threshold.
     */
    interface ProductItemEventListener {
        fun onProductInfoClicked(contentType: Int)
    }

    /**
     * Handed to the view model in onViewCreated and taken back in onDestroyView. A value set while
     * the view exists therefore reaches the view model only when the view is next created.
     */
    var productItemEventListener: ProductItemEventListener? = null
    /**
     * Created for each view in setupMessageAlertUtils and cleared in onDestroyView. It is always
     * called with safe calls because it can be null.
     */
    internal var messageAlertUtils: MessageAlertUtils? = null
    /**
     * Both ids are generated once per fragment instance on first use. The popup item added in
     * setBoothAboutMe and the id checked in its click handler therefore always match.
     */
    private val menuGroupId by lazy { View.generateViewId() }
    private val menuAboutMeId by lazy { View.generateViewId() }
    /**
     * True while the photo slide show dialog is open. onPageSelected skips video handling in this
     * state, and the dismiss callback clears it.
     */
    private var isCurrentlyInPhotoSlideShowMode = false
    /**
     * One-shot flags for the display reports in onScroll. onDestroyView does not reset them, so
     * each report fires at most once per fragment instance, even across re-created views.
     */
    private var isBoothRelatedListingDisplayed = false
    private var isAdvertisementListingDisplayed = false
    private var isRecommendationListingDisplayed = false

    private val itemPageOnScrollListener =
        object : IScrollable.OnScrollListener {
            override fun onScrollBegin(scroller: IScrollable, x: Int, y: Int) {
            }

            // y is the page scroll offset. Each call shifts the photo frame, updates the
            // container's seller footer and checks the three one-time display reports.
            override fun onScroll(scroller: IScrollable, x: Int, y: Int) {
                binding.productItemScrollview.apply {
                    val imageFrame = binding.imagesSection.productItemImageFrame
                    val recyclerViewAlsoView =
                        binding.viewAlsoViewSection.rvProductItemViewAlsoView
                    val recyclerViewInStoreProducts =
                        binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts

                    // Below shiftY the frame shift equals y; past it, the shift grows at
                    // SCROLLING_SPEED. The two branches meet at y = shiftY, because (shiftY +
                    // shiftY) * 0.5 = shiftY. For example, with shiftY 200, y = 100 gives 100 and
                    // y = 400 gives 300.
                    val shift = if (y < shiftY) {
                        y
                    } else {
                        ((y + shiftY) * SCROLLING_SPEED).toInt()
                    }
                    // The frame content is scrolled by minus the shift, and the mask's bottom
                    // offset follows the same shift.
                    imageFrame.scrollTo(imageFrame.scrollX, -shift)
                    productImagesOverScrollView.setMaskBottomOffset(shift)
                    (parentFragment as? AucItemPageContainerFragmentV2)?.apply {
                        // Inside this apply, paddingTop, height, getChildAt and paddingBottom
                        // still resolve to the scroll view from the outer apply. Only the footer
                        // calls go to the container fragment.
                        val pagePadding = paddingTop
                        // pageLimit is the largest scroll offset: the content height minus the
                        // viewport height, plus the bottom padding.
                        val pageLimit = getChildAt(0).height - height + paddingBottom
                        // At the top the footer is expanded and at the bottom it is collapsed. In
                        // between, scrolling up expands it, scrolling down collapses it, and an
                        // unchanged y leaves it as it is.
                        if (y <= pagePadding) {
                            expandSellerFooterPanel()
                        } else if (y >= pageLimit) {
                            collapseSellerFooterPanel()
                        } else {
                            if (y - this@AucItemPageFragmentV2.lastY < 0) {
                                expandSellerFooterPanel()
                            } else if (y - this@AucItemPageFragmentV2.lastY > 0) {
                                collapseSellerFooterPanel()
                            }
                        }
                    }
                    this@AucItemPageFragmentV2.lastY = y
                    // each of the following three sections fires only once
                    if (!isBoothRelatedListingDisplayed &&
                        recyclerViewInStoreProducts.childCount > 0
                    ) {
                        // The first attached child stands for the whole section. childCount counts
                        // laid-out views, not adapter items, so the check waits until the list has
                        // drawn something.
                        val forInStoreProductsListing =
                            recyclerViewInStoreProducts.getChildAt(0)
                        if (forInStoreProductsListing.isViewVisible()) {
                            isBoothRelatedListingDisplayed = true
                            viewModel.onBoothRelatedListingDisplayed()
                        }
                    }

                    // Needs at least one advertisement listing. The first attached child of the
                    // also-view list is the one tested for the advertisement report.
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

                    // Tests the child at index advertisementListingsSize, the first one past the
                    // advertisement count. For example, with 4 advertisements the list needs 5
                    // attached children, and child 4 is checked.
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
     * Registered only for MNCGridItemViewHolder, which is why the cast holds. The clicked sub-view
     * decides the action: the sponsor button shows the fee dialog, add-to-cart goes through the
     * login check, and the like button does nothing here.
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
            viewHolder.likeButton -> {}
            else -> {
                // A click anywhere else on the card calls the view model's
                // onViewAlsoViewItemLikeClicked and then opens the item.
                viewModel.onViewAlsoViewItemLikeClicked(product)
                onViewAlsoViewItemClicked(product)
            }
        }
    }

    /**
     * Image clicks take the product from the first container holder. A missing holder or data that
     * is not a product is ignored.
     */
    private val onViewAlsoViewImageClicked = OnViewHolderClickListener { event ->
        val viewHolder = event.containerHolders.firstOrNull() ?: return@OnViewHolderClickListener
        val product = (viewHolder.getConfiguration().data as? MNCProduct) ?: return@OnViewHolderClickListener
        onViewAlsoViewItemClicked(product)
    }

    /**
     * Opens a new item page for the clicked booth listing. An empty product id is ignored.
     */
    private val onBoothRelatedListingClicked = OnViewHolderClickListener { event ->
        val viewHolder = event.holder
        val product = (viewHolder.getConfiguration().data as? MNCProduct) ?: return@OnViewHolderClickListener
        val productId = product.id.takeIf { it.isNotEmpty() } ?: return@OnViewHolderClickListener
        showChildFragment(
            AucItemPageContainerFragmentV2.newInstance(productId)
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // Multiple ProductImages support
    ///////////////////////////////////////////////////////////////////////////
    private inline val productImagesOverScrollView get() = binding.imagesSection.productItemImages.overScrollView

    ///////////////////////////////////////////////////////////////////////////
    // Multiple ProductImages support END
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // YouTube ProductImages support
    ///////////////////////////////////////////////////////////////////////////
    private inline val productImagesViewPager get() = productImagesOverScrollView.viewPager

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////
    private inline val onFullDescriptionProgressChanged
        get() = Observer<Int> {
            // Every read of this getter builds a new Observer; observeDataChanged reads it once.
            // Animated progress needs API level N or later, and older devices set the progress
            // directly.
            binding.fullDescriptionSection.progressBarProductItemDescription.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setProgress(it, true)
                } else {
                    progress = it
                }
                // The bar is hidden 100 ms after reaching 100, so the full bar is shown briefly.
                // setProductDescription shows it again for the next load.
                if (it == 100) {
                    // dismiss later
                    postDelayed({ visibility = View.GONE }, 100)
                }
            }
        }

    /**
     * Called once photos arrive. setupImagesSection starts with over-scroll turned off.
     */
    private fun enableOverScrollForScrollableViewPager() {
        binding.imagesSection.productItemImages.setEnableOverScroll(true)
    }

    /**
     * Waits until the main queue is idle, so the pager has laid out its pages before the current
     * holder is looked up. Both return paths give false, so the handler runs only once.
     */
    private fun handleYoutubePlayerIfNeeded() {
        // Handle YouTube
        Looper.myQueue().addIdleHandler {
            // getRecyclerView can return null, and the holder can be missing if it is not attached
            // yet. In either case the handler is removed without hiding anything.
            productImagesViewPager.getRecyclerView()?.findViewHolderForAdapterPosition(
                productImagesViewPager.currentItem,
            ).let { it as? AucSquareViewItemViewHolder.YouTubeVideo }?.let {
                hideObscuringViewsAndPlayYoutubeVideo()
                return@addIdleHandler false // remove this idle handler from the queue
            }
            return@addIdleHandler false // remove this idle handler from the queue
        }
    }

    /**
     * Clears what would cover a video page: the add-to-list button, the sold-out mask and the
     * alert. It then resets the photo shift: the page is scrolled to -shiftY, and both the frame
     * scroll and the mask offset go to zero.
     */
    private fun hideObscuringViewsAndPlayYoutubeVideo() {
        hideAddToListingsButton()
        hideSoldOutMask()
        messageAlertUtils?.gone()

        binding.productItemScrollview.scrollTo(0, -shiftY)
        binding.imagesSection.productItemImageFrame.run { scrollTo(scrollX, 0) }
        productImagesOverScrollView.setMaskBottomOffset(0)
    }

    private fun hideAddToListingsButton() {
        binding.imagesSection.ivAddToListing.visibility = View.GONE
    }

    private fun hidePaymentPanel() {
        binding.paymentPanel.root.visibility = View.GONE
    }

    private fun hidePaymentIcons() {
        binding.paymentPanel.iconCash.visibility = View.GONE
        binding.paymentPanel.iconCreditCard.visibility = View.GONE
        binding.paymentPanel.iconFami.visibility = View.GONE
        binding.paymentPanel.iconSeven.visibility = View.GONE
        binding.paymentPanel.iconPost.visibility = View.GONE
    }

    /**
     * Returns null when the fragment has no context. The width of the title plus a space, measured
     * at the spec font size, becomes the margin given to ProductSpecMarginSpan; a title measuring
     * 60 px gives ProductSpecMarginSpan(60).
     */
    private fun buildFormatProductSpecString(
        title: String,
        content: String,
    ): SpannedString? {
        val ctx = context ?: return null
        val marginFirstLine = "$title "
        val tp = TextPaint().apply {
            textSize = ctx.resources.getDimension(R.dimen.auc_item_spec_fontsize)
        }
        val baseMarginPx = Layout.getDesiredWidth(marginFirstLine, tp).toInt()
        return formatTitleAndContentString(
            ctx, title, content, " ",
            ProductSpecMarginSpan(baseMarginPx),
        )
    }

    /**
     * Metro express uses a fixed fee string, and other shipments format their conditions. An empty
     * condition returns only the delivery name; otherwise the name and the condition go through
     * the spec format string.
     */
    private fun formatShipmentRuleDesc(shipmentUi: ShipmentUiModel): String {
        val shippingMethod = shipmentUi.shipment.nameOfDelivery
        val shippingFeeCondition = if (shipmentUi.shipment.value == AucShipment.METRO_EXPRESS_DELIVERY.value) {
            string(R.string.auc_product_item_shipping_metro_express_fee)
        } else {
            ECShippingHelper.getFormatConditions(shipmentUi.conditions)
        }
        return if (shippingFeeCondition.isNotEmpty()) {
            string(R.string.auc_product_item_spec_format, shippingMethod, shippingFeeCondition)
        } else {
            shippingMethod
        }
    }

    /**
     * Builds title, splitter and content in that order. Only the range from 0 to title.length gets
     * the secondary colour and the small font. For example, "Location" with the default two-space
     * splitter styles characters 0 to 8 of "Location  X". A given leading-margin span covers the
     * whole string.
     */
    private fun formatTitleAndContentString(context: Context, title: String, content: String, splitter: String = "  ", firstLineSpan: LeadingMarginSpan? = null): SpannedString {
        val ss = SpannableStringBuilder()
        ss.append(title)
        ss.append(splitter)
        ss.append(content)

        val res = context.resources

        ss.setSpan(ForegroundColorSpan(context.getStyledAttrs().getColor(R.attr.aucTextSecondary)), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.auc_min_font_size_price)), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        firstLineSpan?.let { leadingMarginSpan ->
            ss.setSpan(leadingMarginSpan, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return SpannedString(ss)
    }

    /**
     * Pushes the best-selling screen only when an activity, a navigation controller and a passing
     * isValid() are all present; otherwise nothing happens.
     */
    internal fun launchBestSellingProducts(bestSellingProduct: BestSellingProductUiModel) {
        activity?.let {
            it.findNavigationController()?.let { vc ->
                if (isValid()) {
                    vc.pushChildFragment(AucBestSellingProductsFragment.newInstance(bestSellingProduct))
                }
            }
        }
    }

    /**
     * US currency format with no forced decimals: 1234.0 gives "$1,234" and 12.5 gives "$12.5".
     * The format's default limit of two decimals still applies, so 1.239 gives "$1.24".
     */
    private fun formattedPrice(price: Double): String {
        val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
        format.minimumFractionDigits = 0
        return format.format(price)
    }

    private fun hideSoldOutMask() {
        binding.imagesSection.itemStatus.visibility = View.GONE
    }

    /**
     * Rebinds every row. After onDestroyView the adapter field is null, so this does nothing then.
     */
    private fun notifyBoothRelatedListingsChanges() {
        boothRelatedListingsAdapter?.notifyDataSetChanged()
    }

    /**
     * ORs the flag into the existing paint flags, so other flags are kept and applying the same
     * flag twice changes nothing.
     */
    private fun mergeProductOriginalPricePaintTagWith(paintFlagToMerge: Int) {
        binding.pricePanel.productitemOriginalPrice.run {
            paintFlags = paintFlags or paintFlagToMerge
        }
    }

    // Binds the view model's live data to the fragment's views and modules.
    private fun observeDataChanged() {
        // Photo list: fills the pager, sets the indicator count including its extra slot, then
        // turns over-scroll on.
        viewModel.photoViewUiModel.observe(viewLifecycleOwner) {
            updateImagePagerDataList(it)
            updateImagePagerIndicatorCount(it.size)
            enableOverScrollForScrollableViewPager()
        }
        viewModel.productName.observe(viewLifecycleOwner, this::setProductName)
        viewModel.isPremiumSellerBadgeVisible().observe(viewLifecycleOwner, this::setPremiumSellerBadgeVisible)
        // Each price type sets its own subset of views: tag spec, price tag, main price and
        // original price. Views that a branch does not touch keep whatever an earlier emission
        // set.
        viewModel.priceInfo.observe(viewLifecycleOwner) { priceInfo ->
            when (priceInfo) {
                is AucPriceInfoUiModel.MultiSpecMultiPrice -> {
                    setDirectBuyTagSpec()
                    setProductPriceTagVisible(false)
                    setProductPriceRange(priceInfo.priceRange)
                }
                is AucPriceInfoUiModel.DirectBuy -> {
                    setDirectBuyTagSpec()
                    setProductPriceTagVisible(false)
                    setProductSpecialPrice(priceInfo.specialPrice)
                    setProductCupidCampaignNoteVisible(priceInfo.hasBestCampaignDiscount)
                    // The original price is shown, struck through, only when there is a special
                    // price.
                    if (priceInfo.hasSpecialPrice) {
                        setProductOriginalPrice(priceInfo.originalPrice)
                        mergeProductOriginalPricePaintTagWith(Paint.STRIKE_THRU_TEXT_FLAG)
                        setProductOriginalPriceVisibility(true)
                    }
                }
                is AucPriceInfoUiModel.ImmediateBid -> {
                    setBidTagSpec()
                    // priceTagRes is optional. Without it, the price tag's visibility is left
                    // unchanged.
                    if (priceInfo.priceTagRes != null) {
                        setProductPriceTagText(priceInfo.priceTagRes)
                        setProductPriceTagVisible(true)
                    }
                    setProductSpecialPrice(priceInfo.currentBidPrice)
                    // For an immediate bid, the original-price row holds the buy-now price
                    // formatted into its label string, not a struck-through original price.
                    setProductOriginalPrice(R.string.auc_product_item_immediate_bid_price,
                            formattedPrice(priceInfo.buyNowPrice))
                    setProductOriginalPriceVisibility(true)
                }
                is AucPriceInfoUiModel.Bid -> {
                    setBidTagSpec()
                    if (priceInfo.priceTagRes != null) {
                        setProductPriceTagText(priceInfo.priceTagRes)
                        setProductPriceTagVisible(true)
                    }
                    setProductSpecialPrice(priceInfo.currentBidPrice)
                }
                is AucPriceInfoUiModel.UsedCar -> {
                    // usedCarPrice may return null, which is shown as empty text. Both the
                    // used-car and the call-for-price branches hide both tags.
                    setProductSpecialPrice(priceInfo.price.usedCarPrice().orEmpty())
                    setTagVisible(false)
                    setProductPriceTagVisible(false)
                }
                is AucPriceInfoUiModel.CallForPrice -> {
                    setProductSpecialPrice(string(R.string.auc_product_item_call_for_price))
                    setTagVisible(false)
                    setProductPriceTagVisible(false)
                }
            }
        }
        // Sold-quantity text and the bid reward text below both end up in productitemSoldQuantity,
        // so whichever runs last is what shows.
        viewModel.soldQuantity.observe(viewLifecycleOwner) {
            setSoldQuantityAndRewardDescription(it.stringBuilder)
        }
        viewModel.bidTimer.observe(viewLifecycleOwner) {
            // timeText, countDownEndTime and stringBuilder are each optional and are applied only
            // when non-null.
            it.timeText?.let(this::setTimeText)
            it.countDownEndTime?.let(this::setTimerCountDownStart)
            it.stringBuilder?.let(this::setRewardPointsDescForBidItem)
        }
        // Acts only when contentIfNotHandled returns a value. LiveData hands its latest value to
        // each new observer, so this guard matters when the view is re-created.
        viewModel.navigationToWebPromotion.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let {
                activity?.findNavigationController()?.pushChildFragment(
                        AucPromotionWebPageFragment.newInstance(
                                AucEndpointManager.getPointsIntroUrl(), string(R.string.auc_reward_points), false))
            }
        }
        // The shared promotions section is only ever switched on, never off, here and in the two
        // promotion observers after this one, whenever any of them has content.
        viewModel.buyMorePromotionInfo.observe(viewLifecycleOwner) {
            if (it.specs.isNotEmpty()) {
                setProductPromotionSpec(it.specs)
                setProductPromotionModuleVisibility(true)
                setPromotionsModuleVisible()
            } else {
                setProductPromotionModuleVisibility(false)
            }
        }
        // Without shipment campaigns, the module is left as it is rather than hidden.
        viewModel.shipmentPromotionInfo.observe(viewLifecycleOwner) {
            if (!it.hasShipmentCampaigns()) {
                return@observe
            }
            setShipmentPromotionsModuleVisible(true)
            setShipmentPromotions(it.specs)
        }
        viewModel.campaignPromotionInfo.observe(viewLifecycleOwner) {
            if (!it.hasCampaigns) {
                setCupidCampaignModuleVisibility(false)
            } else {
                setCupidCampaignSpec(it.specs)
                setCupidCampaignModuleVisibility(true)
                setPromotionsModuleVisible()
            }
        }
        viewModel.sellerPromotionInfo.observe(viewLifecycleOwner) {
            if (it.specs.isEmpty()) {
                setSellerPromotionModuleVisibility(false)
            } else {
                setSellerPromotionSpec(it.specs)
                setSellerPromotionModuleVisibility(true)
                setPromotionsModuleVisible()
            }
        }
        viewModel.boothPanelInfo.observe(viewLifecycleOwner) {
            setBoothInfo(it)
            setBoothAboutMe(it)
        }
        viewModel.bidInfo.observe(viewLifecycleOwner) {
            setBiddingInfoTitleDesc(it.title)
            setBiddingInfoContentDesc(it.startPriceDesc)
            setBiddingInfoBidsNumbers(it.bidTimesDesc)
            setBiddingInfoHighestBidDesc(it.highestBidDesc)
            setBiddingInfoModuleVisibility(true)
        }
        viewModel.bidInfoMyStatus.observe(viewLifecycleOwner) {
            setBiddingInfoMyStatus(it.status)
        }
        // The adapter holds the view model's hashtag list from setupHashtags, so a rebind is all
        // that is needed here.
        viewModel.hashtagsChanged.observe(viewLifecycleOwner) {
            hashtagsAdapter?.notifyDataSetChanged()
        }
        viewModel.sellerRatingInfo.observe(viewLifecycleOwner, this::setRatingInfo)
        // Visibility follows whether the list is empty; the adapter built in
        // setupViewAlsoViewRecyclerView is only notified.
        viewModel.viewAlsoViewListingsLiveData.observe(viewLifecycleOwner) { listings ->
            notifyViewAlsoViewListingsChanges()
            setViewAlsoViewModuleVisibility(listings.isNotEmpty())
        }
        viewModel.boothRelatedListingsLiveData.observe(viewLifecycleOwner) { listings ->
            notifyBoothRelatedListingsChanges()
            setBoothRelatedListingsModuleVisibility(listings.isNotEmpty())
        }
        // Runs on the fragment's lifecycleScope and collects only while the fragment is STARTED,
        // restarting collection each time it starts again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.isLoadingStateFlow().collect { onLoadingStatusChanged(it) }
            }
        }
        // When both lists are empty, the whole panel is hidden; otherwise shipments and payments
        // are rendered separately.
        viewModel.shippingPaymentUiModel.observe(viewLifecycleOwner) {
            if (it.shipments.isEmpty() && it.payments.isEmpty()) {
                hidePaymentPanel()
            } else {
                renderShipmentRules(it.shipments)
                renderPaymentType(it.payments)
            }
        }
        viewModel.isEscrowPanelVisible.observe(viewLifecycleOwner, this::setEscrowPanelVisibility)
        viewModel.productDescriptionLoadingProgress.observe(viewLifecycleOwner, onFullDescriptionProgressChanged)
        viewModel.productDetail.observe(viewLifecycleOwner) {
            setProductDescription(it.getWebViewContentHtml(false))
        }
        viewModel.isProductRelativeViewsVisible.observe(viewLifecycleOwner, this::setProductRelatedViewsVisibility)
        viewModel.specAndStatus.observe(viewLifecycleOwner) {
            setProductSpec(it.productSpecs)
            setProductShippingDate(it.shippingDateDesc)
            setProductUseStatusDescription(it.statusDescription)
            setProductLocation(it.location)
            setProductMinQuantityLimit(it.minQuantity)
        }
        // Each sharing value goes to both the share view and the container view model.
        viewModel.sharingInfo.observe(viewLifecycleOwner) {
            setupShareModule(it)
            parentViewModel.setSharingInfo(it)
        }
        // Items are bound only for a non-empty list. A later empty list hides the module but
        // leaves the old adapter in place.
        viewModel.buyeeListings.observe(viewLifecycleOwner) { listings ->
            setBuyeeModuleVisibility(listings.isNotEmpty())
            if (listings.isNotEmpty()) {
                setBuyeeItems(listings)
            }
        }
        // A null value is ignored.
        viewModel.liveRooms.observe(viewLifecycleOwner) {
            setLiveRoomReplayList(it ?: return@observe)
        }
        viewModel.browsingHistoryListings.observe(viewLifecycleOwner) { listings ->
            setBrowsingHistoryModuleVisibility(listings.isNotEmpty())
            if (listings.isNotEmpty()) {
                setBrowsingHistoryList(listings)
            }
        }
        viewModel.notionMessage.observe(viewLifecycleOwner) {
            showNoticeMessageImage(it.imageUrl)
        }
        viewModel.topAlertMessage.observe(viewLifecycleOwner, this::showTopAlertMessage)
        viewModel.isSoldOut.observe(viewLifecycleOwner) { isSoldOut ->
            if (isSoldOut) showSoldOutMask() else hideSoldOutMask()
        }

        // Every add-to-list input is applied before the button is shown. Null live listing, live
        // room and workspace ids leave the values set earlier.
        viewModel.addToListingButtonUiState.observe(viewLifecycleOwner) {
            setAppListingIdForAddToListingsButton(it.listingId)
            setLiveListingIdForAddToListingsButton(it.liveListingId)
            updateStateOfAddToListingsButton(it.state)
            setNowLiveRoomIdForAddToListingsButton(it.liveRoomId)
            setWorkspaceRoomIdForAddToListingButton(it.workspaceRoomId)
            showAddToListingsButton()
        }

        // Both events are unwrapped through contentIfNotHandled, so each is acted on at most once.
        viewModel.addToCartClickEvent.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let { item -> onAddToCartClick(item) }
        }
        viewModel.viewAlsoViewItemClickEvent.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { listingId ->
                showChildFragment(AucItemPageContainerFragmentV2.newInstance(listingId))
            }
        }
        viewModel.sellerRank.observe(viewLifecycleOwner, this::setProductSellerRank)

        // Only with the best-selling feature on: for each non-null item, the container
        // repository's category-loaded LiveData is observed, and every value it emits is passed to
        // BestSellingProductTrigger together with that item.
        parentViewModel.listingItemLiveData.observe(viewLifecycleOwner) { item ->
            item ?: return@observe
            if (FeatureControlUtils.isEnableBestSelling) {
                parentViewModel.itemPageContainerRepository.isCategoryLoaded.observe(viewLifecycleOwner) {
                    BestSellingProductTrigger(this@AucItemPageFragmentV2, item).invoke(it)
                }
            }
        }

        // A non-null product logs a display with the listing id and the current BestSellingManager
        // config, then shows the compose section; null hides it.
        viewModel.bestSellingProduct.observe(viewLifecycleOwner) { bestSelling ->
            if (bestSelling != null) {
                bestSellingTracker.logItemBestSellingDisplay(parentViewModel.listingId, bestSelling, BestSellingManager.config)
                binding.bestSellingSectionComposeView.visibility = View.VISIBLE
            } else {
                binding.bestSellingSectionComposeView.visibility = View.GONE
            }
        }
    }

    /**
     * Hands the item to the helper, which either shows the spec chooser or adds the item to the
     * cart directly.
     */
    private fun onAddToCartClick(item: AucListingItem) {
        addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(item)
    }

    fun onLoadingStatusChanged(isLoading: Boolean) {
        binding.loaderProductItem.root.isVisible = isLoading
    }

    /**
     * Confirmation dialog. "Go" opens the fee help page through an ACTION_VIEW intent and then
     * dismisses; "Cancel" only dismisses.
     */
    private fun onSponsorImageViewClicked() {
        ECDialogBuilder(requireContext()).apply {
            setMessage(R.string.auc_product_item_show_sponsor_intro_confirm_text)
            setCancelable(true)
            setPositiveButton(R.string.auc_btn_go) { dialog, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://tw.bid.yahoo.com/help/new_auc/fee/MobileItemAdvertisingAdfee.html")
                startActivity(intent)
                dialog.cancel()
            }
            setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.cancel()
            }
            show()
        }
    }

    // region view also view items click listeners
    private fun onViewAlsoViewItemAddToCartButtonClicked(product: MNCProduct) {
        // Logged-out users are asked to log in, and the add-to-cart is dropped rather than kept
        // for later.
        if (AucAccountManager.getInstance().isNotLogin()) {
            AucAccountManager.getInstance().askUserLogin(requireActivity())
            return
        }
        viewModel.onViewAlsoViewItemAddToCartButtonClicked(product)
    }

    /**
     * whenStarted holds the call until the fragment is at least STARTED, so a click that arrives
     * while the fragment is stopped runs on the next start.
     */
    private fun onViewAlsoViewItemClicked(mncProduct: MNCProduct) {
        lifecycleScope.launch {
            whenStarted {
                viewModel.onViewAlsoViewItemClicked(mncProduct)
            }
        }
    }

    /**
     * On leaving a video page, this restores what was hidden for it: the add-to-list button
     * returns only for a valid live host, the sold-out state is recomputed through the view model,
     * and the alert gets back its earlier visibility. If the new current page is a video, those
     * views are hidden again. Any throwable only clears the slide show flag.
     */
    private fun onYouTubeVideoHandle(previousProductImagePage: Int) {
        try {
            val recyclerView = productImagesViewPager.getRecyclerView() ?: return
            val lastPageHolder = recyclerView.findViewHolderForAdapterPosition(previousProductImagePage)
            if (lastPageHolder is AucSquareViewItemViewHolder.YouTubeVideo) {
                if (viewModel.isValidLiveHost()) {
                    showAddToListingsButton()
                }
                viewModel.updateSoldOutState()
                messageAlertUtils?.restoreVisibility()
            }
            val currentPageHolder = recyclerView.findViewHolderForAdapterPosition(productImagesViewPager.currentItem)
            if (currentPageHolder is AucSquareViewItemViewHolder.YouTubeVideo) {
                hideObscuringViewsAndPlayYoutubeVideo()
            }
        } catch (e: Throwable) {
            isCurrentlyInPhotoSlideShowMode = false
        }
    }

    /**
     * A null room is ignored. The live player is pushed with fade animations, and only when an
     * activity, a navigation controller and a passing isValid() are all present.
     */
    private fun openLiveStreaming(liveRoom: ECLiveRoom?) {
        if (liveRoom == null) {
            return
        }

        activity?.let { activity ->
            activity.findNavigationController()?.let { nc ->
                if (isValid()) {
                    nc.pushChildFragment(
                        AucLivePlayerForHelperFragment.newInstance(liveRoom),
                        R.anim.auc_fade_in,
                        R.anim.auc_fade_out,
                        R.anim.auc_fade_in,
                        R.anim.auc_fade_out
                    )
                }
            }
        }
    }

    /**
     * The listed icons are hidden first, so each render shows only the current payments. Every
     * credit-card instalment variant maps to the single credit-card icon, unmatched types show
     * nothing, and a duplicate entry just shows the same icon again.
     */
    private fun renderPaymentType(payments: List<PaymentUiModel>) {
        setProductPaymentDescription(R.string.auc_product_item_payment)
        hidePaymentIcons()

        payments.forEach { paymentUiModel ->
            when (paymentUiModel.payment) {
                AucPayment.POST_OFFICE -> showPaymentIconPost()
                AucPayment.CASH -> showPaymentIconCash()
                AucPayment.CVS_HILIFE -> showPaymentIconHiLife()
                AucPayment.CVS_SEVEN -> showPaymentIconSeven()
                AucPayment.CVS_FAMILY_MART -> showPaymentIconFami()
                AucPayment.CREDIT_CARD, AucPayment.CREDIT_CARD_3, AucPayment.CREDIT_CARD_6, AucPayment.CREDIT_CARD_12, AucPayment.CREDIT_CARD_24 -> showPaymentIconCreditCard()
                else -> {
                }
            }
        }
    }

    /**
     * Shipments are joined with the separator string: two shipments A and B give A, the separator,
     * then B. An empty list gives empty content.
     */
    private fun renderShipmentRules(shipmentUiModels: List<ShipmentUiModel>) {
        val content = shipmentUiModels.joinToString("\uff1b ") { formatShipmentRuleDesc(it) }
        setProductShippingRuleDescription(R.string.auc_product_item_shipping_rule, content)
    }

    private fun setAppListingIdForAddToListingsButton(appListingId: String) {
        binding.imagesSection.ivAddToListing.setAppListingId(appListingId)
    }

    private fun setBidTagSpec() {
        binding.pricePanel.productitemAuctionType.setSpec(
                requireContext().getBidTagSpec()
        )
    }

    private fun setBiddingInfoModuleVisibility(visible: Boolean) {
        binding.descPanel.layoutBiddingDesc.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setBiddingInfoTitleDesc(titleDesc: String) {
        binding.descPanel.tvBiddingDescTitle.text = titleDesc
    }

    private fun setBiddingInfoContentDesc(contentDesc: String) {
        binding.descPanel.tvBiddingDescContent.text = contentDesc
    }

    private fun setBiddingInfoBidsNumbers(numberText: String) {
        binding.descPanel.tvBidsNumber.text = numberText
    }

    private fun setBiddingInfoHighestBidDesc(highestBidDesc: String) {
        binding.descPanel.tvBiddingHighestInfo.text = highestBidDesc
    }

    /**
     * Sets the text and makes the row visible; nothing in this fragment hides it again.
     */
    private fun setBiddingInfoMyStatus(myStatusDesc: String) {
        binding.descPanel.tvBiddingMyStatus.setText(myStatusDesc)
        binding.descPanel.tvBiddingMyStatus.isVisible = true
    }

    /**
     * Turns on the more button. Each click builds a new popup with one about-me item, and choosing
     * it opens the about-me dialog for this info's seller. Each emission replaces the listener, so
     * the latest info is the one used.
     */
    private fun setBoothAboutMe(info: AucBoothPanelInfoUiModel) {
        binding.sellerModule.isMoreButtonVisible(true)
        binding.sellerModule.setOnMoreButtonClickListener {
            PopupMenu(it.context, it).apply {
                menu.add(
                    menuGroupId,
                    menuAboutMeId,
                    0,
                    R.string.auc_booth_about_me
                )
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        menuAboutMeId -> {
                            val dialogFragment = AucBoothAboutMeFragment.newInstance(info.sellerId, info.boothAboutMe)
                            dialogFragment.show(childFragmentManager, "ECBoothAboutMeFragment")
                            return@setOnMenuItemClickListener true
                        }

                        else -> {
                            return@setOnMenuItemClickListener false
                        }
                    }
                }
                show()
            }
        }
    }

    /**
     * setupFollowButton gets the activity through requireActivity, which throws if the fragment is
     * not attached.
     */
    private fun setBoothInfo(info: AucBoothPanelInfoUiModel) {
        binding.sellerModule.setSellerId(info.sellerId)
        binding.sellerModule.setupFollowButton(requireActivity())
        binding.sellerModule.updateBoothInfo(info.boothInfo)
    }

    private fun setBoothRelatedListingsModuleVisibility(visible: Boolean) {
        binding
            .recommendedProductsSection
            .productItemInStoreRelatedProductsContainer
            .isVisible = visible
    }

    /**
     * Builds the title, a space, then the subscript, which gets the secondary colour and a 12sp
     * size. indexOf finds the first occurrence of the subscript text, which is the appended one
     * unless the title itself contains that text.
     */
    private fun setBoothRelatedListingsTitleDesc() {
        val relatedListingTitle =
            SpannableStringBuilder().apply {
                val stringToClickable =
                    getString(
                        R.string.auc_product_item_in_store_related_listings_subscript
                    )
                append(getString(R.string.auc_product_item_in_store_related_listings))
                append(" ")
                append(stringToClickable)
                val start = this.indexOf(stringToClickable)
                val end = start + stringToClickable.length
                val textColor = requireContext().getStyledAttrs().getColor(R.attr.aucTextSecondary)
                setSpan(ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val fontSize = 12.spInt
                setSpan(AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        val spannable = SpannedString(relatedListingTitle)
        binding
            .recommendedProductsSection
            .productItemInStoreRelatedProductsTitle
            .setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Builds a new adapter for each emission and stores it, so onDestroyView can drop it.
     */
    private fun setBrowsingHistoryList(browsingListings: List<PrismBrowsingListing>) {
        val adapter = AucBrowsingHistoryListAdapter(browsingListings, this).apply { browsingHistoryListAdapter = this }
        binding.browsingHistorySection.rvProductBrowsingHistory.setHorizontalRecyclerView(adapter)
    }

    private fun setBrowsingHistoryModuleVisibility(visible: Boolean) {
        binding.browsingHistorySection.llProductBrowsingHistory.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setBuyeeItems(buyeeItems: List<BuyeeItem>) {
        binding.buyeeSection.rvProductItemBuyee.setHorizontalRecyclerView(AucBuyeeItemsAdapter(buyeeItems, this))
    }

    private fun setBuyeeModuleVisibility(visible: Boolean) {
        binding.buyeeSection.llProductItemBuyee.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setCupidCampaignModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoCupidCampaign.isVisible = visible
    }

    /**
     * Entry 0 fills the fixed first-item views, and each later entry becomes a TextView added to
     * the item row. A store type of "ALL_STORES" gets the highlight look: white text and a
     * highlight background for the first item, and the highlight style for later items. Views
     * added by an earlier call are removed first, and an empty list leaves the first item as it
     * was.
     */
    private fun setCupidCampaignSpec(cupidCampaignList: List<CampaignDesc>) {
        // Uses the environment context, not the fragment's context, for the tag spec and the text
        // themes.
        val context = ECSuperEnvironment.context

        binding.promoSection.tagProductitemPromoCupidCampaign.spec =
            context.getCupidCampaignConstrainPromoTagSpec()

        // Clear all for previous items
        binding.promoSection.vgProductitemPromoCupidCampaignItems.removeAllViews()

        val highlightTextItem = ContextThemeWrapper(
            context,
            R.style.Widget_ECAuction_Text_ProductItemPromotion_HighLight
        )
        val generalTextItem = ContextThemeWrapper(
            context,
            R.style.Widget_ECAuction_Text_ProductItemPromotion
        )
        cupidCampaignList.forEachIndexed { index, item ->
            val (storeType, title) = item
            val isAllStores = storeType == "ALL_STORES"

            // If first cupid campaign desc, show it as first item.
            // Otherwise, add the item as child view in the module
            if (index == 0) {
                binding.promoSection.tvProductitemPromoCupidCampaignFirstItem.text = title
                binding.promoSection.tvProductitemPromoCupidCampaignFirstItem.setTextColor(
                    if (isAllStores) {
                        Color.WHITE
                    } else {
                        color(R.color.auc_tag_promotion)
                    }
                )
                binding.promoSection.vProductitemPromoCupidCampaignFirstItemBg.setBackgroundResource(
                    if (isAllStores) {
                        com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_background_product_item_spec_promo_desc_highlight
                    } else {
                        com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_background_product_item_spec_promo_desc
                    }
                )
            } else {
                val specPromoDescItemView = TextView(
                    if (isAllStores) highlightTextItem
                    else generalTextItem
                )
                specPromoDescItemView.text = title
                specPromoDescItemView.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                binding.promoSection.vgProductitemPromoCupidCampaignItems.addView(specPromoDescItemView)
            }
        }
    }

    private fun setDirectBuyTagSpec() {
        binding.pricePanel.productitemAuctionType.spec = requireContext().getDirectBuyTagSpec()
    }

    private fun setEscrowPanelVisibility(isVisible: Boolean) {
        binding.escrowPanel.productEscrowCl.isVisible = isVisible
    }

    /**
     * Sets a horizontal linear layout, turns nested scrolling off, adds the shared module
     * decoration, then attaches the adapter.
     */
    private fun <T : RecyclerView.Adapter<*>> RecyclerView.setHorizontalRecyclerView(
        adapter: T
    ) {
        layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        isNestedScrollingEnabled = false
        addItemDecoration(
            ItemPageHorizontalScrollingModuleItemDecoration(requireContext())
        )
        this.adapter = adapter
    }

    private fun setLiveListingIdForAddToListingsButton(liveListingId: String?) {
        liveListingId ?: return
        binding.imagesSection.ivAddToListing.liveListingId = liveListingId
    }

    /**
     * Does nothing when rooms are null or empty. The first call builds the adapter from these
     * rooms; later calls reattach that adapter and notify it. The section is made visible only
     * when rooms exist.
     */
    private fun setLiveRoomReplayList(liveRooms: ECLiveRooms) {
        liveRooms.rooms?.let { nonNullableRooms ->
            if (nonNullableRooms.isEmpty()) return
            if (listingLiveAdapter == null) {
                listingLiveAdapter = AucListingLiveAdapter(
                    liveRooms,
                    this@AucItemPageFragmentV2
                )
                binding.liveVideoSection.productItemLiveVideoContainer.adapter = listingLiveAdapter
            } else {
                binding.liveVideoSection.productItemLiveVideoContainer.adapter = listingLiveAdapter
                listingLiveAdapter?.notifyDataSetChanged()
            }
            binding.liveVideoSection.productItemLiveVideo.visibility = View.VISIBLE
        }
    }

    private fun setNowLiveRoomIdForAddToListingsButton(liveRoomId: String?) {
        liveRoomId ?: return
        binding.imagesSection.ivAddToListing.nowLiveRoomId = liveRoomId
    }

    internal fun setPremiumSellerBadgeVisible(isVisible: Boolean) {
        binding.pricePanel.productitemStoreSeller.isVisible = isVisible
    }

    private fun setProductCupidCampaignNoteVisible(isVisible: Boolean) {
        binding.pricePanel.productitemCupidCampaignNote.isVisible = isVisible
    }

    /**
     * Resets the progress bar and shows it before loading, so the progress observer can hide it
     * again when loading reaches 100.
     */
    private fun setProductDescription(htmlDetails: String?) {
        binding
            .fullDescriptionSection
            .progressBarProductItemDescription
            .progress = 0
        binding
            .fullDescriptionSection
            .progressBarProductItemDescription
            .isVisible = true
        binding
            .fullDescriptionSection
            .wvProductItemDescription
            .loadHtmlData(htmlDetails)
    }

    private fun setProductLocation(location: String?) {
        location ?: return
        binding.specSection.productItemLocation.showTitleAndContent(R.string.auc_product_item_location, location)
    }

    /**
     * A null or empty value hides the row; otherwise the title and the value go through
     * showTitleAndContent.
     */
    private fun setProductMinQuantityLimit(minQuantityLimit: String?) {
        if (minQuantityLimit.isNullOrEmpty()) {
            binding.specSection.productItemMinQtyLimit.isVisible = false
            return
        }

        binding.specSection.productItemMinQtyLimit.showTitleAndContent(
            R.string.auc_product_item_min_qty_limit_title,
            minQuantityLimit
        )
    }

    internal fun setProductName(value: CharSequence?) {
        binding.pricePanel.productitemProductName.text = value
    }

    private fun setProductOriginalPrice(originalPrice: Double) {
        binding.pricePanel.productitemOriginalPrice.apply {
            text = formattedPrice(originalPrice)
        }
    }

    private fun setProductOriginalPriceVisibility(isVisible: Boolean) {
        binding.pricePanel.productitemOriginalPrice.isVisible = isVisible
    }

    /**
     * This function sets string resource about payment information
     * In the "PaymentPanel" of Product Item Page
     *
     * @param txtResId string resource id
     */
    private fun setProductPaymentDescription(
        @StringRes txtResId: Int
    ) {
        binding.paymentPanel.productitemPayment.showTitleAndContent(txtResId)
    }

    private fun setProductPriceRange(value: Spanned) {
        binding.pricePanel.productitemSpecialPrice.text = value
    }

    private fun setProductPriceTagText(@StringRes priceTag: Int) {
        binding.pricePanel.productitemSpecialPriceTag.text = getString(priceTag)
    }

    private fun setProductPriceTagVisible(isVisible: Boolean) {
        binding.pricePanel.productitemSpecialPriceTag.isVisible = isVisible
    }

    private fun setProductPromotionModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoProductPromotion.isVisible = visible
    }

    /**
     * Same layout as setCupidCampaignSpec, but every entry uses the general style. Entry 0 fills
     * the fixed first-item views, later entries become added TextViews, and views from an earlier
     * call are removed first.
     */
    private fun setProductPromotionSpec(promotionDescList: List<String>) {
        val context = ECSuperEnvironment.context
        binding.promoSection.tagProductitemPromoProductPromotion.spec =
            context.getProductPromotionConstraintPromoTagSpec()

        // Clear all for previous items
        binding.promoSection.vgProductitemPromoProductPromotionItems.removeAllViews()

        val generalTextItem = ContextThemeWrapper(
            context,
            R.style.Widget_ECAuction_Text_ProductItemPromotion
        )
        promotionDescList.forEachIndexed { index, item ->
            val title = item

            // If first promotion desc, show it as first item.
            // Otherwise, add the item as child view in the module
            if (index == 0) {
                binding.promoSection.tvProductitemPromoProductPromotionFirstItem.text = title
                binding.promoSection.tvProductitemPromoProductPromotionFirstItem.setTextColor(
                    color(R.color.auc_tag_promotion)
                )
                binding.promoSection.vProductitemPromoProductPromotionFirstItemBg.setBackgroundResource(
                    com.yahoo.mobile.client.android.ecauction.core.R.drawable.auc_background_product_item_spec_promo_desc
                )
            } else {
                val specPromoDescItemView = TextView(generalTextItem)
                specPromoDescItemView.text = title
                specPromoDescItemView.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                binding.promoSection.vgProductitemPromoProductPromotionItems.addView(specPromoDescItemView)
            }
        }
    }

    /**
     * A single switch for the payment panel, the description, the spec list and the seller module
     * together.
     */
    private fun setProductRelatedViewsVisibility(isVisible: Boolean) {
        binding.paymentPanel.root.isVisible = isVisible
        binding.fullDescriptionSection.root.isVisible = isVisible
        binding.specSection.productItemProductSpec.isVisible = isVisible
        binding.sellerModule.isVisible = isVisible
    }

    /**
     * Shows the seller rank tag, or hides it when the seller has no rank
     */
    private fun setProductSellerRank(aucSellerRank: AucSellerRank) {
        if (aucSellerRank == AucSellerRank.None) {
            binding.pricePanel.productitemStoreSellerTag.isVisible = false
            return
        }

        binding.pricePanel.productitemStoreSellerTag.isVisible = true
        // No text colour of its own: white, the tag builder's default.
        binding.pricePanel.productitemStoreSellerTag.spec = Tag.Spec(
            aucSellerRank.text,
            android.graphics.Color.WHITE,
            color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_batcave),
            color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_auction),
            Tag.TagStyle.STYLE_FILLED,
            Tag.TagSize.SIZE_SMALL,
            aucSellerRank.drawableResId
        )
    }

    private fun setProductShippingDate(value: String?) {
        value ?: run {
            binding.specSection.productItemShippingDate.isVisible = false
            return
        }

        binding.specSection.productItemShippingDate.showTitleAndContent(
            R.string.auc_product_item_shipping_title,
            value
        )
    }

    /**
     * This function is used to set the description of shipping rule
     * @param id [Int]
     * @param txt [String]
     */
    private fun setProductShippingRuleDescription(
        @StringRes id: Int,
        txt: String
    ) {
        binding.paymentPanel.productitemShippingRule.showTitleAndContent(id, txt)
    }

    /**
     * Renders only into an empty container, so once rows exist, later emissions change nothing.
     * Each spec becomes one TextView, and a row for which buildFormatProductSpecString returned
     * null gets empty text.
     */
    private fun setProductSpec(specs: List<AucProductSpecAndStatusUiModel.Spec>) {
        val rows = specs.map { spec -> buildFormatProductSpecString(spec.title, spec.description) }
        binding.specSection.productItemProductSpecContainer.run {
            if (childCount != 0) return

            rows.forEach { spannedString ->
                val textView = AppCompatTextView(context).apply {
                    text = spannedString
                    setTextAppearance(context, R.style.Widget_ECAuction_Text_ProductItemSpecList)
                    setTextColor(context.getStyledAttrs().getColor(R.attr.aucTextPrimary))
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    isVisible = true
                }
                addView(textView)
            }
        }
    }

    private fun setProductSpecialPrice(priceStr: String?) {
        binding.pricePanel.productitemSpecialPrice.text = priceStr
    }

    private fun setProductUseStatusDescription(statusDesc: String?) {
        binding.specSection.productItemProductStatus.showTitleAndContent(
            R.string.auc_product_item_status,
            statusDesc
        )
    }

    /**
     * Set promotion module visible
     */
    private fun setPromotionsModuleVisible() {
        binding.promoSection.productItemPromoSec.isVisible = true
    }

    private fun setRatingInfo(ratingInfo: RatingInfo) {
        binding.sellerModule.updateRating(ratingInfo)
    }

    /**
     * LinkMovementMethod makes clickable spans in the text respond to taps.
     */
    private fun setRewardPointsDescForBidItem(ssb: SpannableStringBuilder) {
        binding.pricePanel.productitemSoldQuantity.apply {
            text = ssb
            visibility = View.VISIBLE
            movementMethod = LinkMovementMethod()
        }
    }

    private fun setSellerPromotionModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoSellerPromotion.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Same pattern as the product promotion: entry 0 fills the fixed views, later entries become
     * added TextViews, and views from an earlier call are cleared first.
     */
    private fun setSellerPromotionSpec(descriptions: List<String>) {
        val context = ECSuperEnvironment.context

        binding.promoSection.tagProductitemPromoSellerPromotion
            .setSpec(context.getSellerPromotionConstrainPromoTagSpec())

        binding.promoSection.vgProductitemPromoSellerPromotionItems.removeAllViews()

        val promoItemViewCtx =
            ContextThemeWrapper(
                context,
                R.style.Widget_ECAuction_Text_ProductItemPromotion
            )
        descriptions.forEachIndexed { index, s ->
            if (index == 0) {
                binding.promoSection.tvProductitemPromoSellerPromotionFirstItem.setText(s)
                binding.promoSection.tvProductitemPromoSellerPromotionFirstItem.setTextColor(
                    color(R.color.auc_tag_promotion)
                )
                binding.promoSection.vProductitemPromoSellerPromotionFirstItemBg
                    .setBackgroundResource(R.drawable.auc_background_product_item_spec_promo_desc)
            } else {
                TextView(promoItemViewCtx).apply {
                    text = s
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    binding.promoSection.vgProductitemPromoSellerPromotionItems.addView(this)
                }
            }
        }
    }

    /**
     * Builds a new adapter for each call and keeps it, so onDestroyView can drop it.
     */
    private fun setShipmentPromotions(campaignDescList: List<CampaignDesc>) {
        setVerticalRecyclerView(
            binding.shipmentPromoSection.rvProductitemShipmentCupidCampaignItems,
            AucShipmentPromotionsAdapter(campaignDescList, this).also { shipmentPromotionsAdapter = it }
        )
    }

    private fun setShipmentPromotionsModuleVisible(visible: Boolean) {
        binding.shipmentPromoSection.productItemPromoSec.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sets the text each time the view lifecycle reaches STARTED, including later restarts. Each
     * call starts its own coroutine, scoped to the view lifecycle.
     */
    private fun setSoldQuantityAndRewardDescription(ssb: SpannableStringBuilder){
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                setRewardPointsDescForBidItem(ssb)
            }
        }
    }

    private fun setTagVisible(visible: Boolean) {
        binding.pricePanel.productitemAuctionType.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * An empty text leaves the timer as it is.
     */
    private fun setTimeText(text: String) {
        if (text.isNotEmpty()) {
            binding.pricePanel.productitemTimerview.run {
                visibility = View.VISIBLE
                setCustomText(text)
            }
        }
    }

    /**
     * Shows the timer and starts the countdown to endTime.
     */
    private fun setTimerCountDownStart(endTime: Long) {
        binding.pricePanel.productitemTimerview.visibility = View.VISIBLE
        binding.pricePanel.productitemTimerview.startCountDown(endTime)
    }

    private fun <T : RecyclerView.Adapter<*>> setVerticalRecyclerView(view: RecyclerView, adapter: T) {
        view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view.setNestedScrollingEnabled(false)
        view.adapter = adapter
    }

    private fun setViewAlsoViewModuleVisibility(isVisible : Boolean) {
        binding.viewAlsoViewSection.productItemViewAlsoViewContainer.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setWorkspaceRoomIdForAddToListingButton(workspaceRoomId: String?) {
        workspaceRoomId?.let {
            binding.imagesSection.ivAddToListing.setWorkspaceRoomId(it)
        }
    }

    /**
     * The bidding description click goes through throttle before it reaches the view model.
     */
    private fun setupBidDescriptionSection() {
        // 出價歷程
        binding.descPanel.layoutBiddingDesc.throttle
            .setOnClickListener {
                viewModel.onProductsBiddingDescClicked()
            }
    }

    /**
     * Seeds the adapter with the current LiveData value, or an empty list; later changes arrive
     * through notifyBoothRelatedListingsChanges. Sets up a two-column grid with matching
     * decoration, and sets the title and visibility at once.
     */
    private fun setupBoothRelatedListingsRecyclerView() {
        val boothRelatedListings = viewModel.boothRelatedListingsLiveData.value ?: emptyList()
        boothRelatedListingsAdapter = AucSellerBoothsRelatedListingsAdapter(boothRelatedListings).apply {
            eventHub {
                setOnClickListener(AucSellerBoothsRelatedListingsAdapter.ViewHolder::class.java, onBoothRelatedListingClicked)
            }
        }
        binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts.run {
            setNestedScrollingEnabled(false)
            layoutManager = GridLayoutManager(this@AucItemPageFragmentV2.context, 2)
            addItemDecoration(BoothRelatedListingsItemDecoration(2))
            adapter = boothRelatedListingsAdapter
        }

        setBoothRelatedListingsTitleDesc()
        setBoothRelatedListingsModuleVisibility(boothRelatedListings.isNotEmpty())
    }

    private fun setupEscrowPanel () {
        binding.escrowPanel.productEscrowCl
            .throttle
            .setOnClickListener { viewModel.onEscrowPanelClicked() }
    }

    /**
     * The adapter holds the view model's hashtags list, so observeDataChanged only has to notify
     * it.
     */
    private fun setupHashtags() {
        // hashtags panel
        hashtagsAdapter = AucHashtagsAdapter(viewModel.hashtags, this)
        binding.pricePanel.rvProductItemHashtags.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HashtagItemDecoration())
            adapter = hashtagsAdapter
        }
    }

    /**
     * Attaches the scroll listener, turns over-scroll off with this fragment as its listener,
     * turns the indicator on, then sets up the pager. Over-scroll stays off until the first photo
     * list arrives. An existing adapter would be reused, but onDestroyView clears it, so each new
     * view gets a new one.
     */
    private fun setupImagesSection() {
        // scroll view, handle on over scroll
        binding.productItemScrollview.setOnScrollListener(itemPageOnScrollListener)
        binding.imagesSection.productItemImages.apply {
            setEnableOverScroll(false)
            setOnOverScrollEventListener(this@AucItemPageFragmentV2)
        }
        productImagesOverScrollView.enableSelectionIndicator(true)

        // images view pager
        val imageAdapter = productImageViewPagerAdapter
            ?: SquareViewListAdapter(lifecycle).also { productImageViewPagerAdapter = it }
        imageAdapter.eventListener = this
        productImagesViewPager.apply {
            adapter = imageAdapter
            registerOnPageChangeCallback(onProductImagePageChangedCallback)
        }
    }

    /**
     * Alerts are attached to the fragment's root view with an offset of 0.
     */
    private fun setupMessageAlertUtils(root: View) {
        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(root, 0)
        }
    }

    private fun setupPayment() {
        // payment
        binding.paymentPanel.root
            .throttle
            .setOnClickListener {
                viewModel.onProductsShippingPaymentClicked()
            }
    }

    /**
     * Caps the description web view's height and forwards its load progress to the view model. The
     * view model sends that progress back through productDescriptionLoadingProgress to the
     * progress bar.
     */
    private fun setupProductDetailSection() {
        binding.fullDescriptionSection.root
            .throttle
            .setOnClickListener {
                viewModel.onProductsDetailClicked()
            }

        binding.fullDescriptionSection.wvProductItemDescription.apply {
            setMaxHeight(pixelOffset(R.dimen.auc_product_item_description_max_height))
            setVerticalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(false)
            setEventListener(object : ECSuperWebViewEventListener {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    viewModel.updateProductDescriptionLoadingProgress(newProgress)
                }
            })
        }
    }

    //endregion
    //region Helpers
    private fun setupProductLiveVideoSection() {
        // A vertical list without an adapter; setLiveRoomReplayList sets the adapter later.
        binding.liveVideoSection.productItemLiveVideoContainer.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LiveVideoItemDecoration())
        }
    }

    private fun setupPromotionSection() {
        binding.promoSection.productItemPromoSec.getThrottle().setOnClickListener {
            viewModel.onProductsPromoInfoClicked()
        }
    }

    /**
     * Booth and rating clicks need a current boothPanelInfo and do nothing before its first
     * emission. Each reports to the view model, then opens the booth or rating screen for that
     * seller.
     */
    private fun setupSellerModule() {
        binding.sellerModule.apply {
            setOnBoothPanelClickListener {
                val boothPanelInfo = viewModel.boothPanelInfo.value ?: return@setOnBoothPanelClickListener

                viewModel.onSellerModuleViewGroupClicked(boothPanelInfo)
                showChildFragment(AucBoothFragment.newInstance(boothPanelInfo.sellerId))
            }

            setOnRatingScoreClickListener {
                val boothPanelInfo = viewModel.boothPanelInfo.value ?: return@setOnRatingScoreClickListener
                viewModel.onSellerRatingClicked(boothPanelInfo)

                showChildFragment(AucRatingMainFragment.newInstance(boothPanelInfo.sellerId))
            }

            setOnMoreInfoButtonClickListener {
                binding.sellerModule.toggleStatisticsPanelVisibility()
            }

            setOnAvgShipDayInfoClicked { url -> showWebPageDialogFragment(url) }
            setOnCancelRateInfoClicked { url -> showWebPageDialogFragment(url) }
        }
    }

    /**
     * Each emission replaces both the share content and the action listener.
     */
    private fun setupShareModule(sharingInfo: AucSharingInfoUiModel) {
        binding.shareviewProductitem.apply {
            shareContent = sharingInfo.content
            actionListener = ShareActionListener(sharingInfo, this@AucItemPageFragmentV2)
        }
    }

    /**
     * Seeds the adapter with the current listings and the restricted-content flag, in a two-column
     * grid. Grid holders and image holders get separate click handlers.
     */
    private fun setupViewAlsoViewRecyclerView() {
        val viewAlsoViewListings = viewModel.viewAlsoViewListingsLiveData.value.orEmpty()

        viewAlsoViewListingsAdapter = ProductItemViewAlsoViewAdapter(
            itemList = viewAlsoViewListings,
            itemInflaterFactory = AucItemInflaterFactory().create(requireContext()),
            isUnlockedRestrictedContentValue = parentViewModel.isUnlockedRestrictedContent
        ).apply {
            eventHub {
                setOnClickListener(MNCGridItemViewHolder::class.java, onViewAlsoViewItemClicked)
                setOnClickListener(MNCProductImageViewHolder::class.java, onViewAlsoViewImageClicked)
            }
        }

        binding.viewAlsoViewSection.rvProductItemViewAlsoView.apply {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@AucItemPageFragmentV2.context, 2)
            addItemDecoration(ViewAlsoViewItemDecoration(2))
            adapter = viewAlsoViewListingsAdapter
        }

        setViewAlsoViewModuleVisibility(viewAlsoViewListings.isNotEmpty())
    }

    /**
     * Runs block only when the child at childIndex is fully visible. getLocalVisibleRect must
     * report it visible, and the visible rect must match the child's size; a 300x400 child showing
     * only 300x200 does not qualify. A child must exist at childIndex.
     */
    fun RecyclerView.doOnChildCompleteVisibleAt(childIndex: Int, block: () -> Unit) {
        val item = getChildAt(childIndex)
        val viewRect = Rect()
        val isVisible = item.getLocalVisibleRect(viewRect)
        if (isVisible && item.width == viewRect.width() && item.height == viewRect.height()) {
            block.invoke()
        }
    }

    private fun showAddToListingsButton() {
        binding.imagesSection.ivAddToListing.visibility = View.VISIBLE
    }

    /**
     * Pushed through the activity's navigation controller; with no activity or controller, nothing
     * happens. The AucModalDialogFragment overload at the end of the class shows a dialog instead.
     */
    internal fun showChildFragment(childFragment: AucFragment) {
        activity?.findNavigationController()
            ?.pushChildFragment(childFragment)
    }

    /**
     * A null or empty URL hides the notice image; otherwise the image is shown and loaded.
     */
    private fun showNoticeMessageImage(imageUrl: String?) {
        val isVisible = !imageUrl.isNullOrEmpty()
        binding.ivNoticeMessage.root.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
            if (isVisible) {
                load(imageUrl)
            }
        }
    }

    private fun showPaymentIconCash() {
        binding.paymentPanel.iconCash.visibility = View.VISIBLE
    }

    private fun showPaymentIconCreditCard() {
        binding.paymentPanel.iconCreditCard.visibility = View.VISIBLE
    }

    private fun showPaymentIconFami() {
        binding.paymentPanel.iconFami.visibility = View.VISIBLE
    }

    private fun showPaymentIconHiLife() {
        binding.paymentPanel.iconHilife.visibility = View.VISIBLE
    }

    private fun showPaymentIconPost() {
        binding.paymentPanel.iconPost.visibility = View.VISIBLE
    }

    private fun showPaymentIconSeven() {
        binding.paymentPanel.iconSeven.visibility = View.VISIBLE
    }

    private fun showSoldOutMask() {
        binding.imagesSection.itemStatus.apply {
            setText(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_product_item_status_out_of_stock)
            visibility = View.VISIBLE
        }
    }

    /**
     * Content defaults to empty, and null content is also shown as empty. The title is styled by
     * formatTitleAndContentString.
     */
    private fun TextView.showTitleAndContent(
        @StringRes titleId: Int,
        content: String? = ""
    ) {
        val title = string(titleId)
        text = formatTitleAndContentString(context, title, content.orEmpty())
    }

    /**
     * Waits until STARTED, sets the text, then slides the view in from the top. The animation
     * listener receives both the view and this fragment.
     */
    private fun showTopAlertMessage(stringResId: Int) {
        lifecycleScope.launchWhenStarted {
            binding.topAlertMessage.apply {
                setText(stringResId)

                val translateAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top)
                    .apply {
                        setAnimationListener(ShowTopAlertMessageAnimationListener(binding.topAlertMessage, this@AucItemPageFragmentV2))
                    }
                startAnimation(translateAnimation)
            }
        }
    }

    /**
     * Uses an empty title, with the dialog's hash code as its fragment tag.
     */
    private fun showWebPageDialogFragment(url: String) {
        AucWebPageDialogFragment.newInstance("", url).also {
            it.show(childFragmentManager, it.hashCode().toString())
        }
    }

    /**
     * Submits the photos. If a saved page scroll exists, the page and frame scrolls are restored
     * in posted callbacks, each skipped when isValid() fails. The mask offset is the negative of
     * the frame scroll, so a photoLayoutY of -200 gives an offset of 200. A saved non-zero page is
     * reselected without animation.
     */
    private fun updateImagePagerDataList(items: List<PhotoViewUiModel>) {
        productImageViewPagerAdapter?.submitList(items)

        if (scrollY != 0) {
            binding.productItemScrollview.apply {
                post {
                    if (!isValid()) return@post
                    scrollTo(0, this@AucItemPageFragmentV2.scrollY)
                }
            }
            binding.imagesSection.productItemImageFrame.apply {
                post {
                    if (!isValid()) return@post
                    scrollTo(scrollX, photoLayoutY)
                    productImagesOverScrollView.setMaskBottomOffset(-photoLayoutY)
                }
            }
        }

        if (lastSelectedProductImagePage != 0) {
            productImagesViewPager.setCurrentItem(lastSelectedProductImagePage, false)
        }
    }

    /**
     * Sets one indicator more than the photo count, for the add-to-list slot; 5 photos give 6
     * indicators.
     */
    private fun updateImagePagerIndicatorCount(sizeOfItems: Int) {
        val addToListSize = 1
        productImagesOverScrollView.indicatorCount = sizeOfItems + addToListSize
    }

    private fun updateStateOfAddToListingsButton(state: Int) {
        binding.imagesSection.ivAddToListing
            .updateAddToListButtonState(state)
    }

    //endregion
    fun notifyViewAlsoViewListingsChanges() {
        // Rebinds every item with the current restricted-content flag as the payload, without
        // changing the item count.
        viewAlsoViewListingsAdapter?.let { adapter ->
            val isUnlockedRestrictedContentValue = parentViewModel.isUnlockedRestrictedContent
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), isUnlockedRestrictedContentValue)
        }
    }

    /**
     * scrollY and shiftY start at the initial pager offset, and photoLayoutY starts at its
     * negative. The first photo load therefore applies the same starting layout that
     * updateImagePagerDataList restores after a stop.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        scrollY = resources.getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset)
        photoLayoutY = -scrollY
        shiftY = resources.getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The compose section is disposed when the view tree's lifecycle is destroyed, so its
        // composition ends with the fragment's view.
        _binding = AucFragmentProductItemBinding.inflate(inflater, container, false)
        binding.bestSellingSectionComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    this@AucItemPageFragmentV2.BestSellingSectionContent()
                }
            }
        }
        return binding.root
    }

    /**
     * All setup runs before observeDataChanged, so adapters and listeners already exist when
     * LiveData delivers its current values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMessageAlertUtils(view)
        setupImagesSection()
        setupHashtags()
        setupPromotionSection()
        setupBidDescriptionSection()
        setupPayment()
        setupSellerModule()
        setupEscrowPanel()
        setupProductDetailSection()
        setupViewAlsoViewRecyclerView()
        setupBoothRelatedListingsRecyclerView()
        setupProductLiveVideoSection()

        observeDataChanged()

        // Setup YouTube Player.
        handleYoutubePlayerIfNeeded()
        // The listener is copied when the view is created, so it must be set on this fragment
        // before this point for the view model to receive it.
        viewModel.productItemEventListener = productItemEventListener
    }

    /**
     * Everything that reads binding runs before _binding is set to null. The pager callback and
     * all list adapters are detached so nothing keeps the old view tree, and super runs last.
     */
    override fun onDestroyView() {
        viewModel.productItemEventListener = null
        messageAlertUtils = null
        // Removes listener to avoid memory leak
        binding.productItemScrollview.setOnScrollListener(null)
        productImagesViewPager.unregisterOnPageChangeCallback(onProductImagePageChangedCallback)

        productImagesViewPager.adapter = null
        productImageViewPagerAdapter = null

        binding.viewAlsoViewSection.rvProductItemViewAlsoView.adapter = null
        viewAlsoViewListingsAdapter = null

        binding.pricePanel.rvProductItemHashtags.adapter = null
        hashtagsAdapter = null
        binding.sellerModule.clear()

        binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts.adapter = null
        boothRelatedListingsAdapter = null

        // This adapter is never kept in a field, so only the list's reference to it is cleared.
        binding.buyeeSection.rvProductItemBuyee.adapter = null

        binding.liveVideoSection.productItemLiveVideoContainer.adapter = null
        listingLiveAdapter = null

        binding.browsingHistorySection.rvProductBrowsingHistory.adapter = null
        browsingHistoryListAdapter = null

        binding.shipmentPromoSection.rvProductitemShipmentCupidCampaignItems.adapter = null
        shipmentPromotionsAdapter = null

        _binding = null

        super.onDestroyView()
    }

    /**
     * Saves the pager page, the photo frame scroll and the page scroll, for
     * updateImagePagerDataList to reapply.
     */
    override fun onStop() {
        super.onStop()
        lastSelectedProductImagePage = productImagesViewPager.currentItem
        photoLayoutY = binding.imagesSection.productItemImageFrame.scrollY
        scrollY = binding.productItemScrollview.scrollY
    }

    /**
     * Copies the current photo list into a new list; a null list opens nothing. While the slide
     * show is open, the flag blocks video handling and slide show page changes move the pager.
     * Dismissing clears the flag and re-runs video handling for the last selected page.
     */
    override fun onImageClicked(position: Int) {
        productImageViewPagerAdapter?.let { adapter ->
            val imageList = adapter.getCurrentList()?.toTypedArray()?.let { arrayListOf(*it) } ?: return
            AucPhotoSlideFragment.newInstance(imageList, position)
                .also { fragment ->
                    fragment.setECPhotoSlideListener(object :
                        AucPhotoSlideFragment.ECPhotoSlideListener {
                        override fun onDismiss() {
                            isCurrentlyInPhotoSlideShowMode = false
                            onYouTubeVideoHandle(lastSelectedProductImagePage)
                        }

                        override fun onOverScrolled() {
                            productItemEventListener?.onProductInfoClicked(3)
                        }

                        override fun onPageChanged(position: Int) {
                            productImagesViewPager.currentItem = position
                        }
                    })
                    fragment.show(childFragmentManager, "ECPhotoSlideFragment")
                    isCurrentlyInPhotoSlideShowMode = true
                    viewModel.onItemImageSlideShow()
                }
        }
    }

    /**
     * With 5 photos the indicator count is 6, so passing the threshold force-highlights index 5.
     */
    override fun onDisplayOverScrollView(isOverThreshold: Boolean) {
        if (isValid()) {
            val videoPosition = if (isOverThreshold) {
                // Video position is equal to Number of images size hence, as NOT zero indexed, hence to get true index -1 from size.
                productImagesOverScrollView.indicatorCount - 1
            } else {
                -1 // not override threshold - disable indicator
            }
            productImagesOverScrollView.setIndicatorForceHighlightPosition(videoPosition)
        }
    }

    /**
     * Without a listener nothing happens, and the reminder preference is left unchanged.
     */
    override fun onReleaseOverScrollView(isOverThreshold: Boolean) {
        val eventListener = productItemEventListener ?: return
        if (isOverThreshold) {
            // no need to show the reminder animation any more
            PreferenceUtils.setItemPageNeedReminderAnimation(false)
            eventListener.onProductInfoClicked(3)
        }
    }

    /**
     * Searches for the hashtag as a keyword with a leading "#", so "shoes" becomes "#shoes".
     * Requires an activity, a navigation controller and a passing isValid().
     */
    override fun onHashtagItemClicked(hashtag: String) {
        val activity = activity ?: return
        val fragmentManager = activity.findNavigationController() ?: return
        if (isValid()) {
            val conditionData = SearchConditionDataHelper.newInstance().also {
                it.keyword = "#$hashtag"
            }
            val searchResultFragment = AucSearchResultFragment.newInstance(conditionData)
            fragmentManager.pushChildFragment(searchResultFragment)
        }
    }

    override fun onBuyeeViewAllClicked() {
        // intentionally empty
    }

    /**
     * Opens the item's URL only when the fragment has an activity and the URL is not null.
     */
    override fun onBuyeeItemClicked(buyeeItem: BuyeeItem?, dataPosition: Int) {
        if (activity != null && buyeeItem?.buyeeUrl != null) {
            IntentUtils.startIntentFromUri(requireActivity(), buyeeItem.buyeeUrl)
        }
    }

    override fun onHistoricalLiveItemClick(liveRoom: ECLiveRoom?) {
        openLiveStreaming(liveRoom)
    }

    /**
     * A null or empty listing id is ignored.
     */
    override fun onBrowsingListingClicked(browsingListing: PrismBrowsingListing) {
        val listingId = browsingListing.id
        if (!listingId.isNullOrEmpty()) {
            val fragment = AucItemPageContainerFragmentV2.newInstance(listingId)
            showChildFragment(fragment)
        }
    }

    override fun onBrowsingListingViewAllClicked() {
        showChildFragment(AucBrowsingHistoryFragment.newInstance())
    }

    /**
     * A campaign without data opens nothing. The bottom sheet content receives a callback it can
     * use to hide itself.
     */
    override fun onShipmentPromotionClicked(campaignDesc: CampaignDesc) {
        val campaign = campaignDesc.data ?: return
        showBottomSheet {
            { hideBottomSheet -> ShipmentPromotionBottomSheet(campaign, hideBottomSheet) }
        }
    }

    /**
     * Waits until the fragment is STARTED before touching binding.
     */
    fun updateScrollViewBottomPadding(padding: Int) {
        lifecycleScope.launch {
            whenStarted {
                binding.productItemScrollview.updatePadding(bottom = padding)
            }
        }
    }

    /**
     * Overload that fills the original-price row from a format string resource.
     */
    private fun setProductOriginalPrice(@StringRes resId: Int, vararg formatArgs: Any) {
        val originalPrice = getString(resId, *formatArgs)
        binding.pricePanel.productitemOriginalPrice.text = originalPrice
    }

    private fun setProductSpecialPrice(specialPrice: Double) {
        binding.pricePanel.productitemSpecialPrice.text = formattedPrice(specialPrice)
    }

    /**
     * Dialog overload of showChildFragment, shown in the child fragment manager with its hash code
     * as the tag.
     */
    private fun showChildFragment(fragment: AucModalDialogFragment) {
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }
}
