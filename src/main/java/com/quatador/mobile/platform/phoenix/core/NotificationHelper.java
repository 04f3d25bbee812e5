package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

/**
 * Builds the plain message notifications of the account key flow, such as the try-again error.
 */
class NotificationHelper {

    private NotificationHelper() {
    }

    static NotificationCompat.Builder buildNotification(@NonNull Context context, @NonNull Intent popupIntent,
                                                        String guid, String message) {
        return NotificationIntent.createNotificationBuilder(context, popupIntent, guid, message);
    }
}
