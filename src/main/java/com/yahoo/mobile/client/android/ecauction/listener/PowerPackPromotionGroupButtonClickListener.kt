/*
 * Dismisses the promotion dialog when its positive or negative group button is pressed; the
 * neutral button does nothing, and a null dialog is ignored.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import android.app.Dialog

import com.yahoo.mobile.client.android.libs.mango.Dialogue

class PowerPackPromotionGroupButtonClickListener: Dialogue.GroupActionButtonClickListener {

    override fun onNeutralButtonClicked(dialog: Dialog?) {
    }

    override fun onNegativeButtonClicked(dialog: Dialog?) {
        dialog?.dismiss()
    }

    override fun onPositiveButtonClicked(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
