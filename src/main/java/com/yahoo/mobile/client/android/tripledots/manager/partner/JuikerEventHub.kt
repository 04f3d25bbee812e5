package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the listeners registered on the IM partner service: core listeners, listeners of every
 * channel, and one listener per channel id. The connection and the receiver tell them what
 * happened through this hub.
 */
class JuikerEventHub {
    val coreListeners = CopyOnWriteArraySet<TDSCoreListener>()

    val allChannelListeners = CopyOnWriteArraySet<TDSChannelListener>()

    val channelListeners = ConcurrentHashMap<String, TDSChannelListener>()

    /**
     * Tells every core listener that connecting failed with [error].
     */
    fun notifyConnectionError(error: Throwable) {
        coreListeners.forEach { it.onConnectionError(error) }
    }
}
