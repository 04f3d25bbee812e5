/*
 * Reports the item add-ons screen to Firebase with one of two fixed parameter sets, chosen by
 * whether a store id was given. The Bundle is built with shpScreenView inside the block handed to
 * sendFirebaseScreen.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpProductAddonsTracker(
    private val storeId: String?,
    private val supplierId: String?
) {
    fun logScreen() {
        // A null or empty store id takes the shopping branch, which passes "0" and the supplier
        // id, with "shopping" in the last position.
        if (storeId.isNullOrEmpty()) {
            sendFirebaseScreen {
                Bundle().shpScreenView(
                    YI13NTracker.SCREENNAME_ITEM_ADDONS,
                    "itempage",
                    "item_addon",
                    "0",
                    supplierId,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "shopping",
                    null,
                    null,
                    "shopping"
                )
            }
        } else {
            // A non-empty store id takes the store branch, which passes "store" and no supplier
            // id, with the store id in the last position.
            sendFirebaseScreen {
                Bundle().shpScreenView(
                    YI13NTracker.SCREENNAME_ITEM_ADDONS,
                    "itempage",
                    "item_addon",
                    "store",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "store",
                    null,
                    null,
                    storeId
                )
            }
        }
    }
}
