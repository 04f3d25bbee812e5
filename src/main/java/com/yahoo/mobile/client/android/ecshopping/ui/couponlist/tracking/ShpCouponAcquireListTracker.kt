/*
 * Records one screen view for the coupon acquire list, sent both to the YI13N tracker and as a
 * Firebase screen event.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

/** The tracker for coupon acquire list */
class ShpCouponAcquireListTracker() {

    fun logScreen() {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_COUPON_ACQUIRE_LIST,
            ShpScreenParams())
        // Only the Firebase event carries the content group "coupon" and page type "all_coupon";
        // the YI13N call above sends empty screen params.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_COUPON_ACQUIRE_LIST,
                contentGroup = "coupon",
                pageType = "all_coupon")
        }
    }
}
