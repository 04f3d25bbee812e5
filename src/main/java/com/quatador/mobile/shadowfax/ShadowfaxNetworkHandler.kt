package com.quatador.mobile.shadowfax

import android.content.Context
import android.net.Uri

/**
 * Turns a failed request into the telemetry event, its params and the error handed to the caller.
 */
object ShadowfaxNetworkHandler {
    /** No response from the server: the caller may retry. */
    const val ERROR_NETWORK = 8
    /** The server answered with an error status. */
    const val ERROR_SERVER = 5
    /** The registration id is unknown to the server. */
    const val ERROR_INVALID_REGISTRATION = 4

    class NetworkErrorResponse(
        val eventName: String,
        val params: MutableMap<String, String>,
        val requestErrorCode: Int,
        val errorMsg: String
    )

    /**
     * A 404 means the backend no longer knows the registration: the cached id is dropped so the
     * next refresh registers again.
     */
    @JvmStatic
    fun handleNetworkError(failureEvent: String, networkFailureEvent: String, params: Map<String, String>,
                           e: HttpConnectionException, context: Context, endpoint: Uri): NetworkErrorResponse {
        val eventParams: MutableMap<String, String> = LinkedHashMap(params)
        val noResponse = e.responseCode <= 0
        val errorCode = when {
            noResponse -> ERROR_NETWORK
            e.responseCode == 404 -> ERROR_INVALID_REGISTRATION
            else -> ERROR_SERVER
        }
        if (errorCode == ERROR_INVALID_REGISTRATION) {
            ShadowfaxCache.clearRegistrationId(context, endpoint)
        }
        val errorMsg = ShadowfaxUtil.getErrorMessage(e.message)
        eventParams[EventLogger.PARAM_KEY_ERROR_CODE] = errorCode.toString()
        eventParams[EventLogger.PARAM_KEY_ERROR_MESSAGE] = errorMsg
        return NetworkErrorResponse(if (noResponse) networkFailureEvent else failureEvent, eventParams,
            errorCode, errorMsg)
    }
}
