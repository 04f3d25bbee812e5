package com.quatador.mobile.platform.phoenix.core

/**************************************
 * DcrClientAssertionException
 *
 *  Custom exception class used to produce an exception with an error code and subsequent error message to detect and log exceptions while attempting to send an auth request with client assertion.
 *
 ***************************************/

class DcrClientAssertionException(private val body: ClientAssertionErrorBody, private val clientID: String?): Exception(body.message) {

    /**
     * Logging happens on construction, even if the exception is never thrown. A null clientID is
     * logged as the text "null".
     */
    init {
        AnalyticsTracker.getInstance().logErrorEventWithCode("phnx_dcr_get_client_assertion_params_failure",errorCode(),message,HashMap<String?,Any?>().apply {
            put("client_id", clientID ?: "null")
        })
    }

    fun errorCode(): Int {
        return body.errorCode
    }

    /**
     * Gives e.g. "DCR Client ID Empty, error code: 2".
     */
    override fun getLocalizedMessage(): String {
            return toString()
        }

    override fun toString(): String {
        return "$message, error code: ${body.errorCode}"
    }
}
