/*
 * Asks each AucApiErrorHandler in list order and stops at the first that returns true. An
 * AucUnknownErrorHandler built from errorSource is always added last as the fallback.
 */
package com.yahoo.mobile.client.android.ecauction.error.handler

import androidx.compose.runtime.internal.StabilityInferred
import okhttp3.ResponseBody

@StabilityInferred(parameters = 0)
class AucCapybaraApiErrorHandler(
    handlers: List<AucApiErrorHandler>,
    errorSource: String,
) {

    private val internalHandlers: MutableList<AucApiErrorHandler> = mutableListOf<AucApiErrorHandler>().apply {
        addAll(handlers)
        add(AucUnknownErrorHandler(errorSource))
    }

    fun handle(errorBody: ResponseBody?): Boolean {
        internalHandlers.forEach { handler ->
            if (handler.handle(errorBody)) return true
        }
        // This is reached only when every handler, including the fallback, declines the body.
        return false
    }
}
