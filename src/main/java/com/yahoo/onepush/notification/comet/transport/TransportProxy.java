package com.yahoo.onepush.notification.comet.transport;

import android.text.TextUtils;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.connection.ConnectionListener;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.message.MessageHandler;
import com.yahoo.onepush.notification.registration.credential.ICookieEvent;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits between the transport and the registered message handlers. It attaches auth and cookie
 * headers, adds catchup data to connect messages, and holds messages that have no client ID until
 * a handshake supplies one.
 */
public class TransportProxy implements Transport.TransportListener, ConnectionListener {
    private static final String TAG = TransportProxy.class.getName();

    public static final String HTTP_HEADER_AUTHORIZATION = "Authorization";
    public static final String AUTHORIZATION_STRING_PREFIX = "Basic token=";
    public static final String HTTP_HEADER_COOKIE = "cookie";

    private Transport transport;  // The I/O interface to the comet server
    private String authToken = null;
    private String yTCookie = null;

    /**
     * Maps each channel to the ids from the most recent received batch on that channel. It is
     * cleared on every successful handshake.
     */
    private final ConcurrentMap<String, List<String>> messageIdsByChannel = new ConcurrentHashMap<>();
    private final List<MessageHandler> messageHandlers = Collections.synchronizedList(new ArrayList<MessageHandler>());
    private ICookieEvent cookieEvent;
    /**
     * Copied into every request's headers. ConcurrentHashMap rejects null keys and values, so
     * setCustomerHeader(null, ...) or (..., null) throws NullPointerException.
     */
    private Map<String, String> customerHeaders = new ConcurrentHashMap<String, String>();

    // When messages are requested to be sent or subscriptions are requested
    // without a client ID, we have to queue the messages until we connect
    private final List<Message> queuedMessages = Collections.synchronizedList(new ArrayList<Message>());


    // ------------ Initialization --------------
    /**
     * Constructor
     * @param endpoint The complete comet server endpoint
     */
    public TransportProxy(String endpoint, ICookieEvent callback) {
        // Always starts with an HttpTransport and registers this proxy as its listener.
        this.transport = new HttpTransport(endpoint);
        this.transport.addListener(this);
        this.cookieEvent = callback;
    }

    /**
     * Listener that alerts us that there is a new incoming message.
     */
    @Override
    public void onReceive(final List<Message> messages) {
        // Ids are recorded before any handler runs, so they are kept even if a handler throws.
        recordPendingIds(messages);

        for (Message message : messages) {
            dispatchMessage(message);
        }
    }

    /**
     * In the event that one of our send attempts has failed, we need to notify
     * the message handlers
     * @param messages The message that failed to send
     */
    @Override
    public void onFailureToSend(final List<Message> messages, final CometException ex) {
        for (Message message : messages) {
            notifyMessageFailure(message, ex);
        }
    }

    @Override
    public void onSuccessfulHandshake(String clientId) {
        // See #recordPendingIds(), which adds ids to this, so we need to remove
        // any state.
        messageIdsByChannel.clear();
        // Now that we're connected, we finally can write out the pending messages
        flushQueue(clientId);
    }

    @Override
    public void onActivate() { }

    @Override
    public void onDisconnect() { }

    @Override
    public void onDeactivate() { }

    // ------------ Public Methods --------------
    public void queueSend(Message mMessage) {
        // TextUtils.isEmpty treats null as empty, so messages with a null or "" client ID are
        // queued rather than sent.
        if (!TextUtils.isEmpty(mMessage.getClientId())) {
            sendBatch(Collections.singletonList(mMessage));
        } else {
            synchronized (queuedMessages) {
                queuedMessages.add(mMessage);
            }
        }
    }

    /**
     * Send a message with the correct information attached to it
     * @param mMessage The message we want to send
     */
    public void send(final Message mMessage) {
        // Set the catchup data on the connect
        final String channel = mMessage.getChannel();
        // Only connect messages carry catchup data. The map is not emptied after sending, so every
        // connect repeats the same ids until the next handshake clears them. Example: ids a, b on
        // /x and c on /y give three items, such as {msgId:a, msgChannel:/x}.
        if ("/meta/connect".equals(channel) && !messageIdsByChannel.isEmpty()) {
            JSONArray catchup = new JSONArray();
            for (String key : messageIdsByChannel.keySet()) {
                List<String> ids = messageIdsByChannel.get(key);
                for (String id : ids) {
                    JSONObject catchupItem = new JSONObject();
                    try {
                        catchupItem.put("msgId", id);
                        catchupItem.put("msgChannel", key);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON error: " + e.getMessage());
                    }
                    catchup.put(catchupItem);
                }
            }
            mMessage.setCatchup(catchup);
        }

        sendWithHeaders(mMessage);
    }

    /**
     * Add a message handler to the list of registered handlers
     * @param handler The handler we're adding
     */
    public void addListener(MessageHandler handler) {
        synchronized (messageHandlers) {
            messageHandlers.add(handler);
        }
    }

    /**
     * Notifies the cookie event when the message carries a credential error
     * @param message received comet message
     */
    void checkCookieError(Message message) {
        final String error = message.getError();
        // Prefix matches, so any detail after these texts is ignored. Other 403 errors do not fire
        // the cookie callback.
        if (error != null && (error.startsWith("403:denied_by_security_policy:invalid_credential")
                || error.startsWith("403::could not validate uid")
                || error.startsWith("403::could not validate user id"))) {
            // With no callback, credential errors are only passed on to the handlers.
            if (cookieEvent != null) {
                cookieEvent.onCookieInvalid();
            }
        }
    }

    /**
     * Assigns the client ID to all queued messages and sends them
     */
    private synchronized void flushQueue(String clientId) {
        // Returning early avoids sendBatch on an empty list, which would throw at messages.get(0).
        if (queuedMessages.isEmpty()) return;

        ArrayList<Message> messagesClone;
        // Copy and clear happen in one locked step, so a message queued concurrently is either in
        // this batch or left queued, never dropped.
        synchronized (queuedMessages) {
            messagesClone = new ArrayList<>(queuedMessages);
            queuedMessages.clear();
        }

        for (Message message : messagesClone) {
            message.setClientId(clientId);
        }

        sendBatch(messagesClone);
    }

    /**
     * Builds the request headers from the custom headers, the auth token and the cookie
     * @return The request headers
     */
    private ConcurrentMap<String, String> buildHeaders() {
        // Starts from the custom headers so the auth and cookie entries override matching keys.
        // The map key is case-sensitive: a custom "Cookie" entry would sit beside the "cookie" one
        // rather than be replaced. A fresh map is built for each send.
        ConcurrentMap<String, String> headers = new ConcurrentHashMap<>(customerHeaders);

        if (this.authToken != null) {
            // Example: token "abc" gives "Authorization: Basic token=abc".
            headers.put(HTTP_HEADER_AUTHORIZATION, AUTHORIZATION_STRING_PREFIX + this.authToken);
        }

        if (this.yTCookie != null) {
            headers.put(HTTP_HEADER_COOKIE, yTCookie);
        }

        return headers;
    }

    /**
     * This method notifies message handlers that a message failed to send
     * @param m comet message that failed to send
     * @param e exception
     */
    private synchronized void notifyMessageFailure(final Message m, final CometException e) {
        List<MessageHandler> messageHandlersClone;
        synchronized (messageHandlers) {
            messageHandlersClone = new ArrayList<>(messageHandlers);
        }
        for (MessageHandler messageHandler : messageHandlersClone) {
            messageHandler.onFailureToSend(m, e);
        }
    }

    /**
     * This method notifies message listeners that a message has been received
     * @param m received comet message
     */
    private synchronized void dispatchMessage(final Message m) {
        // Runs before the handlers, so onCookieInvalid fires before any handler sees the error
        // message.
        checkCookieError(m);

        List<MessageHandler> messageHandlersClone;
        synchronized (messageHandlers) {
            messageHandlersClone = new ArrayList<>(messageHandlers);
        }
        for (MessageHandler messageHandler : messageHandlersClone) {
            messageHandler.onReceive(m);
        }
    }

    private void sendWithHeaders(Message mMessage) {
        // Headers are not rebuilt for handshake messages, and a transport that is not an
        // HttpTransport never receives headers.
        if (!"/meta/handshake".equals(mMessage.getChannel()) && transport instanceof HttpTransport) {
            ((HttpTransport) transport).setHeaders(buildHeaders());
        }

        transport.send(mMessage);
    }

    private void sendBatch(List<Message> messages) {
        // The whole batch is judged by its first message's channel. An empty list throws
        // IndexOutOfBoundsException.
        if (!"/meta/handshake".equals(messages.get(0).getChannel()) && transport instanceof HttpTransport) {
            ((HttpTransport) transport).setHeaders(buildHeaders());
        }

        // Batches bypass send(Message), so no catchup data is attached even if the batch holds a
        // /meta/connect.
        transport.send(messages);
    }

    /**
     * Records the IDs of the received non-meta messages per channel, used as
     * catchup data on the next connect.
     * @param list all of those messages we get
     */
    private void recordPendingIds(List<Message> list) {
        // Example: [m1 on /a, m2 on /b, m3 on /a] gives /a:[m1, m3] and /b:[m2]. Meta messages are
        // skipped.
        Map<String, List<String>> idsMap = new HashMap<>();
        for (Message msg : list) {
            if (!msg.isMetaMessage()) {
                String channel = msg.getChannel();
                if (!idsMap.containsKey(channel)) {
                    idsMap.put(channel, new ArrayList<String>());
                }
                idsMap.get(channel).add(msg.getId());
            }
        }
        for (String channel : idsMap.keySet()) {
            // Replaces the whole list for each channel in this batch. Channels absent from the
            // batch keep their earlier ids.
            messageIdsByChannel.put(channel, idsMap.get(channel));
        }
    }

    /**
     * this method sets the custom request headers
     * @param key custom request header key
     * @param value custom request header value
     */
    public void setCustomerHeader(String key, String value) {
        customerHeaders.put(key, value);
    }

    public void setAuthToken(String authToken) {
        // Setting null drops the Authorization header from later sends.
        this.authToken = authToken;
    }

    public void setYTCookie(String yTCookie) {
        // Setting null drops the cookie header from later sends.
        this.yTCookie = yTCookie;
    }

    public void setTransport(Transport transport) {
        // Only swaps the reference. This proxy is not added as a listener here, so callbacks from
        // the new transport reach the handlers only if the caller registers it.
        this.transport = transport;
    }
}
