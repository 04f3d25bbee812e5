/*
 * When logging is enabled, runs the screen log and then clears the log-screen content check;
 * otherwise it does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

internal suspend fun ShpPromotionProductsFragment.handleLogScreenEnabled(isEnabled: Boolean) {
    if (isEnabled) {
        executeLogScreen()
        clearCheckLogScreenContentDisposable()
    }
}
