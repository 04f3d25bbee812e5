/*
 * Logs the credit card manager screen view to YI13NTracker when logScreen is called.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpCreditCardManagementTracker {
    fun logScreen() {
        // A default-constructed ShpScreenParams is passed, so no extra parameters are set here.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_CREDIT_CARD_MANAGER,
            ShpScreenParams()
        )
    }

}
