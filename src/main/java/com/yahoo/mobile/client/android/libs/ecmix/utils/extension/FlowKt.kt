package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import com.yahoo.mobile.client.android.libs.ecmix.exception.FlowCompositeException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Like [flatMapConcat], but errors of the inner flows are collected and thrown together
 * as a [FlowCompositeException] once the whole flow has completed.
 */
fun <T, R> Flow<T>.flatMapConcatDelayError(
    transform: suspend (value: T) -> Flow<R>
): Flow<R> {

    val errors = CopyOnWriteArrayList<Throwable>()

    return flatMapConcat { value ->
        transform(value).catch {
            // The error is swallowed here, so the following upstream values are still transformed.
            errors.add(it)
        }
    }.onCompletion {
        if (errors.isNotEmpty()) {
            throw FlowCompositeException(errors)
        }
    }
}

/**
 * Emits all values of [flow] when this flow completes without emitting anything.
 */
fun <T> Flow<T>.switchIfEmpty(flow: Flow<T>) = run {
    var isEmpty = true
    // Reset on each collection, because the flag is shared by every collector.
    onStart<T> { isEmpty = true }
        .onEach { isEmpty = false }
        .onCompletion { if (isEmpty) emitAll(flow) }
}

/**
 * Emits a value and then drops every following value until [windowDuration] has passed.
 */
fun <T> Flow<T>.throttleFirst(windowDuration: Long): Flow<T> {
    // Starts completed so the first value is always emitted.
    var job: Job = Job().apply { complete() }
    // Cancels the pending window timer when upstream ends, so the surrounding coroutineScope can
    // finish without waiting out the window.
    return onCompletion { job.cancel() }.run {
        flow {
            coroutineScope {
                collect {
                    // For example, with windowDuration 100 and values at 0, 30 and 120 ms, only 0
                    // and 120 pass.
                    if (job.isActive) return@collect

                    emit(it)

                    job = launch {
                        delay(windowDuration)
                    }
                }
            }
        }
    }
}

/**
 * Emits the latest value once the window started by a value has passed.
 * If the upstream completes, a pending emission still waits for its timer.
 */
@ExperimentalCoroutinesApi
fun <T> Flow<T>.throttleLast(windowDuration: Long): Flow<T> = channelFlow {
    var lastValue: T? = null
    var job: Job? = null
    collect {
        lastValue = it
        // A timer is already pending, so only the latest value is kept until it fires.
        if (job != null) return@collect

        job = launch {
            delay(windowDuration)
            @Suppress("UNCHECKED_CAST")
            trySend(lastValue as T)
            // Clearing lets the next value start a new window.
            job = null
        }
    }
}
