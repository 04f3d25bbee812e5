/*
 * Asks the user to upgrade the app, with either a forced or a suggested message. newInstance packs
 * the force flag, the current version string and the AppVersions data as JSON into the arguments,
 * and onCreate restores them. getMessage builds the text from them, and onCreateDialog adds the
 * buttons. Button presses and cancellation are reported to an optional listener set through
 * setOnAppUpgradeDialogListener. In the forced case there is no negative button and the builder is
 * marked non-cancelable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.models.AppVersions
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder

class ECAppUpgradeDialogFragment : ECDialogFragment() {

    interface OnAppUpgradeDialogListener {
        fun onAskForUpgrade(isForceUpgrade: Boolean)
        fun onSkippingUpgrade(isForceUpgrade: Boolean)
    }

    companion object {
        private const val ARGUMENT_IS_FORCE_UPGRADE = "argument_force_upgrade"
        private const val ARGUMENT_CURRENT_VERSION = "argument_current_version"
        private const val ARGUMENT_APP_VERSION = "argument_app_version"

        fun newInstance(
            isForceUpgrade: Boolean,
            currentVersion: String?,
            appVersion: AppVersions?
            ) = ECAppUpgradeDialogFragment()
                .apply {
                    arguments = bundleOf(
                            ARGUMENT_IS_FORCE_UPGRADE to isForceUpgrade,
                            ARGUMENT_CURRENT_VERSION to currentVersion,
                            ARGUMENT_APP_VERSION to appVersion?.toJson()
                    )
                }
    }

    /**
     * Held only in this instance and not in the arguments, so a recreated fragment starts with
     * null and callbacks are skipped until it is set again.
     */
    private var onAppUpgradeDialogListener: OnAppUpgradeDialogListener? = null

    private var isForceUpgrade: Boolean = false
    private var currentVersion: String? = null
    private var appVersion: AppVersions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults: not forced, no version and no
        // description.
        arguments?.also { bundle ->
            isForceUpgrade = bundle.getBoolean(ARGUMENT_IS_FORCE_UPGRADE)
            currentVersion = bundle.getString(ARGUMENT_CURRENT_VERSION)
            appVersion = AppVersions.fromJson(bundle.getString(ARGUMENT_APP_VERSION))
        }
    }

    /**
     * Example: forced with version "1.0" gives the forced text formatted with "1.0", then a blank
     * line and the update description if it is not blank.
     */
    private fun getMessage() = StringBuilder().apply {
        if (isForceUpgrade) {
            append(getString(R.string.sto_version_force_upgrade, currentVersion))
        } else {
            append(getString(R.string.sto_version_suggested_upgrade))
        }
        appVersion?.androidUpdateDesc?.takeIf { it.isNotBlank() }?.let { msg ->
            append("\n\n")
            // Turns the escaped "&#92;n" sequence in the description into a real line break.
            append(msg.replace("&#92;n", "\n"))
        }
    }.toString()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ECAlertDialogBuilder(requireContext())
                .setTitle(R.string.sto_version_upgrade)
                .setMessage(getMessage())
                .setPositiveButton(R.string.sto_action_upgrade) { _, _ ->
                    onAppUpgradeDialogListener?.onAskForUpgrade(isForceUpgrade)
                }
                .apply {
                    // A forced upgrade gets no negative button, so the only button left is
                    // upgrade.
                    if (isForceUpgrade) {
                        setCancelable(false)
                    } else {
                        setNegativeButton(R.string.sto_action_no_upgrade) { _, _ ->
                            onAppUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade)
                        }
                    }
                }
                .create()
    }

    /**
     * Cancelling is reported as a skip, the same as the negative button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onAppUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade)
    }

    /**
     * Returns this fragment so the call can be chained after newInstance.
     */
    fun setOnAppUpgradeDialogListener(listener: OnAppUpgradeDialogListener) = apply {
        this.onAppUpgradeDialogListener = listener
    }

}
