/*
 * Gives a lifecycle owner a main-thread Handler whose pending callbacks and messages are cleared
 * when the owner is destroyed.
 */
package com.yahoo.mobile.client.android.libs.ecmix.handler

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class DefaultHandlerController(lifecycleOwner: LifecycleOwner) : HandlerController {
    override val handler: Handler = Handler(Looper.getMainLooper())

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // A null token removes every queued item.
                handler.removeCallbacksAndMessages(null)
            }
        })
    }
}
