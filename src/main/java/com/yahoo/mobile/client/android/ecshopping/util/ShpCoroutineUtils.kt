/*
 * Builds a coroutine exception handler that rethrows cancellation and otherwise prints the stack
 * trace and logs the throwable to YCrashManager.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineExceptionHandler

fun defaultCoroutineExceptionHandler() = CoroutineExceptionHandler { _, throwable ->
    // Cancellation exceptions are rethrown instead of being logged
    if (throwable is CancellationException) throw throwable
    else {
        throwable.printStackTrace()
        YCrashManager.logHandledException(throwable)
    }
}
