package com.yahoo.mobile.client.android.libs.mango

import android.content.Intent
import android.net.Uri

object IntentUtils {

    /**
     * An intent that opens a mail app on a new mail to [address] with [subject].
     */
    @JvmStatic
    fun createMailIntent(address: String, subject: String): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
}
