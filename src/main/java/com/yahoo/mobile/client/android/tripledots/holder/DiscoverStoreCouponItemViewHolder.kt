package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.tripledots.R

class DiscoverStoreCouponItemViewHolder(
    parent: ViewGroup,
) : StoreCouponItemViewHolder(parent) {
    init {
        // In the horizontal discover row the card has a fixed width instead of the grid's.
        itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            width = pixelSize(R.dimen.tds_discover_store_coupon_item_width)
        }
    }
}
