/*
 * Forwards events and screen views to ECSuperYI13NTracker, first merging any number of
 * ECEventParams into one parameter set with mergeEventParams. @JvmStatic lets Java callers use
 * these as static methods.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperYI13NTracker

object Y13NTracker {

    @JvmStatic
    fun logEvent(eventName: String, vararg eventParams: ECEventParams) {
        val paramArray = ECEventParams.mergeEventParams(*eventParams)
        ECSuperYI13NTracker.logEvent(eventName, paramArray)
    }

    @JvmStatic
    fun logScreen(screenName: ECSuperScreenName, vararg eventParams: ECEventParams) {
        val paramArray = ECEventParams.mergeEventParams(*eventParams)
        ECSuperYI13NTracker.logScreen(screenName, paramArray)
    }
}
