/*
 * Handles the three button clicks of a Dialogue group: only the positive button closes the dialog,
 * while negative and neutral clicks leave it open and do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.app.Dialog

import com.yahoo.mobile.client.android.libs.mango.Dialogue

class AlertTypeErrorDialogListener : Dialogue.GroupActionButtonClickListener {

    override fun onPositiveButtonClicked(dialog: Dialog) {
        dialog.dismiss()
    }

    override fun onNegativeButtonClicked(dialog: Dialog) {
        //no-op for negative button
    }

    override fun onNeutralButtonClicked(dialog: Dialog) {
        //no-op for neutral button
    }
}
