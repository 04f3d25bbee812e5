/*
 * Reuses the BizConnect coupon item holder as is and only sets the item view's width to a fixed
 * dimension resource, so coupons in the discover list get a set width instead of the layout's own
 * width.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.tripledots.R

internal class DiscoverBizConnectCouponItemViewHolder(
    parent: ViewGroup,
) : BizConnectCouponItemViewHolder(parent) {
    init {
        itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            width = pixelSize(R.dimen.tds_biz_connect_coupon_item_width)
        }
    }
}
