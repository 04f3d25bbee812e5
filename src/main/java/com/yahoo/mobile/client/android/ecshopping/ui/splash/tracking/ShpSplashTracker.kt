/*
 * Sends a screen-view event for the welcome screen through YI13NTracker each time logScreen is
 * called. Each call builds a fresh ShpScreenParams with its default arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.splash.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpSplashTracker {

    fun logScreen() = YI13NTracker.logScreen(YI13NTracker.SCREENNAME_WELCOME, ShpScreenParams())
}
