package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect

/**
 * The see-more cell after the ranking, with the avatars of the accounts left in the drawer.
 */
class DiscoverPopularBizConnectSeeMoreViewHolder(parent: ViewGroup) : DiscoverCouponSeeMoreViewHolder(
    parent,
    string(R.string.tds_discover_popular_biz_connect_see_more),
) {
    fun bindTo(item: DiscoverPopularBizConnect.SeeMore) {
        setIcons(item.iconUrls)
    }
}
