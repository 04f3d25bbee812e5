/*
 * Maps the exception to an ECError with a code only when the cause's message matches exactly;
 * otherwise, including a null cause, it gives a default ECError.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.tripledots.exception.TDSCannotBuildChannelIdException

fun TDSCannotBuildChannelIdException.mapToEcError() =
    if (this.cause?.message == "registerId is null") {
        ECError("10310015")
    } else {
        ECError()
    }
