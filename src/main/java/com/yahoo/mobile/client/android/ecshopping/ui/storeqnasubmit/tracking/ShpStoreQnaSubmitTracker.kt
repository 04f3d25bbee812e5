/*
 * Reports the store Q&A screen to analytics with three calls on each logScreen: a screen log
 * tagged with the store property and seller id, a Firebase screen view, then a seller event. A
 * null store sends a null seller id to the screen log and the event, and an empty affiliation to
 * Firebase.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpStoreQnaSubmitTracker {

    fun logScreen(store: ShpStore?) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_QNA,
            ShpScreenParams()
                .property("store")
                .seller(store?.storeId)
        )
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_BOOTH_QNA,
                contentGroup = "store",
                pageType = "others",
                affiliation = store?.storeId.orEmpty()
            )
        }
        // Same event name, page type and apt as the purchase-note tracker, so only the cust_srv
        // page sub type tells them apart.
        YI13NTracker.logEvent(
            "seller_product",
            ShpSellerParams()
                .pageType("seller")
                .pageSubType("cust_srv")
                .apt("seller")
                .seller(store?.storeId)
        )
    }
}
