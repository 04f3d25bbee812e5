package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingLiveAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.ProductItemViewAlsoViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.composable.showBottomSheet
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.launch

class AucItemPageFragmentV2 :
    AucFragment(),
    SquareViewListAdapter.EventListener,
    AbsOverScrollView.OnOverScrollListener,
    AucHashtagsAdapter.EventListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucShipmentPromotionsAdapter.EventListener {

    var productItemEventListener: ProductItemEventListener? = null

    /**
     * Initialized in onViewCreated.
     */
    internal var messageAlertUtils: MessageAlertUtils? = null

    private var _binding: AucFragmentProductItemBinding? = null

    // Keeps track of page change callback and helps to release the memory on destroying to avoid Memory Leak
    private val onProductImagePageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        // The video handling runs for the page being left, before lastSelectedProductImagePage
        // moves to the new position.
        override fun onPageSelected(position: Int) {
            onYouTubeVideoHandle(lastSelectedProductImagePage)
            lastSelectedProductImagePage = position
        }
    }

    // Keeps track of last product image page.
    private var lastSelectedProductImagePage: Int = 0

    // Keeps track of Photo layout ScrollY action. Mainly used to restore the Prev state.
    private var photoLayoutY: Int = 0
    private var scrollY: Int = 0
    private var shiftY: Int = 0
    private var isCurrentlyInPhotoSlideShowMode: Boolean = false

    private var productImageViewPagerAdapter: SquareViewListAdapter? = null
    private var viewAlsoViewListingsAdapter: ProductItemViewAlsoViewAdapter? = null
    private var hashtagsAdapter: AucHashtagsAdapter? = null
    private var boothRelatedListingsAdapter: AucSellerBoothsRelatedListingsAdapter? = null
    private var listingLiveAdapter: AucListingLiveAdapter? = null
    private var browsingHistoryListAdapter: AucBrowsingHistoryListAdapter? = null
    private var shipmentPromotionsAdapter: AucShipmentPromotionsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        // These are first-show defaults. The image frame starts scrolled by the negative of the
        // pager offset. onStop overwrites both values so a recreated view can restore them.
        scrollY = resources.getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset)
        photoLayoutY = -scrollY
        shiftY = resources.getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentProductItemBinding.inflate(inflater, container, false)
        binding.bestSellingSectionComposeView.apply {
            // The composition is disposed with the view tree's lifecycle, so it is rebuilt along
            // with each new fragment view, not kept for the whole fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    AucItemPageFragmentV2Content(this@AucItemPageFragmentV2)
                }
            }
        }
        return binding.root
    }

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
        // This is set per view and cleared in onDestroyView, so the view model never holds the
        // listener while no view exists.
        viewModel.setProductItemEventListener(productItemEventListener)
    }

    /**
     * Every step here reads binding, so all of them must run before _binding is cleared. Adapters
     * are detached from their RecyclerViews and the fields nulled so neither keeps the old views.
     */
    override fun onDestroyView() {
        viewModel.setProductItemEventListener(null)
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

        // The Buyee list has no adapter field here, so only the RecyclerView reference is dropped.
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

    override fun onStop() {
        super.onStop()
        // Saved on stop so that onCreateView after a back navigation can return to the same image
        // page and scroll offsets.
        lastSelectedProductImagePage = productImagesViewPager.currentItem
        photoLayoutY = binding.imagesSection.productItemImageFrame.scrollY
        scrollY = binding.productItemScrollview.scrollY
    }

    override fun onImageClicked(position: Int) {
        // The adapter's list is copied into an ArrayList for the slideshow. With no list yet, the
        // click does nothing.
        productImageViewPagerAdapter?.let { adapter ->
            val imageList = adapter.currentList?.toTypedArray()?.let { arrayListOf(*it) } ?: return
            AucPhotoSlideFragment.newInstance(imageList, position)
                .also { fragment ->
                    fragment.setECPhotoSlideListener(object :
                        AucPhotoSlideFragment.ECPhotoSlideListener {
                        override fun onDismiss() {
                            isCurrentlyInPhotoSlideShowMode = false
                            // On dismiss, video handling resumes for the pager page that was last
                            // selected.
                            onYouTubeVideoHandle(lastSelectedProductImagePage)
                        }

                        override fun onOverScrolled() {
                            productItemEventListener?.onProductInfoClicked(3)
                        }

                        override fun onPageChanged(position: Int) {
                            // Keeps the inline pager in step with the slideshow, so the pager
                            // shows the last viewed page after dismiss.
                            productImagesViewPager.currentItem = position
                        }
                    })
                    fragment.show(childFragmentManager, "ECPhotoSlideFragment")
                    isCurrentlyInPhotoSlideShowMode = true
                    viewModel.onItemImageSlideShow()
                }
        }
    }

    override fun onDisplayOverScrollView(isOverThreshold: Boolean) {
        if (isValid) {
            // The over-scroll indicator after the last image uses the last index. For example, 5
            // indicators highlight index 4.
            val videoPosition = if (isOverThreshold) {
                // Video position is equal to Number of images size hence, as NOT zero indexed, hence to get true index -1 from size.
                productImagesOverScrollView.indicatorCount - 1
            } else {
                -1 // not override threshold - disable indicator
            }
            productImagesOverScrollView.setIndicatorForceHighlightPosition(videoPosition)
        }
    }

    override fun onReleaseOverScrollView(isOverThreshold: Boolean) {
        // Without a listener a release does nothing, and the reminder preference also stays
        // unchanged.
        val eventListener = productItemEventListener ?: return
        if (isOverThreshold) {
            // no need to show the reminder animation any more
            PreferenceUtils.setItemPageNeedReminderAnimation(false)
            // This passes the same content type as the slideshow's onOverScrolled, so both
            // over-scroll paths open the same content.
            eventListener.onProductInfoClicked(3)
        }
    }

    override fun onHashtagItemClicked(hashtag: String) {
        val activity = activity ?: return
        // Both the activity and its navigation controller are needed to push the search page. If
        // either is missing, the click is dropped.
        val fragmentManager = activity.findNavigationController() ?: return
        if (isValid) {
            val conditionData = SearchConditionDataHelper.newInstance().also {
                // The search keyword keeps the hash prefix. For example, "sale" becomes "#sale".
                it.setKeyword("#$hashtag")
            }
            val searchResultFragment = AucSearchResultFragment.newInstance(conditionData)
            fragmentManager.pushChildFragment(searchResultFragment)
        }
    }

    override fun onBuyeeViewAllClicked() {
        // intentionally empty
    }

    override fun onBuyeeItemClicked(buyeeItem: BuyeeItem?, dataPosition: Int) {
        // The activity is checked first so requireActivity does not throw. Items without a URL are
        // ignored.
        if (activity != null && buyeeItem?.buyeeUrl != null) {
            IntentUtils.startIntentFromUri(requireActivity(), buyeeItem.buyeeUrl)
        }
    }

    override fun onHistoricalLiveItemClick(liveRoom: ECLiveRoom?) {
        openLiveStreaming(liveRoom)
    }

    override fun onBrowsingListingClicked(browsingListing: PrismBrowsingListing) {
        val listingId = browsingListing.id
        // Null or empty listing ids open nothing.
        if (!listingId.isNullOrEmpty()) {
            val fragment = AucItemPageContainerFragmentV2.newInstance(listingId)
            showChildFragment(fragment)
        }
    }

    override fun onBrowsingListingViewAllClicked() {
        showChildFragment(AucBrowsingHistoryFragment.newInstance())
    }

    override fun onShipmentPromotionClicked(campaignDesc: CampaignDesc) {
        val campaign = campaignDesc.data ?: return
        showBottomSheet {
            shipmentPromotionSheetContent(campaign)
        }
    }

    fun updateScrollViewBottomPadding(padding: Int) {
        lifecycleScope.launch {
            // The padding change waits until the lifecycle is at least STARTED, so calls made
            // earlier are applied later rather than dropped.
            whenStarted {
                binding.productItemScrollview.updatePadding(bottom = padding)
            }
        }
    }

    private fun setProductOriginalPrice(@StringRes resId: Int, vararg formatArgs: Any) {
        val originalPrice = getString(resId, *formatArgs)
        binding.pricePanel.productitemOriginalPrice.text = originalPrice
    }

    private fun setProductSpecialPrice(specialPrice: Double) {
        binding.pricePanel.productitemSpecialPrice.text = formattedPrice(specialPrice)
    }

    private fun showChildFragment(fragment: AucModalDialogFragment) {
        // Each instance gets its own tag from its hash code, so several child dialogs can be shown
        // at once.
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    interface ProductItemEventListener {
        fun onProductInfoClicked(contentType: Int)
    }

    companion object {

        fun newInstance(productId: String): AucItemPageFragmentV2 {
            return AucItemPageFragmentV2().apply {
                // The product id is passed only through the arguments, under the "arg_product_id"
                // key.
                arguments = bundleOf("arg_product_id" to productId)
            }
        }
    }
}
