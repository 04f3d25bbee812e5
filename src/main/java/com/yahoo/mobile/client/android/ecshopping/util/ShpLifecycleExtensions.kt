package com.yahoo.mobile.client.android.ecshopping.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStateAtLeast
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Launches [block] lazily in the lifecycle's scope and starts it once the lifecycle
 * has reached at least [state].
 */
fun Lifecycle.launchAt(
    state: Lifecycle.State,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    coroutineScope.launch {
        // The job is lazy and a child of this coroutine. If the lifecycle scope is cancelled
        // before the state is reached, the block never runs.
        val job = launch(context, start = CoroutineStart.LAZY, block = block)
        withStateAtLeast(state) {
            job.start()
        }
    }
}
