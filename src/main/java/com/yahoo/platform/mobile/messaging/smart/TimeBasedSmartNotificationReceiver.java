/*
 * Alarm receiver that reads the "notificationID" long extra and, when present, queues a
 * SmartNotificationAlarmTask for that single id on the context's SmartNotificationManager.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.push.Log;

public class TimeBasedSmartNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "TimeBasedSmartNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 marks a missing extra; such intents are logged but nothing is queued.
        long notificationID = intent.getLongExtra("notificationID", -1);

        if (Log.sLevel <= 3) {
            Log.d(TAG, "onReceive(), receive alarm for notification " + notificationID);
        }
        if (notificationID != -1) {
            SmartNotificationManager manager = SmartNotificationManager.getInstance(context);
            long[] notificationIds = {notificationID};

            manager.asyncExecute(new SmartNotificationAlarmTask(manager, manager, new Object[0], notificationIds));
        }
    }
}
