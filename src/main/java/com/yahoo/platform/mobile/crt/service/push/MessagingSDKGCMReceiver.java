/*
 * Receives GCM broadcasts and hands those classified as regular messages to the listener
 * registered for the GCM subscription type, passing the intent action and extras.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yahoo.platform.mobile.push.Log;

public class MessagingSDKGCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        // Intents without extras or without an action are ignored before any GCM lookup.
        if (extras != null) {
            String action = intent.getAction();
            if (action != null) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                String messageType = gcm.getMessageType(intent);
                if (com.yahoo.platform.mobile.push.Log.sLevel <= 4) {
                    com.yahoo.platform.mobile.push.Log.i("MessagingSDKGCMReceiver", "receive message type: " + messageType);
                    com.yahoo.platform.mobile.push.Log.i("MessagingSDKGCMReceiver", "receive action: " + action);
                }
                // Other message types, such as deleted or send-error notices, are only logged and
                // then dropped.
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    MessageListener messageListener =
                            ServiceRegistry.getMessageListener(PushChannel.SubscriptionType.GCM);
                    // When no GCM listener is registered, the message is dropped silently.
                    if (messageListener != null) {
                        messageListener.onMessageReceived(action, extras);
                    }
                }
            }
        }
    }
}
