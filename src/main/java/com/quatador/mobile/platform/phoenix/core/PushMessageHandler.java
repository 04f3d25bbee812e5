package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Entry of the "auth" topic messages, from FCM through Shadowfax or from the comet channel: the
 * data part of the message goes to AuthNotificationHandler.
 */
class PushMessageHandler {
    private final AuthNotificationHandler authNotificationHandler;

    PushMessageHandler(@NonNull Context context) {
        authNotificationHandler = new AuthNotificationHandler(context.getApplicationContext());
    }

    void handleMessage(JSONObject data) {
        authNotificationHandler.handlePayload(data);
    }
}
