/*
 * Handles the response to a connect request by telling the ConnectionManager whether the connect
 * succeeded; a message that could not be sent counts as an unsuccessful connect. Both paths only
 * log when the manager reports itself inactive, so a late response cannot drive a stopped client.
 */
package com.yahoo.onepush.notification.comet.channel;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.connection.ConnectionListener;
import com.yahoo.onepush.notification.comet.connection.ConnectionManager;
import com.yahoo.onepush.notification.comet.message.Message;

public class ConnectListener extends ChannelListener {

    private static final String tag = ConnectionListener.class.getName();
    private final ConnectionManager connectionManager;

    public ConnectListener(ConnectionManager connectionManager) {

        this.connectionManager = connectionManager;
    }

    @Override
    public void onReceive(Message message) {
        if (!connectionManager.isActive()) {
            Log.i(tag, "comet client is INACTIVE, skip handling connect response");
            return;
        }

        // A response that reports failure is handled the same way as a connect that could not be
        // sent.
        if (message.successful()) {
            connectionManager.handleSuccessfulConnect();
        } else {
            connectionManager.handleUnsuccessfulConnect();
        }
    }

    @Override
    public void onFailureToSend(Message message, CometException e) {

        if (!connectionManager.isActive()) {
            Log.i(tag, "comet client is INACTIVE, skip handling failure to send connect message");
            return;
        }

        connectionManager.handleUnsuccessfulConnect();
    }
}
