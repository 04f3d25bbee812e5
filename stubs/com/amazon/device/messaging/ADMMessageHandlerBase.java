package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's handler service (the ADM jar is not served): hands each
 * intent that its receiver forwards to the registration or message callbacks.
 */
public abstract class ADMMessageHandlerBase extends IntentService {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (error != null) {
                onRegistrationError(error);
            } else if (unregistered != null) {
                onUnregistered(unregistered);
            } else {
                onRegistered(intent.getStringExtra("registration_id"));
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        }
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);
}
