/*
 * Shows a three-item prompt asking the user to rate the app. Item 0 opens the app's store listing
 * and item 1 sends a feedback email; both mark the app as rated. Item 2 only closes the prompt.
 * Each time the prompt is dismissed, including through cancel, the current time is stored as the
 * last feedback timestamp.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.AppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager

class RateMyAppFragment : ECDialogFragment() {

    /**
     * Runs however the dialog closes, so the timestamp is written whether or not the user rated.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PreferenceUtils.setSmartRatingLastFeedbackTimestamp(System.currentTimeMillis())
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling goes through the same dismiss path as picking an item, so onDismiss still
        // records the time.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireActivity().getString(R.string.shp_rate_this_app_title)
        val items = arrayOf(
            getString(R.string.shp_rate_this_app_confirm),
            getString(R.string.shp_rate_this_app_no_thanks),
            getString(R.string.shp_rate_this_app_later)
        )

        return AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setItems(items) { _, which ->
                // Only execute if activity is active
                val act = activity ?: return@setItems
                // Taps are ignored while the activity is below STARTED, so no store or mail screen
                // is launched from a backgrounded activity, and this code does not call dismiss in
                // that case.
                if (!act.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return@setItems
                }

                // Index 2 matches neither branch, so nothing is marked rated and only the
                // dismissal and its timestamp follow.
                when (which) {
                    ratemyapp_rate_index -> {
                        AppLauncher.launchAppStore(act, act.applicationInfo.packageName)
                        PreferenceUtils.setIsRated(true)
                    }
                    ratemyapp_sendfeedback_index -> {
                        ShareManager.sendFeedbackEmail(act)
                        PreferenceUtils.setIsRated(true)
                    }
                }

                dismiss()
            }
            .show()
    }

    companion object {
        private const val ratemyapp_rate_index: Int = 0

        private const val ratemyapp_sendfeedback_index: Int = 1

        private const val ratemyapp_notnow_index: Int = 2
    }
}
