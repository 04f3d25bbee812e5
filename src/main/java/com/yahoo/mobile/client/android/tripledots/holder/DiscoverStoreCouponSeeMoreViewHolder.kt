package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon

/**
 * The see-more cell after the store coupons, with the icons of the campaigns left in the drawer.
 */
class DiscoverStoreCouponSeeMoreViewHolder(parent: ViewGroup) : DiscoverCouponSeeMoreViewHolder(
    parent,
    string(R.string.tds_discover_store_coupon_see_more),
) {
    fun bindTo(item: DiscoverStoreCoupon.SeeMore) {
        setIcons(item.iconList)
    }
}
