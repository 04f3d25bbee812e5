/*
 * Reports tab-bar switches between properties, and taps on the used-car entry, as Flurry events.
 * Each event is tagged with the current screen name.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnPropertySelectedListener

class AucOnPropertySelectedListener : OnPropertySelectedListener {

    override fun onTargetPropertySelected(targetProperty: ECSuperProperty) {
        // The when is used as an expression without an else branch, so it must cover every
        // ECSuperProperty case. A new case needs its own event name here.
        val linkName = when (targetProperty) {
            ECSuperProperty.Auction -> "tabbar_toauction_click"
            ECSuperProperty.Shopping -> "tabbar_toshopping_click"
            ECSuperProperty.Store -> "tabbar_tostore_click"
        }

        val params = ECEventParams().setCurrentScreenName()

        FlurryTracker.logEvent(linkName, params)
    }

    override fun onUsedCarClicked() {
        FlurryTracker.logEvent("tabbar_tousedcar_click", ECEventParams().setCurrentScreenName())
    }
}
