/*
 * Reports a view of a store's intro page to YI13NTracker, as a screen and a "seller_product"
 * event, and to Firebase as a screen view. The only input is an optional store, and only its
 * storeId is read.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpStoreInfoTracker {

    fun logScreen(store: ShpStore?) {
        // The screen params are left empty, so no store id goes with this screen call, unlike the
        // Firebase view and the event below.
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_BOOTH_INTRO, ShpScreenParams())

        // A null store gives an empty affiliation string here.
        sendFirebaseScreen(
            produceParams = {
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_BOOTH_INTRO,
                    contentGroup = "store",
                    pageType = "store_intro",
                    affiliation = store?.storeId ?: ""
                )
            }
        )

        // Unlike the Firebase call, the seller gets store?.storeId as it is, so a null store
        // passes null, not "".
        YI13NTracker.logEvent(
            "seller_product",
            ShpSellerParams().pageType("seller").pageSubType("intro").apt("seller").seller(store?.storeId)
        )
    }
}
