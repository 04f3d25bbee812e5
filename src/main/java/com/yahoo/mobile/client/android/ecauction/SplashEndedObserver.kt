package com.yahoo.mobile.client.android.ecauction

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

internal suspend fun observeSplashEnded(owner: LifecycleOwner, activity: ECAuctionActivity, scope: CoroutineScope) {
    // Wait until the owner is at least STARTED before collecting
    owner.withStarted { }
    activity.splashEndStateFlow.filter { it }.collect {
        // Defer the deep link handling until the main thread is idle
        Looper.myQueue().addIdleHandler {
            activity.deepLinkController.onSplashEnd()
            // Returning false removes the idle handler after it runs once, so each emission that
            // passes the filter calls onSplashEnd exactly once.
            false
        }
    }
}
