/*
 * Carries server error entries as an ErrorResponse-typed TDSRequestException, and its companion
 * factory lets a caller raise it from a bare message string.
 */
package com.yahoo.mobile.client.android.tripledots.exception

import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.model.TDSError
import com.yahoo.mobile.client.android.tripledots.model.TDSErrors

/**
 * Call flow exception that is specific to triple dots service.
 */
class TDSCookieInvalidRequestException(
        errors: TDSErrors,
        telemetryParams: PWTelemetryParams? = null
) : TDSRequestException(TDSRequestException.Type.ErrorResponse(errors), telemetryParams) {

    companion object {

        /**
         * Wraps the message in one TDSError inside a one-item list; telemetry defaults to null.
         */
        fun create(message: String): TDSCookieInvalidRequestException {
            return TDSCookieInvalidRequestException(TDSErrors(listOf(TDSError(message))))
        }
    }
}
