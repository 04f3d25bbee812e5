/*
 * Records when an activity pauses and fires every registered warm start listener on a resume at
 * least one second later. The copy-on-write set ignores duplicates and tolerates changes during
 * dispatch.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A Singleton that notifies registered listeners when a warm start occurs.
 */
object StoSessionManager {

    interface OnWarmStartListener {
        fun onWarmStart()
    }

    private val listeners: MutableSet<OnWarmStartListener> = CopyOnWriteArraySet()
    private var lastActivityPauseTime: Long? = null

    fun addOnWarmStartListener(listener: OnWarmStartListener) {
        listeners.add(listener)
    }

    fun removeOnWarmStartListener(listener: OnWarmStartListener) {
        listeners.remove(listener)
    }

    fun notifyActivityPause() {
        this.lastActivityPauseTime = System.currentTimeMillis()
    }

    fun notifyActivityResume() {
        // Example: a pause at 5000 ms and a resume at 5400 ms give 400, below the threshold, so
        // nothing fires and the pause time is kept; a resume at 6200 ms then fires. With no prior
        // pause there is no event.
        if (lastActivityPauseTime != null) {
            if ((System.currentTimeMillis() - lastActivityPauseTime!!) >= COLD_STARTUP_THRESHOLD_MS) {
                dispatchWarmStartEvent()
                this.lastActivityPauseTime = null
            }
        }
    }

    private fun dispatchWarmStartEvent() {
        for (listener in listeners) {
            listener.onWarmStart()
        }
    }

    private const val COLD_STARTUP_THRESHOLD_MS = 1000L // 1 second
}
