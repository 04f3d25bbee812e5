/*
 * Logs one view of the cart list screen to three places: a YI13N screen log, a shortcut-usage
 * report, and a Firebase screen event in the "carts" content group.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cart

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpCartListTracker {
    fun logScreen() {
        YI13NTracker.run {
            // The screen params are empty, with no property set, unlike the cart screens in
            // ShpCartTracker.
            logScreen(SCREENNAME_CART_LIST, ShpScreenParams())
        }
        // This runs on every call, so each logged view also counts as a shortcut use.
        ShpShortcutCompat.reportShortcutUsed("shoppingCart")
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_CART_LIST,
                contentGroup = "carts"
            )
        }
    }
}
