package com.quatador.mobile.shadowfax

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.IntentCompat

/**
 * Receives taps on a PSA notification and its action buttons: logs the engagement, closes the
 * notification and opens the target carried in EXTRA_INTENT.
 */
class PsaNotificationHandleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        finish()
    }

    internal fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val data = IntentCompat.getParcelableExtra(intent, "sfx_PsaRemoteMessagedata",
            ShadowfaxNotificationMessageData::class.java)
        if (data != null) {
            val label = intent.getStringExtra(ShadowfaxPSAHandler.PSA_ACTION_LABEL) ?: ""
            val isTap = intent.getStringExtra("NOTIFICATION_ACTION") == "NOTIFICATION_ACTION_TAP"
            val metaData = ShadowfaxMetaData.from(ShadowfaxMetaData.getShadowfaxMetaDataJson(data.rMeta))
            ShadowfaxAnalytics.logNotificationEngagedEvent(data.title, metaData, "text",
                if (isTap) "tap" else label, ShadowfaxUtil.getShadowfaxNotificationAnalytics(data))
            ShadowfaxPSAEventHandler.notify(if (isTap) "notification_tapped" else "notification_action", data)
            // an action button does not close the notification by itself
            NotificationManagerCompat.from(this).cancel(data.notificationId)
        }
        val target = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java) ?: return
        try {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(target)
        } catch (e: ActivityNotFoundException) {
            // nothing can open the target
        }
    }
}
