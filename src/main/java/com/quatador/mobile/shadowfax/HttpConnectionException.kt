package com.quatador.mobile.shadowfax

import java.io.IOException

/**
 * A Shadowfax request that failed: responseCode is the HTTP status, or 0 when no response came.
 */
class HttpConnectionException(val responseCode: Int, message: String?, cause: Throwable? = null) :
    IOException(message, cause)
