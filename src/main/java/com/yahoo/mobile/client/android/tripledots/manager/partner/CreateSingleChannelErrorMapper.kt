/*
 * Builds the Throwable reported when a createSingleChannel request fails, usable as a function
 * from LTErrorInfo to Throwable.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class CreateSingleChannelErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * The return code passes through unchanged; an error message "busy" yields
     * "createSingleChannel failed:busy".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "createSingleChannel failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
