/*
 * Renders one chat preview card for a TDSMessageContentListing, showing its image, title, bid or
 * direct-buy tag, price and two action buttons. The constructor sizes the card to the screen width
 * and, for a loading holder, hides the buttons and shows placeholder views. It also wires both
 * buttons, guarded by FastClickUtils, to the listener using the listing last stored by bindData.
 * Binding null blanks the card through clearData.
 */
package com.yahoo.mobile.client.android.ecauction.viewHolder

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.PreviewListingAdapter
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPreviewListingBinding
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing

class PreviewListingViewHolder(
    binding: AucListitemPreviewListingBinding,
    listener: PreviewListingAdapter.EventListener?,
    isLoadingView: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    private val listingImage = binding.ivPreviewListingImage
    private val title = binding.tvPreviewListingTitle
    private val typeTag = binding.tagPreviewListingType
    private val price = binding.tvPreviewListingPrice
    private val goListingBtn = binding.btnPreviewListingGoItemPage
    private val instantBuyBtn = binding.btnPreviewListingShoppingCart

    private val loadingTitlePlaceholder1 = binding.tvPreviewListingLoadingTitle1
    private val loadingTitlePlaceholder2 = binding.tvPreviewListingLoadingTitle2
    private val loadingView = binding.loadingPreviewListing.root

    private var listingValue: TDSMessageContentListing? = null

    /**
     * Width example: on a device 1080 px wide whose side margin resolves to 16 px, the card is
     * 1080 - 2 * 16 = 1048 px.
     */
    init {
        // Item spans the screen width minus the side margins
        itemView.layoutParams.width = DeviceUtils.deviceSize.x -
                pixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side) * 2

        // The buttons are made invisible rather than gone, so they keep their layout space. A
        // later bindData with a listing can show them again, but the placeholder views stay as set
        // here.
        if (isLoadingView) {
            goListingBtn.isInvisible = true
            instantBuyBtn.isInvisible = true
            loadingTitlePlaceholder1.isVisible = true
            loadingTitlePlaceholder2.isVisible = true
            loadingView.isVisible = true
        }

        goListingBtn.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            // Before any bind, or after binding null, listingValue is null, so the click does
            // nothing.
            listingValue?.let { listing -> listener?.onGoItemPageButtonClicked(listing) }
        }
        instantBuyBtn.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            listingValue?.let { listing -> listener?.onInstantBuyButtonClicked(listing) }
        }
    }

    /**
     * isGone takes the tag and buttons out of the layout entirely, which also overrides the
     * invisible state a loading holder gave the buttons.
     */
    private fun clearData() {
        listingImage.setImageURI(null)
        title.text = ""
        typeTag.isGone = true
        price.text = ""
        goListingBtn.isGone = true
        instantBuyBtn.isGone = true
    }

    fun bindData(listing: TDSMessageContentListing?) {
        // This is stored before the null check so that a null bind also turns both button clicks
        // into no-ops.
        listingValue = listing
        if (listing == null) {
            clearData()
            return
        }

        listingImage.load(listing.images?.firstOrNull()?.origin?.url)
        title.text = listing.title
        // Any type other than the BID value, including null, is treated as direct buy and shows
        // the instant-buy button.
        if (listing.type == TDSMessageContentListing.Type.BID.value) {
            typeTag.setSpec(typeTag.context.getBidTagSpec())
            instantBuyBtn.isGone = true
        } else {
            typeTag.setSpec(typeTag.context.getDirectBuyTagSpec())
            instantBuyBtn.isVisible = true
        }
        // These are shown again on every non-null bind because a previous null bind of this
        // recycled holder may have hidden them.
        typeTag.isVisible = true
        goListingBtn.isVisible = true
        price.text = listing.price.getPrice()
    }
}
