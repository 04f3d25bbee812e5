/*
 * Handles tab bar navigation. Each selection first clears the token in the shared token manager,
 * then logs a click event named for the destination tab or the used-car entry.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.network.ShpTokenManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnPropertySelectedListener

/**
 * Tracker to track the changes of the property on the tab bar
 */
class ShpOnPropertySelectedListener(
    private val shpTokenManager: ShpTokenManager
) : OnPropertySelectedListener {

    override fun onTargetPropertySelected(targetProperty: ECSuperProperty) {
        shpTokenManager.clearToken()
        // The when expression is assigned to a value, so it must be exhaustive with no else
        // branch; a new ECSuperProperty value will not compile until it gets an event name.
        val event = when (targetProperty) {
            ECSuperProperty.Shopping -> "tabbar_toshopping_click"
            ECSuperProperty.Auction -> "tabbar_toauction_click"
            ECSuperProperty.Store -> "tabbar_tostore_click"
        }
        YI13NTracker.logEvent(event)
    }

    override fun onUsedCarClicked() {
        shpTokenManager.clearToken()
        YI13NTracker.logEvent("tabbar_tousedcar_click")
    }
}
