package com.yahoo.mobile.client.android.ecauction.fragments

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.BoothRelatedListingsItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.HashtagItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.TagSpecUtils
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlinx.coroutines.launch

/**
 * The fragment acts as the event listener for its adapters and view holders, so their callbacks
 * arrive on it directly.
 */
class AucItemPageFragmentV2 : AucFragment(),
    SquareViewListAdapter.EventListener,
    AbsOverScrollView.OnOverScrollListener,
    AucHashtagsAdapter.EventListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucShipmentPromotionsAdapter.EventListener {
    private var productImageViewPagerAdapter: SquareViewListAdapter? = null

    private var hashtagsAdapter: AucHashtagsAdapter? = null
    private var shipmentPromotionsAdapter: AucShipmentPromotionsAdapter? = null
    private var boothRelatedListingsAdapter: AucSellerBoothsRelatedListingsAdapter? = null

    private val itemPageOnScrollListener: ItemPageOnScrollListener = ItemPageOnScrollListener()
    private val onProductImagePageChangedCallback = ProductImagePageChangedCallback()
    private val onBoothRelatedListingClicked = BoothRelatedListingClickedListener()

    internal var messageAlertUtils: MessageAlertUtils? = null

    private fun setRatingInfo(ratingInfo: RatingInfo) {
        binding.sellerModule.updateRating(ratingInfo)
    }

    private fun setRewardPointsDescForBidItem(ssb: SpannableStringBuilder) {
        binding.pricePanel.productitemSoldQuantity.apply {
            text = ssb
            visibility = View.VISIBLE
            // LinkMovementMethod is needed for clickable spans in the builder to respond to taps.
            movementMethod = LinkMovementMethod()
        }
    }

    private fun setSellerPromotionModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoSellerPromotion.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun setSellerPromotionSpec(descriptions: List<String>) {
        val context = ECSuperEnvironment.context

        binding.promoSection.tagProductitemPromoSellerPromotion
            .setSpec(TagSpecUtils.getSellerPromotionConstrainPromoTagSpec(context))

        // Clears the extra items first so that calling this again does not leave the previous
        // call's views behind.
        binding.promoSection.vgProductitemPromoSellerPromotionItems.removeAllViews()

        // The themed context gives the created TextViews the promotion text style without setting
        // attributes one by one.
        val promoItemViewCtx =
            ContextThemeWrapper(
                context,
                R.style.Widget_ECAuction_Text_ProductItemPromotion
            )
        // Only the first description goes into the fixed first-item view; every later one becomes
        // a new TextView. With an empty list, the first-item view keeps whatever text it had
        // before.
        descriptions.forEachIndexed { index, s ->
            if (index == 0) {
                binding.promoSection.tvProductitemPromoSellerPromotionFirstItem.setText(s)
                binding.promoSection.tvProductitemPromoSellerPromotionFirstItem.setTextColor(
                    color(R.color.auc_tag_promotion)
                )
                binding.promoSection.vProductitemPromoSellerPromotionFirstItemBg
                    .setBackgroundResource(R.drawable.auc_background_product_item_spec_promo_desc)
            } else {
                // Each extra item wraps its text and fills the row's height, so items sit side by
                // side at equal height.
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

    private fun setSoldQuantityAndRewardDescription(ssb: SpannableStringBuilder){
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs again each time the view lifecycle returns to STARTED. It stops when
            // the view is destroyed, so the binding is never touched after that. Each call to this
            // method launches one more such coroutine.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                setRewardPointsDescForBidItem(ssb)
            }
        }
    }

    private fun setTagVisible(visible: Boolean) {
        binding.pricePanel.productitemAuctionType.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun setTimeText(text: String) {
        // An empty text leaves the timer's visibility and content as they were.
        if (text.isNotEmpty()) {
            binding.pricePanel.productitemTimerview.run {
                visibility = View.VISIBLE
                setCustomText(text)
            }
        }
    }

    /**
     * This shows the timer even if setTimeText never made it visible.
     */
    private fun setTimerCountDownStart(endTime: Long) {
        binding.pricePanel.productitemTimerview.visibility = View.VISIBLE
        binding.pricePanel.productitemTimerview.startCountDown(endTime)
    }

    private fun <T : RecyclerView.Adapter<*>> setVerticalRecyclerView(view: RecyclerView, adapter: T) {
        // requireContext() throws if the fragment is not attached.
        view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is off so the enclosing scroll view scrolls the page instead of this
        // list.
        view.setNestedScrollingEnabled(false)
        view.adapter = adapter
    }

    private fun setViewAlsoViewModuleVisibility(isVisible : Boolean) {
        binding.viewAlsoViewSection.productItemViewAlsoViewContainer.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setWorkspaceRoomIdForAddToListingButton(workspaceRoomId: String?) {
        // A null id leaves any id already set on the button unchanged.
        workspaceRoomId?.let {
            binding.imagesSection.ivAddToListing.setWorkspaceRoomId(it)
        }
    }

    private fun setupBidDescriptionSection() {
        // 出價歷程
        binding.descPanel.layoutBiddingDesc.throttle
            .setOnClickListener {
                viewModel.onProductsBiddingDescClicked()
            }
    }

    private fun setupBoothRelatedListingsRecyclerView() {
        // This takes a one-time snapshot of the LiveData. A null value counts as empty, which
        // hides the module.
        val boothRelatedListings = viewModel.boothRelatedListingsLiveData.value ?: emptyList()
        boothRelatedListingsAdapter = AucSellerBoothsRelatedListingsAdapter(boothRelatedListings).apply {
            eventHub {
                setOnClickListener(AucSellerBoothsRelatedListingsAdapter.ViewHolder::class.java, onBoothRelatedListingClicked)
            }
        }
        binding.recommendedProductsSection.rvProductItemRelatedInStoreProducts.run {
            setNestedScrollingEnabled(false)
            // The span count of 2 must match the item decoration's count, or the spacing is
            // computed for the wrong number of columns.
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

    private fun setupHashtags() {
        // hashtags panel
        hashtagsAdapter = AucHashtagsAdapter(viewModel.hashtags, this)
        binding.pricePanel.rvProductItemHashtags.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HashtagItemDecoration())
            adapter = hashtagsAdapter
        }
    }

    private fun setupImagesSection() {
        // scroll view, handle on over scroll
        binding.productItemScrollview.setOnScrollListener(itemPageOnScrollListener)
        binding.imagesSection.productItemImages.apply {
            // Over-scroll is off on the images view itself. The fragment still receives its
            // over-scroll events through the listener.
            setEnableOverScroll(false)
            setOnOverScrollEventListener(this@AucItemPageFragmentV2)
        }
        productImagesOverScrollView.enableSelectionIndicator(true)

        // images view pager
        val imageAdapter = productImageViewPagerAdapter
            ?: SquareViewListAdapter(lifecycle).also { productImageViewPagerAdapter = it }
        // The pager adapter is kept in a field and reused on later calls. The listener and page
        // callback are attached to whichever pager the current binding holds.
        imageAdapter.setEventListener(this)
        productImagesViewPager.apply {
            adapter = imageAdapter
            registerOnPageChangeCallback(onProductImagePageChangedCallback)
        }
    }

    private fun setupMessageAlertUtils(root: View) {
        // Each call replaces any earlier instance with one attached to the given root.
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

    private fun setupProductDetailSection() {
        binding.fullDescriptionSection.root
            .throttle
            .setOnClickListener {
                viewModel.onProductsDetailClicked()
            }

        binding.fullDescriptionSection.wvProductItemDescription.apply {
            // The description WebView is capped at a fixed height. Its scroll bars are hidden, and
            // the full text is opened by tapping the section.
            setMaxHeight(pixelOffset(R.dimen.auc_product_item_description_max_height))
            setVerticalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(false)
            setEventListener(object : ECSuperWebViewEventListener {
                // Loading progress is forwarded to the view model as reported, without any
                // filtering here.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    viewModel.updateProductDescriptionLoadingProgress(newProgress)
                }
            })
        }
    }

}
