/*
 * Launches a coroutine in the owner's lifecycleScope that suspends until the lifecycle reaches a
 * given state and then runs the caller's block; the returned Job allows cancellation.
 */
@file:OptIn(kotlin.experimental.ExperimentalTypeInference::class)

package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import androidx.lifecycle.withResumed
import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Waits once for the state to be reached, then runs the block without pausing it afterwards.
inline fun LifecycleOwner.launchWhenCreated(
    @BuilderInference crossinline block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch {
    // The empty block only suspends until the state is reached; block runs outside it because
    // those blocks cannot suspend.
    withCreated {}
    block()
}

inline fun LifecycleOwner.launchWhenResumed(
    @BuilderInference crossinline block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch {
    withResumed {}
    block()
}

inline fun LifecycleOwner.launchWhenStarted(
    @BuilderInference crossinline block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch {
    withStarted {}
    block()
}
