package com.yahoo.platform.mobile.messaging.smart;

import java.util.Map;

/** After a reboot, arms again the alarms of the smart notifications that are still waiting. */
public class SmartNotificationBootTask implements Runnable {

    private final SmartNotificationStore mStore;
    private final SmartNotificationPresenter mPresenter;

    public SmartNotificationBootTask(SmartNotificationStore store, SmartNotificationPresenter presenter) {
        mStore = store;
        mPresenter = presenter;
    }

    @Override
    public void run() {
        for (Map.Entry<Long, Long> entry : mStore.getScheduledNotifications().entrySet()) {
            mPresenter.scheduleAlarm(entry.getKey(), entry.getValue());
        }
    }
}
