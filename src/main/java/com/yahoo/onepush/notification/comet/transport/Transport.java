package com.yahoo.onepush.notification.comet.transport;

import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Transport handles actually sending and receiving messages to and
 * from the comet server.
 */
public abstract class Transport {
    // ------------- Members ---------------
    // List of listeners for receiving messages
    private final List<TransportListener> listeners =
            Collections.synchronizedList(new ArrayList<TransportListener>());
    /**
     * Stored as given; not checked for null or format here.
     */
    protected final String mServerEndpoint;

    // ------------- Initialization ---------------
    /**
     * Constructor
     * @param endpoint The comet endpoint
     */
    public Transport(String endpoint) {
        mServerEndpoint = endpoint;
    }

    // ------------- Public Methods ---------------
    /**
     * Add a listener to the list of listeners that will be notified
     * of incoming messages
     * @param l The listener
     */
    public void addListener(final TransportListener l) {
        // The list is already synchronized; locking on it explicitly uses the same monitor that
        // the notify methods hold while copying it.
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Send a single message to the comet server
     * @param message The message we're sending
     */
    public abstract void send(final Message message);

    /**
     * Send a series of messages to the comet server.
     * @param message The messages we're sending
     */
    public abstract void send(final List<Message> message);

    /**
     * Alerts the observer that an incoming message has come in, and it should be given to
     * the message handler
     * @param message The actual message we received
     */
    public synchronized void notifyListeners(final List<Message> message) {
        List<TransportListener> messageListenersClone;
        synchronized (listeners) {
            // Copy under the lock, then call out without it. A listener that adds another listener
            // during a callback cannot cause a ConcurrentModificationException, and the new
            // listener only sees later messages.
            messageListenersClone = new ArrayList<>(listeners);
        }
        for (TransportListener listener : messageListenersClone) {
            listener.onReceive(message);
        }
    }

    /**
     * In the event that one of our send attempts has failed, we need to notify
     * the listeners
     * @param messages The messages that we failed to send
     */
    public void notifyListeners(final CometException ex, final List<Message> messages) {
        // Same copy-then-call pattern as the receive path. Unlike that method, this one is not
        // synchronized on the transport, so failure callbacks can overlap with receive callbacks.
        List<TransportListener> messageListenersClone;
        synchronized (listeners) {
            messageListenersClone = new ArrayList<>(listeners);
        }
        for (TransportListener listener : messageListenersClone) {
            listener.onFailureToSend(messages, ex);
        }
    }

    // ------------- Listener Interface ---------------
    public interface TransportListener {
        /**
         * Triggered when a message is received by the Transport
         * @param messages The message we just received
         */
        void onReceive(final List<Message> messages);

        /**
         * Triggered when message is failed to send by the Transport
         * @param messages The messages that failed to send
         */
        void onFailureToSend(final List<Message> messages, final CometException exception);
    }
}
