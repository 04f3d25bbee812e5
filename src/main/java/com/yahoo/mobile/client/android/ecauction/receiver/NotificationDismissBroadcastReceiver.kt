/*
 * Turns a notification's delete intent into a dismiss engagement log, but only when both the
 * notification model and the remote message can be read back from the intent's extras.
 */
package com.yahoo.mobile.client.android.ecauction.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the delete intent of a posted notification (see buildDeleteNotificationIntent) and logs
 * that the user dismissed it.
 */
class NotificationDismissBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val model = IntentCompat.getParcelableExtra(
            intent,
            "com.yahoo.mobile.client.android.ecauction.core.notification.model",
            NotificationModel::class.java
        ) ?: return
        // A missing remote message ends the call just as a missing model does: nothing is logged
        // and no error is raised.
        val remoteMessage = IntentCompat.getParcelableExtra(
            intent,
            "com.yahoo.mobile.client.android.ecauction.core.notification.remoteMessage",
            RemoteMessage::class.java
        ) ?: return
        MessageManager.logNotificationEngagedEvent(model.title, remoteMessage, "dismiss")
    }
}
