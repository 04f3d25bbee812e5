/*
 * Base dialog fragment that gives AlertDialog buttons a shared text appearance when the dialog
 * starts, and turns state-loss failures during show into logged handled exceptions instead of
 * crashes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * A wrapper class of [DialogFragment].
 */
open class ECDialogFragment : DialogFragment() {

    /**
     * Set only once both the positive and negative buttons were styled; a dialog lacking either
     * one re-enters the styling block on every onStart.
     */
    private var hasApplyButtonStyle = false

    override fun onStart() {
        super.onStart()
        if (!hasApplyButtonStyle) {
            (dialog as? AlertDialog)?.let { dialog ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let { pb ->
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.let { nb ->
                        TextViewCompat.setTextAppearance(pb, R.style.Widget_ECShoppingStyle_Text_Dialog)
                        TextViewCompat.setTextAppearance(nb, R.style.Widget_ECShoppingStyle_Text_Dialog)
                        hasApplyButtonStyle = true
                    }
                }
                // Styled on every pass through this block, whether or not the positive and
                // negative pair exists.
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.let { neutralButton ->
                    TextViewCompat.setTextAppearance(neutralButton, R.style.Widget_ECShoppingStyle_Text_Dialog)
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Showing after the host has saved its state is skipped silently, since committing a
            // transaction then would throw.
            if (!isStateSaved) {
                super.show(manager, tag)
            }
        } catch (e: IllegalStateException) {
            // Handled state loss when showing the fragment
            YCrashManager.logHandledException(e)
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        try {
            if (!isStateSaved) {
                super.show(transaction, tag)
            }
        } catch (e: IllegalStateException) {
            // Handled state loss when showing the fragment
            YCrashManager.logHandledException(e)
        }
        // Always -1, whatever transaction id super.show produced or whether it ran at all.
        return -1
    }
}
