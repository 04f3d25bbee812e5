/*
 * Process-wide registry of mini-channel listeners; dismiss() tells every registered listener to
 * dismiss.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.listener.TDSMiniChannelListener

object TDSMiniChannelManager {

    /**
     * A mutableSetOf keeps insertion order and drops duplicate listeners.
     */
    private val listeners = mutableSetOf<TDSMiniChannelListener>()

    fun dismiss() {
        // Iterates over a copy, so listeners may unregister inside onDismiss without breaking the
        // loop.
        listeners.toList().forEach { it.onDismiss() }
    }

    fun registerListener(listener: TDSMiniChannelListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: TDSMiniChannelListener) {
        listeners.remove(listener)
    }
}
