/*
 * Logs a product details screen view to both YI13NTracker and Firebase, choosing the screen name
 * from the seller value. The constructor values are only read inside logScreen, which can be
 * called repeatedly and sends both events on each call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.productDetails

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker.SCREENNAME_ITEM_DETAILS
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker.SCREENNAME_ITEM_DETAILS_COMBOPACK
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

internal class ShpProductDetailsTracker(
    private val productName: String?,
    private val productId: String?,
    private val property: String?,
    private val seller: String?,
) {
    fun logScreen() {
        val screenName =
            if ("shopping_combo".equals(seller, true)) {
                SCREENNAME_ITEM_DETAILS_COMBOPACK
            } else {
                SCREENNAME_ITEM_DETAILS
            }
        // Any null field is sent as "na", so a product with no known seller is logged with seller
        // "na".
        YI13NTracker.logScreen(
            screenName,
            ShpScreenParams(
                productName ?: "na",
                productId ?: "na",
                null,
                null,
            ).property(
                property ?: "na",
            ).seller(
                seller ?: "na",
            ),
        )
        // The Firebase event reuses only screenName; its other values are fixed and do not depend
        // on this product's fields.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = screenName,
                contentGroup = "itempage",
                pageType = "item_details",
                itemType = "shopping",
                property = "shopping",
                affiliation = "shopping",
            )
        }
    }
}
