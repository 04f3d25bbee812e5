package com.yahoo.onepush.notification.comet;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.onepush.notification.comet.client.Client;
import com.yahoo.onepush.notification.registration.credential.ICookieEvent;

public abstract class CometService {

    /**
     * Static, so every instance shares it, and the most recently constructed service overwrites
     * it.
     */
    private static Context appContext;

    /**
     * {@code OperationListener} provides a simple way to attach a listener to a
     * subscribe or unsubscribe operation.
     */
    public interface OperationListener {
        /**
         * Invoked when the subscribe or unsubscribe operation succeeded.
         */
        void onSuccess();

        /**
         * Invoked when an error has occurred.
         */
        void onFailure(CometException e);
    }

    /**
     * {@code MessageListener} provides a simple way to attach a message handler to a channel in
     * Comet service. The callback {@code onReceive} is invoked once a message is posted to the channel.
     */
    public interface MessageListener {
        /**
         * Invoked when the message handler is called.
         *
         * @param message the message delivered to the channel
         */
        void onReceive(String message);
    }

    /**
     * Created in the base constructor. Subclasses configure it (cookie, headers) only after super
     * returns.
     */
    protected Client mClient;

    /**
     * Package-private, so only classes in this package can subclass.
     */
    CometService(String cometURL, Context aContext, Client.ClientIdStorage aClientIdStorage,
                 ICookieEvent cookieExpiredEvent) {
        appContext = aContext;
        mClient = new Client(cometURL, aClientIdStorage, cookieExpiredEvent);
    }

    /**
     * Disconnect the client and destroy the comet session.
     */
    public void close() {
        mClient.disconnect();
    }

    /**
     * Pause the comet session.
     */
    public void pause() {
        mClient.pause();
    }

    /**
     * Resume the comet session.
     */
    public void resume() {
        mClient.resume();
    }

    /**
     * Subscribes the mailbox with a channel in comet to receive the messages pushed to the channel.
     *
     * @param mailbox           the mailbox
     * @param operationListener notified of the result of the subscribe operation
     * @param messageListener   invoked each time a message is pushed to the channel
     */
    public void subscribe(String mailbox, OperationListener operationListener,
                          MessageListener messageListener) {
        // Bad arguments throw IllegalArgumentException immediately instead of being reported
        // through operationListener.onFailure.
        if (TextUtils.isEmpty(mailbox)) {
            throw new IllegalArgumentException("mailbox is empty");
        }

        if (operationListener == null) {
            throw new IllegalArgumentException("operationListener is null");
        }

        if (messageListener == null) {
            throw new IllegalArgumentException("messageListener is null");
        }

        mClient.subscribe(mailbox, operationListener, messageListener);
    }

    /**
     * Unsubscribes the mailbox with the channel.
     *
     * @param mailbox           the mailbox
     * @param operationListener notified of the result of the unsubscribe operation
     */
    public void unsubscribe(String mailbox, OperationListener operationListener) {
        // Same checks as subscribe. The outcome arrives only through operationListener.
        if (TextUtils.isEmpty(mailbox)) {
            throw new IllegalArgumentException("mailbox is empty");
        }

        if (operationListener == null) {
            throw new IllegalArgumentException("operationListener is null");
        }
        mClient.unsubscribe(mailbox, operationListener);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
