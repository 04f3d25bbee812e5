/*
 * Acts as a BlockedThreadListener that tracks whether an ANR is under way and forwards each
 * blocked-thread event to its own listeners. The flag is updated before forwarding, so listeners
 * that read it see the new state.
 */
package io.embrace.android.embracesdk

import androidx.annotation.VisibleForTesting
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * Stores the state of ANR monitoring for the Embrace SDK.
 */
internal class AnrServiceState @JvmOverloads constructor(clock: Clock, @VisibleForTesting internal val listeners: CopyOnWriteArrayList<BlockedThreadListener> = CopyOnWriteArrayList()) : BlockedThreadListener {

    /**
     * Volatile, so a write on one thread is visible to readers on other threads without locking.
     */
    @Volatile
    var anrInProgress: Boolean = false

    @Volatile
    var isProcessCrashing: Boolean = false

    /**
     * Exposed to Java as a public field rather than through a getter.
     */
    @JvmField val started: AtomicBoolean = AtomicBoolean(false)

    /**
     * Both timestamps start at construction time from clock, so until updated they read as the
     * moment this object was made.
     */
    @Volatile
    var lastTargetThreadResponseMs: Long = clock.now()

    @Volatile
    var lastMonitorThreadResponseMs: Long = clock.now()

    override fun onThreadBlocked(thread: Thread, timestamp: Long) {
        anrInProgress = true
        listeners.forEach { it.onThreadBlocked(thread, timestamp) }
    }

    /**
     * Leaves anrInProgress unchanged; only the blocked and unblocked events flip it.
     */
    override fun onThreadBlockedInterval(thread: Thread, timestamp: Long) {
        listeners.forEach { it.onThreadBlockedInterval(thread, timestamp) }
    }

    override fun onThreadUnblocked(thread: Thread, timestamp: Long) {
        anrInProgress = false
        listeners.forEach { it.onThreadUnblocked(thread, timestamp) }
    }

    /**
     * addAllAbsent skips listeners already present, so passing the same instances again does not
     * make them receive each event twice.
     */
    fun addListeners(listeners: List<BlockedThreadListener>) {
        this.listeners.addAllAbsent(listeners)
    }
}
