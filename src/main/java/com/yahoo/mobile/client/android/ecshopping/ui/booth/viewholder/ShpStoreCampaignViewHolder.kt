/*
 * Coupon-style card for store campaigns that turns off store info and separate touch feedback when
 * constructed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup

internal class ShpStoreCampaignViewHolder(
    parent: ViewGroup,
    productCount: Int
) : ShpStoreBaseCouponViewHolder(parent, productCount) {

    init {
        setEnableStoreInfo(false)
        setEnableSeparateTouchFeedback(false)
    }
}
