package com.yahoo.mobile.client.android.ecauction.event

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * A global event manager for app event passing
 */
@StabilityInferred(parameters = 0)
object AucEventManager {

    private const val TAG = "AucEventManager"

    private val mainScope = MainScope()

    /**
     * No replay and no buffer: an event posted while nobody observes is dropped, and emit waits
     * for all current observers.
     */
    private val eventFlow = MutableSharedFlow<AucEvent>()

    /**
     * A map of sticky event types to their corresponding [MutableSharedFlow] instances.
     * This is used to store and retrieve sticky events.
     * The [MutableSharedFlow] is configured to downstream observers with the latest event only.
     */
    private val stickyEventFlowMap: MutableMap<AucStickyEventType, MutableSharedFlow<AucEvent>> =
        mutableMapOf()

    /**
     * Returns the existing [MutableSharedFlow] for the given [type], or creates a new one if it does not exist.
     */
    private fun getOrCreateStickyEventFlow(
        type: AucStickyEventType
    ): MutableSharedFlow<AucEvent> {
        return stickyEventFlowMap.getOrPut(type) {
            // With replay = 1, a late observer receives the last event posted for this type.
            MutableSharedFlow(replay = 1)
        }
    }

    /**
     * Observe all events which are posted to this event manager
     */
    fun observe(callback: (AucEvent) -> Unit, scope: CoroutineScope): Job {
        return eventFlow.onEach { callback(it) }
            .launchIn(scope)
    }

    /**
     * Observe [type]-specific events which are posted to this event manager
     */
    fun observeSticky(
        type: AucStickyEventType,
        callback: (AucEvent) -> Unit,
        scope: CoroutineScope,
    ): Job {
        return getOrCreateStickyEventFlow(type).onEach { callback(it) }.launchIn(scope)
    }

    /**
     * Post an event to this event manager
     */
    fun post(event: AucEvent) {
        // Emission runs in a new coroutine on the main scope. It is asynchronous, so this returns
        // before observers see the event.
        mainScope.launch {
            eventFlow.emit(event)
        }
    }

    /**
     * Post a [type]-specific event
     */
    fun postSticky(type: AucStickyEventType, event: AucEvent) {
        // Asynchronous like post. A removeStickyEvent call made straight after may run before this
        // emit.
        mainScope.launch {
            getOrCreateStickyEventFlow(type).emit(event)
        }
    }

    /**
     * Remove all sticky events.
     */
    fun removeAllStickyEvents() {
        // Flows stay in the map; only their replayed events are cleared.
        stickyEventFlowMap.keys.forEach { type ->
            removeStickyEvent(type)
        }
    }

    /**
     * Remove sticky events for a specific [type].
     */
    fun removeStickyEvent(type: AucStickyEventType) {
        // No-op for a type never used. Existing observers keep running; only new ones miss the
        // cleared event.
        stickyEventFlowMap[type]?.resetReplayCache()
    }
}
