/*
 * A Runnable that calls connect() on its ConnectionManager, so a backoff timer can run a connect
 * attempt.
 */
package com.yahoo.onepush.notification.comet.connection;

public class ConnectTask implements Runnable {
    private final ConnectionManager connectionManager;

    public ConnectTask(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        connectionManager.connect();
    }
}
