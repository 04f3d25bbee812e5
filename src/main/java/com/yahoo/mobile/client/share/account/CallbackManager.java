package com.yahoo.mobile.client.share.account;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered account callbacks and notifies them.
 */
public class CallbackManager {

    /**
     * Constructor to create a new manager for callbacks in accounts.
     */
    CallbackManager() {
        callbacks = new CopyOnWriteArrayList<WeakReference<Callback>>();
    }

    /**
     * Weak references to the registered {@link Callback}s.
     */
    List<WeakReference<Callback>> callbacks;

    private static class MyRunnable implements Runnable {
        final Callback callback;
        final int event;

        MyRunnable(Callback callback) {
            this.callback = callback;
            this.event = 0;
        }

        @Override
        public void run() {
            this.callback.onEvent(this.event);
        }
    }

    /**
     * Notify the current list of callback objects
     */
    public final void notifyCallbacks() {
        for (WeakReference<Callback> callback : callbacks) {
            if(callback.get() != null) {
                Callback c = callback.get();
                if(c.handler != null) {
                    c.handler.post(new MyRunnable(c));
                } else {
                    /*
                     * Callbacks without a handler are called directly with event 0
                     */
                    c.onEvent(0);
                }
            }
        }
    }
}
