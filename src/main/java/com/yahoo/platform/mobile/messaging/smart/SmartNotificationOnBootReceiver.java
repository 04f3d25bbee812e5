/*
 * Broadcast receiver that gets the SmartNotificationManager for the context and queues a
 * SmartNotificationBootTask on it, passing that manager as both constructor arguments.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.push.Log;

public class SmartNotificationOnBootReceiver extends BroadcastReceiver {
    private static final String TAG = "SmartNotificationOnBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Log.sLevel <= 3) {
            Log.d(TAG, "onReceive()");
        }
        SmartNotificationManager manager = SmartNotificationManager.getInstance(context);
        manager.asyncExecute(new SmartNotificationBootTask(manager, manager));
    }
}
