package com.dratemex.mobile.client.android.om;

import android.os.Looper;

/**
 * Checks that Open Measurement calls are made on the main thread, as the OM SDK requires.
 */
public class MainThreadAsserter {

    public void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Open Measurement must be called on the main thread, not on "
                    + Thread.currentThread().getName());
        }
    }
}
