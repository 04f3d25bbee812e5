package com.yahoo.mobile.client.share.account;

import android.os.Handler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Call back for {@link AccountManager} events
 */
public abstract class Callback {
    /**
     * Possible events for which this callback may be notified.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {}

    /**
     * Handler on which onEvent is posted; when null, onEvent is called directly
     */
    final Handler handler;

    /**
     * Constructor to create a new callback without a handler.
     */
    public Callback() {
        handler = null;
    }

    /**
     * Constructor to create a new callback
     * @param handler A Handler object used to call the onEvent method in the Thread in which the Handler object is associated with
     */
    public Callback(Handler handler) {
        this.handler = handler;
    }

    /**
     * This is the callback for {@link AccountManager} to notify which kind of change we are encountering
     * @param event notification for the change
     */
    public abstract void onEvent(@Event int event);
}
