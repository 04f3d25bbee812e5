/*
 * Reuses the coupon card for campaigns, with the store strip hidden and a single touch target
 * covering the whole card.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup

class ESCampaignViewHolder(parent: ViewGroup, productGridType: Int) : ESCouponViewHolder(parent, productGridType) {

    init {
        setEnableStoreInfo(false)
        setEnableSeparateTouchFeedback(false)
    }
}
