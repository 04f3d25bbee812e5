/*
 * Started service for notification intents. It first fires any PendingIntent carried in the
 * "appPendingIntent" extra, then logs a read or delete analytics event chosen by the intent
 * action, built from the topic, text, local flag and message id extras. Binding is not supported,
 * and START_NOT_STICKY means the system does not restart the service after killing it unless new
 * start intents are pending.
 */
package com.yahoo.platform.mobile.messaging.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.yahoo.platform.mobile.messaging.events.MessagingEvents;
import com.yahoo.platform.mobile.push.Log;

public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    public static final String ACTION_NOTIFICATION_READ               = "ACTION_MESSAGING_READ_NOTIF";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // check if it carries a p.i. and execute it
        try {
            // instanceof also rejects a value of another Parcelable type, so only a real
            // PendingIntent is sent.
            Parcelable parcelable = intent.getParcelableExtra("appPendingIntent");
            if (parcelable != null && parcelable instanceof PendingIntent) {
                ((PendingIntent) parcelable).send();
            }
        } catch (PendingIntent.CanceledException e) {
            // A canceled PendingIntent is only logged at warning level, and event logging below
            // still runs.
            if (Log.sLevel <= 5) {
                Log.w(TAG, "onStartCommand(): exception - " + e);
            }
        }

        // check the action for this intent
        final String action = intent.getAction();
        final String type = intent.getStringExtra("eventType");
        final String topic = intent.getStringExtra("topic");
        final String txt = intent.getStringExtra("txt");
        final boolean bLocal = intent.getBooleanExtra("local", false);
        final String messageID = intent.getStringExtra("messageID");
        // The read action goes through logReadNotification; the delete action logs
        // "msgsdk_deleted_notification" with the same event data turned into params. Any other
        // action logs no event.
        if (ACTION_NOTIFICATION_READ.equals(action)) {
            MessagingEvents.logReadNotification(MessagingEvents.createEventData(topic, txt, bLocal, messageID));
        } else if ("ACTION_MESSAGING_DELETE_NOTIF".equals(action)) {
            MessagingEvents.logEvent("msgsdk_deleted_notification", true,
                    MessagingEvents.toEventParams(MessagingEvents.createEventData(topic, txt, bLocal, messageID)));
            if (Log.sLevel <= 3) {
                Log.d("MessagingYWA", "logDeleteNotificationEvent()");
            }
        }

        if (Log.sLevel <= 3) {
            Log.d(TAG, "onStartCommand: action" + action + ", type=" + type + ", topic=" + topic + ", local=" + bLocal + ", messageID=" + messageID);
        }
        return START_NOT_STICKY;
    }
}
