/*
 * Asks the user to upgrade the app. It reads the forced flag, the current version and an optional
 * description from arguments that newInstance packs. The message is rebuilt from those arguments
 * each time the dialog is created. Confirming calls onAskForUpgrade, while postponing or
 * cancelling calls onSkippingUpgrade with the forced flag. A forced upgrade drops the postpone
 * button.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpAppUpgradeDialogFragment : ShpDialogFragment() {

    interface OnAppUpgradeDialogListener {
        fun onAskForUpgrade()
        fun onSkippingUpgrade(isForceUpgrade: Boolean)
    }

    /**
     * These getters read the arguments on every access, so they throw if the fragment has no
     * arguments; newInstance always sets them.
     */
    private val versionDescription: String?
        get() = requireArguments().getString(ARGUMENT_VERSION_DESC)
    private val isForceUpgrade: Boolean
        get() = requireArguments().getBoolean(ARGUMENT_IS_FORCE_UPGRADE, false)
    /**
     * A missing version becomes an empty string inside the forced-upgrade text.
     */
    private val currentVersion: String
        get() = requireArguments().getString(ARGUMENT_CURRENT_VERSION).orEmpty()
    /**
     * A forced upgrade shows the current version, otherwise the suggested text. A non-empty
     * description follows after a blank line, with each "&#92;n" turned into a line break. For
     * example, "A&#92;nB" ends the message with "\n\nA\nB".
     */
    private val updateFeatureMessage: String
        get() {
            val sb = StringBuilder(
                if (isForceUpgrade) {
                    getString(R.string.shp_version_force_upgrade, currentVersion)
                } else {
                    getString(R.string.shp_version_suggested_upgrade)
                }
            )
            versionDescription?.let {
                if (it.isNotEmpty()) {
                    sb.append("\n\n")
                        .append(it.replace("&#92;n", "\n"))
                }
            }
            return sb.toString()
        }

    /**
     * Kept only in memory, so it must be set again after the fragment is recreated. While it is
     * null, button taps and cancel report nothing.
     */
    private var appUpgradeDialogListener: OnAppUpgradeDialogListener? = null

    fun setOnAppUpgradeDialogListener(listener: OnAppUpgradeDialogListener?) {
        this.appUpgradeDialogListener = listener
    }

    /**
     * A back press or an outside tap ends up here and reports a skip, just as the postpone button
     * does.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        appUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shp_version_upgrade)
            .setMessage(updateFeatureMessage)
            .setPositiveButton(R.string.shp_version_upgrade_confirm) { _, _ ->
                appUpgradeDialogListener?.onAskForUpgrade()
            }

        // Only an optional upgrade gets a postpone button; a forced one leaves confirm as its only
        // button.
        if (isForceUpgrade) {
            builder.setCancelable(false)
        } else {
            builder.setNegativeButton(
                R.string.shp_aversion_upgrade_postpone
            ) { _, _ ->
                appUpgradeDialogListener?.onSkippingUpgrade(isForceUpgrade)
            }
        }

        return builder.create()
    }

    companion object {
        const val ARGUMENT_IS_FORCE_UPGRADE = "argument_force_upgrade"
        const val ARGUMENT_CURRENT_VERSION = "argument_current_version"
        const val ARGUMENT_VERSION_DESC = "argument_versionDesc"

        fun newInstance(
            forceUpdate: Boolean,
            currVersion: String,
            versionDescription: String?
        ): ShpAppUpgradeDialogFragment {
            return ShpAppUpgradeDialogFragment().apply {
                // The description may be null and is stored as null, which the message getter
                // treats the same as an empty one.
                arguments = bundleOf(
                    ARGUMENT_IS_FORCE_UPGRADE to forceUpdate,
                    ARGUMENT_CURRENT_VERSION to currVersion,
                    ARGUMENT_VERSION_DESC to versionDescription
                )
            }
        }
    }
}
