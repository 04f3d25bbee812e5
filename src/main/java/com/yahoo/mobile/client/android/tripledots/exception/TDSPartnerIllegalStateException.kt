package com.yahoo.mobile.client.android.tripledots.exception

import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams

/**
 * Tripledots specific error that reports a state that should not happen in our code base.
 *
 * This class exists to provide an error type so host app can track if the issue is originated from
 * Flurry Analytics partner side.
 */
class TDSPartnerIllegalStateException(
        tag: String,
        errorCode: String,
        description: String,
        telemetryParams: PWTelemetryParams
) : TDSRequestException(TDSRequestException.Type.PartnerErrorResponse(tag, errorCode, description),
        telemetryParams)
