/*
 * An IOException that carries the result of a failed HTTP call: a response code that is either a
 * real HTTP status or one of the local ERROR_CODE constants, the response body, and an optional
 * error type. Each constructor sets the code and fills only the other fields it takes, so the body
 * otherwise stays empty and the error type stays 0.
 */
package com.yahoo.onepush.notification.comet.transport

import androidx.annotation.IntDef
import java.io.IOException

class HttpConnectionException : IOException {
    // http response body
    var responseBody = ""
        private set

    // http response code
    @ResponseCode
    val responseCode: Int

    // error type: see below
    @ErrorType
    var errorType = 0
        private set

    /**
     * A null body is stored as an empty string, so responseBody is never null.
     */
    constructor(responseCode: Int, msg: String?, responseBody: String?) : super(msg) {
        this.responseBody = responseBody ?: ""
        this.responseCode = responseCode
    }


    /**
     * Exception to throw with an error type such as [HttpConnectionException.ERROR_TYPE_NETWORK_TIME_OUT].
     */
    constructor(@ResponseCode responseCode: Int, msg: String?, @ErrorType errorType: Int) : super(msg) {
        this.errorType = errorType
        this.responseCode = responseCode
    }

    constructor(responseCode: Int, msg: String?) : super(msg) {
        this.responseCode = responseCode
    }

    @IntDef(
        ERROR_TYPE_NETWORK_TIME_OUT
    )
    @Retention(
        AnnotationRetention.SOURCE
    )
    /**
     * Source retention means these annotations only guide lint checks and are absent at runtime.
     */
    annotation class ErrorType

    // error code
    @IntDef(
        ERROR_CODE_DATA_TRANSPORT_ERROR,
        ERROR_CODE_NETWORK_UNAVAILABLE,
        ERROR_CODE_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME,
        ERROR_CODE_NETWORK_TIME_OUT
    )
    @Retention(
        AnnotationRetention.SOURCE
    )
    annotation class ResponseCode

    /**
     * For message "Network timeout." and code 4 this yields "Network timeout., response code: 4,
     * response body: , error type: 0"; a null message drops the leading part.
     */
    override fun toString() = with(StringBuilder()) {
        message?.let { message -> append("$message, ") }
        append("response code: $responseCode, ")
        append("response body: $responseBody, ")
        append("error type: $errorType")
        toString()
    }

    /**
     * The local codes 1 to 4 lie below the HTTP status range, so they can share responseCode with
     * real statuses such as 404 without clashing.
     */
    companion object {
        const val ERROR_CODE_DATA_TRANSPORT_ERROR = 1
        const val ERROR_CODE_NETWORK_UNAVAILABLE = 2
        const val ERROR_CODE_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME = 3
        const val ERROR_CODE_NETWORK_TIME_OUT = 4
        const val ERROR_TYPE_NETWORK_TIME_OUT = 1
    }
}
