/*
 * Runs when a smart-notification alarm fires. For each given id that is still waiting in the
 * store, it shows the notification through the presenter with the shared format arguments, then
 * removes it from the store.
 */
package com.yahoo.platform.mobile.messaging.smart;

import java.util.Map;

/** Shows the smart notifications whose alarm went off and drops them from the store. */
public class SmartNotificationAlarmTask implements Runnable {

    private final SmartNotificationStore mStore;
    private final SmartNotificationPresenter mPresenter;
    private final Object[] mFormatArgs;
    private final long[] mNotificationIds;

    public SmartNotificationAlarmTask(SmartNotificationStore store, SmartNotificationPresenter presenter,
            Object[] formatArgs, long[] notificationIds) {
        mStore = store;
        mPresenter = presenter;
        mFormatArgs = formatArgs;
        mNotificationIds = notificationIds;
    }

    @Override
    public void run() {
        // The waiting set is read once, before the loop. An id that was already shown and removed
        // is skipped, so a repeated alarm does not post it twice.
        Map<Long, Long> scheduled = mStore.getScheduledNotifications();
        for (long id : mNotificationIds) {
            if (scheduled.containsKey(id)) {
                // Showing comes before removal because SmartNotificationManager reads the title
                // and text from its preferences; removing first would post the notification
                // without them.
                mPresenter.showNotification(id, mFormatArgs);
                mStore.removeNotification(id);
            }
        }
    }
}
