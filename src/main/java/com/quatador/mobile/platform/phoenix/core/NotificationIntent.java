package com.quatador.mobile.platform.phoenix.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

/**
 * Builds the intents of the sign-in approval notification: the tap that opens the approval screen,
 * the yes/no actions and the ack, all handled by AccountKeyAuthService.
 */
class NotificationIntent {
    static final String ACTION_ACK = "com.yahoo.android.account.auth.ack";
    static final String ACTION_YES = "com.yahoo.android.account.auth.yes";

    private NotificationIntent() {
    }

    private static int immutableFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    /**
     * Tapping the notification opens the given activity intent; the notification goes away then.
     */
    static NotificationCompat.Builder createNotificationBuilder(@NonNull Context context, @NonNull Intent notificationIntent,
                                                                String accountKey, String alert) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, NotificationUtils.getNotificationId(accountKey),
                notificationIntent, immutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        return new NotificationCompat.Builder(context, AccountKeyUtils.getNotificationChannelId(context))
                .setSmallIcon(AccountKeyUtils.getIconResId(accountKey))
                .setContentTitle(context.getString(R.string.phoenix_account_key))
                .setContentText(alert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    /**
     * The yes or no answer of the request; AccountKeyNotificationActionReceiver passes it to the
     * service, which posts the matching path of the request.
     */
    static PendingIntent createActionIntent(@NonNull Context context, @NonNull String action,
                                            @NonNull AuthNotificationInfo notificationInfo) {
        Intent intent = new Intent(context, AccountKeyNotificationActionReceiver.class);
        intent.setAction(action);
        intent.putExtra("guid", notificationInfo.getGuid());
        intent.putExtra("path", notificationInfo.getPath());
        intent.putExtra("actionPath", ACTION_YES.equals(action) ? notificationInfo.getYesV3() : notificationInfo.getNoV3());
        // Distinct request codes keep the yes and the no intent apart.
        int requestCode = NotificationUtils.getNotificationId(notificationInfo.getGuid()) + action.hashCode();
        return PendingIntent.getBroadcast(context, requestCode, intent, immutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    static Intent createAckIntent(@NonNull Context context, String guid, String ackPath, boolean isExpired) {
        Intent intent = new Intent(context, AccountKeyAuthService.class);
        intent.setAction(ACTION_ACK);
        intent.putExtra("guid", guid);
        intent.putExtra("ackPath", ackPath);
        intent.putExtra("isExpired", isExpired);
        return intent;
    }
}
