package com.yahoo.mobile.client.android.ecauction.receiver

import android.app.Activity
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.ecauction.notification.buildNotificationIntent
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.google.firebase.messaging.RemoteMessage

/**
 * Target of a notification's action buttons (see buildActionNotificationIntent). It finds the
 * pressed action by its title among the model's actions and opens the app with that action index,
 * where the deep link controller runs the action's deep link. It shows nothing itself.
 */
class NotificationActionReceiverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = IntentCompat.getParcelableExtra(
            intent,
            "com.yahoo.mobile.client.android.ecauction.core.notification.model",
            NotificationModel::class.java
        )
        if (model != null) {
            val remoteMessage = IntentCompat.getParcelableExtra(
                intent,
                "com.yahoo.mobile.client.android.ecauction.core.notification.remoteMessage",
                RemoteMessage::class.java
            )
            val actionTitle = intent.getStringExtra("com.yahoo.mobile.client.android.ecauction.core.notification.action.title")
            // An unknown title gives -1, which opens the notification like a tap on its body.
            val actionIndex = model.actions?.indexOfFirst { it.title == actionTitle } ?: -1
            startActivity(buildNotificationIntent(remoteMessage, model, actionIndex))
        }
        finish()
    }
}
