/*
 * Acts only on broadcasts whose NOTIFICATION_ACTION extra is the delete action and that carry
 * notification data. For those, it logs a dismissed engagement using the parsed metadata and tells
 * PSA event listeners notification_dismissed.
 */
package com.quatador.mobile.shadowfax

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat

/**
 * Receives the delete intent of a PSA notification and logs the dismissal.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getStringExtra("NOTIFICATION_ACTION") != "NOTIFICATION_ACTION_DELETE") {
            return
        }
        // Without the parcelled message data there is nothing to log, so the receiver returns
        // silently.
        val data = IntentCompat.getParcelableExtra(intent, "sfx_PsaRemoteMessagedata",
            ShadowfaxNotificationMessageData::class.java) ?: return
        val metaData = ShadowfaxMetaData.from(ShadowfaxMetaData.getShadowfaxMetaDataJson(data.rMeta))
        ShadowfaxAnalytics.logNotificationEngagedEvent(data.title, metaData, "text",
            ShadowfaxAnalytics.DISMISSED, ShadowfaxUtil.getShadowfaxNotificationAnalytics(data))
        ShadowfaxPSAEventHandler.notify("notification_dismissed", data)
    }
}
