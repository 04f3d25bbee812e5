package com.quatador.mobile.platform.phoenix.core

/**
 * Result of a dynamic client registration.
 */
interface DynamicClientRegistrationResponseCallback {
    fun onSuccess()
    fun onError()
}
