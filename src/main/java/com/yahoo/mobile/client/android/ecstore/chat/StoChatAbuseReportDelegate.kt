/*
 * Sends a message abuse report as an in-process broadcast, with action "report_abuse_message" and
 * the message id in the "messageId" extra, for any registered receiver to handle.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.delegation.TDSAbuseReportDelegate

class StoChatAbuseReportDelegate : TDSAbuseReportDelegate {

    override fun reportAbuseMessage(messageId: String) {
        Intent().also { intent ->
            intent.action = "report_abuse_message"
            intent.putExtra("messageId", messageId)
            LocalBroadcastManager.getInstance(ContextRegistry.getApplicationContext()).sendBroadcast(intent)
        }
    }
}
