/*
 * Sends the wish list screen's analytics, which are a buy-now click event and the screen view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpWishListTracker {

    /**
     * Logs the click with the product's id and name as the target id and target name in
     * ShpFlurryParams.
     */
    fun logBuyNowClick(productId: String, productName: String) {
        YI13NTracker.logEvent(
            "item_buynow_click",
            ShpFlurryParams()
                .targetId(productId)
                .targetName(productName)
        )
    }

    /**
     * Reports the favorite items screen twice, first through YI13NTracker with empty screen
     * params.
     */
    fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_FAVORITE_ITEMS,
            params = ShpScreenParams()
        )

        // It then reports the same screen to Firebase through a bundle with the same screen name,
        // the myaccount content group and a fixed page type.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_FAVORITE_ITEMS,
                contentGroup = "myaccount",
                pageType = "收藏商品"
            )
        }
    }
}
