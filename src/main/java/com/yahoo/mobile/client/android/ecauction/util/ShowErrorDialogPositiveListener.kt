/*
 * Turns a (dialog, activity) handler such as ShowErrorDialogCancel into a dialog click listener,
 * passing along the activity held since construction; the button index is ignored.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

class ShowErrorDialogPositiveListener(
    private val onPositiveButtonClick: (DialogInterface, FragmentActivity) -> Unit,
    private val activity: FragmentActivity) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        onPositiveButtonClick.invoke(di!!, activity)
    }
}
