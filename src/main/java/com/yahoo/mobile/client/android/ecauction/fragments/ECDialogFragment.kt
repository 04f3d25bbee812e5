/*
 * Makes DialogFragment shows more forgiving. A prebuilt dialog can be injected with
 * setAlertDialog; otherwise the default dialog is used. On the first onStart, the positive and
 * negative buttons of an AlertDialog get the app's dialog text style. Both show overloads catch
 * IllegalStateException: one returns -1, the other commits the add while allowing state loss.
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

open class ECDialogFragment : DialogFragment() {

    /**
     * Set before the dialog is created. Once onCreateDialog fills it, the same instance is
     * returned on every later call.
     */
    private var alertDialog: Dialog? = null
    private var isButtonStyled: Boolean = false

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling also dismisses the fragment, so it leaves the fragment manager and doesn't
        // only hide the dialog.
        dismiss()
    }

    /** A dialog built by the caller (e.g. from an AlertDialog.Builder), shown in place of the default one. */
    fun setAlertDialog(dialog: Dialog?) {
        alertDialog = dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (alertDialog == null) {
            alertDialog = super.onCreateDialog(savedInstanceState)
        }
        return alertDialog as Dialog
    }

    override fun onStart() {
        super.onStart()

        // Styling is applied once. If the dialog isn't an AlertDialog or lacks either button, the
        // flag stays false and the check runs again on the next onStart.
        if (isButtonStyled) {
            return
        }

        (dialog as? AlertDialog)?.let { d ->
            if (d.getButton(AlertDialog.BUTTON_POSITIVE) == null || d.getButton(AlertDialog.BUTTON_NEGATIVE) == null) {
                return
            }

            TextViewCompat.setTextAppearance(d.getButton(AlertDialog.BUTTON_POSITIVE),
                R.style.Widget_ECAuction_Text_Dialog)
            TextViewCompat.setTextAppearance(d.getButton(AlertDialog.BUTTON_NEGATIVE),
                R.style.Widget_ECAuction_Text_Dialog)
            isButtonStyled = true
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return try {
            // Returns -1 instead of a back-stack id when the transaction can't be committed in the
            // current state.
            super.show(transaction, tag)
        } catch (e: IllegalStateException) {
            -1
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // Fallback that adds the fragment directly with commitAllowingStateLoss. The show may
            // then be lost if the state is restored later.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }

    }
}
