/*
 * Dialog click listener that only cancels the dialog, whichever button was pressed; a null dialog
 * throws.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

class RedirectIntentCancelListener(private val activity: FragmentActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.cancel()
    }
}
