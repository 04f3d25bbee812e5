/*
 * Turns a failed channel user attribute update into a request exception with the SDK return code,
 * error text and method name.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class SetChannelUserAttrErrorMapper(private val methodName: String) : (LTErrorInfo) -> Throwable {
    override fun invoke(errorInfo: LTErrorInfo): Throwable {
        return JuikerUtils.createRequestException(
            errorInfo.returnCode,
            "Put channel user attr failed:${errorInfo.errorMessage}",
            methodName
        )
    }
}
