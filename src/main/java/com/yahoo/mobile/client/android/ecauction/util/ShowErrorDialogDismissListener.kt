/*
 * On dismiss, sets the shared ErrorHandleUtils.isDialogShow flag back to false, as the cancel
 * listener also does.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

object ShowErrorDialogDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        ErrorHandleUtils.isDialogShow = false
    }
}
