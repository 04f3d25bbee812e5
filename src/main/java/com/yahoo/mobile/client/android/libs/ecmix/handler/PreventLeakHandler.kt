/*
 * Main-thread Handler that forwards each message to a weakly held listener.
 */
package com.yahoo.mobile.client.android.libs.ecmix.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class PreventLeakHandler(private val listenerRef: WeakReference<OnHandleMessageListener>) :
    Handler(Looper.getMainLooper()) {

    /**
     * @see OnHandleMessageListener
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Once the listener is collected, messages are dropped, so the handler never keeps it
        // alive.
        listenerRef.get()?.onHandleMessage(msg)
    }

    interface OnHandleMessageListener {
        fun onHandleMessage(msg: Message)
    }
}
