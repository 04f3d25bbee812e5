package com.yahoo.onepush.notification.comet.connection;

/**
 * Told how the comet connection changes.
 */
public interface ConnectionListener {
    void onSuccessfulHandshake(String clientId);

    void onActivate();

    void onDeactivate();

    void onDisconnect();
}
