/*
 * Turns a chat message abuse report into an app-local broadcast with action "report_abuse_message"
 * and the message id under "messageId", so receivers inside this app process can handle it.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate

class TDSAbuseReportDelegateImpl : TDSAbuseReportDelegate {
    override fun reportAbuseMessage(messageId: String) {
        val intent = Intent().apply {
            action = "report_abuse_message"
            putExtra("messageId", messageId)
        }
        LocalBroadcastManager.getInstance(ContextRegistry.getApplicationContext())
            .sendBroadcast(intent)
    }
}
