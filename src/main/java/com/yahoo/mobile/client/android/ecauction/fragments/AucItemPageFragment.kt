/*
 * Renders one auction listing's item page and routes every user gesture back to
 * AucItemPagePresenter, which decides what to load and calls the ProductItemView setters here to
 * fill the price, promotion, spec, seller, Q&A, live, buyee, browsing-history and recommendation
 * sections. onCreate builds the presenter, onViewCreated attaches this fragment as its view and
 * wires the adapters and click listeners, onStart and onStop start and stop presenting, and
 * onDestroyView detaches it and drops every view reference. A scroll listener adds a half-speed
 * parallax to the photo pager, expands or collapses the parent's seller footer, and reports the
 * first full sighting of three recommendation modules. Pager position and scroll offsets saved in
 * onStop are restored when the presenter next submits the image list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucBuyeeItemsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingLiveAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSquareViewItemViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.adapters.ProductItemViewAlsoViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.presenter.AucItemPagePresenter
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.AucSquareViewPager
import com.yahoo.mobile.client.android.ecauction.ui.BoothRelatedListingsItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.HashtagItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.LiveVideoItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.QnaItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.ViewAlsoViewItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.ItemPageContainerFactory
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getCupidCampaignConstrainPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getProductPromotionConstraintPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getSellerPromotionConstrainPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.getRecyclerView
import com.yahoo.mobile.client.android.ecauction.view.ProductItemView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageContainerViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.mango.ShareView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.threeten.bp.Instant

/**
 * Presenter-driven view for the item page. setProductItemContainerStore must be called before
 * onCreate, because onCreate reads the lateinit store to build the presenter and would otherwise
 * throw.
 */
@StabilityInferred(parameters = 0)
class AucItemPageFragment : AucFragment(), ProductItemView, SquareViewListAdapter.EventListener,
                            AbsOverScrollView.OnOverScrollListener {

    /**
     * Created in onCreate and scoped to the view model's coroutine scope, so its work lasts as
     * long as the view model and not just the view.
     */
    lateinit var presenter: AucItemPagePresenter
    /**
     * Resting offset of the photo frame in pixels, read from a dimension resource in onCreate; it
     * is the switch point between the two parallax branches in onScrolled.
     */
    private var shiftY: Int = 0
    /**
     * Scroll view position saved in onStop and restored by updateImagePagerDataList; it starts
     * equal to shiftY, so a non-zero shiftY triggers a restore on the first image load too.
     */
    private var scrollY: Int = 0
    /**
     * Photo frame scroll position saved in onStop; it starts at -shiftY so the first restore puts
     * the frame at its resting offset.
     */
    private var photoLayoutY: Int = 0
    /**
     * Previous scroll Y used to tell scroll direction for the seller footer; -1 means no scroll
     * event has been seen yet.
     */
    private var lastY: Int = -1
    /**
     * Backs the photo ViewPager2 and keeps the list that onImageClicked copies into the slideshow;
     * it is set to null in onDestroyView.
     */
    private var imageListAdapter: SquareViewListAdapter? = null
    private var hashtagsAdapter: AucHashtagsAdapter? = null
    private var buyeeItemsListAdapter: AucBuyeeItemsAdapter? = null
    private var listingLiveAdapter: AucListingLiveAdapter? = null
    private var listingQAAdapter: AucListingQAAdapter? = null
    private var browsingHistoryListAdapter: AucBrowsingHistoryListAdapter? = null
    private var boothRelatedListingsAdapter: SellerBoothsRelatedListingsAdapter? = null
    private var viewAlsoViewListingsAdapter: ProductItemViewAlsoViewAdapter? = null
    /**
     * Must be set through setProductItemContainerStore before onCreate runs.
     */
    private lateinit var productItemContainerStore: ProductItemContainerStore
    /**
     * Set from outside through setProductItemEventListener and passed to the presenter in
     * onViewCreated; it receives overscroll and slideshow overscroll events.
     */
    private var productItemEventListener: ProductItemEventListener? = null
    /**
     * Created in onViewCreated and set to null in onDestroyView, so deferred callers must check it
     * for null first.
     */
    private var messageAlertUtils: MessageAlertUtils? = null

    /**
     * Link label for the reward points page; the append helpers also search for this text to find
     * where to place the reward spans.
     */
    private val rewardText: String by lazy { getString(R.string.auc_reward_points) }
    private val rewardColorSpan: ForegroundColorSpan by lazy { ForegroundColorSpan(color(R.color.auc_prism_blue)) }
    /**
     * Single span instance shared by every reward description; clicking it pushes a promotion web
     * page titled with rewardText.
     */
    private val rewardClickableSpan by lazy {
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity?.findNavigationController()?.pushChildFragment(
                    AucPromotionWebPageFragment.newInstance(
                        AucEndpointManager.getPointsIntroUrl(), rewardText, false))
            }
        }
    }

    private val menuGroupId: Int by lazy { R.id.group_menu_booth_about_me }
    private val menuAboutMeId: Int by lazy { R.id.menu_about_me }
    /**
     * Each of these three impression flags is only ever set to true, so each presenter impression
     * callback fires at most once per fragment instance, even across view recreation.
     */
    private var isBoothRelatedListingDisplayed: Boolean = false
    private var isAdvertisementListingDisplayed: Boolean = false
    private var isRecommendationListingDisplayed: Boolean = false
    /**
     * True while the photo slideshow dialog is open, so page changes it causes do not run the
     * video overlay handling.
     */
    private var isCurrentlyInPhotoSlideShowMode: Boolean = false
    private var lastPicturesScrollState = ViewPager2.SCROLL_STATE_IDLE
    /**
     * Pager position saved in onStop and updated by onPageSelected; updateImagePagerDataList jumps
     * back to it without animation.
     */
    private var lastSelectedPage: Int = 0

    /**
     * Builds the container fragment that is pushed when another listing is opened from any
     * recommendation module.
     */
    private val itemPageContainerFactory: ItemPageContainerFactory = ItemPageContainerFactory()

    private val viewModel: AucItemPageViewModel by viewModels()
    /**
     * Shared with the parent fragment by scoping it to requireParentFragment, so this fragment
     * must be hosted as a child fragment.
     */
    private val parentViewModel: AucItemPageContainerViewModel by viewModels({ requireParentFragment() })

    private var _binding: AucFragmentProductItemBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val onPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {

        // ViewPager2 reports DRAGGING and then SETTLING when a finger flings the pager, while
        // programmatic page changes skip DRAGGING, so only user swipes are logged.
        override fun onPageScrollStateChanged(state: Int) {
            if (lastPicturesScrollState == ViewPager2.SCROLL_STATE_DRAGGING &&
                state == ViewPager2.SCROLL_STATE_SETTLING) {
                FlurryTracker.logEvent("item_pictures_swipe")
            }
            lastPicturesScrollState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // lastSelectedPage is updated before the check so the handler gets the page being left
        // while the pager already reports the new current item.
        override fun onPageSelected(position: Int) {
            val lastPageSelected = lastSelectedPage
            lastSelectedPage = position
            // While the slideshow is open, its onPageChanged drives the pager, so overlay handling
            // waits until onDismiss.
            if (lastPageSelected != position && !isCurrentlyInPhotoSlideShowMode) {
                onYouTubeVideoHandle(lastPageSelected)
            }
        }
    }

    private val onViewAlsoViewItemClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as MNCGridItemViewHolder
        // The cast above holds because this listener is registered only for MNCGridItemViewHolder
        // in initViewAlsoViewRecyclerView; items whose data is not an MNCProduct are ignored.
        val configuration = holder.getConfiguration()
        val data = configuration.data
        val product = data as? MNCProduct ?: return@OnViewHolderClickListener

        // The sponsor button opens the sponsor intro dialog, the like button does nothing here,
        // and any other view in the card opens the product.
        when (event.view) {
            holder.bottomRightButton -> {
                presenter.onSponsorImageViewClicked()
            }
            holder.likeButton -> {
                // Like button clicks are not forwarded to the presenter
            }
            else -> {
                presenter.onViewAlsoViewItemClicked(product)
            }
        }
    }

    /**
     * Image taps arrive from the nested image holder, so the product is read from the first
     * enclosing container holder; without one the tap is dropped.
     */
    private val onViewAlsoViewImageClicked = OnViewHolderClickListener { event ->
        val holder = event.containerHolders.firstOrNull() ?: return@OnViewHolderClickListener
        val configuration = holder.getConfiguration()
        val data = configuration.data
        val product = data as? MNCProduct ?: return@OnViewHolderClickListener

        presenter.onViewAlsoViewItemClicked(product)
    }

    /**
     * Callback for [SellerBoothsRelatedListingsAdapter].
     */
    private val onBoothRelatedListingClicked = object : SellerBoothsRelatedListingsAdapter.EventListener {
        // Products with a null or empty id are ignored; otherwise a new item page container for
        // that id is pushed.
        override fun onSellerBoothsRelatedItemClicked(product: ECProduct) {
            val id = product.id?.takeIf { it.isNotEmpty() } ?: return
            val fragment = itemPageContainerFactory.createItemPageContainerFragment(id)
            showChildFragment(fragment)
        }
    }

    private val onScrolled: IScrollable.OnScrollListener = object : IScrollable.OnScrollListener {
        // Runs on every scroll of the page and does four jobs in order: the photo parallax, the
        // seller footer state, lastY bookkeeping and the one-time impression checks.
        override fun onScroll(scroller: IScrollable, currentX: Int, currentY: Int) {
            // adjust item view pager
            val moveRange = binding.imagesSection.productItemImageFrame
            val viewAlsoView = binding.viewAlsoViewSection.rvProductItemViewAlsoView
            val scrollView = binding.productItemScrollview
            val relatedInStoreView = binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts

            // Above the resting offset the frame counter-scrolls one to one. With shiftY 100 and
            // currentY 40, the frame goes to -40 and the mask offset to 40. When currentY equals
            // shiftY neither branch runs and the frame keeps its last position.
            if (currentY < shiftY) {
                moveRange.scrollTo(moveRange.scrollX, -currentY)
                squareViewPager.maskBottomOffset = currentY
            }
            if (currentY > shiftY) {
                // Below the resting offset the frame moves at half speed. With shiftY 100 and
                // currentY 300, (300 + 100) * 0.5 = 200, so the frame goes to -200 and the mask
                // offset to 200.
                val deltaScrollValue = ((currentY + shiftY) * SCROLLING_SPEED).toInt()
                moveRange.scrollTo(moveRange.scrollX, -deltaScrollValue)
                squareViewPager.maskBottomOffset = deltaScrollValue
            }

            // Only an AucItemPageContainerFragment parent has a seller footer; for any other
            // parent this step is skipped.
            if (parentFragment is AucItemPageContainerFragment) {
                val parentFragment = parentFragment as AucItemPageContainerFragment

                // At the top padding the footer is expanded, and at the bottom it is collapsed.
                // The bottom is reached when currentY is at least child height minus view height
                // plus bottom padding: for example 2000 - 800 + 120 = 1320. Between the two,
                // scrolling up expands the footer, scrolling down collapses it, and no movement
                // changes nothing.
                if (currentY <= scrollView.paddingTop) {
                    parentFragment.expandSellerFooterPanel()
                } else if (currentY >= scrollView.getChildAt(0).height - scrollView.height + scrollView.paddingBottom) {
                    parentFragment.collapseSellerFooterPanel()
                } else {
                    if (currentY - lastY < 0) {
                        parentFragment.expandSellerFooterPanel()
                    } else if (currentY - lastY > 0) {
                        parentFragment.collapseSellerFooterPanel()
                    }
                }
            }

            // Stored after the footer logic so the next event compares against this one. Because
            // it starts at -1, the first mid-page event counts as scrolling down.
            lastY = currentY

            // getLocalVisibleRect returns true if any part of the view is visible; also requiring
            // the visible rect to match the view's full width and height means the first booth
            // item must be wholly on screen before the impression is reported.
            if (!isBoothRelatedListingDisplayed && relatedInStoreView.childCount > 0) {
                val firstRelatedItemView = relatedInStoreView.getChildAt(0)
                val firstRelatedItemBound = Rect()
                val isPassedGlobalVisibility = firstRelatedItemView.getLocalVisibleRect(firstRelatedItemBound)
                val isPassedRelatedItemVisibilityCheck = firstRelatedItemBound.width() == firstRelatedItemView.width
                        && firstRelatedItemBound.height() == firstRelatedItemView.height

                if (isPassedGlobalVisibility && isPassedRelatedItemVisibilityCheck) {
                    isBoothRelatedListingDisplayed = true
                    presenter.onBoothRelatedListingDisplayed()
                }
            }

            // Ad impressions count only when the presenter reports at least one ad and the grid
            // has laid out a child; the first child view must be fully visible, using the same
            // rect test as above.
            if (!isAdvertisementListingDisplayed) {
                val advertisementListingsSize = presenter.advertisementListingsSize
                if (advertisementListingsSize > 0 && viewAlsoView.childCount > 0) {
                    val firstAdvertisementListingView = viewAlsoView.getChildAt(0)
                    val firstAdvertisementListingBound = Rect()
                    val isPassedGlobalVisibility = firstAdvertisementListingView.getLocalVisibleRect(firstAdvertisementListingBound)
                    val isPassedAdvertisementListingVisibilityCheck = firstAdvertisementListingBound.width() == firstAdvertisementListingView.width
                            && firstAdvertisementListingBound.height() == firstAdvertisementListingView.height

                    if (isPassedGlobalVisibility && isPassedAdvertisementListingVisibilityCheck) {
                        isAdvertisementListingDisplayed = true
                        presenter.onAdvertisementListingDisplayed()
                    }
                }
            }

            // The child at index advertisementListingsSize is the first one after the ad children,
            // treated as the first recommendation. With 2 ads, the grid needs at least 3 attached
            // children and checks the third one.
            if (!isRecommendationListingDisplayed &&
                viewAlsoView.childCount > presenter.advertisementListingsSize) {
                val firstRecommendListingView = viewAlsoView.getChildAt(presenter.advertisementListingsSize)
                val firstRecommendListingBound = Rect()
                val isPassedGlobalVisibility = firstRecommendListingView.getLocalVisibleRect(firstRecommendListingBound)
                val isPassedRecommendListingVisibilityCheck = firstRecommendListingBound.width() == firstRecommendListingView.width
                        && firstRecommendListingBound.height() == firstRecommendListingView.height

                if (isPassedGlobalVisibility && isPassedRecommendListingVisibilityCheck) {
                    isRecommendationListingDisplayed = true
                    presenter.onRecommendationListingDisplayed()
                }
            }
        }

        override fun onScrollBegin(scroller: IScrollable, currentX: Int, currentY: Int) {}

        override fun onScrollEnd(scroller: IScrollable, currentX: Int, currentY: Int, duration: Float) {}

        override fun onScrollEnableChanged(scroller: IScrollable, isScrollable: Boolean) {}

        override fun onOverScrolled(isTouchFingerUp: Boolean) {}
    }

    /**
     * The lateinit store must already be set here. shiftY, scrollY and photoLayoutY are filled
     * from one dimension so that the first image load restores the frame to its resting offset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        presenter = AucItemPagePresenter(viewModel.viewModelScope, productItemContainerStore)

        shiftY = resources.getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset)
        scrollY = shiftY
        photoLayoutY = -shiftY
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentProductItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The presenter is detached first so it cannot call back into views that are torn down below.
     * Adapters and listeners are cleared before _binding is set to null, because every step here
     * reads through binding.
     */
    override fun onDestroyView() {
        presenter.setProductItemEventListener(null)
        presenter.detachView()

        with(binding) {
            productItemScrollview.setOnScrollListener(null)
            pricePanel.rvProductItemHashtags.adapter = null
            liveVideoSection.productItemLiveVideoContainer.adapter = null
            recommendedProductsSection.rvProductItemRelatedInStoreProducts.adapter = null
            viewAlsoViewSection.rvProductItemViewAlsoView.adapter = null
            qnaSection.rvProductItemQna.adapter = null
            buyeeSection.rvProductItemBuyee.adapter = null
            sellerModule.clear()
            browsingHistorySection.rvProductBrowsingHistory.adapter = null
        }

        // viewPager reads through binding, so this block must run before _binding is set to null.
        with(viewPager) {
            unregisterOnPageChangeCallback(onPageChangedCallback)
            adapter = null
        }

        // With imageListAdapter null, the reuse check in onViewCreated always builds a fresh
        // SquareViewListAdapter for each new view.
        imageListAdapter = null
        hashtagsAdapter = null
        boothRelatedListingsAdapter = null
        listingLiveAdapter = null
        viewAlsoViewListingsAdapter = null
        listingQAAdapter = null
        browsingHistoryListAdapter = null
        buyeeItemsListAdapter = null
        messageAlertUtils = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * When overscrolled, the highlight is forced onto the last indicator, which is the extra slot
     * added by updateImagePagerIndicatorCount; -1 removes the forced highlight. With 5 images the
     * count is 6, so index 5 is highlighted.
     */
    override fun onDisplayOverScrollView(isOverScrolled: Boolean) {
        if (!isValid()) return

        val finallyPageIndex = if (isOverScrolled) {
            squareViewPager.indicatorCount - 1
        } else {
            -1
        }
        squareViewPager.setIndicatorForceHighlightPosition(finallyPageIndex)
    }

    /**
     * The navigation controller is looked up before the validity check. The search keyword is the
     * hashtag with a leading '#', so "vintage" searches "#vintage".
     */
    override fun onHashtagItemClicked(hashtag: String) {
        val navigationController = activity?.findNavigationController() ?: return

        if (!isValid()) return

        val conditionData = SearchConditionDataHelper.newInstance()
        conditionData.keyword = "#$hashtag"
        navigationController.pushChildFragment(AucSearchResultFragment.newInstance(conditionData))
    }

    /**
     * Does nothing if the adapter or its list is missing. The slideshow gets an ArrayList copy of
     * the current photo list, and the flag is set right after the dialog is shown so that pager
     * changes from the slideshow skip video overlay handling until dismissal.
     */
    override fun onImageClicked(currentPosition: Int) {
        val currentImageList = imageListAdapter?.getCurrentList()?.toTypedArray() ?: return

        val photoUiModels = arrayListOf(*currentImageList)
        val fragment = AucPhotoSlideFragment.newInstance(photoUiModels, currentPosition)
        fragment.setECPhotoSlideListener(object : AucPhotoSlideFragment.ECPhotoSlideListener {
            override fun onPageChanged(position: Int) {
                // Keeps the inline pager on the same photo as the slideshow; onPageSelected still
                // records the position but defers overlay work.
                viewPager.currentItem = position
            }

            override fun onOverScrolled() {
                productItemEventListener?.onProductInfoClicked(3)
            }

            // lastSelectedPage already equals the current page at this point, so a video page runs
            // both branches of the handler and ends with its overlays hidden.
            override fun onDismiss() {
                isCurrentlyInPhotoSlideShowMode = false
                onYouTubeVideoHandle(lastSelectedPage)
            }
        })
        fragment.show(childFragmentManager, "ECPhotoSlideFragment")
        isCurrentlyInPhotoSlideShowMode = true
        presenter.onItemImageSlideShow()
    }

    /**
     * Ignored when no listener is set. A release past the end turns off the reminder animation
     * preference, then notifies the listener.
     */
    override fun onReleaseOverScrollView(isOverScrolled: Boolean) {
        if(productItemEventListener == null) return
        if (isOverScrolled) {
            PreferenceUtils.setItemPageNeedReminderAnimation(false)
            productItemEventListener?.onProductInfoClicked(3)
        }
    }

    override fun onSponsorImageViewClicked() {
        // Shows a cancellable confirmation; only the positive button opens the intro page, through
        // an ACTION_VIEW intent, before closing the dialog.
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_product_item_show_sponsor_intro_confirm_text)
            .setCancelable(true)
            .setPositiveButton(R.string.auc_btn_go) { dialog, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(SPONSOR_INTRO_URL))
                startActivity(intent)
                dialog.cancel()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    override fun onStart() {
        super.onStart()
        presenter.startPresenting()
    }

    override fun onStop() {
        // The pager position and both scroll offsets are captured before the presenter stops, so
        // updateImagePagerDataList can put them back when presenting resumes.
        lastSelectedPage = viewPager.currentItem

        photoLayoutY = binding.imagesSection.productItemImageFrame.scrollY
        scrollY = binding.productItemScrollview.scrollY
        presenter.stopPresenting()
        super.onStop()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.sellerModule) {
            setOnBoothPanelClickListener {
                presenter.onSellerModuleViewGroupClicked()
            }

            setOnRatingScoreClickListener {
                presenter.onSellerRatingClicked()
            }

            setOnMoreInfoButtonClickListener {
                binding.sellerModule.toggleStatisticsPanelVisibility()
            }

            setOnAvgShipDayInfoClicked { url: String ->
                showWebPageDialogFragment(url)
            }

            setOnCancelRateInfoClicked { url: String ->
                showWebPageDialogFragment(url)
            }
        }

        with(binding.descPanel) {
            layoutBiddingDesc.setOnClickListener {
                presenter.onProductsBiddingDescClicked()
            }
        }

        binding.paymentPanel.root.setOnClickListener {
            presenter.onProductsShippingPaymentClicked()
        }

        binding.fullDescriptionSection.root.setOnClickListener {
            presenter.onProductsDetailClicked()
        }

        binding.promoSection.productItemPromoSec.setOnClickListener {
            presenter.onProductsPromoInfoClicked()
        }

        binding.escrowPanel.productEscrowCl.setOnClickListener {
            presenter.onEscrowPanelClicked()
        }

        // attachView must come before the hashtag adapter below, which reads presenter.hashtags.
        presenter.attachView(this)
        presenter.setProductItemEventListener(productItemEventListener)
        messageAlertUtils = MessageAlertUtils().apply {
            // The alert helper is attached to the root view with an offset of 0.
            attachToView(view, 0)
        }

        ActionBarUtils.showNavigationIcon(requireActivity(), actionbarStyle, this)

        binding.productItemScrollview.setOnScrollListener(onScrolled)

        binding.imagesSection.apply {
            // Overscroll on the photo pager starts disabled;
            // enableOverScrollForScrollableViewPager turns it on when the presenter asks.
            productItemImages.setEnableOverScroll(false)
            productItemImages.setOnOverScrollEventListener(this@AucItemPageFragment)
        }

        squareViewPager.enableSelectionIndicator(true)

        // Reuses an existing adapter only if one survived; since onDestroyView clears it, each new
        // view gets a new adapter owned by the fragment lifecycle.
        with(viewPager) {
            (imageListAdapter ?: SquareViewListAdapter(lifecycle).also { imageListAdapter = it })
                .let {
                    it.eventListener = this@AucItemPageFragment
                    adapter = it
                }
            registerOnPageChangeCallback(onPageChangedCallback)
        }

        hashtagsAdapter = AucHashtagsAdapter(presenter.hashtags, presenter)
        with(binding.pricePanel.rvProductItemHashtags) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HashtagItemDecoration())
            adapter = hashtagsAdapter
        }

        // Only the layout is set up here; setLiveRoomReplayList supplies the adapter once rooms
        // arrive.
        with(binding.liveVideoSection.productItemLiveVideoContainer) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LiveVideoItemDecoration())
        }

        with(binding.qnaSection.tvProductItemListingQnaMore) {
            throttle
                .setOnClickListener {
                    presenter.onGoQnaButtonClicked()
                }
        }

        // The description WebView is capped at a fixed height, and its load progress is routed
        // through the presenter so the progress bar is driven by the observer registered below.
        with(binding.fullDescriptionSection.wvProductItemDescription) {
            maxHeight = pixelOffset(R.dimen.auc_product_item_description_max_height)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setEventListener(object : ECSuperWebViewEventListener {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    presenter.updateProductDescriptionLoadingProgress(newProgress)
                }
            })
        }
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // registered again with the next view.
        presenter.isLoadingStateFlow
            .asLiveData()
            .observe(viewLifecycleOwner, ::onLoadingStatusChanged)

        presenter.productDescriptionLoadingProgress
            .observe(viewLifecycleOwner, getOnFullDescriptionProgressChanged())
    }

    /**
     * The loader view is visible only while the presenter reports loading and is removed from
     * layout otherwise.
     */
    private fun onLoadingStatusChanged(isLoading: Boolean) {
        binding.loaderProductItem.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Opens the live player with a fade animation for both the push and the pop, and does nothing
     * when there is no navigation controller or the fragment is no longer valid.
     */
    override fun openLiveStreaming(liveRoom: ECLiveRoom) {
        val navigationController = activity?.findNavigationController() ?: return

        if (!isValid()) return

        val fragment = AucLivePlayerForHelperFragment.newInstance(liveRoom)
        navigationController.pushChildFragment(
            fragment,
            R.anim.auc_fade_in, R.anim.auc_fade_out,
            R.anim.auc_fade_in, R.anim.auc_fade_out
        )
    }

    override fun setBiddingInfoMyStatus(myStatusDesc: String) {
        with(binding.descPanel.tvBiddingMyStatus) {
            text = myStatusDesc
            visibility = View.VISIBLE
        }
    }

    override fun setBoothRelatedListingsModuleVisibility(show: Boolean) {
        binding.recommendedProductsSection.productItemInStoreRelatedProductsContainer.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The title is the main string, a space, then the subscript, and the subscript is styled in
     * place. If the main string had 10 characters and the subscript 6, the span would cover
     * indices 11 to 17. The colour span needs a context; the 12sp size span is always applied.
     */
    override fun setBoothRelatedListingsTitleDesc() {
        val subscript = getString(R.string.auc_product_item_in_store_related_listings_subscript)
        val title = getString(R.string.auc_product_item_in_store_related_listings) + " " + subscript
        val subscriptStart = title.indexOf(subscript)
        val subscriptEnd = subscriptStart + subscript.length
        val subscriptTextSize = 12.spInt
        val spannableTitle = SpannableString(title)
        // The secondary text colour comes from the theme, so it is skipped when the fragment has
        // no context.
        if (context != null) {
            val subscriptColor = requireContext().styledAttrs.getColor(R.attr.aucTextSecondary)
            spannableTitle.setSpan(ForegroundColorSpan(subscriptColor), subscriptStart, subscriptEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannableTitle.setSpan(AbsoluteSizeSpan(subscriptTextSize), subscriptStart, subscriptEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.recommendedProductsSection.productItemInStoreRelatedProductsTitle
            .setText(spannableTitle, TextView.BufferType.SPANNABLE)
    }

    override fun setBrowsingHistoryModuleVisibility(show: Boolean) {
        binding.browsingHistorySection.llProductBrowsingHistory.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun setBuyeeModuleVisibility(show: Boolean) {
        binding.buyeeSection.llProductItemBuyee.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun setViewAlsoViewModuleVisibility(show: Boolean) {
        binding.viewAlsoViewSection.productItemViewAlsoViewContainer.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    override fun setEscrowPanelVisibility(show: Boolean) {
        binding.escrowPanel.productEscrowCl.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setBiddingInfoModuleVisibility(show: Boolean) {
        binding.descPanel.layoutBiddingDesc.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setBiddingInfoTitleDesc(titleDesc: String) {
        binding.descPanel.tvBiddingDescTitle.text = titleDesc
    }

    override fun setBiddingInfoContentDesc(contentDesc: String) {
        binding.descPanel.tvBiddingDescContent.text = contentDesc
    }

    override fun setBiddingInfoBidsNumbers(numberText: String) {
        binding.descPanel.tvBidsNumber.text = numberText
    }

    override fun setBiddingInfoHighestBidDesc(highestBidDesc: String) {
        binding.descPanel.tvBiddingHighestInfo.text = highestBidDesc
    }

    /**
     * The bid tag and the direct-buy tag below share one tag view, so whichever setter runs last
     * decides the tag shown.
     */
    override fun setBidTagSpec() {
        binding.pricePanel.productitemAuctionType.spec = requireContext().getBidTagSpec()
    }

    override fun setCircleMaskText(@StringRes resId: Int) {
        binding.imagesSection.itemStatus.setText(resId)
    }

    override fun setDirectBuyTagSpec() {
        binding.pricePanel.productitemAuctionType.spec = requireContext().getDirectBuyTagSpec()
    }

    /**
     * Must be called before the fragment reaches onCreate.
     */
    fun setProductItemContainerStore(store: ProductItemContainerStore) {
        this.productItemContainerStore = store
    }

    /**
     * Stored here and forwarded to the presenter when the view is created; a later call only
     * updates this fragment's copy.
     */
    fun setProductItemEventListener(productItemEventListener: ProductItemEventListener?) {
        this.productItemEventListener = productItemEventListener
    }

    override fun setProductPriceTagText(@StringRes resId: Int) {
        val priceTagText = getString(resId)
        binding.pricePanel.productitemSpecialPriceTag.text = priceTagText
    }

    override fun setProductPriceTagVisible(visible: Boolean) {
        binding.pricePanel.productitemSpecialPriceTag.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProductOriginalPrice(formattedPrice: String) {
        binding.pricePanel.productitemOriginalPrice.text = formattedPrice
    }

    override fun setProductSpecialPrice(formattedPrice: String) {
        binding.pricePanel.productitemSpecialPrice.text = formattedPrice
    }

    override fun setProductOriginalPriceVisibility(visible: Boolean) {
        binding.pricePanel.productitemOriginalPrice.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Nothing is shown until the configured reveal instant has passed, or when no reveal instant
     * is configured. The text is built from an empty builder with the separator forced on, then
     * shown as a clickable link.
     */
    override fun setRewardPointsDescForBidItem() {
        val revealInstant = FeatureControlUtils.rewardPointRevealInstant ?: return
        if (!Instant.now().isAfter(revealInstant)) {
            return
        }
        val ssb = SpannableStringBuilder()
        appendFixedRewardPointsDesc(ssb, true)
        with(binding.pricePanel.productitemSoldQuantity) {
            text = ssb
            visibility = View.VISIBLE
            movementMethod = LinkMovementMethod()
        }
    }

    /**
     * Waits until the view lifecycle is started, appends the reward text to the caller's builder
     * (which is changed in place), and shows the line only if something ended up in it.
     */
    override fun setSoldQuantity(ssb: SpannableStringBuilder, priceUnit: Int, sellerId: String) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            appendRewardDescription(ssb, priceUnit, sellerId)

            if (ssb.isNotEmpty()) {
                with(binding.pricePanel.productitemSoldQuantity) {
                    text = ssb
                    visibility = View.VISIBLE
                    movementMethod = LinkMovementMethod()
                }
            }
        }
    }

    /**
     * Makes the timer visible and starts its countdown from timeLeft.
     */
    override fun setTimerCountDownStart(timeLeft: Long) {
        binding.pricePanel.productitemTimerview.apply {
            visibility = View.VISIBLE
            startCountDown(timeLeft)
        }
    }

    /**
     * An empty text leaves the timer view as it was.
     */
    override fun setTimeText(text: String) {
        if (text.isNotEmpty()) {
            binding.pricePanel.productitemTimerview.apply {
                visibility = View.VISIBLE
                setCustomText(text)
            }
        }
    }

    override fun setProductName(productName: CharSequence) {
        binding.pricePanel.productitemProductName.text = productName
    }

    override fun setProductShippingRuleDescription(spannablePaymentRuleDesc: Spannable) {
        binding.paymentPanel.productitemShippingRule.text = spannablePaymentRuleDesc
    }

    override fun setProductPaymentDescription(spannablePaymentDesc: Spannable) {
        binding.paymentPanel.productitemPayment.text = spannablePaymentDesc
    }

    override fun setSellerPromotionModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoSellerPromotion.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The tag and the item styles come from the application context rather than the fragment.
     * Extra items are cleared first so repeated calls do not stack. Index 0 goes into the fixed
     * first-item view with the promotion colour and background; each later description becomes a
     * new styled TextView. For ["A", "B", "C"], A fills the first view and B and C become two
     * added children. An empty list leaves the first-item view unchanged.
     */
    override fun setSellerPromotionSpec(descriptions: List<String>) {
        val context = ECSuperEnvironment.context
        val tagSpec = context.getSellerPromotionConstrainPromoTagSpec()
        binding.promoSection.tagProductitemPromoSellerPromotion.spec = tagSpec
        binding.promoSection.vgProductitemPromoSellerPromotionItems.removeAllViews()

        val itemStyle = ContextThemeWrapper(context, R.style.Widget_ECAuction_Text_ProductItemPromotion)
        descriptions.forEachIndexed { index, desc ->
            if (index == 0) {
                with(binding.promoSection.tvProductitemPromoSellerPromotionFirstItem) {
                    text = desc
                    setTextColor(color(R.color.auc_tag_promotion))
                }
                binding.promoSection.vProductitemPromoSellerPromotionFirstItemBg.setBackgroundResource(
                    R.drawable.auc_background_product_item_spec_promo_desc
                )
            } else {
                binding.promoSection.vgProductitemPromoSellerPromotionItems.addView(
                    TextView(itemStyle).apply {
                        text = desc
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                )
            }
        }
    }

    override fun setProductPromotionModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoProductPromotion.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Same layout rules as setSellerPromotionSpec, applied to the product promotion views.
     */
    override fun setProductPromotionSpec(descriptions: List<String>) {
        val context = ECSuperEnvironment.context
        val tagSpec = context.getProductPromotionConstraintPromoTagSpec()
        binding.promoSection.tagProductitemPromoProductPromotion.spec = tagSpec
        binding.promoSection.vgProductitemPromoProductPromotionItems.removeAllViews()

        val itemStyle = ContextThemeWrapper(context, R.style.Widget_ECAuction_Text_ProductItemPromotion)
        descriptions.forEachIndexed { index, desc ->
            if (index == 0) {
                with(binding.promoSection.tvProductitemPromoProductPromotionFirstItem) {
                    text = desc
                    setTextColor(color(R.color.auc_tag_promotion))
                }
                binding.promoSection.vProductitemPromoProductPromotionFirstItemBg.setBackgroundResource(
                    R.drawable.auc_background_product_item_spec_promo_desc
                )
            } else {
                binding.promoSection.vgProductitemPromoProductPromotionItems.addView(
                    TextView(itemStyle).apply {
                        text = desc
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                )
            }
        }
    }

    @Suppress("FunctionParameterNaming")
    override fun setCupidCampaignSpec(descriptions: List<CampaignDesc>) {
        val context = ECSuperEnvironment.context
        val tagSpec = context.getCupidCampaignConstrainPromoTagSpec()
        binding.promoSection.tagProductitemPromoCupidCampaign.spec = tagSpec
        binding.promoSection.vgProductitemPromoCupidCampaignItems.removeAllViews()

        val constrainHeaderItemStyle = ContextThemeWrapper(context, R.style.Widget_ECAuction_Text_ProductItemPromotion_HighLight)
        val headerItemStyle = ContextThemeWrapper(context, R.style.Widget_ECAuction_Text_ProductItemPromotion)
        descriptions.forEachIndexed { index, (type, desc) ->
            val isAllStores = type == ALL_STORES_PROMOTION
            if (index == 0) {
                with(binding.promoSection.tvProductitemPromoCupidCampaignFirstItem) {
                    text = desc
                    setTextColor(
                        if (isAllStores) Color.WHITE else color(R.color.auc_tag_promotion)
                    )
                }
                binding.promoSection.vProductitemPromoCupidCampaignFirstItemBg.setBackgroundResource(
                    if (isAllStores) R.drawable.auc_background_product_item_spec_promo_desc_highlight
                    else R.drawable.auc_background_product_item_spec_promo_desc
                )
            } else {
                if (isAllStores) {
                    binding.promoSection.vgProductitemPromoCupidCampaignItems.addView(
                        TextView(constrainHeaderItemStyle).apply {
                            text = desc
                            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                        }
                    )
                } else {
                    binding.promoSection.vgProductitemPromoCupidCampaignItems.addView(
                        TextView(headerItemStyle).apply {
                            text = desc
                            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                        }
                    )
                }
            }
        }
    }

    override fun setCupidCampaignModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoCupidCampaign.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The flag is inverted: passing true hides the payment panel, the full description, the spec
     * section and the seller module, and passing false shows all four.
     */
    override fun setProductRelatedViewsVisibility(show: Boolean) {
        val showInverse = !show
        binding.paymentPanel.root.visibility = if (showInverse) View.VISIBLE else View.GONE
        binding.fullDescriptionSection.root.visibility = if (showInverse) View.VISIBLE else View.GONE
        binding.specSection.productItemProductSpec.visibility = if (showInverse) View.VISIBLE else View.GONE
        binding.sellerModule.visibility = if(showInverse) View.VISIBLE else View.GONE
    }

    override fun setProductShippingDate(spannableShippingDate: Spannable) {
        binding.specSection.productItemShippingDate.text = spannableShippingDate
    }

    override fun setProductShippingDateVisibility(visible: Boolean) {
        binding.specSection.productItemShippingDate.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProductStatusDescription(spannableStatusDesc: Spannable) {
        binding.specSection.productItemProductStatus.text = spannableStatusDesc
    }

    override fun setProductLocation(spannableLocation: Spannable) {
        binding.specSection.productItemLocation.text = spannableLocation
    }

    override fun setProductCupidCampaignNoteVisible(visible: Boolean) {
        binding.pricePanel.productitemCupidCampaignNote.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPromotionsModuleVisible() {
        binding.promoSection.productItemPromoSec.visibility = View.VISIBLE
    }

    override fun showAddToListingsButton() {
        binding.imagesSection.ivAddToListing.visibility = View.VISIBLE
    }

    override fun hideAddToListingsButton() {
        binding.imagesSection.ivAddToListing.visibility = View.GONE
    }

    override fun showCircleMask() {
        binding.imagesSection.itemStatus.visibility = View.VISIBLE
    }

    override fun hideCircleMask() {
        binding.imagesSection.itemStatus.visibility = View.GONE
    }

    /**
     * Runs once the fragment is started and is skipped when the helper is gone, an alert is
     * already showing, the string is empty, or it matches the helper's stored content, so the same
     * message is not shown twice in a row.
     */
    override fun showMessageAlert(@StringRes stringResId: Int) {
        lifecycleScope.launchWhenStarted {
            val messageAlertUtils = messageAlertUtils ?: return@launchWhenStarted
            if (messageAlertUtils.isShowed()) return@launchWhenStarted
            val content = getString(stringResId)
            if (content.isEmpty() || content == messageAlertUtils.content) return@launchWhenStarted

            messageAlertUtils.show(content)
        }
    }

    /**
     * A null or empty component hides the notice image; otherwise the view loads it and is shown.
     */
    override fun showNoticeMessageImage(messageComponent: String?) {
        with(binding.ivNoticeMessage.root) {
            if(messageComponent.isNullOrEmpty()){
                visibility = View.GONE
            } else {
                load(messageComponent)
                visibility = View.VISIBLE
            }
        }
    }


    override fun showPaymentIconCash() {
        binding.paymentPanel.iconCash.visibility = View.VISIBLE
    }

    override fun showPaymentIconCreditCard() {
        binding.paymentPanel.iconCreditCard.visibility = View.VISIBLE
    }

    override fun showPaymentIconFami() {
        binding.paymentPanel.iconFami.visibility = View.VISIBLE
    }

    override fun showPaymentIconHiLife() {
        binding.paymentPanel.iconHilife.visibility = View.VISIBLE
    }

    override fun showPaymentIconPost() {
        binding.paymentPanel.iconPost.visibility = View.VISIBLE
    }

    override fun showPaymentIconSeven() {
        binding.paymentPanel.iconSeven.visibility = View.VISIBLE
    }

    override fun showPremiumSellerBadge() {
        binding.pricePanel.productitemStoreSeller.visibility = View.VISIBLE
    }

    override fun hidePaymentIcons() {
        binding.paymentPanel.apply {
            iconCash.visibility = View.GONE
            iconCreditCard.visibility = View.GONE
            iconFami.visibility = View.GONE
            iconSeven.visibility = View.GONE
            iconPost.visibility = View.GONE
        }
    }

    /**
     * The listings go straight into a two-column grid with nested scrolling off, so the outer
     * scroll view handles scrolling; the module is shown only when the list is non-empty.
     */
    override fun initBoothRelatedListingsRecyclerView(viewAlsoViewListings: List<ECProduct>) {
        boothRelatedListingsAdapter = SellerBoothsRelatedListingsAdapter(viewAlsoViewListings, onBoothRelatedListingClicked)

        with(binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts) {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@AucItemPageFragment.context, BOOTH_RELATED_LISTINGS_SPAN_SIZE)
            addItemDecoration(BoothRelatedListingsItemDecoration(BOOTH_RELATED_LISTINGS_SPAN_SIZE))
            adapter = boothRelatedListingsAdapter
        }

        setBoothRelatedListingsModuleVisibility(viewAlsoViewListings.isNotEmpty())
    }

    /**
     * Horizontal single-row list. The presenter is passed to the adapter, and the module is hidden
     * for an empty history.
     */
    override fun initBrowsingHistoryRecyclerView(browsingListings: List<PrismBrowsingListing>) {
        with(binding.browsingHistorySection.rvProductBrowsingHistory) {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(requireContext()))
            browsingHistoryListAdapter = AucBrowsingHistoryListAdapter(browsingListings, presenter)
            adapter = browsingHistoryListAdapter
        }
        setBrowsingHistoryModuleVisibility(browsingListings.isNotEmpty())
    }

    /**
     * Horizontal list whose adapter reports clicks to the presenter; the section is shown only for
     * a non-empty list.
     */
    override fun initBuyeeRecyclerView(buyeeItems: List<BuyeeItem>) {
        buyeeItemsListAdapter = AucBuyeeItemsAdapter(buyeeItems, presenter)
        with(binding.buyeeSection.rvProductItemBuyee) {
            layoutManager = LinearLayoutManager(this@AucItemPageFragment.context, RecyclerView.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(requireContext()))
            adapter = buyeeItemsListAdapter
        }
        setBuyeeModuleVisibility(buyeeItems.isNotEmpty())
    }

    override fun initQnaRecyclerView(items: List<AucListingQAAdapter.ListingQnaAdapterItem>) {
        listingQAAdapter = AucListingQAAdapter(items, { clickedItem, qnaAdapterItems ->
            val firstQna = qnaAdapterItems.takeIf { it.isNotEmpty() }?.get(0)
            // Clicking the first item reports the item count; clicking any other item reports its
            // own index. With items [q0, q1, q2], q0 reports 3 and q2 reports 2. An item not found
            // in the list reports -1.
            val firstQnaIndex = if (clickedItem == firstQna) {
                qnaAdapterItems.count()
            } else {
                qnaAdapterItems.indexOf(clickedItem)
            }

            presenter.onQnaAdapterItemClicked(firstQnaIndex)
        }, false)
        with(binding.qnaSection.rvProductItemQna) {
            layoutManager = LinearLayoutManager(this@AucItemPageFragment.context)
            isNestedScrollingEnabled = false
            adapter = listingQAAdapter
            // The decoration is given the ask-question button view.
            addItemDecoration(QnaItemDecoration(binding.qnaSection.btnProductItemAskQuestion))
        }

        // The ask button and the "more" link both lead to onGoQnaButtonClicked through a click
        // throttle.
        with(binding.qnaSection.btnProductItemAskQuestion) {
            throttle
                .setOnClickListener {
                    presenter.onGoQnaButtonClicked()
                }
        }
    }

    /**
     * The restricted-content flag is read from the parent's view model when the adapter is built.
     * Click listeners are registered per holder class, so grid cards go to
     * onViewAlsoViewItemClicked and nested images to onViewAlsoViewImageClicked.
     */
    override fun initViewAlsoViewRecyclerView(viewAlsoViewListings: List<MNCProduct>) {
        val itemInflater = AucItemInflaterFactory().create(requireContext())
        val isUnlockedRestrictedContent = parentViewModel.isUnlockedRestrictedContent()
        viewAlsoViewListingsAdapter = ProductItemViewAlsoViewAdapter(viewAlsoViewListings, itemInflater, isUnlockedRestrictedContent)
            .apply {
                eventHub {
                    setOnClickListener(MNCGridItemViewHolder::class.java, onViewAlsoViewItemClicked)
                    setOnClickListener(MNCProductImageViewHolder::class.java, onViewAlsoViewImageClicked)
                }
            }

        with(binding.viewAlsoViewSection.rvProductItemViewAlsoView) {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@AucItemPageFragment.context, VIEW_ALSO_VIEW_SPAN_SIZE)
            addItemDecoration(ViewAlsoViewItemDecoration(VIEW_ALSO_VIEW_SPAN_SIZE))
            adapter = viewAlsoViewListingsAdapter
        }

        setViewAlsoViewModuleVisibility(viewAlsoViewListings.isNotEmpty())
    }

    /**
     * Rebinds every item with the current unlock flag as the change payload, so cards can update
     * their restricted state without a full rebind.
     */
    override fun notifyViewAlsoViewListingsChanges() {
        viewAlsoViewListingsAdapter?.let {
            val isUnlockedRestrictedResource = parentViewModel.isUnlockedRestrictedContent()
            it.notifyItemRangeChanged(0, it.getItemCount(), isUnlockedRestrictedResource)
        }
    }

    override fun notifyBoothRelatedListingsChanges() {
        boothRelatedListingsAdapter?.notifyDataSetChanged()
    }

    override fun notifyBrowsingHistoryChanged() {
        browsingHistoryListAdapter?.notifyDataSetChanged()
    }

    override fun notifyBuyeeDataChanged() {
        buyeeItemsListAdapter?.notifyDataSetChanged()
    }

    override fun notifyHashtagDataChanged() {
        hashtagsAdapter?.notifyDataSetChanged()
    }

    /**
     * The title always shows the count; the "more" link and the list appear only when the count is
     * above zero. The ask button is hidden when hasReply is true.
     */
    override fun notifyQnaItemChanged(count: Int, hasReply: Boolean) {
        binding.qnaSection.tvProductItemListingQnaTitle.text = getString(R.string.auc_product_item_listing_qna_title, count)
        if (count > 0) {
            binding.qnaSection.tvProductItemListingQnaMore.isVisible = true
            binding.qnaSection.rvProductItemQna.isVisible = true
        } else {
            binding.qnaSection.tvProductItemListingQnaMore.isVisible = false
            binding.qnaSection.rvProductItemQna.isVisible = false
        }
        with(binding.qnaSection.btnProductItemAskQuestion) {
            visibility = if (hasReply) View.GONE else View.VISIBLE
        }
        binding.qnaSection.rvProductItemQna.adapter?.notifyDataSetChanged()
    }

    /**
     * The seller id is set before the follow button and the booth info, which are set up after it.
     */
    override fun updateBoothPanel(sellerId: String, boothInfo: BoothInfo) {
        binding.sellerModule.setSellerId(sellerId)
        binding.sellerModule.setupFollowButton(requireActivity())
        binding.sellerModule.updateBoothInfo(boothInfo)
    }

    override fun updateBoothRating(ratingInfo: RatingInfo) {
        binding.sellerModule.updateRating(ratingInfo)
    }

    /**
     * Always shows the more button. Its popup has one item; choosing it opens the about-me dialog
     * and returns true, and any other item returns false.
     */
    override fun updateBoothAboutMe(sellerId: String, boothAboutMe: BoothAboutMe) {
        val isMoreButtonVisible = true
        binding.sellerModule.isMoreButtonVisible(isMoreButtonVisible)
        binding.sellerModule.setOnMoreButtonClickListener {
            PopupMenu(it.context, it).apply {
                menu.add(menuGroupId, menuAboutMeId, 0, R.string.auc_booth_about_me)
                setOnMenuItemClickListener { menuItem ->
                    if (menuItem.itemId == menuAboutMeId) {
                        val fragment = AucBoothAboutMeFragment.newInstance(sellerId, boothAboutMe)
                        fragment.show(childFragmentManager, "ECBoothAboutMeFragment")
                        return@setOnMenuItemClickListener true
                    }
                    return@setOnMenuItemClickListener false
                }
                show()
            }
        }
    }

    /**
     * The bar is reset to 0 and shown before loading, so the progress values that follow start
     * from an empty bar.
     */
    override fun updateDescription(productDetail: ECProductDetail) {
        with(binding.fullDescriptionSection.progressBarProductItemDescription) {
            progress = 0
            visibility = View.VISIBLE
        }

        binding.fullDescriptionSection.wvProductItemDescription
            .loadHtmlData(ECProductHelper.getWebViewContentHtml(productDetail, false))
    }

    /**
     * Restores saved positions after new images arrive. Both scrolls are posted so they run after
     * layout and are skipped if the fragment is no longer valid by then. With shiftY 100 on the
     * first load, the page scrolls to 100, the frame to -100 and the mask offset to 100.
     */
    override fun updateImagePagerDataList(items: List<PhotoViewUiModel>) {
        imageListAdapter?.submitList(items)

        if (scrollY != 0) {
            val moveRange = binding.imagesSection.productItemImageFrame
            val scrollView = binding.productItemScrollview
            scrollView.post {
                if (!isValid()) return@post
                scrollView.scrollTo(0, scrollY)
            }
            moveRange.post {
                if (!isValid()) return@post
                moveRange.scrollTo(moveRange.scrollX, photoLayoutY)
                squareViewPager.maskBottomOffset = -photoLayoutY
            }
        }

        // Jumps back to the saved photo without animation; page 0 needs no jump.
        if (lastSelectedPage != 0) {
            viewPager.setCurrentItem(lastSelectedPage, false)
        }
    }

    /**
     * Only the bottom padding changes. onScrolled uses this padding to find the page bottom for
     * the footer. The change waits until the fragment is started.
     */
    fun updateScrollViewBottomPadding(padding: Int) {
        lifecycleScope.launchWhenStarted {
            val scrollView = binding.productItemScrollview
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                padding
            )
        }
    }

    /**
     * One indicator more than the item count is set; onDisplayOverScrollView highlights that last
     * slot.
     */
    override fun updateImagePagerIndicatorCount(count: Int) {
        squareViewPager.indicatorCount = count + 1
    }

    override fun updateStateOfAddToListingsButton(state: Int) {
        with(binding.imagesSection) {
            ivAddToListing.updateAddToListButtonState(state)
        }
    }

    override fun setProductOriginalPrice(resId: Int, vararg formatArgs: Any) {
        binding.pricePanel.productitemOriginalPrice.text = getString(resId, *formatArgs)
    }

    /**
     * A null or empty room list changes nothing. The first call creates the adapter; later calls
     * attach the existing adapter again and refresh it. The section is then made visible.
     */
    override fun setLiveRoomReplayList(liveRooms: ECLiveRooms) {
        val list = liveRooms.rooms
        if (list.isNullOrEmpty()) return

        if (listingLiveAdapter == null) {
            listingLiveAdapter = AucListingLiveAdapter(liveRooms, presenter)
            binding.liveVideoSection.productItemLiveVideoContainer.adapter = listingLiveAdapter
        } else {
            binding.liveVideoSection.productItemLiveVideoContainer.apply {
                adapter = listingLiveAdapter
                listingLiveAdapter?.notifyDataSetChanged()
            }
        }

        binding.liveVideoSection.productItemLiveVideo.visibility = View.VISIBLE
    }

    override fun setWorkspaceRoomIdForAddToListingButton(workspaceRoomId: String) {
        with(binding.imagesSection) {
            ivAddToListing.setWorkspaceRoomId(workspaceRoomId)
        }
    }

    override fun setNowLiveRoomIdForAddToListingsButton(liveRoomId: String) {
        with(binding.imagesSection) {
            ivAddToListing.setNowLiveRoomId(liveRoomId)
        }
    }

    override fun setLiveListingIdForAddToListingsButton(liveListingId: String) {
        with(binding.imagesSection) {
            ivAddToListing.setLiveListingId(liveListingId)
        }
    }

    override fun setAppListingIdForAddToListingsButton(appListingId: String) {
        with(binding.imagesSection) {
            ivAddToListing.setAppListingId(appListingId)
        }
    }

    /**
     * The container is filled only while it is empty, so later calls leave the first spec list in
     * place. Each spannable becomes a wrap-content text view with the spec style and the theme's
     * primary text colour.
     */
    override fun setupProductSpec(views: List<Spannable>) {
        with(binding.specSection.productItemProductSpecContainer) {
            if (childCount != 0) return

            views.forEach { spannable ->
                val productSpecListItem = AppCompatTextView(requireContext()).apply {
                    text = spannable
                    setTextAppearance(context, R.style.Widget_ECAuction_Text_ProductItemSpecList)
                    setTextColor(context.styledAttrs.getColor(R.attr.aucTextPrimary))
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    visibility = View.VISIBLE
                }

                addView(productSpecListItem)
            }
        }
    }

    /**
     * Toasts depend on the action type: copy shows a success toast only when there is a result,
     * LINE and FB show an attention toast when there is no result, and prosecute goes to the
     * presenter. Other action types are ignored.
     */
    override fun setupShareModule(shareContent: String) {
        with(binding.shareviewProductitem) {
            this.shareContent = shareContent
            actionListener = object : ShareView.ActionListener {
                override fun onClicked(actionType: Int, hasResultToDisplay: Boolean) {
                    when (actionType) {
                        SHARE_ACTION_COPY -> {
                            if (hasResultToDisplay) {
                                string(R.string.auc_product_item_sharing_copylink).showToast()
                            }
                            // 複製成功
                        }
                        SHARE_ACTION_LINE -> {
                            if (!hasResultToDisplay) {
                                string(R.string.auc_booth_share_not_install_line)
                                    .showToast(style = ToastStyle.Attention)
                            }
                            // 若無裝line 則告知
                        }
                        SHARE_ACTION_FB -> {
                            if (!hasResultToDisplay) {
                                string(R.string.auc_booth_share_not_install_fb)
                                    .showToast(style = ToastStyle.Attention)
                            }
                        }
                        SHARE_ACTION_PROSECUTE -> {
                            presenter.onProsecuteClicked()
                        }
                    }
                }
            }
        }
    }

    /**
     * Full-screen fragments are pushed on the navigation stack, and nothing happens without a
     * navigation controller.
     */
    override fun showChildFragment(fragment: ECSuperFragment) {
        val navigationController = activity?.findNavigationController() ?: return
        navigationController.pushChildFragment(fragment)
    }

    /**
     * Modal dialogs are shown on the child fragment manager under a tag built from the instance
     * hash code, so each instance gets its own tag.
     */
    override fun showChildFragment(fragment: AucModalDialogFragment) {
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    override fun visitBuyeePage(buyeeUrl: String) {
        activity?.let { IntentUtils.startIntentFromUri(it, buyeeUrl) }
    }

    override fun showAboutMeFragment(sellerId: String, aboutMe: BoothAboutMe?) {
        val fragment = AucBoothAboutMeFragment.newInstance(sellerId, aboutMe)
        fragment.show(childFragmentManager, AucBoothAboutMeFragment::class.java.simpleName)
    }

    override fun enableOverScrollForScrollableViewPager() {
        binding.imagesSection.productItemImages.setEnableOverScroll(true)
    }

    override fun requireThemeContext(): Context {
        return requireContext()
    }

    /**
     * ORs the given flag into the existing paint flags, so earlier flags are kept. Passing
     * Paint.STRIKE_THRU_TEXT_FLAG, for example, strikes the original price through.
     */
    override fun mergeProductOriginalPricePaintTagWith(tag: Int) {
        binding.pricePanel.productitemOriginalPrice.apply {
            paintFlags = paintFlags or tag
        }
    }

    /**
     * This and the next two handlers wait until the fragment is started, then push a new item page
     * container for the listing id.
     */
    override fun onBrowsingListingClicked(listingId: String) {
        lifecycleScope.launchWhenStarted {
            val navigationController = activity?.findNavigationController() ?: return@launchWhenStarted
            navigationController.pushChildFragment(itemPageContainerFactory.createItemPageContainerFragment(listingId))
        }
    }

    override fun onSellerBoothsRelatedItemClicked(listingId: String) {
        lifecycleScope.launchWhenStarted {
            val navigationController = activity?.findNavigationController() ?: return@launchWhenStarted
            navigationController.pushChildFragment(itemPageContainerFactory.createItemPageContainerFragment(listingId))
        }
    }

    override fun onViewAlsoViewItemClicked(listingId: String) {
        lifecycleScope.launchWhenStarted {
            val navigationController = activity?.findNavigationController() ?: return@launchWhenStarted
            navigationController.pushChildFragment(itemPageContainerFactory.createItemPageContainerFragment(listingId))
        }
    }

    private fun getOnFullDescriptionProgressChanged(): Observer<Int> {
        return Observer { progress -> onFullDescriptionProgressChanged(progress) }
    }

    /**
     * Animates the bar on API 24 and later. When progress reaches 100, the bar is hidden 100 ms
     * later so the full bar is briefly visible.
     */
    private fun onFullDescriptionProgressChanged(progress: Int) {
        with(binding.fullDescriptionSection.progressBarProductItemDescription) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setProgress(progress, true)
            } else {
                setProgress(progress)
            }
            if (progress == LOAD_FINISH) {
                postDelayed({
                    visibility = View.GONE
                }, 100)
            }
        }
    }

    /**
     * Implemented by the host to learn when the user asks for product info; the only index this
     * fragment passes is 3.
     */
    interface ProductItemEventListener {
        fun onProductInfoClicked(fromFragmentViewPagerIndex: Int)
    }

    /**
     * Reads through binding, so it is valid only while the view exists, as is viewPager below.
     */
    private val squareViewPager: AucSquareViewPager
        get() = binding.imagesSection.productItemImages.overScrollView

    private val viewPager: ViewPager2
        get() = squareViewPager.viewPager

    /**
     * Leaving a YouTube page restores the overlays. Entering one hides the overlays and scrolls
     * the page and image frame back to the resting top; the holder cues and plays the video itself.
     */
    private fun onYouTubeVideoHandle(lastPageSelected: Int) {
        // Deferred until started, so the pager has laid out its pages.
        // findViewHolderForAdapterPosition returns null for a page not currently laid out, and
        // that side is skipped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                val recyclerView = viewPager.getRecyclerView() ?: return@launchWhenStarted

                val lastVideoViewHolder = recyclerView.findViewHolderForAdapterPosition(lastPageSelected)
                if (lastVideoViewHolder is AucSquareViewItemViewHolder.YouTubeVideo) {
                    showAddToListingsButton()
                    presenter.showCircleMaskIfNeed()
                    messageAlertUtils?.restoreVisibility()
                }

                val swipeInVideoViewHolder = recyclerView.findViewHolderForAdapterPosition(viewPager.currentItem)
                if (swipeInVideoViewHolder is AucSquareViewItemViewHolder.YouTubeVideo) {
                    hideAddToListingsButton()
                    hideCircleMask()
                    messageAlertUtils?.gone()
                    // The page goes to -shiftY and the frame to 0 with no mask offset, which is a
                    // fixed position unlike the parallax in onScrolled.
                    binding.productItemScrollview.scrollTo(0, -shiftY)
                    val moveRange = binding.imagesSection.productItemImageFrame
                    moveRange.scrollTo(moveRange.scrollX, 0)
                    squareViewPager.maskBottomOffset = 0
                }
            } catch (e: Throwable) {
                // Any failure ends the slideshow state so later page changes run this handler
                // again.
                isCurrentlyInPhotoSlideShowMode = false
            }
        }
    }

    companion object {
        private const val ARG_PRODUCT_ID = "arg_product_id"

        /**
         * Column count for the booth-related grid and its decoration.
         */
        private const val BOOTH_RELATED_LISTINGS_SPAN_SIZE = 2
        private const val VIEW_ALSO_VIEW_SPAN_SIZE = 2
        /**
         * Parallax factor applied in onScrolled once the page passes shiftY.
         */
        private const val SCROLLING_SPEED = 0.5f
        /**
         * Progress value that means the description has finished loading; WebView progress runs
         * from 0 to 100.
         */
        private const val LOAD_FINISH = 100
        private const val YOUTUBE_DELAY_TIME_MS = 500L
        /**
         * CampaignDesc type that gets the highlighted styling in setCupidCampaignSpec.
         */
        private const val ALL_STORES_PROMOTION = "ALL_STORES"
        private const val SPONSOR_INTRO_URL = "https://www.auction-help.example/help/new_auc/fee/MobileItemAdvertisingAdfee.html"

        // ShareView action types
        private const val SHARE_ACTION_FB = 2
        private const val SHARE_ACTION_LINE = 3
        private const val SHARE_ACTION_COPY = 4
        private const val SHARE_ACTION_PROSECUTE = 8

        /**
         * Puts the product id in the arguments bundle under ARG_PRODUCT_ID.
         */
        fun newInstance(
            productId: String
        ) =
            AucItemPageFragment().apply {
                arguments = bundleOf(
                    ARG_PRODUCT_ID to productId
                )
            }
    }

    /**
     * Appends the dynamic reward point description once the reward points are revealed
     * and the price reaches the configured threshold.
     **/
    private suspend fun appendRewardDescription(ssb: SpannableStringBuilder, priceUnit: Int, sellerId: String) {
        // Both conditions must hold: the reveal instant has passed and the price is at least the
        // threshold. With a threshold of 1000, a price of 999 adds nothing.
        val revealInstant = FeatureControlUtils.rewardPointRevealInstant ?: return
        val displayRewardPointThreshold = FeatureControlUtils.rewardPointPriceThreshold
        if (!(Instant.now().isAfter(revealInstant) && priceUnit >= displayRewardPointThreshold)) {
            return
        }
        // Cancellation is rethrown so that stopping the coroutine still works. Any other failure
        // counts as 0, which adds nothing.
        val rewardAmount = try {
            viewModel.getRewardAmount(priceUnit, sellerId)
        } catch (e: CancellationException) {
            throw e
        } catch (ignore: Throwable) {
            0
        }
        appendDynamicRewardPointDesc(ssb, rewardAmount)
    }

    private fun appendDynamicRewardPointDesc(ssb: SpannableStringBuilder, rewardAmount: Int) {
        // Zero or negative amounts leave the builder untouched.
        when (rewardAmount > 0) {
            true -> {
                if (ssb.isNotEmpty()) {
                    // append separator
                    ssb.append(" / ")
                }
                val dynamicRewardString = string(R.string.auc_product_item_reward_point_dynamic).decodeHtmlText()
                // The first '#' in the decoded string is the placeholder for the amount; replacing
                // one character with the digits shifts later text, which is why the reward label
                // is searched only after the replacement.
                val index = dynamicRewardString.indexOf('#')
                val dynamicRewardStringWithAmount = (dynamicRewardString as SpannableStringBuilder).replace(
                    index, index + 1, rewardAmount.toString()
                )
                // Offsets are computed before the append: the label's position in the full builder
                // is the current length plus its index in the new text. If ssb held "Sold 5 / " (9
                // characters) and the label sat at index 4 of the new text, the spans would run
                // from 13 to 13 plus the label length.
                val rewardSpanStart = ssb.length + dynamicRewardStringWithAmount.indexOf(rewardText)
                val rewardSpanEnd = rewardSpanStart + rewardText.length
                ssb.append(dynamicRewardStringWithAmount)
                ssb.setSpan(rewardClickableSpan, rewardSpanStart, rewardSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(rewardColorSpan, rewardSpanStart, rewardSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            false -> Unit
        }
    }

    /**
     * The separator is added when forced or when the builder already has text. The fixed string is
     * formatted with the price threshold, and the label spans are placed the same way as in the
     * dynamic variant.
     */
    private fun appendFixedRewardPointsDesc(ssb: SpannableStringBuilder, forceAppended: Boolean = false) {
        if (forceAppended || ssb.isNotEmpty()) {
            // append separator
            ssb.append(" / ")
        }
        val maxPoint = FeatureControlUtils.rewardPointPriceThreshold
        val fixedRewardString = string(R.string.auc_product_item_reward_point_fixed, maxPoint).decodeHtmlText()
        val rewardSpanStart = ssb.length + fixedRewardString.indexOf(rewardText)
        val rewardSpanEnd = rewardSpanStart + rewardText.length
        ssb.append(fixedRewardString)
        ssb.setSpan(rewardClickableSpan, rewardSpanStart, rewardSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(rewardColorSpan, rewardSpanStart, rewardSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Opens the URL in a dialog with an empty title, tagged with the instance hash code on the
     * child fragment manager.
     */
    private fun showWebPageDialogFragment(url: String) {
        val webPageDialogFragment = AucWebPageDialogFragment.newInstance("", url)
        webPageDialogFragment.show(childFragmentManager, webPageDialogFragment.hashCode().toString())
    }
}
