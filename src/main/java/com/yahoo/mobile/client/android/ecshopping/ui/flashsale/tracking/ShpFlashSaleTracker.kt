/*
 * Sends the tracking calls for the flash-sale screen: a screen view when an activity's list is
 * shown, and events for segment taps, product taps, and member-area display and clicks. The
 * methods keep no state, so they can be called in any order. Event and screen names are fixed
 * strings passed to YI13NTracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpFlashSaleTracker {

    fun logListDisplay(flashSale: ShpFlashSaleActivityUiModel) {
        // The screen view carries the activity's start-time label and one of two status labels,
        // chosen by isStarted().
        YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_FLASH_SALE_LIST,
                ShpScreenParams()
                        .contentName(flashSale.startTimeI13NText)
                        .put("content_status", if (flashSale.isStarted()) "已開賣" else "未開賣")
        )
        // The same screen is also reported to Firebase as a screen-view bundle, so one list
        // display produces two screen records.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                    YI13NTracker.SCREENNAME_FLASH_SALE_LIST,
                    "flashsale"
            )
        }
    }

    fun logTabClick() {
        YI13NTracker.logEvent("flashsale_segment_click")
    }

    /**
     * When model, source or userTag is null, it is sent as "na", so the event always carries all
     * three keys.
     */
    fun logFlashSaleItemClick(flashSaleProduct: ShpFlashSaleProduct, linkPosition: Int) {
        YI13NTracker.logEvent(
                "flashsale_item_click",
                ShpFlurryParams()
                        .contentName(flashSaleProduct.startTimeI13NText)
                        .targetId(flashSaleProduct.productId)
                        .targetName(flashSaleProduct.title)
                        .linkPosition(linkPosition)
                        .model(flashSaleProduct.model ?: "na")
                        .source(flashSaleProduct.source ?: "na")
                        .userTag(flashSaleProduct.userTag ?: "na")
        )
    }

    fun logMemberClick(targetType: String) {
        YI13NTracker.logEvent(
                "flashsale_member_click",
                ShpFlurryParams().targetType(targetType))
    }

    fun logMemberDisplay(targetType: String) {
        YI13NTracker.logEvent(
                "flashsale_member_display",
                ShpFlurryParams().targetType(targetType))
    }
}
