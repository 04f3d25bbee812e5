package com.yahoo.mobile.client.android.tripledots.listener

/**
 * Receives keyboard open and close changes, not every layout pass.
 */
interface OnKeyboardStateChangeListener {

    /**
     * Keyboard state changed event
     * @param isKeyboardShown true if keyboard is visible
     */
    fun onKeyboardVisibilityChange(isKeyboardShown: Boolean)
}
