/*
 * Dialog click listener that cancels the dialog and then shows the redirect URL in a web page
 * dialog fragment, with an empty first argument.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.AucWebPageDialogFragment

class RedirectWebPageOpenListener(private val activity: FragmentActivity, private val redirectUrl: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.cancel()

        AucWebPageDialogFragment.newInstance("", redirectUrl).apply {
            // The activity is qualified with the listener because a bare activity inside apply
            // would resolve to the fragment's own activity, not yet attached; the fragment's hash
            // code becomes its tag.
            show(this@RedirectWebPageOpenListener.activity.supportFragmentManager, hashCode().toString())
        }
    }
}
