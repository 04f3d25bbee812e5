/*
 * Shows a three-item list dialog: rate the app, send feedback, or later. Rating opens the app
 * store for this app's own package and marks the app as rated. Feedback opens the feedback email
 * and also marks it as rated. "Later" only closes the dialog. Every dismissal, whatever the
 * choice, records the current time as the last rating-prompt feedback timestamp.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager

/**
 * Dialog view for Rate this app.
 */
class ShpRateMyAppFragment : ShpDialogFragment() {
    companion object {
        /**
         * These indices must match the order of the choices array below; reordering one without
         * the other mismatches the actions.
         */
        private const val ratemyapp_rate_index = 0
        private const val ratemyapp_sendfeedback_index = 1
        private const val ratemyapp_notnow_index = 2
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireActivity().getString(R.string.shp_rate_this_app_title)
        // list choices
        val choices: Array<CharSequence> = arrayOf(
            getString(R.string.shp_rate_this_app_confirm),
            getString(R.string.shp_rate_this_app_no_thanks),
            getString(R.string.shp_rate_this_app_later)
        )

        return AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setItems(choices) { _, which ->
                val activity = activity ?: return@setItems
                // Taps that arrive while the activity is below STARTED are ignored, and the dialog
                // stays open because dismiss() below is not reached.
                if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return@setItems
                }

                when (which) {
                    ratemyapp_rate_index -> {
                        val pkgName = activity.applicationInfo.packageName
                        ShpAppLauncher.launchAppStore(activity, pkgName)
                        ShpPreferenceUtils.setIsRated(true)
                    }
                    ratemyapp_sendfeedback_index -> {
                        ShpShareManager.sendFeedbackEmail(activity)
                        ShpPreferenceUtils.setIsRated(true)
                    }
                    // Does not mark the app as rated, so only the timestamp from onDismiss
                    // changes.
                    ratemyapp_notnow_index -> {
                    }
                }
                dismiss()
            }.show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for item taps and for cancellation alike.
        ShpPreferenceUtils.smartRatingLastFeedbackTimestamp = System.currentTimeMillis()
    }
}
