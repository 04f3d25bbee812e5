/*
 * Runs a forced rehandshake: it marks the manager UNCONNECTED so sendHandshake will proceed, then
 * schedules the handshake 150 ms later.
 */
package com.yahoo.onepush.notification.comet.connection;

public class ReHandshakeTask implements Runnable {
    private final ConnectionManager connectionManager;

    public ReHandshakeTask(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        connectionManager.setState(ConnectionManager.State.UNCONNECTED);
        connectionManager.handshake(150);
    }
}
