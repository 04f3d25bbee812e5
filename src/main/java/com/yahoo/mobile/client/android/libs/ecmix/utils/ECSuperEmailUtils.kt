package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the user's mail app with a prepared message.
 */
object ECSuperEmailUtils {

    /**
     * Lets the user pick a mail app (titled [chooseIntentTitle]) with [recipient], [subject] and
     * [content] filled in. Returns false when no app can send mail.
     */
    @JvmStatic
    fun sent(
        context: Context,
        recipient: String,
        subject: String,
        content: String,
        chooseIntentTitle: String
    ): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, content)
        val chooser = Intent.createChooser(intent, chooseIntentTitle)
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(chooser)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
