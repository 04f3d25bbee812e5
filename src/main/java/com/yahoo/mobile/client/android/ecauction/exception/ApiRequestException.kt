package com.yahoo.mobile.client.android.ecauction.exception

import androidx.annotation.IntDef
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils

@Suppress("MemberVisibilityCanBePrivate")
class ApiRequestException : Exception {

    @IntDef(
        UNKNOWN_ERROR,
        PRE_PROCESS_ERROR,
        NETWORK_UNAVAILABLE,
        SERVICE_UNAVAILABLE,
        REQUEST_ERROR,
        JSON_PARSE_EXCEPTION)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ExceptionType

    /**
     * Defaults to UNKNOWN_ERROR, but both constructors always overwrite it with one of three
     * values.
     */
    @ExceptionType
    var type: Int = UNKNOWN_ERROR
    var tableName: String? = null
    /**
     * Zero means no code; toString then omits the "key - " prefix.
     */
    var key: Long = 0
    var description: String? = null
    var errors: List<ECError>? = null

    var jsonBody: String? = null

    /**
     * Instantiates a new Request exception.
     *
     * @param errors the errors
     */
    constructor(errors: List<ECError>?) : super() {
        // A non-null, non-empty list means the server answered with error codes; an empty list is
        // handled like no response and falls through to the connectivity check.
        if (!errors.isNullOrEmpty()) {
            init(
                REQUEST_ERROR,
                errors)
        } else {
            // Connectivity is sampled when the exception is built, so the type reflects the
            // network state at throw time, not at any later logging.
            if (ECSuperNetworkUtils.isNetworkAvailable()) {
                init(SERVICE_UNAVAILABLE)
            } else {
                init(NETWORK_UNAVAILABLE)
            }
        }
    }

    /**
     * @param type        Type of exception
     * @param errors A list of the Api error information, [com.yahoo.mobile.client.android.ecauction.models.ECError]
     */
    private fun init(type: Int, errors: List<ECError>? = null) {
        this.type = type
        this.errors = errors
    }

    /**
     * Instantiates a new Request exception.
     */
    constructor() : super() {
        if (ECSuperNetworkUtils.isNetworkAvailable()) {
            init(SERVICE_UNAVAILABLE)
        } else {
            init(NETWORK_UNAVAILABLE)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()

        // ApiRequestException Code
        if (key != 0L) {
            sb.append(key).append(" - ")
        }

        // ApiRequestException Type
        when (type) {
            UNKNOWN_ERROR -> sb.append("Unknown Error")
            PRE_PROCESS_ERROR -> sb.append("Pre-process Error")
            NETWORK_UNAVAILABLE -> sb.append("Network Unavailable")
            SERVICE_UNAVAILABLE -> sb.append("Service Unavailable")
            REQUEST_ERROR -> sb.append("Error Code Responded")
            JSON_PARSE_EXCEPTION -> {
                sb.append("JSON Parsing Error")
                if (jsonBody != null) {
                    sb.append(", body = [").append(jsonBody).append("]")
                }
            }
            else -> sb.append("Unknown Error")
        }

        // ApiRequestException Description
        if (description != null) {
            // Appended with no separator, e.g. key 42, SERVICE_UNAVAILABLE, description "timeout"
            // gives "42 - Service Unavailable[timeout]".
            sb.append("[").append(description).append("]")
        }

        // ApiRequestException Errors
        if (REQUEST_ERROR == type && errors != null) {
            sb.append(": ").append(errors.toString())
        }
        return sb.toString()
    }

    /**
     * No constant is 0, so an unset or out-of-range type reaches the else branch in toString.
     */
    companion object {
        /**
         * An error type for "Unknown Error"
         */
        const val UNKNOWN_ERROR = 1
        /**
         * An error type for "Request Pre-processing Error"
         */
        const val PRE_PROCESS_ERROR = 2
        /**
         * An error type for "Network Unavailable"
         */
        const val NETWORK_UNAVAILABLE = 3
        /**
         * An error type for "Service Unavailable"
         */
        const val SERVICE_UNAVAILABLE = 4
        /**
         * An error type for "Request Error"
         */
        const val REQUEST_ERROR = 5
        /**
         * An error type for "JSON Parsing Exception"
         */
        const val JSON_PARSE_EXCEPTION = 6
    }
}
