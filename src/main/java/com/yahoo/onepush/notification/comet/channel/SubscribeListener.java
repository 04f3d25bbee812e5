/*
 * Handles the response to a subscribe request for one channel, which is this listener's interest.
 * A success from the current client id resets the subscribe back-off, keeps any auth token
 * returned in ext, registers an AppChannelListener on the subscribed channel and reports success.
 * A success for an outdated client id triggers an immediate resubscribe through the client's
 * back-off. Failures force a new handshake, schedule a delayed resubscribe for known session
 * errors, or report the error. Send failures go straight to the operation listener.
 */
package com.yahoo.onepush.notification.comet.channel;

import android.text.TextUtils;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.CometService;
import com.yahoo.onepush.notification.comet.client.Client;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.transport.TransportProxy;

import org.json.JSONObject;

public class SubscribeListener extends ChannelListener {

    private final ChannelManager channelManager;
    private final String tag = SubscribeListener.class.getName();
    private final CometService.MessageListener messageListener;
    private final CometService.OperationListener operationListener;
    private final TransportProxy transportProxy;
    private final Client client;

    public SubscribeListener(String channelName, final CometService.OperationListener operationListener,
                             final CometService.MessageListener messageListener,
                             ChannelManager channelManager, TransportProxy transportProxy,
                             Client client) {

        super(channelName);

        this.operationListener = operationListener;
        this.messageListener = messageListener;
        this.channelManager = channelManager;
        this.transportProxy = transportProxy;
        this.client = client;
    }

    /**
     * An empty id counts as stale, so a response from a subscription made under an earlier session
     * is not treated as current.
     */
    synchronized boolean isLatestClient(Message message) {

        final String clientID = message.getClientId();

        if (clientID.isEmpty()) {
            return false;
        }

        if (!clientID.equals(client.getLatestClientId())) {
            return false;
        }

        return true;
    }

    @Override
    public void onFailureToSend(Message message, CometException e) {
        if (operationListener != null) {
            operationListener.onFailure(e);
        }
    }

    @Override
    public void onReceive(Message message) {

        // Failures are handled whatever client id they carry; a success is accepted only from the
        // latest client, and any other success falls through to the resubscribe at the end.
        if (!message.successful() || isLatestClient(message)) {
            if (message.successful()) {

                Log.d(tag, "successfully subscribed to channel: " + message.getSubscription());

                client.resetSubscribeBackOff();

                // save auth token if returned with subscription response
                JSONObject extObj = message.getExt();
                if (extObj != null) {
                    // optString yields an empty string when the key is absent, so the token is
                    // stored only when the server sent one.
                    final String authToken = extObj.optString("Comet-auth-token");
                    if (!TextUtils.isEmpty(authToken)) {
                        transportProxy.setAuthToken(authToken);
                    }
                }

                final String subscription = message.getSubscription();

                // getChannel creates the channel if needed, so messages for this subscription are
                // routed from now on.
                Channel actualChannel = channelManager.getChannel(subscription);
                if (actualChannel != null) {
                    actualChannel.addListener(new AppChannelListener(messageListener));
                }

                // in case we are subscribing to a combo channel, also add a global
                // listener to handle corresponding message delivered to /* channel
                int index = subscription.lastIndexOf("/*");

                if (index > 0) {

                    Channel targetChannel = channelManager.getChannel(subscription.substring(0, index));
                    if (targetChannel != null) {
                        targetChannel.markAsSlaveChannel();
                        targetChannel.addListener(new AppChannelListener(messageListener));
                    }
                }

                if (operationListener != null) {
                    operationListener.onSuccess();
                }

            } else {

                Log.e(tag, "failed to subscribe to channel: " + message.getChannel() + ";" +
                        " message.getSubscription() ==> see jsonObj: " + message.getJsonObject() + ", " +
                        "Error: " + message.getError());

                JSONObject advice = message.getAdvice();
                // Missing advice yields an empty string, which fails the handshake check below.
                String reconnect = (advice != null) ? advice.optString("reconnect") : "";

                // The server asks for a new handshake, so the client redoes it instead of retrying
                // the subscribe.
                if ("handshake".equals(reconnect)) {
                    // we need to re-handshake if this is the case

                    client.forceHandleShake();

                } else if ("400::Comet session not found.".equals(message.getError()) ||
                        "403:denied_by_security_policy:subscribe_denied".equals(message.getError()) ||
                        "403::could not validate uid".equals(message.getError()) ||
                        "403:denied_by_security_policy:invalid_credential".equals(message.getError()) ||
                        "402::session_unknown".equals(message.getError())) {

                    // we end up here, if the session is being worked on; the session soon
                    // will be established, so schedule re-subscription after some delay
                    Log.w(tag, "schedule a re-subscribing to channel:" + message.getChannel() + ";" +
                            ", message.getSubscription(): " + message.getSubscription() + " because session is being established.");
                    // These errors mean the session is not ready yet, so the same subscription is
                    // retried through the client's back-off with a delay argument of 5000 instead
                    // of failing.
                    client.backoffSubscribe(message.getSubscription(), operationListener, messageListener, 5000);

                } else if (operationListener != null) {
                    // Any other error reaches the caller as a CometException carrying the server's
                    // error text; without an operation listener it is only logged above.
                    operationListener.onFailure(new CometException(message.getError()));
                }
            }
        } else {
            // A successful response for a stale client id: subscribe again for the current client
            // with zero delay.
            client.backoffSubscribe(message.getSubscription(), operationListener, messageListener, 0);
        }
    }
}
