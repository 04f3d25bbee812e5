/*
 * Logs a tap on a flash-sale product's notify button, sending the product's start-time label, its
 * id, its title and the tapped position.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct

class ShpFlashSaleListTracker {

    /**
     * linkPosition is sent exactly as the caller passes it, with no offset applied.
     */
    fun logNotifyClick(flashSaleProduct: ShpFlashSaleProduct, linkPosition: Int) {
        YI13NTracker.logEvent(
                "flashsale_notify_click",
                ShpFlurryParams()
                        .contentName(flashSaleProduct.startTimeI13NText)
                        .targetId(flashSaleProduct.productId)
                        .targetName(flashSaleProduct.title)
                        .linkPosition(linkPosition))
    }
}
