/*
 * Holds the Main, IO and Default coroutine dispatchers behind getters that tests can swap and
 * restore. Each getter reads its field on every access. A setter therefore changes later reads,
 * but not a dispatcher that running code has already captured.
 */
package com.yahoo.mobile.client.android.monocle.util

import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Use this class to control and test coroutine dispatchers.
 */
object MNCDispatchers {

    private var dispatcherMain: CoroutineDispatcher = Dispatchers.Main

    private var dispatcherIO: CoroutineDispatcher = Dispatchers.IO

    private var dispatcherDefault: CoroutineDispatcher = Dispatchers.Default

    val Main: CoroutineDispatcher
        get() = dispatcherMain

    val IO: CoroutineDispatcher
        get() = dispatcherIO

    val Default: CoroutineDispatcher
        get() = dispatcherDefault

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
     * Restores all three fields to the standard kotlinx Dispatchers, undoing every setter above.
     */
    @VisibleForTesting
    fun resetAll() {
        resetMain()
        resetIO()
        resetDefault()
    }

    @VisibleForTesting
    fun resetDefault() {
        dispatcherDefault = Dispatchers.Default
    }

    @VisibleForTesting
    fun resetIO() {
        dispatcherIO = Dispatchers.IO
    }

    @VisibleForTesting
    fun resetMain() {
        dispatcherMain = Dispatchers.Main
    }
}
