/*
 * Logs any exception a coroutine leaves uncaught as an Android error entry under a fixed tag,
 * sitting in a coroutine context under the key given.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineExceptionLogger(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message is built and reported to the log.
        val message = "uncaught coroutine exception: $exception"
        // Passing the throwable as well logs its stack trace.
        Log.e("CoroutineExceptionLogger", message, exception)
    }
}
