/*
 * Handles a dialog's button row where only the positive button does anything, by dismissing the
 * dialog; neutral and negative clicks leave it open.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Dialog
import com.yahoo.mobile.client.android.libs.mango.Dialogue

internal class ChannelAboutMeClickListener : Dialogue.GroupActionButtonClickListener {
    override fun onPositiveButtonClicked(dialog: Dialog) {
        dialog.dismiss()
    }

    override fun onNeutralButtonClicked(dialog: Dialog) {
        // do nothing
    }

    override fun onNegativeButtonClicked(dialog: Dialog) {
        // do nothing
    }
}
