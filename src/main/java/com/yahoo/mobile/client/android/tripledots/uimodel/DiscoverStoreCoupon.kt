/*
 * Models the two kinds of entry in a discovered-store coupon list as a closed type, so a `when`
 * over it can cover both without an else branch: a coupon item and a see-more entry that carries
 * only icon strings.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.gql.CouponCampaign
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectCategory

sealed class DiscoverStoreCoupon {
    /**
     * Every property has a default (0, null or false), so callers can fill any subset by name; as
     * a data class, equality and copy() cover all nine properties.
     */
    data class DiscoverStoreCouponItem(val discountAmount: Int = 0,
                                       val title: String? = null,
                                       val description: String? = null,
                                       val iconUrl: String? = null,
                                       val products: CouponCampaign.Products? = null,
                                       val url: String? = null,
                                       val isFriend: Boolean = false,
                                       val alias: String? = null,
                                       val categories: List<TDSBizConnectCategory>? = null) : DiscoverStoreCoupon()

    /**
     * Two SeeMore entries are equal when their icon lists are equal element by element.
     */
    data class SeeMore(val iconList: List<String>) : DiscoverStoreCoupon()
}
