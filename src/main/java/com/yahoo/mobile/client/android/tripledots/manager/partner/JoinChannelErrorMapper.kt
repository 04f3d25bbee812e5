/*
 * Builds the Throwable reported when a joinChannel request fails, usable as a function from
 * LTErrorInfo to Throwable.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class JoinChannelErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * For an error message "closed" the text becomes "joinChannel failed:closed".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "joinChannel failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
