package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

/**
 * Logs the screen and clears the pending content check once the flag is true.
 *
 * @param isEnabled whether the screen may be logged now
 */
internal suspend fun ShpFlagshipMainFragment.handleLogScreenEnabled(isEnabled: Boolean) {
    if (isEnabled) {
        // Cleared only after logging, so a false flag leaves the pending content check in place.
        executeLogScreen()
        clearCheckLogScreenContentDisposable()
    }
}
