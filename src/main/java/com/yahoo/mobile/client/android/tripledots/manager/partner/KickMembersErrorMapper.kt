/*
 * Builds the Throwable reported when a kickMembers request fails, usable as a function from
 * LTErrorInfo to Throwable.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class KickMembersErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * For an error message "forbidden" the text becomes "kickMembers failed:forbidden".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "kickMembers failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
