/*
 * Fetches the current system notification and, when one exists, broadcasts it as JSON inside the
 * app through LocalBroadcastManager.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.SystemNotification;

public class GetSystemNotificationTask extends ECAsyncTask<Void, Void, SystemNotification> {

    @Override
    protected SystemNotification doInBackground(Void... params) {

        return client.getSystemNotification();
    }

    @Override
    protected void onPostExecute(SystemNotification systemNotification) {

        super.onPostExecute(systemNotification);

        // Receivers must register for the "system_notification_action" action and read the JSON
        // string from the "system_notification_result" extra; a null result sends no broadcast.
        if (systemNotification != null) {
            Intent intent = new Intent("system_notification_action");
            intent.putExtra("system_notification_result", systemNotification.toJson());
            LocalBroadcastManager.getInstance(ECStoreApplication.getContext()).sendBroadcast(intent);
        }

    }
}
