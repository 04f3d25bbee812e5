/*
 * Reports the store's Q&A reply screen to YI13NTracker and to Firebase for the given store id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpStoreQnaResponseTracker {

    fun logScreen(storeId: String?) {
        // storeId is passed as it is here, even when it is null.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_QNA_REPLY,
            ShpScreenParams()
                .property("store")
                .seller(storeId)
        )

        // A null storeId becomes "" here, and the page type sent is "others".
        sendFirebaseScreen(
            produceParams = {
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_BOOTH_QNA_REPLY,
                    contentGroup = "store",
                    pageType = "others",
                    affiliation = storeId ?: ""
                )
            }
        )
    }
}
