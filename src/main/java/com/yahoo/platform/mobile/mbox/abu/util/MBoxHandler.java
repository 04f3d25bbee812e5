package com.yahoo.platform.mobile.mbox.abu.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes its messages to a callback, typically a message-box fragment.
 * The callback is held weakly, so a pending message does not keep a destroyed fragment alive.
 */
public class MBoxHandler extends Handler {

    /**
     * Receives the messages posted to the handler.
     */
    public interface MessageHandlerCallback {
        void onHandleMessage(Message msg);
    }

    private final WeakReference<MessageHandlerCallback> callback;

    public MBoxHandler(MessageHandlerCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<MessageHandlerCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandlerCallback target = callback.get();
        if (target != null) {
            target.onHandleMessage(msg);
        }
    }
}
