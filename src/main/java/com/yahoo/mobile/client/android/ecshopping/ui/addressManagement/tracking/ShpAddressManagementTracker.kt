package com.yahoo.mobile.client.android.ecshopping.ui.addressManagement.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpAddressManagementTracker {
    /**
     * The address manager screen is logged to YI13N only.
     */
    fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ADDRESS_MANAGER, ShpScreenParams())
    }
}
