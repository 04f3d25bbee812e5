/*
 * Store feed coupon card that turns separate touch feedback on and registers the store info button
 * and coupon status area as clickable through eventHub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoreFeedCouponViewHolder(parent: ViewGroup, productCount: Int) :
        CouponViewHolder(parent, productCount) {

    init {
        setEnableSeparateTouchFeedback(true)

        eventHub {
            setClickableViews(storeInfoButton, couponStatusContainer)
        }
    }
}
