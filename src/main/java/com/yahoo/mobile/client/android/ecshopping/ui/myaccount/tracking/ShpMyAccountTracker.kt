/*
 * Sends my-account analytics events. Each method builds a fresh ShpFlurryParams with chained
 * setters and passes it, with a fixed event name, to YI13NTracker.logEvent. logScreen instead
 * reports the screen view twice, once to YI13NTracker.logScreen and once to Firebase. The class
 * holds no state, so its methods can be called in any order and any number of times. Names and
 * positions from callers are passed on unchecked and without defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRepurchaseProductUiModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyAccountTracker {

    /**
     * Sends the same parameters as logNotifyClick and differs only in the event name, so a display
     * and a click for one linkName can be matched.
     */
    fun logDisplayNotify(linkName: String) {
        val flurryParams = ShpFlurryParams()
            .screenName("my_account")
            .linkName(linkName)
        YI13NTracker.logEvent("notify_display", flurryParams)
    }

    fun logNotifyClick(linkName: String) {
        val flurryParams = ShpFlurryParams()
            .screenName("my_account")
            .linkName(linkName)
        YI13NTracker.logEvent("notify_click", flurryParams)
    }

    fun logScreen() {
        // Flurry
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT, ShpScreenParams())

        // GA
        sendFirebaseScreen {
            Bundle().shpScreenView(YI13NTracker.SCREENNAME_MYACCOUNT,
                "myaccount", "\u6211\u7684\u5e33\u6236")
        }
    }

    /**
     * Takes a raw id and name rather than a ShpRepurchaseProductUiModel, so callers must pass
     * matching values themselves.
     */
    fun logAddToCartClick(
        productId: String,
        productName: String,
        linkPosition: Int
    ) {
        val flurryParams = ShpFlurryParams()
            .targetId(productId)
            .targetName(productName)
            .linkPosition(linkPosition)
        YI13NTracker.logEvent(
            "profile_repurchase_addtocart_click",
            flurryParams,
        )
    }

    /**
     * Sends the same profile_repurchase_click event as logRepurchaseClick. Here the id and
     * position are the literal "na" and the target name is an escaped label, so consumers can tell
     * this tap from a product tap. linkPosition takes a String here and an Int elsewhere.
     */
    fun logRepurchaseClickMore() {
        val flurryParams = ShpFlurryParams()
            .targetId("na")
            .targetName("\u770b\u5168\u90e8")
            .linkPosition("na")
        YI13NTracker.logEvent("profile_repurchase_click", flurryParams)
    }

    fun logRepurchaseClick(
        item: ShpRepurchaseProductUiModel,
        linkPosition: Int
    ) {
        val flurryParams = ShpFlurryParams()
            .targetId(item.productId)
            .targetName(item.title)
            .linkPosition(linkPosition)
        YI13NTracker.logEvent("profile_repurchase_click", flurryParams)
    }

    /**
     * Reads the same item fields as logRepurchaseClick but reports them as
     * profile_repurchase_cart_click.
     */
    fun logRepurchaseCartClick(data: ShpRepurchaseProductUiModel, linkPosition: Int) {
        val flurryParams = ShpFlurryParams()
            .targetId(data.productId)
            .targetName(data.title)
            .linkPosition(linkPosition)
        YI13NTracker.logEvent(
            "profile_repurchase_cart_click",
            flurryParams,
        )
    }

    fun logDisplayRepurchaseProducts() {
        // linkName is always the literal "push" for this event.
        val flurryParams = ShpFlurryParams().linkName("push")
        YI13NTracker.logEvent("profile_repurchase_display", flurryParams)
    }

    fun logDisplayYouMayLike(linkPosition: Int) {
        // Only the position is set; no screen name or target is attached.
        val flurryParams = ShpFlurryParams().linkPosition(linkPosition)
        YI13NTracker.logEvent("profile_stream_viewed", flurryParams)
    }

    fun logProfileInfoClick(linkName: String) {
        YI13NTracker.logEvent(
            "profile_info_click",
            ShpFlurryParams().linkName(linkName)
        )
    }
}
