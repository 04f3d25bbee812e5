/*
 * Wraps fixed in-process broadcast intents; send posts the intent through LocalBroadcastManager.
 * ShowRedDot adds its position as the int extra position.
 */
package com.yahoo.mobile.client.android.mbox.util

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

sealed class BroadcastEvent(private val intent: Intent) {

    fun send(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    class NewMessage : BroadcastEvent(Intent("mbox_event_new_message"))

    class ShowRedDot(val position: Int) : BroadcastEvent(Intent("mbox_event_show_reddot").putExtra("position", position))
}
