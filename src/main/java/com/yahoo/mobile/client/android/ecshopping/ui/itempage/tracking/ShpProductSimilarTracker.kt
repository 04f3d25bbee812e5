/*
 * Logs the similar-items screen, using the product id as the content key and the product title as
 * the content name.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpProductSimilarTracker(private val productId: String?, private val productTitle: String?) {
    fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_ITEM_SIMILARS,
            params = ShpScreenParams(contentKey = productId, contentName = productTitle)
        )
    }
}
