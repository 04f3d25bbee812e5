package com.yahoo.mobile.client.android.mbox.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows the message box's snackbars on the given view.
 */
internal class SnackbarFactory(private val view: View) {

    /**
     * A plain message for the default short time.
     */
    fun showStaticSnackbar(message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * A message with an action; [duration] is in milliseconds. [onAction] runs when the action is
     * tapped.
     */
    fun showActiveSnackbar(message: String, actionText: String, duration: Int, onAction: () -> Unit) {
        Snackbar.make(view, message, duration)
            .setAction(actionText) { onAction() }
            .show()
    }
}
