/*
 * Builds a "see more" tile for the BizConnect coupon section of a discover list with its own label
 * string, and registers the whole tile as clickable through the event hub.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon

internal class DiscoverBizConnectCouponSeeMoreViewHolder(parent: ViewGroup) : DiscoverCouponSeeMoreViewHolder(
    parent,
    string(R.string.tds_discover_biz_connect_coupon_see_more),
) {
    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    /**
     * Binding only passes the item's icon list to setIcons; the label is set once, when the holder
     * is created.
     */
    fun bindTo(item: DiscoverBizConnectCoupon.SeeMore) {
        setIcons(item.iconList)
    }
}
