/*
 * Logs screen views for web pages of the address-management and credit-card-management types, to
 * YI13NTracker and to FlurryTracker under the same screen name.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class StoWebPageTracker {
    private fun logScreen(flurryEventName: String, screenName: ECSuperScreenName) {
        YI13NTracker.logScreen(screenName, ECScreenParams())
        FlurryTracker.logFlurryEvent(flurryEventName, ECFlurryParams().setScreenName(screenName))
    }

    fun onLogScreen(pageType: StoWebPageType) {
        // Other page types log nothing here.
        when (pageType) {
            StoWebPageType.AddressManagement -> logScreen("addresspicker_view_classic", YI13NTracker.SCREENNAME_ADDRESS_PICKER)
            StoWebPageType.CreditCardManagement -> logScreen("cardpicker_view_classic", YI13NTracker.SCREENNAME_CREDITCARD_PICKER)
            else -> {}
        }
    }
}
