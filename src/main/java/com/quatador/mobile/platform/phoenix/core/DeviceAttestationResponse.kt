package com.quatador.mobile.platform.phoenix.core

/**
 * Outcome of a device attestation run; onError gets the negative error code of the failure.
 */
interface DeviceAttestationResponse {
    fun onSuccess()

    fun onError(errorCode: Int)
}
