/*
 * Receives Amazon Device Messaging callbacks and routes them through the service registry.
 * Messages go to the listener registered for the ADM subscription type, and registration results
 * go to the ADM registration callback for the application context. The nested receiver ties
 * incoming ADM broadcasts to this handler class.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.yahoo.platform.mobile.push.Log;

/**
 * Handles received ADM messages.
 */
public class MessagingSDKADMHandler extends ADMMessageHandlerBase {
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            super(MessagingSDKADMHandler.class);
        }
    }

    public MessagingSDKADMHandler() {
        super(MessagingSDKADMHandler.class.getName());
    }

    public MessagingSDKADMHandler(String className) {
        super(className);
    }

    @Override
    protected void onMessage(Intent intent) {
        // Info logging runs only when the push log level is 4 or lower.
        if (Log.sLevel <= 4) {
            Log.i("MessagingSDKADMHandler", "onMessage. Message received");
        }

        MessageListener messageListener =
                ServiceRegistry.getMessageListener(PushChannel.SubscriptionType.ADM);
        // With no registered listener, the message is dropped and only an error is logged.
        if (messageListener != null) {
            messageListener.onMessageReceived(intent.getAction(), intent.getExtras());
        } else {
            Log.e("MessagingSDKADMHandler", "Received adm message without subscribing. Ignoring message");
        }
    }

    @Override
    protected void onRegistrationError(String reason) {
        Log.e("MessagingSDKADMHandler", "MessagingSDKADMHandler:onRegistrationError " + reason);
        // Failures are reported with a null registration id and the reason; onRegistered reports
        // the id with a null error instead.
        AdmRegistrationCallback c = (AdmRegistrationCallback) ServiceRegistry.getRegistrationCallback(
                getApplicationContext(), PushChannel.Provider.ADM);
        c.notifyResult(null, reason);
    }

    @Override
    protected void onRegistered(String registrationId) {
        if (Log.sLevel <= 4) {
            Log.i("MessagingSDKADMHandler", "MessagingSDKADMHandler:onRegistered");
        }
        AdmRegistrationCallback c = (AdmRegistrationCallback) ServiceRegistry.getRegistrationCallback(
                getApplicationContext(), PushChannel.Provider.ADM);
        c.notifyResult(registrationId, (String) null);
    }

    @Override
    protected void onUnregistered(String registrationId) {
        // Unregistration only logs; no listener or callback is notified.
        if (Log.sLevel <= 4) {
            Log.i("MessagingSDKADMHandler", "MessagingSDKADMHandler:onUnregistered");
        }
    }
}
