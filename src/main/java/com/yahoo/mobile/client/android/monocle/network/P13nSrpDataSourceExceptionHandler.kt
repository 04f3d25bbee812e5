/*
 * Reports an exception that escapes the data source's coroutine to the source's current listener.
 * It uses the response status code when the exception is a ResponseFailureException and 0
 * otherwise.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class P13nSrpDataSourceExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val source: P13nSrpDataSource
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * If no listener has been set yet, the exception is only printed.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        "Handle exception in CoroutineExceptionHandler: $Unit"
        when (exception) {
            is ResponseFailureException -> source.listener?.onFailure(
                exception.statusCode,
                exception.message
            )
            else -> source.listener?.onFailure(0, exception.message)
        }
    }
}
