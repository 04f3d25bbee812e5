/*
 * Delivers Handler messages to a listener held only through a weak reference, so a pending message
 * never keeps the listener reachable; after the listener is collected, messages are dropped
 * without notice.
 */
package com.yahoo.mobile.client.android.ecauction.handler;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class PreventLeakHandler extends Handler {

    private final WeakReference<OnHandleMessageListener> mListener;

    public interface OnHandleMessageListener {
        void onHandleMessage(@NonNull Message msg);
    }

    public PreventLeakHandler(final OnHandleMessageListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Null once the listener has been garbage-collected.
        final OnHandleMessageListener listener = mListener.get();
        if (listener != null) {
            listener.onHandleMessage(msg);
        }
    }
}
