package com.quatador.mobile.platform.phoenix.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the account key (push sign-in approval) flow.
 */
class AccountKeyUtils {
    static final String NOTIFICATION_CHANNEL_ID = "phoenix_account_key";
    static final int MESSAGE_NOTIFICATION_ID = 1000;

    private AccountKeyUtils() {
    }

    /**
     * Prepares the notification channel, so the first approval request can be shown at once.
     */
    static void initialize(@NonNull Context context) {
        getNotificationChannelId(context);
    }

    /**
     * Logs an event of the flow with the fields of the push meta data as its parameters.
     */
    static void logEvent(@NonNull Context context, @NonNull String eventName, @Nullable JSONObject meta) {
        Map<String, Object> params = null;
        if (meta != null) {
            params = new HashMap<>();
            Iterator<String> keys = meta.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, meta.opt(key));
            }
        }
        AnalyticsLogger.getInstance().logEvent(eventName, params);
    }

    /**
     * The channel of the account key notifications; it is created on first use from Android 8.0
     * (API 26) on.
     */
    static String getNotificationChannelId(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasNotificationChannel(context)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        context.getString(R.string.phoenix_account_key), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    static boolean hasNotificationChannel(@NonNull Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null;
    }

    /**
     * The importance the user left on the channel; IMPORTANCE_NONE means the user blocked it.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    static int getNotificationChannelState(@NonNull Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
        return channel == null ? NotificationManager.IMPORTANCE_NONE : channel.getImportance();
    }

    static boolean isEmpty(@Nullable String value) {
        return value == null || value.length() == 0;
    }

    static int getIconResId(@Nullable String guid) {
        return R.drawable.phoenix_account_key_icon;
    }

    /**
     * Posts a message notification of the flow, such as the try-again error. Such messages share
     * one id, so a newer one replaces the older.
     */
    static void showNotification(@NonNull Context context, int smallIcon, @Nullable String imageUri,
                                 @NonNull NotificationCompat.Builder builder) {
        builder.setSmallIcon(smallIcon);
        NotificationUtils.showNotification(context, MESSAGE_NOTIFICATION_ID, imageUri, builder);
    }

    /**
     * The user has seen the request of this account: its notification is removed and the stored
     * pending request cleared, so it is not offered again.
     */
    static void markNotified(@NonNull Context context, String guid) {
        NotificationUtils.cancelNotification(context, guid);
        Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
        if (account != null) {
            account.clearPendingNotification();
        }
    }
}
