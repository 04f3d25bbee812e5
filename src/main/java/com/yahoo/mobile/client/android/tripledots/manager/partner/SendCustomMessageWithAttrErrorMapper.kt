/*
 * Wraps a failed custom-message send into a request exception that carries the SDK return code,
 * the error text, the transaction id and the calling method name.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

internal class SendCustomMessageWithAttrErrorMapper(private val transId: String, private val methodName: String) : (LTErrorInfo) -> Throwable {
    override fun invoke(errorInfo: LTErrorInfo): Throwable {
        return JuikerUtils.createRequestException(
            errorInfo.returnCode,
            "SendCustomMessageWithAttribute failed:${errorInfo.errorMessage}\n ,transId: $transId",
            methodName
        )
    }
}
