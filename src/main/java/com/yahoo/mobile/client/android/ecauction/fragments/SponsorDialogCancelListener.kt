/*
 * A stateless click listener that cancels its dialog, whichever button was pressed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface

private object SponsorDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
