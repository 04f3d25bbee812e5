package com.yahoo.onepush.notification.comet.message;

import com.yahoo.onepush.notification.comet.CometException;

/**
 * Handles the comet messages received on a channel, and those that could not be sent.
 */
public interface MessageHandler {
    void onReceive(Message message);

    void onFailureToSend(Message message, CometException exception);
}
