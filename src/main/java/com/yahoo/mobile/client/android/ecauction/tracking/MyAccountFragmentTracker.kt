/*
 * Logs a screen view for the my-account tabs, mapping tab index 0 to the buyer screen and index 1
 * to the seller screen.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * A class for tracking in my account tab.
 */
class MyAccountFragmentTracker {
    fun logScreen(index: Int) {
        // Any other index maps to null, and nothing is logged.
        val superScreenName = getScreenNameByTabIndex(index) ?: return
        FlurryTracker.logScreen(superScreenName, ECEventParams())
    }

    private fun getScreenNameByTabIndex(index: Int): ECSuperScreenName? {
        return when (index) {
            0 -> FlurryTracker.SCREEN_NAME_ACCOUNT_MANAGE_BUYER
            1 -> FlurryTracker.SCREEN_NAME_ACCOUNT_MANAGE_SELLER
            else -> null
        }
    }
}
