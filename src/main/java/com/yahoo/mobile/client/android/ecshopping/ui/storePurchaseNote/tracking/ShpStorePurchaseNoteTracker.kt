/*
 * Reports the store purchasing-info screen to analytics with three calls on each logScreen: a
 * screen log, a Firebase screen view, then a seller event. The store may be null; its id is then
 * sent as null to the seller event and as an empty string to Firebase.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.storePurchaseNote.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpStorePurchaseNoteTracker {

    fun logScreen(store: ShpStore?) {
        // Unlike the Q&A submit tracker, this screen log carries no seller id, only empty params.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_PURCHASING_INFO,
            ShpScreenParams()
        )
        // orEmpty keeps the affiliation non-null when the store or its id is missing.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_BOOTH_PURCHASING_INFO,
                contentGroup = "store",
                pageType = "store_purchasinginfo",
                affiliation = store?.storeId.orEmpty()
            )
        }
        YI13NTracker.logEvent(
            "seller_product",
            ShpSellerParams()
                .pageType("seller")
                .pageSubType("purchase_info")
                .apt("seller")
                .seller(store?.storeId)
        )
    }
}
