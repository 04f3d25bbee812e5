/*
 * Builds the Throwable reported when a broadcastMessages request fails, usable anywhere a function
 * from LTErrorInfo to Throwable is expected.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class BroadcastMessagesErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * For an error message "timeout" the text becomes "broadcastMessages() failed:timeout", with
     * no space after the colon.
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "broadcastMessages() failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
