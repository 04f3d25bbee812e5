package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.view.View
import android.view.Window

/**
 * Delegate for showing extra navigation item hint
 */
interface ExtraNavigationItemHintDelegate {
    /**
     * Check if extra navigation item hint is displayed
     */
    fun isExtraNavigationItemHintDisplayed(): Boolean

    /**
     * Show extra navigation item hint in given [window], and calculate position of the hint based on [anchorView]
     */
    fun showExtraNavigationItemHint(window: Window, anchorView: View)
}
