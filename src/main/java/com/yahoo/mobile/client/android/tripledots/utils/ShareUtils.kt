/*
 * Builds share Intents: plain text sent through ACTION_SEND and wrapped in a system chooser, or an
 * SMS draft addressed through an smsto: URI.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Intent
import android.net.Uri

object ShareUtils {

    fun getShareTextIntent(text: String, richContentTitle: String? = null): Intent {
        return Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            // The title extra is only added when a title is given.
            richContentTitle?.let { putExtra(Intent.EXTRA_TITLE, it) }
            type = "text/plain"
        }.let { sendIntent ->
            Intent.createChooser(sendIntent, null)
        }
    }

    fun getComposeSmsIntent(phoneNumber: String, message: String, attachment: Uri? = null) =
        Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:$phoneNumber")
            putExtra("sms_body", message)
            // The stream extra is put even when attachment is null.
            putExtra(Intent.EXTRA_STREAM, attachment)
        }
}
