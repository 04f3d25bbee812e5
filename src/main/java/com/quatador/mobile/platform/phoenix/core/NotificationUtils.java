package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

/**
 * Shows and removes the sign-in approval notifications; one notification per account, keyed by
 * the account's guid.
 */
class NotificationUtils {
    static final String NOTIFICATION_TAG = "account_auth_notification_tag";
    private static final String DISPLAY_TYPE_PARTIAL_SCREEN = "partial";

    private NotificationUtils() {
    }

    static int getNotificationId(String accountKey) {
        return accountKey == null ? 0 : accountKey.hashCode();
    }

    /**
     * The account picture, when there is one, becomes the large icon; the notification is posted
     * once the picture has loaded or failed to load.
     */
    static void showNotification(@NonNull final Context context, final int notificationId, @Nullable String imageUri,
                                 @NonNull final NotificationCompat.Builder builder) {
        if (TextUtils.isEmpty(imageUri)) {
            postNotification(context, notificationId, builder);
            return;
        }
        ImageLoader.fetchBitmap(AccountNetworkAPI.getInstance(context).getOkHttpClient(), imageUri,
                new ImageLoader.IAccountImageLoaderListener() {
                    @Override
                    public void complete(Bitmap bitmap) {
                        if (bitmap != null) {
                            builder.setLargeIcon(bitmap);
                        }
                        postNotification(context, notificationId, builder);
                    }
                });
    }

    private static void postNotification(@NonNull Context context, int notificationId, @NonNull NotificationCompat.Builder builder) {
        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_TAG, notificationId, builder.build());
        } catch (SecurityException e) {
            // notification permission not granted
            GlobalUtils.Log.error("NotificationUtils", "Unable to post notification: " + e.getMessage());
        }
    }

    static void cancelNotification(@NonNull Context context, String guid) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_TAG, getNotificationId(guid));
    }

    /**
     * A request without an expiry time never expires.
     */
    static boolean isExpired(@Nullable Date expiryTime) {
        return expiryTime != null && expiryTime.getTime() <= System.currentTimeMillis();
    }

    static long getTimeUntilExpiry(@Nullable Date expiryTime) {
        if (expiryTime == null) {
            return 0;
        }
        return Math.max(0, expiryTime.getTime() - System.currentTimeMillis());
    }

    static boolean isPartialScreen(@Nullable String displayType) {
        return DISPLAY_TYPE_PARTIAL_SCREEN.equalsIgnoreCase(displayType);
    }

    /**
     * The app counts as in the foreground while one of its activities is started.
     */
    static boolean isAppInForeground(@NonNull Context context) {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
