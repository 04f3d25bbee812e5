/*
 * Reports the outcome of an unsubscribe request for one channel to the operation listener: success
 * for a successful response, and a CometException for an error response or a send failure.
 */
package com.yahoo.onepush.notification.comet.channel;

import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.CometService;
import com.yahoo.onepush.notification.comet.message.Message;

public class UnSubscribeListener extends ChannelListener {

    private final CometService.OperationListener operationListener;

    public UnSubscribeListener(CometService.OperationListener operationListener, String channelName) {

        super(channelName);
        this.operationListener = operationListener;
    }

    @Override
    public void onReceive(Message message) {

        if (message.successful()) {
            operationListener.onSuccess();
        } else {
            // The server's error text becomes the exception message.
            operationListener.onFailure(new CometException(message.getError()));
        }
    }

    @Override
    public void onFailureToSend(Message message, CometException e) {

        operationListener.onFailure(e);
    }
}
