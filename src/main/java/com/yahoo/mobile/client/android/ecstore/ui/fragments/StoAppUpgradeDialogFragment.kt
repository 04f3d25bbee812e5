/*
 * Shows an app upgrade prompt in two modes chosen by a force flag. newInstance packs that flag,
 * the current version name and the version info (as JSON text) into the fragment arguments,
 * onCreate reads them back, and onCreateDialog builds the alert from them. The buttons and
 * cancellation report the user's choice to an optional listener, which gets the mode flag with
 * every callback. Without a listener the dialog still works but reports nothing.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.AppVersions
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment

/**
 * Dialog asking the user to upgrade the app.
 *
 * There are two types of app upgrade
 * 1) [isForceUpgrade] == true, means the user must upgrade 2) [isForceUpgrade] ==
 * false, means we should suggest user to upgrade
 */
class StoAppUpgradeDialogFragment : ECSuperDialogFragment() {

    /**
     * Defaults to false, so a fragment created without arguments shows the optional mode with a
     * skip button.
     */
    private var isForceUpgrade: Boolean = false
    private var currentVersion: String? = null
    private var appVersion: AppVersions? = null

    private var onAppUpgradeDialogListener: OnAppUpgradeDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            isForceUpgrade = it.getBoolean(ARGUMENT_IS_FORCE_UPGRADE)
            currentVersion = it.getString(ARGUMENT_CURRENT_VERSION)
            // The version info is stored in the bundle as a JSON string, so it is parsed back into
            // an object here.
            appVersion = AppVersions.fromJson(it.getString(ARGUMENT_APP_VERSION))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val alertDialogBuilder: AlertDialog.Builder = StoAlertDialogBuilder(context)
            .setTitle(R.string.sto_version_upgrade)
            .setMessage(getMessage())
            .setPositiveButton(R.string.sto_action_upgrade) { _, _ ->
                onAppUpgradeDialogListener?.onAskForUpgrade(isForceUpgrade)
            }

        // A forced prompt is not cancelable, so back press and outside taps don't dismiss it and
        // onCancel does not run. The upgrade button is its only exit.
        if (isForceUpgrade) {
            alertDialogBuilder.setCancelable(false)
        } else {
            alertDialogBuilder.setNegativeButton(R.string.sto_action_no_upgrade) { _, _ ->
                onAppUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade)
            }
        }

        return alertDialogBuilder.create()
    }

    /**
     * Only the optional dialog can be cancelled. Dismissing it counts as skipping, just like the
     * negative button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onAppUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade)
    }

    /**
     * Forced mode puts currentVersion into its format string. The optional mode uses a fixed line.
     * Any non-blank update description is then added after a blank line.
     */
    private fun getMessage(): String {
        val builder = StringBuilder()
        if (isForceUpgrade) {
            builder.append(getString(R.string.sto_version_force_upgrade, currentVersion))
        } else {
            builder.append(getString(R.string.sto_version_suggested_upgrade))
        }

        // Escaped line breaks in the description are turned into real ones
        appVersion?.androidUpdateDesc?.let {
            // A blank description adds nothing, so the message never ends with empty lines.
            if (it.isNotBlank()) {
                builder
                    .append("\n\n")
                    .append(it.replace("&#92;n", "\n"))
            }
        }

        return builder.toString()
    }

    /**
     * Returns this so it can be chained after newInstance. The listener is not kept in the
     * arguments, so a recreated fragment has none until this is called again.
     */
    fun setOnAppUpgradeDialogListener(
        listener: OnAppUpgradeDialogListener
    ): StoAppUpgradeDialogFragment {
        this.onAppUpgradeDialogListener = listener
        return this
    }

    interface OnAppUpgradeDialogListener {
        fun onAskForUpgrade(isForceUpgrade: Boolean)
        fun onSkippingUpgrade(isForceUpgrade: Boolean)
    }

    companion object {
        private const val ARGUMENT_IS_FORCE_UPGRADE = "argument_force_upgrade"
        private const val ARGUMENT_CURRENT_VERSION = "argument_current_version"
        private const val ARGUMENT_APP_VERSION = "argument_app_version"

        /**
         * @param appVersions the version info of the update
         * @param appVersionName  current app version
         */
        fun newInstance(
            isForceUpgrade: Boolean,
            appVersionName: String?,
            appVersions: AppVersions?
        ): StoAppUpgradeDialogFragment {
            val fragment = StoAppUpgradeDialogFragment()
            // These keys must match the ones read in onCreate.
            fragment.arguments = bundleOf(
                ARGUMENT_IS_FORCE_UPGRADE to isForceUpgrade,
                ARGUMENT_CURRENT_VERSION to appVersionName,
                ARGUMENT_APP_VERSION to appVersions?.toJson()
            )

            return fragment
        }
    }
}
