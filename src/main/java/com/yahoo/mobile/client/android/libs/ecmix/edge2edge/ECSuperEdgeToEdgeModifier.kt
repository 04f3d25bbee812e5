/*
 * Adds padding for the activity's action bar and tab bar on top of the base edge-to-edge modifier.
 */
package com.yahoo.mobile.client.android.libs.ecmix.edge2edge

import android.view.View

import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.PWEdgeToEdgeModifier

class ECSuperEdgeToEdgeModifier(view: View) : PWEdgeToEdgeModifier(view) {
  fun fitsActivityBars(
    fitActionBar: Boolean = false,
    fitTabBar: Boolean = false,
  ) {
    // A bar that is not fitted is passed a height of 0, so it adds no padding.
    fitsSystemBarsByPadding(
      fitActionBar,
      fitTabBar,
      actionBarHeight = if (fitActionBar) ECSuperViewUtils.actionBarHeight else 0,
      tabBarHeight = if (fitTabBar) ECSuperViewUtils.getTabBarHeight() else 0,
    )
  }
}
