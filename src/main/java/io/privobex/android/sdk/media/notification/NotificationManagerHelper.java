package io.privobex.android.sdk.media.notification;

import android.os.Build;

/**
 * Shows the media notification of the playback service.
 */
public class NotificationManagerHelper {

    /**
     * Notification channels exist from Android 8.0 (API 26) on.
     */
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
