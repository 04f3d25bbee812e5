/*
 * Button handler in the (dialog, activity) shape that the error-dialog click listeners accept; it
 * only cancels the dialog and ignores the activity.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

object ShowErrorDialogCancel : (DialogInterface, FragmentActivity) -> Unit {
    override fun invoke(dialogInterface: DialogInterface, activity: FragmentActivity) {
        dialogInterface.cancel()
    }
}
