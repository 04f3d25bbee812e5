/*
 * Builds the Throwable reported when a createGroupChannel request fails, usable as a function from
 * LTErrorInfo to Throwable.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

/**
 * Holds only the method name, which is passed along with every error it converts.
 */
internal class CreateGroupChannelErrorMapper(private val methodName: String) : (LTErrorInfo) -> Throwable {

    /**
     * For an error message "denied" the text becomes "createGroupChannel failed:denied".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "createGroupChannel failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
