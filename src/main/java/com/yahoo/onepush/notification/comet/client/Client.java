/*
 * Runs a comet client session. It subscribes and unsubscribes channels by queueing /meta/subscribe
 * and /meta/unsubscribe messages, and it reacts to handshakes reported by a ConnectionManager that
 * it wires up with a ChannelManager and a TransportProxy. A stored client id lets construction try
 * to reconnect without a new handshake. After each successful handshake the new id is saved and
 * the app channels are resubscribed; if there are none, the last subscribe request is retried
 * through a BackoffStrategy.
 */
package com.yahoo.onepush.notification.comet.client;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.CometService.MessageListener;
import com.yahoo.onepush.notification.comet.CometService.OperationListener;
import com.yahoo.onepush.notification.comet.channel.AppChannelListener;
import com.yahoo.onepush.notification.comet.channel.Channel;
import com.yahoo.onepush.notification.comet.channel.ChannelListener;
import com.yahoo.onepush.notification.comet.channel.ChannelManager;
import com.yahoo.onepush.notification.comet.channel.SubscribeListener;
import com.yahoo.onepush.notification.comet.channel.UnSubscribeListener;
import com.yahoo.onepush.notification.comet.connection.BackoffStrategy;
import com.yahoo.onepush.notification.comet.connection.ConnectionListener;
import com.yahoo.onepush.notification.comet.connection.ConnectionManager;
import com.yahoo.onepush.notification.comet.message.CreateMessageException;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.transport.TransportProxy;
import com.yahoo.onepush.notification.registration.credential.ICookieEvent;

import java.util.List;

public class Client implements ConnectionListener {
    private static final String LOG_TAG = Client.class.getName();
    /**
     * Holds only the most recent subscribe request, recorded before the client id check in
     * subscribe, so a request made before any handshake can be replayed once an id exists.
     */
    PendingSubscribe pendingSubscribe = null;
    private ChannelManager channelManager;
    private TransportProxy transportProxy;
    private ConnectionManager connectionManager;
    private ClientIdStorage clientIdStorage;
    private BackoffStrategy backoffStrategy;

    public Client(String appKey, ClientIdStorage clientIdStorage, ICookieEvent cookieEvent) {
        this.channelManager = new ChannelManager();
        this.transportProxy = new TransportProxy(appKey, cookieEvent);
        this.connectionManager = new ConnectionManager(channelManager, transportProxy);

        // Listeners are notified in the order they are added, so on a handshake this Client runs
        // before channelManager and transportProxy.
        this.transportProxy.addListener(channelManager);
        this.connectionManager.addListener(this);
        this.connectionManager.addListener(channelManager);
        this.connectionManager.addListener(transportProxy);

        this.clientIdStorage = clientIdStorage;
        this.backoffStrategy = new BackoffStrategy();

        // Runs last so every listener is already registered when the restored connect is sent.
        restoreSession();
    }

    /**
     * Try to restore previous comet session by sending connect messages directly with clientId recent remembered.
     */
    private void restoreSession() {
        String clientIdToUse = clientIdStorage.getRecentClientId();
        if (clientIdToUse != null && !clientIdToUse.isEmpty()) {
            Log.d(LOG_TAG, "Trying to restore previous session by sending connect message " +
                    "with clientId: " + clientIdToUse);
            // Setting a client id and CONNECTING is what lets connect() pass its state and id
            // guard without a handshake first.
            connectionManager.setClientId(clientIdToUse);
            connectionManager.setState(ConnectionManager.State.CONNECTING);
            connectionManager.connect();
        }
    }

    /**
     * Resubscribe to all app channels for notifications after a successful handshake.
     * <p>
     *
     * @return true if any app channel was resubscribed
     */
    private boolean resubscribeAllAppChannels() {
        boolean foundAppChannelsToResubscribe = false;
        Log.d(LOG_TAG, "enter -client.resubscribeToAllAppChannels(), in mChannelManager.getAppChannelList()" +
                " mChannelManager.getAppChannelList():" + channelManager.getAppChannelList().size() +
                "; ==> " + channelManager.getAppChannelList() + "; client.this: " + Client.this);

        // Each app channel is removed before it is resubscribed; otherwise subscribe would see it
        // as already present and reject it.
        for (String channelName : channelManager.getAppChannelList()) {
            Channel channel = channelManager.getChannel(channelName);

            channelManager.removeChannel(channelName);

            // Slave channels are skipped, and every listener of the other channels is assumed to
            // be an AppChannelListener; the resubscribe passes no OperationListener, so no success
            // or failure callback fires.
            if (channel != null && !channel.isSlaveChannel()) {
                List<ChannelListener> listeners = channel.getListeners();
                for (ChannelListener listener : listeners) {
                    subscribe(channelName, null, ((AppChannelListener) listener).getMessageListener());
                    foundAppChannelsToResubscribe = true;
                }
            }
        }

        return foundAppChannelsToResubscribe;
    }

    public void backoffSubscribe(final String channelName, final OperationListener operationListener, final
    MessageListener messageListener, int delayMillis) {
        // While the connection manager is inactive nothing is scheduled and no callback is made.
        if (!connectionManager.isActive()) {
            return;
        }

        // A negative delay is replaced by half the initial backoff, 10000 / 2 = 5000 ms, which
        // keeps the Timer delay from going negative.
        if (delayMillis < 0) {
            delayMillis = BackoffStrategy.INITIAL_BACKOFF / 2;
        }

        backoffStrategy.delayExecute(new Runnable() {
            @Override
            public void run() {
                // Checked again when the timer fires, because the channel may have been subscribed
                // during the wait.
                if (!channelManager.hasChannel(channelName)) {
                    Client.this.subscribe(channelName, operationListener, messageListener);
                }
            }
        }, delayMillis);

        // The backoff is raised only after scheduling, so this call waits the current backoff.
        // With backoffTime 0 and delay 0 the task runs at once, and the next call waits 10000 ms.
        backoffStrategy.increaseBackoffTime();
    }

    public void disconnect() {
        connectionManager.disconnect();
    }

    public void forceHandleShake() {
        connectionManager.forceReHandshake();
    }

    public String getLatestClientId() {
        return clientIdStorage.getRecentClientId();
    }

    @Override
    public void onSuccessfulHandshake(String clientId) {
        Log.d(LOG_TAG, "Update recent clientId: " + clientId);
        // The id is stored before resubscribing because subscribe reads it from clientIdStorage
        // and returns early if it is empty.
        clientIdStorage.updateRecentClientId(clientId);

        if (!resubscribeAllAppChannels()) {
            // No channel needs to be resubscribed, so the pending subscription is retried.
            PendingSubscribe pending = this.pendingSubscribe;
            if (pending != null) {
                pending.retrySubscribe();
            }
        }
    }

    public void pause() {
        Log.i(LOG_TAG, "comet client is paused.");
        connectionManager.deactivate();
    }

    public void resetSubscribeBackOff() {
        backoffStrategy.resetBackoffTime();
    }

    public void resume() {
        Log.i(LOG_TAG, "comet client is resumed");
        connectionManager.activate();
    }

    public void setCustomHeader(String key, String value) {
        transportProxy.setCustomerHeader(key, value);
    }

    public void subscribe(final String channelName, final OperationListener operationListener, final
    MessageListener messageListener) {
        // A duplicate subscribe is rejected. The caller hears about it only when an
        // OperationListener is given.
        if (channelManager.hasChannel(channelName)) {
            Log.i(LOG_TAG, "Already subscribed to channel: " + channelName);
            if (operationListener != null) {
                operationListener.onFailure(new CometException("Already subscribed to channel: " + channelName +
                        "; client.this: " + Client.this));
            }
            return;
        }

        // Only an UNCONNECTED manager starts a handshake; one that is CONNECTING or CONNECTED is
        // left as it is.
        if (connectionManager.getState() == ConnectionManager.State.UNCONNECTED) {
            connectionManager.handshake(0);
        }

        // Recorded before the id check, so a call with no client id yet is replayed after the next
        // handshake.
        updateLastPendingSubscribe(channelName, operationListener, messageListener);

        String _clientId = getLatestClientId();
        // With no stored id the call returns silently, and no listener is notified.
        if (_clientId == null || _clientId.isEmpty()) {
            return;
        }

        // The SubscribeListener is attached before the message is queued, so the reply on
        // /meta/subscribe finds it.
        channelManager.getChannel("/meta/subscribe").addListener(new SubscribeListener(channelName,
                operationListener, messageListener, channelManager, transportProxy, Client.this));

        try {
            // The message uses the connection manager's current client id, not the stored one.
            Message message = Message.createMessage("/meta/subscribe", connectionManager.getClientId());
            message.setSubscpriton(channelName);
            transportProxy.queueSend(message);
        } catch (CreateMessageException e) {
            if (operationListener != null) {
                operationListener.onFailure(new CometException(" -Failed to subscribe to channel:" + channelName, e));
            }
        }
    }

    public void unsubscribe(String channelName, final OperationListener operationListener) {
        if (!channelManager.hasChannel(channelName)) {
            Log.i(LOG_TAG, "Channel is not subscribed:" + channelName);

            CometException c = new CometException("Channel is not subscribed:" + channelName);
            operationListener.onFailure(c);
            return;
        }

        // The channel is dropped locally before the server confirms the unsubscribe.
        channelManager.removeChannel(channelName);

        int index = channelName.lastIndexOf("/*");

        if (index > 0) {
            String parentChannel = channelName.substring(0, index);
            channelManager.removeChannel(parentChannel);
        }

        channelManager.getChannel("/meta/unsubscribe").addListener(new UnSubscribeListener(operationListener,
                channelName));

        try {
            Message message = Message.createMessage("/meta/unsubscribe", connectionManager.getClientId());
            message.setSubscpriton(channelName);
            transportProxy.queueSend(message);
        } catch (CreateMessageException e) {
            operationListener.onFailure(new CometException("Failed to unsubscribe to channel:" + channelName, e));
        }
    }

    /**
     * Synchronized so that concurrent subscribe calls replace the pending request whole; only the
     * latest one survives.
     */
    public synchronized void updateLastPendingSubscribe(String channelName, OperationListener operationListener,
                                                        MessageListener messageListener) {
        pendingSubscribe = new PendingSubscribe(channelName, operationListener, messageListener);
    }

    public void updateYTCookie(String tCookie) {
        transportProxy.setYTCookie(tCookie);
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public void onDisconnect() {
    }

    /**
     * Only the field is replaced; the listener wiring set up in the constructor still points at
     * the original objects.
     */
    public void setChannelManager(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public void setTransportProxy(TransportProxy transportProxy) {
        this.transportProxy = transportProxy;
    }

    /**
     * Keeps the client id across sessions; updateRecentClientId is called on every successful
     * handshake.
     */
    public interface ClientIdStorage {
        String getRecentClientId();

        void updateRecentClientId(String clientId);
    }

    private class PendingSubscribe {
        String channelName;
        OperationListener operationListener;
        MessageListener messageListener;

        PendingSubscribe(String channelName, OperationListener operationListener, MessageListener messageListener) {
            this.channelName = channelName;
            this.operationListener = operationListener;
            this.messageListener = messageListener;
        }

        /**
         * A delay of 0 means the retry waits only the current backoff time, and that backoff then
         * grows.
         */
        public void retrySubscribe() {
            // Goes through the backoff strategy instead of subscribing directly.
            backoffSubscribe(channelName, operationListener, messageListener, 0);
        }
    }
}
