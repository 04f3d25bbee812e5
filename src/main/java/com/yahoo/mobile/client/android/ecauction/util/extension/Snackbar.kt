/*
 * Sends an accessibility event from the snackbar's view and returns the same snackbar for
 * chaining.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.google.android.material.snackbar.Snackbar

fun Snackbar.sendAccessibilityEvent(
    eventType: Int
): Snackbar {
    view.apply {
        sendAccessibilityEvent(eventType)
    }
    return this
}
