package com.yahoo.mobile.client.android.ecshopping.usecase.search

import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The use case for logging the screen of search view
 *
 * @param viewModelScope the scope from a viewmodel
 */
class ShpSearchLogScreenUseCase(
    private val viewModelScope: CoroutineScope
) {

    /**
     * Replay of 1 with DROP_OLDEST keeps only the newest log, so tryEmit never fails and a later
     * logScreen sends the latest one.
     */
    private val screenLogFlow = MutableSharedFlow<YI13NTracker.ScreenLog>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The function to send shopping screen log
     */
    fun logScreen() {
        viewModelScope.launch {
            // Any failure from sending is swallowed rather than crashing the scope.
            runCatching {
                // This suspends until a log has been produced, so calling logScreen first waits
                // instead of dropping the log.
                val screenLog = screenLogFlow.first()
                sendFirebaseScreen {
                    screenLog.parameters
                }
            }
        }
    }

    /**
     * The function to update the screen log
     *
     * @param log The new screen log
     */
    fun produceScreenLog(log: YI13NTracker.ScreenLog) {
        screenLogFlow.tryEmit(log)
    }
}
