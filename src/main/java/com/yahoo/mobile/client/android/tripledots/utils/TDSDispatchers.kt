/*
 * Holds swappable coroutine dispatchers. The main, IO and default properties read the current
 * field on every access, so a test can call a setDispatcher method to substitute one dispatcher.
 * resetAll or a single reset then restores the kotlinx Dispatchers defaults.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Use the dispatcher that has been set by setDispatcher{Type} function. Default setting would be the dispatcher in Dispatchers.Main/IO/Default.
 */
object TDSDispatchers {

    private var dispatcherMain: CoroutineDispatcher = Dispatchers.Main
    private var dispatcherIO: CoroutineDispatcher = Dispatchers.IO
    private var dispatcherDefault: CoroutineDispatcher = Dispatchers.Default

    @VisibleForTesting
    fun resetAll() {
        // Restores all three fields so that a substitute set by one test does not remain for the
        // next.
        resetMain()
        resetIO()
        resetDefault()
    }

    @VisibleForTesting
    fun resetMain() {
        dispatcherMain = Dispatchers.Main
    }

    @VisibleForTesting
    fun resetIO() {
        dispatcherIO = Dispatchers.IO
    }

    @VisibleForTesting
    fun resetDefault() {
        dispatcherDefault = Dispatchers.Default
    }

    @VisibleForTesting
    fun setDispatcherMain(dispatcher: CoroutineDispatcher) {
        dispatcherMain = dispatcher
    }

    @VisibleForTesting
    fun setDispatcherIO(dispatcher: CoroutineDispatcher) {
        dispatcherIO = dispatcher
    }

    @VisibleForTesting
    fun setDispatcherDefault(dispatcher: CoroutineDispatcher) {
        dispatcherDefault = dispatcher
    }

    /**
     * Each read returns whatever was last set, so a dispatcher captured earlier is not affected by
     * later set or reset calls.
     */
    val main: CoroutineDispatcher
        get() = dispatcherMain

    val IO: CoroutineDispatcher
        get() = dispatcherIO

    val default: CoroutineDispatcher
        get() = dispatcherDefault
}
