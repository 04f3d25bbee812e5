/*
 * One process-wide instance acts as both the store and the presenter. Waiting notifications live
 * in a private preferences file as per-id keys. getScheduledNotifications and removeNotification
 * share the instance lock. scheduleAlarm arms an AlarmManager broadcast carrying the id, and
 * showNotification later builds the visible notification from the stored title and text. Tasks
 * passed to asyncExecute run on one background thread, one at a time, in the order they were
 * submitted.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Time-based smart notifications: keeps the waiting ones (title, text, due time) in preferences,
 * arms an alarm per notification that TimeBasedSmartNotificationReceiver gets, and runs the boot
 * and alarm work on one background thread.
 */
public class SmartNotificationManager implements SmartNotificationStore, SmartNotificationPresenter {

    /**
     * Each notification's entries are named by its id plus a suffix. For example, id 42 has
     * "42.time", "42.title" and "42.text".
     */
    private static final String PREFS = "smart_notifications";
    private static final String KEY_TIME = ".time";
    private static final String KEY_TITLE = ".title";
    private static final String KEY_TEXT = ".text";
    private static final String CHANNEL_ID = "smart_notification";

    /**
     * Created lazily by getInstance and never cleared, so every caller shares the same preferences
     * and executor.
     */
    private static SmartNotificationManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private SmartNotificationManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the context of
     * the first call is used.
     */
    public static synchronized SmartNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmartNotificationManager(context);
        }
        return sInstance;
    }

    public void asyncExecute(Runnable task) {
        mExecutor.execute(task);
    }

    @Override
    public synchronized Map<Long, Long> getScheduledNotifications() {
        Map<Long, Long> result = new HashMap<Long, Long>();
        // Scans every preference. A key counts only if it ends in ".time", holds a Long, and has a
        // numeric prefix; for example, "42.time" with 1700 maps 42 to 1700.
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith(KEY_TIME) && entry.getValue() instanceof Long) {
                try {
                    // A prefix that is not a number throws, and that entry is skipped rather than
                    // failing the whole scan.
                    long id = Long.parseLong(key.substring(0, key.length() - KEY_TIME.length()));
                    result.put(id, (Long) entry.getValue());
                } catch (NumberFormatException e) {
                    // not a notification entry
                }
            }
        }
        return result;
    }

    @Override
    public synchronized void removeNotification(long notificationId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getScheduledNotifications in the same process no longer sees the id.
        mPrefs.edit().remove(notificationId + KEY_TIME).remove(notificationId + KEY_TITLE)
                .remove(notificationId + KEY_TEXT).apply();
    }

    @Override
    public void scheduleAlarm(long notificationId, long triggerAtMillis) {
        Intent intent = new Intent(mContext, TimeBasedSmartNotificationReceiver.class);
        intent.putExtra("notificationID", notificationId);
        // The request code is the id cast to int. Extras do not make PendingIntents distinct, so
        // this code is what keeps each notification's alarm separate, and FLAG_UPDATE_CURRENT
        // replaces the extras of an existing one with the same code.
        PendingIntent operation = PendingIntent.getBroadcast(mContext, (int) notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP counts wall-clock time and wakes the device. AlarmManager alarms are
            // cleared on reboot, which SmartNotificationBootTask makes up for by arming them
            // again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    @Override
    public void showNotification(long notificationId, Object[] formatArgs) {
        String title = mPrefs.getString(notificationId + KEY_TITLE, null);
        String text = mPrefs.getString(notificationId + KEY_TEXT, null);
        // Formatting runs only when arguments are given. For example, "%s left" with {3} becomes
        // "3 left"; without arguments the stored text is shown unformatted.
        if (text != null && formatArgs != null && formatArgs.length > 0) {
            text = String.format(text, formatArgs);
        }
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need a channel for each notification; it is created on first use
            // and reused afterwards.
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(mContext.getApplicationInfo().icon).setAutoCancel(true);
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (text != null) {
            builder.setContentText(text);
        }
        // This may be null when the app has no launcher activity; the notification is then posted
        // without a tap action.
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, (int) notificationId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The tag and the int id together identify the notification, so showing the same id again
        // replaces the earlier one.
        nm.notify(CHANNEL_ID, (int) notificationId, builder.build());
    }
}
