/*
 * Shows a chat message whose content is a listing as a bubble with an image, title, price and
 * optional remove and add-to-cart buttons, inside the wrapper bubble holder it extends. Click
 * handlers are wired once at construction and pass the holder's bubble to the listener, while
 * bindData refreshes the views for each bound bubble. The sending status decides which action
 * appears: an ATTACHED bubble offers removal, and any other status may offer add-to-cart.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.ListingBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.payload.HighlightKeywordPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleListingBinding
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.highlightKeyword
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.toPriceText

class ListingBubbleViewHolder(
    itemView: View,
    listener: ListingBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType,
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    /**
     * Binds the listing sub-layout found inside the item view, not the item view root.
     */
    private val binding = TdsListitemMessageBubbleListingBinding.bind(
        itemView.findViewById(R.id.tds_vg_message_bubble_listing)
    )

    /**
     * Resolved once from the theme and reused as the colour for highlighted title keywords.
     */
    private val highlightColor = itemView.context
        .getStyledAttrs()
        .getColor(R.attr.tdsTextPrice)

    /**
     * Narrows the inherited listener with a safe cast, so it is null whenever the stored listener
     * is not a ListingBubbleEventListener.
     */
    override val listener: ListingBubbleEventListener?
        get() = super.listener as? ListingBubbleEventListener

    /**
     * Each handler reads bubble when the click fires, so it reports the bubble from the latest
     * bind rather than one captured here.
     */
    init {
        binding.tdsVgMessageBubbleListing.throttle.setOnClickListener {
            listener?.onBubbleListingClicked(bubble)
        }
        binding.tdsIvMessageBubbleListingRemove.throttle.setOnClickListener {
            listener?.onBubbleRemoveClicked(bubble)
        }
        binding.tdsTvMessageBubbleListingAddToCart.throttle.setOnClickListener {
            listener?.onBubbleListingAddToCartClicked(bubble)
        }
    }

    fun bindData(bubble: MessageBubble, payload: HighlightKeywordPayload?) {
        // The remove button and its divider show only for ATTACHED status, and this runs before
        // the content check, so it applies even when the content is not a listing.
        binding.tdsIvMessageBubbleListingRemove.isVisible =
            bubble.getSendingStatus() == MessageBubble.SendingStatus.ATTACHED
        binding.tdsDividerMessageBubbleListingRemove.isVisible =
            binding.tdsIvMessageBubbleListingRemove.isVisible

        (bubble.message?.content as? TDSMessageContentListing)?.let { listing ->
            listener?.onBubbleListingDataBound(bubble)

            binding.tdsIvMessageBubbleListing.loadImage(
                listing.images?.getOrNull(0)?.thumbnail?.url
            )

            // Highlighting applies only when a payload is present and targets LISTING messages;
            // otherwise the plain title is shown.
            binding.tdsTvMessageBubbleListingTitle.text =
                if (payload != null && payload.type == TDSMessageType.LISTING) {
                    listing.title.highlightKeyword(
                        keyword = payload.keyword,
                        color = highlightColor,
                    )
                } else {
                    listing.title
                }
            binding.tdsTvMessageBubbleListingPrice.text = listing.price.toPriceText()

            // Example: an ATTACHED status hides this whatever the listing type, while a
            // non-attached BASIC or MAIN listing shows it unless isOneIM returns true.
            binding.tdsTvMessageBubbleListingAddToCart.isVisible =
                bubble.getSendingStatus() != MessageBubble.SendingStatus.ATTACHED &&
                (listing.type == TDSMessageContentListing.Type.BASIC.value
                        || listing.type == TDSMessageContentListing.Type.MAIN.value) &&
                !UserProfileRegistry.isOneIM()
            binding.tdsDividerMessageBubbleListing.isVisible =
                binding.tdsTvMessageBubbleListingAddToCart.isVisible
        }
    }
}
