package com.yahoo.platform.mobile.crt.b;

/** A task posted by a handler; keeps the handler that posted it. */
public abstract class HandlerTask implements Runnable {

    protected final Object mOwner;

    public HandlerTask(Object owner) {
        mOwner = owner;
    }
}
