package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucBuyeeItemsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSquareViewItemViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBoothPanelInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PaymentUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.TagSpecUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getRecyclerView
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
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
    companion object {
        /**
         * The id is stored under "arg_product_id", and any code reading it has to use the same
         * key.
         */
        fun newInstance(productId: String) =
            AucItemPageFragmentV2().apply {
                arguments =
                    bundleOf(
                        "arg_product_id" to productId
                    )
            }
    }

    // Private properties
    private var browsingHistoryListAdapter: AucBrowsingHistoryListAdapter? = null
    private var isCurrentlyInPhotoSlideShowMode = false // true:photo in slide show mode; false:youtube video

    var messageAlertUtils: MessageAlertUtils? = null

    private fun onAddToCartClick(item: AucListingItem) {
        addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(item)
    }

    fun onLoadingStatusChanged(isLoading: Boolean) {
        binding.loaderProductItem.root.isVisible = isLoading
    }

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
        // A logged-out user is sent to login and the product is not forwarded; after login the
        // user has to tap again.
        if (AucAccountManager.getInstance().isNotLogin) {
            AucAccountManager.getInstance().askUserLogin(requireActivity())
            return
        }
        viewModel.onViewAlsoViewItemAddToCartButtonClicked(product)
    }

    /**
     * This wrapper launches a coroutine that calls the method below, which launches its own
     * coroutine, so the view model call is always deferred rather than made inline.
     */
    private val onViewAlsoViewItemClicked =
        OnViewAlsoViewItemClicked { mncProduct ->
            lifecycleScope.launch {
                onViewAlsoViewItemClicked(
                    mncProduct
                )
            }
        }

    /**
     * whenStarted suspends until the lifecycle is at least STARTED, so a click that arrives while
     * the fragment is stopped reaches the view model only after it restarts.
     */
    private fun onViewAlsoViewItemClicked(mncProduct: MNCProduct) {
        lifecycleScope.launch {
            whenStarted {
                viewModel.onViewAlsoViewItemClicked(mncProduct)
            }
        }
    }

    /**
     * Runs when the image pager changes page. Leaving a video page brings back the overlays, and
     * landing on one hides them and plays it. Any failure, including a missing view holder type,
     * resets isCurrentlyInPhotoSlideShowMode to false.
     */
    private fun onYouTubeVideoHandle(previousProductImagePage: Int) {
        try {
            // No RecyclerView inside the pager means there are no holders to inspect, so nothing
            // changes.
            val recyclerView = getRecyclerView(productImagesViewPager) ?: return
            // findViewHolderForAdapterPosition returns null for a page that is not laid out, and
            // the type check below then simply fails.
            val lastPageHolder = recyclerView.findViewHolderForAdapterPosition(previousProductImagePage)
            if (lastPageHolder is AucSquareViewItemViewHolder.YouTubeVideo) {
                // The add-to-listings button returns only for a valid live host, while sold-out
                // state and alerts are restored for every user.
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
     * A null room is ignored without any feedback.
     */
    private fun openLiveStreaming(liveRoom: ECLiveRoom?) {
        if (liveRoom == null) {
            return
        }

        activity?.let { activity ->
            activity.findNavigationController()?.let { nc ->
                if (isValid) {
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

    private fun renderPaymentType(payments: List<PaymentUiModel>) {
        setProductPaymentDescription(R.string.auc_product_item_payment)
        // All icons are hidden first so icons from an earlier render never linger; an empty list
        // leaves every icon hidden.
        hidePaymentIcons()

        payments.forEach { paymentUiModel ->
            when (paymentUiModel.payment) {
                AucPayment.POST_OFFICE -> showPaymentIconPost()
                AucPayment.CASH -> showPaymentIconCash()
                AucPayment.CVS_HILIFE -> showPaymentIconHiLife()
                AucPayment.CVS_SEVEN -> showPaymentIconSeven()
                AucPayment.CVS_FAMILY_MART -> showPaymentIconFami()
                // All five credit card variants share one icon.
                AucPayment.CREDIT_CARD, AucPayment.CREDIT_CARD_3, AucPayment.CREDIT_CARD_6, AucPayment.CREDIT_CARD_12, AucPayment.CREDIT_CARD_24 -> showPaymentIconCreditCard()
                else -> {
                }
            }
        }
    }

    private fun renderShipmentRules(shipmentUiModels: List<ShipmentUiModel>) {
        val content = shipmentUiModels.joinToString("\uff1b ") { formatShipmentRuleDesc(it) }
        setProductShippingRuleDescription(R.string.auc_product_item_shipping_rule, content)
    }

    private fun setAppListingIdForAddToListingsButton(appListingId: String) {
        binding.imagesSection.ivAddToListing.setAppListingId(appListingId)
    }

    private fun setBidTagSpec() {
        binding.pricePanel.productitemAuctionType.setSpec(
                TagSpecUtils.getBidTagSpec(
                        requireContext()
                )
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

    private fun setBiddingInfoMyStatus(myStatusDesc: String) {
        // Only this setter makes the status view visible; nothing in this class hides it again.
        binding.descPanel.tvBiddingMyStatus.setText(myStatusDesc)
        binding.descPanel.tvBiddingMyStatus.isVisible = true
    }

    private fun setBoothAboutMe(info: AucBoothPanelInfoUiModel) {
        binding.sellerModule.isMoreButtonVisible(true)
        binding.sellerModule.setOnMoreButtonClickListener {
            // A new menu is built on each tap and holds only the about-me entry.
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
                            // Returning true marks the item as handled; other ids return false and
                            // are left to the default handling.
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

    private fun setBoothInfo(info: AucBoothPanelInfoUiModel) {
        binding.sellerModule.setSellerId(info.sellerId)
        // requireActivity throws if the fragment is not attached, so this must run while it is
        // attached.
        binding.sellerModule.setupFollowButton(requireActivity())
        binding.sellerModule.updateBoothInfo(info.boothInfo)
    }

    private fun setBoothRelatedListingsModuleVisibility(visible: Boolean) {
        binding
            .recommendedProductsSection
            .productItemInStoreRelatedProductsContainer
            .isVisible = visible
    }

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
                // The span starts at the first match of the subscript in the built text. With
                // title "ABC" and subscript "xy" the text is "ABC xy", giving start 4 and end 6.
                val start = this.indexOf(stringToClickable)
                val end = start + stringToClickable.length
                val textColor = requireContext().getStyledAttrs().getColor(R.attr.aucTextSecondary)
                setSpan(ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // AbsoluteSizeSpan(int) treats the size as pixels, so 12sp is converted to pixels
                // here.
                val fontSize = 12.spInt
                setSpan(AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        val spannable = SpannedString(relatedListingTitle)
        binding
            .recommendedProductsSection
            .productItemInStoreRelatedProductsTitle
            .setText(spannable, TextView.BufferType.SPANNABLE)
    }

    private fun setBrowsingHistoryList(browsingListings: List<PrismBrowsingListing>) {
        // Every call creates a new adapter and replaces the stored reference, so the field always
        // points at the adapter currently shown.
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
}
