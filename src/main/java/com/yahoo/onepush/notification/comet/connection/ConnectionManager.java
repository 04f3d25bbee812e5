/*
 * Runs the comet connection state machine: UNCONNECTED, then CONNECTING after a handshake is sent,
 * then CONNECTED after a successful connect. It sends /meta/handshake and /meta/connect through
 * the TransportProxy with listeners attached to the matching channels. The handle* callbacks then
 * pick the next step from the server's "reconnect" advice: reconnect, handshake again, or
 * disconnect. Retries go through its own BackoffStrategy with the advised interval added.
 * Successful handshakes, activation and disconnects are broadcast to registered
 * ConnectionListeners, such as Client.
 */
package com.yahoo.onepush.notification.comet.connection;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.NotificationActivityLifecycleCallbacks;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.channel.ChannelManager;
import com.yahoo.onepush.notification.comet.channel.ConnectListener;
import com.yahoo.onepush.notification.comet.channel.HandshakeListener;
import com.yahoo.onepush.notification.comet.message.CreateMessageException;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.message.MessageHandler;
import com.yahoo.onepush.notification.comet.transport.TransportProxy;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionManager implements MessageHandler {
    private static final String LOG_TAG = ConnectionManager.class.getName();
    private final List<ConnectionListener> listeners = Collections.synchronizedList(new ArrayList<ConnectionListener
            >());
    private final ChannelManager channelManager;
    private final TransportProxy transportProxy;
    private State state = State.UNCONNECTED;
    private String clientId = null;
    private Advice advice;
    private BackoffStrategy backoffStrategy;
    /**
     * Starts as true only if the app is in the foreground when this is constructed.
     */
    private AtomicBoolean active;
    private Timer handshakeTimer = new Timer();
    private Timer connectTimer = new Timer();

    public ConnectionManager(ChannelManager channelManager, TransportProxy transportProxy) {
        this.channelManager = channelManager;
        this.transportProxy = transportProxy;
        transportProxy.addListener(this);
        this.advice = new Advice();
        this.backoffStrategy = new BackoffStrategy();
        this.active = new AtomicBoolean(NotificationActivityLifecycleCallbacks.inForeground());
    }

    private void scheduleConnect() {
        // The total delay is the current backoff plus the advised interval.
        backoffStrategy.delayExecute(new ConnectTask(this), getAdviceInterval());
    }

    private void scheduleReHandshake() {
        backoffStrategy.delayExecute(new ReHandshakeTask(this), getAdviceInterval());
    }

    private void scheduleConnectWithBackoff(boolean isBackoff) {
        if (isBackoff) {
            backoffStrategy.increaseBackoffTime();
        }
        scheduleConnect();
    }

    private void sendHandshake() {
        // The guard blocks overlapping handshakes; ReHandshakeTask sets UNCONNECTED first so that
        // rescheduled handshakes get through.
        if (this.state != State.UNCONNECTED) {
            Log.i(LOG_TAG, "current state: " + this.state + " is not UNCONNECTED. Just skip handshake");
            return;
        }

        setState(State.CONNECTING);
        // The old client id, advice and auth token are cleared so nothing from the previous
        // session goes out with the new handshake.
        setClientId(null);
        this.advice.reset();
        transportProxy.setAuthToken(null);

        channelManager.getChannel("/meta/handshake").addListener(new HandshakeListener(this));
        try {
            Message message = Message.createMessage("/meta/handshake", null);
            transportProxy.send(message);
        } catch (CreateMessageException e) {
            Log.e(LOG_TAG, "Create handshake message failed: " + e.getMessage());
            // The retry is scheduled before the backoff is raised, so this retry uses the current
            // backoff.
            scheduleReHandshake();
            backoffStrategy.increaseBackoffTime();
        }
    }

    private int getAdviceInterval() {
        // Integer.parseInt throws on a non-numeric value; a negative interval is clamped to 0.
        int interval = Integer.parseInt(advice.getValue("interval"));
        interval = interval > 0 ? interval : 0;
        return interval;
    }

    private void notifyHandshakeSuccess() {
        List<ConnectionListener> listenersCopy;
        synchronized (listeners) {
            // The list is copied under the lock and iterated outside it, so the callbacks, which
            // may subscribe and schedule work, run without holding the listener lock.
            listenersCopy = new ArrayList<ConnectionListener>(listeners);
        }
        for (ConnectionListener connectionListener : listenersCopy) {
            connectionListener.onSuccessfulHandshake(clientId);
        }
    }

    public void activate() {
        active.set(true);
        synchronized (listeners) {
            for (ConnectionListener connectionListener : listeners) {
                connectionListener.onActivate();
            }
        }

        // Without a session a handshake is started at once; otherwise connect() tries to resume
        // with the current client id.
        if (this.state == State.UNCONNECTED) {
            handshake(0);
        } else {
            connect();
        }
    }

    public void addListener(ConnectionListener connectionListener) {
        synchronized (listeners) {
            listeners.add(connectionListener);
        }
    }

    /**
     * Schedule a delayed connect, while cancel existing connect timer.
     *
     * @param isBackoff if the connect is on backoff mode
     */
    synchronized void scheduleReconnect(final boolean isBackoff) {
        // A cancelled Timer cannot take new tasks, so a fresh one replaces it. Any pending
        // reconnect is dropped, and only the latest request runs.
        connectTimer.cancel();
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After 10 ms the connect is handed to the backoff timer, so the real delay is 10
                // ms plus the backoff plus the advised interval.
                scheduleConnectWithBackoff(isBackoff);
            }
        }, 10);
    }

    public void connect() {
        boolean isAuthTokenLost = clientId == null || clientId.isEmpty();
        // A connect is sent only while CONNECTING or CONNECTED and with a non-empty client id;
        // anything else returns without sending.
        if ((this.state != State.CONNECTING && this.state != State.CONNECTED) || isAuthTokenLost) {
            Log.i(LOG_TAG, "!! mChannelManager current state: " + this.state + " is neither CONNECTED nor CONNECTING. " +
                    "Just skip connect; mClientId:" + this.clientId + "; mChannelManager: " + this.channelManager);

            return;
        }

        channelManager.getChannel("/meta/connect").addListener(new ConnectListener(this));
        try {
            Message message = Message.createMessage("/meta/connect", this.clientId);
            transportProxy.send(message);
        } catch (CreateMessageException e) {
            Log.e(LOG_TAG, "Create connect message failed: " + e.getMessage());
            // The reconnect is not flagged as backoff; the backoff is raised right after, so the
            // scheduled connect, which fires 10 ms later, usually sees the larger value.
            scheduleReconnect(false);
            backoffStrategy.increaseBackoffTime();
        }
    }

    synchronized void scheduleHandshake(int delayTime) {
        // Same cancel-and-replace rule as scheduleReconnect: only the newest handshake request
        // survives.
        handshakeTimer.cancel();
        handshakeTimer = new Timer();
        handshakeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHandshake();
            }
        }, delayTime);
    }

    public void deactivate() {
        active.set(false);
        synchronized (listeners) {
            for (ConnectionListener connectionListener : listeners) {
                connectionListener.onDeactivate();
            }
        }
    }

    public void disconnect() {
        List<ConnectionListener> listenersCopy;
        synchronized (listeners) {
            listenersCopy = new ArrayList<ConnectionListener>(listeners);
        }
        for (ConnectionListener connectionListener : listenersCopy) {
            connectionListener.onDisconnect();
        }

        // A /meta/disconnect is queued only for a live or pending session. The state always ends
        // UNCONNECTED, and listeners are told before the message is sent.
        if (state == State.CONNECTED || state == State.CONNECTING) {
            try {
                Message message = Message.createMessage("/meta/disconnect", clientId);
                transportProxy.queueSend(message);
            } catch (CreateMessageException e) {
                Log.e(LOG_TAG, "Create disconnect message failed: " + e.getMessage());
            }
            setClientId(null);
        }
        setState(State.UNCONNECTED);

    }

    public void forceReHandshake() {
        backoffStrategy.resetBackoffTime();
        scheduleReHandshake();
    }

    public void handleSuccessfulConnect() {
        // handle connect success case
        backoffStrategy.resetBackoffTime();

        // With "retry" advice a new connect follows right away, keeping a long poll open; "none"
        // tears the session down.
        setState(State.CONNECTED);

        switch (advice.getValue("reconnect")) {
            case "retry":
                scheduleReconnect(false);
                break;
            case "handshake":
                // Let client to re-try to handshake
                scheduleReHandshake();
                break;
            case "none":
                disconnect();
                break;
            default:
                Log.e(LOG_TAG, "Invalid reconnect advice: " + advice.getValue("reconnect"));
        }
    }

    public void handleSuccessfulHandshake(Message message) {
        backoffStrategy.resetBackoffTime();

        switch (advice.getValue("reconnect")) {
            case "retry":
                // The id is set before listeners are notified, because subscribes started from the
                // handshake callbacks read getClientId() for their messages. The state stays
                // CONNECTING from sendHandshake, which lets the scheduled connect pass its guard.
                setClientId(message.getClientId());
                // Resubscribe to all channels and keep connection open if it is a successful handshake.
                notifyHandshakeSuccess();
                scheduleReconnect(false);
                break;
            case "handshake":
                scheduleReHandshake();
                break;
            case "none":
                disconnect();
                break;
            default:
                Log.e(LOG_TAG, "Invalid reconnect advice: " + advice.getValue("reconnect"));
        }
    }

    public void handleUnsuccessfulConnect() {
        // handle connect failure case
        switch (advice.getValue("reconnect")) {
            case "retry":
                // A failed connect under "retry" raises the backoff, so delays grow 10000, 20000,
                // 40000 ms and so on, up to 300000 ms.
                scheduleReconnect(true);
                break;
            case "handshake":
                // Switching to a handshake restarts the backoff from zero.
                backoffStrategy.resetBackoffTime();
                scheduleReHandshake();
                break;
            case "none":
                disconnect();
                break;
            default:
                Log.e(LOG_TAG, "Invalid reconnect advice: " + advice.getValue("reconnect"));
        }
    }

    public void handleUnsuccessfulHandshake() {
        if ("none".equals(advice.getValue("reconnect"))) {
            disconnect();
        } else {
            // The state goes back to UNCONNECTED so a later handshake can pass sendHandshake's
            // guard.
            setState(State.UNCONNECTED);
            scheduleReHandshake();
            backoffStrategy.increaseBackoffTime();
        }
    }

    public void handshake(final int delay) {
        scheduleHandshake(delay);
    }

    public boolean isActive() {
        return active.get();
    }

    @Override
    public void onFailureToSend(Message message, CometException exception) {
        Throwable e = exception.getCause();
        // After a socket timeout the advice is switched to "handshake", so the next handle* call
        // starts a new handshake instead of reconnecting.
        if (e instanceof SocketTimeoutException) {
            advice.put("reconnect", "handshake");
        }
    }

    @Override
    public void onReceive(Message message) {
        // update the advice from the received message
        advice.applyAdvice(message);
    }

    public String getClientId() {
        return clientId;
    }

    public State getState() {
        return state;
    }

    public void setAdvice(Advice advice) {
        this.advice = advice;
    }

    public void setBackoffStrategy(BackoffStrategy strategy) {
        this.backoffStrategy = strategy;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setState(State state) {
        this.state = state;
    }

    public enum State {UNCONNECTED, CONNECTING, CONNECTED}
}
