package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Color
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingLiveAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucProductSpecAndStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSellerRank
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.TagSpecUtils
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class AucItemPageFragmentV2 :
    AucFragment(),
    SquareViewListAdapter.EventListener,
    AbsOverScrollView.OnOverScrollListener,
    AucHashtagsAdapter.EventListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucShipmentPromotionsAdapter.EventListener {

    private var listingLiveAdapter: AucListingLiveAdapter? = null

    private fun setCupidCampaignModuleVisibility(visible: Boolean) {
        binding.promoSection.vgProductitemPromoCupidCampaign.isVisible = visible
    }

    /**
     * The first entry fills the fixed first-item views. Every later entry becomes a new TextView
     * in the items container. An empty list clears the extra items but leaves the first-item text
     * as it was.
     */
    private fun setCupidCampaignSpec(cupidCampaignList: List<CampaignDesc>) {
        val context = ECSuperEnvironment.context

        binding.promoSection.tagProductitemPromoCupidCampaign.spec =
            TagSpecUtils.getCupidCampaignConstrainPromoTagSpec(context)

        // Clear all for previous items
        binding.promoSection.vgProductitemPromoCupidCampaignItems.removeAllViews()

        // Wrapping the context in a style makes a TextView built from it take that style's
        // defaults without a layout file.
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
            // "ALL_STORES" entries get the highlight look: white text and the highlight background
            // on the first item, or the highlight style on later ones. Any other store type gets
            // the plain look.
            val isAllStores = storeType == "ALL_STORES"

            // If first cupid campaign desc, show it as first item.
            // Otherwise, add the item as child view in the module
            if (index == 0) {
                binding.promoSection.tvProductitemPromoCupidCampaignFirstItem.text = title
                // Color and background are set on every call in both branches, so a highlight from
                // an earlier list doesn't stick to a plain first item.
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
                // A full-height LinearLayout item makes each extra entry as tall as the items row.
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
        binding.pricePanel.productitemAuctionType.spec = TagSpecUtils.getDirectBuyTagSpec(requireContext())
    }

    private fun setEscrowPanelVisibility(isVisible: Boolean) {
        binding.escrowPanel.productEscrowCl.isVisible = isVisible
    }

    /**
     * The layout manager and decoration are set before the adapter. Each call adds another
     * decoration, so this should run once per RecyclerView.
     */
    private fun <T : RecyclerView.Adapter<*>> RecyclerView.setHorizontalRecyclerView(
        adapter: T
    ) {
        layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // With nested scrolling off, the horizontal list does not pass vertical nested scroll to
        // the page's scrolling parent.
        isNestedScrollingEnabled = false
        addItemDecoration(
            ItemPageHorizontalScrollingModuleItemDecoration(requireContext())
        )
        this.adapter = adapter
    }

    /**
     * A null id returns early and keeps the id already on the button.
     */
    private fun setLiveListingIdForAddToListingsButton(liveListingId: String?) {
        liveListingId ?: return
        binding.imagesSection.ivAddToListing.liveListingId = liveListingId
    }

    /**
     * Null or empty rooms return early and leave the section as it is; it is not hidden. The
     * section is only ever made visible here.
     */
    private fun setLiveRoomReplayList(liveRooms: ECLiveRooms) {
        liveRooms.rooms?.let { nonNullableRooms ->
            if (nonNullableRooms.isEmpty()) return
            // The adapter is created once and reused. Later calls re-attach it and refresh all its
            // rows.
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
     * The progress bar is reset to 0 and shown before the load starts, so it tracks this load and
     * not an earlier one.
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

    /**
     * A null location leaves the row untouched, unlike the shipping date, which hides its row on
     * null.
     */
    private fun setProductLocation(location: String?) {
        location ?: return
        binding.specSection.productItemLocation.showTitleAndContent(R.string.auc_product_item_location, location)
    }

    /**
     * A null or empty limit hides the row.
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

    /**
     * The tag text is resolved from a string resource when this is called.
     */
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
     * This follows the same first-item and extra-items split as the campaign module, but with no
     * highlight variant. An empty list clears the extra items and keeps the old first-item text.
     */
    private fun setProductPromotionSpec(promotionDescList: List<String>) {
        val context = ECSuperEnvironment.context
        binding.promoSection.tagProductitemPromoProductPromotion.spec =
            TagSpecUtils.getProductPromotionConstraintPromoTagSpec(context)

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
     * These four views are always shown or hidden together.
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
        // None is the only rank that hides the tag. Any other rank shows it with its own text and
        // drawable.
        if (aucSellerRank == AucSellerRank.None) {
            binding.pricePanel.productitemStoreSellerTag.isVisible = false
            return
        }

        binding.pricePanel.productitemStoreSellerTag.isVisible = true
        binding.pricePanel.productitemStoreSellerTag.spec = Tag.Spec(
            aucSellerRank.text,
            Tag.TagStyle.STYLE_FILLED,
            null,
            color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_batcave),
            color(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_auction),
            0,
            aucSellerRank.drawableResId
        )
    }

    /**
     * Only null hides the row. An empty string is still passed on as content.
     */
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

    private fun setProductSpec(specs: List<AucProductSpecAndStatusUiModel.Spec>) {
        val rows = specs.map { spec -> buildFormatProductSpecString(spec.title, spec.description) }
        binding.specSection.productItemProductSpecContainer.run {
            // Specs are only ever added once. If the container already has children, this call is
            // ignored, so later spec lists never replace the first one. The rows are still built
            // before this check.
            if (childCount != 0) return

            rows.forEach { spannedString ->
                val textView = AppCompatTextView(context).apply {
                    text = spannedString
                    // The text appearance comes first because it can carry its own color. The
                    // explicit color set after it is the one that shows.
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
        // This only shows the section; nothing here hides it again.
        binding.promoSection.productItemPromoSec.isVisible = true
    }

}
