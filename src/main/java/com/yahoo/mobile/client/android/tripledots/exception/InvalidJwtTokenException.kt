/*
 * Wraps TDSErrors as an ErrorResponse-typed TDSRequestException, with optional telemetry params,
 * so callers can handle it like other error responses.
 */
package com.yahoo.mobile.client.android.tripledots.exception

import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.model.TDSError
import com.yahoo.mobile.client.android.tripledots.model.TDSErrors

class InvalidJwtTokenException(
        errors: TDSErrors,
        telemetryParams: PWTelemetryParams? = null
) : TDSRequestException(TDSRequestException.Type.ErrorResponse(errors), telemetryParams) {

    companion object {

        /**
         * Turns one message into a single-entry TDSErrors list; telemetry stays null.
         */
        fun create(message: String): InvalidJwtTokenException {
            return InvalidJwtTokenException(TDSErrors(listOf(TDSError(message))))
        }
    }
}
