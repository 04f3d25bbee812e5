/*
 * Models an HTTP error body with a code, a message and an optional maintenance schedule, and can
 * announce a maintenance page through a local broadcast.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.libs.ecmix.activity.MaintenanceActivity;
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty;

import java.util.List;

public class ECHttpError extends GsonDataModel {
    public int code;
    public String message;
    @Nullable
    public MaintenanceSchedule maintenanceSchedule;

    /**
     * Does nothing without a schedule. Otherwise it builds an intent for MaintenanceActivity
     * carrying the schedule description and the shopping property name. It nests that intent under
     * the KEY_ACTIVITY_INTENT extra of an intent with the START_ACTIVITY action and broadcasts it
     * locally. No activity is started here, so nothing happens unless a receiver registered for
     * that action in this process handles it.
     */
    public void showMaintenanceSchedulePage() {

        if (maintenanceSchedule == null) {
            return;
        }

        // The application context is used because this model holds no context of its own.
        final Context context = ECShoppingApplication.getContext();
        final Intent intent = new Intent("ECShoppingApplication.START_ACTIVITY");
        final Intent innerIntent = new Intent(context, MaintenanceActivity.class);
        innerIntent.putExtra("ARG_SYSTEM_MAINTENANCE_DESC", maintenanceSchedule.desc);
        innerIntent.putExtra("ARG_SYSTEM_MAINTENANCE_PROPERTY", ECSuperProperty.Shopping.INSTANCE.getPropertyName());
        intent.putExtra("ECShoppingApplication.KEY_ACTIVITY_INTENT", innerIntent);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Only desc is read in this file; the other schedule fields are only filled by
     * deserialization.
     */
    public static class MaintenanceSchedule {
        public long startTime;
        public long endTime;
        public String title;
        public String desc;

        public AndroidApp androidApp;

        public static class AndroidApp {
            public List<String> appLinks;
        }

        public IOSApp iOSApp;

        public static class IOSApp {
            public List<String> appLinks;
        }

        public List<String> announcements;
    }
}
