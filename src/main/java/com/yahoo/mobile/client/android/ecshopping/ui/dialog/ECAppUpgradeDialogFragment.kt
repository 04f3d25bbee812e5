/*
 * Builds the app upgrade prompt from three values that newInstance stores in the fragment
 * arguments, and reports the user's choice to an OnAppUpgradeDialogListener. A force upgrade shows
 * the current version in its message, offers only the upgrade button and marks the builder
 * non-cancelable; otherwise a postpone button is added. Postponing and cancelling both call
 * onSkippingUpgrade, passing the force flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R

class ECAppUpgradeDialogFragment : ECDialogFragment() {

    companion object {
        const val ARGUMENT_VERSION_DESC = "argument_versionDesc"
        const val ARGUMENT_CURRENT_VERSION = "argument_current_version"
        const val ARGUMENT_IS_FORCE_UPGRADE = "argument_force_upgrade"

        @Suppress("unused")
        fun newInstance(forceUpgrade: Boolean, currVersion: String, versionDesc: String?): ECAppUpgradeDialogFragment {
            return ECAppUpgradeDialogFragment().apply {
                // Arguments survive fragment recreation, unlike the listener field, which has to
                // be set again.
                arguments = bundleOf(
                    ARGUMENT_IS_FORCE_UPGRADE to forceUpgrade,
                    ARGUMENT_CURRENT_VERSION to currVersion,
                    ARGUMENT_VERSION_DESC to versionDesc
                )
            }
        }
    }

    interface OnAppUpgradeDialogListener {
        fun onSkippingUpgrade(isForceUpgrade: Boolean)
        fun onAskForUpgrade()
    }

    private var appUpgradeDialogListener: OnAppUpgradeDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shp_version_upgrade)
            .setMessage(getUpdateFeatureMessage())
            .setPositiveButton(R.string.shp_version_upgrade_confirm) { _: DialogInterface, _: Int ->
                appUpgradeDialogListener?.onAskForUpgrade()
            }.also { builder ->
                if (isForceUpgrade()) {
                    builder.setCancelable(false)
                } else {
                    builder.setNegativeButton(R.string.shp_aversion_upgrade_postpone) { _: DialogInterface, _: Int ->
                        appUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade())
                    }
                }
            }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        appUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade())
    }

    /**
     * The header is the force message with the current version filled in, or the suggested
     * message; a version description that is null or empty adds nothing, otherwise it follows
     * after a blank line.
     */
    private fun getUpdateFeatureMessage(): String {
        return StringBuilder(
            if (isForceUpgrade()) {
                getString(R.string.shp_version_force_upgrade, getCurrentVersion())
            } else {
                getString(R.string.shp_version_suggested_upgrade)
            }
        ).apply {
            getVersionDesc()?.takeIf {
                it.isNotEmpty()
            }?.also { desc ->
                append("\n\n")
                // Turns each literal "&#92;n" in the description into a real line break.
                append(desc.replace("&#92;n", "\n"))
            }
        }.toString()
    }

    private fun getCurrentVersion(): String {
        // A missing version becomes an empty string in the force message; requireArguments throws
        // if the fragment was created without arguments, which newInstance avoids.
        return requireArguments().getString(ARGUMENT_CURRENT_VERSION) ?: ""
    }

    private fun getVersionDesc(): String? {
        return requireArguments().getString(ARGUMENT_VERSION_DESC)
    }

    private fun isForceUpgrade(): Boolean {
        // Defaults to false, so arguments lacking this key produce the postponable form.
        return requireArguments().getBoolean(ARGUMENT_IS_FORCE_UPGRADE, false)
    }

    fun setOnAppUpgradeDialogListener(listener: OnAppUpgradeDialogListener?) {
        this.appUpgradeDialogListener = listener
    }
}
