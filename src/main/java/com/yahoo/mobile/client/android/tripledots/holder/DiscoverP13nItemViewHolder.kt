/*
 * Binds a personalised-account row that shows its last message as text, with an optional image.
 * The header view binds the account part, and this holder picks the message text and the digest
 * image. Clickable views are registered once at construction, and the add-friend state can be
 * updated alone through updateAddFriendButtonStatus.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nItemBinding
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * A personalised account with the text of its last message. The row, the add-friend button and
 * the message send click events.
 */
class DiscoverP13nItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_p13n_item)) {

    private val binding = TdsDiscoverP13nItemBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(
                itemView,
                binding.tdsViewDiscoverP13nItemHeaderContainer.getAddFriendButton(),
                binding.tdsVgDiscoverP13nItemContentContainer,
            )
        }
    }

    fun bindTo(item: DiscoverItem.P13nItem) {
        val entity = item.item.entity
        binding.tdsViewDiscoverP13nItemHeaderContainer.bindTo(item)
        // The last message's own text first, then the digest's.
        binding.tdsTvDiscoverP13nItemMessage.text =
            entity.lastMessage?.getDisplayText() ?: entity.lastMessageDigest?.text.orEmpty()
        // The image comes only from the digest, even when the text came from the last message
        // itself. A null or empty url hides the view and skips the load, so an image from a
        // previous bind stays out of sight.
        val imageUrl = entity.lastMessageDigest?.image
        binding.tdsIvDiscoverP13nItemImage.isVisible = !imageUrl.isNullOrEmpty()
        if (!imageUrl.isNullOrEmpty()) {
            binding.tdsIvDiscoverP13nItemImage.loadImage(imageUrl)
        }
    }

    /**
     * Only the header's button changes here; the message text and image keep what bindTo last set.
     */
    fun updateAddFriendButtonStatus(isFriend: Boolean) {
        binding.tdsViewDiscoverP13nItemHeaderContainer.updateAddFriendButtonStatus(isFriend)
    }
}
