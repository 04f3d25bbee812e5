package com.yahoo.platform.mobile.crt.b;

/** A task posted by a handler; keeps the handler that posted it. */
public abstract class d_2 implements Runnable {

    protected final Object mOwner;

    public d_2(Object owner) {
        mOwner = owner;
    }
}
