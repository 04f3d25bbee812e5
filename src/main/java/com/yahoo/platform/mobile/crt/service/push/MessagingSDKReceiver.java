/*
 * Forwards push broadcasts that carry extras to the listener registered for the SNP subscription
 * type, passing the intent action and extras.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.platform.mobile.push.Log;

public class MessagingSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        // The reset action is forwarded even without extras, and in that case the listener
        // receives a null bundle.
        if (bundle != null || action.equals("com.yahoo.snp.android.RESET")) {
            if (com.yahoo.platform.mobile.push.Log.sLevel <= 4) {
                com.yahoo.platform.mobile.push.Log.i("RTPushReceiver", "receive action: " + action);
            }

            MessageListener messageListener =
                    ServiceRegistry.getMessageListener(PushChannel.SubscriptionType.SNP);
            if (messageListener != null) messageListener.onMessageReceived(action, bundle);
        }
    }
}
