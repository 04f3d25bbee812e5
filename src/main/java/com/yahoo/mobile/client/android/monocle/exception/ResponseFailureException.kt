package com.yahoo.mobile.client.android.monocle.exception

/**
 * ResponseFailureException is thrown when a response fails, carrying its status code.
 */
class ResponseFailureException(val statusCode: Int, message: String?) : IllegalStateException(message)
