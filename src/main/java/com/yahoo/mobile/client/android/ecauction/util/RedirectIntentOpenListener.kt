/*
 * Dialog click listener that cancels the dialog and then starts an ACTION_VIEW intent for the
 * given URL, so the system picks which app opens it.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

class RedirectIntentOpenListener(private val activity: FragmentActivity, private val urlToOpen: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.cancel()
        // The string is parsed as given, without checks, before the intent is sent.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)))
    }
}
