/*
 * Keeps a per-channel list of input panel functions in process-wide memory and pushes each new
 * list to the observers registered for that channel. All writes go through replaceFunctions, which
 * stores the list first and then notifies. When a channel loses its last observer, its stored list
 * is dropped as well.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.replaceFunctions
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object InputPanelFunctionRepository {

    interface DataObserver {
        fun onDataChanged(functions: List<TDSInputPanelFunction>)
    }

    private val functionsByChannelId = ConcurrentHashMap<String, List<TDSInputPanelFunction>>()
    private val observersByChannelId = ConcurrentHashMap<String, MutableSet<DataObserver>>()

    fun getFunctions(channelId: String): List<TDSInputPanelFunction> {
        return functionsByChannelId[channelId] ?: emptyList()
    }

    /**
     * Combines the stored list (or an empty list if none is stored) with the given set using the
     * list's replaceFunctions, then stores and broadcasts the result.
     */
    fun updateFunctions(channelId: String, functions: Set<TDSInputPanelFunction>) {
        val old = functionsByChannelId[channelId] ?: emptyList()
        replaceFunctions(channelId, old.replaceFunctions(functions))
    }

    fun replaceFunctions(channelId: String, functions: List<TDSInputPanelFunction>) {
        functionsByChannelId[channelId] = functions
        // Observers are called synchronously on the caller's thread, and a channel with no
        // observers still keeps the new list.
        val observers = observersByChannelId[channelId] ?: emptySet<DataObserver>()
        observers.forEach { observer ->
            observer.onDataChanged(functions)
        }
    }

    fun registerObserver(channelId: String, observer: DataObserver) {
        // CopyOnWriteArraySet lets replaceFunctions iterate while observers are added or removed,
        // and ignores an observer that is added twice.
        val observers = observersByChannelId.getOrPut(channelId) { CopyOnWriteArraySet<DataObserver>() }
        observers.add(observer)
    }

    fun unregisterObserver(channelId: String, observer: DataObserver) {
        val observers = observersByChannelId[channelId]
        observers?.remove(observer)
        // After the last observer leaves, the stored functions are removed too, so getFunctions
        // returns an empty list until the next replaceFunctions call.
        if (observers == null || observers.isEmpty()) {
            observersByChannelId.remove(channelId)
            functionsByChannelId.remove(channelId)
        }
    }
}
