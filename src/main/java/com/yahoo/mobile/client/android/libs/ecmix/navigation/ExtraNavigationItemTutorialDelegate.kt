package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.view.View
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

/**
 * Delegate for showing extra navigation item tutorial
 */
interface ExtraNavigationItemTutorialDelegate {
    /**
     * Check if extra navigation item tutorial is displayed
     */
    fun isExtraNavigationItemTutorialDisplayed(): Boolean

    /**
     * Show extra navigation item tutorial on the top of given [anchorView]
     */
    fun showExtraNavigationItemTutorial(
        anchorView: View,
        provider: FeatureCue.EdgeToEdgeInfoProvider?
    )
}
