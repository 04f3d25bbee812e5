/*
 * Delivers messages on the main looper to a listener held only through a weak reference, so a
 * pending message does not keep the listener reachable. Once the listener has been collected,
 * messages arriving afterwards are dropped silently.
 */
package com.yahoo.mobile.client.android.ecshopping.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PreventLeakHandler extends Handler {

    private static final String TAG = PreventLeakHandler.class.getSimpleName();
    private final WeakReference<OnHandleMessageListener> mListener;

    public PreventLeakHandler(final OnHandleMessageListener listener) {
        super(Looper.getMainLooper());
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(final Message msg) {
        final OnHandleMessageListener listener = mListener.get();
        if(listener != null){
            listener.onHandleMessage(msg);
        }
    }

    public interface OnHandleMessageListener {
        void onHandleMessage(Message msg);
    }
}
