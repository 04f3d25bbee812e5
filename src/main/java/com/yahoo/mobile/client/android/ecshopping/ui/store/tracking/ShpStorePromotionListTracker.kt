/*
 * Reports a store's promotion-list home screen and clicks inside it, using two separate ids. One
 * is the storeId given to the constructor, the other is the storeId of the optional store.
 * logScreen sends store?.storeId to YI13NTracker but the constructor storeId to Firebase. The
 * promotion click methods use the constructor storeId, and coupon clicks take the seller from the
 * coupon itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpStorePromotionListTracker(private val storeId: String, private val store: ShpStore?) {

    fun logScreen() {
        // With a null store, content name, content id and seller are all null here, while the
        // Firebase view below still gets the constructor storeId.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_HOME,
            ShpScreenParams()
                .contentName(store?.getStoreName())
                .contentId(store?.storeId)
                .property("store")
                .seller(store?.storeId)
        )
        YI13NTracker.logEvent(
            "seller_product",
            ShpSellerParams()
                .pageType("seller")
                .pageSubType("prom_list")
                .apt("seller")
                .seller(store?.storeId)
        )
        sendFirebaseScreen(
            produceParams = {
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_BOOTH_HOME,
                    contentGroup = "store",
                    pageType = "store_index",
                    property = "store",
                    affiliation = storeId
                )
            }
        )
    }

    /**
     * Logs a screen view, not an event, with the promotion screen name and the constructor
     * storeId. The params are the same as in logStoreTemplateClick.
     */
    fun logBrandLookClick() {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_PROMOTION,
            ShpScreenParams()
                .contentName(store?.getStoreName())
                .contentId(storeId)
                .property("store")
                .seller(storeId)
        )
    }

    fun logStoreTemplateClick() {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_PROMOTION,
            ShpScreenParams()
                .contentName(store?.getStoreName())
                .contentId(storeId)
                .property("store")
                .seller(storeId)
        )
    }

    /**
     * The seller comes from coupon.storeId rather than from this tracker's ids. The promo fields
     * carry the coupon's activity id and title.
     */
    fun logCouponClick(coupon: ShpStoreEcouponActivity) {
        YI13NTracker.logEvent(
            "seller_product",
            ShpSellerParams()
                .pageType("seller")
                .pageSubType("prom")
                .apt("seller")
                .seller(coupon.storeId)
                .promoType("ecoupon")
                .promoId(coupon.activityId)
                .promoName(coupon.title)
        )
    }
}
