package com.quatador.mobile.platform.phoenix.core;

/**
 * Sends account notifications to the device: sets up the push service and subscribes accounts.
 */
public interface INotificationManager {
    void initPushService();

    void subscribe(IAccount account);
}
