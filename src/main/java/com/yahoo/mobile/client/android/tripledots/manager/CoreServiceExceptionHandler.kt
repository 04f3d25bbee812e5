/*
 * Coroutine exception handler registered under the given key; it prints the stack trace of any
 * exception it receives and does nothing else.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoreServiceExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler { override fun handleException(context: CoroutineContext, exception: Throwable) { exception.printStackTrace() } }
