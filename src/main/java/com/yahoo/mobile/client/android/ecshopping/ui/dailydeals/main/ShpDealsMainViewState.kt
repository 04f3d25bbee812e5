/*
 * Two signals from the deals view model: data loaded, and a scroll-to-center check.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main

sealed class ShpDealsMainViewState {
    data object NotifyDailyDealsLoaded : ShpDealsMainViewState()
    data object CheckShouldScrollToCenterPosition : ShpDealsMainViewState()
}
