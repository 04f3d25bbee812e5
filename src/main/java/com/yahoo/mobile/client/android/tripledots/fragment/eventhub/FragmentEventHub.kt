package com.yahoo.mobile.client.android.tripledots.fragment.eventhub

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes results between fragments by key. A callback is set for a key together with the
 * lifecycle owner it belongs to, and is dropped when that owner is destroyed; a call reaches every
 * callback that is set for the key at that moment, and a call without callbacks is lost.
 */
object FragmentEventHub {

    private class Entry(val owner: LifecycleOwner, val callback: FragmentCallback)

    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<Entry>>()

    /**
     * Sets [callback] for [key] while [owner] is not destroyed. The same callback set again for
     * the key replaces the earlier entry.
     */
    fun setCallback(key: String, owner: LifecycleOwner, callback: FragmentCallback) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val entries = callbacks.getOrPut(key) { CopyOnWriteArrayList() }
        entries.removeAll { it.callback === callback }
        val entry = Entry(owner, callback)
        entries.add(entry)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                callbacks[key]?.let { list ->
                    list.remove(entry)
                    if (list.isEmpty()) callbacks.remove(key, list)
                }
            }
        })
    }

    /**
     * Hands [data] to every callback set for [key].
     */
    fun call(key: String, data: Any) {
        callbacks[key]?.forEach { it.callback.onCall(key, data) }
    }

    /**
     * Drops every callback set for [key].
     */
    fun clearCallbacks(key: String) {
        callbacks.remove(key)
    }
}
