/*
 * Logs the item-promotions screen view to YI13N, sending the product name and id given at
 * construction as content name and key; either may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpNsmPromotionListTracker(private val productId: String?, private val productName: String?) {

    fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_ITEM_PROMOTIONS,
            params = ShpScreenParams(
                contentName = productName,
                contentKey = productId
            )
        )
    }
}
