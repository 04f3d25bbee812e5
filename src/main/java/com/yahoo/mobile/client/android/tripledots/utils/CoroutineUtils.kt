package com.yahoo.mobile.client.android.tripledots.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withCreated
import androidx.lifecycle.withResumed
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.tripledots.TDSLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/* Single execution (no repeat) */

/**
 * Calls [block] once in a new coroutine as soon as the [Lifecycle] is in [Lifecycle.State.CREATED] state or above.
 * In other words, [block] is not repeated when the [Lifecycle] reaches that state again.
 * Errors, including a destroyed [Lifecycle], are logged.
 *
 * By default it uses [Dispatchers.Main.immediate].
 */
fun Lifecycle.launchWithCreated(block: () -> Unit) = coroutineScope.launch {
    try {
        // Throws if the Lifecycle is destroyed before reaching the state. That error is logged
        // below.
        withCreated(block)
    } catch (e: Throwable) {
        e.printStackTrace()
        TDSLog.e("CoroutineUtils", "launchWithCreated: $e")
    }
}

/**
 * Calls [block] once in a new coroutine as soon as the [Lifecycle] is in [Lifecycle.State.RESUMED] state or above.
 * In other words, [block] is not repeated when the [Lifecycle] reaches that state again.
 * Errors, including a destroyed [Lifecycle], are logged.
 *
 * By default it uses [Dispatchers.Main.immediate].
 */
fun Lifecycle.launchWithResumed(block: () -> Unit) = coroutineScope.launch {
    try {
        withResumed(block)
    } catch (e: Throwable) {
        e.printStackTrace()
        TDSLog.e("CoroutineUtils", "launchWithResumed: $e")
    }
}

/**
 * Calls [block] once in a new coroutine as soon as the [Lifecycle] is in [Lifecycle.State.STARTED] state or above.
 * In other words, [block] is not repeated when the [Lifecycle] reaches that state again.
 * Errors, including a destroyed [Lifecycle], are logged.
 *
 * By default it uses [Dispatchers.Main.immediate].
 */
fun Lifecycle.launchWithStarted(block: () -> Unit) = coroutineScope.launch {
    try {
        withStarted(block)
    } catch (e: Throwable) {
        e.printStackTrace()
        TDSLog.e("CoroutineUtils", "launchWithStarted: $e")
    }
}


/* Executions bound to a lifecycle state */

/**
 * Runs the given [block] once in a new coroutine when the [Lifecycle] is at least in [Lifecycle.State.CREATED]
 * state, and cancels it when it falls below that state.
 * [block] can suspend. Once [block] has finished or been cancelled, it is not started again
 * when the lifecycle returns to [Lifecycle.State.CREATED].
 *
 * By default it uses [Dispatchers.Main.immediate].
 */
fun Lifecycle.launchWhenCreated(block: suspend CoroutineScope.() -> Unit) = coroutineScope.launch {
    // Local to this call, so each launch tracks its own run. repeatOnLifecycle runs its blocks one
    // after another, so no two runs see the flag at the same time.
    var isComplete = false
    // This suspends until the Lifecycle is destroyed, so the returned Job stays active long after
    // block has finished.
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        if (isComplete) {
            // Later returns to the state end at once without calling block.
            return@repeatOnLifecycle
        }
        try {
            block()
        } catch (e: Throwable) {
            // Cancellation from leaving the state is caught here too and logged like any other
            // error.
            e.printStackTrace()
            TDSLog.e("CoroutineUtils", "launchWhenCreated: $e")
        } finally {
            // Set in finally so a run cancelled by falling below the state also counts as done and
            // is never restarted.
            isComplete = true
        }
    }
}

/**
 * Runs the given [block] once in a new coroutine when the [Lifecycle] is at least in [Lifecycle.State.RESUMED]
 * state, and cancels it when it falls below that state.
 * [block] can suspend. Once [block] has finished or been cancelled, it is not started again
 * when the lifecycle returns to [Lifecycle.State.RESUMED].
 *
 * By default it uses [Dispatchers.Main.immediate].
 */
fun Lifecycle.launchWhenResumed(block: suspend CoroutineScope.() -> Unit) = coroutineScope.launch {
    var isComplete = false
    // Same once-only scheme as launchWhenCreated: the flag is set even when block is cancelled.
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        if (isComplete) {
            return@repeatOnLifecycle
        }
        try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
            TDSLog.e("CoroutineUtils", "launchWhenResumed: $e")
        } finally {
            isComplete = true
        }
    }
}

/**
 * Runs the given [block] once in a new coroutine when the [Lifecycle] is at least in [Lifecycle.State.STARTED]
 * state, and cancels it when it falls below that state.
 * [block] can suspend. Once [block] has finished or been cancelled, it is not started again
 * when the lifecycle returns to [Lifecycle.State.STARTED].
 *
 * By default it uses [Dispatchers.Main.immediate].
 */
fun Lifecycle.launchWhenStarted(block: suspend CoroutineScope.() -> Unit) = coroutineScope.launch {
    var isComplete = false
    // Same once-only scheme as launchWhenCreated: the flag is set even when block is cancelled.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        if (isComplete) {
            return@repeatOnLifecycle
        }
        try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
            TDSLog.e("CoroutineUtils", "launchWhenStarted: $e")
        } finally {
            isComplete = true
        }
    }
}
