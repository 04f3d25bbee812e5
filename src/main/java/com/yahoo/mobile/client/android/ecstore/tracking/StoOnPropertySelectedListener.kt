/*
 * Logs a Flurry tab-bar click when the user switches to the Shopping, Store or Auction property or
 * opens used cars. Each event is tagged with FlurryTracker's last screen name as read at click
 * time.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnPropertySelectedListener

class StoOnPropertySelectedListener: OnPropertySelectedListener {
    override fun onTargetPropertySelected(targetProperty: ECSuperProperty) {
        // The when is used as an expression, so it must cover every ECSuperProperty value, and a
        // new value will not compile until it is given an event name.
        val eventName = when (targetProperty) {
            ECSuperProperty.Shopping -> "tabbar_toshopping_click"
            ECSuperProperty.Store -> "tabbar_tostore_click"
            ECSuperProperty.Auction -> "tabbar_toauction_click"
        }

        val flurryParams = ECFlurryParams().apply {
            screenNameStr = FlurryTracker.lastScreenName
        }
        FlurryTracker.logFlurryEvent(eventName, flurryParams)
    }

    override fun onUsedCarClicked() {
        FlurryTracker.logFlurryEvent("tabbar_tousedcar_click", ECFlurryParams().apply {
            screenNameStr = FlurryTracker.lastScreenName
        })
    }
}
