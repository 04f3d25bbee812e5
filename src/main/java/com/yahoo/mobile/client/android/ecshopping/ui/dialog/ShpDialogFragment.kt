/*
 * Base class for the app's dialog fragments. When an AlertDialog starts, it applies one text style
 * to its buttons. It also guards both show overloads: a fragment whose state is already saved is
 * not shown, and any IllegalStateException thrown while showing is logged to the crash manager
 * instead of crashing.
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

open class ShpDialogFragment : DialogFragment() {

    /**
     * Set only once both the positive and the negative button have been styled, so later starts
     * skip restyling. A dialog lacking either button is styled again on every start.
     */
    private var hasApplyButtonStyle = false

    override fun onStart() {
        super.onStart()
        // Apply button style
        if (!hasApplyButtonStyle) {
            (dialog as? AlertDialog)?.let { dialog ->
                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                if (positiveButton != null && negativeButton != null) {
                    TextViewCompat.setTextAppearance(positiveButton, R.style.Widget_ECShoppingStyle_Text_Dialog)
                    TextViewCompat.setTextAppearance(negativeButton, R.style.Widget_ECShoppingStyle_Text_Dialog)
                    hasApplyButtonStyle = true
                }
                // The neutral button is styled whenever it exists, apart from the flag, but only
                // while the flag is still false.
                val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                if (neutralButton != null) {
                    TextViewCompat.setTextAppearance(neutralButton, R.style.Widget_ECShoppingStyle_Text_Dialog)
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A show attempted after this fragment's state is saved is skipped silently. An
            // IllegalStateException from the commit is caught and logged.
            if (!isStateSaved) {
                super.show(manager, tag)
            }
        } catch (e: IllegalStateException) {
            YCrashManager.logHandledException(e)
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        try {
            if (!isStateSaved) {
                super.show(transaction, tag)
            }
        } catch (e: IllegalStateException) {
            YCrashManager.logHandledException(e)
        }
        // The result is -1 on every path, whether or not the dialog was shown.
        return -1
    }
}
