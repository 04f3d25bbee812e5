/*
 * Keeps the latest screen log given to produceScreenLog and sends it to FirebaseTracker when
 * logScreen runs. Because of replay 1 and DROP_OLDEST, only the newest log is held and tryEmit
 * never fails.
 */
package com.yahoo.mobile.client.android.ecshopping.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ShpSearchProductListViewModel : ViewModel() {
    private val screenLogFlow = MutableSharedFlow<YI13NTracker.ScreenLog>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun logScreen() {
        viewModelScope.launch {
            // Any exception from reading the log or from the tracker is caught and dropped.
            runCatching {
                // Suspends until a log exists, so a logScreen call made before produceScreenLog
                // waits instead of returning, until the view model is cleared.
                val currentScreenLog = screenLogFlow.first()
                FirebaseTracker.logScreen(
                    currentScreenLog.screenName,
                    currentScreenLog.parameters
                )
            }
        }
    }

    fun produceScreenLog(log: YI13NTracker.ScreenLog) {
        screenLogFlow.tryEmit(log)
    }
}
