/*
 * Sends analytics for screens shown in a web view, and for link events raised from them. Each
 * method builds its parameters fresh and passes them to one or more sinks: YI13NTracker screens
 * and events, ShpSplunkTracker events, and Firebase screen views built through shpScreenView
 * inside sendFirebaseScreen. The class holds no state, so its methods can be called in any order,
 * and a repeated call sends again. Each order screen is paired with an "orderstatus" Splunk event,
 * and each checkout step also sends a Firebase screen.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.webpage.tracker

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpWebPageTracker {

    /**
     * Drops the whole event when eventName is null or empty. linkName and linkPosition are each
     * added only when non-empty, so callers may pass null for either one.
     */
    fun logEvent(eventName: String?, linkName: String?, linkPosition: String?) {
        if (eventName.isNullOrEmpty()) {
            return
        }
        val params = ShpFlurryParams()
        if (!linkName.isNullOrEmpty()) {
            params.linkName(linkName)
        }
        if (!linkPosition.isNullOrEmpty()) {
            try {
                // linkPosition must parse as a decimal Int. For example, "3" becomes position 3.
                // "3a", or a value beyond Int range, throws NumberFormatException, which is
                // printed and swallowed, so the event is still logged without a position.
                params.linkPosition(linkPosition.toInt())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        YI13NTracker.logEvent(eventName, params)
    }

    fun logScreen() {
        // The generic web screen is sent with empty screen params.
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COMMON_WEB, ShpScreenParams())
    }

    fun logScreenForBdCoupon() {
        // Sent to Firebase only, with no YI13N screen. "coupon" and "all_coupon" fill the two
        // positional slots after the screen name.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_COUPON_BRAND_LIST,
                "coupon",
                "all_coupon"
            )
        }
    }

    fun logScreenForOrderCancel() {
        // All six order methods share this shape. Only the screen name and the Splunk "target"
        // differ, and "action" is always "show".
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_CANCEL, ShpScreenParams())
        ShpSplunkTracker.logEvent("orderstatus", ShpFlurryParams().put("action", "show").put("target", "cancel"))
    }

    fun logScreenForOrderChange() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_CHANGE, ShpScreenParams())
        ShpSplunkTracker.logEvent("orderstatus", ShpFlurryParams().put("action", "show").put("target", "change"))
    }

    fun logScreenForOrderDetail() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_DETAIL, ShpScreenParams())
        ShpSplunkTracker.logEvent("orderstatus", ShpFlurryParams().put("action", "show").put("target", "detail"))
    }

    fun logScreenForOrderInvoice() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_INVOICE, ShpScreenParams())
        ShpSplunkTracker.logEvent("orderstatus", ShpFlurryParams().put("action", "show").put("target", "invoice"))
    }

    fun logScreenForOrderReturn() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_RETURN, ShpScreenParams())
        ShpSplunkTracker.logEvent("orderstatus", ShpFlurryParams().put("action", "show").put("target", "return"))
    }

    fun logScreenForOrderSurvey() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_SURVEY, ShpScreenParams())
        ShpSplunkTracker.logEvent("orderstatus", ShpFlurryParams().put("action", "show").put("target", "survey"))
    }

    /**
     * A null storeId, the default, is sent as affiliation "na", so Firebase never gets a null
     * affiliation.
     */
    fun logScreenForStorePromotion(storeId: String? = null) {
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_BOOTH_PROMOTION,
                "store",
                "store_promotion",
                property = "store",
                affiliation = storeId ?: "na"
            )
        }
    }

    fun logScreenForSurpriseBox(url: String) {
        // The full url is recorded as the content name.
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_SURPRISE_BOX, ShpScreenParams().contentName(url))
    }

    fun logShoppingCheckoutStep2() {
        // Both YI13N and Firebase receive the same screen and the "shopping" property.
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB, ShpScreenParams().property("shopping"))
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB,
                contentGroup = "checkout",
                property = "shopping"
            )
        }
    }

    fun logShoppingCheckoutStep3() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB, ShpScreenParams().property("shopping"))
        // "cartPaymentOk" is sent without params. logStoreCheckoutStep3 sends the same event, so
        // both checkout flows count toward one event name.
        ShpSplunkTracker.logEvent("cartPaymentOk")
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB,
                contentGroup = "payok",
                property = "shopping"
            )
        }
    }

    fun logStoreCheckoutStep2() {
        // Differs from the shopping step by the "store" property and by the extra seller event
        // below.
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_STORE_PAYMENT_INFO_WEB, ShpScreenParams().property("store"))
        // The seller event's pageType and apt repeat the "checkout" value sent as contentGroup to
        // Firebase below. An empty name is passed when the screen has no flurryEventName.
        YI13NTracker.logEvent(
            YI13NTracker.SCREENNAME_STORE_PAYMENT_INFO_WEB.flurryEventName ?: "",
            ShpSellerParams().pageType("checkout").apt("checkout")
        )
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_STORE_PAYMENT_INFO_WEB,
                contentGroup = "checkout",
                property = "store"
            )
        }
    }

    fun logStoreCheckoutStep3() {
        // Mirrors logShoppingCheckoutStep3 for the store flow, adding a seller event before the
        // Firebase screen.
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_STORE_ACKNOWLEDGEMENT_WEB, ShpScreenParams().property("store"))
        ShpSplunkTracker.logEvent("cartPaymentOk")
        // The seller event's pageType and apt repeat the "payok" value sent as contentGroup to
        // Firebase below.
        YI13NTracker.logEvent(
            YI13NTracker.SCREENNAME_STORE_ACKNOWLEDGEMENT_WEB.flurryEventName ?: "",
            ShpSellerParams().pageType("payok").apt("payok")
        )
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_STORE_ACKNOWLEDGEMENT_WEB,
                contentGroup = "payok",
                property = "store"
            )
        }
    }
}
