/*
 * Bridges a subscribed application channel to the app's message callback: the JSON data payload of
 * each received message is handed on as a string, and send failures are ignored.
 */
package com.yahoo.onepush.notification.comet.channel;

import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.CometService;
import com.yahoo.onepush.notification.comet.message.Message;

import org.json.JSONObject;

public class AppChannelListener extends ChannelListener {

    private final CometService.MessageListener messageListener;

    public AppChannelListener(CometService.MessageListener messageListener) {

        this.messageListener = messageListener;
    }

    @Override
    public void onReceive(Message message) {

        JSONObject json = message.getData();
        // Messages without a data object are dropped, so the callback only ever sees payloads.
        if (json != null) {
            messageListener.onReceive(json.toString());
        }
    }

    @Override
    public void onFailureToSend(Message message, CometException e) {

    }

    public CometService.MessageListener getMessageListener() {

        return messageListener;
    }
}
