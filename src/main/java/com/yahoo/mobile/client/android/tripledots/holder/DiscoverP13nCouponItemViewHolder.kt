/*
 * Binds a personalised-account row whose last message is a coupon. The header view binds the
 * account part from the item itself, and this holder fills the coupon image, title and key action
 * from the last message's content. The clickable views are registered once, when the holder is
 * built, and not on each bind. The add-friend state can change later through
 * updateAddFriendButtonStatus without a full rebind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nCouponItemBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * A personalised account whose last message is a coupon. The row, the add-friend button, the
 * coupon card and its key action send click events.
 */
class DiscoverP13nCouponItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_p13n_coupon_item)) {

    private val binding = TdsDiscoverP13nCouponItemBinding.bind(itemView)

    /**
     * Registering here runs once per holder instance, so rebinding a recycled holder does not
     * register the same views again.
     */
    init {
        eventHub {
            setClickableViews(
                itemView,
                binding.tdsViewDiscoverP13nItemHeaderContainer.getAddFriendButton(),
                binding.tdsVgDiscoverP13nItemCouponContainer,
                binding.tdsTvMessageBubbleBizconnectCouponKeyAction,
            )
        }
    }

    fun bindTo(item: DiscoverItem.P13nItem) {
        binding.tdsViewDiscoverP13nItemHeaderContainer.bindTo(item)
        // When there is no last message, or its content is not a coupon, coupon is null and each
        // field below falls back: a null image url, an empty title and a hidden key action.
        val coupon = item.item.entity.lastMessage?.content as? TDSMessageContentBizConnectCoupon
        binding.tdsIvDiscoverP13nItemCouponImage.loadImage(coupon?.image?.thumbnail?.url)
        binding.tdsTvDiscoverP13nItemCouponTitle.text = coupon?.title.orEmpty()
        // The key action shows the first button's title; without one it is hidden.
        val actionTitle = coupon?.buttons?.firstOrNull()?.title
        binding.tdsTvMessageBubbleBizconnectCouponKeyAction.isVisible = !actionTitle.isNullOrEmpty()
        binding.tdsTvMessageBubbleBizconnectCouponKeyAction.text = actionTitle.orEmpty()
    }

    fun updateAddFriendButtonStatus(isFriend: Boolean) {
        // The header view owns the add-friend button, so this only forwards the state; the coupon
        // fields bound earlier are left as they are.
        binding.tdsViewDiscoverP13nItemHeaderContainer.updateAddFriendButtonStatus(isFriend)
    }
}
