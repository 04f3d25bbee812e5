package com.quatador.mobile.platform.phoenix.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the yes/no taps on an approval notification and hands them to AccountKeyAuthService,
 * which as a JobIntentService cannot be started directly from a notification on Android 8.0+.
 */
public class AccountKeyNotificationActionReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Intent work = new Intent(intent);
        work.setClass(context, AccountKeyAuthService.class);
        AccountKeyAuthService.enqueueWork(context, work);
    }
}
