package com.yahoo.mobile.client.android.ecshopping.ui.cart

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpCartTracker {
    /**
     * For the shopping cart, the YI13N property and the Firebase page type are both "shopping",
     * while the content group is "shoppingcart".
     */
    fun logShoppingCartScreen() {
        YI13NTracker.run {
            logScreen(SCREENNAME_CART, ShpScreenParams().property("shopping"))
        }
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_CART,
                contentGroup = "shoppingcart",
                pageType = "shopping"
            )
        }
    }

    /**
     * The store cart uses property "store". Unlike the shopping cart, it may also send a seller
     * event, but only if the screen has a Flurry event name.
     */
    fun logStoreCartScreen() {
        YI13NTracker.run {
            logScreen(SCREENNAME_STORE_CART, ShpScreenParams().property("store"))
            val params = ShpSellerParams()
                .pageType("shoppingcart")
                .apt("shoppingcart")
            // Only screens with a Flurry event name get the extra event
            SCREENNAME_STORE_CART.flurryEventName?.let { logEvent(it, params) }
        }
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_STORE_CART,
                contentGroup = "shoppingcart",
                pageType = "store"
            )
        }
    }
}
