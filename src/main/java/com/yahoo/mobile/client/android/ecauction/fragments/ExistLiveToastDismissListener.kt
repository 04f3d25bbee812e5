/*
 * One shared click handler that closes the dialog whichever button was pressed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface

private object ExistLiveToastDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
