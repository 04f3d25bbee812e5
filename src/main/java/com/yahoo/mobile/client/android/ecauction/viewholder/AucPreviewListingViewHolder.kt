/*
 * Shows a listing preview in chat as a card whose width depends on the screen. The secondary
 * constructor inflates the layout, init sizes the card and sets up throttled button clicks, and
 * bindData fills the views or clears them. Both click handlers read listingValue when clicked, so
 * they always act on the most recently bound listing. A holder built in loading mode shows text
 * placeholders and a loading overlay and keeps its buttons invisible.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucPreviewListingAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPreviewListingBinding
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing

/**
 * Triple Dots Preview Listing view holder
 */
class AucPreviewListingViewHolder private constructor(
    binding: AucListitemPreviewListingBinding,
    listener: AucPreviewListingAdapter.EventListener?,
    isLoadingView: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup,
        listener: AucPreviewListingAdapter.EventListener?,
        isLoadingView: Boolean
    ):this(
        binding = AucListitemPreviewListingBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        listener, isLoadingView
    )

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

    init {
        // Width is the device size's x value minus the side margin twice; for example, 1080 - 24 *
        // 2 = 1032 px.
        itemView.layoutParams.width =
            DeviceUtils.deviceSize.x - pixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side) * 2

        // INVISIBLE, unlike GONE, keeps the buttons' space in the layout, so the loading card
        // keeps the size of a real one.
        if (isLoadingView) {
            goListingBtn.visibility = View.INVISIBLE
            instantBuyBtn.visibility = View.INVISIBLE
            loadingTitlePlaceholder1.visibility = View.VISIBLE
            loadingTitlePlaceholder2.visibility = View.VISIBLE
            loadingView.visibility = View.VISIBLE
        }

        // Clicks before any bind, or after binding null, do nothing because listingValue is null.
        goListingBtn.throttle.setOnClickListener {
            listingValue?.let {
                listener?.onGoItemPageButtonClicked(it)
            }
        }

        instantBuyBtn.throttle.setOnClickListener {
            listingValue?.let {
                listener?.onInstantBuyButtonClicked(it)
            }
        }
    }

    /**
     * Used when the listing is null, so that a recycled holder shows no leftover data and offers
     * no buttons.
     */
    private fun clearData() {
        listingImage.load(null)
        title.text = ""
        typeTag.visibility = View.GONE
        price.text = ""
        goListingBtn.visibility = View.GONE
        instantBuyBtn.visibility = View.GONE
    }

    fun bindData(listing: TDSMessageContentListing?) {
        // Stored before the null check so that binding null also turns off both click handlers.
        listingValue = listing
        if (listing == null) {
            clearData()
            return
        }
        // Only the first image's origin URL is used; with no images, load gets null.
        listingImage.load(listing.images?.firstOrNull()?.origin?.url)
        title.text = listing.title
        // Only the BID type uses the bid tag and hides instant buy; any other type value gets the
        // direct-buy tag and shows the button.
        typeTag.spec =
            if (listing.type == TDSMessageContentListing.Type.BID.value) {
                instantBuyBtn.visibility = View.GONE
                typeTag.context.getBidTagSpec()
            } else {
                instantBuyBtn.visibility = View.VISIBLE
                typeTag.context.getDirectBuyTagSpec()
            }
        typeTag.visibility = View.VISIBLE
        goListingBtn.visibility = View.VISIBLE
        price.text = listing.price.price()
    }
}
