/*
 * Builds the Throwable reported when a message-deletion request fails, usable as a function from
 * LTErrorInfo to Throwable.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class DeleteMessagesErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * For an error message "gone" the text becomes "delete messages failed:gone".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "delete messages failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
