/*
 * Suspending helper that only asks the activity to show its extra navigation item hint.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity

private suspend fun showExtraNavItemHint(activity: ECShoppingActivity) {
    activity.showExtraNavItemHint()
}
