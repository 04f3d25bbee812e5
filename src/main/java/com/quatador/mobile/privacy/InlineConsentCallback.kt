package com.quatador.mobile.privacy

/**
 * Result of an inline consent change request.
 */
interface InlineConsentCallback {
    fun onSuccess()

    fun onError(exception: Exception)
}
