package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Paint
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPriceInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.hasShipmentCampaigns
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.AucBestSellingTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.usedCarPrice
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

/**
 * Item page fragment. It acts as the listener for its own list adapters and view holders, so their
 * callbacks arrive here.
 */
class AucItemPageFragmentV2 : AucFragment(),
        SquareViewListAdapter.EventListener,
        AbsOverScrollView.OnOverScrollListener,
        AucHashtagsAdapter.EventListener,
        LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
        AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
        AucBrowsingHistoryListAdapter.EventListener,
        AucShipmentPromotionsAdapter.EventListener {

    private var hashtagsAdapter: AucHashtagsAdapter? = null

    internal val bestSellingTracker = AucBestSellingTracker()

    companion object {
        // The product id is stored in the arguments under "arg_product_id", so it is restored
        // along with the fragment's arguments.
        fun newInstance(productId: String): AucItemPageFragmentV2 {
            return AucItemPageFragmentV2().apply {
                arguments = bundleOf("arg_product_id" to productId)
            }
        }
    }

    // Binds the view model's live data to the fragment's views and modules.
    private fun observeDataChanged() {
        // Each new photo list replaces the pager data and resizes the indicator. Over-scroll is
        // enabled again for the refilled pager.
        viewModel.photoViewUiModel.observe(viewLifecycleOwner) {
            updateImagePagerDataList(it)
            updateImagePagerIndicatorCount(it.size)
            enableOverScrollForScrollableViewPager()
        }
        viewModel.productName.observe(viewLifecycleOwner, this::setProductName)
        viewModel.isPremiumSellerBadgeVisible().observe(viewLifecycleOwner, this::setPremiumSellerBadgeVisibility)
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
                    // The crossed-out original price is shown only when a special price exists.
                    // Otherwise the original-price view is left as it is.
                    if (priceInfo.hasSpecialPrice) {
                        setProductOriginalPrice(priceInfo.originalPrice)
                        // The flag is merged into the existing paint flags, so other flags on that
                        // text stay set.
                        mergeProductOriginalPricePaintTagWith(Paint.STRIKE_THRU_TEXT_FLAG)
                        setProductOriginalPriceVisibility(true)
                    }
                }
                is AucPriceInfoUiModel.ImmediateBid -> {
                    setBidTagSpec()
                    // The price tag is shown only when a text resource is given. A null resource
                    // leaves the tag as it was.
                    if (priceInfo.priceTagRes != null) {
                        setProductPriceTagText(priceInfo.priceTagRes)
                        setProductPriceTagVisible(true)
                    }
                    setProductSpecialPrice(priceInfo.currentBidPrice)
                    // Here the original-price slot holds the buy-now price through a format
                    // string. No strike-through flag is applied in this branch.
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
                    // A null formatted price turns into empty text rather than failing.
                    setProductSpecialPrice(usedCarPrice(priceInfo.price).orEmpty())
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
        viewModel.soldQuantity.observe(viewLifecycleOwner) {
            setSoldQuantityAndRewardDescription(it.stringBuilder)
        }
        viewModel.bidTimer.observe(viewLifecycleOwner) {
            // Each timer field is applied only when it is non-null. A null field keeps the value
            // already shown.
            it.timeText?.let(this::setTimeText)
            it.countDownEndTime?.let(this::setTimerCountDownStart)
            it.stringBuilder?.let(this::setRewardPointsDescForBidItem)
        }
        viewModel.navigationToWebPromotion.observe(viewLifecycleOwner) {
            // The event is consumed once. Observing it again, for example after the view is
            // recreated, does not push the web page a second time.
            it.contentIfNotHandled?.let {
                activity?.findNavigationController()?.pushChildFragment(
                        AucPromotionWebPageFragment.newInstance(
                                AucEndpointManager.pointsIntroUrl, string(R.string.auc_reward_points), false))
            }
        }
        viewModel.buyMorePromotionInfo.observe(viewLifecycleOwner) {
            if (it.specs.isNotEmpty()) {
                setProductPromotionSpec(it.specs)
                setProductPromotionModuleVisibility(true)
                setPromotionsModuleVisible()
            } else {
                setProductPromotionModuleVisibility(false)
            }
        }
        viewModel.shipmentPromotionInfo.observe(viewLifecycleOwner) {
            // Without shipment campaigns this returns early and does not change the module's
            // visibility.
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
        viewModel.hashtagsChanged.observe(viewLifecycleOwner) {
            // The whole hashtag list is refreshed. If the adapter has not been created yet,
            // nothing happens.
            hashtagsAdapter?.notifyDataSetChanged()
        }
        viewModel.sellerRatingInfo.observe(viewLifecycleOwner, this::setRatingInfo)
        viewModel.viewAlsoViewListingsLiveData.observe(viewLifecycleOwner) { listings ->
            notifyViewAlsoViewListingsChanges()
            setViewAlsoViewModuleVisibility(listings.isNotEmpty())
        }
        viewModel.boothRelatedListingsLiveData.observe(viewLifecycleOwner) { listings ->
            notifyBoothRelatedListingsChanges()
            setBoothRelatedListingsModuleVisibility(listings.isNotEmpty())
        }
        // The collector runs only while the fragment is at least STARTED. It is cancelled on stop
        // and started again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeDataChangedCollector()
            }
        }
        viewModel.shippingPaymentUiModel.observe(viewLifecycleOwner) {
            // The payment panel is hidden only when both lists are empty. If either has entries,
            // both are rendered, even an empty one.
            if (it.shipments.isEmpty() && it.payments.isEmpty()) {
                hidePaymentPanel()
            } else {
                renderShipmentRules(it.shipments)
                renderPaymentType(it.payments)
            }
        }
        viewModel.isEscrowPanelVisible().observe(viewLifecycleOwner, this::setEscrowPanelVisibility)
        viewModel.productDescriptionLoadingProgress.observe(viewLifecycleOwner, onFullDescriptionProgressChanged)
        viewModel.productDetail.observe(viewLifecycleOwner) {
            setProductDescription(it.getWebViewContentHtml(false))
        }
        viewModel.isProductRelativeViewsVisible().observe(viewLifecycleOwner, this::setProductRelatedViewsVisibility)
        viewModel.specAndStatus.observe(viewLifecycleOwner) {
            setProductSpec(it.productSpecs)
            setProductShippingDate(it.shippingDateDesc)
            setProductUseStatusDescription(it.statusDescription)
            setProductLocation(it.location)
            setProductMinQuantityLimit(it.minQuantity)
        }
        viewModel.sharingInfo.observe(viewLifecycleOwner) {
            setupShareModule(it)
            // The sharing info is also handed to the parent view model, so share actions outside
            // this fragment see the same data.
            parentViewModel.sharingInfo = it
        }
        viewModel.buyeeListings.observe(viewLifecycleOwner) { listings ->
            setBuyeeModuleVisibility(listings.isNotEmpty())
            if (listings.isNotEmpty()) {
                setBuyeeItems(listings)
            }
        }
        viewModel.liveRooms.observe(viewLifecycleOwner) {
            setLiveRoomReplayList(it)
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
        viewModel.isSoldOut().observe(viewLifecycleOwner) { isSoldOut ->
            if (isSoldOut) showSoldOutMask() else hideSoldOutMask()
        }

        // All ids and the state are set before the button is shown, so it never appears with stale
        // values.
        viewModel.addToListingButtonUiState.observe(viewLifecycleOwner) {
            setAppListingIdForAddToListingsButton(it.listingId)
            setLiveListingIdForAddToListingsButton(it.liveListingId)
            updateStateOfAddToListingsButton(it.state)
            setNowLiveRoomIdForAddToListingsButton(it.liveRoomId)
            setWorkspaceRoomIdForAddToListingButton(it.workspaceRoomId)
            showAddToListingsButton()
        }

        viewModel.addToCartClickEvent.observe(viewLifecycleOwner) {
            // This is a one-shot event, so a re-delivered value does not add the item to the cart
            // twice.
            it.contentIfNotHandled?.let { item -> onAddToCartClick(item) }
        }
        viewModel.sellerRank.observe(viewLifecycleOwner, this::setProductSellerRank)

        parentViewModel.listingItemLiveData.observe(viewLifecycleOwner) { item ->
            if (FeatureControlUtils.isEnableBestSelling) {
                parentViewModel.itemPageContainerRepository.isCategoryLoaded.observe(viewLifecycleOwner) {
                    observeBestSellingForItem(item)
                }
            }
        }

        viewModel.bestSellingProduct.observe(viewLifecycleOwner) { bestSelling ->
            if (bestSelling != null) {
                // A display is logged on every non-null emission, using the parent's listing id
                // and the current manager config.
                bestSellingTracker.logItemBestSellingDisplay(parentViewModel.listingId, bestSelling, BestSellingManager.config)
                binding.bestSellingSectionComposeView.visibility = View.VISIBLE
            } else {
                binding.bestSellingSectionComposeView.visibility = View.GONE
            }
        }
    }
}
