package com.yahoo.mobile.client.android.tripledots.config

/**
 * Used to receive callbacks from various events that Snackbar triggers
 */
interface SnackbarListener {
    /**
     * Called when the Snackbar action is tapped by the user.
     */
    fun onActionClicked()

    /**
     * Called when the Snackbar is shown.
     */
    fun onShown()
}
