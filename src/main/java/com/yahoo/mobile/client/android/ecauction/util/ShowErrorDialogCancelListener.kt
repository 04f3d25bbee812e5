/*
 * On cancel, sets the shared ErrorHandleUtils.isDialogShow flag back to false.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

object ShowErrorDialogCancelListener : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface?) {
        ErrorHandleUtils.isDialogShow = false
    }
}
