/*
 * Builds the Throwable reported when a channel query fails, usable as a function from LTErrorInfo
 * to Throwable.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class QueryChannelInfoErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * For an error message "empty" the text becomes "Get channel failed:empty".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "Get channel failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
