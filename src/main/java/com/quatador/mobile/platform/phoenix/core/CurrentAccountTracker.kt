/*
 * Keeps a process-wide list of CurrentAccountListener objects and passes each current-account
 * change to all of them in registration order. Every method synchronizes on the object, so
 * listeners registered from any thread are notified under the same lock.
 */
package com.quatador.mobile.platform.phoenix.core

import androidx.annotation.VisibleForTesting

/******************************************************************************
 * class CurrentAccountTracker
 *
 * This class tracks and notifies the listeners when current account is
 * added, removed or changed
 *
 ******************************************************************************/

object CurrentAccountTracker {

    /**
     * An ArrayList permits duplicates: a listener added twice is notified twice, and each remove
     * call drops only one entry.
     */
    private val listeners: MutableList<CurrentAccountListener> = ArrayList()

    @Synchronized
    fun add(listener: CurrentAccountListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun remove(listener: CurrentAccountListener) {
        listeners.remove(listener)
    }

    @VisibleForTesting
    @Synchronized
    fun removeAllListeners() {
        listeners.clear()
    }

    @Synchronized
    fun notifyAccountChanged(currentAccountUpdatedUserInfo: CurrentAccountUpdatedUserInfo) {
        for (listener in listeners) {
            listener.notifyAccountChanged(currentAccountUpdatedUserInfo)
        }
    }
}
