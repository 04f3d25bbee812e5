/*
 * Builds alert dialogs that give their positive and negative buttons a shared text style before
 * showing. Overriding show makes the dialog create its views early, restyle the buttons once they
 * exist, and only then display it.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.widget.Button

import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat

import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * E.C. customized [AlertDialog.Builder].
 * It sets the default text style for the negative and positive button views.
 */
class ECDialogBuilder : AlertDialog.Builder {
    constructor(context: Context): super(context)

    constructor(context: Context, @StyleRes themeResId: Int): super(context, themeResId)

    override fun show(): AlertDialog {
        val dialog = create()
        // Button views exist only after the dialog creates its content, so this call lets
        // getButton return them instead of null.
        dialog.create()

        // Set positive & negative button text style
        val btnPositive: Button? = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btnNegative: Button? = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        // The style is applied only when both buttons exist, so a dialog with a single button
        // keeps the default look.
        if (btnPositive != null && btnNegative != null) {
            TextViewCompat.setTextAppearance(btnPositive, R.style.Widget_ECAuction_Text_Dialog)
            TextViewCompat.setTextAppearance(btnNegative, R.style.Widget_ECAuction_Text_Dialog)
        }

        // The dialog is shown after styling, so the restyled buttons appear from the first frame.
        dialog.show()
        return dialog
    }
}
