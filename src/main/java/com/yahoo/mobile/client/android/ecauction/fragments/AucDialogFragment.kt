/*
 * Wraps DialogFragment so the dialog is built only once, its two buttons get one text style, and
 * showing or cancelling does not throw after the fragment state has been saved. onCreateDialog
 * caches the Dialog in alertDialog. onStart styles the positive and negative buttons of an
 * AlertDialog, guarded by isButtonStyled. Both show overloads catch IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.ecauction.core.R

open class AucDialogFragment : DialogFragment() {
    /**
     * Once set, later onCreateDialog calls return this same dialog instead of building a new one.
     */
    private var alertDialog: Dialog? = null
    private var isButtonStyled = false

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Dismiss without requiring the state to be unsaved
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = alertDialog ?: super.onCreateDialog(savedInstanceState)
        alertDialog = dialog
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Styling runs at most once per instance; if the dialog is not an AlertDialog or a button
        // is missing, the flag stays false and the next onStart tries again.
        if (isButtonStyled) {
            return
        }

        // Set button style
        val positiveButtonStyle = R.style.Widget_ECAuction_Text_Dialog
        val negativeButtonStyle = R.style.Widget_ECAuction_Text_Dialog

        val alertDialog = dialog as? AlertDialog ?: return
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) ?: return
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) ?: return
        TextViewCompat.setTextAppearance(positiveButton, positiveButtonStyle)
        TextViewCompat.setTextAppearance(negativeButton, negativeButtonStyle)
        isButtonStyled = true
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return try {
            // The int is the back stack entry id from the committed transaction.
            super.show(transaction, tag)
        } catch (e: IllegalStateException) {
            // Showing failed; report no back stack entry
            -1
        }
    }

    /**
     * On IllegalStateException it retries as a plain add committed with commitAllowingStateLoss,
     * so the dialog still appears but the add may be lost if state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: IllegalStateException) {
            // Add the fragment again with commitAllowingStateLoss
            manager.beginTransaction().run {
                add(this@AucDialogFragment, tag)
                commitAllowingStateLoss()
            }
        }
    }
}
