package com.yahoo.mobile.client.android.libs.planeswalker.busyresource

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the resources that are busy right now (loading data, running a request), so that a
 * functional test can wait until the app is idle. Keys are "<tag>.<name>".
 */
object BusyResource {

    /**
     * What an observed value means for its resource; SKIP keeps the current state.
     */
    enum class TargetBusyState {
        BUSY,
        FREE,
        SKIP
    }

    private val busyKeys = ConcurrentHashMap.newKeySet<String>()

    @JvmStatic
    fun setBusy(key: String, busy: Boolean) {
        if (busy) busyKeys.add(key) else busyKeys.remove(key)
    }

    @JvmStatic
    fun apply(key: String, state: TargetBusyState) {
        when (state) {
            TargetBusyState.BUSY -> setBusy(key, true)
            TargetBusyState.FREE -> setBusy(key, false)
            TargetBusyState.SKIP -> Unit
        }
    }

    @JvmStatic
    fun isIdle(): Boolean = busyKeys.isEmpty()

    /**
     * The keys busy at the moment of the call.
     */
    @JvmStatic
    fun getBusyResources(): Set<String> = HashSet(busyKeys)
}
