package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's receiver (the ADM jar is not served): forwards the ADM
 * broadcasts to the app's handler service.
 */
public class ADMMessageReceiver extends BroadcastReceiver {

    private final Class<? extends ADMMessageHandlerBase> handlerClass;

    public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerClass) {
        this.handlerClass = handlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ADMMessageHandlerBase.ACTION_REGISTRATION.equals(action)
                || ADMMessageHandlerBase.ACTION_RECEIVE.equals(action)) {
            Intent service = new Intent(intent);
            service.setClass(context, handlerClass);
            context.startService(service);
        }
    }
}
