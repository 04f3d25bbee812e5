/*
 * Wraps coroutine work so that failures are reported or swallowed instead of propagating. One
 * handler logs uncaught exceptions to the crash manager, and two runners turn a thrown error into
 * a null result.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import java.util.concurrent.CancellationException

fun defaultCoroutineExceptionHandler(): CoroutineExceptionHandler = object :
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    // Any exception other than cancellation is printed and then sent to YCrashManager as handled,
    // so it is recorded without being rethrown.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // CancellationException is a normal cancellation signal,
        // so rethrow it instead of reporting it.
        if (exception is CancellationException) {
            throw exception
        }
        exception.printStackTrace()
        YCrashManager.logHandledException(exception)
    }
}

/**
 * Blocks the calling thread until block finishes. Any Exception becomes null, so a null result can
 * mean either a failure or a block that returned null.
 */
fun <T> runBlockingCatching(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T? {
    return try {
        runBlocking<T>(context, block)
    } catch (e: Exception) {
        null
    }
}

/**
 * Catches every Throwable, not only Exception, and returns null in its place.
 */
suspend fun <T> suspendCatching(block: suspend () -> T): T? {
    return try {
        block()
    } catch (t: Throwable) {
        null
    }
}
