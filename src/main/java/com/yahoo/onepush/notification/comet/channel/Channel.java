/*
 * A named channel holds a thread-safe list of listeners and fans each incoming message or send
 * failure out to the listeners whose interest equals the message's subscription or is null. On the
 * five fixed /meta channels, each matching listener is removed as it is picked, so it answers one
 * protocol response only. Listeners on other channels stay registered until cleared. A slave flag
 * can be set on a channel.
 */
package com.yahoo.onepush.notification.comet.channel;

import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Channel {

    public static final String SUBSCRIBE = "/meta/subscribe";
    public static final String CONNECT = "/meta/connect";
    public static final String HANDSHAKE = "/meta/handshake";
    public static final String DISCONNECT = "/meta/disconnect";
    public static final String UNSUBSCRIBE = "/meta/unsubscribe";

    /**
     * Compound operations lock on the list itself, and code iterating the list returned by
     * getListeners has to do the same.
     */
    private final List<ChannelListener> listeners = Collections.synchronizedList((new ArrayList<ChannelListener>()));
    private final String name;
    private boolean slave;

    public Channel(String name) {

        this.name = name;
    }

    public static boolean isMetaChannel(String name) {

        switch (name) {
            case SUBSCRIBE:
            case CONNECT:
            case HANDSHAKE:
            case UNSUBSCRIBE:
            case DISCONNECT:
                return true;
            default:
                return false;
        }
    }

    void clearListeners() {

        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void addListener(ChannelListener channelListener) {

        synchronized (listeners) {
            listeners.add(channelListener);
        }
    }

    /**
     * Matching listeners are copied out under the lock and called after it is released, so a
     * callback can add listeners to this channel without disturbing the iteration. The
     * method-level lock keeps two dispatches on one channel from overlapping.
     */
    private synchronized void dispatchToListeners(Message message, CometException e) {

        List<ChannelListener> listenersToCall = new ArrayList<>();

        synchronized (listeners) {

            Iterator<ChannelListener> iter = listeners.iterator();

            while(iter.hasNext()) {
                ChannelListener listener = iter.next();

                // Example: a listener with interest "/a/b" fires for a message whose subscription
                // is "/a/b" and is skipped for "/a/c"; a null interest matches every message.
                if (listener.getInterest() == null || listener.getInterest().equals(message.getSubscription())) {
                    listenersToCall.add(listener);

                    // remove meta listeners so they can only be called once
                    if (isMetaChannel()) {
                        iter.remove();
                    }
                }
            }
        }

        // A null e means a received message; otherwise the same message is reported as a send
        // failure.
        for (ChannelListener listener: listenersToCall) {
            if (e == null) {
                listener.onReceive(message);
            } else {
                listener.onFailureToSend(message, e);
            }
        }
    }

    void dispatchFailure(Message message, CometException e) {

        dispatchToListeners(message, e);
    }

    void dispatchMessage(Message message) {

        dispatchToListeners(message,null);
    }

    public boolean isMetaChannel() {

        return isMetaChannel(name);
    }

    public List<ChannelListener> getListeners() {

        return listeners;
    }

    public String getName() {

        return name;
    }

    public boolean isSlaveChannel() {

        return slave;
    }

    public void markAsSlaveChannel() {

        this.slave = true;
    }
}
