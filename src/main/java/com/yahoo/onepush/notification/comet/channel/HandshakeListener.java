/*
 * Handles the response to a handshake request: a success passes the whole response to the
 * ConnectionManager, while an error response or a send failure reports an unsuccessful handshake.
 */
package com.yahoo.onepush.notification.comet.channel;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.connection.ConnectionManager;
import com.yahoo.onepush.notification.comet.message.Message;

public class HandshakeListener extends ChannelListener {

    private static final String tag = HandshakeListener.class.getName();
    private final ConnectionManager connectionManager;

    public HandshakeListener(ConnectionManager connectionManager) {

        this.connectionManager = connectionManager;
    }

    @Override
    public void onReceive(Message message) {
        // When the manager is inactive, the state is forced back to UNCONNECTED instead of being
        // advanced, so a handshake answered after the client stopped leaves no half-open session.
        if (!connectionManager.isActive()) {
            Log.i(tag, "comet client is INACTIVE, skip handling handshake response");
            connectionManager.setState(ConnectionManager.State.UNCONNECTED);
            return;
        }

        if (message.successful()) {
            // The whole message is passed on because the success path reads its data from the
            // response.
            connectionManager.handleSuccessfulHandshake(message);
        } else {
            connectionManager.handleUnsuccessfulHandshake();
        }
    }

    @Override
    public void onFailureToSend(Message message, CometException e) {

        if (!connectionManager.isActive()) {
            Log.i(tag, "comet client is INACTIVE, skip handling failure to send handshake message");
            connectionManager.setState(ConnectionManager.State.UNCONNECTED);
            return;
        }

        connectionManager.handleUnsuccessfulHandshake();
    }
}
