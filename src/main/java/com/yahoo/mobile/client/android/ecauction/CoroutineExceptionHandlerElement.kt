/*
 * Provides a coroutine context element that serves as an exception handler. Any failure it
 * receives is only written to the debug log and is not passed on.
 */
package com.yahoo.mobile.client.android.ecauction

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key parameter can only be the CoroutineExceptionHandler.Key object, so a coroutine context
 * finds this element as its exception handler.
 */
class CoroutineExceptionHandlerElement(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logd { "Something wrong when execute the coroutine: $exception" }
    }
}

private inline fun logd(message: () -> String) {
    Log.d("CoroutineExceptionHandlerElement", message())
}
